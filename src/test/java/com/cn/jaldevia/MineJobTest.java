/*
 * Tests the user's own pages after signIn with a data user's id and code. These include the my
 * tab, the home page and its profile editor, team, fans, people nearby, favourites, messages,
 * invitation and user info. Two tests choose a region from the region database.
 * regionDatabaseFailsOnce makes the first tap fail by moving the database file aside and leaving a
 * directory at its path, then restores the file. The last test taps each listed entry of the my
 * page. Every one must start a screen, except customer service, which only shows a toast.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.cn.jaldevia.db.DBManager;
import com.cn.jaldevia.wheelview.WheelView;
import com.szhighmall.app.R;
import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My page, profile, team, friends, favourites and messages of data user 1 (小天鹅). */
public class MineJobTest extends AppTest {
    @Test
    public void editProfileTeamFavouritesAndMessage() throws Exception {
        signIn("1", "v1");
        Activity mine = openTab(R.id.radio_button4);
        // Once loaded, the my tab shows user 1's nickname and member level.
        waitFor(() -> showsText(mine, "小天鹅") && showsText(mine, "VIP会员"));

        // my home page (no screen of the app opens it) and its profile editor: name and a region from the region database
        ActivityController<MineHomeActivity> home = Robolectric.buildActivity(MineHomeActivity.class).setup();
        // The controller is kept so that pause and resume later make the home page load the edited
        // profile again.
        waitFor(() -> showsText(home.get(), "广东省深圳市"));
        Activity set = openBy(home.get(), home.get().findViewById(R.id.infosetting));
        assertEquals("小天鹅", ((EditText) set.findViewById(R.id.Nickname)).getText().toString());
        ((EditText) set.findViewById(R.id.Nickname)).setText("天鹅妹");
        // The first province tap is made to fail, so the wheel popup comes from the second tap.
        regionDatabaseFailsOnce(set.findViewById(R.id.province));
        clickAfterGuard(set.findViewById(R.id.province));
        View wheels = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((WheelView) wheels.findViewById(R.id.province)).setCurrentItem(2);
        ((WheelView) wheels.findViewById(R.id.city)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.area)).setCurrentItem(1);
        clickAfterGuard(wheels.findViewById(R.id.surebn));
        clickAfterGuard(set.findViewById(R.id.btnnext));
        // Saving finishes the settings screen, and the edited toast is then the latest one.
        waitFor(set::isFinishing);
        assertEquals("编辑成功", ShadowToast.getTextOfLatestToast());
        // After pause and resume, the region shows with its three levels joined by dashes,
        // together with the new nickname.
        home.pause().resume();
        waitFor(() -> showsText(home.get(), "浙江省-宁波市-江北区"));
        assertTrue(showsText(home.get(), "天鹅妹"));

        // my team
        Activity team = openBy(mine, mine.findViewById(R.id.wdtd_layout));
        // The team list must show two members.
        waitFor(() -> listShows(team, "阿明") && listShows(team, "大张"));

