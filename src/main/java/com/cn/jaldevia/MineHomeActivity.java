/*
 * Loads and displays the signed-in user's profile page. On every resume, a worker thread posts the
 * user id and verification code from App to the MyHome endpoint and parses the JSON reply into
 * MyHomePageInfo. The UI thread then fills the header and detail views from it. The parsed object
 * is kept in the static pageInfo, which MineHomePageInfoSetActivity reads to prefill its form, so
 * that screen sees whatever was last loaded here. Click handlers bound through xUtils annotations
 * open the grade, profile-edit, follow, fans and article screens.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.MyHomePageInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineHomeActivity extends BaseActivity {
    @ViewInject(R.id.userphoto)
    ImageView userphoto;
    @ViewInject(R.id.name)
    TextView name;
    @ViewInject(R.id.sexicon)
    ImageView sexicon;
    @ViewInject(R.id.levelname)
    TextView levelname;
    @ViewInject(R.id.FriendNum)
    TextView FriendNum;
    @ViewInject(R.id.FollowNum)
    TextView FollowNum;
    @ViewInject(R.id.FansNum)
    TextView FansNum;
    @ViewInject(R.id.Personality1)
    TextView Personality1;
    @ViewInject(R.id.Nickname)
    TextView Nickname;
    @ViewInject(R.id.Phone)
    TextView Phone;
    @ViewInject(R.id.sexText)
    TextView sexText;
    @ViewInject(R.id.CreateTime)
    TextView CreateTime;
    @ViewInject(R.id.GradeName)
    TextView GradeName;
    @ViewInject(R.id.Personality2)
    TextView Personality2;
    @ViewInject(R.id.Region)
    TextView Region;

    /**
     * Static so the edit screen can read it without intent extras; it stays null until the first
     * successful load and is replaced by each later one.
     */
    public static MyHomePageInfo pageInfo = null;//个人信息

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minehomeactivity);
        // Injection has to come after setContentView so the @ViewInject fields and @Event handlers
        // are matched against views in the inflated layout.
        x.view().inject(this);
    }

    @Event(R.id.btnback)
    private void onBackButtonClick(View view) {
        finish();
    }

    @Event(R.id.infosetting)
    private void oninfosettingClick(View view) {
        startActivity(new Intent(this, MineHomePageInfoSetActivity.class));
    }

    /**
     * All four profile rows open the same UserInfoActivity with from=edit; only the grade icon
     * leads elsewhere.
     */
    @Event({R.id.sexLayout, R.id.addressLayout, R.id.people_icon_community_bn, R.id.NickNameLayout, R.id.qianminglayout})
    private void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.people_icon_community_bn://我的等级
                Intent mainIntent = new Intent(this, MyGradeActivity.class);
                startActivity(mainIntent);
                break;
            case R.id.NickNameLayout://完善资料-昵称
            case R.id.qianminglayout://完善资料-个性签名
            case R.id.addressLayout://完善资料-地区
            case R.id.sexLayout://完善资料-性别
                Intent intent1 = new Intent(MineHomeActivity.this, UserInfoActivity.class);
                intent1.putExtra("from", "edit");
                startActivity(intent1);
                break;
        }
    }

    @Event(R.id.FollowNum)
    private void onFollowNumClick(View view) {
        // The "from" extra, "Follow" here and "Fans" below, is the only difference between the two
        // list screens this activity opens.
        Intent intent = new Intent(this, MineFollowActivity.class);
        intent.putExtra("from", "Follow");
        startActivity(intent);
    }

    @Event(R.id.FansNum)
    private void onFansNumClick(View view) {
        Intent intent = new Intent(this, MineFollowActivity.class);
        intent.putExtra("from", "Fans");
        startActivity(intent);
    }

    @Event(R.id.ArticleLayout)
    private void onArticleLayoutClick(View view) {
        // Any exception is swallowed here, including pageInfo still being null before the first
        // load has finished, so in that case the tap does nothing.
        try {
            Intent intent = new Intent(this, MineArticleActivity.class);
            intent.putExtra("num", pageInfo.getFriendNum());
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume rather than onCreate refreshes the page each time the user returns
        // from the edit screens.
        getMemberInfoDetail();
    }

    /**
     * 获取会员信息
     */
    public void getMemberInfoDetail() {
        // The network call runs off the main thread, and the results are handed back through
        // runOnUiThread because views may only be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    final String result = HttpUtils.httpPost("https://api.shop.example/User/MyHome", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // The reply is expected to carry string fields err and msg, with
                                // err "0" meaning success and data holding the profile object;
                                // getString throws if either is missing, which the catch below
                                // logs.
                                String err = jsonObject.getString("err");
                                String msg = jsonObject.getString("msg");
                                if (err.equals("0")) {
                                    String data = jsonObject.getString("data");
                                    pageInfo = jsonUtil.getObject(data, MyHomePageInfo.class);
                                    // Sex 0 selects the male icon and label; every other value,
                                    // not only 1, selects the female ones.
                                    if (pageInfo.getSex() == 0) {
                                        sexicon.setBackgroundResource(R.drawable.iconsex1);
                                        sexText.setText("男");
                                    } else {
                                        sexicon.setBackgroundResource(R.drawable.iconsex3);
                                        sexText.setText("女");
                                    }
                                    name.setText(pageInfo.getNickname());
                                    Nickname.setText(pageInfo.getNickname());
                                    GradeName.setText(pageInfo.getGradeName());
                                    levelname.setText(pageInfo.getGradeName());

                                    FriendNum.setText(pageInfo.getFriendNum());
                                    FollowNum.setText(pageInfo.getFollowNum());
                                    FansNum.setText(pageInfo.getFansNum());
                                    String Personality = pageInfo.getPersonality();
                                    // A null or empty signature falls back to the placeholder
                                    // text, which then appears in both signature views.
                                    if (TextUtils.isEmpty(Personality)) {
                                        Personality = "个性签名";
                                    }
                                    Personality1.setText(Personality);
                                    Personality2.setText(Personality);
                                    Phone.setText(pageInfo.getPhone());
                                    CreateTime.setText(pageInfo.getCreateTime());
                                    Region.setText(pageInfo.getRegion());
                                } else {
                                    ToathUtil.ToathShow(MineHomeActivity.this, msg);
                                    // Returning here also skips the avatar load below, so on a
                                    // server error the old photo stays.
                                    return;
                                }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                                return;
                            }

                            // The avatar has its own try so that a failure loading the image
                            // leaves the text fields already filled; xUtils binds the URL into
                            // userphoto, clipped to a circle with a fade-in.
                            try {
                                ImageOptions options = new ImageOptions.Builder()
                                        .setCircular(true)
                                        .setFadeIn(true)
                                        .build();
                                x.image().bind(userphoto, pageInfo.getAvatar(), options);
                            } catch (Exception e1) {

                            }

                        }
                    });
                } catch (Exception e) {
                    // Network failures are only logged, and every view keeps its previous content.
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
