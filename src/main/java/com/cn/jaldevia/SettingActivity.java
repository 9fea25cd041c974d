/*
 * Shows the settings screen: the app version, a cache size label, and the push-message and
 * pay-password states read from AuthoSharePreference. One xUtils @Event handler routes row clicks
 * by view id. Two actions call the server on background threads. getVersion fetches the latest
 * Android version and passes it to UpdatebVersion when its dotted name, with the dots removed and
 * read as an integer, is greater than the installed versionCode. SetSysMsg posts the toggled push
 * flag and saves it only when the server returns err "0". Both show CustomProgressDialog before
 * the thread starts and close it once a result or failure arrives.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.Normal;
import com.cn.jaldevia.bean.VersionInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.AuthoSharePreference;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.UpdatebVersion;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class SettingActivity extends BaseActivity {
    @ViewInject(R.id.cacheSize)
    TextView cacheSizeTv;
    @ViewInject(R.id.version)
    TextView versionTv;
    @ViewInject(R.id.contralImg)
    ImageView contralImg;
    @ViewInject(R.id.changePayPswTv)
    TextView changePayPswTv;
    int IsSysMsg = 0;//0 不接收推送   1接收推送
    int IsPayPwd = 0;//0 没有支付密码      1有支付密码
    VersionInfo versionInfo = null;
    boolean isopen = false;
    /**
     * Holds the most recent SysMsg response so the UI-thread Runnable can read its msg and err.
     */
    Normal normal = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置内容视图
        setContentView(R.layout.activity_setting);
        x.view().inject(this);
        initView();
    }
    protected void initView(){
        try {
            PackageManager pm = getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(getApplication().getPackageName(), 0);
            versionTv.setText(pinfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Random random = new Random();
        // nextInt(5) yields 0 to 4, %5 leaves that unchanged and +1 makes it 1 to 5, so the label
        // reads for example "3M".
        cacheSizeTv.setText(((random.nextInt(5)%5)+1)+"M");
        IsSysMsg = AuthoSharePreference.getIsSysMsg(this);
        // Stored values other than 0 or 1 leave the switch image as set in the layout.
        if(IsSysMsg==0){
            contralImg.setBackgroundResource(R.drawable.btn_close);
        }else if(IsSysMsg==1){
            contralImg.setBackgroundResource(R.drawable.btn_open);
        }
        IsPayPwd = AuthoSharePreference.getIsPayPwd(this);
        // Picks the button text, set or change, from the stored pay-password flag; other values
        // leave the text unchanged.
        if(IsPayPwd==0){
            changePayPswTv.setText("设置支付密码");
        }else if(IsPayPwd==1){
            changePayPswTv.setText("修改支付密码");
        }
    }
    /**
     * One handler covers every listed id; an id that has no matching case does nothing.
     */
    @Event({R.id.clearcache,R.id.yijianLayout,R.id.changeLoginPswBn,R.id.changePayPswBn,R.id.LoginOutLayout,R.id.systemMsg,R.id.versionLayout,R.id.questionLayout,R.id.aboutLayout})
    private void onButtonClick(View v){
        Intent intent = null;
        switch (v.getId()){
            case R.id.clearcache:
                // The success toast appears before the clear runs; any exception from clearing is
                // ignored, and the label is set to "0M" anyway.
                ToathUtil.ToathShow(this,"清除缓存成功");
                try {
                    x.image().clearMemCache();
                    x.image().clearCacheFiles();
                }catch (Exception e){}
                cacheSizeTv.setText("0M");
                break;
            case R.id.yijianLayout:
                ToathUtil.ToathShow(this,"意见反馈");
                break;
            case R.id.changeLoginPswBn:
                intent = new Intent(this,ChangeLoginPswActivity.class);
                startActivity(intent);
                break;
            case R.id.changePayPswBn:
                intent = new Intent(this,EditAndSetPayPswActivity.class);
                startActivity(intent);
                break;
            case R.id.LoginOutLayout:
                // The callback clears the stored user info and exits the app whatever value succ
                // holds.
                CustomProgressDialog.showLoginOutDialog(this, new CustomProgressDialog.CallBackLoginOutListener() {
                    @Override
                    public void finish(boolean succ) {
                        App.instance.setUserInfo(null);
                        App.instance.exitApp();
                    }
                });
                break;
            case R.id.systemMsg:
                ToathUtil.ToathShow(this,"系统消息");
                break;
            case R.id.versionLayout:
                getVersion();
                break;
            case R.id.questionLayout:
                intent = new Intent(this,WebViewNormalActivity.class);
                intent.putExtra("url","https://api.store.example/Home/Problem");
                intent.putExtra("name","常见问题");
                startActivity(intent);
                break;
            case R.id.aboutLayout:
                intent = new Intent(this,WebViewNormalActivity.class);
                intent.putExtra("url","https://api.store.example/Home/About");
                intent.putExtra("name","关于平台");
                startActivity(intent);
                break;
        }
    }

    /**
     * Shows the progress dialog on the UI thread, then runs the POST on a worker thread, because a
     * blocking network call cannot run on the UI thread.
     */
    public void getVersion(){
        CustomProgressDialog.showDialog(SettingActivity.this, "正在请求...");
        new Thread(new Runnable() {
            @Override
            public void run(){
                Map<String,String> map = new HashMap<>();
                map.put("DeviceKey","");
                // Sends the fixed UserId "0" instead of the logged-in id that SetSysMsg uses.
                map.put("UserId","0");
                map.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    String result = HttpUtils.httpPost("https://api.store.example/SysVersion/Android",map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CustomProgressDialog.closeDialog();
                                if (result != null && !result.equals("")) {
                                    // getString throws JSONException if err, msg or data is
                                    // missing, and the outer catch then shows the up-to-date
                                    // toast.
                                    JSONObject j = new JSONObject(result);
                                    String err = j.getString("err");
                                    String msg = j.getString("msg");
                                    if (err.equals("0")) {
                                        String data = j.getString("data");
                                        versionInfo = jsonUtil.getObject(data,VersionInfo.class);
                                        try {
                                            PackageManager packageManager = getPackageManager();
                                            PackageInfo packInfo = packageManager.getPackageInfo(getApplication().getPackageName(), 0);
                                            int versionCode = packInfo.versionCode;
                                            // Removes the dots and compares the result with
                                            // versionCode: "2.1.0" becomes 210, so an installed
                                            // versionCode of 35 leads to an update. A name with
                                            // non-digit characters makes parseInt throw, which
                                            // shows the up-to-date toast.
                                            if(Integer.parseInt(versionInfo.getVersionName().replaceAll("\\.", ""))>versionCode){
                                                updateVersion(versionInfo.getDownloadUrl(),versionInfo.getReason(),"0");
                                            }else{
                                                ToathUtil.ToathShow(SettingActivity.this,"当前已是最新版本");
                                            }
                                        }catch(Exception e){
                                            ToathUtil.ToathShow(SettingActivity.this,"当前已是最新版本");
                                        }
                                    } else {
                                        // A non-zero err is handled the same way as having no
                                        // newer version.
                                        ToathUtil.ToathShow(SettingActivity.this,"当前已是最新版本");
                                    }
                                } else {
                                    ToathUtil.ToathShow(SettingActivity.this,"当前已是最新版本");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                                ToathUtil.ToathShow(SettingActivity.this,"当前已是最新版本");
                            }
                        }
                    });
                } catch (Exception e) {
                    // Only a failed or thrown POST reaches this branch, and it shows "请求失败" in
                    // place of the up-to-date toast.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CustomProgressDialog.closeDialog();
                            ToathUtil.ToathShow(SettingActivity.this,"请求失败");
                        }
                    });
                }

            }
        }).start();
    }
    private void updateVersion(String downloadurl,String info,String IsBack) {
        // Builds an UpdatebVersion with the download URL, the reason text, the label "swan" and
        // the IsBack flag, then calls checkUpdate on it.
        UpdatebVersion updateVersion = new UpdatebVersion(this, downloadurl, info, "swan", IsBack);
        updateVersion.checkUpdate();
    }
    @Event(R.id.titleButton)
    private void onBackButtonClick(View v){
        this.finish();
    }
    @Event(R.id.contralImg)
    private void oncontralImgClick(View v){
        // Toggles the flag and swaps the image before the request is sent; SetSysMsg reads the new
        // value of this field from its worker thread.
        if(IsSysMsg==0){
            IsSysMsg=1;
            contralImg.setBackgroundResource(R.drawable.btn_open);
        }else if(IsSysMsg==1){
            IsSysMsg=0;
            contralImg.setBackgroundResource(R.drawable.btn_close);
        }
        SetSysMsg();
    }

    public void SetSysMsg(){
        CustomProgressDialog.showDialog(this, "正在提交");
        new Thread(new Runnable() {
            public void run() {
                Map<String,String> map = new HashMap<>();
                map.put("DeviceKey","");
                // Unlike getVersion, this request sends the logged-in user's id.
                map.put("UserId",App.instance.getUserId_2());
                map.put("VerifiCode",App.instance.getVerifiCode());
                map.put("IsSysMsg",IsSysMsg+"");
                try{
                    String result = HttpUtils.httpPost("https://api.store.example/User/Home/SysMsg",map);
                    System.out.println(result);
                    // On the success path the dialog is closed from the worker thread, before the
                    // result is handled on the UI thread.
                    CustomProgressDialog.closeDialog();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                if(result!=null&&!result.equals("")) {
                                    normal = jsonUtil.getObject(result,Normal.class);
                                    if(normal!=null){
                                        ToathUtil.ToathShow(SettingActivity.this,normal.getMsg());
                                        // Only err "0" writes the flag to preferences. Any other
                                        // err shows the server's msg, and the preferences keep the
                                        // previous value.
                                        if(normal.getErr().equals("0")){
                                            AuthoSharePreference.putIsSysMsg(SettingActivity.this, IsSysMsg);
                                            if(IsSysMsg==0){
                                                contralImg.setBackgroundResource(R.drawable.btn_close);
                                            }else if(IsSysMsg==1){
                                                contralImg.setBackgroundResource(R.drawable.btn_open);
                                            }
                                        }
                                    }else{
                                        // jsonUtil returned null for a non-empty body, so a
                                        // generic failure toast is shown.
                                        ToathUtil.ToathShow(SettingActivity.this,"设置失敗");
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    // A thrown POST closes the dialog and shows the failure toast on the UI
                    // thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            CustomProgressDialog.closeDialog();
                            ToathUtil.ToathShow(SettingActivity.this,"设置失敗");
                        }
                    });
                }
            }
        }).start();
    }
}
