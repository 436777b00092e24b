/*
 * Defines the command abstraction used for device control: a numeric command value plus an
 * optional byte payload. Ex maps a device type to the command enum family that applies to it by
 * testing the type predicates in a fixed order, and returns null when nothing matches. Factory
 * always builds CmdShadow instances, either by copying the value and payload of an existing Cmd or
 * from a raw value and payload. CmdShadow compares by value, so two commands with the same value
 * and equal payload bytes are interchangeable as keys.
 */
package com.solmeno.data;

import java.io.Serializable;
import java.util.Arrays;

/**
 * <h1>智能家先餐田模块底层命令接口</h1>
 * <p>
 * see {@link Serializable} <br>
 * see {@link Cloneable}
 */
public interface Cmd extends Serializable, Cloneable {

	/**
	 * 智能家先餐田模块底层命令枚举扩展
	 * 
	 */
	public class Ex {

		/**
		 * 
		 * 获取设备类型对应的命令枚举
		 * 
		 * @param deviceType
		 *            设备类型
		 * @param cmd
		 *            命令值
		 * 
		 * @return 命令枚举
		 * 
		 * @see Constants.DeviceType
		 */
		public static Cmd valueOf(Constants.DeviceType deviceType, int cmd) {
			// A null type or a command value of zero or below yields null without consulting any
			// enum; otherwise the first predicate that matches decides which enum's valueOf is
			// used.
			if (deviceType != null && cmd > 0) {
				if (Constants.DeviceType.isLight(deviceType)) {
					return Constants.LightCmd.valueOf(cmd);
				} else if (Constants.DeviceType.isSocket(deviceType)) {
					return Constants.SocketCmd.valueOf(cmd);
				} else if (Constants.DeviceType.isMotor(deviceType)) {
					return Constants.MotoCmd.valueOf(cmd);
				} else if (Constants.DeviceType.isSensor(deviceType)) {
					return Constants.SensorCmd.valueOf(cmd);
				} else if (Constants.DeviceType.isAirerDevice(deviceType)) {
					return Constants.AirerCmd.valueOf(cmd);
				} else if (Constants.DeviceType.isAirConditioner(deviceType)) {
					return Constants.AirConditonCmd.valueOf(cmd);
				}
			}
			return null;
		}

		/**
		 * 
		 * 获取设备类型对应的命令枚举全集
		 * 
		 * @param deviceType
		 *            设备类型
		 * @return 命令枚举列表
		 * 
		 * @see Constants.DeviceType
		 */
		public static Enum<?>[] values(Constants.DeviceType deviceType) {
			// A null type, or one that matches none of the predicates, yields null instead of an
			// array.
			if (deviceType != null) {
				if (Constants.DeviceType.isLight(deviceType)) {
					return Constants.LightCmd.values();
				} else if (Constants.DeviceType.isSocket(deviceType)) {
					return Constants.SocketCmd.values();
				} else if (Constants.DeviceType.isMotor(deviceType)) {
					return Constants.MotoCmd.values();
				} else if (Constants.DeviceType.isSensor(deviceType)) {
					return Constants.SensorCmd.values();
				} else if (Constants.DeviceType.isAirConditioner(deviceType)) {
					return Constants.AirConditonCmd.values();
				} else if (Constants.DeviceType.isAirerDevice(deviceType)) {
					return Constants.AirerCmd.values();
				}
			}
			return null;
		}
	}

	/**
	 * <h1>命令Cmd 工厂类</h1>
	 */
	public class Factory {

		/**
		 * 
		 * 克隆一个Cmd 对象
		 * 
		 * @param cmd
		 * @return 新的{@link Cmd} 对象
		 */
		public static Cmd createCmd(Cmd cmd) {
			// A null argument makes the CmdShadow constructor throw NullPointerException.
			return new CmdShadow(cmd);
		}

		/**
		 * 
		 * 创建一个Cmd 对象
		 * 
		 * @param cmd
		 *            命令值
		 * @param cmdData
		 *            命令携带数据
		 * @return 新的{@link Cmd} 对象
		 */
		public static Cmd createCmd(int cmd, byte[] cmdData) {
			return new CmdShadow(cmd, cmdData);
		}
	}

	/**
	 * Replaces the carried payload; the CmdShadow implementation returns the same instance, so
	 * calls can be chained.
	 */
	public Cmd setData(byte[] data);

	/**
	 * 
	 * 获取命令携带的数据
	 * 
	 * @return 命令携带的数据
	 */
	public byte[] getData();

	/**
	 * 
	 * 获取命令值(相关命令参见{@link Cmd.Ex#values(Constants.DeviceType)})
	 * 
	 * @return 命令值
	 * 
	 * @see Cmd.Ex#values(Constants.DeviceType)
	 */
	public int getCmd();

	public int hashCode();

	public boolean equals(Object obj);

	/**
	 * The implementation Factory builds; it is mutable through setData, and clone gives it an
	 * independent payload array.
	 */
	static class CmdShadow implements Cmd, Cloneable {

		private static final long	serialVersionUID = 1948793031853623255L;

		private int					cmd;
		private byte[]				cmdData;

		/**
		 * Takes the value and payload from any Cmd; the array reference returned by getData is
		 * stored as is and is not cloned here.
		 */
		public CmdShadow(Cmd func) {
			if (func == null) { throw new NullPointerException(
					"cmd cannot be null"); }
			this.cmd = func.getCmd();
			this.cmdData = func.getData();
		}

		public CmdShadow(int cmd, byte[] cmdData) {
			super();
			this.cmd = cmd;
			this.cmdData = cmdData;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.solmeno.data.Cmd#getCmd()
		 */
		@Override
		public int getCmd() {
			return cmd;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.solmeno.data.Cmd#setData(byte[])
		 */
		@Override
		public Cmd setData(byte[] data) {
			this.cmdData = data;
			return this;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.solmeno.data.Cmd#getData()
		 */
		@Override
		public byte[] getData() {
			return cmdData;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#clone()
		 */
		@Override
		public CmdShadow clone() {
			try {
				// super.clone copies fields shallowly, so the payload array is cloned next;
				// without that step the original and the copy would share and mutate the same
				// bytes.
				CmdShadow copy = (CmdShadow) super.clone();
				if (this.cmdData != null) {
					copy.cmdData = this.cmdData.clone();
				}
				return copy;
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException("CmdShadow.clone()", e);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			// Combines the value with the payload contents, consistent with equals; e.g. cmd 2
			// with null data gives 31*(31*1+2)+0 = 1023, since Arrays.hashCode(null) is 0.
			final int prime = 31;
			int result = 1;
			result = prime * result + cmd;
			result = prime * result + Arrays.hashCode(cmdData);
			return result;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object obj) {
			if (this == obj) return true;
			if (obj == null) return false;
			// Any Cmd implementation can compare equal, not only CmdShadow: only the command value
			// and the payload contents are compared, and two null payloads count as equal.
			if (!(obj instanceof Cmd)) return false;
			Cmd other = (Cmd) obj;
			if (this.cmd != other.getCmd()) return false;
			if (!Arrays.equals(this.cmdData, other.getData())) return false;
			return true;
		}
	}
}
