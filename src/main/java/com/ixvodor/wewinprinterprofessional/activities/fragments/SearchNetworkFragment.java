/*
 * Lists printers found by a network search and lets the user open a code scanner instead. A tap on
 * the search button checks the shared operateApi. A live Wi-Fi printer connection sends the user
 * to system Wi-Fi settings, and a search already running only gives a toast. Otherwise doPreSearch
 * runs and SearchNetwork starts a new search. doSearchDevices goes through that same click, and
 * the search callbacks turn results into DeviceParams, merge them into the inherited
 * mDeviceParamsArray, and switch the inherited progress bar and fail layout when the search fails
 * or ends.
 */
package com.ixvodor.wewinprinterprofessional.activities.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.umeng.analytics.MobclickAgent;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_connect.network.NetworkResult;
import com.ixvodor.wewinprinter_connect.network.NetworkSearchHelper;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.fragments.struct.DeviceParams;
import com.ixvodor.wewinprinterprofessional.activities.hwscan.CommonActivity;
import com.ixvodor.wewinprinterprofessional.activities.searchDeviceHelpActivity;
import com.ixvodor.wewinprinterprofessional.activities.searchDeviceViewPagerActivity;
import com.ixvodor.wewinprinterprofessional.helper.ButtonUtils;
import com.ixvodor.wewinprinterprofessional.helper.NetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchNetworkFragment extends BaseFragment {
    private LinearLayout searchButton;
    /**
     * Request code for the help screen opened from the no-results dialog; it is passed to the
     * hosting activity's startActivityForResult, so the result is delivered to that activity
     * rather than to this fragment.
     */
    private final int REQUEST_HELPER_CODE = 220;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_search_network, container, false);
        // The inflated root, not the outer container, is passed as the ViewGroup argument, so the
        // base call works on this fragment's own layout.
        super.onCreateView(inflater, (ViewGroup) rootview, savedInstanceState);

        searchButton = rootview.findViewById(R.id.searchConnectButton);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A connected Wi-Fi printer blocks a new search; the only confirm action in this
                // box opens system Wi-Fi settings.
                if (BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi && BaseApplication.operateApi.isConnected()) {
                    String msgText = mContext.getString(R.string.main_disconnect_wifi_tip);
                    DialogUtils.showConfirmBox(mContext, "", msgText, "", new Runnable() {
                        @Override
                        public void run() {
                            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                        }
                    }, null);
                } else if (BaseApplication.operateApi.isScanning()) {
                    DialogUtils.ToastMessage(mContext.getString(R.string.searching_tips), mContext);
                } else {
                    // doPreSearch is called before every search started from this button, and
                    // before SearchNetwork shows the progress bar.
                    doPreSearch();
                    SearchNetwork();
                }
            }
        });

        //扫描二维码
        Button scanQRCodeButton = rootview.findViewById(R.id.scanQrCode);
        scanQRCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second click within 1000 ms of the last one on this view is ignored, so one
                // quick double tap cannot open two scanners.
                if (ButtonUtils.isFastDoubleClick(v.getId(), 1000L)) {
                    return;
                }
                // Without camera permission, an explanatory popup comes first; its confirm asks
                // parentActivity for the permission and launches the scanner in the callback,
                // while cancel does nothing.
                if (!XXPermissions.isGranted(requireActivity(), Permission.CAMERA)) {
                    BasePopupView tip = new XPopup.Builder(requireActivity()).dismissOnTouchOutside(false)
                            .asConfirm(getString(R.string.alertTitleString), getString(R.string.permission_scan_tips_content),
                                    getString(R.string.cancelbtn), getString(R.string.confirmbtn), new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            parentActivity.RequestCameraPermission(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Intent i = new Intent(mContext, CommonActivity.class);
                                                    // Both branches launch the scanner with the same
                                                    // extra and request code. Change them together.
                                                    i.putExtra("decode_mode", 444);
                                                    ((Activity) mContext).startActivityForResult(i, searchDeviceViewPagerActivity.REQUEST_SCAN_CODE);
                                                }
                                            }, null);
                                        }
                                    }, new OnCancelListener() {
                                        @Override
                                        public void onCancel() {
                                        }
                                    }, false, R.layout.dialog_change_model);
                    // The confirm button is looked up in the custom popup layout after building
                    // and before show, so its colour is set before the user sees it.
                    Button confirm = (Button) tip.getPopupContentView().findViewById(R.id.tv_confirm);
                    confirm.setTextColor(getResources().getColor(R.color.danger));
                    tip.show();
                } else {
                    Intent i = new Intent(mContext, CommonActivity.class);
                    i.putExtra("decode_mode", 444);
                    ((Activity) mContext).startActivityForResult(i, searchDeviceViewPagerActivity.REQUEST_SCAN_CODE);
                }
            }
        });

        return rootview;
    }

    /**
     * A programmatic search goes through performClick, so it gets the same Wi-Fi, scanning and
     * pre-search checks as a user tap.
     */
    @Override
    public void doSearchDevices() {
        super.doSearchDevices();
        searchButton.performClick();
    }

    /**
     * Shows the progress bar and hides the failure layout before the search starts; the listener
     * callbacks later fill the list or restore the failure view.
     */
    private void SearchNetwork() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        searchDevicesFailLayout.setVisibility(View.GONE);

        BaseApplication.operateApi.doSearchNetwork(mContext, new NetworkSearchHelper.SearchNetworkListener() {
            @Override
            public void onSearchNetworkSuccess(List<NetworkResult> results) {
                // Results that arrive while a printer is connecting or connected are dropped, so
                // the list does not change during a connection.
                if (BaseApplication.operateApi.isConnecting() || BaseApplication.operateApi.isConnected()) {
                    return;
                }
                List<DeviceParams> resultParamsArray = new ArrayList<DeviceParams>();
                boolean isFind = false;
                // Each result is converted inside its own try, so one bad entry, such as a null
                // address whose replace throws, is logged and skipped while the rest are still
                // added.
                for (NetworkResult result : results) {
                    if (result == null) continue;
                    try {

                        if (result.getDeviceName() == null) continue;
                        // Quote characters are removed from name and address, so a name reported
                        // as "P1" is stored as P1.
                        String tmpDeviceName = result.getDeviceName().replace("\"", "");
                        String tmpDeviceAddress = result.getAddress().replace("\"", "");
                        int tmpDevicePort = result.getPort();
                        // Blank names and the name of the printer the API currently reports are
                        // skipped; this comparison uses the name before trimming.
                        if (tmpDeviceName.trim().isEmpty() || tmpDeviceName.equals(BaseApplication.operateApi.getPrinterName())) {
                            continue;
                        }

                        //把打印机名称转变为utf-8的编码
                        byte[] bytes = tmpDeviceName.trim().getBytes("utf-8");
                        tmpDeviceName = new String(bytes, "utf-8");

                        // Names rejected by the inherited isValidatePrinter are dropped before any
                        // DeviceParams is built.
                        if (!isValidatePrinter(tmpDeviceName)) {
                            continue;
                        }
                        DeviceParams scanDevice = new DeviceParams();
                        scanDevice.deviceName = tmpDeviceName;
                        scanDevice.deviceAddress = tmpDeviceAddress;
                        scanDevice.devicePort = tmpDevicePort;
                        scanDevice.deviceType = DeviceParams.DeviceType.NETWORK;
                        //检测一下tmpDeviceName是否在mDeviceParamsArray已存在
                        isFind = false;
                        for (DeviceParams deviceParams : mDeviceParamsArray) {
                            if (scanDevice.deviceName.equals(deviceParams.deviceName)) {
                                isFind = true;
                                deviceParams.deviceAddress = scanDevice.deviceAddress;
                                deviceParams.devicePort = scanDevice.devicePort;
                                break;
                            }
                        }
                        if (isFind == false) {
                            resultParamsArray.add(scanDevice);
                        }
                    } catch (Exception e) {
                        System.out.println("添加扫描到的设备异常，原因：" + e.getMessage());
                    }
                }

                // Only a non-empty batch reaches refreshListItems, and the list view is rebound
                // only when that call returns true.
                if (resultParamsArray.size() > 0) {
                    if (refreshListItems(resultParamsArray, mContext)) {
                        bindListView();
                    }
                }
            }

            @Override
            public void onSearchNetworkFailed(NetworkSearchHelper.ErrorType errorType) {
                // Returns early if the activity is gone or finishing, so no views are touched; the
                // UI changes are then posted through runOnUiThread.
                if (parentActivity == null || parentActivity.isFinishing()) {
                    return;
                }

                parentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressBar.setVisibility(View.GONE);
                        // The failure view appears only when nothing is listed yet, so devices
                        // from earlier batches stay visible; the toast is also held back while a
                        // connection is in progress or up.
                        if (mDeviceParamsArray.size() <= 0) {
                            if (!(BaseApplication.operateApi.isConnecting() || BaseApplication.operateApi.isConnected())) {
                                DialogUtils.ToastMessage(mContext.getString(R.string.search_error1), mContext);
                            }
                            searchDevicesFailLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onSearchNetworkOver(List<NetworkResult> results) {
                // Same activity guard and UI-thread posting as the failure callback.
                if (parentActivity == null || parentActivity.isFinishing()) {
                    return;
                }

                parentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingProgressBar.setVisibility(View.GONE);
                        if (mDeviceParamsArray.size() <= 0) {
                            if (!(BaseApplication.operateApi.isConnecting() || BaseApplication.operateApi.isConnected())) {
                                DialogUtils.ToastMessage(mContext.getString(R.string.search_error2), mContext);
                            }
                            searchDevicesFailLayout.setVisibility(View.VISIBLE);
                            // The dialog text depends on NetWorkUtils: a mobile data connection
                            // gives search_error9, otherwise search_error8.
                            String msgText = mContext.getString(R.string.search_error8);
                            if (NetWorkUtils.isGPRSConnected(mContext)) {
                                msgText = mContext.getString(R.string.search_error9);
                            }
                            // btn1 has an empty label and no action; btn2 opens the help screen
                            // under REQUEST_HELPER_CODE.
                            DialogUtils.ButtonUtil btn1 = new DialogUtils.ButtonUtil("", null);
                            DialogUtils.ButtonUtil btn2 = new DialogUtils.ButtonUtil(mContext.getString(R.string.search_helper), new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(mContext, searchDeviceHelpActivity.class);
                                    ((Activity) mContext).startActivityForResult(intent, REQUEST_HELPER_CODE);
                                }
                            });
                            DialogUtils.showCustomConfirmBox(mContext, "", msgText, "", btn1, btn2);
                        } else {
                            // When the list is not empty, the final count is sent as an
                            // Event_Search_Devices analytics event, so three listed printers send
                            // Count 3.
                            Map<String, Object> values = new HashMap<>();
                            values.put("Count", mDeviceParamsArray.size());
                            MobclickAgent.onEventObject(mContext, "Event_Search_Devices", values);
                        }
                    }
                });
            }
        });

    }

}
