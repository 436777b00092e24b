/*
 * Passes every constructor argument, including unused, unchanged to the decoder it extends and
 * adds nothing else, so all decoding behaviour comes from that superclass.
 */
package com.solmeno.data.frame.codec;

import java.nio.ByteOrder;

/**
 * The frame decoder under this package's name; see {@link com.solmeno.netty.codec.FrameDecoder}.
 */
public class FrameDecoder extends com.solmeno.netty.codec.FrameDecoder {

	public FrameDecoder(ByteOrder byteOrder, int maxFrameLength, int lengthFieldOffset, int lengthFieldLength,
			int lengthAdjustment, int initialBytesToStrip, boolean failFast, int unused) {
		super(byteOrder, maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment,
				initialBytesToStrip, failFast, unused);
	}
}
