/*
 * Makes a printer connection description Parcelable so it can be passed between Android
 * components. It carries the name, address, port, connected flag, connection type and optional
 * Bluetooth or WiFi info. writeToParcel and the private Parcel constructor must keep the same
 * field order, because the constructor reads the values back by position. The public no-arg
 * constructor leaves the defaults: empty strings, port -1, not connected, type none and null
 * device info.
 */
package com.ixvodor.wewinprinter_api;

import android.bluetooth.BluetoothDevice;
import android.net.wifi.WifiInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 序列化类
 */
public class ixvodorPrinterOperateObject implements Parcelable {

    /**
     * 设备名称
     */
    public String deviceName = "";
    /**
     * 设备地址
     */
    public String deviceAddress = "";
    /**
     * 设备端口号
     */
    public int devicePort = -1;
    /**
     * 是否连接
     */
    public boolean isConnected = false;
    /**
     * 设备类型
     */
    public ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType deviceType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.none;
    /**
     * 蓝牙设备信息
     */
    public BluetoothDevice bluetoothDevice = null;
    /**
     * WiFi设备信息
     */
    public WifiInfo wifiInfo = null;

    /**
     * 构造函数
     */
    public ixvodorPrinterOperateObject() {
    }

    /**
     * 构造函数
     *
     * @param in 序列化数据
     */
    private ixvodorPrinterOperateObject(Parcel in) {
        deviceName = in.readString();
        deviceAddress = in.readString();
        devicePort = in.readInt();
        // The flag is written as 1 or 0. When it is read back, only 1 gives true and any other int
        // gives false.
        isConnected = in.readInt() == 1;
        // The type travels as the int from deviceType.getValue(), and these cases must match those
        // values. Codes 1 to 5 pick a type, and any other code, including one for a type added
        // later, comes back as none.
        switch (in.readInt()) {
            case 1:
                deviceType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth;
                break;
            case 2:
                deviceType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.bluetooth_ble;
                break;
            case 3:
                deviceType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.wifi;
                break;
            case 4:
                deviceType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.serialport;
                break;
            case 5:
                deviceType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.network;
                break;
            default:
                deviceType = ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType.none;
                break;
        }
        // A null written with writeParcelable reads back as null, so a wifi-only object keeps
        // bluetoothDevice null. The context class loader is used to rebuild these Android
        // parcelables.
        bluetoothDevice = in.readParcelable(Thread.currentThread().getContextClassLoader());
        wifiInfo = in.readParcelable(Thread.currentThread().getContextClassLoader());
    }

    /**
     * Android uses this Creator to rebuild instances. createFromParcel calls the private
     * constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<ixvodorPrinterOperateObject> CREATOR = new Creator<ixvodorPrinterOperateObject>() {
        @Override
        public ixvodorPrinterOperateObject createFromParcel(Parcel in) {
            return new ixvodorPrinterOperateObject(in);
        }

        @Override
        public ixvodorPrinterOperateObject[] newArray(int size) {
            return new ixvodorPrinterOperateObject[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(deviceAddress);
        dest.writeInt(devicePort);
        dest.writeInt(isConnected ? 1 : 0);
        // getValue is called directly on deviceType, so the field must not be set to null before
        // the object is written.
        dest.writeInt(deviceType.getValue());
        dest.writeParcelable(bluetoothDevice, 0);
        dest.writeParcelable(wifiInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
