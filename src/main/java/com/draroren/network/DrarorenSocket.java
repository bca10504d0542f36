/*
 * Wraps a TCP socket in a poll-and-retry protocol. Write and Read return Error.M_E_WOULDBLOCK and
 * pass the blocking I/O to one daemon worker thread per direction, and a later call returns the
 * finished result. Outgoing payloads get a smartphone gateway header and are encrypted through
 * EncryptedDataOutputStream. Incoming bytes are read in blocks rounded to 8, decrypted through
 * DecryptedDataIntputStream and kept in arrays so later reads can be served without the socket.
 * Each worker idles until setWriteCallbackRegistered or setReadCallbackRegistered raises its flag,
 * does one transfer, then fires the matching callback, and Connect must come before any I/O.
 */
package com.draroren.network;

import android.util.Log;

import com.draroren.jlet.DecryptedDataIntputStream;
import com.draroren.jlet.EncryptedDataOutputStream;
import com.draroren.jlet.EzBlowfish;
import com.draroren.jlet.Jlet;
import com.draroren.spec.Define;
import com.draroren.spec.Error;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;

public class DrarorenSocket implements ISocket {
	/**
	 * Size of each of the four read arrays in the builds the constructor checks for; other builds
	 * use 2048 bytes.
	 */
	static final int														m_nReadBufferSize = 32768;

	/**
	 * Neither flag is reassigned in this class, so the header and encryption branches are the ones
	 * taken.
	 */
	private boolean 														m_isAddSmartPhoneHeader = true;
	private boolean 														m_isEncryptDecrypt = true;

	private Socket 															m_oSocket;
	private DataInputStream 											m_dis;
	private DataOutputStream 										m_dos;
	
	private ConnectCB	 													m_cbConnect = null;
	private WriteCB 														m_cbWrite = null;
	private ReadCB 															m_cbRead = null;
	private DisconnectCB 											m_cbDisconnect = null;

	/**
	 * Payload length returned by the Write call that collects a finished send; the write thread
	 * copies it from m_requestedWriteLength.
	 */
	private int 																	m_writeLength = 0;		//Network Write
	/**
	 * Bytes placed in m_readBuffer for the pending read, including the 32 server header bytes on a
	 * message's first read.
	 */
	private int 																	m_readLength = 0;		//Network Read
	/**
	 * Set by the write thread after a send; the next Write call consumes it and returns
	 * m_writeLength.
	 */
	private boolean 													m_isWrite = false;				//Check Write
	/**
	 * Set when m_readBuffer holds a finished chunk, either by the read thread or by Read's
	 * buffered path; Read clears it when delivering.
	 */
	private boolean 													m_isReadReady = false;	//Check Read

	/**
	 * The outgoing packet is assembled here, so a header plus payload longer than 2048 bytes makes
	 * System.arraycopy throw.
	 */
	private byte [] 														m_writeBuffer = new byte[2048];//Write Actual Buffer
	/**
	 * Server header bytes ahead of the body in a message's first read; added to the requested
	 * length and subtracted again from the body count.
	 */
	private int 																	m_SERVER_HEADER_LENGTH = 32;
	private byte[]																m_rawReadArray = null;
	/**
	 * Decrypted bytes not yet handed out stay at the front of this array; their count is
	 * m_decryptedArrayAvailableLength.
	 */
	private byte[] 															m_decryptedArray = null;//decrypted array
	private byte[] 															m_readBuffer = null;		//Read Actual Buffer
	/**
	 * Scratch array used to shift bytes to the front of the raw and decrypted arrays.
	 */
	private byte[] 															m_TempArray = null;
	private int 																	m_decryptedArrayAvailableLength = 0;
	private int 																	m_totalReadRawDataLength = 0;	
	/**
	 * False while the next read is a message's first and must strip the smartphone header.
	 */
	private boolean 													m_isHeaderRead = false;
	/**
	 * False until the current message's encryption packet header has been consumed; it is read
	 * once per message.
	 */
	private boolean 													m_isReadEncryptionHeader = false;
	/**
	 * Keeps repeated Write calls from rebuilding a packet whose send is still pending.
	 */
	private boolean														m_isWroteToArray = false;
	/**
	 * Bytes of writeArray the thread sends: the encryption header plus the encrypted data.
	 */
	private int 																	m_NetworkWriteLength = 0;
	private byte[] 															writeArray = null;
	/**
	 * Set by Disconnect to silence all four callback helpers and to make a worker exit on its next
	 * registered transfer; Connect clears it.
	 */
	private boolean 													m_bThreadKillFlag = false;

