/*
 * Bridges ChatReceiver to a ChatFragment, passing each received message with the fragment's list
 * and adapter to its ChatListener; nick, icon and account are dropped.
 */
package com.zaldaria.im;

class FragmentMessageListener implements ChatReceiverListener{
	final ChatFragment fragment;
	
	FragmentMessageListener(ChatFragment f) {
		fragment = f;
	}

	@Override
	public void onMessage(final ChatMessage message, String nick, String icon, String account) {
		if(fragment.chatListener == null ){
			throw new NullPointerException("You must implements OnChatListener!!");
        }else{
        	fragment.chatListener.onRemoteMessage(fragment.listView, fragment.adapter, message);
        }
	}
}
