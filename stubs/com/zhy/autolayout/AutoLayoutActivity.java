// Stand-in for com.zhy.autolayout.AutoLayoutActivity (AutoLayout library): a plain Activity, layouts are not scaled.
package com.zhy.autolayout;

import android.app.Activity;

public class AutoLayoutActivity extends Activity {
}
