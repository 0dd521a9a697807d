/*
 * Upgrades printer firmware on its own thread, over one of two paths chosen at construction: a
 * framed bootloader exchange (IAP) or a Bluetooth LE OTA stream. Both paths cut the firmware into
 * blocks of byteArrayCount bytes with createByteArray, after run has counted the blocks into
 * dataBlockNums. IAP sends six command frames in a fixed order (51 switch, 52 version, 53 request,
 * 54 per block, 55 confirm, 56 jump), each built as 0x66, frame length, command code, payload,
 * checksum. OTA sends a start byte, each block, then an end byte, waiting on a write callback that
 * shares two volatile flags with this thread. Progress, failure and success are reported through
 * the optional callback interface.
 */
package com.ixvodor.wewinprinter_api.printer;

import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;
import com.ixvodor.wewinprinter_connect.bluetooth.BluetoothConnect_BLE;

import java.util.concurrent.TimeUnit;

/**
 * 升级打印机固件类
 */
public class ixvodorPrinterUpdateFirmware extends Thread {

    private final ixvodorPrinterOperateHelper operateHelper;
    /**
     * Whole firmware image; it is never modified, only copied into per-block arrays.
     */
    private final byte[] fileByteArray;
    private final ixvodorPrinterOperateAPI.IPrinterUpdateFirmwareInterface iPrinterUpdateFirmwareInterface;
    /**
     * Block size in bytes; run divides by it, so it must be greater than zero.
     */
    private final int byteArrayCount;
    /**
     * The printer type and device are copied here so that doReConnectPrinter can reopen the same
     * device after the printer switches mode.
     */
    private final ixvodorPrinterOperateAPI.ixvodorPrinterOperatePrinterType operatePrinterType;
    private final Object deviceObject;
    private final boolean isCanUpgradeFromOTA;

    /**
     * ixvodorPrinterUpdateFirmware的构造方法
     *
     * @param operateHelper                   打印机操作助手对象
     * @param fileByteArray                   打印机固件字节数组
     * @param iPrinterUpdateFirmwareInterface 升级打印机固件状态接口
     * @param byteArrayCount                  打印机固件字节数组每组大小
     * @param isCanUpgradeFromOTA             是否OTA升级
     */
    public ixvodorPrinterUpdateFirmware(ixvodorPrinterOperateHelper operateHelper, byte[] fileByteArray, ixvodorPrinterOperateAPI.IPrinterUpdateFirmwareInterface iPrinterUpdateFirmwareInterface, int byteArrayCount, boolean isCanUpgradeFromOTA) {
        this.operateHelper = operateHelper;
        this.fileByteArray = fileByteArray;
        this.iPrinterUpdateFirmwareInterface = iPrinterUpdateFirmwareInterface;
        this.byteArrayCount = byteArrayCount;
        this.operatePrinterType = operateHelper.operatePrinterType;
        this.deviceObject = operateHelper.deviceObject;
        this.isCanUpgradeFromOTA = isCanUpgradeFromOTA;
    }

    //切换到bootloader
    private byte[] operate51Command() {
        //信息头
        byte[] head = new byte[2];
        // Byte 1 is the total frame length (6 here); the 52, 55 and 56 frames use 5 for their
        // 5-byte frames the same way.
        head[0] = 0x66;
        head[1] = 0x06;
        int byteCount = 0;
        //结构信息
        byte[] bytes = new byte[6];
        bytes[0] = head[0];
        bytes[1] = head[1];
        bytes[2] = (byte) (byteCount & 0xFF);
        bytes[3] = 0x51;
        bytes[4] = 0;

        //计算校验
        bytes[5] = operateHelper.getCheckNum(bytes);

        // Each command waits up to 12000 ms for the reply; a null result means no reply was
        // received.
        return operateHelper.sendMessage(bytes, 0, false, 12000);
    }

    //查询bootloader版本
    private byte[] operate52Command() {
        //信息头
        byte[] head = new byte[2];
        head[0] = 0x66;
        head[1] = 0x05;
        int byteCount = 0;
        //结构信息
        byte[] bytes = new byte[5];
        bytes[0] = head[0];
        bytes[1] = head[1];
        bytes[2] = (byte) (byteCount & 0xFF);
        bytes[3] = 0x52;

        //计算校验
        bytes[4] = operateHelper.getCheckNum(bytes);

        return operateHelper.sendMessage(bytes, 0, false, 12000);
    }

