/*
 * Builds a three-wheel year/month/day picker. The day wheel's adapter is rebuilt whenever the year
 * or month wheel changes, so its range follows the month's length and leap years. The year wheel
 * starts at the current year, so every year is stored as an offset from that year. The listeners
 * and setDate convert with that offset, and setDate relies on the wheel fields that getDataPick
 * assigns.
 */
package com.cn.jaldevia.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.cn.jaldevia.wheelview.OnWheelChangedListener;
import com.cn.jaldevia.wheelview.WheelView;
import com.cn.jaldevia.wheelview.adapter.NumericWheelAdapter;
import com.szhighmall.app.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class DatePickerDialog {

	private static int START_YEAR = 1990, END_YEAR = 2100;
	AlertDialog.Builder builder;
	WheelView wv_year;
	WheelView wv_month;
	WheelView wv_day;
	/**
	 * Current day adapter, replaced on each year or month change; its item count is the number of
	 * days in the selected month.
	 */
	NumericWheelAdapter numericWheelAdapter3 = null;
	private int mYear = 1996, mMonth = 0;
	DatePickerListener datePickerListener;

	/**
	 * The current date is read once here, and curYear stays captured by both listeners as the base
	 * year for index 0.
	 */
	private View getDataPick(final Context context) {
		Calendar c = Calendar.getInstance();
		final int curYear = c.get(Calendar.YEAR);
		int curMonth = c.get(Calendar.MONTH);// 从0开始计算
		int curDate = c.get(Calendar.DATE);

		final int curHour = c.get(Calendar.HOUR_OF_DAY);
		final int curMinute = c.get(Calendar.MINUTE);
		/***** 获取当天时间 *****/
		final String[] month = {"1", "3", "5", "7", "8", "10", "12"};
		final String[] month2 = {"4", "6", "9", "11"};
		final List<String> list = Arrays.asList(month);
		final List<String> list2 = Arrays.asList(month2);
		View view = LayoutInflater.from(context).inflate(R.layout.province, null);
		/**** 年 *****/
		wv_year = (WheelView) view.findViewById(R.id.province);
		// Range runs from the current year to 2100, so item n is year curYear + n; for example,
		// index 3 is three years from now.
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(context,
				curYear, 2100);
		numericWheelAdapter1.setLabel("年");
		wv_year.setViewAdapter(numericWheelAdapter1);
		wv_year.setCyclic(false);// 不可循环滚动
		/** 月 **/
		wv_month = (WheelView) view.findViewById(R.id.city);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context,
				1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		wv_month.setViewAdapter(numericWheelAdapter2);
		wv_month.setCyclic(true);// 可循环滚动
		// Calendar.MONTH is 0-based, which matches wheel index 0 being month 1.
		wv_month.setCurrentItem(curMonth);
		/***** 日 **/
		wv_day = (WheelView) view.findViewById(R.id.area);

		wv_day.setCyclic(true);
		// -----判断大小月及是否闰年,用来确定"日"的数据
		if (list.contains(String.valueOf(curMonth + 1))) {
			numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 31);
			wv_day.setViewAdapter(numericWheelAdapter3);
		} else if (list2.contains(String.valueOf(curMonth + 1))) {
			numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 30);
			wv_day.setViewAdapter(numericWheelAdapter3);
		} else {
			// Gregorian rule: divisible by 4 and not by 100, or divisible by 400, gives a 29-day
			// February, otherwise 28.
			if ((curYear % 4 == 0 && curYear % 100 != 0)
					|| (curYear % 400 == 0))
				numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 29);
			else
				numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 28);
			wv_day.setViewAdapter(numericWheelAdapter3);
		}
		numericWheelAdapter3.setLabel("日");

		// Calendar.DATE is 1-based, so subtracting 1 gives the wheel index; the 15th becomes index
		// 14.
		wv_day.setCurrentItem(curDate - 1);

		OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// 年份滚轮从当前年份开始
				int year_num = newValue + curYear;
				// ---判断大小月及是否闰年,用来确定"日"的数据
				if (list.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
					// After the adapter is replaced, the day index is clamped to the new month's
					// length (e.g. 29 February to a non-leap year).
					numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 31);
					wv_day.setViewAdapter(numericWheelAdapter3);
				} else if (list2.contains(String.valueOf(wv_month
						.getCurrentItem() + 1))) {
					numericWheelAdapter3 = new NumericWheelAdapter(context, 1,
							30);
					wv_day.setViewAdapter(numericWheelAdapter3);
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| (year_num % 400 == 0))
						numericWheelAdapter3 = new NumericWheelAdapter(context,
								1, 29);
					else
						numericWheelAdapter3 = new NumericWheelAdapter(context,
								1, 28);
					wv_day.setViewAdapter(numericWheelAdapter3);
				}
				numericWheelAdapter3.setLabel("日");
				// Example: the 31st (index 30) with the month switched to April gives a 30-item
				// adapter, so the index becomes 29, the 30th.
				if (wv_day.getCurrentItem() >= numericWheelAdapter3.getItemsCount())
					wv_day.setCurrentItem(numericWheelAdapter3.getItemsCount() - 1);
			}
		};
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Converts the 0-based wheel index back to a month number for the lookups below.
				int month_num = newValue + 1;
				// ---判断大小月及是否闰年,用来确定"日"的数据
				if (list.contains(String.valueOf(month_num))) {
					numericWheelAdapter3 = new NumericWheelAdapter(context, 1, 31);
					wv_day.setViewAdapter(numericWheelAdapter3);
				} else if (list2.contains(String.valueOf(month_num))) {
					numericWheelAdapter3 = new NumericWheelAdapter(context, 1,
							30);
					wv_day.setViewAdapter(numericWheelAdapter3);
				} else {
					// The year comes from the year wheel's index plus curYear, so February's
					// length follows the year currently selected, not today's year.
					if (((wv_year.getCurrentItem() + curYear) % 4 == 0 && (wv_year
							.getCurrentItem() + curYear) % 100 != 0)
							|| (curYear + wv_year.getCurrentItem()) % 400 == 0)
						numericWheelAdapter3 = new NumericWheelAdapter(context,
								1, 29);
					else
						numericWheelAdapter3 = new NumericWheelAdapter(context,
								1, 28);
					wv_day.setViewAdapter(numericWheelAdapter3);
				}
				numericWheelAdapter3.setLabel("日");
				if (wv_day.getCurrentItem() >= numericWheelAdapter3.getItemsCount())
					wv_day.setCurrentItem(numericWheelAdapter3.getItemsCount() - 1);
			}
		};

		// Listeners are attached after the initial setCurrentItem calls above, so those calls
		// don't rebuild the day adapter; its initial range comes from the branch above.
		wv_year.addChangingListener(wheelListener_year);
		wv_month.addChangingListener(wheelListener_month);

		wv_year.setVisibleItems(7);// 设置显示行数
		wv_month.setVisibleItems(7);
		wv_day.setVisibleItems(7);
		wv_year.setCurrentItem(0);
		return view;
	}

	public DatePickerDialog() {

	}

	public void show() {

	}

	//设置日期
	public void setDate(int y, int m) {
		Calendar c = Calendar.getInstance();
		int curYear = c.get(Calendar.YEAR);
		// Years map to indexes relative to the current year and months to 0-based indexes; for
		// example, curYear + 2 and month 3 select indexes 2 and 2, and the day wheel is left as it
		// is.
		wv_year.setCurrentItem(y - curYear);
		wv_month.setCurrentItem(m - 1);
	}

	public DatePickerListener getDatePickerListener() {
		return datePickerListener;
	}

	public void setDatePickerListener(DatePickerListener datePickerListener) {
		this.datePickerListener = datePickerListener;
	}

	public interface DatePickerListener {

		public void onResult(int y, int m, int d);
	}
}
