// Stand-in for com.zhy.autolayout.utils.AutoUtils (AutoLayout library): views keep their sizes, nothing is scaled.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {
    public static void autoSize(View view) {
    }
}
