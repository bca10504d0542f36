/*
 * Constants shared across the app: event, request and callback codes, input-box modes, key codes,
 * intent extra keys, service numbers and URLs. The static final fields are compile-time constants
 * that the compiler copies into each caller, so changing one means rebuilding every class that
 * uses it. The static fields without final (SERVICE_PROVIDER, the IS_ and USE_ flags and the
 * volume limit) are read at run time and can be changed by any code while the app runs.
 */
package com.draroren.spec;

public final class Define {
    /**
     * Base for URL_PURCHASE_FAIL, URL_HOME and URL_START, which are built by string concatenation
     * with this value, so changing it moves all three.
     */
    public static final String URL_EXECUTE_WEBVIEW = "http://www.portal.example/";
    

    /**
     * Not final, so it starts at 1 and any class can reassign it at run time.
     */
    public static int SERVICE_PROVIDER = 1;

    public static final int EVT_ORIGINAL_INPUTBOX = 0;

    public static final int MH_KEY_INVALID = 0;
    public static final int MV_KEY_PRESS_EVENT = 2;
    public static final int MV_KEY_RELEASE_EVENT = 3;
    public static final int MV_TIMER_EVENT = 5;
    public static final int MV_POINTER_PRESS_EVENT = 19;
    public static final int MV_POINTER_RELEASE_EVENT = 20;
    public static final int MV_POINTER_MOVE_EVENT = 21;

    // SMART POST VALUE [[
    public static final int kSMART_POST_EVT_IAP_REQUEST = 30000;
    /**
     * Codes run in consecutive pairs from 30000: request/response, open/close webview, open/close
     * automata. The multi-touch code 30006 carries on the run even though its prefix differs.
     */
    public static final int kSMART_POST_EVT_IAP_RESPONSE = 30001;
    public static final int kSMART_POST_EVT_EXECUTE_WEBVIEW = 30002;
    public static final int kSMART_POST_EVT_CLOSE_WEBVIEW = 30003;
    public static final int kSMART_POST_EVT_EXECUTE_AUTOMATA = 30004;
    public static final int kSMART_POST_EVT_CLOSE_AUTOMATA = 30005;
    public static final int aSMART_POST_EVT_MULTI_TOUCH = 30006;

	/**
	 * Caller types numbered 1 to 3; none of them uses 0.
	 */
	public static final int kSMART_POST_CALL_PARAM_VM= 1;
	public static final int kSMART_POST_CALL_PARAM_WEB = 2;
	public static final int kSMART_POST_CALL_PARAM_WEB_SOLUTION = 3;

	/**
	 * Purchase results use 1 and 2, so 0 matches neither outcome.
	 */
	public static final int kPURCHASE_SUCESS = 1;
	public static final int kPURCHASE_FAILED = 2;
	
	// Spec front server   실서버 : 202001
	public static final String DRAROREN_LOGIN_SERVICE_NO = "202001";

	// IRA service no
	public static final String IRA_SERVICE_NO = "202002";

	// PUSH service no
    public static final String DRAROREN_PUSH_SERVICE_NO = "102004";

	// 서버알람 주소
	public static final String BP_SERVER_IP = "203.0.113.10";
	/**
	 * Held as an int, while the service numbers above are Strings and must be compared with
	 * equals.
	 */
	public static final int BP_SERVER_PORT = 12348;
	
	/**
	 * Mutable game flags; of these seven, only IS_BLASTINFINITY starts true.
	 */
	public static boolean IS_MUGETA = false;
	public static boolean IS_BLASTNEO = false;
	public static boolean IS_ALAGOSTOP = false;
	public static boolean IS_FISHING = false;
	public static boolean IS_BASEBALL2011 = false;
	public static boolean IS_IRA = false;
    public static boolean IS_BLASTINFINITY = true;

	/**
	 * Final flags, so code guarded by them is fixed at compile time.
	 */
	public static final boolean USE_BROWSER_TOOLBAR = true;
	public static final boolean USE_KEYPAD = false;

	/**
	 * Normal mode is -1, which keeps it apart from the game-start and JS-call values 0 and 1.
	 */
	public static final int WEBVIEW_NORMAL = -1;
	public static final int WEBVIEW_GAME_START = 0;
	public static final int WEBVIEW_JS_CALL = 1;

