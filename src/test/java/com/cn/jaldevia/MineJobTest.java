package com.cn.jaldevia;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioButton;

import com.cn.jaldevia.bean.UserInfo;
import com.cn.jaldevia.wheelview.WheelView;
import com.szhighmall.app.R;

import org.junit.Test;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 18: my page, profile, team, friends, favourites and messages of data user 1 (小天鹅). */
public class MineJobTest extends AppTest {
    static void signIn(String id) {
        UserInfo u = new UserInfo();
        u.setUserId(id);
        u.setVerifiCode("v" + id);
        app().setUserInfo(u);
    }

    /** The app's start, the launcher, with one of its tabs chosen (radio_button2 the shopping circle, radio_button4 my page). */
    static Activity tab(int button) {
        Activity launcher = start(StevenButtonTabActivity.class, new Intent(Intent.ACTION_MAIN));
        ((RadioButton) launcher.findViewById(button)).setChecked(true);
        return ((ActivityGroup) launcher).getLocalActivityManager().getCurrentActivity();
    }

    /** Clicks a view of the screen and starts the screen it opens. */
    static Activity open(Activity from, View button) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) ;
        click(button);
        return next(from);
    }

    /** xUtils drops a click that comes within 300 ms (wall clock) of the one before, on any view. */
    static void click(View v) throws InterruptedException {
        Thread.sleep(310);
        v.performClick();
    }

    static Activity next(Activity from) throws Exception {
        Intent i = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    static boolean shows(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** The texts of each row the list's adapter makes (a row need not fit the small host screen). */
    static List<List<String>> rows(Activity a) {
        return rows((AbsListView) a.findViewById(R.id.listview));
    }

    static List<List<String>> rows(AbsListView list) {
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) out.add(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    static boolean listShows(Activity a, String text) {
        for (List<String> r : rows(a)) if (r.contains(text)) return true;
        return false;
    }

    static void clickItem(Activity a, String text) throws InterruptedException {
        AbsListView list = a.findViewById(R.id.listview);
        List<List<String>> rows = rows(a);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).contains(text)) {
                Thread.sleep(310);
                list.performItemClick(null, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError(text + " not in " + rows);
    }

    @Test
    public void editProfileTeamFavouritesAndMessage() throws Exception {
        signIn("1");
        Activity mine = tab(R.id.radio_button4);
        waitFor(() -> shows(mine, "小天鹅") && shows(mine, "VIP会员"));

        // my home page (no screen of the app opens it) and its profile editor: name and a region from the region database
        ActivityController<MineHomeActivity> home = Robolectric.buildActivity(MineHomeActivity.class).setup();
        waitFor(() -> shows(home.get(), "广东省深圳市"));
        Activity set = open(home.get(), home.get().findViewById(R.id.infosetting));
        assertEquals("小天鹅", ((EditText) set.findViewById(R.id.Nickname)).getText().toString());
        ((EditText) set.findViewById(R.id.Nickname)).setText("天鹅妹");
        click(set.findViewById(R.id.province));
        View wheels = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((WheelView) wheels.findViewById(R.id.province)).setCurrentItem(2);
        ((WheelView) wheels.findViewById(R.id.city)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.area)).setCurrentItem(1);
        click(wheels.findViewById(R.id.surebn));
        click(set.findViewById(R.id.btnnext));
        waitFor(set::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        home.pause().resume();
        waitFor(() -> shows(home.get(), "浙江省-宁波市-江北区"));
        assertTrue(shows(home.get(), "天鹅妹"));

        // my team
        Activity team = open(mine, mine.findViewById(R.id.wdtd_layout));
        waitFor(() -> listShows(team, "阿明") && listShows(team, "大张"));

        // a product favourited in the mall (its list, its detail), then my favourites: the goods tab, then the stores tab
        Activity mall = start(MallGoodsActivity.class, new Intent().putExtra("key", "面膜"));
        AbsListView goods = mall.findViewById(R.id.grid_goods);
        waitFor(() -> rows(goods).size() == 1 && rows(goods).get(0).contains("玻尿酸补水面膜 10片"));
        Thread.sleep(310);
        goods.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(mall).peekNextStartedActivity() != null);
        Activity product = next(mall);
        click(product.findViewById(R.id.shoucang));
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity fav = open(mine, mine.findViewById(R.id.wdsc_layout));
        waitFor(() -> listShows(fav, "智利车厘子 2斤装") && listShows(fav, "玻尿酸补水面膜 10片"));
        click(fav.findViewById(R.id.itemlayout2));
        waitFor(() -> listShows(fav, "邻家便利店（南山店）"));

        // a system message, read on the detail screen, then marked read on the server
        Activity msgs = open(mine, mine.findViewById(R.id.message_Layout));
        waitFor(() -> listShows(msgs, "订单已发货"));
        clickItem(msgs, "订单已发货");
        Activity detail = next(msgs);
        waitFor(() -> shows(detail, "2026-03-19 09:00:00"));
        assertTrue(shows(detail, "订单已发货"));
    }

    @Test
    public void fansNearPeopleFriendDetailAndInvitation() throws Exception {
        signIn("1");
        ActivityController<MineHomeActivity> home = Robolectric.buildActivity(MineHomeActivity.class).setup();
        waitFor(() -> shows(home.get(), "13800000001"));
        Activity fans = open(home.get(), home.get().findViewById(R.id.FansNum));
        waitFor(() -> listShows(fans, "阿明"));

        // people near (no screen that is opened saves a location fix, so no position is sent), then one's detail
        Activity near = start(MineNearPeopleActivity.class, new Intent());
        waitFor(() -> listShows(near, "晓晓") && listShows(near, "大张"));
        clickItem(near, "大张");
        Activity friend = next(near);
        waitFor(() -> shows(friend, "运营中心") && shows(friend, "2026-03-05 15:00:00"));
        assertTrue(shows(friend, "大张"));

        Activity invite = start(InvitingFriendsActivity.class, new Intent());
        waitFor(() -> shows(invite, "100001"));
    }

    @Test
    public void signInNeededEmptyNameAndServerMessage() throws Exception {
        app().setUserInfo(null);
        Activity mine = start(MineActivity.class, new Intent());
        assertTrue(shows(mine, "登录/注册"));
        assertEquals(LoginActivity.class.getName(), open(mine, mine.findViewById(R.id.wdtd_layout)).getClass().getName());

        // a stale sign-in: the server's answer is shown
        UserInfo stale = new UserInfo();
        stale.setUserId("1");
        stale.setVerifiCode("old");
        app().setUserInfo(stale);
        start(MineHomeActivity.class, new Intent());
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        signIn("4");
        ActivityController<MineHomeActivity> home = Robolectric.buildActivity(MineHomeActivity.class).setup();
        waitFor(() -> shows(home.get(), "大张"));
        Activity set = open(home.get(), home.get().findViewById(R.id.infosetting));
        ((EditText) set.findViewById(R.id.Nickname)).setText("");
        click(set.findViewById(R.id.btnnext));
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
    }

    @Test
    public void everyEntryOfMyPageOpensItsScreen() throws Exception {
        signIn("4");
        Activity mine = start(MineActivity.class, new Intent());
        int[] ids = {R.id.settingBn, R.id.amountLayout, R.id.integralLayout, R.id.recharge, R.id.Stagelayout, R.id.allorderlayout, R.id.dfk_layout,
                R.id.shdd_layout, R.id.hysj_layout, R.id.shdz_layout, R.id.wddp_layout, R.id.wdsr_layout, R.id.putongdd_layout, R.id.ysdd_layout, R.id.ykcz_layout,
                R.id.phone_layout, R.id.pingtuandd_layout, R.id.jfdd_layout, R.id.wdkfj_layout, R.id.xsjfk_layout, R.id.wdtd_layout, R.id.wdtg_layout, R.id.wdsc_layout,
                R.id.MycouponLayout, R.id.jfdh_layout, R.id.smrz_Layout, R.id.message_Layout, R.id.wdkf_layout, R.id.aboutus_layout, R.id.toplayout, R.id.level,
                R.id.dfh_layout, R.id.dsh_layout, R.id.dpj_layout};
        for (int id : ids) {
            while (shadowOf(mine).getNextStartedActivity() != null) ;
            click(mine.findViewById(id));
            if (id == R.id.wdkf_layout) {
                assertEquals("在线客服暂未开通", ShadowToast.getTextOfLatestToast());
                continue;
            }
            next(mine);
        }
        Activity info = open(mine, mine.findViewById(R.id.toplayout));
        waitFor(() -> shows(info, "13800000004") && shows(info, "已认证") && shows(info, "广东省深圳市"));
        // editing there: a region chosen level by level from the region database
        click(info.findViewById(R.id.btnedit));
        click(info.findViewById(R.id.Region));
        for (int item : new int[] {2, 0, 1}) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        click(info.findViewById(R.id.btnsave));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity again = start(UserInfoActivity.class, new Intent());
        waitFor(() -> shows(again, "浙江省杭州市西湖区"));
    }
}
