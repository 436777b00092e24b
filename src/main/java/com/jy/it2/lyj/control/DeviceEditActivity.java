/*
 * Lets the user change a host box's displayed name and icon, and saves both as one alias on the
 * host. The host comes from the "host_id" extra, and initData must run before initView so that the
 * current name and icon number are ready to show. Tapping the name or icon row opens an editor for
 * a result, and onActivityResult stores what comes back and marks the page edited. On done, an
 * edited page sends the new alias and then waits: a successful update reloads user info, and only
 * a successful reload closes the page. Failures show a toast and leave the page open.
 */
package com.jy.it2.lyj.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solmeno.data.HostBox;
import com.solmeno.data.User;
import com.jy.it2.lyj.BaseActivity;
import com.jy.it2.lyj.settings.IconPicActivity;
import com.jy.it2.lyj.settings.NameEditActivity;
import com.jy.it2.lyj.utils.IT2Utils;
import com.jy.it2.lyj.utils.ITToastUtils;
import com.lq.it2.lyj.R;

public class DeviceEditActivity extends BaseActivity implements OnClickListener {
	private static final int REQUEST_NAME = 0;
	private static final int REQUEST_ICON = 1;
	private Button leftBt, rightBt;
	private View finishBt, deviceIconV, deviceNameV;
	private TextView titleTv;
	private TextView nameTv;
	private ImageView deviceIcoIv;

	private HostBox host;
	private String deviceName;
	/**
	 * Icon number used when no host is found. It is replaced from the host info or from the icon
	 * picker, and only its low 8 bits go into the alias.
	 */
	private int picShort = 0x01;

	/**
	 * Set by any returned editor result, including a cancelled one. It decides whether done sends
	 * an alias or just closes the page.
	 */
	private boolean isEdited = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_edit);
		initData();
		initTitle();
		initView();
	}

	private void initData() {
		Intent intent = getIntent();
		// -1 means no host was passed. host then stays null, the name row shows empty text and the
		// icon uses picShort's default of 1.
		long hostId = intent.getLongExtra("host_id", -1);
		if (hostId != -1) {
			host = it2Sdk.getHostBox(hostId);
			if (host != null) {
				Object[] infos = IT2Utils.getHostboxInfo(host);
				deviceName = (String) infos[1];
				// infos[0] holds a boxed Short icon number and infos[1] the display name; the
				// Short widens to int on assignment.
				picShort = (Short) infos[0];
			}
		}
	}

	private void initTitle() {
		leftBt = findViewById(R.id.bt_titlebat_left);
		rightBt = findViewById(R.id.bt_titlebat_right);

		leftBt.setVisibility(View.VISIBLE);
		leftBt.setOnClickListener(this);

		rightBt.setVisibility(View.INVISIBLE);

		titleTv = findViewById(R.id.tv_titlebar);
		titleTv.setText(R.string.device_edit_page_title);
	}

	private void initView() {
		deviceNameV = findViewById(R.id.account_settings);
		deviceNameV.setOnClickListener(this);
		deviceIconV = findViewById(R.id.device_mng);
		deviceIconV.setOnClickListener(this);
		finishBt = findViewById(R.id.bt_done);
		finishBt.setOnClickListener(this);
		nameTv = findViewById(R.id.name_tv);
		deviceIcoIv = findViewById(R.id.device_ico_iv);
		nameTv.setText(deviceName);
		deviceIcoIv.setImageResource(IT2Utils.getDeviceIconDrawableRes(this,
				picShort, false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_titlebat_left:
			finish();
			break;
		case R.id.account_settings:
			Intent nameIntent = new Intent(this, NameEditActivity.class);
			nameIntent.putExtra("entity_name", deviceName);
			nameIntent.putExtra("page_title", getString(R.string.device_name));
			startActivityForResult(nameIntent, REQUEST_NAME);
			break;
		case R.id.device_mng:
			Intent iconIntent = new Intent(this, IconPicActivity.class);
			iconIntent.putExtra("select_pic_for_dev", true);
			iconIntent.putExtra("page_title",
					getString(R.string.device_icon));
			startActivityForResult(iconIntent, REQUEST_ICON);
			break;
		case R.id.bt_done:
			doComplete();
			break;
		default:
			break;
		}
	}

	private void doComplete() {
		if (host == null) {
			finish();
			return;
		}
		// The page does not close here after sending; didUpdateDeviceInfo and then didGetUserInfo
		// close it once both calls succeed.
		if (isEdited) {
			if (host != null) {
				// The cast keeps only the low byte, so a picShort of 0x105 gives the same prefix
				// as 0x05. The name follows that prefix directly, with no separator.
				String alias = IT2Utils.toHexString((byte) picShort)
						+ deviceName;
				host.setAlias(alias);
				it2Sdk.changeDeviceAlias(host.getDsGatewayId(), alias);
			}
		} else {
			finish();
		}
	}

	@Override
	public void didUpdateDeviceInfo(boolean ifSuccess, String extraInfo) {
		super.didUpdateDeviceInfo(ifSuccess, extraInfo);
		if (ifSuccess) {
			// A successful alias change reloads user info, and the page closes only when that
			// reload succeeds in didGetUserInfo.
			it2Sdk.getUserInfo();
		} else {
			ITToastUtils.showToast(this, extraInfo);
		}
	}

	@Override
	public void didGetUserInfo(boolean ifSuccess, String extraInfo, User user) {
		super.didGetUserInfo(ifSuccess, extraInfo, user);
		if (ifSuccess) {
			finish();
		} else {
			ITToastUtils.showToast(this, extraInfo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Set before resultCode is checked, so backing out of an editor still counts as an edit
		// and done will resend the current alias.
		isEdited = true;
		switch (requestCode) {
		case REQUEST_NAME:
			if (resultCode == RESULT_OK) {
				deviceName = data.getStringExtra("entity_name");
				nameTv.setText(deviceName);
			}
			break;
		case REQUEST_ICON:
			if (resultCode == RESULT_OK) {
				// A positive drawable id updates the preview; 0 or a missing extra leaves the old
				// image.
				int iconId = data.getIntExtra("ico_res_id", 0);
				if (iconId > 0) {
					deviceIcoIv.setImageResource(iconId);
				}
				// The icon number is stored even when no drawable id came back, and defaults to 0
				// if the extra is absent.
				picShort = data.getIntExtra("ico_value", 0);
			}
			break;
		default:
			break;
		}
	}
}
