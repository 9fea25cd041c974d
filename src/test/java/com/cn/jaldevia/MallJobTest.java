/*
 * Tests the mall's category, goods-list and product-detail screens against the data the app loads.
 * Before each test the user is signed in as user 1 with grade 2. The first test goes from a
 * category to its goods and checks sorting, paging and search. It then opens a product to check
 * comments, the picture gallery, favouriting, the spec popup and the cart. The second test checks
 * an empty search, an unknown product, the spec popup's required choices, a count change tried
 * offline, the store favourite toggle and the login redirect. detail and tapOffline are helpers
 * shared with these steps.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.jaldevia.bean.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.szhighmall.app.R;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browse the mall (category, sorted and paged goods, search) and a product (spec, count, favourite, comments). */
public class MallJobTest extends AppTest {
    @Before
    public void signIn() {
        UserInfo u = new UserInfo();
        u.setUserId("1");
        u.setVerifiCode("t11");
        u.setGrade("2");
        // Every screen started in a test finds this user. The last test clears it to reach the
        // login screen.
        app().setUserInfo(u);
    }

    /** The first product name the goods grid shows. */
    static String first(MallGoodsActivity m) {
        // This reads the texts of the grid's laid-out views, not goodsinfos, so it gives what is
        // shown. An empty grid yields an empty string, so the waits keep polling instead of
        // throwing.
        List<String> t = texts(m.listView);
        return t.isEmpty() ? "" : t.get(0);
    }

    @Test
    public void browseCategoryAndProduct() throws Exception {
        ProductCategoryActivity c = start(ProductCategoryActivity.class, new Intent());
        // The category list must hold exactly two entries. Picking the first fills myGridView, and
        // the first subcategory there opens the goods list.
        waitFor(() -> c.listView.getAdapter() != null && c.listView.getAdapter().getCount() == 2);
        c.listView.performItemClick(null, 0, 0);
        waitFor(() -> c.myGridView.getAdapter() != null);
        assertTrue(texts(c.myGridView).toString(), texts(c.myGridView).contains("休闲零食"));
        c.myGridView.performItemClick(null, 0, 0);
        MallGoodsActivity m = (MallGoodsActivity) startNext(c);
        // The first page holds 20 goods.
        waitFor(() -> m.goodsinfos.size() == 20);
        clickAfterGuard(m.findViewById(R.id.peoplecategory));
        waitFor(() -> first(m).equals("每日坚果礼盒"));
        // The first price tap puts item 20 first and the second puts item 01 first, so a repeated
        // tap reverses the price order.
        clickAfterGuard(m.findViewById(R.id.pricecategory));
        waitFor(() -> first(m).equals("坚果20号"));
        clickAfterGuard(m.findViewById(R.id.pricecategory));
        waitFor(() -> first(m).equals("坚果01号"));
        ((SmartRefreshLayout) m.findViewById(R.id.refresh_layout)).autoLoadMore();
        // Loading more makes 21 entries, and entry 20 is item 20. So the next page is appended
        // after the 20 kept entries rather than replacing them.
        waitFor(() -> m.goodsinfos.size() == 21);
        assertEquals("坚果20号", m.goodsinfos.get(20).getName());
        m.mKeywordEt.setText("礼盒");
        // The search runs from the keyboard's search action, not a button, and narrows the list to
        // one product.
        m.mKeywordEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> m.goodsinfos.size() == 1);

        m.listView.performItemClick(null, 0, 0);
        // startNext is called only once the item click has actually started an activity.
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        MallGoodsDetailActivity d = (MallGoodsDetailActivity) startNext(m);
        waitFor(() -> texts(d.listView).contains("坚果很新鲜，包装也好看。"));
        assertEquals("每日坚果礼盒", ((TextView) d.findViewById(R.id.Detail)).getText().toString());
        // The picture grid sits in the first comment row. Its only picture opens a gallery whose
        // texts read 1 / 1.
        GridView pics = ((ViewGroup) d.listView.getChildAt(0)).findViewById(R.id.grid_goods);
        pics.performItemClick(null, 0, 0);
        Activity gallery = startNext(d);
        assertEquals(Arrays.asList("1", " / ", "1"), texts(gallery.getWindow().getDecorView()));
        clickAfterGuard(d.findViewById(R.id.shoucang));
        waitFor(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        clickAfterGuard(d.findViewById(R.id.inshopcarBtn));
        PopupWindow pop = shadowOf(d.getApplication()).getLatestPopupWindow();
        View spec = pop.getContentView();
        ((GridView) spec.findViewById(R.id.SpecDesp1gridview1)).performItemClick(null, 1, 1);
        spec.findViewById(R.id.jia).performClick();
        assertEquals("2", ((TextView) spec.findViewById(R.id.count)).getText().toString());
        assertEquals("￥169.00", ((TextView) spec.findViewById(R.id.Price)).getText().toString());
        spec.findViewById(R.id.bugNowbn).performClick();
        waitFor(() -> "加入购物车成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        clickAfterGuard(d.findViewById(R.id.shopcarBtn));
        Activity cart = startNext(d);
        waitFor(() -> texts(cart.getWindow().getDecorView()).contains("每日坚果礼盒"));
        // The cart row shows the count of 2 with the chosen spec's weight.
        assertTrue(texts(cart.getWindow().getDecorView()).contains("x2   1500g"));
        m.listView.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        MallGoodsDetailActivity again = (MallGoodsDetailActivity) startNext(m);
        // Reopening the product from the list shows the favourited icon, so the favourite made
        // earlier is loaded back.
        assertEquals(R.drawable.ico_fav, shadowOf(again.favImg.getDrawable()).getCreatedFromResId());
    }

    /** Taps the view with no network, waits for its empty answer, then is online again. */
    static void tapOffline(View v) throws InterruptedException {
        // The current NetworkInfo is kept and then set to null, so the app finds no active network
        // for the tap.
        android.net.ConnectivityManager cm = app().getSystemService(android.net.ConnectivityManager.class);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        clickAfterGuard(v);
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("当前网络不可用"));
        Thread.sleep(200); // its empty answer follows the toast
        // Idling the main looper before the network is restored makes the answer handled offline
        // be processed first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(cm).setActiveNetworkInfo(online);
    }

