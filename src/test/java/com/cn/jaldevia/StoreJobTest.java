package com.cn.jaldevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.jaldevia.bean.UserInfo;
import com.szhighmall.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 20: my store and the convenience store, seller side. */
public class StoreJobTest extends AppTest {
    @Before
    public void signIn() {
        UserInfo u = new UserInfo();
        u.setUserId("1");
        u.setVerifiCode("t20");
        app().setUserInfo(u);
    }

    static Activity next(Activity a) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    static Activity click(Activity a, int id) throws Exception {
        while (shadowOf(a).getNextStartedActivity() != null) ;
        tap(a, id);
        return next(a);
    }

    /** xUtils drops a click that follows the last one by less than 300 ms. */
    static void tap(Activity a, int id) throws InterruptedException {
        Thread.sleep(310);
        a.findViewById(id).performClick();
    }

    static boolean shows(Activity a, String text) {
        for (String t : texts(a.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e);
        e.setText(text);
    }

    /** The list row showing the text: its check box is ticked. */
    static void tick(Activity a, String name) {
        ListView l = a.findViewById(R.id.listview);
        waitFor(() -> shows(a, name));
        for (int i = 0; i < l.getChildCount(); i++)
            if (texts(l.getChildAt(i)).contains(name)) ((CheckBox) l.getChildAt(i).findViewById(R.id.ischeck)).setChecked(true);
    }

    /** Picks a picture for the grid's add cell: the picker popup's album button, the picker's answer. */
    static void picture(Activity a, int grid) throws Exception {
        AdapterView<?> g = a.findViewById(grid);
        waitFor(() -> g.getAdapter() != null);
        g.performItemClick(null, g.getAdapter().getCount() - 1, 0);
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        File f = File.createTempFile("pic", ".jpg");
        Files.write(f.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(f.getPath()))));
    }

    /** The order row's button with this label. */
    static void press(Activity a, String label) {
        press(a.getWindow().getDecorView(), label);
    }

    static boolean press(View v, String label) {
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return ((View) v.getParent()).performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (press(((ViewGroup) v).getChildAt(i), label)) return true;
        return false;
    }

    static void tab(Activity a, int i) {
        ((ViewGroup) a.findViewById(R.id.taglayout)).getChildAt(i).performClick();
    }

    static void choose(int pos) {
        PopupWindow p = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) p.getContentView()).performItemClick(null, pos, pos);
    }

    @SuppressWarnings("unchecked")
    static int uploaded(Activity a, String field) {
        try {
            java.lang.reflect.Field f = a.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return ((List<String>) f.get(a)).size();
        } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
    }

    @Test
    public void myStoreProductsAndOrders() throws Exception {
        Activity mine = start(MineActivity.class, new Intent());
        Activity select = click(mine, R.id.wddp_layout);
        Activity store = click(select, R.id.mineStore);
        waitFor(() -> shows(store, "小天鹅美妆店"));

        Activity manager = click(store, R.id.manager);
        Activity add = click(manager, R.id.addProductBtn);
        type(add, R.id.Name, "补水喷雾 100毫升");
        type(add, R.id.Price, "39");
        type(add, R.id.PriceMarket, "59");
        type(add, R.id.Stock, "20");
        type(add, R.id.DeliveryFee, "0");
        waitFor(() -> ((AdapterView<?>) add.findViewById(R.id.BatchImagegridview)).getAdapter() != null);
        tap(add, R.id.ProductCategoryCode);
        choose(2);
        assertEquals("面膜", ((TextView) add.findViewById(R.id.ProductCategoryCode)).getText().toString());
        picture(add, R.id.BatchImagegridview);
        waitFor(() -> uploaded(add, "srclists") == 1);
        picture(add, R.id.BatchDetailImagegridview);
        waitFor(() -> uploaded(add, "srcdetaillists") == 1);
        tap(add, R.id.activity_publish_yes);
        toast("发布成功");
        assertTrue(add.isFinishing());

        manager = click(store, R.id.manager);
        Activity m = manager;
        tick(m, "补水喷雾 100毫升");
        tap(m, R.id.bugBtn);
        tap(m, R.id.layout_xiajia);
        toast("下架成功");
        waitFor(() -> !shows(m, "补水喷雾"));
        tab(m, 1);
        waitFor(() -> shows(m, "补水喷雾") && shows(m, "玫瑰精华"));
        tick(m, "补水喷雾 100毫升");
        tap(m, R.id.layout_xiajia);
        toast("上架成功");
        waitFor(() -> !shows(m, "补水喷雾"));
        tick(m, "玫瑰精华爽肤水 200毫升");
        tap(m, R.id.layout_delete);
        toast("删除成功");
        waitFor(() -> !shows(m, "玫瑰精华"));
        tab(m, 0);
        waitFor(() -> shows(m, "补水喷雾"));

        Activity orders = click(store, R.id.orderListManager);
        waitFor(() -> shows(orders, "修改价格") && shows(orders, "立即发货"));
        press(orders, "修改价格");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.PayPrice)).setText("100");
        ((EditText) d.findViewById(R.id.DeliveryFee)).setText("8");
        d.findViewById(R.id.sure).performClick();
        toast("改价成功");
        waitFor(() -> shows(orders, "￥108"));
        press(orders, "立即发货");
        toast("发货成功");
        waitFor(() -> !shows(orders, "立即发货") && shows(orders, "待确认"));
    }
}
