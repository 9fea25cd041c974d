/*
 * Tests order lists, after-sales, comments and order stages as user 1, signed in before each test.
 * row returns the texts of the order row carrying a number, building every row fresh from the
 * adapter. press clicks a labelled button in such a row. back hands a closed screen's result to
 * the screen that opened it, as a device would. click, next, toast and password are taken from
 * CartPayJobTest. The first test moves one order of each state through its action. The others pay
 * an order stage's delivery, and pay an unpaid order from the list with a payment that fails.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.UserInfo;
import com.cn.jaldevia.photo.util.ImageLoader;
import com.szhighmall.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.cn.jaldevia.CartPayJobTest.click;
import static com.cn.jaldevia.CartPayJobTest.next;
import static com.cn.jaldevia.CartPayJobTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders, after-sales and order stages. */
public class OrdersJobTest extends AppTest {
    @Before
    public void signIn() {
        UserInfo u = new UserInfo();
        u.setUserId("1");
        u.setVerifiCode("vc-orders");
        u.setGrade("2");
        app().setUserInfo(u);
    }

    static List<String> row(AbsListView list, String no) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView is given no recycled view, so rows off screen are found too. A number
            // matches under either the order-number or the serial-number label.
            List<String> t = texts(list.getAdapter().getView(i, null, list));
            if (t.contains("订单号：" + no) || t.contains("编号：" + no)) return t;
        }
        // A missing order gives an empty list, so contains checks on it are false instead of
        // throwing.
        return new ArrayList<>();
    }

    /** Presses the button with this text in the order's row. */
    static void press(AbsListView list, String no, String button) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only rows labelled with an order number are searched. The button is clicked on a
            // freshly built view, so its listener is whatever the adapter sets in getView.
            View v = list.getAdapter().getView(i, null, list);
            if (!texts(v).contains("订单号：" + no)) continue;
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches by substring, ignoring case. The click goes to the parent
            // of the first match, which must be the clickable part of the button.
            v.findViewsWithText(found, button, View.FIND_VIEWS_WITH_TEXT);
            ((View) found.get(0).getParent()).performClick();
            return;
        }
        // Reached only when no row carries the number.
        throw new AssertionError("no order " + no);
    }

    /** The screen opened for a result closes: its caller gets the result, as on a device. */
    static void back(Activity caller, Activity closed) {
        assertTrue(closed.isFinishing());
        ShadowActivity.IntentForResult r;
        // Intents started for a result are popped from the caller in order until one targets the
        // closed screen's class. Any others are dropped.
        do r = shadowOf(caller).getNextStartedActivityForResult();
        while (r.intent.getComponent() == null || !r.intent.getComponent().getClassName().equals(closed.getClass().getName()));
        // The closed screen's result code and intent are delivered to the caller, which then
        // reloads its rows.
        shadowOf(caller).receiveResult(r.intent, shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
    }

    @Test
    public void ordersByStateCancelConfirmRefundCommentLogisticsAndStage() throws Exception {
        String unpaid = "O20261214100001", paid = "O20261214100002", sent = "O20261214100003", received = "O20261214100004";
        Activity mine = start(MineOrderActivity.class, new Intent());
        click(mine, R.id.scdd);
        Activity orders = next(mine).get();
        AbsListView list = orders.findViewById(R.id.listview);
        // The list opened by scdd holds five rows, including one order in each of the four states
        // checked below.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertTrue(row(list, unpaid).containsAll(Arrays.asList("待付款", "￥39.9")));
        assertTrue(row(list, paid).contains("待发货"));
        assertTrue(row(list, sent).contains("待确认"));
        assertTrue(row(list, received).contains("待评价"));

        // Cancelling the unpaid order turns its row to closed.
        press(list, unpaid, "取消订单");
        toast("订单已取消");
        waitFor(() -> row(list, unpaid).contains("交易关闭"));

        press(list, sent, "物流详情");
        Activity logistics = next(orders).get();
        // The logistics page is loaded, into the first child of the webView container, from an
        // address built from the order number.
        android.webkit.WebView web = (android.webkit.WebView) ((ViewGroup) logistics.findViewById(R.id.webView)).getChildAt(0);
        assertEquals("http://api.shop.example/logistics/" + sent + ".html", shadowOf(web).getLastLoadedUrl());
        // Confirming the sent order moves it to waiting for comment.
        press(list, sent, "确认订单");
        toast("确认成功");
        waitFor(() -> row(list, sent).contains("待评价"));

        press(list, paid, "申请售后");
        Activity refund = next(orders).get();
        // Submitting with nothing selected is refused. After selecting all and adding a remark,
        // the request is sent. back then delivers the result, so the paid order shows refund
        // pending.
        click(refund, R.id.bugBtn);
        toast("请选择要购买的商品");
        click(refund, R.id.allselect);
        ((TextView) refund.findViewById(R.id.Remark)).setText("不想要了");
        click(refund, R.id.bugBtn);
        toast("申请已提交");
        back(orders, refund);
        waitFor(() -> row(list, paid).contains("退款申请中"));
        ViewGroup tabs = orders.findViewById(R.id.taglayout);
        // The sixth tab lists only the refunding order. Its item opens the refund detail with the
        // reason and the remark. The first tab brings back all five rows.
        tabs.getChildAt(5).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1 && row(list, paid).containsAll(Arrays.asList("退款申请中", "￥99.00")));
        list.performItemClick(null, 0, 0);
        Activity refundDetail = next(orders).get();
        waitFor(() -> texts(refundDetail.getWindow().getDecorView()).contains("智利车厘子 2斤装"));
        assertTrue(texts(refundDetail.getWindow().getDecorView()).containsAll(Arrays.asList("退款申请中", "退款原因：未发货申请退款", "退款说明：不想要了")));
        tabs.getChildAt(0).performClick();
        waitFor(() -> list.getAdapter().getCount() == 5);
        press(list, paid, "查询详情");
        Activity orderDetail = next(orders).get();
        waitFor(() -> texts(orderDetail.getWindow().getDecorView()).contains("智利车厘子 2斤装"));
        assertTrue(texts(orderDetail.getWindow().getDecorView()).containsAll(Arrays.asList("待发货(退款申请中)", "订单编号：" + paid, "广东省广州市越秀区深南大道1号")));

        press(list, received, "去评价");
        Activity comment = next(orders).get();
        // A 40 by 40 PNG is written to a temp file and put in the ImageLoader memory cache before
        // it is picked.
        File pic = File.createTempFile("pic", ".png");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageLoader.getInstance().display(pic.getPath(), new ImageView(comment), 40, 40);
        waitFor(() -> ImageLoader.getInstance().getBitmapFromMemoryCache(pic.getPath()) != null);
        AbsListView grid = comment.findViewById(R.id.noScrollgridview);
        grid.performItemClick(null, 0, 0);
        // The photo item of the popup starts an activity for a result. That intent is answered
        // with RESULT_OK and the file path under picker_result, as a picker would.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        shadowOf(comment).receiveResult(shadowOf(comment).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("picker_result", new ArrayList<>(Arrays.asList(pic.getPath()))));
                waitFor(() -> ((OrderShowCommentActivity) comment).srclists.size() == 1);
        click(comment, R.id.btnsubmit);
        // An empty description is refused before the comment is accepted.
        toast("请输入描述问题!");
        ((TextView) comment.findViewById(R.id.Remark)).setText("很新鲜");
        click(comment, R.id.btnsubmit);
        toast("评价成功");
        back(orders, comment);
        // After the result comes back, the commented order shows as complete.
        waitFor(() -> row(list, received).contains("交易完成"));
        Activity goods = MallJobTest.detail(orders, "2"); // the first of the order's two goods has the comment too
        waitFor(() -> texts(goods.getWindow().getDecorView()).contains("很新鲜"));
    }

    @Test
    public void payTheDeliveryOfAnOrderStage() throws Exception {
        Activity mine = start(MineActivity.class, new Intent());
        // The balance reads 1000.00 before paying, and the pay-password flag reads 1.
        waitFor(() -> texts(mine.getWindow().getDecorView()).contains("￥1000.00"));
        assertEquals(1, com.cn.jaldevia.utils.AuthoSharePreference.getIsPayPwd(mine));
        click(mine, R.id.Stagelayout);
        Activity stages = next(mine).get();
        AbsListView list = stages.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list.getAdapter().getView(0, null, list)).containsAll(Arrays.asList("2026-03-01(2期)", "领取")));
        // The only stage is in its second period. Its getBn is clicked on a view built by getView,
        // which opens the receive screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.getBn).performClick();
        Activity receive = next(stages).get();
        waitFor(() -> texts(receive.getWindow().getDecorView()).contains("张伟"));
        assertTrue(texts(receive.getWindow().getDecorView()).containsAll(Arrays.asList("2/12", "￥10")));
        click(receive, R.id.buy_now_btn);
        toast("请选择支付方式!");
        // Delivery pays only once a payment choice is made. radioButton0 leads to the password and
        // then to a submitted screen.
        click(receive, R.id.radioButton0);
        click(receive, R.id.buy_now_btn);
        CartPayJobTest.password("123456");
        Activity result = next(receive).get();
        assertTrue(texts(result.getWindow().getDecorView()).contains("提交成功"));
        Activity mine2 = start(MineActivity.class, new Intent());
        // The balance drops from 1000.00 to 990.00, which is the 10 shown for this delivery.
        waitFor(() -> texts(mine2.getWindow().getDecorView()).contains("￥990.00"));
        Activity again = start(OrderStageListActivity.class, new Intent());
        // The stage list is now empty. Its third tab lists two received deliveries, and the first
        // opens the tracking page.
        waitFor(() -> again.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        ((ViewGroup) again.findViewById(R.id.taglayout)).getChildAt(2).performClick();
        AbsListView received = again.findViewById(R.id.listview);
        waitFor(() -> received.getAdapter().getCount() == 2);
        received.performItemClick(null, 0, 0);
        Activity tracking = next(again).get();
        waitFor(() -> texts(tracking.getWindow().getDecorView()).containsAll(Arrays.asList("物流跟踪", "已签收")));
        // The coffee entry, tapped on the first my screen, lists one completed order.
        click(mine, R.id.wdkfj_layout);
        Activity coffee = next(mine).get();
        AbsListView cl = coffee.findViewById(R.id.listview);
        waitFor(() -> cl.getAdapter().getCount() == 1);
        assertTrue(texts(cl.getAdapter().getView(0, null, cl)).containsAll(Arrays.asList("已完成", "拿铁 中杯", "18.00 元")));
    }

    @Test
    public void payAnUnpaidOrderFromTheListAndSeeAllOrders() throws Exception {
        String no = "O20261214100005";
        Activity mine = start(MineOrderActivity.class, new Intent());
        click(mine, R.id.qbdd);
        Activity all = next(mine).get();
        AbsListView al = all.findViewById(R.id.listview);
        waitFor(() -> al.getAdapter().getCount() == 5);
        // The unpaid order comes first in the all-orders list. Its detail offers paying now.
        assertTrue(texts(al.getAdapter().getView(0, null, al)).containsAll(Arrays.asList("编号：" + no, "待付款", "￥39.9")));
        Activity detail = start(OrderListDetailActivity.class, new Intent().putExtra("No", no));
        waitFor(() -> texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("待付款", "立即付款")));
        Activity orders = start(OrderListActivity.class, new Intent().putExtra("State", "0"));
        AbsListView list = orders.findViewById(R.id.listview);
        // The unpaid list, started with State 0, offers a go-pay button. Pressing it opens the pay
        // screen with the number and the amount.
        waitFor(() -> row(list, no).contains("去支付"));
        press(list, no, "去支付");
        Activity pay = next(orders).get();
        assertTrue(texts(pay.getWindow().getDecorView()).containsAll(Arrays.asList(no, "￥39.9")));
        click(pay, R.id.bugBtn);
        toast("请选择支付方式!");
        // Paying with radioButton1 fails with a toast. The app's pay body still holds the amount,
        // and a reloaded list still shows the order unpaid.
        click(pay, R.id.radioButton1);
        click(pay, R.id.bugBtn);
        toast("支付失败");
        assertEquals("￥39.9", app().getPayBody().getAmount());
        Activity again = start(OrderListActivity.class, new Intent().putExtra("State", "0"));
        AbsListView list2 = again.findViewById(R.id.listview);
        waitFor(() -> row(list2, no).contains("待付款"));
    }
}
