/*
 * Shows a goods list. onCreate reads uid, page, gtname and gname from the intent extras and starts
 * Data_RyGl_SpMc; its what=1 message makes mHandler set an Adp_QySp on the ListView. Messages 29
 * and 33 carry a row position in arg1 and toast that item's name, and what=99 shows a load-failure
 * toast.
 */
package com.valroro.yd;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.example.jyac.R;

//企业商城商品列表
public class Qy_QySc extends Activity {

    private ListView lvSp;
    private Data_RyGl_SpMc D_Sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qy_qysc);
        lvSp = findViewById(R.id.Qy_QySc_lv);
        Bundle b = getIntent().getExtras();
        // Without extras the defaults apply: uid 0, page 1 and empty filters.
        if (b == null) {
            b = new Bundle();
        }
        D_Sp = new Data_RyGl_SpMc(b.getInt("uid", 0), b.getInt("page", 1), b.getString("gtname", ""),
                b.getString("gname", ""), mHandler, 1);
        D_Sp.start();
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    lvSp.setAdapter(new Adp_QySp(0, D_Sp.getxInfo(), "", "", Qy_QySc.this, mHandler));
                    break;
                case 29: //点击图片
                case 33: //点击商品
                    // arg1 is used as a position in the list returned by getxInfo().
                    Toast.makeText(Qy_QySc.this, D_Sp.getxInfo().get(msg.arg1).getstrSpMc(),
                            Toast.LENGTH_SHORT).show();
                    break;
                case 99:
                    Toast.makeText(Qy_QySc.this, "商品加载失败!", Toast.LENGTH_LONG).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
