/*
 * Loads the user's invitation info once on a worker thread when the screen opens, shows the reward
 * points and the invitation code, and keeps the share fields for the share button. The share
 * button reads those fields at click time, so before the reply arrives, or after a failed one,
 * they are still null.
 */
package com.cn.jaldevia;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ShareUtils;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class InvitingFriendsActivity extends BaseActivity {
    @ViewInject(R.id.GiveIntegral)
    TextView GiveIntegral;

    @ViewInject(R.id.InvitationCode)
    TextView InvitationCode;

    /**
     * Share fields filled from the reply; they stay null until a reply with err "0" is parsed.
     */
    String ShareUrl;
    String Title;
    String Content;
    String ShareImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitingfriends);
        x.view().inject(this);
        // The request starts after injection, so the labels exist when the reply is rendered.
        InvitingFriends();// 获取信息
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * No progress dialog is shown. The reply is parsed on the UI thread, and any err other than
     * "0" is ignored without a message.
     */
    public void InvitingFriends() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String value = "";
                Map<String, String> params = new HashMap<String, String>();
                params.put("DeviceKey", value);
                params.put("UserId", App.instance.getUserId_2());
                params.put("VerifiCode", App.instance.getVerifiCode());

                try {
                    String result = HttpUtils.httpPost("https://api.shop.example/User/Home/InvitingFriends", params);

                    System.out.println(result);
                    final String result1 = result;

                    runOnUiThread(new Runnable() {
                        // 已经在主线程中，可以更新UI
                        @Override
                        public void run() {
                            try {
                                // A reply that is not a JSON object throws here and is only
                                // logged.
                                JSONObject jsonObj = new JSONObject(result1);
                                String err = jsonObj.getString("err");
                                String msg = jsonObj.getString("msg");
                                if (err.equals("0")) {
                                    String userInfo = jsonObj.getString("data");
                                    JSONObject json = new JSONObject(userInfo);
                                    // getString throws if a key is missing, so the fields after
                                    // that key stay unset.
                                    String GiveIntegral1 = json.getString("GiveIntegral");
                                    ShareUrl = json.getString("ShareUrl");
                                    ShareImg = json.getString("ShareImg");
                                    Title = json.getString("Title");
                                    Content = json.getString("ShareDesp");
                                    // The reward label is the points value followed by fixed text,
                                    // e.g. "100积分兑换商品的奖励".
                                    GiveIntegral.setText(GiveIntegral1 + "积分兑换商品的奖励");
                                    InvitationCode.setText(json.getString("InvitationCode"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Event(R.id.sure_id)
    private void onsureBtnClick(View view) {
        // A new ShareUtils is built on each click from the current field values.
        ShareUtils share = new ShareUtils(ShareImg, Title, Content, ShareUrl);
        share.showPopupWindow(this, view, "");
    }

    @Event(R.id.back_id)
    private void onBackButtonClick(View view) {
        finish();
    }

}
