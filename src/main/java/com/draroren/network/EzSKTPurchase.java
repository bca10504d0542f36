/*
 * Runs a single in-app purchase as an Activity, using a billing server reached over HTTP JSON and
 * the feelingk IAP library. The first onResume asks the server for the product key and app id,
 * initializes the library with them and opens the purchase dialog. The library then calls back
 * into mClientListener: the query callback asks the server for an order number, and the purchase
 * callback repeats bill certification until the order state is 1. All requests share m_requestUrl
 * and m_orderInfo. finish() writes the result intent through finishPurchase() and then destroys
 * m_orderInfo, so nothing may read it afterwards.
 */
package com.draroren.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.draroren.BlastInfinity_Free.R;
import com.feelingk.iap.IAPActivity;
import com.feelingk.iap.IAPLib;
import com.feelingk.iap.IAPLibSetting;
import com.feelingk.iap.net.ItemAuth;
import com.feelingk.iap.net.ItemAuthInfo;
import com.feelingk.iap.net.ItemUse;

import org.json.JSONException;
import org.json.JSONStringer;

public class EzSKTPurchase extends IAPActivity implements IInAppPurchase {
	/**
	 * Dialog id shared by showDialog in onResume and the switch in onCreateDialog.
	 */
	private final int nDlgAlertErrorMessage =  101;
	/**
	 * onResume runs again after every pause; this flag limits the product request and the purchase
	 * dialog to the first call.
	 */
	private boolean m_purchaseDone = false;
	
	private EzOrderInfo m_orderInfo = null;
	private EzHttpRequest m_httpRequest = null;
	private String m_requestUrl = "";
	private int m_callerType = 0;
	/**
	 * Returned to the caller as ORDER_STATE; it becomes 1 only in onItemPurchaseComplete.
	 */
	private int m_result = 2; // 1: success , 2: fail
	/**
	 * onCreateDialog shows the first nonzero code, checked in the order server, library, internal.
	 */
	private int m_serverErrorCode = 0;
	private int m_SKTErrorCode = 0;
	
	public int m_internalErrorCode = 0;
	public String m_customLog = "";
	
	//SKT
	private boolean m_Pause = false;

    private String m_strAID = "";
	private String m_strChargeCode = "";

