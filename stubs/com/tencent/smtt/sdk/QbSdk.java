// Stand-in for com.tencent.smtt.sdk.QbSdk (Tencent X5): no X5 core is loaded, the system WebView is used.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        // Both callbacks run before this returns; X5 calls back only after it loads its core.
        callback.onCoreInitFinished();
        callback.onViewInitFinished(false);
    }
}
