/*
 * Registers and unregisters a device token with a push server over HTTP. Each call packs its
 * arguments into a JSON object and posts it as the form field etzJsonData through
 * EzHttpRequest.getWebResponse. A reply containing "error" is thrown as a JSONException. Otherwise
 * the result is true only when the reply parses as JSON and its etzResult contains resSuccess. A
 * transport failure is logged and leaves the reply null.
 */
package com.draroren.c2dm;

import com.draroren.network.EzHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EzDeviceTokenRegister {

	private static final String URL_TOKEN_REGISTER	= "http://push.service.example/push/api/register.jsp";
	private static final String URL_TOKEN_UNREGISTER	= "http://push.service.example/push/api/unregister.jsp";

	
	public static boolean regist(
			String deviceToken,
			String serviceNo,
			String userNo
	) throws JSONException {
		
	    String urlString = URL_TOKEN_REGISTER;
	    String receivedData = null;
	    
	    JSONObject json = new JSONObject();
        try {
            // The protocol and request tags are fixed strings that go with every registration
            // request.
            json.put("etzWebProtocol", "Android_JSON_APNs");
            json.put("etzRequest", "reqRegDeviceToken");
            
            json.put("user_NO", userNo);
            json.put("service_NO", serviceNo);
            json.put("deviceToken", deviceToken);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
	    try {
            EzHttpRequest send = new EzHttpRequest();
	        // The body is etzJsonData= followed directly by the JSON text of the object built
	        // above.
	        receivedData = (send.getWebResponse(urlString, "etzJsonData="+json.toString()));
	    } catch (Exception e1) {
	        e1.printStackTrace();
	    }
	    
	    boolean register = false;
	    // Any reply containing "error", in any letter case, is raised as a JSONException carrying
	    // the raw reply. No reply at all yields false.
	    if (receivedData != null && receivedData.toLowerCase().contains("error")) {
	        throw new JSONException(receivedData);
		} else {
			try {
				// For example, a reply of {"etzResult":"resSuccess"} gives true and
				// {"etzResult":"resFail"} gives false. Non-JSON text, or JSON without etzResult,
				// throws here and is caught as false.
				register = (new JSONObject(receivedData).getString("etzResult").contains("resSuccess")) ? true : false;
			} catch (Exception e1) {
				register = false;
				e1.printStackTrace();
			}
		}
	    
	    return register;
	}

	
	
	/**
	 * Uses the same exchange as regist, but posts to the unregister URL and sends only the user
	 * and service numbers, with no device token.
	 */
	public static boolean unregist(
			String serviceNo,
			String userNo
	) throws JSONException {
		
	    String urlString = URL_TOKEN_UNREGISTER;
	    String receivedData = null;
	    
	    JSONObject json = new JSONObject();
        try {
            json.put("etzWebProtocol", "Android_JSON_APNs");
            json.put("etzRequest", "reqRegDeviceToken");
            
            json.put("user_NO", userNo);
            json.put("service_NO", serviceNo);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        
	    try {
            EzHttpRequest send = new EzHttpRequest();
	        receivedData = (send.getWebResponse(urlString, "etzJsonData="+json.toString()));
	    } catch (Exception e1) {
	        e1.printStackTrace();
	    }
	    
	    boolean unregister = false;
	    // This follows the same rule as regist: "error" anywhere in the reply, in any letter case,
	    // is thrown with the raw reply.
	    if (receivedData != null && receivedData.toLowerCase().contains("error")) {
	        throw new JSONException(receivedData);
		} else {
			try {
				unregister = (new JSONObject(receivedData).getString("etzResult").contains("resSuccess")) ? true : false;
			} catch (Exception e1) {
				unregister = false;
				e1.printStackTrace();
			}
		}
	    
	    return unregister;
	}
	
}