	private Thread 														m_writeThread = null; 
	private Thread 														m_readThread = null;

	/**
	 * Capacities of the latest Read and Write buffers; the workers read them only when a transfer
	 * starts.
	 */
	private int 																	m_requestedReadLength = 0;
	private int 																	m_requestedWriteLength = 0;

	/**
	 * Raised from outside through the setters; each worker clears its flag and does one transfer
	 * per raise.
	 */
	private boolean 													m_writeCallbackRegistered = false;
	private boolean 													m_readCallbackRegistered = false;

	/**
	 * Checked at the top of each worker loop, so a stop takes effect within one 10 ms idle cycle.
	 */
	private boolean 													m_requestStopReadThread = false;
	private boolean 													m_requestStopWriteThread = false;

	/**
	 * Set when a worker loop ends; finishNetworkFlow polls them.
	 */
	private boolean 													m_readThreadStopped = false;
	private boolean 													m_writeThreadStopped = false;

	private EzSmartphoneHeader 						smartphoneHeader;
	/**
	 * Body length announced by the smartphone header and body bytes delivered so far; equality
	 * ends the current message.
	 */
	private int 																	m_bodySize;
	private int 																	m_readBodySize;
	private EncryptedDataOutputStream 		m_encryptedDOS;
	private DecryptedDataIntputStream 		m_decryptedDIS;

	private Jlet m_Jlet;
	
	/**
	 * Sizes the read arrays by build flags, then creates the smartphone header with fixed
	 * arguments and the encryptor. The decryptor is created per message by the read thread.
	 */
	public DrarorenSocket(Jlet aJlet) {	
		
		if(Define.IS_IRA || Define.IS_BASEBALL2011 || Define.IS_BLASTINFINITY){
			m_rawReadArray = new byte[m_nReadBufferSize];
			m_decryptedArray = new byte[m_nReadBufferSize];
			m_readBuffer = new byte[m_nReadBufferSize];
			m_TempArray = new byte[m_nReadBufferSize];
		}
		else{
			m_rawReadArray = new byte[2048];
			m_decryptedArray = new byte[2048];
			m_readBuffer = new byte[2048];
			m_TempArray = new byte[2048];
		}

		m_Jlet = aJlet;
		
		m_isWrite = false;
		m_isReadReady = false;

		smartphoneHeader = new EzSmartphoneHeader(m_Jlet, "SKT", 1126253345L, "5678");

		if (m_isAddSmartPhoneHeader == true) {
			m_isHeaderRead = false;
		} else {
			m_isHeaderRead = true;
		}
		m_isReadEncryptionHeader = false;
		m_bodySize = 0;
		m_readBodySize = 0;
		m_encryptedDOS = new EncryptedDataOutputStream(m_Jlet);

	}

	@Override
	public void setConnectCB(ConnectCB a_cbConnect) {
		m_cbConnect = a_cbConnect;
	}
	@Override
	public void setDisconnectCB(DisconnectCB a_cbDisconnect) {
		m_cbDisconnect = a_cbDisconnect;
	}
	@Override
	public void setWriteCB(WriteCB a_cbWrite) {
		m_cbWrite = a_cbWrite;
	}
	@Override
	public void setReadCB(ReadCB a_cbRead) {
		m_cbRead = a_cbRead;
	}

	/**
	 * These helpers drop a callback when m_bThreadKillFlag is set or no callback is registered.
	 */
	private void onWriteComplete(int a_nWriteSize){
		if(m_bThreadKillFlag == false){
			if(m_cbWrite != null){
				m_cbWrite.OnCallback(a_nWriteSize);
			}
		}
	}
	
	private void onReadComplete(int a_nReadSize){
		if(m_bThreadKillFlag == false){
			if(m_cbRead != null){
				m_cbRead.OnCallback(a_nReadSize);
			}
		}		
	}
	
	private void onDisconnetComplete(boolean a_bTimeout){
		if(m_bThreadKillFlag == false){
			if(m_cbDisconnect != null){
				m_cbDisconnect.OnCallback(a_bTimeout);
			}
		}		
	}
	
