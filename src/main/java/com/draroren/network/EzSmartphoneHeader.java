/*
 * Builds the binary header placed before each outgoing gateway message and parses the header at
 * the start of each incoming one. For sending, getFastGatewayEXHeader has makeHeaderData serialize
 * tag-length-value fields into the shared send buffer, then has makeHeader prepend a 7-byte fixed
 * part whose lengths cover that field block and the caller's body. For receiving, readHeader
 * consumes the fixed part and four fields in a set order, keeps any further fields, records the
 * body size and returns the body bytes present. Outgoing and incoming traffic share state: each
 * built header advances m_sequenceNumber, and the session key taken from a received header is
 * added to every later outgoing one.
 */
package com.draroren.network;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.draroren.jlet.Jlet;
import com.draroren.spec.Define;

import java.io.IOException;
import java.nio.ByteBuffer;

public class EzSmartphoneHeader
{
	/**
	 * Logs at error level, and only while debugState is true, which is its default.
	 */
	public void debug(String strDebugMessage) { if(debugState) Log.e("[FastGatewayHeaderEX]", strDebugMessage);} 
	private boolean debugState = true;
	/**
	 * One marker byte, a 4-byte total length and a 2-byte field-block length, as written by
	 * makeHeader and skipped by readHeader's "- 1 - 4 - 2".
	 */
	private static final int mainHeaderLength = 7;	
	/**
	 * The three buffers are reused on every call, so the DataSendBuffer returned by makeHeaderData
	 * is overwritten by the next header build.
	 */
	private DataSendBuffer m_dsSendBuffer = null;
	private DataSendBuffer m_dsRecvBuffer = null;
	private DataSendBuffer m_dsHeaderBuffer = null;	
	private byte[] phoneModel = null;
	private byte[] vendorName = null;
	private byte[] userUniqueKey = null;
	private byte[] applicationCode = null;
	private byte[] applicationVersion = null;
	
	private byte[] m_platformName = null;
	private byte[] m_platformVersion = null;
	private byte[] m_phoneNumber = null;
	
	/**
	 * Only the low 32 bits are sent, because the value is cast to int when written.
	 */
	private long m_serviceAuthenticationKey = 0;
	/**
	 * Starts at 1 and goes up by one after each header is built, so the first message carries 1.
	 */
	private long m_sequenceNumber = 0;
	
	/**
	 * Set by readHeader as the total length minus all header bytes; zero until a header has been
	 * read.
	 */
	private int bodySize = 0;
	private long m_timeStamp = 0;
	/**
	 * Zero means no session: the session field is left out of outgoing headers until readHeader
	 * stores a value.
	 */
	private long m_sessionKey = 0;
	
	/**
	 * Only channels 1 and 2 produce a channel field; init sets 1.
	 */
	private byte currentChannel = 1;
	/**
	 * Serializes readHeader calls; destroy nulls it, so readHeader must not run after destroy.
	 */
	private Object recvMonitor = new Object();

	private Jlet m_Jlet = null;
	
