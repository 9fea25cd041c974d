package com.cn.jaldevia.view;

import android.content.Context;

/** Drop-down chooser of the traveller and profile forms (ID type, country, sex). */
public class TourismSpinerPopWindow extends NormalSpinerPopWindow {

    /**
     * Adds nothing to NormalSpinerPopWindow; it is only a separate type.
     */
    public TourismSpinerPopWindow(Context context) {
        super(context);
    }
}
