/*
 * Robolectric tests that drive the trip-booking, fitness-package and fitness-article screens from
 * start to finish, checking the texts shown and the toasts. Before each test, signIn puts user "1"
 * on the application object, starts the mine screen as the current activity, waits for the stored
 * pay-password flag and clears queued start intents. The helpers type, clickText, choose and
 * addTraveller fill forms and pick rows from the latest popup. Each test moves from screen to
 * screen by clicking, then opening or starting the activity that click queued. Every step depends
 * on the previous screen having loaded.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.jaldevia.bean.UserInfo;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.szhighmall.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static com.cn.jaldevia.PointsJobTest.click;
import static com.cn.jaldevia.PointsJobTest.item;
import static com.cn.jaldevia.PointsJobTest.pay;
import static com.cn.jaldevia.PointsJobTest.pop;
import static com.cn.jaldevia.PointsJobTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Travellers, booking and paying a trip, its order; a fitness package and its order; a fitness article. */
public class TourismFitnessJobTest extends AppTest {
    @Before
    public void signIn() {
        UserInfo u = new UserInfo();
        u.setUserId("1");
        u.setVerifiCode("t16");
        app().setUserInfo(u);
        // the trips' home is no BaseActivity: the screen the user came from (the mine tab, which also notes whether a pay password is set) is the current activity its posts use
        app().setCurrentactivity(start(MineActivity.class, new Intent()));
        // Blocks until the mine screen has stored the flag as 1, so later payment steps never run
        // before it exists.
        waitFor(() -> AuthoSharePreference.getIsPayPwd(app()) == 1);
        while (shadowOf(app()).getNextStartedActivity() != null) ; // its permission request
    }

