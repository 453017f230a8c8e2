/*
 * Sends a text message through the SendMSM web service on a worker thread and posts one message to
 * the given Handler: what=index with arg1=Icode when the service answers exactly "1", otherwise
 * what=99, which also covers an IO or XML parse error.
 */
package com.valroro.getdata;

import android.content.Context;
import android.os.Handler;

import com.valroro.pub.Gg_Soap;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

//发送短信, 成功时 arg1 为验证码
public class Data_SendMSM extends Thread {
    private String strZh;
    private String strPwd;
    private String strNr;
    private String strSjh;
    private int Icode;
    private Handler mHandler;
    private int xindex;

    public Data_SendMSM(Context Con, String strZh, String strPwd, String strNr, String strSjh,
                        int Icode, Handler mHandler, int index) {
        super();
        this.strZh = strZh;
        this.strPwd = strPwd;
        this.strNr = strNr;
        this.strSjh = strSjh;
        this.Icode = Icode;
        this.mHandler = mHandler;
        this.xindex = index;
    }

    @Override
    public void run() {
        try {
            if (Gg_Soap.call("SendMSM", "account", strZh, "pwd", strPwd, "content", strNr,
                    "mobile", strSjh).equals("1")) {
                mHandler.obtainMessage(xindex, Icode, 0).sendToTarget();
                // Returning here keeps the what=99 message below for failures only, so each run
                // posts exactly one message.
                return;
            }
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        mHandler.obtainMessage(99).sendToTarget();
    }
}
