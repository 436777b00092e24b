/*
 * Builds the rows from the SDK's host and device lists, sorts them by each entity's order and
 * gives them to a drag-sort list. onCreateView fills the list first and refreshData rebuilds it;
 * the drop listener reorders it. Clicking a row outside edit mode opens the control page. Location
 * starts in onCreate, and a successful location leads to a weather request; the answer is drawn
 * only while a view exists, and stop() ends both. All view fields are null between onDestroyView
 * and the next onCreateView, and refreshData and setEditMode test for that through adapter.
 */
package com.jy.it2.lyj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jy.it2.lyj.control.LYJControlActivity;
import com.jy.it2.lyj.utils.IT2Utils;
import com.jy.it2.lyj.utils.LocationUtils;
import com.jy.it2.lyj.utils.TagUtils;
import com.lq.it2.lyj.R;
import com.mobeta.android.dslv.DragSortListView;
import com.noveogroup.android.log.Logger;
import com.noveogroup.android.log.LoggerManager;
import com.solmeno.data.AirerDevice;
import com.solmeno.data.Device;
import com.solmeno.data.HostBox;
import com.solmeno.data.HostDataEntity;
import com.solmeno.data.User;
import com.solmeno.it2.sdk.DOOYAIT2Sdk;
import com.zf.iosdialog.widget.AlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 设备列表：每个网关一行（已读到晾衣机时显示晾衣机，否则显示网关本身），按保存的顺序排列。
 * In edit mode rows are dragged into a new order (saved by MainActivity when edit mode is left)
 * and a cloud-bound hub's menu unbinds it. The header shows the weather of the located city.
 */
public class DeviceFragment extends BaseFragment {

    private static final Logger Log = LoggerManager.getLogger(DeviceFragment.class);