    //请求升级
    private byte[] operate53Command() {
        //信息头
        byte[] head = new byte[2];
        head[0] = 0x66;
        head[1] = 0x0C;
        int byteCount = 0;
        //结构信息
        byte[] bytes = new byte[12];
        bytes[0] = head[0];
        bytes[1] = head[1];
        bytes[2] = (byte) (byteCount & 0xFF);
        bytes[3] = 0x53;

        //数据文件
        bytes[4] = 0x01;
        // The file checksum is taken over a copy that is one byte longer, with a trailing zero
        // after the image.
        byte[] mByte = new byte[fileByteArray.length + 1];
        System.arraycopy(fileByteArray, 0, mByte, 0, fileByteArray.length);
        bytes[5] = operateHelper.getCheckNum(mByte);

        //数据包大小
        bytes[6] = 0;
        // File length goes out little-endian in bytes 7 to 10; for example 70000 (0x11170) is sent
        // as 0x70, 0x11, 0x01, 0x00.
        bytes[7] = (byte) (fileByteArray.length & 0xFF);
        bytes[8] = (byte) ((fileByteArray.length >> 8) & 0xFF);
        bytes[9] = (byte) ((fileByteArray.length >> 16) & 0xFF);
        bytes[10] = (byte) ((fileByteArray.length >> 24) & 0xFF);

        //计算校验
        bytes[11] = operateHelper.getCheckNum(bytes);

        return operateHelper.sendMessage(bytes, 0, false, 12000);
    }

    //发送数据块
    private byte[] operate54Command(int pktIndex, byte[] pktData) {
        //信息头
        byte[] head = new byte[2];
        head[0] = 0x66;
        head[1] = 0;
        //结构信息
        byte[] bytes = new byte[7 + pktData.length];
        bytes[0] = head[0];
        // Length is written little-endian over bytes 1 and 2; a 256-byte block gives a 263-byte
        // frame, sent as 0x07, 0x01.
        bytes[1] = (byte) ((bytes.length) & 0xff);
        bytes[2] = (byte) (((bytes.length) >> 8) & 0xff);

        bytes[3] = 0x54;
        // The block index is also 16-bit little-endian, so the printer sees index modulo 65536.
        bytes[4] = (byte) (pktIndex & 0xFF);
        bytes[5] = (byte) ((pktIndex >> 8) & 0xFF);
        // An empty block still yields a valid 7-byte frame; this is how the extra end packet after
        // a full last block is sent.
        if (pktData.length > 0) {
            System.arraycopy(pktData, 0, bytes, 6, pktData.length);
        }

        //计算校验
        bytes[pktData.length + 6] = operateHelper.getCheckNum(bytes);

        return operateHelper.sendMessage(bytes, 0, false, 12000);
    }

    //确认写入数据包
    private byte[] operate55Command() {
        //信息头
        byte[] head = new byte[2];
        head[0] = 0x66;
        head[1] = 0x05;
        int byteCount = 0;
        //结构信息
        byte[] bytes = new byte[5];
        bytes[0] = head[0];
        bytes[1] = head[1];
        bytes[2] = (byte) (byteCount & 0xFF);
        bytes[3] = 0x55;

        //计算校验
        bytes[4] = operateHelper.getCheckNum(bytes);

        return operateHelper.sendMessage(bytes, 0, false, 12000);
    }

    //跳转到USER_CODE
    private byte[] operate56Command() {
        //信息头
        byte[] head = new byte[2];
        head[0] = 0x66;
        head[1] = 0x05;
        int byteCount = 0;
        //结构信息
        byte[] bytes = new byte[5];
        bytes[0] = head[0];
        bytes[1] = head[1];
        bytes[2] = (byte) (byteCount & 0xFF);
        bytes[3] = 0x56;

        //计算校验
        bytes[4] = operateHelper.getCheckNum(bytes);
        return operateHelper.sendMessage(bytes, 0, false, 12000);
    }

