/*
 * Binds a list of Item_QySp records to list rows and reports row taps to the caller. getView
 * reuses inflated rows through an Hv holder stored in each row's tag. It fills the row's labels
 * and loads the record's first picture through the shared Universal Image Loader instance. Image
 * taps (only when Ilx is below 2) and row-container taps are not handled here. Each one becomes a
 * Message sent to the caller's Handler, with the row position in arg1. The list passed to the
 * constructor is kept by reference, not copied, so the caller must call notifyDataSetChanged after
 * changing it.
 */
package com.valroro.yd;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.jyac.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;

public class Adp_QySp extends BaseAdapter{


    private Context Con;
    private ArrayList<Item_QySp> xInfo = new ArrayList<Item_QySp>();
    private Item_QySp xFw;
    /**
     * Read only by the image click listener: values below 2 make image taps send message code 29,
     * and any other value ignores them.
     */
    private int Ilx;
    private Handler Hd = new Handler();
    private String strTx;
    private String strPicPath;

    public Adp_QySp(int Ilx, ArrayList<Item_QySp> listAps,String strTx,
                    String strPicPath,  Context Con, Handler Hd) {
        super();
        this.xInfo = listAps;
        this.Ilx = Ilx;
        this.Con = Con;
        this.Hd = Hd;
        this.strTx = strTx;
        this.strPicPath = strPicPath;
    }

    @Override
    public int getCount() {
        return xInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return xInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when rows are inserted or removed.
        return position;
    }

    /**
     * Shared across calls and overwritten by every getView, so it only refers to the current row
     * while that call runs.
     */
    private Hv hv;

    /** 持有列表项控件的静态类 **/
    static class Hv {

        /**
         * These views are looked up once per inflated row and reused whenever the row is recycled.
         */
        TextView lblSpName;
        ImageView imgSpTx;
        TextView lblYgSl;
        TextView lblSpJg;
        TextView lblXgSl;
        TextView lblDkwdbSl;
        TextView lblDsj;
        /**
         * Container whose taps send message code 33 for the whole row.
         */
        RelativeLayout Rel;
    }

    // list定制化样式
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            hv = new Hv();
            convertView = LayoutInflater.from(Con).inflate(
                    R.layout.qy_qysc_item, null);

            hv.lblSpName = convertView
                    .findViewById(R.id.Qy_QySc_Item_lblName);
            hv.imgSpTx = convertView
                    .findViewById(R.id.Qy_QySc_Item_imgTx);
            hv.lblYgSl = convertView
                    .findViewById(R.id.Qy_QySc_Item_lblDgSl);
            hv.lblSpJg = convertView
                    .findViewById(R.id.Qy_QySc_Item_lblJg);
            hv.lblXgSl = convertView
                    .findViewById(R.id.Qy_QySc_Item_lblXgSl);
            hv.lblDkwdbSl = convertView
                    .findViewById(R.id.Qy_QySc_Item_lblWdb);
            hv.lblDsj = convertView
                    .findViewById(R.id.Qy_QySc_Item_lblDsJg);

            hv.Rel = convertView
                    .findViewById(R.id.relativeLayout2);

            // Without the tag, the recycle branch below would get null from getTag and fail on the
            // first field access.
            convertView.setTag(hv);
        } else {
            hv = (Hv) convertView.getTag();
        }

        xFw = xInfo.get(position);

        // For example, type "A" and name "B" display as "【A】B".
        hv.lblSpName.setText("【"+xFw.getstrSpLx()+"】"+xFw.getstrSpMc());

        // For example, getIwdbsl 5 displays as "抵扣5位动币".
        hv.lblDkwdbSl.setText("抵扣" + String.valueOf(xFw.getIwdbsl())+"位动币");


        // Both branches set visibility explicitly, so a recycled row that showed a limit does not
        // keep showing it for a row whose limit is 0.
        if(xFw.getIxgsl() == 0) {
            //按日常销售组织销售

            hv.lblXgSl.setVisibility(View.GONE);
        }
        else {
            //按限购组织销售
            hv.lblXgSl.setVisibility(View.VISIBLE);
            hv.lblXgSl.setText("限购" + String.valueOf(xFw.getIxgsl())+"个");
        }

        String[] strSpPic = xFw.getstrSpPic().split(",");
        if(strSpPic[0].contains("http://")) {
            F_ViewTx(strSpPic[0],hv.imgSpTx);
        }
        else{
            F_ViewTx("http://api.example:8803/"+strSpPic[0],hv.imgSpTx);
        }
        // The position is stored on the view and read back at tap time, because one listener
        // object is rebuilt per bind and the view may later serve another row.
        hv.imgSpTx.setTag(position);
        hv.imgSpTx.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (Ilx < 2) {
                    // View.findViewById returns the view itself when its id matches, so this is
                    // the tapped image.
                    ImageView Iv = v
                            .findViewById(R.id.Qy_QySc_Item_imgTx);
                    int Ipos = Integer.valueOf(Iv.getTag().toString());
                    Message msg = new Message();
                    msg.what = 29;
                    msg.arg1 = Ipos;
                    Hd.sendMessage(msg);
                }
            }
        });

        // Re-tagged on every bind, so a recycled container reports its current row, not the row it
        // was first inflated for.
        hv.Rel.setTag(position);
        hv.Rel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RelativeLayout Rel = v
                        .findViewById(R.id.relativeLayout2);
                int Ipos = Integer.valueOf(Rel.getTag().toString());
                Message msg = new Message();
                msg.what = 33;
                msg.arg1 = Ipos;
                Hd.sendMessage(msg);
            }
        });

        return convertView;
    }

    /**
     * Loads with loading and failure placeholders, no caching, and RGB_565 (2 bytes per pixel
     * instead of 4). Each call clears the memory and disk caches of the global ImageLoader, which
     * affects every image shown through that singleton. The singleton must already have been
     * configured with init before rows are bound.
     */
    private void F_ViewTx(String strUrl, ImageView img) {
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.t_gg_loading7)
                .showImageOnFail(R.drawable.t_gg_wrong7).cacheInMemory(false)
                .cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().clearMemoryCache();

        ImageLoader.getInstance().clearDiskCache();

        ImageLoader.getInstance().displayImage(strUrl, img, options);
    }

    // 判断文件是否存在
    private boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
