/*
 * Builds the 58-byte discovery request that the search helper sends. Fields are filled through
 * setters, then toArrayByte writes them big-endian in declaration order through a
 * DataOutputStream. The byte count 2 + 1 + 48 + 2 + 1 + 4 equals the size value of 58 that is
 * written first.
 */
package com.ixvodor.wewinprinter_connect.network;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NetworkRequestData {
    private short size = 58;
    private byte version = 0x10;
    /**
     * A fixed 48-byte IP field; any bytes that setIp does not reach stay zero.
     */
    private byte[] ip = new byte[48];
    private short port;
    private byte res;
    private int res1;

    public void setIp(String ip) {
        System.arraycopy(ip.getBytes(), 0, this.ip, 0, ip.getBytes().length);
    }

    public byte[] toArrayByte() {
        ByteArrayOutputStream byteArrayOutputStream = null;
        DataOutputStream dataOutputStream = null;
        byte[] result = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            dataOutputStream = new DataOutputStream(byteArrayOutputStream);
            // DataOutputStream writes big-endian, so the size 58 goes out as 0x00 0x3A.
            dataOutputStream.writeShort(getSize());
            dataOutputStream.writeByte(getVersion());
            dataOutputStream.write(getIp());
            // writeShort sends the low 16 bits, so a port held as a negative short still goes out
            // as the same two bytes as its unsigned value.
            dataOutputStream.writeShort(getPort());
            dataOutputStream.writeByte(getRes());
            dataOutputStream.writeInt(getRes1());

            // If an IOException is thrown, result stays null, and callers get null rather than a
            // partial array.
            result = byteArrayOutputStream.toByteArray();

        } catch (IOException e) {
            System.out.println("数据流转字节数组异常，原因：" + e.getMessage());
        } finally {
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.flush();
                    dataOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public byte[] getIp() {
        // Returns the live array rather than a copy, so writing into it changes what toArrayByte
        // sends.
        return ip;
    }

    public void setPort(short port) {
        this.port = port;
    }

    public void setRes(byte res) {
        this.res = res;
    }

    public void setRes1(int res1) {
        this.res1 = res1;
    }

    public byte getVersion() {
        return version;
    }

    public void setVersion(byte version) {
        this.version = version;
    }

    public short getPort() {
        return port;
    }

    public byte getRes() {
        return res;
    }

    public int getRes1() {
        return res1;
    }

    public short getSize() {
        return size;
    }
}
