/*
 * Wraps a spinner adapter in a white ListView shown as a popup; subclasses pass the adapter, which
 * decides each row's text and the value handed to the listener.
 */
package com.cn.jaldevia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cn.jaldevia.adapter.AbstractSpinerAdapter;

import java.util.List;

/** Drop-down list under a field; choosing a row closes it and calls the listener with the row's index and value. */
public class BaseSpinerPopWindow<T> extends PopupWindow {
    /**
     * Holds the rows; refreshData replaces them and sets the highlighted index.
     */
    private final AbstractSpinerAdapter<T> mAdapter;
    private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

    BaseSpinerPopWindow(Context context, AbstractSpinerAdapter<T> adapter) {
        super(context);
        mAdapter = adapter;
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Closes first, then records the selection in the adapter so reopening shows it,
                // then reports the adapter's value for the row rather than its text.
                dismiss();
                mAdapter.setSelectItem(pos);
                if (mItemSelectListener != null) mItemSelectListener.onItemClick(pos, mAdapter.getItemValue(pos));
            }
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable so a tap beside the list or the back key closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void refreshData(List<T> list, int selIndex) {
        mAdapter.refreshData(list, selIndex);
    }

    public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }
}
