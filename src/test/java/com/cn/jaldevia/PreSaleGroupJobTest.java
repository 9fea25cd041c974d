/*
 * Tests the presale and group-buy flows end to end, with a fixed user put in place before each
 * test. A presale product is booked and paid by balance, and a group is joined and paid; both
 * orders must then appear in their lists under the order number read from the pay screen. The
 * remaining tests check a coupon that clamps the total at zero, the missing-method and
 * wrong-password refusals, and paying an unpaid group order from its detail. presaleCommit feeds
 * presalePay, and paidOrders builds on payByBalance, so each test reuses the same chain of
 * screens.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import com.cn.jaldevia.bean.CouponInfo;
import com.cn.jaldevia.bean.UserInfo;
import com.szhighmall.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order a presale product and pay its deposit by balance; join a group buy and pay; both show in their order lists. */
public class PreSaleGroupJobTest extends AppTest {
    @Before
    public void signIn() {
        UserInfo u = new UserInfo();
        u.setUserId("1");
        u.setVerifiCode("t14");
        u.setGrade("2");
        app().setUserInfo(u);
    }

    static List<String> screen(Activity a) {
        // Returns the screen's texts as a list; contains on this list needs an exact element
        // match, unlike the substring match used by shows.
        return texts(a.getWindow().getDecorView());
    }

