/*
 * Lists a store's product categories as rows with a name, a delete button and an edit button. Each
 * button opens a dialog from CustomProgressDialog. When the dialog calls back, the adapter sends a
 * remove or edit request for StoreId through ConvenienceStoreOrderUtils, shows the returned
 * message as a toast and calls refreshCall.refresh(). setRefreshCall must be called before any
 * button is used, because both result callbacks call refreshCall.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.GoodsCategoryList;
import com.cn.jaldevia.utils.ConvenienceStoreOrderUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;

public class ConvenienceCategoryAdapter extends AbstractListAdapter<GoodsCategoryList> {

    ImageOptions imageOptions;
    Activity activity;
    String StoreId;
    /**
     * StoreId is sent with every remove and edit request made from this adapter's rows.
     */
    public ConvenienceCategoryAdapter(Activity activity, List<GoodsCategoryList> list, String StoreId) {
        super(activity, list);

        this.activity = activity;
        this.StoreId = StoreId;
        imageOptions=new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120))
                .setRadius(DensityUtil.dip2px(5))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.shop_pic_default)
                .build();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.conveniencecategoryr_item_layout, parent, false);

            holder.textView= ((TextView) convertView.findViewById(R.id.textView));
            holder.deleteBn= ((ImageView) convertView.findViewById(R.id.deleteBn));
            holder.editBn = ((ImageView) convertView.findViewById(R.id.editBn));

            convertView.setTag(holder);
            AutoUtils.autoSize(convertView);
        }
        try {
            // Final so that both button listeners capture this row's category.
            final GoodsCategoryList detail = mList.get(position);
            holder.textView.setText(detail.getName());

            // Listeners are replaced on each bind, so a recycled row acts on its current category.
            // The category Code is read when the button is tapped, not when the row is bound.
            holder.deleteBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String Code = detail.getCode();
                    CustomProgressDialog.showDeleteCategoryDialog(activity,new CustomProgressDialog.CallBackDialogListener() {
                        @Override
                        public void finish(boolean issuccess , String Msg,String code) {
                            // The removal is requested whenever the dialog's finish callback runs;
                            // none of its issuccess, Msg or code arguments are read here.
                            ConvenienceStoreOrderUtils.RemoveCStoreProductCategory(activity,StoreId, Code,new ConvenienceStoreOrderUtils.CallBackListener() {
                                @Override
                                public void finish(boolean issuccess , String Msg) {
                                    // The message is shown and the refresh callback runs for both
                                    // successful and failed removals, so the caller reloads the
                                    // list either way.
                                    ToathUtil.ToathShow(activity,Msg);
                                    refreshCall.refresh();
                                }
                            });
                        }
                    });
                }
            });

            holder.editBn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit path names the category by its Id, while delete uses its Code. The
                    // current name is passed in to pre-fill the dialog.
                    final String Id = detail.getId();
                    String name = detail.getName();
                    CustomProgressDialog.showSetCategoryDialog(activity, name,new CustomProgressDialog.CallBackDialogListener() {
                        @Override
                        public void finish(boolean issuccess , String Msg, String code) {
                            // The dialog's Msg string is forwarded as the fourth argument,
                            // together with the store and the category Id; the issuccess flag is
                            // not checked before the request.
                            ConvenienceStoreOrderUtils.EditCStoreProductCategory(activity, StoreId, Id,Msg,new ConvenienceStoreOrderUtils.CallBackListener() {
                                @Override
                                public void finish(boolean issuccess , String Msg) {
                                    ToathUtil.ToathShow(activity,Msg);
                                    refreshCall.refresh();
                                }
                            });
                        }
                    });
                }
            });
        }
        catch (Exception ex) {

        }
        return convertView;
    }

    /**
     * Set through setRefreshCall and called after each remove or edit request completes.
     */
    RefreshCall refreshCall;

    public interface RefreshCall{
        void refresh();
    }

    public RefreshCall getRefreshCall() {
        return refreshCall;
    }

    public void setRefreshCall(RefreshCall refreshCall) {
        this.refreshCall = refreshCall;
    }

    public static class ViewHolder {
        TextView textView;
        ImageView deleteBn;
        ImageView editBn;
    }
}
