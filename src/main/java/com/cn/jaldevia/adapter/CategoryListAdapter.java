/*
 * Shows category sections, each with a banner image on top and a grid of that category's products
 * below. Tapping the banner passes the section's title, type and param to
 * TypeToActivity.gotoActivity, which picks where to go. Tapping a product asks
 * GoodsDetailUtils.getDetail for that product's details and, when the request succeeds, opens
 * MallGoodsDetailActivity with the result under "object". The product grid uses
 * CategoryChildListAdapter, and the stored Activity serves as the context for every navigation.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.cn.jaldevia.MallGoodsDetailActivity;
import com.cn.jaldevia.bean.CategoryList;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.utils.TypeToActivity;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CategoryListAdapter extends AbstractListAdapter<CategoryList> {

    int screenWidth;
    int screenHeight;
    ImageOptions imageOptions;
    Activity context;
    /**
     * Keeps the Activity for the click handlers and reads the screen size. Unlike the child
     * adapters, the banner options set no size, crop or corner radius; they only set the
     * placeholder scale type and default_img_bg as the loading image.
     */
    public CategoryListAdapter(Activity activity, ArrayList<CategoryList> list) {
        super(activity, list);
        context = activity;
        DisplayMetrics dm = new DisplayMetrics(); //专门获取屏高屏款的类
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        imageOptions=new ImageOptions.Builder()
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_img_bg)
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_country_detail, parent, false);

            holder.topImageview= ((ImageView) convertView.findViewById(R.id.topImageview));
            holder.grid_goods = ((MyGridView) convertView.findViewById(R.id.grid_goods));

            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }
        try {
            // Both values are final so that the anonymous listeners below can capture this
            // section's data.
            final CategoryList detail = mList.get(position);
            final List<Product> products = detail.getCategoryProductList();

            String image = detail.getImage();
            x.image().bind(holder.topImageview,image, imageOptions);

            // The banner listener is set again on each bind, so a recycled row always routes with
            // its current section. Any exception thrown by gotoActivity is caught and dropped.
            holder.topImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        TypeToActivity.gotoActivity(detail.getTitle()
                                ,detail.getType(),
                                detail.getParam(),
                                context);
                    } catch (Exception e) {

                    }
                }
            });
            // A null product list throws here and is caught below; with no products, the grid's
            // adapter and click listener are cleared.
            if(products.size()>0){
                // A new child adapter is set on each bind so that a recycled row shows this
                // section's products.
                holder.grid_goods.setAdapter(new CategoryChildListAdapter(context,products));
                holder.grid_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Looks up the tapped product by the grid cell's position and passes its
                        // id along with an empty string. The detail screen opens only if the
                        // callback reports success; when it does not, nothing happens here.
                        GoodsDetailUtils.getDetail(context, products.get(position).getId(), "",new GoodsDetailUtils.GoodsCallBackListener() {
                            @Override
                            public void finish(boolean issuccess , GoodsDetailMall obj) {
                        if (issuccess){
                            Intent intent = new Intent(context, MallGoodsDetailActivity.class);
                            intent.putExtra("object",obj);
                            context.startActivity(intent);
                        }
                            }
                        });
                    }
                });
            } else {
                holder.grid_goods.setAdapter(null);
                holder.grid_goods.setOnItemClickListener(null);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView topImageview;
        MyGridView grid_goods;
    }
}
