/*
 * Registers a user through the User_Reg web service on a worker thread and reports the numeric
 * answer to the Handler as one message: what=index on success, or what=102 on failure.
 */
package com.valroro.user;

import android.content.Context;
import android.os.Handler;

import com.valroro.pub.Gg_Soap;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

//用户注册: arg2 为新用户id, 1 为验证码失效
public class Data_UserReg extends Thread {
    private String strDlzh;
    private int Iyzm;
    private String strSjh;
    private String strPwd;
    private String strTjr;
    private int Iuserlx;
    private Handler mHandler;
    private int xindex;

    public Data_UserReg(String strDlzh, int Iyzm, String strSjh, String strPwd, String strTjr,
                        int Iuserlx, Context Con, Handler mHandler, int index) {
        super();
        this.strDlzh = strDlzh;
        this.Iyzm = Iyzm;
        this.strSjh = strSjh;
        this.strPwd = strPwd;
        this.strTjr = strTjr;
        this.Iuserlx = Iuserlx;
        this.mHandler = mHandler;
        this.xindex = index;
    }

    @Override
    public void run() {
        try {
            int Iuid = Integer.parseInt(Gg_Soap.call("User_Reg", "userdlzh", strDlzh, "yzm", Iyzm,
                    "usersjh", strSjh, "userpwd", strPwd, "tjr", strTjr, "userlx", Iuserlx));
            // Example: the answer "57" posts arg1=1, arg2=57, and the answer "0" posts arg1=0,
            // arg2=0.
            mHandler.obtainMessage(xindex, Iuid == 0 ? 0 : 1, Iuid).sendToTarget();
        } catch (IOException | XmlPullParserException | NumberFormatException e) {
            e.printStackTrace();
            // A non-numeric answer throws NumberFormatException and lands here as well, alongside
            // network and XML errors.
            mHandler.obtainMessage(102).sendToTarget();
        }
    }
}
