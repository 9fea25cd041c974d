/*
 * Composes and publishes a post with optional text, at most one tag and up to MAX_NUM images.
 * Picked image paths arrive from the launching intent and from PhotoPickerActivity results and are
 * kept in mResults. GridAdapter shows them with a trailing add cell, and TagAdapter draws the tags
 * loaded by GetTag, highlighting selectTag. On publish, a worker thread uploads each image in
 * order and joins the returned addresses with semicolons. It then posts them with the text and
 * tag, and on success broadcasts Constant.ArtRefresh and closes.
 */
package com.cn.jaldevia.photo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.application.Constant;
import com.cn.jaldevia.bean.TagInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.photo.gallery.PicGalleryActivity;
import com.cn.jaldevia.photo.util.ImageLoader;
import com.cn.jaldevia.photo.util.OtherUtils;
import com.cn.jaldevia.utils.CustomProgressDialog;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.cn.jaldevia.view.MyGridView;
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
 * 发布动态：文字、标签和最多9张图片，图片先逐张上传，再发布到发现
 */
public class ArtActivity extends BaseActivity {
    /**
     * MAX_NUM caps both the number of stored paths and the number of grid cells.
     */
    private static final int PICK_PHOTO = 1, MAX_NUM = 9;

    @ViewInject(R.id.Title)
    EditText TitleEt;
    @ViewInject(R.id.grid_tags)
    MyGridView grid_tags;
    @ViewInject(R.id.noScrollgridview)
    MyGridView noScrollgridview;

