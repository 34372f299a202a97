/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.modelbase.BaseReq), which can't be had here.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
