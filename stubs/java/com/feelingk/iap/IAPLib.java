package com.feelingk.iap;

import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

/**
 * Stand-in for the T store in-app billing library: the listener that its caller hands in.
 */
public class IAPLib {

	public interface OnClientListener {
		public void onError(int errorCode, int nAPIType);
		public Boolean onItemQueryComplete();
		public void onItemPurchaseComplete();
		public void onJuminNumberDlgCancel();
		public void onDlgError();
		public void onDlgPurchaseCancel();
		public void onWholeQuery(ItemAuth[] items);
		public void onItemUseQuery(ItemUse item);
		public void onItemAuthInfo(ItemAuthInfo info);
	}
}
