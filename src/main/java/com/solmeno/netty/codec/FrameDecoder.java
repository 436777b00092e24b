package com.solmeno.netty.codec;

import com.solmeno.data.Constants;
import com.solmeno.data.frame.DataField;
import com.solmeno.data.frame.Frame;
import com.solmeno.netty.client.TcpClient;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

import java.nio.ByteOrder;

/**
 * Cuts the byte stream into frames by the length field and parses each into a {@link Frame}, the
 * reverse of {@link Frame#bytes()}. In a pipeline each frame gets the host id of the channel
 * ({@link TcpClient#HOST_ID}); {@link #decode(ByteBuf)} serves callers outside a pipeline and
 * gives one frame, or null while the buffer holds no whole frame.
 */
public class FrameDecoder extends LengthFieldBasedFrameDecoder {

	private final ByteOrder byteOrder;

	/**
	 * The first seven arguments are those of {@link LengthFieldBasedFrameDecoder}; the last one has
	 * no counterpart there and is not used.
	 */
	public FrameDecoder(ByteOrder byteOrder, int maxFrameLength, int lengthFieldOffset, int lengthFieldLength,
			int lengthAdjustment, int initialBytesToStrip, boolean failFast, int unused) {
		super(byteOrder, maxFrameLength, lengthFieldOffset, lengthFieldLength, lengthAdjustment,
				initialBytesToStrip, failFast);
		this.byteOrder = byteOrder;
	}

	public Object decode(ByteBuf in) throws Exception {
		return decode(null, in);
	}

	@Override
	protected Object decode(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
		ByteBuf frameBuf = (ByteBuf) super.decode(ctx, in);
		if (frameBuf == null) {
			return null;
		}
		Frame frame = parse(frameBuf.order(byteOrder));
		if (ctx != null) {
			Long hostId = ctx.attr(TcpClient.HOST_ID).get();
			if (hostId != null) {
				frame.setHostId(hostId);
			}
		}
		return frame;
	}

	/**
	 * A slice instead of the allocated copy of the base class: it needs no context, and the frame
	 * is parsed before decode returns.
	 */
	@Override
	protected ByteBuf extractFrame(ChannelHandlerContext ctx, ByteBuf buffer, int index, int length) {
		return buffer.slice(index, length);
	}

	private Frame parse(ByteBuf buf) {
		Frame frame = new Frame();
		frame.setFrameStartMark(buf.readByte());
		frame.setKey(Constants.FrameKey.valueOf(buf.readUnsignedShort()));
		frame.setLenght(buf.readUnsignedShort());
		frame.setFrameNo(buf.readUnsignedShort());
		byte[] reserved = new byte[frame.getReserved().length];
		buf.readBytes(reserved);
		frame.setReserved(reserved);

		// Data fields up to the one-byte end mark: key (2), length (2), value.
		while (buf.readableBytes() > 1) {
			Constants.DataKey key = Constants.DataKey.valueOf(buf.readUnsignedShort());
			int length = buf.readUnsignedShort();
			if (key == Constants.DataKey.UNKNOW) {
				buf.skipBytes(length);
				continue;
			}
			frame.putDataField(new DataField<Object>(key, readValue(buf, key.getJavaTypeClass(), length)));
		}
		frame.setFrameEndMark(buf.readUnsignedByte());
		return frame;
	}

	/**
	 * Numbers are read by their length on the wire, unsigned, and boxed as the key's Java type.
	 */
	private Object readValue(ByteBuf buf, Class<?> type, int length) {
		if (type == String.class) {
			byte[] bytes = new byte[length];
			buf.readBytes(bytes);
			return new String(bytes, DataField.DEFAULT_CHARSET);
		}
		if (type == byte[].class) {
			byte[] bytes = new byte[length];
			buf.readBytes(bytes);
			return bytes;
		}
		long number = 0;
		for (int i = 0; i < length; i++) {
			long b = buf.readUnsignedByte();
			if (byteOrder == ByteOrder.LITTLE_ENDIAN) {
				number |= b << (8 * i);
			} else {
				number = (number << 8) | b;
			}
		}
		if (type == Short.class) {
			return (short) number;
		}
		if (type == Integer.class) {
			return (int) number;
		}
		return number;
	}
}
