/*
 * Lists income and expense records with a type, a time and a signed amount. An operate key of "-1"
 * marks an expense, shown with a minus sign in the layout's own colour. Any other key is shown as
 * income, with a plus sign in #F1CD26.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cn.jaldevia.bean.MineIncomeInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MineIncomeAdapter extends AbstractListAdapter<MineIncomeInfo> {
    int screenWidth;
    int screenHeight;

    public MineIncomeAdapter(Activity context, List<MineIncomeInfo> listAd) {
        super(context, listAd);
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        } else {
            viewHolder = new ViewHolder();
            // 填充视图
            view = LayoutInflater.from(mContext).inflate(R.layout.item_mineincome, parent, false);
            viewHolder.type = (TextView) view.findViewById(R.id.type);
            viewHolder.time = (TextView)view.findViewById(R.id.time);
            viewHolder.amount = (TextView)view.findViewById(R.id.amount);
            // Captured right after inflation, before any bind has called setTextColor, so it holds
            // the colours declared by the item layout.
            viewHolder.amountColors = viewHolder.amount.getTextColors();
            view.setTag(viewHolder);
            AutoUtils.autoSize(view);
        }

        try {
            MineIncomeInfo goods = mList.get(position);
            viewHolder.type.setText(goods.getChargeTypeDesp());
            viewHolder.time.setText(goods.getLogTime());
            // A null OperateKey throws in equals, and the empty catch leaves the amount as the
            // recycled row had it; type and time are already set by then.
            String OperateKey = goods.getOperateKey();
            //-1:支出 其他:收入
            if(OperateKey.equals("-1")){
                // The expense branch restores the layout's own colour, so a recycled view that last
                // showed income does not keep the #F1CD26 colour.
                viewHolder.amount.setText("-"+goods.getChargeAmount());
                viewHolder.amount.setTextColor(viewHolder.amountColors);
            }else{
                // Every key other than "-1" lands here. For example, key "1" with amount 12.5
                // shows "+12.5".
                viewHolder.amount.setText("+"+goods.getChargeAmount());
                viewHolder.amount.setTextColor(Color.parseColor("#F1CD26"));
            }
        } catch (Exception e) {

        }
        return view;
    }

    public static class ViewHolder {
        TextView type;
        TextView time;
        TextView amount;
        ColorStateList amountColors;
    }
}
