/*
 * Runs the form for adding or editing a bank card. A BankCardInfo passed as the "object" extra
 * pre-fills the fields and switches the title and button to edit wording. Either way, GetEdit is
 * then asked, with the current Id, for the bank type list and possibly an existing card, and that
 * card overwrites the fields. The type list feeds a drop-down popup that sets both the shown bank
 * name and the BankType id. Next checks that five values are present, then posts them with the
 * default flag and Id to the Edit endpoint, and a success reply closes the screen.
 */
package com.cn.jaldevia;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.AbstractSpinerAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.BankCardGetEditInfo;
import com.cn.jaldevia.bean.BankCardInfo;
import com.cn.jaldevia.bean.BankTypeList;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.NormalSpinerPopWindow;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineAsssetsAddBankActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener {
	public final static String KEY_IS_EDIT = "isEdit";
	@ViewInject(R.id.BankAccount)
	EditText BankAccountEt;
	@ViewInject(R.id.BankType)
	TextView BankTypeTv;
	@ViewInject(R.id.BankCardNo)
	EditText BankCardNoEt;
	@ViewInject(R.id.OpenBank)
	EditText OpenBankEt;
	@ViewInject(R.id.PIDCard)
	EditText PIDCardEt;
	@ViewInject(R.id.titlename)
	TextView titlename;
	@ViewInject(R.id.btn_next)
	Button btnNext;
	@ViewInject(R.id.selectprovince)
	LinearLayout selectprovince;
	@ViewInject(R.id.setCheckdefalut)
	RelativeLayout setCheckdefalut;// 默认
	@ViewInject(R.id.ischeck)
	ImageView checkBox;// 默认
	
	/**
	 * These five values are copied from the inputs in onNextButtonClick and read by the worker
	 * thread in BankCardEdit. BankType is never typed: it comes from the passed card, the server's
	 * card, or the drop-down.
	 */
	String BankAccount;
	String PIDCard;
	String BankCardNo;
	String OpenBank;
	String BankType;
	
	/**
	 * Bank types from the GetEdit reply; each index matches the same index in
	 * mSpinerPopWindowList_1, which setSpinerData relies on.
	 */
	List<BankTypeList> BankTypeList = null;
	/**
	 * Created only once GetEdit returns a type list; until then a tap on the bank row ends in the
	 * empty catch of showSpinWindow1 and nothing appears.
	 */
	private NormalSpinerPopWindow mSpinerPopWindow1;
	private List<String> mSpinerPopWindowList_1 = new ArrayList<String>();
	/**
	 * Id of the view that opened the popup; setSpinerData applies a choice only when it is
	 * R.id.selectprovince.
	 */
	private int viewID;

	/**
	 * "0" while adding a card; replaced by the card id from the intent or the server, and sent in
	 * both GetEdit and Edit.
	 */
	String Id = "0";
	boolean isEdit = false;// 是否是编辑模式
	/**
	 * Mirrors the check icon and becomes the IsDefault value ("1" or "0") in BankCardEdit.
	 */
	boolean ischeck = false;// 是否选择
	
	Normal normal = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mineassetsactivity_add_bank);
		x.view().inject(this);
		initView();
	}

	protected void initView() {
		try {
			// A missing extra yields null and leaves the form in add mode; any exception here is
			// swallowed so the screen still opens.
			BankCardInfo object = (BankCardInfo) getIntent().getSerializableExtra("object");
			if (object != null) {
				titlename.setText("编辑银行卡");
				btnNext.setText("确认保存");

				Id = object.getId();
				BankType = object.getBankType();

				BankAccountEt.setText(object.getBankAccount());
				PIDCardEt.setText(object.getIDCard());
				BankTypeTv.setText(object.getBankTypeDesp());
				OpenBankEt.setText(object.getOpenBank());
				BankCardNoEt.setText(object.getBankCardNo());

				if (object.getIsDefault() == 1) {
					ischeck = true;
					checkBox.setBackgroundResource(R.drawable.icon_selected);
				} else {
					ischeck = false;
					checkBox.setBackgroundResource(R.drawable.icon_unselected);
				}
			}
		} catch (Exception e) {
		}
		
		// Called after the intent pre-fill, so a card in the server reply replaces those values.
		getBankCardGetEdit();
	}

	// 默认
	@Event(value = R.id.setCheckdefalut)
	private void setCheckdefalut(View v) {
		// Hides the keyboard before toggling, then swaps the icon to match the new ischeck value.
		closeInput();
		if (!ischeck) {
			ischeck = true;
		} else {
			ischeck = false;
		}

		if (ischeck) {
			checkBox.setBackgroundResource(R.drawable.icon_selected);
		} else {
			checkBox.setBackgroundResource(R.drawable.icon_unselected);
		}
		System.err.println("++++++++++++" + ischeck);
	}

	@Event(value = R.id.onBackButton)
	private void onBackButtonClick(View view) {
		finish();
	}

	@Event(value = { R.id.selectprovince })
	private void selectprovince(View view) {
		closeInput();
		viewID = view.getId();
		showSpinWindow1();
	}

	@Override
	public void closeInput() {
		// With no focused view there is no window token to hide the keyboard from, so it returns
		// early.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		if (focus == null) {
			return;
		}
		imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Event(value = R.id.btn_next)
	private void onNextButtonClick(View view) {

		BankAccount = BankAccountEt.getText().toString();
		// Only the ID number is trimmed; the other fields are sent as typed, so a value made of
		// spaces passes its emptiness check.
		PIDCard = PIDCardEt.getText().toString().trim();
		OpenBank = OpenBankEt.getText().toString();
		BankCardNo = BankCardNoEt.getText().toString();
		
		// Checks run in order, and the first failure shows a toast and stops. The BankType check
		// has no input to focus because that value comes only from the drop-down.
		if (TextUtils.isEmpty(BankAccount)) {
			Toast.makeText(MineAsssetsAddBankActivity.this, "请填写持卡人姓名", Toast.LENGTH_SHORT).show();
			BankAccountEt.requestFocus();
			return;
		}
		
		if (TextUtils.isEmpty(PIDCard)) {
			Toast.makeText(MineAsssetsAddBankActivity.this, "请填写正确的身份证号码", Toast.LENGTH_SHORT).show();
			PIDCardEt.requestFocus();
			return;
		}

		if (TextUtils.isEmpty(BankType)) {
			Toast.makeText(MineAsssetsAddBankActivity.this, "请选择开户银行", Toast.LENGTH_SHORT).show();
			return;
		}

		if (TextUtils.isEmpty(OpenBank)) {
			Toast.makeText(MineAsssetsAddBankActivity.this, "请填写开户支行", Toast.LENGTH_SHORT).show();
			OpenBankEt.requestFocus();
			return;
		}
		
		if (TextUtils.isEmpty(BankCardNo)) {
			Toast.makeText(MineAsssetsAddBankActivity.this, "请填写正确的银行卡号", Toast.LENGTH_SHORT).show();
			BankCardNoEt.requestFocus();
			return;
		}

		BankCardEdit();
		
	}
	
	public void getBankCardGetEdit() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("Id", Id);
				try {
					final String result = HttpUtils.httpPost("https://api.shop.example/User/BankCard/GetEdit", map);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								JSONObject json = new JSONObject(result);
								String err = json.getString("err");
								String msg = json.getString("msg");
								if (err.equals("0")) {
									String data = json.getString("data");
									BankCardGetEditInfo object = jsonUtil.getObject(data, BankCardGetEditInfo.class);
									
									BankTypeList = object.getBankTypeList();
									
									// The popup is built before the card fields are filled, and
									// only when the reply carries a type list.
									InitOpenBankData();
									
									BankCardInfo info = object.getBankBack();
									// A returned card overwrites Id, BankType, every input and the
									// default flag, replacing anything taken from the intent.
									if(info!=null) {

										Id = info.getId();
										BankType = info.getBankType();

										BankAccountEt.setText(info.getBankAccount());
										PIDCardEt.setText(info.getIDCard());
										BankTypeTv.setText(info.getBankTypeDesp());
										OpenBankEt.setText(info.getOpenBank());
										BankCardNoEt.setText(info.getBankCardNo());

										if (info.getIsDefault() == 1) {
											ischeck = true;
											checkBox.setBackgroundResource(R.drawable.icon_selected);
										} else {
											ischeck = false;
											checkBox.setBackgroundResource(R.drawable.icon_unselected);
										}
									
									}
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
	
	private void InitOpenBankData() {
		try {
			if (BankTypeList != null) {
				// Clearing first keeps popup rows aligned one-to-one with BankTypeList indices if
				// this runs again.
				mSpinerPopWindowList_1.clear();
				for (int i = 0; i < BankTypeList.size(); i++) {
					mSpinerPopWindowList_1.add(BankTypeList.get(i).getName());
				}
				mSpinerPopWindow1 = new NormalSpinerPopWindow(this);
				mSpinerPopWindow1.refreshData(mSpinerPopWindowList_1, 0);
				mSpinerPopWindow1.setItemListener(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void BankCardEdit() {
		
		// The progress dialog is closed on the reply path and the network-failure path alike.
		CustomProgressDialog.showDialog(this, "正在提交");
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				if(ischeck)
					map.put("IsDefault", "1");//1默认 0.不是默认
				else
					map.put("IsDefault", "0");
				map.put("BankType", BankType);
				map.put("BankAccount", BankAccount);
				map.put("BankCardNo", BankCardNo);
				map.put("OpenBank", OpenBank);
				map.put("PIDCard", PIDCard);
				map.put("Id", Id);
				
				try {
					final String result = HttpUtils.httpPost("https://api.shop.example/User/BankCard/Edit", map);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								CustomProgressDialog.closeDialog();
								// Success shows a toast and finishes. An error code shows the
								// server's msg, while a null, empty or unparsable reply, or a
								// request exception, shows the fixed failure text.
								if (result != null && !result.equals("")) {
									 normal = jsonUtil.getObject(result, Normal.class);
									if (normal != null) {
										if (normal.getErr().equals("0")) {
											ToathUtil.ToathShow(MineAsssetsAddBankActivity.this, "添加成功");
											finish();
										}else  {
											ToathUtil.ToathShow(MineAsssetsAddBankActivity.this, normal.getMsg());
										}
									}else {
										ToathUtil.ToathShow(MineAsssetsAddBankActivity.this, "添加失敗");
									}
								}else {
									ToathUtil.ToathShow(MineAsssetsAddBankActivity.this, "添加失敗");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CustomProgressDialog.closeDialog();
							ToathUtil.ToathShow(MineAsssetsAddBankActivity.this, "添加失敗");
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * 开启选择
	 */
	public void showSpinWindow1() {
		try {
			// Sizing the popup to the bank name view makes the list drop down directly under it at
			// the same width.
			mSpinerPopWindow1.setWidth(BankTypeTv.getWidth());
			mSpinerPopWindow1.showAsDropDown(BankTypeTv);
		} catch (Exception e) {
		}
	}

	/**
	 * 选中开户银行后更新显示的名称和BankType
	 */
	public void setSpinerData(int pos) {
		// The shown name and BankType are read at the same pos from the two lists built in
		// InitOpenBankData.
		if (pos >= 0 && pos <= mSpinerPopWindowList_1.size()) {
			if (viewID == R.id.selectprovince) {
				String BankTypeStr = mSpinerPopWindowList_1.get(pos);
				BankTypeTv.setText(BankTypeStr);
				BankType = BankTypeList.get(pos).getId();
			}
		}
	}

	@Override
	public void onItemClick(int pos, String value) {
		setSpinerData(pos);
	}

}