	private void onConnectComplete(int a_nConnect){
		if(m_bThreadKillFlag == false){
			if(m_cbConnect != null){
				m_cbConnect.OnCallback(a_nConnect);
			}
		}		
	}	
	
	@Override
	public synchronized int Connect(String a_sHost, int a_nPort) {
		int ret = 0;
		
		// Clearing the kill flag first lets callbacks fire again after an earlier Disconnect.
		m_bThreadKillFlag = false;
		
		if (m_oSocket == null) {
			m_oSocket = new Socket();
			if (m_oSocket == null){
				ret = Error.M_E_BADFD;
				return ret;
			}
		}

		if(m_oSocket.isConnected() == true){	
			ret = 0;
			onConnectComplete(ret);
		}else{

			try {
				// The port is masked to 16 bits, so 70000 becomes 4464.
				m_oSocket.connect(new InetSocketAddress(a_sHost, a_nPort & 0xFFFF), 10000);

				// Streams are only built when absent; Disconnect nulls them, so a reconnect wraps
				// the new socket's streams.
				if (m_dis == null) {
					InputStream is = m_oSocket.getInputStream();
					BufferedInputStream bis = new BufferedInputStream(is);
					m_dis = new DataInputStream(bis);
				}
				if (m_dos == null) {
					OutputStream os = m_oSocket.getOutputStream();
					BufferedOutputStream bos = new BufferedOutputStream(os);
					m_dos = new DataOutputStream(bos);
				}
			} catch (SocketException e) {

				m_oSocket = null;
				ret = -1;
				Log.e("[DrarorenSocket.java]", "[Connect()]" + "[SocketException e:" + e.toString() + "]" + " 1");
				return ret;
			} catch (IOException e) {

				m_oSocket = null;
				ret = -1;
				Log.e("[DrarorenSocket.java]", "[Connect()]" + "[IOException e:" + e.toString() + "]");

				return ret;
			}

			try {
				if (m_oSocket.isConnected() == false) {
					ret = -1;
					return ret;
				}

				m_oSocket.setKeepAlive(true);
				// A timeout of 0 makes the read thread's blocking read wait with no limit.
				m_oSocket.setSoTimeout(0);

			} catch (SocketException e) {
				Log.e("[DrarorenSocket.java]", "[Connect()]" + "[SocketException e:" + e.toString() + "]" + " 2");
				ret = -1;
				return ret;
			}

			// Completion flags left from an earlier connection are cleared before reporting
			// success.
			m_isWrite = false;
			m_isReadReady = false;			
			ret = 0;
			onConnectComplete(ret);			
		}		

		return ret;
	}