    /**
     * Set in run before either upgrade path starts; createByteArray depends on it.
     */
    private int dataBlockNums = 0;
    /**
     * Both flags are written by the BLE write callback and polled by this thread, which is why
     * they are volatile.
     */
    private volatile boolean isWaitingSend = false;
    private volatile boolean isContinueSend = true;

    private byte[] createByteArray(int index) {
        int curIndex = index;
        // Indexes past the last block return an empty array, which doUpgradeByIAP uses for its
        // trailing end packet.
        if (curIndex > dataBlockNums - 1) {
            return new byte[0];
        }
        int len;
        byte[] bytes;
        if (curIndex == dataBlockNums - 1) {
            if (isCanUpgradeFromOTA) {
                // Last block holds whatever remains; with 1000 bytes and blocks of 256 it is 1000
                // - 256*3 = 232 bytes.
                len = fileByteArray.length - byteArrayCount * curIndex;
                bytes = new byte[len + 4];
                // On the OTA path the last block gets four 0xFF bytes appended after the data; the
                // copy below fills only the first len bytes.
                bytes[len + 3] = (byte) (0xFF);
                bytes[len + 2] = (byte) (0xFF);
                bytes[len + 1] = (byte) (0xFF);
                bytes[len] = (byte) (0xFF);
            } else {
                len = fileByteArray.length - byteArrayCount * curIndex;
                bytes = new byte[len];
            }
        } else {
            len = byteArrayCount;
            bytes = new byte[len];
        }
        System.arraycopy(fileByteArray, curIndex * byteArrayCount, bytes, 0, len);
        return bytes;
    }

