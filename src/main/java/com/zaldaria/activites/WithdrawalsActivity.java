/*
 * Collects a withdrawal amount and a payment account, checks them against the locally stored
 * balance, asks for confirmation in a dialog, and posts the application. The submit click computes
 * amount and gives the confirm dialog a WithdrawalsDialogConfirmListener that carries the number,
 * account and name. submitWithdrawal posts request 0, and its result arrives in onSuccess or
 * onFailure, which onCreate registers. On success, the local balance is lowered by amount and the
 * withdrawal list replaces this screen.
 */
package com.zaldaria.activites;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.activites.base.OnSuccessListener;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.AppUtils;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.CollectDialog;

import org.json.JSONObject;

public class WithdrawalsActivity extends BaseActivity implements View.OnClickListener, OnSuccessListener
{
	private ImageButton backButton;
	private Button      rightButton;
	
	private TextView    balanceText;
    private EditText    priceEdit;
    private EditText    alipayAccountEdit;
    private EditText    alipayNameEdit;
    private Button      submitButton;
    
    /**
     * Built once in initViews and reused for every submit, each time with a new OK listener.
     */
    CollectDialog confirmDialog;
    
    /**
     * Set on each submit attempt and read again in onSuccess to lower the local balance.
     */
    private int         amount;   // 提现金额（输入值后补"00"）
    
    private void initViews()
    {
        backButton = (ImageButton) findViewById(R.id.new_head_back);
        backButton.setOnClickListener(this);
        
        rightButton = (Button) findViewById(R.id.head_right);
        rightButton.setOnClickListener(this);
        
        balanceText = (TextView) findViewById(R.id.account_balance);
        priceEdit = (EditText) findViewById(R.id.withdrawals_price);
        findViewById(R.id.withdrawals_price_text).setOnClickListener(this);
        alipayAccountEdit = (EditText) findViewById(R.id.withdrawals_alipay_account);
        alipayNameEdit = (EditText) findViewById(R.id.withdrawals_alipay_name);
        
        submitButton = (Button) findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);
        
        confirmDialog = new CollectDialog(this);
    }
    
    @Override
    public void onFailure(int requestId, int errorType)
    {
        // Only error types 1 to 4 show a message; any other value shows nothing here. requestId is
        // not checked because this screen sends only request 0.
        switch (errorType)
        {
            case 1:
                ToastUtils.showIconToast(ToastUtils.iconPrompt, "非法的操作，请先登录");
                break;
                
            case 2:
                ToastUtils.showIconToast(ToastUtils.iconPrompt, "金额必须是100的倍数");
                break;
                
            case 3:
                ToastUtils.showIconToast(ToastUtils.iconPrompt, "余额不足");
                break;
                
            case 4:
                ToastUtils.showIconToast(ToastUtils.iconPrompt, "申请失败");
                break;
        }
    }
    
    @Override
    public void onSuccess(int requestId, JSONObject result)
    {
        ToastUtils.showIconToast(ToastUtils.iconRemind, "申请成功！提现将在2~3个工作日内到账");
        // Only the locally cached balance changes, by the amount stored at submit time; nothing is
        // read from result.
        UserInfo.setIntegral(UserInfo.getIntegral() - amount);
        startActivity(new Intent(this, WithdrawalsListActivity.class));
        finish();
    }
    
    /**
     * 申请提现
     * @param number        申请金额
     * @param account       支付账号
     * @param name          收款人姓名
     */
    public void submitWithdrawal(String number, String account, String name)
    {
        showProgress(R.string.apply_submiting);
        
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("userId", UserInfo.getUserId());
        params.put("screat", SoukeApplication.getScreatKey());
        params.put("number", number);
        params.put("alipayAccount", account);
        params.put("realName", name);
        
        doPost(0, "https://api.app-service.example/index.php?c=user_withdrawals&a=application", params);
    }

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		    case R.id.new_head_back:
		        onBackPressed();
		        break;
		        
		    case R.id.head_right:
		        startActivity(new Intent(this, WithdrawalsListActivity.class));
		        // Finishing makes the list screen replace this one instead of stacking on top of
		        // it.
		        this.finish();
		        break;
		    
		    case R.id.withdrawals_price_text:
		        priceEdit.requestFocus();
		        break;
		        
		    case R.id.submit_btn:
		        // Appending "00" multiplies a whole-number input by 100, so "5" becomes "500" and
		        // amount becomes 500. An empty field gives "00", which is amount 0 and is rejected
		        // below.
		        String number = priceEdit.getText().toString() + "00";
		        
		        try
		        {
		            // Decimal or non-numeric input fails here. For example, "5.5" becomes "5.500"
		            // and throws NumberFormatException, as does a value too large for an int.
		            amount = Integer.parseInt(number);
		            
		            // Also rejects negative input: "-1" becomes "-100".
		            if (amount <= 0)
		            {
		                ToastUtils.showToast("输入的金额有误！");
		                return;
		            }
		            
		            // The balance check uses the locally stored integral, before any request is
		            // sent.
		            if (amount > UserInfo.getIntegral())
		            {
        	            ToastUtils.showToast("余额不足");
        	            return;
		            }
		        }
		        catch (NumberFormatException e)
		        {
		            ToastUtils.showToast("输入的金额有误！");
                    return;
		        }
		        
		        String alipayAccount = alipayAccountEdit.getText().toString();
		        // Both payment fields only need to be non-empty; text made only of spaces passes.
		        if (alipayAccount == null || "".equals(alipayAccount))
		        {
		            ToastUtils.showToast("请填写您的支付宝账号！");
		            return;
		        }
		        
		        String alipayName = alipayNameEdit.getText().toString();
		        if (alipayName == null || "".equals(alipayName))
		        {
		            ToastUtils.showToast("请填写收款账号姓名！");
		            return;
		        }
		        
		        confirmDialog.setTitle(R.string.account_withdrawals);
		        // The dialog shows number with "00" already appended, not the text the user typed.
		        confirmDialog.setMessage(Html.fromHtml(String.format(getString(R.string.apply_withdrawals_dialog_prompt), AppUtils.highlightOrange(number), AppUtils.highlightBlue(alipayAccount))));
		        // A new listener on each submit carries this attempt's values, so the dialog
		        // confirms exactly what was just validated.
		        confirmDialog.setOkClickListener(new WithdrawalsDialogConfirmListener(this, number, alipayAccount, alipayName));
		        confirmDialog.show();
		        break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.activity_withdrawals);
		
		this.setOnSuccessListener(this);
		
		initViews();
	}
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	    
	    // Read again on every start, so a balance changed while this screen was stopped shows on
	    // return. For example, 500 renders as "500.00".
	    balanceText.setText(String.format("%.2f", Double.valueOf(UserInfo.getIntegral())));
	}
}
