// Stand-in for a new-protocol label printer on the network (the app's connection type "network"):
// a TCP server on 127.0.0.1 that answers the status query (0x10) with a 203 dpi, 384-dot, protocol
// 1.3 status frame and the firmware query (0x50) with "V1.0". Other frames get no answer.
// Start: java -cp target/classes com.ixvodor.standin.StandInPrinter [port]   (port default 9100)
package com.ixvodor.standin;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class StandInPrinter implements Closeable {

    // 66 LL LH 10 | status 0 | battery 100 % | 203 dpi | darkness 15 | label height | model "Q1" |
    // vertical dpi 203 | remaining, total length | label type | no ribbon | speed | version 1.3 |
    // centred | 48 bytes (384 dots) wide | 56 rows | no logs, no keys | checksum
    static final byte[] STATUS = hex("662E0010 00 64 00 0F 0000 5131000000 01 0000 0000"
            + " 0000000000000000000000000000 FF 00 0103 01 3000 3800 0000 FA");
    // 66 LL LH 50 | "V1.0" NUL | checksum
    static final byte[] FIRMWARE = hex("660A0050 56312E30 00 5B");

    private final ServerSocket server;

    public StandInPrinter(int port) throws IOException {
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /**
     * Serves one connection after the other until closed. A frame is 66 LL LH ..., LL + LH * 256
     * bytes long in all.
     */
    public void serve() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                int head;
                while ((head = in.read()) >= 0) {
                    if (head != 0x66) continue;
                    int length = in.readUnsignedByte() | in.readUnsignedByte() << 8;
                    byte[] frame = new byte[Math.max(length - 3, 1)];
                    in.readFully(frame, 0, Math.max(length - 3, 0));
                    byte[] reply = frame[0] == 0x10 ? STATUS : frame[0] == 0x50 ? FIRMWARE : null;
                    if (reply != null) {
                        out.write(reply);
                        out.flush();
                    }
                }
            } catch (IOException e) {
                if (!server.isClosed()) System.out.println("StandInPrinter: " + e.getMessage());
            }
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    private static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    public static void main(String[] args) throws IOException {
        StandInPrinter printer = new StandInPrinter(args.length > 0 ? Integer.parseInt(args[0]) : 9100);
        System.out.println("StandInPrinter on 127.0.0.1:" + printer.getPort());
        printer.serve();
    }
}
