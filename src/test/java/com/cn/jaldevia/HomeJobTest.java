package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.cn.jaldevia.bean.Menu;
import com.cn.jaldevia.frament.SwanHomeFragment;
import com.cn.jaldevia.frament.SwanShopFragment;
import com.cn.jaldevia.frament.TourismFragment;
import com.cn.jaldevia.frament.XJFragment;
import com.szhighmall.app.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start, the home tab, the tabs, a menu entry, search, and the home screens nothing opens. */
public class HomeJobTest extends AppTest {
    /**
     * Returns the view of the fragment in the content container, or a new empty View while there
     * is no fragment or it has no view yet. In that case texts() returns an empty list, so a
     * waitFor keeps polling instead of failing on null.
     */
    static View fragment(Activity a) {
        android.app.Fragment f = a.getFragmentManager().findFragmentById(R.id.fragment_content);
        return f == null || f.getView() == null ? new View(a) : f.getView();
    }

    /**
     * Starts the launcher and returns its home tab once the hot-goods grid has an adapter, the
     * sign that the home data has arrived.
     */
    static Activity home() {
        Activity launcher = start(StevenButtonTabActivity.class, new Intent());
        Activity home = currentTab(launcher);
        waitFor(() -> ((GridView) home.findViewById(R.id.grid_goods)).getAdapter() != null);
        return home;
    }

