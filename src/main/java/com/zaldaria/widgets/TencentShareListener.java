/*
 * Callback from SharePopup that receives -1 for the share_qq_btn button or -2 for share_qzone_btn.
 */
package com.zaldaria.widgets;

public interface TencentShareListener {
	public void onTencentShare(int flags);
}
