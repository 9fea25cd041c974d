package com.cn.jaldevia;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.UserInfo;
import com.szhighmall.app.R;

import org.junit.ClassRule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the shop API stand-in in its own JVM with the test data, and screen helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.LocalActivities.class, Host.RealTabHost.class, Host.RealTabSpec.class, Host.WorkerSleepClock.class})
public abstract class AppTest {
    /**
     * The shop API stand-in in its own JVM, one per test class, so each class starts from its own data:
     * src/test/resources/CLASSNAME.json where the class has one, else the shipped stubs/shopapi/data.json.
     * Its plain-HTTP port is not port 80 here, so a job whose call goes out in cleartext fails.
     */
    @ClassRule
    public static final TestRule SERVER = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            File file = new File("src/test/resources/" + description.getTestClass().getSimpleName() + ".json");
            if (!file.exists()) file = new File("stubs/shopapi/data.json");
            Process server = new ProcessBuilder("java", "-cp", System.getProperty("shopapi.cp"),
                    "-Dshopapi.ip=" + IP, "-Dshopapi.http=0", "-Dshopapi.keystore=" + System.getProperty("javax.net.ssl.trustStore"),
                    "shopapi.ShopApi", file.getAbsolutePath())
                    .redirectErrorStream(true).redirectOutput(new File("target/shopapi-" + description.getTestClass().getSimpleName() + ".log")).start();
            try {
                for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(100);
                if (!listening()) fail("the shop API stand-in did not start");
                base.evaluate();
            } finally {
                server.destroy();
                server.waitFor();
            }
        }
    };

    private static final String IP = System.getProperty("shopapi.ip", "127.0.0.1");

    private static boolean listening() {
        try (Socket s = new Socket(IP, 443)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Idles the main looper until the condition holds: screens post their HTTP answers from worker threads. */
    static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try { Thread.sleep(50); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out");
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        return c.get();
    }

    /** Every text the view tree shows, for reading a screen as a user would. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static App app() {
        return App.instance;
    }

    /** A data user of the stand-in (id and its VerifiCode), not yet signed in. */
    static UserInfo dataUser(String id, String verifiCode) {
        UserInfo u = new UserInfo();
        u.setUserId(id);
        u.setVerifiCode(verifiCode);
        return u;
    }

    static void signIn(String id, String verifiCode) {
        app().setUserInfo(dataUser(id, verifiCode));
    }

    /** Clicks, first waiting out xUtils' guard: it drops a click within 300 ms (wall clock) of the one before, on any view. */
    static void clickAfterGuard(View v) {
        try { Thread.sleep(310); } catch (InterruptedException e) { throw new RuntimeException(e); }
        v.performClick();
    }

    static void clickAfterGuard(Activity a, int id) {
        clickAfterGuard(a.findViewById(id));
    }

    /** The next screen the activity started, past the system's permission requests (intents without a component). */
    static Intent nextStarted(Activity from) {
        Intent i;
        do i = shadowOf(from).getNextStartedActivity(); while (i != null && i.getComponent() == null);
        return i;
    }

    /** Waits until the activity started a screen, then starts that screen. */
    static Activity startNext(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = nextStarted(from);
        return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
    }

    /** Starts the screen the activity started already, which must be the expected one (no wait: later starts stay queued). */
    static Activity startNext(Activity from, Class<?> expected) throws Exception {
        Intent i = nextStarted(from);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return start(expected.asSubclass(Activity.class), i);
    }

    /** Clicks a view of the screen and starts the screen it opens (screens it opened before are dropped first). */
    static Activity openBy(Activity from, View button) throws Exception {
        while (shadowOf(from).getNextStartedActivity() != null) ;
        clickAfterGuard(button);
        return startNext(from);
    }

    static Activity openBy(Activity from, int id) throws Exception {
        return openBy(from, from.findViewById(id));
    }

    /** The launcher's current tab screen. */
    static Activity currentTab(Activity launcher) {
        return ((ActivityGroup) launcher).getLocalActivityManager().getCurrentActivity();
    }

    /** The app's start, the launcher, with one of its tabs chosen (radio_button2 the shopping circle, radio_button4 my page). */
    static Activity openTab(int button) {
        Activity launcher = start(StevenButtonTabActivity.class, new Intent(Intent.ACTION_MAIN));
        ((RadioButton) launcher.findViewById(button)).setChecked(true);
        return currentTab(launcher);
    }

    /** Types into the field, focused first: Robolectric keeps an activity's current focus in its shadow. */
    static void type(Activity a, int id, String text) {
        EditText e = a.findViewById(id);
        e.requestFocus();
        shadowOf(a).setCurrentFocus(e);
        e.setText(text);
    }

    /** Waits for the toast, then forgets the toasts shown. */
    static void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The screen shows this text as one of its texts. */
    static boolean showsText(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    /** One of the screen's texts contains this part. */
    static boolean showsPart(Activity a, String part) {
        for (String t : texts(a.getWindow().getDecorView())) if (t.contains(part)) return true;
        return false;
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
}
