/*
 * Sends one frame holding each wire type through both codec pairs: the Netty pipeline encoder and
 * decoder, and the standalone codec used on the cloud path. statusFrame builds the shared frame.
 * The pipeline test also checks that the decoder stamps the channel's HOST_ID on the frame, and
 * the standalone test feeds the bytes in two pushes to check that a partial frame yields nothing.
 */
package com.solmeno.netty.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.frame.DataField;
import com.solmeno.data.frame.Frame;
import com.solmeno.netty.client.TcpClient;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Robolectric only for android.util.Log, which the SDK's logger writes to. */
@RunWith(RobolectricTestRunner.class)
public class FrameCodecTest {

	private static Frame statusFrame() {
		// Frame number 0x1234 is checked again after decoding.
		Frame frame = new Frame(FrameKey.DEVICE_SATUS_RSP, 0x1234, new ArrayList<DataField<?>>());
		// The values sit at type limits: 255 is the UInt8 maximum, 0xBEEF is above the signed
		// 16-bit range, and the bytes include 0xFF.
		frame.putDataField(new DataField<Short>(DataKey.DEVICE_STATUS, (short) 200)); // Byte
		frame.putDataField(new DataField<Short>(DataKey.NUMBER, (short) 255)); // UInt8
		frame.putDataField(new DataField<Integer>(DataKey.DEVICE_ID, 0xBEEF)); // UInt16
		frame.putDataField(new DataField<String>(DataKey.HOST_NAME, "阳台晾衣架")); // String
		frame.putDataField(new DataField<byte[]>(DataKey.DEVICE_STATUS_DATA, new byte[] { 1, (byte) 0xFF, 0 })); // Bytes
		return frame;
	}

	/** The TCP pipeline: Frame out through the encoder, its bytes back in through the decoder. */
	@Test
	public void pipelineRoundTripKeepsEveryWireTypeAndStampsHostId() {
		EmbeddedChannel channel = new EmbeddedChannel(
				new FrameDecoder(Frame.IT_DEFAULT_ORDER, 1048576, 3, 2, 0, 0, true, 0), new FrameEncoder());
		// The decoder stamps this attribute on each decoded frame, so 42 must come back as the
		// frame's host id.
		channel.attr(TcpClient.HOST_ID).set(42L);

		channel.writeOutbound(statusFrame());
		ByteBuf wire = channel.readOutbound();
		// The encoder's bytes are fed back in as received data.
		channel.writeInbound(wire);
		Frame frame = channel.readInbound();

		assertEquals(FrameKey.DEVICE_SATUS_RSP, frame.getKey());
		assertEquals(0x1234, frame.getFrameNo());
		assertEquals(42L, frame.getHostId());
		assertEquals(5, frame.getDataCount());
		assertEquals(Short.valueOf((short) 200), frame.getDataField(DataKey.DEVICE_STATUS).getData());
		assertEquals(Short.valueOf((short) 255), frame.getDataField(DataKey.NUMBER).getData());
		assertEquals(Integer.valueOf(0xBEEF), frame.getDataField(DataKey.DEVICE_ID).getData());
		assertEquals("阳台晾衣架", frame.getDataField(DataKey.HOST_NAME).getData());
		assertArrayEquals(new byte[] { 1, (byte) 0xFF, 0 },
				(byte[]) frame.getDataField(DataKey.DEVICE_STATUS_DATA).getData());
		// Exactly one frame is decoded from the bytes.
		assertNull(channel.readInbound());
	}

	/** The cloud path: pushed bytes gather in a buffer that is decoded after each push. */
	@Test
	public void standaloneDecodeWaitsForTheWholeFrame() throws Exception {
		ByteBuf wire = Unpooled.buffer();
		new com.solmeno.data.frame.codec.FrameEncoder().encode(statusFrame(), wire);
		com.solmeno.data.frame.codec.FrameDecoder decoder = new com.solmeno.data.frame.codec.FrameDecoder(
				Frame.IT_DEFAULT_ORDER, 1024 * 1024, 3, 2, 0, 0, true, 0);
		ByteBuf received = Unpooled.buffer().order(Frame.IT_DEFAULT_ORDER);

		// This copies 7 bytes and moves wire's reader index past them, so the later
		// writeBytes(wire) adds only the remaining bytes.
		received.writeBytes(wire, 7);
		// With only part of the frame received, decode returns null and leaves the bytes in the
		// buffer for the next push.
		assertNull(decoder.decode(received));
		received.writeBytes(wire);
		Frame frame = (Frame) decoder.decode(received);
		assertEquals(FrameKey.DEVICE_SATUS_RSP, frame.getKey());
		assertEquals(5, frame.getDataCount());
		// The full frame was consumed, so one more decode finds nothing.
		assertNull(decoder.decode(received));
	}
}
