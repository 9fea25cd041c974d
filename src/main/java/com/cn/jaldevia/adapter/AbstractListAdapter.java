/*
 * Base adapter for list views backed by a List<T>, where subclasses only supply getView. Count and
 * item lookups read mList directly. Data can be swapped for a caller's list, which is kept by
 * reference rather than copied, or copied in element by element from an array.
 */
package com.cn.jaldevia.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractListAdapter<T> extends BaseAdapter {
	protected List<T> mList;
	protected Context mContext;

	public AbstractListAdapter(Context context, List<T> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * mList is still null at this point, so setData creates a new ArrayList before copying the
	 * array into it.
	 */
	public AbstractListAdapter(Context context, T[] data) {
		mContext = context;
		setData(data);
	}

	public AbstractListAdapter(Context context) {
		mList = new ArrayList<T>();
		mContext = context;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return mList.size();
	}

	public void setData(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public void setData(T[] data) {

		if (mList == null) {
			mList = new ArrayList<T>();
		}
		// Clearing first makes the array replace the current rows instead of appending to them; if
		// mList came from a caller, that caller's list is emptied as well.
		mList.clear();

		synchronized (data) {
			for (int i = 0; i < data.length; i++) {
				mList.add(data[i]);
			}
			notifyDataSetChanged();
		}

	}

}