	/**
	 * aVendorName must not be null, since it is trimmed here; init then reads device details
	 * through the Jlet's application context.
	 */
	public EzSmartphoneHeader(Jlet aJlet, String aVendorName, long aServiceAuthenticationKey, String aUserUniqueKey)
	{
		m_Jlet = aJlet;
		vendorName = aVendorName.trim().getBytes();
		m_serviceAuthenticationKey = aServiceAuthenticationKey;
		init();
	}	
	private void init()
	{
		m_dsSendBuffer = new DataSendBuffer(false, false);
		m_dsRecvBuffer = new DataSendBuffer(false, false);
		m_dsHeaderBuffer = new DataSendBuffer(false, false);

		phoneModel = Build.MODEL.trim().getBytes();
		applicationCode = "MUGETA_ANDROID".trim().getBytes();
		applicationVersion = "1.0.0".trim().getBytes();	
		m_sequenceNumber = 1;
		currentChannel = (byte) 0x01;		
		
		// Platform name depends on build flags: the Mugeta build sends "ANDROID" for build version
		// 0 and "ANDROID01" for 1 or more, Fishing sends "ANDROID01", and every other build sends
		// "ANDROID".
		if(Define.IS_MUGETA)
        {
			// Define.BUILD_VERSION must be an integer string, or parseInt throws
			// NumberFormatException.
			int nBuildVersion = Integer.parseInt(Define.BUILD_VERSION);
        	if(nBuildVersion == 0)
        		m_platformName = "ANDROID".trim().getBytes();
            else if(nBuildVersion >= 1)
            	m_platformName = "ANDROID01".trim().getBytes();
        }
        else if(Define.IS_FISHING)
        {
        	m_platformName = "ANDROID01".trim().getBytes();
        }
        else if(Define.IS_BLASTNEO || Define.IS_ALAGOSTOP || Define.IS_BASEBALL2011 || Define.IS_IRA || Define.IS_BLASTINFINITY)
        {
        	m_platformName = "ANDROID".trim().getBytes();
        }
        else
        	m_platformName = "ANDROID".trim().getBytes();
		// The SDK level as a decimal string.
		m_platformVersion = Build.VERSION.SDK.trim().getBytes();
		TelephonyManager  oTelephony =  (TelephonyManager)m_Jlet.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		
		// Last 10 digits of the line number, or a placeholder if unavailable
		String phoneNumber = "00000000000";		
		try{
			// Keeps the last 10 characters, e.g. "+821012345678" (13 characters) gives
			// substring(3) = "1012345678"; a null number or one shorter than 10 characters throws,
			// is caught, and leaves the placeholder.
			phoneNumber = String.format("%s",oTelephony.getLine1Number().trim().substring(oTelephony.getLine1Number().length()-10));
		}catch(Exception e){
			e.printStackTrace();
		}

		m_phoneNumber = phoneNumber.getBytes();
		
		// Without telephony there is no device id; the empty key is left out of the header.
		String deviceId = oTelephony.getDeviceId();
		// An empty key makes makeHeaderData skip the user-key field.
		userUniqueKey = (deviceId == null ? "" : deviceId).trim().getBytes();
	}
	// Fixed header: identification code, total length, mutable header length
	private byte[] makeHeader(int aDataLength, int aMutableHeaderLength)
	{
		// Example: 100 body bytes and an 80-byte field block give a written total of 7 + 80 + 100
		// = 187.
		m_dsHeaderBuffer.Clear();
		m_dsHeaderBuffer.WriteByte((byte)0xFF);
		m_dsHeaderBuffer.WriteInt(mainHeaderLength + aMutableHeaderLength + aDataLength);
		m_dsHeaderBuffer.WriteShort((short)aMutableHeaderLength);
		return m_dsHeaderBuffer.getBuffer();
	}
	
