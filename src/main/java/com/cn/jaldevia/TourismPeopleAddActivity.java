/*
 * A form for adding or editing one traveler, prefilled when the intent carries a serialized
 * "object" extra. Tapping next copies the visible fields into string fields, checks them in a
 * fixed order, then posts them from a background thread and handles the reply on the UI thread.
 * Two dropdown popups share one selection callback, and viewID records which field opened the
 * popup so a position maps to the right list. The nationality list is fetched from the server
 * before its popup exists, and a wheel-based date popup writes the birth date text.
 */
package com.cn.jaldevia;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.AbstractSpinerAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CountryListInfo;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.bean.TravelerInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.PatternUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.TourismSpinerPopWindow;
import com.cn.jaldevia.wheelview.OnWheelChangedListener;
import com.cn.jaldevia.wheelview.WheelView;
import com.cn.jaldevia.wheelview.adapter.NumericWheelAdapter;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements the adapter's item-select callback so both dropdown popups deliver their picks to
 * onItemClick on this activity.
 */
public class TourismPeopleAddActivity extends BaseActivity implements
		AbstractSpinerAdapter.IOnItemSelectListener {
	public static final String KEY_IS_EDIT = "isEdit";

	@ViewInject(R.id.RealName)
	EditText RealNameEt;

	@ViewInject(R.id.LastName)
	EditText LastNameEt;

	@ViewInject(R.id.FiistName)
	EditText FiistNameEt;

	@ViewInject(R.id.PIDType)
	TextView PIDTypeEt;

	@ViewInject(R.id.PIDCard)
	EditText PIDCardEt;

	@ViewInject(R.id.CountryName)
	TextView CountryNameEt;

	@ViewInject(R.id.BrithDate)
	TextView BrithDateEt;

	@ViewInject(R.id.Mobile)
	EditText MobileEt;

	/**
	 * Holds the id of the view that last opened a dropdown; setSpinerData compares it with
	 * R.id.PIDTypelayout or R.id.CountryName to decide which list a position belongs to.
	 */
	private int viewID;
	private TourismSpinerPopWindow mSpinerPopWindow1;
	private TourismSpinerPopWindow mSpinerPopWindow2;

	private List<String> mSpinerPopWindowList_1 = new ArrayList<String>();
	private List<String> mSpinerPopWindowList_2 = new ArrayList<String>();
	/**
	 * Parallel to mSpinerPopWindowList_2 by index, so a picked position yields both the shown name
	 * and the CountryID.
	 */
	List<CountryListInfo> countryListInfos = new ArrayList<CountryListInfo>();

	/**
	 * Stays "0" when no traveler is passed in; otherwise it holds the edited traveler's id. It is
	 * sent as the Id parameter either way.
	 */
	String Id = "0";
	String RealName;
	String LastName;
	String FiistName;
	/**
	 * A code rather than display text: the PIDType text view shows a description, and this field
	 * carries the value that is sent.
	 */
	String PIDType = "0";
	String PIDCard = "";
	/**
	 * Default nationality pair, replaced by a passed traveler's CountryID or by a pick from the
	 * country popup.
	 */
	String CountryID = "4";
	String CountryName = "中国";
	String BrithDate = "";
	String Mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tourismpeople_add);
		// Injection must run before initView, because every @ViewInject field is null until xUtils
		// fills it.
		x.view().inject(this);
		initView();
	}

	/**
	 * In edit mode the text views get the traveler's display values, while PIDType and CountryID
	 * copy the codes that those views do not show.
	 */
	protected void initView() {
		TravelerInfo travelerInfo = (TravelerInfo) getIntent()
				.getSerializableExtra("object");
		if (travelerInfo != null) {
			Id = travelerInfo.getId();
			RealNameEt.setText(travelerInfo.getRealName());
			LastNameEt.setText(travelerInfo.getLastName());
			FiistNameEt.setText(travelerInfo.getFiistName());
			PIDTypeEt.setText(travelerInfo.getIDTypeDesp());
			PIDCardEt.setText(travelerInfo.getIDCard());
			CountryNameEt.setText(travelerInfo.getCountryName());
			BrithDateEt.setText(travelerInfo.getBrithDate());
			MobileEt.setText(travelerInfo.getMobile());
			PIDType = travelerInfo.getIDType();
			CountryID = travelerInfo.getCountryID();
		}
		setupViews();
		// Starts the country fetch at once so the nationality popup is usually ready before the
		// first tap.
		GetCountryList();
	}

	/**
	 * Sizes the popup to its anchor's current width before dropping it below that anchor; any
	 * exception is caught and the tap has no effect.
	 */
	public void showSpinWindow1() {
		try {
			mSpinerPopWindow1.setWidth(PIDTypeEt.getWidth());
			mSpinerPopWindow1.showAsDropDown(PIDTypeEt);
		} catch (Exception e) {

		}
	}

	/**
	 * mSpinerPopWindow2 exists only after setCountryData has run, which is why onCountryNameClick
	 * checks the country list before calling this.
	 */
	public void showSpinWindow2() {
		try {
			mSpinerPopWindow2.setWidth(CountryNameEt.getWidth());
			mSpinerPopWindow2.showAsDropDown(CountryNameEt);
		} catch (Exception e) {

		}
	}

	@Event(R.id.img_back)
	private void onBackButtonClick(View view) {
		finish();
	}

	@Event(R.id.next)
	private void onNextButtonClick(View view) {
		// These fields are read later by the TravelerEdit thread, so they must be set before it
		// starts. Only LastName is trimmed.
		RealName = RealNameEt.getText().toString();
		LastName = LastNameEt.getText().toString().trim();
		FiistName = FiistNameEt.getText().toString();
		PIDCard = PIDCardEt.getText().toString();
		CountryName = CountryNameEt.getText().toString();
		BrithDate = BrithDateEt.getText().toString();
		Mobile = MobileEt.getText().toString();

		if (TextUtils.isEmpty(RealName)) {
			Toast.makeText(TourismPeopleAddActivity.this, "请输入中文姓名",
					Toast.LENGTH_SHORT).show();
			RealNameEt.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(LastName)) {
			Toast.makeText(TourismPeopleAddActivity.this, "请输入英文姓",
					Toast.LENGTH_SHORT).show();
			LastNameEt.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(FiistName)) {
			Toast.makeText(TourismPeopleAddActivity.this, "请输入英文名",
					Toast.LENGTH_SHORT).show();
			FiistNameEt.requestFocus();
			return;
		}
		// PIDType is checked through its code field rather than the text view, because the view
		// shows only a description.
		if (TextUtils.isEmpty(PIDType)) {
			Toast.makeText(TourismPeopleAddActivity.this, "请选择证件类型",
					Toast.LENGTH_SHORT).show();
			PIDTypeEt.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(PIDCard)) {
			Toast.makeText(TourismPeopleAddActivity.this, "请输入证件号码",
					Toast.LENGTH_SHORT).show();
			PIDCardEt.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(CountryName)) {
			Toast.makeText(TourismPeopleAddActivity.this, "请选择国籍",
					Toast.LENGTH_SHORT).show();
			CountryNameEt.requestFocus();
			return;
		}
		// No view takes focus here, since the birth date is set through the date popup rather than
		// typed.
		if (TextUtils.isEmpty(BrithDate)) {
			Toast.makeText(TourismPeopleAddActivity.this, "请选择出生日期",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The number must pass PatternUtils.isMobileNO before any request is sent.
		if (!PatternUtils.isMobileNO(Mobile)) {
			Toast.makeText(TourismPeopleAddActivity.this, "请输入正确的手机号码",
					Toast.LENGTH_SHORT).show();
			MobileEt.requestFocus();
			return;
		}
		if (TextUtils.isEmpty(Mobile)) {
			Toast.makeText(TourismPeopleAddActivity.this, "请输入出行人手机号码",
					Toast.LENGTH_SHORT).show();
			MobileEt.requestFocus();
			return;
		}
		TravelerEdit();
	}

	///////////////////////////////////// 弹出日历选择窗口/////////////////////////////////////
	private static int START_YEAR = 1900, END_YEAR = 2100;

	WheelView wv_year;
	WheelView wv_month;
	WheelView wv_day;

	/**
	 * Builds a fresh date popup on each call. Month and day start at today's values, while the
	 * year wheel starts at index 0.
	 */
	private void showPopupWindowDateSelect() {
		// 获取日历实例
		Calendar calendar = Calendar.getInstance();
		final int cur_year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based like the month wheel's index, so March gives 2 and selects
		// the third item, "03".
		int cur_month = calendar.get(Calendar.MONTH);
		int cur_day = calendar.get(Calendar.DAY_OF_MONTH);
		int cur_hour = calendar.get(Calendar.HOUR_OF_DAY);
		int cur_minute = calendar.get(Calendar.MINUTE);

		// The month numbers are kept as strings because they are checked with
		// String.valueOf(month), which has no leading zero.
		final String[] bigMonthArray = new String[] { "1", "3", "5", "7", "8",
				"10", "12" };
		final String[] littleMonthArray = new String[] { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(bigMonthArray);
		final List<String> list_little = Arrays.asList(littleMonthArray);
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.item_date_picker, null);
		wv_year = (WheelView) view.findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,
				START_YEAR, END_YEAR);
		numericWheelAdapter1.setLabel("年");
		wv_year.setViewAdapter(numericWheelAdapter1);
		wv_year.setCyclic(false);

		wv_month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this,
				1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		wv_month.setViewAdapter(numericWheelAdapter2);
		wv_month.setCyclic(true);
		wv_month.setCurrentItem(cur_month);

		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);

		// Chooses the day count for the month. In February the leap rule applies: 2024 is
		// divisible by 4 and not by 100, so it gets 29 days; 1900 gets 28; 2000 is divisible by
		// 400, so it gets 29.
		if (list_big.contains(String.valueOf(cur_month + 1))) {
			numericWheelAdapter3 = new NumericWheelAdapter(this, 1, 31);
			wv_day.setViewAdapter(numericWheelAdapter3);
		} else if (list_little.contains(String.valueOf(cur_month + 1))) {
			numericWheelAdapter3 = new NumericWheelAdapter(this, 1, 30);
			wv_day.setViewAdapter(numericWheelAdapter3);
		} else {
			if ((cur_year % 4 == 0 && cur_year % 100 != 0)
					|| cur_year % 400 == 0) {
				numericWheelAdapter3 = new NumericWheelAdapter(this, 1, 29);
				wv_day.setViewAdapter(numericWheelAdapter3);
			} else {
				numericWheelAdapter3 = new NumericWheelAdapter(this, 1, 28);
				wv_day.setViewAdapter(numericWheelAdapter3);
			}
		}
		numericWheelAdapter3.setLabel("日");
		// The day wheel's index 0 is day 1, so day 15 is index 14.
		wv_day.setCurrentItem(cur_day - 1);

		// Year wheel listener: turns the index into a year, stores it in n_year for the confirm
		// button, and rebuilds the day adapter because February's length depends on the year.
		OnWheelChangedListener wheelListenerProvince = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int n_year = newValue + START_YEAR;
				int n_month = wv_month.getCurrentItem() + 1;
				TourismPeopleAddActivity.this.n_year = n_year;

				if (list_big.contains(String.valueOf(n_month))) {
					numericWheelAdapter3 = new NumericWheelAdapter(
							TourismPeopleAddActivity.this, 1, 31);
					wv_day.setViewAdapter(numericWheelAdapter3);
				} else if (list_little.contains(String.valueOf(n_month))) {
					numericWheelAdapter3 = new NumericWheelAdapter(
							TourismPeopleAddActivity.this, 1, 30);
					wv_day.setViewAdapter(numericWheelAdapter3);
				} else {
					if ((n_year % 4 == 0 && n_year % 100 != 0)
							|| n_year % 400 == 0) {
						numericWheelAdapter3 = new NumericWheelAdapter(
								TourismPeopleAddActivity.this, 1, 29);
						wv_day.setViewAdapter(numericWheelAdapter3);
					} else {
						numericWheelAdapter3 = new NumericWheelAdapter(
								TourismPeopleAddActivity.this, 1, 28);
						wv_day.setViewAdapter(numericWheelAdapter3);
					}
				}
				numericWheelAdapter3.setLabel("日");
				// Keeps the day index within the new range. For example, 29 February 2000 is index
				// 28; moving the year to 2001 leaves 28 items, so the index becomes 27, which is
				// the 28th.
				if (wv_day.getCurrentItem() >= numericWheelAdapter3.getItemsCount())
					wv_day.setCurrentItem(numericWheelAdapter3.getItemsCount() - 1);
			}
		};
		// Month wheel listener: takes the year from the year wheel's current item, because only
		// the year listener updates n_year.
		OnWheelChangedListener wheelListenerCity = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int n_month = newValue + 1;
				if (list_big.contains(String.valueOf(n_month))) {
					numericWheelAdapter3 = new NumericWheelAdapter(
							TourismPeopleAddActivity.this, 1, 31);
					wv_day.setViewAdapter(numericWheelAdapter3);
				} else if (list_little.contains(String.valueOf(n_month))) {
					numericWheelAdapter3 = new NumericWheelAdapter(
							TourismPeopleAddActivity.this, 1, 30);
					wv_day.setViewAdapter(numericWheelAdapter3);
				} else if ((wv_year.getCurrentItem() + START_YEAR) % 4 == 0
						&& (wv_year.getCurrentItem() + START_YEAR) % 100 != 0
						|| (wv_year.getCurrentItem() + START_YEAR) % 400 == 0) {
					numericWheelAdapter3 = new NumericWheelAdapter(
							TourismPeopleAddActivity.this, 1, 29);
					wv_day.setViewAdapter(numericWheelAdapter3);
				} else {
					numericWheelAdapter3 = new NumericWheelAdapter(
							TourismPeopleAddActivity.this, 1, 28);
					wv_day.setViewAdapter(numericWheelAdapter3);
				}
				numericWheelAdapter3.setLabel("日");
				// Moving from 31 January (index 30) to April leaves 30 items, so the day becomes
				// index 29, which is 30 April.
				if (wv_day.getCurrentItem() >= numericWheelAdapter3.getItemsCount())
					wv_day.setCurrentItem(numericWheelAdapter3.getItemsCount() - 1);
			}
		};
		wv_year.addChangingListener(wheelListenerProvince);
		wv_month.addChangingListener(wheelListenerCity);

		Button cancleBn = (Button) view.findViewById(R.id.canclebn);
		Button sureBn = (Button) view.findViewById(R.id.surebn);

		cancleBn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		sureBn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Calendar calendar = Calendar.getInstance();

				int month = wv_month.getCurrentItem() + 1;
				int day = wv_day.getCurrentItem() + 1;

				// Written as year-month-day without zero padding, for example "1990-3-7", and this
				// text is what is sent as BrithDate.
				BrithDateEt.setText(n_year + "-" + month + "-"
						+ day);
			}
		});
		wv_year.setVisibleItems(7);
		wv_month.setVisibleItems(7);
		wv_day.setVisibleItems(7);
		wv_year.setCurrentItem(0);
		n_year = START_YEAR;

		// Setting a background drawable together with outside-touchable and focusable lets a tap
		// outside the popup dismiss it.
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(view);
		popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.mystyle);
		// RealNameEt serves only as a window anchor; the popup sits at the bottom of the screen at
		// full width.
		popupWindow.showAtLocation(RealNameEt, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Kept as a field so the cancel and confirm listeners can dismiss the popup that was shown
	 * last.
	 */
	PopupWindow popupWindow = null;
	/**
	 * Starts at START_YEAR to match the year wheel, which is reset to index 0 each time the picker
	 * opens; it is reset with the wheel there, the year wheel's listener updates it, and the
	 * confirm button reads it.
	 */
	int n_year = 0 + START_YEAR;
	/**
	 * The day adapter currently in use, replaced whenever the day count changes; the listeners
	 * read its item count to keep the day index in range.
	 */
	NumericWheelAdapter numericWheelAdapter3 = null;

	/////////////////////////////////////////////////////////////////////////////////////////

	Normal normal = null;

	/**
	 * Posts the traveler on a new thread and shows the reply through runOnUiThread, since views
	 * may only be touched on the UI thread. User id and verification code come from the App
	 * session.
	 */
	public void TravelerEdit() {
		new Thread(new Runnable() {
			public void run() {
				String url = "https://api.shop.example/User/Traveler/Edit";
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				map.put("Id", Id);
				map.put("RealName", RealName);
				map.put("LastName", LastName);
				map.put("FiistName", FiistName);
				map.put("PIDType", PIDType);

				map.put("PIDCard", PIDCard);
				map.put("CountryID", CountryID);

				map.put("CountryName", CountryName);
				map.put("BrithDate", BrithDate);
				map.put("Mobile", Mobile);


				try {
					// If the post throws, the exception is only printed and the user sees no
					// message.
					final String result = HttpUtils.httpPost(url, map);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								// An empty or null reply shows a server-error toast. An err value
								// of "0" shows success and closes the screen; any other err shows
								// the server's msg.
								if (result != null && (!result.equals(""))) {
									normal = jsonUtil
											.getObject(result, Normal.class);
									if (normal != null) {
										if (normal.getErr().equals("0")) {
											ToathUtil.ToathShow(
													TourismPeopleAddActivity.this,
													"添加成功");
											finish();
										} else {
											ToathUtil.ToathShow(
													TourismPeopleAddActivity.this,
													normal.getMsg());
										}
									} else {
										ToathUtil.ToathShow(
												TourismPeopleAddActivity.this,
												"添加失敗");
									}
								} else {
									ToathUtil.ToathShow(
											TourismPeopleAddActivity.this,
											"请求服务器异常");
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
	 * Fetches the country list in the background. On the UI thread, the data.List array replaces
	 * countryListInfos, and setCountryData rebuilds the popup. A non-"0" err leaves the previous
	 * list unchanged.
	 */
	public void GetCountryList() {
		new Thread(new Runnable() {
			public void run() {
				String url = "https://api.shop.example/DictionaryItem/CountryList";
				Map<String, String> map = new HashMap<String, String>();
				map.put("DeviceKey", "");
				map.put("UserId", App.instance.getUserId_2());
				map.put("VerifiCode", App.instance.getVerifiCode());
				try {
					final String result = HttpUtils.httpPost(url, map);
					System.out.println(result);
					runOnUiThread(new Runnable() {
						public void run() {
							try {
								if (result != null && (!result.equals(""))) {
									JSONObject obj = new JSONObject(result);
									String err = obj.getString("err");
									String msg = obj.getString("msg");
									if (err.equals("0")) {
										String data = obj.getString("data");
										// data is read as a string and parsed again, so the List
										// array is expected inside the data object.
										JSONObject obj2 = new JSONObject(data);
										String List = obj2.getString("List");
										countryListInfos = jsonUtil.getList(
												List, CountryListInfo.class);
										setCountryData();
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

	/**
	 * Fills the ID-type list from the PIDTypes string array and creates its popup with position 0
	 * selected. It is called once, from initView.
	 */
	public void setupViews() {
		String[] countries = getResources().getStringArray(R.array.PIDTypes);
		for (int i = 0; i < countries.length; i++) {
			mSpinerPopWindowList_1.add(countries[i]);
		}
		mSpinerPopWindow1 = new TourismSpinerPopWindow(this);
		mSpinerPopWindow1.refreshData(mSpinerPopWindowList_1, 0);
		mSpinerPopWindow1.setItemListener(this);
	}

	public void setCountryData() {
		try {
			// The name list is cleared and rebuilt in the same order as countryListInfos, so
			// position i in the popup is country i, which setSpinerData relies on.
			mSpinerPopWindowList_2.clear();
			for (int i = 0; i < this.countryListInfos.size(); i++) {
				mSpinerPopWindowList_2.add(this.countryListInfos.get(i)
						.getName());
			}
			mSpinerPopWindow2 = new TourismSpinerPopWindow(this);
			mSpinerPopWindow2.refreshData(mSpinerPopWindowList_2, 0);
			mSpinerPopWindow2.setItemListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Event(R.id.PIDTypelayout)
	private void onPIDTypeClick(View view) {
		viewID = view.getId();
		showSpinWindow1();
	}

	@Event(R.id.BrithDatelayout)
	private void onBrithDatelayoutClick(View view) {
		showPopupWindowDateSelect();
	}

	@Event(R.id.CountryName)
	private void onCountryNameClick(View view) {
		viewID = view.getId();
		// An empty list means the fetch has not succeeded yet, so the tap fetches again instead of
		// opening a popup that may not exist.
		if (countryListInfos != null && countryListInfos.size() > 0) {
			showSpinWindow2();
		} else {
			GetCountryList();
		}
	}

	/**
	 * Resolves a popup position against whichever list viewID selects. For ID types, only the two
	 * entries checked below change the code to "0" or "1"; any other entry changes only the
	 * displayed text.
	 */
	public void setSpinerData(int position) {
		if (position >= 0 && position <= mSpinerPopWindowList_1.size()
				&& viewID == R.id.PIDTypelayout) {
			String value = mSpinerPopWindowList_1.get(position);
			PIDTypeEt.setText(value);
			// These comparisons include the trailing space, so the PIDTypes array entries must
			// match these strings exactly.
			if (value.equals("身份证 ")) {
				PIDType = "0";
			} else if (value.equals("护照 ")) {
				PIDType = "1";
			}
		} else if (position >= 0 && position <= mSpinerPopWindowList_2.size()
				&& viewID == R.id.CountryName) {
			// The displayed name and CountryID change together.
			String value = mSpinerPopWindowList_2.get(position);
			CountryNameEt.setText(value);
			// Uses the same position in countryListInfos, so the name and id stay paired.
			CountryID = countryListInfos.get(position).getId();
		}
	}

	@Override
	public void onItemClick(int pos, String value) {
		setSpinerData(pos);
		return;
	}

}
