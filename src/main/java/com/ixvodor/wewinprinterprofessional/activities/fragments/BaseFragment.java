/*
 * Shows a list of found printers inside one page of a host search activity and starts a connection
 * when an entry is tapped. The device list mDeviceParamsArray is the shared state. It is restored
 * from saved state or from fragment arguments, merged with new search results by refreshListItems,
 * filtered and wrapped by the adapter in bindListView, and read by the item click handler. A tap
 * uses the host's current page index and the Wi-Fi status to choose what happens: a prompt for
 * Wi-Fi settings, a reconnect offer, or one of the host's connect methods. Scanning and connecting
 * go through BaseApplication.operateApi and are stopped on pause, on destroy and before each new
 * search.
 */
package com.ixvodor.wewinprinterprofessional.activities.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.custom.CustomAlterDialog;
import com.ixvodor.wewinprinterprofessional.activities.fragments.struct.DeviceParams;
import com.ixvodor.wewinprinterprofessional.activities.searchDeviceViewPagerActivity;
import com.ixvodor.wewinprinterprofessional.helper.NetWorkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class BaseFragment extends Fragment {
    protected static final String UMENG_EVENT_SEARCH_SUCCESS_DEVICES = "Event_Search_Devices";
    private static final int REQUEST_BLUETOOTH_SEARCH = 0;
    private static final int REQUEST_WIFI_SEARCH = 1;
    private static final int REQUEST_NETWORK_SEARCH = 2;
    protected Context mContext;
    /**
     * The adapter wraps this same list instance without a copy, so clearing it or adding to it
     * here changes what the list view shows.
     */
    protected List<DeviceParams> mDeviceParamsArray = new ArrayList<>();
    protected ListView searchDevicesList;
    protected RelativeLayout searchDevicesFailLayout;
    protected ProgressBar loadingProgressBar;
    /**
     * Set in onAttach by casting the context. It supplies the current page index and the connect
     * methods used by the click handler.
     */
    protected searchDeviceViewPagerActivity parentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Appends any list saved by onSaveInstanceState. On a first start the bundle is null and
        // the list stays empty.
        super.onCreate(savedInstanceState);

        // 获取设备参数数组
        refreshDeviceParamsList(mDeviceParamsArray, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container no view is returned and no click listener is set. The three views
        // are looked up in the container passed in, not in a layout inflated here.
        if (container == null) {
            return null;
        }

        // 获取可修改的控件
        searchDevicesFailLayout = (RelativeLayout) container.findViewById(R.id.searchDevicesFailLayout);
        loadingProgressBar = (ProgressBar) container.findViewById(R.id.loadingProgressBar);
        searchDevicesList = (ListView) container.findViewById(R.id.searchDevicesList);

        // Each tap runs three checks in order: the already-connected case, the Wi-Fi settings
        // prompt, and then the connect call chosen by page index.
        searchDevicesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // 设备列表为空时不处理
                if (mDeviceParamsArray == null || mDeviceParamsArray.size() <= 0) {
                    // Ignores clicks that arrive after removeListView has emptied the list.
                    return;
                }

                // 获取设备连接参数
                String deviceName = mDeviceParamsArray.get(position).deviceName;
                // An empty address falls back to the device name. For example, name "P1" with
                // address "" gives deviceIp "P1", and the later name-equals-address tests then
                // send such an entry to the Wi-Fi connect.
                String deviceIp = mDeviceParamsArray.get(position).deviceAddress;
                deviceIp = deviceIp.isEmpty() ? deviceName : deviceIp;
                boolean isSameWifiSsid = mDeviceParamsArray.get(position).isCurrentNetworkName;
                int devicePort = mDeviceParamsArray.get(position).devicePort;

                // 1、判断该设备是否已连接，2、判断是否点击了同样的设备
                if (BaseApplication.operateApi.isConnected()
                        && BaseApplication.operateApi.getPrinterName().trim().equals(deviceName)) {
                    // 获取当前fragment的位置
                    int fragmentPosition = parentActivity.GetFragmentPosition();

                    // 判断当前是否为wifi页
                    if (fragmentPosition == 1) {
                        // 提示修改wifi
                        String wifiSettings = getString(R.string.main_disconnect_wifi_tip);
                        // On the page with index 1, tapping the printer that is already connected
                        // only offers to open the system Wi-Fi settings and then stops. The
                        // confirm runnable starts the settings screen, and no cancel action is
                        // given.
                        DialogUtils.showConfirmBox(mContext, "", wifiSettings, "", new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                            }
                        }, null);

                        return;
                    } else if (!isSameWifiSsid) {
                        // 非wifi名，且是自己的打印机，提醒用户重连
                        if (!(view instanceof RelativeLayout)) {
                            // On other pages, for an entry that is not a network-name entry, a
                            // reconnect is offered only when the row is a RelativeLayout. One of
                            // its direct children must be a TextView whose text equals the
                            // connected label that getView sets. Otherwise the click is ignored.
                            return;
                        }

                        // 获取连接框
                        RelativeLayout layoutView = (RelativeLayout) view;

                        // 枚举子控件，找到对应的连接状态框
                        View textViewTmp = null;
                        for (int i = 0; i < layoutView.getChildCount(); ++i) {
                            View child = layoutView.getChildAt(i);
                            if (child instanceof TextView
                                    && ((TextView) child).getText().equals(getString(R.string.main_text_connect))) {
                                textViewTmp = child;
                                break;
                            }
                        }

                        if (null == textViewTmp) {
                            return;
                        }

                        // 重连打印机
                        final CustomAlterDialog customAlterDialog = new CustomAlterDialog(getActivity());
                        // Cancel only dismisses the dialog. Confirm calls doSearchDevices, which
                        // does nothing in this class unless overridden.
                        customAlterDialog.setOnCancelClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                customAlterDialog.dismiss();
                            }
                        });
                        customAlterDialog.setOnConfirmClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                doSearchDevices();
                            }
                        });
                        customAlterDialog.show();
                        customAlterDialog.setTitle(getString(R.string.alertTitleString));
                        customAlterDialog.setContent(getString(R.string.disconnect_tips));
                        customAlterDialog.setCancelName(getString(R.string.cancelbtn));
                        customAlterDialog.setConfirmName(getString(R.string.confirmbtn));

                        return;
                    }
                }

                // 获取当前wifi网络名
                String wifiSsid = NetWorkUtils.getWifiSSID(mContext);
                // Wi-Fi settings are needed in two cases: on page 1 when the entry is not a
                // network-name entry, or on any page when a network-name entry's name differs from
                // the current SSID. For example, entry "NetA" with isCurrentNetworkName true while
                // the phone is on "NetB" gives true.
                boolean isNeedChangeWifiSetting = false;
                int fragmentPosition = parentActivity.GetFragmentPosition();
                if ((fragmentPosition == 1 && !isSameWifiSsid) ||
                        (isSameWifiSsid && !wifiSsid.equals(deviceName))) {
                    isNeedChangeWifiSetting = true;
                }

                // 检查当前wifi名是否和点击的连接项目一样
                if (isNeedChangeWifiSetting) {
                    // 提示修改wifi
                    String wifiSettings = getString(R.string.main_connect_wifi_tip);
                    DialogUtils.showConfirmBox(mContext, "", wifiSettings, "", new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                        }
                    }, null);

                    return;
                }

                // 去连接
                // 停止搜索和监听
                doStopSearchDevices();

                // 连接设备
                parentActivity.isConnectingPrinterByThisActivity = true;

                // 连接设备
                if (fragmentPosition == 1) {
                    // Page 1 always connects by Wi-Fi. Pages 2 and 0 use the network or Bluetooth
                    // (BLE or classic, by deviceType) only when the address differed from the
                    // name. Every other case, such as an entry without an address, falls to the
                    // Wi-Fi connect with deviceIp.
                    parentActivity.ConnectPrinterByWifi(deviceIp);
                } else if (fragmentPosition == 2 && !deviceName.equals(deviceIp)) {
                    // 同一网络
                    parentActivity.ConnectPrinterByNetwork(deviceName, deviceIp, devicePort);
                } else if (fragmentPosition == 0 && !deviceName.equals(deviceIp)) {
                    // 判断是否蓝牙4.0
                    if (mDeviceParamsArray.get(position).deviceType == DeviceParams.DeviceType.BLUETOOTH_BLE) {
                        // 蓝牙4.0连接
                        parentActivity.ConnectPrinterByBluetoothBLE(deviceIp);
                    } else {
                        // 蓝牙连接
                        parentActivity.ConnectPrinterByBluetooth(deviceIp);
                    }
                } else {
                    // wifi连接
                    parentActivity.ConnectPrinterByWifi(deviceIp);
                }
            }
        });

        // 移除原始listview界面
        removeListView();

        // Returns the base Fragment result. The views wired above belong to the container, not to
        // a view created here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        // The list is cleared before it is reloaded from getArguments, which setDeviceParamsList
        // fills, so entries from earlier passes are not doubled. initViews then shows either the
        // list or the failure layout.
        super.onResume();

        // 设置搜索失败界面
        searchDevicesFailLayout.setVisibility(View.GONE);

        // 移除listview连接状态
        removeListView();

        // 重新获取设备信息
        refreshDeviceParamsList(mDeviceParamsArray, getArguments());

        // 初始化UI界面
        initViews();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        // Appends the saved list a second time after onCreate did. The clear in onCreateView runs
        // between the two calls, and the clear in onResume runs before the list is shown.
        super.onViewStateRestored(savedInstanceState);

        // 获取设备参数数组
        refreshDeviceParamsList(mDeviceParamsArray, savedInstanceState);
    }

    /**
     * Writes the list under the key "deviceParamsList" before calling the base class.
     * refreshDeviceParamsList reads the same key.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 保存设备参数数组
        saveDeviceParamsList(mDeviceParamsArray, outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mContext = context;
        // The host must be a searchDeviceViewPagerActivity; any other host makes this cast throw
        // ClassCastException.
        parentActivity = (searchDeviceViewPagerActivity) context;
    }

    @Override
    public void onPause() {
        // Stops an active scan each time the page leaves the foreground.
        super.onPause();

        // 停止搜索
        doStopSearchDevices();
    }

    @Override
    public void onDestroy() {
        // Stops scanning and drops the adapter and list entries when the fragment is destroyed.
        super.onDestroy();

        // 停止搜索
        doStopSearchDevices();

        // 移除listview连接状态
        removeListView();
    }

    private void initViews() {
        // 绑定列表数据
        bindListView();
    }

    /**
     * Detaches the adapter and empties the shared list. Both steps check for null fields, so this
     * can run before the views are found.
     */
    public void removeListView() {
        if (searchDevicesList != null) {
            searchDevicesList.setAdapter(null);
        }

        if (mDeviceParamsArray != null) {
            mDeviceParamsArray.clear();
        }
    }

    /**
     * 适配器数据绑定
     */
    protected void bindListView() {
        // An empty list hides the list view and shows the failure layout. Nothing visible changes
        // while searchDevicesList is still null.
        if (mDeviceParamsArray == null || mDeviceParamsArray.isEmpty()) {
            if (null != searchDevicesList) {
                searchDevicesList.setAdapter(null);
                searchDevicesList.setVisibility(View.GONE);

                searchDevicesFailLayout.setVisibility(View.VISIBLE);
            }

            return;
        }

        // mContext is set in onAttach, and both the SSID lookup and the adapter need it.
        if (null == mContext) {
            return;
        }

        // 去除原始名字对应过时Wifi项
        for (DeviceParams deviceParamsItem : mDeviceParamsArray) {
            // 判断是否仅仅是Wifi
            if (!deviceParamsItem.isCurrentNetworkName) {
                continue;
            }

            // 获取当前Wifi的名字
            String curWifiSsid = NetWorkUtils.getWifiSSID(mContext);
            // Only network-name entries are checked. At most one entry whose name differs from the
            // current SSID is removed, and the loop breaks right after the removal so the for-each
            // iterator never steps over the changed list.
            if (!deviceParamsItem.deviceName.equals(curWifiSsid)) {
                mDeviceParamsArray.remove(deviceParamsItem);
                break;
            }
        }

        // 创建新的适配器
        MyListViewAdapter adapter = new MyListViewAdapter(mContext, mDeviceParamsArray);

        // The adapter holds mDeviceParamsArray itself, so later additions from refreshListItems
        // show once the adapter is notified or rebound.
        if (null != searchDevicesList) {
            // 绑定适配器
            searchDevicesList.setAdapter(adapter);

            searchDevicesList.setVisibility(View.VISIBLE);

            if (null != searchDevicesFailLayout) {
                searchDevicesFailLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Copies each element into a Parcelable array under "deviceParamsList". An empty list stores
     * an empty array.
     */
    private void saveDeviceParamsList(List<DeviceParams> deviceParamsArray, Bundle outState) {
        // 序列化当前的列表
        Parcelable[] parcelableArray = new Parcelable[deviceParamsArray.size()];
        for (int i = 0; i < deviceParamsArray.size(); ++i) {
            parcelableArray[i] = deviceParamsArray.get(i);
        }

        // 保存到bundle中
        outState.putParcelableArray("deviceParamsList", parcelableArray);
    }

    /**
     * Appends and never replaces. A null bundle or a missing "deviceParamsList" key leaves the
     * list unchanged, null items are skipped, and every other item is cast to DeviceParams.
     */
    protected void refreshDeviceParamsList(List<DeviceParams> deviceParamsArray, Bundle savedInstanceState) {
        // 数据为空时
        if (null == savedInstanceState) {
            return;
        }

        // 加载保存的列表
        Parcelable[] parcelableArray = savedInstanceState.getParcelableArray("deviceParamsList");
        if (null == parcelableArray) {
            return;
        }

        // 加载列表
        for (Parcelable item : parcelableArray) {
            // 不符合要求
            if (item == null) {
                continue;
            }

            // 添加入设备参数列表
            deviceParamsArray.add((DeviceParams) item);
        }
    }

    /**
     * Stops the search only while a scan is running.
     */
    private void doStopSearchDevices() {
        // 如果正在搜索
        if (BaseApplication.operateApi.isScanning()) {
            // 停止搜索
            BaseApplication.operateApi.doStopSearch();
        }
    }

    /**
     * Stops a connection attempt only while the host is auto-connecting and operateApi reports one
     * in progress.
     */
    private void doStopConnectDevice() {
        // 不在自动连接时不处理
        if (!parentActivity.IsAutoConnecting()) {
            return;
        }

        // 如果正在连接
        if (BaseApplication.operateApi.isConnecting()) {
            // 停止连接
            BaseApplication.operateApi.doStopConnection();
        }
    }

    // 搜索前操作
    public void doPreSearch() {
        // 关闭连接
        BaseApplication.operateApi.doCloseConnection();

        // The order is: close the connection, stop auto-connect, stop the scan, then rebind the
        // current list. The page then shows its list or the failure layout before a new search
        // starts.
        doStopConnectDevice();
        doStopSearchDevices();

        // 重新加载数据
        bindListView();
    }

    /**
     * Empty here. The reconnect dialog's confirm button calls it.
     */
    public void doSearchDevices() {}

    /**
     * 验证是否是支持的打印机
     */
    protected boolean isValidateSppPrinter(String deviceName) {
        // Null or empty names are rejected. An empty prefix array accepts every other name.
        if (deviceName == null || deviceName.isEmpty()) {
            return false;
        }

        // 获取设备排头串
        String[] printerList = getResources().getStringArray(R.array.printerArrayXml);
        if (printerList.length <= 0) {
            return true;
        }

        // 遍历匹配
        boolean isMatched = false;
        for (String item : printerList) {
            // The name is lower-cased with Locale.US, but the prefixes are not, so only lower-case
            // prefixes can match. For example, "ABC-1" becomes "abc-1" and matches a prefix "abc".
            if (deviceName.toLowerCase(Locale.US).startsWith(item)) {
                isMatched = true;
                break;
            }
        }

        if (isMatched) {
            return isMatched;
        }

        return false;
    }

    /**
     * 验证是否是支持的打印机
     */
    protected boolean isValidateBlePrinter(String deviceName) {
        // Follows the same rules as isValidateSppPrinter, but checks the BLE prefix array.
        if (deviceName == null || deviceName.isEmpty()) {
            return false;
        }

        // 获取设备排头串
        String[] printerList = getResources().getStringArray(R.array.printerBleArrayXml);
        if (printerList.length <= 0) {
            return true;
        }

        // 遍历匹配
        boolean isMatched = false;
        for (String item : printerList) {
            if (deviceName.toLowerCase(Locale.US).startsWith(item)) {
                isMatched = true;
                break;
            }
        }

        if (isMatched) {
            return isMatched;
        }

        return false;
    }

    /**
     * 验证是否是支持的打印机
     */
    protected boolean isValidatePrinter(String deviceName) {
        // Accepts any non-empty name. refreshListItems uses this check, not the prefix-based ones.
        if (deviceName == null || deviceName.isEmpty()) {
            return false;
        }

        return true;
    }

    public boolean refreshListItems(List<DeviceParams> deviceParamsList, Context context) {
        // Returns false without touching the list when the fragment is not added to an activity.
        if (!isAdded()) {
            return false;
        }

        // 遍历搜索到的设备
        boolean isNotify = false;
        if (deviceParamsList == null) {
            return false;
        }

        // 获取当前的wifi名称
        String curWifiSsid = NetWorkUtils.getWifiSSID(context);
        // Merges each found item into mDeviceParamsArray and returns whether any new valid item
        // was seen, so the caller can decide to refresh the view.
        for (int i = 0; i < deviceParamsList.size(); ++i) {
            try {
                //获取设备名和地址
                DeviceParams deviceParamsItem = deviceParamsList.get(i);
                if (null == deviceParamsItem) {
                    continue;
                }

                // A null name or address makes trim throw. The catch below prints the message and
                // the loop moves on to the next item.
                String deviceName = deviceParamsItem.deviceName.trim();
                String deviceIp = deviceParamsItem.deviceAddress.trim();

                // 只保存有效的打印机
                boolean isValidate = isValidatePrinter(deviceName);

                // 查找是否已存在于列表中
                boolean isAdd = true;
                DeviceParams arrayDeviceParamsItem;
                // An existing entry matches when its trimmed name and address are equal. Only with
                // the same deviceType are its network-name and connected flags updated in place.
                // Otherwise the scan goes on, and the item may be added as a separate entry.
                for (Iterator it = mDeviceParamsArray.iterator(); it.hasNext();) {
                    arrayDeviceParamsItem = (DeviceParams) it.next();
                    if (null == arrayDeviceParamsItem) {
                        continue;
                    }

                    String name = arrayDeviceParamsItem.deviceName == null ? null : arrayDeviceParamsItem.deviceName.trim();
                    String address = arrayDeviceParamsItem.deviceAddress == null ? null : arrayDeviceParamsItem.deviceAddress.trim();
                    if (null != name && name.equals(deviceName) && address != null && address.equals(deviceIp)) {
                        // 更新网络设备名称标识
                        if (arrayDeviceParamsItem.deviceType == deviceParamsItem.deviceType) {
                            arrayDeviceParamsItem.isCurrentNetworkName = deviceParamsItem.isCurrentNetworkName;
                            arrayDeviceParamsItem.isConnected = deviceParamsItem.isConnected;
                            isAdd = false;
                            break;
                        }
                    }
                }

                if (!isAdd || !isValidate) {
                    continue;
                }
                // isNotify becomes true for any new valid item, even one that the next check keeps
                // out of the list.
                isNotify = true;

                // 与当前wifi名不符的网络名项，或已保存的打印机，不添加
                if ((deviceParamsItem.isCurrentNetworkName && !curWifiSsid.equals(deviceName))
                        || deviceParamsItem.isSavedPrinter) {
                    // Saved printers, and network-name entries that differ from the current SSID,
                    // are left out.
                    continue;
                }

                // 添加新搜索项
                mDeviceParamsArray.add(deviceParamsItem);
            } catch (Exception ex) {
                System.out.println("加载打印设备至列表失败，原因：" + ex.getMessage());
            }
        }

        return isNotify;
    }

    /**
     * Stores the list as fragment arguments, with an early return because setArguments throws once
     * the state is saved. bindListView then rebinds the current mDeviceParamsArray; the given
     * entries reach it only when onResume reloads the arguments.
     */
    public void setDeviceParamsList(List<DeviceParams> deviceParamsArray) {
        // 状态已保存后不操作
        if (isStateSaved()) {
            return;
        }

        // 序列化当前的列表
        Parcelable[] parcelableArray = new Parcelable[deviceParamsArray.size()];
        for (int i = 0; i < deviceParamsArray.size(); ++i) {
            parcelableArray[i] = deviceParamsArray.get(i);
        }

        // 保存到bundle中
        Bundle outState = new Bundle();
        outState.putParcelableArray("deviceParamsList", parcelableArray);

        setArguments(outState);

        bindListView();
    }

    // 自定义适配器
    private class MyListViewAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<DeviceParams> list;

        /**
         * A null list is replaced by an empty one. Otherwise the given list is kept as is, without
         * a copy.
         */
        private MyListViewAdapter(Context context, List<DeviceParams> deviceParamsList) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            list = (deviceParamsList == null) ? new ArrayList<DeviceParams>() : deviceParamsList;
        }

        // 适配器中数据集中数据的个数
        @Override
        public int getCount() {
            if (list == null) {
                return 0;
            }

            return list.size();
        }

        // 获取数据集中与指定索引对应的数据项
        @Override
        public Object getItem(int position) {
            if (list == null) {
                return null;
            }

            return list.get(position);
        }

        // 获取指定行对应的ID
        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // A null observer is ignored instead of being passed to the base class.
            if (null == observer) {
                return;
            }

            super.unregisterDataSetObserver(observer);
        }

        // 获取一个视图，该视图显示数据集中指定位置的数据
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 存在则从缓存加载，否则加载界面创建控件
            ViewHolder holder = new ViewHolder();
            // A new row is inflated and its two TextViews are kept in a ViewHolder tag. A recycled
            // row takes the holder from its tag.
            if (convertView == null) {
                // 获得条目对应的View对象
                convertView = inflater.inflate(R.layout.search_device_list_item, null);

                // 设备名称控件
                holder.deviceNameTextView = (TextView) convertView.findViewById(R.id.tv_device_name);

                // 连接状态框
                holder.connectStatusTextView = (TextView) convertView.findViewById(R.id.tv_connect_status);

                // 保存到view Tag
                convertView.setTag(holder);
            } else {
                // 从缓存中获取
                holder = (ViewHolder) convertView.getTag();
            }

            // 设备参数
            DeviceParams deviceParams = list.get(position);
            // A null entry returns the row without setting its texts.
            if (null == deviceParams) {
                return convertView;
            }

            boolean isConnect = deviceParams.isConnected;
            String deviceName = deviceParams.deviceName;
            holder.deviceNameTextView.setText(deviceName);

            // 连接状态
            holder.connectStatusTextView.setVisibility(View.VISIBLE);
            // The connected label set here is the text the item click handler looks for when it
            // offers a reconnect.
            if (isConnect) {
                holder.connectStatusTextView.setText(R.string.main_text_connect);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_connect_connected);
                // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                // size is used.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.connectStatusTextView.setCompoundDrawables(drawable, null, null, null);
            } else {
                holder.connectStatusTextView.setText(R.string.main_text_disconnect);
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_connect_unconnected);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.connectStatusTextView.setCompoundDrawables(drawable, null, null, null);
            }

            return convertView;
        }

        /**
         * Keeps a row's name and status views between getView calls.
         */
        class ViewHolder {
            TextView deviceNameTextView = null;
            TextView connectStatusTextView = null;
        }
    }
}
