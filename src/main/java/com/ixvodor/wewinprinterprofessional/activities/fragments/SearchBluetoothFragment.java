/*
 * Lets the user start a Bluetooth printer search from a button and lists the printers found by a
 * classic (SPP) scan and a BLE scan. A tap first rules out an active Wi-Fi printer connection and
 * a scan already running. SearchDevices then checks runtime permissions (scan permission from
 * Android 12, location plus scan before that) and the adapter state, and starts both scans back to
 * back. Each scan's listener filters raw BluetoothDevice results into DeviceParams and passes them
 * to the inherited refreshListItems and bindListView. Two completion flags join the scans, so
 * hiding the progress bar, showing the empty state and logging the found count wait until both
 * scans have ended.
 */
package com.ixvodor.wewinprinterprofessional.activities.fragments;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.umeng.analytics.MobclickAgent;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothBLESearchHelper;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothSearchHelper;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.fragments.struct.DeviceParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search screen for Bluetooth printers; relies on BaseFragment for mContext, loadingProgressBar,
 * searchDevicesFailLayout, mDeviceParamsArray and the list helpers used below.
 */
public class SearchBluetoothFragment extends BaseFragment {
    /**
     * Host activity, used for permission checks and requests; null when the host is not a
     * BaseActivity, and in that case SearchDevices returns without doing anything.
     */
    private BaseActivity baseActivity;
    /**
     * Completion flags, one per scan. Each is reset to false when its scan starts and set to true
     * when that scan fails or finishes. The callback that sees the other flag already true
     * performs the final UI step, so that step waits for both scans.
     */
    private boolean bluetooth_spp_search_over = false,bluetooth_ble_search_over =false;
    /**
     * Kept as a field so that doSearchDevices can trigger the same click handler with
     * performClick.
     */
    private LinearLayout searchButton;
    /**
     * The inflated layout is passed to BaseFragment.onCreateView as its container argument.
     * baseActivity is resolved here, so a search can only run after the view has been created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //获取fragment_search_bluetooth布局文件
        View view = inflater.inflate(R.layout.fragment_search_bluetooth, container, false);

        //执行父类BaseFragment的onCreateView方法
        super.onCreateView(inflater, (ViewGroup) view, savedInstanceState);

        //获取activity对象
        baseActivity = (mContext instanceof BaseActivity)? (BaseActivity)mContext : null;

        //点击搜索蓝牙设备按钮事件
        searchButton= view.findViewById(R.id.searchConnectButton);
        // Checks run in order: an active Wi-Fi printer connection blocks searching, then a running
        // scan blocks a second one. Only when neither applies is the search prepared and started.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //判断连接方式是否是wifi并且已连接wifi
                if (BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi
                        && BaseApplication.operateApi.isConnected()) {
                    //弹出对话框，提示用户断开wifi
                    String dialogTipsString = mContext.getString(R.string.main_disconnect_wifi_tip);
                    // Empty title and button text are passed; confirming opens the system Wi-Fi
                    // settings, and no search starts from this branch.
                    DialogUtils.showConfirmBox(mContext, "", dialogTipsString, "", new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        }
                    }, null);
                } else {
                    // A second scan is refused with a toast while one is already running; the
                    // running scan is not restarted.
                    if(BaseApplication.operateApi.isScanning())
                    {
                        DialogUtils.ToastMessage(mContext.getString(R.string.searching_tips),mContext);
                    }
                    else
                    {
                        // The inherited doPreSearch runs first, ahead of any permission dialog or
                        // scan start.
                        doPreSearch();
                        SearchDevices();
                    }

                }
            }
        });

        return view;
    }

    /**
     * Programmatic search requests go through the button's click handler, so they get the same
     * Wi-Fi and already-scanning checks as a user tap. searchButton must already be set by
     * onCreateView, or performClick throws NullPointerException.
     */
    @Override
    public void doSearchDevices() {
        super.doSearchDevices();
        searchButton.performClick();
    }

