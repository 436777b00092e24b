/*
 * Keeps an in-memory cache of one smart-home host's data: rooms, devices, scenes, scene arrays,
 * timers, sensor triggers, favorites, users, cameras, model devices and directories. One instance
 * exists per host id in a static map, and a static registry holds the discovered host boxes. Each
 * put method adds a new entity, or merges it into the stored one through update. It then
 * re-applies the locally saved order and directory id for that entity and broadcasts an Intent
 * that carries the entity. initContext must run first, because the broadcasts and every
 * private-file read and write use the Context it stores. Saved order, directory and favorite info
 * is loaded when an instance is created and written back by emptyAllData, which also serializes
 * the whole instance when CACHE_HOST_DATA is set.
 */
package com.solmeno.data.center;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solmeno.data.Camera;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.Directory;
import com.solmeno.data.Emmiter;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.ModelDevice;
import com.solmeno.data.Room;
import com.solmeno.data.Scene;
import com.solmeno.data.SceneArray;
import com.solmeno.data.SensorTrigger;
import com.solmeno.data.Timer;
import com.solmeno.data.User;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.solmeno.it2.sdk.SDKConfig;
import com.solmeno.it2.utils.IT2SdkUtils;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Serializable so that saveHostData can write the whole instance and restoreHostData can read it
 * back. Java serialization skips static fields, so the host box maps, dataCenters and appContext
 * are never part of that file.
 */
public class DataCenter implements Serializable {
	private static final Logger Log = LoggerManager.getLogger(DataCenter.class);
	private static final long serialVersionUID = -1213232540919072502L;
	/**
	 * One instance per host id. getInstance fills this map, and emptyAllData and
	 * removeDataCenterInstance take entries out of it.
	 */
	private static Map<Long, DataCenter> dataCenters = new ConcurrentHashMap<Long, DataCenter>();
	/**
	 * Stays null until initContext runs. The String-action dataNotify overloads throw
	 * IllegalStateException while it is null, and several file methods return early instead.
	 */
	private static Context appContext = null;

	/**
	 * Live registry of host boxes, static and shared by every instance. putHostBox adds to it, and
	 * the clear methods remove from it.
	 */
	private static Map<Long, HostBox> hostBoxs = new ConcurrentHashMap<Long, HostBox>();
	/**
	 * Backup copy of host boxes, filled by saveHostBox and restoreHostBox. putHostBox copies the
	 * last login user and the order from here onto the live box, so these settings survive when a
	 * host is dropped and found again.
	 */
	private static Map<Long, HostBox> hostBoxsBk = new ConcurrentHashMap<Long, HostBox>();
	/**
	 * Entity maps keyed by the entity's own id. They are ConcurrentHashMaps, so the list and save
	 * loops can iterate them while puts and deletes run without a ConcurrentModificationException.
	 */
	private Map<Integer, Room> rooms = new ConcurrentHashMap<Integer, Room>();
	private Map<Integer, Device> devices = new ConcurrentHashMap<Integer, Device>();
	private Map<String, User> users = new ConcurrentHashMap<String, User>();
	private Map<Integer, Scene> scenes = new ConcurrentHashMap<Integer, Scene>();
	private Map<Integer, Timer> timers = new ConcurrentHashMap<Integer, Timer>();
	private Map<Integer, Favorite<?>> favorites = new ConcurrentHashMap<Integer, Favorite<?>>();
	private Map<Integer, SensorTrigger> sensorTriggers = new ConcurrentHashMap<Integer, SensorTrigger>();
	private Map<String, Camera> cameras = new ConcurrentHashMap<String, Camera>();
	private Map<String, ModelDevice> models = new ConcurrentHashMap<String, ModelDevice>();
	private Map<Integer, SceneArray> sceneArrays = new ConcurrentHashMap<Integer, SceneArray>();
	private Map<Integer, Directory> directorys = new ConcurrentHashMap<Integer, Directory>();

	// 记录dataEntity 的order信息，本地保存这个信息
	// <dataFlag, order>
	private Map<String, Integer> allOrderInfo = new HashMap<String, Integer>();
	/**
	 * Hold orderInRoom and orderInDirectory values under the same keys as allOrderInfo. Unlike the
	 * entity maps they are plain HashMaps.
	 */
	private Map<String, Integer> roomInOrderInfo = new HashMap<String, Integer>();
	private Map<String, Integer> directoryInOrderInfo = new HashMap<String, Integer>();

	/**
	 * Directory id for each entity key. It is saved to "<hostId>.dirinfo", a name without the user
	 * name, unlike the order and favorite files, which are per user.
	 */
	private Map<String, Integer> allDirectoryIdInfo = new HashMap<String, Integer>();
	
	
	private long hostId;
	
	/**
	 * Loads no saved state. getInstance calls the read methods after construction, so building an
	 * instance directly skips them.
	 */
	public DataCenter(long hostId) {
		this.hostId = hostId;
	}
	/**
	 * Must be called before any put, delete or save that broadcasts or touches files. A null
	 * context throws. It also loads the saved host boxes from hosts.bin into the backup map only,
	 * not into the live hostBoxs.
	 */
	public static void initContext(Context context)
			throws NullPointerException {
		if (context == null) {
			throw new NullPointerException("context is null");
		}
		appContext = context;
		restoreHostBox();
	}
	/**
	 * Double-checked creation under the class lock, so concurrent callers for one host id get the
	 * same instance. With CACHE_HOST_DATA set, the instance is first restored from its serialized
	 * file. A restored instance skips the three read calls because its maps already came back with
	 * it. When restore fails or caching is off, a new instance loads saved order, favorites and
	 * directory info. Either branch produces a non-null instance, so this method never returns
	 * null.
	 */
	public static DataCenter getInstance(long hostId) throws NullPointerException {
		DataCenter dataCenter = dataCenters.get(hostId);
		if (dataCenter == null) { // if already inited, no need to get lock
			synchronized (DataCenter.class) {
				dataCenter = dataCenters.get(hostId); // need to check again
				if (dataCenter == null) {
					if(SDKConfig.CACHE_HOST_DATA){
						// 尝试去读取数据
						dataCenter = restoreHostData(hostId);
					}
					if(dataCenter==null){
						
						dataCenter = new DataCenter(hostId);
						dataCenter.readDataEntityOrder(hostId);
						dataCenter.readFavoritedInfo(hostId);
						dataCenter.readHostEntityDirectoryIdInfo(hostId);
					}
					dataCenters.put(hostId, dataCenter);
					Log.d("dataCenter", hostId + "");
				}
			}
		}
		
		return dataCenter;
	}
	
	public long getHostId(){
		return hostId;
	}
	
