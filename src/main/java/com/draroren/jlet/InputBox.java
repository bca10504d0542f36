/*
 * Lets the user edit one text value passed in through intent extras, then returns it as the
 * activity result. onCreate loads the extras through InitInputBox, which sets the starting text,
 * the password input type, the length limit, the allowed character types and the IME hint; it then
 * wires the listeners, the title and the byte counter. Typed input passes two InputFilters. One
 * admits only characters that IsConfigMode accepts for the allowed-type mask; the other refuses
 * edits that would take the EUC-KR byte length past m_nMaxLength. OK and Cancel write EVENT_TYPE
 * (and, on OK, the text and its length) into the same extras bundle and finish.
 */
package com.draroren.jlet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.BlastInfinity_Free.R;
import com.draroren.spec.Define;

import java.io.UnsupportedEncodingException;

public class InputBox extends Activity {
	/**
	 * Bit mask built from the flags below, read by IsConfigMode for every inserted character; once
	 * filters are installed, 0 admits nothing.
	 */
	private int m_nInputMode = 0;
	
	private boolean m_bUpperCase = false;
	private boolean m_bLowerCase = false;
	
	private EditText m_oEditBox = null;
	
	private TextView m_oTitleView = null;
	private TextView m_oCountView = null;
	
	private Button m_obtnOK = null;
	private Button m_obtnCancel = null;
	
	Intent m_oIntent;
	Bundle m_oExtra;
	
	/**
	 * Limit in EUC-KR bytes. The byte filter reads this field on every edit, so the default set
	 * later in onCreate still applies.
	 */
	private int m_nMaxLength = 0;
	private final int DEFAULT_MAX_LENGTH = 25;
	
	/**
	 * Caller's EVENT_TYPE, echoed back in the result; EXECUTE_AUTOMATA also selects the flag-based
	 * title.
	 */
	private int m_eventType =	0;
	
	private int m_usableMode	= 0;
	private boolean m_passwordMode = false;
	
	// Bit flags for the allowed character types
	private static final int INPUT_MODE_KOREAN = 0x0001;
	/**
	 * Each flag is its own bit, so they combine; e.g. 0x0011 allows Korean and English.
	 */
	private static final int INPUT_MODE_ENGLISH = 0x0010;	
	private static final int INPUT_MODE_NUMBER= 0x0100;
	private static final int INPUT_MODE_SPECIAL= 0x1000;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		m_oEditBox = (EditText) findViewById(R.id.myEditBox);
		m_oTitleView = (TextView) findViewById(R.id.myTitleView);
		m_oCountView = (TextView) findViewById(R.id.myCountView);
		
		m_obtnOK = (Button) findViewById(R.id.btnOK);
		m_obtnCancel = (Button) findViewById(R.id.btnCancel);
		
		m_oIntent = this.getIntent();
		if( m_oIntent == null )
			m_oIntent = new Intent();		
		
		m_oExtra = m_oIntent.getExtras();
		// With no extras, InitInputBox is skipped, so no filters are installed and any text is
		// accepted.
		if( m_oExtra == null )
			m_oExtra = new Bundle();
		else {
			InitInputBox();
		}
		InitListener();
		
		// A missing or non-positive max_length leaves 0 here, so the limit becomes 25.
		if(m_nMaxLength==0) {
			m_nMaxLength = DEFAULT_MAX_LENGTH;
		}
		
		InitTitleView(m_nMaxLength);
		
