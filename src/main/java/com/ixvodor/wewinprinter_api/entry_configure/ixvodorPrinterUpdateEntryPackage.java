/*
 * Uploads entry images to a printer on a worker thread, one entry at a time, in a display pass and
 * then a print pass, using 5C and 5D command frames. run pauses the helper's connection check and
 * waits for it to go idle, then calls operateEntryObjectDotArray. That method asks the callback to
 * fill a fresh entry object for each index, sends 5C at the first entry of each package, and sends
 * the display frames and then the print frames. Bitmaps are reshaped by getProcessEntryBitmap and
 * cut and packed into frames by getDotArrayFromBitmap. printerVersion is read from the 5C reply
 * and is the shared state that picks the 5D layout and the display packing. Every outcome is
 * posted to the main looper as a callback event.
 */
package com.ixvodor.wewinprinter_api.entry_configure;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import com.ixvodor.wewinprinter_api.printer.ixvodorPrinterManager;
import com.ixvodor.wewinprinter_api.ixvodorPrinterByteArrayHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterByteHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterCommonUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.minilzo.common.LZOUtil;

/**
 * 设置词条组配置
 */
public class  ixvodorPrinterUpdateEntryPackage extends Thread {

    private final ixvodorPrinterOperateHelper operateHelper;
    /**
     * Number of packages to upload. Recursion stops once the package index reported by the
     * callback, plus one, reaches this value and the package's last entry has been sent.
     */
    private final int entryPackageCount;
    private final ixvodorPrinterOperateAPI.IPrinterEntryParamInterface iPrinterEntryParamInterface;
    /**
     * Stays 0 until a 5C reply longer than 6 bytes supplies byte 5. It keeps its value across
     * packages when later replies are shorter. A value of 0 selects the old 5D layout and any
     * other value selects the new one; 3 and 5 also change how display images are packed.
     */
    private int printerVersion;
    public ixvodorPrinterUpdateEntryPackage(ixvodorPrinterOperateHelper operateHelper, int entryPackageCount, ixvodorPrinterOperateAPI.IPrinterEntryParamInterface iPrinterEntryParamInterface) {
        this.operateHelper = operateHelper;
        this.entryPackageCount = entryPackageCount;
        this.iPrinterEntryParamInterface = iPrinterEntryParamInterface;
    }

    /**
     * 5C指令
     */
    private byte[] operate5CCommand(int entryPackageIndex, int entryCount, int userID, int variousMode) {
        // The frame is 12 bytes: header 0x66, length 0x0C little-endian in bytes 1–2, the code at
        // byte 3, then package index, entry count, the four userID bytes low first, mode, and a
        // trailing check byte. Single-byte fields keep only the low 8 bits, so an entryCount of
        // 300 goes out as 44.
        byte[] command = new byte[12];
        command[0] = 0x66;
        command[1] = 0x0C;
        command[2] = 0x00;
        command[3] = 0x5C;
        command[4] = (byte) (entryPackageIndex & 0xFF);
        command[5] = (byte) (entryCount & 0xFF);
        command[6] = (byte) (userID & 0xFF);
        command[7] = (byte) ((userID >> 8) & 0xFF);
        command[8] = (byte) ((userID >> 16) & 0xFF);
        command[9] = (byte) ((userID >> 24) & 0xFF);
        command[10] = (byte) (variousMode & 0xFF);
        // getCheckNum receives the whole array while the final slot is still zero, and its result
        // is then stored in that slot.
        command[11] = this.operateHelper.getCheckNum(command);
        // The raw reply is returned unchecked; operateEntryObjectDotArray judges it by length and
        // by byte 4.
        return this.operateHelper.sendMessage(command, 0, false, 0);
    }