    static View find(View v, String text) {
        // A depth-first search that returns the first TextView whose whole text equals the given
        // string, or null when none does.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Chooses balance payment and enters a pay password of six presses on the number pad, keys 1..6 or one key. */
    static void payByBalance(Activity pay, int submit, boolean right) throws Exception {
        // The balance option must be chosen before submitting, or the pay screen refuses with a
        // toast asking for a method.
        pay.findViewById(R.id.radioButton0).performClick();
        clickAfterGuard(pay.findViewById(submit));
        // The key pad exists only in the popup that the submit opens, so it is looked up after the
        // click.
        ViewGroup keys = (ViewGroup) shadowOf(pay.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_keys);
        // With right set, children 0 to 5 are pressed in order; without it, child 0 is pressed six
        // times.
        for (int k = 0; k < 6; k++) keys.getChildAt(right ? k : 0).performClick();
    }

    /** After a right password: the result screen, then the orders it opens. */
    static Activity paidOrders(Activity pay, int submit) throws Exception {
        payByBalance(pay, submit, true);
        Activity done = startNext(pay);
        // The failure message carries the whole screen's text.
        assertTrue(screen(done).toString(), screen(done).contains("支付成功"));
        clickAfterGuard(done.findViewById(R.id.checkorderList));
        return startNext(done);
    }

    /** From a presale product's detail to its order screen. */
    static Activity presaleCommit(Activity d) throws Exception {
        // The button label and a price longer than one character show that the detail has loaded
        // before booking.
        waitFor(() -> screen(d).contains("立即预订") && ((TextView) d.findViewById(R.id.price)).getText().length() > 1);
        clickAfterGuard(d.findViewById(R.id.bugBtn));
        return startNext(d);
    }

    /** From a presale product's detail to its pay screen. */
    static Activity presalePay(Activity d) throws Exception {
        Activity c = presaleCommit(d);
        clickAfterGuard(c.findViewById(R.id.bugBtn));
        return startNext(c);
    }

    @Test
    public void presaleOrderPaidByBalance() throws Exception {
        PreSaleHomeActivity h = start(PreSaleHomeActivity.class, new Intent());
        // Exactly two presale products must load before the first one is opened.
        waitFor(() -> h.productgridgoods.getAdapter() != null && h.productgridgoods.getAdapter().getCount() == 2);
        h.productgridgoods.performItemClick(null, 0, 0);
        Activity d = startNext(h);
        waitFor(() -> screen(d).contains("预售商品将于2027-02-15左右发货"));
        Activity pay = presalePay(d);
        List<String> bill = screen(pay);
        assertTrue(bill.toString(), bill.contains("￥168"));
        // The order number is read before paying, so the order list can be searched for this exact
        // order.
        String no = ((TextView) pay.findViewById(R.id.orderNo)).getText().toString();
        Activity list = paidOrders(pay, R.id.goodsSubmit);
        waitFor(() -> screen(list).contains("订单号：" + no));
        // The list row must show the product name, the awaiting-shipment status and the same ￥168
        // shown on the bill.
        assertTrue(screen(list).toString(), screen(list).containsAll(Arrays.asList("预售·云南高山普洱茶饼 357克", "待发货", "￥168")));
    }

    @Test
    public void joinGroupBuyAndPay() throws Exception {
        GroupMallActivity g = start(GroupMallActivity.class, new Intent());
        waitFor(() -> screen(g).contains("拼团·泰国金枕头榴莲 约4斤"));
        ViewGroup tabs = g.findViewById(R.id.taglayout);
        tabs.getChildAt(1).performClick();
        // Tab 1 is tapped first so that its request is still pending when tab 0 is chosen.
        tabs.getChildAt(0).performClick(); // before 生鲜水果 answers: its answer is dropped
        waitFor(() -> g.findViewById(R.id.layout_load_info).getVisibility() == View.GONE && g.ProductList.size() > 0);
        // The sleep lets the late reply arrive, and idling the main looper runs its callback; the
        // size of 2 then shows that reply was ignored.
        Thread.sleep(1000); // the other answer is in by now
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, g.ProductList.size());
        g.listView.performItemClick(null, 1, 1);
        GroupMallGoodsDetailActivity d = (GroupMallGoodsDetailActivity) startNext(g);
        // One group must be open; the join button inside that group's row is clicked below.
        waitFor(() -> screen(d).contains("1个人正在拼团") && d.group_grid_goods.getChildCount() == 1);
        assertTrue(screen(d).contains("阿明"));
        clickAfterGuard(d.group_grid_goods.getChildAt(0).findViewById(R.id.buyBn));
        Activity c = startNext(d);
        assertTrue(screen(c).contains("拼团·泰国金枕头榴莲 约4斤"));
        clickAfterGuard(c.findViewById(R.id.buybtn));
        Activity pay = startNext(c);
        String no = ((TextView) pay.findViewById(R.id.orderNo)).getText().toString();
        Activity list = paidOrders(pay, R.id.btnOrderPay);
        waitFor(() -> screen(list).contains("订单号：" + no));
        assertTrue(screen(list).toString(), screen(list).containsAll(Arrays.asList("拼团·泰国金枕头榴莲 约4斤", "待发货", "￥129")));
        View more = find(list.getWindow().getDecorView(), "查询详情");
        // The clickable element is the container around the label, so its parent is clicked.
        clickAfterGuard((View) more.getParent());
        Activity od = startNext(list);
        waitFor(() -> screen(od).contains("订单编号：" + no));
        Intent again = new Intent().putExtra("Id", "204");
        GroupMallGoodsDetailActivity full = start(GroupMallGoodsDetailActivity.class, again);
        waitFor(() -> screen(full).contains("泰国进口   正品保证"));
        // Product 204 loads its detail but shows zero open groups.
        assertTrue(screen(full).contains("0个人正在拼团"));
        GroupMallGoodsDetailActivity none = start(GroupMallGoodsDetailActivity.class, new Intent().putExtra("Id", "999"));
        clickAfterGuard(none.findViewById(R.id.StoreLayout)); // no detail read: no store to open
        assertEquals(null, shadowOf(none).getNextStartedActivity());
    }

