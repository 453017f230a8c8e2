/*
 * Runs the TY_Update web service for tabName with the set clause strSet and the condition strWhere
 * on a worker thread, then posts what=index to the Handler.
 */
package com.valroro.pub;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

//修改记录
public class Data_GgEdit extends Thread {
    private String tabName;
    private String strWhere;
    private String strSet;
    private Handler mHandler;
    private int xindex;

    public Data_GgEdit(String tabName, String strWhere, String strSet, Handler mHandler,
                       Context Con, int index, int Ilx) {
        super();
        this.tabName = tabName;
        this.strWhere = strWhere;
        this.strSet = strSet;
        this.mHandler = mHandler;
        this.xindex = index;
    }

    @Override
    public void run() {
        try {
            Gg_Soap.call("TY_Update", "tabName", tabName, "strSet", strSet, "strWhere", strWhere);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        // This is also reached after the catch, so the same message is posted whether the update
        // call succeeded or threw; the service's answer is ignored.
        mHandler.obtainMessage(xindex).sendToTarget();
    }
}
