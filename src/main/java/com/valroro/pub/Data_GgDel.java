/*
 * Asks the TY_Delete web service on a worker thread to delete the rows of tabName that match
 * strWhere, then posts what=index to the Handler. The message is posted even after an IO or parse
 * error and carries no result; the Ilx argument is not kept.
 */
package com.valroro.pub;

import android.os.Handler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

//删除记录
public class Data_GgDel extends Thread {
    private String strWhere;
    private String tabName;
    private Handler mHandler;
    private int xindex;

    public Data_GgDel(String strWhere, String tabName, Handler mHandler, int index, int Ilx) {
        super();
        this.strWhere = strWhere;
        this.tabName = tabName;
        this.mHandler = mHandler;
        this.xindex = index;
    }

    @Override
    public void run() {
        try {
            Gg_Soap.call("TY_Delete", "tabName", tabName, "strWhere", strWhere);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        mHandler.obtainMessage(xindex).sendToTarget();
    }
}
