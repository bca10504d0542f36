/*
 * Runs a native game engine inside a single Android activity and supplies the Java services it
 * uses: sockets, files, timers, assets, bitmaps, media, system properties, text input, web and
 * purchase screens. Key, touch, timer and socket events travel two ways: touches go straight to
 * native handleCletEvent, while keys, timers and socket callbacks are posted as Messages to the
 * handler handle, which passes them to the engine only while it is neither destroyed nor paused.
 * Frames come back through flushBitmap, which copies a native pixel buffer into the ScreenView's
 * screen bitmap. Lifecycle callbacks drive pauseClet, resumeClet and destroyClet; m_BlockPause
 * lets the input box and purchase screens cover this activity without pausing the engine. onCreate
 * must run first, because it builds the timers, file handler, media, display geometry and layout
 * that everything else uses.
 */
package com.draroren.jlet;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.BlastInfinity_Free.R;
import com.draroren.global.Global;
import com.draroren.lcd.ScreenView;
import com.draroren.media.IJletMedia;
import com.draroren.media.JletMediaSoundPool;
import com.draroren.network.DrarorenSocket;
import com.draroren.network.EzHttpRequest;
import com.draroren.network.EzSKTPurchase;
import com.draroren.network.ISocket;
import com.draroren.spec.Define;
import com.draroren.spec.Error;
import com.draroren.web.WebActivity;
import com.skt.arm.aidl.IArmService;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

public class Jlet extends Activity implements View.OnTouchListener{

	private static final int DIALOG_LIMIT_TIME = 1;
	/**
	 * Dialog id passed to showDialog when the notice banner is tapped and matched in
	 * onCreateDialog; id 0 is used separately for the license error dialog.
	 */
	private static final int DIALOG_NOTICE = 2;
	private static final int DIALOG_EXIT = 3;
	/**
	 * Application id passed to executeArm when the license service connects; the returned code
	 * decides whether the error dialog appears.
	 */
	private String AID = "YOUR_ARM_AID";
	/**
	 * Non-null only while a bind is outstanding: runArmService binds only when this is null, and
	 * releaseService unbinds and clears it, so repeated runs never bind twice.
	 */
	private ArmServiceConnection armCon;
	/**
	 * Binder proxy assigned on the first connect and cleared on disconnect; onServiceConnected
	 * keeps an existing proxy instead of replacing it.
	 */
	private IArmService service;

	// Intent 관련 인스턴스
	public Intent mIntent = null;

	// 화면이 멈춰졌는지를 나타내는 플래그
	private boolean m_bPause = false;	
	// 클렛이 종료되었는지를 체크하는 플래그
	public boolean m_jletDestroyed = true;	
	// 소켓 및 결제 관련 인스턴스 
	private ISocket m_oSocket = null; 
	private ISocket m_oBillSock = null; 

	// 화면 관련 리소스
	private FrameLayout m_oMainLayout = null; 
	private LinearLayout m_oSubMainLayout = null;
	private Intent m_oInputBoxIntent = null;
	private Intent mWebActivityIntent = null;
	/**
	 * Geometry filled in by InitDisplay: the game area of m_nGameWidth by m_nGameHeight is scaled
	 * to m_nDisplayWidth by m_nDisplayHeight and offset by the start coordinates so it sits
	 * centered in the m_nSystemWidth by m_nSystemHeight window; onTouch uses the same values to
	 * map touches back.
	 */
	public int m_nDisplayStartX;
	public int m_nDisplayStartY;
	public int m_nDisplayWidth;
	public int m_nDisplayHeight;
	/**
	 * Extra height added below the game view in InitLayout; InitDisplay sets it to 0.
	 */
	public int m_nGapKeypadDisplay;
	public int m_nSystemWidth;
	public int m_nSystemHeight;
	/**
	 * Backs every fs* call; created in onCreate and cleared in onDestroy, so fs* calls are only
	 * valid between the two.
	 */
	private DrarorenFile mFile;

	// 타이머 관련 리소스
	private Timer mTimer = null;
	/**
	 * Parallel lists: index i of mTimerTask is the task scheduled on the Timer at index i of
	 * mTimerArray; knlSetTimer and knlUnSetTimer keep them aligned by always replacing, adding and
	 * removing at the same index in both.
	 */
	private ArrayList<MyTimerTask> mTimerTask = null;
	private ArrayList<Timer> mTimerArray = null;   

	// 키패드 관련 리소스
	private ScreenView mView = null;
	private View m_oKeypadView = null;
	private boolean mBackKeyEnabled = false;

	//Support MediaAPI
	private IJletMedia mJletMedia=null;
	/**
	 * One-shot flag: set just before the input box or a purchase screen is started and consumed by
	 * the next onPause, which then skips pauseClet so the engine keeps running behind that
	 * activity.
	 */
	private boolean m_BlockPause = false;

	private boolean m_isStartWithBuddle;

	public int m_nDrarorenAppID;

	/**
	 * Native frame size chosen per title in InitDisplay; it stays 0 if no title flag matches.
	 */
	public int m_nGameWidth;
	public int m_nGameHeight;	

	// 웹액티비티 여부 플래그 
	private boolean m_webViewHidden = false;
	/**
	 * True while the input box is expected on screen; flushBitmap skips drawing while it is set,
	 * and onActivityResult clears it.
	 */
	private boolean m_isShowInputBox = false;

	// 터치스크린 좌표를 저장하는 변수
	private int[] m_nTouchArrX = new int[7];
	private int[] m_nTouchArrY = new int[7];

	/**
	 * Set in onCreate by comparing Build.MODEL, with spaces turned into hyphens,
	 * case-insensitively against one model name; read through IsModel_320_480.
	 */
	private boolean mIsModel320480 = false;
	/**
	 * Set when the web activity is started for the EXECUTE_WEBVIEW event; the next onResume clears
	 * it and sends kSMART_POST_EVT_CLOSE_WEBVIEW to the engine.
	 */
	private boolean m_webViewClosed = false;

	/**
	 * Chunk buffer reused by knlGetResourceObject, so an asset is copied at most 1024 bytes per
	 * read call.
	 */
	byte[] m_bTempBuf = new byte[1024];

	private View m_oNoticeView = null;
	private String m_strNoticetitle = null;
	private String m_strNoticeMessage = null;
	private String m_strNoticeResult = null;
	/**
	 * Static, but reset in onCreate; set true only after a notice is actually shown, so every
	 * onResume before that starts another fetch.
	 */
	private static boolean m_ShowNotice = false;
	public static final int MAX_RESOURCE_KEY = 1024;
	/**
	 * Message for dialog 0; ArmServiceConnection writes it just before calling showDialog(0).
	 */
	private String resMsg;

	/**
	 * Outcome of the last asset lookup: knlGetResourceObjectID sets it on success and clears it
	 * when the key limit is reached, knlGetResourceObjectSize clears it when opening the asset
	 * fails; read through isAssetAvailable.
	 */
	private boolean bAssetAvailable;

