/*
 * Feeds a list of categories into rows that each show a name, a tag and a nested grid of that
 * category's products. Tapping a product in the grid opens XJ_ProductDetailActivity with that
 * product's Id. The constructor records the display size. getView reuses recycled rows through a
 * ViewHolder stored as the row's tag, and it rebuilds the grid adapter and click listener on every
 * bind.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.jaldevia.XJ_ProductDetailActivity;
import com.cn.jaldevia.bean.CategoryList;
import com.cn.jaldevia.bean.Product;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class XJ_ListAdapter extends AbstractListAdapter<CategoryList> {

    /**
     * Width and height of the default display in pixels. They are static, so all instances share
     * them, and each new adapter overwrites both in its constructor.
     */
    public static int width;
    public static int h;


    /**
     * Serves as the context of the child grid adapters and as the screen that starts the detail
     * activity from a grid click.
     */
    Activity context;

    public XJ_ListAdapter(Activity context, ArrayList<CategoryList> mCollectListBeen) {
        super(context, mCollectListBeen);
        this.context = context;
        WindowManager wm = context.getWindowManager();
        Display display = wm.getDefaultDisplay();
        width = display.getWidth();
        h = display.getHeight();
    }

    public static class ViewHolder {
        TextView name;
        TextView tag;
        LinearLayout mGallerylayout;
        MyGridView grid_goods;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Inflation happens only for a fresh row, and AutoUtils.autoSize scales it once there.
            // Recycled rows are already scaled, so they skip both steps.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_xj_huiyuanandsijiao_first_detail, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.tag = (TextView) convertView.findViewById(R.id.tag);
            holder.mGallerylayout = (LinearLayout) convertView.findViewById(R.id.mGallerylayout);
            holder.grid_goods = (MyGridView) convertView.findViewById(R.id.grid_goods);
            // 将holder与convertView相关联
            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }

        try {
            // 填充数据

            CategoryList item = mList.get(position);


            // 基本信息
            holder.name.setText(item.getName());
            holder.tag.setText(item.getTag());

            // Final so the click listener below indexes the same list this row was bound with,
            // even after the row is later rebound to another category.
            final List<Product> products = item.getProductList();

            // An empty product list clears the adapter and listener left from a recycled row. A
            // null list throws and is caught below.
            if (products.size() > 0) {
                holder.grid_goods.setAdapter(new XJChildListAdapter(context, products));
                holder.grid_goods
                        .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view,
                                                    int position, long id) {
                                // Here position is the tapped cell inside the grid, not the outer
                                // row. For a category with three products it runs from 0 to 2.
                                Product item = products.get(position);

                                Intent intent = new Intent(context, XJ_ProductDetailActivity.class);
                                intent.putExtra("Id", item.getId());
                                context.startActivity(intent);
                            }
                        });
            } else {
                holder.grid_goods.setAdapter(null);
                holder.grid_goods.setOnItemClickListener(null);
            }
        } catch (Exception e) {
            // The row is still returned after a failure, showing whatever was set before the
            // exception.
            e.printStackTrace();

        }

        return convertView;

    }
}
