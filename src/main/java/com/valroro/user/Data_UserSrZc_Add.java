/*
 * Adds one User_SrZc row on a worker thread, sending six values through Gg_Soap.add in the order
 * userid, ddid, je, lx, bz, zt, then posts what=index to the Handler.
 */
package com.valroro.user;

import android.content.Context;
import android.os.Handler;

import com.valroro.pub.Gg_Soap;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

//写入用户收支记录
public class Data_UserSrZc_Add extends Thread {
    private int Iuserid;
    private int Iddid;
    private String strJe;
    private String strLx;
    private String strBz;
    private int Izt;
    private Handler mHandler;
    private int xindex;

    public Data_UserSrZc_Add(int Iuserid, int Iddid, String strJe, String strLx, String strBz,
                             int Izt, Context Con, Handler mHandler, int index) {
        super();
        this.Iuserid = Iuserid;
        this.Iddid = Iddid;
        this.strJe = strJe;
        this.strLx = strLx;
        this.strBz = strBz;
        this.Izt = Izt;
        this.mHandler = mHandler;
        this.xindex = index;
    }

    @Override
    public void run() {
        try {
            // The JSON array keeps each argument's Java type, so strJe, strLx and strBz go out as
            // JSON strings while the ids and zt go out as JSON numbers.
            Gg_Soap.add("User_SrZc", "userid,ddid,je,lx,bz,zt", Iuserid, Iddid, strJe, strLx, strBz, Izt);
        } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        // This is posted after the catch too, so a failed insert still sends the same message.
        mHandler.obtainMessage(xindex).sendToTarget();
    }
}
