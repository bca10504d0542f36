/*
 * Accumulates outgoing data in an in-memory byte buffer. Each Write method appends one value
 * through a DataOutputStream wrapped around a ByteArrayOutputStream and reports success as a
 * boolean instead of throwing. The two public flags are read on each write, so changing them
 * between calls affects only later values. Callers take the bytes with getBuffer and can empty the
 * buffer with Clear for reuse; no call may follow destroy, which drops both streams.
 */
package com.draroren.network;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

//データ送信バッファ
public class DataSendBuffer {

	/**
	 * Read on each WriteShort, WriteInt and WriteDouble call. WriteUnsignedInt ignores it and
	 * always puts the lowest byte first.
	 */
	public boolean bLittleEndian = false;
	/**
	 * Read only by WriteString, where it chooses Cp933 over the platform default charset.
	 */
	public boolean bEbcdicMode = false;

	private ByteArrayOutputStream xByteArrayOS;
    private DataOutputStream xDataOS;


	//---------------------------------------------------------------------
	// 初期化処理
	//---------------------------------------------------------------------
	public DataSendBuffer(){
		this( false,false );
    }

	//---------------------------------------------------------------------
	// コンストラクタ
	//---------------------------------------------------------------------
	public DataSendBuffer(boolean LE,boolean EBCDIC){
		bLittleEndian = LE;
		bEbcdicMode = EBCDIC;

		//送信バッファ作成
		xByteArrayOS = new ByteArrayOutputStream();

		//DataOutputStreamを作成
		xDataOS = new DataOutputStream(xByteArrayOS);
    }


	public void Clear(){
		// Empties the byte buffer for reuse. getLength reads this buffer's size, so it drops to
		// zero as well.
		xByteArrayOS.reset();
	}

	public DataOutputStream getDataObject(){
		// Values written directly to this stream bypass the flag handling of the Write methods and
		// always go high byte first.
		return xDataOS;    	
    }

	public byte[] getBuffer(){
		// toByteArray returns a copy, so later writes or a Clear do not change an array already
		// handed out.
		return xByteArrayOS.toByteArray();    	
    }

	public int getLength(){
		return xByteArrayOS.size();    	
    }


	//---------------------------------------------------------------------
	// WriteBoolean
	//---------------------------------------------------------------------
	public boolean WriteBoolean(boolean b){
		if( b ){
			// A boolean takes one byte: 1 for true, 0 for false.
			return WriteByte((byte)1);    	
		}else{
			return WriteByte((byte)0);    	
		}
    }


