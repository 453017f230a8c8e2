/*
 * Checks on a worker thread whether any row of tabName matches strWhere, using a TY_Select call
 * that asks for one row. The caller waits for what=index on its Handler and then reads GetIzt();
 * what=99 means the call or the JSON parse failed.
 */
package com.valroro.pub;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

//判断符合条件的记录是否存在
public class Data_GgPdOnly extends Thread {
    private String strWhere;
    private Handler mHandler;
    private int xindex;
    private String zd;
    private String tabName;
    private String px;
    private int Izt;

    public Data_GgPdOnly(Context Con, long Lid, String strWhere, Handler mHandler, int index,
                         String zd, String tabName, String px) {
        super();
        this.strWhere = strWhere;
        this.mHandler = mHandler;
        this.xindex = index;
        this.zd = zd;
        this.tabName = tabName;
        this.px = px;
    }

    /**
     * run() sets this just before it posts what=index; it stays 0 otherwise.
     */
    public int GetIzt() {  // 0 不存在
        return Izt;
    }

    @Override
    public void run() {
        try {
            String resultText = Gg_Soap.call("TY_Select", "tabName", tabName, "zd", zd, "px", px,
                    "size", "1", "page", "1", "strWhere", strWhere, "getcount", "false", "order", "false");
            // Because size is 1, rows holds at most one entry, so Izt is 0 or 1. A reply without
            // rows leads to what=99.
            Izt = new JSONObject(resultText).getJSONArray("rows").length();
            mHandler.obtainMessage(xindex).sendToTarget();
        } catch (IOException | XmlPullParserException | JSONException e) {
            e.printStackTrace();
            mHandler.obtainMessage(99).sendToTarget();
        }
    }
}