	/**
	 * Handed to the library through IAPLibSetting in initializeLibrary(), which is how these
	 * callbacks get wired.
	 */
	IAPLib.OnClientListener mClientListener = new IAPLib.OnClientListener() {
	    @Override
	    public void onError(int errorCode, int nAPIType) {
	        m_SKTErrorCode = errorCode;
	        if(m_orderInfo != null) {
	        	// The same fixed return URL is stored on error, cancel and pause, so callers of
	        	// type 2 or 3 receive it as RETURN_URL.
	        	m_orderInfo.value_SC_ReturnUrl = "http://wr.billing.example/form.jsp?PAGEKEY=xGJKlZMywhRXAukhqfFighmigrq1epMmljiN1ighMSSKLtigYoNhWXamZYKbpYh2ua6Lr92sZCVVm3QOJlighKSYXq_7Q2baXSfpZiPlKfQl8-YLpljkg7GHNpJ";
	        }
	        switch(errorCode){
		        default:	// 단품결제 중요 에러
		            // finish() sets m_orderInfo to null, so the null check skips a second finish
		            // if another error arrives after the first.
		            if(m_orderInfo != null && nAPIType <=0) finish();	// exception 방지를 위해 m_orderInfo null check 추가
		            break;
	        }
	    }

	    @Override
	    public Boolean onItemQueryComplete() {
	        // requestOrder() fills value_OrderNo; the callback reports false when it is still 0.
	        requestOrder();
	     	return (m_orderInfo.value_OrderNo == 0) ? false : true; 
	    }

	    @Override
	    public void onItemPurchaseComplete() {
	        // Receipt verification is not asked for in the certification request.
	        m_orderInfo.value_CS_requireVerifyReciept = EzOrderInfo.REQUIRE_VERIFY_RECIEPT_NO;
	    	// The counter runs 0 through 3, so there are at most four certification requests,
	    	// ending early once the server reports order state 1.
	    	for(int reqBillCertCount = 0; reqBillCertCount <=3 ; reqBillCertCount++){
		        requestBillCertification();
		        
		        if(m_orderInfo.value_SC_OrderState == 1) break;		      
		        
	    	}
	    	
	    	m_result = 1;
	        //Except for worst problem, whatever server returns, we say "Success"
	        //Because this timing is after payment is succeeded.
	        long orderState = m_orderInfo.value_SC_OrderState;

	        finish();
	    }

	    @Override
	    public void onJuminNumberDlgCancel() {
	    	
	    }
	    
	    @Override
	    public void onDlgError() {
	        finish();
	    }

	    @Override
	    public void onDlgPurchaseCancel() {
	        // 구매결제 Dialog 에서 취소
	    	m_orderInfo.value_SC_ReturnUrl = "http://wr.billing.example/form.jsp?PAGEKEY=xGJKlZMywhRXAukhqfFighmigrq1epMmljiN1ighMSSKLtigYoNhWXamZYKbpYh2ua6Lr92sZCVVm3QOJlighKSYXq_7Q2baXSfpZiPlKfQl8-YLpljkg7GHNpJ";
	        finish();
	    }

		@Override
		public void onWholeQuery(ItemAuth[] arg0) {
			
			
		}

		@Override
		public void onItemUseQuery(ItemUse arg0) {
			
			
		}

		@Override
		public void onItemAuthInfo(ItemAuthInfo arg0) {
			
			
		}

	}; 

	
	/*
	 * UI Interface impl
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ezsktpurchase);

		// 주문번호 사용을 위한 EzOrderInfo 개체 생성
		m_orderInfo = new EzOrderInfo();
		m_httpRequest = new EzHttpRequest();
		
		//Intent setup and get. by type
		Intent m_intent = getIntent();
		Bundle m_bundle = m_intent.getExtras();
		
		// 세션 정보 저장 : 정보 확인 및 이어받기
		m_orderInfo.value_ServiceNo = m_bundle.getLong("SERVICE_NO");
		m_orderInfo.value_CS_ExternalId = m_bundle.getString("EXTERNAL_ID");
		// Appending a long to "" turns it into its decimal text, e.g. 42 becomes "42", which is
		// how it is later sent.
		m_orderInfo.value_CS_UserNo += m_bundle.getLong ("USER_NO");
		m_orderInfo.value_tempData = m_bundle.getString("TEMP_DATA");
		m_callerType = m_bundle.getInt("CALLER_TYPE");
		m_strAID = m_bundle.getString("APPLICATION_ID");
		m_strChargeCode = m_bundle.getString("CHARGE_CODE");
		
		// Any other CALLER_TYPE leaves value_etzCallerType as "" and sends that to the server.
		if(m_callerType == 1)		m_orderInfo.value_etzCallerType = EzOrderInfo.CALLER_TYPE_VM;
		else if(m_callerType == 2) 	m_orderInfo.value_etzCallerType = EzOrderInfo.CALLER_TYPE_WEB;
		else if(m_callerType == 3) 	m_orderInfo.value_etzCallerType = EzOrderInfo.CALLER_TYPE_WEB_SOLUTION;
		
		// Must run after m_orderInfo exists, because it writes the tester flag, and before any
		// request, because it sets m_requestUrl.
		setDebug();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onResume() {		
		if(!m_purchaseDone){
			m_purchaseDone = true;
			
			requestProductInfo();
			// "0" is what requestProductInfo() stores when the result is neither success nor
			// error.
			if(m_orderInfo.value_SC_ProductKey.equals("0")){
				m_customLog = "상품 정보 요청 실패";
				showDialog(nDlgAlertErrorMessage);
			}else{  		
				initializeLibrary();
				purchase();
			}
		}
		
		// m_Pause is false on the first resume; on any later resume after a pause, the purchase
		// ends with the fixed return URL.
		if(m_Pause) {
			m_orderInfo.value_SC_ReturnUrl = "http://wr.billing.example/form.jsp?PAGEKEY=xGJKlZMywhRXAukhqfFighmigrq1epMmljiN1ighMSSKLtigYoNhWXamZYKbpYh2ua6Lr92sZCVVm3QOJlighKSYXq_7Q2baXSfpZiPlKfQl8-YLpljkg7GHNpJ";
			finish();
		}
		
		super.onResume();
	}

	@Override
	protected void onPause() {
		m_Pause = true;

		super.onPause();		
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();		
	}
	
	@Override
	public void finish() {
		// finishPurchase() reads m_orderInfo, so it has to run before destroy() and the nulling.
		finishPurchase();
		m_orderInfo.destroy(); m_orderInfo = null;
		super.finish();
	}
	
	@Override
	public void initializeLibrary() {
		IAPLibSetting setting = new IAPLibSetting();
		// The app id comes from the product info response, so this must follow
		// requestProductInfo().
		setting.AppID = m_orderInfo.value_SC_ProductAppId;
	    setting.BP_IP = null;
	    setting.BP_Port = 0;

		setting.ClientListener = mClientListener;
		
		IAPLibInit(setting);		
	}
	
	
	public void setDebug() {
		m_requestUrl = "http://bill.billing.example/bill.etz";
		m_orderInfo.value_CS_Tester = EzOrderInfo.TESTER_NO;
	}
	@Override
	public void purchase() {
		// Opens the library's purchase dialog for the product key the server returned.
		popPurchaseDlg(this.m_orderInfo.value_SC_ProductKey);		
	}
	@Override
	public void finishPurchase() {
		Intent sendIntent = new Intent();
		Bundle sendBundle = new Bundle();
		// This carries m_result (1 success, 2 fail), not the server's order state.
		sendBundle.putInt("ORDER_STATE", this.m_result);
		sendBundle.putLong("ORDER_NUMBER", this.m_orderInfo.value_OrderNo);
		sendBundle.putInt("CALLER_TYPE", this.m_callerType);
		// Only the web caller types (2 and 3) receive a return URL.
		if(this.m_callerType == 2 || this.m_callerType == 3){
		   sendBundle.putString("RETURN_URL", this.m_orderInfo.value_SC_ReturnUrl);
		}
		
		sendIntent.putExtras(sendBundle);
		setResult(Activity.RESULT_OK, sendIntent);
	}
	
	

	/*
	 * UI Tasks 
	 */
	
	
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back finishes the activity, and the key event is still passed to super afterwards.
	        if(keyCode == KeyEvent.KEYCODE_BACK ) {
	        	finish();
	        }
	    	return super.onKeyDown(keyCode, event);
		}

	@Override
	public void requestProductInfo() {
		// Builds a body such as
		// {"etzWebProtocol":"multiDevice_JSON_IAP","etzRequest":"reqProductInfo","etzCallerType":"vm","service_NO":5,"external_ID":...,"tester":"N"}.
		JSONStringer js = new JSONStringer();
		try
		{
			js.object();
			js.key( EzOrderInfo.KEY_WEB_PROTOCOL );
			js.value( EzOrderInfo.VALUE_WEB_PROTOCOL );
			js.key( EzOrderInfo.KEY_CS_REQUEST );
			js.value( EzOrderInfo.VALUE_CS_REQUEST_PRODUCT_INFO );
			js.key( EzOrderInfo.KEY_ETZ_CALLER_TYPE );
			js.value( m_orderInfo.value_etzCallerType );
			js.key( EzOrderInfo.KEY_SERVICE_NO );
			js.value( m_orderInfo.value_ServiceNo );
			js.key( EzOrderInfo.KEY_CS_EXTERNAL_ID );
			js.value( m_orderInfo.value_CS_ExternalId );
			js.key( EzOrderInfo.KEY_CS_TESTER );
			js.value( m_orderInfo.value_CS_Tester );
			js.endObject();
		}catch (JSONException e) {
			Log.e("[EzSKTPurcahse.java]", "[requestProductInfo] Exception=" + e.toString());
		}
		String response = m_httpRequest.request( m_requestUrl, js.toString() );
		// A null response leaves the product key and app id unchanged.
		if (response != null) {
			if(m_httpRequest.getStringValue(response, EzOrderInfo.KEY_SC_ETZ_RESULT).trim().equals( EzOrderInfo.VALUE_SC_ETZ_RESULT_SUCCESS ))
			{
				m_orderInfo.value_SC_ProductKey = m_httpRequest.getStringValue(response, EzOrderInfo.KEY_SC_PRODUCT_KEY);
				m_orderInfo.value_SC_ProductAppId = m_httpRequest.getStringValue(response, EzOrderInfo.KEY_SC_PRODUCT_APP_ID);
			}else if(m_httpRequest.getStringValue(response, EzOrderInfo.KEY_SC_ETZ_RESULT).trim().equals( EzOrderInfo.VALUE_SC_ETZ_RESULT_ERROR ))
			{
				// The error message is parsed as the numeric error code; non-numeric text makes
				// parseInt throw NumberFormatException.
				m_serverErrorCode = Integer.parseInt(m_httpRequest.getStringValue(response, EzOrderInfo.KEY_SC_ETZ_ERROR_MESSAGE));
			}else{
				m_orderInfo.value_SC_ProductKey = "0";
			}
		}
		
	}

	@Override
	public void requestOrder() {
		JSONStringer js = new JSONStringer();
		try
		{
			js.object();
			js.key( EzOrderInfo.KEY_WEB_PROTOCOL );
			js.value( EzOrderInfo.VALUE_WEB_PROTOCOL );
			js.key( EzOrderInfo.KEY_CS_REQUEST );
			js.value( EzOrderInfo.VALUE_CS_REQUEST_ORDER );
			js.key( EzOrderInfo.KEY_ETZ_CALLER_TYPE );
			js.value( m_orderInfo.value_etzCallerType );
			js.key( EzOrderInfo.KEY_SERVICE_NO );
			js.value( m_orderInfo.value_ServiceNo );
			js.key( EzOrderInfo.KEY_CS_EXTERNAL_ID );
			js.value( m_orderInfo.value_CS_ExternalId );
			js.key( EzOrderInfo.KEY_CS_USER_NO );
			// User number is sent as the string built in onCreate, not as a number.
			js.value( m_orderInfo.value_CS_UserNo );
			js.key( EzOrderInfo.KEY_CS_USER_ID );
			js.value( m_orderInfo.value_CS_UserId );
			js.key( EzOrderInfo.KEY_CS_USER_NAME );
			js.value( m_orderInfo.value_CS_UserName );
			js.key( EzOrderInfo.KEY_CS_TESTER );
			js.value( m_orderInfo.value_CS_Tester );
			js.endObject();		
		}catch (JSONException e) {
			Log.e("[EzSKTPurcahse.java]", "[requestTransactionKey] Exception=" + e.toString() );
		}
		String response = m_httpRequest.request( m_requestUrl, js.toString() );
		if(m_httpRequest.getStringValue(response, EzOrderInfo.KEY_SC_ETZ_RESULT).trim().equals( EzOrderInfo.VALUE_SC_ETZ_RESULT_SUCCESS ))
		{
			m_orderInfo.value_OrderNo = m_httpRequest.getLongValue(response, EzOrderInfo.KEY_ORDER_NO);
		}else if(m_httpRequest.getStringValue(response, EzOrderInfo.KEY_SC_ETZ_RESULT).trim().equals( EzOrderInfo.VALUE_SC_ETZ_RESULT_ERROR ))
		{
			m_serverErrorCode = Integer.parseInt(m_httpRequest.getStringValue(response, EzOrderInfo.KEY_SC_ETZ_ERROR_MESSAGE));
		}else{
			// An unrecognized result clears any earlier order number, so onItemQueryComplete
			// returns false.
			m_orderInfo.value_OrderNo = 0;
		}
	}

	@Override
	public void requestBillCertification() {
		JSONStringer js = new JSONStringer();
		try
		{
			js.object();
			js.key( EzOrderInfo.KEY_WEB_PROTOCOL );
			js.value( EzOrderInfo.VALUE_WEB_PROTOCOL );
			js.key( EzOrderInfo.KEY_CS_REQUEST );
			js.value( EzOrderInfo.VALUE_CS_REQUEST_CERTIFICATE_BILL );
			js.key( EzOrderInfo.KEY_ETZ_CALLER_TYPE );
			js.value( m_orderInfo.value_etzCallerType );
			js.key( EzOrderInfo.KEY_CS_USER_NO );
			js.value( m_orderInfo.value_CS_UserNo );
			js.key( EzOrderInfo.KEY_SERVICE_NO );
			js.value( m_orderInfo.value_ServiceNo );
			js.key( EzOrderInfo.KEY_CS_EXTERNAL_ID );
			js.value( m_orderInfo.value_CS_ExternalId );
			js.key( EzOrderInfo.KEY_ORDER_NO );
			js.value( m_orderInfo.value_OrderNo );
			js.key( EzOrderInfo.KEY_CS_RECIEPT_DATA );
			js.value( m_orderInfo.value_CS_recieptData );
			js.key( EzOrderInfo.KEY_TEMP_DATA );
			js.value( m_orderInfo.value_tempData );
			// onItemPurchaseComplete sets this to "N" before the first call.
			js.key( EzOrderInfo.KEY_CS_REQUIRE_VERIFY_RECIEPT );
			js.value( m_orderInfo.value_CS_requireVerifyReciept );
			js.key( EzOrderInfo.KEY_CS_TESTER );
			js.value( m_orderInfo.value_CS_Tester );
			js.endObject();
		}catch (JSONException e) {
			Log.e("[EzSKTPurcahse.java]", "[requestPaymentCertification] Exception=" + e.toString() );
		}
		String response = m_httpRequest.request( m_requestUrl, js.toString() );
		
		//결제 인증 응답값 
		if(m_httpRequest.getStringValue(response, EzOrderInfo.KEY_SC_ETZ_RESULT).trim().equals( EzOrderInfo.VALUE_SC_ETZ_RESULT_SUCCESS ))
		{		
			// Order state 1 ends the retry loop in onItemPurchaseComplete.
			m_orderInfo.value_SC_OrderState = m_httpRequest.getLongValue(response, EzOrderInfo.KEY_SC_ORDER_STATE);
			m_orderInfo.value_SC_AwardNo = m_httpRequest.getLongValue(response, EzOrderInfo.KEY_SC_AWARD_NO);
			m_orderInfo.value_SC_SequenceNo = m_httpRequest.getLongValue(response, EzOrderInfo.KEY_SC_SEQUENCE_NO);
			m_orderInfo.value_SC_ReturnUrl = m_httpRequest.getStringValue(response, EzOrderInfo.KEY_SC_RETURN_URL);
			m_orderInfo.value_SC_AwardState = m_httpRequest.getLongValue(response, EzOrderInfo.KEY_SC_AWARD_STATE);
		}else if(m_httpRequest.getStringValue(response, EzOrderInfo.KEY_SC_ETZ_RESULT).trim().equals( EzOrderInfo.VALUE_SC_ETZ_RESULT_ERROR ))
		{
			m_serverErrorCode = Integer.parseInt(m_httpRequest.getStringValue(response, EzOrderInfo.KEY_SC_ETZ_ERROR_MESSAGE));
		}else{
			// An unrecognized result stores state 2, which lets the retry loop continue.
			m_orderInfo.value_SC_SequenceNo = 0;
			m_orderInfo.value_SC_OrderState = 2;       
			m_orderInfo.value_SC_AwardState = 0;       
		}
	}
		
	
	
	@Override
	public Dialog onCreateDialog(int id) {
		Dialog dialog;

		switch(id) {
		case nDlgAlertErrorMessage:
			
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setTitle(R.string.app_name);			
			
			// Example: with server code 0 and library code -5, the message shows ErrorCode: -5.
			if(m_serverErrorCode!=0){
				builder.setMessage("에러가 발생하여 과금이 실패되었습니다.\n ErrorCode: "+ m_serverErrorCode);			
			}else if(m_SKTErrorCode!=0){
				builder.setMessage("에러가 발생하여 과금이 실패되었습니다.\n ErrorCode: "+ m_SKTErrorCode);
			}else if(m_internalErrorCode !=0){
				builder.setMessage("에러가 발생하여 과금이 실패되었습니다.\n ErrorCode: "+ m_internalErrorCode);			
			}else{
				builder.setMessage(m_customLog);	
			}
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();			
					// Confirming closes the dialog and ends the activity, returning the result
					// through finishPurchase().
					finish();
				}
			});
			
			dialog = builder.create();
			
			break;
		default:
			// Unknown ids yield null, so no dialog is shown.
			dialog = null;
		}
		return dialog;
	}
	
}
