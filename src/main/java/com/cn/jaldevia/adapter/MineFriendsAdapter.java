/*
 * Lists a member's friends with a circular avatar, a grade name and grade icon, a nickname, a
 * phone number and an inviter line. getView picks the grade icon from the grade code. It then
 * shows either the invite count or the direct inviter's name.
 */
package com.cn.jaldevia.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.bean.MemberInfo;
import com.szhighmall.app.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MineFriendsAdapter extends AbstractListAdapter<MemberInfo> {

    int screenWidth;
    int screenHeight;

    public MineFriendsAdapter(Activity context, List<MemberInfo> listAd) {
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
            // New rows are inflated once and scaled by AutoUtils, while recycled rows reuse the
            // holder from their tag.
            viewHolder = new ViewHolder();
            // 填充视图
            view = LayoutInflater.from(mContext).inflate(R.layout.item_minefriend, parent, false);
            viewHolder.img = (ImageView) view.findViewById(R.id.img);
            viewHolder.smrzimg = (ImageView) view.findViewById(R.id.smrzimg);
            viewHolder.gradeicon = (ImageView) view.findViewById(R.id.gradeicon);
            viewHolder.Name = (TextView) view.findViewById(R.id.Name);
            viewHolder.gradeName = (TextView) view.findViewById(R.id.GradeName);
            viewHolder.phone = (TextView) view.findViewById(R.id.phone);
            viewHolder.Inviter = (TextView) view.findViewById(R.id.Inviter);
            view.setTag(viewHolder);
            AutoUtils.autoSize(view);
        }

        try {
            MemberInfo goods = mList.get(position);
            String url = goods.getAvatar();
            // Built on every bind: a circular avatar with fade-in and no fixed decode size.
            ImageOptions imageOptions = new ImageOptions.Builder()
                    //设置下载圆形图片
                    .setCircular(true)
                    //加载动画
                    .setFadeIn(true)
                    .build();
            //显示图片信息
            x.image().bind(viewHolder.img,url,imageOptions);
            //是否实名认证
            int certification = goods.getCertification();
            if(certification==1)
            {
                viewHolder.smrzimg.setVisibility(View.GONE);
            }else{
                viewHolder.smrzimg.setVisibility(View.GONE);
            }
            //会员等级
            viewHolder.gradeName.setText(goods.getGradeName());
            // A null grade throws here, and the catch then skips the inviter, nickname and phone.
            // Codes "0" and "1" share the yellow_bm icon. Any other code keeps the background left
            // on the recycled row.
            String grade = goods.getGrade();
            if(grade.equals("0")){
                viewHolder.gradeicon.setBackgroundResource(R.drawable.yellow_bm);
            }else if(grade.equals("1")){
                viewHolder.gradeicon.setBackgroundResource(R.drawable.yellow_bm);
            }else if(grade.equals("2")){
                viewHolder.gradeicon.setBackgroundResource(R.drawable.yellow_heim);
            }else if(grade.equals("3")){
                viewHolder.gradeicon.setBackgroundResource(R.drawable.yellow_hm);
            }

            //推荐人数
            String count = goods.getInviterCount();
            // A null or empty count means the line names the direct inviter, preferring the real
            // name. For example, count "" with real name "" shows the nickname, and count "3"
            // shows "推荐人数：3".
            if(TextUtils.isEmpty(count)){
                if(TextUtils.isEmpty(goods.getDirectInviterRealName())){
                    viewHolder.Inviter.setText("推荐人："+goods.getDirectInviterNickname());
                }else{
                    viewHolder.Inviter.setText("推荐人："+goods.getDirectInviterRealName());
                }
            }else{
                viewHolder.Inviter.setText("推荐人数："+count);
            }
            //昵称
            viewHolder.Name.setText(goods.getNickname());
            //手机号
            viewHolder.phone.setText(goods.getPhone());
        } catch (Exception e) {

        }
        return view;
    }

    public static class ViewHolder {
        ImageView img;
        ImageView smrzimg;
        ImageView gradeicon;
        TextView Name;
        TextView gradeName;
        TextView phone;
        TextView Inviter;
    }
}
