/*
 * Listens for the device's UDP reply during SoftAP setup. Each datagram is decoded with
 * SDKConfig.DEFAULT_CHARSET and compared exactly with "AP OK". On a match, the optional listener
 * gets ERROR_NONE and the UdpClient is destroyed, and any other reply is ignored.
 */
package com.solmeno.netty.client.handler;

import com.solmeno.it2.sdk.ErrorCode;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.it2.smartconfig.SoftApConfigResultListner;
import com.solmeno.netty.client.UdpClient;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.socket.DatagramPacket;

/**
 * Waits for the "AP OK" UDP reply of a SoftAP configuration and then
 * destroys the UDP client.
 */
public class SoftApRspHandler extends SimpleChannelInboundHandler<DatagramPacket> {
	private UdpClient udpClient;
	private SoftApConfigResultListner softApConfigResultListner;
	
	private static final String SOFT_AP_RSP = "AP OK";

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		super.exceptionCaught(ctx, cause);
	}

	public SoftApRspHandler(UdpClient udpClient) {
		this.udpClient = udpClient;
	}

	/**
	 * 设置配网结果监听
	 * 
	 * @param softApConfigResultListener
	 */
	public void setSoftApConfigResultListner(SoftApConfigResultListner softApConfigResultListener) {
		// The listener must be set before the reply arrives; a reply that comes in while it is
		// null still destroys the client but reports nothing.
		this.softApConfigResultListner = softApConfigResultListener;
	}

	@Override
	public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
		super.channelRegistered(ctx);
	}

	@Override
	protected void messageReceived(ChannelHandlerContext ctx, DatagramPacket msg) throws Exception {
		ByteBuf buf = msg.content();
		// The whole readable payload is copied out, so the comparison covers every byte of the
		// datagram.
		byte[] content = new byte[buf.readableBytes()];
		buf.readBytes(content);
		String reply = new String(content, SDKConfig.DEFAULT_CHARSET);

		// The match is exact, so extra bytes such as a trailing newline or padding prevent it.
		if (SOFT_AP_RSP.equals(reply)) {
			if (softApConfigResultListner != null) {
				softApConfigResultListner.softApConfigResult(ErrorCode.ERROR_NONE);
			}
			destroyedUdpClient();
		}
	}

	private void destroyedUdpClient() {
		// The client passed to the constructor may be null, in which case a matching reply only
		// notifies the listener.
		if (udpClient != null) {
			udpClient.destroyClient();
		}
	}
}
