/*
 * Bundles one or more Frames with a source and destination id. The constructor requires a first
 * frame, so a newly built instance never has an empty list; putFrame appends further frames in
 * order.
 */
package com.solmeno.data.frame;

import com.solmeno.data.Constants;

import java.util.ArrayList;

public class CloudFrame {

    private long dst;

    private long src;

    private ArrayList<Frame> frames = new ArrayList<>();

    /**
     * Rejects a null frame or an UNKNOW key with IllegalArgumentException, while putFrame throws
     * NullPointerException for the same condition.
     */
    public CloudFrame(Frame frame, long src, long dst) {
        if (frame == null || frame.getKey() == Constants.FrameKey.UNKNOW)
            throw new IllegalArgumentException("Frame is null or UNKNOW frame type");

        this.dst = dst;
        this.src = src;
        frames.add(frame);
    }

    public long getDst() {
        return dst;
    }

    public void setDst(long dst) {
        this.dst = dst;
    }

    public long getSrc() {
        return src;
    }

    public void setSrc(long src) {
        this.src = src;
    }

    public ArrayList<Frame> getFrames() {
        return frames;
    }

    /**
     * Replaces the list as given, without the null or UNKNOW checks the constructor and putFrame
     * apply.
     */
    public void setFrames(ArrayList<Frame> frames) {
        this.frames = frames;
    }

    public void putFrame(Frame frame) {
        if (frame == null || frame.getKey() == Constants.FrameKey.UNKNOW)
            throw new NullPointerException("frame is null or UNKNOW frame type");
        this.frames.add(frame);
    }

}