	@Override
	public synchronized int Write(final ByteBuffer a_oBuffer) {
		int ret = 0;

		if (m_oSocket == null) {
			ret = -1;
		} else {

			if (m_isWrite == true) {
				ret = m_writeLength;
				m_isWrite = false;
				m_isWroteToArray = false;
			} else {

				// Calls made while a send is pending skip building and only refresh
				// m_requestedWriteLength.
				if (m_isWroteToArray == false) {
					m_isWroteToArray = true;

					if (m_isAddSmartPhoneHeader == true) {

						// The header is sized for the payload length, and header and payload are
						// laid end to end in m_writeBuffer.
						byte[] header = this.smartphoneHeader.getFastGatewayEXHeader(a_oBuffer.capacity());
						byte[] data = null;

						System.arraycopy(header, 0, this.m_writeBuffer, 0, header.length);

						data = new byte[a_oBuffer.capacity()];
						a_oBuffer.get(data, 0, a_oBuffer.capacity());
						System.arraycopy(data, 0, m_writeBuffer, header.length, data.length);

						m_NetworkWriteLength = header.length + data.length;
						header = null;
						data = null;

					} else if (m_isAddSmartPhoneHeader == false) {
						byte[] data = null;

						data = new byte[a_oBuffer.capacity()];
						a_oBuffer.get(data, 0, a_oBuffer.capacity());

						System.arraycopy(data, 0, m_writeBuffer, 0, data.length);
						m_NetworkWriteLength = data.length;
					}

					if (m_isEncryptDecrypt == false) {
						writeArray = m_writeBuffer;
					} else {
						// Encryption pads the packet to a multiple of 8 in place, so that length
						// must fit the buffer.
						if (m_writeBuffer.length >= (m_NetworkWriteLength + 7) / 8 * 8) {
							this.m_encryptedDOS.Encrypt(m_writeBuffer, m_NetworkWriteLength);
						}

						byte[] encryptPacketHeader = this.m_encryptedDOS.getEncryptPacketHeader();
						// With 100 bytes the size check above gives (100+7)/8*8 = 104; the length
						// sent comes from getEncryptedDataLength plus the encryption header.
						int newWriteLength = encryptPacketHeader.length + this.m_encryptedDOS.getEncryptedDataLength();
						ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream(newWriteLength);
						byteArrayOS.write(encryptPacketHeader, 0, encryptPacketHeader.length);
						byteArrayOS.write(m_writeBuffer, 0, m_encryptedDOS.getEncryptedDataLength());
						this.m_NetworkWriteLength = newWriteLength;
						writeArray = byteArrayOS.toByteArray();
						try {
							byteArrayOS.close();
						} catch (Exception e) {
							Log.e("Jlet", e.toString());
						} finally {
							encryptPacketHeader = null;
						}
					}
				}

				if (this.m_writeThread == null) {

					// Polls every 10 ms until a write is registered, then sends writeArray under
					// its lock and reports the result through the write callback.
					this.m_writeThread = new Thread() {
						@Override
						public void run() {							
						    while ( m_requestStopWriteThread == false )
							{
						    	if (!m_writeCallbackRegistered) {
									// idle until a write is requested
									try {
										sleep(10);
									} catch (Exception e) {
										Log.e("[DrarorenSocket.java]", "[m_writeThread][run] " + "SLEEP EXCEPTION 2");
										Log.e("[DrarorenSocket.java]", "[Write] " + e.toString());
									}
									continue;
								}

								m_writeCallbackRegistered = false;
								int callbackReturn = 0;
								synchronized (writeArray) {
																	
									try {
										// After Disconnect the thread ends on its next registered
										// write instead of sending.
										if (m_bThreadKillFlag == true) {
											m_writeThread = null;
											return;
										}
										// The length copied here is what the caller's next Write
										// returns, not the encrypted byte count.
										m_writeLength = m_requestedWriteLength;
										
										m_dos.write(writeArray, 0, m_NetworkWriteLength);
										m_dos.flush();
										
									} catch (IOException e) {
										Log.e("[DrarorenSocket.java]", "[m_writeThread][run] " + "RETURN 1");										
										m_isWroteToArray = false;
										onWriteComplete(-1);										
										m_writeThread = null;
										return;
									} catch (Exception e) {
										m_isWroteToArray = false;
										onWriteComplete(-1);										
										m_writeThread = null;																				
										return;
									}  
									// Releasing writeArray and raising m_isWrite lets the next
									// Write call return the length and clear m_isWroteToArray, so
									// the call after it builds a new packet.
									writeArray = null;
									m_isWrite = true;
									// Success always reports 0. A failure reports -1 and ends the
									// thread, and the next Write starts a new one with its own packet.
									onWriteComplete(callbackReturn);
									try {										
										sleep(5);
									} catch (InterruptedException e) {
										Log.e("[DrarorenSocket.java]", "[m_writeThread][run] " + "SLEEP EXCEPTION 0");										
										e.printStackTrace();
									}
								}
							}
							m_writeThreadStopped = true;
						}
					}; 
					
					// daemon thread, so it does not keep the process alive
					this.m_writeThread.setDaemon(true);
					
					this.m_writeThread.start();
					
				}
								
				// Set after the thread starts; the thread reads it only once the write flag is
				// raised.
				this.m_requestedWriteLength = a_oBuffer.capacity();
				
				ret = Error.M_E_WOULDBLOCK;
			}
		}

		return ret;
	}

