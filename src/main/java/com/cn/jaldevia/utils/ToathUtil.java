/*
 * Shows a text message briefly as an Android toast through one static call.
 */
package com.cn.jaldevia.utils;

import android.content.Context;
import android.widget.Toast;

public class ToathUtil {
	public static void ToathShow(Context context,String str){
		Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

}