	// 클렛 이벤트를 UI 스레드에서 처리하는 핸들러
	public Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages are dropped, not queued, while the engine is destroyed or paused, so timer
			// expiries and socket events arriving in that window never reach native code.
			if (!m_jletDestroyed && !m_bPause) {
				switch (msg.what) {
				case Define.MV_TIMER_EVENT:
					timerClet(msg.arg1);
					break;
				case Define.DRAROREN_NETWORK_CONNECT_EVENT:
					ConnectCB(msg.arg1);
					break;
				case Define.DRAROREN_NETWORK_RECEIVE_EVENT:
					ReadCB(msg.arg1);
					break;
				case Define.DRAROREN_NETWORK_SEND_EVENT:
					SendCB(msg.arg1);
					break;
				case Define.DRAROREN_NETWORK_DISCONNECT_EVENT:
					// arg1 carries the timeout flag as 1 or 0, as encoded by the disconnect
					// callback in InitNetwork.
					DisconnectCB(msg.arg1 == 1);
					break;
				case Define.DRAROREN_SHOW_INPUTBOX:
					ShowInputBox();
					break;
				case Define.DRAROREN_HIDE_INPUTBOX:
					HideInputBox();
					break;
				case Define.DRAROREN_HIDE_ACTIVITY:
					HideActivity();
					break;
				case Define.DRAROREN_SET_INPUTBOX_DATA:
				case Define.DRAROREN_SET_INPUTBOX_MODE:
				case Define.USEREVENT_TOGGLE_KEYPAD:
					// 처리하지 않는 이벤트
					break;
				case Define.EVENT_CHANGE_GAME_KEYPAD:
					ChangeKeypadLayout(Define.EVENT_CHANGE_GAME_KEYPAD);
					break;
				case Define.EVENT_CHANGE_BROWSER_KEYPAD:
					ChangeKeypadLayout(Define.EVENT_CHANGE_BROWSER_KEYPAD);
					break;
				// These two cases only mark the socket's write or read callback as registered; the
				// cast relies on m_oSocket being the DrarorenSocket created in netSocket.
				case Define.ANDROID_HMP_SET_WRITE_CALLBACK:
					if (m_oSocket != null) {
						((DrarorenSocket)m_oSocket).setWriteCallbackRegistered(true);
					}
					break;
				case Define.ANDROID_HMP_SET_READ_CALLBACK:
					if (m_oSocket != null) {
						Log.e("[Jlet.java][handle()]", "Event: ANDROID_HMP_SET_READ_CALLBACK");
						((DrarorenSocket)m_oSocket).setReadCallbackRegistered(true);
					}
					break;
				case Define.kSMART_POST_EVT_EXECUTE_WEBVIEW:
					ShowWebActivity(Define.kSMART_POST_EVT_EXECUTE_WEBVIEW);
					break;
				// Any other code, including key presses and releases posted by onKeyDown and
				// onKeyUp, goes to the engine unchanged with both arguments.
				default:
					handleCletEvent(msg.what, msg.arg1, msg.arg2);
					break;
				}
				super.handleMessage(msg);
			}
		}
	};

	static {
		// Loads the native library when the class is first loaded, before any native method below
		// can run.
		System.loadLibrary("Draroren");
	}

	//callbacks
	public synchronized native void UserDataCB(int event, byte[] data, int length);
	public synchronized native void BlowFishEncrypt(byte[] bytArr, int length);
	public synchronized native void BlowFishDecrypt(byte[] bytArr, int length);
	public synchronized native void EncryptBlowFishInitialize(int buffer);
	public synchronized native void DecryptBlowFishInitialize(int buffer);
	public synchronized native void ConnectCB(int result);
	public synchronized native void DisconnectCB(boolean a_bTimeout);
	public synchronized native void ReadCB(int recvSize);
	public synchronized native void SendCB(int writeSize);
	public synchronized native void Convert565(int[] bytArr);
	public synchronized native void GetURL(int event, byte[] pBuffer, int nLength);
	public synchronized native short EzChkSum(byte[] src, int length);
	public synchronized native int ConvertMask(int[] bytArr);
	public synchronized native void startClet(int appID, String content);
	public synchronized native void pauseClet();
	public synchronized native void resumeClet();
	public synchronized native void destroyClet();
	public synchronized native void handleCletEvent(int event, int arg1, int arg2);
	public synchronized native void timerClet(int timerID);
	public synchronized native void mediaClet(int event);
	public synchronized native void paintClet();
	public synchronized native void nativePostOrderResult( int eventType, int result, long orderNumber );
	public synchronized native void nativePostTouchEvent( int nCount, int nAction, int[] nPosX, int[] nPosY );


	/**
	 * Only drops references; timers, sockets and media are stopped in onDestroy, not here.
	 */
	@Override
	protected void finalize() throws Throwable {
		mIntent = null;
		m_oSocket = null; 
		m_oBillSock = null; 
		m_oMainLayout = null; 
		m_oSubMainLayout = null;
		m_oInputBoxIntent = null;
		mWebActivityIntent = null;
		mFile = null;
		mTimer = null;
		mTimerTask = null;
		mView = null;
		m_oKeypadView = null;
		m_oNoticeView  = null;
		mJletMedia = null;
		handle = null ;
	}




	/**********************************************************************
	 * LifeCycle
	 **********************************************************************/
	 @Override
	 public synchronized void onCreate(Bundle savedInstanceState) 
	 {
		 super.onCreate(savedInstanceState);

		 /***************************************************
		  * BlastNeo, Ira 타이틀 사용
		  */
		 //############### BlastNeo start ###############
		 if (Define.IS_BLASTNEO) {
			 // Unpacks this title's main archive before the file handler, timers and media are
			 // created.
			 Global.unzipMainZip(this);
		 }
		 //############### BlastNeo end ###############
		 if (Define.IS_IRA) {
			 showAnnunciatorArea(false);
		 }
		 /*
		  ***************************************************/
		 // 파일 핸들러 생성
		 mFile = new DrarorenFile(getFilesDir()); 

		 // 타이머 생성
		 mTimer = new Timer();
		 mTimerTask = new ArrayList<MyTimerTask>();
		 mTimerArray = new ArrayList<Timer>();

		 // Intent 객체를 얻어옴
		 mIntent = getIntent();

		 // The back-key flag starts true for one title only; hideWebView sets it true for every
		 // title later.
		 if (Define.IS_IRA) {
			 mBackKeyEnabled = true;
		 } else {
			 mBackKeyEnabled = false;
		 }

		 Integer.parseInt(Define.BUILD_VERSION);

		 //Support MediaAPI
		 mJletMedia = new JletMediaSoundPool(this);
		 AudioManager aManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		 Vibrator vManager = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		 mJletMedia.initJletMedia(aManager, vManager, getCacheDir().getPath());

		 mIsModel320480 = Build.MODEL.replace(' ', '-').equalsIgnoreCase("LG-KU3700") ? true : false;

		 // Order matters: InitDisplay fills the geometry that InitLayout reads, and mView must
		 // exist before InitLayout adds it to the layout.
		 InitDisplay();
		 mView = new ScreenView(this, this);
		 // This activity's onTouch receives every touch on the game view.
		 mView.setOnTouchListener(this);
		 InitLayout();
		 InitInputBox();
		 InitWebActivity();

		 // The resource map starts empty and m_nResourceIDKeyCnt starts at -1, so the first
		 // registered asset gets key 0.
		 m_ResourceIDFilenameMap = new HashMap<Integer, String>();
		 m_ShowNotice = false;
	 }


	 /**
	  * Binds the license service by its interface name if not already bound; an exception unbinds
	  * and returns false, otherwise the result is true. The license check itself runs later in
	  * ArmServiceConnection.onServiceConnected.
	  */
	 private boolean runArmService() {
		 try {
			 if (armCon == null) {
				 armCon = new ArmServiceConnection();
				 bindService(new Intent(IArmService.class.getName()),
						 armCon, Context.BIND_AUTO_CREATE);
			 }
		 } catch (Exception e) {	
			 releaseService();
			 return false;
		 }

		 return true;
	 }

	 private void releaseService() {
		 if (armCon != null) {
			 unbindService(armCon);
			 armCon = null;
		 }
	 }

	 @Override
	 protected void onSaveInstanceState(Bundle outState) {
		 Log.e("Flow", "onStart");
		 super.onSaveInstanceState(outState);
	 }

	 @Override
	 protected void onRestart() {
		 // onRestart runs before onResume, so clearing m_bPause here keeps onResume from resuming
		 // the engine a second time; the screen is flushed before and after the native resume.
		 if(m_bPause == true) {			
			 m_bPause = false;

			 //Resume
			 mView.flushScreen();
			 resumeClet();
			 mView.flushScreen();
		 }

		 Log.e("Flow", "onRestart");	
		 super.onRestart();
	 }



	 @Override
	 protected void onStart() {
		 Log.e("Flow", "onStart");	
		 super.onStart();
	 }


	 @Override
	 protected void onResume() {
		 Log.e("Flow", "onResume");	

		 // Reached when the activity paused without stopping, because onRestart then does not run
		 // and m_bPause is still set.
		 if(m_bPause == true) {		

			 m_bPause = false;

			 //Resume
			 mView.flushScreen();
			 resumeClet();
		 }

		 if(m_webViewClosed == true) {			
			 m_webViewClosed = false;
			 handleCletEvent(Define.kSMART_POST_EVT_CLOSE_WEBVIEW, 0, 0);
		 }


		 //notice count check
		 Log.e("[Jlet.java]", "[onResume()][m_ShowNotice:" + m_ShowNotice +"]");

		 if (Define.USE_NOTICE) {
			 if (m_ShowNotice == false) {
				 // 공지는 UI 스레드 밖에서 받아오고, 보여주는 것은 UI 스레드에서 한다
				 new Thread() {
					 @Override
					 public void run() {
						 getNoticeTitleMessage();

						 runOnUiThread(new Runnable() {
							 public void run() {
								 // A null result covers a failed request or an unparsable reply;
								 // only rtn equal to 0, compared case-insensitively, shows the
								 // banner and stops later fetches.
								 if ( m_strNoticeResult != null && m_strNoticeResult.equalsIgnoreCase("0") == true) {
									 ShowNotice();
									 m_ShowNotice = true;
								 }
							 }
						 });
					 }
				 }.start();
			 }
		 }

		 super.onResume();
	 }

	 @Override
	 protected void onPause() {
		 Log.e("Flow", "onPause");	

		 // A pause caused by this activity's own input box or purchase screen leaves the engine
		 // running; any other pause stops it and sets m_bPause, which also makes the handler drop
		 // messages.
		 if ( m_BlockPause ) {
			 m_BlockPause = false;
		 } else {
			 m_bPause = true;
			 pauseClet();
		 }	

		 super.onPause();
	 }

	 @Override
	 protected void onStop() {
		 Log.e("[Jlet.java]", "[onStop()] Start");
		 super.onStop();
	 }

	 /*
	  * 클렛을 시작하는 함수
	  */
	 public void startClet() {

		 // Runs once per destroyed state: m_jletDestroyed starts true and is cleared here, so
		 // later calls do nothing until onDestroy sets it again.
		 if( m_jletDestroyed ) {

			 // 관련 변수 초기화
			 m_jletDestroyed = false;	

			 //URL 체크
			 String strURL = mIntent.getStringExtra("URL");

			 // Some titles end the splash state through hideWebView and go fullscreen; the rest
			 // start the ScreenView animation instead.
			 if( Define.IS_MUGETA ) {
				 // Mugeta 일 경우							
				 mView.startAnimation();
			 } else if (Define.IS_BLASTNEO || Define.IS_ALAGOSTOP || Define.IS_BASEBALL2011 || Define.IS_IRA
					 || Define.IS_BLASTINFINITY)	{
				 hideWebView();
				 showAnnunciatorArea(false);
			 } else if ( Define.IS_FISHING ) {
				 // Fishing Master 인 경우
				 mView.startAnimation();
				 showAnnunciatorArea(false);
			 }else {
				 // 그 이외의 경우
				 mView.startAnimation();
			 }


			 if( strURL != null && strURL.length() > 0) {
				 //Start와 URL과 같이 존재하면 Start 모드로 간주하는 처리
				 Log.e("startClet","Start with URL: " + strURL);					

				 //DrarorenStart
				 startClet(2, strURL);	

				 //URL 전달
				 Charset chatset=Charset.forName("KSC5601");
				 // The engine has already been started with the URL string, so an encoding failure
				 // only logs and skips GetURL.
				 CharsetEncoder encoder = chatset.newEncoder();		    		
				 CharBuffer oCharBuffer=CharBuffer.wrap(strURL);

				 try {
					 ByteBuffer oByteBuffer = encoder.encode(oCharBuffer);
					 // The encoder's backing array can be longer than the encoded text, so only
					 // the first limit() bytes are copied and passed with their exact length.
					 byte[] pBuffer = Arrays.copyOf(oByteBuffer.array(), oByteBuffer.limit());
					 GetURL(Define.ANDROID_HMP_GET_URL, pBuffer, pBuffer.length);
				 }catch (CharacterCodingException e1) {	
					 Log.e("[Jlet.java]", "[startClet()][Exception:" + e1.toString() +"]");				
				 }
			 }else {
				 Log.e("[Jlet.java]", "[startClet()][Error strURL==null!!]");
				 // Without a URL extra the engine starts in mode 1 with a fixed placeholder
				 // string.
				 startClet(1, "Hello");
			 }
		 }
	 }

	 @Override
	 /*
	  * OS가 객체를 종료할 때 호출되는 함수
	  */
	 protected void onDestroy() 
	 {
		 // The engine is marked destroyed first so the handler drops anything still queued; then
		 // the network flow is stopped and destroyClet runs before the timers, views, media and
		 // socket are released.
		 Log.e("Flow", "onDestory");

		 // 클렛 종료를 호출하는 코드
		 m_jletDestroyed = true;	
		 if( m_oSocket != null ) {
			 ((DrarorenSocket)m_oSocket).finishNetworkFlow();	
		 }
		 destroyClet(); 

		// Timer Array 관련 객체를 모두 초기화
		 if (mTimerTask != null) {
			 // Each task is told to stop through killRun before its list is dropped; the Timers
			 // themselves are cancelled in the next block.
			 for( int nIndex=0; nIndex < mTimerTask.size(); nIndex++) {
				 MyTimerTask timerTask = mTimerTask.get(nIndex);
				 timerTask.killRun();
			 }
			 mTimerTask.clear();
			 mTimerTask.removeAll(mTimerTask);
			 mTimerTask = null;
		 }

		 // knlSetTimer 가 만든 Timer 들을 모두 종료
		 if (mTimerArray != null) {
			 for( int nIndex=0; nIndex < mTimerArray.size(); nIndex++) {
				 mTimerArray.get(nIndex).cancel();
			 }
			 mTimerArray = null;
		 }

		 // Timer 객체를 초기화
		 if (mTimer != null) {
			 // cancel stops the shared timer thread and purge drops any cancelled tasks still
			 // queued on it.
			 mTimer.cancel();
			 mTimer.purge();
			 mTimer = null;
		 }

		 // BillSock 객체를 초기화
		 if( m_oBillSock != null ) {
			 m_oBillSock.Disconnect();
			 m_oBillSock = null;
		 }

		 // KeyPad View 객체를 초기화
		 if (m_oKeypadView != null) {
			 m_oKeypadView = null;
		 }

		 // Notice tip View 객체를 초기화
		 if (m_oNoticeView != null) {
			 m_oNoticeView  = null;
		 }

		 // File 관련 객체를 초기화
		 mFile = null;

		 // Canvas View 객체를 초기화
		 if (mView != null ) {
			 mView.destroy();
			 mView = null;
		 }

		 // 화면에 그려지는 Layout 객체를 폐기
		 if ( m_oSubMainLayout != null ) {
			 m_oSubMainLayout.removeAllViews();											
			 m_oSubMainLayout.destroyDrawingCache();
			 m_oSubMainLayout = null;
		 }

		 // 미디어 클래스를 폐기
		 if(mJletMedia!=null){
			 mJletMedia.release();
			 mJletMedia = null;
		 }

		 // Socket 객체를 폐기
		 if ( m_oSocket != null ) {
			 ((DrarorenSocket)m_oSocket).destroy();
			 m_oSocket = null;
		 }

		 // Intent 객체를 초기화
		 if (mIntent != null) {
			 mIntent = null;
		 }

		 // InputBox Intent 객체를 초기화
		 if (m_oInputBoxIntent != null) {
			 m_oInputBoxIntent = null;
		 }

		 // WebActivity Intent 객체 초기화
		 if ( mWebActivityIntent  != null ) {
			 mWebActivityIntent = null;
		 }

		 // MainLayout 객체를 해제
		 if ( m_oMainLayout != null ) {
			 m_oMainLayout.removeAllViews();									
			 m_oMainLayout.destroyDrawingCache();
			 m_oMainLayout = null;
		 }

		 // With handle null, grpPostEvent must not be called with id 0 after this point.
		 if ( handle != null ) {
			 handle = null;
		 }

		 // m_ResourceIDFilenameMap  객체를 폐기
		 if (m_ResourceIDFilenameMap != null) {
			 // Keys run from 0 up to m_nResourceIDKeyCnt; clear() below removes any entry the loop
			 // does not reach.
			 for(int nKey = 0; nKey < m_nResourceIDKeyCnt; nKey++) {
				 m_ResourceIDFilenameMap.remove(nKey);
			 }

			 m_ResourceIDFilenameMap.clear();
			 m_ResourceIDFilenameMap = null;
		 }

		 m_nTouchArrX = null;
		 m_nTouchArrY = null;

		 m_strNoticetitle = null;
		 m_strNoticeMessage = null;
		 m_strNoticeResult = null;
		 finish();
		 super.onDestroy();
	 }


	 public int GetDisplayWidth() {
		 return m_nDisplayWidth;
	 }


	 public int GetDisplayHeight() {
		 return m_nDisplayHeight;
	 }	

	 public int GetGameWidth() {
		 return m_nGameWidth;
	 }


	 public int GetGameHeight() {
		 return m_nGameHeight;
	 }


	 /**********************************************************************
	  * Memory Debugging
	  **********************************************************************/
	 public void checkMemorySize(Throwable t) {

		 // Labels every log line with frame 0 of t's stack trace, so a Throwable created at the
		 // call site tags the output with that class, method and line; the Java allocation
		 // counters are logged first, then the native heap totals.
		 String TAG = "MEMORY";
		 String className = t.getStackTrace()[0].getClassName(); 
		 String methodName = t.getStackTrace()[0].getMethodName();
		 int line = t.getStackTrace()[0].getLineNumber();

		 boolean bPrintJavaMemoryInfo = true;

		 //Print JavaHeapMemory
		 if(bPrintJavaMemoryInfo) {

			 int allocCount = Debug.getGlobalAllocCount();
			 int allocSize = Debug.getGlobalAllocSize();
			 int freedCount = Debug.getGlobalFreedCount();
			 int freedSize = Debug.getGlobalFreedSize();
			 int exThreadAllocSize =Debug.getThreadExternalAllocSize(); 
			 int exGlobalAllocSize = Debug.getGlobalExternalAllocSize();

			 Log.e(TAG, new StringBuilder()
			 .append("[").append(className).append("][").append(methodName).append("][").append(line).append("] ")
			 .append( "allocCount=").append(allocCount).append(" allocSize=").append(allocSize)
			 .append(" freedCount=").append(freedCount).toString());


			 Log.e(TAG, new StringBuilder()
			 .append("[").append(className).append("][").append(methodName).append("][").append(line).append("] ")
			 .append( "freedSize=").append(freedSize).append(" exThreadAllocSize=").append(exThreadAllocSize)
			 .append(" exGlobalAllocSize=").append(exGlobalAllocSize).toString());
		 }

		 //Print HeapMemory
		 long total = Debug.getNativeHeapSize();
		 long alloc = Debug.getNativeHeapAllocatedSize();
		 long free = Debug.getNativeHeapFreeSize();	

		 Log.e(TAG, new StringBuilder()
		 .append("[").append(className).append("][").append(methodName).append("][").append(line).append("] ")
		 .append( "[total: ").append(total).append("][free: ").append(free)
		 .append("][alloc: ").append(alloc).append("]").toString());
	 }



	 /**********************************************************************
	  * Initialization
	  **********************************************************************/	
	 private void InitDisplay() 
	 {		
		 // Fits the game area into the window keeping its aspect ratio: the height first fills the
		 // window and the width follows; if that width is too wide, the width fills the window and
		 // the height follows; leftover space is split evenly to center it. A 400 by 240 game in
		 // an 800 by 480 window gives 800 by 480 at offset 0,0; in a 480 by 800 window the width
		 // 1333 is too wide, so it becomes 480 by 288 at offset 0,256.
		 WindowManager display = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		 m_nSystemWidth = display.getDefaultDisplay().getWidth();
		 m_nSystemHeight = display.getDefaultDisplay().getHeight();		

		 //앱마다 화면크기가 다를 경우
		 if( Define.IS_MUGETA || Define.IS_FISHING) {
			 // Fixed native resolutions per title; the first matching flag wins.
			 m_nGameWidth = 240;
			 m_nGameHeight = 296;
		 }else {
			 if (Define.IS_BLASTNEO) {
				 m_nGameWidth = 240;
				 m_nGameHeight = 400;
			 } else if (Define.IS_IRA) {
				 m_nGameWidth = 400;
				 m_nGameHeight = 240;
			 } else if ( Define.IS_ALAGOSTOP ) {
				 m_nGameWidth = 480;
				 m_nGameHeight = 320;
			 } else if ( Define.IS_BASEBALL2011 ) {
				 m_nGameWidth = 800;
				 m_nGameHeight = 480;
			 } else if ( Define.IS_BLASTINFINITY ) {
				 m_nGameWidth = 400;
				 m_nGameHeight = 240;
			 }
		 }

		 m_nDisplayStartX=0;
		 m_nDisplayStartY=0;
		 m_nGapKeypadDisplay = 0;

		 m_nDisplayHeight = m_nSystemHeight;            // 현재 설정된 System 의 높이를 기준으로
		 // Integer division truncates, so the scaled width can be up to one pixel short of the
		 // exact ratio.
		 m_nDisplayWidth = (m_nGameWidth*m_nDisplayHeight)/m_nGameHeight;   // 높이에 맞춰 폭을 재계산

		 // 계산된 폭이 System 설정 폭보다 크면 문제가 있으므로..
		 if( m_nDisplayWidth > m_nSystemWidth )          
		 {
			 // 현재 설정된 System 의 폭을 기준으로
			 m_nDisplayWidth = m_nSystemWidth;
			 // 그에 대한 높이를 재계산
			 m_nDisplayHeight = (m_nGameHeight*m_nDisplayWidth)/m_nGameWidth;
		 }
		 // 높이가 조정된 경우 화면의 중앙에서 Display 되도록
		 if(m_nSystemHeight > m_nDisplayHeight)               
		 {
			 m_nDisplayStartY=(m_nSystemHeight - m_nDisplayHeight)/2;      
		 }
		 // 폭이 조정된 경우 화면의 중앙에서 Display 되도록
		 if(m_nSystemWidth  > m_nDisplayWidth  )             
		 {
			 m_nDisplayStartX=(m_nSystemWidth- m_nDisplayWidth)/2;        
		 }
	 }


	 private void InitLayout() 
	 {
		 // The game view is sized from the window origin to the far edge of the centered game
		 // area, width startX plus display width and height startY plus display height plus the
		 // keypad gap; the outer FrameLayout fills the whole window so the notice view can sit on
		 // top of it.
		 m_oMainLayout = new FrameLayout(this); 

		 m_oSubMainLayout = new LinearLayout(this);
		 m_oSubMainLayout.setLayoutParams(new LinearLayout.LayoutParams(0,0));
		 m_oSubMainLayout.setOrientation(LinearLayout.VERTICAL);

		 m_oSubMainLayout.addView(mView,(m_nDisplayStartX+m_nDisplayWidth ),(m_nDisplayStartY+m_nDisplayHeight+m_nGapKeypadDisplay) );
		 m_oMainLayout.addView(m_oSubMainLayout, m_nSystemWidth,m_nSystemHeight);

		 if (Define.USE_NOTICE) {
			 // The notice banner is inflated invisible and layered over the game; ShowNotice makes
			 // it visible later.
			 m_oNoticeView = View.inflate(this, R.layout.notice, null);
			 m_oNoticeView.setVisibility(View.INVISIBLE);
			 m_oMainLayout.addView(m_oNoticeView);
		 }

		 setContentView(m_oMainLayout);		
	 }	

	 private void setImageResource(View v, int resId) {
		 // Only ImageButtons are changed; any other view type is left as it is.
		 if( v instanceof ImageButton) {
			 ImageButton imgButton = (ImageButton)v;
			 imgButton.setImageResource(resId);
		 }
	 }

	 private void initKeypadListener(View keypadLayout) {
	 }

	 private void ChangeKeypadLayout(int a_flagKeyPadEvent) {
		 // Keypad Layout Swtich 하는 부분
		 switch( a_flagKeyPadEvent ) {
		 // The game keypad hides the status bar only when the window is shorter than 810 pixels;
		 // taller windows and the browser keypad keep it visible.
		 case Define.EVENT_CHANGE_GAME_KEYPAD:
			 if( m_nSystemHeight < 810 )
			 {
				 // 풀스크린 설정
				 showAnnunciatorArea(false);
			 }
			 else{
				 // 풀스크린 해제
				 showAnnunciatorArea(true);
			 }
			 break;
		 case Define.EVENT_CHANGE_BROWSER_KEYPAD:
			 // 풀스크린 해제
			 showAnnunciatorArea(true);
			 break;
		 }
	 }

	 private void showAnnunciatorArea(boolean a_bShow ) {
		 // Window.setFlags applies only the bits inside the mask, which is FULLSCREEN in both
		 // calls, so passing FLAG_FORCE_NOT_FULLSCREEN as the value just clears FULLSCREEN and
		 // does not set the force flag.
		 if ( a_bShow ) {						
			 // 풀스크린 해제
			 getWindow().setFlags(
					 WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 } else {
			 // 풀스크린 설정
			 getWindow().setFlags(
					 WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		 }
	 }


	 /**********************************************************************
	  * Socket
	  **********************************************************************/
	 private void InitNetwork(final ISocket a_oSocket) 
	 {
		 // Each socket callback only posts a message with id 0; the handler then calls the
		 // matching native ReadCB, SendCB, ConnectCB or DisconnectCB on its own thread, and drops
		 // the event while the engine is paused or destroyed.
		 if (a_oSocket != null) {
			 // 서버로부터 데이터를 받은 이후 호출되는 callback 함수
			 ISocket.ReadCB cbRead = new ISocket.ReadCB() {
				 @Override
				 public void OnCallback(int aNRecvSize) {
					 grpPostEvent(0, Define.DRAROREN_NETWORK_RECEIVE_EVENT, aNRecvSize, 0);
				 }
			 };	        	
			 a_oSocket.setReadCB(cbRead);

			 // 서버에 데이터를 보낸 이후에 호출되는 callback 함수
			 ISocket.WriteCB cbWrite = new ISocket.WriteCB() {
				 @Override
				 public void OnCallback(int aNSendSize) {
					 grpPostEvent(0, Define.DRAROREN_NETWORK_SEND_EVENT, aNSendSize, 0);
				 }
			 };
			 a_oSocket.setWriteCB(cbWrite);

			 ISocket.ConnectCB cbConnect = new ISocket.ConnectCB() {
				 @Override
				 public void OnCallback(int a_nResult) {

					 grpPostEvent(0, Define.DRAROREN_NETWORK_CONNECT_EVENT, a_nResult, 0);
				 }
			 };
			 a_oSocket.setConnectCB(cbConnect);

			 ISocket.DisconnectCB cbDisconnect  = new ISocket.DisconnectCB() {
				 @Override
				 public void OnCallback(boolean a_bTimeout) {
					 // The boolean travels as 1 or 0 in arg1 and is turned back into a boolean in
					 // the handler.
					 grpPostEvent(0, Define.DRAROREN_NETWORK_DISCONNECT_EVENT,  a_bTimeout ? 1:0, 0);
				 }
			 };
			 a_oSocket.setDisconnectCB(cbDisconnect);
		 }
	 }

	 public int netSocket(int a_nDomain, int a_nType) 
	 {
		 // Creates and wires the single shared socket on the first call; domain and type do not
		 // affect it, and the result is 0 whether or not a socket already existed.
		 if( m_oSocket == null ) {
			 m_oSocket = new DrarorenSocket(this);
			 InitNetwork(m_oSocket);
		 }
		 return 0;
	 }


	 public int netSocketConnect(String a_sHost, short a_nPort) 
	 {
		 // Every net* call returns Error.M_E_BADFD until netSocket has created the socket.
		 if( m_oSocket == null )
			 return Error.M_E_BADFD;

		 int nResult = -1;
		 try {			
			 // An IllegalStateException from Connect becomes -1; any other result comes straight
			 // from the socket.
			 nResult = m_oSocket.Connect(a_sHost, a_nPort);
		 } catch (IllegalStateException e) {
			 nResult = -1;
		 }
		 return nResult; 
	 }   	


	 public int netSocketWrite(ByteBuffer a_oBuffer) 
	 {
		 if( m_oSocket == null )
			 return Error.M_E_BADFD;
		 return m_oSocket.Write(a_oBuffer);
	 }


	 public int netSocketRead(ByteBuffer a_oBuffer) 
	 {
		 if( m_oSocket == null )
			 return Error.M_E_BADFD;
		 return m_oSocket.Read(a_oBuffer);
	 }


	 public int netSocketClose() 
	 {
		 if( m_oSocket == null )
			 return Error.M_E_BADFD;
		 m_oSocket.Disconnect();
		 return 0;
	 }



	 /********************************************************************
	  * BillSocket
	  ********************************************************************/   	
	 public int netBillSocketConnect(String a_sHost, short a_nPort) 
	 {
		 // The billing calls mirror the game socket calls and return Error.M_E_BADFD while
		 // m_oBillSock is null.
		 if( m_oBillSock == null ) {
			 return Error.M_E_BADFD;		
		 }

		 int nResult = -1;
		 try {
			 nResult = m_oBillSock.Connect(a_sHost, a_nPort);
		 } catch (IllegalStateException e) {
			 Log.e("netSocketConnect", e.toString());
			 nResult = -1;
		 }			

		 return nResult; 
	 }


	 public int netBillSocketWrite(ByteBuffer a_oBuffer) 
	 {
		 if( m_oBillSock == null ) {
			 return Error.M_E_BADFD;		
		 }

		 return m_oBillSock.Write(a_oBuffer);
	 }


	 public int netBillSocketRead(ByteBuffer a_oBuffer) 
	 {
		 if( m_oBillSock == null ) {
			 return Error.M_E_BADFD;		
		 }

		 return m_oBillSock.Read(a_oBuffer);
	 }


	 public int netBillSocketClose() 
	 {
		 if( m_oBillSock == null ) {
			 return Error.M_E_BADFD;
		 }
		 m_oBillSock.Disconnect();
		 return 0;
	 }


	 /**********************************************************************
	  * Event handler
	  **********************************************************************/
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {		
		 // Back is always posted to the engine and reported as handled, so the system never
		 // finishes the activity on back; volume keys go only to the media layer, whose return
		 // decides whether they count as consumed; every other key is posted and then given to the
		 // default handling.
		 boolean bProcessed = false;
		 switch (keyCode) 
		 {
		 case KeyEvent.KEYCODE_BACK:{
			 if (Define.IS_IRA) {
				 grpPostEvent(0, Define.MV_KEY_PRESS_EVENT, EventTranslator(keyCode), 0); 
				 bProcessed = true;
			 } else {
				 grpPostEvent(0, Define.MV_KEY_PRESS_EVENT, EventTranslator(keyCode), 0); 
				 bProcessed = true;
			 }
		 }
		 break;		

		 case KeyEvent.KEYCODE_VOLUME_DOWN:
		 {
			 if( mJletMedia == null ) {
				 bProcessed = false;
			 }else {
				 bProcessed = mJletMedia.volumeDown();
			 }
		 }
		 break;
		 case KeyEvent.KEYCODE_VOLUME_UP:
		 {
			 if( mJletMedia == null ) {
				 bProcessed = false;
			 }else {
				 bProcessed = mJletMedia.volumeUp();
			 }
		 }
		 break;

		 default: { 
			 // 클렛에 키 이벤트를 전달한 뒤 기본 처리로 넘김
			 grpPostEvent(0, Define.MV_KEY_PRESS_EVENT, EventTranslator(keyCode), 0); 
			 bProcessed = super.onKeyDown(keyCode, event);
		 }
		 }
		 return bProcessed;
	 }



	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event) 
	 {
		 // A back release is consumed like the press; every other release is posted to the engine
		 // and then passed to the default handling.
		 boolean bConsumed = false;
		 switch (keyCode) 
		 {
		 case KeyEvent.KEYCODE_BACK: {
			 grpPostEvent(0, Define.MV_KEY_RELEASE_EVENT, EventTranslator(keyCode), 0);
			 bConsumed = true;
		 }
		 break;
		 default:
			 // 클렛에 키 이벤트를 전달한 뒤 기본 처리로 넘김
			 grpPostEvent(0, Define.MV_KEY_RELEASE_EVENT, EventTranslator(keyCode), 0);
			 bConsumed = super.onKeyUp(keyCode, event);
		 }

		 return bConsumed; 
	 }


	 /**********************************************************************
	  * Touch Event
	  ************************************************************************/
	 /*
	  * View 인터페이스 소속. 터치를 이벤트 소스로 가지는 리스너 등록시 터치가 발생될때 호출됨 
	  */
	 @Override
	 public boolean onTouch(View v, MotionEvent event) 
	 {
		 // Converts each pointer from window pixels to game coordinates and forwards presses,
		 // releases and moves to the engine; events with four or more pointers are swallowed
		 // without forwarding anything.
		 int nNativeAction = 0;
		 int nEventCount = event.getPointerCount(); 
		 int nAction = event.getAction();	        		
		 int nDownPointerIndex = -1;
		 int nUpPointerIndex = -1;

		 // 멀티 터치를 지원하는 새로운 코드
		 if(nEventCount < 4)
		 {
			 // Only the first three slots of the seven-slot arrays are written here.
			 for(int i=0; i< nEventCount; i++)
			 {
				 m_nTouchArrX[i] =  (int)event.getX(i);
				 m_nTouchArrY[i] =  (int)event.getY(i);

				 // 디스플레이 사이즈와 WIPI_플렛폼 사이즈간의 변환 처리부
				 m_nTouchArrX[i] = ((m_nTouchArrX[i] - m_nDisplayStartX) * m_nGameWidth)/m_nDisplayWidth;
				 m_nTouchArrY[i] = ((m_nTouchArrY[i] - m_nDisplayStartY) * m_nGameWidth)/m_nDisplayWidth;					
			 }

			 // Under this flag each action maps to one handleCletEvent call using the pointer
			 // index the action names, and a move sends one move event per pointer.
			 if( Define.MODIFY_MULTI_TOUCH_20110413 ) {
				 switch( nAction ) {
				 case MotionEvent.ACTION_DOWN:
					 handleCletEvent(Define.MV_POINTER_PRESS_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);					
					 break;
				 case MotionEvent.ACTION_POINTER_DOWN:
					 handleCletEvent(Define.MV_POINTER_PRESS_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);					
					 break;
				 case MotionEvent.ACTION_POINTER_2_DOWN:
					 handleCletEvent(Define.MV_POINTER_PRESS_EVENT, m_nTouchArrX[1], m_nTouchArrY[1]);					
					 break;
				 case MotionEvent.ACTION_POINTER_3_DOWN:
					 handleCletEvent(Define.MV_POINTER_PRESS_EVENT, m_nTouchArrX[2], m_nTouchArrY[2]);					
					 break;	
				 case MotionEvent.ACTION_UP:
					 handleCletEvent(Define.MV_POINTER_RELEASE_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);
					 break;
				 case MotionEvent.ACTION_POINTER_UP:
					 handleCletEvent(Define.MV_POINTER_RELEASE_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);
					 break;
				 case MotionEvent.ACTION_POINTER_2_UP:
					 handleCletEvent(Define.MV_POINTER_RELEASE_EVENT, m_nTouchArrX[1], m_nTouchArrY[1]);
					 break;
				 case MotionEvent.ACTION_POINTER_3_UP:
					 handleCletEvent(Define.MV_POINTER_RELEASE_EVENT, m_nTouchArrX[2], m_nTouchArrY[2]);
					 break;		
				 case MotionEvent.ACTION_MOVE:
					 for( int i = 0; i < nEventCount ; i++ ) {
						 handleCletEvent(Define.MV_POINTER_MOVE_EVENT, m_nTouchArrX[i], m_nTouchArrY[i]);						
					 }
					 break;					 
				 }

				 return true;
			 }else {
				 // In this path down and up actions first hand all pointers to
				 // nativePostTouchEvent and then send the first pointer as a press or release; a
				 // move does the same with a move event and returns straight away.
				 if ((nAction == MotionEvent.ACTION_DOWN)) {
					 nDownPointerIndex = 0;
					 nNativeAction = Define.MV_POINTER_PRESS_EVENT;	    		
				 } else if (nAction == MotionEvent.ACTION_DOWN || nAction == MotionEvent.ACTION_POINTER_DOWN) {
					 nDownPointerIndex = 0; 
					 nNativeAction = Define.MV_POINTER_PRESS_EVENT; 	    	    		
				 } else if ((nAction == MotionEvent.ACTION_POINTER_2_DOWN ||nAction == 261 )        ) {
					 nDownPointerIndex = 1;
					 nNativeAction = Define.ANDROID_HMP_ACTION_POINTER_2_DOWN;		
				 } else if ((nAction == MotionEvent.ACTION_POINTER_3_DOWN ||nAction == 517 )        ) {
					 nDownPointerIndex = 2;	    		
				 } else  if ((nAction == MotionEvent.ACTION_UP))  {
					 nUpPointerIndex = 0;
					 nNativeAction = Define.MV_POINTER_RELEASE_EVENT;
				 } else if (nAction == MotionEvent.ACTION_UP || nAction == MotionEvent.ACTION_POINTER_UP)  {
					 nUpPointerIndex = 0;
					 nNativeAction = Define.ANDROID_HMP_ACTION_POINTER_1_UP;				
				 } else if (nAction == MotionEvent.ACTION_POINTER_2_UP  || nAction == 262 ) {
					 nUpPointerIndex = 1;	    		
					 nNativeAction = Define.ANDROID_HMP_ACTION_POINTER_2_UP;	    		
				 } else if (nAction == MotionEvent.ACTION_POINTER_3_UP  || nAction == 518 ) {
					 nUpPointerIndex = 2;	    		
				 } else if ((nAction == MotionEvent.ACTION_MOVE)) {
					 nNativeAction = Define.MV_POINTER_MOVE_EVENT;
					 
					 Log.d("Jlet.java","onTouchEvent() ACTION_MOVE");
					 // 하위 라이브러리에 지금 수집된 이벤트들을 전달한다
					 nativePostTouchEvent( nEventCount, nNativeAction, m_nTouchArrX, m_nTouchArrY );
					 handleCletEvent(nNativeAction, m_nTouchArrX[0], m_nTouchArrY[0]);	    		
					 return true;
				 } 

				 // 하위 라이브러리로 터치 이벤트 전송
				 if( nDownPointerIndex >=0 ) { 
					 Log.d("Jlet.java","onTouchEvent() ACTION_DOWN");
					 nativePostTouchEvent( nEventCount, nNativeAction, m_nTouchArrX, m_nTouchArrY );	    		
					 handleCletEvent(Define.MV_POINTER_PRESS_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);	    		
					 return true;
				 } else if( nUpPointerIndex >=0 ) { 
					 Log.d("Jlet.java","onTouchEvent() ACTION_UP");
					 nativePostTouchEvent( nEventCount, nNativeAction, m_nTouchArrX, m_nTouchArrY );
					 handleCletEvent(Define.MV_POINTER_RELEASE_EVENT, m_nTouchArrX[0], m_nTouchArrY[0]);	    		
					 return true;
				 } else {
					 // Actions that match no branch, such as a cancel, return false so the view's
					 // default touch handling runs.
					 return false;	
				 }

			 }
		 }else {
			 return true;
		 }
	 }	

	 /**********************************************************************
	  * Event forwarding
	  ************************************************************************/	
	 private int EventTranslator(int a_nAndroidEvent)
	 {
		 // Keys not listed become MH_KEY_INVALID but are still posted by the key handlers; Enter
		 // and D-pad center both map to SELECT, back and delete both map to CLEAR, and menu maps
		 // to SOFT1.
		 int nDrarorenEvent = Define.MH_KEY_INVALID;
		 switch (a_nAndroidEvent)
		 {		   
		 case KeyEvent.KEYCODE_DPAD_UP:
		 {
			 nDrarorenEvent = Define.MC_KEY_UP;
		 }
		 break;

		 case KeyEvent.KEYCODE_DPAD_DOWN:
		 {
			 nDrarorenEvent = Define.MC_KEY_DOWN;
		 }
		 break;

		 case KeyEvent.KEYCODE_DPAD_LEFT:
		 {
			 nDrarorenEvent = Define.MC_KEY_LEFT;
		 }
		 break;

		 case KeyEvent.KEYCODE_DPAD_RIGHT:		   
		 {
			 nDrarorenEvent = Define.MC_KEY_RIGHT;
		 }
		 break;

		 case KeyEvent.KEYCODE_DPAD_CENTER:		   
		 {
			 nDrarorenEvent = Define.MC_KEY_SELECT;
		 }
		 break;

		 case KeyEvent.KEYCODE_ENTER:
		 {
			 nDrarorenEvent = Define.MC_KEY_SELECT;
		 }
		 break;

		 case KeyEvent.KEYCODE_MENU:		   
		 {
			 nDrarorenEvent = Define.MC_KEY_SOFT1;
		 }
		 break;

		 case KeyEvent.KEYCODE_BACK:		   
		 {
			 nDrarorenEvent = Define.MC_KEY_CLEAR;
		 }
		 break;

		 case KeyEvent.KEYCODE_DEL:		   
		 {
			 nDrarorenEvent = Define.MC_KEY_CLEAR;
		 }
		 break;
		 }

		 return nDrarorenEvent;
	 }


	 /**********************************************************************
	  * Handling resources
	  **********************************************************************/
	 public final Context getContext() {
		 // Uses the game view's context, so it needs mView, which exists only from onCreate until
		 // onDestroy.
		 return mView.getContext();
	 }
	 public Bitmap getBitmapResource(int id) {
		 // Decodes a raw resource without density scaling because inScaled is false, asking for
		 // ALPHA_8; the empty Rect only receives padding. The stream is closed after decoding and
		 // a close failure is only logged.
		 Rect rt = new Rect(0,0,0,0);

		 BitmapFactory.Options opt = new BitmapFactory.Options();

		 opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
		 opt.inDensity = 120;
		 opt.inScaled = false;

		 InputStream is = getContext().getResources().openRawResource(id);
		 Bitmap oResBitmap = BitmapFactory.decodeStream(is, rt, opt);
		 try {
			 is.close();
		 } catch (IOException e) {
			 Log.e("[Jlet.java]", "[getBitmapResource()][Exception:" + e.toString() + "]");
		 }

		 return oResBitmap;
	 }

	 /**
	 * raw 리소스를 1/4 크기로 줄여 Drawable로 만든다.
	 * @param id
	 * @param highQuality
	 * @return
	 */
	public Drawable getDrawableResource(int id, boolean highQuality) {
		Rect rt = new Rect(0,0,0,0);
		BitmapFactory.Options opt = new BitmapFactory.Options();

		opt.inPreferredConfig = Bitmap.Config.ALPHA_8;
		
		if( highQuality ) {
			// inSampleSize 4 keeps one pixel in four along each axis, so a 200 by 100 image
			// decodes to 50 by 25.
			opt.inSampleSize = 4;
		} else {
			opt.inSampleSize = 4;
		}
		
		InputStream is = getContext().getResources().openRawResource(id);
		Bitmap oResBitmap = BitmapFactory.decodeStream(is, rt, opt);
		try {
			is.close();
		} catch (IOException e) {
			Log.e("[Jlet.java]", "[getDrawableResource()][Exception:" + e.toString() + "]");
		}
		
		// The drawable draws this bitmap, so it is not recycled here.
		return new BitmapDrawable(getContext().getResources(), oResBitmap );
	}

	 /*
	  * 버퍼의 내용을 16진수와 문자로 print 하기 위한 함수
	  */
	 public void printByteBuffer(ByteBuffer a_oBuffer, int length) {

		 // Logs the first length bytes in rows of eight: each byte as two uppercase hex digits,
		 // then the same bytes as characters, prefixed with the row number i/8 padded to eight
		 // digits.
		 String log = "";
		 int temp_count = 0;
		 int max_count = 8;
		 char[] chLog = new char[max_count];
		 int bufferSize = length;
		 StringBuilder oBuffer = new StringBuilder();

		 for( int i = 0; i < bufferSize; i++) {

			 String str = Integer.toHexString(a_oBuffer.get(i));

			 // toHexString sign-extends negative bytes, so only the last two digits are kept: -1
			 // gives ffffffff and prints FF, while a single digit such as 5 is padded to 05.
			 if( str.length() == 1 ) {
				 oBuffer.delete(0, oBuffer.length());
				 oBuffer.append(log).append("0").append(str.toUpperCase());
				 oBuffer.append(" ");
				 log = oBuffer.toString();
			 }
			 else if( str.length() > 2 ) {
				 oBuffer.delete(0, oBuffer.length());
				 oBuffer.append(log).append(str.substring(str.length()-2).toUpperCase());
				 oBuffer.append(" ");
				 log = oBuffer.toString();
			 }
			 else {
				 oBuffer.delete(0, oBuffer.length());
				 oBuffer.append(log).append(str.toUpperCase());
				 oBuffer.append(" ");
				 log = oBuffer.toString();
			 }

			 chLog[temp_count] = (char)a_oBuffer.get(i);
			 temp_count += 1;

			 // A row is flushed when it holds eight bytes or at the last byte, so a 10-byte buffer
			 // prints row 0 with 8 bytes and row 1 with 2.
			 if( temp_count == max_count || (bufferSize  - i) == 1 ) {

				 for(int j = 0; j < temp_count ; j++) {
					 oBuffer.delete(0, oBuffer.length());
					 oBuffer.append(log).append(chLog[j]);
					 log = oBuffer.toString();
				 }

				 Log.e("[MEMORY]", String.format("%08d %s", (i/max_count), log) );
				 log = "";
				 temp_count = 0;
			 }
		 }

		 chLog = null;
	 }


	 public void printByteArray(byte[] data, int length) {

		 ByteBuffer a_oBuffer = null;
		 int nLength = 0;

		 // The dump is capped at 1024 bytes; wrap shares the array rather than copying it.
		 if ( length > 1024 ) {
			 nLength = 1024;
		 } else {	
			 nLength = length;
		 }

		 a_oBuffer = ByteBuffer.wrap(data);
		 printByteBuffer(a_oBuffer, nLength);	
	 }



	 //####################
	 //    WebView
	 //####################
	 private void InitWebActivity() 
	 {		
		 if (mWebActivityIntent  == null) {
			 mWebActivityIntent = new Intent(this, WebActivity.class);
		 }
	 }


	 public void Jlet_SetURL(ByteBuffer a_URLBuffer) 
	 {
		 // Decodes the KSC5601 bytes from the buffer's position to its limit into the URL extra,
		 // then calls ShowWebActivity(0), which hands the intent back as this activity's result
		 // and finishes instead of opening the web screen.
		 if( mWebActivityIntent  != null ) {				
			 Charset chatset=Charset.forName("KSC5601");
			 CharsetDecoder decoder=chatset.newDecoder();			 
			 try
			 {						
				 CharBuffer oCharBuffer = decoder.decode(a_URLBuffer);
				 String strBuffer = oCharBuffer.toString();
				 mWebActivityIntent.putExtra("URL",strBuffer);
				 ShowWebActivity( 0 );
			 }catch (CharacterCodingException e)
			 {
				 Log.e("[Jlet.java]", "[Jlet_SetURL()][Exception:" + e.toString()+"]" );
			 }
		 }
	 }

	 public void ShowWebActivity( int _eventType ) {		

		 if( mWebActivityIntent != null ) {

			 // Event 0 returns the URL intent to whoever started this activity and finishes it;
			 // the EXECUTE_WEBVIEW event starts the web activity on top with NO_HISTORY and arms
			 // m_webViewClosed so onResume reports its close.
			 if ( _eventType == 0 ) {
				 mWebActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 mWebActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				 if ( Define.IS_ALAGOSTOP ) {
					 showAnnunciatorArea(true);		
				 }

				 setResult(RESULT_OK, mWebActivityIntent);
				 finish();

			 } else if ( _eventType == Define.kSMART_POST_EVT_EXECUTE_WEBVIEW ) {
				 m_webViewClosed = true;
				 mWebActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				 mWebActivityIntent.putExtra("EVENT_TYPE", _eventType);
				 startActivityForResult(mWebActivityIntent, Define.WEB_ACTIVITY);
			 }	
		 }
	 }

	 public int isObjectValid(Object obj) {

		 // Returns 1 for a stream with bytes available, a file with a valid descriptor, a buffer
		 // with nonzero capacity or a non-empty string; null, any other type and an IOException
		 // all give 0.
		 int nRet = 0;
		 try {
			 if( obj instanceof InputStream) {
				 InputStream is = (InputStream)obj;
				 if(is.available() <= 0) {				    		
					 nRet = 0; 
				 }
				 else {
					 nRet = 1;				   	 		
				 }
			 }

			 else if ( obj instanceof RandomAccessFile) {
				 RandomAccessFile raf = (RandomAccessFile)obj;
				 if(!raf.getFD().valid()) {				    		
					 nRet = 0; 
				 }
				 else {
					 nRet = 1;				   	 		
				 }
			 }

			 else if( obj instanceof ByteBuffer ) {
				 ByteBuffer bb = (ByteBuffer)obj;
				 if( bb.capacity() == 0 ) {
					 nRet = 0; 
				 }
				 else {
					 nRet = 1; 
				 }
			 }

			 else if( obj instanceof String ) {

				 String str = (String) obj;
				 if( str.length() <= 0 ) {
					 nRet = 0; 
				 }
				 else {
					 nRet = 1; 
				 }
			 }
		 }
		 catch (IOException e) {}

		 return nRet;
	 }

	 public int getValueOfUnsignedShort(short a_usUnsignedShort)
	 {
		 // Rebuilds the short's two bytes into an int whose upper bytes are zero, so a negative
		 // short reads as its unsigned value: -1 (0xFFFF) gives 65535 and -32768 (0x8000) gives
		 // 32768.
		 int[] integer = new int[4];
		 short u_short = a_usUnsignedShort;

		 integer[0] = 0x00000000;
		 integer[1] = 0x00000000;
		 integer[2] = (u_short >> 8) & 0xff;
		 integer[3] = (u_short >> 0) & 0xff;


		 int int_value = (integer[0]<<24 | integer[1]<<16 | integer[2]<<8 | integer[3]) & 0xffffffff;
		 integer = null;

		 return  int_value;
	 }


	 /**********************************************************************
	  * Jlet - Interface - WebView
	  **********************************************************************/
	 public void hideWebView() {
		 // The body runs once until showWebView resets the flag: it stops the ScreenView animation
		 // and enables the back key, and from then on flushBitmap draws frames.
		 if( m_webViewHidden == false ) {
			 m_webViewHidden = true;

			 if( Define.IS_MUGETA ) {
				 ChangeKeypadLayout(Define.EVENT_CHANGE_GAME_KEYPAD);				    	
			 }

			 mView.stopAnimation();		
			 mBackKeyEnabled = true;

		 }
	 }


	 public void showWebView() {
		 // Clearing the flag stops flushBitmap from copying frames and lets hideWebView run its
		 // body again.
		 m_webViewHidden = false;
	 }



	 /**********************************************************************
	  * Resource
	  **********************************************************************/
	    // 총 Key 개수는 0번부터 MAX_RESOURCE_KEY 개수
	    // 0번부터 시작
	    private HashMap<Integer, String> m_ResourceIDFilenameMap = null; //Map 형태
	    /**
	     * Last key handed out; -1 means none yet.
	     */
	    private int m_nResourceIDKeyCnt = -1;			
	    
	    public int knlGetResourceObjectID(String _fileName) {

	    	/* 기존에 포함되어 있는 키인지 check 한다.
	    	 * 포함되어 있다면 해당 키값을 반환한다.
	    	 */
	    	if( m_ResourceIDFilenameMap.containsValue(_fileName) == true) {
	    		// A name already registered gets its existing key back; keys are dense from 0, so
	    		// scanning 0 to size-1 finds it.
	    		int len = m_ResourceIDFilenameMap.size();
	    		for( int nIndex = 0; nIndex < len ;  nIndex++ ) {
	    			if( _fileName.equals(m_ResourceIDFilenameMap.get(nIndex)) ) {
	    				return nIndex;
	    			}
	    		}
	    	}

	    	// 포함되어 있지 않다면 현재 유지되고 있는 키의 값을 1씩 증가 시킨다.
	    	if( m_nResourceIDKeyCnt > MAX_RESOURCE_KEY) {
	    		// The limit is checked before the increment, so keys up to 1025 are issued; once
	    		// the counter reaches 1025 every new name fails with Error.M_E_NOENT.
	    		bAssetAvailable = false;
	    		return Error.M_E_NOENT;
	    	}
	    	else {
	        	// Registering only records the name; whether the asset exists is first checked
	        	// when its size or contents are requested.
	        	m_nResourceIDKeyCnt += 1;
	        	m_ResourceIDFilenameMap.put(m_nResourceIDKeyCnt, _fileName);	    		
	    		bAssetAvailable = true;
	    		return m_nResourceIDKeyCnt;
	    	}
	    }

	    public int knlGetResourceObjectSize(int _nResourceIDKeyCnt) {

	    	// Unknown keys return Error.M_E_NOENT; otherwise the asset is opened just to read
	    	// available(), which is returned as its size.
	    	if( m_ResourceIDFilenameMap.containsKey(_nResourceIDKeyCnt) == false  ) {				
	    		return Error.M_E_NOENT;
	    	}

	    	String fileName = m_ResourceIDFilenameMap.get(_nResourceIDKeyCnt);
	    	InputStream is = null;

	    	try {   			

	    		is = getAssets().open(fileName);
	    		return is.available();			

	    	} catch (Exception e) {
	    		bAssetAvailable = false;
	    		Log.e( "[Jlet.java]" , "[knlGetResourceObjectSize()] 1" + e.toString() );
	    		return Error.M_E_NOENT;
	    	}
	    	finally {				
	    		// The stream is closed in finally, and a return there replaces the size already
	    		// chosen, so a close failure yields Error.M_E_NOENT.
	    		if ( is != null )
	    			try {	    				
	    				is.close();
	    			} catch (Exception e) {
	    				Log.e( "[Jlet.java]" , "[knlGetResourceObjectSize()] 2" + e.toString() );
	    				return Error.M_E_NOENT;
	    			}
	    	}
	    }

	    public int knlGetResourceObject(int _nResourceIDKeyCnt, ByteBuffer _ibuf, int _nBufSize) {

	    	if( m_ResourceIDFilenameMap.containsKey(_nResourceIDKeyCnt) == false  ) {				
	    		return Error.M_E_NOENT;
	    	}

	    	String fileName = m_ResourceIDFilenameMap.get(_nResourceIDKeyCnt);

	    	Log.e( "[Jlet.java]", "[knlGetResourceObject()][fileName:" + fileName + "]");
	    	InputStream is = null;

	    	try {   
	    		is = getAssets().open(fileName);

	    		// Copies the asset into _ibuf through m_bTempBuf until at least _nBufSize bytes
	    		// have been read; hitting end of stream first, or an _ibuf without room for a
	    		// chunk, throws and yields Error.M_E_NOENT. A 2500-byte asset with _nBufSize 2500
	    		// takes reads of 1024, 1024 and 452.
	    		int curRead = 0; 			 				 
	    		do { 
	    			int nRet = is.read(m_bTempBuf);  				
	    			if(nRet < 0 ) { 
	    				throw new Exception("Bad read()"); 
	    			}  				
	    			curRead += nRet;  				
	    			_ibuf.put(m_bTempBuf,0,nRet);   

	    		} while (curRead < _nBufSize); 

	    		return 0;

	    	} catch (Exception e) {	    			
	    		Log.e( "[Jlet.java]", "[knlGetResourceObject()] 1 [" + e.toString() +"]" );
	    		return Error.M_E_NOENT;
	    	}
	    	finally {
	    		if ( is != null )
	    			try {
	    				is.close();

	    			} catch (Exception e) {
	    				Log.e( "[Jlet.java]", "[knlGetResourceObject()] 2 [" + e.toString() + "]" );
	    			}
	    	}
	    }
	    
	    public int isAssetAvailable()
	    {
	    	return bAssetAvailable ? 1 : 0;
	    }

	    
		/******************************************	
		 * Kernel
		 *******************************************/
		/**
		 * 클렛의 타이머가 설정되었는지를 확인하고 조작하는 함수
		 * @param _nUid
		 * @param _nDelay
		 * @return
		 */
		 Object knlSetTimer(int _nUid, int _nDelay) {

			 try {

				 if ( mTimerArray == null ) {
					 return null;
				 }

				 int nResult = -1;			
				 boolean bNeedNewTimer = false;
				 Timer aTimer;

				 // Delays under 10 ms are raised to 10, so 0 or 5 both fire after 10 ms; each task
				 // is scheduled once, not repeating.
				 if( _nDelay < 10 ) _nDelay = 10;

				 // 첫번째부터 Timer Array 를 확인하여 같은 key값을 가진 MyTimerTask를 찾음.
				 // 같은 key값을 가진 MyTimerTask가 발견될 때
				 // 그 MyTimerTask가 끝났다면 기존의 Timer를 사용하고 끝나지 않았다면 새로운 Timer를 생성한다.
				 for( int nIndex = 0; nIndex < mTimerArray.size() ; nIndex++ ) {
					 MyTimerTask aTimerTask = mTimerTask.get(nIndex);
					 if( aTimerTask.getUid() == _nUid ) {			
						 nResult = nIndex;
						 if( aTimerTask.getEndRun() ) {
							 bNeedNewTimer = false;
						 }
						 else {
							 bNeedNewTimer = true;
						 }

						 // The old task is stopped whether or not it already ran; what happens to
						 // its Timer is decided after the new task exists.
						 aTimerTask.killRun();
						 aTimerTask.cancel();
						 break;
					 }
				 }

				 // 해당 key값을 가진 MyTimerTask가 발견되면 이 MyTimerTask객체의 값을 수정하고 
				 // 해당 key값을 찾지 못한 경우 새로운 key에 다른 MyTimerTask 객체를 설정한다.
				 MyTimerTask newTimerTask = new MyTimerTask();
				 newTimerTask.setUid(_nUid);
				 // The new task gets the current handler; the method returns this task, or null
				 // when the lists are gone after onDestroy or an exception was logged.
				 newTimerTask.setHandler(handle);

				 // 같은 key값을 가진 MyTimerTask를 찾았을 때
				 if( nResult != -1 ) {

					 // Replacing at the same index keeps the two lists aligned; a reused timer is
					 // purged so the cancelled old task leaves its queue.
					 mTimerTask.set(nResult, newTimerTask); 
					 aTimer = mTimerArray.get(nResult);
					 if( bNeedNewTimer ) 
					 {									
						 // 새로운 Timer를 사용하도록 설정.
						 aTimer.cancel();
						 aTimer.purge();
						 aTimer = null;
						 aTimer = new Timer();
						 mTimerArray.set(nResult, aTimer);
					 }
					 else 
					 {
						 aTimer.purge();
					 }							
					 aTimer.schedule(newTimerTask, _nDelay);
				 }
				 else { // 해당 키값을 찾지 못한경우
					 // A uid seen for the first time gets its own Timer, appended at the end of
					 // both lists.
					 aTimer = new Timer();
					 mTimerArray.add(aTimer);
					 mTimerTask.add(newTimerTask);
					 aTimer.schedule(newTimerTask, _nDelay);
				 }
				 return newTimerTask;
			 }
			 catch( Exception e ) {
				 Log.e("[Jlet.java][knlSetTimer()]", "[" +  e.toString() +"]" );
			 }

			 return  null;
		 }


		 /**
		  * 설정된 타이머를 제거하는 WIPI 표준 함수 
		  */
		 void knlUnSetTimer(int _nUid) {
			 // 같은 key를 가진 첫 번째 항목을 찾아 삭제
			 if( mTimerTask != null ) {
				 // Removing from both lists at one index keeps them aligned; an unknown uid, or a
				 // call after onDestroy, changes nothing.
				 for( int nIndex=0; nIndex < mTimerTask.size(); nIndex++) {
					 MyTimerTask timerTask = mTimerTask.get(nIndex);
					 if(timerTask.getUid() == _nUid) {
						 Log.e("[Jlet.java]", "[knlUnsetTimer] : " + nIndex + "  : nUid : " + _nUid );
						 timerTask.killRun();  
						 timerTask.cancel();
						 mTimerArray.get(nIndex).cancel();
						 mTimerArray.get(nIndex).purge();
						 mTimerArray.remove(nIndex);
						 mTimerTask.remove(nIndex);
						 break;
					 }
				 }
			 }
		 }


		 public long knlCurrentTime() 
		 {
			 return System.currentTimeMillis();
		 }



		 public long knlGetFreeMemory()
		 {
			 return Runtime.getRuntime().freeMemory();
		 }

		 public long knlGetTotalMemory()
		 {
			 return Runtime.getRuntime().totalMemory();
		 }


		 public void knlGetSystemProperty(
				 String a_strPropertyType, 
				 ByteBuffer a_oReturnBuffer) {

			 // Each known property is written as bytes at the buffer's position, cut to the
			 // buffer's capacity; an unknown name writes nothing and is only logged.
			 if (a_strPropertyType.compareTo("WIPISTANDARDVERSION") == 0) {
				 String strVersion = "WIPI1.2"; 

				 a_oReturnBuffer.put(strVersion.getBytes(), 0, strVersion.getBytes().length);

			 } else if (a_strPropertyType.compareTo("PHONENUMBER") == 0) {

				 TelephonyManager oTelephony = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
				 String strLine1Number = oTelephony.getLine1Number();
				 int nCapacity = a_oReturnBuffer.capacity();

				 int nMinLength = 0;

				 // 전화번호를 얻어오지 못한 경우
				 // 기본값을 11자리수 ("00000000000") 를 담아서 되돌려 줌.
				 if ( strLine1Number == null || strLine1Number.trim().equals("") ) {
					 strLine1Number = "00000000000";
				 }

				 // Keeps the last ten characters and prefixes 0: 12345678901 becomes 02345678901,
				 // and the eleven-zero fallback stays eleven zeros.
				 String strPhoneNumber = String.format("0%s",strLine1Number.trim().substring(Math.max(0, strLine1Number.length()-10)));
				 int nByteLength = strPhoneNumber.getBytes().length;

				 // The copy length is the smaller of the byte length and the buffer's capacity,
				 // the same rule as the other properties.
				 if (nCapacity > nByteLength) {
					 nMinLength = nByteLength;
				 } else {
					 nMinLength = nCapacity;
				 }
				 a_oReturnBuffer.put(strPhoneNumber.getBytes(), 0, nMinLength);

			 } else if (a_strPropertyType.compareTo("PHONEMODEL") == 0) 
			 {
				 String strModelName = Build.MODEL;
				 int nCapacity = a_oReturnBuffer.capacity();
				 int nMinLength = 0;
				 int nByteLength = strModelName.getBytes().length;

				 if (nCapacity > nByteLength) {
					 nMinLength = nByteLength;
				 } else {
					 nMinLength = nCapacity;
				 }

				 a_oReturnBuffer.put(strModelName.getBytes(), 0, nMinLength);

			 } else if( a_strPropertyType.compareTo("CURRENTCH") == 0 ) 
			 {
				 ConnectivityManager manager = ( ConnectivityManager ) getSystemService ( CONNECTIVITY_SERVICE );
				 String strNetState;
				 int nCapacity = a_oReturnBuffer.capacity();
				 int nMinLength = 0;

				 // A Wi-Fi or mobile connection, including one still connecting, reports W; only
				 // when neither is up does it report N.
				 if( manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting() == true ) {
					 strNetState = "W";
				 }else if( manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting() == true ) {
					 strNetState = "W";
				 }else {
					 strNetState = "N";
				 }

				 int nByteLength = strNetState.getBytes().length;

				 if (nCapacity > nByteLength) {
					 nMinLength = nByteLength;
				 } else {
					 nMinLength = nCapacity;
				 }

				 a_oReturnBuffer.put(strNetState.getBytes(), 0, nMinLength);

			 } else if( a_strPropertyType.compareTo("PLATFORMVERSION") == 0 ) 
			 {
				 // Build.VERSION.SDK holds the API level as a string.
				 String strSDKVersion = Build.VERSION.SDK;
				 int nCapacity = a_oReturnBuffer.capacity();
				 int nMinLength = 0;

				 int nByteLength = strSDKVersion.getBytes().length;

				 if( nCapacity > nByteLength) {
					 nMinLength = nByteLength;
				 } else {
					 nMinLength = nCapacity;
				 }

				 a_oReturnBuffer.put(strSDKVersion.getBytes(), 0, nMinLength);

			 }else {

				 Log.e("Jlet.java", "[knlGetSystemProperty] MC_knlGetSystemProperty not Yet, ["+ 
						 a_strPropertyType+"]"
				 );
			 }	        	
		 }


		 public void knlExit() {
			 // Ends the whole process, so onDestroy and the native destroyClet do not run.
			 System.exit(-1);	
			 android.os.Process.killProcess(android.os.Process.myPid());
		 }

		 /**********************************************************************
		  * FileSystem
		  **********************************************************************/
		 public Object fsOpen(String name, int flag, int aMode) {
			 // Every fs* call delegates to the DrarorenFile rooted at getFilesDir(), so mFile must
			 // be set, which holds between onCreate and onDestroy.
			 return mFile.fsOpen(name, flag, aMode);
		 }

		 public int fsRead(Object fd, ByteBuffer buf, int len) {
			 return mFile.fsRead(fd, buf, len);
		 }

		 public int fsWrite(Object fd, ByteBuffer buf, int len) {
			 return mFile.fsWrite(fd, buf, len);
		 }

		 public int fsClose(Object fd) {
			 return mFile.fsClose(fd);
		 }

		 public int fsSeek(Object fd, int pos, int where) {
			 return mFile.fsSeek(fd, pos, where);
		 }

		 public int fsList(String dirName, ByteBuffer buf, int aMode) {
			 return mFile.fsList(dirName, buf, aMode);
		 }

		 public int fsRemove(String name) {			
			 return mFile.fsRemove(name);
		 }

		 public int fsRename(String oldname, String newname, int aMode) {
			 return mFile.fsRename(oldname, newname, aMode);			
		 }

		 public int fsMkDir(String dirName) {
			 return mFile.fsMkDir(dirName);
		 }		


		 public int fsRmDir(String dirName) {			
			 return mFile.fsRmDir(dirName);			 
		 }

		 public int fsTotalSpace() {
			 return mFile.fsTotalSpace();
		 }

		 public boolean fsIsDirectory() {
			 return mFile.fsIsDirectory();
		 }

		 public int fsFileSize() {
			 return mFile.fsFileSize();
		 }

		 public int fsFileAttri(String name, int aMode) {
			 return mFile.fsFileAttri(name, aMode);
		 }

		 public int fsGetCounts(String dirName) {
			 return mFile.fsGetCounts(dirName);
		 }

		 public int fsIsExist(String name, int aMode) {			
			 return mFile.fsIsExist(name, aMode);			 
		 }




		 /**********************************************************************
		  *  Graphics
		  **********************************************************************/

		 Object grpDecodeImage(ByteBuffer data, int offset, int length) {
			 Bitmap bitmap ;
			 Bitmap bitmap565 = null ;
			 try {
				 // Decodes length bytes from data's current position as ARGB_8888, copies the
				 // pixels into a new RGB_565 bitmap of the same size and returns it; unless alpha
				 // images are in use, native Convert565 rewrites the pixel ints first. A failed
				 // decode or any exception returns null, and the decoded bitmap is recycled once
				 // copied.
				 BitmapFactory.Options options = new BitmapFactory.Options();
				 byte[] rawdata = new byte[length];
				 options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				 
				 if(rawdata == null) {
					 Log.e("MEMORY","[grpDecodeImage] ALLOCATING rawdata " + length + " BYTES FAILED");
					 bitmap565 = null;
				 } else {
					 data.get(rawdata, 0, length);
					 bitmap = BitmapFactory.decodeByteArray(rawdata, 0, length, options);
					 rawdata = null;

					 if( bitmap == null ) {
						 bitmap565 = null;
					 } else {
						 bitmap565 = Bitmap.createBitmap(options.outWidth,options.outHeight,Bitmap.Config.RGB_565);

						 if( bitmap565 == null) {

							 Log.e("MEMORY","[grpDecodeImage] CREATING bitmap565 FAILED");
							 bitmap.recycle();
							 bitmap = null;
							 bitmap565 = null;

						 } else {
							 // One int per pixel: a 100 by 50 image needs 5000 ints.
							 int[] nPixels = new int[options.outWidth * options.outHeight];

							 if( nPixels == null ) {
								 Log.e("MEMORY","[grpDecodeImage] ALLOCATING nPixels " + options.outWidth * options.outHeight + " BYTES FAILED");			    	
								 bitmap.recycle();
								 bitmap = null;
								 bitmap565 = null;
							 } else {

								 bitmap.getPixels(nPixels, 0, options.outWidth, 0, 0, options.outWidth, options.outHeight);

								 if (!Define.IS_USE_ALPHA_IMAGE) {
									 Convert565(nPixels);
								 }

								 bitmap565.setPixels(nPixels, 0, options.outWidth, 0, 0, options.outWidth, options.outHeight);
								 nPixels = null;
								 bitmap.recycle();
								 bitmap = null;
							 }
						 }
					 }
				 }
			 } catch( Exception e ) {
				 Log.e("[Jlet.java]", "[grpDecodeImage()][Exception:" + e.toString()+"]" );
				 bitmap = null;
				 bitmap565 = null;
			 }
			 return bitmap565;
		 }

		 /* Mask 값을 가지는 PNG 파일을 Decoding*/
		 Object grpDecodeMaskImage(ByteBuffer data, int offset, int length) {
			 Bitmap bitmap ;
			 
			 try {
				 // Decodes like grpDecodeImage, then lets native ConvertMask rewrite the pixel
				 // ints; only when it returns 1 is the low byte of each int copied into a direct
				 // buffer, one byte per pixel. Any other result, a failed decode or an exception
				 // returns null.
				 BitmapFactory.Options options = new BitmapFactory.Options();
				 
				 byte[] rawdata = new byte[length];
				
				 options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				 
				 if(rawdata == null) {
					 Log.e("[Jlet.java]", "[grpDecodeMaskImage()] ALLOCATING rawdata " + length + " BYTES FAILED");
					 bitmap = null;
				 } else {

					 data.get(rawdata, 0, length);
					 bitmap = BitmapFactory.decodeByteArray(rawdata, 0, length, options);
					 rawdata = null;

					 if(bitmap == null) {
						 Log.e("[Jlet.java]", "[grpDecodeMaskImage()] ALLOCATING nPixels " + options.outWidth * options.outHeight + " BYTES FAILED");
						 bitmap = null;
					 } else {
						 int[] nPixels = new int[options.outWidth * options.outHeight];

						 if( nPixels == null ) {
							 Log.e("[Jlet.java]", "[grpDecodeMaskImage()] ALLOCATING nPixels " + options.outWidth * options.outHeight + " BYTES FAILED");
							 bitmap.recycle();
							 bitmap = null;
						 } else {

							 bitmap.getPixels(nPixels, 0, options.outWidth, 0, 0, options.outWidth, options.outHeight);

							 int nConvertMask = ConvertMask(nPixels);

							 if (nConvertMask == 1) {
								 byte[] bMaskPixels = new byte[options.outWidth * options.outHeight];
								 ByteBuffer bMask = null;

								 if( bMaskPixels == null ) {
									 Log.e("[Jlet.java]", "[grpDecodeMaskImage()] ALLOCATING nPixels " + options.outWidth * options.outHeight + " BYTES FAILED");
									 bitmap.recycle();
									 nPixels = null;
									 bitmap = null;
								 } else {
									 for (int nIndex = 0; nIndex < bMaskPixels.length; nIndex++) {
										 bMaskPixels[nIndex] = (byte)nPixels[nIndex];
									 }

									 // The direct buffer is returned with its position at the end,
									 // where put left it.
									 bMask = ByteBuffer.allocateDirect(bMaskPixels.length);
									 bMask.put(bMaskPixels);
									 nPixels = null;
									 bitmap.recycle();
									 bitmap = null;
									 bMaskPixels = null;
									 return bMask;
								 }
							 }
							 return null;
						 }
					 }
				 }
			 }catch (Exception e) {
				 Log.e("[Jlet.java]", "[grpDecodeMaskImage()][Exception:" + e.toString()+"]" );
				 bitmap = null;
				 return null;
			 }
			 return null;
		 }

		 synchronized Object grpCreateImage(Object obj) {
			 
			 // Copies the bitmap's pixels into a new direct buffer of height times row bytes and
			 // then recycles the bitmap, so the caller must not draw obj afterwards. A
			 // 100-pixel-wide RGB_565 bitmap has 200 row bytes, so 50 rows need 10000 bytes.
			 ByteBuffer bb = null;
			 
			 Bitmap bitmap = (Bitmap)obj;
			 
		     bb = ByteBuffer.allocateDirect(bitmap.getHeight() * bitmap.getRowBytes());
		     if(bb == null) {
		    	 Log.e("MEMORY","[grpCreateImage] ALLOCATING bb " + bitmap.getHeight() * bitmap.getRowBytes() + " BYTES FAILED");			    	
		     }else{
		    	 // The byte order is set before copyPixelsToBuffer writes the raw pixel data.
		    	 bb.order(ByteOrder.LITTLE_ENDIAN);
		     	bitmap.copyPixelsToBuffer(bb);
		      	bitmap.recycle(); 
		     }
			 return bb;
		 }

		 /**********************************************************************
		  * Event
		  **********************************************************************/
		/* 핸들러를 통해 Java 코드에서 Message를 전송한다.
		 * 이 함수를 수행하면 handler에서 이미 정의된 동작을 수행한다.
		 */
		 public void grpPostEvent(int id, int what, int arg1, int arg2) {	       

			 // .so File을 작동시키는 부분
			 if( id == 0 ) {
				 // Message.obtain reuses a pooled message aimed at handle; sendMessage queues it
				 // for the handler's thread, where it is filtered by the pause and destroy flags.
				 // A nonzero id with what 30000 opens the purchase screen with id as the service
				 // number; other nonzero ids are ignored.
				 Message msg = Message.obtain(handle, what, arg1, arg2);
				 handle.sendMessage(msg);
			 } else if ( what == 30000 ) {	 				 
				 // 결제 액티비티를 실행한다.
				 startEzSKTPurchaseActivity(id, arg1, arg2);				 
			 }
		 }



		 int getBitmapHeight(Object obj) {

			 // obj must be a Bitmap; any other type throws ClassCastException, as in
			 // getBitmapWidth.
			 Bitmap bitmap = (Bitmap)obj;
			 return bitmap.getHeight();
		 }

		 int getBitmapWidth(Object obj) {

			 Bitmap bitmap = (Bitmap)obj;
			 return bitmap.getWidth();
		 }

		 void flushBitmap(ByteBuffer _rawData) {
			 // Frames are drawn only after hideWebView and while no input box is up; _rawData must
			 // hold a whole screen bitmap's pixels in its format, from its current position.
			 if(m_webViewHidden == true && m_isShowInputBox == false) {
				 mView.getScreen().copyPixelsFromBuffer(_rawData);
				 mView.flushScreen();
			 }
		 }



		 /**********************************************************************
		  * TStore
		  **********************************************************************/
		 void CallTStore(String strURL, int nLength) 
		 {		
			 // Opens the store's product page only when the store client appears among the
			 // installed packages; otherwise only logs.
			 if(isTStroeInstalled() == true) {
				 Log.e("[Jlet.java]","[CallTStore()] Let's go TStore");				
				 startActivity(requestCollaboration(this, strURL) );			
				 Log.e("[Jlet.java]","[CallTStore()] OK, I'm in TStore");
			 }
			 else {
				 Log.e("[Jlet.java]","[CallTStore()] Tstore not installed");
			 }
		 }
		 
		 Boolean isTStroeInstalled() {
			 // Scans every installed application for a package name containing the store client's
			 // id and returns true on the first hit.
			 PackageManager pm = getPackageManager();
			 List<ApplicationInfo> appList = pm.getInstalledApplications(0);

			 for( int nIndex=0, nSize = appList.size(); nIndex < nSize; nIndex++ ) {
				 ApplicationInfo app = appList.get(nIndex);

				 int nIdentifier = app.packageName.indexOf( "com.skt.skaf.A000Z00040" );		

				 if( nIdentifier != -1 ) {
					 return true;
				 }
			 }

			 return false;
		 }



		 /**********************************************************************
		  * InputBox Event
		  **********************************************************************/
		 @Override
		 protected void onActivityResult(int requestCode,
				 int resultCode, Intent data) {

			 super.onActivityResult(requestCode, resultCode, data);

			 //inputBox
			 switch (requestCode) {

			 case Define.INPUTBOX_ACTIVITY:

				 // The input box's text is re-encoded to KSC5601 and sent through UserDataCB under
				 // the event matching its EVENT_TYPE; a cancel sends DRAROREN_CALCEL_TEXTBOX with
				 // no data, and any other result code sends nothing.
				 if (resultCode == RESULT_OK) {

					 String strBuffer = data.getExtras().getString("data");
					 int eventCode = data.getExtras().getInt("EVENT_TYPE");
					 Charset chatset = Charset.forName("KSC5601");		    	
					 CharsetEncoder encoder = chatset.newEncoder();	
					 CharBuffer oCharBuffer = CharBuffer.wrap(strBuffer);

					 try {
						 ByteBuffer oByteBuffer = encoder.encode(oCharBuffer);				
						 byte[] pBuffer = Arrays.copyOf(oByteBuffer.array(), oByteBuffer.limit());
						 if ( eventCode == Define.EVT_ORIGINAL_INPUTBOX )	{
							 UserDataCB(Define.ANDROID_HMP_GET_FROM_INPUTBOX, pBuffer, pBuffer.length);
						 } else if ( eventCode == Define.kSMART_POST_EVT_CLOSE_AUTOMATA ) {
							 UserDataCB( Define.kSMART_POST_EVT_CLOSE_AUTOMATA, pBuffer, pBuffer.length );
						 }
						 m_isShowInputBox = false;
						 pBuffer = null;
					 }catch (CharacterCodingException e) {
						 Log.e("[Jlet.java]", "[onActivityResult()][Exception:" + e.toString()+"]" );
					 }		    		
				 } else if ( resultCode == RESULT_CANCELED ) {
					 UserDataCB(Define.DRAROREN_CALCEL_TEXTBOX, null, 0);
					 m_isShowInputBox = false;
				 }

				 //for focus
				 handleCletEvent(Define.MV_KEY_PRESS_EVENT, Define.MC_KEY_SELECT, 0);	
				 // The SELECT press and release go straight to the engine after every input box
				 // result, bypassing the handler's pause check.
				 handleCletEvent(Define.MV_KEY_RELEASE_EVENT, Define.MC_KEY_SELECT, 0);	

				 break;

			 case Define.WEB_ACTIVITY:

				 if (resultCode == RESULT_OK) {
					 data.getExtras().getInt("EVENT_TYPE");
				 }

				 break;

			 // Purchase screens are started with request code 12349; their ORDER_STATE and
			 // ORDER_NUMBER extras reach the engine as event 30001.
			 case 12349:
				 //Event for Purchase.				 
				 int result = data.getExtras().getInt("ORDER_STATE");
				 long orderNumber = data.getExtras().getLong("ORDER_NUMBER");

				 nativePostOrderResult( 30001, result, orderNumber );				 
				 break;			 
			 }
		 }


		 private void InitInputBox() {
			 if (m_oInputBoxIntent == null) {
				 m_oInputBoxIntent = new Intent(this, InputBox.class);
			 }
		 }


		 public void SetInputBoxData(ByteBuffer a_oBuffer) {
			 if(m_oInputBoxIntent != null)
			 {   			
				 Charset chatset=Charset.forName("KSC5601");
				 CharsetDecoder decoder=chatset.newDecoder();
				 try
				 {     				
					 CharBuffer oCharBuffer = decoder.decode(a_oBuffer);
					 String strBuffer = oCharBuffer.toString();
					 m_oInputBoxIntent.putExtra("EVENT_TYPE", Define.EVT_ORIGINAL_INPUTBOX);
					 m_oInputBoxIntent.putExtra("data", strBuffer);
					 ShowInputBox();
				 }catch (CharacterCodingException e)
				 {
					 Log.e("[Jlet.java]", "[SetInputBoxData()][Exception:" + e.toString()+"]" );				
				 }

				 // Set after the attempt, so flushBitmap stops drawing until onActivityResult
				 // clears the flag.
				 m_isShowInputBox = true;
			 }

			 Log.v("SetInputBoxData", "end");	

		 }

		 /*
		  * @param _textBuffer - inputBoxData
		  * @param _maxLength - maximum text length
		  * @param _imeUsableMode - indicates a usable input mode(combination) of the text input.
		  * @param _usePassword - indicates to display the password.
		  */ 
		 public void executeAutomata(ByteBuffer _textBuffer, int _maxLength, int _imeUsableMode, int _usePassword) {
			 try {
				 // A fresh intent is built on each call, replacing the one from InitInputBox, so
				 // extras set earlier through SetInputBoxMode or SetInputBoxMaxLength are dropped;
				 // decode or start failures are only logged.
				 m_oInputBoxIntent = new Intent(this, InputBox.class);

				 Charset chatset = Charset.forName("KSC5601");
				 CharsetDecoder decoder = chatset.newDecoder();

				 CharBuffer oCharBuffer = decoder.decode(_textBuffer);
				 String oBuffer = oCharBuffer.toString();

				 m_oInputBoxIntent.putExtra("EVENT_TYPE", Define.kSMART_POST_EVT_EXECUTE_AUTOMATA);
				 m_oInputBoxIntent.putExtra("data", oBuffer);
				 m_oInputBoxIntent.putExtra("max_length", _maxLength);
				 m_oInputBoxIntent.putExtra("usable_mode", _imeUsableMode);
				 m_oInputBoxIntent.putExtra("password_mode", _usePassword);

				 ShowInputBox();
			 } catch (Exception e) {
				 Log.e("[Jlet.java]", "[executeAutomata] " + "Exception: " + e.toString());
			 }
		 }

		 public void SetInputBoxMode(int a_nUsableMode, int a_nCurrentMode, int a_nPasswordMode) {
			 // The extras are stored on the current intent and take effect the next time
			 // ShowInputBox starts it.
			 if(m_oInputBoxIntent != null)
			 {
				 m_oInputBoxIntent.putExtra("usable_mode", a_nUsableMode);
				 m_oInputBoxIntent.putExtra("current_mode",a_nCurrentMode);
				 m_oInputBoxIntent.putExtra("password_mode",a_nPasswordMode);
			 }
		 }

		 public void SetInputBoxMaxLength(int a_nMaxLength) {
			 if(m_oInputBoxIntent != null)
			 {
				 m_oInputBoxIntent.putExtra("max_length",a_nMaxLength);
			 }
		 }


		 public void ShowInputBox() {			
			 if(m_oInputBoxIntent != null)
			 {					 		 
				 // Blocks the next pause so the input box covering this activity does not stop the
				 // engine; the result arrives in onActivityResult under INPUTBOX_ACTIVITY.
				 m_BlockPause = true;
				 m_oInputBoxIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 m_oInputBoxIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				 startActivityForResult(m_oInputBoxIntent, Define.INPUTBOX_ACTIVITY);
			 }
		 }


		 public void startEzPurchaseActivity2( ByteBuffer _oAID, ByteBuffer _oChargeCode, int _nCallerType) {
			 // Decodes the AID and charge code from KSC5601 and opens the purchase screen under
			 // request 12349, blocking the next pause like the input box; decode and start
			 // failures are only logged.
			 Charset chatset=Charset.forName("KSC5601");
			 CharsetDecoder decoder=chatset.newDecoder();

			 try
			 {	
				 CharBuffer oAID = decoder.decode(_oAID);
				 CharBuffer oChargeCode = decoder.decode(_oChargeCode);

				 String strAID = oAID.toString();
				 String strChargeCode = oChargeCode.toString();
				 Intent sendIntent = null;

				 if( Define.SERVICE_PROVIDER == 1 ) {
					 sendIntent = new Intent(this, EzSKTPurchase.class);
				 }

				 sendIntent.putExtra("APPLICATION_ID", strAID);
				 sendIntent.putExtra("CHARGE_CODE", strChargeCode);
				 sendIntent.putExtra("CALLER_TYPE", _nCallerType);
				 sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 sendIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

				 // 결제 화면으로 넘어갈 때 onPause에서 클렛이 멈추지 않도록 한다.
				 m_BlockPause = true;
				 startActivityForResult(sendIntent, 12349 );

			 } catch (Exception e) {
				 Log.e("[Jlet.java]", "[startEzPurchaseActivity2()] " + "Exception: " + e.toString());
			 }
		 }

		 // EzSKT 결제 액티비티를 호출한다. 결과는 onActivityResult(12349)로 전달된다.
		 public void startEzSKTPurchaseActivity( int _serviceNo, int _externalId, int _callerType ) {
			 String strServiceNo_ExternalId;
			 Intent sendIntent = null;

			 if( Define.SERVICE_PROVIDER == 1 ) {
				 sendIntent = new Intent(this, EzSKTPurchase.class);
			 }
			 sendIntent.putExtra("SERVICE_NO", (long)_serviceNo);

			 //외부파라미터를 string값으로 변경
			 strServiceNo_ExternalId = String.format( "%d", _externalId );
			 sendIntent.putExtra("EXTERNAL_ID", strServiceNo_ExternalId );
			 
			 if( Define.IS_IRA || Define.IS_BASEBALL2011 ) {
				 TelephonyManager oTelephony = (TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);		 
				 String strLine1Number = oTelephony.getLine1Number();

				 // For these titles USER_NO is the last ten characters of the line number parsed
				 // as a long, so 12345678901 gives 2345678901; other titles send a fixed number.
				 String strPhoneNumber = String.format("%s",strLine1Number.trim().substring((oTelephony.getLine1Number().length()-10)));
				 long lPhoneNumber = Long.parseLong(strPhoneNumber);
				 sendIntent.putExtra("USER_NO", lPhoneNumber);
			 } else {
				 sendIntent.putExtra("USER_NO", 2000000023L);
			 }

			 //call from other
			 sendIntent.putExtra("CALLER_TYPE", 1 );
			 sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 sendIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			 // 결제 화면으로 넘어갈 때 onPause에서 클렛이 멈추지 않도록 한다.
			 m_BlockPause = true;
			 startActivityForResult(sendIntent, 12349 );
		 }


		 public void HideInputBox() {
			 // finishActivity closes whatever activity this one started with INPUTBOX_ACTIVITY;
			 // HideActivity does exactly the same.
			 finishActivity(Define.INPUTBOX_ACTIVITY);
		 }
		 public void HideActivity() {
			 finishActivity(Define.INPUTBOX_ACTIVITY);
		 }


		 public void GetIntentParam(ByteBuffer buf) {
			 // Writes three little-endian ints at the buffer's position and leaves the buffer set
			 // to little-endian order.
			 buf.order(ByteOrder.LITTLE_ENDIAN);
			 buf.putInt(0xCA);
			 buf.putInt(0x01);
			 buf.putInt(0x24);			 
		 }



		 /**********************************************************************
		  * Debug
		  **********************************************************************/
		 @Override
		 public boolean onCreateOptionsMenu(Menu menu) {
			 boolean result = super.onCreateOptionsMenu(menu);

			 if ( Define.USE_FOR_DEBUG_MENU ) {
				 // The debug item's id 1 is what onOptionsItemSelected matches.
				 menu.add(0, 1, 0, "VM과금요청(39, 100)").setCheckable(true);	
			 }

			 return result;
		 }

		 @Override
		 public boolean onOptionsItemSelected(MenuItem item) {
			 boolean onOptionsItemSelected = false;	

			 if ( Define.USE_FOR_DEBUG_MENU ) {
				 switch ( item.getItemId() ) {
				 // A nonzero id makes grpPostEvent route 30000 to startEzSKTPurchaseActivity(39,
				 // 100, 1).
				 case 1:
					 // VM 과금을 요청하는 부분
					 grpPostEvent( 39, 30000, 100, 1 );
					 break;				 				
				 }
				 onOptionsItemSelected = super.onOptionsItemSelected(item);
			 }else {
				 onOptionsItemSelected = super.onOptionsItemSelected(item);			
			 }

			 return onOptionsItemSelected;
		 }
		 
		/**************************************************
		 * phone system
		 */
		 public int phnCallPlace(ByteBuffer _oTelNumber) {
			 // Decodes the number and starts a call intent; returns 0 once started and -1 if
			 // decoding or starting throws, for example when the call permission is missing.
			 int nReturnValue = 0;
			 try {
				 Charset chatset = Charset.forName("KSC5601");	
				 CharsetDecoder decoder = chatset.newDecoder();
				 String strTelNumber = decoder.decode(_oTelNumber).toString();
				 Intent intent = new Intent( Intent.ACTION_CALL, Uri.parse("tel:" + strTelNumber ) );
				 startActivity(intent);
				 
			 } catch (Exception e) {
				 Log.e("[Jlet.java]" , "[phnCallPlace()] Exception: " + e.toString());
				 nReturnValue = -1;
			 }
	    	
			 return nReturnValue;
		 }

		 @Override
		 public void onWindowFocusChanged(boolean hasFocus) {
			 
			 super.onWindowFocusChanged(hasFocus);

		 }

		 public boolean IsModel_320_480() {
			 return mIsModel320480;
		 }

		 //Support Media API
		 Object mdaClipCreate(String mType, int bufSize) {
			 // Every mda* call forwards to the media layer; without a media object the int forms
			 // return -1, the Object forms return Boolean false and the void forms do nothing.
			 return mJletMedia == null ? false : mJletMedia.mdaClipCreate(mType, bufSize);
		 }
		 Object mdaClipCreateURL(String mType, String url) {
			 return mJletMedia == null ? false : mJletMedia.mdaClipCreateURL(mType, url);
		 }
		 Object mdaClipCreateFile(String mType, String clipFileName) {
			 return mJletMedia == null ? false : mJletMedia.mdaClipCreateFile(mType, clipFileName);
		 }

		 Object mdaClipCreateResourceID(String a_strType, int a_nResourceID) {
			 return mJletMedia == null ? false : mJletMedia.mdaClipCreateResourceID( a_strType, a_nResourceID );
		 }

		 int mdaClipFree(Object clip) {
			 return mJletMedia == null ? -1 : mJletMedia.mdaClipFree(clip);
		 }
		 int mdaClipPutData(Object clip, ByteBuffer a_oByteBuffer, int bufferId) {
			 return mJletMedia == null ? -1 :  mJletMedia.mdaClipPutData(clip,a_oByteBuffer, bufferId);
		 }
		 int mdaClipGetData(Object clip, byte[] buf, int size) {
			 return mJletMedia == null ? -1 : mJletMedia.mdaClipGetData(clip,buf,size);
		 }
		 int mdaClipAvailableDataSize(Object clip) {
			 return mJletMedia == null ? -1 : mJletMedia.mdaClipAvailableDataSize(clip);
		 }
		 int mdaClipClearData(Object clip) {
			 return mJletMedia == null ? -1 : mJletMedia.mdaClipClearData(clip);
		 }
		 int mdaPlay(Object clip, boolean repeat) {
			 return mJletMedia == null ? -1 : mJletMedia.mdaPlay(clip, repeat);
		 }
		 int mdaPause(Object clip) {
			 return mJletMedia == null ? -1 :mJletMedia.mdaPause(clip);
		 }
		 int mdaResume(Object clip) {
			 return mJletMedia == null ? -1 : mJletMedia.mdaResume(clip);
		 }
		 int mdaStop(Object clip) {
			 return mJletMedia == null ? -1 : mJletMedia.mdaStop(clip);
		 }

		 int mdaRecord(Object clip) {
			 return mJletMedia == null ? -1 : mJletMedia.mdaRecord(clip);
		 }

		 int mdaClipSetPosition(Object clip, int ms) {
			 return mJletMedia==null ? -1 : mJletMedia.mdaClipSetPosition(clip, ms);
		 }

		 int mdaGetVolume() {
			 return mJletMedia==null ? -1: mJletMedia.mdaGetVolume();
		 }
		 void mdaSetVolume(int wipiVolume) {
			 if (mJletMedia != null) {
				 mJletMedia.mdaSetVolume(wipiVolume);
			 }
		 }
		 void mdaVibrator(int on_off, int timeout) {
			 if (mJletMedia != null) {
				 mJletMedia.mdaVibrator(on_off, timeout);
			 }
		 }

		 int mdaSetMuteState(int cateID, boolean bmute) {
			 return mJletMedia==null ? -1 : mJletMedia.mdaSetMuteState(cateID, bmute);
		 }
		 boolean mdaGetMuteState(int cateID) {
			 return mJletMedia==null ? false :  mJletMedia.mdaGetMuteState(cateID);
		 }

		 int mdaSetDefaultVolume(int cateID, int vol) {
			 return mJletMedia==null ? -1 : mJletMedia.mdaSetDefaultVolume(cateID, vol);
		 }

		 int mdaGetDefaultVolume(int cateID) {
			 return mJletMedia==null ? -1 : mJletMedia.mdaGetDefaultVolume(cateID);
		 }

		 void mdaSetWaterMark(Object clip, int percent) {
			 if(mJletMedia!=null) {
				 mJletMedia.mdaSetWaterMark(clip, percent);
			 }
		 }

		 int mdaClipGetType(Object clip, byte[] buf, int bufSize) {
			 return mJletMedia==null ? -1 : mJletMedia.mdaClipGetType(clip, buf, bufSize);
		 }

		 int mdaClipPutToneData(Object clip, int tone, int duration, int number) {
			 return mJletMedia==null ? -1 : mJletMedia.mdaClipPutToneData(clip, tone, duration, number);
		 }

		 int mdaClipPutFreqToneData(Object clip, int[] hiFreq, int[] lowFreq, int duration, int number) {
			 return mJletMedia==null ? -1 : mJletMedia.mdaClipPutFreqToneData(clip, hiFreq, lowFreq, duration, number);
		 }

		 int mdaClipGetVolume(Object clip) {
			 return mJletMedia==null ? -1 : mJletMedia.mdaClipGetVolume(clip);
		 }

		 void mdaClipSetVolume(Object clip, int value) {
			 if(mJletMedia!=null) {
				 mJletMedia.mdaClipSetVolume(clip, value);
			 }
		 }

		 int mdaClipPutDataByFile(Object clip, String filename, int size, int aMode) {
			 return mJletMedia==null ? -1 : mJletMedia.mdaClipPutDataByFile(clip, filename, size, aMode);
		 }

		 /**********************************************************************
		  * Notice tip
		  **********************************************************************/
		 private void ShowNotice() {

			 try {		
				 final View layoutNotice = findViewById(R.id.layoutNotice);
				 // Makes the banner visible; a tap inside the strip from x 15 to 785 and y 0 to 75
				 // opens DIALOG_NOTICE and hides the banner, and touches elsewhere are left
				 // unhandled.
				 m_oNoticeView.setVisibility(View.VISIBLE);
				 m_oNoticeView.setOnTouchListener( new View.OnTouchListener() {
					 @Override
					 public boolean onTouch(View v, MotionEvent event) {

						 boolean bHandled = false;
						 Rect rt = new Rect(15, 0, 785, 75);
						 float x = event.getX();
						 float y = event.getY();			   

						 if ( x > rt.left && x < rt.right && y > rt.top && y < rt.bottom ) {
							 showDialog(DIALOG_NOTICE);						
							 m_oNoticeView.setVisibility(View.INVISIBLE);
							 bHandled = true;
						 }

						 return bHandled;
					 }
				 });	     	        

				 TextView mTextViewNotice = (TextView)findViewById(R.id.textViewNotice);		
				 mTextViewNotice.setText("공지: "+ m_strNoticetitle);



				 Animation animationShowDown = new TranslateAnimation(0, 0, -200, 0);			
				 final Animation animationFadeUp = new TranslateAnimation(0, 0, 0, -200);

				 animationShowDown.setStartOffset(2000);	//2초 후에 보여라
				 animationShowDown.setDuration(1000);

				 animationFadeUp.setStartOffset(5000);	//5초 후에 사라져라
				 animationFadeUp.setDuration(1000);			

				 layoutNotice.setAnimation(animationShowDown);			

				 // Chaining: the slide-down's end attaches the slide-up to the same layout, and
				 // the slide-up's end hides the whole notice view.
				 animationShowDown.setAnimationListener( 
						 new Animation.AnimationListener () {
							 public void onAnimationStart(Animation animation) {}
							 public void onAnimationRepeat(Animation animation) {}
							 public void onAnimationEnd(Animation animation) {
								 layoutNotice.setAnimation(animationFadeUp);
							 }
						 }
				 );	

				 animationFadeUp.setAnimationListener(
						 new Animation.AnimationListener() {
							 public void onAnimationStart(Animation animation) {}
							 public void onAnimationRepeat(Animation animation) {}					
							 public void onAnimationEnd(Animation animation) {
								 m_oNoticeView.setVisibility(View.INVISIBLE);
							 }
						 }
				 );
			 } catch (Exception e) {
				 Log.e( "[Jlet.java]", "[ShowNotice()][Exception:" + e.toString()+"]" );
			 }
		 }


		 @Override
		 protected Dialog onCreateDialog(int id) {
			 Dialog dialog = null;
			 AlertDialog alertDialog = null;


			 // Dialogs opened through showDialog are created once per id and then reused, so
			 // dialog 0 keeps the message resMsg held on its first show. Dialog 0 cannot be
			 // cancelled; its EXIT button, or the menu or search key, ends the process.
			 switch(id) {
			 case 0:
				 // 라이선스 오류 안내 후 종료
				 alertDialog = new AlertDialog.Builder(this)
				 .setTitle("error")
				 .setMessage(resMsg)
				 .setCancelable(false)
				 .setOnKeyListener(new DialogInterface.OnKeyListener() {
					 public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						 boolean bHandled = false;
						 switch (keyCode) {
						 case KeyEvent.KEYCODE_MENU:
						 case KeyEvent.KEYCODE_SEARCH:
							 System.exit(0);
							 bHandled = true;
							 break;
						 }
						 return bHandled;
					 }
				 })
				 .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int whichButton) {
						 System.exit(0);
					 }
				 })
				 .create();
				 return alertDialog;

			 // The notice dialog shows the fetched title and contents; OK only closes it.
			 case DIALOG_NOTICE:


				 String strTitle = m_strNoticetitle;
				 String strMessage = m_strNoticeMessage;
				 String strOK = "OK";
				 alertDialog = new AlertDialog.Builder(this)
				 .setIcon(R.drawable.notice)
				 .setTitle(strTitle)
				 .setMessage(strMessage)
				 .setPositiveButton(strOK, new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int whichButton) {}        	                    
				 })
				 .create();
				 return alertDialog;

			 default: break;

			 }

			 return dialog;
		 }


		 private void getNoticeTitleMessage() {
			 //Api 가져오기.
			 String urlString = "http://notice.example/manage/notice.jsp?service_no=102013&version_no=1";

			 // Runs on the worker thread started by onResume. A failed request leaves receivedData
			 // null, so the JSON parse throws and the fields keep their earlier values; otherwise
			 // title, contents without carriage returns and rtn are stored for the UI thread to
			 // read.
			 String receivedData = null;

			 try
			 {
				 receivedData = new EzHttpRequest().getWebResponse( urlString, "" );
			 }
			 catch (Exception e)
			 {
				 Log.e("[Jlet.java]", "[getNoticeTitleMessage()][Exception:" + e.toString()+"] 1" );
			 }

			 try {	    		

				 JSONObject jsonResult =  new JSONObject(receivedData);			
				 m_strNoticetitle = jsonResult.getString("title");		
				 m_strNoticeMessage =  jsonResult.getString("contents");
				 m_strNoticeMessage = m_strNoticeMessage.replace("\r", "");
				 m_strNoticeResult =  jsonResult.getString("rtn");	    		
				 
				 Log.e( "[Jlet.java]", "[getNoticeTitleMessage()][m_strNoticetitle:" + m_strNoticetitle  + ", m_strNoticeMessage:" + m_strNoticeMessage +"]");	    	

			 }catch (Exception e) {	    		
				 Log.e("[Jlet.java]", "[getNoticeTitleMessage()][Exception:" + e.toString()+"] 2" );

			 }
		 }

		 /**********************************************************************
		  * TOOL METHOD
		  **********************************************************************/	
		 private static Intent requestCollaboration(Context context, String strProductID)
		 {
			 // Returns null when there is no package manager or no launch intent for the store
			 // client; otherwise retargets that launch intent at its collaboration action, with
			 // the product id in a PRODUCT_VIEW URI passed as bytes.
			 PackageManager pm = context.getPackageManager();
			 Intent intent = null;

			 // T Store 실행 Intent를 얻어온다.
			 if (pm != null)
			 {
				 intent = pm.getLaunchIntentForPackage("com.skt.skaf.A000Z00040");

				 if (intent != null)
				 {
					 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);            //  set Launcher trigger

					 intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");        //00. set Launcher flag
					 intent.setAction("COLLAB_ACTION");                                                            // 01. set Action
					 intent.putExtra("com.skt.skaf.COL.URI", ("PRODUCT_VIEW/" + strProductID + "/0").getBytes()); // 02. set URI String
					 intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");                                            // 03. set Requester name      
				 }
			 }
			 return intent;
		 }

		 class ArmServiceConnection implements ServiceConnection {
			 public void onServiceConnected(ComponentName name, IBinder boundService) {
				 if(service == null){
					 service = IArmService.Stub.asInterface((IBinder) boundService);
				 }
				 // executeArm with AID returns 1 on success; any other code stores a message
				 // chosen by that code and shows dialog 0. The service is unbound afterwards in
				 // every case, including when the call throws.
				 try {

					 int res = service.executeArm(AID);
					 switch (res) {

					 case 1:
						 // 라이선스 발급 성공
						 break;

					 case -268435446:
						 resMsg = " Tstore 미가입된 단말입니다(0A)";
						 showDialog(0);
						 break;
						 
					 case -268435443:
						 resMsg = "어플리케이션의 라이선스 정보 확인이 불가능합니다.자세한 사항은 고객센터로 문의 바랍니다.(0D)";
						 showDialog(0);
						 break;
					
					 case -268435437:
						 resMsg = "핸드폰에서 데이타통싞(3G, WIFI)이 되고 있지 않습니다.핸드폰의 데이터 통싞 설정부분을 확인 후 재 실행을 해 주십시요. (13)";
					     showDialog(0);
					     break;
					
					 case -268435436:
					     resMsg = "Tstore 전용프로그램이 설치 되어 있지 않습니다.Tstore 전용프로그램을 설치하싞 후 재 실행을 해 주십시요. (14)";
				         showDialog(0);
				         break;
					     
					 case -268435452: 
						 resMsg = " 일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(04)";
					     showDialog(0);
					     break;
						 
					 case -268435439:
						 resMsg = "핸드폰 번호를 확인할 수 없습니다.USIM 장착여부 확인 및 USIM 잠금이 된 경우 해제를 해주시기 바랍니다. (11)";
						 showDialog(0);
						 break;
						 
					 case -268435448:
						 resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(08)";
						 showDialog(0);
						 break;
						 
					 case -268435438:
						 resMsg = "어플리케이션의 정보 확인이 불가능합니다.\t자세한 사항은 고객센터로 문의 바랍니다.(12)";
						 showDialog(0);
						 break;
						 
					 case -268435444:
						 resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(0C)";
						 showDialog(0);
						 break;
						 
					 case -268435442:
						 resMsg = "일시적인 장애로 라이선스 발급에 실패하였습니다.잠시후에 다시 시도해 주십시요.(0E)";
						 showDialog(0);
						 break;
						 
					 case -268435447:
						 resMsg = "상품 구매내역 확인에 실패하였습니다.자세한 사항은 고객센터로 문의 바랍니다.(09)";
						 showDialog(0);
						 break;

					 // Codes not listed get a generic retry message.
					 default:
						 resMsg = "예상치 못한 오류입니다. 다시 시도해 주세요.";
						 showDialog(0);
						 break;
					 
					 }
				 } catch (Exception e) {
					 releaseService();
					 return;
				 }
				 releaseService();
			 }

			 public void onServiceDisconnected(ComponentName name) {
				 // Clearing service lets the next connection build a fresh proxy.
				 service = null;
			 }
		 }
		
}
