package com.solmeno.netty.codec;

import com.solmeno.data.frame.Frame;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.MessageToByteEncoder;

/**
 * Writes each {@link Frame} as {@link Frame#bytes()}; {@link #encode(Frame, ByteBuf)} serves
 * callers outside a pipeline and appends to the given buffer.
 */
public class FrameEncoder extends MessageToByteEncoder<Frame> {

	public void encode(Frame frame, ByteBuf out) {
		ByteBuf bytes = frame.bytes();
		try {
			out.writeBytes(bytes);
		} finally {
			bytes.release();
		}
	}

	@Override
	protected void encode(ChannelHandlerContext ctx, Frame frame, ByteBuf out) throws Exception {
		encode(frame, out);
	}
}