	@Override
	public synchronized int Read(final ByteBuffer a_oBuffer) {
		int ret = 0;

		if (m_oSocket == null) {
			ret = Error.M_E_BADFD;
		} else {
			// Serves a Read from already decrypted bytes without the socket, but only when
			// strictly more than the buffer capacity are held. Example: 60 held and capacity 40
			// gives 40 now and leaves 20 at the front.
			// The reader thread shifts the same arrays under the same lock.
			synchronized (m_rawReadArray) {
				if (a_oBuffer.capacity() < m_decryptedArrayAvailableLength && m_isReadReady == false) {

					m_isReadReady = true;
					m_readLength = a_oBuffer.capacity();
					System.arraycopy(this.m_decryptedArray, 0, this.m_readBuffer,	0, m_readLength);
				
					m_readBodySize += m_readLength;
					System.arraycopy(this.m_decryptedArray, m_readLength, this.m_TempArray, 0, m_decryptedArrayAvailableLength - m_readLength);
					System.arraycopy(this.m_TempArray, 0, this.m_decryptedArray, 0, m_decryptedArrayAvailableLength - m_readLength);
					m_decryptedArrayAvailableLength -= m_readLength;
				
				}
			}

			// A ready chunk is delivered and ret becomes its byte count.
			if (m_isReadReady == true) {
				ret = 0;
				m_isReadReady = false;
				
				if (m_isHeaderRead == false) {

					byte[] realData = null;

					try {
							
						if (m_isAddSmartPhoneHeader == true) {
							ByteBuffer header = ByteBuffer.wrap(m_readBuffer);
							// m_readLength includes the 32 header bytes here, so readHeader gets
							// header and body together; the announced body length becomes
							// m_bodySize.
							realData = this.smartphoneHeader.readHeader(header, 0, m_readLength);
							a_oBuffer.put(realData, 0, realData.length);
							m_isHeaderRead = true;
							m_bodySize = this.smartphoneHeader.GetTotalRealDataLength();
							ret = realData.length;
						}

					} catch (IOException e) {
						// A header parse failure calls the read callback directly with -1, and
						// Read then returns 0.
						m_cbRead.OnCallback(-1);
					} finally {						
						realData = null;
					}
					
				} else {
					a_oBuffer.put(m_readBuffer, 0, m_readLength);
					ret = m_readLength;
				}

				// Once delivered body bytes equal the announced size, per-message state is reset
				// so the next read parses a new smartphone header and encryption header. Example:
				// a body of 100 read as 60 then 40 resets after the second chunk.
				if (m_readBodySize == m_bodySize) {
					if (m_isAddSmartPhoneHeader == true) {
						m_isHeaderRead = false;
					}					
					m_readBodySize = 0;
					m_bodySize = 0;
					m_totalReadRawDataLength = 0;
					m_isReadEncryptionHeader = false;
					m_decryptedDIS = null;
					m_decryptedArrayAvailableLength = 0;
				}
				
			} else {
				
				if (m_readThread == null) {

					// Polls every 10 ms until a read is registered, then fills m_readBuffer under
					// the m_rawReadArray lock that Read's buffered path also takes.
					m_readThread = new Thread() { 			    
						@Override
						public void run()
						{
							while ( m_requestStopReadThread == false )
							{		
								if (!m_readCallbackRegistered) {
									// idle until a read is requested
									try {
										sleep(10);
									} catch (Exception e) {
										Log.e("[DrarorenSocket.java]", "[m_readThread][run] " + "SLEEP EXCEPTION 2");
										Log.e("[DrarorenSocket.java]", "[m_readThread][run] " + e.toString());									
									}
									continue;
								}

								m_readCallbackRegistered = false;
								int ret = 0;
								synchronized (m_rawReadArray) {
									
									try {
										if (m_bThreadKillFlag == true) {
											m_readThread = null;
											m_readThreadStopped = true;
											break;
										}

										m_readLength = m_requestedReadLength;
										if (m_isHeaderRead == false) {
											m_readLength += m_SERVER_HEADER_LENGTH;
										}

										if (m_isEncryptDecrypt == true) {
											
											// Only bytes not already held decrypted are fetched,
											// rounded up to a multiple of 8. Example: requesting
											// 50 on a message's first read gives 82; with nothing
											// held, 82 rounds to 88, plus the encryption packet
											// header.
											int _toReadLength = m_readLength - m_decryptedArrayAvailableLength;
											int _curReadLength = 0;
											
											if (_toReadLength % 8 != 0) {
												_toReadLength += 8 - (_toReadLength % 8);
											}						
											
											if (m_isReadEncryptionHeader == false) {
												_toReadLength += EzBlowfish.ENCRYPT_PACKET_HEADER_LENGTH;								
											}
																						
											// Loops until the whole rounded length arrives, since
											// one read may return fewer bytes; -1 means the peer
											// closed the stream.
											while (_curReadLength < _toReadLength) {										
												
												int nRet = m_dis.read(m_rawReadArray, _curReadLength, _toReadLength-_curReadLength);
												if(nRet == -1){
													//Disconnect
													onReadComplete(-1);													
													m_readThread = null;
													m_readThreadStopped = true;
													return;
												}
												
												_curReadLength += nRet;
												m_totalReadRawDataLength += nRet;
												
											}
											
											// The encryption header is parsed once per message,
											// then removed by shifting the rest of the raw block
											// to the front through m_TempArray.
											if (m_isReadEncryptionHeader == false) {												
												m_decryptedDIS = new DecryptedDataIntputStream(m_Jlet);
												boolean bRet = m_decryptedDIS.readEncryptPacketHeader(m_rawReadArray);
												if(bRet == false){
													onReadComplete(-1);											
													m_readThread = null;
													m_readThreadStopped = true;
													return;
												}
																								
												m_isReadEncryptionHeader = true;
												
												_curReadLength -= EzBlowfish.ENCRYPT_PACKET_HEADER_LENGTH;
												
												System.arraycopy(m_rawReadArray, EzBlowfish.ENCRYPT_PACKET_HEADER_LENGTH, m_TempArray,	0, _curReadLength);
												System.arraycopy(m_TempArray, 0, m_rawReadArray, 0, _curReadLength);
											}
											
											// The decrypted block is appended after bytes already
											// held, the first m_readLength go to m_readBuffer and
											// the rest moves to the front. Continuing the example,
											// 88 are held, 82 handed over and 6 kept for the next
											// read.
											m_decryptedDIS.Decrypt(m_rawReadArray, _curReadLength);

											System.arraycopy(m_rawReadArray, 0, m_decryptedArray,	m_decryptedArrayAvailableLength, _curReadLength);
											m_decryptedArrayAvailableLength += _curReadLength;
											System.arraycopy(m_decryptedArray, 0, m_readBuffer, 0,	m_readLength);    
											System.arraycopy(m_decryptedArray, m_readLength, m_TempArray, 0, m_decryptedArrayAvailableLength - m_readLength);
											System.arraycopy(m_TempArray, 0, m_decryptedArray, 0, m_decryptedArrayAvailableLength - m_readLength);
											m_decryptedArrayAvailableLength -= m_readLength;
											
										} else {
											// Without encryption one read call fills m_readBuffer
											// and its return value becomes the length.
											m_readLength = m_dis.read(m_readBuffer, 0, m_readLength);											
										}

										// The body count leaves out the server header on a
										// message's first read, for example 82 - 32 = 50.
										if (m_isHeaderRead == false) {
											m_readBodySize += (m_readLength - m_SERVER_HEADER_LENGTH);
										} else {
											m_readBodySize += m_readLength;
										}

									} catch (IOException e) {
										onReadComplete(-1);										
										m_readThread = null;
										m_readThreadStopped = true;
										return;
									} catch (Exception e) {
										onReadComplete(-1);										
										m_readThread = null;
										m_readThreadStopped = true;
										return;
									}  
									// The callback gets 0 on success; Read returns the actual byte
									// count.
									m_isReadReady = true;
									onReadComplete(ret);

									try {										
										sleep(5);
									} catch (InterruptedException e) {								
										e.printStackTrace();
									}
								}
							}
							m_readThreadStopped = true;
						}
					}; 

					// daemon thread, so it does not keep the process alive
					this.m_readThread.setDaemon(true);

					this.m_readThread.start();
				}
			
				// Recorded after the thread is started; the thread reads it only once the read
				// flag is raised.
				this.m_requestedReadLength = a_oBuffer.capacity();
				ret = Error.M_E_WOULDBLOCK;
			}
		}

		return ret;
	}

