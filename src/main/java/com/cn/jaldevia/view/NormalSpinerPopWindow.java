package com.cn.jaldevia.view;

import android.content.Context;

import com.cn.jaldevia.adapter.NormalSpinerAdapter;

/** Drop-down chooser of plain texts (bank, category); the listener gets the chosen text. */
public class NormalSpinerPopWindow extends BaseSpinerPopWindow<String> {

    public NormalSpinerPopWindow(Context context) {
        // Each popup gets its own adapter, so two choosers never share a selection.
        super(context, new NormalSpinerAdapter(context));
    }
}