    /**
     * Writes straight into the view through setText, so no key events are sent; an id that is
     * missing from the layout gives a NullPointerException on the cast result.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the first view showing the text, or its nearest clickable ancestor. */
    static boolean clickText(View v, String text) {
        // Matches the whole text exactly, and the search is depth-first in child order, so "first"
        // means first in that pre-order walk.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            // performClick returns true only when a listener ran, and that result ends the whole
            // search.
            return v.performClick();
        }
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) if (clickText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
        // False when nothing in this subtree shows the text.
        return false;
    }

    static void choose(int pos) {
        // Assumes the latest popup holds a ListView; each caller opens that popup just before
        // calling.
        ListView l = (ListView) pop().getContentView();
        // Passes pos as both the position and the row id, with a null row view.
        l.performItemClick(null, pos, pos);
    }

    /** Adds a traveller through the form, as the list's add button opens it. */
    static void addTraveller(Activity list, String name, String idCard) throws Exception {
        Activity add = click(list, R.id.btn_add);
        type(add, R.id.RealName, name);
        type(add, R.id.LastName, "ZHANG");
        type(add, R.id.FiistName, "SAN");
        // Opens the ID-type picker; choose(1) then takes its second row.
        clickAfterGuard(add.findViewById(R.id.PIDTypelayout));
        choose(1);
        type(add, R.id.PIDCard, idCard);
        clickAfterGuard(add.findViewById(R.id.CountryName));
        // Retries the click until a list popup is showing, because the country list may not be
        // loaded on the first click; exceptions from a retry are swallowed so polling goes on.
        waitFor(() -> { try { clickAfterGuard(add.findViewById(R.id.CountryName)); } catch (Exception e) { } return pop().isShowing() && pop().getContentView() instanceof ListView; });
        choose(0);
        clickAfterGuard(add.findViewById(R.id.BrithDatelayout));
        // Confirms the date popup without changing it, so the birth date is the picker's default.
        pop().getContentView().findViewById(R.id.surebn).performClick();
        type(add, R.id.Mobile, "13900000009");
        clickAfterGuard(add.findViewById(R.id.next));
        // Waits for both the success toast and the form finishing before the list is told
        // anything.
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()) && add.isFinishing());
        // Delivers RESULT_OK to the list for the intent it started for a result, as the form
        // closing would; the later row-count check relies on this.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    @Test
    public void tripForTwoAndFitness() throws Exception {
        Activity home = start(TourismHomeActivity.class, new Intent());
        ListView cats = home.findViewById(R.id.listview);
        waitFor(() -> cats.getAdapter() != null);
        // Skips the header rows so that row index "first" is the first category.
        int first = cats.getHeaderViewsCount();
        item(cats.getAdapter().getView(first, null, cats), R.id.grid_goods, 0);
        Activity trip = startNext(home);
        waitFor(() -> shows(trip, "2027-01-10"));
        trip.findViewById(R.id.jia).performClick();
        clickAfterGuard(trip.findViewById(R.id.sureBn));
        waitFor(() -> shadowOf(trip).peekNextStartedActivity() != null);
        // Built through a controller, not opened, so the screen can be paused and resumed after
        // the travellers are chosen.
        ActivityController<TourismSureOrderActivity> sure = Robolectric.buildActivity(TourismSureOrderActivity.class, shadowOf(trip).getNextStartedActivity()).setup();
        Activity people = click(sure.get(), R.id.addchuxingren);
        addTraveller(people, "张三", "110101199001011111");
        addTraveller(people, "李四", "110101199202022222");
        AdapterView<?> l = people.findViewById(R.id.listview);
        // Three rows are expected: the two travellers just added plus an existing one, 王丽.
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 3);
        // Selects every row that does not show 王丽, so exactly the two new travellers are picked.
        for (int i = 0; i < 3; i++) if (!String.join(" ", texts(l.getAdapter().getView(i, null, l))).contains("王丽")) l.performItemClick(null, i, i);
        clickAfterGuard(people.findViewById(R.id.sureButton));
        assertTrue(people.isFinishing());
        // Runs onPause and onResume on the order screen, as returning from the traveller list
        // does; the next assertion expects both names afterwards.
        sure.pause().resume();
        assertTrue(shows(sure.get(), "张三") && shows(sure.get(), "李四"));
        Activity pay = click(sure.get(), R.id.sureBtn);
        assertTrue(shows(pay, "￥2560"));
        ((RadioButton) pay.findViewById(R.id.radioButton0)).setChecked(true);
        ((RadioButton) pay.findViewById(R.id.radioButton3)).setChecked(true); // UnionPay, which sets no payment, after the balance
        // With both radio buttons checked in turn, a payment-method toast is expected.
        clickAfterGuard(pay, R.id.sureBtn);
        awaitToast("请选择支付方式!");
        ((RadioButton) pay.findViewById(R.id.radioButton0)).setChecked(true);
        // Unlike the fitness order below, no pay password is entered here; the screen after
        // payment opens the order list.
        Activity orders = click(click(pay, R.id.sureBtn), R.id.checkorderList);
        waitFor(() -> shows(orders, "桂林阳朔三日游") && shows(orders, "待使用"));
        Activity order = click(orders, R.id.checkOrderDetail);
        waitFor(() -> shows(order, "张三") && shows(order, "李四") && shows(order, "出发日期：2027-01-10"));

        // the fitness page as HomeActivity.ChangeFragment shows it for a menu of type 1, param 2
        Activity host = Robolectric.setupActivity(Activity.class);
        com.cn.jaldevia.bean.Menu fitness = new com.cn.jaldevia.bean.Menu();
        fitness.setType("1");
        fitness.setParam("2");
        // commitNow attaches the fragment synchronously, so its views can be looked up right away.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new com.cn.jaldevia.frament.XJFragment(fitness)).commitNow();
        // Three gallery entries are expected: index 0 opens the members page, and index 2 (further
        // down) opens the articles.
        waitFor(() -> ((android.view.ViewGroup) host.findViewById(R.id.myGallery)).getChildCount() == 3);
        ((android.view.ViewGroup) host.findViewById(R.id.myGallery)).getChildAt(0).performClick();
        Activity members = startNext(host);
        waitFor(() -> shows(members, "专属会员") && shows(members, "健身"));
        item(host, R.id.grid_goods, 0);
        Activity yoga = startNext(host);
        waitFor(() -> shows(yoga, "瑜伽私教课程套餐"));
        Activity xjSure = click(yoga, R.id.sureBn);
        Activity xjPay = click(xjSure, R.id.sureBtn);
        ((RadioButton) xjPay.findViewById(R.id.radioButton0)).setChecked(true);
        clickAfterGuard(xjPay.findViewById(R.id.sureBtn));
        // Enters the pay password "123456" through the shared pay helper.
        pay("123456");
        Activity xjOrders = click(startNext(xjPay), R.id.checkorderList);
        waitFor(() -> shows(xjOrders, "瑜伽私教课程套餐") && shows(xjOrders, "查询详情") && shows(xjOrders, "/节"));
        // The detail button is found by its label, because the order row has no id the test uses.
        clickText(xjOrders.getWindow().getDecorView(), "查询详情");
        Activity xjOrder = startNext(xjOrders);
        waitFor(() -> shows(xjOrder, "待使用") && shows(xjOrder, "￥1000"));

        ((android.view.ViewGroup) host.findViewById(R.id.myGallery)).getChildAt(2).performClick();
        Activity articles = startNext(host);
        item(articles, R.id.listview, 0);
        Activity article = startNext(articles);
        waitFor(() -> shows(article, "如何挑选好坚果"));
    }

    @Test
    public void formAndPaymentRules() throws Exception {
        Activity add = start(TourismPeopleAddActivity.class, new Intent().putExtra("isEdit", false));
        clickAfterGuard(add.findViewById(R.id.next));
        assertEquals("请输入中文姓名", ShadowToast.getTextOfLatestToast());
        // Puts the same text in all six fields so that only the mobile number can fail the next
        // check.
        for (int id : new int[] {R.id.RealName, R.id.LastName, R.id.FiistName, R.id.PIDCard, R.id.CountryName, R.id.BrithDate}) type(add, id, "王五");
        // Seven digits, too short to be a valid mobile number.
        type(add, R.id.Mobile, "1390000");
        clickAfterGuard(add.findViewById(R.id.next));
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // A rejected form must stay open.
        assertTrue(!add.isFinishing());

        // Opens product 208 directly instead of going through the fitness page.
        Activity yoga = start(XJ_ProductDetailActivity.class, new Intent().putExtra("Id", "208"));
        waitFor(() -> shows(yoga, "瑜伽私教课程套餐"));
        Activity pay = click(click(yoga, R.id.sureBn), R.id.sureBtn);
        // No payment method is chosen yet, so the choose-a-payment toast is expected.
        clickAfterGuard(pay.findViewById(R.id.sureBtn));
        assertEquals("请选择支付方式!", ShadowToast.getTextOfLatestToast());
        ((RadioButton) pay.findViewById(R.id.radioButton0)).setChecked(true);
        clickAfterGuard(pay.findViewById(R.id.sureBtn));
        // A wrong pay password, "111111".
        pay("111111");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password, no activity may have been queued on the application.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void tripsAndBeautyPages() throws Exception {
        // the trips page as HomeActivity.ChangeFragment shows it for a menu of type 1, param 4
        Activity host = Robolectric.setupActivity(Activity.class);
        com.cn.jaldevia.bean.Menu trips = new com.cn.jaldevia.bean.Menu();
        trips.setType("1");
        trips.setParam("4");
        // The fragment is built from a menu of type "1" and param "4" and hosted in a plain
        // activity, with no home screen.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new com.cn.jaldevia.frament.TourismFragment(trips)).commitNow();
        AdapterView<?> cats = host.findViewById(R.id.grid_goods);
        waitFor(() -> cats.getAdapter() != null);
        assertTrue(texts(cats.getAdapter().getView(0, null, cats)).contains("国内游"));
        // Menuimg1 opens the trip list, whose rows must show the trip's name, departure and
        // duration texts.
        Activity list = click(host, R.id.Menuimg1);
        waitFor(() -> shows(list, "桂林阳朔三日游") && shows(list, "出行时间：每周六出发") && shows(list, "行程时间：2天1晚"));

        Activity beauty = Robolectric.setupActivity(Activity.class);
        // Reuses the same menu object for the beauty fragment, hosted in a separate activity.
        beauty.getFragmentManager().beginTransaction().add(android.R.id.content, new com.cn.jaldevia.frament.CosmetologyFragment(trips)).commitNow();
        ListView posts = beauty.findViewById(R.id.listview);
        // Waits until at least one row exists beyond the header rows.
        waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() > posts.getHeaderViewsCount());
        // Reads the first non-header row.
        assertTrue(texts(posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts)).contains("面膜试用报告"));
    }
}
