/*
 * Shows the member's payment code. A background thread posts the user id and verification code,
 * and on the UI thread the JSON reply's "data" becomes memberInfo, whose barcode and QR image
 * URLs, code text and balance fill the screen. After a successful fetch, or a failed request or
 * parse, the handler is scheduled to fetch again in 50 seconds while close is true. onDestroy sets
 * close to false so that no further fetch is scheduled. Helpers draw a QR bitmap with an optional
 * centred logo and save a bitmap to the gallery.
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MemberInfo;
import com.cn.jaldevia.http.HttpUtils;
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

public class PaymentCodeActivity  extends BaseActivity {
	@ViewInject(R.id.img_qr_pic)
	private ImageView imgQrPic1;
	@ViewInject(R.id.img_qr_pic2)
	private ImageView imgQrPic2;
	@ViewInject(R.id.PaymentCode)
	TextView PaymentCode;
	@ViewInject(R.id.amount)
	TextView amount;
	static Bitmap  imgQRimage;
	/**
	 * Cleared in onDestroy. Every scheduling point in getMemberInfo checks it, so no new refresh
	 * is queued after the screen is destroyed.
	 */
	boolean close=true;
	MemberInfo memberInfo=null;
	/**
	 * Each message starts another fetch; a successful or failed fetch posts the next delayed
	 * message, which keeps the refresh cycle going.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			getMemberInfo();
		}

	};
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymentcodeactivity);
		x.view().inject(this);
		getMemberInfo();
		
	}
	@Override
	protected void onDestroy() {
		close=false;
		super.onDestroy();
		
	}
	
	public void initdata()
	{
		// Nothing happens until a fetch has parsed memberInfo. If an exception is thrown, the
		// remaining fields are skipped silently.
		if(memberInfo!=null)
			try
			{
				ImageOptions imageOptions = new ImageOptions.Builder().setCircular(false).setFadeIn(true).build();
				x.image().bind(imgQrPic1, memberInfo.getBarCodeImg(), imageOptions); // 加载远程网络图片 
				x.image().bind(imgQrPic2, memberInfo.getQRCodeImg(), imageOptions); // 加载远程网络图片 
				PaymentCode.setText(memberInfo.getPaymentCode());
				amount.setText("￥"+memberInfo.getAmount());
			}
			catch(Exception e) {}
		
	}

	/**
	 * Encodes url into a width×height QR matrix using UTF-8 and zero margin, paints each module
	 * black or white into an ARGB_8888 bitmap, and overlays logo when one is given. Returns null
	 * when encoding throws WriterException.
	 */
	private static Bitmap createQRImage(String url, final int width, final int height, Bitmap logo)
	{
		try
		{
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix matrix = writer.encode(url, BarcodeFormat.QR_CODE, width, height);
			System.out.println("w:" + matrix.getWidth() + "h:" + matrix.getHeight());
			
			Hashtable<EncodeHintType, Object> hst1 = new Hashtable<EncodeHintType, Object>();
			hst1.put(EncodeHintType.CHARACTER_SET, "utf-8");//编码
			hst1.put(EncodeHintType.MARGIN, 0);//边距
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,BarcodeFormat.QR_CODE, width, height, hst1);
			int[] rec = bitMatrix.getEnclosingRectangle();
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;
			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); 
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++)
			{
				for (int j = 0; j < resHeight; j++)
				{
					if (bitMatrix.get(i + rec[0], j + rec[1]))
						resMatrix.set(i, j); 
				}
			}
			
			// 图像数据转换，使用了矩阵转换
			int[] pixels = new int[width * height];
			// The fill is row-major: pixel (x, y) goes to index y*width + x. For example, with
			// width 200 the module at x=3, y=2 lands at index 403.
			for (int y = 0; y < height; y++)
			{
				for (int x = 0; x < width; x++)
				{
					if (bitMatrix.get(x, y))
					{
						pixels[y * width + x] = 0xff000000;
					}
					else
					{
						pixels[y * width + x] = 0xffffffff;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			if (logo != null)
			{
				bitmap = addLogo(bitmap, logo);
			}
			return bitmap;
		}
		catch (WriterException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 在二维码中间添加Logo图案
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo)
	{
		// A null or zero-sized src yields null, while a null or zero-sized logo returns src
		// unchanged, so callers get a bitmap without a logo rather than a failure.
		if (src == null)
		{
			return null;
		}
		
		if (logo == null)
		{
			return src;
		}
		
		// 获取图片的宽高
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();
		
		if (srcWidth == 0 || srcHeight == 0)
		{
			return null;
		}
		
		if (logoWidth == 0 || logoHeight == 0)
		{
			return src;
		}
		
		// logo大小为二维码整体大小的1/7
		float scaleFactor = srcWidth * 1.0f / 7 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
		try
		{
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0, 0, null);
			// The scale is applied about the bitmap's centre, and the logo is drawn at its centred
			// unscaled position. The scaled logo therefore stays centred.
			canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2, null);
			canvas.save(Canvas.ALL_SAVE_FLAG);
			canvas.restore();
		}
		catch (Exception e)
		{
			bitmap = null;
			e.getStackTrace();
		}
		return bitmap;
	}

	public static Bitmap getbmpLogo(BaseActivity activity)
	{
		return BitmapFactory.decodeResource(activity.getResources(), R.drawable.applogo);
		
	}

	/**
	 * Writes src as a full-quality JPEG, named by the current time in milliseconds, into a fixed
	 * folder under external storage. It then inserts that file into MediaStore and broadcasts a
	 * media scan for it. Failures while writing or inserting are only printed; the broadcast and
	 * the toast still run.
	 */
	public void saveImageToGallery(Context context, Bitmap src)
	{
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(), "yibaofu");
		if (!appDir.exists())
		{
			// mkdir creates only the last directory level, so the external storage directory must
			// already exist.
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		
		try
		{
			FileOutputStream fos = new FileOutputStream(file);
			src.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// 最后通知图库更新
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
		Toast.makeText(this, "图片已保存到相册", Toast.LENGTH_SHORT).show();
	}
	@Event({ R.id.qbdd, R.id.scdd, R.id.xjdd, R.id.dzdd, R.id.yxdd, R.id.tzdd })
	private void onlayout_naozhong_contentButtonClick(View v) {
		// Each id opens one fixed screen; scdd and dzdd both open OrderListActivity.
		switch (v.getId()) {
		case R.id.qbdd:
			startActivity(new Intent(this, UserInfoActivity.class));
			break;
		case R.id.scdd:
			startActivity(new Intent(this, OrderListActivity.class));
			break;
		case R.id.xjdd:
			startActivity(new Intent(this, UserCertificationActivity.class));
			break;
		case R.id.dzdd:
			startActivity(new Intent(this, OrderListActivity.class));
			break;
		case R.id.yxdd:
			startActivity(new Intent(this, MineIntegralActivity.class));//积分
			break;
		case R.id.tzdd:
			startActivity(new Intent(this, ShopAddressListActivity.class));//收货地址
			break;
		default:
			break;
		}
	}
	/**
	 * The network call runs on a new thread. Parsing and view updates are posted back with
	 * runOnUiThread, because views may only be touched on the UI thread.
	 */
	public void getMemberInfo() {
		new Thread(new Runnable() {
			Map<String, String> param = new HashMap<String, String>();
			@Override
			public void run() {
				param.put("DeviceKey", "");
				param.put("UserId", App.instance.getUserId_2());
				param.put("VerifiCode", App.instance.getVerifiCode());
				String response;
				try {
					response = HttpUtils.httpPost("https://api.shop.example/User/Amount/PaymentCode", param);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject result = new JSONObject(response);
								String err = result.getString("err");
								// The value is discarded, but with org.json getString throws when
								// "msg" is missing. That sends control to the catch block, which
								// still schedules a retry.
								result.getString("msg");
								// Only err "0" updates the screen and schedules the next refresh.
								// Any other err value posts no message, so the 50-second cycle
								// stops.
								if (err.equals("0")) {
									String data = result.getString("data");
									memberInfo=jsonUtil.getObject(data, MemberInfo.class);
									initdata();
									// 定时刷新付款码
									if(close)	
										handler.sendEmptyMessageDelayed(0, 50 * 1000);
		
								}
							} 
							catch (Exception e) {
								e.printStackTrace();
								if(close)
									handler.sendEmptyMessageDelayed(0, 50 * 1000);
							}
						
						}
					});
			
				} catch (Exception e1) {
					// A failed request also schedules another attempt in 50 seconds, as long as
					// the screen has not been destroyed.
					e1.printStackTrace();
					if(close)
						handler.sendEmptyMessageDelayed(0, 50 * 1000);
				}

			}
		}).start();
	}
	/**
	 * True while the balance is visible; each click flips it and either masks the balance with
	 * "***" or restores it from memberInfo. initdata writes the real amount on every refresh,
	 * whatever the value of show.
	 */
	boolean show=true;
	@Event({R.id.yincangBn})
	private void onyincangBnClick(View btnView) {
		if(show) {amount.setText("***");show=!show;}
		else {show=!show;if(memberInfo!=null)amount.setText("￥"+memberInfo.getAmount());}
	}

	@Event({ R.id.back })
	private void onBackButtonClick(View btnView) {
		finish();
	}
}
