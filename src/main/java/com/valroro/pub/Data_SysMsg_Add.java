/*
 * Adds one Sys_Msg row with userid, title and content through Gg_Soap.add on a worker thread, then
 * posts what=index to the Handler.
 */
package com.valroro.pub;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

//写入系统消息
public class Data_SysMsg_Add extends Thread {
    private int Iuserid;
    private String strTitle;
    private String strContent;
    private Handler mHandler;
    private int xindex;

    public Data_SysMsg_Add(int Iuserid, String strTitle, String strContent, Context Con,
                           Handler mHandler, int index) {
        super();
        this.Iuserid = Iuserid;
        this.strTitle = strTitle;
        this.strContent = strContent;
        this.mHandler = mHandler;
        this.xindex = index;
    }

    @Override
    public void run() {
        try {
            Gg_Soap.add("Sys_Msg", "userid,title,content", Iuserid, strTitle, strContent);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        // This is also posted after the catch, so the caller is notified the same way whether or
        // not the insert call threw.
        mHandler.obtainMessage(xindex).sendToTarget();
    }
}
