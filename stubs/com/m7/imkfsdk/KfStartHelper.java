// Stand-in for com.m7.imkfsdk.KfStartHelper (7moor customer-service SDK): there is no chat service here, so starting
// the chat tells the user so.
package com.m7.imkfsdk;

import android.app.Activity;
import android.widget.Toast;

import com.moor.imkf.model.entity.CardInfo;

public class KfStartHelper {
    private final Activity activity;
    private CardInfo card;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCard(CardInfo card) {
        this.card = card;
    }

    public void initSdkChat(String receiverAction, String accessId, String userName, String userId) {
        Toast.makeText(activity, card == null ? "在线客服暂未开通" : "在线客服暂未开通：" + card.title, Toast.LENGTH_SHORT).show();
    }
}
