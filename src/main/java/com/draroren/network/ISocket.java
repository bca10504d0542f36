/*
 * Declares a socket abstraction whose connect, read, write and disconnect results are reported
 * through four single-method callbacks set beforehand; Connect, Write and Read also return int
 * results.
 */
package com.draroren.network;

import java.nio.ByteBuffer;

public interface ISocket 
{
	void setConnectCB(ConnectCB CB);
	void setReadCB(ReadCB CB);
	void setWriteCB(WriteCB CB);
	void setDisconnectCB(DisconnectCB CB);
	int Connect(String ip, int port);
	void Disconnect();
	int Write(ByteBuffer bebWriteByteBuffer);
	int Read(ByteBuffer bebReadByteBuffer);
	public interface ConnectCB
	{
		public abstract void OnCallback(int ret);
	}
	public interface ReadCB
	{
		public abstract void OnCallback(int ret);
	}
	public interface WriteCB
	{
		public abstract void OnCallback(int ret);
	}
	public interface DisconnectCB
	{
		public abstract void OnCallback(boolean ret);
	}
}
