/*
 * Shows a QR code image loaded from a URL passed in the intent and offers buttons that open other
 * account and order screens. It also holds static helpers: createQRImage renders text into a
 * black-and-white QR bitmap with ZXing and passes it to addLogo when a logo is given. addLogo
 * draws the logo, which getbmpLogo decodes from resources, scaled into the centre.
 * saveImageToGallery writes a bitmap as a JPEG under external storage and then registers it with
 * the media store and the media scanner.
 */
package com.cn.jaldevia;

import android.content.Context;
import android.content.Intent;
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

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.szhighmall.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GoodsQRCodeActivity extends BaseActivity {

    static Bitmap imgQRimage;
    String QrCodeUrl;

    @ViewInject(R.id.img_qr_pic)
    private ImageView imgQrPic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.goodsqrcodeactivity);
        x.view().inject(this);
        // The URL comes from the intent extra "QrCodeUrl".
        QrCodeUrl= getIntent().getStringExtra("QrCodeUrl");
        initdata();
    }

    public void initdata(){
        try{
            ImageOptions imageOptions = new ImageOptions.Builder()
                    .setCircular(false)
                    .setFadeIn(true)
                    .build();
            // xUtils loads the image without blocking; any exception while setting up the request
            // is swallowed, which leaves the view empty.
            x.image().bind(imgQrPic,QrCodeUrl,imageOptions);
        }catch (Exception e){

        }
    }


    /**
     * 生成二维码
     *
     * @param text
     *            内容
     * @param width
     *            宽，必须大于0
     * @param height
     *            高，必须大于0
     * @param logo
     *            logo图片
     * @return bitmap
     */
    private static Bitmap createQRImage(String text, int width, int height,
                                        Bitmap logo) {
        try {
            // This unhinted matrix is used only for the size printed on the next line.
            BitMatrix rawMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            System.out.println("w:" + rawMatrix.getWidth() + "h:" + rawMatrix.getHeight());
            Hashtable hst = new Hashtable();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
            hst.put(EncodeHintType.MARGIN, 0); // 将边距设为0
            // This hinted matrix, not rawMatrix, is the one turned into pixels below.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hst);

            int[] rec = matrix.getEnclosingRectangle();

            // 复制二维码实际区域到新矩阵
            int resWidth = rec[2] + 1;
            int resHeight = rec[3] + 1;
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();

            for (int i = 0; i < resWidth; i++) {
                for (int j = 0; j < resHeight; j++) {
                    if (matrix.get(i + rec[0], j + rec[1]))
                        resMatrix.set(i, j);
                }
            }

            // The array is row-major with stride width, so with width 200 the module at x=3, y=2
            // goes to index 2*200+3 = 403. Set modules become opaque black and unset ones become
            // opaque white.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            // A stride of width matches the row-major layout filled above.
            bitmap.setPixels(pixels, 0, width, 0, 0,
                    width, height);

            // Without a logo the plain bitmap is returned; an encoding failure returns null
            // instead of a bitmap.
            if (logo != null)
                return addLogo(bitmap, logo);
            else
                return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }


    // 在二维码指定位置添加logo
    private static final int IMAGE_WIDTH = 7;

    /**
     * Returns null for a null or zero-size source and the source unchanged for a null or zero-size
     * logo. Otherwise it returns a new bitmap, or null if drawing throws.
     */
    private static Bitmap addLogo(Bitmap src, Bitmap logo) {

        if (src == null) {
            return null;
        }

        if (logo == null) {
            return src;
        }

        // 获取图片的宽高
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return src;
        }

        // 缩放logo，使其宽度为二维码宽度的1/7
        float scaleFactor = srcWidth * 1.0f / IMAGE_WIDTH / logoWidth;
        // scaleFactor makes the logo one IMAGE_WIDTH-th (7th) of the code's width: for a 700px
        // code and a 50px logo it is 700/7/50 = 2.0, so the logo is drawn 100px wide.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
                Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(src, 0, 0, null);
            // Scaling about the centre and then drawing the logo at its unscaled centred position
            // keeps the enlarged logo centred on the code.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2,
                    (srcHeight - logoHeight) / 2, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();

        } catch (Exception e) {
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

    // 实例化二维码LOGO.
    public static Bitmap getbmpLogo(BaseActivity con) {
        // Decodes the applogo drawable, for use as the logo argument of createQRImage.
        return BitmapFactory.decodeResource(con.getResources(), R.drawable.applogo);
    }



    /** 保存方法 */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "yibaofu");
        // mkdir creates only this last folder level under the external storage root.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Named by the current time in milliseconds, so each save gets a new file unless two saves
        // fall in the same millisecond.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // A write failure is only printed, and the gallery steps below still run.
            e.printStackTrace();
        }
        // 最后通知图库更新
        try {
            // Inserts the file into MediaStore under the file name as its title.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The scanner broadcast and the saved toast run even when the earlier steps failed.
        context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(file.getPath()))));
        Toast.makeText(this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
    }




    /**
     * Buttons scdd and dzdd both open OrderListActivity; each other id opens its own screen, and
     * an unlisted id does nothing.
     */
    @Event({R.id.scdd, R.id.dzdd, R.id.xjdd, R.id.yxdd, R.id.qbdd, R.id.tzdd})
    private void onlayout_naozhong_contentButtonClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.scdd:
                intent = new Intent(this, OrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.dzdd:
                intent = new Intent(this, OrderListActivity.class);
                startActivity(intent);
                break;
            case R.id.xjdd:
                intent = new Intent(this, UserCertificationActivity.class);
                startActivity(intent);
                break;
            case R.id.yxdd:
                intent = new Intent(this, MineIntegralActivity.class);
                startActivity(intent);
                break;
            case R.id.qbdd:
                intent = new Intent(this, UserInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tzdd:
                intent = new Intent(this, ShopAddressListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Event({R.id.goBackButton})
    private void onBackButtonClick(View view) {
        // Closes the QR screen.
        finish();
    }

}
