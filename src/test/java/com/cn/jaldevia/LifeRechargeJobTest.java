/*
 * Drives the life-store, direct-supply and recharge screens end to end. Each test first signs in
 * as a user whose pay-password flag is set. Three helpers carry the steps. item taps the adapter
 * row whose text contains a word and follows any screen that tap starts. plus taps the add button
 * of a goods row. pay types a password key by key on the popup keypad. The first test takes each
 * flow to its success text or toast and its order list. The second checks that a missing choice or
 * a wrong password stops the payment.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.jaldevia.bean.UserInfo;
import com.cn.jaldevia.ui.directsupply.DirectSupplyActivity;
import com.cn.jaldevia.ui.lifestore.LifeStoreActivity;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.szhighmall.app.R;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Life stores (city, cart, order paid by balance), direct supply to the cart, phone and oil card recharges. */
public class LifeRechargeJobTest extends AppTest {
    @Before
    public void signIn() {
        UserInfo u = dataUser("1", "t21");
        // The phone number set here is the one the phone-recharge order list is later expected to
        // show.
        u.setPhone("13800000001");
        app().setUserInfo(u);
        // The pay-password flag is stored as 1 before any screen of the test starts.
        AuthoSharePreference.putIsPayPwd(app(), 1);
    }

    static Activity item(Activity a, int id, String text) throws Exception {
        // Matching is by substring, so every visible row containing the text is clicked, not only
        // the first. The position passed is the child index plus getFirstVisiblePosition(), which
        // makes it the adapter position. The method returns the activity the click started, or
        // null when none was started. That is the case for the city list, which only closes
        // itself.
        AdapterView<?> l = a.findViewById(id);
        waitFor(() -> texts(l).stream().anyMatch(t -> t.contains(text)));
        for (int i = 0; i < l.getChildCount(); i++)
            if (texts(l.getChildAt(i)).stream().anyMatch(t -> t.contains(text))) l.performItemClick(l.getChildAt(i), i + l.getFirstVisiblePosition(), i);
        return shadowOf(a).peekNextStartedActivity() == null ? null : startNext(a);
    }

    static void pay(String pwd) {
        // Each character is matched against the keys in order. Every key whose text equals it is
        // clicked, and a character with no key is skipped. Each child of pop_keys is cast to
        // TextView, so each must be one.
        ViewGroup keys = latestPopup().getContentView().findViewById(R.id.pop_keys);
        for (char c : pwd.toCharArray())
            for (int i = 0; i < keys.getChildCount(); i++)
                if (((TextView) keys.getChildAt(i)).getText().toString().equals(String.valueOf(c))) keys.getChildAt(i).performClick();
    }

    /** Taps the plus button of the store's goods row showing the name. */
    static void plus(Activity a, String name) {
        ViewGroup g = a.findViewById(R.id.grid_goods);
        // This waits for an exact entry in the grid's text list, not a substring as in item. Only
        // laid-out children are searched for the row.
        waitFor(() -> texts(g).contains(name));
        for (int i = 0; i < g.getChildCount(); i++) if (texts(g.getChildAt(i)).contains(name)) g.getChildAt(i).findViewById(R.id.jia).performClick();
    }

