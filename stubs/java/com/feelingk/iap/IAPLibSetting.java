package com.feelingk.iap;

/**
 * Stand-in for the T store in-app billing library's settings.
 */
public class IAPLibSetting {
	public String AppID = null;
	public String BP_IP = null;
	public int BP_Port = 0;
	public IAPLib.OnClientListener ClientListener = null;
}
