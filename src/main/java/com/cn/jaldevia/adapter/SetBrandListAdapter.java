/*
 * Shows brand banners as rows of one image each. Tapping a banner hands the item's title, type and
 * parameter to TypeToActivity.gotoActivity, which starts the target screen from the stored
 * Activity.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cn.jaldevia.bean.SetBeanData;
import com.cn.jaldevia.utils.TypeToActivity;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 品牌列表适配器
 */
public class SetBrandListAdapter extends AbstractListAdapter<SetBeanData.DataBean.BrandListBean> {
    /**
     * Stored as an Activity because it is passed on to TypeToActivity.gotoActivity.
     */
    Activity context;
    /**
     * Screen size in pixels, read in the constructor.
     */
    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;

    public SetBrandListAdapter(Activity context, List<SetBeanData.DataBean.BrandListBean> dataList) {
        super(context, dataList);
        this.context=context;
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // FIT_XY stretches both the placeholder and the loaded banner to fill the view. No decode
        // size is set.
        imageOptions = new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Reuses the holder cached on a recycled view.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_setbrand_detail, parent, false);
            holder.topImageview = (ImageView) convertView.findViewById(R.id.topImageview);
            convertView.setTag(holder);
            // Scaling is applied only to newly inflated rows.
            AutoUtils.autoSize(convertView);
        }
        try {
              final SetBeanData.DataBean.BrandListBean detail = mList.get(position);
              String urlString = detail.getImage();
              x.image().bind(holder.topImageview, urlString, imageOptions);
              // The listener is replaced on every bind, so a recycled row navigates for the brand
              // it now shows.
              holder.topImageview.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                      try {
                        // The type is turned into a String by concatenation. Any exception from
                        // navigation is ignored.
                        TypeToActivity.gotoActivity(detail.getTitle(),detail.getType()+"",detail.getParam(),context);
                      }catch (Exception e){}
                  }
              });
        } catch (Exception e) {
              // Binding errors are printed, and the row is still returned.
              e.printStackTrace();
        }
        return convertView;
    }


    public static class ViewHolder {
        ImageView topImageview;
    }

}