	/**
	 * Each field is a one-byte tag, a one-byte length and the value; the vendor, user key, model,
	 * application, platform and phone fields are skipped when empty. With false the buffer comes
	 * back cleared and empty.
	 */
	private DataSendBuffer makeHeaderData(boolean aUseMutableHeader)
	{
		m_dsSendBuffer.Clear();
		if(aUseMutableHeader)
		{
			if(vendorName.length > 0)
			{
				m_dsSendBuffer.WriteByte((byte)0xF0); // vendor
				m_dsSendBuffer.WriteByte((byte)vendorName.length);
				m_dsSendBuffer.WriteByteArray(vendorName);
			}					
			
			// Always present, with a fixed 4-byte value.
			m_dsSendBuffer.WriteByte((byte)0xF1); // service authentication key
			m_dsSendBuffer.WriteByte((byte)4);
			m_dsSendBuffer.WriteInt((int)m_serviceAuthenticationKey);
			
			if(userUniqueKey.length > 0)
			{
				m_dsSendBuffer.WriteByte((byte)0xF2); // user unique key
				m_dsSendBuffer.WriteByte((byte)userUniqueKey.length);
				m_dsSendBuffer.WriteByteArray(userUniqueKey);
			}
			
			if(phoneModel.length > 0)
			{
				m_dsSendBuffer.WriteByte((byte)0xF3); // model
				m_dsSendBuffer.WriteByte((byte)phoneModel.length);
				m_dsSendBuffer.WriteByteArray(phoneModel);
			}
			
			if(applicationCode.length > 0)
			{
				m_dsSendBuffer.WriteByte((byte)0xF4); // application code
				m_dsSendBuffer.WriteByte((byte)applicationCode.length);
				m_dsSendBuffer.WriteByteArray(applicationCode);
			}
			
			if(applicationVersion.length > 0)
			{
				m_dsSendBuffer.WriteByte((byte)0xF5); // application version
				m_dsSendBuffer.WriteByte((byte)applicationVersion.length);
				m_dsSendBuffer.WriteByteArray(applicationVersion);
			}

			m_dsSendBuffer.WriteByte((byte)0xF6); // sequence number
			m_dsSendBuffer.WriteByte((byte)4);			
			// Written before the increment, so this header carries the current value and the next
			// one carries value + 1.
			m_dsSendBuffer.WriteUnsignedInt((int)m_sequenceNumber);
			m_sequenceNumber++;
			
			if(currentChannel == (byte) 0x01 || currentChannel == (byte) 0x02)
			{
				m_dsSendBuffer.WriteByte((byte)0xF7); // channel number
				m_dsSendBuffer.WriteByte((byte)1);
				m_dsSendBuffer.WriteByte(currentChannel);
			}
			
			// Eight value bytes: seconds since the epoch as a 4-byte int, then four zero bytes.
			m_dsSendBuffer.WriteByte((byte)0xF8); // time stamp
			m_dsSendBuffer.WriteByte((byte)8);			
			m_timeStamp = System.currentTimeMillis() / 1000;
			m_dsSendBuffer.WriteInt((int)m_timeStamp);
			m_dsSendBuffer.WriteInt(0);
			
			// Present only after readHeader has stored a nonzero session key.
			if(m_sessionKey != 0)
			{
				m_dsSendBuffer.WriteByte((byte)0xF9); // session id
				m_dsSendBuffer.WriteByte((byte)4);
				m_dsSendBuffer.WriteInt((int)m_sessionKey);
			}
			
			if(m_platformName.length > 0)
			{
				m_dsSendBuffer.WriteByte((byte)0xFC); // platform name
				m_dsSendBuffer.WriteByte((byte)m_platformName.length);
				m_dsSendBuffer.WriteByteArray(m_platformName);
			}
			
			if(m_platformVersion.length > 0)
			{
				m_dsSendBuffer.WriteByte((byte)0xFD); // platform version
				m_dsSendBuffer.WriteByte((byte)m_platformVersion.length);
				m_dsSendBuffer.WriteByteArray(m_platformVersion);
			}
			
			if(m_phoneNumber.length > 0)
			{
				m_dsSendBuffer.WriteByte((byte)0xFE); // phone number
				m_dsSendBuffer.WriteByte((byte)m_phoneNumber.length);
				m_dsSendBuffer.WriteByteArray(m_phoneNumber);
			}
		}
		
		return m_dsSendBuffer;
	}	
	
	/**
	 * Returns the fixed part followed by the field block for the caller to place before
	 * aDataLength body bytes; returns null when aDataLength is zero or negative, without advancing
	 * the sequence number.
	 */
	public byte[] getFastGatewayEXHeader(int aDataLength)
	{
		byte[] fastGatewayHeaderEX = null;

		if(aDataLength > 0)
		{			
			DataSendBuffer returnBuffer = new DataSendBuffer(false, false);
			DataSendBuffer mutableHeader = makeHeaderData(true);
			// Measured before makeHeader because the fixed part records this length and counts it
			// in the total.
			int mutableHeaderLength = mutableHeader.getLength();
			byte[] header = makeHeader(aDataLength, mutableHeaderLength);
			returnBuffer.WriteByteArray(header);
			returnBuffer.WriteByteArray(mutableHeader.getBuffer());
			fastGatewayHeaderEX = returnBuffer.getBuffer();
		}
		return fastGatewayHeaderEX;
	}
	
