package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.jaldevia.application.App;

import org.junit.ClassRule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the shop API stand-in in its own JVM with the test data, and screen helpers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.LocalActivities.class, Host.RealTabHost.class, Host.RealTabSpec.class, Host.WorkerSleepClock.class})
public abstract class AppTest {
    /**
     * The shop API stand-in in its own JVM, one per test class, so each class starts from its own data:
     * src/test/resources/CLASSNAME.json where the class has one, else the shipped stubs/shopapi/data.json.
     */
    @ClassRule
    public static final TestRule SERVER = (base, description) -> new Statement() {
        @Override
        public void evaluate() throws Throwable {
            File file = new File("src/test/resources/" + description.getTestClass().getSimpleName() + ".json");
            if (!file.exists()) file = new File("stubs/shopapi/data.json");
            Process server = new ProcessBuilder("java", "-cp", System.getProperty("shopapi.cp"),
                    "-Dshopapi.ip=" + IP, "-Dshopapi.keystore=" + System.getProperty("javax.net.ssl.trustStore"),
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
}