    /**
     * Local paths of the chosen images, in display and upload order. addResult keeps the list at
     * MAX_NUM or fewer, and the long-press dialog removes entries by position.
     */
    private ArrayList<String> mResults = new ArrayList<String>();
    private List<TagInfo> tagInfos = new ArrayList<TagInfo>();
    /**
     * selectTag is an index into tagInfos, where -1 means no tag. mColumnWidth is the thumbnail
     * decode size, 80dp converted to pixels.
     */
    private int selectTag = -1, mColumnWidth;
    private GridAdapter mAdapter;
    private TagAdapter tagAdapter = new TagAdapter();
    String Title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artactivity);
        x.view().inject(this);
        mColumnWidth = OtherUtils.dip2px(this, 80);
        // Images chosen before this screen opened are added first. A missing extra is handled by
        // the null check in addResult.
        addResult(getIntent().getStringArrayListExtra(PhotoPickerActivity.KEY_RESULT));
        mAdapter = new GridAdapter();
        noScrollgridview.setAdapter(mAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cell at index mResults.size() is the add cell. With 9 images, getCount
                // returns 9, so that index is never shown and every tap opens the gallery.
                if (position == mResults.size()) {
                    Intent intent = new Intent(ArtActivity.this, PhotoPickerActivity.class);
                    intent.putExtra("select_mode", 0);
                    intent.putExtra("is_show_camera", true);
                    intent.putExtra("from", "in");
                    startActivityForResult(intent, PICK_PHOTO);
                } else {
                    Intent intent = new Intent(ArtActivity.this, PicGalleryActivity.class);
                    // The gallery receives the full path list and the tapped index, the index
                    // passed as a string.
                    intent.putExtra("index", position + "");
                    intent.putStringArrayListExtra("imglist", mResults);
                    startActivity(intent);
                }
            }
        });
        noScrollgridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Returning false for the add cell leaves the long press unconsumed, so no delete
                // dialog appears there.
                if (position == mResults.size()) {
                    return false;
                }
                // The delete action is on the negative button and cancel on the positive one. The
                // position is captured when the dialog opens and removed when the user confirms.
                new AlertDialog.Builder(ArtActivity.this).setTitle("是否删除该图片?")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mResults.remove(position);
                                mAdapter.notifyDataSetChanged();
                            }
                        })
                        .setPositiveButton("取消", null).show();
                return true;
            }
        });
        grid_tags.setAdapter(tagAdapter);
        grid_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected tag clears it and tapping another tag replaces it, so at
                // most one tag is ever chosen.
                selectTag = selectTag == position ? -1 : position;
                tagAdapter.notifyDataSetChanged();
            }
        });
        GetTag();
    }

    private void addResult(List<String> list) {
        // Adds items in order until the list reaches MAX_NUM and drops the rest. For example, with
        // 7 stored and 4 picked, only the first 2 picked are kept.
        for (int i = 0; list != null && i < list.size() && mResults.size() < MAX_NUM; i++) {
            mResults.add(list.get(i));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
            // New picks are appended after the existing ones, which keep their order.
            addResult(data.getStringArrayListExtra(PhotoPickerActivity.KEY_RESULT));
            mAdapter.notifyDataSetChanged();
        }
    }

    public void GetTag() {
        new Thread(new Runnable() {
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("ParentCode", "0");
                final String result = HttpUtils.httpPost("https://api.shop.example/Find/Friends/GetTag", map);
                System.out.println(result);
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getString("err").equals("0")) {
                                // The whole list is replaced and the tag grid redrawn. A failed or
                                // non-zero response keeps the previous list, which is empty at
                                // start.
                                tagInfos = jsonUtil.getList(json.getString("data"), TagInfo.class);
                                tagAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }).start();
    }

    @Event(R.id.publishBn)
    private void onPublishClick(View v) {
        Title = TitleEt.getText().toString().trim();
        // Publishing needs text or at least one image; either one alone is enough.
        if (TextUtils.isEmpty(Title) && mResults.isEmpty()) {
            ToathUtil.ToathShow(this, "请输入内容或选择图片");
            return;
        }
        // The worker thread uploads from a copy, so adding or deleting images while it runs does
        // not change what is sent.
        final ArrayList<String> paths = new ArrayList<String>(mResults);
        CustomProgressDialog.showDialog(this, "正在发布");
        new Thread(new Runnable() {
            public void run() {
                StringBuilder BatchImage = new StringBuilder();
                for (String path : paths) {
                    // Uploads run one after another on this thread. The first null result closes
                    // the dialog and aborts the whole publish, so nothing is posted.
                    String src = PhotoPickerActivity.uploadImage(path);
                    if (src == null) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                CustomProgressDialog.closeDialog();
                                ToathUtil.ToathShow(ArtActivity.this, "上传失败");
                            }
                        });
                        return;
                    }
                    // The separator goes only between entries: two images uploaded as x and y give
                    // "x;y", one gives "x", and none gives an empty string.
                    BatchImage.append(BatchImage.length() > 0 ? ";" : "").append(src);
                }
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                map.put("Title", Title);
                // With no tag selected, both TagId and Tag are sent as empty strings.
                map.put("TagId", selectTag < 0 ? "" : tagInfos.get(selectTag).getId());
                map.put("Tag", selectTag < 0 ? "" : tagInfos.get(selectTag).getName());
                map.put("BatchImage", BatchImage.toString());
                final String result = HttpUtils.httpPost("https://api.shop.example/Find/Friends/Add", map);
                System.out.println(result);
                runOnUiThread(new Runnable() {
                    public void run() {
                        CustomProgressDialog.closeDialog();
                        try {
                            JSONObject json = new JSONObject(result);
                            // The server message is shown for both outcomes, but only err "0"
                            // broadcasts the refresh and closes the screen.
                            ToathUtil.ToathShow(ArtActivity.this, json.getString("msg"));
                            if (json.getString("err").equals("0")) {
                                sendBroadcast(new Intent(Constant.ArtRefresh));
                                finish();
                            }
                        } catch (Exception e) {
                            ToathUtil.ToathShow(ArtActivity.this, "请求异常");
                        }
                    }
                });
            }
        }).start();
    }

    @Event(R.id.back)
    private void onBackButtonClick(View v) {
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        public int getCount() {
            // There is one more cell than there are images, for the add cell, until MAX_NUM is
            // reached: 3 images give 4 cells, and 9 give 9.
            return mResults.size() < MAX_NUM ? mResults.size() + 1 : MAX_NUM;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ArtActivity.this).inflate(R.layout.item_published_grida, parent, false);
            }
            ImageView image = (ImageView) convertView.findViewById(R.id.item_grida_image);
            if (position == mResults.size()) {
                // The add cell may reuse a view that last showed a picture, so its tag is cleared
                // and the placeholder icon set.
                image.setTag(null);
                image.setImageResource(R.drawable.icon_addpic_unfocused);
            } else {
                ImageLoader.getInstance().display(mResults.get(position), image, mColumnWidth, mColumnWidth);
            }
            return convertView;
        }
    }

    private class TagAdapter extends BaseAdapter {
        public int getCount() {
            return tagInfos.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ArtActivity.this).inflate(R.layout.order_grid_item, parent, false);
            }
            TextView text = (TextView) convertView.findViewById(R.id.item_RadioText);
            text.setText(tagInfos.get(position).getName());
            // Only the cell whose index equals selectTag gets the pink border; with selectTag at
            // -1 none does.
            text.setBackgroundResource(position == selectTag ? R.drawable.bord_line_all_pink : R.drawable.bord_line_all);
            return convertView;
        }
    }
}