    @Test
    public void lifeStoreOrderDirectSupplyAndRecharges() throws Exception {
        Activity life = start(LifeStoreActivity.class, new Intent());
        Activity cities = openBy(life, R.id.CitySelector);
        // Picking a city starts no new screen. It finishes the city list and puts the name on the
        // store screen's selector.
        item(cities, R.id.listview, "深圳");
        assertTrue(cities.isFinishing());
        assertEquals("深圳", ((TextView) life.findViewById(R.id.CitySelector)).getText().toString());
        Activity store = item(life, R.id.grid_goods, "邻家便利店");
        plus(store, "农夫山泉 550毫升");
        // The count reads 1 after the first add and 2 after the second, so each plus tap adds one
        // item.
        waitFor(() -> ((TextView) store.findViewById(R.id.countTv)).getText().toString().equals("1"));
        plus(store, "康师傅红烧牛肉面");
        waitFor(() -> ((TextView) store.findViewById(R.id.countTv)).getText().toString().equals("2"));
        Activity cart = openBy(store, R.id.gouwuche);
        waitFor(() -> showsPart(cart, "农夫山泉") && showsPart(cart, "康师傅红烧牛肉面"));
        // The order screen opens from the store's buy button, not from the cart screen, and must
        // list both goods.
        Activity commit = openBy(store, R.id.bugBtn);
        assertTrue(showsPart(commit, "农夫山泉") && showsPart(commit, "康师傅红烧牛肉面"));
        ((RadioButton) commit.findViewById(R.id.radioButton0)).setChecked(true);
        // With radioButton0 checked, submitting must show a popup before the password can be typed
        // on it.
        clickAfterGuard(commit, R.id.bugBtn);
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        pay("123456");
        Activity result = startNext(commit);
        assertTrue(showsPart(result, "支付成功"));

        // Direct supply: the product is added from its own screen with shopcarBtn, and the cart
        // opened from that screen must then list it.
        Activity direct = start(DirectSupplyActivity.class, new Intent());
        Activity goods = item(direct, R.id.grid_goods, "五常大米");
        waitFor(() -> showsPart(goods, "五常大米"));
        clickAfterGuard(goods, R.id.shopcarBtn);
        awaitToast("加入购物车成功");
        Activity shopCart = openBy(goods, R.id.shopcar);
        waitFor(() -> showsPart(shopCart, "五常大米"));

        Activity services = start(BianMinServerActivity.class, new Intent());
        Activity phone = openBy(services, R.id.phoneLayout);
        // The amount list must have an adapter before item 0 is clicked. The click passes a null
        // view, with focus put on the mobile field first.
        waitFor(() -> ((AdapterView<?>) phone.findViewById(R.id.payvalues)).getAdapter() != null);
        shadowOf(phone).setCurrentFocus(phone.findViewById(R.id.Mobile));
        ((AdapterView<?>) phone.findViewById(R.id.payvalues)).performItemClick(null, 0, 0);
        clickAfterGuard(phone, R.id.sure);
        latestPopup().getContentView().findViewById(R.id.AccountLayout).performClick();
        pay("123456");
        awaitToast("支付成功");
        // The list opened after payment must show the phone number set in signIn and the amount
        // 30.
        Activity phoneOrders = startNext(phone);
        waitFor(() -> showsPart(phoneOrders, "13800000001") && showsPart(phoneOrders, "30"));

        Activity oil = openBy(services, R.id.oilLayout);
        // The card number is filled in by the screen itself, so the test waits for the field to be
        // non-empty instead of typing one.
        waitFor(() -> ((EditText) oil.findViewById(R.id.CardNo)).length() > 0);
        shadowOf(oil).setCurrentFocus(oil.findViewById(R.id.CardNo));
        ((AdapterView<?>) oil.findViewById(R.id.payvalues)).performItemClick(null, 0, 0);
        clickAfterGuard(oil, R.id.sureBtn);
        latestPopup().getContentView().findViewById(R.id.AccountLayout).performClick();
        pay("123456");
        awaitToast("支付成功");
        Activity oilOrders = startNext(oil);
        waitFor(() -> showsPart(oilOrders, "卡号：1000113300012345678") && showsPart(oilOrders, "￥100"));
    }

    @Test
    public void missingChoicesAndWrongPayPassword() throws Exception {
        Activity phone = start(PhoneRechargeActivity.class, new Intent());
        waitFor(() -> ((AdapterView<?>) phone.findViewById(R.id.payvalues)).getAdapter() != null);
        // With no amount picked, sure gives the choose-amount toast.
        clickAfterGuard(phone, R.id.sure);
        awaitToast("请选择充值金额!");
        AdapterView<?> values = phone.findViewById(R.id.payvalues);
        Object first = values.getAdapter();
        values.performItemClick(null, 0, 0); // picked for this number, then another carrier's number loads its own
        type(phone, R.id.Mobile, "13000000009");
        // Adapters are compared by identity, so any new adapter instance ends the wait, even one
        // with the same values.
        waitFor(() -> values.getAdapter() != first);
        clickAfterGuard(phone, R.id.sure);
        awaitToast("请选择充值金额!");

        Activity oil = start(OilCardRechargeActivity.class, new Intent());
        waitFor(() -> ((EditText) oil.findViewById(R.id.CardNo)).length() > 0);
        shadowOf(oil).setCurrentFocus(oil.findViewById(R.id.CardNo));
        ((AdapterView<?>) oil.findViewById(R.id.payvalues)).performItemClick(null, 1, 1);
        clickAfterGuard(oil, R.id.sureBtn);
        latestPopup().getContentView().findViewById(R.id.AccountLayout).performClick();
        pay("654321");
        awaitToast("支付密码错误");
        Activity oilOrders = openBy(oil, R.id.recordlayoutbottom);
        // The order list opened from the bottom record row must finish loading and hold no order
        // for 200, the amount whose payment was refused.
        waitFor(() -> oilOrders.findViewById(R.id.layout_load_info).getVisibility() == View.GONE);
        assertFalse(showsPart(oilOrders, "￥200"));

        // The store detail is started directly with StoreId 202 in the intent.
        Activity store = start(com.cn.jaldevia.ui.lifestore.LifeStoreDetailActivity.class, new Intent().putExtra("StoreId", "202"));
        plus(store, "鲜切水果拼盘");
        waitFor(() -> ((TextView) store.findViewById(R.id.countTv)).getText().toString().equals("1"));
        Activity commit = openBy(store, R.id.bugBtn);
        // Submitting with no payment button checked gives the choose-payment toast.
        clickAfterGuard(commit, R.id.bugBtn);
        awaitToast("请选择支付方式!");
        // 银联支付 has no payment here: picking it after the balance does not pay by the balance
        ((RadioButton) commit.findViewById(R.id.radioButton0)).setChecked(true);
        ((RadioButton) commit.findViewById(R.id.radioButton3)).setChecked(true);
        clickAfterGuard(commit, R.id.bugBtn);
        awaitToast("请选择支付方式!");
    }
}
