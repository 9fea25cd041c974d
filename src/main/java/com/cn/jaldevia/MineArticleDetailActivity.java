/*
 * Shows one posted article with its author, text, tag, time, praise and comment counts, comments
 * and images, and lets a signed-in user praise, share, comment on it or reply to a comment.
 * getFriendsInfo fetches the post on a worker thread, then fills the views on the UI thread and
 * rebuilds the comment rows and image grid each time. The comment, reply and praise requests
 * follow the same pattern and report back through CallBackListener on the UI thread. Each success
 * broadcasts a refresh action and reloads the post. The fields isReply, ReplyId and comment carry
 * state from a tap on a comment row or the comment bar, through the text check, to the send
 * button.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.adapter.DiscoveryFriendsImageListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.CommentInfo;
import com.cn.jaldevia.bean.FriendList;
import com.cn.jaldevia.bean.ImageList;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ShareUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
import com.szhighmall.app.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MineArticleDetailActivity extends  BaseActivity  {


	@ViewInject(R.id.text_title)
	TextView text_title;
	@ViewInject(R.id.text_content)
	TextView text_content;
	@ViewInject(R.id.dzicon)
	ImageView dzicon;
	@ViewInject(R.id.text_push)
	TextView text_push;
	@ViewInject(R.id.text_time)
	TextView text_time;
	
	@ViewInject(R.id.commentlayout)
	LinearLayout commentlayout;

	@ViewInject(R.id.CommentNum)
	TextView CommentNum;

	@ViewInject(R.id.PraiseNum)
	TextView PraiseNum;

	@ViewInject(R.id.PraiseNum2)
	TextView PraiseNum2;
	
	@ViewInject(R.id.grid_goods)
	MyGridView myGridView;

	@ViewInject(R.id.photoImg)
	ImageView photoImg;

	/**
	 * Post id read from the launching intent. It is sent with the detail, comment and praise
	 * requests.
	 */
	String FriendsId;

     /**
      * Stays null until the first successful load, so sharing does nothing before the post has
      * arrived.
      */
     FriendList friendList = null;

	/**
	 * Chooses what the send button does: true sends a reply to ReplyId, false adds a new comment.
	 * Tapping a comment row sets it to true, and tapping the comment bar sets it to false.
	 */
	private boolean isReply;
	/**
	 * Id of the comment tapped most recently. It is only read while isReply is true.
	 */
	private String ReplyId;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.minearticledetailactivity);

		x.view().inject(this);

		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// ADJUST_RESIZE shrinks the layout so the bottom comment bar stays above the keyboard.
		// STATE_HIDDEN keeps the keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		FriendsId = getIntent().getStringExtra("FriendsId");

		// Moves the starting focus onto the title so the comment box does not open focused.
		text_title.setFocusable(true);
		text_title.setFocusableInTouchMode(true);
		text_title.requestFocus();

		getFriendsInfo();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * Builds one inflated row per comment into commentlayout, with the avatar, name, text, time
	 * and praise count. Tapping a row switches the bottom bar into reply mode for that comment.
	 */
	public void initCommentList(List<CommentInfo> contactList) {
		// Clears the old rows first, because every reload calls this again and the rows would
		// otherwise be duplicated.
		commentlayout.removeAllViews();

		ImageOptions options = new ImageOptions.Builder()
				.setCircular(true)
				.setFadeIn(true)
				.build();

		// A null or empty list leaves the comment section blank.
		if(contactList!=null && contactList.size()>0){
			for(int i=0;i<contactList.size();i++){

				View view = new View(this);
				view = LayoutInflater.from(MineArticleDetailActivity.this).inflate(R.layout.commentl_items_view,null);
				TextView text_title = (TextView)view.findViewById(R.id.text_title);
				TextView text_time = (TextView)view.findViewById(R.id.text_time);
				TextView text_content = (TextView)view.findViewById(R.id.text_content);
				TextView praiseTv = (TextView)view.findViewById(R.id.praiseTv);
				ImageView photoImg = (ImageView)view.findViewById(R.id.photoImg);


				x.image().bind(photoImg,contactList.get(i).getUserAvatar(),options);
				text_title.setText(contactList.get(i).getUserNickname());
				text_content.setText(contactList.get(i).getContent());
				text_time.setText(contactList.get(i).getCreateTime());
				praiseTv.setText(contactList.get(i).getPraiseNum());

				// Each row's view id is its position in the list.
				view.setId(i);
				// The id is copied into a final local so each row's listener keeps its own comment
				// id.
				final String CommentId = contactList.get(i).getId();
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tap does nothing unless isUserLogin returns true.
						if(App.instance.isUserLogin(MineArticleDetailActivity.this)){
							isReply = true;
							ReplyId = CommentId;
							commentbottomLinear.setVisibility(View.VISIBLE);
							buttomlayout.setVisibility(View.GONE);
							onFocusChange(true);
							commentEdit.requestFocus();
						}
					}
				});
				commentlayout.addView(view);
			}
		}

	}


	 /**
	  * Binds the post's images to the grid. A tap opens the gallery with the whole list and the
	  * tapped position.
	  */
	 public void   initImageList(final List<ImageList> contactList) {

		myGridView.setAdapter(new DiscoveryFriendsImageListAdapter(this,contactList));

		myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent=new Intent(MineArticleDetailActivity.this,DiscoveryPicGalleryActivity.class);

				intent.putExtra("imglist", (Serializable) contactList);

				// The position is passed as a string, so tapping the third cell sends "2".
				intent.putExtra("index",""+position);

				startActivity(intent);
			}
		});
	}

	/**
	 * Loads the post detail and fills the screen. A non-zero err leaves the views as they were,
	 * and a network or parse failure is only printed.
	 */
	public void getFriendsInfo(){
		new Thread(new Runnable(){
			@Override
			public void run(){
				Map<String, String> params = new HashMap<String, String>();
				// DeviceKey is always sent empty. The user id and verification code come from
				// App.instance.
				params.put("DeviceKey", "");
				params.put("UserId", App.instance.getUserId_2());
				params.put("VerifiCode", App.instance.getVerifiCode());
				params.put("FriendsId", FriendsId);

				String result;
				try {
					result = HttpUtils.httpPost("https://api.mall.example/Find/Friends/Detail", params);
					System.out.println(result);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try{

								// getString throws when err, msg or data is missing, and the outer
								// catch swallows it, so a malformed reply simply leaves the screen
								// unchanged.
								JSONObject jsonObject = new JSONObject(result);
								String err = jsonObject.getString("err");
								String msg = jsonObject.getString("msg");
								if(err.equals("0")){

									String data = jsonObject.getString("data");
									friendList = jsonUtil.getObject(data,FriendList.class);
									text_title.setText(friendList.getUserNickname());
									text_content.setText(friendList.getTitle());
									text_push.setText(friendList.getTag());
									text_time.setText(friendList.getCreateTime());
									CommentNum.setText("("+friendList.getCommentNum()+")");
									PraiseNum.setText(friendList.getPraiseNum());
									PraiseNum2.setText(friendList.getPraiseNum());

									// The icon shows whether the current user has already praised
									// this post.
									if(friendList.isIsPraise()){
										dzicon.setImageResource(R.drawable.sq_ddz2);
									}else{
										dzicon.setImageResource(R.drawable.sq_ddz1);
									}

									// The avatar is bound inside its own try so that a failure
									// here does not stop the comment list and images from being
									// rendered.
									try{
										ImageOptions options = new ImageOptions.Builder()
												.setCircular(true)
												.setFadeIn(true)
												.build();
										x.image().bind(photoImg, friendList.getUserAvatar(), options);
									}catch(Exception e){

									}

									ArrayList<CommentInfo> commentList = friendList.getCommentList();

									initCommentList(commentList);

									ArrayList<ImageList> imageList = friendList.getImageList();

									initImageList(imageList);

								}
							}catch(Exception e){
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


	////////评论
	public void CommentAdd(final Activity activity,String FriendsId, final CallBackListener listener){
		// Posts a new comment holding the text in comment. listener.finish runs on the activity's
		// UI thread in every outcome.
		new Thread(new Runnable(){
			@Override
			public void run(){
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey", "");
				params.put("UserId", App.instance.getUserId_2());
				params.put("VerifiCode", App.instance.getVerifiCode());
				params.put("FriendsId", FriendsId);
				// The comment field is read when the thread runs. isEditEmply has already filled
				// it with the trimmed input.
				params.put("Content", comment);

				String result;
				try {
					result = HttpUtils.httpPost("https://api.mall.example/Find/FriendsComment/Add", params);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							try{

								// A null or empty body counts as a failure and carries a fixed
								// message. A JSON error falls into the catch below with the same
								// message.
								if(result != null && !result.equals("")){

									JSONObject jsonObject = new JSONObject(result);
									String err = jsonObject.getString("err");
									String msg = jsonObject.getString("msg");
									if(err.equals("0")){

										listener.finish(true,msg);

									}else{

										listener.finish(false,msg);

									}
								}else{

									listener.finish(false,"请求异常");
								}
							}catch(Exception e){
								e.printStackTrace();

								listener.finish(false,"请求异常");

							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();

					// The network exception is also reported on the UI thread, with an empty
					// message, so the callback never runs on the worker thread.
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.finish(false,"");
						}
					});
				}
			}
		}).start();
	}


	//////评论回复
	public void CommentReply(final Activity activity,String CommentId, final CallBackListener listener){
		// Same flow as CommentAdd, but it sends the target comment's id instead of the post id, to
		// a separate reply endpoint.
		new Thread(new Runnable(){
			@Override
			public void run(){
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey", "");
				params.put("UserId", App.instance.getUserId_2());
				params.put("VerifiCode", App.instance.getVerifiCode());
				params.put("CommentId", CommentId);
				params.put("Content", comment);

				String result;
				try {
					result = HttpUtils.httpPost("https://api.mall.example/Find/FriendsComment/Reply", params);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try{

								if(result != null && !result.equals("")){

									JSONObject jsonObject = new JSONObject(result);
									String err = jsonObject.getString("err");
									String msg = jsonObject.getString("msg");
									if(err.equals("0")){

										listener.finish(true,msg);

									}else{

										listener.finish(false,msg);

									}
								}else{

									listener.finish(false,"请求异常");

								}

							}catch(Exception e){
								e.printStackTrace();

								listener.finish(false,"请求异常");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();

					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.finish(false,"");
						}
					});
				}
			}
		}).start();
	}
     /////点赞
	public void FriendsPraise(final Activity activity,String FriendUserId, final CallBackListener listener){
		// Sends a praise for the post and reports back through listener on the UI thread, like the
		// comment requests.
		new Thread(new Runnable(){
			@Override
			public void run(){
				Map<String, String> params = new HashMap<String, String>();
				params.put("DeviceKey", "");
				params.put("UserId", App.instance.getUserId_2());
				params.put("VerifiCode", App.instance.getVerifiCode());
				// The caller passes the post id here, and it goes out under the FriendsId key.
				params.put("FriendsId", FriendUserId);

				String result;
				try {
					result = HttpUtils.httpPost("https://api.mall.example/Find/Friends/Praise", params);
					System.out.println(result);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							try{

								if(result != null && !result.equals("")){

									JSONObject jsonObject = new JSONObject(result);
									String err = jsonObject.getString("err");
									String msg = jsonObject.getString("msg");
									if(err.equals("0")){

										// On success, data must parse as a JSON object with a
										// State key. If it does not, the catch reports failure
										// even though err was "0".
										String data = jsonObject.getString("data");

										JSONObject jsonObject2 = new JSONObject(data);

										String State = jsonObject2.getString("State");

										listener.finish(true, msg);
									}else{
										listener.finish(false, msg);
									}
								}else{
									listener.finish(false, "请求异常");
								}
							}catch(Exception e){
								e.printStackTrace();
								listener.finish(false, "请求异常");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							listener.finish(false, "");
						}
					});
				}
			}
		}).start();
	}


	@Event(R.id.shareLayout)
	private void onshareLayoutClick(View v){

		// Sharing needs both a loaded post and a signed-in user.
		if(friendList != null && App.instance.isUserLogin(this)){

			new ShareUtils(friendList.getGuidePic(),friendList.getTitle(),friendList.getContent(),friendList.getForwardUrl()).showPopupWindow(this,v,"");
		}
	}


	@Event(R.id.zanLayout)
	private void onzanLayoutClick(View v){

		if(App.instance.isUserLogin(this)){
			FriendsPraise(this, FriendsId, new CallBackListener() {
				@Override
				public void finish(boolean flag, String msg) {
					// The server's message is always toasted. After a network exception it is an
					// empty string.
					ToathUtil.ToathShow(MineArticleDetailActivity.this, msg);

					if(flag){
						// A successful praise broadcasts the refresh action and reloads the post
						// so the count and icon update.
						sendBroadcast(new Intent("android.intent.action.ArtRefresh"));
						getFriendsInfo();
					}
				}
			});
		}
	}

	@Event(R.id.commentButton)
	private void oncommentButtonClick(View v){
		if(App.instance.isUserLogin(this)){
			// Continues only when the trimmed input is not empty. The check also clears the edit
			// box.
			if(isEditEmply()){
				if(!isReply ){

					// The text is kept so it can be put back into the box if sending fails.
					final String text = comment;
					CommentAdd(this, FriendsId, new CallBackListener() {
						@Override
						public void finish(boolean flag, String msg) {
							if(flag){

								sendBroadcast(new Intent("android.intent.action.ArtRefresh"));
								getFriendsInfo();
							}else{
								commentEdit.setText(text);
								ToathUtil.ToathShow(MineArticleDetailActivity.this, msg);
							}
						}
					});
				}else{
					final String text = comment;
					CommentReply(this, ReplyId, new CallBackListener() {
						@Override
						public void finish(boolean flag, String msg) {
							if(flag){
								sendBroadcast(new Intent("android.intent.action.ArtRefresh"));
								getFriendsInfo();
							}else{
								commentEdit.setText(text);
								ToathUtil.ToathShow(MineArticleDetailActivity.this, msg);
							}
						}
					});
				}

				// The input bar is hidden and the keyboard closed right away, before the request
				// has finished.
				buttomlayout.setVisibility(View.VISIBLE);
				commentbottomLinear.setVisibility(View.GONE);

				onFocusChange(false);
				commentEdit.requestFocus();
			}
		}
	}

	@Event(R.id.plLayout)
	private void onplLayoutClick(View v){
		if(App.instance.isUserLogin(this)){

			isReply = false;
			commentbottomLinear.setVisibility(View.VISIBLE);
			buttomlayout.setVisibility(View.GONE);

			onFocusChange(true);
			commentEdit.requestFocus();
		}
	}

	@Event(R.id.onBackButton)
	private void onBackButtonClick(View v){
       finish();
	}

	@ViewInject(R.id.commentEdit)
	EditText commentEdit;//评论
	@ViewInject(R.id.buttomlayout)
	LinearLayout buttomlayout;

	@ViewInject(R.id.commentbottomLinear)
	LinearLayout commentbottomLinear;

	/**
	 * Trimmed input taken by isEditEmply and read later by the request threads.
	 */
	private String comment="";

	/**
	 * Returns true when the trimmed input has text. In that case it stores the text in comment and
	 * empties the box. Empty input shows a toast and returns false.
	 */
	private boolean isEditEmply(){
		comment=commentEdit.getText().toString().trim();
		if(comment.equals("")){
			Toast.makeText(getApplicationContext(), "评论不能为空", Toast.LENGTH_SHORT).show();
			return false;
		}

		commentEdit.setText("");

		return true;
	}

	/**
	 * Shows or hides the keyboard 100 ms later. The delay lets the visibility change and focus
	 * request that callers make right after this call take effect first.
	 */
	private void onFocusChange(final boolean hasFocus){
		// new Handler() uses the calling thread's looper. Callers here run on the UI thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) commentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if(hasFocus){
					imm.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
				}else{
					imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
				}
			}
		}, 100);
	}


	/**
	 * Reports a request result: flag is true on success. msg is the server message, a fixed error
	 * text, or empty after a network exception.
	 */
	public interface CallBackListener{
		public void finish(boolean flag,String msg);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
			// Back and Home both close an open comment bar first. Otherwise they finish the
			// activity, and the key is always consumed.
			case KeyEvent.KEYCODE_HOME:
				// close the comment input first if it is open
				if(commentbottomLinear.getVisibility()==View.VISIBLE){
					commentbottomLinear.setVisibility(View.GONE);
					buttomlayout.setVisibility(View.VISIBLE);
				}else {
					finish();
				}
				return true;
		}

		// Any other key is reported as unhandled without calling super.
		return false;
	}

}
