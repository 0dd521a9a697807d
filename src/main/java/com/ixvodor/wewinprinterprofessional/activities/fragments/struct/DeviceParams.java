/*
 * Holds one printer device's name, address, port, connection and saved flags and transport type,
 * and flattens it into an Android Parcel so it can pass between components. writeToParcel and the
 * Parcel constructor must keep the same order: two strings, the port, three booleans as 1/0 ints,
 * then the type's int code. CREATOR rebuilds instances from that layout.
 */
package com.ixvodor.wewinprinterprofessional.activities.fragments.struct;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceParams implements Parcelable {
    public String deviceName = "";//设备名字
    public String deviceAddress = "";//设备地址
    /**
     * Stays -1 until a port is assigned.
     */
    public int devicePort = -1;//网络端口
    public boolean isConnected = false;//是否是连接的设备
    public boolean isSavedPrinter = false;//是否是已保存的打印机
    public boolean isCurrentNetworkName = false;
    public DeviceType deviceType = DeviceType.BLUETOOTH;//设备类别

    public DeviceParams() {

    }

    protected DeviceParams(Parcel in) {
        deviceName = in.readString();
        deviceAddress = in.readString();
        devicePort = in.readInt();
        // Booleans travel as ints, and only an exact 1 reads back as true.
        isConnected = in.readInt() == 1;
        isSavedPrinter = in.readInt() == 1;
        isCurrentNetworkName = in.readInt() == 1;
        int type = in.readInt();
        // Maps the stored code back to the enum, so 2 becomes WIFI; 0 and any unknown code fall to
        // BLUETOOTH.
        switch (type) {
            case 1: {
                deviceType = DeviceType.BLUETOOTH_BLE;
                break;
            }
            case 2: {
                deviceType = DeviceType.WIFI;
                break;
            }
            case 3: {
                deviceType = DeviceType.NETWORK;
                break;
            }
            default: {
                deviceType = DeviceType.BLUETOOTH;
            }
        }
    }

    public static final Creator<DeviceParams> CREATOR = new Creator<DeviceParams>() {
        @Override
        public DeviceParams createFromParcel(Parcel in) {
            return new DeviceParams(in);
        }

        @Override
        public DeviceParams[] newArray(int size) {
            return new DeviceParams[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(deviceName);
        dest.writeString(deviceAddress);
        dest.writeInt(devicePort);
        dest.writeInt(isConnected ? 1 : 0);
        dest.writeInt(isSavedPrinter ? 1 : 0);
        dest.writeInt(isCurrentNetworkName ? 1 : 0);
        // Writes the code from 0 to 3 that the constructor's switch expects.
        dest.writeInt(deviceType.getValue());
    }

    public enum DeviceType {
        BLUETOOTH(0),//经典蓝牙
        BLUETOOTH_BLE(1),//低功耗蓝牙
        WIFI(2),
        NETWORK(3);//有网络端口
        /**
         * Parcel wire code, so changing a value breaks reading parcels written with the old one.
         */
        private final int value;

        DeviceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
