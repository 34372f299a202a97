/*
 * Account screen that shows the balance and opens the recharge, withdrawal and invitation screens.
 * Both recharge rows open the same order screen and differ only in the pay_pattern extra, and the
 * balance is rewritten on every start.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.model.UserInfo;

public class RechangeActivity extends BaseActivity implements OnClickListener {

	private ImageButton backButton;

	/**
	 * Rewritten in onStart, so a balance changed by a recharge or withdrawal shows when the user
	 * comes back.
	 */
	private TextView balanceView;

	private View alipayView;
	private View wxpayView;

	private Button withdrawalsButton;

	private void initViews() {
		findViewById(R.id.head_right).setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.new_head_back);
		backButton.setOnClickListener(this);

		balanceView = (TextView) findViewById(R.id.account_balance);

		alipayView = findViewById(R.id.alipay_recharge);
		wxpayView = findViewById(R.id.wxpay_recharge);

		withdrawalsButton = (Button) findViewById(R.id.account_withdrawals);

		alipayView.setOnClickListener(this);
		wxpayView.setOnClickListener(this);
		withdrawalsButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.new_head_back:
				onBackPressed();
				break;
			case R.id.head_right:
				startActivity(new Intent(this, InviteActivity.class));
				break;
			case R.id.alipay_recharge: {
				Intent intent = new Intent(this, RechangeOrderActivity.class);
				// Same target screen as the other recharge row; only this pay_pattern value
				// differs.
				intent.putExtra("pay_pattern", 9521);
				startActivity(intent);
				break;
			}

			case R.id.wxpay_recharge: {
				Intent intent = new Intent(this, RechangeOrderActivity.class);
				intent.putExtra("pay_pattern", 8519);
				startActivity(intent);
				break;
			}

			case R.id.account_withdrawals: {
				Intent intent = new Intent(this, WithdrawalsActivity.class);
				startActivity(intent);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shown with two decimals, e.g. 3.456 becomes 3.46; String.format without a locale uses
		// the default locale, so the decimal separator may be a comma.
		balanceView.setText(String.format("%.2f", UserInfo.getIntegral()));
	}

}
