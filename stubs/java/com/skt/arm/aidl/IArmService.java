package com.skt.arm.aidl;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Stand-in for the T store licence service's interface. The licence service can't be had, so this
 * stand-in always refuses: executeArm answers that the licence could not be confirmed (0D).
 */
public interface IArmService {

	public static final int LICENSE_NOT_CONFIRMED = -268435443;

	public int executeArm(String aid) throws RemoteException;

	public static abstract class Stub {
		public static IArmService asInterface(IBinder binder) {
			return new IArmService() {
				public int executeArm(String aid) {
					return LICENSE_NOT_CONFIRMED;
				}
			};
		}
	}
}
