/*
 * Plain holder for the fields of one push notification: body text, badge, sound, push id, user
 * number, tag, and a two-button layout. Each button has its own action type, label and argument.
 * Nothing is parsed or validated here; callers fill the fields through setters and read them back
 * through getters. The int type fields take the ACTIONTYPE_ and TYPE_ constants by convention
 * only, since every setter accepts any int.
 */
package com.draroren.c2dm;

public class EzPushPayload {

	/**
	 * Action codes for a button. ACTIONTYPE_UNKNOWN (5) is the starting value for both the confirm
	 * and the cancel action.
	 */
	public static final int		ACTIONTYPE_ALERTCLOSE=0;
	public static final int		ACTIONTYPE_EXECUTEBROWSER=1;
	public static final int		ACTIONTYPE_EXECUTEAPP=2;
	public static final int		ACTIONTYPE_EXECUTEAPPSTATE=3;
	public static final int		ACTIONTYPE_EXECUTEWEBVIEW=4;
	public static final int		ACTIONTYPE_UNKNOWN=5;

	/**
	 * Button layout codes. A new payload starts at TYPE_UNKNOWN (2).
	 */
	public static final int TYPE_CONFIRM=0;
	public static final int TYPE_SELECT=1;
	public static final int TYPE_UNKNOWN=2;

	private String			mBodyMessage=null;
	private String				mStrTag=null;
	/**
	 * Text form of the confirm action, held apart from the int mConfirmActionType; setting one
	 * never changes the other.
	 */
	private String				mstrConfirmActionType=null;
	private int					mBadge=0;
	private String				mSound=null;
	private String				mPushId=null;
	/**
	 * Numeric, unlike the String push id, and 0 until setUserNo is called.
	 */
	private long				mUserNo=0;

	private int mButtonType;
	private int mConfirmActionType;
	private int mCancelActionType;
	private String mConfirmLabel;
	private String mCancelLabel;
	private String mConfirmArgument;
	private String mCancelArgument;

	protected void finalize() throws Throwable {
		mBodyMessage=null;
		mStrTag=null;
		mSound=null;
		mPushId=null;
		mConfirmArgument=null;
		mCancelArgument=null;
	}

	/**
	 * Sets the unknown defaults and null labels and arguments. Body, tag, sound and push id are
	 * already null from their initializers.
	 */
	public EzPushPayload() {
		mBadge=0;
		mButtonType=TYPE_UNKNOWN;
		mConfirmActionType=ACTIONTYPE_UNKNOWN;
		mCancelActionType=ACTIONTYPE_UNKNOWN;
		mConfirmLabel=null;
		mCancelLabel=null;
		mConfirmArgument=null;
		mCancelArgument=null;
	}





	/**
	 * No range check is made, so a value outside the TYPE_ constants is stored as given.
	 */
	public void setButtonType(int buttonType) {
		mButtonType = buttonType;
	}
	public int getButtonType() { 
		return mButtonType;
	}

	public void setConfirmActionType(int ConfirmActionType) {
		mConfirmActionType = ConfirmActionType;
	}
	public int getConfirmActionType() { 
		return mConfirmActionType;
	}

	public void setCancelActionType(int CancelActionType) {
		mCancelActionType = CancelActionType;
	}
	public int getCancelActionType() { 
		return mCancelActionType;
	}

	public void setConfirmLabel(String confirmLabel) {
		this.mConfirmLabel = confirmLabel;
	}
	public String getConfirmLabel() {
		return mConfirmLabel;
	}

	public void setCancelLabel(String cancelLabel) {
		this.mCancelLabel = cancelLabel;
	}
	public String getCancelLabel() {
		return mCancelLabel;
	}

	public void setConfirmArgument(String confirmArgument) {
		this.mConfirmArgument = confirmArgument;
	}
	public String getConfirmArgument() {
		return mConfirmArgument;
	}

	public void setCancelArgument(String cancelArgument) {
		this.mCancelArgument = cancelArgument;
	}
	public String getCancelArgument() {
		return mCancelArgument;
	}


	public void setBodyMessage(String alert) {
		mBodyMessage=alert;
	}
	public String getBodyMessage() {
		return mBodyMessage;
	}

	/**
	 * Any int is kept, including zero and negative values; 0 is the starting value.
	 */
	public void setBadge(int badge) {
		mBadge=badge;
	}
	public int getBadge() {
		return mBadge;
	}
	public void setSound(String sound) {
		mSound=sound;
	}
	public String getSound() {
		return mSound;
	}
	public void setPushId(String pushId) {
		mPushId=pushId;
	}
	public String getPushId() {
		return mPushId;
	}
	public void setUserNo(long _UserNo) {
		mUserNo = _UserNo;
	}
	public long getUserNo() {
		return mUserNo;
	}

	public void setTag(String _strTag) {
		mStrTag = _strTag;
	}
	public String getTag() {
		return mStrTag;
	}

	/**
	 * Stores only the text form; getConfirmActionType still returns whatever int was last set.
	 */
	public void setStrConfirmActionType(String _strConfirmActionType) {
		mstrConfirmActionType = _strConfirmActionType;
	}
	public String getStrConfirmActionType() {
		return mstrConfirmActionType;
	}

}
