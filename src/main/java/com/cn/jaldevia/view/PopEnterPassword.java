/*
 * Builds a payment PIN pad in a popup: the constructor inflates the layout, fills in merchant and
 * amount, creates six display boxes and twelve key views in code, and wires each key to press.
 * press edits the typed digits, redraws the boxes as dots, and on the sixth digit closes the popup
 * and passes the digits to the callback, which must be set before typing finishes.
 */
package com.cn.jaldevia.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cn.jaldevia.application.App;
import com.cn.jaldevia.bean.PayTempInfo;
import com.szhighmall.app.R;

/**
 * Pay-password popup: shows the amount of App's PayInfo and a number pad; the sixth digit closes
 * it and hands the six digits to the InputCallBack.
 */
public class PopEnterPassword extends PopupWindow {

    public interface InputCallBack {
        void onInputFinish(String result);
    }

    private InputCallBack inputCallBack;
    /**
     * Digits typed so far, at most six; only press changes it.
     */
    private final StringBuilder pwd = new StringBuilder();
    private final TextView[] boxes = new TextView[6];

    public PopEnterPassword(Activity context) {
        super(LayoutInflater.from(context).inflate(R.layout.pop_enter_password, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        float dp = context.getResources().getDisplayMetrics().density;
        // The pay info is read once here, so App must hold it before the popup is built.
        PayTempInfo info = App.instance.getPayInfo();
        ((TextView) view.findViewById(R.id.pop_merchant)).setText(info.getMechant_name());
        ((TextView) view.findViewById(R.id.pop_amount)).setText("￥" + info.getAmount());
        LinearLayout row = (LinearLayout) view.findViewById(R.id.pop_pwd_row);
        for (int i = 0; i < boxes.length; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(20);
            boxes[i].setTextColor(Color.BLACK);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setStroke((int) dp, Color.parseColor("#CCCCCC"));
            boxes[i].setBackground(bg);
            // Width 0 with weight 1 gives each of the six boxes an equal share of the row.
            row.addView(boxes[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        GridLayout keys = (GridLayout) view.findViewById(R.id.pop_keys);
        // The empty key is a blank spacer that press ignores; the last key removes the last digit.
        for (final String k : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"}) {
            TextView key = new TextView(context);
            key.setText(k);
            key.setGravity(Gravity.CENTER);
            key.setTextSize(k.length() == 1 ? 22 : 16);
            key.setTextColor(Color.BLACK);
            key.setBackgroundColor(k.isEmpty() ? Color.TRANSPARENT : Color.WHITE);
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
                    GridLayout.spec(GridLayout.UNDEFINED, 1f));
            // Width 0 with column weight 1 makes columns equal; 1 dp top and right margins leave
            // thin gaps between keys.
            lp.width = 0;
            lp.height = (int) (52 * dp);
            lp.setMargins(0, (int) dp, (int) dp, 0);
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    press(k);
                }
            });
            keys.addView(key, lp);
        }
        view.findViewById(R.id.pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setAnimationStyle(R.style.mystyle);
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    private void press(String key) {
        if (key.equals("删除")) {
            if (pwd.length() > 0) pwd.deleteCharAt(pwd.length() - 1);
        } else if (!key.isEmpty() && pwd.length() < boxes.length) {
            pwd.append(key);
        }
        // Boxes are redrawn from scratch: after typing 1, 2, 3, 4, 5 and deleting once, pwd is
        // 1234 and the first four boxes show a dot.
        for (int i = 0; i < boxes.length; i++) boxes[i].setText(i < pwd.length() ? "●" : "");
        if (pwd.length() == boxes.length) {
            // Closes the pad before reporting, so the callback runs with the popup already gone.
            dismiss();
            inputCallBack.onInputFinish(pwd.toString());
        }
    }
}
