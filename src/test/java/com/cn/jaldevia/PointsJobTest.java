/*
 * Drives the points screens end to end in Robolectric, with a fixed user put in place before each
 * test. The first test checks in, opens the points log, exchanges a product through the popup pay
 * pad and buys a financing product, checking the points balance after each spend. The second
 * checks that a wrong pay password, a short balance and a financing item outside the user's grade
 * are all refused. The third walks the balance screen, the mall, a category filter and the sort
 * tabs. The static helpers wait for list data that arrives asynchronously before clicking, and
 * each next screen is taken as the activity that the previous click started.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.jaldevia.bean.IntegralGoodsinfo;
import com.cn.jaldevia.bean.UserInfo;
import com.cn.jaldevia.utils.TypeToActivity;
import com.szhighmall.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Daily sign-in and the points log, exchanging a points product, financing products and orders. */
public class PointsJobTest extends AppTest {
    @Before
    public void signIn() {
        // Each test begins with this account set on the app, so every screen that reads the app's
        // user info treats the session as signed in.
        UserInfo u = new UserInfo();
        u.setUserId("1");
        u.setVerifiCode("t15");
        u.setGrade("2");
        app().setUserInfo(u);
    }

    /**
     * Returns the activity the click started, so use it only for views that open a screen; clicks
     * that show a popup or a toast go through clickAfterGuard directly.
     */
    static Activity click(Activity a, int id) throws Exception {
        clickAfterGuard(a.findViewById(id));
        return startNext(a);
    }