	//SMART_POST_KEY
    public static final String SERVICE_NO = "SERVICE_NO";
    /**
     * These Strings are key names, not values; SERVICE_NO above, for example, is the key text,
     * while the service numbers are the values stored under it.
     */
    public static final String USER_NO = "USER_NO";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_ID = "USER_ID";
    public static final String CHARGE_CODE = "CHARGE_CODE";
    public static final String TEMP_DATA = "TEMP_DATA";
    public static final String EXTERNAL_ID = "EXTERNAL_ID";
    public static final String APPLICATION_ID = "APPLICATION_ID";

    public static final String CALLER_TYPE = "CALLER_TYPE";
    public static final String RETURN_URL = "RETURN_URL";
    /**
     * Unlike its neighbours, this holds a value rather than a key name.
     */
    public static final String BUILD_VERSION = "1";
	
    public static final String ORDER_NUMBER = "ORDER_NUMBER";
    /**
     * The key text is "ORDER_STATE", not "ORDER_RESULT", so code on the other side must use that
     * text.
     */
    public static final String ORDER_RESULT = "ORDER_STATE";
	
	public static final String URL_REAL_BILL = "http://billing.portal.example/bill.etz";
	public static final String URL_TEST_BILL = "http://203.0.113.21/bill.etz";
	
	public static final String URL_PURCHASE_FAIL = URL_EXECUTE_WEBVIEW+"form.jsp?PAGEKEY=xGJKlZMywhRXAukhqfFighmigrq1epMmljiN1ighMSSKLtigYoNhWXamZYKbpYh2ua6Lr92sZCVVm3QOJlighKSYXq_7Q2baXSfpZiPlKfQl8-YLpljkg7GHNpJ";
	
	
	/**
	 * Ends with "service_no=", so the caller appends a service number; appending IRA_SERVICE_NO
	 * yields "...service_no=202002".
	 */
	public static final String URL_IRA_NOTICE = "http://notice.publisher.example/manage/notice.jsp?service_no=";
    /**
     * The service number is already in the query, and a version number must be appended after
     * "version_no=".
     */
    public static final String URL_BLAST_INFINITY_NOTICE = "http://notice.publisher.example/manage/notice.jsp?service_no=102013&version_no=";

	
    public static final String URL_UPLOAD_IMAGE_TEST = "http://203.0.113.55/client/portal_v1_sss/web/user/smartup/proc.jsp";

	/**
	 * Expands to the base URL followed by "hotkey.jsp?PAGEKEY=HOME".
	 */
	public static final String URL_HOME = URL_EXECUTE_WEBVIEW+"hotkey.jsp?PAGEKEY=HOME";
	public static final String URL_START = URL_EXECUTE_WEBVIEW;
	/**
	 * Only a query fragment, not a full URL, and it contains percent escapes, so match it against
	 * URLs in the same encoded form.
	 */
	public static final String URL_REDIRECTED_HOME = "PAGEKEY=RhMK1ZMywhRXAukhqfFighmigrq1epMmljiN1ighMSSKLtigKmihWXamZYKbpYh2ua6Lra2sZCVVm3NGinjNDZr.2BVt%2FVn1p6S2eQ8RVpAh3seLkhhpj2gLVmLgVhoLIVnnfgi0anNmphqW6w7rFLiqYDigRfTUeMeihfS%3ASUpeigRWKzjpi4L%2BXLliFwCFCOSpep3sXCeLliiwPsFfri0i5cnQrhgjh0cjNprbmzrmM5ukfin0YgUmjpj%3A2e%3ArF2iqSDAS_vLFZYzjQFQLtGf8mfWksfuo_2IIeZlmlcZiUmimJI7ChOmhioJ4D";
    public static final String URL_TEST_REQUEST_PURCHASE = "file:///android_asset/purchase_test.html";
	public static final String URL_ERROR = "file:///android_asset/error.html";
    /**
     * A bare host with no scheme or path.
     */
    public static final String COOKIE_URL = "www.portal.example";
    /**
     * The product 1000*60*60*24*3 = 259,200,000 ms, three days, is computed in int before widening
     * to long, so the day factor must stay at 24 or below to avoid int overflow.
     */
    public static final long COOKIE_EXPIRE_DATE = 1000*60*60*24*3;	//cookie default expire date

	
	// Custom Activity Return Value [[
	public static final int RETURN_TO_WEBVIEW = 0;
	// ]]
	
	// REQUEST_CODE [[
	public static final int INPUTBOX_ACTIVITY = 12345;
	/**
	 * Request codes 12345 to 12349 are distinct so each activity result can be told apart;
	 * LAUNCHER_CALL_DOAUTOMATA uses 10031, outside that run.
	 */
	public static final int GAME_KEYPAD_ACTIVITY = 12346;
	public static final int WEB_ACTIVITY = 12347;
	public static final int JLET_ACTIVITY = 12348;
	public static final int EZ_SKT_PURCHASE_ACTIVITY = 12349;
	
