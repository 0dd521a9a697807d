// Stand-in for a label printer on the network (the app's connection type "network"), a device that is
// not rebuilt: a TCP server on 127.0.0.1 that, under the name given at its start, answers the frames the
// printer SDK sends and reads (ixvodorPrinterConnectionHelper, ixvodorPrinterOperateHelper,
// OperateP70PrinterRunnable):
// - new-protocol names (not p70/p30/p50/p1200/h50): the status query (0x10) with a 203 dpi, 384-dot,
//   protocol 1.3 status frame and the firmware query (0x50) with "V1.0";
// - old-protocol names: the DPI query (0xAE, 203 dpi), darkness (0xA5, kept and echoed), printer name
//   (0xB5, the first five characters of the name); cut way (0xE5) and the 4-byte heartbeat get no answer;
// - every name: the P70 frames 06 0A 16 0F ...: status poll (A1, 13 bytes, no fault), model query
//   (B5, 16 bytes, 203 dpi, a cutter) and the print frame (AB), acknowledged with AB 01; P70S's check
//   with A1.
// Each label printed (a print frame gives as many labels as its copies, each with the frame's cut way
// and the darkness the last 0xA5 set, else the frame's) is kept in memory (labels())
// and written as label-N.png into the folder given. failAfter makes the status poll report a fault
// (e.g. out of paper) once that many labels are out. It also answers the network discovery request
// (UDP, NetworkRequestData) with its name as SN, 127.0.0.1 and its TCP port (NetworkResponseData),
// sending only to loopback addresses.
// Start: java -cp target/classes com.ixvodor.standin.StandInPrinter [name [port [discoveryPort [folder]]]]
//        (defaults P70-TEST 9100 59999 target/printed)
package com.ixvodor.standin;

import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;

import java.awt.image.BufferedImage;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

public class StandInPrinter implements Closeable {

    // 66 LL LH 10 | status 0 | battery 100 % | 203 dpi | darkness 15 | label height | model "Q1" |
    // vertical dpi 203 | remaining, total length | label type | no ribbon | speed | version 1.3 |
    // centred | 48 bytes (384 dots) wide | 56 rows | no logs, no keys | checksum
    static final byte[] STATUS = hex("662E0010 00 64 00 0F 0000 5131000000 01 0000 0000"
            + " 0000000000000000000000000000 FF 00 0103 01 3000 3800 0000 FA");
    // 66 LL LH 50 | "V1.0" NUL | checksum
    static final byte[] FIRMWARE = hex("660A0050 56312E30 00 5B");
    // the P70 frame head; [4..7] dot-byte count, [8] command
    static final byte[] P70_HEAD = hex("060A160F");
    /**
     * Status poll bytes 9 and 10 for an out-of-paper printer: bit 1 of byte 9 clear, which the app
     * reads as "label lost" (status 10) and pauses the job on.
     */
    public static final int[] OUT_OF_PAPER = {0xFD, 0xFF};

    /**
     * One printed label: its packed dots (rows of width / 8 bytes, first dot in the high bit), the
     * darkness it is printed at and the print frame's copies and cut way.
     */
    public static class Label {
        public final byte[] dots;
        public final int width, height, darkness, copies, cutWay;

        Label(byte[] dots, int width, int height, int darkness, int copies, int cutWay) {
            this.dots = dots;
            this.width = width;
            this.height = height;
            this.darkness = darkness;
            this.copies = copies;
            this.cutWay = cutWay;
        }

        public boolean isDark(int x, int y) {
            return (dots[y * ((width + 7) / 8) + x / 8] & (0x80 >> (x % 8))) != 0;
        }
    }

    private final String name;
    private final ServerSocket server;
    private final DatagramSocket discovery;
    private final File folder;
    private final List<Label> labels = new ArrayList<>();
    private int failAfter = -1;
    private int[] fault = {0xFF, 0xFF};
    private int darkness = -1; // set by the darkness command (0xA5) of old-protocol names