    static boolean shows(Activity a, String text) {
        // Matches substrings, so "x2" is found in any text that contains it, not only in an exact
        // label.
        for (String t : texts(a.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    static int points(Activity mine) {
        // The balance view is filled after the screen's data loads, so parsing before it has text
        // would throw on an empty string.
        waitFor(() -> ((TextView) mine.findViewById(R.id.integral)).length() > 0);
        // Strips the label prefix and parses the rest, so "积分：1200" gives 1200; any other leftover
        // text throws NumberFormatException.
        return Integer.parseInt(((TextView) mine.findViewById(R.id.integral)).getText().toString().replace("积分：", ""));
    }

    static void item(Activity a, int id, int pos) {
        item(a.getWindow().getDecorView(), id, pos);
    }

    static void item(View a, int id, int pos) {
        AdapterView<?> l = a.findViewById(id);
        // Waits until the adapter holds row pos; for pos 0 that means at least one row.
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() > pos);
        // Passes null as the clicked view and pos as both position and row id.
        l.performItemClick(null, pos, pos);
    }

    static PopupWindow pop() {
        // Returns the newest popup even when it is an older one, which is why callers wait for it
        // to be showing before they press keys.
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** A row of the financing sections, bound as the list binds it. */
    static View row(Activity a, int pos) {
        AdapterView<?> l = a.findViewById(R.id.listview);
        // Waits for all three sections, then builds row pos with no view to recycle, giving a
        // fresh view wired with the adapter's own listeners.
        waitFor(() -> l.getAdapter().getCount() == 3);
        return l.getAdapter().getView(pos, null, l);
    }

    static void pay(String pwd) {
        PopupWindow p = pop();
        ViewGroup keys = p.getContentView().findViewById(R.id.pop_keys);
        // Each digit is pressed by scanning the pad for the key whose label equals it, so "123456"
        // makes six presses. Keys whose labels match no digit are never pressed, and every child
        // must be a TextView.
        for (char c : pwd.toCharArray())
            for (int i = 0; i < keys.getChildCount(); i++)
                if (((TextView) keys.getChildAt(i)).getText().toString().equals(String.valueOf(c))) keys.getChildAt(i).performClick();
    }

    @Test
    public void signInExchangeAndFinancing() throws Exception {
        Activity mine = start(MineIntegralActivity.class, new Intent());
        // The balance is read first, so the later asserts can count the spends against it.
        int before = points(mine);
        TypeToActivity.IntegralSign(mine);
        // The check-in dialog must report 5 points; that 5 is added back into the final balance
        // checks.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("获取5积分"));
        Activity assets = click(mine, R.id.integral_list);
        // The log entry sits behind the expanded "more" area, so it is opened before the click
        // below.
        clickAfterGuard(assets.findViewById(R.id.moreLayout));
        Activity log = click(assets, R.id.jifenzhandan);
        waitFor(() -> shows(log, "签到"));

        item(mine, R.id.grid_goods, 0);
        Activity detail = startNext(mine);
        waitFor(() -> shows(detail, "不锈钢保温杯"));
        clickAfterGuard(detail.findViewById(R.id.bugBtn));
        // One tap on the plus key raises the count to 2 before buying, which is where "x2" and a
        // total of 960 points (480 each) come from.
        pop().getContentView().findViewById(R.id.jia).performClick();
        pop().getContentView().findViewById(R.id.bugNowbn).performClick();
        Activity commit = startNext(detail);
        assertTrue(shows(commit, "x2") && shows(commit, "960积分"));
        clickAfterGuard(commit.findViewById(R.id.bugBtn));
        waitFor(() -> pop() != null && pop().isShowing());
        pay("123456");
        // The pay result screen opens first, and its order-list button leads to the exchange
        // orders.
        Activity orders = click(startNext(commit), R.id.checkorderList);
        waitFor(() -> shows(orders, "不锈钢保温杯"));
        clickAfterGuard(orders.findViewById(R.id.checkOrderDetail));
        Activity order = startNext(orders);
        waitFor(() -> shows(order, "不锈钢保温杯") && shows(order, "x2"));
        assertEquals("王丽", ((TextView) order.findViewById(R.id.RealName)).getText().toString());
        mine = start(MineIntegralActivity.class, new Intent());
        // For example, a starting balance of 2000 should now read 2000 + 5 - 960 = 1045.
        assertEquals(before + 5 - 960, points(mine));

        ((ViewGroup) mine.findViewById(R.id.myGallery)).getChildAt(1).performClick();
        Activity home = startNext(mine);
        // Row 1 is the VIP section, and its "more" button opens that section's product list.
        View vip = row(home, 1);
        assertTrue(texts(vip).contains("VIP会员专区"));
        vip.findViewById(R.id.checkMoreList).performClick();
        Activity list = startNext(home);
        item(list, R.id.listview, 0);
        Activity product = startNext(list);
        waitFor(() -> shows(product, "8%"));
        Activity done = click(product, R.id.btn_next);
        Activity finances = click(done, R.id.checkorderList);
        waitFor(() -> shows(finances, "月月盈30天") && shows(finances, "稳盈7天"));
        // The financing purchase costs a further 200 points, so 2000 would now read 845.
        assertEquals(before + 5 - 960 - 200, points(start(MineIntegralActivity.class, new Intent())));
    }

    @Test
    public void exchangeAndFinancingRules() throws Exception {
        Activity detail = start(IntegralGoodsDetailActivity.class, new Intent().putExtra("Id", "206"));
        waitFor(() -> shows(detail, "纯棉浴巾"));
        clickAfterGuard(detail.findViewById(R.id.bugBtn));
        // Buy now is pressed without the plus key, so one item is ordered.
        pop().getContentView().findViewById(R.id.bugNowbn).performClick();
        Activity commit = startNext(detail);
        clickAfterGuard(commit.findViewById(R.id.bugBtn));
        waitFor(() -> pop() != null && pop().isShowing());
        pay("654321");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // Pressing pay again brings the key pad back for the second attempt.
        clickAfterGuard(commit.findViewById(R.id.bugBtn));
        pay("123456");
        // The right password passes this time, so the refusal that follows comes from the points
        // balance.
        waitFor(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));

        Activity home = start(FinancingHomeActivity.class, new Intent());
        // The first item of section 0 is refused: a toast appears, and the assert below confirms
        // that no screen opened.
        item(row(home, 0), R.id.grid_goods, 0);
        assertEquals("只能查看等级别的理财详情!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void balanceWelfareMallAndCategory() throws Exception {
        Activity mine = start(MineActivity.class, new Intent());
        // The mine page saves the pay-password flag once its data loads; waiting for it ensures
        // that load has finished.
        waitFor(() -> com.cn.jaldevia.utils.AuthoSharePreference.getIsPayPwd(app()) == 1);
        while (shadowOf(app()).getNextStartedActivity() != null) ; // its permission request
        Activity balance = click(mine, R.id.integralLayout);
        AdapterView<?> logs = balance.findViewById(R.id.listview);
        // The amount must be digits followed by "分", and the log list must have at least two rows.
        waitFor(() -> ((TextView) balance.findViewById(R.id.amountshow)).getText().toString().matches("\\d+分") && logs.getAdapter().getCount() >= 2);
        Activity mall = click(balance, R.id.WithdrawalsNow);
        waitFor(() -> shows(mall, "纯棉浴巾") && shows(mall, "不锈钢保温杯"));

        // Category 12 must list the towel and leave out the cup.
        Activity cat = start(IntegralGoodsActivity.class, new Intent().putExtra("CategoryCode", "12"));
        waitFor(() -> shows(cat, "纯棉浴巾"));
        assertTrue(!shows(cat, "不锈钢保温杯"));

        Activity all = start(IntegralGoodsActivity.class, new Intent());
        ViewGroup tabs = all.findViewById(R.id.taglayout);
        AdapterView<?> grid = all.findViewById(R.id.grid_goods);
        // Index 0 is unused because tab 0 is never clicked; first[i] is the name expected at the
        // top of the grid after tab i.
        String[] first = {"", "不锈钢保温杯", "纯棉浴巾", "不锈钢保温杯"}; // 人气 as 综合, 新品 newest, 积分 fewest points
        for (int i = 1; i < 4; i++) {
            tabs.getChildAt(i).performClick();
            // The loading view is hidden once the reload finishes, so the top item is checked only
            // after that.
            waitFor(() -> all.findViewById(R.id.layout_load_info).getVisibility() == View.GONE);
            assertTrue(((IntegralGoodsinfo) grid.getAdapter().getItem(0)).getName().contains(first[i]));
        }
    }
}
