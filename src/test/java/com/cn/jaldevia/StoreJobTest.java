/*
 * Exercises the seller screens of the store and the convenience store. Tests add products with a
 * category and pictures, take goods down, put them up or delete them in ticked batches, change
 * order prices, ship orders, and set fees and categories. Views are looked up with own(), which
 * walks the screen's tree but never descends into an AdapterView, because list rows reuse ids of
 * the screen's action bar. Pictures are supplied by answering the picker intent with a temp file.
 * Uploads are confirmed by reading the activity's private list fields through reflection. Popups
 * and dialogs are read as the latest one recorded, so each must be read right after the click that
 * shows it.
 */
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

import com.szhighmall.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My store and the convenience store, seller side. */
public class StoreJobTest extends AppTest {
    @Before
    public void signIn() {
        // Runs before each test with the user id and code that the store screens read.
        signIn("1", "t20");
    }

    /** The screen's own view with the id, not one of a list row's (rows reuse the bar's ids). */
    static View own(Activity a, int id) {
        return find(a.getWindow().getDecorView(), id);
    }

    static View find(View v, int id) {
        // The view itself is checked first, so a root with the id is returned without searching
        // below it.
        if (v.getId() == id) return v;
        // Does not descend into AdapterView children, so a row's view with a shared id is never
        // returned.
        if (v instanceof ViewGroup && !(v instanceof AdapterView))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), id);
                if (f != null) return f;
            }
        return null;
    }

    /** The list row showing the text: its check box is ticked. */
    static void tick(Activity a, String name) {
        ListView l = a.findViewById(R.id.listview);
        // Ticks every attached row whose texts include the name exactly. Only rows currently laid
        // out are scanned, so a row off screen is not ticked.
        waitFor(() -> showsPart(a, name));
        for (int i = 0; i < l.getChildCount(); i++)
            if (texts(l.getChildAt(i)).contains(name)) ((CheckBox) l.getChildAt(i).findViewById(R.id.ischeck)).setChecked(true);
    }

    /** Picks a picture for the grid's add cell: the picker popup's album button, the picker's answer. */
    static void picture(Activity a, int grid) throws Exception {
        AdapterView<?> g = a.findViewById(grid);
        waitFor(() -> g.getAdapter() != null);
        // The add cell is the adapter's last item, so the click goes to position count - 1.
        g.performItemClick(null, g.getAdapter().getCount() - 1, 0);
        latestPopup().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        // The album button started the picker, and its intent is needed to deliver the result.
        Intent pick = shadowOf(a).getNextStartedActivity();
        File f = File.createTempFile("pic", ".jpg");
        // The file holds only a few bytes under a .jpg name.
        Files.write(f.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        // Answers the picker with RESULT_OK and a one-path list under picker_result, as the screen
        // reads it.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(f.getPath()))));
    }

    /** The order row's button with this label. */
    static void press(Activity a, String label) {
        press(a.getWindow().getDecorView(), label);
    }

    static boolean press(View v, String label) {
        // The label's parent carries the click listener. performClick returns true only when a
        // listener ran, and the search stops at the first match.
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString())) return ((View) v.getParent()).performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (press(((ViewGroup) v).getChildAt(i), label)) return true;
        return false;
    }

    /**
     * Clicks child i of the tag bar: tab 0 lists goods on sale, and tab 1 lists goods that were
     * taken down.
     */
    static void tab(Activity a, int i) {
        ((ViewGroup) a.findViewById(R.id.taglayout)).getChildAt(i).performClick();
    }

    static void choose(int pos) {
        // The popup's content view is the ListView itself, so position and id are both pos.
        PopupWindow p = latestPopup();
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
        Activity select = openBy(mine, own(mine, R.id.wddp_layout));
        Activity store = openBy(select, own(select, R.id.mineStore));
        waitFor(() -> showsPart(store, "小天鹅美妆店"));

        Activity manager = openBy(store, own(store, R.id.manager));
        Activity add = openBy(manager, own(manager, R.id.addProductBtn));
        type(add, R.id.Name, "补水喷雾 100毫升");
        type(add, R.id.Price, "39");
        type(add, R.id.PriceMarket, "59");
        type(add, R.id.Stock, "20");
        type(add, R.id.DeliveryFee, "0");
        waitFor(() -> ((AdapterView<?>) add.findViewById(R.id.BatchImagegridview)).getAdapter() != null);
        clickAfterGuard(own(add, R.id.ProductCategoryCode));
        // Item 2 of the category popup is 面膜, as the next line checks.
        choose(2);
        assertEquals("面膜", ((TextView) add.findViewById(R.id.ProductCategoryCode)).getText().toString());
        picture(add, R.id.BatchImagegridview);
        // One entry in srclists shows that the main picture finished uploading; the detail picture
        // fills srcdetaillists.
        waitFor(() -> uploaded(add, "srclists") == 1);
        picture(add, R.id.BatchDetailImagegridview);
        waitFor(() -> uploaded(add, "srcdetaillists") == 1);
        clickAfterGuard(own(add, R.id.activity_publish_yes));
        awaitToast("发布成功");
        // A successful publish finishes the add screen.
        assertTrue(add.isFinishing());

        manager = openBy(store, own(store, R.id.manager));
        Activity m = manager;
        tick(m, "补水喷雾 100毫升");
        // bugBtn is pressed before the first batch action on this screen; the later batches skip
        // it.
        clickAfterGuard(own(m, R.id.bugBtn));
        clickAfterGuard(own(m, R.id.layout_xiajia));
        awaitToast("下架成功");
        waitFor(() -> !showsPart(m, "补水喷雾"));
        // a second batch on the same tab takes goods down too
        tick(m, "玻尿酸补水面膜 10片");
        clickAfterGuard(own(m, R.id.layout_xiajia));
        awaitToast("下架成功");
        waitFor(() -> !showsPart(m, "玻尿酸补水面膜"));
        // On tab 1, the same layout_xiajia button puts goods back on sale, which the 上架成功 toast
        // confirms.
        tab(m, 1);
        waitFor(() -> showsPart(m, "补水喷雾") && showsPart(m, "玫瑰精华"));
        tick(m, "补水喷雾 100毫升");
        clickAfterGuard(own(m, R.id.layout_xiajia));
        awaitToast("上架成功");
        waitFor(() -> !showsPart(m, "补水喷雾"));
        tick(m, "玫瑰精华爽肤水 200毫升");
        clickAfterGuard(own(m, R.id.layout_delete));
        awaitToast("删除成功");
        waitFor(() -> !showsPart(m, "玫瑰精华"));
        tab(m, 0);
        // Back on tab 0, the product put up again is listed once more.
        waitFor(() -> showsPart(m, "补水喷雾"));

        Activity orders = openBy(store, own(store, R.id.orderListManager));
        waitFor(() -> showsPart(orders, "修改价格") && showsPart(orders, "立即发货"));
        // The change-price dialog's two fields become a 100 price and an 8 delivery fee, so the
        // row shows ￥108.
        press(orders, "修改价格");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.PayPrice)).setText("100");
        ((EditText) d.findViewById(R.id.DeliveryFee)).setText("8");
        d.findViewById(R.id.sure).performClick();
        awaitToast("改价成功");
        waitFor(() -> showsPart(orders, "￥108"));
        press(orders, "立即发货");
        awaitToast("发货成功");
        // After shipping, the row loses its ship button and shows 待确认.
        waitFor(() -> !showsPart(orders, "立即发货") && showsPart(orders, "待确认"));

        // 预览: my store as buyers see it (its Id is not my user id)
        Activity preview = openBy(store, own(store, R.id.previewStoreBn));
        // The preview lists the store and the product published above.
        waitFor(() -> showsPart(preview, "小天鹅美妆店") && showsPart(preview, "补水喷雾"));
    }

    /**
     * With first null, only the Name field is set, to second. Otherwise PayPrice gets first and
     * DeliveryFee gets second; dialog("20", "3") fills 20 and 3.
     */
    static void dialog(String first, String second) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(first == null ? R.id.Name : R.id.PayPrice)).setText(first == null ? second : first);
        if (first != null) ((EditText) d.findViewById(R.id.DeliveryFee)).setText(second);
        d.findViewById(R.id.sure).performClick();
    }

    @Test
    public void convenienceStoreCategoryProductAndOrders() throws Exception {
        Activity select = start(com.cn.jaldevia.ui.mystore.SelectStore.class, new Intent());
        Activity store = openBy(select, own(select, R.id.convenienceStore));
        waitFor(() -> showsPart(store, "小天鹅便利店"));
        clickAfterGuard(own(store, R.id.setmoney));
        // The fee dialog reuses the PayPrice and DeliveryFee ids. The edit screen then shows the
        // values as ChargingFee 20 and DistributionFee 3.
        dialog("20", "3");
        awaitToast("保存成功");
        Activity edit = openBy(store, own(store, R.id.LogoUrl));
        waitFor(() -> ((TextView) edit.findViewById(R.id.ChargingFee)).getText().toString().equals("20"));
        assertEquals("3", ((TextView) edit.findViewById(R.id.DistributionFee)).getText().toString());

        Activity cats = openBy(store, own(store, R.id.setcategory));
        waitFor(() -> showsPart(cats, "零食饮料"));
        clickAfterGuard(own(cats, R.id.btn_add));
        dialog(null, "日用百货");
        awaitToast("添加成功");
        waitFor(() -> showsPart(cats, "日用百货"));

        Activity add = openBy(store, own(store, R.id.btn_add));
        type(add, R.id.Name, "抽纸 3包");
        type(add, R.id.Price, "9.9");
        type(add, R.id.PriceMarket, "12");
        type(add, R.id.Stock, "30");
        type(add, R.id.DeliveryFee, "0");
        waitFor(() -> ((AdapterView<?>) add.findViewById(R.id.noScrollgridview)).getAdapter() != null);
        clickAfterGuard(own(add, R.id.selectprovince));
        choose(1);
        assertEquals("日用百货", ((TextView) add.findViewById(R.id.ProductCategoryCode)).getText().toString());
        picture(add, R.id.noScrollgridview);
        waitFor(() -> uploaded(add, "srclists") == 1);
        clickAfterGuard(own(add, R.id.saveActionTv));
        awaitToast("发布成功");
        Activity manager = openBy(store, own(store, R.id.manager_layout));
        waitFor(() -> showsPart(manager, "抽纸 3包") && showsPart(manager, "可口可乐"));
        Activity seen = openBy(store, own(store, R.id.namelayout));
        waitFor(() -> showsPart(seen, "小天鹅便利店") && showsPart(seen, "抽纸 3包"));

        Activity orders = openBy(store, own(store, R.id.orderListManager));
        waitFor(() -> showsPart(orders, "修改价格") && showsPart(orders, "立即配送"));
        press(orders, "修改价格");
        // A 30 price plus a 2 fee makes the row show ￥32.
        dialog("30", "2");
        awaitToast("改价成功");
        waitFor(() -> showsPart(orders, "￥32"));
        press(orders, "立即配送");
        awaitToast("发货成功");
        waitFor(() -> !showsPart(orders, "立即配送"));
        // The details link opens the order detail, which shows the delivering state after
        // dispatch.
        press(orders, "查询详情");
        Activity detail = startNext(orders);
        waitFor(() -> showsPart(detail, "配送中") && showsPart(detail, "可口可乐"));
    }

    @Test
    public void emptyNameNothingTickedAndCategoryInUse() throws Exception {
        // Starts the store screen directly rather than through the store chooser.
        Activity mineStore = start(com.cn.jaldevia.ui.mystore.MineStore.class, new Intent());
        Activity manager = openBy(mineStore, own(mineStore, R.id.manager));
        Activity add = openBy(manager, own(manager, R.id.addProductBtn));
        waitFor(() -> ((AdapterView<?>) add.findViewById(R.id.BatchImagegridview)).getAdapter() != null);
        // A price is typed but no name, so publishing is refused and the screen stays open.
        type(add, R.id.Price, "10");
        clickAfterGuard(own(add, R.id.activity_publish_yes));
        awaitToast("请输入商品名称");
        assertFalse(add.isFinishing());

        waitFor(() -> showsPart(manager, "玻尿酸补水面膜"));
        // With no row ticked, the batch action asks the user to choose goods.
        clickAfterGuard(own(manager, R.id.layout_xiajia));
        awaitToast("请选择商品");

        Activity convenience = start(com.cn.jaldevia.ui.mystore.ConvenienceStore.class, new Intent());
        Activity cats = openBy(convenience, own(convenience, R.id.setcategory));
        waitFor(() -> showsPart(cats, "零食饮料"));
        ((ListView) cats.findViewById(R.id.parentlistview)).getChildAt(0).findViewById(R.id.deleteBn).performClick();
        // Confirms deleting the first category. It still holds products, so the toast refuses and
        // the category stays listed.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sure).performClick();
        awaitToast("该分类下还有商品");
        waitFor(() -> showsPart(cats, "零食饮料"));
    }
}
