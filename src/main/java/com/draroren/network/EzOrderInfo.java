/*
 * Defines the JSON key names and fixed values that the purchase screen uses to talk to the billing
 * server, plus mutable fields holding the state of one order session. The constants fall into a
 * few groups: caller types, keys the client sends, the protocol wrapper, request names, Y/N flags,
 * and the server's response keys and result values. An instance is filled from intent extras and
 * server responses, then serialized back into later requests. Instance fields start as empty
 * strings or zero, so they can be written into a request before any response has filled them.
 * destroy() ends the session by nulling most string fields.
 */
package com.draroren.network;

public class EzOrderInfo {
	// 과금호출자 유형
	public static final String CALLER_TYPE_VM = "vm";
	public static final String CALLER_TYPE_WEB = "web";
	public static final String CALLER_TYPE_WEB_SOLUTION = "web_solution";
	
	// 주문번호 등록자 유형
	public static final String KEY_ETZ_CALLER_TYPE = "etzCallerType";	
	
	// 고객사 엔트리 값 key 정의
	public static final String KEY_TEMP_DATA 			= "temp_Data";
	/**
	 * Keys the client writes into request bodies; each pairs with a value_CS_ field below.
	 */
	public static final String KEY_CS_EXTERNAL_ID		= "external_ID";
	public static final String KEY_CS_TESTER			= "tester";
	public static final String KEY_CS_PRODUCT_COST		= "product_Cost";
	public static final String KEY_CS_USER_NO			= "user_NO";
	public static final String KEY_CS_USER_ID			= "user_ID";
	public static final String KEY_CS_USER_NAME			= "user_Name";
	public static final String KEY_CS_RECIEPT_DATA		= "reciept_Data";
	public static final String KEY_CS_REQUIRE_VERIFY_RECIEPT = "require_VerifyReciept";
	// 고객사 엔트리 값 key 정의 끝
	
	// KEY wrapper 및 고객사 프로토콜 정의
	public static final String KEY_WEB_PROTOCOL	 		= "etzWebProtocol";	
	/**
	 * The value under this key names the operation and is one of the VALUE_CS_REQUEST_ constants.
	 */
	public static final String KEY_CS_REQUEST 			= "etzRequest";	
	public static final String VALUE_WEB_PROTOCOL		= "multiDevice_JSON_IAP";
	// KEY wrapper 및 고객사 프로토콜 정의 끝
	
	// 고객사 요청 값 정의
	public static final String VALUE_CS_REQUEST_PRODUCT_INFO = "reqProductInfo";
	public static final String VALUE_CS_REQUEST_ORDER = "reqOrder";
	public static final String VALUE_CS_REQUEST_CERTIFICATE_BILL = "reqCertBill";
	// 고객사 요청 값 정의 끝
	
	// 고객사 요청 중분류에서 사용되는 플래그 정의
	public static final String TESTER_YES = "Y";
	public static final String TESTER_NO= "N";
	public static final String REQUIRE_VERIFY_RECIEPT_YES = "Y";
	public static final String REQUIRE_VERIFY_RECIEPT_NO = "N";	
	// 고객사 요청 중분류에서 사용되는 플래그 정의 끝
		
	//--------------------------------------------------------------------------------------------------
	
	// 앱스토어 응답 key 정의
	public static final String KEY_SC_ETZ_RESULT = "etzResult";
	public static final String KEY_SC_ETZ_ERROR_MESSAGE = "etzErrorMessage";
	public static final String KEY_SC_RESPONSE = "etzResponse";
	/**
	 * Service and order numbers have no CS/SC prefix because both requests and responses carry
	 * them.
	 */
	public static final String KEY_SERVICE_NO 			= "service_NO";
	public static final String KEY_ORDER_NO				= "order_NO";
	public static final String KEY_SC_PRODUCT_KEY = "product_Key";
	public static final String KEY_SC_PRODUCT_APP_ID = "product_APP_ID";
	public static final String KEY_SC_ORDER_STATE = "order_State";
	public static final String KEY_SC_AWARD_NO = "award_NO";
	public static final String KEY_SC_AWARD_STATE = "award_State";
	public static final String KEY_SC_SEQUENCE_NO = "seq_NO";
	public static final String KEY_SC_RETURN_URL = "return_URL";
	// 앱스토어 응답 key 정의 끝
	
	// 앱스토어 응답 값 정의
	public static final String VALUE_SC_ETZ_RESULT_SUCCESS = "resSuccess";
	public static final String VALUE_SC_ETZ_RESULT_ERROR = "resError";
	public static final String VALUE_SC_RESPONSE_PRODUCT_INFO = "resProductInfo";
	public static final String VALUE_SC_RESPONSE_ORDER = "resOrder";
	public static final String VALUE_SC_RESPONSE_CERTIFICATE_BILL = "resCertBill";
	// 앱스토어 응답 값 정의 끝
		
	//--------------------------------------------------------------------------------------------------
	
	public String value_etzCallerType = "";
	
	public long value_ServiceNo = 0;
	public long value_OrderNo = 0;
	public String value_tempData = "";
		
	public String value_CS_ExternalId = "";
	public String value_CS_Tester = "";
	public String value_CS_ProductCost = "";
	public String value_CS_UserNo = "";
	public String value_CS_UserId = "";
	public String value_CS_UserName = "";
	public String value_CS_recieptData = "";
	public String value_CS_requireVerifyReciept = "";

	public String value_SC_ProductKey = "";
	public String value_SC_ProductAppId = "";
	public long value_SC_AwardNo = 0;
	public long value_SC_SequenceNo = 0;
	/**
	 * EzSKTPurchase treats 1 as a confirmed order and stores 2 when the certification response has
	 * an unrecognized result.
	 */
	public long value_SC_OrderState = 0;
	public long value_SC_AwardState = 0;
	public String value_SC_ReturnUrl = "";
	
	/**
	 * Only string fields are nulled; numeric fields keep their last values. After this call,
	 * calling a method such as equals on a nulled field throws NullPointerException.
	 */
	public void destroy(){
		value_etzCallerType=null;
		
		value_tempData=null;
		
		value_CS_ExternalId=null;
		value_CS_Tester=null;
		value_CS_ProductCost=null;
		value_CS_UserNo=null;
		value_CS_UserName=null;
		value_CS_recieptData=null;
		value_CS_requireVerifyReciept=null;
		
		value_SC_ProductKey=null;	
		value_SC_ProductAppId=null;
		value_SC_ReturnUrl=null;
	}
}
