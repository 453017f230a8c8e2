/*
 * Robolectric tests for the Qy_QySc goods list, run against Backend's web service and database.
 * open() passes uid, type filter, name filter and page as intent extras and waits until the
 * adapter is set. The tests then render rows through the adapter to read their text.
 */
package com.valroro.yd;

import static com.valroro.Poll.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.jyac.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

@RunWith(RobolectricTestRunner.class)
public class Qy_QyScTest {

    @BeforeClass
    public static void backend() throws Exception {
        Backend.start();
    }

    private static ListView open(int uid, String gtname, String gname, int page) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), Qy_QySc.class).putExtra("uid", uid)
                .putExtra("gtname", gtname).putExtra("gname", gname).putExtra("page", page);
        // setup() runs onCreate, which starts the loading thread; the adapter stays null until
        // that thread's message is handled on the main looper.
        ListView lv = Robolectric.buildActivity(Qy_QySc.class, it).setup().get().findViewById(R.id.Qy_QySc_lv);
        until(() -> lv.getAdapter() != null);
        return lv;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> names(ListView lv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            names.add(text(lv.getAdapter().getView(i, null, lv), R.id.Qy_QySc_Item_lblName));
        }
        return names;
    }

    @Test
    public void listsAPageOfTheUsersGoodsWithPictures() {
        ListView lv = open(5, "", "", 1);
        ListAdapter adp = lv.getAdapter();
        // A page holds 20 rows here, and page 2 shows items 21 and 22, so uid 5 has 22 goods in
        // all.
        assertEquals(20, adp.getCount());
        View first = adp.getView(0, null, lv);
        assertEquals("【日用品】商品01", text(first, R.id.Qy_QySc_Item_lblName));
        assertEquals(1.5, ((Item_QySp) adp.getItem(0)).getDpjfs(), 0);
        assertEquals("抵扣10位动币", text(first, R.id.Qy_QySc_Item_lblWdb));
        assertEquals(View.GONE, first.findViewById(R.id.Qy_QySc_Item_lblXgSl).getVisibility());
        View third = adp.getView(2, null, lv);
        assertEquals("【日用品】商品03", text(third, R.id.Qy_QySc_Item_lblName));
        assertEquals("限购5个", text(third, R.id.Qy_QySc_Item_lblXgSl));
        assertEquals(View.VISIBLE, third.findViewById(R.id.Qy_QySc_Item_lblXgSl).getVisibility());
        // the stand-in's pictures are 18 px wide, the placeholders 8
        ImageView img = third.findViewById(R.id.Qy_QySc_Item_imgTx);
        until(() -> {
            Drawable d = img.getDrawable();
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 18;
        });
    }

    @Test
    public void filtersByTypeAndNameAndPages() {
        // The two filters must both match: the 11 食品 goods and the 10 names containing 商品1 overlap
        // in five rows.
        assertEquals(11, names(open(5, "食品", "", 1)).size());
        for (String name : names(open(5, "食品", "", 1))) {
            assertEquals("【食品】", name.substring(0, 4));
        }
        assertEquals(10, names(open(5, "", "商品1", 1)).size());
        assertEquals(Arrays.asList("【食品】商品10", "【食品】商品12", "【食品】商品14", "【食品】商品16", "【食品】商品18"),
                names(open(5, "食品", "商品1", 1)));
        assertEquals(Arrays.asList("【日用品】商品21", "【食品】商品22"), names(open(5, "", "", 2)));
        // uid 6 sees only its single item, so the list is limited to the uid extra.
        assertEquals(Arrays.asList("【食品】其他企业商品"), names(open(6, "", "", 1)));
    }

    @Test
    public void tapsOnARowAndOnAPictureReachTheScreen() {
        ListView lv = open(5, "", "", 1);
        // Tapping row 3 must toast 商品04, which shows the row position reaching the screen's
        // Handler.
        lv.getAdapter().getView(3, null, lv).findViewById(R.id.relativeLayout2).performClick();
        until(() -> "商品04".equals(ShadowToast.getTextOfLatestToast()));
        // Row 5's view is passed back as convertView for position 7, so the tap must report the
        // rebound position.
        View row = lv.getAdapter().getView(5, null, lv);
        lv.getAdapter().getView(7, row, lv).findViewById(R.id.Qy_QySc_Item_imgTx).performClick();
        until(() -> "商品08".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failingOrUnreachableServiceShowsTheFailureToast() throws Exception {
        // Renaming the Goods table makes the backend's query fail while the service is still
        // reachable.
        Backend.db.createStatement().execute("alter table Goods rename to Goods_Off");
        try {
            Robolectric.buildActivity(Qy_QySc.class).setup();
            until(() -> "商品加载失败!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Backend.db.createStatement().execute("alter table Goods_Off rename to Goods");
        }
        // The reset stops the second wait from passing on the toast left by the first case.
        ShadowToast.reset();
        // With the service stopped, the request itself fails, and the same toast must appear.
        Backend.stopService();
        try {
            Robolectric.buildActivity(Qy_QySc.class).setup();
            until(() -> "商品加载失败!".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Backend.start();
        }
    }
}
