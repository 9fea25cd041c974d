package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.cn.jaldevia.bean.UserInfo;
import com.szhighmall.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart, checkout, payment and delivery addresses. */
public class CartPayJobTest extends AppTest {
    /**
     * Runs before each test and signs in data user 1 with grade 2; a test that needs another user
     * replaces it, as addressBookAndCartRules does.
     */
    @Before
    public void signIn() {
        UserInfo u = new UserInfo();
        u.setUserId("1");
        u.setVerifiCode("vc-cart");
        u.setGrade("2");
        app().setUserInfo(u);
    }

    /**
     * Waits until the screen has started an activity that has a component, discarding
     * component-less intents (the system's permission requests) along the way. It then builds,
     * creates and resumes that activity. It returns the controller rather than the activity so a
     * caller can drive its lifecycle later, as the checkout screen is paused and resumed below.
     */
    static ActivityController<? extends Activity> next(Activity from) throws Exception {
        waitFor(() -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            // Popping the component-less intent lets the next poll peek at whatever the screen
            // queued behind it.
            if (i != null && i.getComponent() == null) shadowOf(from).getNextStartedActivity();
            return i != null && i.getComponent() != null;
        });
        Intent i = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup();
    }

    static void click(Activity a, int id) {
        // 350 ms clears the 300 ms wall-clock guard that drops a click coming too soon after the
        // one before.
        try { Thread.sleep(350); } catch (InterruptedException e) { throw new RuntimeException(e); }
        a.findViewById(id).performClick();
    }

    /**
     * Unlike awaitToast, this keeps the toast history, so a caller expecting the same text twice
     * must reset ShadowToast itself first.
     */
    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Types on the payment password pad in the app's latest popup. For each digit it clicks every
     * key whose label equals that digit; a digit with no key is skipped without failing.
     */
    static void password(String digits) {
        ViewGroup keys = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_keys);
        for (char c : digits.toCharArray())
            for (int i = 0; i < keys.getChildCount(); i++)
                if (((TextView) keys.getChildAt(i)).getText().toString().equals(String.valueOf(c))) keys.getChildAt(i).performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void buyTwoProductsPayByBalanceThenByWechatAndAlipay() throws Exception {
        Activity goods = start(MallGoodsActivity.class, new Intent());
        AbsListView grid = goods.findViewById(R.id.grid_goods);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        Activity detail = null;
        for (int i = 0; i < 2; i++) {
            // Each pass opens one product's detail; when the loop ends, detail is the second
            // product's screen, which is used again later for buy-now.
            grid.performItemClick(null, i, i);
            detail = next(goods).get();
            // Without this reset, the second pass would see the first pass's identical toast and
            // go on at once.
            ShadowToast.reset();
            click(detail, R.id.inshopcarBtn);
            toast("加入购物车成功");
        }
        click(detail, R.id.shopcarBtn);
        Activity cart = next(detail).get();
        AbsListView list = cart.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        click(cart, R.id.allselect);
        // Selecting all makes the total the sum of both products at one piece each.
        assertEquals("￥138.9", text(cart, R.id.totalPrice));
        View row = list.getAdapter().getView(1, null, list);
        // Adding one more of row 1 raises the total by that row's price: 178.8 - 138.9 = 39.9 a
        // piece, the amount later charged for buying the second product alone.
        row.findViewById(R.id.jia).performClick();
        waitFor(() -> text(cart, R.id.totalPrice).equals("￥178.8"));
        click(cart, R.id.bug);
        ActivityController<?> commit = next(cart);
        click(commit.get(), R.id.bugBtn);
        // Checkout with no address is refused with a toast, so one is added through the address
        // list.
        toast("收货地址不能为空!");
        click(commit.get(), R.id.addressAdd);
        Activity addresses = next(commit.get()).get();
        click(addresses, R.id.btn_add);
        Activity add = next(addresses).get();
        ((TextView) add.findViewById(R.id.Consignee)).setText("张伟");
        ((TextView) add.findViewById(R.id.Mobile)).setText("13900000009");
        ((TextView) add.findViewById(R.id.Address)).setText("深南大道1号");
        click(add, R.id.Region);
        // The region picker is three chained dialogs; picking the first item in each fills all
        // three levels.
        for (int level = 0; level < 3; level++) {
            android.app.AlertDialog d = (android.app.AlertDialog) ShadowAlertDialog.getLatestDialog();
            shadowOf(d).clickOnItem(0);
        }
        click(add, R.id.btnsave);
        toast("保存成功");
        // Robolectric does not hand a result back by itself, so the address list is given the add
        // screen's result intent for the request it started.
        shadowOf(addresses).receiveResult(shadowOf(addresses).getNextStartedActivityForResult().intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        AbsListView al = addresses.findViewById(R.id.listview);
        waitFor(() -> al.getAdapter().getCount() == 1);
        al.performItemClick(null, 0, 0);
        // Picking a row finishes the list, which is the way back to checkout.
        assertTrue(addresses.isFinishing());
        // The test expects the chosen address to show on checkout only after this pause and
        // resume.
        commit.pause().resume();
        assertTrue(texts(commit.get().getWindow().getDecorView()).contains("张伟"));
        click(commit.get(), R.id.bugBtn);
        Activity pay = next(commit.get()).get();
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("￥178.8", "当前余额：￥1000")));
        click(pay, R.id.radioButton0);
        click(pay, R.id.SubmitOrder);
        password("111111");
        // A wrong password keeps the payment screen open and toasts; the second try pays.
        toast("支付密码错误");
        click(pay, R.id.SubmitOrder);
        password("123456");
        Activity result = next(pay).get();
        assertTrue(texts(result.getWindow().getDecorView()).containsAll(Arrays.asList("￥178.8", "账户余额")));
        // Buy-now from the still-live detail screen of the second product; the address saved above
        // is already filled in.
        click(detail, R.id.bugBtn);
        ActivityController<?> buyNow = next(detail);
        assertTrue(texts(buyNow.get().getWindow().getDecorView()).contains("张伟"));
        click(buyNow.get(), R.id.bugBtn);
        Activity pay2 = next(buyNow.get()).get();
        // The balance shown is the first payment taken off: 1000 - 178.8 = 821.2.
        assertTrue(texts(pay2.getWindow().getDecorView()).containsAll(Arrays.asList("￥39.9", "当前余额：￥821.2")));
        click(pay2, R.id.radioButton2);
        click(pay2, R.id.SubmitOrder);
        toast("未安装微信，无法使用微信支付");
        click(pay2, R.id.radioButton1);
        click(pay2, R.id.SubmitOrder);
        // WeChat is refused because the host has no client, and the Alipay choice ends in a
        // failure toast, so this order stays unpaid.
        toast("支付失败");
        click(result, R.id.checkorderList);
        Activity orders = next(result).get();
        AbsListView ol = orders.findViewById(R.id.listview);
        // Two orders exist: the unpaid 39.9 buy-now, then the cart order awaiting shipment, whose
        // 3 items are the two products plus the one added.
        waitFor(() -> ol.getAdapter().getCount() == 2);
        assertTrue(texts(ol.getAdapter().getView(0, null, ol)).containsAll(Arrays.asList("待付款", "￥39.9", "去支付")));
        assertTrue(texts(ol.getAdapter().getView(1, null, ol)).containsAll(Arrays.asList("待发货", "共3件商品", "￥178.8")));
    }

    @Test
    public void addressBookAndCartRules() throws Exception {
        UserInfo u = new UserInfo();
        u.setUserId("2");
        u.setVerifiCode("vc-cart2");
        u.setGrade("0");
        app().setUserInfo(u);
        Activity book = start(ShopAddressListActivity.class, new Intent());
        AbsListView al = book.findViewById(R.id.listview);
        waitFor(() -> al.getAdapter().getCount() == 2);
        // The edit link of row 1 opens the same add screen, titled for editing.
        al.getAdapter().getView(1, null, al).findViewById(R.id.layout_edit).performClick();
        Activity edit = next(book).get();
        assertEquals("编辑收货地址", text(edit, R.id.title));
        ((TextView) edit.findViewById(R.id.Consignee)).setText("");
        // An empty consignee is refused with a toast.
        click(edit, R.id.btnsave);
        toast("请输入收货人姓名");
        ((TextView) edit.findViewById(R.id.Consignee)).setText("李华");
        click(edit, R.id.btnsave);
        toast("保存成功");
        // An OK result with null data is enough for the list to show the edited row again.
        shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> texts(al.getAdapter().getView(1, null, al)).containsAll(Arrays.asList("李华", "设为默认地址")));
        // Making row 1 the default swaps its link text for the default label.
        al.getAdapter().getView(1, null, al).findViewById(R.id.layout_is_default).performClick();
        toast("设置成功");
        waitFor(() -> texts(al.getAdapter().getView(1, null, al)).contains("默认地址"));
        // Deleting row 0 leaves the renamed address as the only row.
        al.getAdapter().getView(0, null, al).findViewById(R.id.layout_delete).performClick();
        toast("删除成功");
        waitFor(() -> al.getAdapter().getCount() == 1 && texts(al.getAdapter().getView(0, null, al)).contains("李华"));
        al.getAdapter().getView(0, null, al).findViewById(R.id.layout_delete).performClick();
        toast("删除成功");
        waitFor(() -> al.getCount() == 0); // the list itself drops the row, not only its adapter

        Activity cart = start(ShoppingCarActivity.class, new Intent());
        AbsListView list = cart.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // With nothing checked, delete and buy each give their own toast.
        click(cart, R.id.deleteshopcarBtn);
        toast("请选择购物车商品");
        click(cart, R.id.bug);
        toast("请选择要购买的商品");
        // Checking row 0 alone makes the total that row's price, 99.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ischeck).performClick();
        assertEquals("￥99", text(cart, R.id.totalPrice));
        click(cart, R.id.deleteshopcarBtn);
        // Deleting the checked row leaves only the other product.
        waitFor(() -> list.getAdapter().getCount() == 1 && texts(list.getAdapter().getView(0, null, list)).contains("赣南脐橙 5斤"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.ischeck).performClick();
        click(cart, R.id.deleteshopcarBtn);
        // An empty cart shows its total with two decimals.
        waitFor(() -> list.getCount() == 0 && text(cart, R.id.totalPrice).equals("￥0.00"));
    }

    /**
     * A pending fitness-course order, reached from the order overview, is paid from its row.
     */
    @Test
    public void payAFitnessOrderFromItsList() throws Exception {
        String no = "O20261214090000900";
        Activity mine = start(MineOrderActivity.class, new Intent());
        click(mine, R.id.xjdd);
        Activity orders = next(mine).get();
        AbsListView list = orders.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).containsAll(Arrays.asList(no, "待付款", "￥200")));
        ArrayList<View> found = new ArrayList<>();
        // The row's pay label is found by its text, and its parent is the view that gets clicked.
        row.findViewsWithText(found, "去支付", View.FIND_VIEWS_WITH_TEXT);
        ((View) found.get(0).getParent()).performClick();
        Activity pay = next(orders).get();
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList("瑜伽私教课程套餐", "￥200", "订单编号：" + no)));
        // Pressing pay with no method chosen is refused with a toast.
        click(pay, R.id.sureBtn);
        toast("请选择支付方式!");
        click(pay, R.id.radioButton2);
        click(pay, R.id.sureBtn);
        toast("未安装微信，无法使用微信支付");
    }
}