	public static final int LAUNCHER_CALL_DOAUTOMATA = 10031;
	
	// ]]
	
	// EVENT_TYPE [[
	public static final String EVENT_TYPE = "EVENT_TYPE";

	/**
	 * Adjacent codes 24592 and 24593 pick game or browser keypad.
	 */
	public static final int EVENT_CHANGE_GAME_KEYPAD = 24592;
	public static final int EVENT_CHANGE_BROWSER_KEYPAD = 24593;
	
	// ]]		

	
	// INPUTBOX [[
	public static final int MAX_INPUT_BOX_BUFFER_LENGTH = 4096;
	
	public static final int ANDROID_HMP_GET_FROM_INPUTBOX = 24576;
	/**
	 * Shares 24577 with BUTTON_BROWSER_NAVI_BACK, so the two must not be handled in the same
	 * switch.
	 */
	public static final int ANDROID_HMP_GET_URL = 24577;
	
	/**
	 * Small action indices 0 to 2, separate from the larger event codes.
	 */
	public static final int ANDROID_HMP_ACTION_POINTER_1_UP = 0;
	public static final int ANDROID_HMP_ACTION_POINTER_2_UP = 1;
	public static final int ANDROID_HMP_ACTION_POINTER_2_DOWN = 2;
	
	public static final int DRAROREN_SHOW_INPUTBOX = 4105;
	public static final int DRAROREN_SET_INPUTBOX_MODE = 12297;
	public static final int DRAROREN_SET_INPUTBOX_DATA = 8201;
	// ]]

	
	// WebView Control [[
	public static final int ANDROID_HMP_SET_READ_CALLBACK = 24597;
	/**
	 * The write callback code, 24596, is one below the read callback code.
	 */
	public static final int ANDROID_HMP_SET_WRITE_CALLBACK = 24596;
	
	/**
	 * In density-independent pixels; at a density of 1.5 this converts to 37.5 px.
	 */
	public static final int ANDROID_STATUS_BAR_HEIGHT_DIP = 25;
	// ]]

	
	// INPUTBOX MODE [[
	public static final int IME_MODE_NONE = 0;
	/**
	 * In this set NONE is 0, while in the usable-mode set below NONE is 10, so the two sets must
	 * not be mixed.
	 */
	public static final int IME_MODE_KOREAN = 1;
	public static final int IME_MODE_ENGLISH_UPPERCASE = 2;
	public static final int IME_MODE_ENGLISH_LOWERCASE = 3;
	public static final int IME_MODE_NUMBER = 4;
	public static final int IME_MODE_SPECIALCHAR = 5;
	public static final int IME_MODE_EMOTICON = 6;
	// ]]

	
	// INPUTBOX USABLE MODE [[
	public static final int IME_USABLE_MODE_ALL = 0;
	/**
	 * ALL is 0 and NONE is 10, with the combinations in between.
	 */
	public static final int IME_USABLE_MODE_KOREAN = 1;
	public static final int IME_USABLE_MODE_ENGLISH = 2;
	public static final int IME_USABLE_MODE_NUMBER = 3;
	public static final int IME_USABLE_MODE_ENGLISH_UPPERCASE = 4;
	public static final int IME_USABLE_MODE_ENGLISH_LOWERCASE = 5;
	public static final int IME_USABLE_MODE_ENGLISH_NUMBER = 6;
	public static final int IME_USABLE_MODE_KOREAN_ENGLISH = 7;
	public static final int IME_USABLE_MODE_KOREAN_ENGLISH_NUMBER = 8;
	public static final int IME_USABLE_MODE_KOREAN_ENGLISH_NUMBER_SPECIALCHAR = 9;
	public static final int IME_USABLE_MODE_NONE = 10;
	// ]]

	
	// DRAROREN INPUTBOX MODE [[
	public static final int DRAROREN_SHOW_ACTIVITY = 4128;
	public static final int DRAROREN_HIDE_ACTIVITY = 4129;
	public static final int DRAROREN_HIDE_INPUTBOX = 4112;

	public static final int DRAROREN_SET_INPUTBOX_MAXLENGTH = 12304;

