/*
 * Turns a push message's JSON text into an EzPushPayload that describes the dialog to show: body
 * text, one or two buttons, their labels and what each button does. The aps section is read first
 * and sets default text and buttons. The top-level id and un fields come next, then the optional
 * ext section, whose button type, labels and actions override the aps defaults. parseActionType
 * maps the short action codes to EzPushPayload constants. The getTestJsonPayload methods build
 * sample messages for a plain alert, an alert object and two ext variants.
 */
package com.draroren.c2dm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EzPushPayloadParser {

	// Reserved
	private static final String PUSH_APS                = "aps";
	private static final String PUSH_ALERT              = "alert";
	private static final String PUSH_BADGE              = "badge";
	private static final String PUSH_SOUND              = "sound";
	// Extended
	private static final String PUSH_ID                 = "id";
	/**
	 * id, un and ext are read at the top level of the message; the keys after them are read inside
	 * the ext object.
	 */
	private static final String PUSH_USER_NO            = "un";
	private static final String PUSH_EXTEND             = "ext";
	private static final String PUSH_TAG                = "tag";
	private static final String PUSH_BUTTON_TYPE        = "bt";
	private static final String PUSH_SELECT             = "st";
	private static final String PUSH_CONFIRM            = "cf";
	private static final String PUSH_CONFIRM_LABEL      = "ol";
	private static final String PUSH_CONFIRM_ACTION     = "oa";
	private static final String PUSH_CANCEL_LABEL       = "cl";
	private static final String PUSH_CANCEL_ACTION      = "ca";
	// Between reserved and user defined
	private static final String PUSH_BODY               = "body";
	private static final String PUSH_ACTION_LOC_KEY     = "action-loc-key";
	private static final String PUSH_LOC_KEY            = "loc-key";
	private static final String PUSH_LOC_ARGS           = "loc-args";
	// Action types
	private static final String PUSH_ALERT_CLOSE      = "ac";
	private static final String PUSH_EXECUTE_BROWSER  = "eb";
	private static final String PUSH_EXECUTE_APP      = "ea";
	private static final String PUSH_EXECUTE_APP_STATE = "eas";

	private static final String PUSH_EXECUTE_WEBVIEW  = "ew";

	/**
	 * Returns null when the text is not valid JSON or when a JSONException escapes the outer
	 * block, for example from an ext object without bt. A failure inside the confirm or cancel
	 * block only skips that block.
	 */
	public static EzPushPayload parseJson(String strJson) {
		EzPushPayload ret = null;
		JSONObject jsonPayload = null;
		JSONObject jsonAlert = null;
		try {
			ret = new EzPushPayload();
			jsonPayload = new JSONObject(strJson);
			
			if (!jsonPayload.isNull(PUSH_APS)) {
				JSONObject jsonAps = jsonPayload.getJSONObject(PUSH_APS); 
				
				if (!jsonAps.isNull(PUSH_ALERT)) {
					String strAlert = jsonAps.getString(PUSH_ALERT);
					// optJSONObject returns null when alert is a plain string. A string alert
					// therefore becomes the body, with a single close button under a fixed label;
					// getTestJsonPayload1 takes this path.
					if(jsonAps.optJSONObject(PUSH_ALERT) == null){
						ret.setBodyMessage(strAlert);
						ret.setButtonType(EzPushPayload.TYPE_CONFIRM); // one button
						ret.setConfirmLabel("닫기");
						ret.setConfirmActionType(EzPushPayload.ACTIONTYPE_ALERTCLOSE); // close
						ret.setStrConfirmActionType(PUSH_ALERT_CLOSE);
					}else{
					
						jsonAlert = jsonAps.getJSONObject(PUSH_ALERT);
	
						if (jsonAlert.length() == 0)	ret.setBodyMessage(jsonAps.getString(PUSH_ALERT));
						else {
							if (!jsonAlert.isNull(PUSH_BODY)) {
								ret.setBodyMessage(jsonAlert.getString(PUSH_BODY));
							}
							// Without action-loc-key there is one close button with a fixed label.
							// With it, as in getTestJsonPayload2, there are two buttons: confirm
							// is labelled with that value and cancel with a fixed label, and both
							// only close.
							if (jsonAlert.isNull(PUSH_ACTION_LOC_KEY)) {
								ret.setButtonType(EzPushPayload.TYPE_CONFIRM); // one button
								ret.setConfirmLabel("확인");
								ret.setConfirmActionType(EzPushPayload.ACTIONTYPE_ALERTCLOSE); // close
								ret.setStrConfirmActionType(PUSH_ALERT_CLOSE);
							}
							else {
								ret.setButtonType(EzPushPayload.TYPE_SELECT); // two buttons
								ret.setConfirmLabel(jsonAlert.getString(PUSH_ACTION_LOC_KEY));
								ret.setConfirmActionType(EzPushPayload.ACTIONTYPE_ALERTCLOSE); // close
								ret.setStrConfirmActionType(PUSH_ALERT_CLOSE);
								ret.setCancelLabel("닫기");
								ret.setCancelActionType(EzPushPayload.ACTIONTYPE_ALERTCLOSE); // close
							}
							// loc-key replaces any body already set, and loc-args, when present,
							// replaces the key text. The result is wrapped in brackets, so loc-key
							// "K" alone gives the body "[K]".
							if (!jsonAlert.isNull(PUSH_LOC_KEY)) {
								String strArg = jsonAlert.getString(PUSH_LOC_KEY);
								String strTemp = null;
								if(!jsonAlert.isNull(PUSH_LOC_ARGS)) strArg = jsonAlert.getString(PUSH_LOC_ARGS);
								strTemp = "[" +strArg +"]";
								ret.setBodyMessage(strTemp);
							}
						}
					}
				}
				// If badge cannot be read as a number, control goes to the outer catch and the
				// whole parse returns null.
				if (!jsonAps.isNull(PUSH_BADGE)) {
					ret.setBadge(jsonAps.getInt(PUSH_BADGE));
				}
				if (!jsonAps.isNull(PUSH_SOUND)) {
					ret.setSound(jsonAps.getString(PUSH_SOUND));
				}
			}

			if (!jsonPayload.isNull(PUSH_ID)) {
				ret.setPushId(jsonPayload.getString(PUSH_ID));
			}

			if (!jsonPayload.isNull(PUSH_USER_NO)) {
				// un must be a decimal string. Any other value raises NumberFormatException, which
				// is outside the JSONException handler and so reaches the caller.
				ret.setUserNo(Long.valueOf(jsonPayload.getString(PUSH_USER_NO)));
			}
			
			if (!jsonPayload.isNull(PUSH_APS)) {
				
			}

			if (!jsonPayload.isNull(PUSH_EXTEND)) {
				JSONObject jsonExtend = jsonPayload.getJSONObject(PUSH_EXTEND);

				// optString gives an empty string when tag is absent, so the tag is set even then.
				String strTag = jsonExtend.optString(PUSH_TAG);
				ret.setTag(strTag);

				// bt is required inside ext: if it is missing, JSONException reaches the outer
				// catch and the whole result becomes null. Matching ignores case. Any other value
				// gives TYPE_UNKNOWN, for which the dialog adds no buttons.
				String strButtonType = jsonExtend.getString(PUSH_BUTTON_TYPE);
				if (strButtonType.equalsIgnoreCase(PUSH_CONFIRM)) ret.setButtonType(EzPushPayload.TYPE_CONFIRM); // one button
				else if (strButtonType.equalsIgnoreCase(PUSH_SELECT)) ret.setButtonType(EzPushPayload.TYPE_SELECT); // two buttons
				else ret.setButtonType(EzPushPayload.TYPE_UNKNOWN); // notice

				// Each button block fails on its own: a missing label or action array is logged
				// and skips the rest of that block. Values set from aps are kept, as is a label
				// set before the failure.
				try {
					String strConfirmLabel = jsonExtend.getString(PUSH_CONFIRM_LABEL);
					ret.setConfirmLabel(strConfirmLabel);
					JSONArray jsonConfirmAction = jsonExtend.getJSONArray(PUSH_CONFIRM_ACTION);
					// Element 0 is the action code. isNull(1) is also true for a one-element
					// array, so ["ac"] sets no argument, while ["eb", url] stores the URL as the
					// argument, as in getTestJsonPayload4.
					ret.setConfirmActionType(parseActionType(jsonConfirmAction.getString(0)));
					ret.setStrConfirmActionType(jsonConfirmAction.getString(0));
					if (!jsonConfirmAction.isNull(1)) {
						ret.setConfirmArgument(jsonConfirmAction.getString(1)); 
					}
				}	
				catch (JSONException e) { e.printStackTrace(); }
				
				try {
					String strCancelLabel = jsonExtend.getString(PUSH_CANCEL_LABEL);
					ret.setCancelLabel(strCancelLabel);
					JSONArray jsonCancelAction = jsonExtend.getJSONArray(PUSH_CANCEL_ACTION);
					ret.setCancelActionType(parseActionType(jsonCancelAction.getString(0)));
					if (!jsonCancelAction.isNull(1)) {
						ret.setCancelArgument(jsonCancelAction.getString(1)); 
					}
				}
				catch (JSONException e) { e.printStackTrace(); }
			}
		}
		catch (JSONException e) {
			ret = null;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Codes must match exactly, with case, unlike the bt check. An unrecognised code gives
	 * ACTIONTYPE_UNKNOWN, which matches no case in the dialog's action switch.
	 */
	private static int parseActionType(String strActionType) {
		int ret;
		if (strActionType.equals(PUSH_ALERT_CLOSE)) ret = EzPushPayload.ACTIONTYPE_ALERTCLOSE; 
		else if (strActionType.equals(PUSH_EXECUTE_BROWSER)) ret = EzPushPayload.ACTIONTYPE_EXECUTEBROWSER;
		else if (strActionType.equals(PUSH_EXECUTE_APP)) ret = EzPushPayload.ACTIONTYPE_EXECUTEAPP;
		else if (strActionType.equals(PUSH_EXECUTE_APP_STATE)) ret = EzPushPayload.ACTIONTYPE_EXECUTEAPPSTATE;
		else if (strActionType.equals(PUSH_EXECUTE_WEBVIEW)) ret = EzPushPayload.ACTIONTYPE_EXECUTEWEBVIEW;
		else ret = EzPushPayload.ACTIONTYPE_UNKNOWN;
		return ret;
	}

	/**
	 * A plain-string alert with badge and sound and no ext, so parsing yields one close button.
	 */
	public static String getTestJsonPayload1() {
		String strRet = "{";
		strRet += "\t\"aps\" : {";
		strRet += "\t\t\"alert\" : \"기본 Payload1\", ";
		strRet += "\t\t\"badge\" : 9,";
		strRet += "\t\t\"sound\" : \"bingbong.aiff\"";
		strRet += "\t}";
		strRet += "}";
		return strRet;
	}

	public static String getTestJsonPayload2() {
		String strRet = "{";
		strRet += "\t\"aps\" : {";
		strRet += "\t\t\"alert\" : {";
		strRet += "\t\t\t\"body\" : \"기본 Payload2\",";
		strRet += "\t\t\t\"action-loc-key\" : \"확인버튼\"";
		strRet += "\t\t},";
		strRet += "\t\t\"badge\" : 9,";
		strRet += "\t\t\"sound\" : \"bingbong.aiff\"";
		strRet += "\t}";
		strRet += "}";
		return strRet;
	}

	/**
	 * Traced through parseJson: the string alert sets a one-button default. Then ext bt cf keeps
	 * TYPE_CONFIRM, ol replaces the label, and oa ["ac"] sets a close action with no argument.
	 */
	public static String getTestJsonPayload3() {
		//	{	"aps"	: { "alert"	: "확장 Payload1", 
		//					    "badge"	: 9, 
		//					    "sound"	: "bingbong.aiff" }, 
		//			"id"	: "1234567890123457",
		//			"ext" 	: { "bt"	: "cf" , 
		//						    "ol"	: "확인", 
		//								"oa"	: ["ac"]} }

		String strRet = "";
		strRet += "{";
		strRet += "\t\"aps\" : {";
		strRet += "\t\t\"alert\" : \"확장 Payload1\",";
		strRet += "\t\t\"badge\" : 9,";
		strRet += "\t\t\"sound\" : \"bingbong.aiff\"";
		strRet += "\t},";
		strRet += "\t\"id\" : \"1234567890123457\",";
		strRet += "\t\"ext\" : {";
		strRet += "\t\t\"bt\" : \"cf\",";
		strRet += "\t\t\"ol\" : \"확인\",";
		strRet += "\t\t\"oa\" : [\"ac\"]";
		strRet += "\t}";
		strRet += "}";
		return strRet;
	}

	public static String getTestJsonPayload4() {
		String strRet = "";
		strRet += "{";
		strRet += "\t\"aps\" : {";
		strRet += "\t\t\"alert\" : \"확장 Payload2 (브라우저 테스트)\",";
		strRet += "\t\t\"badge\" : 9,";
		strRet += "\t\t\"sound\" : \"bingbong.aiff\"";
		strRet += "\t},";
		strRet += "\t\"id\" : \"1234567890123457\",";
		strRet += "\t\"ext\" : {";
		strRet += "\t\t\"bt\" : \"st\",";
		strRet += "\t\t\"ol\" : \"GO\",";
		strRet += "\t\t\"oa\" : [\"eb\", \"www.pushsample.example\"],";
		strRet += "\t\t\"cl\" : \"닫기\",";
		strRet += "\t\t\"ca\" : [\"ac\"]";
		strRet += "\t}";
		strRet += "}";
		return strRet;
	}

}
