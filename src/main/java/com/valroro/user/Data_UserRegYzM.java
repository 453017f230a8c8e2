/*
 * Stores a phone number and SMS code as a User_PhoneReg row with zt 0, using Gg_Soap.add on a
 * worker thread. It then posts what=index, or what=101 if the call threw. The strDlzh and Con
 * arguments are accepted but not kept.
 */
package com.valroro.user;

import android.content.Context;
import android.os.Handler;

import com.valroro.pub.Gg_Soap;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

//保存待使用的短信验证码
public class Data_UserRegYzM extends Thread {
    private String strSjh;
    private int Iyzm;
    private Handler mHandler;
    private int xindex;

    public Data_UserRegYzM(String strSjh, int Iyzm, String strDlzh, Context Con, Handler mHandler, int index) {
        super();
        this.strSjh = strSjh;
        this.Iyzm = Iyzm;
        this.mHandler = mHandler;
        this.xindex = index;
    }

    @Override
    public void run() {
        try {
            Gg_Soap.add("User_PhoneReg", "usersjh,yzm,zt", strSjh, Iyzm, 0);
            // This is reached only when add returned without throwing; the text it returned is not
            // checked.
            mHandler.obtainMessage(xindex).sendToTarget();
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            mHandler.obtainMessage(101).sendToTarget();
        }
    }
}
