/*
 * Shows a city list fetched from the server, sorted by spelling, and hands the tapped city to the
 * listener given to show. The listener lives in a static field because a plain Intent cannot carry
 * it. getCityList posts on a worker thread and applies the parsed list on the UI thread into
 * mlist, which the adapter shares.
 */
package com.cn.jaldevia.ui.city;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.jaldevia.BaseActivity;
import com.cn.jaldevia.adapter.AbstractListAdapter;
import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.City;
import com.cn.jaldevia.http.HttpUtils;
import com.cn.jaldevia.utils.ToathUtil;
import com.cn.jaldevia.utils.jsonUtil;
import com.szhighmall.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 城市选择：按首字母排列城市，选中后交给 CitySelectedListener
 */
public class CitySelectorActivity extends BaseActivity {
    public interface CitySelectedListener {
        void selected(City city);
    }

    private static CitySelectedListener listener;

    /**
     * Replaces any earlier listener, so only the latest caller's callback is kept.
     */
    public static void show(Activity activity, CitySelectedListener l) {
        listener = l;
        activity.startActivity(new Intent(activity, CitySelectorActivity.class));
    }

    @ViewInject(R.id.listview)
    ListView listView;

    List<City> mlist = new ArrayList<City>();
    CityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_selector);
        x.view().inject(this);
        adapter = new CityAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.selected(mlist.get(position));
                    // Clearing it makes each listener fire at most once; the screen closes on any
                    // tap, with or without a listener.
                    listener = null;
                }
                finish();
            }
        });
        getCityList();
    }

    public void getCityList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("DeviceKey", "");
                map.put("UserId", App.instance.getUserId_2());
                map.put("VerifiCode", App.instance.getVerifiCode());
                try {
                    // Runs on the worker thread; if the call throws, the exception is only printed
                    // and the list stays as it was.
                    final String result = HttpUtils.httpPost("https://api.shop.example/DictionaryItem/CityList", map);
                    System.out.println(result);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            try {
                                JSONObject json = new JSONObject(result);
                                // Any err other than "0" shows the server's msg and leaves the
                                // list unchanged.
                                if (!json.getString("err").equals("0")) {
                                    ToathUtil.ToathShow(CitySelectorActivity.this, json.getString("msg"));
                                    return;
                                }
                                // data is itself JSON text, whose List field is parsed again into
                                // City objects.
                                List<City> list = jsonUtil.getList(new JSONObject(json.getString("data")).getString("List"), City.class);
                                Collections.sort(list, new Comparator<City>() {
                                    @Override
                                    public int compare(City a, City b) {
                                        // Sorting by the whole spelling text keeps cities that
                                        // share a first character next to each other, which the
                                        // heading logic in the adapter relies on.
                                        return String.valueOf(a.getSpellFirst()).compareTo(String.valueOf(b.getSpellFirst()));
                                    }
                                });
                                // The same list object is refilled because the adapter holds mlist
                                // itself; a new list would not reach it.
                                mlist.clear();
                                mlist.addAll(list);
                                adapter.notifyDataSetChanged();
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

    private static String letter(City city) {
        String s = city.getSpellFirst();
        // For example, "beijing" gives "B", and a null or empty spelling gives "#".
        return s == null || s.length() == 0 ? "#" : s.substring(0, 1).toUpperCase();
    }

    // 首字母与上一行不同时显示字母标题
    class CityAdapter extends AbstractListAdapter<City> {
        CityAdapter() {
            super(CitySelectorActivity.this, mlist);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.item_city, parent, false);
            }
            TextView letterTv = (TextView) view.findViewById(R.id.letter);
            TextView nameTv = (TextView) view.findViewById(R.id.name);
            City city = mList.get(position);
            String l = letter(city);
            letterTv.setText(l);
            // Row 0 always shows its letter; a later row shows it only when it differs from the
            // row above, so Beijing, Baoding, Chengdu show B, hidden, C. Visibility is set on
            // every call because a recycled view keeps its old state.
            letterTv.setVisibility(position == 0 || !l.equals(letter(mList.get(position - 1))) ? View.VISIBLE : View.GONE);
            nameTv.setText(city.getName());
            return view;
        }
    }

    @Event(R.id.btnback)
    private void onBackButtonClick(View view) {
        finish();
    }
}
