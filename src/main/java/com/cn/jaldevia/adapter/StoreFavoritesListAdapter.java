/*
 * Shows cart items with image, name, price and quantity, a check box on each row, and minus and
 * plus buttons. Toggling the check box stores the state in the item, passes it to an optional
 * refreshCheck listener and redraws the list. Minus and plus send the new quantity through
 * EditCart on a background thread. The item's quantity changes, and the list redraws on the UI
 * thread, only when the reply's err is "0". A progress dialog is shown before each request and
 * closed on the UI thread after the reply and on the exception path.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.ShopCarInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class StoreFavoritesListAdapter extends AbstractListAdapter<ShopCarInfo> {
    int screenWidth;
    /**
     * Optional listener; while it is null, a check change only updates the item and redraws.
     */
    refreshCheck check=null;
    Activity activity=null;
    int screenHeight;
    ImageOptions imageOptions;
    public StoreFavoritesListAdapter(Activity context, List<ShopCarInfo> list) {
        super(context, list);
        activity=context;
		/*获取屏幕宽、高*/
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // Built once and shared by all rows: images are decoded at 120 by 120 dp converted to
        // pixels, given 5 dp rounded corners and cropped, with a placeholder shown while loading.
        imageOptions=	new ImageOptions.Builder().setSize(DensityUtil.dip2px(120), DensityUtil.dip2px(120)).setRadius(DensityUtil.dip2px(5)).setCrop(true).setPlaceholderScaleType(ImageView.ScaleType.FIT_XY).setLoadingDrawableId(R.drawable.default_img_bg).build();
    }


    public refreshCheck getCheck() {
        return check;
    }


    /**
     * Takes effect for the next toggle, because the check listener reads this field when it fires.
     * Passing null turns the callback off.
     */
    public void setCheck(refreshCheck check) {
        this.check = check;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // Reusing the tagged holder keeps findViewById calls to one set per inflated row.
        if (rowView != null) {
            holder = (ViewHolder) rowView.getTag();
        } else {
            holder = new ViewHolder();
            rowView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_favorites, parent, false);
            holder.img = (ImageView) rowView.findViewById(R.id.img);
            holder.Name = (TextView) rowView.findViewById(R.id.Name);
            holder.count=(TextView)rowView.findViewById(R.id.count);
            holder.productNumber = (TextView) rowView.findViewById(R.id.productNumber);
            holder.Price = (TextView) rowView.findViewById(R.id.price);
            holder.ischeck = (CheckBox) rowView.findViewById(R.id.ischeck);
            holder.jian = (ImageView) rowView.findViewById(R.id.jian);
            holder.jia = (ImageView) rowView.findViewById(R.id.jia);
            rowView.setTag(holder);
            AutoUtils.autoSize(rowView);
        }
        try {
            // goods is final, so the listeners created below capture the item at this position
            // rather than whatever the row shows later.
            final ShopCarInfo goods = mList.get(position);
            String URL=goods.getProductImage();
            x.image().bind(holder.img, URL, imageOptions);
            // Both views show the same number, one bare and one prefixed, so a quantity of 3
            // becomes "3" and "x3".
            holder.count.setText(""+goods.getProductNumber());
            holder.productNumber.setText("x"+goods.getProductNumber());
            holder.Name.setText(goods.getProductName());
            holder.Price.setText("￥"+goods.getProductPrice());
            // The earlier listener is removed before the check state is set, so a recycled row's
            // earlier item is not changed here.
            holder.ischeck.setOnCheckedChangeListener(null);
            holder.ischeck.setChecked(goods.isIscheck());
            holder.ischeck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                                          @Override
                                                          public void onCheckedChanged(CompoundButton buttonView,
                                                                                       boolean isChecked) {
                                                              // The item's flag is written before the callback and
                                                              // the redraw, so both see the new state.
                                                              goods.setIscheck(isChecked);
                                                              if(check!=null){
                                                                  check.finish(isChecked);
                                                              }
                                                              // Redrawing rebinds the visible rows, and each
                                                              // rebind swaps this row's listener again.
                                                              notifyDataSetChanged();
                                                          }
                                                      }
            );
            holder.jian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a quantity of 3 this requests 2. The row keeps showing 3 until the
                    // server answers with err "0".
                    int count=goods.getProductNumber()-1;

                    EditCart( goods,goods.getId(),count);
                }
            });
            holder.jia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a quantity of 3 this requests 4, and the item changes only if the
                    // request succeeds.
                    int count=goods.getProductNumber()+1;

                    EditCart( goods,goods.getId(),count);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowView;
    }


    /**
     * Posts an empty DeviceKey, the user id and verification code from App.instance, the cart
     * entry Id and the new quantity as a decimal string. The request runs on a new thread because
     * Android does not allow network calls on the main thread. The reply is handled on the UI
     * thread. An empty reply or a non-zero err leaves the item unchanged and shows no message.
     */
    public void EditCart(final ShopCarInfo goods, final String Id,final int ProductNumber) {
        try {
            CustomProgressDialog.showDialog(activity,"正在提交");

            final Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("DeviceKey", "");
                        map.put("UserId", App.instance.getUserId_2());
                        map.put("VerifiCode", App.instance.getVerifiCode());
                        map.put("Id", Id);
                        map.put("ProductNumber", ProductNumber+"");

                        String result = HttpUtils.httpPost("https://api.store.example/User/Cart/Edit", map);
                        System.out.println(result);
                        // Closing the dialog and redrawing the list touch views, so this work goes
                        // back to the UI thread.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                try {
                                    // The dialog is closed before parsing, so a reply that fails
                                    // to parse does not leave it on screen.
                                    CustomProgressDialog.closeDialog();
                                    if(result!=null&&!result.equals("")){
                                        JSONObject	jsonObject=new JSONObject(result);
                                        String Err=jsonObject.getString("err");
                                        // org.json throws when "msg" is missing, so such a reply
                                        // skips the update even when err is "0".
                                        jsonObject.getString("msg");

                                        if (Err.equals("0")) {
                                            goods.setProductNumber(ProductNumber);
                                            notifyDataSetChanged();
                                        }

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    } catch (Exception e) {
                        // A failed request only closes the dialog. The item keeps its old
                        // quantity.
                        e.printStackTrace();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CustomProgressDialog.closeDialog();
                            }
                        });
                    }

                }
            });
            thread.start();
        } catch (Exception e) {

        }



    }
    /**
     * Called after each check box toggle with the new checked state.
     */
    public interface refreshCheck{
        void finish(boolean ischeck);
    }
    /**
     * Row views cached as the row's tag. count and productNumber both display the item's product
     * number.
     */
    public static  class ViewHolder {
        ImageView img;
        TextView Name;
        TextView Price;
        TextView count;//数量
        TextView productNumber;//商品数量
        CheckBox ischeck;
        ImageView jian;
        ImageView  jia;
    }
}