    @Test
    public void startShowsHomeDataTabsAndAMenuEntry() throws Exception {
        Activity launcher = start(StevenButtonTabActivity.class, new Intent());
        SwanHomeActivity home = (SwanHomeActivity) currentTab(launcher);
        waitFor(() -> ((GridView) home.findViewById(R.id.grid_goods)).getAdapter() != null);
        List<String> shown = texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("全部分类", "海外直邮", "便民服务", "限时秒杀", "距结束：", "热销榜单", "智利车厘子 2斤装", "玫瑰精华爽肤水 200毫升")));
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.dotLayout)).getChildCount());
        // The tab buttons are static fields of the launcher; each click swaps the current local
        // activity.
        StevenButtonTabActivity.radioButton1.performClick();
        assertTrue(currentTab(launcher) instanceof ShoppingCarActivity);
        StevenButtonTabActivity.radioButton2.performClick();
        assertTrue(currentTab(launcher) instanceof ShoppingCircleActivity);
        StevenButtonTabActivity.radioButton3.performClick();
        assertTrue(currentTab(launcher) instanceof OneKeyOpenShopActivity);
        StevenButtonTabActivity.radioButton4.performClick();
        assertTrue(currentTab(launcher) instanceof MineActivity);
        StevenButtonTabActivity.radioButton0.performClick();
        // Returning to the first tab gives back the same home instance, not a new one.
        assertTrue(currentTab(launcher) == home);
                GridView menus = home.findViewById(R.id.Menu_grid_goods);
        int i = 0;
        // Counts the entries before the one titled with the service label to get its position; if
        // none matches, i ends equal to the list size.
        for (Menu m : home.MenuList) if (!m.getTitle().equals("便民服务")) i++; else break;
        menus.performItemClick(menus.getAdapter().getView(i, null, menus), i, i);
        Activity service = startNext(home, BianMinServerActivity.class);
        assertTrue(texts(service.getWindow().getDecorView()).contains("手机充值"));
        clickAfterGuard(service, R.id.phoneLayout);
        // Phone top-up sends a signed-out user to sign-in.
        startNext(service, LoginActivity.class);
    }

    @Test
    public void searchNeedsAKeyAndOpensTheGoodsOfIt() throws Exception {
        Activity home = home();
        clickAfterGuard(home, R.id.searchBn);
        Activity search = startNext(home, SearchActivity.class);
        // This button starts the search; with an empty keyword it only toasts and starts nothing.
        search.findViewById(R.id.tab_bar_cancel_tv).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(search));
        ((EditText) search.findViewById(R.id.tab_bar_keyword_et)).setText("车厘子");
        Thread.sleep(400);
        ((EditText) search.findViewById(R.id.tab_bar_keyword_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Activity goods = startNext(search, MallGoodsActivity.class);
        waitFor(() -> texts(goods.getWindow().getDecorView()).contains("智利车厘子 2斤装"));
        // The result holds only goods that match the keyword.
        assertFalse(texts(goods.getWindow().getDecorView()).contains("每日坚果礼盒"));
        // Opened with from=discovery, the screen shows tag entries instead.
        Activity tags = start(SearchActivity.class, new Intent().putExtra("from", "discovery"));
        waitFor(() -> texts(tags.getWindow().getDecorView()).containsAll(Arrays.asList("美食", "美妆")));
    }

    @Test
    public void homeButtonsSendASignedOutUserToSignIn() throws Exception {
        Activity home = home();
        // While signed out, sign-in and scan open the sign-in screen, but messages opens its own
        // screen.
        clickAfterGuard(home, R.id.signBn);
        startNext(home, LoginActivity.class);
        clickAfterGuard(home, R.id.saoyisaoBn);
        startNext(home, LoginActivity.class);
        clickAfterGuard(home, R.id.MyMessageBn);
        startNext(home, MineMessageActivity.class);
        // Signing in with an empty VerifiCode is enough for the sign button to open the web page,
        // with the user id in its URL.
        signIn("1", "");
        clickAfterGuard(home, R.id.signBn);
        Activity sign = startNext(home, WebViewNormalActivity.class);
        assertEquals("https://api.shop.example/Home/SignDate?UserId=1", sign.getIntent().getStringExtra("url"));
        assertTrue(texts(sign.getWindow().getDecorView()).contains("每日签到"));
    }

    @Test
    public void homeScreensNothingOpensShowTheirData() throws Exception {
        // These screens are started directly, since no other screen starts them.
        assertTrue(texts(start(MainActivity.class, new Intent()).getWindow().getDecorView()).contains("热门商品"));
        Activity copy = start(CopyOfHomeActivity.class, new Intent());
        waitFor(() -> texts(copy.getWindow().getDecorView()).containsAll(Arrays.asList("全部分类", "评论:1", "点赞:0")));
        assertEquals("http://api.shop.example/img/activity-fullcut.png", ((CopyOfHomeActivity) copy).ActivityList.get(0).getImage());
        Activity h = start(HomeActivity.class, new Intent());
        waitFor(() -> texts(fragment(h)).containsAll(Arrays.asList("热门推荐", "评论:1", "点赞:0")));
        // Broadcasts switch the fragment: this action shows the shop fragment, and backhome
        // returns to the home one.
        h.sendBroadcast(new Intent("android.intent.action.GoToSwanMall"));
        waitFor(() -> h.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof SwanShopFragment && texts(fragment(h)).contains("美妆个护"));
        h.sendBroadcast(new Intent("android.intent.action.backhome"));
        // Each pair is a gallery label and the fragment its click shows; after each, the backhome
        // broadcast restores the home fragment.
        for (Object[] t : new Object[][] {{"享家", XJFragment.class}, {"旅游", TourismFragment.class}}) {
            waitFor(() -> h.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof SwanHomeFragment && texts(fragment(h)).contains(t[0]));
            ViewGroup gallery = fragment(h).findViewById(R.id.myGallery);
            // Clicks every gallery child whose texts include the label.
            for (int i = 0; i < gallery.getChildCount(); i++) if (texts(gallery.getChildAt(i)).contains(t[0])) gallery.getChildAt(i).performClick();
            waitFor(() -> ((Class<?>) t[1]).isInstance(h.getFragmentManager().findFragmentById(R.id.fragment_content)));
            h.sendBroadcast(new Intent("android.intent.action.backhome"));
        }
        waitFor(() -> h.getFragmentManager().findFragmentById(R.id.fragment_content) instanceof SwanHomeFragment);
        Activity shop = start(SwanShopActivity.class, new Intent());
        GridView goods = shop.findViewById(R.id.grid_goods);
        waitFor(() -> goods.getAdapter() != null);
        assertEquals(1, goods.getAdapter().getCount());
        assertTrue(texts(shop.getWindow().getDecorView()).containsAll(Arrays.asList("美妆个护", "食品生鲜")));
    }
}
