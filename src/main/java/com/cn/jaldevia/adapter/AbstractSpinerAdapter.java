/*
 * Backs a drop-down list of items of type T: refreshData swaps in the caller's list and selected
 * index, and getView inflates or reuses a row, writes getItemText into its text view and gives the
 * row at the selected index a light background and every other row white. getItemValue defaults to
 * the row text, so a subclass that overrides getItemText changes both unless it also overrides
 * getItemValue.
 */
package com.cn.jaldevia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.List;

/** Rows of a drop-down chooser; the chosen row is grey. Items show their toString unless overridden. */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

    public interface IOnItemSelectListener {
        void onItemClick(int pos, String value);
    }

    protected Context mContext;
    /**
     * After refreshData this holds the caller's own list rather than a copy, so later changes to
     * that list show after the next notifyDataSetChanged.
     */
    private List<T> mObjects = new ArrayList<T>();
    /**
     * A position, not an item; an index outside 0..count-1 just leaves every row white.
     */
    private int mSelectItem;

    public AbstractSpinerAdapter(Context context) {
        mContext = context;
    }

    public void refreshData(List<T> objects, int selIndex) {
        mObjects = objects;
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    public void setSelectItem(int selIndex) {
        mSelectItem = selIndex;
        notifyDataSetChanged();
    }

    /** Text shown for the row. */
    public String getItemText(int pos) {
        return String.valueOf(mObjects.get(pos));
    }

    /** Value handed to the listener when the row is chosen. */
    public String getItemValue(int pos) {
        return getItemText(pos);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int pos) {
        return mObjects.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        if (convertView == null) convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, parent, false);
        ((TextView) convertView.findViewById(R.id.textView)).setText(getItemText(pos));
        convertView.setBackgroundColor(pos == mSelectItem ? Color.parseColor("#F3F3F3") : Color.WHITE);
        return convertView;
    }
}
