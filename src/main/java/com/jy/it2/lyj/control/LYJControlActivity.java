/*
 * Shows a single airer device, or a host box when no device id is given, and sends the user's
 * commands to it through it2Sdk. initData picks the target from the intent. findView must bind the
 * header views before initTitle and initView use them, and initView wires the motor radio group,
 * the light, air-dry, dry and sterilize buttons and the auto-mode toggle. Presses only send
 * commands. The on-screen state is rebuilt by refreshView from the device's reported status, at
 * creation, on resume and whenever deviceUpdated reports this device. The settings button opens
 * DeviceEditActivity for the same host.
 */
package com.jy.it2.lyj.control;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.solmeno.data.AirerDevice;
import com.solmeno.data.Constants;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.User;
import com.jy.it2.lyj.BaseActivity;
import com.jy.it2.lyj.utils.CalendarUtils;
import com.jy.it2.lyj.utils.ClickVoice;
import com.jy.it2.lyj.utils.IT2Utils;
import com.lq.it2.lyj.R;
import com.zcw.togglebutton.ToggleButton;
import com.zcw.togglebutton.ToggleButton.OnToggleChanged;

import java.util.Date;

public class LYJControlActivity extends BaseActivity implements
		OnClickListener, OnCheckedChangeListener {
	/**
	 * Only one of host and device is looked up: device when a device id was passed, host
	 * otherwise.
	 */
	private HostBox host;
	private Device device;
	private Button leftBt, rightBt;
	private TextView titleTv;

	private ImageView ivIcon;
	private TextView tvName;
	private TextView tvStatus;
	private ToggleButton toggleBt;

	private RadioGroup rgControl;
	private View lightView, airDryView, dryView, sterilizeView;
	/**
	 * Weather text from the intent; IT2Utils.isSunshine reads it when auto mode is switched on.
	 */
	private String weather;

	/**
	 * True only right after an OFF was sent for air-dry, dry or sterilize. Any up, down or stop press
	 * clears it.
	 */
	private boolean isNeedReachUpList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lyj_cnt_jy);
		initData();
		findView();
		initTitle();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the screen when returning, for example from DeviceEditActivity where the name
		// or icon may have changed. On first start it repeats the refresh already done by
		// initView.
		refreshView();
	}

	private void findView() {
		ivIcon = findViewById(R.id.icon);
		tvName = findViewById(R.id.tv_title);
		toggleBt = findViewById(R.id.toggle_bt);
		tvStatus = findViewById(R.id.tv_sub_title);
	}

	private void initData() {
		Intent intent = getIntent();
		int deviceId = intent.getIntExtra("device_id", -1);
		long hostId = intent.getLongExtra("host_id", -1);
		weather = intent.getStringExtra("weather");

		// A missing device id puts the page in host-only mode: no commands are sent and
		// refreshView shows just the host's name and icon.
		if (deviceId == -1) {
			host = it2Sdk.getHostBox(hostId);
		} else {
			device = it2Sdk.getDevice(hostId, deviceId);
		}
	}

	private void initTitle() {
		leftBt = findViewById(R.id.bt_titlebat_left);
		rightBt = findViewById(R.id.bt_titlebat_right);

		leftBt.setVisibility(View.VISIBLE);
		rightBt.setVisibility(View.VISIBLE);

		rightBt.setBackgroundResource(R.drawable.ic_dev_set_title);
		leftBt.setBackgroundResource(R.drawable.ic_back);

		leftBt.setOnClickListener(this);
		rightBt.setOnClickListener(this);

		titleTv = findViewById(R.id.tv_titlebar);
		if (device != null) {
			titleTv.setText(device.getName());
		}
		// The title text is set but the bar title is hidden; refreshView shows the name in tvName
		// instead.
		titleTv.setVisibility(View.GONE);
	}

	private void initView() {
		if (IT2Utils.hasNavigationBar(this)) {
			getWindow()
					.getDecorView()
					.setSystemUiVisibility(
							View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}

		getWindow().getDecorView().addOnLayoutChangeListener(
				new View.OnLayoutChangeListener() {

					@Override
					public void onLayoutChange(View v, int left, int top,
							int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom) {

					}
				});
		rgControl = findViewById(R.id.rg_control);
		rgControl.setOnCheckedChangeListener(this);
		lightView = findViewById(R.id.ib_zm);
		airDryView = findViewById(R.id.ib_fg);
		dryView = findViewById(R.id.ib_hg);
		sterilizeView = findViewById(R.id.ib_xd);

		lightView.setOnClickListener(this);
		airDryView.setOnClickListener(this);
		dryView.setOnClickListener(this);
		sterilizeView.setOnClickListener(this);

		toggleBt.setOnToggleChanged(new OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// Switching on passes the current hour and minute and whether the weather text
				// counts as sunshine; switching off sends the plain auto-mode-off command.
				if (device != null) {
					if (on) {
						it2Sdk.toggleAirerDeviceAutomode(device.getHostId(),
								(AirerDevice) device, CalendarUtils
										.getHour(new Date()), CalendarUtils
										.getMinute(new Date()), true,
								IT2Utils.isSunshine(LYJControlActivity.this,
										weather));
					} else {
						it2Sdk.deviceExecute(device.getHostId(), device,
								Constants.AirerCmd.AUTO_MODE_OFF);
					}
				}
			}
		});

		refreshView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_titlebat_left:
			finish();
			break;
		case R.id.bt_titlebat_right:
			Intent editIntent = new Intent(this, DeviceEditActivity.class);
			if (device != null) {
				editIntent.putExtra("host_id", device.getHostId());
			} else if (host != null) {
				editIntent.putExtra("host_id", host.getHostId());
			}
			startActivity(editIntent);
			break;
		case R.id.ib_zm:// Light
		case R.id.ib_fg:
		case R.id.ib_hg:
		case R.id.ib_xd:
			// The click sound plays before the device check, so host-only mode still sounds but
			// sends nothing.
			ClickVoice.getSharedInstance(this).play();
			if (device == null) {
				return;
			}
			// A selected button means the feature is on, so a press sends its OFF command;
			// otherwise it sends ON, which for air-dry, dry and sterilize is the 30-minute
			// variant. The selection is not toggled here; it changes only when refreshView reads
			// the device's new status.
			if (v.getId() == R.id.ib_zm) {
				it2Sdk.deviceExecute(
						device.getHostId(),
						device,
						v.isSelected() ? Constants.AirerCmd.LIGHT_OFF
								: Constants.AirerCmd.LIGHT_ON);
			} else if (v.getId() == R.id.ib_fg) {
				it2Sdk.deviceExecute(device.getHostId(), device,
						v.isSelected() ? Constants.AirerCmd.AIR_DRY_OFF
								: Constants.AirerCmd.AIR_DRY_30_MINUTES);
			} else if (v.getId() == R.id.ib_hg) {
				it2Sdk.deviceExecute(device.getHostId(), device,
						v.isSelected() ? Constants.AirerCmd.DRY_OFF
								: Constants.AirerCmd.DRY_30_MINUTES);
			} else if (v.getId() == R.id.ib_xd) {
				it2Sdk.deviceExecute(device.getHostId(), device,
						v.isSelected() ? Constants.AirerCmd.STERILIZE_OFF
								: Constants.AirerCmd.STERILIZE_30_MINUTES);
			}
			// Example: pressing a selected dry button sends DRY_OFF and sets the flag. Pressing
			// the light, or any unselected button, clears it.
			if ((v.getId() == R.id.ib_fg || v.getId() == R.id.ib_hg || v
					.getId() == R.id.ib_xd) && v.isSelected()) {
				isNeedReachUpList = true;
			} else {
				isNeedReachUpList = false;
			}
			break;
		default:
			break;
		}

	}

	private void refreshView() {
		AirerDevice airerDevice = null;
		if (device instanceof AirerDevice) {
			airerDevice = (AirerDevice) device;
		}
		String deviceStatus = "";
		String name = "";
		// Default icon number 1 is kept if neither the host box nor the device supplies one.
		short picNo = 1;
		if (airerDevice != null) {
			HostBox box = it2Sdk.getHostBox(airerDevice.getHostId());
			if (box != null) {
				Object[] infos = IT2Utils.getHostboxInfo(box);
				name = (String) infos[1];
				picNo = (Short) infos[0];
			}
			// An empty host-box name falls back to the device's own name and picture number, and
			// both are replaced.
			if (TextUtils.isEmpty(name)) {
				name = airerDevice.getName();
				picNo = airerDevice.getPicNo();
			}
			if (airerDevice.isAutoMode()) {
				toggleBt.setToggleOn();
			} else {
				toggleBt.setToggleOff();
			}

			int devStatus = airerDevice.getMotoStatus();
			// Motor status 1, 2 and 0 check up, down and stop. Any other value leaves the radio
			// group as it is and adds no status text.
			if (devStatus == 1) {
				rgControl.check(R.id.rb_up);
				deviceStatus += getString(R.string.status_up);
			} else if (devStatus == 2) {
				rgControl.check(R.id.rb_down);
				deviceStatus += getString(R.string.status_down);
			} else if (devStatus == 0) {
				rgControl.check(R.id.rb_stop);
				deviceStatus += getString(R.string.status_stop);
			}

			lightView.setSelected(airerDevice.isLighting());

			int airDryStatus = airerDevice.getAirDryStatus();
			// Status 0 or -1 means off, and 1 or 2 means on. Other values keep the current
			// selection. The same rule applies to dry and sterilize below.
			if (airDryStatus == 0 || airDryStatus == -1) {
				airDryView.setSelected(false);
			} else if (airDryStatus == 0x01 || airDryStatus == 0x02) {
				airDryView.setSelected(true);
			}

			int dryStatus = airerDevice.getDryStatus();
			if (dryStatus == 0 || dryStatus == -1) {
				dryView.setSelected(false);
			} else if (dryStatus == 0x01 || dryStatus == 0x02) {
				dryView.setSelected(true);
			}

			int sterlizeStatus = airerDevice.getSterilizeStatus();
			if (sterlizeStatus == 0 || sterlizeStatus == -1) {
				sterilizeView.setSelected(false);
			} else if (sterlizeStatus == 0x01 || sterlizeStatus == 0x02) {
				sterilizeView.setSelected(true);
			}

			// Limit text is appended only while the motor is stopped. For example, work status 1
			// with motor status 0 shows the stop text followed by the upper-limit text.
			int workStatus = airerDevice.getWorkStatus();
			int status = airerDevice.getMotoStatus();
			if (workStatus == 1 && status == 0) {
				deviceStatus += getString(R.string.reach_up_limit);
			} else if (workStatus == 2 && status == 0) {
				deviceStatus += getString(R.string.reach_down_limit);
			}
			tvStatus.setText(deviceStatus);
		} else if (host != null) {
			Object[] infos = IT2Utils.getHostboxInfo(host);
			name = (String) infos[1];
			picNo = (Short) infos[0];
		}

		tvName.setText(name);
		ivIcon.setBackgroundResource(IT2Utils.getDeviceIconDrawableRes(this, picNo, true));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// rgControl.check in refreshView also fires this listener. Only a checked button that the
		// user is pressing sends a command, so refreshing the screen never re-sends up, down or
		// stop.
		if (!group.findViewById(checkedId).isPressed()) {
			return;
		}
		if (device == null) {
			return;
		}
		// Any motor command clears the flag that an OFF press sets in onClick.
		isNeedReachUpList = false;
		ClickVoice.getSharedInstance(this).play();
		switch (checkedId) {
		case R.id.rb_up:
			it2Sdk.deviceExecute(device.getHostId(), device, Constants.AirerCmd.UP);
			break;
		case R.id.rb_down:
			it2Sdk.deviceExecute(device.getHostId(), device, Constants.AirerCmd.DOWN);
			break;
		case R.id.rb_stop:
			it2Sdk.deviceExecute(device.getHostId(), device, Constants.AirerCmd.STOP);
			break;
		}
	}

	@Override
	public void deviceUpdated(long hostId, Device device) {
		super.deviceUpdated(hostId, device);
		// The loading dialog closes on an update from any device, but the screen refreshes only
		// for this page's device. In host-only mode this.device is null, so equals returns false.
		closeLoadingDialog();
		if (device.equals(this.device)) {
			refreshView();
		}
	}

	@Override
	public void itHostLoseTcpConnection(long hostId) {
		super.itHostLoseTcpConnection(hostId);
	}

	@Override
	public void dsSmartHostOnLineStatusChanged(HostBox box, boolean ifOnLine,
			String extraInfo) {
		super.dsSmartHostOnLineStatusChanged(box, ifOnLine, extraInfo);
		// Going offline closes the loading dialog and toasts the reported reason; coming online
		// adds nothing beyond the base class.
		if (!ifOnLine) {
			closeLoadingDialog();
		}
		if (!ifOnLine) {
			Toast.makeText(this, extraInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void didGetUserInfo(boolean ifSuccess, String extraInfo, User user) {
		super.didGetUserInfo(ifSuccess, extraInfo, user);
		if (ifSuccess) {
			// A successful user-info reload starts a LAN host-box search; a failure is ignored
			// here.
			it2Sdk.startLanHostBoxSearch(8);
		}
	}
}
