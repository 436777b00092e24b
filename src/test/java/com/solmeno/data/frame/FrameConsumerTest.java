package com.solmeno.data.frame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jy.it2.lyj.Host;
import com.solmeno.data.Cmd;
import com.solmeno.data.Constants.DataKey;
import com.solmeno.data.Constants.DeviceType;
import com.solmeno.data.Constants.FrameKey;
import com.solmeno.data.Emmiter;
import com.solmeno.data.Favorite;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.Scene;
import com.solmeno.data.User;
import com.solmeno.data.center.DataCenter;
import com.solmeno.data.frame.handler.ds.CloudDataRspHandler;
import com.solmeno.it2.cloud.ds.DsCloudDataManager;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frames as the hub sends them, applied by the consumer to the host's store; the frames and answers of the cloud link. */
@RunWith(RobolectricTestRunner.class)
public class FrameConsumerTest {

	private static final long HOST = 1717L;
	private static int nextMark = 1000;
	private final List<String> calls = new ArrayList<String>();
	private DataCenter store;

	@Before
	public void setUp() {
		// This test's app binds its data service on the main looper; the flag may still be set by the test before.
		Host.idle(200);
		Host.waitUntil("the data service", 10000, () -> DOOYAIT2Sdk.getSharedInstance().isStarted());
		// The app's callbacks, as a page would take them: each call is noted with its first argument.
		DOOYAIT2Sdk.getSharedInstance().setSdkCallback((DOOYAIT2Sdk.DOOYAIT2SdkInterface) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { DOOYAIT2Sdk.DOOYAIT2SdkInterface.class },
				(proxy, method, args) -> {
					if (method.getDeclaringClass() != Object.class)
						calls.add(method.getName() + "(" + (args == null ? "" : args[0]) + ")");
					return null;
				}));
		store = DataCenter.getInstance(HOST);
	}

	private static Frame frame(FrameKey key, Object... keysAndValues) {
		Frame frame = new Frame(key, 1, new ArrayList<DataField<?>>());
		frame.setHostId(HOST);
		for (int i = 0; i < keysAndValues.length; i += 2)
			frame.putDataField(new DataField<Object>((DataKey) keysAndValues[i], keysAndValues[i + 1]));
		return frame;
	}

	/** Hands the frames to the consumer, then a room frame as a mark; a consumer that hangs never stores the mark. */
	private void consume(Frame... frames) {
		int mark = nextMark++;
		for (Frame frame : frames)
			FrameConsumer.getInstance().pushFrame(frame);
		FrameConsumer.getInstance().pushFrame(frame(FrameKey.ROOM_LIST_RSP, DataKey.ROOM_ID, mark));
		Host.waitUntil("the consumer to come back from the frames", 5000, () -> store.getRoom(mark) != null);
	}

	@Test
	public void aFieldWithNoCaseInARecordIsPassedOver() throws Exception {
		consume(frame(FrameKey.ROOM_LIST_RSP, DataKey.ROOM_ID, 1, DataKey.NAME, "阳台",
				DataKey.SERIAL_NO, 3, DataKey.ROOM_ID, 2, DataKey.NAME, "卧室"),
				frame(FrameKey.DEVICE_LIST_RSP, DataKey.DEVICE_ID, 5,
						DataKey.DEVICE_TYPE, DeviceType.AIRER_CLOTHESHORSE_S.getType(),
						DataKey.DEVICE_MAC, new byte[] { 1, 2, 3, 4, 5, 6 }, DataKey.NAME, "晾衣架"),
				frame(FrameKey.SCENE_LIST_RSP, DataKey.SCENE_ID, 7, DataKey.NAME, "晾晒",
						DataKey.SCENE_CMD_NUMBER, 1, DataKey.DEVICE_ID, 5, DataKey.DEVICE_CMD, 1,
						DataKey.SCENE_EXECUTE_MODE, 0, DataKey.SCENE_ID, 8, DataKey.NAME, "收衣"));
		assertEquals("卧室", store.getRoom(2).getName());
		assertEquals("晾衣架", store.getDevice(5).getName());
		assertEquals(1, store.getScene(7).getSceneCmds().size());
		assertEquals("收衣", store.getScene(8).getName());
	}

	@Test
	public void aCommandWithoutDataOrComparisonTakesNoneFromTheOneBefore() throws Exception {
		consume(frame(FrameKey.SCENE_LIST_RSP, DataKey.SCENE_ID, 10, DataKey.SCENE_CMD_NUMBER, 2,
				DataKey.DEVICE_ID, 50, DataKey.DEVICE_CMD, 6, DataKey.DEVICE_CMD_DATA, new byte[] { 1 },
				DataKey.DEVICE_ID, 51, DataKey.DEVICE_CMD, 1),
				frame(FrameKey.TIMER_LIST_RSP, DataKey.TIMER_ID, 3, DataKey.DEVICE_ID, 50, DataKey.DEVICE_CMD, 6,
						DataKey.DEVICE_CMD_DATA, new byte[] { 1 }, DataKey.DEVICE_ID, 51, DataKey.DEVICE_CMD, 1),
				frame(FrameKey.SEQUENCE_LIST_RSP, DataKey.SEQUENCE_GROUP_ID, 4, DataKey.SEQUENCE_DATA_NUMBER, 2,
						DataKey.DEVICE_ID, 50, DataKey.DEVICE_CMD, 6, DataKey.DEVICE_CMD_DATA, new byte[] { 1 },
						DataKey.DEVICE_ID, 51, DataKey.DEVICE_CMD, 1),
				frame(FrameKey.LOGIC_LIST_RSP, DataKey.LOGIC_ID, 9, DataKey.SENSORS_NUMBER, 2,
						DataKey.DEVICE_ID, 60, DataKey.LOGIC_EQUAL, 1, DataKey.DEVICE_ID, 61));
		assertNull(store.getScene(10).getSceneCmds().get(1).getCmdObj().getData());
		assertNull(store.getTimer(3).getSceneCmdList().get(1).getCmdObj().getData());
		Scene.SceneCmd step = (Scene.SceneCmd) store.getSceneArray(4).getSceneListCmds().get(1).getCmd();
		assertNull(step.getCmdObj().getData());
		assertNotNull(store.getSensorTrigger(9).getLogics().get(0).value);
		assertNull(store.getSensorTrigger(9).getLogics().get(1).value);
	}

	@Test
	public void anEmitterChannelWithACommandItsDeviceTypeDoesNotListKeepsTheCommand() throws Exception {
		ByteBuf channels = Unpooled.buffer().order(Frame.IT_DEFAULT_ORDER);
		channels.writeByte(1).writeByte(Emmiter.ChannelType.NORMALDEVICE.value()).writeShort(2)
				.writeByte(5).writeByte(1).writeByte(0x33);
		byte[] emitterData = new byte[channels.readableBytes()];
		channels.readBytes(emitterData);
		consume(frame(FrameKey.DEVICE_LIST_RSP, DataKey.DEVICE_ID, 2, DataKey.DEVICE_TYPE, DeviceType.TV.getType(),
				DataKey.NAME, "电视"),
				frame(FrameKey.DEVICE_LIST_RSP, DataKey.DEVICE_ID, 1,
						DataKey.DEVICE_TYPE, DeviceType.EMITTER_LIGHT_L.getType(),
						DataKey.EMITTER_DATA, emitterData, DataKey.NAME, "随身贴"));
		Emmiter emitter = (Emmiter) store.getDevice(1);
		assertEquals("随身贴", emitter.getName());
		Cmd cmd = (Cmd) emitter.getChannels().get(0).getChannelData().get(0).getData();
		assertEquals(5, cmd.getCmd());
		assertArrayEquals(new byte[] { 0x33 }, cmd.getData());
	}

	/** A favorite the app removes goes to the hub as a favorite delete request. */
	@Test
	public void aFavoriteIsRemovedWithTheFavoriteDeleteRequest() {
		Favorite<Integer> favorite = new Favorite<Integer>(Favorite.FavoriteType.Scene, 7);
		favorite.setEntityMode(HostDataEntity.EntityMode.Del);
		Frame frame = FrameFactory.getInstance(HOST + 1).produceFrame(favorite);
		assertEquals(FrameKey.FAVORITE_DEL_REQ.name(), frame.getKey().name());
		assertEquals(Integer.valueOf(7), frame.getDataField(DataKey.SCENE_ID).getData());
	}

	/** The cloud link: a hub that rejects the last user's password is not sent the same password again. */
	@Test
	public void rejectedCredentialsOfTheLastUserAreNotSentAgain() throws Exception {
		CloudDataRspHandler handler = new CloudDataRspHandler(DsCloudDataManager.getSharedInstance());
		HostBox hub = new HostBox(HOST, "hub", false);
		User last = new User("13800000000");
		last.setPassswd("old");
		hub.setLastLoginUser(last);
		handler.handle(hub, frame(FrameKey.LINK_RSP));
		handler.handle(hub, frame(FrameKey.AUTH_RSP, DataKey.AUTH_RESULT, 1));
		// Frame numbers count the frames the handler made: the one AUTH_REQ of the link step, then this probe.
		assertEquals(2, FrameFactory.getInstance(HOST).produceFrame(FrameKey.HEARTBEAT_RSP).getFrameNo());
	}

	/** The cloud link: a failed app version query is answered on the app version callback. */
	@Test
	public void aFailedAppVersionQueryAnswersTheAppVersionCallback() throws Exception {
		DsCloudDataManager.getSharedInstance().requestAppLatestVersion("app");
		Host.waitUntil("a version answer", 10000, () -> calls.toString().contains("Version("));
		assertTrue(calls.toString(), calls.contains("didRequestAppLatestVersion(false)"));
	}
}
