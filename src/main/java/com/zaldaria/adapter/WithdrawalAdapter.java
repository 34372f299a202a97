/*
 * Lists WithdrawRecord entries with apply time, account, order number and a status block. addItems
 * appends with no size cap, and only clearItems removes entries. getView inflates item_withdrawals
 * once per row and caches its views in a WithdrawalHolder tag. It then styles the status and
 * completion-time views from the record's status code.
 */
package com.zaldaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zaldaria.R;
import com.zaldaria.model.WithdrawRecord;

import java.util.ArrayList;

public class WithdrawalAdapter extends BaseAdapter {
	private ArrayList items;
	private LayoutInflater inflater;
	
	public WithdrawalAdapter(Context context){
		inflater =LayoutInflater.from(context);
		items =new ArrayList();
	}
	
	public void clearItems(){
		items.clear();
		notifyDataSetChanged();
	}
	
	public void addItems(ArrayList withdrawals){
		items.addAll(withdrawals);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WithdrawalHolder holder = null;
		if(convertView==null){
			holder = new WithdrawalHolder(this);
			convertView = inflater.inflate(R.layout.item_withdrawals, null);
			//申请提现时间
			holder.titleView = (TextView)convertView.findViewById(R.id.withdrawals_atime);
			//申请状态
			holder.statusView = (TextView)convertView.findViewById(R.id.withdrawals_status);
			//完成时间
			holder.timeView = (TextView)convertView.findViewById(R.id.withdrawals_otime);
			//支付宝账号
			holder.accountView = (TextView)convertView.findViewById(R.id.withdrawals_alipay_account);
			//提现金额
			holder.priceView = (TextView)convertView.findViewById(R.id.withdrawals_price);
			convertView.setTag(holder);
		}else{
			holder = (WithdrawalHolder)convertView.getTag();
		}
		
		WithdrawRecord withdraw = (WithdrawRecord)items.get(position);
		holder.titleView.setText(withdraw.applyTime+" 申请提现");
		holder.accountView.setText(withdraw.alipayAccount);
		holder.priceView.setText(withdraw.orderNumber);
		//状态(1进行中，2已完成，3已拒绝)
		switch (withdraw.status) {
		case 1:
			holder.timeView.setVisibility(View.GONE);
			holder.timeView.setText("");
			holder.statusView.setBackgroundResource(R.color.integral_b);
			holder.statusView.setText(R.string.apply_ing);
			break;
		case 2:
			holder.timeView.setVisibility(View.VISIBLE);
			// orderTime is read only in this case, shown after a fixed label.
			holder.timeView.setText("成交于 "+withdraw.orderTime);
			holder.statusView.setBackgroundResource(R.color.integral_o);
			holder.statusView.setText(R.string.apply_succ);
			break;
		case 3:
			holder.timeView.setVisibility(View.GONE);
			holder.timeView.setText("");
			holder.statusView.setBackgroundResource(R.color.light_gary);
			holder.statusView.setText(R.string.apply_err);
			break;
		default:
			break;
		}
		return convertView;
	}

}
