package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.jaldevia.bean.UserInfo;
import com.cn.jaldevia.ui.directsupply.DirectSupplyActivity;
import com.cn.jaldevia.ui.lifestore.LifeStoreActivity;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.szhighmall.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 21: life stores (city, cart, order paid by balance), direct supply to the cart, phone and oil card recharges. */
public class LifeRechargeJobTest extends AppTest {
    @Before
    public void signIn() {
        UserInfo u = new UserInfo();
        u.setUserId("1");
        u.setVerifiCode("t21");
        u.setPhone("13800000001");
        app().setUserInfo(u);
        AuthoSharePreference.putIsPayPwd(app(), 1);
    }

    static Activity next(Activity a) throws Exception {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** xUtils drops a click that follows the last one by less than 300 ms. */
    static Activity click(Activity a, int id) throws Exception {
        while (shadowOf(a).getNextStartedActivity() != null) ;
        Thread.sleep(310);
        a.findViewById(id).performClick();
        return next(a);
    }

    static Activity item(Activity a, int id, String text) throws Exception {
        AdapterView<?> l = a.findViewById(id);
        waitFor(() -> texts(l).stream().anyMatch(t -> t.contains(text)));
        for (int i = 0; i < l.getChildCount(); i++)
            if (texts(l.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) l.performItemClick(l.getChildAt(i), i + l.getFirstVisiblePosition(), i);
        return shadowOf(a).peekNextStartedActivity() == null ? null : next(a);
    }

    static boolean shows(Activity a, String text) {
        for (String t : texts(a.getWindow().getDecorView())) if (t.contains(text)) return true;
        return false;
    }

    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static void pay(String pwd) {
        ViewGroup keys = popup().getContentView().findViewById(R.id.pop_keys);
        for (char c : pwd.toCharArray())
            for (int i = 0; i < keys.getChildCount(); i++)
                if (((TextView) keys.getChildAt(i)).getText().toString().equals(String.valueOf(c))) keys.getChildAt(i).performClick();
    }

    /** Taps the plus button of the store's goods row showing the name. */
    static void plus(Activity a, String name) {
        ViewGroup g = a.findViewById(R.id.grid_goods);
        waitFor(() -> texts(g).contains(name));
        for (int i = 0; i < g.getChildCount(); i++) if (texts(g.getChildAt(i)).contains(name)) g.getChildAt(i).findViewById(R.id.jia).performClick();
    }

    @Test
    public void lifeStoreOrderDirectSupplyAndRecharges() throws Exception {
        Activity life = start(LifeStoreActivity.class, new Intent());
        Activity cities = click(life, R.id.CitySelector);
        item(cities, R.id.listview, "深圳");
        assertTrue(cities.isFinishing());
        assertEquals("深圳", ((TextView) life.findViewById(R.id.CitySelector)).getText().toString());
        Activity store = item(life, R.id.grid_goods, "邻家便利店");
        plus(store, "农夫山泉 550毫升");
        waitFor(() -> ((TextView) store.findViewById(R.id.countTv)).getText().toString().equals("1"));
        plus(store, "康师傅红烧牛肉面");
        waitFor(() -> ((TextView) store.findViewById(R.id.countTv)).getText().toString().equals("2"));
        Activity cart = click(store, R.id.gouwuche);
        waitFor(() -> shows(cart, "农夫山泉") && shows(cart, "康师傅红烧牛肉面"));
        Activity commit = click(store, R.id.bugBtn);
        assertTrue(shows(commit, "农夫山泉") && shows(commit, "康师傅红烧牛肉面"));
        ((RadioButton) commit.findViewById(R.id.radioButton0)).setChecked(true);
        Thread.sleep(310);
        commit.findViewById(R.id.bugBtn).performClick();
        waitFor(() -> popup() != null && popup().isShowing());
        pay("123456");
        Activity result = next(commit);
        assertTrue(shows(result, "支付成功"));

        Activity direct = start(DirectSupplyActivity.class, new Intent());
        Activity goods = item(direct, R.id.grid_goods, "五常大米");
        waitFor(() -> shows(goods, "五常大米"));
        Thread.sleep(310);
        goods.findViewById(R.id.shopcarBtn).performClick();
        toast("加入购物车成功");
        Activity shopCart = click(goods, R.id.shopcar);
        waitFor(() -> shows(shopCart, "五常大米"));

        Activity services = start(BianMinServerActivity.class, new Intent());
        Activity phone = click(services, R.id.phoneLayout);
        waitFor(() -> ((AdapterView<?>) phone.findViewById(R.id.payvalues)).getAdapter() != null);
        shadowOf(phone).setCurrentFocus(phone.findViewById(R.id.Mobile));
        ((AdapterView<?>) phone.findViewById(R.id.payvalues)).performItemClick(null, 0, 0);
        Thread.sleep(310);
        phone.findViewById(R.id.sure).performClick();
        popup().getContentView().findViewById(R.id.AccountLayout).performClick();
        pay("123456");
        toast("支付成功");
        Activity phoneOrders = next(phone);
        waitFor(() -> shows(phoneOrders, "13800000001") && shows(phoneOrders, "30"));

        Activity oil = click(services, R.id.oilLayout);
        waitFor(() -> ((EditText) oil.findViewById(R.id.CardNo)).length() > 0);
        shadowOf(oil).setCurrentFocus(oil.findViewById(R.id.CardNo));
        ((AdapterView<?>) oil.findViewById(R.id.payvalues)).performItemClick(null, 0, 0);
        Thread.sleep(310);
        oil.findViewById(R.id.sureBtn).performClick();
        popup().getContentView().findViewById(R.id.AccountLayout).performClick();
        pay("123456");
        toast("支付成功");
        Activity oilOrders = next(oil);
        waitFor(() -> shows(oilOrders, "卡号：1000113300012345678") && shows(oilOrders, "￥100"));
    }

    @Test
    public void missingChoicesAndWrongPayPassword() throws Exception {
        Activity phone = start(PhoneRechargeActivity.class, new Intent());
        waitFor(() -> ((AdapterView<?>) phone.findViewById(R.id.payvalues)).getAdapter() != null);
        Thread.sleep(310);
        phone.findViewById(R.id.sure).performClick();
        toast("请选择充值金额!");

        Activity oil = start(OilCardRechargeActivity.class, new Intent());
        waitFor(() -> ((EditText) oil.findViewById(R.id.CardNo)).length() > 0);
        shadowOf(oil).setCurrentFocus(oil.findViewById(R.id.CardNo));
        ((AdapterView<?>) oil.findViewById(R.id.payvalues)).performItemClick(null, 1, 1);
        Thread.sleep(310);
        oil.findViewById(R.id.sureBtn).performClick();
        popup().getContentView().findViewById(R.id.AccountLayout).performClick();
        pay("654321");
        toast("支付密码错误");
        Activity oilOrders = click(oil, R.id.recordlayoutbottom);
        waitFor(() -> oilOrders.findViewById(R.id.layout_load_info).getVisibility() == View.GONE);
        assertFalse(shows(oilOrders, "￥200"));

        Activity store = start(com.cn.jaldevia.ui.lifestore.LifeStoreDetailActivity.class, new Intent().putExtra("StoreId", "202"));
        plus(store, "鲜切水果拼盘");
        waitFor(() -> ((TextView) store.findViewById(R.id.countTv)).getText().toString().equals("1"));
        Activity commit = click(store, R.id.bugBtn);
        Thread.sleep(310);
        commit.findViewById(R.id.bugBtn).performClick();
        toast("请选择支付方式!");
    }
}
