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
        find(a.getWindow().getDecorView(), id).performClick();
    }

    /** The screen's own view with the id, not one of a list row's (rows reuse the bar's ids). */
    static View find(View v, int id) {
        if (v.getId() == id) return v;
        if (v instanceof ViewGroup && !(v instanceof AdapterView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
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

    static void dialog(String first, String second) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(first == null ? R.id.Name : R.id.PayPrice)).setText(first == null ? second : first);
        if (first != null) ((EditText) d.findViewById(R.id.DeliveryFee)).setText(second);
        d.findViewById(R.id.sure).performClick();
    }

    @Test
    public void convenienceStoreCategoryProductAndOrders() throws Exception {
        Activity select = start(com.cn.jaldevia.ui.mystore.SelectStore.class, new Intent());
        Activity store = click(select, R.id.convenienceStore);
        waitFor(() -> shows(store, "小天鹅便利店"));
        tap(store, R.id.setmoney);
        dialog("20", "3");
        toast("保存成功");
        Activity edit = click(store, R.id.LogoUrl);
        waitFor(() -> ((TextView) edit.findViewById(R.id.ChargingFee)).getText().toString().equals("3"));
        assertEquals("20", ((TextView) edit.findViewById(R.id.DistributionFee)).getText().toString());

        Activity cats = click(store, R.id.setcategory);
        waitFor(() -> shows(cats, "零食饮料"));
        tap(cats, R.id.btn_add);
        dialog(null, "日用百货");
        toast("添加成功");
        waitFor(() -> shows(cats, "日用百货"));

        Activity add = click(store, R.id.btn_add);
        type(add, R.id.Name, "抽纸 3包");
        type(add, R.id.Price, "9.9");
        type(add, R.id.PriceMarket, "12");
        type(add, R.id.Stock, "30");
        type(add, R.id.DeliveryFee, "0");
        waitFor(() -> ((AdapterView<?>) add.findViewById(R.id.noScrollgridview)).getAdapter() != null);
        tap(add, R.id.selectprovince);
        choose(1);
        assertEquals("日用百货", ((TextView) add.findViewById(R.id.ProductCategoryCode)).getText().toString());
        picture(add, R.id.noScrollgridview);
        waitFor(() -> uploaded(add, "srclists") == 1);
        tap(add, R.id.saveActionTv);
        toast("发布成功");
        Activity manager = click(store, R.id.manager_layout);
        waitFor(() -> shows(manager, "抽纸 3包") && shows(manager, "可口可乐"));

        Activity orders = click(store, R.id.orderListManager);
        waitFor(() -> shows(orders, "修改价格") && shows(orders, "立即配送"));
        press(orders, "修改价格");
        dialog("30", "2");
        toast("改价成功");
        waitFor(() -> shows(orders, "￥32"));
        press(orders, "立即配送");
        toast("发货成功");
        waitFor(() -> !shows(orders, "立即配送"));
        press(orders, "查询详情");
        Activity detail = next(orders);
        waitFor(() -> shows(detail, "配送中") && shows(detail, "可口可乐"));
    }

    @Test
    public void emptyNameNothingTickedAndCategoryInUse() throws Exception {
        Activity manager = click(start(com.cn.jaldevia.ui.mystore.MineStore.class, new Intent()), R.id.manager);
        Activity add = click(manager, R.id.addProductBtn);
        waitFor(() -> ((AdapterView<?>) add.findViewById(R.id.BatchImagegridview)).getAdapter() != null);
        type(add, R.id.Price, "10");
        tap(add, R.id.activity_publish_yes);
        toast("请输入商品名称");
        assertFalse(add.isFinishing());

        waitFor(() -> shows(manager, "玻尿酸补水面膜"));
        tap(manager, R.id.layout_xiajia);
        toast("请选择商品");

        Activity cats = click(start(com.cn.jaldevia.ui.mystore.ConvenienceStore.class, new Intent()), R.id.setcategory);
        waitFor(() -> shows(cats, "零食饮料"));
        ((ListView) cats.findViewById(R.id.parentlistview)).getChildAt(0).findViewById(R.id.deleteBn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure).performClick();
        toast("该分类下还有商品");
        waitFor(() -> shows(cats, "零食饮料"));
    }
}
