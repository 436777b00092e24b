/*
 * A typed key/value pair carried in a Frame's payload. The byte length is computed once in the
 * constructor from the type declared by the key, and Frame.bytes() writes that length before the
 * value. equals and hashCode compare data, key and length together.
 */
package com.solmeno.data.frame;

import com.solmeno.data.Constants;
import com.solmeno.it2.sdk.SDKConfig;

import io.netty.buffer.ByteBufUtil;

import java.nio.charset.Charset;

public class DataField<T> {

    /**
     * Used here to measure String data and again in Frame.bytes() to encode it. The stored length
     * only matches the written bytes if this stays unchanged between construction and
     * serialization.
     */
    public static Charset      DEFAULT_CHARSET = SDKConfig.DEFAULT_CHARSET;

    private Constants.DataKey  key             = Constants.DataKey.UNKNOW;

    private T                  data;

    private int                length;

    /**
     * The length is derived from the data type declared by the DataKey,
     * so the data must match that type.
     * 
     * @param key
     * @param data
     * @throws NullPointerException
     *             key is null or data is null;
     */
    @SuppressWarnings("unchecked")
    public DataField(Constants.DataKey key, T data) throws NullPointerException {
        super();
        if (key == null || data == null) {
            throw new NullPointerException("key or data is null ");
        }

        this.key = key;
        this.data = data;

        // The unchecked casts throw ClassCastException when the data does not match the key's
        // type, for example an Integer under a String key. Numeric types get fixed widths whatever
        // the value, so a UInt16 key gives 2.
        switch (key.getType()) {
            case Byte:
            case UInt8:
                setLength(1);
                break;
            case UInt16:
                setLength(2);
                break;
            case UInt32:
                setLength(4);
                break;
            // Frame.bytes() writes no value bytes for Unknow, which matches this length of 0.
            case Unknow:
                setLength(0);
                break;
            case String:
                // The length counts encoded bytes, not characters, so multi-byte characters make
                // it larger than the string length.
                setLength(((String) data).getBytes(DEFAULT_CHARSET).length);
                break;
            case Bytes:
                setLength(((byte[]) data).length);
                break;
        }
    }

    public Constants.DataKey getKey() {
        return key;
    }

    /**
     * The length is not recalculated when the key changes.
     */
    public void setKey(Constants.DataKey key) throws NullPointerException {
        if (key == null)
            throw new NullPointerException("key is null");

        this.key = key;
    }

    public T getData() {
        return data;
    }

    /**
     * The length is not recalculated when the data changes.
     * 
     * @param data
     */
    public void setData(T data) {
        this.data = data;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((data == null) ? 0 : data.hashCode());
        result = prime * result + ((key == null) ? 0 : key.hashCode());
        result = prime * result + length;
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
        DataField other = (DataField) obj;
        // For byte[] data, equals compares references, so two fields holding separate arrays with
        // the same contents are not equal.
        if (data == null) {
            if (other.data != null)
                return false;
        } else if (!data.equals(other.data))
            return false;
        if (key != other.key)
            return false;
        if (length != other.length)
            return false;
        return true;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String toString() {
        // Byte arrays are hex-dumped with Netty because their default toString shows no contents.
        if (data instanceof byte[]) {
            return String.format("%s:%s", key, ByteBufUtil.hexDump((byte[]) data));
        }
        return String.format("%s:%s", key, data);
    }
}
