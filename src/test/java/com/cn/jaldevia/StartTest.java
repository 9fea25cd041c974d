package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;

/** The start: the manifest's launcher activity, as Android resolves it, printing what its first screen shows. */
public class StartTest extends AppTest {
    @Test
    public void launcherShowsTheHomeTab() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        assertNotNull(info);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity launcher = start(type, main.setClassName(info.activityInfo.packageName, info.activityInfo.name));
        waitFor(() -> {
            android.widget.GridView menus = ((android.app.ActivityGroup) launcher).getLocalActivityManager().getCurrentActivity().findViewById(com.szhighmall.app.R.id.Menu_grid_goods);
            // The grid and its adapter are each checked for null first, since either may still be
            // missing while waitFor polls.
            return menus != null && menus.getAdapter() != null && menus.getAdapter().getCount() > 0;
        });
        for (String t : texts(launcher.getWindow().getDecorView())) System.out.println(t);
    }
}
