/*
 * Shows the user's saved favorites as a paged list with two tabs: saved goods (tag "0") and saved
 * stores (tag "1"). The user can tick rows, select all and batch-delete. getCartList posts a page
 * request on a worker thread and hands the parsed reply back to the UI thread, which appends it to
 * mlist, the list the FavoritesListAdapter draws from. Pull-to-refresh and tab clicks restart from
 * page 1 with flag "0", pull-up asks for the next page with flag "1", and finishRefresh closes the
 * matching indicator. Checkbox state lives on each ShopCarInfo item, and the adapter reports
 * changes back through finish(boolean) so the select-all box stays in step.
 */
package com.cn.jaldevia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.FavoritesListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.GoodsDetailMall;
import com.cn.jaldevia.bean.OrderCommitInfo;
import com.cn.jaldevia.bean.ShopCarInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.pullview.PullToRefreshLayout;
import com.cn.jaldevia.pullview.PullableListView;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.GoodsDetailUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Implements FavoritesListAdapter.refreshCheck so the adapter can call finish(boolean) after a
 * row's checkbox changes; setCheck(this) in initView registers it.
 */
public class FavoritesActivity extends BaseActivity implements FavoritesListAdapter.refreshCheck{
    //tag 0:收藏商品  1:收藏店铺
//    页面元素
    @ViewInject(R.id.titlename)
    TextView titlename;

    @ViewInject(R.id.titlename2)
    TextView titlename2;

    @ViewInject(R.id.itemlayout)
    RelativeLayout itemlayout;

    @ViewInject(R.id.itemlayout2)
    RelativeLayout itemlayout2;

    @ViewInject(R.id.bottomLine)
    View bottomLine;

    @ViewInject(R.id.bottomLine2)
    View bottomLine2;


    @ViewInject(R.id.listview)
    PullableListView listView;

    @ViewInject(R.id.refresh_layout)
    PullToRefreshLayout pullToRefreshLayout;

    @ViewInject(R.id.layout_load_info)
    RelativeLayout layoutLoadingInfo;
    @ViewInject(R.id.progress_loading)
    ImageView imageProgressLoading;
//    无数据页面
    @ViewInject(R.id.layout_nodata)
    LinearLayout layoutNoData;
    @ViewInject(R.id.layoutbottom)
    RelativeLayout layoutbottom;
    @ViewInject(R.id.allselect)
    CheckBox allselect;//全选

