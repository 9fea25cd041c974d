/*
 * Offers the publishing choices: take a photo, pick from the album, write an article, or close.
 * Both photo options open the same picker screen with from="out" and differ only in the
 * select_mode extra, 1 for shooting and 0 for the album. onActivityResult, for REQUEST_CAMERA,
 * forwards mTmpFile's path to the article editor through returnData when the result is OK, and
 * deletes the file otherwise.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cn.jaldevia.photo.activity.ArtActivity;
import com.cn.jaldevia.photo.activity.PhotoPickerActivity;
import com.szhighmall.app.R;

import java.io.File;
import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.x;

public class PublishActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publishactivity);
        x.view().inject(this);
    }

    @Event(R.id.back)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Event({R.id.CameraClick, R.id.CameraPictureClick, R.id.ArticleClick, R.id.CloseBn})
    private void onlayout_naozhong_contentButtonClick(View view) {
        // Each case builds its own intent; CloseBn needs none.
        Intent intent = null;
        switch (view.getId()) {
            // 拍摄
            case R.id.CameraClick:
                intent = new Intent(this, PhotoPickerActivity.class);
                // Same picker as the album option below; only select_mode differs (1 here, 0
                // there).
                intent.putExtra("select_mode", 1);
                intent.putExtra("from", "out");
                startActivity(intent);
                break;
            // 相册
            case R.id.CameraPictureClick:
                intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("select_mode", 0);
                intent.putExtra("from", "out");
                startActivity(intent);
                break;
            // 撰文
            case R.id.ArticleClick:
                intent = new Intent(this, ArtActivity.class);
                startActivity(intent);
                break;
            // 关闭
            case R.id.CloseBn:
                finish();
                break;
        }
    }

    private static final int TAKE_PICTURE = 1;
    private static int CAMERA_REQUEST_CODE = 1;
    private static int GALLERY_REQUEST_CODE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            try {
                // Any other result code than RESULT_OK counts as cancelled.
                if (resultCode == RESULT_OK) {
                    if (mTmpFile != null) {
                        // The list is cleared first so exactly one path is forwarded.
                        mSelectList.clear();
                        mSelectList.add(mTmpFile.getAbsolutePath());
                        returnData();
                    }
                } else {
                    if (mTmpFile != null && mTmpFile.exists()) {
                        mTmpFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private File mTmpFile;
    public static final int REQUEST_CAMERA = 1;
    /**
     * Key under which ArtActivity receives the list of file paths.
     */
    public static final String KEY_RESULT = "picker_result";
    private ArrayList<String> mSelectList = new ArrayList<String>();

    private void returnData() {
        // The selection is passed on by starting ArtActivity rather than through setResult. This
        // screen then finishes, so going back from the editor skips it.
        Intent data = new Intent(PublishActivity.this, ArtActivity.class);
        data.putStringArrayListExtra(KEY_RESULT, mSelectList);
        startActivity(data);
        finish();
    }
}
