package com.feelingk.iap.net;

/**
 * Stand-in for the T store in-app billing library's ItemAuth, which its listener is handed.
 */
public class ItemAuth {
}
