/*
 * Static helpers that build and show the app's dialogs. There is one shared loading dialog, kept
 * in loadingDialog, which showDialog opens and closeDialog clears. There is also a series of
 * AlertDialog prompts that each install a custom layout and wire its sure and cancle buttons.
 * Those buttons either start another activity or pass the entered text to a callback interface.
 * Each prompt stores its dialog in the static dlg. Any exception while a prompt is being set up is
 * caught and printed instead of reaching the caller.
 */
package com.cn.jaldevia.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.LoginActivity;
import com.cn.jaldevia.ui.mystore.MineStore;
import com.szhighmall.app.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * The static helpers build plain Dialog and AlertDialog objects, so the dismiss override below
 * only runs for instances of this class constructed directly.
 */
public class CustomProgressDialog extends Dialog {
	/**
	 * Holds the single loading dialog, or null when none is open; createLoadingDialog assigns it
	 * as a side effect as well as returning it.
	 */
	public static Dialog loadingDialog;
	static ImageView refreshActionView;
	/**
	 * Most recently created prompt; every show* method except the loading helpers overwrites it,
	 * so it only ever refers to the latest one.
	 */
	static AlertDialog dlg;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	@Override
	public void dismiss() {
		// The dialog is dismissed first, then any running animation on refreshActionView is
		// stopped when that view is non-null.
		super.dismiss();
		if (refreshActionView != null) {
			refreshActionView.clearAnimation();
		}
	}

	/**
	 * Does nothing while a loading dialog exists, so a second call with different text keeps the
	 * first message; closeDialog must run before a new message can be shown.
	 */
	public static void showDialog(Activity mContext, String str) {
		if (loadingDialog == null) {
			loadingDialog = createLoadingDialog(mContext, str);
			loadingDialog.show();
		}
	}