    private DOOYAIT2Sdk it2Sdk = DOOYAIT2Sdk.getSharedInstance();
    private DragSortListView listView;
    private JYListAdapter<HostDataEntity> adapter;
    /**
     * Empty until a weather answer arrives; the field outlives the view, so a rebuilt view shows
     * the weather again without a new request.
     */
    private String weather = "";//当前天气，传给控制页面
    private ImageView ivWeather;
    private TextView tvWeather;
    private LocationUtils locationUtils;
    /**
     * Replaced by each requestWeather call and kept only so that stop() can stop the last queue.
     */
    private RequestQueue weatherQueue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        locationUtils = new LocationUtils(getActivity());
        // On success the second argument is the city; on failure the same argument is only logged.
        locationUtils.setListener(new LocationUtils.GaoDeCallBack() {
            @Override
            public void locationSuccess(boolean isSuccess, String city) {
                if (isSuccess) {
                    requestWeather(city);
                } else {
                    Log.w("location,%s", city);
                }
            }
        });
        locationUtils.startLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        listView = view.findViewById(R.id.device_list);
        ivWeather = view.findViewById(R.id.iv_weather);
        tvWeather = view.findViewById(R.id.tv_weather);
        // Draws weather that was fetched before this view existed; showWeather does nothing if no
        // weather has arrived yet.
        showWeather();
        adapter = new JYListAdapter<HostDataEntity>(getActivity(), R.layout.list_item_device);
        // Applies an edit mode that was set while no view existed, when setEditMode could only
        // store the flag.
        adapter.setEditMode(isEditMode());
        listView.setAdapter(adapter);
        listView.setDragHandleId(R.id.drag_handle);
        listView.setDragEnabled(isEditMode());
        listView.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                List<HostDataEntity> rows = adapter.getAll();
                // For example, with rows [A,B,C], drop(0,2) removes A to give [B,C] and inserts it
                // at 2 to give [B,C,A]; showRows then puts that order into the adapter.
                rows.add(to, rows.remove(from));
                showRows(rows);
            }
        });
        listView.setMenuItem(getString(R.string.unbind_hub), new DragSortListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position) {
                // Checked because the click arrives by position and the adapter may be gone or
                // shorter.
                if (adapter != null && position < adapter.getCount()) {
                    confirmUnbind(adapter.getItem(position));
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Clicks are ignored in edit mode, so touching a row to drag it does not open the
                // control page.
                if (!isEditMode()) {
                    openControl(adapter.getItem(position));
                }
            }
        });
        // Fills the list at once instead of waiting for MainActivity to ask.
        refreshData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With adapter null, refreshData, setEditMode and getAllData do nothing or return null
        // until onCreateView runs again.
        adapter = null;
        listView = null;
        ivWeather = null;
        tvWeather = null;
    }

    @Override
    public void setEditMode(boolean editMode) {
        super.setEditMode(editMode);
        // Without a view only the flag is stored, and onCreateView applies it later.
        if (adapter != null) {
            adapter.setEditMode(editMode);
            listView.setDragEnabled(editMode);
        }
    }

    /**
     * In edit mode the order being edited is kept: rows are only dropped for hubs that are gone.
     */
    @Override
    public void refreshData() {
        if (adapter == null) {
            return;
        }
        List<HostDataEntity> rows;
        try {
            // An IllegalStateException from the SDK lists is logged, and the rows already on
            // screen stay as they are.
            rows = loadRows();
        } catch (IllegalStateException e) {
            Log.w("refreshData,%s", e.getMessage());
            return;
        }
        if (isEditMode()) {
            // Kept rows stay in their edited order. For example, with [A,B] shown and [B,C]
            // loaded, only B remains; C is not added while edit mode lasts.
            List<HostDataEntity> kept = new ArrayList<HostDataEntity>();
            List<HostDataEntity> shown = adapter.getAll();
            if (shown != null) {
                for (HostDataEntity row : shown) {
                    if (indexOfHost(rows, row.getHostId()) >= 0) {
                        kept.add(row);
                    }
                }
            }
            rows = kept;
        }
        showRows(rows);
    }

    @Override
    public List<HostDataEntity> getAllData() {
        // Returns null when there is no view, so the caller has to handle null.
        return adapter == null ? null : adapter.getAll();
    }

    /**
     * 结束本页面启动的工作 (location, weather request). Called after the fragment is destroyed.
     */
    public void stop() {
        if (locationUtils != null) {
            locationUtils.stopLocation();
        }
        if (weatherQueue != null) {
            weatherQueue.stop();
        }
    }

    /**
     * The day's weather is results[0].weather_data[0].weather of the answer; an error answer
     * (a city the service does not know) has none.
     */
    private void requestWeather(String city) {
        // Without an activity there is no context in which to build the queue, for example after
        // the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        weatherQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        weatherQueue.add(new StringRequest(IT2Utils.splitWeatherUri(city), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject answer = JSON.parseObject(response);
                // An error value of 0 means the city was answered; any other value is logged with
                // the status text.
                if (answer.getIntValue("error") == 0) {
                    weather = answer.getJSONArray("results").getJSONObject(0)
                            .getJSONArray("weather_data").getJSONObject(0).getString("weather");
                    // This draws only if a view exists; otherwise onCreateView draws the stored
                    // text later.
                    showWeather();
                } else {
                    Log.w("weather,%s", answer.getString("status"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.w("weather,%s", error.toString());
            }
        }));
    }

    private void showWeather() {
        if (ivWeather == null || TextUtils.isEmpty(weather)) {
            return;
        }
        // IT2Utils chooses the icon from the weather text.
        ivWeather.setImageResource(IT2Utils.getWeatherIco(ivWeather.getContext(), weather));
        ivWeather.setVisibility(View.VISIBLE);
        tvWeather.setText(weather);
    }

    /**
     * One row per hub that the signed-in account binds (every hub in demo mode): the LAN search also finds
     * other accounts' hubs.
     */
    private List<HostDataEntity> loadRows() {
        List<HostBox> hosts = it2Sdk.getHostList();
        List<Device> devices = it2Sdk.getDeviceList();
        List<HostDataEntity> rows = new ArrayList<HostDataEntity>();
        for (HostBox host : hosts) {
            // Hubs that are not bound are skipped, unless the SDK is in demo mode.
            if (!DOOYAIT2Sdk.isDemoMode() && !host.isBind()) {
                continue;
            }
            HostDataEntity row = host;
            // The first AirerDevice on this hub replaces the hub as its row, and the hub's other
            // devices are ignored; a hub with no AirerDevice stays as its own row.
            for (Device device : devices) {
                if (device instanceof AirerDevice && device.getHostId() == host.getHostId()) {
                    row = device;
                    break;
                }
            }
            rows.add(row);
        }
        Collections.sort(rows, new Comparator<HostDataEntity>() {
            @Override
            public int compare(HostDataEntity lhs, HostDataEntity rhs) {
                // Sorts in ascending order: for orders 3 and 1 the result is 2, so the row with
                // order 1 comes first. Collections.sort is stable, so rows with equal orders keep
                // the host list's order.
                return lhs.getOrder() - rhs.getOrder();
            }
        });
        return rows;
    }

    /**
     * A linear scan of the rows that returns -1 when no row has the host id.
     */
    private static int indexOfHost(List<HostDataEntity> rows, long hostId) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getHostId() == hostId) {
                return i;
            }
        }
        return -1;
    }

    private void showRows(List<HostDataEntity> rows) {
        // Change notices are turned off while the adapter is cleared and refilled, so there is one
        // redraw, from the final notifyDataSetChanged.
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll(rows);
        adapter.notifyDataSetChanged();
    }

    private void openControl(HostDataEntity row) {
        Intent intent = new Intent(getActivity(), LYJControlActivity.class);
        intent.putExtra(TagUtils.HOST_ID, row.getHostId());
        // A device id is sent only when the row is a device; a bare hub row sends the host id
        // alone.
        if (row instanceof Device) {
            intent.putExtra(TagUtils.DEVICE_ID, ((Device) row).getDeviceId());
        }
        intent.putExtra(TagUtils.INTENT_TAG_WEATHER, weather);
        startActivity(intent);
    }

    private void confirmUnbind(HostDataEntity row) {
        FragmentActivity activity = getActivity();
        // The hub is looked up fresh by id and is null if the SDK no longer has it.
        final HostBox hostBox = it2Sdk.getHostBox(row.getHostId());
        if (activity == null || hostBox == null) {
            return;
        }
        // Element 1 of getHostboxInfo is used as the display name, and the SDK's own name is used
        // when it is empty.
        String name = (String) IT2Utils.getHostboxInfo(hostBox)[1];
        if (TextUtils.isEmpty(name)) {
            name = hostBox.getName();
        }
        new AlertDialog(activity).builder().setTitle(getString(R.string.tip))
                .setMsg(getString(R.string.unbind_hub_confirm, name))
                .setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The unbind request is sent only after the positive button is pressed.
                        unbind(hostBox);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * The answer arrives in MainActivity.didUnbindItSmartHost. Demo mode has no cloud to ask.
     */
    private void unbind(HostBox hostBox) {
        User user = it2Sdk.getCurrentLoginUser();
        if (DOOYAIT2Sdk.isDemoMode() || user == null || !(getActivity() instanceof BaseActivity)) {
            return;
        }
        ((BaseActivity) getActivity()).showLoadingDialog(R.string.unbinding_hub);
        // Sends the signed-in user's name and token with the hub's cloud gateway id.
        it2Sdk.unbindItSmartGateway(user.getName(), user.getUserToken(), hostBox.getDsGatewayId());
    }
}
