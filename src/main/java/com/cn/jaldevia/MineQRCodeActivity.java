/*
 * Shows the member's QR code image, fetched from the server, and lets the member share it.
 * onCreate starts getMemberInfo, which posts the user's id and code on a worker thread. The reply
 * is parsed on the UI thread into memberInfo, and initdata then loads the image URL into imgQrPic.
 * The share button relies on that memberInfo and fetches it again while it is still null. Static
 * helpers can also draw a QR bitmap locally, optionally with the app logo in the centre, and
 * saveImageToGallery writes a bitmap to external storage and registers it with the media store.
 */
package com.cn.jaldevia;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MemberInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ShareUtils;
import com.cn.jaldevia.utils.jsonUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.szhighmall.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineQRCodeActivity extends BaseActivity {
    @ViewInject(R.id.img_qr_pic)
    private ImageView imgQrPic;
    static Bitmap imgQRimage;
    /**
     * Stays null until a successful reply; initdata and the share button both check it first.
     */
    MemberInfo memberInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mineqrcodeactivity);
        x.view().inject(this);
        getMemberInfo();
    }

    public void initdata() {
        // With no member yet this does nothing. The image is loaded from the URL the server sent,
        // not drawn locally, and any exception thrown here is swallowed.
        if (memberInfo != null) {
            try {
                ImageOptions imageOptions = new ImageOptions.Builder()
                        .setCircular(false)
                        .setFadeIn(true)
                        .build();
                x.image().bind(imgQrPic, memberInfo.getQRCodeImg(), imageOptions);
            } catch (Exception e) {

            }
        }
    }

    /***
     * 生成二维码图片，有 logo 时加在中间
     */
    private static Bitmap createQRImage(String url, final int width, final int height, Bitmap bmpLogo) {
        try {
            QRCodeWriter writer = new QRCodeWriter();
            // This first encode uses default hints and only its size is printed; the matrix is
            // replaced below.
            BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height);
            System.out.println("w:" + bitMatrix.getWidth() + "h:" + bitMatrix.getHeight());

            Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII text be encoded, and margin 0 keeps the code from being padded
            // with a blank border.
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.MARGIN, 0);// 设置二维码边的空度，非负数
            bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, width, height, hst);
            int[] rec = bitMatrix.getEnclosingRectangle();
            int resWidth = rec[2] + 1;
            int resHeight = rec[3] + 1;
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();
            for (int i = 0; i < resWidth; i++) {
                for (int j = 0; j < resHeight; j++) {
                    if (bitMatrix.get(i + rec[0], j + rec[1])) {
                        resMatrix.set(i, j);
                    }
                }
            }
            // One ARGB int per pixel in row-major order, at index y * width + x: with width 300,
            // pixel (5, 2) sits at 605. Set modules become opaque black and the rest opaque white.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            // Without a logo the plain code is returned; a WriterException from encoding returns
            // null instead.
            if (bmpLogo != null) {
                bitmap = addLogo(bitmap, bmpLogo);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();

        }
        return null;
    }

    private static Bitmap addLogo(Bitmap bmp_qr, Bitmap bmp_logo1) {
        // A null or zero-sized QR bitmap gives null; a null or zero-sized logo returns the QR
        // bitmap unchanged.
        if (bmp_qr == null) {
            return null;
        }
        if (bmp_logo1 == null)
            return bmp_qr;
        int bmp_qrWidth = bmp_qr.getWidth();
        int bmp_qrHeight = bmp_qr.getHeight();
        int bmp_logoWidth = bmp_logo1.getWidth();
        int bmp_logoHeight = bmp_logo1.getHeight();
        if (bmp_qrWidth == 0 || bmp_qrHeight == 0) {
            return null;
        }
        if (bmp_logoWidth == 0 || bmp_logoHeight == 0) {
            return bmp_qr;
        }
        // logo宽度缩放为二维码宽度的1/7
        float scaleSize = bmp_qrWidth * 1.0f / 7f / bmp_logoWidth;
        Bitmap target = Bitmap.createBitmap(bmp_qrWidth, bmp_qrHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(target);
            canvas.drawBitmap(bmp_qr, 0, 0, null);
            // The scale is centred on the middle of the code, and the logo is placed at centred
            // offsets in unscaled space, so scaling keeps it centred. For example, a 700 px code
            // and a 200 px logo give scale 0.5: the logo spans 250 to 450 before scaling and 300
            // to 400 after.
            canvas.scale(scaleSize, scaleSize, bmp_qrWidth / 2, bmp_qrHeight / 2);
            float logoX = (bmp_qrWidth - bmp_logoWidth) / 2;
            float logoY = (bmp_qrHeight - bmp_logoHeight) / 2;
            canvas.drawBitmap(bmp_logo1, logoX, logoY, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing failure returns null rather than a partly drawn bitmap.
            target = null;
            e.getStackTrace();
        }
        return target;
    }

    public static Bitmap getbmpLogo(BaseActivity a) {
        // Decodes the applogo drawable from the activity's resources, in the form createQRImage
        // takes as its logo argument.
        Resources r = a.getResources();
        return BitmapFactory.decodeResource(r, R.drawable.applogo);
    }

    /**
     * 保存到相册
     *
     * @param context
     * @param bmp
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "qrimages");
        // mkdir creates only this one folder, whose parent is the external storage root.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Each save is named by the current time in milliseconds, so saves made at different
        // milliseconds never share a file.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // JPEG at quality 100; a write failure is printed and the steps below still run.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 其次把文件插入到系统图库 MediaStore是专门管理媒体文件的
        try {
            // insertImage adds a copy of the file to the media store, using the file name as its
            // title.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
        // The toast appears whether or not the earlier steps threw.
        Toast.makeText(this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
    }

    @Event({R.id.qbdd, R.id.scdd, R.id.xjdd, R.id.dzdd, R.id.yxdd, R.id.tzdd})
    private void onlayout_naozhong_contentButtonClick(View v) {
        // Uses the same six button ids as the order menu screen but opens different activities
        // here; scdd and dzdd both open OrderListActivity.
        switch (v.getId()) {
            case R.id.qbdd:
                startActivity(new Intent(MineQRCodeActivity.this, UserInfoActivity.class));
                break;
            case R.id.scdd:
                startActivity(new Intent(MineQRCodeActivity.this, OrderListActivity.class));
                break;
            case R.id.xjdd:
                startActivity(new Intent(MineQRCodeActivity.this, UserCertificationActivity.class));
                break;
            case R.id.dzdd:
                startActivity(new Intent(MineQRCodeActivity.this, OrderListActivity.class));
                break;
            case R.id.yxdd:
                startActivity(new Intent(MineQRCodeActivity.this, MineIntegralActivity.class));
                break;
            case R.id.tzdd:
                startActivity(new Intent(MineQRCodeActivity.this, ShopAddressListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取个人信息
     */
    public void getMemberInfo() {
        // The post runs on a new thread; parsing and assigning memberInfo happen on the UI thread,
        // so initdata touches views only there.
        new Thread(new Runnable() {
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    String result = HttpUtils.httpPost("https://api.shop.example/User/Home/QRCode", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                // A null or non-JSON reply throws here and is only printed,
                                // leaving memberInfo as it was.
                                JSONObject json = new JSONObject(result);
                                String err = json.getString("err");
                                String msg = json.getString("msg");
                                // Only err "0" replaces memberInfo and loads the image; any other
                                // code leaves the screen unchanged.
                                if (err.equals("0")) {
                                    String data = json.getString("data");
                                    memberInfo = jsonUtil.getObject(data, MemberInfo.class);
                                    initdata();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * 分享
     */
    @Event(R.id.shareBn)
    private void onshareBnClick(View view) {
        // Without member data the tap only starts a new fetch, so a later tap can share once the
        // reply has arrived.
        if (memberInfo != null) {
            // The share image, the description (passed twice) and the link all come from the
            // server reply.
            ShareUtils shareUtils = new ShareUtils(memberInfo.getShareImg(), memberInfo.getShareDesp(), memberInfo.getShareDesp(), memberInfo.getShareUrl());
            shareUtils.showPopupWindow(MineQRCodeActivity.this, view, "");
        }else{
            getMemberInfo();
        }
    }

    /***************************************************
     * 返回
     */
    @Event(R.id.layout_back)
    private void onBackButtonClick(View view) {
        finish();
    }
}
