/*
 * Checks model rules and the store: favorite equality by id, a trigger taking icon and logic type
 * on update, a motor type, and that DataCenter broadcasts the stored entity after a merge.
 * Broadcasts are read from Robolectric's record of the application's sent intents through
 * lastBroadcast. Both store tests obtain the SDK instance and give DataCenter the application
 * context before building a store for their host id.
 */
package com.solmeno.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solmeno.data.center.DataCenter;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.solmeno.it2.sdk.SDKConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data model and its store: merges, identity and what the store broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class DataModelTest {

	/**
	 * Scans from the newest intent back, so after two updates the later broadcast of that action
	 * is the one returned; no match fails the test.
	 */
	private static Intent lastBroadcast(String action) {
		List<Intent> intents = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (int i = intents.size() - 1; i >= 0; i--) {
			if (action.equals(intents.get(i).getAction()))
				return intents.get(i);
		}
		throw new AssertionError("no broadcast " + action);
	}

	@Test
	public void favoritesWithDifferentNonNumericIdsDiffer() {
		Favorite<String> a = new Favorite<String>(Favorite.FavoriteType.Device, "a");
		Favorite<String> b = new Favorite<String>(Favorite.FavoriteType.Device, "b");

		assertFalse(a.equals(b));
		assertTrue(a.equals(new Favorite<String>(Favorite.FavoriteType.Device, "a")));
	}

	@Test
	public void triggerUpdateTakesIconAndLogicType() {
		// Worked case: stored with icon 1 and the condition type, updated from icon 4 and the
		// sequence type, it must end with 4 and sequence.
		SensorTrigger stored = new SensorTrigger("t", (short) 1, SensorTrigger.LOGIC_TYPE_CONDITION, false);
		stored.update(new SensorTrigger("t", (short) 4, SensorTrigger.LOGIC_TYPE_SEQUENCE, false));

		assertEquals(4, stored.getPicNo());
		assertEquals(SensorTrigger.LOGIC_TYPE_SEQUENCE, stored.getLogicType());
	}

	@Test
	public void outdoorAluminiumBlindIsAMotor() {
		assertTrue(Constants.DeviceType.isMotor(Constants.DeviceType.ELECTRIC_AL_BLIND_OUTDOOR));
	}

	/** Updates broadcast the stored, merged entity; a firmware update start is broadcast. */
	@Test
	public void storeBroadcastsTheMergedEntities() {
		Application app = RuntimeEnvironment.getApplication();
		DOOYAIT2Sdk.getSharedInstance();
		DataCenter.initContext(app);
		DataCenter dc = new DataCenter(91);

		// Only the first hub has an order; the second put, with no order, must leave 3 on the
		// stored hub, and the broadcast must carry that very object.
		HostBox first = new HostBox(91, "hub", false);
		first.setOrder(3);
		DataCenter.putHostBox(first);
		DataCenter.putHostBox(new HostBox(91, "hub2", false));
		HostBox host = (HostBox) lastBroadcast(DOOYAIT2Sdk.ACTION_HOST_UPDATE).getSerializableExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA);
		assertSame(DataCenter.getHostBox(91), host);
		assertEquals(3, host.getOrder());

		// Each second put of the same id checks that the broadcast holds the stored instance
		// rather than the incoming one.
		dc.putCamera(new Camera("c1", "cam", "p"));
		dc.putCamera(new Camera("c1", "cam2", "p"));
		assertSame(dc.getCamera("c1"), lastBroadcast(DOOYAIT2Sdk.ACTION_DATA_UPDATED).getSerializableExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA));
		dc.putUser(new User("u"));
		dc.putUser(new User("u"));
		assertSame(dc.getUser("u"), lastBroadcast(DOOYAIT2Sdk.ACTION_DATA_UPDATED).getSerializableExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA));

		dc.notifyHostFirmwareUpdateStart(91);
		assertEquals(91L, lastBroadcast(DOOYAIT2Sdk.ACTION_HOST_FIRMWARE_UPDATE_START).getLongExtra(DOOYAIT2Sdk.EXTRA_KEY_DATA, -1));
	}

	/** A member of a deleted directory stays out of it when the hub updates the member. */
	@Test
	public void deletedDirectoryStaysGoneAfterAnUpdate() {
		// The flag is static and shared by tests, so it is saved here and restored in finally even
		// if an assertion fails.
		boolean virtualDirectory = SDKConfig.HAVE_VIRTUAL_DIRECTORY;
		SDKConfig.HAVE_VIRTUAL_DIRECTORY = true;
		try {
			DOOYAIT2Sdk.getSharedInstance();
			DataCenter.initContext(RuntimeEnvironment.getApplication());
			DataCenter dc = new DataCenter(92);
			Device dev = new Device(5, (short) 1, 1, Constants.DeviceType.ELECTRIC_CLOTHESHORSE, 0);
			dev.setHostId(92);
			dc.putDevice(dev);
			Directory dir = new Directory("d", 1, 0);
			dir.setHostId(92);
			dc.putDirectory(dir);
			dc.getDevice(5).setDirectoryId(dir.getId());
			dc.saveHostEntityDirectoryIdInfo(92);

			dc.delDirectory(dir.getId());
			// The update carries no directory id; the stored device must end with 0, not the
			// deleted directory's id.
			Device update = new Device(5, (short) 1, 1, Constants.DeviceType.ELECTRIC_CLOTHESHORSE, 0);
			update.setHostId(92);
			dc.putDevice(update);

			assertEquals(0, dc.getDevice(5).getDirectoryId());
		} finally {
			SDKConfig.HAVE_VIRTUAL_DIRECTORY = virtualDirectory;
		}
	}
}
