package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import com.google.zxing.BarcodeFormat;
import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.ViewsEditorStatus;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.manager.ViewStepsHashMap;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.helper.BitmapHelper;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Works out size limits, counts and the print preview for the custom views held in the editor
 * layout.
 */
public class ViewStepsManager implements ICustomViewEventChangedListener {

    /**
     * The editor layout whose children are measured, counted and drawn.
     */
    private final ViewsEditorLayout mViewsEditorLayout;
    private final Context mContext;

    // 获取选中视图的最小宽度
    public int getSelectedViewMinWidth(CustomView customView) {
        // A null view gets a width of 1, so callers always receive a positive size.
        if (customView == null) {
            return 1;
        }
        int width = customView.getViewButtonHalfWidth() * 2;

        if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Image) {
            // A ratio of 0 or less keeps the handle span. Ratios up to 1 also keep it. Wider
            // images scale from the half height, e.g. half height 20 and ratio 2.5 give 50.
            if (customView.getCustomImageAttribute().getImageOriginalProportion() > 0) {
                if (customView.getCustomImageAttribute().getImageOriginalProportion() <= 1.0f) {
                    width = customView.getViewButtonHalfWidth() * 2;
                } else {
                    width = ConversionUtils.MathFloat(customView.getViewButtonHalfHeight() * customView.getCustomImageAttribute().getImageOriginalProportion());
                }
            }
        } else if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
            // Free-zoom codes skip the module rounding and keep the handle span as their minimum.
            if (!customView.getCustomCodeAttribute().isFreeZoom()) {
                CreateCodeHelper createCodeHelper = new CreateCodeHelper();
                String codeString;
                // An empty code falls back to the hint text, so an empty code is still sized by
                // the placeholder it shows.
                if (customView.getCustomCodeAttribute().getCodeString().isEmpty()) {
                    codeString = customView.getCustomCodeAttribute().getHintString();
                } else {
                    codeString = customView.getCustomCodeAttribute().getCodeString();
                }
                if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode) {
                    // The barcode minimum is the smallest whole multiple of one module width that
                    // reaches the view's barcode minimum. For example, 45 with a minimum of 100
                    // gives 3 × 45 = 135. The module width must be positive or the loop never
                    // ends.
                    int barMinWidth = createCodeHelper.GetBarCodeMapMinWidth(codeString, customView.getCustomCodeBarAttribute().getShowBarCodeFormatType());
                    int scaleNum = 1;
                    while (true) {
                        width = barMinWidth * scaleNum;
                        if (width >= customView.getMinBarCodeWidth()) {
                            break;
                        }
                        scaleNum = scaleNum + 1;
                    }
                }
                if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode) {
                    // Same rounding as the barcode, but against the square QR minimum size.
                    int qrMinWidth = createCodeHelper.GetQRCodeMapMinWidth(codeString, customView.getCustomCodeAttribute().getErrorCorrectionLevel(), BarcodeFormat.QR_CODE);
                    int scaleNum = 1;
                    while (true) {
                        width = qrMinWidth * scaleNum;
                        if (width >= customView.getMinQRCodeSize()) {
                            break;
                        }
                        scaleNum = scaleNum + 1;
                    }
                }
                if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode) {
                    // Data Matrix uses the same size helper and the same QR minimum size, with
                    // only the format changed.
                    int qrMinWidth = createCodeHelper.GetQRCodeMapMinWidth(codeString, customView.getCustomCodeAttribute().getErrorCorrectionLevel(), BarcodeFormat.DATA_MATRIX);
                    int scaleNum = 1;
                    while (true) {
                        width = qrMinWidth * scaleNum;
                        if (width >= customView.getMinQRCodeSize()) {
                            break;
                        }
                        scaleNum = scaleNum + 1;
                    }
                }
                if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode) {
                    // PDF417 takes its minimum width as is, with no rounding up.
                    width = createCodeHelper.GetPDFCodeMapMinWidth(codeString);
                }
                // Applied after choosing the multiple, so the multiple is picked in unscaled
                // units.
                width = ConversionUtils.MathFloat(width * customView.getCustomViewAttribute().getViewScaleMultiple());
            }
        } else {
            width = customView.getViewButtonHalfWidth() * 2;
        }

        // 这里需要判断最小值大小 避免太小
        if (width < customView.getViewButtonHalfWidth() * 2) {
            width = customView.getViewButtonHalfWidth() * 2;
        }

        return width;
    }

    // 获取选中视图的最大宽度
    public int getSelectedViewMaxWidth(CustomView selectedCustomView, boolean bMaxSize) {
        // A null view gets a width of 1, so callers always receive a positive size.
        if (selectedCustomView == null) {
            return 1;
        }
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int width = editorLayout.getWidth();
        int height = editorLayout.getHeight();
        int maxWidth = width;

        if (selectedCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Image) {
            // When the view may exceed the label, or no hard maximum is asked for, the limit comes
            // from the label size instead of the view's own maximum.
            if (selectedCustomView.getCustomViewAttribute().isOverLabelSize() || !bMaxSize) {
                // Rotates the label's far corner by the negative view angle. The absolute value
                // turns the result into a length along the view's own axis.
                Point startPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(width, height), -selectedCustomView.getCustomViewAttribute().getViewDegree());
                int getWidth = startPoint.x;
                int getHeight = startPoint.y;
                startPoint.set(Math.abs(getWidth), Math.abs(getHeight));
                maxWidth = startPoint.x;
            } else {
                // For wide images the width is derived from the maximum height, so the image keeps
                // its ratio when it hits the height limit.
                if (selectedCustomView.getCustomImageAttribute().getImageOriginalProportion() > 1.0f) {
                    maxWidth = ConversionUtils.MathFloat(selectedCustomView.checkViewMaxHeight() * selectedCustomView.getCustomImageAttribute().getImageOriginalProportion());
                } else {
                    maxWidth = selectedCustomView.checkViewMaxWidth();
                }
            }
        } else if (selectedCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
            CreateCodeHelper createCodeHelper = new CreateCodeHelper();
            String codeString;
            if (selectedCustomView.getCustomCodeAttribute().getCodeString().isEmpty()) {
                codeString = selectedCustomView.getCustomCodeAttribute().getHintString();
            } else {
                codeString = selectedCustomView.getCustomCodeAttribute().getCodeString();
            }
            int miniWidth = 1;
            if (selectedCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode) {
                miniWidth = createCodeHelper.GetQRCodeMapMinWidth(codeString, selectedCustomView.getCustomCodeAttribute().getErrorCorrectionLevel(), BarcodeFormat.QR_CODE);
                if (selectedCustomView.getCustomViewAttribute().isOverLabelSize() || !bMaxSize) {
                    Point startPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(width, height), -selectedCustomView.getCustomViewAttribute().getViewDegree());
                    int getWidth = startPoint.x;
                    int getHeight = startPoint.y;
                    startPoint.set(Math.abs(getWidth), Math.abs(getHeight));
                    // QR codes are square, so the smaller side of the label bounds them.
                    maxWidth = Math.min(startPoint.x, startPoint.y);
                } else {
                    maxWidth = Math.min(selectedCustomView.checkViewMaxHeight(), selectedCustomView.checkViewMaxWidth());
                }
            } else if (selectedCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode) {
                miniWidth = createCodeHelper.GetQRCodeMapMinWidth(codeString, selectedCustomView.getCustomCodeAttribute().getErrorCorrectionLevel(), BarcodeFormat.DATA_MATRIX);
                if (selectedCustomView.getCustomViewAttribute().isOverLabelSize() || !bMaxSize) {
                    Point startPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(width, height), -selectedCustomView.getCustomViewAttribute().getViewDegree());
                    int getWidth = startPoint.x;
                    int getHeight = startPoint.y;
                    startPoint.set(Math.abs(getWidth), Math.abs(getHeight));
                    // Data Matrix is treated as square, like QR.
                    maxWidth = Math.min(startPoint.x, startPoint.y);
                } else {
                    maxWidth = Math.min(selectedCustomView.checkViewMaxHeight(), selectedCustomView.checkViewMaxWidth());
                }
            } else {
                if (selectedCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode) {
                    miniWidth = createCodeHelper.GetBarCodeMapMinWidth(codeString, selectedCustomView.getCustomCodeBarAttribute().getShowBarCodeFormatType());
                }
                if (selectedCustomView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode) {
                    miniWidth = createCodeHelper.GetPDFCodeMapMinWidth(codeString);
                }
                // This is the same test as the other branches, written negated, so the view's own
                // maximum is used only when bMaxSize is set and the view may not exceed the label.
                if (!(selectedCustomView.getCustomViewAttribute().isOverLabelSize() || !bMaxSize)) {
                    maxWidth = selectedCustomView.checkViewMaxWidth();
                } else {
                    Point startPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(width, height), -selectedCustomView.getCustomViewAttribute().getViewDegree());
                    int getWidth = startPoint.x;
                    int getHeight = startPoint.y;
                    startPoint.set(Math.abs(getWidth), Math.abs(getHeight));
                    maxWidth = startPoint.x;
                }
            }
            // 非自由缩放时取不超过最大宽度的最小码宽整数倍
            if (miniWidth > 1 && !selectedCustomView.getCustomCodeAttribute().isFreeZoom() && bMaxSize) {
                int number = 1;
                while (true) {
                    float needWidth = miniWidth * number * selectedCustomView.getCustomViewAttribute().getViewScaleMultiple();
                    if (needWidth > maxWidth) {
                        if (number > 1 && needWidth - maxWidth > 1.0f) {
                            number = number - 1;
                        }
                        return (ConversionUtils.MathFloat(miniWidth * number * selectedCustomView.getCustomViewAttribute().getViewScaleMultiple()));
                    }
                    number = number + 1;
                }
            }
        } else {
            if (selectedCustomView.getCustomViewAttribute().isOverLabelSize() || !bMaxSize) {
                // For other view types not bound to the label, the larger label side is used,
                // without rotation.
                maxWidth = Math.max(width, height);
            } else {
                maxWidth = selectedCustomView.checkViewMaxWidth();
            }
        }

        return maxWidth;
    }

    // 获取绑定的数据总数量
    public int getDataSourceTotalCount() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int totalDataSourceCount = 0;
        for (int index = 0; index < editorLayout.getChildCount(); index++) {
            View view = editorLayout.getChildAt(index);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                // Form views are always inspected because their binding lives in the cells, not on
                // the form itself.
                if (customView.getCustomViewAttribute().isDataSourceView() || customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                    if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                        CustomFormView formView = ((CustomFormView) customView.getChildrenView());
                        for (int indexY = 0; indexY < formView.getRowCount(); indexY++) {
                            for (int indexX = 0; indexX < formView.getColumnCount(); indexX++) {
                                int viewDSCount;
                                CustomFormViewItem customFormViewItem = formView.getCustomFormViewItem(indexX, indexY);
                                // Only cells with a data-source path count. Ranges are inclusive,
                                // e.g. 1 to 10 gives 10.
                                if (!(customFormViewItem.getCustomViewDataSourceAttribute().getDataSourcePath().isEmpty())) {
                                    viewDSCount = customFormViewItem.getCustomViewDataSourceAttribute().getDataSourceEndNum() - customFormViewItem.getCustomViewDataSourceAttribute().getDataSourceStartNum() + 1;
                                    if (totalDataSourceCount < viewDSCount) {
                                        totalDataSourceCount = viewDSCount;
                                    }
                                }
                            }
                        }
                    } else {
                        // Non-form views flagged as data sources count without a path check.
                        // Reversed ranges give 0 or less and never raise the total, since it
                        // starts at 0.
                        int viewDSCount = customView.getCustomViewDataSourceAttribute().getDataSourceEndNum() - customView.getCustomViewDataSourceAttribute().getDataSourceStartNum() + 1;
                        if (totalDataSourceCount < viewDSCount) {
                            totalDataSourceCount = viewDSCount;
                        }
                    }
                }
            }
        }
        return totalDataSourceCount;
    }

    // 获取流水数量
    public int getSerialNoCount() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int serialNoCount = 0;
        for (int index = 0; index < editorLayout.getChildCount(); index++) {
            View view = editorLayout.getChildAt(index);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!Objects.equals(customView.getCustomTextWaterAttribute().getSValue(), "") && !Objects.equals(customView.getCustomTextWaterAttribute().getEValue(), "")) {
                    serialNoCount +=1;
                }
            }
        }
        return serialNoCount;
    }

    // 获取一共打印视图数量
    public int getPrintViewCount() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int printViewCount = 0;
        for (int index = 0; index < editorLayout.getChildCount(); index++) {
            View view = editorLayout.getChildAt(index);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!((customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text) && (customView.getCustomTextAttribute().getTextString().trim().isEmpty()))) {
                    printViewCount +=1;
                }
            }
        }
        return printViewCount;
    }

    // 生成预览图片的方法
    public ArrayList<Object> doCreatePreviewImage(int printIndex, int dsStartNum) {
        ViewStepsHashMap<String, Object> hashMap = mViewsEditorLayout.getOperateStepsManager().currOperateStep();
        if (hashMap == null) {
            return null;
        }
        Bitmap bitmap = null;
        ArrayList<Object> retObject = null;
        try {
            ArrayList<Object> resultList = new ArrayList<>();
            Object object = hashMap.get("image");
            String bitmapHexString = object != null ? object.toString() : "";
            Bitmap originBitmap = BitmapHelper.HexString2Bitmap(bitmapHexString);
            if (originBitmap == null) {
                return null;
            }
            // The factor 5 is used both to enlarge the bitmap and as the printer horizontal DPI
            // below. Both must change together or the drawn content will not fit the bitmap.
            float scaleMultiple = 5.0F;
            if (mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelIsDDF() == 1 && mViewsEditorLayout.getViewsEditorLayoutAttribute().getPrintModelBackground() != 1) {
                // ddf模板且不打印背景时按默认ddf宽度缩放
                if (BaseApplication.defaultDDFWidth > 0) {
                    // Only the width is replaced by the default DDF width; the height still
                    // follows the stored image.
                    bitmap = Bitmap.createScaledBitmap(originBitmap.copy(Bitmap.Config.ARGB_8888, true), ConversionUtils.MathFloat(BaseApplication.defaultDDFWidth * scaleMultiple), ConversionUtils.MathFloat(originBitmap.getHeight() * scaleMultiple), true);
                } else {
                    bitmap = Bitmap.createScaledBitmap(originBitmap.copy(Bitmap.Config.ARGB_8888, true), ConversionUtils.MathFloat(originBitmap.getWidth() * scaleMultiple), ConversionUtils.MathFloat(originBitmap.getHeight() * scaleMultiple), true);
                }
            } else {
                bitmap = Bitmap.createScaledBitmap(originBitmap.copy(Bitmap.Config.ARGB_8888, true), ConversionUtils.MathFloat(originBitmap.getWidth() * scaleMultiple), ConversionUtils.MathFloat(originBitmap.getHeight() * scaleMultiple), true);
            }
            // Recycled only after scaling, because createScaledBitmap reads from a copy of it.
            originBitmap.recycle();
            if (bitmap == null) {
                return null;
            }
            // Canvas needs a mutable bitmap. This is why every branch scales an ARGB_8888 mutable
            // copy.
            Canvas canvas = new Canvas(bitmap);

            ViewsEditorStatus viewsEditorStatus = new ViewsEditorStatus() {
                @Override
                public String getDataSourceValue(String dataSourcePath, int numberType, int defaultExcelNum, boolean isExcel, int num) {
                    // Returns null when no Excel reader can be set up for the path. printIndex
                    // selects the row.
                    ExcelReaderUtil excelReaderUtil = BaseApplication.initExcelReaderUtil(mContext, dataSourcePath);
                    if (excelReaderUtil == null) {
                        return null;
                    }
                    return excelReaderUtil.getCellValue(num, defaultExcelNum,  printIndex, isExcel);
                }
                @Override
                public String getWaterValue(String sValue, String nValue, String preWaterValue, String suffixWaterValue) {
                    // Serial value = start + (printIndex - dsStartNum) × step. For example, start
                    // 100, step 2, printIndex 3 and dsStartNum 1 give 104. Non-numeric start or
                    // step throws NumberFormatException.
                    int serialValue = Integer.parseInt(sValue);
                    serialValue += (printIndex - dsStartNum) * Integer.parseInt(nValue);
                    return preWaterValue + serialValue + suffixWaterValue;
                }
                @Override
                public float getPrinterHorizontalDPI() {
                    return scaleMultiple;
                }
            };
            mViewsEditorLayout.doDrawPrintBitmap(canvas, viewsEditorStatus);
            if (!viewsEditorStatus.isProcessSuccess()) {
                return null;
            }
            resultList.add(bitmap);
            resultList.add(viewsEditorStatus.isOverLabelSize());

            retObject = resultList;
        } catch (Exception e) {
            System.out.println("\u751f\u6210\u9884\u89c8\u56fe\u50cf\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
            // On failure the scaled bitmap is released and null is returned.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return retObject;
    }

    // 加载P50-20的默认模板
    private Bitmap doLoadP50_20Template() {
        Bitmap bitmap = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            int len;
            bufferedInputStream = new BufferedInputStream(mContext.getResources().openRawResource(R.raw.model0));
            byte[] z = new byte[1024*20];
            // read returns -1 at end of stream, which ends the loop.
            while ((len = bufferedInputStream.read(z)) > 0) {
                byteArrayOutputStream.write(z, 0, len);
            }
            bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length).copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            System.out.println("\u52a0\u8f7dP50-20\u9ed8\u8ba4\u6a21\u677f\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    // 加载P38-60的默认模板
    private Bitmap doLoadP38_60Template() {
        Bitmap bitmap = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            bufferedInputStream = new BufferedInputStream(mContext.getResources().openRawResource(R.raw.model1));
            byte[] z = new byte[1024*20];
            int len;
            while ((len = bufferedInputStream.read(z)) > 0) {
                byteArrayOutputStream.write(z, 0, len);
            }
            bitmap = BitmapFactory.decodeByteArray(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.toByteArray().length).copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            System.out.println("\u52a0\u8f7dP38-60\u9ed8\u8ba4\u6a21\u677f\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        } finally {
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.flush();
                    byteArrayOutputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

}
