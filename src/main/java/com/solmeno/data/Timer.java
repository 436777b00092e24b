/*
 * Holds a host timer: a six-byte trigger time (year offset from 2000, month, day, hour, minute,
 * second), a loop mark, an on flag, and either a scene id or a list of scene commands.
 * Constructors fill the time from the current clock, and the per-field getters and setters read
 * and write single bytes of that array. update copies another timer's state in. Equality and
 * hashing add timerId to the base entity's identity.
 */
package com.solmeno.data;

import com.solmeno.data.Scene.SceneCmd;

import java.util.ArrayList;
import java.util.Calendar;

public class Timer extends HostDataEntity {

	private static final long serialVersionUID = 2914285858223844895L;

	private int timerId;
	private String name;
	private short timerLoopMark;
	private short picNo = 1;

	private boolean isOn;
	private int sceneId;

	/**
	 * The array always holds six bytes; setTime and update copy into it instead of replacing it,
	 * and getTime hands out this same array, so writes by callers change the timer.
	 */
	private byte[] time = new byte[] { 0, 0, 0, 0, 0, 0 };
	private boolean isSceneArray = false;
	private ArrayList<SceneCmd> sceneCmds = new ArrayList<>();

	public Timer() {
		super();
		// 设置默认时间为当前时间
		initTime();
	}

	public Timer(int timerId, String name, short picNo) {
		super();
		this.timerId = timerId;
		this.name = name;
		this.picNo = picNo;
		// 设置默认时间为当前时间
		initTime();
	}

	// 设置默认时间为当前时间
	private void initTime() {
		Calendar calendar = Calendar.getInstance();
		time[0] = (byte) (calendar.get(Calendar.YEAR) - 2000);
		// Calendar months are 0-based, so January (0) is stored as 1.
		time[1] = (byte) (calendar.get(Calendar.MONTH) + 1);
		time[2] = (byte) calendar.get(Calendar.DAY_OF_MONTH);

		time[3] = (byte) calendar.get(Calendar.HOUR_OF_DAY);
		time[4] = (byte) calendar.get(Calendar.MINUTE);
		time[5] = (byte) calendar.get(Calendar.SECOND);
	}

	public int getTimerId() {
		return timerId;
	}

	public void setTimerId(int timerId) {
		this.timerId = timerId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public short getPicNo() {
		return picNo;
	}

	public void setPicNo(short picNo) {
		this.picNo = picNo;
	}

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}

	public byte[] getTime() {
		return time;
	}

	public void setTime(byte[] time) {
		if (time == null || time.length < 6) {
			throw new IllegalArgumentException("para time must have six elememt");
		}
		// Only the first six bytes are copied; longer arrays are accepted and the rest is ignored.
		System.arraycopy(time, 0, this.time, 0, 6);
	}

	/**
	 * 由于保存在主机上的定时器的年份时是与2000的年份差值，所以这个用这个函数设置时间
	 */
	public void setHostTime(int year, int month, int date, int hourOfDay, int minute, int second) {
		// The cast keeps only the low byte as a signed value, so only years 1872 to 2127 read back
		// unchanged through getYear; 2024 is stored as 24.
		this.time[0] = (byte) (year - 2000);
		this.time[1] = (byte) month;
		this.time[2] = (byte) date;
		this.time[3] = (byte) hourOfDay;
		this.time[4] = (byte) minute;
		this.time[5] = (byte) second;
	}

	/**
	 * 设置完整的年份，以存放在内部
	 */
	public void setYear(int year) {
		this.time[0] = (byte) (year - 2000);
	}

	/**
	 * 返回完整的年份
	 */
	public int getYear() {
		// The stored byte is signed, so 24 reads back as 2024 and -1 reads back as 1999.
		return this.time[0] + 2000;
	}

	public void setMonth(int month) {
		this.time[1] = (byte) month;
	}

	public int getMonth() {
		return this.time[1];
	}

	public void setDay(int day) {
		this.time[2] = (byte) day;
	}

	public int getDay() {
		return this.time[2];
	}

