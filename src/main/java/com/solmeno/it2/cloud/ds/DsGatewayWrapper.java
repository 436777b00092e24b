package com.solmeno.it2.cloud.ds;

import com.solmeno.data.HostBox;
import com.solmeno.data.frame.Frame;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * Per-gateway state of the cloud path: the host, the time of the last accepted push, when data
 * last arrived, the buffer the pushed bytes gather in, and how often the online status was asked.
 */
public class DsGatewayWrapper {

	private final HostBox hostBox;

	/** Sender time of the last accepted push; older pushes are dropped. */
	private long dataSendTime;

	private long lastTimeReceiveDataTime;

	private final ByteBuf readDataBuf = Unpooled.buffer().order(Frame.IT_DEFAULT_ORDER);

	private int requestOnLineStatusCount;

	public DsGatewayWrapper(HostBox hostBox) {
		this.hostBox = hostBox;
	}

	public HostBox getHostBox() {
		return hostBox;
	}

	public long getSendTime() {
		return dataSendTime;
	}

	public void setDataSendTime(long dataSendTime) {
		this.dataSendTime = dataSendTime;
	}

	public long getLastTimeReceiveDataTime() {
		return lastTimeReceiveDataTime;
	}

	public void setLastTimeReceiveDataTime(long lastTimeReceiveDataTime) {
		this.lastTimeReceiveDataTime = lastTimeReceiveDataTime;
	}

	/**
	 * Bytes already decoded are dropped first, so the buffer holds only what is still pending.
	 */
	public ByteBuf getReadDataBuf() {
		readDataBuf.discardReadBytes();
		return readDataBuf;
	}

	public int getRequestOnLineStatusCount() {
		return requestOnLineStatusCount;
	}

	public void increaseRequestOnLineStatusCount() {
		requestOnLineStatusCount++;
	}

	public void resetRequestOnLineStatusCount() {
		requestOnLineStatusCount = 0;
	}
}
