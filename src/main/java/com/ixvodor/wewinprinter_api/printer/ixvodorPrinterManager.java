/*
 * Central singleton that chooses, from a case-insensitive prefix of the printer's model name and
 * the protocol version stored on it, both the Runnable that drives a print job and the builder
 * that turns a label into dot data. OperatePrinterRunnable and CreateDotArray each read
 * protocolVersion at call time, and a value of 1.3 or more sends every model to the new-protocol
 * classes whatever its name. Printer-wide settings live on the one shared instance; within
 * CreateDotArray they reach only the new-protocol builder. Firmware and entry updates run on
 * worker threads, each watched by a second thread that clears the helper's busy flags once the
 * worker ends. Static helpers classify model names, round floats, measure text, intersect
 * rectangles and report cutter modes and default DPI.
 */
package com.ixvodor.wewinprinter_api.printer;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.ixvodor.wewinprinter_api.entry_configure.ixvodorPrinterUpdateEntryPackage;
import com.ixvodor.wewinprinter_api.ixvodorPrinterByteArrayHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterLabelParamHelper;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateAPI;
import com.ixvodor.wewinprinter_api.ixvodorPrinterOperateHelper;
import com.ixvodor.wewinprinter_utils.ixvodorPrinterBitmapHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ixvodorPrinterManager {

    /**
     * Horizontal placement of the printed image; getValue exposes the numbers 0, 1 and 2 in
     * declaration order, so reordering the constants does not change those numbers.
     */
    public enum MkdPrintPosition{
        PrintPositionLeft(0),
        PrintPositionCenter(1),
        PrintPositionRight(2);
        private final int value;
        MkdPrintPosition(int value) {
            this.value=value;
        }
        public int getValue() {
            return value;
        }
    }

    /**
     * Defaults here must match restoreAllPrinterParams, which writes the same five values back; a
     * change to one place needs the same change in the other.
     */
    private MkdPrintPosition printPosition = MkdPrintPosition.PrintPositionCenter;
    /**
     * Compared against 1.3 in OperatePrinterRunnable, CreateDotArray, IsIxvodorPrinter and
     * getPrinterDefaultDpi. At 1.3 or above, name-based dispatch is bypassed.
     */
    private float protocolVersion = 1.0f;
    /**
     * Passed on to the new-protocol dot builder in CreateDotArray.
     */
    private boolean isExchangeHL = true;
    /**
     * Passed on to the new-protocol dot builder in CreateDotArray, together with maxPrintRows
     * below.
     */
    private int printerWidth = 72;
    private int maxPrintRows = 56;
    /**
     * An empty path turns saveDebugImage into a no-op; the setter turns null into empty so the
     * check there covers both cases.
     */
    private String saveDebugImagePath = "";

    public static int dotConvertValue = 128;
    public static final String PT_PRINTER = "tp60", PT_PRINTER_NEWNAME_1 = "ds60", PT_PRINTER_NEWNAME_2 = "ml60";
    public static final String WD_PRINTER_OLDNAME = "wd", WD_PRINTER = "hs50", WD_PRINTER_RENAME = "ds50",
            WD_PRINTER_NEWNAME_1 = "ds51", WD_PRINTER_NEWNAME_2 = "wb51";
    public static final String P51_PRINTER = "p51", Q52_PRINTER = "q52", GP52_PRINTER = "gp52", GP53_PRINTER = "gp53";
    public static final String D50_PRINTER = "d50";
    public static final String CP50_PRINTER = "cp50";
    public static final String P31_PRINTER = "p31", Q31_PRINTER = "q31", GP31_PRINTER = "gp31";
    public static final String H50_PRINTER = "h50", H51_PRINTER = "h51", CS18_PRINTER = "cs18", C18_PRINTER = "c18";
    public static final String P20_PRINTER = "p20", S1_PRINTER = "s1", CSMAX_S1_PRINTER = "csmax_s1", M1_PRINTER = "m1", L1_PRINTER = "l1";
    public static final String I70_PRINTER = "i70", P70_PRINTER = "p70", P70S_PRINTER = "p70s", P30_PRINTER = "p30", P50_PRINTER = "p50", P1200_PRINTER = "p1200";

    /**
     * volatile makes the double-checked locking in getInstance sound: a thread that sees a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile ixvodorPrinterManager instance = null;

    private ixvodorPrinterManager(){

    }

    //双重锁验证式获取单例实例
    public static ixvodorPrinterManager getInstance() {
        if (instance == null) {
            synchronized(ixvodorPrinterManager.class) {
                if (instance == null) {
                    instance = new ixvodorPrinterManager();
                }
            }
        }
        return instance;
    }

    //恢复所有相关变量默认值
    public void restoreAllPrinterParams(){
        // Resets the protocol and layout settings to their field defaults. saveDebugImagePath is
        // left as it is, so debug saving stays on if it was enabled.
        this.printPosition = MkdPrintPosition.PrintPositionCenter;
        this.protocolVersion = 1.0f;
        this.isExchangeHL = true;
        this.printerWidth = 72;
        this.maxPrintRows = 56;
    }

    //保存用于调试的图片
    public void saveDebugImage(Bitmap bitmap, String tag)
    {
        try {
            // Any failure below, including a failed savePic, is caught and only printed, so a
            // debug save can never abort the print path that calls it.
            String path = getSaveDebugImagePath();
            if(TextUtils.isEmpty(path))
                return;

            // For a path of "/sdcard/x" and tag "label", the file becomes
            // "/sdcard/x/ixvodorPrinterDebug/<current millis>_debug_label.png".
            String imageName = path + "/ixvodorPrinterDebug/" + new Date().getTime() + "_debug_"+ tag + ".png";
            File appDir = new File(imageName);
            if (appDir.getParentFile() == null)
                return;
            // The debug folder is created on first use; if mkdirs fails, the image is skipped
            // silently rather than written to a missing folder.
            if (!appDir.getParentFile().exists()){
                if(!appDir.getParentFile().mkdirs())
                    return;
            }
            ixvodorPrinterBitmapHelper.savePic(bitmap, appDir.getPath());
        } catch (Exception e) {
            System.out.println("保存打印图片失败，原因："+e.getMessage());
        }
    }

    //创建打印机操作
    public Runnable OperatePrinterRunnable(ixvodorPrinterOperateHelper operateHelper)
    {
        Runnable runnable = null;
        // Locale.US keeps lowercasing independent of the device language, so prefixes such as
        // "i70" still match on locales with special i/I case rules.
        String printerModel = operateHelper.getPrinterName().toLowerCase(Locale.US);
        // At version 1.3 or above, the model name is ignored and every printer gets the
        // new-protocol runnable.
        if(protocolVersion >= 1.3f) {
            runnable = new SoftReference<Runnable>(new OperateNewProtocolPrinterRunnable(operateHelper)).get();
        }else {
            // The P70S check sits inside the P70 branch because "p70s" also starts with "p70";
            // reversing the nesting would send P70S models to the plain P70 runnable. The other
            // prefixes do not overlap, so their order here does not matter. Any name that matches
            // none of them, such as "p30", "p50", "h50" or "p1200", falls to the common runnable.
            if(printerModel.startsWith(P70_PRINTER)){
                if(printerModel.startsWith(P70S_PRINTER)){
                    runnable = new SoftReference<Runnable>(new OperateP70SPrinterRunnable(operateHelper)).get();
                }else {
                    runnable = new SoftReference<Runnable>(new OperateP70PrinterRunnable(operateHelper)).get();
                }
            }else if(printerModel.startsWith(CS18_PRINTER)){
                runnable = new SoftReference<Runnable>(new OperateCS18PrinterRunnable(operateHelper)).get();
            }else if(printerModel.startsWith(C18_PRINTER)){
                runnable = new SoftReference<Runnable>(new OperateC18PrinterRunnable(operateHelper)).get();
            }else if(printerModel.startsWith(PT_PRINTER) || printerModel.startsWith(PT_PRINTER_NEWNAME_1) || printerModel.startsWith(PT_PRINTER_NEWNAME_2)){
                runnable = new SoftReference<Runnable>(new OperatePTPrinterRunnable(operateHelper)).get();
            }else if(printerModel.startsWith(WD_PRINTER) || printerModel.startsWith(WD_PRINTER_RENAME) || printerModel.startsWith(WD_PRINTER_OLDNAME) || printerModel.startsWith(WD_PRINTER_NEWNAME_1) || printerModel.startsWith(WD_PRINTER_NEWNAME_2)){
                runnable = new SoftReference<Runnable>(new OperateWDPrinterRunnable(operateHelper)).get();
            }else if(printerModel.startsWith(P51_PRINTER) || printerModel.startsWith(Q52_PRINTER) || printerModel.startsWith(GP52_PRINTER) || printerModel.startsWith(GP53_PRINTER)){
                runnable = new SoftReference<Runnable>(new OperateP51PrinterRunnable(operateHelper)).get();
            }else if(printerModel.startsWith(D50_PRINTER)){
                runnable = new SoftReference<Runnable>(new OperateD50PrinterRunnable(operateHelper)).get();
            }else if(printerModel.startsWith(CP50_PRINTER)){
                runnable = new SoftReference<Runnable>(new OperateCP50PrinterRunnable(operateHelper)).get();
            }else if(printerModel.startsWith(P31_PRINTER) || printerModel.startsWith(Q31_PRINTER) || printerModel.startsWith(GP31_PRINTER)){
                runnable = new SoftReference<Runnable>(new OperateP31PrinterRunnable(operateHelper )).get();
            }else if(printerModel.startsWith(H51_PRINTER)){
                runnable = new SoftReference<Runnable>(new OperateH51PrinterRunnable(operateHelper)).get();
            }else if(printerModel.startsWith(P20_PRINTER)){
                runnable = new SoftReference<Runnable>(new OperateP20PrinterRunnable(operateHelper )).get();
            }else if(printerModel.startsWith(S1_PRINTER) || printerModel.startsWith(CSMAX_S1_PRINTER)){
                runnable = new SoftReference<Runnable>(new OperateS1PrinterRunnable(operateHelper )).get();
            }else if(printerModel.startsWith(M1_PRINTER)){
                runnable = new SoftReference<Runnable>(new OperateM1PrinterRunnable(operateHelper )).get();
            }else if(printerModel.startsWith(L1_PRINTER)){
                runnable = new SoftReference<Runnable>(new OperateL1PrinterRunnable(operateHelper )).get();
            }else if(printerModel.startsWith(I70_PRINTER)){
                runnable =  new SoftReference<Runnable>(new OperateI70PrinterRunnable(operateHelper)).get();
            }else {
                runnable = new SoftReference<Runnable>(new OperateCommonPrinterRunnable(operateHelper)).get();
            }
        }
        return runnable;
    }

    //构建打印数据
    public ArrayList<ixvodorPrinterByteArrayHelper> CreateDotArray(ixvodorPrinterOperateHelper operateHelper, ixvodorPrinterLabelParamHelper labelParamHelper)
    {
        ArrayList<ixvodorPrinterByteArrayHelper> dotArray = null;
        // This branch chain must send each model to the same family as OperatePrinterRunnable
        // does, since a runnable and its dot data are used together for one job.
        String printerModel = operateHelper.getPrinterName().toLowerCase(Locale.US);
        // The label DPI number comes from the text of the label's DPI value after its first four
        // characters, cut at the first underscore. If toString gives "DPI_300_FontArea", then
        // substring(4) is "300_FontArea" and the split yields 300. For "DPI_203" the result is 203
        // directly.
        float labelDPI = Float.parseFloat(labelParamHelper.getHorizontalDPI().toString().substring(4).contains("_") ? labelParamHelper.getHorizontalDPI().toString().substring(4).split("_", 2)[0] : labelParamHelper.getHorizontalDPI().toString().substring(4));
        // Scales are worked out separately for each axis, because printer and label can differ per
        // axis. For example, a 300 DPI printer with a 203 DPI label gives 300/203 ≈ 1.478.
        float horizontalScale = getPrinterDPIScale(operateHelper.getPrinterHorizontalDPI(), labelDPI);
        labelDPI = Float.parseFloat(labelParamHelper.getVerticalDPI().toString().substring(4).contains("_") ? labelParamHelper.getVerticalDPI().toString().substring(4).split("_", 2)[0] : labelParamHelper.getVerticalDPI().toString().substring(4));
        float verticalScale = getPrinterDPIScale(operateHelper.getPrinterVerticalDPI(), labelDPI);
        if(protocolVersion >= 1.3f) {
            CreateNewProtocolArray newProtocolArray = new SoftReference<CreateNewProtocolArray>(new CreateNewProtocolArray()).get();
            // Only this path receives the manager's printerWidth, maxPrintRows, isExchangeHL and
            // printPosition; the per-model builders below take a fixed or DPI-dependent last
            // integer instead.
            dotArray = newProtocolArray.getDotArrayFromPixelsForNewProtocol(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, printerWidth, maxPrintRows, isExchangeHL, printPosition);
        }else {
            if(printerModel.startsWith(P70_PRINTER)){
                // The last builder argument depends on whether the printer's horizontal DPI is a
                // 300 variant: 160 for those, 108 otherwise. The same pattern repeats below with
                // other per-model pairs.
                int colTime = (operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300 || operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300_FontArea) ? (160) : (108);
                if(printerModel.startsWith(P70S_PRINTER)){
                    CreateP70SDotArray p70SDotArray = new SoftReference<CreateP70SDotArray>(new CreateP70SDotArray()).get();
                    dotArray = p70SDotArray.getDotArrayFromPixelsForP70S(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, colTime);
                }else {
                    CreateP70DotArray p70DotArray = new SoftReference<CreateP70DotArray>(new CreateP70DotArray()).get();
                    dotArray = p70DotArray.getXmlDataArrayFromParamsForP70(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, colTime, operateHelper.getDdfGap());
                }
            }else if(printerModel.startsWith(C18_PRINTER)){
                CreateC18DotArray c18DotArray = new SoftReference<CreateC18DotArray>(new CreateC18DotArray()).get();
                dotArray = c18DotArray.getDotArrayFromPixelsForC18(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, 16);
            }else if(printerModel.startsWith(CS18_PRINTER)){
                CreateCS18DotArray cs18DotArray = new SoftReference<CreateCS18DotArray>(new CreateCS18DotArray()).get();
                dotArray = cs18DotArray.getDotArrayFromPixelsForCS18(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, 16);
            }else if(printerModel.startsWith(PT_PRINTER) || printerModel.startsWith(PT_PRINTER_NEWNAME_1) || printerModel.startsWith(PT_PRINTER_NEWNAME_2)){
                int colTime = (operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300 || operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300_FontArea) ? (120) : (80);
                CreatePTDotArray dotPTArray = new SoftReference<CreatePTDotArray>(new CreatePTDotArray()).get();
                dotArray = dotPTArray.getDotArrayFromPixelsForTP60(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, colTime);
            }else if(printerModel.startsWith(WD_PRINTER_OLDNAME) || printerModel.startsWith(WD_PRINTER) || printerModel.startsWith(WD_PRINTER_RENAME) || printerModel.startsWith(WD_PRINTER_NEWNAME_1) || printerModel.startsWith(WD_PRINTER_NEWNAME_2)){
                int colTime = (operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300 || operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300_FontArea) ? (80) : (56);
                CreateWDDotArray dotWDArray = new SoftReference<CreateWDDotArray>(new CreateWDDotArray()).get();
                dotArray = dotWDArray.getDotArrayFromPixelsForWD(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, colTime);
            }else if(printerModel.startsWith(P51_PRINTER) || printerModel.startsWith(Q52_PRINTER) || printerModel.startsWith(GP52_PRINTER) || printerModel.startsWith(GP53_PRINTER)){
                CreateP51DotArray dotHArray = new SoftReference<CreateP51DotArray>(new CreateP51DotArray()).get();
                dotArray = dotHArray.getDotArrayFromPixelsForP51(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, 72);
            }else if(printerModel.startsWith(D50_PRINTER)){
                int colTime = (operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300 || operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300_FontArea) ? (72) : (48);
                CreateD50DotArray dotD50Array = new SoftReference<CreateD50DotArray>(new CreateD50DotArray()).get();
                dotArray = dotD50Array.getDotArrayFromPixelsForD50(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, colTime);
            }else if(printerModel.startsWith(H51_PRINTER)){
                CreateH51DotArray h51DotArray = new SoftReference<CreateH51DotArray>(new CreateH51DotArray()).get();
                dotArray = h51DotArray.getDotArrayFromPixelsForH51(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, 72);
            }else if(printerModel.startsWith(CP50_PRINTER)){
                CreateCP50DotArray dotCP50Array = new SoftReference<CreateCP50DotArray>(new CreateCP50DotArray()).get();
                dotArray = dotCP50Array.getDotArrayFromPixelsForCP50(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, 84);
            }else if(printerModel.startsWith(P31_PRINTER) || printerModel.startsWith(Q31_PRINTER) || printerModel.startsWith(GP31_PRINTER)){
                CreateP31DotArray dotP31Array = new SoftReference<CreateP31DotArray>(new CreateP31DotArray()).get();
                dotArray = dotP31Array.getDotArrayFromPixelsForP31(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, 36);
            }else if(printerModel.startsWith(P20_PRINTER)){
                CreateP20DotArray p20DotArray = new SoftReference<CreateP20DotArray>(new CreateP20DotArray()).get();
                dotArray = p20DotArray.getDotArrayFromPixelsForP20(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, 16);
            }else if(printerModel.startsWith(S1_PRINTER)|| printerModel.startsWith(CSMAX_S1_PRINTER)){
                CreateS1DotArray s1DotArray = new SoftReference<CreateS1DotArray>(new CreateS1DotArray()).get();
                dotArray = s1DotArray.getDotArrayFromPixelsForS1(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, 228);
            }else if(printerModel.startsWith(M1_PRINTER)){
                int colTime = (operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300 || operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300_FontArea) ? (18) : (12);
                CreateM1DotArray m1DotArray = new SoftReference<CreateM1DotArray>(new CreateM1DotArray()).get();
                dotArray = m1DotArray.getDotArrayFromPixelsForM1(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, colTime);
            }else if(printerModel.startsWith(L1_PRINTER)){
                int colTime = (operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300 || operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300_FontArea) ? (18) : (12);
                CreateL1DotArray l1DotArray = new SoftReference<CreateL1DotArray>(new CreateL1DotArray()).get();
                dotArray = l1DotArray.getDotArrayFromPixelsForL1(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, colTime);
            }else if(printerModel.startsWith(I70_PRINTER)){
                // Unlike the other models, I70 takes the larger value (312) when not at 300 DPI
                // and 156 at 300 DPI.
                int colTime = (operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300 || operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300_FontArea) ? (156) : (312);
                CreateI70DotArray i70DotArray = new SoftReference<CreateI70DotArray>(new CreateI70DotArray()).get();
                dotArray = i70DotArray.getDotArrayFromPixelsForI70(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, colTime);
            }else{
                int colTime = (operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300 || operateHelper.getPrinterHorizontalDPI() == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300_FontArea) ? (72) : (48);
                // DDF handling is on only for models that do not start with "p30" and have a DDF
                // gap of zero or more. For example, a gap of -1 or a P30 model gives false.
                boolean isDDF = !printerModel.toLowerCase(Locale.US).startsWith(P30_PRINTER) && operateHelper.getDdfGap() >= 0;
                CreateCommonDotArray dotCommonArray = new SoftReference<CreateCommonDotArray>(new CreateCommonDotArray()).get();
                dotArray = dotCommonArray.getDotArrayFromPixelsForCommon(labelParamHelper, labelParamHelper.getLabelWidth(), labelParamHelper.getLabelHeight(), operateHelper.getPrintDirect(), horizontalScale, verticalScale, colTime, isDDF);
            }
        }
        // Asks the VM for a collection once the builder's intermediate bitmaps are no longer
        // needed; the result is returned either way.
        System.gc();
        return dotArray;
    }

    //按标签背景图生成一张标签的点阵（各型号的点阵构建共用）
    static ArrayList<ixvodorPrinterByteArrayHelper> getDotArrayFromLabel(ixvodorPrinterLabelParamHelper labelParamHelper, int width, int height, int printDirect, float horizontalScale, float verticalScale, int printerWidth, boolean isExchangeHL, MkdPrintPosition printPosition)
    {
        // The label is scaled to printer dots first: the horizontal scale goes along the print head
        // line and the vertical one along the feed, so a quarter turn (direction 1 or 3) swaps them.
        // Its rows then come to the label's height (or width) times verticalScale, as the print
        // exchange of OperateP70PrinterRunnable, which every sender runs, reckons them.
        boolean isTurned = printDirect == 1 || printDirect == 3;
        // Each side is rounded half-up to whole pixels by MathFloat. For example, a 400-wide label
        // at direction 0 with horizontalScale 1.478 becomes 591 pixels wide; at direction 1 or 3,
        // the width is scaled by verticalScale instead.
        Bitmap labelBitmap = Bitmap.createScaledBitmap(labelParamHelper.getBackground(), MathFloat(width * (isTurned ? verticalScale : horizontalScale)), MathFloat(height * (isTurned ? horizontalScale : verticalScale)), true);
        // Stored in a static field, so the value from the most recent call on any thread is what
        // later readers of CreateP70DotArray.verticalScale see.
        CreateP70DotArray.verticalScale = verticalScale;
        Bitmap lineBitmap = ixvodorPrinterUpdateEntryPackage.getProcessEntryBitmap(labelBitmap, ixvodorPrinterUpdateEntryPackage.EntryType.Print, printDirect, printerWidth, printPosition);
        // Written only when a debug folder has been set; the processed image is saved, not the raw
        // background.
        getInstance().saveDebugImage(lineBitmap, "label");
        // The whole processed bitmap is converted in one piece (SplitBitmapType.None, offset 0),
        // with byte order chosen by isExchangeHL.
        return ixvodorPrinterUpdateEntryPackage.getDotArrayFromBitmap(ixvodorPrinterUpdateEntryPackage.SplitBitmapType.None, lineBitmap, 0, isExchangeHL);
    }

    //执行打印机固件升级
    public void OperatePrinterFirmware(final ixvodorPrinterOperateHelper operateHelper, byte[] updateData, ixvodorPrinterOperateAPI.IPrinterUpdateFirmwareInterface updateInterface, final boolean isForceUpdate)
    {
        // The update is refused only when it is not forced and the model is one
        // IsNewProtocolPrinter rejects (names starting p70, p70s, p30, p50, p1200 or h50 outside
        // its first list). Forcing skips the model check entirely.
        if(((!isForceUpdate)) && (!ixvodorPrinterManager.IsNewProtocolPrinter(operateHelper.getPrinterName().toLowerCase(Locale.US)))) {
            // Clearing both flags on refusal leaves the helper in the same idle state as a
            // finished update, so connection checks resume.
            operateHelper.setUpdatingFirmware(false);
            operateHelper.setPausedCheckConnection(false);
            System.out.println("升级打印机固件失败，此机型不支持固件升级！");
            return;
        }

        // Firmware data is handed to the update thread with a 2048-byte block size.
        final int blockSize = 2048;
        final Thread updateFirmwareThread = new ixvodorPrinterUpdateFirmware(operateHelper, updateData, updateInterface, blockSize, isForceUpdate);
        updateFirmwareThread.start();

        // The watcher blocks on join so this method returns at once while the flags are still
        // cleared exactly when the worker ends. An interrupted join is printed and the flags are
        // cleared anyway.
        Thread checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    updateFirmwareThread.join();
                }catch (Exception e){
                    e.printStackTrace();
                }
                operateHelper.setUpdatingFirmware(false);
                operateHelper.setPausedCheckConnection(false);
                System.out.println("======>升级固件结束...");
            }
        });
        checkThread.start();
    }

    //执行打印机词条写入
    public void OperatePrinterUpdateEntry(final ixvodorPrinterOperateHelper operateHelper, final int entryPackage, ixvodorPrinterOperateAPI.IPrinterEntryParamInterface entryParamInterface)
    {
        // Unlike the firmware path there is no model check: the entry thread starts for any
        // printer.
        final Thread ixvodorUpdateEntryThread = new ixvodorPrinterUpdateEntryPackage(operateHelper, entryPackage, entryParamInterface);
        ixvodorUpdateEntryThread.start();

        // Mirrors the firmware watcher: waits for the entry thread, then clears the updating-entry
        // and paused-connection flags even if the join throws.
        Thread checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ixvodorUpdateEntryThread.join();
                }catch (Exception e){
                    e.printStackTrace();
                }
                operateHelper.setUpdatingEntry(false);
                operateHelper.setPausedCheckConnection(false);
                System.out.println("======>设置词条结束...");
            }
        });
        checkThread.start();
    }

    //检测是否是新协议打印机
    public static boolean IsNewProtocolPrinter(String printerModel)
    {
        // Returns false only for null or empty names, and for names starting p70, p70s, p30, p50,
        // p1200 or h50 that match none of the prefixes in the first list. Any other name,
        // including an unknown one, gives true. For example, "p51x" gives true and "p50x" gives
        // false.
        if(printerModel == null || printerModel.isEmpty()) return false;
        printerModel = printerModel.toLowerCase(Locale.US);
        if((!printerModel.startsWith(C18_PRINTER)) && (!printerModel.startsWith(CS18_PRINTER)) && (!printerModel.startsWith(PT_PRINTER)) && (!printerModel.startsWith(PT_PRINTER_NEWNAME_1)) && (!printerModel.startsWith(PT_PRINTER_NEWNAME_2))
                && (!printerModel.startsWith(WD_PRINTER)) && (!printerModel.startsWith(WD_PRINTER_RENAME)) && (!printerModel.startsWith(WD_PRINTER_OLDNAME)) && (!printerModel.startsWith(WD_PRINTER_NEWNAME_1)) && (!printerModel.startsWith(WD_PRINTER_NEWNAME_2))
                && (!printerModel.startsWith(P51_PRINTER)) && (!printerModel.startsWith(D50_PRINTER)) && (!printerModel.startsWith(CP50_PRINTER)) && (!printerModel.startsWith(P31_PRINTER)) && (!printerModel.startsWith(H51_PRINTER))
                && (!printerModel.startsWith(P20_PRINTER)) && (!printerModel.startsWith(S1_PRINTER)) && (!printerModel.startsWith(CSMAX_S1_PRINTER)) && (!printerModel.startsWith(M1_PRINTER)) && (!printerModel.startsWith(L1_PRINTER))
                && (!printerModel.startsWith(I70_PRINTER)) && (!printerModel.startsWith(Q52_PRINTER)) && (!printerModel.startsWith(Q31_PRINTER)) && (!printerModel.startsWith(GP31_PRINTER))
                && (!printerModel.startsWith(GP52_PRINTER)) && (!printerModel.startsWith(GP53_PRINTER))){
            // Reached only for names outside the first list; "p70s" is already covered by the
            // "p70" test.
            return (!printerModel.startsWith(P70_PRINTER)) && (!printerModel.startsWith(P70S_PRINTER)) && (!printerModel.startsWith(P30_PRINTER)) && (!printerModel.startsWith(P50_PRINTER))
                    && (!printerModel.startsWith(P1200_PRINTER)) && (!printerModel.startsWith(H50_PRINTER));
        }
        return true;
    }

    //检测是否是支持的打印机型号
    public boolean IsIxvodorPrinter(String printerModel)
    {
        // At protocol 1.3 or above, any non-empty name counts as supported; below it, only the
        // listed prefixes do, compared case-insensitively.
        if(printerModel == null || printerModel.isEmpty()) return false;
        if(protocolVersion >= 1.3f) {
            return true;
        }

        printerModel = printerModel.toLowerCase(Locale.US);
        return printerModel.startsWith(P70_PRINTER) || printerModel.startsWith(P70S_PRINTER) || printerModel.startsWith(P30_PRINTER) || printerModel.startsWith(P50_PRINTER)
                || printerModel.startsWith(P1200_PRINTER) || printerModel.startsWith(H50_PRINTER)
                || printerModel.startsWith(C18_PRINTER) || printerModel.startsWith(CS18_PRINTER)
                || printerModel.startsWith(PT_PRINTER) || printerModel.startsWith(PT_PRINTER_NEWNAME_1) || printerModel.startsWith(PT_PRINTER_NEWNAME_2)
                || printerModel.startsWith(WD_PRINTER) || printerModel.startsWith(WD_PRINTER_RENAME) || printerModel.startsWith(WD_PRINTER_OLDNAME) || printerModel.startsWith(WD_PRINTER_NEWNAME_1) || printerModel.startsWith(WD_PRINTER_NEWNAME_2)
                || printerModel.startsWith(P51_PRINTER) || printerModel.startsWith(D50_PRINTER) || printerModel.startsWith(CP50_PRINTER) || printerModel.startsWith(P31_PRINTER) || printerModel.startsWith(H51_PRINTER)
                || printerModel.startsWith(P20_PRINTER) || printerModel.startsWith(S1_PRINTER) || printerModel.startsWith(CSMAX_S1_PRINTER) || printerModel.startsWith(M1_PRINTER) || printerModel.startsWith(L1_PRINTER)
                || printerModel.startsWith(I70_PRINTER) || printerModel.startsWith(Q52_PRINTER) || printerModel.startsWith(Q31_PRINTER) || printerModel.startsWith(GP31_PRINTER)
                || printerModel.startsWith(GP52_PRINTER) || printerModel.startsWith(GP53_PRINTER);
    }

    //检测是否是H50系列打印机
    public static boolean IsH50SeriesPrinter(String printerModel)
    {
        // True for names starting "h50" or "h51", ignoring case; null or empty gives false.
        if(printerModel == null || printerModel.isEmpty()) return false;
        printerModel = printerModel.toLowerCase(Locale.US);
        return (printerModel.startsWith(H50_PRINTER) || printerModel.startsWith(H51_PRINTER));
    }

    //检测是否是P30系列打印机
    public static boolean IsP30SeriesPrinter(String printerModel)
    {
        // Groups P30, P31, P20, D50, Q31 and GP31 by prefix; IsDDFAndP30SeriesPrinter repeats this
        // same set.
        if(printerModel == null || printerModel.isEmpty()) return false;
        printerModel = printerModel.toLowerCase(Locale.US);
        return (printerModel.startsWith(P30_PRINTER) || printerModel.startsWith(P31_PRINTER) || printerModel.startsWith(P20_PRINTER) || printerModel.startsWith(D50_PRINTER) || printerModel.startsWith(Q31_PRINTER) || printerModel.startsWith(GP31_PRINTER));
    }

    //检测是否是DDF纸张在P30系列打印机上运行
    public static boolean IsDDFAndP30SeriesPrinter(String printerModel, String labelName) {
        if(printerModel == null || printerModel.isEmpty()) return false;
        printerModel = printerModel.toLowerCase(Locale.US);
        // labelName must be non-null when the model is in the set, because it is lowercased
        // without a null check.
        if(!(printerModel.startsWith(P30_PRINTER) || printerModel.startsWith(P31_PRINTER)|| printerModel.startsWith(P20_PRINTER) || printerModel.startsWith(D50_PRINTER) || printerModel.startsWith(Q31_PRINTER) || printerModel.startsWith(GP31_PRINTER))) return false;
        labelName = labelName.toLowerCase(Locale.US);
        // The label counts as DDF paper when its lowercased name starts with any of the five
        // prefixes. For example, "LD-40x30" matches through "ld".
        return (labelName.startsWith("vd") || labelName.startsWith("wd") || labelName.startsWith("ljd") || labelName.startsWith("ld") || labelName.startsWith("zd"));
    }

    //按指定精度四舍五入
    public static float MathFloat(float number, int precision)
    {
        // Building the BigDecimal from the float's decimal string keeps the digits Java prints
        // instead of the float's binary expansion. For example, 1.235f rounds at precision 2 to
        // 1.24, where new BigDecimal(1.235f) could give 1.23. HALF_UP rounds ties away from zero.
        BigDecimal bigDecimal = new BigDecimal(""+number).setScale(precision,  BigDecimal.ROUND_HALF_UP);
        return Float.parseFloat(bigDecimal.toString());
    }

    //四舍五入取整
    public static int MathFloat(float number)
    {
        // Rounds half away from zero: 2.5 gives 3 and -2.5 gives -3. A value outside the int range
        // makes parseInt throw NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(""+number).setScale(0,  BigDecimal.ROUND_HALF_UP);
        return Integer.parseInt(bigDecimal.toString());
    }

    //获取文本的宽高尺寸
    public static float[] getPaintMeasureTextSize(String text, boolean isVerticalWriting, Paint textPaint)
    {
        // Result is {width, height} of the drawn text; a null paint is replaced by a default
        // Paint, so defaults apply.
        float[] size = new float[2];
        if(textPaint == null) {
            textPaint = new Paint();
        }

        boolean isOblique = textPaint.getTextSkewX() != 0;//判断字体是否是斜体
        if(isVerticalWriting){
            // Vertical text stacks characters, so size[0] holds the length along the stack (font
            // spacing times char count) and size[1] the widest single character. Surrogate pairs
            // count as two chars and each half is measured alone. Empty text gives {0, 0} here.
            char[] verArray = text.toCharArray();
            float maxWidth = 0;
            for (int index = 0; ((index < verArray.length));index++){
                maxWidth = Math.max(textPaint.measureText(String.valueOf(verArray[index])), maxWidth);
            }
            size[0] = textPaint.getFontSpacing() * text.toCharArray().length;
            size[1] = maxWidth;
            if(isOblique){
                // The skew widens the column by the widest glyph times tan of the absolute skew
                // value.
                size[1] = (float) (size[1] + maxWidth * Math.tan(Math.abs(textPaint.getTextSkewX())));
            }
        }else {
            size[0] = textPaint.measureText(text);
            size[1] = textPaint.getFontSpacing();
            if(isOblique){
                // With skew, the run grows by line height times tan(|skewX|). For example, width
                // 100, spacing 20 and skewX -0.25 give 100 + 20 × tan(0.25) ≈ 105.1.
                size[0] = (float) (size[0] + size[1] * Math.tan(Math.abs(textPaint.getTextSkewX())));
            }
        }
        return size;
    }

    //获取文字的宽高尺寸
    public static float[] getPaintMeasureFontSize(char fontChar, boolean isVerticalWriting, Paint textPaint) {
        float[] size = new float[2];
        if(textPaint == null) {
            textPaint = new Paint();
        }

        // Single-character form of the measurement above, with the same axis swap for vertical
        // writing but no skew widening.
        if(isVerticalWriting){
            size[0] = textPaint.getFontSpacing();
            size[1] = textPaint.measureText(String.valueOf(fontChar));
        }else {
            size[0] = textPaint.measureText(String.valueOf(fontChar));
            size[1] = textPaint.getFontSpacing();
        }

        return size;
    }

    //根据设定区域和模板区域获取相应的结果区域(会自动判断是否能够嵌套成功)
    public static Rect getNewBlockRect(Rect blockRect, Rect templateRect)
    {
        // The result starts as the empty rect (0,0,0,0) and is returned unchanged when either
        // input is empty, when the inputs do not overlap, or when an exception (such as a null
        // argument) is caught. For example, block (10,10,50,50) inside template (0,0,30,30) gives
        // (10,10,30,30).
        Rect newBlockRect = new Rect(0, 0, 0, 0);
        try {
            if(blockRect.isEmpty() || templateRect.isEmpty()) return newBlockRect;
            if(!newBlockRect.setIntersect(blockRect, templateRect))
            {
                System.out.println("获取块在模板中的区域失败！");
            }
        }catch (Exception e){
            System.out.println("获取块在模板中的区域异常，原因："+e.getMessage());
        }
        return newBlockRect;
    }

    //获取打印机切刀模式
    public ixvodorPrinterOperateAPI.PrinterCutterType[] getPrinterCutterType(String printerModel)
    {
        // Tear-off is the fallback for every model that has no cutter or no matching branch below.
        ixvodorPrinterOperateAPI.PrinterCutterType[] cutterTypes = {ixvodorPrinterOperateAPI.PrinterCutterType.EventOverToTearPaper};

        // printerModel must be non-null, since it is lowercased before getPrinterCutterMethod gets
        // to its own null check.
        printerModel = printerModel.toLowerCase(Locale.US);
        if(getPrinterCutterMethod(printerModel) == ixvodorPrinterOperateAPI.PrinterCutterMethod.manual)
        {
            cutterTypes = new ixvodorPrinterOperateAPI.PrinterCutterType[]{ixvodorPrinterOperateAPI.PrinterCutterType.EventOverToTearPaper,ixvodorPrinterOperateAPI.PrinterCutterType.EventOverToCutPaper };
        }
        // The electric set is exactly p70, c18, d50 and i70 as decided in getPrinterCutterMethod,
        // so each electric model takes one of these four branches. "cs18" does not start with
        // "c18" and is not electric.
        if(getPrinterCutterMethod(printerModel) == ixvodorPrinterOperateAPI.PrinterCutterMethod.electric){
            if(printerModel.startsWith(P70_PRINTER)){
                cutterTypes = new ixvodorPrinterOperateAPI.PrinterCutterType[]{ixvodorPrinterOperateAPI.PrinterCutterType.EventOverToTearPaper,ixvodorPrinterOperateAPI.PrinterCutterType.EventOverToCutPaper,ixvodorPrinterOperateAPI.PrinterCutterType.EventOverAutoCutPaper};
            }
            if(printerModel.startsWith(D50_PRINTER)){
                cutterTypes = new ixvodorPrinterOperateAPI.PrinterCutterType[]{ixvodorPrinterOperateAPI.PrinterCutterType.EventOverToCutPaper,ixvodorPrinterOperateAPI.PrinterCutterType.PageOverAutoCutPaper,ixvodorPrinterOperateAPI.PrinterCutterType.EventOverAutoCutPaper};
            }
            if(printerModel.startsWith(I70_PRINTER)){
                cutterTypes = new ixvodorPrinterOperateAPI.PrinterCutterType[]{ixvodorPrinterOperateAPI.PrinterCutterType.PageOverAutoCutPaper,ixvodorPrinterOperateAPI.PrinterCutterType.EventOverAutoCutPaper};
            }
            if(printerModel.startsWith(C18_PRINTER)){
                cutterTypes = new ixvodorPrinterOperateAPI.PrinterCutterType[]{ixvodorPrinterOperateAPI.PrinterCutterType.PageOverAutoCutPaper,ixvodorPrinterOperateAPI.PrinterCutterType.EventOverAutoCutPaper};
            }
        }
        return cutterTypes;
    }

    //获取打印机切刀方式
    public ixvodorPrinterOperateAPI.PrinterCutterMethod getPrinterCutterMethod(String printerModel)
    {
        if(printerModel == null || printerModel.isEmpty())
            return ixvodorPrinterOperateAPI.PrinterCutterMethod.none;

        printerModel = printerModel.toLowerCase(Locale.US);
        // Prefix tests include longer names, so "p70s" is electric through "p70".
        if(printerModel.startsWith(P70_PRINTER) || printerModel.startsWith(C18_PRINTER) || printerModel.startsWith(D50_PRINTER) || printerModel.startsWith(I70_PRINTER)){
            return ixvodorPrinterOperateAPI.PrinterCutterMethod.electric;
        }
        if(printerModel.startsWith(P50_PRINTER) || printerModel.startsWith(H50_PRINTER) || printerModel.startsWith(P51_PRINTER) || printerModel.startsWith(H51_PRINTER) || printerModel.startsWith(Q52_PRINTER) || printerModel.startsWith(GP52_PRINTER) || printerModel.startsWith(GP53_PRINTER)){
            return ixvodorPrinterOperateAPI.PrinterCutterMethod.manual;
        }
        return ixvodorPrinterOperateAPI.PrinterCutterMethod.none;
    }

    //获取打印机默认DPI
    public ixvodorPrinterOperateAPI.PrinterDPI getPrinterDefaultDpi(String printerModel, boolean isPrint)
    {
        // At protocol 1.3 or above, a print request gets null instead of a DPI, so callers on that
        // path must handle a null result.
        if(isPrint && protocolVersion >= 1.3f) {
            return null;
        }

        // 203 DPI is returned for null or empty names and for every model that
        // IsNewProtocolPrinter rejects.
        ixvodorPrinterOperateAPI.PrinterDPI printerDefaultDpi = ixvodorPrinterOperateAPI.PrinterDPI.DPI_203;
        if((printerModel != null && !printerModel.isEmpty()))
        {
            // Later ifs override the 300 DPI base. For example, "p31" gives 288, "c18" and "p20"
            // give 180, and "cs18" gives 300 when printing or 180 otherwise.
            if(IsNewProtocolPrinter(printerModel)){
                printerDefaultDpi = ixvodorPrinterOperateAPI.PrinterDPI.DPI_300;
                printerModel = printerModel.toLowerCase(Locale.US);
                if(printerModel.startsWith(C18_PRINTER) || printerModel.startsWith(P20_PRINTER)){
                    printerDefaultDpi = ixvodorPrinterOperateAPI.PrinterDPI.DPI_180;
                }
                if(printerModel.startsWith(P31_PRINTER) || printerModel.startsWith(Q31_PRINTER) || printerModel.startsWith(GP31_PRINTER)){
                    printerDefaultDpi = ixvodorPrinterOperateAPI.PrinterDPI.DPI_288;
                }
                if(printerModel.startsWith(CS18_PRINTER)){
                    printerDefaultDpi = isPrint ? ixvodorPrinterOperateAPI.PrinterDPI.DPI_300 : ixvodorPrinterOperateAPI.PrinterDPI.DPI_180;
                }
            }
        }

        return printerDefaultDpi;
    }

    //根据打印机DPI以及标签DPI获取对应的转换系数
    private float getPrinterDPIScale(ixvodorPrinterOperateAPI.PrinterDPI dpi, float labelDpi)
    {
        float scale = 1.0f;
        // Each line overrides the previous one only when its DPI matches, so the last matching
        // line wins. Any DPI not listed keeps the 1.0 set above, and DPI_180 divides 178 rather
        // than 180 by the label DPI. A label DPI of 0 would give an infinite scale.
        scale = ((dpi== ixvodorPrinterOperateAPI.PrinterDPI.DPI_203) || (dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_203_FontArea)) ? (203.0f / labelDpi) : 1.0f;
        scale = (dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_180) ? (178.0f / labelDpi) : scale;
        scale = (dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_288) ? (288.0f / labelDpi) : scale;
        scale = ((dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300) || (dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_300_FontArea)) ? (300.0f / labelDpi) : scale;
        scale = (dpi == ixvodorPrinterOperateAPI.PrinterDPI.DPI_600) ? (600.0f / labelDpi) : scale;
        return scale;
    }

    /**
     * Passed only to the new-protocol builder in CreateDotArray.
     */
    public int getMaxPrintRows() {
        return maxPrintRows;
    }

    public MkdPrintPosition getPrintPosition() {
        return printPosition;
    }

    public int getPrinterWidth() {
        return printerWidth;
    }

    public String getSaveDebugImagePath() {
        return saveDebugImagePath;
    }

    public boolean isExchangeHL() {
        return isExchangeHL;
    }

    public void setExchangeHL(boolean exchangeHL) {
        isExchangeHL = exchangeHL;
    }

    public void setMaxPrintRows(int maxPrintRows) {
        this.maxPrintRows = maxPrintRows;
    }

    public void setPrintPosition(MkdPrintPosition printPosition) {
        this.printPosition = printPosition;
    }

    public void setPrinterWidth(int printerWidth) {
        this.printerWidth = printerWidth;
    }

    /**
     * OperatePrinterRunnable and CreateDotArray read this when called, so for one job they pick
     * matching paths only if it is not changed between the two calls.
     */
    public void setProtocolVersion(float protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setSaveDebugImagePath(String saveDebugImagePath) {
        // null is stored as empty, which switches debug image saving off.
        this.saveDebugImagePath = saveDebugImagePath == null ? "" : saveDebugImagePath;
    }
}
