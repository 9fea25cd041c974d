package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.jaldevia.application.App;

import org.junit.AfterClass;
import org.junit.BeforeClass;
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
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ProcessBuilder("java", "-cp", System.getProperty("shopapi.cp"),
                "-Dshopapi.keystore=" + System.getProperty("javax.net.ssl.trustStore"),
                "shopapi.ShopApi", new File(System.getProperty("shopapi.data", "src/test/resources/shopdata.json")).getAbsolutePath())
                .redirectErrorStream(true).redirectOutput(new File("target/shopapi.log")).start();
        for (int i = 0; i < 100 && !listening(); i++) Thread.sleep(100);
        if (!listening()) fail("the shop API stand-in did not start");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.destroy();
        server.waitFor();
    }

    private static boolean listening() {
        try (Socket s = new Socket("127.0.0.1", 443)) {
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
