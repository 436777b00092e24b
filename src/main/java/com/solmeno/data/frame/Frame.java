/*
 * Builds and serializes one protocol frame: header values, an ordered list of DataFields and an
 * end mark. Callers set the key and frame number and add fields with putDataField, then bytes()
 * writes everything into a new Netty buffer and fills in the length afterwards. Every field-list
 * operation synchronizes on the list object itself, so setData also swaps the lock. checkSum and
 * hostId are held on the frame but are not written by bytes().
 */
package com.solmeno.data.frame;

import com.solmeno.data.Constants;
import com.solmeno.it2.sdk.SDKConfig;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Frame layout as written by {@link #bytes()}:
 * <ul>
 * <li>start mark (1 byte, 0xFF)</li>
 * <li>frame key (2 bytes)</li>
 * <li>frame length (2 bytes)</li>
 * <li>frame number (2 bytes)</li>
 * <li>reserved bytes</li>
 * <li>data fields: key (2 bytes), length (2 bytes), value</li>
 * <li>end mark (1 byte)</li>
 * </ul>
 **/
public class Frame {

    private static final Logger Log                        = LoggerManager.getLogger(Frame.class);

    public static final ByteOrder IT_DEFAULT_ORDER          = SDKConfig.DEFAULT_BYTE_ORDER;

    /**
     * -1 as a short; writeByte keeps only the low 8 bits, so 0xFF goes on the wire.
     */
    public static final short  FRAME_START                 = -1;

    public static final short  FRAME_END                   = (short) 0xFF;

    public static final int    FRAME_START_DELIMETER_LENGTH = 0x01;

    public static final int    MIN_FRAME_LENGTH            = 0x05;

    public static final byte   FRAME_RESERVE_LENGTH        = 0x06;

    private short              frameStartMark              = FRAME_START;

    private Constants.FrameKey key;

    /**
     * bytes() writes this value only as a placeholder and overwrites it with the computed length.
     * The computed length is not stored back here.
     */
    private int                lenght;

    private int                frameNo;

    /**
     * bytes() writes this array as is, so its size, 2 by default, sets how many reserved bytes the
     * header has.
     */
    private byte[]             reserved                    = { 0, 0 };

    /**
     * This list is also the monitor for all field operations.
     */
    private ArrayList<DataField<?>> data                        = new ArrayList<>();

    private int                frameEndMark                = FRAME_END;

    private int                checkSum;

    private long               hostId;

    public Frame() {
        super();
    }

    /**
     * The list is taken as given. A null list makes the later synchronized blocks throw
     * NullPointerException.
     */
    public Frame(Constants.FrameKey key, int frameNo, ArrayList<DataField<?>> data) {
        super();
        this.key = key;
        this.frameNo = frameNo;
        this.data = data;
    }

    public short getFrameStartMark() {
        return frameStartMark;
    }

    public void setFrameStartMark(short frameStartMark) {
        this.frameStartMark = frameStartMark;
    }

    public Constants.FrameKey getKey() {
        return key;
    }

    public void setKey(Constants.FrameKey key) {
        this.key = key;
    }

    public int getLenght() {
        return lenght;
    }

    public void setLenght(int lenght) {
        this.lenght = lenght;
    }

    public int getFrameNo() {
        return frameNo;
    }

    public void setFrameNo(int frameNo) {
        this.frameNo = frameNo;
    }

    public byte[] getReserved() {
        return reserved;
    }

    public void setReserved(byte[] reserved) {
        this.reserved = reserved;
    }

    public ArrayList<DataField<?>> getData() {
        return data;
    }

    public void setData(ArrayList<DataField<?>> data) {
        this.data = data;
    }

    public int getFrameEndMark() {
        return frameEndMark;
    }

    public void setFrameEndMark(int frameEndMark) {
        this.frameEndMark = frameEndMark;
    }

    public int getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(int checkSum) {
        this.checkSum = checkSum;
    }

    public long getHostId() {
        return hostId;
    }

    public void setHostId(long hostId) {
        this.hostId = hostId;
    }

    /** DataField Operate Start **/

    /**
     * Add a DataField.
     * It is safe to add datafield.
     * 
     * @param data
     *            {@link Frame#putDataField(DataField...)}
     * @throws NullPointerException
     */
    public void putDataField(DataField<?> data) {
        if (data == null)
            throw new NullPointerException("data is null ");

        synchronized (this.data) {
            this.data.add(data);
        }
    }

    /**
     * <ul>
     * Add a lot of DataField at a time
     * </ul>
     * <ul>
     * It is safe to add datafield.
     * </ul>
     * 
     * @param datas
     *            {@link Frame#putDataField(DataField...)}
     */
    public void putDataField(DataField<?>... datas) {
        // A null or empty array returns quietly, but null elements inside the array are added,
        // unlike the single-field overload.
        if (datas == null || datas.length == 0)
            return;

        synchronized (data) {
            for (DataField<?> data : datas) {
                this.data.add(data);
            }
        }
    }

    /**
     * 
     * @param datas
     *            {@link Frame#putDataField(DataField...)}
     * @throws NullPointerException
     */
    public void putDataField(List<DataField<?>> datas) {
        // An empty list throws here, while the varargs overload returns quietly.
        if (datas == null || datas.size() == 0)
            throw new NullPointerException("data is null or data is empty");

        synchronized (data) {
            for (DataField<?> data : datas) {
                this.data.add(data);
            }
        }
    }

    /**
     * Get the number of data count in DataFields list.
     */
    public int getDataCount() {
        synchronized (data) {
            return this.data.size();
        }
    }

    /**
     * Get a datafield
     * 
     * @param key
     * @throws NullPointerException
     */
    public DataField<?> getDataField(Constants.DataKey key) throws NullPointerException {
        if (key == null)
            throw new NullPointerException("key is null");

        synchronized (data) {
            // When keys repeat, the first field with the key is returned.
            for (DataField<?> item : data) {
                if (item.getKey() == key)
                    return item;
            }
        }
        return null;
    }

    /**
     * Get a datafield
     * 
     * @param index
     * @throws IllegalArgumentException
     *             index < 0 || index >= DataCount()
     */
    public DataField<?> getDataField(int index) throws IllegalArgumentException {
        if (index < 0 || index >= this.getDataCount())
            throw new IllegalArgumentException("Index out of the data size range.");

        synchronized (data) {
            return data.get(index);
        }
    }

    /**
     * Remove a datafield
     * 
     * @param key
     */
    public DataField<?> removeDataFiled(Constants.DataKey key) {
        if (key == null)
            throw new NullPointerException("key is null");

        synchronized (data) {
            // Removes through the iterator so the list can change during the scan; only the first
            // matching field is removed.
            Iterator<DataField<?>> itr = data.iterator();
            while (itr.hasNext()) {
                DataField<?> item = itr.next();
                if (item.getKey() == key) {
                    itr.remove();
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Remove a datafield
     * 
     * @param index
     * @throws IllegalArgumentException
     *             index < 0 || index >= DataCount()
     */
    public DataField<?> removeDataFiled(int index) {
        if (index < 0 || index >= this.getDataCount())
            throw new IllegalArgumentException("Index out of the data size range.");

        synchronized (data) {
            return this.data.remove(index);
        }
    }

    /**
     * Get the first of the datafield
     */
    public DataField<?> getHeadDataField() {
        if (this.getDataCount() > 0) {
            synchronized (data) {
                return this.data.get(0);
            }
        }
        return null;
    }

    /**
     * Whether contain a special datafield.
     * 
     * @param key
     */
    public boolean hasDataField(Constants.DataKey key) {
        if (key == null)
            return false;

        synchronized (data) {
            for (DataField<?> item : this.data) {
                if (key == item.getKey())
                    return true;
            }
            return false;
        }
    }

    /** DataField Operate End **/

    /**
     * Serializes the frame; the length field is filled in after the data is written.
     */
    public ByteBuf bytes() {
        // The buffer grows as needed; the order() view writes multi-byte values in the configured
        // byte order.
        ByteBuf goalBuf = Unpooled.buffer().order(IT_DEFAULT_ORDER);
        goalBuf.writeByte(this.getFrameStartMark());
        goalBuf.writeShort(getKey().getValue());
        // Placeholder two bytes at offset 3, overwritten once the total size is known.
        goalBuf.writeShort(getLenght());
        goalBuf.writeShort(getFrameNo());
        goalBuf.writeBytes(getReserved());

        try {
            // The fields are copied under the list lock that every mutator takes, so a field added
            // meanwhile cannot break the loop.
            ArrayList<DataField<?>> fields;
            synchronized (data) {
                // The list is copied under the lock so the loop below works on a stable snapshot.
                fields = new ArrayList<>(data);
            }
            // Each field is written as a 2-byte key, the 2-byte length stored in the DataField,
            // then the value.
            for (DataField<?> datafiled : fields) {
                goalBuf.writeShort(datafiled.getKey().getValue());
                goalBuf.writeShort(datafiled.getLength());

                switch (datafiled.getKey().getType()) {
                    case Byte:
                    case UInt8:
                        // Only the low 8 bits are kept, so 300 is written as 44, while values 0 to
                        // 255 round-trip.
                        goalBuf.writeByte(((Number) datafiled.getData()).shortValue());
                        break;
                    case UInt16:
                        // Only the low 16 bits are kept, which matches the 2-byte length DataField
                        // assigns.
                        goalBuf.writeShort(((Number) datafiled.getData()).intValue());
                        break;
                    case UInt32:
                        goalBuf.writeInt(((Number) datafiled.getData()).intValue());
                        break;
                    case Bytes:
                        goalBuf.writeBytes((byte[]) datafiled.getData());
                        break;
                    case String:
                        goalBuf.writeBytes(((String) datafiled.getData()).getBytes(DataField.DEFAULT_CHARSET));
                        break;
                    // No value bytes are written, which is consistent with the 0 length DataField
                    // gives Unknow.
                    case Unknow:
                        Log.e("Frame.bytes():%s data type", datafiled.getKey().getType());
                        break;
                }
            }

            // Example with the default 2 reserved bytes and one UInt8 field: header 9 bytes, field
            // 5 bytes and end mark 1 byte give writerIndex 15, so the length stored is 15 - 5 =
            // 10.
            goalBuf.writeByte(this.getFrameEndMark());
            // length field follows start mark and key; it excludes start mark, key and itself
            goalBuf.setShort(FRAME_START_DELIMETER_LENGTH + 2, goalBuf.writerIndex() - (FRAME_START_DELIMETER_LENGTH + 2 + 2));
        
        } catch (Exception e) {
            // The exception is logged and rethrown, so callers still see failures such as a
            // ClassCastException from a mismatched data type.
            Log.e(e.toString());
            throw e;
        }

        return goalBuf;
    }

    /**
     * Only the key and the field list count. Frames that differ in frame number, reserved bytes,
     * host id or checkSum still compare equal when those two match.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // List hashCode combines the element hashes in order, so the same fields in another order
        // give a different result.
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Frame other = (Frame) obj;
        if (data == null) {
            if (other.data != null)
                return false;
        } else if (!data.equals(other.data))
            return false;
        if (key != other.key)
            return false;
        return true;
    }
}
