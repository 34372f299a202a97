/*
 * Opens the screen that matches a tapped assistant message, choosing it by the message's msgType.
 * Each handled type builds a fresh SellInfo or SellLead and puts message.callback in its id field.
 * It fills the other fields from the static UserInfo getters and starts the intent from the
 * adapter's activity. A type with no branch leaves the intent null, so the tap does nothing.
 */
package com.zaldaria.adapter;

import android.content.Intent;
import android.view.View;

import com.zaldaria.activites.BusinessContactActivity;
import com.zaldaria.activites.BusinessDetailsActivity;
import com.zaldaria.activites.MyRewardDetailsActivity;
import com.zaldaria.activites.RewardDetailsActivity;
import com.zaldaria.model.AssistantMessage;
import com.zaldaria.model.SellInfo;
import com.zaldaria.model.SellLead;
import com.zaldaria.model.UserInfo;

class AssistantItemClickListener implements View.OnClickListener {

	final BusinessAssistantAdapter2 adapter;

	private final AssistantMessage message;

	AssistantItemClickListener(BusinessAssistantAdapter2 adapter,
			AssistantMessage message) {
		this.adapter = adapter;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// Types 3 and 4 share one branch. Any type other than 6, 2, 3, 4 and 7 reaches default.
		switch (message.msgType) {
		case 6:
			intent.setClass(adapter.activity, BusinessContactActivity.class);
			SellInfo item = new SellInfo();
			item.sellId = message.callback;
			item.sellLevel=2;
			item.clientCalling=UserInfo.getIndustry();
			item.sellCode=UserInfo.getProvince();
			item.sellNote=UserInfo.getCity();
			// Only type 6 adds the two boolean flags below. The other branches send just the one
			// model extra.
			intent.putExtra("Business_Extra", item);
			intent.putExtra("Is_Release_Business", true);
			intent.putExtra("Is_Go_Client", true);
			break;
		case 2:
			intent.setClass(adapter.activity, BusinessDetailsActivity.class);

			SellInfo sell = new SellInfo();
			sell.sellId = message.callback;
			sell.sellCategory = "-99999";
			sell.userIcon = UserInfo.getIcon();
			sell.userNickname = UserInfo.getNick();

			intent.putExtra("Business_Extra", sell);
			break;
		case 3:
		case 4:
			intent.setClass(adapter.activity, RewardDetailsActivity.class);

			SellLead lead = new SellLead();
			lead.sellxsId = message.callback;
			lead.leadStatus = "-99999";
			lead.userIcon = UserInfo.getIcon();
			lead.userNickname = UserInfo.getNick();

			intent.putExtra("Reward_Extra", lead);
			break;
		case 7:
			intent.setClass(adapter.activity, MyRewardDetailsActivity.class);

			SellLead sellLead = new SellLead();
			sellLead.sellxsId = message.callback;
			sellLead.userIcon = UserInfo.getIcon();
			sellLead.userNickname = UserInfo.getNick();

			intent.putExtra("Reward_Extra", sellLead);
			break;
		default:
			// Clearing the intent here, rather than returning early, lets the single null check
			// below start every handled case.
			intent = null;
		}
		if (intent != null)
			adapter.activity.startActivity(intent);
	}

}