	@Override
	public synchronized void Disconnect() {
		if (m_oSocket == null) {

		} else {

			try {
				m_oSocket.shutdownInput();
			} catch (IOException e) {
				Log.e("DEBUG","shutdownInput Failed() - already closed");
			}

			try {
				m_oSocket.shutdownOutput();
			} catch (IOException e) {
				Log.e("DEBUG","shutdownOutput Failed() - already closed");
			}

			try {
				if(m_oSocket.isClosed() == false){
					m_oSocket.close();
				}
				m_oSocket = null;
			} catch (IOException e) {
				Log.e("[DrarorenSocket.java]", "[Disconnect]" + " [e:" + e.toString() + "]");
			} finally {
				if (m_oSocket != null) {
					m_oSocket = null;
				}
			}
		}

		if (m_dis == null) {
		} else {
			try {
				m_dis.close();
				m_dis.reset();				
			} catch (IOException e) {
				Log.e("[DrarorenSocket.java]", "[Disconnect]" + " m_dis [e:" + e.toString() + "]");
			} finally {
				m_dis = null;				
			}
		}

		if (m_dos == null) {
		} else {
			try {
				m_dos.close();
				m_dos.flush();
			} catch (IOException e) {
				Log.e("[DrarorenSocket.java]", "[Disconnect]" + " m_dos [e:" + e.toString() + "]");
			} finally {
				m_dos = null;
			}
		}

		// The callback fires before the kill flag is set at the end, which then silences later
		// callbacks from the workers.
		if(m_cbDisconnect != null){
			onDisconnetComplete(false);
		}
		
		initializeSmartphoneHeader();
		
		if (m_isAddSmartPhoneHeader == true) {
			m_isHeaderRead = false;
		}	    	
		m_isReadEncryptionHeader = false;
		// A packet prepared but not sent is dropped, so the next Write after Connect builds its own.
		m_isWroteToArray = false;
		m_readLength = 0;
		m_readBodySize = 0;
		m_bodySize = 0;
		m_decryptedArrayAvailableLength = 0;
		m_totalReadRawDataLength = 0;
		m_decryptedDIS = null;
		m_decryptedArrayAvailableLength = 0;

		m_bThreadKillFlag = true;
	}

