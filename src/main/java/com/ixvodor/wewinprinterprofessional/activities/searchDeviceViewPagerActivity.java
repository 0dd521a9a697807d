/*
 * Hosts three device-search pages (Bluetooth, Wi-Fi, network) in a ViewPager under a tab strip,
 * and shows the connected printer's battery, label and fault state. Each onStart calls
 * refreshViews, which reads the intent in receiveIntent, gives the page for searchType a device
 * list of at most two entries, and moves the pager there. Connection callbacks reach
 * updateConnectUIThread, which finishes after a connection made here or, through CheckConnect,
 * writes an intent describing the connected printer and refreshes. Status callbacks reach
 * updateControlsUIThread, which fills the views. These paths share searchType, initSearchType, the
 * tab lock and the cached status values.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.fragments.BaseFragment;
import com.ixvodor.wewinprinterprofessional.activities.fragments.SearchBluetoothFragment;
import com.ixvodor.wewinprinterprofessional.activities.fragments.SearchNetworkFragment;
import com.ixvodor.wewinprinterprofessional.activities.fragments.SearchWifiFragment;
import com.ixvodor.wewinprinterprofessional.activities.fragments.struct.DeviceParams;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.helper.NetWorkUtils;
import com.ixvodor.wewinprinterprofessional.helper.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseActivity, from which, or from its supertypes, come the connect methods, myHandler,
 * context, isAutoConnecting, getShareData and the printer-series checks this class calls.
 */
public class searchDeviceViewPagerActivity extends BaseActivity {

    // 由本页面发起的连接
    public boolean isConnectingPrinterByThisActivity = false;