    /**
     * 5D指令
     */
    private byte[] operate5DCommand(ixvodorPrinterEntryObject entryObject, int entryIndex, ixvodorPrinterByteArrayHelper dotArrayHelper, EntryType entryType, int frameCount) {
        // The 17 bytes are the 16-byte header plus the trailing check byte, so the payload runs
        // from index 16 to commandLength - 2.
        int commandLength = 17 + dotArrayHelper.getByteArray().length;
        byte[] command = new byte[commandLength];
        command[0] = 0x66;
        byte[] lengthHex = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(commandLength));
        // When the length exceeds 0xFF, the two bytes from the hex helper are written in swapped
        // order into bytes 1 and 2. Otherwise only the first byte is used and byte 2 is zero.
        if (commandLength > 0xFF) {
            command[1] = lengthHex[1];
            command[2] = lengthHex[0];
        } else {
            command[1] = lengthHex[0];
            command[2] = 0x00;
        }
        command[3] = 0x5D;
        command[4] = (byte) (entryObject.getEntryPackageIndex() & 0xFF);//包序号
        command[5] = (byte) (entryIndex & 0xFF);//序号
        // The old layout writes the EntryType value directly, so display is 0 and print is 1.
        command[6] = (byte) (entryType.getValue() & 0xFF); //类型
        command[7] = (byte) (entryObject.getEntryMode().getValue() & 0xFF); //解压方式
        // Width and height get one byte each in this layout, so only sizes up to 255 survive. The
        // new layout gives each of them two bytes.
        command[8] = (byte) (dotArrayHelper.getWidth() & 0xFF); //宽度
        command[9] = (byte) (dotArrayHelper.getHeight() & 0xFF); //高度
        // The remaining-frame count is the number of frames still to follow. With three frames the
        // caller sends 2, 1 and then 0, low byte first.
        command[10] = (byte) (frameCount & 0xFF); //剩余帧数，倒序
        command[11] = (byte) ((frameCount >> 8) & 0xFF);
        //保留字节
        command[12] = (byte) (00 & 0xFF);
        command[13] = (byte) (00 & 0xFF);
        command[14] = (byte) (00 & 0xFF);
        command[15] = (byte) (00 & 0xFF);
        for (int i = 0; i < dotArrayHelper.getByteArray().length; i++) {
            command[16 + i] = dotArrayHelper.getByteArray()[i];
        }
        // The check byte goes into the last index, commandLength - 1, after the payload has been
        // copied in.
        command[16 + dotArrayHelper.getByteArray().length] = (this.operateHelper.getCheckNum(command));
        return this.operateHelper.sendMessage(command, 0, false, 10000);
    }

    /**
     * 新词条升级指令5D
     */
    private byte[] operate5DNewCommand(ixvodorPrinterEntryObject entryObject, int entryIndex, ixvodorPrinterByteArrayHelper dotArrayHelper, EntryType entryType, int frameCount) {
        // The 56 bytes are a 55-byte header, which includes a 34-byte title, plus the trailing
        // check byte.
        int commandLength = 56 + dotArrayHelper.getByteArray().length;
        byte[] command = new byte[commandLength];
        command[0] = 0x66;
        byte[] lengthHex = ixvodorPrinterByteHelper.HexString2Bytes(ixvodorPrinterByteHelper.Integer2HexString(commandLength));
        if (commandLength > 0xFF) {
            command[1] = lengthHex[1];
            command[2] = lengthHex[0];
        } else {
            command[1] = lengthHex[0];
            command[2] = 0x00;
        }
        command[3] = 0x5D;
        command[4] = (byte) (entryObject.getEntryPackageIndex() & 0xFF);//包序号
        command[5] = (byte) (entryIndex & 0xFF);//序号
        // Print is always 1. Display becomes 2 only for printer versions 3 and 5, which are the
        // versions for which getDotArrayFromEntryObject packs the display and preview images into
        // one payload.
        command[6] = (byte) (entryType == EntryType.Display ? (printerVersion == 3 || printerVersion == 5 ? 2 : 0) : 1); //类型，0为显示词条，1为打印词条，2为显示+预览词条
        // In the new layout the frame countdown comes before the mode byte, and width and height
        // each take two little-endian bytes.
        command[7] = (byte) (frameCount & 0xFF); //剩余帧数，倒序
        command[8] = (byte) ((frameCount >> 8) & 0xFF);
        command[9] = (byte) (entryObject.getEntryMode().getValue() & 0xFF); //解压方式
        command[10] = (byte) (dotArrayHelper.getWidth() & 0xFF); //宽度
        command[11] = (byte) ((dotArrayHelper.getWidth() >> 8) & 0xFF);
        command[12] = (byte) (dotArrayHelper.getHeight() & 0xFF); //高度
        command[13] = (byte) ((dotArrayHelper.getHeight() >> 8) & 0xFF);
        // The expiry count has 13 bits: the low 8 go in byte 14 and bits 8–12 go in the low 5 bits
        // of byte 15. The expiry mode fills the top 3 bits of byte 15. For a count of 300 (0x12C)
        // and mode 2, byte 14 is 0x2C and byte 15 is 0x01 | 0x40 = 0x41.
        command[14] = (byte) (entryObject.getExpireDateCount() & 0xFF); //有效期数量
        command[15] = (byte) (((entryObject.getExpireDateCount() >> 8) & 0x1F) | (((entryObject.getExpireDateMode().getValue() << 5)) & 0xFF));//有效期方式
        command[16] = (byte) (entryObject.getLanguageMode().getValue()); //词条语言
        // The title is encoded as UTF-16BE, two bytes per basic character. The 34-byte field
        // therefore holds up to 17 such characters; longer titles are cut off and shorter ones are
        // padded with zeros.
        byte[] entryContentBytes = entryObject.getEntryContent().getBytes(StandardCharsets.UTF_16BE);
        for (int i = 0; i < 34; i++) {
            if (i >= entryContentBytes.length) {
                command[17 + i] = (0); //词条内容标题
            } else {
                command[17 + i] = (entryContentBytes[i]); //词条内容标题
            }
        }
        //保留字节
        command[51] = (00 & 0xFF);
        command[52] = (00 & 0xFF);
        command[53] = (00 & 0xFF);
        command[54] = (00 & 0xFF);
        // The payload starts at index 55, and the check byte lands at 55 + payload length, which
        // is the last index.
        System.arraycopy(dotArrayHelper.getByteArray(), 0, command, 55, dotArrayHelper.getByteArray().length);
        command[55 + dotArrayHelper.getByteArray().length] = (this.operateHelper.getCheckNum(command));
        return this.operateHelper.sendMessage(command, 0, false, 10000);
    }

    @Override
    public void run() {
        // The thread was built without a Runnable, so Thread.run here has nothing to delegate to.
        super.run();
        // Connection checking is paused first, and the loop then polls every 10 ms until any check
        // already running has finished. Only then is the first upload frame sent.
        this.operateHelper.setPausedCheckConnection(true);
        while (this.operateHelper.isCheckingConnection()) {
            try {
                TimeUnit.MILLISECONDS.sleep(10);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        System.out.println("======>设置词条开始...");
        // False means the chain stopped early. A failure event has already been posted in every
        // case except a missing callback, so no completion event is sent.
        if (!operateEntryObjectDotArray(0)) {
            return;
        }
        // The completion event is posted to the main looper, so the callback runs on the UI thread
        // rather than on this worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (iPrinterEntryParamInterface == null) {
                    return;
                }
                iPrinterEntryParamInterface.OnUpdateAllEntryOverEvent();
            }
        });
    }

    /**
     * 循环发送具体词条指令包
     *
     * @param startIndex 当前词条序号
     */
    private boolean operateEntryObjectDotArray(final int startIndex) {
        // The recursive calls re-enter the same monitor, which works because Java monitors are
        // reentrant.
        synchronized (this) {
            if (this.iPrinterEntryParamInterface == null) {
                System.out.println("未设置词条参数回调对象！======>setIPrinterEntryParamInterface");
                return false;
            }
            try {
                // A new entry object is made for each index and filled by the callback. The
                // package index is whatever the callback sets; this method passes only the entry
                // index.
                ixvodorPrinterEntryObject entryObject = new ixvodorPrinterEntryObject();
                this.iPrinterEntryParamInterface.OnSetEntryParamsEvent(entryObject, startIndex);
                // An entry count of zero or less is treated as bad parameters and ends the upload
                // with a failure event.
                if (entryObject.getEntryCount() > 0) {
                    // Because the index wraps back to 0 after a package's last entry, 5C goes out
                    // at the start of each package, ahead of that package's first 5D frame.
                    if (startIndex == 0) {
                        byte[] result5C = operate5CCommand(entryObject.getEntryPackageIndex(), entryObject.getEntryCount(), entryObject.getUserID(), entryObject.getVariousMode());
                        // The reply counts as a success only if it has at least 6 bytes and byte 4
                        // equals 1.
                        if (result5C == null || result5C.length < 6 || (result5C[4]) != 0x01) {
                            System.out.println("设置当前词条包数量失败，请尝试重新设置");
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iPrinterEntryParamInterface.OnUpdateEntryFailEvent();
                                }
                            });
                            return false;
                        }
                        // The version byte is read only from replies longer than 6 bytes. With
                        // shorter replies, the previous value, initially 0, stays in force.
                        if (result5C.length > 6) printerVersion = result5C[5];
                    }
                    // Each entry sends all of its display frames before any of its print frames.
                    // Building the frames also recycles the entry object's source bitmaps.
                    ArrayList<ixvodorPrinterByteArrayHelper> dotArrays = getDotArrayFromEntryObject(entryObject, startIndex, EntryType.Display, printerVersion);
                    if (dotArrays == null) {
                        System.out.println("创建显示词条图像点阵失败");
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                iPrinterEntryParamInterface.OnUpdateEntryFailEvent();
                            }
                        });
                        return false;
                    }
                    for (int i = 0; i < dotArrays.size(); i++) {
                        byte[] result5D;
                        // Version 0 uses the old header with 8-bit sizes; every other version uses
                        // the extended header with a title.
                        if(printerVersion == 0){
                            result5D = operate5DCommand(entryObject, startIndex, dotArrays.get(i), EntryType.Display, dotArrays.size() - i - 1);
                        }else
                            result5D = operate5DNewCommand(entryObject, startIndex, dotArrays.get(i), EntryType.Display, dotArrays.size() - i - 1);


                        // Success needs a reply of at least 8 bytes with byte 6 equal to 1. The
                        // codes 0xFF and 0xFE in byte 6 only add a log line before the same
                        // failure path.
                        if (result5D == null || result5D.length < 8 || (result5D[6]) != 0x01) {
                            if (result5D != null && result5D.length >= 7 && (result5D[6]) == (byte) 0xFF) {
                                System.out.println("帧编号错误");
                            }
                            if (result5D != null && result5D.length >= 7 && (result5D[6]) == (byte) 0xFE) {
                                System.out.println("参数错误");
                            }
                            System.out.println("设置当前显示词条【" + entryObject.getEntryPackageIndex() + "_" + startIndex + "】失败，请尝试重新设置");
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iPrinterEntryParamInterface.OnUpdateEntryFailEvent();
                                }
                            });
                            return false;
                        }
                    }
                    dotArrays = getDotArrayFromEntryObject(entryObject, startIndex, EntryType.Print, printerVersion);
                    if (dotArrays == null) {
                        System.out.println("创建打印词条图像点阵失败");
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                iPrinterEntryParamInterface.OnUpdateEntryFailEvent();
                            }
                        });
                        return false;
                    }

                    for (int i = 0; i < dotArrays.size(); i++) {
                        byte[] result5D;
                        if(printerVersion == 0){
                            result5D = operate5DCommand(entryObject, startIndex, dotArrays.get(i), EntryType.Print, dotArrays.size() - i - 1);
                        }else
                            result5D = operate5DNewCommand(entryObject, startIndex, dotArrays.get(i), EntryType.Print, dotArrays.size() - i - 1);

                        if (result5D == null || result5D.length < 8 || (result5D[6]) != 0x01) {
                            if (result5D != null && result5D.length >= 7 && (result5D[6]) == (byte) 0xFF) {
                                System.out.println("帧编号错误");
                            }
                            if (result5D != null && result5D.length >= 7 && (result5D[6]) == (byte) 0xFE) {
                                System.out.println("参数错误");
                            }
                            System.out.println("设置当前打印词条【" + entryObject.getEntryPackageIndex() + "_" + startIndex + "】失败，请尝试重新设置");
                            final Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    iPrinterEntryParamInterface.OnUpdateEntryFailEvent();
                                }
                            });
                            return false;
                        }
                    }
                    // Success is posted for each entry once both of its passes are accepted, and
                    // before the next entry starts.
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iPrinterEntryParamInterface.OnUpdateEntrySuccessEvent(entryObject.getEntryPackageIndex(), startIndex);
                        }
                    });
                } else {
                    System.out.println("生成词条点阵异常，词条对象wewinPrinterEntryObject参数有误");
                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iPrinterEntryParamInterface.OnUpdateEntryFailEvent();
                        }
                    });
                    return false;
                }
                // Example: with entryPackageCount 2 and three entries in each package, the calls
                // run indexes 0–2 while the callback reports package 0, then 0–2 again for package
                // 1. After index 2 of package 1, 1+1 >= 2 and 3 >= 3, so the method returns true.
                // Each entry adds one stack frame.
                int nextIndex = startIndex + 1;
                if (entryObject.getEntryPackageIndex() + 1 >= this.entryPackageCount && nextIndex >= entryObject.getEntryCount()) {
                    return true;
                } else {
                    return operateEntryObjectDotArray(nextIndex >= entryObject.getEntryCount() ? 0 : nextIndex);
                }
            } catch (Exception ex) {
                System.out.println("生成词条点阵异常，原因：" + ex.getMessage());
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        iPrinterEntryParamInterface.OnUpdateEntryFailEvent();
                    }
                });
            }
            return  false;
        }
    }

    /**
     * 处理词条对象，转化为指令相关点阵
     */
    private ArrayList<ixvodorPrinterByteArrayHelper> getDotArrayFromEntryObject(ixvodorPrinterEntryObject entryObject, int startIndex, EntryType entryType, int version) {
        // The method returns the frames to send for one entry and pass, or null for a missing
        // bitmap or any exception. The caller reports null as a failure.
        try {
            ArrayList<ixvodorPrinterByteArrayHelper> hexGroup;
            // The manager's maximum print rows sets the strip height for print slicing and is
            // passed along for whole-image conversion.
            int pixelsPerIterations = ixvodorPrinterManager.getInstance().getMaxPrintRows();
            boolean IsExchangeHL = ixvodorPrinterManager.getInstance().isExchangeHL();
            Bitmap entryBitmap;
            switch (entryType) {
                case Print:
                    if (entryObject.getEntryPrintBitmap() == null) {
                        System.out.println("未传入词条打印图");
                        return null;
                    }
                    // The work is done on a mutable ARGB copy; the caller-supplied bitmap is
                    // recycled only at the end of the method.
                    entryBitmap = entryObject.getEntryPrintBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    // The print image is always turned a quarter turn (degrees 1) and fitted to
                    // the print-head width before it is cut into compressed horizontal strips.
                    Bitmap entryPrintNewBitmap = getProcessEntryBitmap(entryBitmap, entryType, 1);
                    ixvodorPrinterManager.getInstance().saveDebugImage(entryPrintNewBitmap, "entry_" + entryObject.getEntryPackageIndex() + "_" + startIndex);
                    hexGroup = getDotArrayFromBitmap(SplitBitmapType.Vertical, entryPrintNewBitmap, pixelsPerIterations, IsExchangeHL);
                    if (entryPrintNewBitmap != null && !entryPrintNewBitmap.isRecycled()) {
                        entryPrintNewBitmap.recycle();
                    }
                    if (entryBitmap != null && !entryBitmap.isRecycled()) {
                        entryBitmap.recycle();
                    }
                    break;
                default:
                    if (entryObject.getEntryDisplayBitmap() == null) {
                        System.out.println("未传入词条显示图");
                        return null;
                    }
                    entryBitmap = entryObject.getEntryDisplayBitmap().copy(Bitmap.Config.ARGB_8888, true);
                    // Versions 3 and 5 keep the display image unrotated; other versions turn it a
                    // quarter turn and cut it into 8-pixel columns that are merged into one
                    // compressed frame.
                    Bitmap entryDisplayNewBitmap = getProcessEntryBitmap(entryBitmap, entryType, (version ==3 || version ==5) ? 0 : 1);
                    if (version != 3 && version != 5 ) {//词条图,按列截取
                        hexGroup = getDotArrayFromBitmap(SplitBitmapType.Horizontal, entryDisplayNewBitmap, 8, IsExchangeHL);
                    } else {
                        // For versions 3 and 5, the display and preview images are each converted
                        // whole. The raw display bytes are followed by the preview bytes, and the
                        // joined array is compressed into the single display frame. That frame
                        // keeps the display image's width and height.
                        hexGroup = getDotArrayFromBitmap(SplitBitmapType.None, entryDisplayNewBitmap, pixelsPerIterations, IsExchangeHL);
                        Bitmap entryPreviewBitmap;
                        if (entryObject.getEntryPreviewBitmap() == null) {
                            System.out.println("未传入词条预览图");
                            return null;
                        }
                        entryPreviewBitmap = entryObject.getEntryPreviewBitmap().copy(Bitmap.Config.ARGB_8888, true);
                        Bitmap entryPreviewNewBitmap = getProcessEntryBitmap(entryPreviewBitmap, entryType, 0);
                        ArrayList<ixvodorPrinterByteArrayHelper> hexPreviewGroup = getDotArrayFromBitmap(SplitBitmapType.None, entryPreviewNewBitmap, pixelsPerIterations, IsExchangeHL);

                        byte[] displayBytes = hexGroup.get(0).getByteArray();
                        byte[] previewBytes = hexPreviewGroup.get(0).getByteArray();
                        byte[] imageBytes = new byte[displayBytes.length + previewBytes.length];
                        System.arraycopy(displayBytes, 0, imageBytes, 0, displayBytes.length);
                        System.arraycopy(previewBytes, 0, imageBytes, displayBytes.length, previewBytes.length);
                        hexPreviewGroup.clear();
                        imageBytes = LZOUtil.lzo1xCompress(imageBytes);
                        hexGroup.get(0).setByteArray(imageBytes);
                        if (entryPreviewNewBitmap != null && !entryPreviewNewBitmap.isRecycled()) {
                            entryPreviewNewBitmap.recycle();
                        }
                        if (entryPreviewBitmap != null && !entryPreviewBitmap.isRecycled()) {
                            entryPreviewBitmap.recycle();
                        }
                    }
                    if (entryDisplayNewBitmap != null && !entryDisplayNewBitmap.isRecycled()) {
                        entryDisplayNewBitmap.recycle();
                    }
                    if (entryBitmap != null && !entryBitmap.isRecycled()) {
                        entryBitmap.recycle();
                    }
                    break;
            }
            // The bitmaps supplied on the entry object are recycled and set to null once
            // converted. This does no harm to the upload because each index gets a fresh object
            // from the callback.
            switch (entryType) {
                case Print:
                    if (entryObject.getEntryPrintBitmap() != null && !entryObject.getEntryPrintBitmap().isRecycled()) {
                        entryObject.getEntryPrintBitmap().recycle();
                        entryObject.setEntryPrintBitmap(null);
                    }
                    break;
                default:
                    if (entryObject.getEntryDisplayBitmap() != null && !entryObject.getEntryDisplayBitmap().isRecycled()) {
                        entryObject.getEntryDisplayBitmap().recycle();
                        entryObject.setEntryDisplayBitmap(null);
                    }
                    if (entryObject.getEntryPreviewBitmap() != null && !entryObject.getEntryPreviewBitmap().isRecycled()) {
                        entryObject.getEntryPreviewBitmap().recycle();
                        entryObject.setEntryPreviewBitmap(null);
                    }
                    break;
            }
            return hexGroup;
        } catch (Exception ex) {
            System.out.println("生成块点阵内容异常，原因：" + ex.getMessage());
        }
        return null;
    }

    private Bitmap getProcessEntryBitmap(Bitmap OriginBitmap, EntryType operateType, int degrees) {
        return getProcessEntryBitmap(OriginBitmap, operateType, degrees, ixvodorPrinterManager.getInstance().getPrinterWidth(), ixvodorPrinterManager.getInstance().getPrintPosition());
    }

    /**
     * The same for a print head line of printerWidth bytes at printPosition (the label builders use it).
     */
    public static Bitmap getProcessEntryBitmap(Bitmap OriginBitmap, EntryType operateType, int degrees, int printerWidth, ixvodorPrinterManager.MkdPrintPosition printPosition) {
        // On the inner failure path the method returns null; an exception thrown before the result
        // bitmap exists also leaves it null.
        Bitmap finalBitmap = null;
        try {
            Bitmap bitmapTmp = OriginBitmap.copy(Bitmap.Config.ARGB_8888, true);
            int imageWidth = bitmapTmp.getWidth();
            int imageHeight = bitmapTmp.getHeight();
            switch (operateType) {
                case Print:
                    // For print, the side that becomes the width after rotation is rounded up to a
                    // multiple of 8. A quarter turn (1 or 3) pads the height, otherwise the width
                    // is padded. For example, a height of 50 becomes 56, and a height of 5 becomes
                    // 8.
                    if (degrees == 1 || degrees == 3) {
                        if (imageHeight < 8) {
                            imageHeight = 8;
                        } else if (imageHeight % 8 > 0) {
                            imageHeight += 8 - imageHeight % 8;
                        }
                    } else {
                        if (imageWidth < 8) {
                            imageWidth = 8;
                        } else if (imageWidth % 8 > 0) {
                            imageWidth += 8 - imageWidth % 8;
                        }
                    }
                    break;
            }
            PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            // The source is centred on a white canvas of the padded size. For a height padded from
            // 50 to 56, the offset is 3 pixels, so the padding is split evenly top and bottom.
            Bitmap newBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            Bitmap newBitmap2;
            try {
                Canvas canvas = new Canvas(newBitmap);
                canvas.drawColor(Color.WHITE);
                canvas.setDrawFilter(drawFilter);
                Paint p = new Paint();
                p.setStrokeWidth(1.0F);
                p.setAntiAlias(true);
                p.setStyle(Paint.Style.FILL);
                Matrix matrix = new Matrix();
                float x = (newBitmap.getWidth() - bitmapTmp.getWidth()) / 2f;
                float y = (newBitmap.getHeight() - bitmapTmp.getHeight()) / 2f;
                matrix.postTranslate(x, y);
                canvas.drawBitmap(bitmapTmp, matrix, p);
                //撤销居中平移
                matrix.postTranslate(-x, -y);
                Matrix matrix1 = new Matrix();
                // The rotation is about the centre. Bitmap.createBitmap with a matrix sizes its
                // output to the rotated bounds, so a quarter turn swaps width and height.
                matrix1.setRotate(degrees * 90f, (float) newBitmap.getWidth() / 2, (float) newBitmap.getHeight() / 2);// 旋转degrees*90度
                newBitmap2 = Bitmap.createBitmap(newBitmap, 0, 0, newBitmap.getWidth(), newBitmap.getHeight(), matrix1, false);// 输出旋转后的图片
            } catch (Exception ex) {
                System.out.println("处理词条时，重绘图片异常，原因：" + ex.getMessage());
                return null;
            } finally {
                // The temporary copy is recycled on both the success and failure paths;
                // OriginBitmap itself is left to the caller.
                if (!bitmapTmp.isRecycled()) {
                    bitmapTmp.recycle();
                }
            }
            // Display output keeps the rotated width. Print output is printerWidth * 8 pixels
            // wide, treating printerWidth as bytes of 8 dots each, and the background is
            // transparent.
            finalBitmap = Bitmap.createBitmap(operateType == EntryType.Display ? newBitmap2.getWidth() : printerWidth * 8, newBitmap2.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(finalBitmap);
            canvas.drawColor(Color.TRANSPARENT);
            canvas.setDrawFilter(drawFilter);
            switch (operateType) {
                case Print:
                    switch (printPosition) {
                        // Right alignment puts a narrower image flush right. A wider image is
                        // drawn from x 0 and cut off on the right.
                        case PrintPositionRight:
                            int space0 = finalBitmap.getWidth() - newBitmap2.getWidth();
                            if (space0 > 0)
                                canvas.drawBitmap(newBitmap2, space0, 0, null);
                            else
                                canvas.drawBitmap(newBitmap2, 0, 0, null);
                            break;
                        case PrintPositionLeft:
                            canvas.drawBitmap(newBitmap2, 0, 0, null);
                            break;
                        default:
                            // Centring splits the spare width evenly. When the image is wider, the
                            // same amount is cut from each side and scaled into the full width.
                            // With a 384-pixel head and a 401-pixel image, space is -17/2 = -8
                            // after integer division, so source x 8..393 (385 pixels) is scaled
                            // into 384.
                            int space = (finalBitmap.getWidth() - newBitmap2.getWidth()) / 2;
                            if (space >= 0) {
                                canvas.drawBitmap(newBitmap2, space, 0, null);
                            } else {
                                space = Math.abs(space);
                                canvas.drawBitmap(newBitmap2, new Rect(space, 0, newBitmap2.getWidth() - space, finalBitmap.getHeight()), new Rect(0, 0, finalBitmap.getWidth(), finalBitmap.getHeight()), null);
                            }
                            break;
                    }
                    break;
                default:
                    canvas.drawBitmap(newBitmap2, 0, 0, null);
                    break;
            }
            // The rotated intermediate is freed here, and the caller owns the returned bitmap.
            if (!newBitmap2.isRecycled()) {
                newBitmap2.recycle();
            }
            return finalBitmap;
        } catch (Exception ex) {
            System.out.println("处理词条图片失败，原因：" + ex.getMessage());
        }
        return finalBitmap;
    }

    /**
     * 切割点阵分割块
     *
     * @param isExchangeHL        是否需要颠倒高低位
     */
    public static ArrayList<ixvodorPrinterByteArrayHelper> getDotArrayFromBitmap(SplitBitmapType type, Bitmap bitmap, int pixelsPerIterations, boolean isExchangeHL) {
        // With None, the whole bitmap becomes one uncompressed helper and the input bitmap is
        // recycled here. The split paths leave the input bitmap to the caller.
        ArrayList<ixvodorPrinterByteArrayHelper> hexGroup = new ArrayList<>();
        if (type == SplitBitmapType.None) {
            byte[] dotArray = ixvodorPrinterCommonUtil.getBitmapPixelsToByteArray(bitmap, ixvodorPrinterManager.dotConvertValue, true, isExchangeHL);
            ixvodorPrinterByteArrayHelper arrayHelper = new ixvodorPrinterByteArrayHelper();
            arrayHelper.setWidth(bitmap.getWidth());
            arrayHelper.setHeight(bitmap.getHeight());
            arrayHelper.setLeft(0);
            arrayHelper.setTop(0);
            arrayHelper.setByteArray(dotArray);
            hexGroup.add(arrayHelper);
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            return hexGroup;
        }

        // The strip count is the length divided by the strip size, rounded up. A height of 100
        // with 48 rows gives 2 full strips plus 1 for the remainder, so 3.
        int columns;
        switch (type) {
            case Vertical:
                columns = bitmap.getHeight() / pixelsPerIterations;
                if (bitmap.getHeight() % pixelsPerIterations > 0) columns++;
                break;
            default:
                columns = bitmap.getWidth() / pixelsPerIterations;
                if (bitmap.getWidth() % pixelsPerIterations > 0) columns++;
                break;
        }
        for (int x = 0; x < columns; x++) {
            int leftX = 0;
            int topY = 0;
            int width = 0;
            int height = 0;
            // Vertical strips span the full width and run from top to bottom; the last one holds
            // the remainder, which is 100 - 96 = 4 rows in the example above.
            if (type == SplitBitmapType.Vertical) {
                leftX = 0;
                topY = x * pixelsPerIterations;
                width = bitmap.getWidth();
                height = x < columns - 1 ? pixelsPerIterations : bitmap.getHeight() - topY;
            } else {
                // Horizontal strips run from right to left: x = 0 takes the highest leftX, and the
                // last iteration starts at 0. For a width of 24 and strips of 8, leftX goes 16, 8,
                // 0.
                leftX = (columns - x - 1) * pixelsPerIterations;
                topY = 0;
                width = x < columns - 1 ? pixelsPerIterations : bitmap.getWidth() - (columns - 1) * pixelsPerIterations;
                height = bitmap.getHeight();
            }
            Bitmap dotBitmap = Bitmap.createBitmap(bitmap, leftX, topY, width, height);
            byte[] dotArray = ixvodorPrinterCommonUtil.getBitmapPixelsToByteArray(dotBitmap, ixvodorPrinterManager.dotConvertValue, true, isExchangeHL);
            if (!dotBitmap.isRecycled()) {
                dotBitmap.recycle();
            }
            ixvodorPrinterByteArrayHelper arrayHelper = new ixvodorPrinterByteArrayHelper();
            arrayHelper.setWidth(width);
            arrayHelper.setHeight(height);
            arrayHelper.setLeft(leftX);
            arrayHelper.setTop(topY);
            // Horizontal strips stay raw because they are joined and compressed together below.
            // Each vertical strip is compressed on its own and becomes its own 5D frame.
            if (type == SplitBitmapType.Horizontal)
                arrayHelper.setByteArray(dotArray);
            else
                arrayHelper.setByteArray(LZOUtil.lzo1xCompress(dotArray));
            hexGroup.add(arrayHelper);
        }

        if (type == SplitBitmapType.Horizontal) {
            ixvodorPrinterByteArrayHelper arrayHelper = new ixvodorPrinterByteArrayHelper();
            arrayHelper.setWidth(bitmap.getWidth() + bitmap.getWidth() % 8);
            arrayHelper.setHeight(bitmap.getHeight());
            arrayHelper.setLeft(0);
            arrayHelper.setTop(0);
            // The buffer size is (pixelsPerIterations / 8 + pixelsPerIterations % 8) * height *
            // strip count. With 8-pixel strips, a height of 16 and 3 strips, that is 1 * 16 * 3 =
            // 48 bytes. The strips are copied in list order, so the rightmost comes first.
            int tempLength = (pixelsPerIterations / 8 + pixelsPerIterations % 8) * bitmap.getHeight() * hexGroup.size();
            byte[] tempList = new byte[tempLength];
            int startPos = 0;
            for (ixvodorPrinterByteArrayHelper temp : hexGroup) {
                System.arraycopy(temp.getByteArray(), 0, tempList, startPos, temp.getByteArray().length);
                startPos += temp.getByteArray().length;
            }
            // The merged columns are compressed once and replace the list's contents, so this path
            // always returns exactly one frame.
            tempList = LZOUtil.lzo1xCompress(tempList);
            arrayHelper.setByteArray(tempList);
            hexGroup.clear();
            hexGroup.add(arrayHelper);
        }
        return hexGroup;
    }

    /**
     * 分割点阵类型
     */
    public enum SplitBitmapType {
        /**
         * Vertical cuts the image into strips stacked top to bottom, Horizontal cuts it into
         * columns, and None converts the whole image. Only the constants are compared in the shown
         * code.
         */
        Vertical(0),
        Horizontal(1),
        None(2),
        ;
        private final int value;

        private SplitBitmapType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 词条处理类型
     */
    public enum EntryType {
        /**
         * In the old 5D layout this value is written as the type byte; the new layout computes its
         * own type code from this constant and printerVersion.
         */
        Display(0),
        Print(1),
        ;
        private final int value;

        private EntryType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