    /**
     * <p>升级打印机固件过程</p>
     */
    @Override
    public void run() {
        super.run();

        // Connection checking is paused and any running check is allowed to finish, so upgrade
        // frames are sent only after it has ended.
        operateHelper.setPausedCheckConnection(true);
        while (operateHelper.isCheckingConnection()) {
            //等待检查连接完毕
            try {
                TimeUnit.MILLISECONDS.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        System.out.println("======>升级固件开始...");

        // Ceiling division with a minimum of one: 1000 bytes at 256 gives 3 with a remainder, so 4
        // blocks; 512 bytes gives exactly 2; an empty file still gives 1.
        dataBlockNums = fileByteArray.length / byteArrayCount;
        if (dataBlockNums == 0 || fileByteArray.length % byteArrayCount > 0) {
            dataBlockNums++;
        }
        boolean isStart = false;
        if (isCanUpgradeFromOTA) {
            isStart = doUpgradeByOTA();
        } else {
            isStart = doUpgradeByIAP();
        }

        // On failure the upgrade path has already reported the reason (except when stopped on
        // request), so no success event follows.
        if (!isStart) {
            return;
        }

        if (iPrinterUpdateFirmwareInterface != null) {
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareSuccessEvent();
        }
    }

    private boolean doReConnectPrinter() {
        operateHelper.doCloseConnection();

        // Allows at most three reopen attempts, each preceded by a two-second pause.
        int tryTime = 3;
        while (true) {
            // Polls every 10 ms while a connection attempt is underway; the first pass after
            // closing normally falls through to a reopen.
            if (operateHelper.isConnecting()) {
                //正在连接
                try {
                    TimeUnit.MILLISECONDS.sleep(10);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (operateHelper.isConnected()) {
                //已经连接
                //等待检查连接线程结束
                break;
            } else if (tryTime > 0) {
                //继续重连
                try {
                    TimeUnit.MILLISECONDS.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                System.out.println("======>升级打印机固件时，执行重连..." + tryTime);
                // Reopens with a 1500 ms timeout and resumes connection checking so the helper can
                // report the new state.
                operateHelper.doOpenConnection(this.operatePrinterType, this.deviceObject, 1500, true);
                operateHelper.setPausedCheckConnection(false);
                tryTime--;
            } else {
                //重连失败
                return false;
            }
        }

        // Once connected, checking is paused again and the loop waits for an active check to end,
        // as in run.
        operateHelper.setPausedCheckConnection(true);
        while (operateHelper.isCheckingConnection()) {
            //等待检查连接完毕
            try {
                TimeUnit.MILLISECONDS.sleep(10);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    private boolean doUpgradeByIAP() {
        //总步骤
        int totalStep = dataBlockNums + 5;
        if (iPrinterUpdateFirmwareInterface != null) {
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(0, totalStep);
        }

        //发送数据给Bootloader
        //切换到Bootloader
        byte[] bytes = operate51Command();
        if (bytes == null || bytes.length < 5) {
            System.out.println("升级打印机固件失败，打印机无应答！");
            if (iPrinterUpdateFirmwareInterface != null) {
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.NoResponse);
            }
            return false;
        } else {
            // Byte 4 of the reply is the status: 0 means the switch failed, 1 means the printer
            // switched and the link must be reopened; any other value continues on the current
            // connection.
            if (bytes[4] == 0) {
                System.out.println("升级打印机固件失败，打印机切换模式失败！");
                if (iPrinterUpdateFirmwareInterface != null) {
                    iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.SwitchModeFailed);
                }
                return false;
            } else if (bytes[4] == 1) {
                //重新连接
                if (!doReConnectPrinter()) {
                    System.out.println("升级打印机固件失败，重新连接打印机失败！");
                    if (iPrinterUpdateFirmwareInterface != null) {
                        iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.ReConnectFailed);
                    }
                    return false;
                }
            }
        }
        if (iPrinterUpdateFirmwareInterface != null) {
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(1, totalStep);
        }

        //获取Bootloader版本
        bytes = operate52Command();
        // Only the presence of a reply is checked; the reported version is not inspected.
        if (bytes == null) {
            System.out.println("升级打印机固件失败，查询BootLoader版本号失败！");
            if (iPrinterUpdateFirmwareInterface != null) {
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.NoResponse);
            }
            return false;
        }
        if (iPrinterUpdateFirmwareInterface != null) {
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(2, totalStep);
        }

        //请求升级
        bytes = operate53Command();
        if (bytes == null || bytes.length < 5 || bytes[4] == 0) {
            System.out.println("升级打印机固件失败，请求升级失败！");
            if (iPrinterUpdateFirmwareInterface != null) {
                if (bytes == null) {
                    iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.NoResponse);
                } else {
                    iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.Failed);
                }
            }
            return false;
        }

        // Failures share one counter that is reset after each accepted block, so a block gets up
        // to four sends before the upgrade is abandoned.
        int tryTime = 3;
        byte[] bytes1;
        //发送数据包并接收打印机应答
        for (int i = 0; i < dataBlockNums; i++) {
            if (operateHelper.isStopUpdatingFirmware()) {
                return false;
            }

            bytes1 = createByteArray(i);
            bytes = operate54Command(i, bytes1);
            // The acknowledgement for a data block is byte 6 of the reply, 1 meaning accepted.
            if (bytes == null || bytes.length < 7 || bytes[6] == 0) {
                if (tryTime > 0) {
                    //数据包发送失败，重新发送
                    i--;
                    tryTime--;
                    continue;
                } else {
                    System.out.println("升级打印机固件失败，发送数据块" + i + "失败！");
                    if (iPrinterUpdateFirmwareInterface != null) {
                        iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.Failed);
                    }
                    return false;
                }
            }
            tryTime = 3;

            // On IAP the last block is full-size only when the file length is an exact multiple of
            // the block size; in that case an empty packet with the next index is sent to mark the
            // end of flash data.
            if (i == dataBlockNums - 1 && bytes1.length == byteArrayCount) {
                //多发送一包FLASH结束信息包
                int nextIndex = i + 1;
                bytes1 = createByteArray(nextIndex);
                tryTime = 3;
                // The end packet gets three attempts; only an explicit status of 1 counts as
                // success.
                while (true) {
                    if (tryTime <= 0) {
                        System.out.println("升级打印机固件失败，发送数据块" + nextIndex + "失败！");
                        if (iPrinterUpdateFirmwareInterface != null) {
                            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.Failed);
                        }
                        return false;
                    }

                    bytes = operate54Command(nextIndex, bytes1);
                    if (bytes != null && bytes.length >= 7 && bytes[6] == 1) {
                        break;
                    }
                    tryTime--;
                }
            }

            if (iPrinterUpdateFirmwareInterface != null) {
                iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent((i + 3), totalStep);
            }
        }

        //确认写入数据包
        bytes = operate55Command();
        if (bytes == null || bytes.length < 5 || bytes[4] == 0) {
            System.out.println("升级打印机固件失败，写入数据包失败，或接收应答异常！");
            if (iPrinterUpdateFirmwareInterface != null) {
                if (bytes == null) {
                    iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.NoResponse);
                } else {
                    iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.Failed);
                }
            }
            return false;
        }
        if (iPrinterUpdateFirmwareInterface != null) {
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent((dataBlockNums + 4), totalStep);
        }

        //跳转到USER_CODE
        bytes = operate56Command();
        if (bytes == null || bytes.length < 5 || bytes[4] == 0) {
            System.out.println("升级打印机固件失败，写入数据包失败，或接收应答异常！");
            if (iPrinterUpdateFirmwareInterface != null) {
                if (bytes == null) {
                    iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.NoResponse);
                } else {
                    iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.Failed);
                }
            }
            return false;
        }
        // After the jump to user code the connection is closed before the final progress report.
        operateHelper.doCloseConnection();

        if (iPrinterUpdateFirmwareInterface != null) {
            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(totalStep, totalStep);
        }

        return true;
    }

    private boolean doUpgradeByOTA() {
        //总步骤
        int totalStep = dataBlockNums;

        // The single 0x00 byte is sent first as the start message; its completion is not awaited
        // and no callback is set yet.
        operateHelper.sendOTAMessage(new byte[]{0x00}, true, true);
        isWaitingSend = false;
        isContinueSend = true;

        for (int i = 0; i < dataBlockNums; i++) {
            if (operateHelper.isStopUpdatingFirmware()) {
                // The write callback is cleared on every exit path so a stale one does not outlive
                // the upgrade.
                operateHelper.setIBluetoothBLEWriteOTAInterface(null);
                return false;
            }
            // The loop index is copied into an effectively final local so the anonymous callback
            // can report it.
            int mIndex = i;
            // A new callback is registered before sending, so a completion that arrives quickly is
            // still seen.
            operateHelper.setIBluetoothBLEWriteOTAInterface(new BluetoothConnect_BLE.IBluetoothBLEWriteOTAInterface() {
                @Override
                public void OnWriteOver(boolean result) {
                    isContinueSend = result;
                    isWaitingSend = false;
                    if (!result) {
                        System.out.println("升级打印机OTA固件失败，发送数据块失败！");
                        if (iPrinterUpdateFirmwareInterface != null) {
                            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.Failed);
                        }
                    } else {
                        if (iPrinterUpdateFirmwareInterface != null) {
                            iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareProgressEvent(mIndex, totalStep);
                        }
                    }
                }
            });
            byte[] bytes = createByteArray(i);
            // Set before sending; the callback clears it when the write completes, ending the 50
            // ms polling loop below.
            isWaitingSend = true;
            operateHelper.sendOTAMessage(bytes, false, true);
            // There is no timeout here: the thread waits until the callback fires.
            while (true) {
                if (isWaitingSend) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            // A failed write has already been reported by the callback, so this only stops the
            // loop.
            if (!isContinueSend) {
                operateHelper.setIBluetoothBLEWriteOTAInterface(null);
                return false;
            }
        }

        operateHelper.setIBluetoothBLEWriteOTAInterface(new BluetoothConnect_BLE.IBluetoothBLEWriteOTAInterface() {
            @Override
            public void OnWriteOver(boolean result) {
                isContinueSend = result;
                isWaitingSend = false;
                if (!result) {
                    System.out.println("升级打印机OTA固件失败，发送结束指令失败！");
                    if (iPrinterUpdateFirmwareInterface != null) {
                        iPrinterUpdateFirmwareInterface.OnPrinterUpdateFirmwareFailedEvent(ixvodorPrinterOperateAPI.UpdateFirmwareStatus.Failed);
                    }
                }
            }
        });
        isWaitingSend = true;
        // The 0x03 byte is the end message, waited on the same way as the blocks.
        operateHelper.sendOTAMessage(new byte[]{0x03}, true, true);
        while (true) {
            if (isWaitingSend) {
                try {
                    TimeUnit.MILLISECONDS.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                break;
            }
        }
        operateHelper.setIBluetoothBLEWriteOTAInterface(null);

        // True only when the end message write succeeded; run then reports success.
        return isContinueSend;
    }
}
