package com.solmeno.data.frame.codec;

/**
 * The frame encoder under this package's name; see {@link com.solmeno.netty.codec.FrameEncoder}.
 */
public class FrameEncoder extends com.solmeno.netty.codec.FrameEncoder {
}