	/**
	 * Expects aByteBuffer positioned at the start of a header. Fields must arrive as session,
	 * sequence, time stamp, error with fixed widths of 6, 6, 10 and 3 bytes; a wrong tag or length
	 * byte is only logged. Returns the body bytes in this message, or null.
	 */
	public byte[] readHeader(ByteBuffer aByteBuffer, int aUnreadLength, int aMessageLength) throws IOException
	{
		synchronized(recvMonitor)
		{		
			byte[] fastGatewayHeaderExIdentificationCode =  new byte[1];
			byte[] totalLength = new byte[4];
			byte[] mutableHeaderLength = new byte[2];
			byte[] data = new byte[1];
			
			byte[] restData = null;

			if(aByteBuffer != null)
			{
				bodySize = 0;				
				
				m_dsRecvBuffer.Clear();
				
				// Reads past the buffer's limit throw BufferUnderflowException.
				aByteBuffer.get(fastGatewayHeaderExIdentificationCode);	
				
				final byte IDENTIFICATION_CODE_1 = (byte)0xFF;
				final byte IDENTIFICATION_CODE_2 = (byte)0x99;
				if(fastGatewayHeaderExIdentificationCode[0] != IDENTIFICATION_CODE_1 && fastGatewayHeaderExIdentificationCode[0] != IDENTIFICATION_CODE_2)
				{
					debug("IdentificationCode Error : " + fastGatewayHeaderExIdentificationCode[0]);
				}
				
				aByteBuffer.get(totalLength);				
				aByteBuffer.get(mutableHeaderLength);

				int nMutableHeaderLength = m_dsRecvBuffer.byteToInt(mutableHeaderLength);
				// Counts down from the declared field-block length as each byte is consumed; after
				// the four fixed fields 25 bytes are gone, so a declared 40 leaves 15 extra bytes.
				int nExactMutableHeaderLength = nMutableHeaderLength;				

				byte[] sessionUserIdType = new byte[1];
				byte[] sessionUserIdLength = new byte[1];
				byte[] sessionUserIdValue = new byte[4];
				
				byte[] sequenceNumberType = new byte[1];
				byte[] sequenceNumberLength = new byte[1];
				byte[] sequenceNumberValue = new byte[4];
				
				byte[] timeStampType = new byte[1];
				byte[] timeStampLength = new byte[1];
				byte[] timeStampValue = new byte[8];
				
				byte[] errorType = new byte[1];
				byte[] errorLength = new byte[1];
				byte[] errorValue = new byte[1];																	

				aByteBuffer.get(sessionUserIdType);
				nExactMutableHeaderLength -= sessionUserIdType.length;
				if(sessionUserIdType[0] != (byte)0xF9)
				{
					this.debug("Session ID Error : " + sessionUserIdType[0]);
				}

				aByteBuffer.get(sessionUserIdLength);
				nExactMutableHeaderLength -= sessionUserIdLength.length;
				if(sessionUserIdLength[0] <= 0)
				{
					this.debug("SI Value Error : " + sessionUserIdLength[0]);
				}
				aByteBuffer.get(sessionUserIdValue);
				nExactMutableHeaderLength -= sessionUserIdValue.length;
				// Stored so that every later outgoing header carries this session key.
				m_sessionKey = m_dsRecvBuffer.byteToInt(sessionUserIdValue);							
				
				aByteBuffer.get(sequenceNumberType);
				nExactMutableHeaderLength -= sequenceNumberType.length;
				if(sequenceNumberType[0] != (byte)0xF6)
				{
					this.debug("Sequence Number Error : " + sequenceNumberType[0]);
				}

				aByteBuffer.get(sequenceNumberLength);
				nExactMutableHeaderLength -= sequenceNumberLength.length;
				if(sequenceNumberLength[0] <= 0)
				{
					this.debug("SN Value Error : " + sequenceNumberLength[0]);
				}
				aByteBuffer.get(sequenceNumberValue);
				nExactMutableHeaderLength -= sequenceNumberValue.length;								
				int sequenceNumber = m_dsRecvBuffer.byteToInt(sequenceNumberValue);
				if(m_sequenceNumber == sequenceNumber)
					m_sequenceNumber = sequenceNumber;
				
				aByteBuffer.get(timeStampType);
				nExactMutableHeaderLength -= timeStampType.length;
				if(timeStampType[0] != (byte)0xF8)
				{
					this.debug("Time Stamp Error : " + timeStampType[0]);
				}

				aByteBuffer.get(timeStampLength);
				nExactMutableHeaderLength -= timeStampLength.length;
				if(timeStampLength[0] <= 0)
				{
					this.debug("TS Value Error : " + timeStampLength[0]);
				}
				aByteBuffer.get(timeStampValue);
				nExactMutableHeaderLength -= timeStampValue.length;
				
				aByteBuffer.get(errorType);
				nExactMutableHeaderLength -= errorType.length;
				if(errorType[0] != (byte)0xFA)
				{
					this.debug("Error Code Error : " + errorType[0]);
				}

				aByteBuffer.get(errorLength);
				nExactMutableHeaderLength -= errorLength.length;
				if(errorLength[0] <= 0)
				{
					this.debug("EC Value Error : " + errorLength[0]);
				}
				aByteBuffer.get(errorValue);
				nExactMutableHeaderLength -= errorValue.length;
				
				// Remaining mutable header fields are collected into the receive buffer
				if(nExactMutableHeaderLength > aByteBuffer.remaining())
				{
					throw new IOException("Invalid mutable header length : " + nMutableHeaderLength);
				}
				// Copied one byte at a time into the receive buffer, which was cleared at the
				// start of this call.
				for(int i=0; i < nExactMutableHeaderLength; i++)
				{ 
					aByteBuffer.get(data);
					m_dsRecvBuffer.WriteByteArray(data);
				}					

				// Example: total 187 and a field block of 80 give a body size of 187 - 80 - 7 =
				// 100.
				bodySize = m_dsRecvBuffer.byteToInt(totalLength) - nMutableHeaderLength - 1 - 4 - 2;
				
				// Body bytes in this message. Example: aMessageLength 150 with an 80-byte field
				// block leaves 150 - 80 - 7 = 63 bytes to return.
				int CurrentUnreadLength = aMessageLength - nMutableHeaderLength - 1 - 4 - 2;
				if(CurrentUnreadLength > aByteBuffer.remaining())
				{
					throw new IOException("Invalid message length : " + aMessageLength);
				}
				// A message holding only the header returns null instead of an empty array.
				if(CurrentUnreadLength > 0)
				{
					restData = new byte[CurrentUnreadLength];
					aByteBuffer.get(restData);
					fastGatewayHeaderExIdentificationCode = null;
					totalLength = null;
					mutableHeaderLength = null;
					data = null;
					sessionUserIdType = null;
					sessionUserIdLength = null;
					sessionUserIdValue = null;
					sequenceNumberType = null;
					sequenceNumberLength = null;
					sequenceNumberValue = null;
					timeStampType = null;
					timeStampLength = null;
					timeStampValue = null;
					errorType = null;
					errorLength = null;
					errorValue = null;
					return restData;
				}
				else
				{
					fastGatewayHeaderExIdentificationCode = null;
					totalLength = null;
					mutableHeaderLength = null;
					data = null;
					sessionUserIdType = null;
					sessionUserIdLength = null;
					sessionUserIdValue = null;
					sequenceNumberType = null;
					sequenceNumberLength = null;
					sequenceNumberValue = null;
					timeStampType = null;
					timeStampLength = null;
					timeStampValue = null;
					errorType = null;
					errorLength = null;
					errorValue = null;
					return null;
				}
			}
			else
			{
				// A null buffer returns null and leaves bodySize and the session key from the
				// previous read.
				fastGatewayHeaderExIdentificationCode = null;
				totalLength = null;
				mutableHeaderLength = null;
				data = null;
				restData = null;
								
				return null;
			}
		}
	}
	