	/**
	 * A null action is ignored. Otherwise an Intent with that action is broadcast through
	 * appContext, with the entity as the EXTRA_KEY_DATA extra. The HostBox overload below has the
	 * same body.
	 */
	private static void dataNotify(String action, HostDataEntity data) {
		if (action == null)
			return;
		if (appContext == null) {
			throw new IllegalStateException(
					"You must call \tDataCenter.initContext method with your app Context object");
		}
		Intent intent = new Intent(action);
		intent.putExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA, data);
		appContext.sendBroadcast(intent);
	}

	private static void dataNotify(String action, HostBox data) {
		if (action == null)
			return;
		if (appContext == null) {
			throw new IllegalStateException(
					"You must call \tDataCenter.initContext method with your app Context object");
		}
		Intent intent = new Intent(action);
		intent.putExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA, data);
		appContext.sendBroadcast(intent);
	}

	/**
	 * The extra here is the host id as a long, not an entity, and it is sent through
	 * dataNotify(Intent).
	 */
	public void notifyHostFirmwareUpdateStart(long hostId) {
		Intent intent = new Intent(DOOYAIT2Sdk.ACTION_HOST_FIRMWARE_UPDATE_START); 
		intent.putExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA, hostId);
		dataNotify(intent);
	}

	/**
	 * Broadcasts the caller's Intent unchanged. A null intent is ignored.
	 */
	public static void dataNotify(Intent intent) {
		if (intent == null)
			return;
		appContext.sendBroadcast(intent);
	}

	/**
	 * Dispatches on the runtime type to the matching put method. Users, cameras, model devices and
	 * sensor triggers have no branch here, so for them nothing is stored and null is returned.
	 * Callers must use their own put methods.
	 */
	public HostDataEntity putHostDataEntity(HostDataEntity data) {
		if (data == null) {
			throw new NullPointerException("data is null");
		}
		if (data instanceof Room) {
			return putRoom((Room) data);
		} else if (data instanceof Device) {
			return putDevice((Device) data);
		} else if (data instanceof Scene) {
			return putScene((Scene) data);
		} else if (data instanceof Timer) {
			return putTimer((Timer) data);
		} else if (data instanceof Favorite) {
			return putFavorite((Favorite<?>) data);
		} else if (data instanceof SceneArray) {
			return putSceneArray((SceneArray) data);
		}else if(data instanceof Directory){
			return putDirectory((Directory)data);
		}
		return null;
	}

	/**
	 * Merge pattern shared by most put methods. A new id stores the given object and broadcasts
	 * DATA_ADDED. A known id calls update on the stored object and broadcasts DATA_UPDATED with
	 * whatever update returns. The map keeps the stored object either way. The returned object,
	 * not the argument, is the one the cache holds.
	 */
	public Directory putDirectory(Directory dir) {
		if (dir == null) {
			throw new NullPointerException("directory is null");
		}
		Directory oldDirectory = directorys.get(dir.getId());
		boolean notify_add = false;
		if (oldDirectory == null) { // add new Directory
			oldDirectory = dir;
			directorys.put(dir.getId(), dir);
			notify_add = true;
		} else {
			oldDirectory = oldDirectory.update(dir);
		}
		// Runs after the merge, so locally saved order and directory id take precedence over the
		// values that came in with dir.
		setOrderAndDirIdInfo(oldDirectory);
		dataNotify(
				notify_add ? DOOYAIT2Sdk.ACTION_DATA_ADDED
						: DOOYAIT2Sdk.ACTION_DATA_UPDATED, oldDirectory);
		return oldDirectory;
	}

	public Directory getDirectory(int directoryId) {
		return directorys.get(directoryId);
	}

	/**
	 * The list is a new ArrayList sorted ascending by getOrder, for example orders 3, 1, 2 come
	 * back as 1, 2, 3. Changing the list does not change the map.
	 */
	public Collection<Directory> getDirectoryList() {
		List<Directory> resultList = new ArrayList<Directory>(
				directorys.values());
		Collections.sort(resultList, new Comparator<Directory>() {

			@Override
			public int compare(Directory object1, Directory object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	/**
	 * Keeps only the directories whose room id matches. These are sorted by orderInRoom rather
	 * than by the global order.
	 */
	public Collection<Directory> getDirectoryList(int roomId) {
		List<Directory> resultList = new ArrayList<Directory>();
		Iterator<Directory> iterator = directorys.values().iterator();
		while (iterator.hasNext()) {
			Directory directory = iterator.next();
			if (directory.getRoomId() == roomId)
				resultList.add(directory);
		}
		Collections.sort(resultList, new Comparator<Directory>() {

			@Override
			public int compare(Directory object1, Directory object2) {
				return object1.getOrderInRoom() - object2.getOrderInRoom();
			}

		});
		return resultList;
	}
	
	/**
	 * Members of the removed directory get directory id 0, the value the withVirtual filters treat
	 * as "in no directory", in place and in the saved directory ids, so a later put keeps it. No
	 * update is broadcast for them. They are collected only after the directory is removed, and
	 * nothing is done for an unknown id.
	 */
	public Directory delDirectory(int directoryId){
		Directory dir = directorys.remove(directoryId);
		if(dir!=null){
			// 目录中的数据移出该目录
			Collection<HostDataEntity> dataEntityList = getDirectoryData(directoryId, true, true, true);
			for(HostDataEntity dataEntity:dataEntityList){
				dataEntity.setDirectoryId(0);
				allDirectoryIdInfo.put(getDataKey(dataEntity), 0);
			}
			dataNotify(DOOYAIT2Sdk.ACTION_DATA_DELETED, dir);
		}
		return dir;
	}

	/**
	 * Rooms are keyed by roomId and follow the same add-or-update and broadcast pattern as
	 * putDirectory.
	 */
	public Room putRoom(Room r) {
		if (r == null) {
			throw new NullPointerException("dev is null");
		}
		Room oldRoom = rooms.get(r.getRoomId());
		boolean notify_add = false;
		if (oldRoom == null) { // add new Room
			oldRoom = r;
			rooms.put(r.getRoomId(), r);
			notify_add = true;
		} else {
			oldRoom = oldRoom.update(r);
		}
		setOrderAndDirIdInfo(oldRoom);
		dataNotify(
				notify_add ? DOOYAIT2Sdk.ACTION_DATA_ADDED
						: DOOYAIT2Sdk.ACTION_DATA_UPDATED, oldRoom);

		return oldRoom;
	}

	public Room getRoom(int roomId) {
		return rooms.get(roomId);
	}

	public Collection<Room> getRoomList() {
		List<Room> resultList = new ArrayList<Room>(rooms.values());
		Collections.sort(resultList, new Comparator<Room>() {

			@Override
			public int compare(Room object1, Room object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	/**
	 * Removes only the room itself. Devices, scenes and other entities that carry this room id are
	 * left unchanged.
	 */
	public Room delRoom(int roomId) {
		Room room = rooms.remove(roomId);
		if (room != null) {
			dataNotify(DOOYAIT2Sdk.ACTION_DATA_DELETED, room);
		}
		return room;
	}

	/**
	 * Cameras are keyed by the string camera id. Otherwise this works like putRoom.
	 */
	public Camera putCamera(Camera camera) {
		if (camera == null) {
			throw new NullPointerException("camera is null");
		}
		Camera destCamera = cameras.get(camera.getCameraId());
		boolean notify_add = false;
		if (destCamera == null) { // add new Camera
			destCamera = camera;
			cameras.put(destCamera.getCameraId(), destCamera);
			notify_add = true;
		} else {
			destCamera = destCamera.update(camera);
		}
		setOrderAndDirIdInfo(destCamera);
		dataNotify(
				notify_add ? DOOYAIT2Sdk.ACTION_DATA_ADDED
						: DOOYAIT2Sdk.ACTION_DATA_UPDATED, destCamera);
		return destCamera;
	}

	public Camera getCamera(String cameraId) {
		return cameras.get(cameraId);
	}

	public Collection<Camera> getCameraList() {
		List<Camera> resultList = new ArrayList<Camera>(cameras.values());
		Collections.sort(resultList, new Comparator<Camera>() {

			@Override
			public int compare(Camera object1, Camera object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	public Camera delCamera(String cameraId) {
		Camera camera = cameras.remove(cameraId);
		if (camera != null) {
			dataNotify(DOOYAIT2Sdk.ACTION_DATA_DELETED, camera);
		}
		return camera;
	}

	/**
	 * Model devices are keyed by their MAC string. The add-or-update and broadcast steps match
	 * putRoom.
	 */
	public ModelDevice putModelDevice(ModelDevice model) {
		if (model == null) {
			throw new NullPointerException("camera is null");
		}
		ModelDevice destModel = models.get(model.getMacString());
		boolean notify_add = false;
		if (destModel == null) { // add new ModelDevice
			destModel = model;
			models.put(destModel.getMacString(), destModel);
			notify_add = true;
		} else {
			destModel = destModel.update(model);
		}
		setOrderAndDirIdInfo(destModel);
		dataNotify(
				notify_add ? DOOYAIT2Sdk.ACTION_DATA_ADDED
						: DOOYAIT2Sdk.ACTION_DATA_UPDATED, destModel);
		return destModel;
	}

	public ModelDevice getModelDevice(String macString) {
		return models.get(macString);
	}

	public Collection<ModelDevice> getModelDeviceList() {
		List<ModelDevice> resultList = new ArrayList<ModelDevice>(
				models.values());
		Collections.sort(resultList, new Comparator<ModelDevice>() {

			@Override
			public int compare(ModelDevice object1, ModelDevice object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	public ModelDevice delModelDevice(String macString) {
		ModelDevice model = models.remove(macString);
		if (model != null) {
			dataNotify(DOOYAIT2Sdk.ACTION_DATA_DELETED, model);
		}
		return model;
	}

	/**
	 * When the incoming device has the same id but a different runtime class from the stored one,
	 * it replaces the stored object instead of being merged through update. DATA_UPDATED is still
	 * broadcast in that case. Merging is used only when both objects have exactly the same class.
	 */
	public Device putDevice(Device dev) {
		if (dev == null) {
			throw new NullPointerException("dev is null");
		}
		Device oldDev = devices.get(dev.getDeviceId());
		boolean notify_add = false;
		if (oldDev == null) { // add new Device
			oldDev = dev;
			devices.put(dev.getDeviceId(), dev);
			notify_add = true;
		} else {
			if (dev.getClass().equals(oldDev.getClass())) {
				oldDev = oldDev.update(dev);
			} else {
				devices.put(dev.getDeviceId(), dev);
				oldDev = dev;
			}
		}
		setOrderAndDirIdInfo(oldDev);
		dataNotify(
				notify_add ? DOOYAIT2Sdk.ACTION_DATA_ADDED
						: DOOYAIT2Sdk.ACTION_DATA_UPDATED, oldDev);
		return oldDev;
	}

	public Device getDevice(int deviceId) {
		return devices.get(deviceId);
	}

	/**
	 * Selects devices whose type Constants.DeviceType.isEmitter accepts and casts each one to
	 * Emmiter. Any device of such a type must therefore be an Emmiter instance, or the cast throws
	 * ClassCastException. The Comparator<Device> is accepted because Collections.sort takes a
	 * comparator of any supertype.
	 */
	public Collection<Emmiter> getEmmiterList() {
		List<Emmiter> resultList = new ArrayList<Emmiter>();
		Iterator<Device> iterator = devices.values().iterator();
		while (iterator.hasNext()) {
			Device device = iterator.next();
			if (Constants.DeviceType.isEmitter(device.getDeviceType())) {
				resultList.add((Emmiter) device);
			}
		}
		Collections.sort(resultList, new Comparator<Device>() {

			@Override
			public int compare(Device object1, Device object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	/**
	 * Same selection as getEmmiterList(), further limited to devices whose room id equals roomId.
	 * Sorting still uses the global order, not orderInRoom.
	 */
	public Collection<Emmiter> getEmmiterList(int roomId) {
		List<Emmiter> resultList = new ArrayList<Emmiter>();
		Iterator<Device> iterator = devices.values().iterator();
		while (iterator.hasNext()) {
			Device device = iterator.next();
			if (Constants.DeviceType.isEmitter(device.getDeviceType())
					&& roomId == device.getRoomId()) {
				resultList.add((Emmiter) device);
			}
		}
		Collections.sort(resultList, new Comparator<Device>() {

			@Override
			public int compare(Device object1, Device object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	/**
	 * Ordinary devices only: emitters and adapters are excluded. The result is sorted by global
	 * order.
	 */
	public Collection<Device> getDeviceList() {
		List<Device> resultList = new ArrayList<Device>();
		Iterator<Device> iterator = devices.values().iterator();
		while (iterator.hasNext()) {
			Device device = iterator.next();
			if (!Constants.DeviceType.isEmitter(device.getDeviceType())
					&& !Constants.DeviceType.isAdapter(device.getDeviceType())) {
				resultList.add(device);
			}
		}
		Collections.sort(resultList, new Comparator<Device>() {

			@Override
			public int compare(Device object1, Device object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	/**
	 * Ordinary devices in one room, sorted by orderInRoom.
	 */
	public Collection<Device> getDeviceList(int roomId) {
		List<Device> resultList = new ArrayList<Device>();
		Iterator<Device> iterator = devices.values().iterator();
		while (iterator.hasNext()) {
			Device device = iterator.next();
			if (device.getRoomId() == roomId
					&& !Constants.DeviceType.isEmitter(device.getDeviceType())
					&& !Constants.DeviceType.isAdapter(device.getDeviceType())) {
				resultList.add(device);
			}
		}
		Collections.sort(resultList, new Comparator<Device>() {

			@Override
			public int compare(Device object1, Device object2) {
				return object1.getOrderInRoom() - object2.getOrderInRoom();
			}

		});
		return resultList;
	}

	/**
	 * When withVirtual is false, only devices with directory id 0, meaning in no directory, are
	 * kept. When it is true, the result matches getDeviceList(roomId).
	 */
	public Collection<Device> getDeviceList(int roomId, boolean withVirtual) {
		List<Device> resultList = new ArrayList<Device>();
		Iterator<Device> iterator = devices.values().iterator();
		Device device;
		while (iterator.hasNext()) {
			device = iterator.next();
			if (device.getRoomId() == roomId
					&& !Constants.DeviceType.isEmitter(device.getDeviceType())
					&& !Constants.DeviceType.isAdapter(device.getDeviceType())) {
				if (withVirtual)
					resultList.add(device);
				else if (device.getDirectoryId() == 0)
					resultList.add(device);

			}
		}
		Collections.sort(resultList, new Comparator<Device>() {

			@Override
			public int compare(Device object1, Device object2) {
				return object1.getOrderInRoom() - object2.getOrderInRoom();
			}

		});
		return resultList;
	}

	/**
	 * Finds the device by walking the entries. The Integer key is unboxed for the == test, so ids
	 * are compared by value. The first match is removed through the iterator, broadcast as
	 * DATA_DELETED and returned. An unknown id returns null with no broadcast.
	 */
	public Device delDevice(int deviceId) {
		Iterator<Map.Entry<Integer, Device>> iterator = devices.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Device> entry = iterator.next();
			if (entry.getKey() == deviceId) {
				Device dev = entry.getValue();
				iterator.remove();
				dataNotify(DOOYAIT2Sdk.ACTION_DATA_DELETED, dev);
				return dev;
			}
		}
		return null;
	}

	/**
	 * Static, so host boxes are shared by all instances. A new host broadcasts HOST_FOUND and a
	 * known one HOST_UPDATE. On both paths, a backup entry for the same host overwrites the
	 * incoming last login user and order with the backed-up values.
	 */
	public static HostBox putHostBox(HostBox hostBox) {
		if (hostBox == null) {
			throw new NullPointerException("hostBox is null");
		}
		HostBox oldHostBox = hostBoxs.get(hostBox.getHostId());
		HostBox hostBoxBk = hostBoxsBk.get(hostBox.getHostId());
		boolean notify_add = false;
		if (oldHostBox == null) { // add new HostBox
			oldHostBox = hostBox;
			hostBoxs.put(hostBox.getHostId(), hostBox);
			notify_add = true;
		} else {
			oldHostBox = oldHostBox.update(hostBox);
		}
		if (hostBoxBk != null) {
			oldHostBox.setLastLoginUser(hostBoxBk.getLastLoginUser());
			oldHostBox.setOrder(hostBoxBk.getOrder());
		}
		dataNotify(
				notify_add ? DOOYAIT2Sdk.ACTION_HOST_FOUND
						: DOOYAIT2Sdk.ACTION_HOST_UPDATE, oldHostBox);

		return oldHostBox;
	}

	/**
	 * Returns the live values view of the ConcurrentHashMap rather than a copy. It reflects later
	 * puts and removals, and removing through it removes from the registry.
	 */
	public static Collection<HostBox> getHostBoxList() {
		return hostBoxs.values();
	}

	/**
	 * True when at least one host box is registered, whether LAN or cloud.
	 */
	public static boolean hasHostBox() {
		return !hostBoxs.isEmpty();
	}

	/**
	 * True as soon as one registered box reports isLan(). hasCloudHostBox below checks for at
	 * least one box that does not.
	 */
	public static boolean hasLanHostBox() {
		Iterator<HostBox> iterator = hostBoxs.values().iterator();
		while (iterator.hasNext()) {
			HostBox hostBox = iterator.next();
			if (hostBox.isLan()) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasCloudHostBox() {
		Iterator<HostBox> iterator = hostBoxs.values().iterator();
		while (iterator.hasNext()) {
			HostBox hostBox = iterator.next();
			if (!hostBox.isLan()) {
				return true;
			}
		}
		return false;
	}

	public static HostBox getHostBox(long hostId) {
		return hostBoxs.get(hostId);
	}

	/**
	 * Takes the host out of the live registry only. There is no broadcast, and the backup entry
	 * and the DataCenter instance for that host stay.
	 */
	public static HostBox removeHostBox(long hostId) {
		return hostBoxs.remove(hostId);
	}

	public static boolean isHostBoxExist(long hostId) {
		return hostBoxs.containsKey(hostId);
	}

	/**
	 * Drops the cached instance without saving anything, unlike emptyAllData. The next getInstance
	 * restores or rebuilds it from files.
	 */
	public static void removeDataCenterInstance(long hostId) {
		dataCenters.remove(hostId);
	}

	/**
	 * Returns the cached object that matches the given entity by type and id. Host boxes come from
	 * the static registry, everything else from the instance for the entity's host id. getInstance
	 * creates that instance when it is missing, so this lookup can load files as a side effect.
	 * Users, model devices and unmatched types give null.
	 */
	public static HostDataEntity getHostDataEntity(HostDataEntity data) {
		HostDataEntity hostDataEntity = null;
		if (data != null) {
			long hostId = data.getHostId();
			DataCenter dataCenter = getInstance(hostId);
			if (dataCenter == null) {
				return null;
			}
			if (data instanceof HostBox) {
				hostDataEntity = getHostBox(data.getHostId());
			} else if (data instanceof Room) {
				hostDataEntity = dataCenter.getRoom(((Room) data).getRoomId());
			} else if (data instanceof Device) {
				hostDataEntity = dataCenter.getDevice(((Device) data)
						.getDeviceId());
			} else if (data instanceof Timer) {
				hostDataEntity = dataCenter.getTimer(((Timer) data)
						.getTimerId());
			} else if (data instanceof Scene) {
				hostDataEntity = dataCenter.getScene(((Scene) data).getSceneId());
			} else if (data instanceof SceneArray) {
				hostDataEntity = dataCenter.getSceneArray(((SceneArray) data)
						.getSceneArrayId());
			} else if (data instanceof SensorTrigger) {
				hostDataEntity = dataCenter
						.getSensorTrigger(((SensorTrigger) data).getTriggerId());
			} else if (data instanceof Camera) {
				hostDataEntity = dataCenter.getCamera(((Camera) data)
						.getCameraId());
			} else if (data instanceof Directory) {
				hostDataEntity = dataCenter.getDirectory(((Directory) data)
						.getDirectoryId());
			} else if (data instanceof Favorite<?>) {
				hostDataEntity = dataCenter.getFavorite((Favorite<?>) data);
			}

		}
		return hostDataEntity;
	}

	/**
	 * Users are keyed by name, so two users with the same name are merged into one entry.
	 */
	public User putUser(User user) {
		if (user == null) {
			throw new NullPointerException("user is null");
		}
		User oldUserInfo = users.get(user.getName());
		boolean notify_add = false;
		if (oldUserInfo == null) { // add new User
			oldUserInfo = user;
			users.put(user.getName(), user);
			notify_add = true;
		} else {
			oldUserInfo = oldUserInfo.update(user);
		}
		setOrderAndDirIdInfo(oldUserInfo);
		dataNotify(
				notify_add ? DOOYAIT2Sdk.ACTION_DATA_ADDED
						: DOOYAIT2Sdk.ACTION_DATA_UPDATED, oldUserInfo);

		return oldUserInfo;
	}

	public User getUser(String userName) {
		return users.get(userName);
	}

	public Collection<User> getUserList() {
		List<User> resultList = new ArrayList<User>(users.values());
		Collections.sort(resultList, new Comparator<User>() {

			@Override
			public int compare(User object1, User object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	/**
	 * Unlike the other delete methods, no DATA_DELETED broadcast is sent for a removed user.
	 */
	public User delUser(String name) {
		return users.remove(name);
	}

	/**
	 * Scenes are keyed by scene id and follow the putRoom pattern.
	 */
	public Scene putScene(Scene scene) {
		if (scene == null) {
			throw new NullPointerException("scene is null");
		}
		Scene oldScene = scenes.get(scene.getSceneId());
		boolean notify_add = false;
		if (oldScene == null) { // add new Scene
			oldScene = scene;
			scenes.put(scene.getSceneId(), scene);
			notify_add = true;
		} else {
			oldScene = oldScene.update(scene);
		}
		setOrderAndDirIdInfo(oldScene);
		dataNotify(
				notify_add ? DOOYAIT2Sdk.ACTION_DATA_ADDED
						: DOOYAIT2Sdk.ACTION_DATA_UPDATED, oldScene);

		return oldScene;
	}

	public Scene getScene(int sceneId) {
		return scenes.get(sceneId);
	}

	public Collection<Scene> getSceneList() {
		List<Scene> resultList = new ArrayList<Scene>(scenes.values());
		Collections.sort(resultList, new Comparator<Scene>() {

			@Override
			public int compare(Scene object1, Scene object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	/**
	 * Scenes in one room, sorted by orderInRoom. Scenes that are in a directory are included.
	 */
	public Collection<Scene> getSceneList(int roomId) {
		List<Scene> resultList = new ArrayList<Scene>();
		Iterator<Scene> iterator = scenes.values().iterator();
		while (iterator.hasNext()) {
			Scene scene = iterator.next();
			if (scene.getRoomId() == roomId) {
				resultList.add(scene);
			}
		}
		Collections.sort(resultList, new Comparator<Scene>() {

			@Override
			public int compare(Scene object1, Scene object2) {
				return object1.getOrderInRoom() - object2.getOrderInRoom();
			}

		});
		return resultList;
	}

	/**
	 * When withVirtual is false, scenes that sit in a directory (directory id not 0) are left out.
	 */
	public Collection<Scene> getSceneList(int roomId, boolean withVirtual) {
		List<Scene> resultList = new ArrayList<Scene>();
		Iterator<Scene> iterator = scenes.values().iterator();
		Scene scene;
		while (iterator.hasNext()) {
			scene = iterator.next();
			if (scene.getRoomId() == roomId) {
				if (withVirtual)
					resultList.add(scene);
				else if (scene.getDirectoryId() == 0)
					resultList.add(scene);
			}
		}
		Collections.sort(resultList, new Comparator<Scene>() {

			@Override
			public int compare(Scene object1, Scene object2) {
				return object1.getOrderInRoom() - object2.getOrderInRoom();
			}

		});
		return resultList;
	}

	public Scene delScene(int sceneId) {

		Scene scene = scenes.remove(sceneId);
		if (scene != null) {
			dataNotify(DOOYAIT2Sdk.ACTION_DATA_DELETED, scene);
		}
		return scene;
	}

	/**
	 * Unlike the other put methods, the broadcast is sent before the saved order and directory id
	 * are applied.
	 */
	public Timer putTimer(Timer timer) {
		if (timer == null) {
			throw new NullPointerException("timer is null");
		}
		Timer oldTimer = timers.get(timer.getTimerId());
		if (oldTimer == null) { // add new Timer
			oldTimer = timer;
			timers.put(timer.getTimerId(), timer);
			dataNotify(DOOYAIT2Sdk.ACTION_DATA_ADDED, timer);
		} else {
			oldTimer = oldTimer.update(timer);
			dataNotify(DOOYAIT2Sdk.ACTION_DATA_UPDATED, oldTimer);
		}
		setOrderAndDirIdInfo(oldTimer);

		return oldTimer;
	}

	public Timer getTimer(int timerId) {
		return timers.get(timerId);
	}

	public Collection<Timer> getTimerList() {
		List<Timer> resultList = new ArrayList<Timer>(timers.values());
		Collections.sort(resultList, new Comparator<Timer>() {

			@Override
			public int compare(Timer object1, Timer object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	public Timer delTimer(int timerId) {
		Timer timer = timers.remove(timerId);
		if (timer != null) {
			dataNotify(DOOYAIT2Sdk.ACTION_DATA_DELETED, timer);
		}
		return timer;
	}

	/**
	 * Scene arrays are keyed by scene array id and follow the putRoom pattern.
	 */
	public SceneArray putSceneArray(SceneArray sceneArray) {
		if (sceneArray == null) {
			throw new NullPointerException("sceneArray is null");
		}
		SceneArray oldSceneArray = sceneArrays.get(sceneArray
				.getSceneArrayId());
		boolean notify_add = false;
		if (oldSceneArray == null) { // add new SceneArray
			oldSceneArray = sceneArray;
			sceneArrays.put(sceneArray.getSceneArrayId(), sceneArray);
			notify_add = true;
		} else {
			oldSceneArray = oldSceneArray.update(sceneArray);
		}
		setOrderAndDirIdInfo(oldSceneArray);
		dataNotify(
				notify_add ? DOOYAIT2Sdk.ACTION_DATA_ADDED
						: DOOYAIT2Sdk.ACTION_DATA_UPDATED, oldSceneArray);

		return oldSceneArray;
	}

	public SceneArray getSceneArray(int sceneArrayId) {
		return sceneArrays.get(sceneArrayId);
	}

	public Collection<SceneArray> getSceneArrayList() {
		List<SceneArray> resultList = new ArrayList<SceneArray>(sceneArrays
				.values());
		Collections.sort(resultList, new Comparator<SceneArray>() {

			@Override
			public int compare(SceneArray object1, SceneArray object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	/**
	 * Scene arrays in one room, sorted by orderInRoom. The overload below can also leave out those
	 * in a directory.
	 */
	public Collection<SceneArray> getSceneArrayList(int roomId) {
		List<SceneArray> resultList = new ArrayList<SceneArray>();
		Iterator<SceneArray> iterator = sceneArrays.values().iterator();
		while (iterator.hasNext()) {
			SceneArray scene = iterator.next();
			if (scene.getRoomId() == roomId) {
				resultList.add(scene);
			}
		}
		Collections.sort(resultList, new Comparator<SceneArray>() {

			@Override
			public int compare(SceneArray object1, SceneArray object2) {
				return object1.getOrderInRoom() - object2.getOrderInRoom();
			}

		});
		return resultList;
	}

	public Collection<SceneArray> getSceneArrayList(int roomId,
			boolean withVirtual) {
		List<SceneArray> resultList = new ArrayList<SceneArray>();
		Iterator<SceneArray> iterator = sceneArrays.values().iterator();
		SceneArray scene;
		while (iterator.hasNext()) {
			scene = iterator.next();
			if (scene.getRoomId() == roomId) {
				if (withVirtual)
					resultList.add(scene);
				else if (scene.getDirectoryId() == 0)
					resultList.add(scene);
			}
		}
		Collections.sort(resultList, new Comparator<SceneArray>() {

			@Override
			public int compare(SceneArray object1, SceneArray object2) {
				return object1.getOrderInRoom() - object2.getOrderInRoom();
			}

		});
		return resultList;
	}

	public SceneArray delSceneArray(int sceneArrayId) {
		SceneArray sceneArray = sceneArrays.remove(sceneArrayId);
		if (sceneArray != null) {
			dataNotify(DOOYAIT2Sdk.ACTION_DATA_DELETED, sceneArray);
		}
		return sceneArray;
	}

	/**
	 * Favorites are keyed by their hashCode, so two favorites with equal hash codes count as one.
	 * When one already exists, the incoming object is not merged and no broadcast is sent. Only
	 * the saved order is re-applied to the stored favorite, and that favorite is returned.
	 */
	public Favorite<?> putFavorite(Favorite<?> fav) {
		if (fav == null) {
			throw new NullPointerException("fav is null");
		}
		Favorite<?> oldFavorite = favorites.get(fav.hashCode());
		if (oldFavorite == null) { // add new Favorite
			oldFavorite = fav;
			favorites.put(fav.hashCode(), fav);
			dataNotify(DOOYAIT2Sdk.ACTION_DATA_ADDED, fav);
		}
		setOrderAndDirIdInfo(oldFavorite);
		return oldFavorite;
	}

	/**
	 * Lookup by hashCode, so any Favorite with the same hash code finds the stored one. A null
	 * argument throws NullPointerException.
	 */
	public Favorite<?> getFavorite(Favorite<?> fav) {
		return favorites.get(fav.hashCode());
	}

	/**
	 * Builds an int key without creating a Favorite and looks it up among the favorites, which are
	 * keyed by Favorite.hashCode(). It finds a match only when Favorite computes its hash the same
	 * way. The sum is (hostId + 31) * 31 in long arithmetic, cast to int, plus the id part and the
	 * type hash. For example, hostId 1 and Integer id 5 give 992 + 5 = 997, plus the type hash.
	 */
	public <T> boolean isFavorited(T dataId, Favorite.FavoriteType favType) {
		int result = 1;
		int hostHashCode = (int) ((this.hostId + 31L) * 31);
		int idHashCode = 0;
		// A null id contributes 0. A Number contributes its intValue, so Integer 5 and Long 5L
		// give the same key. Any other object contributes its hashCode.
		if (dataId == null) {
			idHashCode = 0;
		} else if (dataId instanceof Number) {
			idHashCode = ((Number) dataId).intValue();
		} else {
			idHashCode = dataId.hashCode();
		}
		result = hostHashCode + idHashCode;
		int typeHashCode = favType == null ? 0 : favType.hashCode();
		result += typeHashCode;
		Favorite<?> fav = favorites.get(result);
		return fav != null;
	}

	public Collection<Favorite<?>> getFavoriteList() {
		List<Favorite<?>> resultList = new ArrayList<Favorite<?>>(
				favorites.values());
		Collections.sort(resultList, new Comparator<Favorite<?>>() {

			@Override
			public int compare(Favorite<?> object1, Favorite<?> object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	/**
	 * A null argument returns null without touching the map. A removal is broadcast as
	 * DATA_DELETED.
	 */
	public Favorite<?> delFavorite(Favorite<?> fav) {
		if (fav == null) {
			return null;
		}
		Favorite<?> favorite = favorites.remove(fav.hashCode());
		if (favorite != null) {
			dataNotify(DOOYAIT2Sdk.ACTION_DATA_DELETED, favorite);
		}
		return favorite;
	}

	/**
	 * Sensor triggers are keyed by trigger id and follow the putRoom pattern.
	 */
	public SensorTrigger putSensorTrigger(SensorTrigger sensorTrigger) {
		if (sensorTrigger == null) {
			throw new NullPointerException("trigger is null");
		}
		SensorTrigger oldSensorTrigger = sensorTriggers.get(sensorTrigger
				.getTriggerId());
		boolean notify_add = false;
		if (oldSensorTrigger == null) { // add new SensorTrigger
			oldSensorTrigger = sensorTrigger;
			sensorTriggers.put(sensorTrigger.getTriggerId(), sensorTrigger);
			notify_add = true;
		} else {
			oldSensorTrigger = oldSensorTrigger.update(sensorTrigger);
		}
		setOrderAndDirIdInfo(oldSensorTrigger);
		dataNotify(
				notify_add ? DOOYAIT2Sdk.ACTION_DATA_ADDED
						: DOOYAIT2Sdk.ACTION_DATA_UPDATED, oldSensorTrigger);

		return oldSensorTrigger;
	}

	public SensorTrigger getSensorTrigger(int triggerId) {
		return sensorTriggers.get(triggerId);
	}

	public Collection<SensorTrigger> getSensorTriggerList() {
		List<SensorTrigger> resultList = new ArrayList<SensorTrigger>(
				sensorTriggers.values());
		Collections.sort(resultList, new Comparator<SensorTrigger>() {

			@Override
			public int compare(SensorTrigger object1, SensorTrigger object2) {
				return object1.getOrder() - object2.getOrder();
			}

		});
		return resultList;
	}

	/**
	 * An unknown trigger id returns null with no broadcast.
	 */
	public SensorTrigger delSensorTrigger(int triggerId) {
		SensorTrigger trigger = sensorTriggers.remove(triggerId);
		if (trigger != null) {
			dataNotify(DOOYAIT2Sdk.ACTION_DATA_DELETED, trigger);
		}
		return trigger;
	}

	/**
	 * Combines the room's ordinary devices (no emitters or adapters), scenes and scene arrays,
	 * each selected by the flags. The combined list is re-sorted by orderInRoom. Items inside
	 * directories are included. Collections.sort is stable, so entries with equal orderInRoom keep
	 * the order devices, then scenes, then scene arrays.
	 */
	public ArrayList<HostDataEntity> getRoomData(int roomId, boolean hasDevices,
			boolean hasScenes, boolean hasSceneArrays) {
		ArrayList<HostDataEntity> datas = new ArrayList<HostDataEntity>();
		if (hasDevices) {
			Collection<Device> devices = getDeviceList(roomId);
			datas.addAll(devices);
		}
		if (hasScenes) {
			Collection<Scene> scenes = getSceneList(roomId);
			datas.addAll(scenes);
		}
		if (hasSceneArrays) {
			Collection<SceneArray> sceneArrays = getSceneArrayList(roomId);
			datas.addAll(sceneArrays);
		}
		Collections.sort(datas, new Comparator<HostDataEntity>() {

			@Override
			public int compare(HostDataEntity object1, HostDataEntity object2) {
				return object1.getOrderInRoom() - object2.getOrderInRoom();
			}

		});
		return datas;
	}

	// 按目录内顺序返回该目录下的设备、场景和场景组
	public Collection<HostDataEntity> getDirectoryData(int directoryId,
			boolean hasDevices, boolean hasScenes, boolean hasSceneArrays) {
		// Unlike getDeviceList, device type is not filtered here, so emitters and adapters in the
		// directory are returned too. Passing directory id 0 returns every selected item that is
		// in no directory.
		List<HostDataEntity> datas = new ArrayList<HostDataEntity>();
		if (hasDevices) {
			Iterator<Device> deviceIterator = devices.values().iterator();
			Device dev;
			while (deviceIterator.hasNext()) {
				dev = deviceIterator.next();
				if (dev.getDirectoryId() == directoryId) {
					datas.add(dev);
				}
			}
		}
		if (hasScenes) {
			Iterator<Scene> sceneIterator = scenes.values().iterator();
			Scene scene;
			while (sceneIterator.hasNext()) {
				scene = sceneIterator.next();
				if (scene.getDirectoryId() == directoryId) {
					datas.add(scene);
				}
			}
		}
		if (hasSceneArrays) {
			Iterator<SceneArray> sArrayIterator = sceneArrays.values()
					.iterator();
			SceneArray sArray;
			while (sArrayIterator.hasNext()) {
				sArray = sArrayIterator.next();
				if (sArray.getDirectoryId() == directoryId) {
					datas.add(sArray);
				}
			}
		}
		Collections.sort(datas, new Comparator<HostDataEntity>() {

			@Override
			public int compare(HostDataEntity object1, HostDataEntity object2) {
				return object1.getOrderInDirectory()
						- object2.getOrderInDirectory();
			}

		});
		return datas;
	}

	/**
	 * Persists order, favorites and directory info, and with CACHE_HOST_DATA also the whole
	 * instance. Then it empties the maps and removes the instance from dataCenters.
	 */
	public void emptyAllData() {
		saveDataEntityOrder(hostId);
		saveFavoritedInfo(hostId);
		saveHostEntityDirectoryIdInfo(hostId);
		if(SDKConfig.CACHE_HOST_DATA){
			saveHostData();
		}
		// The clears must follow the saves above, because each save reads these maps. Clearing
		// first would write empty state.
		rooms.clear();
		devices.clear() ;
		scenes.clear();
		sceneArrays.clear();
		timers.clear();
		sensorTriggers.clear();
		favorites.clear();
		users.clear();
		cameras.clear();
		models.clear();
		directorys.clear();
		
		allOrderInfo.clear();
		roomInOrderInfo.clear();
		directoryInOrderInfo.clear();
		// This removal must come after saveHostData above. saveHostData looks the instance up in
		// dataCenters and writes nothing once it is gone. The next getInstance for this host then
		// restores or builds a new instance.
		dataCenters.remove(hostId);
	}

	/**
	 * File names combine the host id, the logged-in user name and a suffix. For host 12 and user
	 * name u, the files are "12u.all.order", "12u.room.order" and "12u.dir.order". Without a
	 * context or a non-empty user name, nothing is read. Each file found is merged into its map
	 * with putAll, adding to existing entries rather than replacing the map.
	 */
	private void readDataEntityOrder(long hostId) {
		if (appContext == null)
			return;
		String userName = "";
		User loginUser = DOOYAIT2Sdk.getSharedInstance().getCurrentLoginUser();
		if (loginUser != null) {
			userName = loginUser.getName();
		}
		if (TextUtils.isEmpty(userName)) {
			Log.w("read order info fail, userName is empty");
			return;
		}
		boolean haveAllFile = false;
		boolean haveRoomFile = false;
		boolean haveDirFile = false;
		// Checking fileList first means a missing file is simply skipped instead of raising
		// FileNotFoundException.
		String[] allFiles = appContext.fileList();
		ObjectInputStream is = null;
		String allOrderFile = hostId + userName + ".all.order";
		String roomOrderFile = hostId + userName + ".room.order";
		String dirOrderFile = hostId + userName + ".dir.order";
		for (String file : allFiles) {
			if (allOrderFile.equals(file)) {
				haveAllFile = true;
			}
			if (roomOrderFile.equals(file)) {
				haveRoomFile = true;
			}
			if (dirOrderFile.equals(file)) {
				haveDirFile = true;
			}
		}
		Log.i("read order info start. have all order info: %s , \nroom order info:%s \n, dir order:%s",
				haveAllFile, haveRoomFile, haveDirFile);
		// All three reads share one try block. An error in an earlier file stops the later files
		// from being read, and it is logged in the catch.
		try {
			if (haveAllFile) {
				ObjectInputStream ois = new ObjectInputStream(
						appContext.openFileInput(allOrderFile));
				is = ois;
				// A file holding another type makes this cast throw ClassCastException, which the
				// catch below logs.
				@SuppressWarnings("unchecked")
				HashMap<String, Integer> obj = (HashMap<String, Integer>) ois
						.readObject();
				if (obj != null)
					allOrderInfo.putAll(obj);
				is.close();
			}
			if (haveRoomFile) {
				ObjectInputStream ois = new ObjectInputStream(
						appContext.openFileInput(roomOrderFile));
				is = ois;
				@SuppressWarnings("unchecked")
				HashMap<String, Integer> obj = (HashMap<String, Integer>) ois
						.readObject();
				if (obj != null)
					roomInOrderInfo.putAll(obj);
				is.close();
			}
			if (haveDirFile) {
				ObjectInputStream ois = new ObjectInputStream(
						appContext.openFileInput(dirOrderFile));
				is = ois;
				@SuppressWarnings("unchecked")
				HashMap<String, Integer> obj = (HashMap<String, Integer>) ois
						.readObject();
				if (obj != null)
					directoryInOrderInfo.putAll(obj);
				is.close();
			}
			Log.i("read order info finished");
		} catch (Exception e) {
			Log.e("read host entity order info fail. reason:%s", e.getMessage());
		} finally {

			// is points at the last stream opened. Closing an already closed stream again has no
			// effect, so the close after a normal read does no harm.
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		}
	}

	/**
	 * First copies each current entity's order, orderInRoom and orderInDirectory into the three
	 * order maps, under the same type-prefixed keys that getDataKey builds. Then each non-empty
	 * map is written to its per-user file. The maps are never cleared here, so entries for
	 * entities that are gone stay in the maps and in the files.
	 */
	public void saveDataEntityOrder(long hostId) {
		if (appContext == null)
			return;
		// allInfo is the field itself, not a copy, so these puts update the in-memory order info
		// too.
		Map<String, Integer> allInfo = allOrderInfo;
		Iterator<Room> roomIterator = rooms.values().iterator();
		Room room;
		while (roomIterator.hasNext()) {
			room = roomIterator.next();
			allInfo.put(String.format("%s%d", "room", room.hashCode()),
					room.getOrder());
		}
		Iterator<Device> deviceIterator = devices.values().iterator();
		Device dev;
		while (deviceIterator.hasNext()) {
			dev = deviceIterator.next();
			allInfo.put(String.format("%s%d", "device", dev.hashCode()),
					dev.getOrder());
		}
		Iterator<Scene> sceneIterator = scenes.values().iterator();
		Scene scene;
		while (sceneIterator.hasNext()) {
			scene = sceneIterator.next();
			allInfo.put(String.format("%s%d", "scene", scene.hashCode()),
					scene.getOrder());
		}
		Iterator<SceneArray> sArrayIterator = sceneArrays.values().iterator();
		SceneArray sArray;
		while (sArrayIterator.hasNext()) {
			sArray = sArrayIterator.next();
			allInfo.put(String.format("%s%d", "sceneArray", sArray.hashCode()),
					sArray.getOrder());
		}
		Iterator<Timer> timerIterator = timers.values().iterator();
		Timer timer;
		while (timerIterator.hasNext()) {
			timer = timerIterator.next();
			allInfo.put(String.format("%s%d", "timer", timer.hashCode()),
					timer.getOrder());
		}
		Iterator<SensorTrigger> sensorTriggerIterator = sensorTriggers.values()
				.iterator();
		SensorTrigger sTrigger;
		while (sensorTriggerIterator.hasNext()) {
			sTrigger = sensorTriggerIterator.next();
			allInfo.put(String.format("%s%d", "sensor", sTrigger.hashCode()),
					sTrigger.getOrder());
		}
		Iterator<Camera> cameraIterator = cameras.values().iterator();
		Camera camera;
		while (cameraIterator.hasNext()) {
			camera = cameraIterator.next();
			allInfo.put(String.format("%s%d", "camera", camera.hashCode()),
					camera.getOrder());
		}
		Iterator<Favorite<?>> favIterator = favorites.values().iterator();
		Favorite<?> fav;
		while (favIterator.hasNext()) {
			fav = favIterator.next();
			allInfo.put(String.format("%s%d", "fav", fav.hashCode()),
					fav.getOrder());
		}
		Map<String, Integer> roomInfo = roomInOrderInfo;
		roomIterator = rooms.values().iterator();
		while (roomIterator.hasNext()) {
			room = roomIterator.next();
			roomInfo.put(String.format("%s%d", "room", room.hashCode()),
					room.getOrderInRoom());
		}
		deviceIterator = devices.values().iterator();
		while (deviceIterator.hasNext()) {
			dev = deviceIterator.next();
			roomInfo.put(String.format("%s%d", "device", dev.hashCode()),
					dev.getOrderInRoom());
		}
		sceneIterator = scenes.values().iterator();
		while (sceneIterator.hasNext()) {
			scene = sceneIterator.next();
			roomInfo.put(String.format("%s%d", "scene", scene.hashCode()),
					scene.getOrderInRoom());
		}
		sArrayIterator = sceneArrays.values().iterator();
		while (sArrayIterator.hasNext()) {
			sArray = sArrayIterator.next();
			roomInfo.put(String.format("%s%d", "sceneArray", sArray.hashCode()),
					sArray.getOrderInRoom());
		}
		timerIterator = timers.values().iterator();
		while (timerIterator.hasNext()) {
			timer = timerIterator.next();
			roomInfo.put(String.format("%s%d", "timer", timer.hashCode()),
					timer.getOrderInRoom());
		}
		sensorTriggerIterator = sensorTriggers.values().iterator();
		while (sensorTriggerIterator.hasNext()) {
			sTrigger = sensorTriggerIterator.next();
			roomInfo.put(String.format("%s%d", "sensor", sTrigger.hashCode()),
					sTrigger.getOrderInRoom());
		}
		cameraIterator = cameras.values().iterator();
		while (cameraIterator.hasNext()) {
			camera = cameraIterator.next();
			roomInfo.put(String.format("%s%d", "camera", camera.hashCode()),
					camera.getOrderInRoom());
		}
		favIterator = favorites.values().iterator();
		while (favIterator.hasNext()) {
			fav = favIterator.next();
			roomInfo.put(String.format("%s%d", "fav", fav.hashCode()),
					fav.getOrderInRoom());
		}

		Map<String, Integer> directoryInfo = directoryInOrderInfo;
		roomIterator = rooms.values().iterator();
		while (roomIterator.hasNext()) {
			room = roomIterator.next();
			directoryInfo.put(String.format("%s%d", "room", room.hashCode()),
					room.getOrderInDirectory());
		}
		deviceIterator = devices.values().iterator();
		while (deviceIterator.hasNext()) {
			dev = deviceIterator.next();
			directoryInfo.put(String.format("%s%d", "device", dev.hashCode()),
					dev.getOrderInDirectory());
		}
		sceneIterator = scenes.values().iterator();
		while (sceneIterator.hasNext()) {
			scene = sceneIterator.next();
			directoryInfo.put(String.format("%s%d", "scene", scene.hashCode()),
					scene.getOrderInDirectory());
		}
		sArrayIterator = sceneArrays.values().iterator();
		while (sArrayIterator.hasNext()) {
			sArray = sArrayIterator.next();
			directoryInfo.put(
					String.format("%s%d", "sceneArray", sArray.hashCode()),
					sArray.getOrderInDirectory());
		}
		timerIterator = timers.values().iterator();
		while (timerIterator.hasNext()) {
			timer = timerIterator.next();
			directoryInfo.put(String.format("%s%d", "timer", timer.hashCode()),
					timer.getOrderInDirectory());
		}
		sensorTriggerIterator = sensorTriggers.values().iterator();
		while (sensorTriggerIterator.hasNext()) {
			sTrigger = sensorTriggerIterator.next();
			directoryInfo
					.put(String.format("%s%d", "sensor", sTrigger.hashCode()),
							sTrigger.getOrderInDirectory());
		}
		cameraIterator = cameras.values().iterator();
		while (cameraIterator.hasNext()) {
			camera = cameraIterator.next();
			directoryInfo.put(
					String.format("%s%d", "camera", camera.hashCode()),
					camera.getOrderInDirectory());
		}
		favIterator = favorites.values().iterator();
		while (favIterator.hasNext()) {
			fav = favIterator.next();
			directoryInfo.put(String.format("%s%d", "fav", fav.hashCode()),
					fav.getOrderInDirectory());
		}
		ObjectOutputStream os = null;
		try {
			// When no user is logged in, getCurrentLoginUser() returns null and getName() throws.
			// The exception is caught below and logged, and no file is written.
			String userName = DOOYAIT2Sdk.getSharedInstance()
					.getCurrentLoginUser().getName();
			if (TextUtils.isEmpty(userName)) {
				Log.w("save host entity order info fail, userName is empty");
				return;
			}
			String orderFilePre = hostId + userName;
			// An empty map is skipped, so a file saved earlier under the same name stays on disk.
			boolean haveAllInfo = !allInfo.isEmpty();
			boolean haveRoomInfo = !roomInfo.isEmpty();
			boolean haveDirInfo = !directoryInfo.isEmpty();
			Log.i("save order info start. have all order info: %s \n, room order info:%s \n dir order info:%s",
					haveAllInfo, haveRoomInfo, haveDirInfo);
			if (haveAllInfo) {
				ObjectOutputStream oos = new ObjectOutputStream(
						appContext.openFileOutput(orderFilePre + ".all.order",
								Context.MODE_PRIVATE));
				os = oos;
				oos.writeObject(allInfo);
				oos.flush();
				oos.close();
			}
			if (haveRoomInfo) {
				ObjectOutputStream oos = new ObjectOutputStream(
						appContext.openFileOutput(orderFilePre + ".room.order",
								Context.MODE_PRIVATE));
				os = oos;
				oos.writeObject(roomInfo);
				oos.flush();
				oos.close();
			}
			if (haveDirInfo) {
				ObjectOutputStream oos = new ObjectOutputStream(
						appContext.openFileOutput(orderFilePre + ".dir.order",
								Context.MODE_PRIVATE));
				os = oos;
				oos.writeObject(directoryInfo);
				oos.flush();
				oos.close();
			}
			Log.i("save order info finished");
		} catch (Exception e) {
			Log.e("save host entity order info fail. reason:%s", e.toString());
		} finally {
			if (os != null) {
				try {
					os.close();
					os = null;
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}

	}
	/**
	 * Runs only when HAVE_VIRTUAL_DIRECTORY is set. Each entity's directory id is copied into
	 * allDirectoryIdInfo under its type-prefixed key. That map is then written to
	 * "<hostId>.dirinfo", and the directory map itself to "<hostId>.dir".
	 */
	public void saveHostEntityDirectoryIdInfo(long hostId){
		if(!SDKConfig.HAVE_VIRTUAL_DIRECTORY)
			return;
		Map<String, Integer> allDirectoryIdInfo = this.allDirectoryIdInfo;
		Iterator<Room> roomIterator = rooms.values().iterator();
		Room room;
		while (roomIterator.hasNext()) {
			room = roomIterator.next();
			allDirectoryIdInfo.put(String.format("%s%d", "room", room.hashCode()),
					room.getDirectoryId());
		}
		Iterator<Device> deviceIterator = devices.values().iterator();
		Device dev;
		while (deviceIterator.hasNext()) {
			dev = deviceIterator.next();
			allDirectoryIdInfo.put(String.format("%s%d", "device", dev.hashCode()),
					dev.getDirectoryId());
		}
		Iterator<Scene> sceneIterator = scenes.values().iterator();
		Scene scene;
		while (sceneIterator.hasNext()) {
			scene = sceneIterator.next();
			allDirectoryIdInfo.put(String.format("%s%d", "scene", scene.hashCode()),
					scene.getDirectoryId());
		}
		Iterator<SceneArray> sArrayIterator = sceneArrays.values().iterator();
		SceneArray sArray;
		while (sArrayIterator.hasNext()) {
			sArray = sArrayIterator.next();
			allDirectoryIdInfo.put(String.format("%s%d", "sceneArray", sArray.hashCode()),
					sArray.getDirectoryId());
		}
		Iterator<Timer> timerIterator = timers.values().iterator();
		Timer timer;
		while (timerIterator.hasNext()) {
			timer = timerIterator.next();
			allDirectoryIdInfo.put(String.format("%s%d", "timer", timer.hashCode()),
					timer.getDirectoryId());
		}
		Iterator<SensorTrigger> sensorTriggerIterator = sensorTriggers.values()
				.iterator();
		SensorTrigger sTrigger;
		while (sensorTriggerIterator.hasNext()) {
			sTrigger = sensorTriggerIterator.next();
			allDirectoryIdInfo.put(String.format("%s%d", "sensor", sTrigger.hashCode()),
					sTrigger.getDirectoryId());
		}
		Iterator<Camera> cameraIterator = cameras.values().iterator();
		Camera camera;
		while (cameraIterator.hasNext()) {
			camera = cameraIterator.next();
			allDirectoryIdInfo.put(String.format("%s%d", "camera",camera.hashCode()),
					camera.getDirectoryId());
		}
		Iterator<Favorite<?>> favIterator = favorites.values().iterator();
		Favorite<?> fav;
		while (favIterator.hasNext()) {
			fav = favIterator.next();
			allDirectoryIdInfo.put(String.format("%s%d", "fav", fav.hashCode()),
					fav.getDirectoryId());
		}
		
		
		ObjectOutputStream os = null;
		try {
			boolean haveDirInfo=!allDirectoryIdInfo.isEmpty();
			boolean haveDir=!directorys.isEmpty();
			// The empty-string prefix makes the long host id the start of a String file name.
			String orderFilePre = "" + hostId;
			Log.i("save dir info start. have dir info: %s , hav dir:%s",haveDirInfo,haveDir);
			if (haveDirInfo) {
				ObjectOutputStream oos = new ObjectOutputStream(
						appContext.openFileOutput(orderFilePre + ".dirinfo",
								Context.MODE_PRIVATE));
				os = oos;
				oos.writeObject(allDirectoryIdInfo);
				oos.flush();
				oos.close();
			}
			// With no directories, the old file is deleted rather than left behind, so
			// readHostEntityDirectoryIdInfo does not bring back removed directories.
			if (!haveDir) {
				appContext.deleteFile(orderFilePre + ".dir");
			}else{
				ObjectOutputStream oos = new ObjectOutputStream(
						appContext.openFileOutput(orderFilePre + ".dir",
								Context.MODE_PRIVATE));
				os = oos;
				// The ConcurrentHashMap itself is written. readHostEntityDirectoryIdInfo casts the
				// object it reads back to that same type.
				oos.writeObject(directorys);
				oos.flush();
				oos.close();
			}
			Log.i("save dir info finished");
		} catch (Exception e) {
			Log.e("save dir info fail. reason:%s", e.toString());
		} finally {
			if (os != null) {
				try {
					os.close();
					os = null;
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}
	}
	/**
	 * Serializes the instance registered for this host id into "<hostId>.data". Nothing is written
	 * when the instance is no longer registered, which is why emptyAllData removes it only after
	 * calling this.
	 */
	private void saveHostData(){
		DataCenter dataCenter = dataCenters.get(hostId);
		if(dataCenter!=null){
			ObjectOutputStream os = null;
			try {
				os = new ObjectOutputStream(
						appContext.openFileOutput(hostId + ".data",
								Context.MODE_PRIVATE));
				os.writeObject(dataCenter);
				os.flush();
				os.close();
			} catch (Exception e) {
				Log.e("saveHostData:%s", e.toString());
			} finally {
				if (os != null) {
					try {
						os.close();
						os = null;
					} catch (IOException e) {
						
					}
				}
			}
		}
	}
	
	/**
	 * Returns null when there is no context, no "<hostId>.data" file, or the read or cast fails.
	 * In each case getInstance then builds a fresh instance.
	 */
	private static DataCenter restoreHostData(long hostId){
		if (appContext == null)
			return null;
		boolean haveFile = false;
		String[] allFiles = appContext.fileList();
		ObjectInputStream is = null;
		String fileName = hostId + ".data";
		for (String file : allFiles) {
			if (fileName.equals(file)) {
				haveFile = true;
			}
		}
		Log.i("restoreHostData start.have data file:%s",haveFile);
		if (haveFile) {
			try {   
				is = new ObjectInputStream(appContext.openFileInput(fileName));
				DataCenter data = (DataCenter) is.readObject();
				is.close();
				is=null;
				Log.i("restoreHostData finish.");
				return data;
			} catch (Exception e) {
				Log.e("restoreHostData:%s", e.toString());
			}finally{
				if(is!=null){
					try {
						is.close();
						is=null;
					} catch (IOException e) {
					}
				}
			}
		}
		return null;
		
	}
	
	/**
	 * Runs only when HAVE_VIRTUAL_DIRECTORY is set. Saved directory ids are merged into
	 * allDirectoryIdInfo, and saved directories into the directory map, each only when its file
	 * exists.
	 */
	@SuppressWarnings("unchecked")
	private void readHostEntityDirectoryIdInfo(long hostId)  {
		if (appContext == null)
			return;
		if(!SDKConfig.HAVE_VIRTUAL_DIRECTORY)
			return;
		boolean haveDirInfoFile = false;
		boolean haveDirFile = false;
		String[] allFiles = appContext.fileList();
		ObjectInputStream is = null;
		String dirInfoFile=hostId+".dirinfo";
		String dirFile = hostId + ".dir";
		for (String file : allFiles) {
			if (dirInfoFile.equals(file)) {
				haveDirInfoFile = true;
			}
			if (dirFile.equals(file)) {
				haveDirFile = true;
			}
		}
		Log.i("read dir info start. have dir info: %s, have dir :%s",haveDirInfoFile,haveDirFile);
		try {
			if (haveDirInfoFile) {
				ObjectInputStream ois = new ObjectInputStream(appContext.openFileInput(dirInfoFile));
				is = ois;
				HashMap<String, Integer> obj = (HashMap<String, Integer>) ois
						.readObject();
				if (obj != null)
					allDirectoryIdInfo.putAll(obj);
				is.close();
			}
			if (haveDirFile) {
				ObjectInputStream ois = new ObjectInputStream(
						appContext.openFileInput(dirFile));
				is = ois;
				// This cast must match the ConcurrentHashMap written by
				// saveHostEntityDirectoryIdInfo. A mismatch throws, and the catch logs it.
				Map<Integer, Directory> obj = (ConcurrentHashMap<Integer, Directory>) ois
						.readObject();
				if (obj != null)
					directorys.putAll(obj);
				is.close();
			}
			Log.i("read dir info finished");
		} catch (Exception e) {
			Log.e("read dir info fail. reason:%s", e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (Exception e) {
					Log.e(e.getMessage());
				}
			}
		}
	}
	/**
	 * Runs only when STORE_FAVORITED_LOCAL is set. Favorites go to "<hostId><userName>.fav". When
	 * there are none the file is deleted, so removed favorites are not restored later.
	 */
	public void saveFavoritedInfo(long hostId){
		if(!SDKConfig.STORE_FAVORITED_LOCAL)
			return;
		ObjectOutputStream os = null;
		try {
			
			String userName = DOOYAIT2Sdk.getSharedInstance()
					.getCurrentLoginUser().getName();
			if (TextUtils.isEmpty(userName)) {
				Log.w("save favorite info fail, userName is empty");
				return;
			}
			String orderFilePre = hostId + userName;
			boolean haveFavorites = !favorites.isEmpty();
			Log.i("save favorite info start.have fav info:%s", haveFavorites);
			if (!haveFavorites) {
				appContext.deleteFile(orderFilePre + ".fav");

			}else{
				ObjectOutputStream oos = new ObjectOutputStream(
						appContext.openFileOutput(orderFilePre + ".fav",
								Context.MODE_PRIVATE));
				os = oos;
				oos.writeObject(favorites);
				oos.flush();
				oos.close();
				Log.i("save favorite info finished.");
				
			}
		} catch (Exception e) {
			Log.e("save favorite info fail. reason:%s", e.toString());
		} finally {
			if (os != null) {
				try {
					os.close();
					os = null;
				} catch (IOException e) {
					Log.e(e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Loads favorites saved for the current user and merges them into the favorites map with
	 * putAll. Nothing is read when the flag is off or the user name is empty.
	 */
	@SuppressWarnings("unchecked")
	private void readFavoritedInfo(long hostId) {
		if(!SDKConfig.STORE_FAVORITED_LOCAL)
			return;
		String userName = "";
		User loginUser = DOOYAIT2Sdk.getSharedInstance().getCurrentLoginUser();
		if (loginUser != null) {
			userName = loginUser.getName();
		}
		if (TextUtils.isEmpty(userName)) {
			Log.w("read favorite info fail, userName is empty");
			return;
		}
		boolean haveFavFile = false;
		String[] allFiles = appContext.fileList();
		ObjectInputStream is = null;
		String favFile = hostId + userName + ".fav";
		for (String file : allFiles) {
			if (favFile.equals(file)) {
				haveFavFile = true;
				// The first matching name is enough, so the scan stops there.
				break;
			}
		}
		Log.i("read favorite info start.have fav file:%s", haveFavFile);
		if (haveFavFile) {
			try {
				ObjectInputStream ois = new ObjectInputStream(appContext.openFileInput(favFile));
				is = ois;
				ConcurrentHashMap<Integer, Favorite<?>> obj = (ConcurrentHashMap<Integer, Favorite<?>>) ois.readObject();
				if (obj != null)
					favorites.putAll(obj);
				is.close();
				Log.i("read favorite info finished.");
			} catch (Exception e) {
				Log.e("read favorite info fail. reason:%s", e.getMessage());
			} finally {
				if (is != null) {
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						Log.e(e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Looks up the entity's key in each of the four saved-info maps. Only values that are present
	 * are applied, so an entity with no saved info keeps the order and directory id it arrived
	 * with. For example, a device whose hashCode is 42 uses the key "device42".
	 */
	private void setOrderAndDirIdInfo(HostDataEntity dataEntity) {
		if (dataEntity == null)
			return;
		String key = getDataKey(dataEntity);
		Integer order = allOrderInfo.get(key);
		if (order != null) {
			dataEntity.setOrder(order);
		}
		order = roomInOrderInfo.get(key);
		if (order != null) {
			dataEntity.setOrderInRoom(order);
		}
		order = directoryInOrderInfo.get(key);
		if (order != null) {
			dataEntity.setOrderInDirectory(order);
		}
		Integer id = allDirectoryIdInfo.get(key);
		if (id != null) {
			dataEntity.setDirectoryId(id);
		}
	}

	/**
	 * The prefix tells entity types apart when their hash codes are equal, for example "room7" and
	 * "scene7". These prefixes must stay the same as the ones written in the save loops, such as
	 * "sensor" and "fav". A changed hashCode for the same entity means its saved info is no longer
	 * found. Types without a branch here get "".
	 */
	private String getDataKey(HostDataEntity dataEntity) {
		if (dataEntity instanceof Room) {
			return String.format("%s%d", "room", dataEntity.hashCode());
		} else if (dataEntity instanceof Device) {
			return String.format("%s%d", "device", dataEntity.hashCode());
		} else if (dataEntity instanceof Scene) {
			return String.format("%s%d", "scene", dataEntity.hashCode());
		} else if (dataEntity instanceof SceneArray) {
			return String.format("%s%d", "sceneArray", dataEntity.hashCode());
		} else if (dataEntity instanceof Timer) {
			return String.format("%s%d", "timer", dataEntity.hashCode());
		} else if (dataEntity instanceof Camera) {
			return String.format("%s%d", "camera", dataEntity.hashCode());
		} else if (dataEntity instanceof SensorTrigger) {
			return String.format("%s%d", "sensor", dataEntity.hashCode());
		} else if (dataEntity instanceof Favorite) {
			return String.format("%s%d", "fav", dataEntity.hashCode());
		}
		return "";
	}

	/**
	 * emptyAllData removes each instance from dataCenters during this loop. The iterator of a
	 * ConcurrentHashMap allows that. Host boxes in hostBoxs are kept, and only their backups are
	 * dropped.
	 */
	public static void clear() {
		Iterator<Map.Entry<Long, DataCenter>> iterator = dataCenters.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, DataCenter> entry = iterator.next();
			DataCenter dataCenter = entry.getValue();
			dataCenter.emptyAllData();
		}
		// Only the host box backups are cleared here, so putHostBox stops restoring the last login
		// user and order until saveHostBox or restoreHostBox fills the backup again.
		hostBoxsBk.clear();
	}

	/**
	 * Marks every registered host box as not authenticated (result -1), not logged in, offline on
	 * LAN and cloud, and with data not loaded. The boxes stay in the registry.
	 */
	public static void resetHost() {
		Collection<HostBox> values = hostBoxs.values();
		for (HostBox hostBox : values) {
			hostBox.setAuthResult(-1);
			hostBox.setLogined(false);
			hostBox.setLanOnLine(false);
			hostBox.setCloudOnline(false);
			hostBox.setHostDataLoadFinished(false);
		}
	}

	/**
	 * Empties the live registry. The backup map is kept, so hosts found again still get their last
	 * login user and order back through putHostBox.
	 */
	public static void clearHostBox() {
		synchronized (hostBoxs) {
			hostBoxs.clear();
		}

	}

	/**
	 * Saves all host boxes first, which also copies them into the backup. LAN hosts removed here
	 * can then get their login user and order back when they are found again. clearCloudHostBox
	 * below does the same for non-LAN hosts.
	 */
	public static void clearLanHostBox() {
		saveHostBox();
		Iterator<Map.Entry<Long, HostBox>> iterator = hostBoxs.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, HostBox> entry = iterator.next();
			HostBox entity = entry.getValue();
			if (entity.isLan()) {
				iterator.remove();
			}
		}
	}

	public static void clearCloudHostBox() {
		saveHostBox();
		Iterator<Map.Entry<Long, HostBox>> iterator = hostBoxs.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, HostBox> entry = iterator.next();
			HostBox entity = entry.getValue();
			if (!entity.isLan()) {
				iterator.remove();
			}
		}
	}

	/**
	 * Removes hosts whose version fails IT2SdkUtils.checkHostBoxVersionStamp. No save or backup is
	 * made before the removal.
	 */
	public static void clearNonHostStampFeturesHostBox() {
		Iterator<Map.Entry<Long, HostBox>> iterator = hostBoxs.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Long, HostBox> entry = iterator.next();
			HostBox hostBox = entry.getValue();
			if (!IT2SdkUtils.checkHostBoxVersionStamp(hostBox.getHostVersion())) {
				iterator.remove();
			}
		}
	}

	/**
	 * Copies every live box into the backup map. Backup entries for hosts no longer live stay
	 * there. The live map is then serialized to "hosts.bin". Failures are logged and nothing is
	 * rethrown.
	 */
	public static void saveHostBox() {
		if (appContext == null)
			return;
		ObjectOutputStream os = null;

		FileOutputStream fos = null;
		try {
			hostBoxsBk.putAll(hostBoxs);
			fos = appContext.openFileOutput("hosts.bin", Context.MODE_PRIVATE);
			os = new ObjectOutputStream(fos);
			os.writeObject(hostBoxs);
			os.flush();
		} catch (Exception e) {
			Log.e("saveHostBox:%s", e.getMessage());
		} finally {
			if (fos != null) {
				try {
					fos.close();
					fos = null;
				} catch (Exception e) {
				}
			}
			if (os != null) {
				try {
					os.close();
					os = null;
				} catch (Exception e) {
				}
			}

		}

	}

	/**
	 * Loads "hosts.bin" into the backup map only. Restored hosts reach the live registry only when
	 * putHostBox reports them again. A missing file raises an exception that is logged.
	 */
	@SuppressWarnings("unchecked")
	public static void restoreHostBox() {

		if (appContext == null)
			return;
		ObjectInputStream is = null;
		FileInputStream fis = null;
		try {
			fis = appContext.openFileInput("hosts.bin");
			is = new ObjectInputStream(fis);
			Object obj = is.readObject();
			if (obj != null) {
				hostBoxsBk.putAll((Map<Long, HostBox>) obj);
			}

		} catch (Exception e) {
			Log.e("restoreHostBox:%s", e.getMessage());
		} finally {
			if (fis != null) {
				try {
					fis.close();
					fis = null;
				} catch (Exception e) {
				}
			}
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (Exception e) {
				}
			}

		}
	}

}
