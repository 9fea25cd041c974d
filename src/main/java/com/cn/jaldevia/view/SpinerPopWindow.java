package com.cn.jaldevia.view;

import android.content.Context;

import com.cn.jaldevia.adapter.AbstractSpinerAdapter;
import com.cn.jaldevia.bean.GoodsCategoryList;

/** Category drop-down of the goods sort bars: shows the names, the listener gets the category Code. */
public class SpinerPopWindow extends BaseSpinerPopWindow<GoodsCategoryList> {

    public SpinerPopWindow(Context context) {
        // Rows show getName, and the listener gets getCode through getItemValue in
        // BaseSpinerPopWindow's click handler.
        super(context, new AbstractSpinerAdapter<GoodsCategoryList>(context) {
            @Override
            public String getItemText(int pos) {
                return ((GoodsCategoryList) getItem(pos)).getName();
            }

            @Override
            public String getItemValue(int pos) {
                return ((GoodsCategoryList) getItem(pos)).getCode();
            }
        });
    }
}
