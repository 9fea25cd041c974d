/*
 * Shows an update dialog with info as its message. Its positive button downloads downloadUrl
 * through xUtils into filesDir as name plus ".apk" and then opens the package installer on that
 * file. A progress dialog covers the download, and onFinished closes it after either success or
 * error.
 */
package com.cn.jaldevia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.io.File;

/**
 * The new-version prompt: shows the reason of the update; confirming downloads the package from
 * downloadUrl into the app's files dir (named after name) and opens it for installing; cancel
 * closes the prompt.
 */
public class UpdatebVersion {
    Activity activity;
    String downloadUrl;
    String info;
    String name;

    public UpdatebVersion(Activity activity, String downloadUrl, String info, String name, String IsBack) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.info = info;
        this.name = name;
    }

    public void checkUpdate() {
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本")
                .setMessage(info)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                }).show();
    }

    private void download() {
        CustomProgressDialog.showDialog(activity, "正在下载...");
        RequestParams params = new RequestParams(downloadUrl);
        // Saving into filesDir needs no storage permission, but other apps cannot read the file
        // directly, so it is shared through a content URI.
        params.setSaveFilePath(new File(activity.getFilesDir(), name + ".apk").getAbsolutePath());
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File file) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The authority is the package name plus ".fileprovider", which must match a
                // FileProvider declared in the manifest with a path that covers filesDir.
                intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file),
                        "application/vnd.android.package-archive");
                // The read grant lets the installer open the content URI, and NEW_TASK starts it
                // as a new task.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToathUtil.ToathShow(activity, "下载失败，请稍后再试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                CustomProgressDialog.closeDialog();
            }
        });
    }
}