    private ViewPager viewPager;
    private int searchType = 0; //当前tab：0蓝牙，1wifi，2网络
    private int initSearchType = 0; //由传入的searchType换算出的tab
    /**
     * Intent that receiveIntent last read, which onStop puts back with setIntent. It stays null
     * until receiveIntent gets past its first-run check. Restoring null makes getIntent return
     * null, and updateConnectUIThread treats that as its restart-search case.
     */
    private Intent tempIntent;
    /**
     * Last battery percent and printer status acted on, with -1 meaning none yet. Any later report
     * with a positive battery value therefore differs and is processed. onStop and CheckConnect
     * reset both.
     */
    private int tempPrinterElectricity = -1;
    private int tempPrinterStatus = -1;
    /**
     * Both views are looked up again on each call of initP30PrinterParams and
     * initNewProtocolPrinterParams, and those methods return early when either lookup gives null.
     */
    private TextView printerLabelTextView; // 显示 剩余标签|标签总量
    private TextView printerBatteryTextView; // 显示电量
    private LinearLayout connectLinearLayout; // 连接布局
    private LinearLayout errorLinearLayout; // 故障布局
    private TextView errorTextView1;
    private TextView errorTextView2;
    private TextView errorTextView3;
    private TextView errorTextView4;
    private TextView errorTextView5;
    private TextView errorTextView6;
    private TextView errorTextView7;
    private TextView errorTextView8;
    private TextView errorTextView9;
    private TextView errorTextView10;
    private boolean isScrolledViewPager = false; //true后，只有强制更新才会修改searchType
    private SearchBluetoothFragment searchBluetoothFragment; // 经典蓝牙和低功耗合并搜索
    private SearchWifiFragment searchWifiFragment;
    private SearchNetworkFragment searchNetworkFragment;
    /**
     * Pages in tab order. The pager adapter hands out these same instances, and getBaseFragment
     * indexes this list by searchType.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabTitles;
    private static final int REQUEST_BLUETOOTH_SEARCH = 0;
    private static final int REQUEST_WIFI_SEARCH = 1;
    private static final int REQUEST_NETWORK_SEARCH = 2;
    /**
     * onActivityResult acts only on results that carry this request code together with RESULT_OK.
     */
    public static final int REQUEST_SCAN_CODE = 221;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled scans get only the base class handling above.
        if (requestCode == REQUEST_SCAN_CODE && resultCode == RESULT_OK) {
            if (data != null && data.hasExtra("scanResult")) {//扫描成功
                String scanResult = data.getStringExtra("scanResult");
                // A null payload gets the same toast as an empty array or a parse failure.
                if (scanResult == null) {
                    DialogUtils.ToastMessage(getString(R.string.connectErrorMessage5), searchDeviceViewPagerActivity.this);
                    return;
                }

                try {
                    // The payload is read as a JSON array of printer objects, each with string sn
                    // and ip and an int port. Only the first two are ever tried. A malformed
                    // payload or a missing key throws JSONException, which the outer catch turns
                    // into the toast.
                    JSONArray jsonArray = new JSONArray(scanResult);
                    if (jsonArray.length() <= 0) {
                        DialogUtils.ToastMessage(getString(R.string.connectErrorMessage5), searchDeviceViewPagerActivity.this);
                        return;
                    }
                    JSONObject object = jsonArray.getJSONObject(0);
                    String sn = object.getString("sn");
                    String ip = object.getString("ip");
                    int port = object.getInt("port");
                    // Set before connecting so that updateConnectUIThread recognises this
                    // connection as started here.
                    isConnectingPrinterByThisActivity = true;
                    connectPrinterByNetwork(sn, ip, port, false);
                    // The second entry is tried from a Timer thread 100 ms later, and only after
                    // the first attempt's isConnecting has gone false.
                    final Timer scanTimer = new Timer();
                    scanTimer.schedule(new TimerTask() {
                        //第一个连不上时，连第二个
                        @Override
                        public void run() {
                            // The task is scheduled once, and cancelling on entry lets the timer's
                            // thread end once this run returns.
                            scanTimer.cancel();
                            // Polls every 200 ms while a connection attempt is in progress,
                            // blocking only the timer thread. If nothing is connecting at the 100
                            // ms mark, the result is checked at once.
                            while (BaseApplication.operateApi.isConnecting()) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A live connection ends the task. Otherwise a one-element array ends
                            // with a toast posted to the UI thread, and a longer array goes on to
                            // index 1.
                            if (BaseApplication.operateApi.isConnected()) return;
                            if (jsonArray.length() <= 1) {
                                runOnUiThread(() -> DialogUtils.ToastMessage(getString(R.string.connectErrorMessage5), searchDeviceViewPagerActivity.this));
                                return;
                            }
                            try {
                                JSONObject object1 = jsonArray.getJSONObject(1);
                                String sn1 = object1.getString("sn");
                                String ip1 = object1.getString("ip");
                                int port1 = object1.getInt("port");
                                // Unlike the first attempt, this call passes true as the last
                                // argument, the same value ConnectPrinterByNetwork passes.
                                connectPrinterByNetwork(sn1, ip1, port1, true);
                            } catch (JSONException e) {
                                System.out.println("获取打印机对象失败，原因" + e.getMessage());
                                DialogUtils.ToastMessage(getString(R.string.connectErrorMessage5), searchDeviceViewPagerActivity.this);
                            }
                        }
                    }, 100);
                } catch (JSONException e) {
                    System.out.println("获取打印机对象失败，原因" + e.getMessage());
                    DialogUtils.ToastMessage(getString(R.string.connectErrorMessage5), searchDeviceViewPagerActivity.this);
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews looks up view_pager, magic_indicator and the two buttons in this layout, so
        // the layout must be set first.
        setContentView(R.layout.activity_search_viewpager);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so an intent stored by onNewIntent or
        // CheckConnect is read each time the screen comes back.
        refreshViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the cached values makes the first status report after a restart redraw the
        // views even when nothing changed.
        tempPrinterStatus = -1;
        tempPrinterElectricity = -1;
        doStopSearchDevices();
        // Puts back the intent receiveIntent last read, which may be null, in place of any intent
        // set after that read.
        setIntent(tempIntent);
        // Unlocks the tab choice so the next receiveIntent may move the pager to the intent's page
        // again.
        setScrolledViewPager(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stored here. It is read the next time refreshViews runs, as happens in onStart.
        setIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes whatever dialog DialogUtils has open when the activity is destroyed.
        DialogUtils.closeDialog();
    }

    private void initViews() {
        ImageButton backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchDeviceViewPagerActivity.this.finish();
            }
        });

        //连接说明
        Button connectHelperButton = findViewById(R.id.connectHelperButton);
        connectHelperButton.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setClass(searchDeviceViewPagerActivity.this, searchDeviceHelpActivity.class);
            // Tells the help screen which page is showing: 0 Bluetooth, 1 Wi-Fi, 2 network.
            intent.putExtra("pagerIndex", viewPager.getCurrentItem());
            startActivityForResult(intent, 220);
        });

        searchBluetoothFragment = new SearchBluetoothFragment();
        searchWifiFragment = new SearchWifiFragment();
        searchNetworkFragment = new SearchNetworkFragment();
        tabTitles = new ArrayList<>();
        // tabTitles and fragments must stay in the same order, matching searchType: 0 Bluetooth, 1
        // Wi-Fi, 2 network.
        tabTitles.add(getString(R.string.connect_bt));//经典蓝牙和低功耗合并了，目前tab只有一个蓝牙
        tabTitles.add(getString(R.string.connect_wifi));
        tabTitles.add(getString(R.string.connect_network));
        // Cleared before filling so the list holds exactly the three pages, matching tabTitles
        // index for index.
        fragments.clear();
        fragments.add(searchBluetoothFragment);
        fragments.add(searchWifiFragment);
        fragments.add(searchNetworkFragment);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // A limit equal to the page count keeps all three fragments alive, so the fields and the
        // fragments list keep pointing at live pages while the user swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Page count and titles come from fragments and tabTitles, so adding a page means adding
        // to both lists in the same position.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt instance, so a pager position is the same number as
                // searchType.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                super.destroyItem(container, position, object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

            @Override
            public int getItemPosition(Object object)   // 强制更新Fragment
            {
                return POSITION_NONE;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A page set from code to the value searchType already holds, as refreshViews
                // does, stops here. Only a real change stops scanning and refreshes.
                if (position == searchType) {
                    return;
                } else {
                    // Passing true overrides the lock. The lock is then set, so later
                    // intent-driven values cannot move the pager away from the page the user
                    // picked.
                    setSearchType(position, true);
                    setScrolledViewPager(true);
                    doStopSearchDevices();
                    refreshViews();
                }
            }

            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each tab marks its selection by swapping background and text colour in
                // CustomColorTransitionPagerTitleView.
                CustomColorTransitionPagerTitleView titleView = new CustomColorTransitionPagerTitleView(context);
                titleView.setSelectedBackground(R.drawable.search_viewpager_tab_selected_selector);
                titleView.setSelectedTextColor(ContextCompat.getColor(context, R.color.white));
                titleView.setNormalTextColor(ContextCompat.getColor(context, R.color.template_save_color));
                titleView.setNormalBackground(R.color.transparent);
                titleView.setText(tabTitles.get(index));
                titleView.setTextSize(14);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Scanning on the old page stops before the switch. setCurrentItem runs
                        // while searchType still holds the old page, so onPageSelected sees a
                        // change and also locks, stops and refreshes. The two calls below repeat
                        // what it already set.
                        doStopSearchDevices();
                        viewPager.setCurrentItem(index);
                        setSearchType(index, true);
                        setScrolledViewPager(true);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                // A height of zero and a transparent colour hide the line, so the title views'
                // backgrounds alone mark the selected tab.
                indicator.setLineHeight(0);
                indicator.setColors(ContextCompat.getColor(context, R.color.transparent));
                indicator.setRoundRadius(10);
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the strip follow swipes and call onSelected and onDeselected on the title
        // views.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // searchType is still 0 here, so the pager opens on Bluetooth until refreshViews in
        // onStart reads the intent.
        viewPager.setCurrentItem(searchType);
    }

    private void refreshViews() {
        // receiveIntent may change searchType, so the pager is moved only after it. While the tab
        // is locked, searchType keeps the user's choice.
        receiveIntent(); //更新已经连接上的打印机
        viewPager.setCurrentItem(searchType);
    }

    private void doStopSearchDevices() {
        // Checked first so that doStopSearch is sent only while a scan runs. Tab changes and
        // onStop all pass through here.
        if (BaseApplication.operateApi.isScanning()) {
            BaseApplication.operateApi.doStopSearch();
        }
    }

    private void receiveIntent() {
        // Does nothing, not even recording tempIntent, unless the stored firstShowAppIntro value
        // is "1" or "2".
        if (!"1".equals(getShareData(ShareKeyName.firstShowAppIntro)) &&
                !"2".equals(getShareData(ShareKeyName.firstShowAppIntro))) return;
        // Recorded here, after the first-run check, so onStop restores the intent that was
        // actually read.
        Intent intent = getIntent();
        tempIntent = intent;
        Bundle extras = null;
        if (intent != null) {
            extras = intent.getExtras();
        }
        boolean isSavedPrinter = false;
        // Defaults to false when the key is absent.
        if (extras != null && extras.containsKey("isSavedPrinter")) {
            isSavedPrinter = extras.getBoolean("isSavedPrinter");
        }

        if (intent != null) {
            if (intent.hasExtra("searchType")) {
                // Holds the raw intent code, 0 to 3, until the switch or the else branch below
                // turns it into a tab index.
                setInitSearchType(intent.getIntExtra("searchType", 0));
            }
        }
        List<SerializableMap> deviceList = null;
        if (extras != null && extras.containsKey("deviceList")) {
            // Unchecked cast. The extra must be a list of SerializableMap, which is the form
            // CheckConnect writes.
            deviceList = (ArrayList<SerializableMap>) extras.get("deviceList");
        }
        // Starts empty and ends up holding at most one entry from the intent and one for the
        // current Wi-Fi.
        List<DeviceParams> deviceParamsList = new ArrayList<DeviceParams>();
        //取列表中的第一台打印机
        SerializableMap serializableMap = null;
        // Only the first entry is used. A missing or empty list leaves deviceParamsList empty at
        // this stage.
        if (deviceList == null || deviceList.isEmpty()) {
            serializableMap = null;
        } else {
            serializableMap = deviceList.get(0);
        }
        if (serializableMap != null) {
            Object nameObject = serializableMap.getMap().get("deviceName");
            Object addressObject = serializableMap.getMap().get("deviceAddress");
            Object portObject = serializableMap.getMap().get("devicePort");
            // Missing values become empty strings and surrounding spaces are trimmed, which the
            // name comparison with the connected printer relies on.
            String deviceName = nameObject == null ? "" : nameObject.toString().trim();
            String deviceAddress = addressObject == null ? "" : addressObject.toString().trim();
            String devicePort = portObject == null ? "" : portObject.toString().trim();
            DeviceParams deviceParams = new DeviceParams();
            deviceParams.isSavedPrinter = isSavedPrinter;
            deviceParams.deviceName = deviceName;
            deviceParams.deviceAddress = deviceAddress;
            // With an empty port string, devicePort keeps the default DeviceParams gives it.
            if (!TextUtils.isEmpty(devicePort)) {
                deviceParams.devicePort = Integer.parseInt(devicePort);
            }

            // The intent's searchType uses 0 and 1 for classic and low-energy Bluetooth, 2 for
            // Wi-Fi and 3 for network. Tabs are 0 Bluetooth, 1 Wi-Fi and 2 network, so 2 becomes
            // WIFI on tab 1. Without a device entry, the value read from the intent is converted
            // the same way below.
            switch (initSearchType) {
                // Code 1 gives a BLE entry on tab 0. Code 0 and any unknown code give classic
                // Bluetooth on tab 0.
                case 1:
                    deviceParams.deviceType = DeviceParams.DeviceType.BLUETOOTH_BLE;
                    setInitSearchType(0);
                    break;
                case 2:
                    deviceParams.deviceType = DeviceParams.DeviceType.WIFI;
                    setInitSearchType(1);
                    break;
                case 3:
                    deviceParams.deviceType = DeviceParams.DeviceType.NETWORK;
                    setInitSearchType(2);
                    break;
                default:
                    deviceParams.deviceType = DeviceParams.DeviceType.BLUETOOTH;
                    setInitSearchType(0);
                    break;
            }
            // Ignored while the tab is locked. For that reason the add below checks that
            // searchType really equals the computed tab, and an entry for another page is left
            // out.
            setSearchType(initSearchType, false);
            // Marked connected only when the API is connected and its trimmed printer name equals
            // the entry's name.
            if (BaseApplication.operateApi.isConnected() &&
                    BaseApplication.operateApi.getPrinterName().trim().equals(deviceName)) {
                deviceParams.isConnected = true;
            }
            if (searchType == initSearchType) {
                deviceParamsList.add(deviceParams);
            }
        } else if (intent != null && intent.hasExtra("searchType")) {
            // Example: intent code 3 gives tab 2, code 1 gives tab 0, and 0 or any value outside 1
            // to 3 gives tab 0. Without a searchType extra nothing changes, so initSearchType
            // keeps the value from the previous call.
            setInitSearchType(initSearchType >= 1 && initSearchType <= 3 ? initSearchType - 1 : 0);
        }
        // This is ignored while the user's tab choice is locked; refreshViews then moves the
        // pager to the result.
        setSearchType(initSearchType, false);
        // The Wi-Fi the phone is on may add or replace an entry. The result goes to the page for
        // searchType, which differs from initSearchType when the user has locked another tab.
        deviceParamsList = initSavedWifiPrinterList(deviceParamsList, NetWorkUtils.getWifiSSID(searchDeviceViewPagerActivity.this));
        BaseFragment tempBaseFragment = getBaseFragment(searchType);
        if (tempBaseFragment != null) {
            // The shown rows and the fragment's stored list get the same list instance.
            tempBaseFragment.refreshListItems(deviceParamsList, this);
            tempBaseFragment.setDeviceParamsList(deviceParamsList);
        }
    }

    //当前连接的wifi是打印机时，把它加入列表
    private List<DeviceParams> initSavedWifiPrinterList(List<DeviceParams> deviceParamsList, String wifiSSID) {
        // A null list is replaced with an empty one, so the caller always gets a list back.
        if (deviceParamsList == null) {
            deviceParamsList = new ArrayList<>();
        }
        // When the API is already connected over Wi-Fi to a printer whose trimmed name equals the
        // SSID, the list is returned as given, with no SSID entry added.
        if (BaseApplication.operateApi.isConnected()
                && BaseApplication.operateApi.getPrinterName().trim().equals(wifiSSID.trim())
                && BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi) {
            //当前已连接的就是这台wifi打印机
            return deviceParamsList;
        }
        // isValidatePrinter decides whether the SSID is taken as a printer. If not, the list is
        // returned as given.
        if (isValidatePrinter(wifiSSID)) {
            DeviceParams deviceParams = new DeviceParams();
            deviceParams.deviceName = wifiSSID;
            deviceParams.deviceAddress = wifiSSID;
            deviceParams.deviceType = DeviceParams.DeviceType.WIFI;
            // Flagged so the page can tell this entry came from the phone's current network and
            // not from the intent.
            deviceParams.isCurrentNetworkName = true;
            if (deviceParamsList.size() > 0) {
                DeviceParams firstDeviceParams = deviceParamsList.get(0);
                // Example: the intent gave a saved WIFI entry named "X" and the phone's SSID is
                // "X". The new entry takes its isSavedPrinter, the list is cleared, and only the
                // SSID entry remains. If the first entry has that name but a Bluetooth type, both
                // entries stay.
                if (firstDeviceParams != null && firstDeviceParams.deviceName.trim().equals(wifiSSID.trim())) {
                    if (firstDeviceParams.deviceType == DeviceParams.DeviceType.WIFI) {
                        //和已保存的打印机重合了
                        deviceParams.isSavedPrinter = firstDeviceParams.isSavedPrinter;
                        deviceParamsList.clear();
                    }
                    // The new entry is always WIFI, so this holds only when the first entry was
                    // WIFI. The new entry then takes the API's current connected state.
                    if (deviceParams.deviceType == firstDeviceParams.deviceType) {
                        deviceParams.isConnected = BaseApplication.operateApi.isConnected();
                    }
                }
            }
            // Appended after any existing entry, so a device from the intent with another name
            // stays first.
            deviceParamsList.add(deviceParams);
        }
        return deviceParamsList;
    }

    /**
     * Returns null for an index past the last tab.
     */
    private BaseFragment getBaseFragment(int searchType) {
        // The cast relies on each element added to fragments in initViews being a BaseFragment.
        if (searchType >= fragments.size()) return null;
        return (BaseFragment) fragments.get(searchType);
    }

    /**
     * Public forwarders. Each passes its arguments unchanged to the inherited method of the same
     * purpose, so code holding a reference to this activity can call them.
     */
    public boolean IsAutoConnecting() {
        return isAutoConnecting;
    }

    public void ConnectPrinterByWifi(String wifiName) {
        connectPrinterByWifi(wifiName);
    }

    public void ConnectPrinterByBluetooth(String bluetoothAddress) {
        connectPrinterByBluetooth(bluetoothAddress);
    }

    public void ConnectPrinterByBluetoothBLE(String bluetoothAddress) {
        connectPrinterByBluetoothBLE(bluetoothAddress);
    }

    public void ConnectPrinterByNetwork(String networkName, String ip, int port) {
        // Passes true as the last argument, as the second scan-code attempt does. The first scan
        // attempt passes false.
        connectPrinterByNetwork(networkName, ip, port, true);
    }

    public void RequestCameraPermission(Runnable approved, Runnable rejected) {
        requestCameraPermission(approved, rejected);
    }

    @Override
    public void updateConnectUIThread() {

        // Taken once per connection started here. The flag is cleared at once, so later callbacks
        // go to CheckConnect.
        if (isConnectingPrinterByThisActivity && BaseApplication.operateApi.isConnected()) {
            isConnectingPrinterByThisActivity = false;
            // After 500 ms the connection is checked again. If it is still up, the screen
            // finishes. If it dropped, search restarts on the visible page when getIntent is null,
            // as after onStop restored a null tempIntent; otherwise the intent is read again.
            myHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!BaseApplication.operateApi.isConnected()) {
                        if (getIntent() == null) {
                            LogUtils.d("连接 updateConnectUIThread getIntent() == null:" + (getIntent() == null));
                            BaseFragment tempBaseFragment = (BaseFragment) fragments.get(viewPager.getCurrentItem());
                            tempBaseFragment.doSearchDevices();
                        } else {
                            LogUtils.d("连接 updateConnectUIThread refreshViews");
                            refreshViews();
                        }
                    } else {
                        finish();
                    }
                }
            }, 500);
        } else {
            // Any other connection change, disconnects included, is handled by CheckConnect.
            CheckConnect();
        }
    }

    private void CheckConnect() {
        // Posted to the UI thread because it touches fragments and ends in refreshViews.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseFragment tempBaseFragment = getBaseFragment(searchType);
                    // A searchType with no page makes this do nothing.
                    if (tempBaseFragment == null) return;
                    if (!BaseApplication.operateApi.isConnected()) {
                        // On disconnect only the cached status is cleared, and refreshViews below
                        // still runs.
                        tempPrinterElectricity = -1;
                        tempPrinterStatus = -1;
                    } else {
                        // Without a stored printer name this returns before refreshViews.
                        if (BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerName) == null) return;
                        String printerType = BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.operatePrinterType) == null ? "" : BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.operatePrinterType).toString().trim();
                        // Maps the stored type string to the intent code receiveIntent expects:
                        // "network" 3, "wifi" 2, "bluetooth_ble" 1, anything else 0. The page
                        // itself is chosen from getOperatePrinterType, not from this string.
                        int type = 0;
                        if (printerType.equals("network")) type = 3;
                        else if (printerType.equals("wifi")) type = 2;
                        else if (printerType.equals("bluetooth_ble")) type = 1;
                        ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType operatePrinterType = BaseApplication.operateApi.getOperatePrinterType();
                        if (operatePrinterType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi) {//wifi
                            // When the connected printer's page is not showing, the current page's
                            // list is cleared, the cached status is reset, and an intent is built
                            // that carries the connected printer as the single deviceList entry.
                            // refreshViews then reads it like an incoming intent.
                            if (searchType != 1) {
                                tempBaseFragment.removeListView();
                                tempPrinterElectricity = -1;
                                tempPrinterStatus = -1;
                                Intent intent = new Intent();
                                // The code computed above, which receiveIntent turns back into a
                                // tab index.
                                intent.putExtra("searchType", type);
                                ArrayList<SerializableMap> deviceList = new ArrayList<>();
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("deviceName", BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerName));
                                map.put("deviceAddress", BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerAddress));
                                map.put("devicePort", BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerPort));
                                SerializableMap serializableMap = new SerializableMap();
                                serializableMap.setMap(map);
                                deviceList.add(serializableMap);
                                intent.putExtra("deviceList", deviceList);
                                // Marks the entry saved, so receiveIntent sets isSavedPrinter on
                                // it.
                                intent.putExtra("isSavedPrinter", true);
                                setIntent(intent);
                            }
                            // Forced even when the user locked the tab, so the pager follows the
                            // connected printer's transport.
                            setSearchType(1, true);
                        }
                        if (operatePrinterType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth ||
                                operatePrinterType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble) {//bluetooth
                            if (searchType != 0) {
                                tempBaseFragment.removeListView();
                                tempPrinterElectricity = -1;
                                tempPrinterStatus = -1;
                                Intent intent = new Intent();
                                intent.putExtra("searchType", type);
                                ArrayList<SerializableMap> deviceList = new ArrayList<>();
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("deviceName", BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerName));
                                map.put("deviceAddress", BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerAddress));
                                map.put("devicePort", BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerPort));
                                SerializableMap serializableMap = new SerializableMap();
                                serializableMap.setMap(map);
                                deviceList.add(serializableMap);
                                intent.putExtra("deviceList", deviceList);
                                intent.putExtra("isSavedPrinter", true);
                                setIntent(intent);
                            }
                            // Classic and low-energy Bluetooth both go to page 0.
                            setSearchType(0, true);
                        }
                        if (operatePrinterType == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.network) {
                            if (searchType != 2) {
                                tempBaseFragment.removeListView();
                                tempPrinterElectricity = -1;
                                tempPrinterStatus = -1;
                                Intent intent = new Intent();
                                intent.putExtra("searchType", type);
                                ArrayList<SerializableMap> deviceList = new ArrayList<>();
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("deviceName", BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerName));
                                map.put("deviceAddress", BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerAddress));
                                map.put("devicePort", BaseApplication.printerObject.get(BaseApplication.ixvodorPrinterObject.printerPort));
                                SerializableMap serializableMap = new SerializableMap();
                                serializableMap.setMap(map);
                                deviceList.add(serializableMap);
                                intent.putExtra("deviceList", deviceList);
                                intent.putExtra("isSavedPrinter", true);
                                setIntent(intent);
                            }
                            setSearchType(2, true);
                        }
                    }
                    // Reached on disconnect and after the branches above. It reads the intent
                    // again, which may be the one just set.
                    refreshViews();
                } catch (Exception ex) {
                    // Any exception is printed, and the refresh is then skipped.
                    System.out.println("检查连接异常，原因：" + ex.getMessage());
                }
            }
        });
    }

    @Override
    public void updateControlsUIThread(HashMap<ixvodorPrinterOperateAPI.OperateCheckStatus, Object> statusValueMap) {

        // This returns when initSearchType is not a tab index.
        if (getBaseFragment(initSearchType) == null)
            return;
        if (statusValueMap == null)
            return;
        Object printerStatusObject = statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.printerStatus);
        Object electricityPercentObject = statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.electricityPercent);
        // A report missing either key is ignored.
        if (printerStatusObject == null || electricityPercentObject == null) {
            return;
        }
        String printerStatusString = printerStatusObject.toString();
        String electricityPercentString = electricityPercentObject.toString();
        // With both values empty, only the connect layout's click handler is rebound. The fault
        // panel and the cached values stay as they are.
        if (printerStatusString.isEmpty() && electricityPercentString.isEmpty()) {
            // runOnUiThread runs the block at once when already on the UI thread and posts it
            // otherwise.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    connectLinearLayout = findViewById(R.id.linearlayout_connect);
                    if (connectLinearLayout != null) {
                        connectLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click acts only while connected. Bluetooth and Wi-Fi ask for
                                // confirmation first, with the confirm button coloured
                                // R.color.danger. Any other transport calls the network page's
                                // doPreSearch directly.
                                if (BaseApplication.operateApi.isConnected()) {
                                    if (BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth ||
                                            BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble) { //蓝牙
                                        BasePopupView basePopupView = new XPopup.Builder(searchDeviceViewPagerActivity.this)
                                                .dismissOnTouchOutside(false)
                                                .asConfirm(getString(R.string.alertTitleString),
                                                        getString(R.string.disconnect_bluetooth),
                                                        getString(R.string.cancelbtn),
                                                        getString(R.string.confirmbtn),
                                                        new OnConfirmListener() {
                                                            @Override
                                                            public void onConfirm() {
                                                                searchBluetoothFragment.doPreSearch();
                                                            }
                                                        },
                                                        new OnCancelListener() {
                                                            @Override
                                                            public void onCancel() {
                                                                LogUtils.i("click this cancel lation1");
                                                            }
                                                        }, false, R.layout.dialog_change_model);
                                        ((Button) basePopupView.getPopupContentView().findViewById(R.id.tv_confirm)).setTextColor(getResources().getColor(R.color.danger));
                                        basePopupView.show();
                                    } else if (BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi) { //wifi
                                        BasePopupView basePopupView = new XPopup.Builder(searchDeviceViewPagerActivity.this.context)
                                                .dismissOnTouchOutside(false)
                                                .asConfirm(getString(R.string.alertTitleString),
                                                        getString(R.string.disconnect_wifi),
                                                        getString(R.string.cancelbtn),
                                                        getString(R.string.confirmbtn),
                                                        new OnConfirmListener() {
                                                            @Override
                                                            public void onConfirm() {
                                                                searchWifiFragment.doPreSearch();
                                                            }
                                                        },
                                                        new OnCancelListener() {
                                                            @Override
                                                            public void onCancel() {
                                                                // Cancelling this Wi-Fi dialog runs
                                                                // updateConnectUIThread. The other cancel handlers
                                                                // only log or do nothing.
                                                                updateConnectUIThread();
                                                            }
                                                        }, false, R.layout.dialog_change_model);
                                        ((Button) basePopupView.getPopupContentView().findViewById(R.id.tv_confirm)).setTextColor(getResources().getColor(R.color.danger));
                                        basePopupView.show();
                                    } else { //network
                                        searchNetworkFragment.doPreSearch();
                                    }
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // An empty status counts as 0 and an empty battery value as 100.
            int printerStatus = 0;
            int electricityPercent = 100;
            if (!printerStatusString.isEmpty()) {
                printerStatus = Integer.parseInt(printerStatusString);
            }
            if (!electricityPercentString.isEmpty()) {
                electricityPercent = Integer.parseInt(electricityPercentString);
            }
            // Reads as (same battery and same status) or battery at or below 0. Example: with 80
            // and 0 cached, a report of 80 and 0 returns, and 80 and 3 continues. A battery of 0
            // or less always returns.
            if (tempPrinterElectricity == electricityPercent && tempPrinterStatus == printerStatus || electricityPercent <= 0) {
                return;
            }
            // Cached before any view work, so a repeat of the same report is skipped even if the
            // views below are missing.
            tempPrinterStatus = printerStatus;
            tempPrinterElectricity = electricityPercent;
            // Lowercased with Locale.US so the "cp50" prefix checks below match whatever the
            // name's case.
            String printerName = BaseApplication.operateApi.getPrinterName().toLowerCase(Locale.US);

            // A name beginning with "p30", in any case, reads label count, total, charging and
            // battery from the report, and any missing value becomes 0.
            if (BaseApplication.operateApi.getPrinterName().toLowerCase(Locale.US).startsWith("p30")) {
                String p30SeriesModelName = statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelTypeNumber) == null ? "" : statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelTypeNumber).toString();
                String paperCountString = statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelRemainingCount) == null ? "" : statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelRemainingCount).toString();
                int paperCount = paperCountString.isEmpty() ? 0 : Integer.parseInt(paperCountString);
                String paperTotalCountString = statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelTotalCount) == null ? "" : statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelTotalCount).toString();
                int paperTotalCount = paperTotalCountString.isEmpty() ? 0 : Integer.parseInt(paperTotalCountString);
                String isChargingString = statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.isCharging) == null ? "" : statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.isCharging).toString();
                int isCharging = isChargingString.isEmpty() ? 0 : Integer.parseInt(isChargingString);
                String powerPercentString = statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.electricityPercent) == null ? "" : statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.electricityPercent).toString();
                int powerPercent = powerPercentString.isEmpty() ? 0 : Integer.parseInt(powerPercentString);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initP30PrinterParams(p30SeriesModelName, powerPercent, paperCount, paperTotalCount, isCharging);
                    }
                });
            }

            // Checked apart from the "p30" test, so a printer matching both updates the same views
            // twice, and the later update decides what shows.
            if (isNewProtocolPrinter(BaseApplication.operateApi.getPrinterName())) {
                String modelName = statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelTypeNumber) == null ? "" : statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelTypeNumber).toString();
                String isChargingString = statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.isCharging) == null ? "" : statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.isCharging).toString();
                int isCharging = isChargingString.isEmpty() ? 0 : Integer.parseInt(isChargingString);
                String powerPercentString = statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.electricityPercent) == null ? "" : statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.electricityPercent).toString();
                int powerPercent = powerPercentString.isEmpty() ? 0 : Integer.parseInt(powerPercentString);
                String paperLengthString = statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelRemainingLength) == null ? "" : String.valueOf(statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelRemainingLength));
                int paperLength = paperLengthString.isEmpty() ? 0 : Integer.parseInt(paperLengthString);
                String paperTotalLengthString = statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelTotalLength) == null ? "" : String.valueOf(statusValueMap.get(ixvodorPrinterOperateAPI.OperateCheckStatus.labelTotalLength));
                int paperTotalLength = paperTotalLengthString.isEmpty() ? 0 : Integer.parseInt(paperTotalLengthString);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initNewProtocolPrinterParams(modelName, powerPercent, isCharging, paperLength, paperTotalLength);
                    }
                });
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The same handler is bound again after a full report. The difference is that
                    // cancelling the Wi-Fi dialog here does nothing.
                    connectLinearLayout = findViewById(R.id.linearlayout_connect);
                    if (connectLinearLayout != null) {
                        connectLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (BaseApplication.operateApi.isConnected()) {
                                    if (BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth ||
                                            BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble) { //蓝牙
                                        BasePopupView basePopupView = new XPopup.Builder(searchDeviceViewPagerActivity.this.context)
                                                .dismissOnTouchOutside(false)
                                                .asConfirm(getString(R.string.alertTitleString),
                                                        getString(R.string.disconnect_bluetooth),
                                                        getString(R.string.cancelbtn),
                                                        getString(R.string.confirmbtn),
                                                        new OnConfirmListener() {
                                                            @Override
                                                            public void onConfirm() {
                                                                searchBluetoothFragment.doPreSearch();
                                                            }
                                                        },
                                                        new OnCancelListener() {
                                                            @Override
                                                            public void onCancel() {
                                                                LogUtils.i("click this lation");
                                                            }
                                                        }, false, R.layout.dialog_change_model);
                                        ((Button) basePopupView.getPopupContentView().findViewById(R.id.tv_confirm)).setTextColor(getResources().getColor(R.color.danger));
                                        basePopupView.show();
                                    } else if (BaseApplication.operateApi.getOperatePrinterType() == ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi) { //wifi
                                        BasePopupView basePopupView = new XPopup.Builder(searchDeviceViewPagerActivity.this.context)
                                                .dismissOnTouchOutside(false)
                                                .asConfirm(getString(R.string.alertTitleString),
                                                        getString(R.string.disconnect_wifi),
                                                        getString(R.string.cancelbtn),
                                                        getString(R.string.confirmbtn),
                                                        new OnConfirmListener() {
                                                            @Override
                                                            public void onConfirm() {
                                                                searchWifiFragment.doPreSearch();
                                                            }
                                                        },
                                                        new OnCancelListener() {
                                                            @Override
                                                            public void onCancel() {

                                                            }
                                                        }, false, R.layout.dialog_change_model);
                                        ((Button) basePopupView.getPopupContentView().findViewById(R.id.tv_confirm)).setTextColor(getResources().getColor(R.color.danger));
                                        basePopupView.show();
                                    } else { //network
                                        searchNetworkFragment.doPreSearch();
                                    }
                                }
                            }
                        });
                    }
                }
            });

            // Views are looked up again on every report. A layout without them leaves the fields
            // null, and the null checks below then skip the texts.
            errorLinearLayout = (LinearLayout) findViewById(R.id.linearlayout_error);
            errorTextView1 = (TextView) findViewById(R.id.tv_error_text1);
            errorTextView2 = (TextView) findViewById(R.id.tv_error_text2);
            errorTextView3 = (TextView) findViewById(R.id.tv_error_text3);
            errorTextView4 = (TextView) findViewById(R.id.tv_error_text4);
            errorTextView5 = (TextView) findViewById(R.id.tv_error_text5);
            errorTextView6 = (TextView) findViewById(R.id.tv_error_text6);
            errorTextView7 = (TextView) findViewById(R.id.tv_error_text7);
            errorTextView8 = (TextView) findViewById(R.id.tv_error_text8);
            errorTextView9 = (TextView) findViewById(R.id.tv_error_text9);
            errorTextView10 = (TextView) findViewById(R.id.tv_error_text10);

            LogUtils.i("tempPrinterStatus:" + printerStatus, "tempPrinterElectricity:" + electricityPercent);

            // Normal status with battery above 20 hides the panel and ends here. Anything else
            // shows the panel and fills it below.
            if (printerStatus == 0 && electricityPercent > 20) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorLinearLayout != null)
                            errorLinearLayout.setVisibility(View.GONE);
                    }
                });
                return;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorLinearLayout != null)
                            errorLinearLayout.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Each problem adds five entries in order: heading, cause title, cause text, solution
            // title, solution text. These fill five text views.
            List<String> errorList = new ArrayList<>();
            switch (printerStatus) {
                // Adds nothing, so with status 0 only the low-battery entries appear, and they get
                // no number.
                case 0: //0.正常(正常时只显示电量低提示)

                    break;

                case 1:
                case 5:
                {
                    String errorPrefix1 = String.format(getString(R.string.connect_error1_1_1), "-");
                    String errorPrefix2 = String.format(getString(R.string.connect_error1_1_2), "-");
                    // The heading gets "1、" only when battery is 20 or lower, because a second,
                    // low-battery problem numbered "2、" follows then.
                    errorList.add((electricityPercent > 20 ? "" : "1、") + (printerName.startsWith("cp50") ? getString(R.string.connect_error1) : getString(R.string.connect_error8)));
                    errorList.add(getString(R.string.connect_error_title));
                    // Text is chosen by the lowercased name: a "cp50" prefix first, then the P30
                    // series, then the generic text.
                    errorList.add(printerName.startsWith("cp50") ? errorPrefix1 : isP30SeriesPrinter(printerName) ? errorPrefix2 : String.format(getString(R.string.connect_error1_1_3), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(printerName.startsWith("cp50") ? getString(R.string.connect_error_solve_1_1) : isP30SeriesPrinter(printerName) ? getString(R.string.connect_error_solve_1_2) : getString(R.string.connect_error_solve_1_3));
                    break;
                }
                case 3:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + (printerName.startsWith("cp50") ? getString(R.string.connect_error1) : isP30SeriesPrinter(printerName) ? getString(R.string.connect_error9) : getString(R.string.connect_error8)));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(printerName.startsWith("cp50") ? String.format(getString(R.string.connect_error1_1_1), "-") : String.format(getString(R.string.connect_error1_1_4), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(printerName.startsWith("cp50") ? getString(R.string.connect_error_solve_1_1) : isP30SeriesPrinter(printerName) ? getString(R.string.connect_error_solve_1_4) : getString(R.string.connect_error_solve_1_5));
                    break;
                case 4:
                case 7:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error9));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(String.format(getString(R.string.connect_error1_2), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(getString(R.string.connect_error_solve_2));
                    break;
                case 6:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error2));
                    errorList.add(getString(R.string.connect_error_title));
                    String errorMessage = String.format(getString(R.string.connect_error2_1_1), "-");
                    if (isP30SeriesPrinter(printerName)) {
                        errorMessage = String.format(getString(R.string.connect_error2_1_2), "-");
                    } else if (isP50SeriesPrinter(printerName) || isI70SeriesPrinter(printerName)) {
                        errorMessage = String.format(getString(R.string.connect_error2_1_3), "-");
                    }
                    errorList.add(errorMessage);
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(isP30SeriesPrinter(printerName) ? getString(R.string.connect_error_solve_3_2) : (isP50SeriesPrinter(printerName) || isI70SeriesPrinter(printerName)) ? getString(R.string.connect_error_solve_3_3) : getString(R.string.connect_error_solve_3_1));
                    break;
                case 8:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error3));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(String.format(getString(R.string.connect_error3_1), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(getString(R.string.connect_error_solve_4));
                    break;
                case 9:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error3));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(String.format(getString(R.string.connect_error3_2), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(getString(R.string.connect_error_solve_5));
                    break;
                case 11:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error2));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(String.format(getString(R.string.connect_error2_1_4), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(getString(R.string.connect_printer_solution_5));
                    break;
                case 12:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error3));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(String.format(getString(R.string.connect_error3_3), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(getString(R.string.connect_error_solve_6));
                    break;
                case 13:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + (printerName.startsWith("cp50") ? getString(R.string.connect_error1) : isP30SeriesPrinter(printerName) ? getString(R.string.connect_error9) : getString(R.string.connect_error8)));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(printerName.startsWith("cp50") ? String.format(getString(R.string.connect_error1_1_5), "-") : String.format(getString(R.string.connect_error8_2), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(printerName.startsWith("cp50") ? getString(R.string.connect_error_solve_1_6) : isP30SeriesPrinter(printerName) ? getString(R.string.connect_error_solve_1_7) : getString(R.string.connect_error_solve_1_8));
                    break;
                case 14:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error4));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(String.format(getString(R.string.connect_error4_1), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(getString(R.string.connect_error_solve_7));
                    break;

                case 15:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error8));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(String.format(getString(R.string.connect_error8_1), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(getString(R.string.connect_printer_solution_1));
                    break;
                case 16:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error6));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(String.format(getString(R.string.connect_error6_1), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(getString(R.string.connect_error_solve_8));
                    break;
                case 21:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error3));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(String.format(getString(R.string.connect_error11_1), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(getString(R.string.connect_printer_solution_11));
                    break;
                case 22:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error7));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(String.format(getString(R.string.connect_error10_1), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(getString(R.string.connect_printer_solution_9));
                    break;
                case 18:
                case 19:
                case 20:
                case 10:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error7));
                    errorList.add(getString(R.string.connect_error_title));
                    // The four cause strings are joined into one entry, keeping five entries per
                    // problem.
                    errorList.add(String.format(getString(R.string.connect_error7_1), "-")
                            + String.format(getString(R.string.connect_error7_2), "-")
                            + String.format(getString(R.string.connect_error7_3), "-")
                            + String.format(getString(R.string.connect_error7_4), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(getString(R.string.connect_printer_solution_3));
                    break;
                // Any code not listed, such as 2 or 17, falls back to this generic set of entries.
                default:
                    errorList.add((electricityPercent > 20 ? "" : "1、") + getString(R.string.connect_error2));
                    errorList.add(getString(R.string.connect_error_title));
                    errorList.add(String.format(getString(R.string.connect_printer_error_status_5), "-"));
                    errorList.add(getString(R.string.connect_error_solve_title));
                    errorList.add(getString(R.string.connect_printer_solution_5));
                    break;
            }
            // Example: status 3 with battery 15 gives ten entries, with headings "1、…" at index 0
            // and "2、…" at index 5. Status 0 with battery 15 gives five entries and an unnumbered
            // heading.
            if (electricityPercent <= 20) {
                errorList.add((errorList.size() > 0 ? "2、" : "") + getString(R.string.connect_error0));
                errorList.add(getString(R.string.connect_error_title));
                errorList.add(String.format(getString(R.string.connect_error0_1), "-"));
                errorList.add(getString(R.string.connect_error_solve_title));
                errorList.add(getString(R.string.connect_error_solve_0));
                LogUtils.i("errorList size:" + errorList.size());

                // More than five entries means two problems, so views 6 to 10 are shown and take
                // the last five.
                if (errorList.size() > 5) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errorTextView1 != null &&
                                    errorTextView2 != null &&
                                    errorTextView3 != null &&
                                    errorTextView4 != null &&
                                    errorTextView5 != null) {
                                errorTextView1.setText(errorList.get(0));
                                errorTextView2.setText(errorList.get(1));
                                errorTextView3.setText(errorList.get(2));
                                errorTextView4.setText(errorList.get(3));
                                errorTextView5.setText(errorList.get(4));
                            }
                            if (errorTextView6 != null &&
                                    errorTextView7 != null &&
                                    errorTextView8 != null &&
                                    errorTextView9 != null &&
                                    errorTextView10 != null) {
                                // 之前可能被隐藏过，这里重新显示
                                errorTextView6.setVisibility(View.VISIBLE);
                                errorTextView7.setVisibility(View.VISIBLE);
                                errorTextView8.setVisibility(View.VISIBLE);
                                errorTextView9.setVisibility(View.VISIBLE);
                                errorTextView10.setVisibility(View.VISIBLE);
                                // With ten entries this reads indices 5 to 9.
                                int size = errorList.size();
                                errorTextView6.setText(errorList.get(size - 5));
                                errorTextView7.setText(errorList.get(size - 4));
                                errorTextView8.setText(errorList.get(size - 3));
                                errorTextView9.setText(errorList.get(size - 2));
                                errorTextView10.setText(errorList.get(size - 1));
                            }
                        }
                    });
                } else {
                    // Exactly five entries means one problem, so only views 1 to 5 are filled and
                    // the second group is hidden.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (errorTextView1 != null &&
                                    errorTextView2 != null &&
                                    errorTextView3 != null &&
                                    errorTextView4 != null &&
                                    errorTextView5 != null) {
                                errorTextView1.setText(errorList.get(0));
                                errorTextView2.setText(errorList.get(1));
                                errorTextView3.setText(errorList.get(2));
                                errorTextView4.setText(errorList.get(3));
                                errorTextView5.setText(errorList.get(4));
                            }
                            if (errorTextView6 != null &&
                                    errorTextView7 != null &&
                                    errorTextView8 != null &&
                                    errorTextView9 != null &&
                                    errorTextView10 != null) {
                                errorTextView6.setVisibility(View.GONE);
                                errorTextView7.setVisibility(View.GONE);
                                errorTextView8.setVisibility(View.GONE);
                                errorTextView9.setVisibility(View.GONE);
                                errorTextView10.setVisibility(View.GONE);
                            }
                        }
                    });
                }

            } else {
                // Battery above 20 with a fault gives one five-entry problem, so the second group
                // is hidden.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (errorTextView1 != null &&
                                errorTextView2 != null &&
                                errorTextView3 != null &&
                                errorTextView4 != null &&
                                errorTextView5 != null) {
                            errorTextView1.setText(errorList.get(0));
                            errorTextView2.setText(errorList.get(1));
                            errorTextView3.setText(errorList.get(2));
                            errorTextView4.setText(errorList.get(3));
                            errorTextView5.setText(errorList.get(4));
                        }
                        if (errorTextView6 != null &&
                                errorTextView7 != null &&
                                errorTextView8 != null &&
                                errorTextView9 != null &&
                                errorTextView10 != null) {
                            errorTextView6.setVisibility(View.GONE);
                            errorTextView7.setVisibility(View.GONE);
                            errorTextView8.setVisibility(View.GONE);
                            errorTextView9.setVisibility(View.GONE);
                            errorTextView10.setVisibility(View.GONE);
                        }
                    }
                });
            }


        }
    }

    /**
     * Fills the battery and label-count views for "p30" names. A charging flag of 1 shows the
     * charging text; otherwise the percent, for example 57, replaces "**" in the battery string.
     * The label line replaces "**" with the remaining count and "##" with the total. It does so
     * only when a model name is present and does not start with "vd"; otherwise the label view
     * keeps its previous text.
     */
    private void initP30PrinterParams(String p30SeriesModelName, int powerPercent, int paperCount, int paperTotalCount, int isCharging) {
        Log.d("initP30PrinterParams", "p30SeriesModelName:" + p30SeriesModelName + " powerPercent:" + powerPercent + " paperCount:" + paperCount + " paperTotalCount:" + paperTotalCount);
        printerLabelTextView = (TextView) findViewById(R.id.tv_printer_label);
        printerBatteryTextView = (TextView) findViewById(R.id.tv_printer_battery);
        if (printerLabelTextView == null || printerBatteryTextView == null) return;
        // When disconnected, both views are hidden and emptied.
        if (BaseApplication.operateApi.isConnected()) {
            printerLabelTextView.setVisibility(View.VISIBLE);
            printerBatteryTextView.setVisibility(View.VISIBLE);
            if (isCharging == 1) {
                printerBatteryTextView.setText(getString(R.string.setting_left_battery_charging));
            } else {
                printerBatteryTextView.setText(getString(R.string.setting_left_battery_value).replace("**", powerPercent + ""));
            }
            if (!p30SeriesModelName.isEmpty() && !p30SeriesModelName.toLowerCase(Locale.US).startsWith("vd")) {
                printerLabelTextView.setText(getString(R.string.setting_left_label_value).replace("**", String.valueOf(paperCount)).replace("##", String.valueOf(paperTotalCount)));
            }
        } else {
            printerLabelTextView.setVisibility(View.GONE);
            printerBatteryTextView.setVisibility(View.GONE);
            printerLabelTextView.setText("");
            printerBatteryTextView.setText("");
        }
    }

    /**
     * Fills the same views for printers that isNewProtocolPrinter accepts, hiding the battery view
     * when isHomeApp is true. Example: 80 percent while charging shows the charging text, and 100
     * percent while charging shows 100 in place of "**".
     */
    private void initNewProtocolPrinterParams(String modelName, int powerPercent, int isCharging, int paperLength, int paperTotalLength) {
        LogUtils.d("initNewProtocolPrinterParams", "modelName:" + modelName
                + " powerPercent:" + powerPercent + " isCharging:" + isCharging + " paperLength:" + paperLength + " paperTotalLength:" + paperTotalLength);
        printerLabelTextView = (TextView) findViewById(R.id.tv_printer_label);
        printerBatteryTextView = (TextView) findViewById(R.id.tv_printer_battery);
        if (printerLabelTextView == null || printerBatteryTextView == null) return;
        if (BaseApplication.operateApi.isConnected()) {
            if (isHomeApp()) {
                printerBatteryTextView.setVisibility(View.GONE);
            } else {
                printerBatteryTextView.setVisibility(View.VISIBLE);
            }
            if (powerPercent < 100 && isCharging != 0) {
                printerBatteryTextView.setText(getString(R.string.setting_left_battery_charging));
            } else {
                printerBatteryTextView.setText(getString(R.string.setting_left_battery_value).replace("**", powerPercent + ""));
            }
            // The label view changes only for P30-series names. For other names it keeps its
            // visibility and text.
            if (isP30SeriesPrinter(BaseApplication.operateApi.getPrinterName())) {
                printerLabelTextView.setVisibility(View.VISIBLE);
                // Models starting "wd", "ljd", "ld" or "zd" show the remaining length: a
                // paperLength of 125 gives 12.5, which passes through ConversionUtils.MathFloat
                // and gets a "cm" suffix. Other models fill the count string with the length and
                // the total length.
                String labelText = !modelName.toLowerCase(Locale.US).startsWith("wd") && !modelName.toLowerCase(Locale.US).startsWith("ljd")
                        && !modelName.toLowerCase(Locale.US).startsWith("ld") && !modelName.toLowerCase(Locale.US).startsWith("zd") ?
                        getString(R.string.setting_left_label_value).replace("**", paperLength + "").replace("##", paperTotalLength + "")
                        : ConversionUtils.MathFloat((float) paperLength / 10) + "cm";
                printerLabelTextView.setText(labelText);
            }
        } else {
            printerLabelTextView.setVisibility(View.GONE);
            printerBatteryTextView.setVisibility(View.GONE);
            printerLabelTextView.setText("");
            printerBatteryTextView.setText("");
        }
    }

    /**
     * Returns the current page index, 0 to 2, which may be the user's locked choice and not the
     * intent's page.
     */
    public int GetFragmentPosition() {
        return searchType;
    }

    public void setInitSearchType(int initSearchType) {
        this.initSearchType = initSearchType;
    }

    public void setScrolledViewPager(boolean scrolledViewPager) {
        this.isScrolledViewPager = scrolledViewPager;
    }

    /**
     * A call with isScanView false is dropped while the tab is locked, and a call with true always
     * writes. Tab changes set the lock, and only onStop clears it.
     */
    public void setSearchType(int searchType, boolean isScanView) {
        if (isScrolledViewPager && !isScanView) return;
        this.searchType = searchType;
    }

    /**
     * Tab title that switches between two fixed colour-and-background pairs on selection, with no
     * blending while swiping.
     */
    private static class CustomColorTransitionPagerTitleView extends AppCompatTextView implements IPagerTitleView {
        private int mSelectedBackground;
        private int mSelectedTextColor;
        private int mNormalBackground;
        private int mNormalTextColor;
        private Context mContext;

        public CustomColorTransitionPagerTitleView(Context context) {
            super(context);
            mContext = context;
            setGravity(Gravity.CENTER);
        }

        @Override
        public void onSelected(int index, int totalCount) {
            setTextColor(mSelectedTextColor);
            // Backgrounds are resource ids resolved on each change. initViews passes a drawable
            // for the selected state and R.color.transparent for the normal one, which getDrawable
            // also accepts.
            setBackground(ContextCompat.getDrawable(mContext, mSelectedBackground));
        }

        @Override
        public void onDeselected(int index, int totalCount) {
            setTextColor(mNormalTextColor);
            setBackground(ContextCompat.getDrawable(mContext, mNormalBackground));
        }

        /**
         * Left empty, so swipe progress has no visual effect. Only onSelected and onDeselected
         * change the look.
         */
        @Override
        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

        }

        @Override
        public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

        }

        /**
         * The setters only store values, which take effect at the next onSelected or onDeselected.
         */
        public void setNormalBackground(int mNormalBackground) {
            this.mNormalBackground = mNormalBackground;
        }

        public void setNormalTextColor(int mNormalTextColor) {
            this.mNormalTextColor = mNormalTextColor;
        }

        public void setSelectedBackground(int mSelectedBackground) {
            this.mSelectedBackground = mSelectedBackground;
        }

        public void setSelectedTextColor(int mSelectedTextColor) {
            this.mSelectedTextColor = mSelectedTextColor;
        }
    }
}
