/*
 * Lists goods sub-categories as rows with a name and an icon, and highlights one selected row. The
 * selected index is kept in selectItem and changed through setSelectItem. getView paints that row
 * gray and every other row white, so a change of selection shows only when getView next draws the
 * rows.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.GoodsCategorySubList;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CategoryAdapter extends AbstractListAdapter<GoodsCategorySubList> {

    ImageOptions imageOptions;
    Activity activity;
    public CategoryAdapter(Activity activity, List<GoodsCategorySubList> list) {
        super(activity, list);

        this.activity = activity;

        // Icons are requested as 120dp squares, cropped and center-cropped, with 5dp rounded
        // corners and shop_pic_default shown while they load.
        imageOptions=new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.shop_pic_default)
                .build();

    }

    /**
     * Starts at -1, which no list position matches, so at first every row is white.
     */
    private int selectItem = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.category_item_layout, parent, false);

            holder.img= ((ImageView) convertView.findViewById(R.id.img));
            holder.textView = ((TextView) convertView.findViewById(R.id.textView));

            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }
        try {
            GoodsCategorySubList obj = mList.get(position);

            holder.textView.setText(obj.getName());

            String urlstring = obj.getIconPath();
            x.image().bind(holder.img,urlstring, imageOptions);

            // Both branches set a color because a recycled row may still be gray from an earlier
            // position. For example, with selectItem 2, row 2 is gray and rows 0, 1 and 3 are
            // white.
            if(position == selectItem) {
                convertView.setBackgroundColor(Color.GRAY);
            }else{
                convertView.setBackgroundColor(Color.WHITE);
            }

        }
        catch (Exception ex) {

        }
        return convertView;
    }

    /**
     * Only stores the index, with no range check; the rows are not redrawn here.
     */
    public void setSelectItem(int position) {
            selectItem = position;
    }

    public int getSelectItem(){
        return selectItem;
    }

    public static class ViewHolder {
        ImageView img;
        TextView textView;
    }
}
