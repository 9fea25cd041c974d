/*
 * Search screen shared by several sections; the intent extra "from" selects the section. Recent
 * keywords are kept in SharedPreferences as a single comma-separated string, and mHistoryKeywords
 * is the list behind the history ListView's adapter. For "discovery", a worker thread fetches tags
 * into a grid where one can be selected. Searching by the IME search key or the search text view
 * saves the keyword first; a history tap does not. Each search then opens the activity for the
 * "from" section with the keyword and selected category code, and closes this screen.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.TagInfo;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.ui.directsupply.DirectSupplyGoodsActivity;
import com.cn.jaldevia.ui.lifestore.LifeStoreListActivity;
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

public class SearchActivity
  extends Activity
  implements View.OnClickListener
{
  public static final String EXTRA_KEY_KEYWORD = "extra_key_keyword";
  public static final String EXTRA_KEY_TYPE = "extra_key_type";
  /**
   * The same string literal is used directly as the preferences key in initSearchHistory and save.
   */
  public static final String KEY_SEARCH_HISTORY_KEYWORD = "key_search_history_keyword";
  /**
   * Id of the tapped tag, or "" when none is chosen; passed on as "TagId" or "CategoryCode"
   * depending on the section.
   */
  String CategoryCode;
  MyGridView grid_tags;
  String from;
  /**
   * Backing list of mArrAdapter; changes to it appear only after notifyDataSetChanged.
   */
  private List<String> mHistoryKeywords;
  private EditText mKeywordEt;
  private ArrayAdapter<String> mArrAdapter;
  private TextView mOperationTv;
  private SharedPreferences mPref;
  private SharedPreferences.Editor mEditor;
  private LinearLayout mSearchHistoryLl;
  @ViewInject(R.id.taglayout)
  LinearLayout taglayout;
  MyAdapter tagsAdapter;
  /**
   * Name of the tapped tag, set together with CategoryCode.
   */
  String Tag;
  String key;
  List<TagInfo> tagInfos;
  
  public SearchActivity()
  {
    this.Tag = "";
    this.tagInfos = new ArrayList<>();
    this.CategoryCode = "";
  }
  
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_search);
    x.view().inject(this);
    // History lives in the "test" preferences file; cleanHistory clears every key in that file.
    this.mPref = getSharedPreferences("test", MODE_PRIVATE);
    this.mEditor = this.mPref.edit();
    this.mHistoryKeywords = new ArrayList<>();
    this.from = getIntent().getStringExtra("from");
    // Only "discovery" shows the tag area and fetches tags; "swan" and "integral" hide it, and
    // other values keep the layout's own visibility.
    if (this.from.equals("discovery"))
    {
      this.taglayout.setVisibility(View.VISIBLE);
      GetTag();
    }
    else if (this.from.equals("swan"))
    {
      this.taglayout.setVisibility(View.GONE);
    }
    else if (this.from.equals("integral"))
    {
      this.taglayout.setVisibility(View.GONE);
    }
    // Assigns grid_tags. GetTag's result is posted from a worker thread, so it runs after onCreate
    // returns, when grid_tags is already set.
    Init();
    this.mKeywordEt = ((EditText)findViewById(R.id.tab_bar_keyword_et));
    this.mKeywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener()
    {
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
      {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          // Pressing the keyboard's search action behaves like tapping the search text view.
          // mOperationTv is assigned below, but before any key event can arrive.
          SearchActivity.this.onClick(SearchActivity.this.mOperationTv);
          return true;
        }
        return false;
      }
    });
    this.mKeywordEt.addTextChangedListener(new TextWatcher()
    {
      public void afterTextChanged(Editable editable) {}
      
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {}
      
      // Empty text shows the history block only if there are saved keywords; any text hides it.
      // The label stays "搜索" in both cases.
      public void onTextChanged(CharSequence text, int start, int before, int count)
      {
        if (text.length() == 0)
        {
          SearchActivity.this.mOperationTv.setText("搜索");
          if (SearchActivity.this.mHistoryKeywords.size() > 0)
          {
            SearchActivity.this.mSearchHistoryLl.setVisibility(View.VISIBLE);
            return;
          }
          SearchActivity.this.mSearchHistoryLl.setVisibility(View.GONE);
          return;
        }
        SearchActivity.this.mSearchHistoryLl.setVisibility(View.GONE);
        SearchActivity.this.mOperationTv.setText("搜索");
      }
    });
    this.mKeywordEt.requestFocus();
    this.mOperationTv = ((TextView)findViewById(R.id.tab_bar_cancel_tv));
    this.mOperationTv.setText("搜索");
    this.mOperationTv.setOnClickListener(this);
    // Must run before the user types, because the text watcher uses mSearchHistoryLl, which is
    // assigned here.
    initSearchHistory();
  }
  
  @Event({R.id.rlBackIcon})
  private void onBackButtonClick(View view)
  {
    finish();
  }
  
  public void initSearchHistory()
  {
    this.mSearchHistoryLl = ((LinearLayout)findViewById(R.id.search_history_ll));
    ListView historyListView = (ListView)findViewById(R.id.search_history_lv);
    findViewById(R.id.clear_history_btn).setOnClickListener(this);
    String str = this.mPref.getString("key_search_history_keyword", "");
    if (!TextUtils.isEmpty(str))
    {
      List<String> keywordList = new ArrayList<>();
      // String.split drops trailing empty strings; save writes keyword + "," + history, so after
      // saving "a" then "b" the stored "b,a," yields ["b", "a"].
      String[] keywords = str.split(",");
      int j = keywords.length;
      int i = 0;
      while (i < j)
      {
        String string = keywords[i];
        keywordList.add(string);
        i += 1;
      }
      this.mHistoryKeywords = keywordList;
    }
    if (this.mHistoryKeywords.size() > 0) {
      this.mSearchHistoryLl.setVisibility(View.VISIBLE);
    } else {
      this.mSearchHistoryLl.setVisibility(View.GONE);
    }
    // The adapter wraps mHistoryKeywords itself, so save and cleanHistory only need to change that
    // list and notify.
    this.mArrAdapter = new ArrayAdapter<>(this, R.layout.item_search_history, this.mHistoryKeywords);
    historyListView.setAdapter(this.mArrAdapter);
    historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // A history tap fills the box and searches directly; save is not called, so the history
        // order is unchanged.
        SearchActivity.this.mKeywordEt.setText((CharSequence)SearchActivity.this.mHistoryKeywords.get(position));
        SearchActivity.this.gotoresult();
      }
    });
    this.mArrAdapter.notifyDataSetChanged();
  }
  
  public void save()
  {
    String keyword = this.mKeywordEt.getText().toString();
    String history = this.mPref.getString("key_search_history_keyword", "");
    // The check is a substring test on the whole stored string; with "shoes," stored, "shoe" is
    // not saved again.
    if ((!TextUtils.isEmpty(keyword)) && (!history.contains(keyword)))
    {
      // With five or more entries already listed, the keyword is not stored; the toast is shown
      // and the method returns before notifying the adapter.
      if (this.mHistoryKeywords.size() > 4)
      {
        Toast.makeText(this, "最多保存5条历史", Toast.LENGTH_SHORT).show();
        return;
      }
      // The newest keyword is prepended both in preferences and at index 0 of the list, so the
      // history shows newest first.
      this.mEditor.putString("key_search_history_keyword", keyword + "," + history);
      this.mEditor.commit();
      this.mHistoryKeywords.add(0, keyword);
    }
    this.mArrAdapter.notifyDataSetChanged();
  }
  
  public void cleanHistory()
  {
    // clear() removes all keys from the "test" file, not only the history key.
    this.mEditor.clear();
    this.mEditor.commit();
    this.mHistoryKeywords.clear();
    this.mArrAdapter.notifyDataSetChanged();
    this.mSearchHistoryLl.setVisibility(View.GONE);
    Toast.makeText(this, "清除搜索历史记录成功", Toast.LENGTH_SHORT).show();
  }
  
  public void gotoresult()
  {
    // Reads the box again so a history tap, which has just set the text, is used.
    this.key = this.mKeywordEt.getText().toString();
    Intent intent = null;
    if (this.from.equals("discovery"))
    {
      intent = new Intent(this, DiscoveryArticleActivity.class);
      // The discovery screen receives the selected tag under "TagId"; every other section uses
      // "CategoryCode".
      intent.putExtra("TagId", this.CategoryCode);
    }
    else if (this.from.equals("swan"))
    {
      intent = new Intent(this, MallGoodsActivity.class);
      intent.putExtra("CategoryCode", this.CategoryCode);
    }
    else if (this.from.equals("integral"))
    {
      intent = new Intent(this, IntegralGoodsActivity.class);
      intent.putExtra("CategoryCode", this.CategoryCode);
    }
    else if (this.from.equals("tourism"))
    {
      intent = new Intent(this, TourismGoodsActivity.class);
      intent.putExtra("CategoryCode", this.CategoryCode);
    }
    else if (this.from.equals("PreSale"))
    {
      intent = new Intent(this, PreSaleMallGoodsActivity.class);
      intent.putExtra("CategoryCode", this.CategoryCode);
    }
    else if (this.from.equals("DirectSupply"))
    {
      intent = new Intent(this, DirectSupplyGoodsActivity.class);
      intent.putExtra("CategoryCode", this.CategoryCode);
      // DirectSupply also receives the keyword under "name" besides "key".
      intent.putExtra("name", this.key);
    }
    else if (this.from.equals("LifeStore"))
    {
      intent = new Intent(this, LifeStoreListActivity.class);
      intent.putExtra("CategoryCode", this.CategoryCode);
    }
    // Every branch also passes the keyword as "key" before this screen finishes.
    intent.putExtra("key", this.key);
    startActivity(intent);
    finish();
  }
  
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case R.id.tab_bar_cancel_tv: 
      // Empty input shows a "please enter a keyword" toast; otherwise the keyword is saved before
      // navigating, because gotoresult finishes the activity.
      if (this.mKeywordEt.getText().length() > 0)
      {
        save();
        gotoresult();
        return;
      }
      Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
      return;
    case R.id.clear_history_btn: 
      cleanHistory();
      return;
    }
  }
  
  public void Init()
  {
    this.grid_tags = ((MyGridView)findViewById(R.id.grid_tags));
    this.grid_tags.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      public void onItemClick(AdapterView<?> parent, View view, int position, long id)
      {
        // Stores the tapped tag, then marks it selected and invalidates the grid so every cell
        // redraws with the new highlight.
        SearchActivity.this.CategoryCode = SearchActivity.this.tagInfos.get(position).getId();
        SearchActivity.this.Tag = SearchActivity.this.tagInfos.get(position).getName();
        SearchActivity.this.tagsAdapter.setSelectItem(position);
        SearchActivity.this.tagsAdapter.notifyDataSetInvalidated();
      }
    });
  }
  
  /**
   * Posts the user id and verification code from App with ParentCode "0". On err "0", the "data"
   * array becomes tagInfos and a new adapter is installed. Any failure is only logged and leaves
   * the grid unchanged.
   */
  public void GetTag()
  {
    new Thread(new Runnable()
    {
      public void run()
      {
        Map<String, String> map = new HashMap<>();
        map.put("DeviceKey", "");
        map.put("UserId", App.instance.getUserId_2());
        map.put("VerifiCode", App.instance.getVerifiCode());
        map.put("ParentCode", "0");
        try
        {
          final String result = HttpUtils.httpPost("https://api.shop.example/Find/Friends/GetTag", map);
          System.out.println(result);
          SearchActivity.this.runOnUiThread(new Runnable()
          {
            public void run()
            {
              if ((result != null) && (!result.equals("")))
              {
                try
                {
                  JSONObject json = new JSONObject(result);
                  String err = json.getString("err");
                  json.getString("msg");
                  if (err.equals("0"))
                  {
                    String data = json.getString("data");
                    SearchActivity.this.tagInfos = jsonUtil.getList(data, TagInfo.class);
                    // The adapter is only created when the list parsed.
                    if (SearchActivity.this.tagInfos != null)
                    {
                      SearchActivity.this.tagsAdapter = new MyAdapter();
                      SearchActivity.this.grid_tags.setAdapter(SearchActivity.this.tagsAdapter);
                    }
                  }
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
              }
            }
          });
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }).start();
  }
  
  private class MyAdapter
    extends BaseAdapter
  {
    /**
     * -1 matches no position, so no tag is highlighted until one is tapped.
     */
    private int selectItem = -1;
    
    private MyAdapter() {}
    
    public int getCount()
    {
      return SearchActivity.this.tagInfos.size();
    }
    
    public Object getItem(int position)
    {
      // Returns the position itself rather than the TagInfo; callers read tagInfos directly.
      return position;
    }
    
    public long getItemId(int position)
    {
      return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
      // A new item view is inflated on every call, so each cell is built fresh with the current
      // selection state.
      View itemView = LayoutInflater.from(SearchActivity.this.getApplicationContext()).inflate(R.layout.search_grid_item, null);
      TextView itemText = (TextView)itemView.findViewById(R.id.item_RadioText);
      itemText.setText(SearchActivity.this.tagInfos.get(position).getName());
      // The selected cell gets btn_ybg with white text; every other cell gets btn_kbg with black
      // text.
      if (position == this.selectItem)
      {
        itemText.setBackgroundResource(R.drawable.btn_ybg);
        itemText.setTextColor(Color.parseColor("#FFFFFF"));
      }
      else
      {
        itemText.setBackgroundResource(R.drawable.btn_kbg);
        itemText.setTextColor(Color.parseColor("#000000"));
      }
      return itemView;
    }
    
    public void setSelectItem(int selectItem)
    {
      this.selectItem = selectItem;
    }
  }
}
