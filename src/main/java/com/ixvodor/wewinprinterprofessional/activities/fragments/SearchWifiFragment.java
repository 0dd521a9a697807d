/*
 * Searches for Wi-Fi printers and offers the system Wi-Fi settings for connecting. A tap on the
 * search button first shows an explanation popup, then requests location and nearby Wi-Fi
 * permissions. On grant, a connected Wi-Fi printer or a running search is handled first; otherwise
 * a confirm box calls doPreSearch and opens system Wi-Fi settings. SearchWIFI starts a scan
 * through the shared operateApi, and its listener turns SSIDs into DeviceParams for the inherited
 * list, then updates the inherited progress bar and fail layout on failure or at the end.
 */
package com.ixvodor.wewinprinterprofessional.activities.fragments;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.umeng.analytics.MobclickAgent;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_connect.wifi.WifiSearchHelper;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.fragments.struct.DeviceParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchWifiFragment extends BaseFragment {
    private LinearLayout searchButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_search_wifi, container, false);
        // The inflated root is passed as the ViewGroup argument, so the base call works on this
        // layout rather than on the outer container.
        super.onCreateView(inflater,(ViewGroup) rootview,savedInstanceState);

        searchButton = rootview.findViewById(R.id.searchConnectButton);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap shows this explanation popup first, even when the permissions are
                // already held; the request starts only from its confirm button, and cancel does
                // nothing.
                BasePopupView tip = new XPopup.Builder(getActivity()).dismissOnTouchOutside(false)
                        .asConfirm(getString(R.string.alertTitleString), getString(R.string.permission_wifi_tips_content),
                                getString(R.string.cancelbtn), getString(R.string.confirmbtn), new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // All three permissions are requested in one call; only
                                        // onGranted is overridden, and its all flag is not checked
                                        // before continuing.
                                        XXPermissions.with(getActivity())
                                                .permission(Permission.ACCESS_COARSE_LOCATION,Permission.ACCESS_FINE_LOCATION,Permission.NEARBY_WIFI_DEVICES )
                                                .request(new OnPermissionCallback() {

                                                    @Override
                                                    public void onGranted(List<String> permissions, boolean all) {
                                                        // A connected Wi-Fi printer gets a prompt whose
                                                        // confirm opens system Wi-Fi settings; a search
                                                        // already running only gets a toast.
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
                                                            // In this branch the connected Wi-Fi case has
                                                            // already been handled above, so msgText stays
                                                            // main_connect_wifi_tip.
                                                            String msgText = mContext.getString(R.string.main_connect_wifi_tip);
                                                            if (BaseApplication.operateApi.isConnected() && BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi) {
                                                                msgText = mContext.getString(R.string.main_disconnect_wifi_tip);
                                                            }
                                                            DialogUtils.showConfirmBox(mContext, "", msgText, "", new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    // doPreSearch runs just before the user is sent to
                                                                    // system Wi-Fi settings; no scan is started from
                                                                    // this path.
                                                                    doPreSearch();
                                                                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                                                                }
                                                            }, null);
                                                        }
                                                    }

                                                });

                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {
                                    }
                                }, false, R.layout.dialog_change_model);
                Button confirm = (Button) tip.getPopupContentView().findViewById(R.id.tv_confirm);
                confirm.setTextColor(getResources().getColor(R.color.danger));
                tip.show();
            }
        });

        return rootview;
    }

    @Override
    public void doSearchDevices() {
        super.doSearchDevices();
        // A programmatic search goes through performClick, so it shows the same popup and
        // permission request as a user tap.
        searchButton.performClick();
    }

    /**
     * Shows progress and hides the failure layout, then starts a Wi-Fi scan whose listener fills
     * the list or handles failure and the end of the scan.
     */
    private void SearchWIFI() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        searchDevicesFailLayout.setVisibility(View.GONE);


        BaseApplication.operateApi.doSearchWifi( mContext, new WifiSearchHelper.SearchWifiListener() {
            @Override
            public void onSearchWifiSuccess(List<ScanResult> list) {
                // Scan results that arrive while a printer is connecting or connected are ignored,
                // so the list does not change during a connection.
                if (BaseApplication.operateApi.isConnecting() || BaseApplication.operateApi.isConnected()) {
                    return;
                }
                List<DeviceParams> resultParamsArray = new ArrayList<DeviceParams>();
                // Each entry has its own try, so an exception on one SSID is logged and the loop
                // moves on to the next.
                for (ScanResult result : list) {
                    if (result == null) continue;
                    try {

                        if (result.SSID == null) continue;
                        // Quote characters are removed from the SSID, so "P1" becomes P1.
                        String tmpDeviceName = result.SSID.replace("\"", "");

                        // Blank SSIDs and the name of the printer the API currently reports are
                        // skipped; this comparison uses the untrimmed name.
                        if (tmpDeviceName.trim().isEmpty() || tmpDeviceName.equals(BaseApplication.operateApi.getPrinterName())) {
                            continue;
                        }

                        //把Wi-Fi打印机名称转变位utf-8的编码
                        byte[] bytes = tmpDeviceName.trim().getBytes("utf-8");
                        tmpDeviceName = new String(bytes, "utf-8");

                        if (!isValidatePrinter(tmpDeviceName)) {
                            continue;
                        }

                        // Wi-Fi entries get an empty address and the WIFI type; unlike the network
                        // search, no merge against mDeviceParamsArray happens here, so each
                        // accepted SSID goes to refreshListItems.
                        DeviceParams scanDevice = new DeviceParams();
                        scanDevice.deviceName = tmpDeviceName;
                        scanDevice.deviceAddress = "";
                        scanDevice.deviceType = DeviceParams.DeviceType.WIFI;
                        resultParamsArray.add(scanDevice);
                    } catch (Exception e) {
                        System.out.println("添加扫描到的设备异常，原因：" + e.getMessage());
                    }
                }

                // refreshListItems runs only for a non-empty batch, and the list is rebound only
                // when it returns true.
                if (resultParamsArray.size() > 0) {
                    if (refreshListItems(resultParamsArray, mContext)) {
                        bindListView();
                    }
                }
            }

            @Override
            public void onSearchWifiFailed(WifiSearchHelper.ErrorType errorType) {
                // Loading ends and the empty-list failure view is shown before the error type is
                // examined, so even a cancelled scan clears the progress bar.
                loadingProgressBar.setVisibility(View.GONE);
                if (mDeviceParamsArray.size() <= 0) {
                    if (!(BaseApplication.operateApi.isConnecting() || BaseApplication.operateApi.isConnected())) {
                        DialogUtils.ToastMessage(mContext.getString(R.string.search_error1), mContext);
                    }
                    searchDevicesFailLayout.setVisibility(View.VISIBLE);
                }

                // A cancelled scan stops after that shared handling, with no further dialog or
                // toast.
                if (errorType == WifiSearchHelper.ErrorType.SEARCH_WIFI_CANCEL) {
                    return;
                }
                // With location services off, btn1 opens the system location settings under
                // request code 1314 on this fragment, and btn2 only closes the box.
                if (errorType == WifiSearchHelper.ErrorType.LOCATION_SERVICE_UNENABLE) {
                    DialogUtils.ButtonUtil btn1 = new DialogUtils.ButtonUtil(mContext.getString(R.string.openButton), new Runnable() {
                        @Override
                        public void run() {
                            // 转到手机设置界面，用户设置GPS
                            Intent intent = new Intent(
                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 1314); // 设置完成后返回到原来的界面
                        }
                    });
                    DialogUtils.ButtonUtil btn2 = new DialogUtils.ButtonUtil(mContext.getString(R.string.cancelbtn), null);
                    DialogUtils.showCustomConfirmBox(mContext, "", mContext.getString(R.string.search_error6), null, btn1, btn2);
                } else if (errorType == WifiSearchHelper.ErrorType.WIFI_ADAPTER_ERROR || errorType == WifiSearchHelper.ErrorType.WIFI_ENABLE_ERROR) {
                    DialogUtils.ToastMessage(mContext.getString(R.string.search_error3), mContext);
                }
            }

            @Override
            public void onSearchWifiOver(List<ScanResult> list) {
                // At the end of the scan, an empty list shows the failure view and, unless a
                // connection is in progress or up, a toast; otherwise the device count is sent as
                // an Event_Search_Devices analytics event.
                loadingProgressBar.setVisibility(View.GONE);
                if (mDeviceParamsArray.size() <= 0) {
                    if (!(BaseApplication.operateApi.isConnecting() || BaseApplication.operateApi.isConnected())) {
                        DialogUtils.ToastMessage(mContext.getString(R.string.search_error2), mContext);
                    }
                    searchDevicesFailLayout.setVisibility(View.VISIBLE);
                }
                else
                {
                    Map<String, Object> values = new HashMap<>();
                    values.put("Count",mDeviceParamsArray.size());
                    MobclickAgent.onEventObject(mContext, "Event_Search_Devices", values);
                }
            }
        });

    }
}
