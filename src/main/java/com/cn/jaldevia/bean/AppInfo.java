package com.cn.jaldevia.bean;

import android.graphics.drawable.Drawable;

/**
 * One target of the share popup: its icon and name.
 */
public class AppInfo {
    /**
     * These fields are set only in the constructor, and the class has no setters.
     */
    Drawable AppIcon;
    String AppName;

    public AppInfo(Drawable appIcon, String appName) {
        AppIcon = appIcon;
        AppName = appName;
    }

    public Drawable getAppIcon() {
        return AppIcon;
    }

    public String getAppName() {
        return AppName;
    }
}
