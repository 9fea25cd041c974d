/*
 * Displays the result of a points withdrawal from a serialized WithdrawalsInfo passed as the
 * "object" extra; nothing is fetched from the network. Without the extra, the views keep their
 * layout defaults. Both the back button and the confirm button just close the screen.
 */
package com.cn.jaldevia;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cn.jaldevia.bean.BankCardInfo;
import com.cn.jaldevia.bean.WithdrawalsInfo;
import com.szhighmall.app.R;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 积分提现结果：显示提现申请返回的单号、金额、手续费、到账金额和银行卡
 */
public class WithdrawalsResultActivity extends BaseActivity {
    @ViewInject(R.id.No)
    TextView No;
    @ViewInject(R.id.TakeIntegral)
    TextView TakeIntegral;
    @ViewInject(R.id.Commission)
    TextView Commission;
    @ViewInject(R.id.RealArrivalAmount)
    TextView RealArrivalAmount;
    @ViewInject(R.id.BankTypeDesp)
    TextView BankTypeDesp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals_result);
        x.view().inject(this);
        WithdrawalsInfo info = (WithdrawalsInfo) getIntent().getSerializableExtra("object");
        if (info == null) {
            return;
        }
        No.setText(info.getNo());
        // Each amount gets the yuan sign in front and is shown as returned, with no number
        // formatting.
        TakeIntegral.setText("￥" + info.getTakeIntegral());
        Commission.setText("￥" + info.getDepositCommisson());
        RealArrivalAmount.setText("￥" + info.getRealArrivalAmount());
        BankCardInfo bank = info.getBankBack();
        if (bank != null) {
            String cardNo = bank.getBankCardNo();
            // Only the last four characters of the card number are shown, so a number ending in
            // 5678 shows "尾号5678". A null card number, or one of four characters or fewer, shows
            // just the bank description.
            BankTypeDesp.setText(bank.getBankTypeDesp() + (cardNo != null && cardNo.length() > 4
                    ? "  尾号" + cardNo.substring(cardNo.length() - 4) : ""));
        }
    }

    @Event({R.id.btnback, R.id.sureBtn})
    private void onBackButtonClick(View view) {
        finish();
    }
}
