package com.ixvodor.wewinprinter_connect.network;

/**
 * One printer found by the network search: its address, port and serial number as device name.
 */
public class NetworkResult {
    private String address;
    private int port;
    private String deviceName;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
