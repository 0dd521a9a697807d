/*
 * Parses a device's discovery reply into string and numeric fields. toStruct slices fixed offsets
 * out of the raw packet and hands each slice to a private setter, and the public getters return
 * the decoded values with strings trimmed. The layout is size(2), version(1), sn(24), mac(24),
 * model(16), ip(48), port(2), type(2) and res1(2), ending at offset 120. At least 121 bytes are
 * therefore needed for every field to be filled.
 */
package com.ixvodor.wewinprinter_connect.network;

import java.nio.ByteBuffer;

public class NetworkResponseData {
    private int size = 120;
    private String version = "";
    private String sn = "";
    private String mac = "";
    private String model = "";
    private String ip = "";
    private int port;
    private int type;
    private int res1;

    /**
     * Reads two bytes as a big-endian signed short, so 0xFF 0xFF gives -1. Type and res1 are read
     * the same way; the port is read unsigned (0 to 65535).
     */
    private void setSize(byte[] size) {
        ByteBuffer buffer = ByteBuffer.wrap(size);
        this.size = buffer.getShort();
    }

    public String getVersion(byte[] devVersion) {
        if (version == null) {
            return "";
        }
        return version.trim();
    }

    private void setVersion(byte[] version) {
        // Decodes with the platform default charset; the NUL padding of the fixed field is kept
        // here and removed later by trim() in the getter.
        this.version = new String(version);
    }

    public String getSn() {
        if (sn == null) {
            return "";
        }
        // trim() drops leading and trailing characters up to space, including NUL, so a 24-byte
        // field holding "ABC" followed by 21 zero bytes yields "ABC".
        return sn.trim();
    }

    private void setSn(byte[] sn) {
        this.sn = new String(sn);
    }

    public String getMac() {
        if (mac == null) {
            return "";
        }
        return mac.trim();
    }

    private void setMac(byte[] mac) {
        this.mac = new String(mac);
    }

    public String getModel() {
        if (model == null) {
            return "";
        }
        return model.trim();
    }

    private void setModel(byte[] model) {
        this.model = new String(model);
    }

    public String getIp() {
        if (ip == null) {
            return "";
        }
        return ip.trim();
    }

    private void setIp(byte[] ip) {
        this.ip = new String(ip);
    }

    private void setPort(byte[] port) {
        ByteBuffer buffer = ByteBuffer.wrap(port);
        // Masking undoes sign extension: the bytes 0xEA 0x5F read as the short -5537 and become
        // 59999.
        this.port = buffer.getShort() & 0xFFFF;
    }

    private void setType(byte[] type) {
        ByteBuffer buffer = ByteBuffer.wrap(type);
        this.type = buffer.getShort();
    }

    private void setRes1(byte[] res1) {
        ByteBuffer buffer = ByteBuffer.wrap(res1);
        this.res1 = buffer.getShort();
    }

    public static NetworkResponseData toStruct(byte[] data) {
        NetworkResponseData deviceInfoStruct = new NetworkResponseData();
        // A null packet yields an instance holding only the field defaults.
        if (data == null) { return deviceInfoStruct; }
        // If data is shorter than 121 bytes, an index or arraycopy exception stops parsing. It is
        // caught and printed; fields set before the failure keep their parsed values, and the rest
        // keep their defaults.
        try {
            deviceInfoStruct.setSize(new byte[]{data[0], data[1] });
            deviceInfoStruct.setVersion(new byte[]{data[2]});
            byte[] sn = new byte[24];
            System.arraycopy(data, 3, sn, 0, 24);
            deviceInfoStruct.setSn(sn);

            byte[] mac = new byte[24];
            System.arraycopy(data, 27, mac, 0, 24);
            deviceInfoStruct.setMac(mac);

            byte[] model = new byte[16];
            System.arraycopy(data, 51, model, 0, 16);
            deviceInfoStruct.setModel(model);

            byte[] ip = new byte[48];
            System.arraycopy(data, 67, ip, 0, 48);
            deviceInfoStruct.setIp(ip);

            byte[] port = new byte[2];
            System.arraycopy(data, 115, port, 0, 2);
            deviceInfoStruct.setPort(port);

            byte[] type = new byte[2];
            System.arraycopy(data, 117, type, 0, 2);
            deviceInfoStruct.setType(type);

            byte[] res1 = new byte[2];
            System.arraycopy(data, 119, res1, 0, 2);
            deviceInfoStruct.setRes1(res1);
        } catch (Exception e) {
            System.out.println("解析数据结构异常，原因：" + e.getMessage());
        }

        return deviceInfoStruct;
    }

    public int getPort() {
        return port;
    }

    public int getRes1() {
        return res1;
    }

    public int getSize() {
        return size;
    }

    public int getType() {
        return type;
    }
}
