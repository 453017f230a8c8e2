/*
 * Counting thread that posts what=index with arg1 counting 0, 1, 2, ... about once a second. It
 * stops when setB_b(false) is called from another thread, which the volatile flag makes visible,
 * or when the thread is interrupted. The Itim argument is not kept.
 */
package com.valroro.user;

import android.content.Context;
import android.os.Handler;

//计时: 每秒发送一次已过的秒数
public class Tim_DjS extends Thread {
    private volatile boolean B_b = true;
    private Handler mHandler;
    private int xindex;

    public Tim_DjS(int Itim, Context Con, Handler mHandler, int index) {
        super();
        this.mHandler = mHandler;
        this.xindex = index;
    }

    public void setB_b(boolean B_b) {
        this.B_b = B_b;
    }

    @Override
    public void run() {
        int Is = 0;
        while (B_b) {
            mHandler.obtainMessage(xindex, Is++, 0).sendToTarget();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
