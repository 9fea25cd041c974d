/*
 * Robolectric tests for the wallet: balance, member-grade upgrade, income withdrawal to a card,
 * card rules, balance transfer, recharge, vouchers and points withdrawal. setUp grants the camera
 * permission and sets the stored pay-password flag to 1 before each test, and signIn picks one of
 * the data users. Screens opened through open keep their ActivityController in screens, so back
 * can later pause and resume them. clickTo and awaitNext take the next started intent into
 * lastStarted, and openNext builds that intent's activity class with the same intent. click idles
 * the main looper after each click so posted work finishes before the assertions.
 */
package com.cn.jaldevia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.jaldevia.bean.BankCardInfo;
import com.cn.jaldevia.bean.UserInfo;
import com.cn.jaldevia.ui.myincome.BalanceTransferActivity;
import com.cn.jaldevia.ui.myincome.WithdrawalsActivity;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.szhighmall.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wallet, income and member grade, from the mine tab against the API stand-in (WalletJobTest.json). */
public class WalletJobTest extends AppTest {
    /**
     * Maps each activity opened through open to its controller; back looks screens up here, so it
     * works only on screens opened that way (any other gives a NullPointerException).
     */
    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();
    /**
     * The intent most recently taken by clickTo or awaitNext; addAndPick copies it before later
     * steps, and the points test checks its component.
     */
    private Intent lastStarted;