	public static void closeDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Resetting to null is what lets the next showDialog build a fresh dialog instead of
			// returning early.
			loadingDialog = null;
		}
	}

	/**
	 * Inflates the loading layout, sets the message and wraps it in a Dialog with the
	 * loading_dialog style, without showing it; it also replaces the static loadingDialog, which
	 * closeDialog later dismisses.
	 */
	public static Dialog createLoadingDialog(Activity mContext, String msg) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		// Inflated with no parent, so the view's size comes from the layout params passed to
		// setContentView below.
		View v = inflater.inflate(R.layout.customprogressdialog, null);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);


		tipTextView.setText(msg);

		loadingDialog = new Dialog(mContext, R.style.loading_dialog);

		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		return loadingDialog;

	}

	/**
	 * Same layout as createLoadingDialog, but with the cancel button shown and back/outside
	 * cancellation disabled; the result is not stored in loadingDialog, so closeDialog never
	 * dismisses it and the caller owns it.
	 */
	public static Dialog createLoadingDialogStyle2(final Activity mContext, String msg) {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.customprogressdialog, null);
		Button cancleCallBtn = (Button) v.findViewById(R.id.cancleCallBtn);
		cancleCallBtn.setVisibility(View.VISIBLE);
		cancleCallBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button finishes the whole activity rather than only closing the dialog,
				// which also takes the dialog down with its window.
				mContext.finish();
			}
		});
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);

		tipTextView.setText(msg);

		Dialog mloadingDialog = new Dialog(mContext, R.style.loading_dialog);

		// With cancellation off, the visible button is the only way out of this dialog from the
		// UI.
		mloadingDialog.setCancelable(false);
		mloadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));

		return mloadingDialog;

	}

	/**
	 * Every show* method below writes the same static dlg, but each dialog's buttons cancel
	 * through a local reference to their own dialog.
	 */
	public static void showLoginDialog(Activity mContext) {
		// Non-cancelable prompt: sure closes it and opens LoginActivity, cancle just closes it.
		try {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			CustomProgressDialog.dlg = dlg;

			dlg.setCancelable(false);
			// show() must come before getWindow().setContentView, because AlertDialog installs its
			// own content when first shown and would replace a layout set earlier.
			dlg.show();
			final Activity mmContext = mContext;
			Window window = dlg.getWindow();
			window.setContentView(R.layout.update_diolog);

			TextView titletv = (TextView) window.findViewById(R.id.dialog_title);
			titletv.setText("温馨提示");
			TextView contenttv = (TextView) window.findViewById(R.id.dialog_message);
			Button sure = (Button) window.findViewById(R.id.sure);
			Button cancle = (Button) window.findViewById(R.id.cancle);
			sure.setOnClickListener(new View.OnClickListener() {
				                    @Override
				                    public void onClick(View arg0) {
										                        // The dialog is cancelled before LoginActivity
										                        // starts, so it is not left over the current
										                        // activity.
										                        dlg.cancel();

										                        Intent intent = new Intent(mmContext, LoginActivity.class);
										                        mmContext.startActivity(intent);
										                    }
				                });
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.cancel();

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Confirmation prompt whose sure button reports true to the listener; cancle closes it without
	 * calling the listener, so the listener never receives false from here.
	 */
	public static void showLoginOutDialog(Activity mContext, final CallBackLoginOutListener listener) {
		try {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			CustomProgressDialog.dlg = dlg;

			dlg.setCancelable(false);
			dlg.show();
			final Activity mmContext = mContext;
			Window window = dlg.getWindow();
			window.setContentView(R.layout.loginout_diolog);

			TextView titletv = (TextView) window.findViewById(R.id.dialog_title);
			titletv.setText("温馨提示");
			TextView contenttv = (TextView) window.findViewById(R.id.dialog_message);
			Button sure = (Button) window.findViewById(R.id.sure);
			Button cancle = (Button) window.findViewById(R.id.cancle);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.cancel();
					listener.finish(true);
				}
			});
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.cancel();

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//改价弹框
	public static void showChangePriceDialog(Activity mContext, final CallBackDialogListener listener) {
		try {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			CustomProgressDialog.dlg = dlg;

			dlg.setCancelable(false);

			dlg.show();

			Window window = dlg.getWindow();
			window.setContentView(R.layout.changeprice_diolog);
			// AlertDialog sets FLAG_ALT_FOCUSABLE_IM when it sees no text-input views, which
			// blocks the soft keyboard; clearing it lets the EditTexts in the custom layout
			// receive typing.
			dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			final EditText PayPrice = (EditText) window.findViewById(R.id.PayPrice);
			final EditText DeliveryFee = (EditText) window.findViewById(R.id.DeliveryFee);

			Button sure = (Button) window.findViewById(R.id.sure);
			Button cancle = (Button) window.findViewById(R.id.cancle);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String Price = PayPrice.getText().toString();
					String Fee = DeliveryFee.getText().toString();

					dlg.cancel();
					listener.finish(true, Price, Fee);
				}
			});
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//设置配送费
	public static void showSetFeePriceDialog(Activity mContext, final CallBackDialogListener listener) {
		try {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			CustomProgressDialog.dlg = dlg;

			dlg.setCancelable(false);

			dlg.show();

			Window window = dlg.getWindow();
			window.setContentView(R.layout.setfeeprice_diolog);
			dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			final EditText PayPrice = (EditText) window.findViewById(R.id.PayPrice);
			final EditText DeliveryFee = (EditText) window.findViewById(R.id.DeliveryFee);

			Button sure = (Button) window.findViewById(R.id.sure);
			Button cancle = (Button) window.findViewById(R.id.cancle);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String Price = PayPrice.getText().toString();
					String Fee = DeliveryFee.getText().toString();

					dlg.cancel();
					listener.finish(true, Price, Fee);
				}
			});
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//添加或修改商品分类
	public static void showSetCategoryDialog(Activity mContext, final String categoryName, final CallBackDialogListener listener) {
		try {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			CustomProgressDialog.dlg = dlg;

			dlg.setCancelable(false);

			dlg.show();

			Window window = dlg.getWindow();
			window.setContentView(R.layout.setcategory_diolog);
			dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			final EditText Name = (EditText) window.findViewById(R.id.Name);
			Name.setText(categoryName);

			Button sure = (Button) window.findViewById(R.id.sure);
			Button cancle = (Button) window.findViewById(R.id.cancle);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String name = Name.getText().toString();

					dlg.cancel();
					listener.finish(true, name, "");
				}
			});
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//删除商品分类
	public static void showDeleteCategoryDialog(Activity mContext, final CallBackDialogListener listener) {
		try {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			CustomProgressDialog.dlg = dlg;

			dlg.setCancelable(false);

			dlg.show();

			Window window = dlg.getWindow();
			window.setContentView(R.layout.deletecategory_diolog);
			dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

			Button sure = (Button) window.findViewById(R.id.sure);
			Button cancle = (Button) window.findViewById(R.id.cancle);
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
					listener.finish(true,"","");
				}
			});
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//显示店铺专属二维码码
	public static void showQRCodeDialog(Activity mContext, String qrcode) {
		try {
			// Assigned straight to the static field, since no click listener here needs a captured
			// reference.
			dlg = new AlertDialog.Builder(mContext).create();

			dlg.setCancelable(true);
			dlg.show();
			final Activity mmContext = mContext;
			Window window = dlg.getWindow();
			window.setContentView(R.layout.qrcode_diolog);
			LinearLayout signLayout = (LinearLayout) window.findViewById(R.id.signLayout);
			ImageView qrcodeImg = (ImageView) window.findViewById(R.id.qrcodeImg);

			try {
				if (!TextUtils.isEmpty(qrcode)) {
					ImageOptions imageOptions = new ImageOptions.Builder()
							.setCircular(false)
							.setFadeIn(true)
							.build();

					x.image().bind(qrcodeImg, qrcode, imageOptions);
				}
			} catch (Exception e) {

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//显示签到结果
	public static void showNoticeDialog(Activity mContext, String content, int type) {
		try {
			dlg = new AlertDialog.Builder(mContext).create();

			dlg.setCancelable(true);
			dlg.show();
			final Activity mmContext = mContext;
			Window window = dlg.getWindow();
			window.setContentView(R.layout.sign_diolog);
			LinearLayout signLayout = (LinearLayout) window.findViewById(R.id.signLayout);
			if (type == 0) {
				signLayout.setBackgroundResource(R.drawable.qdcg);
			} else if (type == 1) {
				signLayout.setBackgroundResource(R.drawable.yqd);
			}

			TextView contenttv = (TextView) window.findViewById(R.id.dialog_message);
			contenttv.setText(content);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//显示开店提示
	public static void showOpenShopDialog(final Activity mContext, String image) {
		try {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			CustomProgressDialog.dlg = dlg;

			dlg.setCancelable(true);
			dlg.show();
			final Activity mmContext = mContext;
			Window window = dlg.getWindow();
			window.setContentView(R.layout.openshop_diolog);
			LinearLayout signLayout = (LinearLayout) window.findViewById(R.id.signLayout);

			final ImageView img = (ImageView) window.findViewById(R.id.img);
			try {
				ImageOptions imageOptions = new ImageOptions.Builder()
						.setCircular(false)
						.setFadeIn(true)
						.build();

				x.image().bind(img, image, imageOptions);
			} catch (Exception e) {

			}
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
					Intent intent = new Intent(mContext, MineStore.class);
					mContext.startActivity(intent);

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//显示VIP提示登录
	public static void showVipTipDialog(final Activity mContext, String content) {
		try {
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			CustomProgressDialog.dlg = dlg;

			dlg.setCancelable(true);
			dlg.show();

			Window window = dlg.getWindow();
			window.setContentView(R.layout.grade_diolog);
			TextView titletv = (TextView) window.findViewById(R.id.dialog_title);
			titletv.setText("温馨提示");
			TextView contenttv = (TextView) window.findViewById(R.id.dialog_message);
			contenttv.setText(content);

			Button sure = (Button) window.findViewById(R.id.sure);
			Button cancle = (Button) window.findViewById(R.id.cancle);
			sure.setOnClickListener(new View.OnClickListener() {
				                    @Override
				                    public void onClick(View arg0) {
										                        dlg.cancel();

										                        Intent intent = new Intent(mContext, LoginActivity.class);
										                        mContext.startActivity(intent);
										                    }
				                });
			cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.cancel();

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Callback for showLoginOutDialog; in this class it is only invoked with true.
	 */
	public interface CallBackLoginOutListener {
		public void finish(boolean isValue);
	}
	/**
	 * Shared callback for the editing dialogs; parm1 and parm2 mean price/fee, category
	 * name/empty, or empty/empty depending on the dialog.
	 */
	public interface CallBackDialogListener {
		public void finish(boolean isValue,String parm1,String parm2);
	}

}