    /**
     * Rows shown by the adapter. It is assigned only here and is afterwards cleared, appended to
     * and re-checked in place, with notifyDataSetChanged called after changes.
     */
    private ArrayList<ShopCarInfo> mlist = new ArrayList<ShopCarInfo>();
    /**
     * Holds only the items from the latest successful page; the load-more branch uses its size to
     * tell whether that page came back empty.
     */
    List<ShopCarInfo> tempmlist = new ArrayList<ShopCarInfo>();
    FavoritesListAdapter adapter;
    /**
     * Besides the existing meaning, it picks the endpoint for reloads and decides whether a row
     * tap opens a goods detail or a store page. It is copied into the adapter on every tab switch.
     */
    String tag = "0";//0:收藏商品  1:收藏店铺
    /**
     * Page index sent as PageIndex. It starts at 1, is reset to 1 on refresh, is raised before a
     * load-more request and is lowered again when that request returns nothing or no reply.
     */
    int currentpage = 1;
    boolean canDoMore = false;
    public static final int Edit_ADDRESS_REQUEST_CODE = 1;
    String CartIds;
    /**
     * Filled by OrderBuyNow from a successful reply before the order screen starts; being public
     * and static, it stays readable from outside this activity.
     */
    public static OrderCommitInfo orderCommitInfo;


//    initview
    protected void initView() {
        // Runs from onCreate after injection, so every @ViewInject field is already set here. The
        // adapter receives mlist and the current tag, and later code keeps it current by changing
        // mlist and calling notifyDataSetChanged.
        adapter = new FavoritesListAdapter(this,mlist,tag);
        adapter.setCheck(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        pullToRefreshLayout
                .setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        // Refresh goes back to page 1 of whichever tab is active; getCartList with
                        // flag "0" also clears mlist, so the list is empty before the page-1 reply
                        // is appended.
                        currentpage = 1;
                        mlist.clear();
                        if(tag.equals("0")){
                            getCartList("0","/User/Favorites/List");}
                        else if(tag.equals("1")){
                            getCartList("0","/User/Favorites/StoreList");
                        }
                    }

                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

                        // Load-more passes flag "1", so getCartList raises currentpage before
                        // sending and the same tab's endpoint is asked for the next page.
                        if(tag.equals("0")){
                            getCartList("1","/User/Favorites/List");}
                        else if(tag.equals("1")){
                            getCartList("1","/User/Favorites/StoreList");
                        }

                    }

                });
        // The first load always uses the goods endpoint, matching the initial tag "0".
        getCartList("0","/User/Favorites/List");
        // The rotation runs on the image inside the loading view; the linear interpolator keeps
        // the spin at a constant speed instead of easing in and out.
        Animation rAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        rAnim.setInterpolator(lin);

        imageProgressLoading.setAnimation(rAnim);
    }

    /**
     * The row position is used directly as an index into mlist. Any exception, such as an
     * out-of-range index, is caught, and the tap then does nothing.
     */
    AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {


            try{
                if(tag.equals("0")){
                    // For goods, the detail is fetched first by product id. The detail screen
                    // opens only when the fetch reports success, and it receives the fetched
                    // object as the "object" extra.
                    GoodsDetailUtils.getDetail(FavoritesActivity.this, mlist.get(position).getProductId(),"", new GoodsDetailUtils.GoodsCallBackListener() {
                        @Override
                        public void finish(boolean issuccess, GoodsDetailMall obj) {
                            if(issuccess){
                                Intent goodsDetailIntent = new Intent(FavoritesActivity.this,MallGoodsDetailActivity.class);
                                goodsDetailIntent.putExtra("object",obj);
                                startActivity(goodsDetailIntent);
                            }
                        }
                    });

                }
                else if(tag.equals("1")){
                    // Stores need no fetch; only the StoreId extra is passed on to the store
                    // screen.
                    Intent enterIntent = new Intent(FavoritesActivity.this,EnterTheStoreActivity.class);
                    enterIntent.putExtra("StoreId",mlist.get(position).getStoreId());
                    startActivity(enterIntent);
                }}catch (Exception e){

            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorites);
        // Injection must run before initView, because initView uses the injected views. It also
        // binds the @Event handlers below to their view ids.
        x.view().inject(this);
        initView();


    }

    /**
     * Tab handler for both header items. It colours the chosen title dark and shows its underline,
     * greys the other title and hides its underline, then sets tag on the activity and the adapter
     * and reloads page 1 from that tab's endpoint.
     */
    @Event(value={R.id.itemlayout,R.id.itemlayout2})
    private void onitemlayoutClick(View view){
        if(view.getId()==R.id.itemlayout) {
            titlename.setTextColor(Color.parseColor("#1B1B1B"));
            bottomLine.setVisibility(View.VISIBLE);
            bottomLine.setBackgroundColor(Color.parseColor("#1B1B1B"));
            titlename2.setTextColor(Color.parseColor("#555555"));
            bottomLine2.setVisibility(View.INVISIBLE);
            tag = "0";
            adapter.setTag(tag);
            currentpage = 1;
            getCartList("0","/User/Favorites/List");
            // getCartList already cleared mlist, and its reply is posted to this UI thread, so the
            // reply is appended only after this handler returns; the list is empty here either
            // way.
            mlist.clear();
        }

        else if(view.getId()==R.id.itemlayout2) {
            titlename2.setTextColor(Color.parseColor("#1B1B1B"));
            bottomLine2.setVisibility(View.VISIBLE);
            bottomLine2.setBackgroundColor(Color.parseColor("#1B1B1B"));
            titlename.setTextColor(Color.parseColor("#555555"));
            bottomLine.setVisibility(View.INVISIBLE);
            tag = "1";
            adapter.setTag(tag);
            currentpage = 1;
            getCartList("0","/User/Favorites/StoreList");
            mlist.clear();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Event(R.id.imgBtnBack)
    private void onBackButtonClick(View view){
        this.finish();
    }

    /**
     * flag "0" starts over from page 1 and "1" fetches the next page; address is the path joined
     * to the base URL. Call it on the UI thread, since it clears mlist and changes views before
     * starting the worker.
     */
    public void getCartList(final String flag,final String address){
        try{

            // A refresh resets the paging and the end flag. A load-more bumps the page before the
            // request, for example from 2 to 3, and the reply handler undoes the bump when the
            // page comes back empty.
            if(flag.equals("0")){
                mlist.clear();
                currentpage = 1;
                isEnd = false;
            }else if(flag.equals("1")){
                currentpage++;
            }
            // The loading view shows and the no-data view hides while the request is out.
            layoutLoadingInfo.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
            // The tab at request time. The UI callback compares it with the current tag to drop a
            // reply that arrives after the user switched tabs.
            final String reqTag = tag;
            final int page = currentpage;
            new Thread(new Runnable(){
                @Override
                public void run(){
                    try{

                        Map<String,String> params = new HashMap<String,String>();

                        params.put("DeviceKey","");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode",App.instance.getVerifiCode());

                        // The page is the one taken when the request was made, so a later page
                        // change does not change which page is sent.
                        params.put("PageIndex",page+"");
                        try{
                            final String BASE_URL = "https://api.store.example";
                            final String url_register = BASE_URL + address;
                            final String result = HttpUtils.httpPost(url_register, params);
                            System.out.println(result);
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run(){

                                    try{
                                        // A reply meant for the other tab is discarded. The
                                        // indicator is closed with code 0 so it does not hang, and
                                        // the newer request fills the list instead.
                                        if(!reqTag.equals(tag)){
                                            finishRefresh(flag, 0);
                                            return;
                                        }
                                        layoutLoadingInfo.setVisibility(View.GONE);
                                        // A null or empty response skips all list handling and
                                        // finishes the pull-to-refresh indicator as failed.
                                        if(result!=null&&!result.equals("")){
                                            // getString throws if err or msg is missing, and the
                                            // catch below turns that into a finish with code 1.
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");

                                            // Only an err of "0" adds rows; the flag handling
                                            // further down runs for any parsed reply, whatever err
                                            // holds.
                                            if(err.equals("0"))
                                            {
                                                String data = jsonObject.getString("data");
                                                JSONObject jsonData = new JSONObject(data);
                                                // data is a JSON string holding an object whose List
                                                // field is parsed into ShopCarInfo items and
                                                // appended after the rows already shown.
                                                String List = jsonData.getString("List");

                                                tempmlist = jsonUtil.getList(List, ShopCarInfo.class);
                                                mlist.addAll(tempmlist);
                                                // The box is recomputed over the whole list after
                                                // appending. With an empty list the loop never runs,
                                                // so the box ends up checked.
                                                boolean b=true;
                                                for(int i=0;i<mlist.size();i++){
                                                    //只要有一个收藏项没有被选中  全选按钮就不勾选
                                                    if(!mlist.get(i).isIscheck()){
                                                        b=false;
                                                        break;
                                                    }
                                                }
                                                //全部被选中时全选按钮勾选
                                                allselect.setChecked(b);
                                            }

                                            // On refresh, an empty list hides the bottom bar and
                                            // shows the no-data view; otherwise the bar is shown
                                            // and the adapter redraws.
                                            if(flag.equals("0")){
                                                if(mlist!=null&&mlist.size()>0){
                                                    layoutNoData.setVisibility(View.GONE);
                                                    layoutbottom.setVisibility(View.VISIBLE);
                                                    adapter.notifyDataSetChanged();

                                                }else{
                                                    layoutbottom.setVisibility(View.GONE);
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                    layoutNoData.setVisibility(View.VISIBLE);
                                                }
                                            }else if(flag.equals("1")){
                                                // For load-more only the new page decides: rows
                                                // present means redraw, none means the bump is
                                                // undone.
                                                if(tempmlist!=null&&tempmlist.size()>0){
                                                    adapter.notifyDataSetChanged();
                                                    layoutLoadingInfo.setVisibility(View.GONE);
                                                }else{
                                                    // Worked example: page 2 was requested and came back
                                                    // empty, so currentpage returns to 1 and isEnd is
                                                    // set, and finishRefresh then reports the end to the
                                                    // footer. The all-loaded toast shows only if the
                                                    // count drops to 0.
                                                    currentpage--;
                                                    if(currentpage==0){
                                                        layoutLoadingInfo.setVisibility(View.GONE);
                                                        Toast.makeText(FavoritesActivity.this,"数据已经加载完成",Toast.LENGTH_SHORT).show();
                                                    }else{
                                                        isEnd=true;
                                                    }

                                                }
                                            }
                                            // Pull-up loading is turned on after every successful
                                            // response.
                                            canDoMore = true;
                                            listView.setCanPullUp(canDoMore);
                                            finishRefresh(flag, 0);
                                        }else{
                                            // A null or empty reply undoes the load-more bump, so
                                            // the next pull asks for the same page again; a failed
                                            // page 3 leaves currentpage at 2.
                                            if(flag.equals("1")){
                                                currentpage--;
                                            }
                                            finishRefresh(flag, 1);
                                        }
                                    }catch (Exception e){
                                        // Reaching this catch, for instance through malformed JSON
                                        // or a missing key, closes the indicator with code 1.
                                        e.printStackTrace();
                                        finishRefresh(flag, 1);
                                    }

                                }
                            });

                        }catch(Exception e1){
                            // A network or parse exception at this level hides the loading view
                            // and finishes the refresh as failed.
                            e1.printStackTrace();
                            // Views may only be touched on the UI thread, so hiding the loading
                            // view is posted. finishRefresh posts its own work and can be called
                            // directly from this worker.
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run(){
                                    layoutLoadingInfo.setVisibility(View.GONE);
                                }
                            });
                            finishRefresh(flag, 1);
                        }
                    }catch(Exception e)

                    {
                        e.printStackTrace();
                        finishRefresh(flag, 1);
                    }

                }

            }).start();
        }catch(Exception e){
            // A failure before the worker starts still closes the indicator as failed.
            finishRefresh(flag, 1);
        }
    }

    /**
     * Read by finishRefresh for load-more completions. It is set only when a load-more returns an
     * empty list on a page above 1, and a refresh resets it.
     */
    boolean isEnd = false;

    /**
     * mode is the flag given to getCartList: "0" closes the refresh header, and any other value
     * closes the load-more footer together with isEnd. Callers pass 0 after a handled reply and 1
     * after a failure. The work is posted with runOnUiThread, so any thread may call this.
     */
    public void finishRefresh(String mode,final int flag){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(mode.equals("0")){
                    pullToRefreshLayout.refreshFinish(flag);
                }else{
                    pullToRefreshLayout.loadmoreFinish(flag,isEnd);
                }

            }
        });
    }
    public void error(final String msg, final String parmsg){
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
            }

        });
    }
    //    全部删除
    public void DeleteCartAll(){
        try{

            // Posts to the remove endpoint with only the user's credentials and no item ids, then
            // shows the server's msg; the list is not reloaded afterwards.
            CustomProgressDialog.showDialog(FavoritesActivity.this, "正在提交");
            new Thread(new Runnable(){
                @Override
                public void run(){
                    try{



                        Map<String,String> params = new HashMap<String,String>();
                        params.put("DeviceKey","");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode",App.instance.getVerifiCode());

                        try{

                            final String BASE_URL = "https://api.store.example";
                            String urlPUT = "/User/Favorites/Remove";
                            final String url_register = BASE_URL + urlPUT;
                            final String result = HttpUtils.httpPost(url_register, params);
                            System.out.println(result);
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run(){

                                    try{
                                        // The dialog is closed before parsing, so it goes away
                                        // even when the reply is empty or cannot be read.
                                        CustomProgressDialog.closeDialog();

                                        if(result!=null&&!result.equals("")){
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            ToathUtil.ToathShow(FavoritesActivity.this,msg);

                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }catch(Exception e1){
                            e1.printStackTrace();

                        }
                    }catch(Exception e)

                    {
                        e.printStackTrace();

                    }

                }

            }).start();
        }catch(Exception e){

        }
    }
    //    删除多件
    public void DeleteCartMore(){
        // Sends the comma-joined ids held in the Ids field, so deleteshopcarBtn must set Ids
        // before calling this. On success the active tab is reloaded from page 1, which rebuilds
        // mlist without the deleted rows.
        try{

            CustomProgressDialog.showDialog(FavoritesActivity.this, "正在提交");
            new Thread(new Runnable(){
                @Override
                public void run(){
                    try{



                        Map<String,String> params = new HashMap<String,String>();
                        params.put("DeviceKey","");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode",App.instance.getVerifiCode());
                        params.put("Ids",Ids);

                        try{

                            final String BASE_URL = "https://api.store.example";
                            String urlPUT = "/User/Favorites/BatchRemove";
                            final String url_register = BASE_URL + urlPUT;
                            final String result = HttpUtils.httpPost(url_register, params);
                            System.out.println(result);
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run(){

                                    try{
                                        CustomProgressDialog.closeDialog();

                                        if(result!=null&&!result.equals("")){
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            ToathUtil.ToathShow(FavoritesActivity.this,msg);
                                            // Success reloads whichever tab is active when the
                                            // reply arrives, not the tab active when delete was
                                            // pressed.
                                            if(err.equals("0")){
                                                if(tag.equals("0")){
                                                    getCartList("0","/User/Favorites/List");}
                                                else if(tag.equals("1")){
                                                    getCartList("0","/User/Favorites/StoreList");
                                                }
                                            }

                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }catch(Exception e1){
                            // A failed request closes the dialog and shows a submit-failed toast,
                            // both posted to the UI thread.
                            e1.printStackTrace();
                            runOnUiThread(new Runnable(){
                                @Override
                                public void run(){
                                    CustomProgressDialog.closeDialog();
                                    ToathUtil.ToathShow(FavoritesActivity.this,"提交失败");
                                }
                            });

                        }
                    }catch(Exception e)

                    {
                        e.printStackTrace();

                    }

                }

            }).start();
        }catch(Exception e){

        }
    }

    /**
     * Written by deleteshopcarBtn on the UI thread and read by DeleteCartMore on its worker
     * thread.
     */
    String Ids = "";//多收藏项ID
    //    收藏删除
    @Event(value = R.id.dele_layout)
    private void deleteshopcarBtn(View view){
        int delectCarttemp=0;
        for(int i=0;i<mlist.size();i++){
            if(mlist.get(i).isIscheck()){
                delectCarttemp=i;
            }else{

                break;
            }
        }
        // Joins the ids of every checked row with commas and strips the trailing comma. For
        // example, checked ids 5 and 9 build "5,9," and send "5,9". With nothing checked, a hint
        // toast is shown and no request goes out.
        StringBuffer sb = new StringBuffer();
        for(int i=0;i<mlist.size();i++){
            if(mlist.get(i).isIscheck()){
                sb.append(mlist.get(i).getId());
                sb.append(",");
            }
        }
        if(sb.toString().length() > 0){
            Ids =  sb.substring(0,sb.length()-1);
            DeleteCartMore();
        }else{
            ToathUtil.ToathShow(this,"请选择收藏商品");
        }

    }

    //立即购买
    @Event(R.id.bugBtn)
    private void bugBtn(View view){
    }
    //添加交易
    public void OrderBuyNow(){
        // Posts the CartIds field to the buy-cart endpoint. On err "0" the parsed data is stored
        // in the static orderCommitInfo before the order commit screen starts with the same
        // CartIds, so the field is already filled when that screen opens. The server's msg is
        // shown either way.
        try{

            CustomProgressDialog.showDialog(FavoritesActivity.this, "正在提交");
            new Thread(new Runnable(){
                @Override
                public void run(){
                    try{



                        Map<String,String> params = new HashMap<String,String>();
                        params.put("DeviceKey","");
                        params.put("UserId", App.instance.getUserId_2());
                        params.put("VerifiCode",App.instance.getVerifiCode());
                        params.put("CartIds",CartIds);
                        try{

                            final String BASE_URL = "https://api.store.example";
                            String urlPUT = "/Order/BuyCart";
                            final String url_register = BASE_URL + urlPUT;
                            final String result = HttpUtils.httpPost(url_register, params);
                            System.out.println(result);
                            runOnUiThread(new Runnable()
                            {
                                @Override
                                public void run(){

                                    try{
                                        CustomProgressDialog.closeDialog();

                                        if(result!=null&&!result.equals("")){
                                            JSONObject jsonObject = new JSONObject(result);
                                            String err = jsonObject.getString("err");
                                            String msg = jsonObject.getString("msg");
                                            ToathUtil.ToathShow(FavoritesActivity.this,msg);
                                            if(err.equals("0")){
                                                 orderCommitInfo = jsonUtil.getObject(jsonObject.getString("data"),OrderCommitInfo.class);
                                                Intent intent = new Intent(FavoritesActivity.this,ShoppingCarGoodsOrderCommitActivity.class);
                                                intent.putExtra("CartIds",CartIds);
                                                startActivity(intent);
                                            }

                                        }

                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }
                            });

                        }catch(Exception e1){
                            e1.printStackTrace();

                        }
                    }catch(Exception e)

                    {
                        e.printStackTrace();

                    }

                }

            }).start();
        }catch(Exception e){

        }
    }


//    allselect
    @Override
    public void finish(boolean isCheck) {
        // Adapter callback after a row's checkbox changes. The state is recomputed from every item
        // in mlist rather than taken from isCheck. The label switches to the cancel text when all
        // rows are checked and to the select-all text otherwise, and an empty list counts as all
        // checked.
        boolean b=true;
        for(int i=0;i<mlist.size();i++){
            //只要有一个收藏项没有被选中  全选按钮就不勾选
            if(!mlist.get(i).isIscheck()){
                b=false;
                break;
            }
        }

        if(b==true){
            allselect.setText("  取消");
        }else{
            allselect.setText("  全选");
        }

        // isBNallselect is kept equal to the box so the handler below and this callback agree.
        isBNallselect=b;
        allselect.setChecked(b);
    }
    //    全选
    boolean isBNallselect=false;
    /**
     * Copies the box's new state onto every row, sets the label by the same rule as finish and
     * redraws the list.
     */
    @Event(value = R.id.allselect)
    private void allselect(View view){

        // The flag is taken from the checkbox, which has already toggled, so it follows the box
        // after a reload sets it from the data.
        isBNallselect=allselect.isChecked();
        for(int i=0;i<mlist.size();i++){
            mlist.get(i).setIscheck(isBNallselect);
        }
        if(isBNallselect){
            allselect.setText("  取消");
        }else{
            allselect.setText("  全选");
        }
        adapter.notifyDataSetChanged();
    }
}