		UpdateCharCountView();
	}
	
	private void InitListener() {
		m_oEditBox.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				UpdateCharCountView();
			}					
		});
		
		m_obtnOK.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The result reports CLOSE_AUTOMATA in place of EXECUTE_AUTOMATA.
				if(m_eventType==Define.kSMART_POST_EVT_EXECUTE_AUTOMATA) {
					m_eventType = Define.kSMART_POST_EVT_CLOSE_AUTOMATA;
				}
				
				String strData = GetText();
				int nLength = strData.length();
				if(nLength>0)
				{
					m_oExtra.putInt("EVENT_TYPE", m_eventType);
					m_oExtra.putString("data", strData);
					m_oExtra.putInt("current_length", nLength);
					// The result reuses the starting intent, so the caller's other extras
					// (usable_mode, max_length and so on) come back along with the new keys.
					m_oIntent.putExtras(m_oExtra);
					setResult(RESULT_OK, m_oIntent);
				} else {
					m_oExtra.putInt("EVENT_TYPE", m_eventType);
					m_oIntent.putExtras(m_oExtra);
					setResult(RESULT_CANCELED, m_oIntent);
				}
				finish();
			}			
		});
		
		m_obtnCancel.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {				
				m_oExtra.putInt("EVENT_TYPE", m_eventType);
				m_oIntent.putExtras(m_oExtra);
				setResult(RESULT_CANCELED, m_oIntent);
				finish();
			}			
		});
	}
	
	private void InitTitleView(int a_nMaxLength) {
		if(m_eventType==Define.kSMART_POST_EVT_EXECUTE_AUTOMATA) {
			String temp = "";
			boolean bPlus = false;
			if(m_passwordMode) {
				temp += "\ud328\uc2a4\uc6cc\ub4dc(";
			}
			// Appends one label per set flag, with "/" between labels; e.g. mode 0x0101 gives the
			// Korean label, "/", then the number label.
			if((m_usableMode&INPUT_MODE_KOREAN) > 0) {
				temp += "\ud55c\uae00";
				bPlus = true;
			}
			if((m_usableMode&INPUT_MODE_ENGLISH) > 0) {
				if(bPlus) {
					temp += "/";
				}
				temp += "\uc601\ubb38";
				bPlus = true;
			}
			if((m_usableMode&INPUT_MODE_NUMBER) > 0) {
				if(bPlus) {
					temp += "/";
				}
				temp += "\uc22b\uc790";
				bPlus = true;
			}
			if((m_usableMode&INPUT_MODE_SPECIAL) > 0) {
				if(bPlus) {
					temp += "/";
				}
				temp += "\ud2b9\uc218\ubb38\uc790";
			}
			
			if(m_passwordMode) {
				temp+=")";
			}
			
			m_oTitleView.setText(temp);
		} else {		
			// Compares the exact mode value, so only SPECIAL alone or NUMBER alone get their own
			// labels. Any other mode is split by length: 25 takes the first remaining label and 40
			// the second.
			if(m_nInputMode==INPUT_MODE_SPECIAL) {
				m_oTitleView.setText("\uae00\uc790 \uc785\ub825");
			} else if(m_nInputMode==INPUT_MODE_NUMBER) {
				m_oTitleView.setText("\uc22b\uc790 \uc785\ub825");
			} else if(a_nMaxLength<=30) {			
				m_oTitleView.setText("\ub2e8\ubb38 \uc785\ub825");
			} else {			
				m_oTitleView.setText("\uc7a5\ubb38 \uc785\ub825");
			}
		}
		
		m_oTitleView.setGravity(Gravity.CENTER);
	}
	
	private void UpdateCharCountView() {
		
		try {
			// Counts in the same unit as the length filter. E.g. "ab" plus one common Hangul
			// syllable gives 4, because ASCII letters take one byte and the syllable takes two. If
			// encoding fails, the stack trace is logged and the old count stays.
			byte[] szTemp = m_oEditBox.getText().toString().getBytes("EUC-KR");
			int nLength = szTemp.length;
			String strTitle = String.format("(%d/%d)", nLength, m_nMaxLength-1);
			
			m_oCountView.setText(strTitle);
			m_oCountView.setGravity(Gravity.RIGHT);
		} catch(Exception e) {
			e.printStackTrace();
		}		
	}
	
	public void InitInputBox() {
		// Bundle.getInt returns 0 for a missing key, so absent settings act as off.
		m_eventType = m_oExtra.getInt("EVENT_TYPE");
		
		String strData = m_oExtra.getString("data");
		m_oEditBox.setText(strData);
		
		int nUsableMode = m_oExtra.getInt("usable_mode");
		int nCurrentMode = m_oExtra.getInt("current_mode");
		int nPasswordMode = m_oExtra.getInt("password_mode");
		int nMaxLength = m_oExtra.getInt("max_length");
		
		if(nPasswordMode>0){
			m_passwordMode = true;
			SetPassword(true);
		}
		// SetInputMode below replaces this LengthFilter with the character-type and byte-length
		// filters; the limit survives in m_nMaxLength.
		if(nMaxLength>0) {
			SetMaxLength(nMaxLength);
		}
		
		// Both stay false, so English letters get no case restriction.
		boolean bUpperCase = false;
		boolean bLowerCase = false;
		
		SetInputMode(nUsableMode);
		
		SetUpperCase(bUpperCase);
		SetLowerCase(bLowerCase);
		
		SetIMEMode(nCurrentMode);
		
		// Used only by InitTitleView, which onCreate calls after this method.
		m_usableMode = nUsableMode;
	}
	
	public void SetIMEMode(int a_nIMEMode) {
		switch(a_nIMEMode) {
			case Define.IME_MODE_KOREAN:
				// The mode is passed to the keyboard as a private IME option string; unlisted
				// modes leave the options unchanged.
				m_oEditBox.setPrivateImeOptions("defaultInputmode=hangul");
				break;
			case Define.IME_MODE_ENGLISH_UPPERCASE:
			case Define.IME_MODE_ENGLISH_LOWERCASE:
				m_oEditBox.setPrivateImeOptions("defaultInputmode=english");
				break;
			case Define.IME_MODE_NUMBER:
				m_oEditBox.setPrivateImeOptions("defaultInputmode=numeric");
				break;
			default:
				break;
		}
	}
	
	public void SetUpperCase(boolean a_bUpperCase) {
		m_bUpperCase = a_bUpperCase;
		
		// Upper and lower case restrictions exclude each other
		if(m_bUpperCase)
			m_bLowerCase = false;
	}
	
	public void SetLowerCase(boolean a_bLowerCase) {
		m_bLowerCase = a_bLowerCase;
		
		// Upper and lower case restrictions exclude each other
		if(m_bLowerCase)
			m_bUpperCase = false;
	}

	public void SetMaxLength(int a_nInputLength) {
		m_nMaxLength = a_nInputLength;
		// LengthFilter counts chars, not bytes, and setFilters drops any filters set earlier.
		InputFilter filter = new InputFilter.LengthFilter(a_nInputLength);
		m_oEditBox.setFilters(new InputFilter[] { filter });
	}
		
	public void SetMultiLine(boolean a_bMulti) {
		// A false argument changes nothing; it does not undo an earlier call.
		if(a_bMulti) {
			m_oEditBox.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE);
		}
	}
	
	public void SetPassword(boolean a_bPassType) {
		if(a_bPassType) {
			m_oEditBox.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}
	
	public void SetText(String a_sContent) {
		StringBuffer strBuffer = new StringBuffer( a_sContent );		
		CharSequence oChar = strBuffer.subSequence( 0, strBuffer.length() );
		m_oEditBox.setText(oChar);
	}
	
	public String GetText() {
		// An empty field is replaced by a single space
		if( m_oEditBox.getText().toString().equals("") )
			SetText(" ");
		
		CharSequence oChar = m_oEditBox.getText();
		return oChar.toString();
	}
	
	public int GetLength() {
		// Counts chars, not the EUC-KR bytes shown by the counter.
		String oText = GetText();
		return oText.length();
	}
	
	public void SetInputMode(int a_nMode) {
		// Filtering starts only here, because SetInputFilter replaces every filter on the edit
		// box.
		m_nInputMode = a_nMode;
		SetInputFilter();
	}
		
	private void SetInputFilter() {
		InputFilter oCharTypeFilter = new InputFilter() {
			public CharSequence filter(CharSequence a_oSource, int a_nStartOffset, int a_nEndOffset, Spanned dest, int dstart, int dend) {
				// Reject the whole input if any character is not of an allowed type
				for(int i = a_nStartOffset; i < a_nEndOffset; i++) {
					if( !IsConfigMode(a_oSource.charAt(i)) )
						return "";
				}

				// Returning null keeps the source unchanged; a deletion has an empty range, so it
				// always passes this filter.
				return null;
			}
		};
		
		InputFilter oLengthFilter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
					int dend) {
				
				// Length is counted in EUC-KR bytes
				if(m_nMaxLength > 0) {	
					try {
						// Measures the text as this edit would leave it, so an insertion that would
						// pass the limit is refused whole.
						int nLength = (dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length())).getBytes("EUC-KR").length;
						if(nLength > m_nMaxLength)
								return "";
							else
								return null;
					} catch (UnsupportedEncodingException e) {
						// If the encoding is unsupported, the method falls through to accept the
						// edit.
						e.printStackTrace();
					}
				}
				
				return null;
			}
		};
		
		m_oEditBox.setFilters(new InputFilter[]{oCharTypeFilter, oLengthFilter});
	}
	
	/**
	 * Tries each enabled type in turn and returns true on the first match, so a character passes
	 * when any allowed type takes it. E.g. with mode 0x1001, '!' passes through the special test
	 * and 'a' fails.
	 */
	private boolean IsConfigMode(char a_cTarget) {
		
		if( (m_nInputMode&INPUT_MODE_ENGLISH) > 0) {
			boolean bChecked = false;
			if(Character.isLetter(a_cTarget)) {
				// The 122 cap on letters keeps only ASCII A-Z and a-z; accented letters fail.
				if(a_cTarget<=122) {
					bChecked = true;
				} else {
					bChecked = false;
				}
			} else {
				bChecked = false;
			}
			
			if(bChecked) {
				// When a case flag is set, a letter of the other case is refused outright, even if
				// later types would have matched.
				if(m_bUpperCase) {
					bChecked = Character.isUpperCase(a_cTarget);
					if(!bChecked)
						return false;
				} else if(m_bLowerCase) {
					bChecked = Character.isLowerCase(a_cTarget);
					if(!bChecked)
						return false;
				}
			}
			if(bChecked) {
				return true;
			}
		}
		
		if((m_nInputMode&INPUT_MODE_KOREAN) > 0) {
			boolean bChecked = false;
			int targetCharacter = a_cTarget;
			if( (targetCharacter>=12593 && targetCharacter<=12643) ||  // Hangul compatibility jamo
				(targetCharacter>=44032 && targetCharacter<=55203) ){  // Hangul syllables
				bChecked = true;
			}
			
			if(bChecked) {
				return true;
			}
		}
		
		if((m_nInputMode&INPUT_MODE_NUMBER) > 0) {
			if(Character.isDigit(a_cTarget)) {
				return true;
			}
		}
		
		// E.g. space (32) and '!' (33) pass; 'A' (65) and Hangul do not.
		if((m_nInputMode&INPUT_MODE_SPECIAL) > 0) {			
			boolean bChecked = false;
			int targetCharacter = a_cTarget;
			// Anything that is not an ASCII letter or digit and lies below the Hangul range
			if( (targetCharacter>=48 && targetCharacter<=57) ||  // 0~9
				(targetCharacter>=65 && targetCharacter<=90) ||  // A~Z
				(targetCharacter>=97 && targetCharacter<=122) || // a~z
				(targetCharacter>=12592)){  // Hangul range and above
				bChecked = false;
			} else {
				bChecked = true;
			}				
			if(bChecked) {
				return true;
			}
		}
		return false;
	}
}
