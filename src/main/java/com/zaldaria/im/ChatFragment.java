/*
 * Fragment that hosts the chat screen: a pull-to-refresh message list, an input box and a send
 * button, with the real work handed to the ChatListener and ListCreatedListener the host sets. The
 * host must call setChatReceiverAction and setListCreatedListener before the view is created,
 * since onViewCreated builds the adapter and registers a ChatReceiver for that action on the
 * activity; onDestroyView unregisters it. Broadcasts then flow through FragmentMessageListener to
 * chatListener.onRemoteMessage, while refresh and send call loadHistory and sendText.
 */
package com.zaldaria.im;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

/**
 * 聊天信息列表：从界面到逻辑实现只需要初始化该控件。
 */
public class ChatFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,android.view.View.OnClickListener {
	private SwipeRefreshLayout refreshLayout;
	ListView listView;
	private EditText inputEditText;
	private Button sendButton;
	private ChatReceiver receiver;
	private String chatReceiverAction;			//广播ACTION
	ChatListener chatListener;
	private ListCreatedListener listCreatedListener;
	MessageAdapter adapter;
	
	private void registerChatReceiver(){
		if (chatReceiverAction == null || "".equals(chatReceiverAction)) {
			throw new NullPointerException("你必须调用setChatReceiverAction(String action)，参数为AxChatReceiver注册的动作。");
		}else{
			// ChatReceiver only passes on intents whose action equals AxChatService's action, so
			// this fragment's action must be the same string for messages to arrive.
			receiver = new ChatReceiver(new FragmentMessageListener(this));
			IntentFilter receiverFilter = new IntentFilter();
			receiverFilter.addAction(chatReceiverAction);
			// Registered on the activity, so it has to be unregistered from that same activity in
			// onDestroyView.
			getActivity().registerReceiver(receiver, receiverFilter);
		}
	}
	
	/**
	 * 创建界面视图
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_im, container, false);
	}
	
	/**
	 * 视图创建后初始化控件、适配器和广播接收者
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		refreshLayout = (SwipeRefreshLayout)getView().findViewById(ViewIds.id_swipe_ly);
        listView = (ListView)getView().findViewById(ViewIds.im_list);
        inputEditText = (EditText)getView().findViewById(ViewIds.msg_et);
        sendButton = (Button)getView().findViewById(ViewIds.msg_send_btn);
        sendButton.setOnClickListener(this);
        
        refreshLayout.setColorSchemeResources(SchemeIds.scheme_1, SchemeIds.scheme_2, SchemeIds.scheme_3, SchemeIds.scheme_4);
        refreshLayout.setOnRefreshListener(this);
        
        // 利用接口来创建适配器：
        if(listCreatedListener == null){
        	// Without a ListCreatedListener there is no adapter for the list.
        	throw new NullPointerException("You must implements OnListCreatedListener!!");
        }else{
        	adapter = listCreatedListener.createAdapter(listView);
        }
        
        this.registerChatReceiver();
	}
	
	public void setChatListener(ChatListener listener) {
		this.chatListener = listener;
	}
	
	public void setListCreatedListener(ListCreatedListener listener){
		this.listCreatedListener = listener;
	}
	
	public void setChatReceiverAction(String action){
		chatReceiverAction = action;
	}
	
	/**
	 * 下拉刷新会话记录
	 */
	@Override
	public void onRefresh() {
		if(chatListener == null ){
			throw new NullPointerException("You must implements OnChatListener!!");
        }else{
        	// The spinner is stopped as soon as loadHistory returns, so any work it starts in the
        	// background runs without the indicator.
        	chatListener.loadHistory(listView, adapter);
        }
		refreshLayout.setRefreshing(false);
	}
	
	/**
	 * 注销广播接收者
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().unregisterReceiver(receiver);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.msg_send_btn) {
			String text = inputEditText.getText().toString();
			// Empty input is ignored; the box is cleared only after sendText returns.
			if(text != null && text.length()!=0){
				if(chatListener == null){
					throw new NullPointerException("You must implements OnChatListener!!");
		        }else{
		        	chatListener.sendText(listView, adapter, text); 
		        }
				inputEditText.setText("");
			}
		}
	}
}