    @Test
    public void payNeedsAMethodAndTheRightPassword() throws Exception {
        Activity c = presaleCommit(start(PreSaleGoodsDetailActivity.class, new Intent().putExtra("Id", "202")));
        // tapOffline comes from MallJobTest; it runs before the real tap below.
        MallJobTest.tapOffline(c.findViewById(R.id.jia)); // the count shown stays 1
        clickAfterGuard(c.findViewById(R.id.jia));
        TextView bought = c.findViewById(R.id.productNumber);
        // Waits for the count to change, then requires exactly "x2", so the tap above must not
        // have counted.
        waitFor(() -> !bought.getText().toString().equals("x1"));
        assertEquals("x2", bought.getText().toString());
        CouponInfo big = new CouponInfo(); // worth more than the order takes: the total is 0, not below it
        big.setId("9");
        big.setCouponValue("1000");
        clickAfterGuard(c.findViewById(R.id.couponSelect));
        // Returns the coupon with request code 20 under the "object" extra, to the activity that
        // the coupon click started.
        shadowOf(c).receiveResult(nextStarted(c), 20, new Intent().putExtra("object", big));
        assertEquals("￥0.0", ((TextView) c.findViewById(R.id.bottomTotalPrice)).getText().toString());
        clickAfterGuard(c.findViewById(R.id.bugBtn));
        Activity pay = startNext(c);
        // Submitting before choosing a method must give the toast asked for below.
        clickAfterGuard(pay.findViewById(R.id.goodsSubmit));
        assertEquals("请选择支付方式!", ShadowToast.getTextOfLatestToast());
        payByBalance(pay, R.id.goodsSubmit, false);
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Activity list = start(PreSaleOrderListActivity.class, new Intent());
        waitFor(() -> screen(list).contains("预售·阳澄湖大闸蟹礼券 8只装"));
        // The refused payment leaves the order in the awaiting-payment state.
        assertTrue(screen(list).toString(), screen(list).contains("待付款"));
    }

    @Test
    public void unpaidGroupOrderPaidFromItsDetail() throws Exception {
        // Opens product 203 with a groupname extra of "3"; the wait requires the group price to
        // show.
        GroupMallGoodsDetailActivity d = start(GroupMallGoodsDetailActivity.class, new Intent().putExtra("Id", "203").putExtra("groupname", "3"));
        waitFor(() -> screen(d).contains("拼团价:￥39.9"));
        clickAfterGuard(d.findViewById(R.id.bugBtn));
        View spec = shadowOf(d.getApplication()).getLatestPopupWindow().getContentView();
        ((GridView) spec.findViewById(R.id.SpecDesp1gridview1)).performItemClick(null, 1, 1);
        spec.findViewById(R.id.bugNowbn).performClick();
        Activity c = startNext(d);
        assertTrue(screen(c).toString(), screen(c).contains("10斤装"));
        clickAfterGuard(c.findViewById(R.id.buybtn));
        // The order is created but not paid, which leaves it awaiting payment for the detail
        // below.
        String no = ((TextView) startNext(c).findViewById(R.id.orderNo)).getText().toString();
        Activity od = start(GroupOrderListDetailActivity.class, new Intent().putExtra("from", "0").putExtra("No", no));
        waitFor(() -> find(od.getWindow().getDecorView(), "立即付款") != null);
        // A second detail is opened for another order, and its result is discarded; the click
        // below still uses the first detail, whose pay screen must carry the first number.
        start(GroupOrderListDetailActivity.class, new Intent().putExtra("from", "0").putExtra("No", "O20261213120000201"));
        clickAfterGuard((View) find(od.getWindow().getDecorView(), "立即付款").getParent());
        Activity pay = startNext(od);
        assertEquals(no, ((TextView) pay.findViewById(R.id.orderNo)).getText().toString());
        Activity list = paidOrders(pay, R.id.btnOrderPay);
        waitFor(() -> screen(list).contains("订单号：" + no));
        // After payment the order waits for its group to fill and shows a total of ￥72.9.
        assertTrue(screen(list).toString(), screen(list).containsAll(Arrays.asList("待拼团", "￥72.9")));
    }
}
