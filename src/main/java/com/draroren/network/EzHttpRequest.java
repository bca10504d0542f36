/*
 * Sends HTTP requests and reads their JSON replies. The request method encrypts a JSON string with
 * CipherUtil and the fixed key, sends it URL-encoded as the etzJsonData form field through the
 * four-argument POST getWebResponse, and decrypts the reply. createRequestData builds that JSON,
 * and getStringValue/getLongValue read single fields from a reply. A GET variant appends a query
 * string to the URL, and getWebResponseWithUpload posts files as multipart/form-data, reporting
 * percent progress and aborting when a stop has been requested. Failures are logged and turned
 * into a return value (empty string, zero, null or the exception text) rather than thrown, except
 * a socket timeout during upload.
 */
package com.draroren.network;

import android.util.Log;

import com.draroren.cipher.CipherUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class EzHttpRequest
{
	/**
	 * Milliseconds; used as the connect timeout by all three connections, and as the read timeout
	 * only by the upload.
	 */
	public static final int TIME_OUT 					= 5000;
	public static final String ENCRYPT_DECRYPT_KEY	= "ENCRYPT_KEY_HERE";
	
	
	/**
	 * Each upload part opens with "--*****\r\n" and the body ends with "--*****--\r\n".
	 */
	private final static String BOUNDARY 			 = "*****";
	private final static String TWOHYPENS 			 = "--";
	private final static String LINEEND 			 = "\r\n";
	private static int BUFFERSIZE = 2048;
	/**
	 * Static, so one buffer is shared by every instance; the upload loop locks it so only one
	 * upload copies file bytes through it at a time.
	 */
	private static byte[] mBuffer = new byte[BUFFERSIZE]; 	
	
	private OnProgressListener mOnProgressListener 	= null;
	/**
	 * Checked before each chunk is sent, and reset to false once it fires so the next upload
	 * starts normally.
	 */
	private boolean mRequestedStopImageUpload 		= false;
	
	public interface OnProgressListener
	{
		public void onProgressListener(int value);
	}

	
	public String getStringValue(String _response, String _key)
	{
		// A missing key or malformed response is logged and yields the empty string.
		String result = "";
		
		try
		{
			JSONObject json = new JSONObject(_response);
			result = json.getString(_key);
			if ( result == null )
				result = "";
		}
		catch (JSONException e)
		{
			Log.e("[EzHttpRequest.java]", "[getStringValue] " + e.toString());
			
		}
		
		return result;
	}
	
	public long getLongValue(String _response, String _key)
	{
		// A missing key, non-numeric value or malformed response yields 0, which callers cannot
		// tell from a real zero.
		long result = 0;
		
		try
		{
			JSONObject json = new JSONObject(_response);
			result = json.getLong(_key);
		}
		catch (JSONException e)
		{
			Log.e("[EzHttpRequest.java]", "[getLongValue] " + e.toString());
		}

		return result;
	}


	// Builds a JSON object from alternating key/value entries.
	public String createRequestData(String[] strJsonKeyValue)
	{
		JSONStringer jsonData = new JSONStringer();
		String data = new String();

		try
		{
			jsonData.object();
			// The index advances twice per pass, so ["id","7","name","a"] gives
			// {"id":"7","name":"a"}; every value is written as a string.
			for (int i = 0; i < strJsonKeyValue.length; ++i)
			{
				jsonData.key(strJsonKeyValue[i]);
				jsonData.value(strJsonKeyValue[++i]);
			}
			jsonData.endObject();    

			data = jsonData.toString();
		}
		catch (JSONException e)
		{
			Log.e("[EzHttpRequest.java]", "[createRequestData] " + e.toString());
			
			// On failure the exception text is returned in place of JSON.
			data = e.toString();
		}
		
		return data;
	}


	public String request(String requestUrl, String jsonRequestData)
	{
		String responseString = null;

		// A null body yields "-1" without contacting the server.
		if (jsonRequestData == null)
		{
			responseString = "-1";
		}
		else
		{
			try
			{
				// URL-encoding the Base64 text keeps its '+', '/' and '=' intact in the form body;
				// cookie and referer are left empty.
				String postData = "etzJsonData=" + URLEncoder.encode(CipherUtil.encryptToBase64(jsonRequestData, ENCRYPT_DECRYPT_KEY));
				responseString = getWebResponse(requestUrl, "", "", postData);
				// If decryption throws, the catch leaves responseString holding the raw,
				// undecrypted reply.
				responseString = CipherUtil.decryptFromBase64(responseString, ENCRYPT_DECRYPT_KEY);
			}
			catch (Exception e)
			{
				Log.e("[EzHttpRequest.java]", "[request] Exception=" + e.toString());
			}
		}

		return responseString;
	}


	public String getWebResponse(String _url, String _jsonRequestData)
	{
		String result			 = null;
		InputStream inputStream  = null;
		byte[] data				 = null;
		HttpURLConnection urlCon = null;

		try
		{
			// The query string is appended unchanged, so the caller must already have encoded it.
			URL url = new URL(_url + "?" + _jsonRequestData);

			urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setConnectTimeout(TIME_OUT);

			inputStream = new BufferedInputStream(urlCon.getInputStream());
			data = readAll(inputStream);

			// The body is decoded as EUC-KR, unlike the POST variants, which use the platform
			// default charset.
			result = new String(data, "EUC-KR");

			inputStream.close();
			inputStream = null;
		}
		catch (IOException e)
		{
			Log.e("[EzHttpRequest.java]", "[getWebResponse] " + e.toString());
			
			// The error text takes the place of the body, so callers cannot tell it apart from a
			// response by type.
			result = e.toString();
		}
		finally
		{
			if (urlCon != null)
			{
				urlCon.disconnect();
				urlCon = null;
			}

			data 		= null;
			inputStream = null;
		}
		return result;
	}

	public String getWebResponse(String _url, String _cookie, String _referer, String _postData)
	{
		String result				= null;
		URL url						= null;
		HttpURLConnection urlCon	= null;
		DataOutputStream os			= null;
		DataInputStream is			= null;
		BufferedReader br			= null;
		
		try
		{
			url = new URL(_url);
			urlCon = (HttpURLConnection) url.openConnection();

			urlCon.setConnectTimeout(TIME_OUT);
			urlCon.setDoOutput(true);
			urlCon.setRequestMethod("POST");
			urlCon.setUseCaches(false);
			// This setting is static and applies to every HttpURLConnection in the process, not
			// just this one.
			HttpURLConnection.setFollowRedirects(true);
			// The Cookie header is always sent, even when the value is empty.
			urlCon.setRequestProperty("Cookie", _cookie);

			if (_referer != null && !_referer.equals(""))
				urlCon.setRequestProperty("Referer", _referer);

			os = new DataOutputStream(urlCon.getOutputStream());
			// Bytes come from the platform default charset.
			os.write(_postData.getBytes());
			os.flush();

			is = new DataInputStream(urlCon.getInputStream());

			byte[] data = readAll(is);

			result = new String(data);
			is.close();
			is = null;
			os.close();
			os = null;
		}
		catch (Exception e)
		{
			Log.e("[EzHttpRequest.java]", "[getWebResponse] " + e.toString());
			
			result = e.toString();
		}
		
		finally
		{
			// If any close throws, result is replaced with that exception's text.
			try
			{
				if (urlCon != null)
				{
					urlCon.disconnect();
					urlCon = null;
				}
				if (os != null)
				{
					os.close();
					os = null;
				}
				if (is != null)
				{
					is.close();
					is = null;
				}
				if (br != null)
				{
					br.close();
					br = null;
				}
			}
			catch (Exception e)
			{
				Log.e("[EzHttpRequest.java]", "[getWebResponse] " + e.toString());	
				result = e.toString();
			}
		}
		
		// Every path assigns result a non-null string, so trim is reached with a value.
		return result.trim();
	}

	/**
	 * Reads in 2048-byte chunks until end of stream and returns everything collected.
	 */
	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[BUFFERSIZE];
		int n;
		while ((n = in.read(buf)) != -1)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	public void setOnProgressListener(OnProgressListener listener)
	{
		mOnProgressListener = listener;
	}

	public void requestStopImageUpload(boolean _request)
	{
		mRequestedStopImageUpload = _request;
	}	
	
	/**
	 * The three arrays are matched by index: file i is read from _localFilename[i] and sent under
	 * form field _strKey[i] with name _saveFilename[i].
	 */
	public String getWebResponseWithUpload(String _url, int _bufferSize, String[] _localFilename, String[] _saveFilename, String[] _strKey) throws SocketTimeoutException
	{
		String result 				= null;
		URL url 					= null;
		HttpURLConnection urlCon 	= null;
		DataOutputStream dos 		= null;
		DataInputStream dis 		= null;
		FileInputStream fis 		= null;
		InputStream is				= null;

		try
		{
			url = new URL(_url);
			urlCon = (HttpURLConnection) url.openConnection();
			urlCon.setConnectTimeout(TIME_OUT);
			urlCon.setReadTimeout(TIME_OUT);
			urlCon.setDoInput(true);
			urlCon.setDoOutput(true);
			urlCon.setUseCaches(false);
			
			urlCon.setRequestMethod("POST");
			urlCon.setRequestProperty("Connection", "Keep-Alive");
			urlCon.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + BOUNDARY);

			dos = new DataOutputStream(urlCon.getOutputStream());

			int nTotoalSizeBytes = 0;
			int nCurSizeBytes 	 = 0;
			int nOffset = 0;
			int nReadSize = 0;

			// Sum up the file sizes for progress reporting
			for (int i = 0; i < _localFilename.length; ++i)
			{
				fis = new FileInputStream(_localFilename[i]);
				// available() is taken as the file size here, giving the total that progress is
				// measured against.
				nTotoalSizeBytes += fis.available();

				if (fis != null)
				{
					fis.close();
					fis = null;
				}
			}

			for (int i = 0; i < _localFilename.length; ++i)
			{
				dos.writeBytes(TWOHYPENS + BOUNDARY + LINEEND);
				dos.writeBytes("Content-Disposition: form-data; name=\"" + _strKey[i] + "\";" + "filename=\"" + _saveFilename[i] + "\"" + LINEEND);
				dos.writeBytes(LINEEND);

				fis = new FileInputStream(_localFilename[i]);

				int nBytesAvailable = fis.available();
				// A 5000-byte file is read as 2048, 2048 and 904 bytes; available then gives 0,
				// the zero-length read returns 0 and the loop ends.
				int nBufferSize		= Math.min(nBytesAvailable, BUFFERSIZE);

				synchronized (mBuffer) 
				{
					while ((nReadSize = fis.read(mBuffer, 0, nBufferSize)) > 0)
					{
						if (mRequestedStopImageUpload == true)
						{
							mRequestedStopImageUpload = false;
							// The general catch below takes this, so the method returns null.
							throw new Exception("Requested stop");
						}

						if (mOnProgressListener != null)
						{
							// Bytes are counted only while a listener is set.
							nCurSizeBytes += nReadSize;
							// Progress spans all files: 3000 of 12000 total bytes reports 25.
							int progress = (int) (((float) nCurSizeBytes / nTotoalSizeBytes) * 100);
							mOnProgressListener.onProgressListener(progress);
						}
						
						dos.write(mBuffer, 0, nReadSize);

						nBytesAvailable = fis.available();
						nBufferSize = Math.min(nBytesAvailable, BUFFERSIZE);
					}
				}

				if (fis != null)
				{
					fis.close();
					fis = null;
				}

				// Ends the part's data before the next boundary line.
				dos.writeBytes(LINEEND);
			}

			dos.writeBytes(TWOHYPENS + BOUNDARY + TWOHYPENS	+ LINEEND);
			dos.flush();

			dis = new DataInputStream(urlCon.getInputStream());
			
			byte[] data = readAll(dis);

			result = new String(data);

			result = result.trim();
		}
		catch (SocketTimeoutException e)
		{
			// Only timeouts reach the caller; other failures are printed and leave result null.
			throw e;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally 
		{
			try
			{
				if (urlCon != null)
				{
					urlCon.disconnect();
					urlCon = null;
				}
				if (fis != null)
				{
					fis.close();
					fis = null;
				}
				if (dis != null)
				{
					dis.close();
					dis = null;
				}
				if (dos != null)
				{
					dos.flush();
					dos.close();
					dos = null;
				}
				if (is != null)
				{
					is.close();
					is = null;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return result;
	}
	
}