    static MallGoodsDetailActivity detail(Activity from, String id) throws Exception {
        // A one-element array holds the flag because the lambda cannot assign a local variable.
        boolean[] ok = {false};
        // getDetail gets the id and an empty string. Its callback always marks that it answered,
        // and starts the detail screen with the loaded object under the key object only when the
        // flag is true. The method returns null when nothing was started, as for id 999, otherwise
        // the detail screen.
        com.cn.jaldevia.utils.GoodsDetailUtils.getDetail(from, id, "", (b, mall) -> {
            ok[0] = true;
            if (b) from.startActivity(new Intent(from, MallGoodsDetailActivity.class).putExtra("object", mall));
        });
        waitFor(() -> ok[0]);
        return shadowOf(from).peekNextStartedActivity() == null ? null : (MallGoodsDetailActivity) startNext(from);
    }

    @Test
    public void productRulesAndStore() throws Exception {
        // Category 02 with an empty key lists one product. A keyword matching nothing then shows
        // layout_nodata.
        MallGoodsActivity m = start(MallGoodsActivity.class, new Intent().putExtra("CategoryCode", "02").putExtra("key", ""));
        waitFor(() -> m.goodsinfos.size() == 1);
        m.mKeywordEt.setText("没有的东西");
        m.mKeywordEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> m.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        assertEquals(null, detail(m, "999"));
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());

        MallGoodsDetailActivity d = detail(m, "3");
        clickAfterGuard(d.findViewById(R.id.bugBtn));
        View spec = shadowOf(d.getApplication()).getLatestPopupWindow().getContentView();
        // Buying needs a style and then a quantity. Each missing choice is refused with its own
        // toast before anything opens.
        spec.findViewById(R.id.bugNowbn).performClick();
        assertEquals("请选择款式", ShadowToast.getTextOfLatestToast());
        ((GridView) spec.findViewById(R.id.SpecDesp1gridview1)).performItemClick(null, 1, 1);
        spec.findViewById(R.id.bugNowbn).performClick();
        assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());
        GridView second = spec.findViewById(R.id.SpecDesp2gridview2);
        // The second grid is read only after the main looper is idled, and then offers a single
        // size.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("20片"), texts(second));
        second.performItemClick(null, 0, 0);
        spec.findViewById(R.id.bugNowbn).performClick();
        Activity buy = startNext(d);
        // The buy screen shows the product, the chosen style and size, and a price of 69.
        waitFor(() -> texts(buy.getWindow().getDecorView()).containsAll(Arrays.asList("玻尿酸补水面膜 10片", "美白款 20片", "￥69")));
        tapOffline(buy.findViewById(R.id.jiabtn)); // the count shown stays 1
        clickAfterGuard(buy.findViewById(R.id.jiabtn));
        TextView bought = buy.findViewById(R.id.productNumber);
        // Online, the same tap raises the count. Waiting for any change and then asserting x2
        // would catch a jump larger than one.
        waitFor(() -> !bought.getText().toString().equals("x1"));
        assertEquals("x2", bought.getText().toString());

        clickAfterGuard(d.findViewById(R.id.StoreLayout));
        Activity store = startNext(d);
        waitFor(() -> texts(store.getWindow().getDecorView()).contains("玻尿酸补水面膜 10片"));
        // The same icon favourites the store on one tap and unfavourites it on the next.
        clickAfterGuard(store.findViewById(R.id.shoucang_icon));
        waitFor(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        clickAfterGuard(store.findViewById(R.id.shoucang_icon));
        waitFor(() -> "已取消收藏".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        app().setUserInfo(null);
        // With the user cleared, the favourite tap starts LoginActivity instead of calling the
        // server.
        clickAfterGuard(d.findViewById(R.id.shoucang));
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }
}