	public void setHour(int hour) {
		this.time[3] = (byte) hour;
	}

	public int getHour() {
		return this.time[3];
	}

	public void setMinute(int minute) {
		this.time[4] = (byte) minute;
	}

	public int getMinute() {
		return this.time[4];
	}

	public void setSecond(int second) {
		this.time[5] = (byte) second;
	}

	public int getSecond() {
		return this.time[5];
	}

	public short getTimerLoopMark() {
		return timerLoopMark;
	}

	public void setTimerLoopMark(short timerLoopMark) {
		this.timerLoopMark = timerLoopMark;
	}

	/**
	 * 获取定时器要执行的场景id, 如果需要查看场景信息，请根据sceneId 到对应的场景列表中获取详细信息
	 * 
	 * @return sceneId
	 */
	public int getSceneId() {
		return sceneId;
	}

	/**
	 * 设置定时器要执行的场景id
	 */
	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	/**
	 * 添加场景命令，已存在的相同命令会被替换
	 */
	public void putSceneCmd(SceneCmd sceneCmd) {
		if (sceneCmd == null)
			throw new NullPointerException("Cmd is null");

		// Matching uses SceneCmd.equals, so a command equal to an existing one takes that one's
		// place without changing the list order.
		int idx = sceneCmds.indexOf(sceneCmd);
		if (idx >= 0)
			sceneCmds.set(idx, sceneCmd);
		else
			sceneCmds.add(sceneCmd);
	}

	/**
	 * 添加场景命令，并将其它命令全部删除
	 */
	public void putSingleSceneCmd(SceneCmd sceneCmd) {
		if (sceneCmd == null)
			throw new NullPointerException("Cmd is null");
		sceneCmds.clear();
		sceneCmds.add(sceneCmd);
	}

	/**
	 * 获取场景命令列表
	 */
	public ArrayList<SceneCmd> getSceneCmdList() {
		return sceneCmds;
	}

	public boolean hasSceneCmd() {
		return sceneCmds.size() > 0;
	}

	public void clearSceneCmds() {
		sceneCmds.clear();
	}

	public boolean isSceneArray() {
		return isSceneArray;
	}

	/**
	 * 设置定时器数据是否为场景数组
	 * 
	 * @param isSceneArray
	 *            SceneArray as true,else SceneCmdArray
	 */
	public void setSceneArray(boolean isSceneArray) {
		this.isSceneArray = isSceneArray;
	}

	public Timer update(Timer timer) {
		super.update(timer);
		// The base update runs first, even for a self-update; the early return then keeps
		// sceneCmds from being cleared before it is copied from the same list, which would empty
		// it.
		if (this == timer)
			return this;

		this.name = timer.getName();
		this.timerLoopMark = timer.getTimerLoopMark();
		this.isOn = timer.isOn();
		this.sceneId = timer.getSceneId();
		System.arraycopy(timer.getTime(), 0, this.time, 0, 6);

		// The list is rebuilt but holds the same SceneCmd objects as the source; timerId, picNo
		// and isSceneArray keep their current values.
		this.sceneCmds.clear();
		for (SceneCmd e : timer.getSceneCmdList()) {
			this.sceneCmds.add(e);
		}

		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (super.equals(obj)) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			if (getClass() != obj.getClass()) {
				return false;
			}
			Timer other = (Timer) obj;
			// Identity is the base entity's equality plus timerId; name, time and scene data are
			// not compared.
			return this.timerId == other.timerId;
		}
		return false;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Combines the same two parts that equals compares, so equal timers hash alike.
		return super.hashCode() * prime + timerId;
	}

	@Override
	public String toString() {
		return String.format("h:%d t:%s", super.getHostId(), name);
	}

	@Override
	public Timer clone() {
		Timer clone = (Timer) super.clone();
		// The time array and the list are copied so the clone can change them independently, but
		// the SceneCmd elements are shared.
		clone.time = this.time.clone();
		clone.sceneCmds = (ArrayList<SceneCmd>) this.sceneCmds.clone();
		return clone;
	}

}