	/**
	 * Does nothing once destroy has released the header.
	 */
	private void initializeSmartphoneHeader() {		
		if (this.smartphoneHeader != null) {			
			this.smartphoneHeader.initializeSequenceNumber();
			this.smartphoneHeader.initialzeSessionKey();
		}
	}

	/**
	 * Disconnects, asks both threads to stop, then drops buffers, callbacks and helpers. The
	 * instance cannot be reused afterwards.
	 */
	public void destroy() {
		
		// Disconnect runs first, while callbacks and buffers still exist. The stop flags end the
		// threads at their next loop check; this method does not wait for them.
		Disconnect();
		m_requestStopReadThread = true;
		m_requestStopWriteThread = true;
		
		m_rawReadArray = null;
		m_decryptedArray = null;
		m_readBuffer = null;
		m_TempArray = null;
		
		m_oSocket = null;
		m_dis = null;
		m_dos = null;

		m_cbConnect = null;
		m_cbWrite = null;
		m_cbRead = null;
		m_cbDisconnect = null;

		m_writeBuffer = null;
		m_rawReadArray = null;
		m_decryptedArray = null;
		m_readBuffer = null;
		m_TempArray = null;
		writeArray = null;
		if( smartphoneHeader != null ){
			smartphoneHeader.destroy();
			smartphoneHeader = null;
		}
		m_Jlet = null;
		
		if( m_encryptedDOS != null){
			m_encryptedDOS.destroy();
			m_encryptedDOS = null;
		}
		if( m_decryptedDIS != null){
			m_decryptedDIS.destroy();
			m_decryptedDIS = null;
		}
	}

	/**
	 * The thread sends whatever writeArray holds, so the flag is meant to be raised after a Write
	 * has prepared a packet.
	 */
	public void setWriteCallbackRegistered(boolean flag) {
		m_writeCallbackRegistered = flag;
	}

	/**
	 * Raising it makes the read thread fetch one chunk of m_requestedReadLength bytes.
	 */
	public void setReadCallbackRegistered(boolean flag) {
		m_readCallbackRegistered = flag;
	}

	/**
	 * Disconnects, then polls every 10 ms until both worker threads have stopped, have ended or
	 * were never started. Returns false if waiting throws.
	 */
	public boolean finishNetworkFlow() {
		
		boolean isStopped = true;
		
		Disconnect();

		try {
			// A thread that is missing or already dead ends its wait at once; otherwise the stop
			// request is repeated every 10 ms.
			while (m_readThreadStopped == false) {
				
				if (m_readThread != null && m_readThread.isAlive() == true) {
					m_requestStopReadThread = true;
				} else {					
					break;
				}
				Thread.sleep(10);
			}

			while (m_writeThreadStopped == false) {
				
				if (m_writeThread != null && m_writeThread.isAlive() == true) {
					m_requestStopWriteThread = true;
				} else {					
					break;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			Log.e("[DrarorenSocket.java]", "[finishNetworkFlow] " + e.toString());
			isStopped = false;
		}
		
		return isStopped;
	}


	
}
