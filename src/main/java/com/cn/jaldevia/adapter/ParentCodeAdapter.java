/*
 * Shows a list of GoodsCategoryList names, one spiner_item_layout row each, and marks a single
 * chosen position with a grey background. The chosen index lives in selectItem; setSelectItem only
 * stores it, so the highlight moves when getView next runs for the rows. Rows are recycled through
 * a ViewHolder kept in the view tag.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.GoodsCategoryList;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class ParentCodeAdapter extends AbstractListAdapter<GoodsCategoryList> {
    Activity activity;
    ImageOptions imageOptions;

    public ParentCodeAdapter(Activity context, List<GoodsCategoryList> mList) {
        super(context, mList);
        this.activity = context;
        imageOptions = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.shop_pic_default)
                .build();
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        ViewHolder holder;
        if (view != null) {
            // Reusing the tagged holder skips the id lookup that only a freshly inflated row
            // needs.
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.spiner_item_layout, arg2, false);
            holder.textView = (TextView) view.findViewById(R.id.textView);
            view.setTag(holder);
            AutoUtils.autoSize(view);
        }
        try {
            GoodsCategoryList info = mList.get(position);
            holder.textView.setText(info.getName());
            // The background is set in both branches because a recycled row may still carry the
            // grey from an earlier selected position.
            if (position == selectItem) {
                view.setBackgroundColor(Color.parseColor("#F3F3F3"));
            } else {
                view.setBackgroundColor(Color.WHITE);
            }
        } catch (Exception ex) {
        }
        return view;
    }

    /**
     * -1 matches no position, so no row is highlighted until setSelectItem is called.
     */
    private int selectItem = -1;

    /**
     * Does not redraw anything; rows change colour only when the list calls getView for them
     * again.
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }

    /**
     * 返回点击的tab
     */
    public int getSelectItem() {
        return selectItem;
    }

    public static class ViewHolder {
        TextView textView;
    }

}