	public boolean getDebugState()
	{
		return debugState;
	}

	public void setDebugState(boolean onoff)
	{
		debugState = onoff;
	}

	/**
	 * Body size from the most recent readHeader, which may exceed the bytes it returned when the
	 * body spans several messages.
	 */
	public int GetTotalRealDataLength()
	{
		return bodySize;
	}

	/**
	 * The next built header carries sequence number 1 again.
	 */
	public void initializeSequenceNumber()
	{
		m_sequenceNumber = 1;
	}

	/**
	 * Later outgoing headers omit the session field until readHeader stores a new key.
	 */
	public void initialzeSessionKey()
	{
		m_sessionKey = 0;
	}
	
	/**
	 * Releases the buffers and drops every reference; no other method may be called afterwards.
	 */
	public void destroy()
	{
		m_Jlet = null;		
		recvMonitor = null;
		if(m_dsSendBuffer != null)
			m_dsSendBuffer.destroy();
		if(m_dsRecvBuffer != null)
			m_dsRecvBuffer.destroy();
		if(m_dsHeaderBuffer != null)
			m_dsHeaderBuffer.destroy();
		m_dsSendBuffer = null;
		m_dsRecvBuffer = null;	
		m_dsHeaderBuffer = null;
		phoneModel = null;
		vendorName = null;
		userUniqueKey = null;
		applicationCode = null;
		applicationVersion = null;
		m_platformName = null;
		m_platformVersion = null;
		m_phoneNumber = null;
	}
}