	/**
	 * Same value as the 0x7000 hex constant, set apart from the 0x1000 to 0x3000 input-box codes
	 * above.
	 */
	public static final int DRAROREN_CALCEL_TEXTBOX = 28672;
	// ]]

	
	// KEYPAD MACRO [[
	public static final int MC_KEY_UP = -1;
	/**
	 * Navigation and soft keys are negative, so they cannot collide with the character codes
	 * below.
	 */
	public static final int MC_KEY_DOWN = -2;
	public static final int MC_KEY_LEFT = -3;
	public static final int MC_KEY_RIGHT = -4;
	public static final int MC_KEY_SELECT = -5;
	public static final int MC_KEY_SOFT1 = -6;
	public static final int MC_KEY_SOFT2 = -7;
	public static final int MC_KEY_CLEAR = -16;
	/**
	 * Digits use their ASCII codes 48 to 57, and pound and asterisk use 35 and 42, matching the
	 * characters '#' and '*'.
	 */
	public static final int MC_KEY_0 = 48;
	public static final int MC_KEY_1 = 49;
	public static final int MC_KEY_2 = 50;
	public static final int MC_KEY_3 = 51;
	public static final int MC_KEY_4 = 52;
	public static final int MC_KEY_5 = 53;
	public static final int MC_KEY_6 = 54;
	public static final int MC_KEY_7 = 55;
	public static final int MC_KEY_8 = 56;
	public static final int MC_KEY_9 = 57;
	public static final int MC_KEY_POUND = 35;
	public static final int MC_KEY_ASTERISK = 42;
	// ]]

	
	// PUSH BUTTON [[
	public static final int BUTTON_BROWSER_NAVI_BACK = 24577;
	/**
	 * Codes 24577 to 24580 run in order: back, game, home, me.
	 */
	public static final int BUTTON_BROWSER_NAVI_GAME = 24578;
	public static final int BUTTON_BROWSER_NAVI_HOME = 24579;
	public static final int BUTTON_BROWSER_NAVI_ME = 24580;
	// ]]


	// User Event value [[
	public static final int USEREVENT_CALL_KEYPAD = 12848;
	/**
	 * User events run from 12848 to 12852.
	 */
	public static final int USEREVENT_CALL_COMMUNITY = 12849;
	public static final int USEREVENT_OPEN_MENU = 12850;
	public static final int USEREVENT_CLOSE_MENU = 12851;
	public static final int USEREVENT_TOGGLE_KEYPAD = 12852;
	// ]]


	// DRAROREN AGENT CALLBACK [[
	public static final int DRAROREN_NETWORK_CONNECT_EVENT = 4101;
	/**
	 * Codes 4101 to 4104 sit just below DRAROREN_SHOW_INPUTBOX at 4105.
	 */
	public static final int DRAROREN_NETWORK_RECEIVE_EVENT = 4102;
	public static final int DRAROREN_NETWORK_SEND_EVENT = 4103;
	public static final int DRAROREN_NETWORK_DISCONNECT_EVENT = 4104;
	// ]]

	
	// MDA [[
	public static final int MC_MDA_STATUS_ERROR = -1;
	/**
	 * Error is -1 and the other statuses run from 1 to 8, so 0 is not a status.
	 */
	public static final int MC_MDA_STATUS_END_OF_DATA = 1;
	public static final int MC_MDA_STATUS_STARTED = 2;
	public static final int MC_MDA_STATUS_STOPPED = 3;
	public static final int MC_MDA_STATUS_PAUSED = 4;
	public static final int MC_MDA_STATUS_RESUMED = 5;
	public static final int MC_MDA_STATUS_RECORDED = 6;
	public static final int MC_MDA_STATUS_FULL_OF_DATA = 7;
	public static final int MC_MDA_STATUS_FILENOSPACE = 8;
	// ]]

	public static final int TIMER_MAX_CNT = 32;

	// SKT Application ID
	public static final String SKT_APPLICATION_ID = "YOUR_SKT_APPLICATION_ID";

	// Smart Post Header Application ID [[
	public static final String SMARTPHONE_HEADER_APP_ID = "YOUR_HEADER_APP_ID";
	public static final String SMARTPHONE_HEADER_APP_VERSION = "1.0.0";
	// ]]
	
	public static boolean IS_USE_ALPHA_IMAGE = true;

	/**
	 * Runtime switches, each changeable by any class.
	 */
	public static boolean MODIFY_MULTI_TOUCH_20110413 = true;
	public static boolean USE_AUTH_ADULT = false;

	public static boolean USE_NOTICE = true;

	
	public static boolean USE_SOUND_POOL = true;

    /**
     * Upper bound of the volume scale.
     */
    public static int nMaxWipiVolume = 100;

    public static boolean USE_PURCHASE_DEBUG = false;
    public static boolean USE_FOR_DEBUG_MENU = false;

	
}
