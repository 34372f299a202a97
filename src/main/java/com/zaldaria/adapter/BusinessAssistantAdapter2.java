/*
 * Backs the assistant message list: addItems appends AssistantMessage entries, and getView binds
 * each row's content and time. getView also attaches fresh click and long-click listeners to each
 * row. Those listeners reach back into the package fields activity, items and menuDialog to start
 * screens, show the delete menu and remove rows. deleteMessage sends the server delete through an
 * ApiRequester whose callback is this adapter. A successful result is ignored, and a failure code
 * only shows an error toast.
 */
package com.zaldaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.zaldaria.R;
import com.zaldaria.activites.base.BaseActivity;
import com.zaldaria.application.SoukeApplication;
import com.zaldaria.model.AssistantMessage;
import com.zaldaria.model.UserInfo;
import com.zaldaria.util.ApiCallback;
import com.zaldaria.util.ApiRequester;
import com.zaldaria.util.ToastUtils;
import com.zaldaria.widgets.ChooseDialog;

import java.util.ArrayList;

import org.json.JSONObject;

public class BusinessAssistantAdapter2 extends BaseAdapter implements ApiCallback {
	/**
	 * Raw list; getView casts every entry to AssistantMessage, so only that type may be added.
	 */
	ArrayList items;

	private LayoutInflater inflater;
	private ApiRequester requester;
	BaseActivity activity;
	ChooseDialog menuDialog;

	/**
	 * Shows a progress prompt and sends request type 0 with the user id, key and message id.
	 * DeleteMessageClickListener removes the row locally right after calling this, without waiting
	 * for the reply.
	 */
	void deleteMessage(String id) {
		activity.showProgress(R.string.delete_client_prompt);

		RequestParams p = new RequestParams();
		p.put("userId", UserInfo.getUserId());
		p.put("screat", SoukeApplication.getScreatKey());
		p.put("msgId", id);
		
		requester.requestWithType(0, "https://api.app.example/index.php?c=news&a=news_del", p);
	}

	public BusinessAssistantAdapter2(BaseActivity activity) {
		this.activity = activity;

		requester = new ApiRequester(activity);
		// The requester reports back to this adapter's onResult and onResultCode.
		requester.setCallback(this);
		inflater = LayoutInflater.from(activity);

		items = new ArrayList();
	}

	public void clear() {
		this.items.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public void onResult(int requestType, JSONObject result) {
	}

	@Override
	public void onResultCode(int requestType, int resultCode) {
		ToastUtils.showIconToast(ToastUtils.iconPrompt,
				R.string.request_error_prompt);
	}

	public void addItems(ArrayList newItems) {

		this.items.addAll(newItems);

		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AssistantViewHolder holder;
		if (convertView == null) {
			holder = new AssistantViewHolder(this);

			convertView = this.inflater.inflate(R.layout.item_business_assistant, null);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.assistant_content);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.assistant_date);
			convertView.setTag(holder);
		} else {
			holder = (AssistantViewHolder) convertView.getTag();
		}

		AssistantMessage item = (AssistantMessage) this.items.get(position);

		holder.contentView.setText(item.msgContent);
		holder.dateView.setText(item.msgTime);

		// New listeners are made on every bind. A recycled row must act on the item and position
		// it shows now, not the ones it was first inflated for.
		convertView.setOnClickListener(new AssistantItemClickListener(this, item));

		convertView.setOnLongClickListener(new AssistantItemLongClickListener(
				this, item, position));

		return convertView;
	}

}
