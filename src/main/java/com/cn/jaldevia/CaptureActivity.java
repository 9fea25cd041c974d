package com.cn.jaldevia;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.jaldevia.utils.ToathUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.szhighmall.app.R;

import java.io.InputStream;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 扫一扫：二维码内容可输入/粘贴，或从相册图片中识别；网址在网页中打开，其他内容直接显示
 */
public class CaptureActivity extends BaseActivity {
    /**
     * Request code checked in onActivityResult, so only the pick started by onalbumBtnClick is
     * decoded.
     */
    private static final int REQUEST_ALBUM = 1;

    @ViewInject(R.id.scanText)
    EditText scanText;
    @ViewInject(R.id.resultText)
    TextView resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        x.view().inject(this);
    }

    @Event(R.id.btnback)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Event(R.id.sureBtn)
    private void onsureBtnClick(View view) {
        // Trimmed, so input of only spaces counts as empty and gets the prompt instead of a
        // result.
        handleResult(scanText.getText().toString().trim());
    }

    @Event(R.id.albumBtn)
    private void onalbumBtnClick(View view) {
        try {
            // If no app can handle the pick intent, the exception is only logged and the screen
            // stays as it is.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are ignored without a
        // message.
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try {
            InputStream is = getContentResolver().openInputStream(data.getData());
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            // If the stream is not an image, decodeStream returns null and getWidth throws; like a
            // decode miss, this lands in the catch and shows the not-found toast.
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // One ARGB int per pixel, copied row by row with stride w; a 200x100 image gives a
            // 20000-element array.
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            // HybridBinarizer turns the luminance into black and white, and MultiFormatReader
            // tries the formats it supports; if no code is found it throws, and the catch reports
            // it.
            String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
            // The decoded text also goes into the input box, so the user can see it and submit it
            // again.
            scanText.setText(text);
            handleResult(text);
        } catch (Exception e) {
            ToathUtil.ToathShow(this, "未识别到二维码");
        }
    }

    private void handleResult(String text) {
        if (TextUtils.isEmpty(text)) {
            ToathUtil.ToathShow(this, "请输入二维码内容");
            return;
        }
        if (text.startsWith("http://") || text.startsWith("https://")) {
            Intent intent = new Intent(this, WebViewNormalActivity.class);
            intent.putExtra("url", text);
            intent.putExtra("name", "扫描结果");
            startActivity(intent);
            // Finishing here means that going back from the web page skips this screen.
            finish();
        } else {
            resultText.setText("扫描结果：" + text);
        }
    }
}