	//---------------------------------------------------------------------
	// WriteByte
	//---------------------------------------------------------------------
	public boolean WriteByte(byte b){
		boolean ret;
		try {
			xDataOS.writeByte( b );
			ret = true;
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}


	//---------------------------------------------------------------------
	// WriteShort
	//---------------------------------------------------------------------
	public boolean WriteShort(short s){
		boolean ret;
		int iWriteSt = s;

		if( bLittleEndian ){
			// Swaps the two low bytes of the sign-extended value, so 0x1234 becomes 0x3412.
			// writeShort keeps only those 16 bits and writes 0x34 then 0x12.
			iWriteSt = ((iWriteSt<<8) & 0xFF00) + ((iWriteSt>>8) & 0x00FF);    	
        }

		try {
			xDataOS.writeShort( iWriteSt );
			ret = true;
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}


	//---------------------------------------------------------------------
	// WriteInt
	//---------------------------------------------------------------------
	public boolean WriteInt(int iSt){
		boolean ret;
		int iWriteSt = iSt;

		if( bLittleEndian ){
			// The four masked parts share no bits, so adding them works like OR-ing them. For
			// example, 0x11223344 becomes 0x44332211.
			iWriteSt = ( ( iSt <<24 ) & 0xFF000000 ) +
			           ( ( iSt << 8 ) & 0x00FF0000 ) +
			           ( ( iSt >> 8 ) & 0x0000FF00 ) +	
		               ( ( iSt >>24 ) & 0x000000FF );    	
		}

		try {
			xDataOS.writeInt( iWriteSt );
			ret = true;
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}


	//---------------------------------------------------------------------
	// WriteUnsignedInt
	//---------------------------------------------------------------------
	public boolean WriteUnsignedInt(long iSt){
		boolean ret;
		long cal = iSt;
		byte b[] = new byte[4];

		// Fills b from index 3 downward with successive low bytes, so b[3] holds the lowest byte.
		// Bits above the low 32 are dropped.
		for(int i=3;i>=0;i--){
			b[i] = (byte)( cal & 0xFF );
			cal >>>= 8;    	
		}

		try {
			// Writes the lowest byte first, so 0x01020304 goes out as 04 03 02 01.
			xDataOS.writeByte( b[3] );
			xDataOS.writeByte( b[2] );
			xDataOS.writeByte( b[1] );
			xDataOS.writeByte( b[0] );
			ret = true;
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}


	//---------------------------------------------------------------------
	// WriteDouble
	//---------------------------------------------------------------------
	public boolean WriteDouble(double iSt){
		boolean ret;
		long lWriteSt = Double.doubleToLongBits(iSt);

		if( bLittleEndian ){
			// The bits are swapped as a long: swapped bits read back as a double could be a NaN,
			// which writeDouble would not keep.
			lWriteSt = Long.reverseBytes(lWriteSt);    	
		}

		try {
			xDataOS.writeLong( lWriteSt );
			ret = true;
		}catch(Exception e){
			ret = false;
		}
		return ret;
	}


	//---------------------------------------------------------------------
	// WriteString
	//---------------------------------------------------------------------
	public boolean WriteString(String sSt){
		boolean ret = false;

		if(sSt==null)return false;		
			
			try {

				int len;
				byte[] bstr;
				
				if( bEbcdicMode ){
					bstr = sSt.getBytes("Cp933");
					len = sSt.getBytes("Cp933").length;    					
				}else{
					// Without the EBCDIC flag, the platform default charset encodes the string.
					len = sSt.getBytes().length;
					bstr = sSt.getBytes();    					
				}

				// Writes a two-byte length prefix, high byte first, that counts encoded bytes
				// rather than characters. For example, 300 bytes gives 0x01 then 0x2C.
				byte blen0 = (byte)(len / 256);
				byte blen1 = (byte)(len % 256);
				xDataOS.writeByte(blen0);
				xDataOS.writeByte(blen1);
				xDataOS.write( bstr );
				ret = true;

			}catch(Exception e){
				// An unsupported charset name ends up here, and the method reports false.
				ret = false;
			}
		
		return ret;
	}


	//---------------------------------------------------------------------
	// WriteByteArray
	//---------------------------------------------------------------------
	public boolean WriteByteArray(byte[] bArray){
		boolean ret = false;

		// A null array writes nothing and reports false.
		if(bArray==null)return false;		
			
			try {

				xDataOS.write( bArray );
				ret = true;

			}catch(Exception e){
				ret = false;
			}
		
		return ret;
	}


	//---------------------------------------------------------------------
	// Byte配列→Int変換
	//---------------------------------------------------------------------
	public int byteToInt( byte[] b ) {
		// Reads only its argument, not the buffer. A null array throws.
		int ret = 0;

		// Reads high byte first; any length other than 2, 4 or 8 gives 0. Eight bytes give the low
		// 32 bits of the value, as a cast from long would.
		if( b.length == 2 ) {
	        ret = ( b[1] & 0xff ) |
	            ( ( b[0] & 0xff ) << 8 );
	    }
	    else if( b.length == 4 ) {
	    	ret = ( b[3] & 0xff ) | ( ( b[2] & 0xff ) << 8 ) |
	            ( ( b[1] & 0xff ) << 16 ) | ( ( b[0] & 0xff ) << 24 );
	    }else if( b.length == 8 ) {
	    	ret = (int)( ( b[7] & 0xff ) | ( ( b[6] & 0xff ) << 8 ) |
	    		  ( ( b[5] & 0xff ) << 16 ) | ( ( b[4] & 0xffL ) << 24 ) |
	    		  ( ( b[3] & 0xffL ) << 32 ) | ( ( b[2] & 0xffL ) << 40 ) |
	    		  ( ( b[1] & 0xffL ) << 48 ) | ( ( b[0] & 0xffL ) << 56 ) );
	    }
	    return ret;
	}


	//---------------------------------------------------------------------
	// Destroy処理
	//---------------------------------------------------------------------
	public void destroy(){

		try {
			// The finally block nulls both fields, so any later call on this object throws
			// NullPointerException.
			if( xByteArrayOS!=null){
				xByteArrayOS.close();
			}
			if( xDataOS!=null){
				xDataOS.close();
			}
		}catch(Exception e){
			Log.e("DataSendBuffer.java",e.toString() );
		}finally{
			xByteArrayOS = null;
			xDataOS = null;
		}

	}


}
