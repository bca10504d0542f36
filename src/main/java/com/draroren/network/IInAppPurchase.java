/*
 * Declares in-app purchase operations: library setup, product info, purchase, bill certification,
 * order and finish.
 */
package com.draroren.network;

public interface IInAppPurchase
{
	public void initializeLibrary();
	public void finishPurchase();
	public void requestProductInfo();
	public void purchase();
	public void requestBillCertification();
	public void requestOrder();
}