    /**
     * port and discoveryPort 0 pick free ports; folder null writes no PNGs.
     */
    public StandInPrinter(String name, int port, int discoveryPort, File folder) throws IOException {
        this.name = name;
        this.folder = folder;
        server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        discovery = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), discoveryPort));
        Thread answer = new Thread(this::answerDiscovery);
        answer.setDaemon(true);
        answer.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public int getDiscoveryPort() {
        return discovery.getLocalPort();
    }

    public synchronized List<Label> labels() {
        return new ArrayList<>(labels);
    }

    /**
     * Once this many labels are printed, the status poll reports the fault in bytes 9 and 10 (a 0
     * bit marks a fault, e.g. OUT_OF_PAPER).
     */
    public synchronized void failAfter(int labelCount, int[] statusBytes) {
        failAfter = labelCount;
        fault = statusBytes;
    }

    /**
     * Serves one connection after the other until closed.
     */
    public void serve() {
        boolean newProtocol = ixvodorPrinterManager.IsNewProtocolPrinter(name);
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                OutputStream out = socket.getOutputStream();
                int head;
                while ((head = in.read()) >= 0) {
                    byte[] reply = null;
                    if (head == 0x66) {
                        // new protocol: 66 LL LH CC ..., LL + LH * 256 bytes; old: 66 LL CC ..., LL bytes
                        int length = newProtocol ? in.readUnsignedByte() | in.readUnsignedByte() << 8 : in.readUnsignedByte();
                        byte[] frame = new byte[Math.max(length, 4)];
                        frame[0] = 0x66;
                        frame[1] = (byte) length;
                        int read = newProtocol ? 3 : 2;
                        in.readFully(frame, read, Math.max(length - read, 0));
                        reply = newProtocol ? answerNew(frame[3]) : answerOld(frame);
                    } else if (head == 0x06) {
                        reply = answerP70(in);
                    }
                    if (reply != null) {
                        out.write(reply);
                        out.flush();
                    }
                }
            } catch (IOException e) {
                if (!server.isClosed()) {
                    System.out.println("StandInPrinter: " + e.getMessage());
                }
            }
        }
    }

    private byte[] answerNew(byte command) {
        return command == 0x10 ? STATUS : command == 0x50 ? FIRMWARE : null;
    }

    private byte[] answerOld(byte[] frame) {
        switch (frame[2] & 0xFF) {
            case 0xAE: // DPI: [4] = 1 is 203 dpi
                return checked(new byte[]{0x66, 0x06, (byte) 0xAE, 0x00, 0x01, 0});
            case 0xA5: // darkness: any frame back is taken as done
                darkness = frame[3] & 0xFF;
                return Arrays.copyOf(frame, frame[1]);
            case 0xB5: // name: bytes 3 to 7
                byte[] reply = new byte[9];
                reply[0] = 0x66;
                reply[1] = 9;
                reply[2] = (byte) 0xB5;
                byte[] model = name.getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(model, 0, reply, 3, Math.min(5, model.length));
                return checked(reply);
            default:
                return null;
        }
    }

    private byte[] answerP70(DataInputStream in) throws IOException {
        int second = in.readUnsignedByte();
        if (second == 0x00) {
            // P70S check 06 00 66 A1 06 00 00 F3: a 15-byte 66 frame, [2] A1, [12] no RFID, [14] 203 dpi
            in.readFully(new byte[6]);
            byte[] reply = new byte[15];
            reply[0] = 0x66;
            reply[1] = 15;
            reply[2] = (byte) 0xA1;
            return checked(reply);
        }
        byte[] head = new byte[25];
        head[0] = 0x06;
        head[1] = (byte) second;
        in.readFully(head, 2, 7);
        byte[] reply = Arrays.copyOf(P70_HEAD, 16);
        reply[8] = head[8];
        switch (head[8] & 0xFF) {
            case 0xA1: // [9], [10]: a 0 bit is a fault
                synchronized (this) {
                    boolean failed = failAfter >= 0 && labels.size() >= failAfter;
                    reply[9] = (byte) (failed ? fault[0] : 0xFF);
                    reply[10] = (byte) (failed ? fault[1] : 0xFF);
                }
                return Arrays.copyOf(reply, 13);
            case 0xB5: // [13] features: 0x04 a cutter; [15] 1 = 203 dpi
                reply[13] = 0x04;
                reply[15] = 0x01;
                return reply;
            case 0xAB:
                in.readFully(head, 9, 16);
                int dotLength = ByteBuffer.wrap(head, 4, 4).getInt();
                byte[] data = new byte[(head[21] & 0xFF) + dotLength];
                in.readFully(data);
                int rows = (head[17] & 0xFF) << 8 | head[18] & 0xFF;
                int copies = (head[10] & 0xFF) << 8 | head[11] & 0xFF;
                byte[] dots = Arrays.copyOfRange(data, head[21] & 0xFF, data.length);
                for (int i = 0; i < copies; i++) {
                    print(new Label(dots, rows > 0 ? dotLength / rows * 8 : 0, rows, darkness >= 0 ? darkness : head[9] & 0xFF, copies, head[15] & 0xFF));
                }
                reply[9] = 0x01;
                return Arrays.copyOf(reply, 10);
            default:
                return null;
        }
    }

    private void print(Label label) throws IOException {
        int number;
        synchronized (this) {
            labels.add(label);
            number = labels.size();
        }
        System.out.println("StandInPrinter: label " + number + ", " + label.width + " x " + label.height
                + " dots, darkness " + label.darkness + ", copies " + label.copies + ", cut way " + label.cutWay);
        if (folder == null || label.width == 0 || label.height == 0) {
            return;
        }
        BufferedImage image = new BufferedImage(label.width, label.height, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < label.height; y++) {
            for (int x = 0; x < label.width; x++) {
                image.setRGB(x, y, label.isDark(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        folder.mkdirs();
        ImageIO.write(image, "png", new File(folder, "label-" + number + ".png"));
    }

    /**
     * Answers each discovery request (size, version, ip[48], port, ...) with size, version, sn[24]
     * at 3, mac[24], model[16], ip[48] at 67, port at 115 (big-endian), type, res1: 121 bytes, sent
     * to the address and port the request names if that address is a loopback one.
     */
    private void answerDiscovery() {
        byte[] buffer = new byte[1024];
        while (!discovery.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                discovery.receive(request);
                InetAddress to = InetAddress.getByName(new String(buffer, 3, 48, StandardCharsets.US_ASCII).trim());
                int toPort = (buffer[51] & 0xFF) << 8 | buffer[52] & 0xFF;
                if (!to.isLoopbackAddress()) {
                    System.out.println("StandInPrinter: no answer to " + to + ", not a loopback address");
                    continue;
                }
                ByteBuffer reply = ByteBuffer.allocate(121);
                reply.putShort((short) 121).put((byte) 0x10);
                reply.position(3);
                reply.put(name.getBytes(StandardCharsets.US_ASCII), 0, Math.min(24, name.length()));
                reply.position(51);
                reply.put(name.getBytes(StandardCharsets.US_ASCII), 0, Math.min(16, name.length()));
                reply.position(67);
                reply.put("127.0.0.1".getBytes(StandardCharsets.US_ASCII));
                reply.position(115);
                reply.putShort((short) getPort());
                discovery.send(new DatagramPacket(reply.array(), 121, to, toPort));
            } catch (IOException e) {
                if (!discovery.isClosed()) {
                    System.out.println("StandInPrinter: " + e.getMessage());
                }
            }
        }
    }

    @Override
    public void close() throws IOException {
        discovery.close();
        server.close();
    }

    /**
     * Sets the last byte so that the whole frame sums to 0 (mod 256), as getCheckNum does.
     */
    private static byte[] checked(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i];
        }
        frame[frame.length - 1] = (byte) -sum;
        return frame;
    }

    private static byte[] hex(String s) {
        s = s.replace(" ", "");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    public static void main(String[] args) throws IOException {
        StandInPrinter printer = new StandInPrinter(args.length > 0 ? args[0] : "P70-TEST",
                args.length > 1 ? Integer.parseInt(args[1]) : 9100, args.length > 2 ? Integer.parseInt(args[2]) : 59999,
                new File(args.length > 3 ? args[3] : "target/printed"));
        System.out.println("StandInPrinter " + printer.name + " on 127.0.0.1:" + printer.getPort()
                + ", discovery on UDP 127.0.0.1:" + printer.getDiscoveryPort());
        printer.serve();
    }
}