    @Before
    public void setUp() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        AuthoSharePreference.putIsPayPwd(app(), 1); // the pay password is set (the mine tab stores this flag)
    }

    /** User 1 runs the job; 3 (uncertified, 50.00, no card) the rules; 4 (500 points, a card) the points withdrawal. */
    static void signIn(String id, String grade) {
        // The second argument is "v" followed by the id, for example "v1" for user 1.
        UserInfo u = dataUser(id, "v" + id);
        // Grade is given as a string: "1" for the main user, "0" for the others.
        u.setGrade(grade);
        app().setUserInfo(u);
    }

    @Test
    public void walletJob() throws Exception {
        signIn("1", "1");
        Activity mine = open(MineActivity.class, new Intent());
        see(mine, "￥1000.00");

        // certify, then upgrade to VIP paying by balance with the pay password
        Activity cert = clickTo(mine, R.id.smrz_Layout);
        type(cert, R.id.RealName, "王丽");
        type(cert, R.id.IDCard, "440301199001011234");
        click(cert, R.id.sureBtn);
        waitFor(() -> cert.isFinishing());
        awaitToast("认证成功");
        Activity grade = clickTo(mine, R.id.level);
        see(grade, "VIP会员");
        click(grade, R.id.GradeName2Layout);
        Activity pay = clickTo(grade, R.id.btn_next);
        assertTrue(shown(pay).contains("￥399元"));
        payByBalance(pay);
        // Reads the amount from the latest popup, the password keypad that payByBalance typed
        // into.
        assertEquals("￥399", ((TextView) latestPopup().getContentView().findViewById(R.id.pop_amount)).getText().toString());
        waitFor(() -> pay.isFinishing());
        awaitToast("升级成功");
        // Resuming the mine screen makes it show data again; the next check expects 1000.00 − 399
        // = 601.00.
        back(mine);
        see(mine, "VIP会员", "￥601.00");
        Activity upgraded = clickTo(mine, R.id.level);
        see(upgraded, "VIP会员");
        click(upgraded, R.id.GradeName2Layout);
        // Once the user is VIP, the same grade's button reads that no upgrade is needed.
        assertEquals("无需升级", text(upgraded, R.id.btn_next));

        // my income: add a card from the card list, make it default, withdraw to it
        Activity income = clickTo(mine, R.id.wdsr_layout);
        see(income, "11.85");
        Activity wd = clickTo(income, R.id.WithdrawalsNow);
        see(wd, "招商银行");
        Activity banks = clickTo(wd, R.id.selectbanklayout);
        // Uses bank row 1 of the drop-down; the result later shows the last four digits, 7890.
        addAndPick(banks, R.id.btn_add, 1, "6217001234567890");
        waitFor(() -> banks.isFinishing());
        awaitToast("设置成功");
        back(wd);
        // The withdrawable amount stays 11.85 until the withdrawal is made.
        see(wd, "中国建设银行", "可提现：￥11.85");
        type(wd, R.id.TakeIntegral, "10");
        // After "10" is typed, the fee line must read 0.1 per withdrawal.
        see(wd, "手续费0.1元 /次");
        click(wd, R.id.sureBn);
        String result = shown(awaitNext(wd));
        assertTrue(result, result.contains("10.00") && result.contains("中国建设银行  尾号7890"));
        back(income);
        // 11.85 − 10 leaves 1.85.
        see(income, "1.85", "处理中");
        Activity detail = clickTo(income, R.id.intoAccount);
        see(detail, "-10.00", "处理中");

        // transfer balance to a registered user, then read the balance and its log
        Activity tr = clickTo(income, R.id.yuezhuanlanBn);
        // Accepts the balance as "601" or "601.00".
        waitFor(() -> text(tr, R.id.balanceAmount).matches("601(\\.00)?"));
        type(tr, R.id.receiverAccount, "13800000002");
        // Moves the main looper's clock 1.6 s ahead so work posted with a delay after typing the
        // account runs before the receiver's name is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        waitFor(() -> "阿明".equals(text(tr, R.id.CardNoTip)));
        type(tr, R.id.transferAmount, "100");
        type(tr, R.id.payPwd, "123456");
        click(tr, R.id.text_sure);
        waitFor(() -> tr.isFinishing());
        awaitToast("转账成功");
        back(mine);
        Activity balance = clickTo(mine, R.id.amountLayout);
        // 601 − 100 transferred leaves 501.00, and the log line names the receiver.
        see(balance, "￥501.00", "转账给阿明");
        assertEquals(MineAssetsToRechargeActivity.class, clickTo(balance, R.id.intoAccount).getClass());
        Activity code = clickTo(mine, R.id.xsjfk_layout);
        // The payment code must be "28" followed by 16 digits, 18 in all.
        waitFor(() -> "￥501.00".equals(text(code, R.id.amount)) && text(code, R.id.PaymentCode).matches("28\\d{16}"));

        // take a voucher (the coupon centre as the home menus open it) and find it in my coupons
        Activity centre = open(MineCouponActivityListActivity.class, new Intent());
        ListView offers = centre.findViewById(R.id.listview);
        // Two offers are expected; the second row is taken.
        waitFor(() -> offers.getAdapter().getCount() == 2);
        offers.performItemClick(null, 1, 1);
        awaitToast("领取成功");
        Activity coupons = clickTo(mine, R.id.MycouponLayout);
        see(coupons, "满300元可用", "有效期截止日期2027-03-31");
    }

    @Test
    public void cardAndWithdrawalRules() throws Exception {
        signIn("3", "0");
        Activity wd = open(WithdrawalsActivity.class, new Intent());
        // User 3 has nothing to withdraw, so the amount is 0.00 and the no-card layout is shown.
        see(wd, "可提现：￥0.00");
        assertEquals(View.VISIBLE, wd.findViewById(R.id.Noselectbanklayout).getVisibility());
        // Submitting with no amount, then with an amount but no card, gives two separate errors in
        // that order.
        click(wd, R.id.sureBn);
        awaitToast("输入要提现的金额");
        type(wd, R.id.TakeIntegral, "5");
        click(wd, R.id.sureBn);
        awaitToast("请选择银行卡");

        Activity add = clickTo(wd, R.id.Noselectbanklayout);
        click(add, R.id.btn_next);
        awaitToast("请填写持卡人姓名");
        // Card number "1234" is rejected as invalid card information.
        fillCard(add, 0, "1234");
        awaitToast("请填写正确的银行卡信息");
        ((RadioButton) add.findViewById(R.id.zfbradioButton1)).setChecked(true); // an Alipay account instead
        type(add, R.id.ZFBZccount, "xiaoxiao@example.com");
        type(add, R.id.Phone, "13800000003");
        click(add, R.id.btn_next);
        waitFor(() -> add.isFinishing());

        back(wd);
        see(wd, "支付宝", "xiaoxiao@example.com");
        click(wd, R.id.sureBn);
        // With a card present, a withdrawal of 5 against 0.00 fails on the amount.
        awaitToast("可提现金额不足");

        // deleting the only card empties the card list
        Activity banks = clickTo(wd, R.id.selectbanklayout);
        ListView cards = banks.findViewById(R.id.listview);
        waitFor(() -> cards.getCount() == 1);
        // Clicks the delete control inside a fresh row view built by the adapter, not a row on
        // screen.
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.layout_delete).performClick();
        awaitToast("删除成功");
        waitFor(() -> cards.getCount() == 0);
    }

    @Test
    public void transferGradeAndVoucherRules() throws Exception {
        signIn("3", "0");
        Activity tr = open(BalanceTransferActivity.class, new Intent());
        // User 3's balance is 50, shown with or without decimals.
        waitFor(() -> text(tr, R.id.balanceAmount).matches("50(\\.00)?"));
        click(tr, R.id.text_sure);
        awaitToast("请输入收款账号");
        type(tr, R.id.receiverAccount, "13900000000");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        // A number with no account shows its tip in the receiver field instead of a name.
        waitFor(() -> "该账号不存在".equals(text(tr, R.id.CardNoTip)));
        type(tr, R.id.receiverAccount, "13800000001");
        type(tr, R.id.transferAmount, "80");
        type(tr, R.id.payPwd, "111111");
        click(tr, R.id.text_sure);
        // 80 is more than the balance of 50.
        awaitToast("转账金额不能大于账户余额");
        // A lone "." is rejected as an amount.
        type(tr, R.id.transferAmount, ".");
        click(tr, R.id.text_sure);
        awaitToast("请输入正确的转账金额");
        type(tr, R.id.transferAmount, "10");
        click(tr, R.id.text_sure);
        // With a valid amount of 10, the wrong password "111111" is the remaining error.
        awaitToast("支付密码错误");

        // a recharge paid through Alipay (not installed here: cancelled) leaves the balance as it was
        Activity recharge = open(MineAssetsToRechargeActivity.class, new Intent());
        type(recharge, R.id.amount, "100");
        ((RadioButton) recharge.findViewById(R.id.radioButton1)).setChecked(true);
        click(recharge, R.id.btn_to_recharge);
        awaitToast("支付失败");
        Activity assets = open(MineAssetsActivity.class, new Intent());
        // After the failed recharge, the assets screen still shows 50.00.
        waitFor(() -> "50.00".equals(text(assets, R.id.Amount)));

        // an uncertified member who upgrades is sent to certification, which checks the ID number
        Activity grade = open(MyGradeActivity.class, new Intent());
        see(grade, "VIP会员");
        click(grade, R.id.GradeName2Layout);
        Activity pay = clickTo(grade, R.id.btn_next);
        payByBalance(pay);
        Activity cert = awaitNext(pay);
        // The uncertified user is sent to certification instead of being upgraded.
        assertEquals(UserCertificationActivity.class, cert.getClass());
        type(cert, R.id.RealName, "晓晓");
        // A 14-digit ID number is rejected.
        type(cert, R.id.IDCard, "44030119920303");
        click(cert, R.id.sureBtn);
        awaitToast("请输入正确的身份证号码");

        // a voucher is taken once
        Activity centre = open(MineCouponActivityListActivity.class, new Intent());
        ListView offers = centre.findViewById(R.id.listview);
        waitFor(() -> offers.getAdapter().getCount() == 2);
        offers.performItemClick(null, 0, 0);
        awaitToast("领取成功");
        // The same offer taken twice gives the already-taken toast the second time.
        offers.performItemClick(null, 0, 0);
        awaitToast("您已领取过该优惠券");
    }

    /** Points withdrawal from my assets (as the points screen opens it): add a card there, make it default, see the result. */
    @Test
    public void pointsWithdrawalShowsItsResult() throws Exception {
        signIn("4", "0");
        Activity assets = open(MineAssetsActivity.class, new Intent());
        // User 4 starts with 500 points.
        waitFor(() -> "500".equals(text(assets, R.id.Integral)));
        Activity wd = clickTo(assets, R.id.toWithdrawalsBtn);
        see(wd, "当前积分：500", "6225880287654321");
        Activity banks = clickTo(wd, R.id.onselectbanklayout);
        // On this card list the add button has a different id than on the income card list.
        addAndPick(banks, R.id.tv_my_addr_add, 0, "6222020000001111");
        awaitToast("设置成功");
        click(banks, R.id.btn_sure);
        back(wd);
        see(wd, "中国工商银行", "6222020000001111");
        type(wd, R.id.TakeIntegral, "100");
        click(wd, R.id.onsureBn);
        String result = shown(awaitNext(wd));
        assertEquals(WithdrawalsResultActivity.class.getName(), lastStarted.getComponent().getClassName());
        // The 100-point withdrawal must show a 2.00 fee and 98.00 paid out (100 − 2), to the card
        // ending 1111.
        assertTrue(result, result.contains("￥100") && result.contains("￥2.00") && result.contains("￥98.00") && result.contains("中国工商银行  尾号1111"));
        back(assets);
        // 500 − 100 leaves 400 points.
        waitFor(() -> "400".equals(text(assets, R.id.Integral)));
        // moreLayout is clicked before the balance log entry is opened.
        click(assets, R.id.moreLayout);
        Activity log = clickTo(assets, R.id.yuezhandan);
        see(log, "余额充值", "+50.00");
    }

    /** On a card list: adds a card through its add screen, then picks it as the default. */
    private void addAndPick(Activity banks, int addButton, int bank, String no) throws Exception {
        ListView cards = banks.findViewById(R.id.listview);
        // Precondition: the list holds exactly one card before the new one is added.
        waitFor(() -> cards.getAdapter().getCount() == 1);
        Activity add = clickTo(banks, addButton);
        // Keeps the add screen's intent, which is needed below to return a result to the list.
        Intent asked = lastStarted;
        fillCard(add, bank, no);
        waitFor(() -> add.isFinishing());
        awaitToast("添加成功");
        // Returns RESULT_CANCELED even though the card was saved; the next wait still expects two
        // rows.
        shadowOf(banks).receiveResult(asked, Activity.RESULT_CANCELED, null);
        waitFor(() -> cards.getAdapter().getCount() == 2);
        // The new card's row: 0 if the first row has its number, otherwise 1. For example, with
        // [old, new] the result is 1.
        int pos = ((BankCardInfo) cards.getAdapter().getItem(0)).getBankCardNo().equals(no) ? 0 : 1;
        // Picking the row makes the card the default; callers then wait for the set-success toast.
        cards.performItemClick(null, pos, pos);
    }

    /** Fills an add-card screen, choosing the bank from its drop-down (filled once the bank types came), and saves. */
    static void fillCard(Activity add, int bank, String no) {
        type(add, R.id.BankAccount, "王丽");
        // Keeps clicking the bank selector until its popup shows, because the bank list arrives
        // later.
        waitFor(() -> {
            click(add, R.id.selectprovince);
            return latestPopup() != null && latestPopup().isShowing();
        });
        ((ListView) latestPopup().getContentView()).performItemClick(null, bank, bank);
        type(add, R.id.PIDCard, "440301199001011234");
        type(add, R.id.OpenBank, "深圳分行");
        type(add, R.id.BankCardNo, no);
        // Saves; the callers check the toast or the screen finishing.
        click(add, R.id.btn_next);
    }

    static void payByBalance(Activity pay) {
        ((RadioButton) pay.findViewById(R.id.radioButton0)).setChecked(true);
        click(pay, R.id.btn_next);
        // On Java 8 and later, split("") gives the six single digits with no leading empty string,
        // and each one taps that key in the password popup.
        for (String k : "123456".split("")) tap(latestPopup().getContentView(), k);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start and resume before the screen is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** Back on a screen that opened another: it resumes. */
    private void back(Activity a) {
        screens.get(a).pause().resume();
    }

    private Activity clickTo(Activity from, int id) throws Exception {
        click(from, id);
        // getNextStartedActivity removes the intent from the queue; if the click started nothing,
        // openNext fails on the null intent.
        lastStarted = shadowOf(from).getNextStartedActivity();
        return openNext();
    }

    private Activity awaitNext(Activity a) throws Exception {
        // Polls until a start is queued and stores it as it checks.
        waitFor(() -> (lastStarted = shadowOf(a).getNextStartedActivity()) != null);
        return openNext();
    }

    private Activity openNext() throws Exception {
        // Builds the activity named by the intent and hands it that same intent, so its extras
        // arrive.
        return open(Class.forName(lastStarted.getComponent().getClassName()).asSubclass(Activity.class), lastStarted);
    }

    /** Clicks past xUtils' guard, then lets the screen run what the click posted. */
    static void click(Activity a, int id) {
        clickAfterGuard(a, id);
        // Runs whatever the click posted to the main looper before the caller looks at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the screen shows all these texts. */
    static void see(Activity a, String... what) {
        // Each poll collects the screen text once and then checks that every string occurs in it.
        waitFor(() -> Arrays.stream(what).allMatch(shown(a)::contains));
    }

    static String shown(Activity a) {
        // Joins the texts with "|" so that texts from neighbouring views do not run together into
        // one match.
        return String.join("|", texts(a.getWindow().getDecorView()));
    }

    /** Taps the key labelled k in a popup's view tree. */
    static boolean tap(View v, String k) {
        // Only an exact label matches, and unlike clickText the view itself is clicked, with no
        // walk to an ancestor.
        if (v instanceof TextView && k.equals(((TextView) v).getText().toString())) return v.performClick();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (tap(((ViewGroup) v).getChildAt(i), k)) return true;
        return false;
    }
}
