package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.jaldevia.bean.UserInfo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.szhighmall.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: browse the mall (category, sorted and paged goods, search) and a product (spec, count, favourite, comments). */
public class MallJobTest extends AppTest {
    @Before
    public void signIn() {
        UserInfo u = new UserInfo();
        u.setUserId("1");
        u.setVerifiCode("t11");
        u.setGrade("2");
        app().setUserInfo(u);
    }

    static Activity next(Activity a) throws Exception {
        Intent i = shadowOf(a).getNextStartedActivity();
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    static void tap(View v) throws Exception {
        Thread.sleep(350);
        v.performClick();
    }

    static String first(MallGoodsActivity m) {
        return m.goodsinfos.get(0).getName();
    }

    @Test
    public void browseCategoryAndProduct() throws Exception {
        ProductCategoryActivity c = start(ProductCategoryActivity.class, new Intent());
        waitFor(() -> c.listView.getAdapter() != null && c.listView.getAdapter().getCount() == 2);
        c.listView.performItemClick(null, 0, 0);
        waitFor(() -> c.myGridView.getAdapter() != null);
        assertTrue(texts(c.myGridView).toString(), texts(c.myGridView).contains("休闲零食"));
        c.myGridView.performItemClick(null, 0, 0);
        MallGoodsActivity m = (MallGoodsActivity) next(c);
        waitFor(() -> m.goodsinfos.size() == 20);
        tap(m.findViewById(R.id.peoplecategory));
        waitFor(() -> first(m).equals("每日坚果礼盒"));
        tap(m.findViewById(R.id.pricecategory));
        waitFor(() -> first(m).equals("坚果20号"));
        tap(m.findViewById(R.id.pricecategory));
        waitFor(() -> first(m).equals("坚果01号"));
        ((SmartRefreshLayout) m.findViewById(R.id.refresh_layout)).autoLoadMore();
        waitFor(() -> m.goodsinfos.size() == 21);
        assertEquals("坚果20号", m.goodsinfos.get(20).getName());
        m.mKeywordEt.setText("礼盒");
        m.mKeywordEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> m.goodsinfos.size() == 1);

        m.listView.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        MallGoodsDetailActivity d = (MallGoodsDetailActivity) next(m);
        waitFor(() -> texts(d.listView).contains("坚果很新鲜，包装也好看。"));
        assertEquals("每日坚果礼盒", ((TextView) d.findViewById(R.id.Detail)).getText().toString());
        tap(d.findViewById(R.id.shoucang));
        waitFor(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        tap(d.findViewById(R.id.inshopcarBtn));
        PopupWindow pop = shadowOf(d.getApplication()).getLatestPopupWindow();
        View spec = pop.getContentView();
        ((GridView) spec.findViewById(R.id.SpecDesp1gridview1)).performItemClick(null, 1, 1);
        spec.findViewById(R.id.jia).performClick();
        assertEquals("2", ((TextView) spec.findViewById(R.id.count)).getText().toString());
        assertEquals("￥169.00", ((TextView) spec.findViewById(R.id.Price)).getText().toString());
        spec.findViewById(R.id.bugNowbn).performClick();
        waitFor(() -> "加入购物车成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        tap(d.findViewById(R.id.shopcarBtn));
        Activity cart = next(d);
        waitFor(() -> texts(cart.getWindow().getDecorView()).contains("每日坚果礼盒"));
        assertTrue(texts(cart.getWindow().getDecorView()).contains("x2   1500g"));
        m.listView.performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(m).peekNextStartedActivity() != null);
        MallGoodsDetailActivity again = (MallGoodsDetailActivity) next(m);
        assertEquals(R.drawable.ico_fav, shadowOf(again.favImg.getDrawable()).getCreatedFromResId());
    }

    static MallGoodsDetailActivity detail(Activity from, String id) throws Exception {
        boolean[] ok = {false};
        com.cn.jaldevia.utils.GoodsDetailUtils.getDetail(from, id, "", (b, mall) -> {
            ok[0] = true;
            if (b) from.startActivity(new Intent(from, MallGoodsDetailActivity.class).putExtra("object", mall));
        });
        waitFor(() -> ok[0]);
        return shadowOf(from).peekNextStartedActivity() == null ? null : (MallGoodsDetailActivity) next(from);
    }

    @Test
    public void productRulesAndStore() throws Exception {
        MallGoodsActivity m = start(MallGoodsActivity.class, new Intent().putExtra("CategoryCode", "02").putExtra("key", ""));
        waitFor(() -> m.goodsinfos.size() == 1);
        m.mKeywordEt.setText("没有的东西");
        m.mKeywordEt.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> m.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        assertEquals(null, detail(m, "999"));
        assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());

        MallGoodsDetailActivity d = detail(m, "3");
        tap(d.findViewById(R.id.bugBtn));
        View spec = shadowOf(d.getApplication()).getLatestPopupWindow().getContentView();
        spec.findViewById(R.id.bugNowbn).performClick();
        assertEquals("请选择款式", ShadowToast.getTextOfLatestToast());
        ((GridView) spec.findViewById(R.id.SpecDesp1gridview1)).performItemClick(null, 1, 1);
        spec.findViewById(R.id.bugNowbn).performClick();
        assertEquals("请选择数量", ShadowToast.getTextOfLatestToast());

        tap(d.findViewById(R.id.StoreLayout));
        Activity store = next(d);
        waitFor(() -> texts(store.getWindow().getDecorView()).contains("玻尿酸补水面膜 10片"));
        tap(store.findViewById(R.id.shoucang_icon));
        waitFor(() -> "收藏成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        tap(store.findViewById(R.id.shoucang_icon));
        waitFor(() -> "已取消收藏".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        app().setUserInfo(null);
        tap(d.findViewById(R.id.shoucang));
        assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }
}
