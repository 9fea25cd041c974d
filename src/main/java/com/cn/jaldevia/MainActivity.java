/*
 * Shows the homemain layout as this activity's screen on creation, with no other behavior.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.os.Bundle;

import com.szhighmall.app.R;

public class MainActivity extends Activity {
   @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires this superclass call, and it throws at runtime if the call is skipped.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homemain);
    }


}