    /**
     * Starts both scans once permissions and the adapter allow it. From Android 12
     * (VERSION_CODES.S, API 31) only the Bluetooth scan permission is checked; below that,
     * location and scan permissions must both be granted. When a permission is missing, a confirm
     * dialog explains why, and confirming requests the permission with a Runnable that repeats the
     * adapter check and the scan start. Cancelling leaves the screen without a search.
     */
    private void SearchDevices() {
        if(null==baseActivity)
        {
            return ;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if(baseActivity.isEnableBluetoothScanPermission())
            {
                LogUtils.i("开始搜索蓝牙");
                // With no Bluetooth adapter on the device the method returns silently, leaving the
                // progress bar and failure layout as they were.
                BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
                if(bluetoothAdapter==null)
                    return;
                // An enabled adapter starts the SPP scan and then the BLE scan; both run at the
                // same time and report through separate listeners.
                if(bluetoothAdapter.isEnabled())
                {
                    SearchBluetoothSPP();
                    SearchBluetoothBLE();
                }
                else
                {
                    // With the adapter off, Android 14 (API 34) and later opens the Bluetooth
                    // settings screen and starts no scan. Earlier versions start both scans
                    // anyway; if the SPP scan then fails with BLUETOOTH_ENABLE_ERROR, its failure
                    // callback tells the user by toast.
                    if(android.os.Build.VERSION.SDK_INT >=34)
                    {
                        Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intent);
                    }
                    else
                    {
                        SearchBluetoothSPP();
                        SearchBluetoothBLE();
                    }

                }
            }
            else
            {
                //创建对话框
                BasePopupView locationMessageBox= new XPopup.Builder(getActivity())
                        .dismissOnTouchOutside(false)
                        .asConfirm(getString(R.string.alertTitleString), getString(R.string.permission_ble_tips_content),
                                getString(R.string.cancelbtn), getString(R.string.confirmbtn),
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Only the scan permission is requested here; the Runnable
                                        // repeats the same adapter check and scan start as the
                                        // granted path above.
                                        baseActivity.requestBluetoothScanPermission(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtils.i("开始搜索蓝牙");
                                                BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
                                                if(bluetoothAdapter==null)
                                                    return;
                                                if(bluetoothAdapter.isEnabled())
                                                {
                                                    SearchBluetoothSPP();
                                                    SearchBluetoothBLE();
                                                }
                                                else
                                                {
                                                    if(android.os.Build.VERSION.SDK_INT >=34)
                                                    {
                                                        Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                                                        startActivity(intent);
                                                    }
                                                    else
                                                    {
                                                        SearchBluetoothSPP();
                                                        SearchBluetoothBLE();
                                                    }

                                                }
                                            }
                                        },null);
                                    }
                                }, new OnCancelListener() {
                                    // Cancel does nothing, so no scan starts and the button can be
                                    // tapped again.
                                    @Override
                                    public void onCancel() {

                                    }
                                }, false, R.layout.dialog_change_model);
                // tv_confirm is looked up in the custom dialog_change_model layout and recoloured
                // before the popup is shown. That id must exist in the layout, or the lookup
                // returns null and setTextColor throws.
                Button button = (Button)(locationMessageBox.getPopupContentView().findViewById(R.id.tv_confirm));
                button.setTextColor(getResources().getColor(R.color.danger));
                locationMessageBox.show();
            }
        } else {
            // Before Android 12, a scan needs location permission as well as the scan permission;
            // if either is missing, the dialog below is shown instead.
            if(baseActivity.isEnableLocationPermission()&&baseActivity.isEnableBluetoothScanPermission())
            {
                LogUtils.i("开始搜索蓝牙");
                BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
                if(bluetoothAdapter==null)
                    return;
                if(bluetoothAdapter.isEnabled())
                {
                    SearchBluetoothSPP();
                    SearchBluetoothBLE();
                }
                else
                {
                    if(android.os.Build.VERSION.SDK_INT >=34)
                    {
                        Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                        startActivity(intent);
                    }
                    else
                    {
                        SearchBluetoothSPP();
                        SearchBluetoothBLE();
                    }

                }
            }
            else
            {
                //创建对话框
                BasePopupView locationMessageBox= new XPopup.Builder(getActivity())
                        .dismissOnTouchOutside(false)
                        .asConfirm(getString(R.string.alertTitleString), getString(R.string.permission_ble_tips_content),
                                getString(R.string.cancelbtn), getString(R.string.confirmbtn),
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Location permission is requested here; the Runnable then
                                        // repeats the adapter check and scan start.
                                        baseActivity.requestLocationPermission(new Runnable() {
                                            @Override
                                            public void run() {
                                                LogUtils.i("开始搜索蓝牙");
                                                BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
                                                if(bluetoothAdapter==null)
                                                    return;
                                                if(bluetoothAdapter.isEnabled())
                                                {
                                                    SearchBluetoothSPP();
                                                    SearchBluetoothBLE();
                                                }
                                                else
                                                {
                                                    if(android.os.Build.VERSION.SDK_INT >=34)
                                                    {
                                                        Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
                                                        startActivity(intent);
                                                    }
                                                    else
                                                    {
                                                        SearchBluetoothSPP();
                                                        SearchBluetoothBLE();
                                                    }

                                                }
                                            }
                                        },null);
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                }, false, R.layout.dialog_change_model);
                Button button = (Button)(locationMessageBox.getPopupContentView().findViewById(R.id.tv_confirm));
                button.setTextColor(getResources().getColor(R.color.danger));
                locationMessageBox.show();
            }
        }
    }
    /**
     * Runs the classic Bluetooth scan. The UI is switched to its loading state on the main thread
     * and the SPP flag is cleared. The listener then feeds devices into the list and shares the
     * final empty-state step with the BLE scan.
     */
    private void SearchBluetoothSPP()
    {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingProgressBar.setVisibility(View.VISIBLE);
                searchDevicesFailLayout.setVisibility(View.GONE);
            }
        });

        // Cleared here so that a finished flag left over from an earlier search cannot make the
        // BLE callbacks treat this scan as already done.
        bluetooth_spp_search_over =false;
        BaseApplication.operateApi.doSearchBluetooth(mContext, new BluetoothSearchHelper.SearchBluetoothListener() {
            // Each batch of results is ignored while a printer is connecting or connected, so the
            // list does not change during an active connection.
            @Override
            public void onSearchBluetoothSuccess(List<BluetoothDevice> list) {
                //判断打印机设备是否已连接
                if (!BaseApplication.operateApi.isConnecting()&&!BaseApplication.operateApi.isConnected()) {
                    //收集扫描到的设备
                    List<DeviceParams> devicesArray = new ArrayList<>();
                    for (BluetoothDevice bluetoothDevice : list) {
                        // Null entries in the batch are skipped.
                        if(bluetoothDevice == null)
                        {
                            continue;
                        }
                        // Any exception for one device is printed and only that device is skipped,
                        // so the rest of the batch is still processed. This includes the
                        // UnsupportedEncodingException that the UTF-8 calls declare.
                        try {
                            String devicesName = bluetoothDevice.getName();

                            //排除设备名为空或与当前打印机同名的设备
                            if(devicesName != null && !TextUtils.isEmpty(devicesName) && !devicesName.equals(BaseApplication.operateApi.getPrinterName()))
                            {
                                //将不是打印机的设备排除在外
                                byte[] devicesNmaeBytes = devicesName.trim().getBytes("utf-8");
                                // The name is trimmed, then encoded and decoded as UTF-8, so the
                                // printer checks and the stored name both use the trimmed text.
                                devicesName = new String(devicesNmaeBytes,"utf-8");
                                // Only this SPP path applies isValidatePrinter; the BLE listener
                                // keeps every named device that has an address.
                                if(!isValidatePrinter(devicesName))
                                {
                                    continue;
                                }

                                String deviceAddress = bluetoothDevice.getAddress();
                                if(deviceAddress != null && !TextUtils.isEmpty(deviceAddress))
                                {
                                    DeviceParams deviceParams = new DeviceParams();
                                    deviceParams.deviceName = devicesName;
                                    deviceParams.deviceAddress = deviceAddress;
                                    // The type is chosen by name. It is set to BLUETOOTH_BLE when
                                    // isValidateBlePrinter matches, then overwritten with
                                    // BLUETOOTH when isValidateSppPrinter also matches, so SPP
                                    // wins when both match. When neither matches, the field keeps
                                    // the value DeviceParams starts with.
                                    if(isValidateBlePrinter(devicesName))
                                    {
                                        deviceParams.deviceType = DeviceParams.DeviceType.BLUETOOTH_BLE;
                                    }
                                    if(isValidateSppPrinter(devicesName))
                                    {
                                        deviceParams.deviceType = DeviceParams.DeviceType.BLUETOOTH;
                                    }
                                    devicesArray.add(deviceParams);
                                }
                            }
                        }catch (Exception e){
                            System.out.println("添加扫描到的设备异常，原因："+e.getMessage());
                        }
                    }
                    // Nothing is refreshed for an empty batch. refreshListItems reports whether
                    // the list should be redrawn; only then is the failure layout hidden on the
                    // main thread and the list view rebound.
                    if(!devicesArray.isEmpty()) {
                        if(refreshListItems(devicesArray, mContext)) {
                            requireActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //隐藏搜索失败页面
                                    if (searchDevicesFailLayout.getVisibility() != View.GONE) {

                                        searchDevicesFailLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                            //绑定数据到主界面的Listview
                            bindListView();
                        }
                    }
                }
            }

            @Override
            public void onSearchBluetoothFailed(BluetoothSearchHelper.BluetoothErrorType bluetoothErrorType) {
                // A failure counts as this scan ending for the join with the BLE scan.
                bluetooth_spp_search_over =true;
                if(bluetooth_ble_search_over) {
                    loadingProgressBar.setVisibility(View.GONE);

                    // The empty state is judged by the fragment's mDeviceParamsArray, not by this
                    // scan's results, so devices found by the BLE scan keep the failure layout
                    // hidden. The toast is skipped while a printer is connecting or connected, but
                    // the layout is still shown.
                    if (mDeviceParamsArray.isEmpty()) {
                        //判断打印机设备是否已连接
                        if (!BaseApplication.operateApi.isConnecting()&&!BaseApplication.operateApi.isConnected()) {
                            DialogUtils.ToastMessage(mContext.getString(R.string.search_error1), mContext);
                        }
                        LogUtils.e("searchDevicesFailLayout 搜索失败");
                        searchDevicesFailLayout.setVisibility(View.VISIBLE);
                    }
                }

                // The shared completion step above runs first, even for a cancel. A cancel then
                // ends without a further message, while BLUETOOTH_ENABLE_ERROR adds a toast asking
                // the user to turn Bluetooth on.
                if(bluetoothErrorType == BluetoothSearchHelper.BluetoothErrorType.SEARCH_BLUETOOTH_CANCEL)
                    return;

                if(bluetoothErrorType == BluetoothSearchHelper.BluetoothErrorType.BLUETOOTH_ENABLE_ERROR)
                {
                    //提示用户开启蓝牙
                    DialogUtils.ToastMessage(mContext.getString(R.string.search_error4), mContext);
                }
            }

            @Override
            public void onSearchBluetoothOver(List<BluetoothDevice> list) {
                bluetooth_spp_search_over =true;

                // Returns early while the BLE scan is still running; the BLE completion or failure
                // callback performs the final step once it sees this flag set.
                if(!bluetooth_ble_search_over)
                {
                    return;
                }

                loadingProgressBar.setVisibility(View.GONE);

                // With results, the count is sent as the Count attribute of the
                // Event_Search_Devices analytics event; for example, 3 entries in
                // mDeviceParamsArray send Count=3. With no results, search_error2 is toasted
                // (unless a printer is connecting or connected) and the failure layout is shown.
                if (mDeviceParamsArray.isEmpty()) {
                    //判断打印机设备是否已连接
                    if (!BaseApplication.operateApi.isConnecting()&&!BaseApplication.operateApi.isConnected()) {
                        DialogUtils.ToastMessage(mContext.getString(R.string.search_error2), mContext);
                    }
                    LogUtils.e("searchDevicesFailLayout onSearchBluetoothOver搜索失败");
                    searchDevicesFailLayout.setVisibility(View.VISIBLE);
                } else {
                    //统计搜索到的设备数量
                    Map<String, Object> map = new HashMap<>();
                    map.put("Count",mDeviceParamsArray.size());
                    MobclickAgent.onEventObject(mContext,"Event_Search_Devices",map);
                }

            }
        });
    }

    /**
     * Runs the BLE scan alongside the SPP scan, using the same loading-state setup, filtering and
     * join. It differs in skipping isValidatePrinter and in handling BLE-specific failure types.
     */
    private void SearchBluetoothBLE()
    {
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingProgressBar.setVisibility(View.VISIBLE);
                searchDevicesFailLayout.setVisibility(View.GONE);
            }
        });

        // Reset for this search, for the same reason as the SPP flag.
        bluetooth_ble_search_over =false;
        BaseApplication.operateApi.doSearchBluetoothBLE(mContext, new BluetoothBLESearchHelper.SearchBluetoothBLEListener() {
            @Override
            public void onSearchBluetoothSuccess(List<BluetoothDevice> list) {
                //判断打印机设备是否已连接
                if (!BaseApplication.operateApi.isConnecting()&&!BaseApplication.operateApi.isConnected()) {
                    //收集扫描到的设备
                    List<DeviceParams> devicesArray = new ArrayList<>();
                    for (BluetoothDevice bluetoothDevice : list) {
                        if(bluetoothDevice == null)
                        {
                            continue;
                        }
                        try {
                            String devicesName = bluetoothDevice.getName();
                            //排除设备名为空或与当前打印机同名的设备
                            if(devicesName != null && !TextUtils.isEmpty(devicesName) && !devicesName.equals(BaseApplication.operateApi.getPrinterName()))
                            {
                                byte[] devicesNmaeBytes = devicesName.trim().getBytes("utf-8");
                                devicesName = new String(devicesNmaeBytes,"utf-8");
                                String deviceAddress = bluetoothDevice.getAddress();
                                if(deviceAddress != null && !TextUtils.isEmpty(deviceAddress))
                                {
                                    DeviceParams deviceParams = new DeviceParams();
                                    deviceParams.deviceName = devicesName;
                                    deviceParams.deviceAddress = deviceAddress;
                                    // Same type rule as the SPP listener: BLUETOOTH overrides
                                    // BLUETOOTH_BLE when both name checks match.
                                    if(isValidateBlePrinter(devicesName))
                                    {
                                        deviceParams.deviceType = DeviceParams.DeviceType.BLUETOOTH_BLE;
                                    }
                                    if(isValidateSppPrinter(devicesName))
                                    {
                                        deviceParams.deviceType = DeviceParams.DeviceType.BLUETOOTH;
                                    }
                                    devicesArray.add(deviceParams);
                                }
                            }
                        }catch (Exception e){
                           System.out.println("添加扫描到的设备异常，原因："+e.getMessage());
                        }
                    }
                    if(!devicesArray.isEmpty()) {
                        if(refreshListItems(devicesArray, mContext)) {
                            requireActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //隐藏搜索失败页面
                                    if (searchDevicesFailLayout.getVisibility() != View.GONE) {
                                        searchDevicesFailLayout.setVisibility(View.GONE);
                                    }
                                }
                            });
                            //绑定数据到主界面的Listview
                            bindListView();
                        }
                    }
                }
            }

            @Override
            public void onSearchBluetoothFailed(BluetoothBLESearchHelper.BluetoothBLEErrorType bluetoothErrorType) {
                // Same join as the SPP failure callback, with the two flags' roles swapped.
                bluetooth_ble_search_over =true;
                if(bluetooth_spp_search_over) {
                    loadingProgressBar.setVisibility(View.GONE);

                    if (mDeviceParamsArray.isEmpty()) {
                        //判断打印机设备是否已连接
                        if (!BaseApplication.operateApi.isConnecting()&&!BaseApplication.operateApi.isConnected()) {
                            DialogUtils.ToastMessage(mContext.getString(R.string.search_error1), mContext);
                        }
                        LogUtils.e("searchDevicesFailLayout onSearchBluetoothFailed 失败");
                        searchDevicesFailLayout.setVisibility(View.VISIBLE);
                    }
                }

                // A cancel stops here. A device without BLE support gets the search_error5 toast,
                // and a disabled location service gets a dialog whose open button launches the
                // location settings.
                if(bluetoothErrorType == BluetoothBLESearchHelper.BluetoothBLEErrorType.SEARCH_BLUETOOTH_CANCEL)
                    return;

                if(bluetoothErrorType == BluetoothBLESearchHelper.BluetoothBLEErrorType.BLUETOOTH_UNSUPPORT_BLE)
                {
                    //提示用户设备不支持BLE搜索
                    DialogUtils.ToastMessage(mContext.getString(R.string.search_error5), mContext);
                }
                else if(bluetoothErrorType == BluetoothBLESearchHelper.BluetoothBLEErrorType.LOCATION_SERVICE_UNENABLE)
                {
                    //弹出对话框，告知用户需要打开位置手机服务才能正常搜索到蓝牙通讯的打印机
                    DialogUtils.ButtonUtil confirmButton = new DialogUtils.ButtonUtil(mContext.getString(R.string.openButton), new Runnable() {
                        @Override
                        public void run() {
                            Intent intent =new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Request code 1314 identifies this launch when its result comes back
                            // to the fragment.
                            startActivityForResult(intent,1314);
                        }
                    });
                    // The cancel button is given a null action.
                    DialogUtils.ButtonUtil cancelbutton = new DialogUtils.ButtonUtil(mContext.getString(R.string.cancelbtn), null);
                    DialogUtils.showCustomConfirmBox(mContext,"",mContext.getString(R.string.search_error6), null, confirmButton, cancelbutton);
                }
            }

            @Override
            public void onSearchBluetoothOver(List<BluetoothDevice> list) {
                bluetooth_ble_search_over =true;

                // Waits for the SPP scan; the scan that ends second reports the outcome.
                if(!bluetooth_spp_search_over)
                {
                    return;
                }

                loadingProgressBar.setVisibility(View.GONE);

                // Same outcome handling as the SPP completion: an analytics count when devices are
                // listed, otherwise the empty-state toast and failure layout.
                if (mDeviceParamsArray.isEmpty()) {
                    //判断打印机设备是否已连接
                    if (!BaseApplication.operateApi.isConnecting()&&!BaseApplication.operateApi.isConnected()) {
                        DialogUtils.ToastMessage(mContext.getString(R.string.search_error2), mContext);
                    }
                    LogUtils.e("searchDevicesFailLayout onSearchBluetoothOver 失败");
                    searchDevicesFailLayout.setVisibility(View.VISIBLE);
                } else {
                    //统计搜索到的设备数量
                    Map<String, Object> map = new HashMap<>();
                    map.put("Count",mDeviceParamsArray.size());
                    MobclickAgent.onEventObject(mContext,"Event_Search_Devices",map);
                }
            }
        });
    }
}