        // a product favourited in the mall (its list, its detail), then my favourites: the goods tab, then the stores tab
        Activity mall = start(MallGoodsActivity.class, new Intent().putExtra("key", "面膜"));
        AbsListView goods = mall.findViewById(R.id.grid_goods);
        // A search for the mask keyword gives exactly one row, and that row is the product
        // favourited next.
        waitFor(() -> rows(goods).size() == 1 && rows(goods).get(0).contains("玻尿酸补水面膜 10片"));
        Thread.sleep(310);
        goods.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(mall).peekNextStartedActivity() != null);
        Activity product = startNext(mall);
        clickAfterGuard(product.findViewById(R.id.shoucang));
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity fav = openBy(mine, mine.findViewById(R.id.wdsc_layout));
        // Favourites must list a product favourited earlier together with the one just added.
        // itemlayout2 switches to the stores tab, which shows a store.
        waitFor(() -> listShows(fav, "智利车厘子 2斤装") && listShows(fav, "玻尿酸补水面膜 10片"));
        clickAfterGuard(fav.findViewById(R.id.itemlayout2));
        waitFor(() -> listShows(fav, "邻家便利店（南山店）"));

        // a system message, read on the detail screen, then marked read on the server
        Activity msgs = openBy(mine, mine.findViewById(R.id.message_Layout));
        waitFor(() -> listShows(msgs, "订单已发货"));
        clickItem(msgs, "订单已发货");
        Activity detail = startNext(msgs);
        // The detail screen shows the message's time and title.
        waitFor(() -> showsText(detail, "2026-03-19 09:00:00"));
        assertTrue(showsText(detail, "订单已发货"));
    }

    @Test
    public void fansNearPeopleFriendDetailAndInvitation() throws Exception {
        signIn("1", "v1");
        ActivityController<MineHomeActivity> home = Robolectric.buildActivity(MineHomeActivity.class).setup();
        // The home page shows the user's phone number once loaded. The fans count opens the fans
        // list.
        waitFor(() -> showsText(home.get(), "13800000001"));
        Activity fans = openBy(home.get(), home.get().findViewById(R.id.FansNum));
        waitFor(() -> listShows(fans, "阿明"));

        // people near (no screen that is opened saves a location fix, so no position is sent), then one's detail
        Activity near = start(MineNearPeopleActivity.class, new Intent());
        waitFor(() -> listShows(near, "晓晓") && listShows(near, "大张"));
        assertTrue(((com.cn.jaldevia.pullview.PullableListView) near.findViewById(R.id.listview)).canPullUp()); // a next page can be pulled
        clickItem(near, "大张");
        Activity friend = startNext(near);
        waitFor(() -> showsText(friend, "运营中心") && showsText(friend, "2026-03-05 15:00:00"));
        assertTrue(showsText(friend, "大张"));

        Activity invite = start(InvitingFriendsActivity.class, new Intent());
        // The invitation screen shows the user's code.
        waitFor(() -> showsText(invite, "100001"));
    }

    @Test
    public void signInNeededEmptyNameAndServerMessage() throws Exception {
        app().setUserInfo(null);
        Activity mine = start(MineActivity.class, new Intent());
        // Signed out, the my page shows its login prompt, and the team entry opens LoginActivity
        // instead of the team.
        assertTrue(showsText(mine, "登录/注册"));
        assertEquals(LoginActivity.class.getName(), openBy(mine, mine.findViewById(R.id.wdtd_layout)).getClass().getName());

        // a stale sign-in: the server's answer is shown
        signIn("1", "old");
        start(MineHomeActivity.class, new Intent());
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        signIn("4", "v4");
        // User 4 has a home page of its own. Clearing the nickname there is refused with a toast,
        // and the settings screen stays open.
        ActivityController<MineHomeActivity> home = Robolectric.buildActivity(MineHomeActivity.class).setup();
        waitFor(() -> showsText(home.get(), "大张"));
        Activity set = openBy(home.get(), home.get().findViewById(R.id.infosetting));
        ((EditText) set.findViewById(R.id.Nickname)).setText("");
        clickAfterGuard(set.findViewById(R.id.btnnext));
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(set.isFinishing());
    }

    @Test
    public void everyEntryOfMyPageOpensItsScreen() throws Exception {
        signIn("4", "v4");
        Activity mine = start(MineActivity.class, new Intent());
        int[] ids = {R.id.settingBn, R.id.amountLayout, R.id.integralLayout, R.id.recharge, R.id.Stagelayout, R.id.allorderlayout, R.id.dfk_layout,
                R.id.shdd_layout, R.id.hysj_layout, R.id.shdz_layout, R.id.wddp_layout, R.id.wdsr_layout, R.id.putongdd_layout, R.id.ysdd_layout, R.id.ykcz_layout,
                R.id.phone_layout, R.id.pingtuandd_layout, R.id.jfdd_layout, R.id.wdkfj_layout, R.id.xsjfk_layout, R.id.wdtd_layout, R.id.wdtg_layout, R.id.wdsc_layout,
                R.id.MycouponLayout, R.id.jfdh_layout, R.id.smrz_Layout, R.id.message_Layout, R.id.wdkf_layout, R.id.aboutus_layout, R.id.toplayout, R.id.level,
                R.id.dfh_layout, R.id.dsh_layout, R.id.dpj_layout};
        for (int id : ids) {
            while (shadowOf(mine).getNextStartedActivity() != null) ;
            clickAfterGuard(mine.findViewById(id));
            // The customer-service entry starts nothing and only shows a toast, so the loop moves
            // on without startNext.
            if (id == R.id.wdkf_layout) {
                assertEquals("在线客服暂未开通", ShadowToast.getTextOfLatestToast());
                continue;
            }
            startNext(mine);
        }
        Activity info = openBy(mine, mine.findViewById(R.id.toplayout));
        // User info must show the phone, the verified state and the stored region before editing.
        waitFor(() -> showsText(info, "13800000004") && showsText(info, "已认证") && showsText(info, "广东省深圳市"));
        // editing there: a region chosen level by level from the region database
        clickAfterGuard(info.findViewById(R.id.btnedit));
        regionDatabaseFailsOnce(info.findViewById(R.id.Region));
        clickAfterGuard(info.findViewById(R.id.Region));
        // The region is chosen one level at a time in three successive dialogs, taking items 2, 0
        // and 1.
        for (int item : new int[] {2, 0, 1}) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        clickAfterGuard(info.findViewById(R.id.btnsave));
        waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
        // A freshly started screen reads the saved region back.
        Activity again = start(UserInfoActivity.class, new Intent());
        waitFor(() -> showsText(again, "浙江省杭州市西湖区"));
    }

    /** The region database fails to open for one tap: the screen says so, and the next tap opens it. */
    private static void regionDatabaseFailsOnce(View region) {
        // The database file is renamed aside, and a directory is made at its own path. A tap then
        // meets a directory where the file was and must show the load-failure toast. assertTrue on
        // mkdirs requires that the rename freed the path.
        File db = new File(DBManager.DB_PATH, DBManager.DB_NAME), aside = new File(DBManager.DB_PATH, "aside.db");
        db.renameTo(aside);
        assertTrue(db.mkdirs());
        try {
            clickAfterGuard(region);
            awaitToast("地区数据加载失败");
        } finally {
            // The finally block removes the directory and renames the file back even when the
            // toast never comes, so later taps and tests find the database.
            db.delete();
            aside.renameTo(db);
        }
    }
}
