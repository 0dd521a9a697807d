package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.utils.FontSizeManager;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;

/**
 * Creates and edits the child views of the editor layout and registers itself as each new view's
 * event listener. Views are added to and removed from the layout's editor container directly.
 */
public class ViewStepsManager implements ICustomViewEventChangedListener {

    private final ViewsEditorLayout mViewsEditorLayout;

    private final Context mContext;

    //数据源相关---------
    public void createDataSourceView(CustomView originalView, String dataSourcePath,
                                     ExcelReaderUtil excelReaderUtil, int dataSourceColNum,
                                     boolean dataSourceHasTitle, int dataSourceStartNum,
                                     int dataSourceEndNum, int selectedSheetNum, int selectedTypeNum,
                                     EditorEnum.DataSourceNewlineMode dataSourceNewlineMode,
                                     boolean isSaveLog, Runnable callBack) {
        // Starts as the view passed in. It is replaced by a clone when the requested type differs,
        // or by a newly created view when there is no view to reuse.
        CustomView dataSourceView = originalView;
        try {

            if (excelReaderUtil == null) {
                //尝试初始化Excel
                excelReaderUtil = BaseApplication.initExcelReaderUtil(mContext, dataSourcePath);
            }

            // Reads row 1 of the chosen column. When no reader can be initialised, the text is
            // empty but the data source settings below are still stored.
            String text = excelReaderUtil != null ? excelReaderUtil.getCellValue(selectedSheetNum,
                    dataSourceColNum, 1, dataSourceHasTitle) : "";

            // Only the corner that matches the view's rotation is filled in. When no original view
            // is reused, all corners stay 0.
            int topRightX = 0;
            int topRightY = 0;
            int topLeftX = 0;
            int topLeftY = 0;
            int bottomLeftX = 0;
            int bottomLeftY = 0;
            int bottomRightX = 0;
            int bottomRightY = 0;

            EditorEnum.CustomViewType customViewType = null;
            EditorEnum.CodeType codeType = null;
            boolean isSwipe = false;

            //加次层判断 视图是否存在
            if (originalView != null && (originalView.getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.RFID || selectedTypeNum == 3) && (originalView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID || selectedTypeNum != 3)) {

                // Reached only when the original view exists and its RFID-ness matches the
                // selection (3 is RFID). Any other combination falls through to the branch that
                // creates a fresh view.
                EditorEnum.CustomViewType createViewType = null;
                EditorEnum.CodeType createCodeType = null;
                // 1 is bar code, 2 QR, 3 RFID, 4 PDF, 5 DM. Any other number, 0 included, gives a
                // text view.
                if (selectedTypeNum == 1) {
                    createViewType = EditorEnum.CustomViewType.Code;
                    createCodeType = EditorEnum.CodeType.BarCode;
                } else if (selectedTypeNum == 2) {
                    createViewType = EditorEnum.CustomViewType.Code;
                    createCodeType = EditorEnum.CodeType.QRCode;
                } else if (selectedTypeNum == 3) {
                    createViewType = EditorEnum.CustomViewType.RFID;
                    createCodeType = null;
                } else if (selectedTypeNum == 4) {
                    createViewType = EditorEnum.CustomViewType.Code;
                    createCodeType = EditorEnum.CodeType.PDFCode;
                } else if (selectedTypeNum == 5) {
                    createViewType = EditorEnum.CustomViewType.Code;
                    createCodeType = EditorEnum.CodeType.DMCode;
                } else {
                    createViewType = EditorEnum.CustomViewType.Text;
                    createCodeType = null;
                }

                //新创建的类型
                customViewType = createViewType;
                codeType = createCodeType;

                // && binds tighter than ||, so this reads as (non-code view of the same type) or
                // (code view with the same code type). Such a view is updated in place. Anything
                // else is cloned and later added while the original is removed.
                if (originalView.getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.Code && originalView.getCustomViewAttribute().getCustomViewType() == customViewType || (originalView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code && originalView.getCustomCodeAttribute().getCodeType() == codeType)) {
                    isSwipe = false;
                } else {
                    //类型不同时克隆出新视图
                    dataSourceView = createCustomViewByAttribute(originalView.doCloneAllAttribute());
                    isSwipe = true;
                }

                //按旋转角度记录原视图对应角的坐标
                float viewDegree = dataSourceView.getCustomViewAttribute().getViewDegree();
                // The rotation expressed in quarter turns, wrapped to 0..4. For example, 270 gives
                // 3.0 and 450 gives 1.0. A rotation such as 45 gives 0.5, which matches no branch,
                // so no corner is recorded.
                double degreeQuarter = viewDegree / 90.0 % 4.0;

                // Keeps the anchored corner: top-left at 0°, top-right at 90°, bottom-right at
                // 180° and bottom-left at 270°. This way the replacement stays pinned at that
                // corner when its size changes.
                if (degreeQuarter != 0.0) {
                    if (dataSourceView.getCustomViewAttribute().getViewDegree() / 90.0 % 4.0 == 1.0) {
                        topRightX = originalView.getRight();
                        topRightY = originalView.getTop();
                    } else if (originalView.getCustomViewAttribute().getViewDegree() / 90.0 % 4.0 == 2.0) {
                        bottomRightX = originalView.getRight();
                        bottomRightY = originalView.getBottom();
                    } else if (originalView.getCustomViewAttribute().getViewDegree() / 90.0 % 4.0 == 3.0) {
                        bottomLeftX = originalView.getLeft();
                        bottomLeftY = originalView.getBottom();
                    }
                } else {
                    topLeftX = originalView.getLeft();
                    topLeftY = originalView.getTop();
                }

            } else {
                // The type and code type are then read back from whatever view these calls
                // created, not from the number mapping above.
                if (selectedTypeNum == 1) {
                    createBarCodeView(text, CreateCodeHelper.ShowBarCodeStringType.down, CreateCodeHelper.ShowBarCodeFormatType.Code128, false, null);
                } else if (selectedTypeNum == 2) {
                    createQRCodeView(text, false, null);
                } else if (selectedTypeNum == 3) {
                    createRFIDView(text, false);
                } else if (selectedTypeNum == 5) {
                    createQRCodeView(text, false, null);
                } else {
                    createTextView(text, false, null);
                }

                // Relies on the create call leaving the new view as the RFID view or as the
                // focused view.
                if (selectedTypeNum == 3) {
                    dataSourceView = getRFIDView();
                } else {
                    dataSourceView = getFocusView();
                }

                customViewType = dataSourceView.getCustomViewAttribute().getCustomViewType();
                codeType = dataSourceView.getCustomCodeAttribute().getCodeType();

            }

            // Returning here skips the history save and the callback.
            if (dataSourceView == null) {
                return;
            }

            // The type is only written at 198. So at this point a clone still carries its old
            // type, and the comparison detects a type switch. A brand-new view always gets its
            // size reset.
            if (originalView == null || ((customViewType != dataSourceView.getCustomViewAttribute().getCustomViewType()) || customViewType == EditorEnum.CustomViewType.Code && dataSourceView.getCustomCodeAttribute().getCodeType() != codeType)) {
                FontSizeManager fontSizeManager = new FontSizeManager();
                FontSizeManager.FontSizeParam fontSizeParam = fontSizeManager.getFontSizeParam(6.5f);
                dataSourceView.getCustomTextAttribute().setTextSize(fontSizeParam.getSize(), false);
                dataSourceView.getCustomTextAttribute().setTextSizeName(fontSizeParam.getName(), false);
                dataSourceView.getCustomTextAttribute().getTextPaint().setTextSize(fontSizeParam.getSize());

                if (selectedTypeNum == 1) {
                    int width = dataSourceView.getInitBarCodeWidth();
                    int height = dataSourceView.getInitBarCodeHeight();
                    // The initial code size is scaled by the editor's scale multiple. For example,
                    // a width of 200 at a multiple of 1.5 becomes 300.0 before conversion to int.
                    int newWidth = ConversionUtils.MathFloat(width * mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());
                    int newHeight = ConversionUtils.MathFloat(height * mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());
                    dataSourceView.getCustomViewAttribute().setViewStartWidth(newWidth, false);
                    dataSourceView.getCustomViewAttribute().setViewStartHeight(newHeight, false);
                    dataSourceView.getCustomTextAttribute().setTextAlign(Paint.Align.CENTER, false);
                }

                if (selectedTypeNum == 2) {
                    int size = dataSourceView.getInitQRCodeSize();

                    int newWidth = ConversionUtils.MathFloat(size * mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());
                    int newHeight = ConversionUtils.MathFloat(size * mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());

                    dataSourceView.getCustomViewAttribute().setViewStartWidth(newWidth, false);
                    dataSourceView.getCustomViewAttribute().setViewStartHeight(newHeight, false);
                }

                if (selectedTypeNum == 4) {
                    int width = dataSourceView.getInitPDFCodeWidth();
                    int height = dataSourceView.getInitPDFCodeHeight();

                    int newWidth = ConversionUtils.MathFloat(width * mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());
                    int newHeight = ConversionUtils.MathFloat(height * mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());

                    dataSourceView.getCustomViewAttribute().setViewStartWidth(newWidth, false);
                    dataSourceView.getCustomViewAttribute().setViewStartHeight(newHeight, false);
                }

                // Only 0 gets a width fitted to the text. Other numbers that map to a text view
                // keep their current width.
                if (selectedTypeNum == 0) {
                    //重新调整文本的实际尺寸大小
                    FontSizeManager.FontSizeParam fontSizeParam2 = fontSizeManager.getFontSizeParam(0.0f);
                    dataSourceView.getCustomTextAttribute().setTextSize(fontSizeParam2.getSize(), false);
                    dataSourceView.getCustomTextAttribute().setTextSizeName(fontSizeParam2.getName(), false);
                    dataSourceView.getCustomTextAttribute().getTextPaint().setTextSize(fontSizeParam2.getSize());
                    // The width is the measured width of the cell text at the new paint size.
                    int width = ConversionUtils.MathFloat(dataSourceView.getCustomTextAttribute().getTextPaint().measureText(text));
                    dataSourceView.getCustomViewAttribute().setViewStartWidth(width, false);

                    dataSourceView.getCustomTextAttribute().setTextAlign(Paint.Align.LEFT, false);
                }

            }

            // Must come after the check at 146, which compares against the previous type.
            dataSourceView.getCustomViewAttribute().setCustomViewType(customViewType);

            // Code views keep their content in the code string, with the text cleared. Text views
            // do the reverse. RFID sets only its own string.
            if (dataSourceView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
                dataSourceView.getCustomCodeAttribute().setCodeType(codeType);
                dataSourceView.getCustomCodeAttribute().setCodeString(text);
                //重置文本为空
                dataSourceView.getCustomTextAttribute().setTextString("");
            }

            if (dataSourceView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text) {
                dataSourceView.getCustomTextAttribute().setTextString(text);
                dataSourceView.getCustomCodeAttribute().setCodeString("");
            }

            if (dataSourceView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                dataSourceView.getCustomRfidAttribute().setRfidString(text);
            }

            dataSourceView.getCustomViewDataSourceAttribute().setDataSourcePath(dataSourcePath);
            dataSourceView.getCustomViewDataSourceAttribute().setDataSourceSheetNum(selectedSheetNum);
            dataSourceView.getCustomViewDataSourceAttribute().setDataSourceColNum(dataSourceColNum);
            dataSourceView.getCustomViewDataSourceAttribute().setDataSourceHasTitle(dataSourceHasTitle);

            // The selected row is reset to 1, matching the row read at 45.
            dataSourceView.getCustomViewDataSourceAttribute().setDataSourceSelectedNum(1);// 默认1
            dataSourceView.getCustomViewDataSourceAttribute().setDataSourceStartNum(dataSourceStartNum);// 默认开始的索引
            dataSourceView.getCustomViewDataSourceAttribute().setDataSourceEndNum(dataSourceEndNum);// 默认结束的索引
            dataSourceView.getCustomViewDataSourceAttribute().setDataSourceNewlineMode(dataSourceNewlineMode);// 默认换行模式

            // The view is marked as a data source view only when the reader exists. The path,
            // sheet and column are kept either way.
            dataSourceView.getCustomViewAttribute().setDataSourceView(excelReaderUtil != null && excelReaderUtil.isExcelReaderExists());

            //被替换的原视图移除
            if (originalView != null && dataSourceView != originalView) {
                if (originalView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                    removeRFIDView(false);
                } else {
                    mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().removeView(originalView);
                }

            }

            CustomView finalDataSourceView1 = dataSourceView;

            //重新设置位置
            if (finalDataSourceView1.getCustomViewAttribute().getViewDegree() / 90.0 % 4.0 == 0.0) {
                finalDataSourceView1.setLeft(topLeftX);
                finalDataSourceView1.setTop(topLeftY);

            } else if (finalDataSourceView1.getCustomViewAttribute().getViewDegree() / 90.0 % 4.0 == 1.0) {
                finalDataSourceView1.setRight(topRightX);
                finalDataSourceView1.setTop(topRightY);

            } else if (finalDataSourceView1.getCustomViewAttribute().getViewDegree() / 90.0 % 4.0 == 2.0) {
                finalDataSourceView1.setRight(bottomRightX);
                finalDataSourceView1.setBottom(bottomRightY);

            } else if (finalDataSourceView1.getCustomViewAttribute().getViewDegree() / 90.0 % 4.0 == 3.0) {
                finalDataSourceView1.setLeft(bottomLeftX);
                finalDataSourceView1.setBottom(bottomLeftY);
            }

            if (isSwipe) {
                LogUtils.i("******************");
                // Index 0 means the RFID view is drawn first, beneath the other children.
                if (selectedTypeNum == 3) {
                    //rfid视图放到第一个
                    mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(finalDataSourceView1, 0);
                } else {
                    mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(finalDataSourceView1);
                }

            } else {
                // A view updated in place is already attached, so it only needs redrawing.
                finalDataSourceView1.invalidate();
            }


            // The history save and callback run 200 ms later on the view's queue. They never run
            // if an exception was thrown above.
            finalDataSourceView1.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //操作进入历史记录
                    if (isSaveLog) {
                        doOperateSave();
                    }
                    if (callBack != null) {
                        callBack.run();
                    }
                }
            }, 200);

        } catch (Exception e) {
            // Failures are logged and swallowed, and the callback is not run.
            LogUtils.e("创建数据源视图失败，原因：" + e.getMessage());
        }

    }

    /**
     * Only the form cell item is updated: its text comes from row 1 of the column, and it records
     * the data source binding. A null item throws, which is logged here.
     */
    public void createFormDataSourceView(CustomView dataSourceView,
                                         CustomFormViewItem customFormViewItem,
                                         String dataSourcePath, ExcelReaderUtil excelReaderUtil,
                                         int dataSourceColNum, boolean dataSourceHasTitle,
                                         int dataSourceStartNum, int dataSourceEndNum,
                                         int selectedSheetNum, int selectedTypeNum,
                                         EditorEnum.DataSourceNewlineMode dataSourceNewlineMode,
                                         boolean isSaveLog, Runnable callBack) {
        try {
            if (excelReaderUtil == null) {
                //尝试初始化Excel
                excelReaderUtil = BaseApplication.initExcelReaderUtil(mContext, dataSourcePath);
            }
            // Empty when no reader can be initialised.
            String text = excelReaderUtil != null ? excelReaderUtil.getCellValue(selectedSheetNum, dataSourceColNum, 1, dataSourceHasTitle) : "";

            customFormViewItem.getCustomFormItemAttribute().setText(text);

            customFormViewItem.getCustomViewDataSourceAttribute().setDataSourcePath(dataSourcePath);
            customFormViewItem.getCustomViewDataSourceAttribute().setDataSourceSheetNum(selectedSheetNum);
            customFormViewItem.getCustomViewDataSourceAttribute().setDataSourceColNum(dataSourceColNum);
            customFormViewItem.getCustomViewDataSourceAttribute().setDataSourceHasTitle(dataSourceHasTitle);

            customFormViewItem.getCustomViewDataSourceAttribute().setDataSourceSelectedNum(1);// 默认1
            customFormViewItem.getCustomViewDataSourceAttribute().setDataSourceStartNum(dataSourceStartNum);// 默认开始的索引
            customFormViewItem.getCustomViewDataSourceAttribute().setDataSourceEndNum(dataSourceEndNum);// 默认结束的索引
            customFormViewItem.getCustomViewDataSourceAttribute().setDataSourceNewlineMode(dataSourceNewlineMode);// 默认换行模式

            customFormViewItem.postDelayed(new Runnable() {
                @Override
                public void run() {
                    //操作进入历史记录
                    if (isSaveLog) {
                        doOperateSave();
                    }
                    if (callBack != null) {
                        callBack.run();
                    }
                }
            }, 200);
        } catch (Exception e) {
            LogUtils.e("创建数据源视图失败，原因：" + e.getMessage());
        }
    }

    /**
     * Marks a text view as a date view with the given format and separator. With no view, it
     * creates an empty text view and re-enters with the focused view. This relies on creation
     * focusing the new view.
     */
    public void createTimeView(CustomView timeView, String timeTextValue, EditorEnum.DateFormatType dateFormatType, EditorEnum.DateSplitStyle dateSplitStyle, boolean isSaveLog, Runnable callBack) {
        try {
            if (timeView == null) {
                //创建视图
                createTextView("", false, new Runnable() {
                    @Override
                    public void run() {
                        CustomView focusView = getFocusView();
                        createTimeView(focusView, timeTextValue, dateFormatType, dateSplitStyle, isSaveLog, callBack);
                    }
                });
                return;
            }

            timeView.getCustomTextAttribute().setTextString(timeTextValue);
            timeView.getCustomTextAttribute().setShowDateString(true);
            timeView.getCustomTextTimeAttribute().setDateFormatType(dateFormatType);
            timeView.getCustomTextTimeAttribute().setDateSplitStyle(dateSplitStyle);
            timeView.invalidate();

            //操作进入历史记录
            if (isSaveLog) {
                doOperateSave();
            }

            // When a view is given, the callback runs synchronously, unlike the deferred callbacks
            // in the data source methods.
            if (callBack != null) {
                callBack.run();
            }

        } catch (Exception e) {
            System.out.println("创建时间视图失败，原因：" + e.getMessage());
        }

    }

    /**
     * Turns a text view into a serial number view with start value, end value, prefix and suffix.
     * With no view, it first creates a text view holding "1" and re-enters with the focused view.
     */
    public void createWaterView(
            CustomView waterView,
            String timeTextValue,
            String sValueInt,
            String eValueInt,
            String prefixString,
            String suffixString,
            boolean isSaveLog,
            Runnable callBack
    ) {
        try {
            if (waterView == null) {
                //创建视图
                createTextView("1", false, new Runnable() {
                    @Override
                    public void run() {
                        CustomView focusView = getFocusView();
                        createWaterView(focusView, timeTextValue, sValueInt, eValueInt, prefixString, suffixString, isSaveLog, callBack);
                    }
                });
                return;
            }

            waterView.getCustomTextAttribute().setTextString(timeTextValue);
            waterView.getCustomTextAttribute().setShowNumString(true);
            waterView.getCustomViewAttribute().setWaterView(true);

            waterView.getCustomTextWaterAttribute().setSValue(sValueInt);
            waterView.getCustomTextWaterAttribute().setEValue(eValueInt);
            waterView.getCustomTextWaterAttribute().setPrefix(prefixString);
            waterView.getCustomTextWaterAttribute().setSuffix(suffixString);

            // Flags the text as changed so the new serial settings are applied when the view is
            // redrawn.
            waterView.getCustomTextAttribute().setTextChanged(true);
            waterView.invalidate();

            //操作进入历史记录
            if (isSaveLog) {
                doOperateSave();
            }

            if (callBack != null) {
                callBack.run();
            }

        } catch (Exception e) {
            System.out.println("创建流水号视图失败，原因：" + e.getMessage());
        }

    }

    /**
     * 创建表格视图
     */
    public void createFormView(int columnNumbers, int rowNumbers, boolean isSaveLog, Runnable callBack) {
        // Only one form may exist. A second request shows a tip and returns without running the
        // callback.
        try {
            //判断是否已存在表格
            CustomView formView = getFormView();
            if (formView != null) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.tool_form_params_error_tips4)).showMessage();
                return;
            }

            CustomView customView = new CustomView(mContext, mViewsEditorLayout);
            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Form);
            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
            customView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
            customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);

            customView.setId(CommonUtils.generateViewId());
            customView.getCustomFormAttribute().setColumnNumbers(columnNumbers);
            customView.getCustomFormAttribute().setRowNumbers(rowNumbers);

            // Added hidden and made visible in the posted task, where the layout also scrolls to
            // it.
            customView.setVisibility(View.GONE);
            mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);

            //设置为单选模式
            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            //其余视图失去焦点
            setAllViewNoFocus(customView);

            customView.post(new Runnable() {
                @Override
                public void run() {
                    customView.setVisibility(View.VISIBLE);
                    mViewsEditorLayout.ScrollToViewPosition(customView);
                    //操作进入历史记录
                    if (isSaveLog) {
                        doOperateSave();
                    }

                    if (callBack != null) {
                        callBack.run();
                    }
                }
            });
        } catch (Exception e) {
            LogUtils.e("创建表格视图失败，原因：" + e.getMessage());
        }
    }

    /**
     * Used as the host for the tip dialog in createFormView.
     */
    private MainActivity mMainActivity;


    //数据缓存key值
    public enum ShareKeyName {
        publicFontName(0),
        templateId(1),
        templateName(2),
        templateType(3),
        backgroundImageDirect(4),
        backgroundImageIsDDF(5),
        backgroundImage(6),
        backgroundImagePrint(7),
        backgroundImageUrl(8),
        labelDDFWidth(9),
        templateEnId(10),
        templateEnName(11),
        templateEnType(12),
        backgroundImageEnDirect(13),
        backgroundImageEnIsDDF(14),
        backgroundImageEn(15),
        backgroundImageEnPrint(16),
        backgroundImageEnUrl(17),
        saveName(18);

        private final int value;

        private ShareKeyName(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }


    /**
     * 编辑文本视图
     */
    public void editTextView(CustomView customView, String textString, boolean isSaveLog) {

        // A null view is ignored, and nothing is saved.
        if (customView == null) {
            return;
        }

        try {

            CustomView editorView = null;
            boolean isSwipe = false;

            // A non-text view is replaced by a clone placed at the same left and top. The clone
            // becomes a text view.
            if (customView != null && customView.getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.Text) {
                isSwipe = true;
                editorView = createCustomViewByAttribute(customView.doCloneAllAttribute());
                editorView.setLeft(customView.getLeft());
                editorView.setTop(customView.getTop());
            } else {
                editorView = customView;
            }

            editorView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Text);
            editorView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), true);//设置视图实际的倍率

            if (isSwipe) {
                FontSizeManager fontSizeManager = new FontSizeManager();
                FontSizeManager.FontSizeParam param;
                // The default size name differs for Chinese and other languages. These names are
                // passed to FontSizeManager as they stand.
                if(LanguageUtils.isChineseLanguage()){
                    param = fontSizeManager.getFontSizeParam("小四");
                }else{
                    param = fontSizeManager.getFontSizeParam("34");
                }

                editorView.getCustomTextAttribute().setTextSizeName(param.getName(), false);
                editorView.getCustomTextAttribute().setTextAlign(Paint.Align.LEFT, false);//默认居左

                editorView.getCustomCodeAttribute().setCodeString("");

                // Measured from the new string before it is set, then capped at the view's maximum
                // width. For example, 180 measured against a maximum of 150 gives 150.
                int minSize = ConversionUtils.MathFloat(editorView.getCustomTextAttribute().getTextPaint().measureText(textString));
                minSize = Math.min(editorView.checkViewMaxWidth(), minSize);

                editorView.getCustomViewAttribute().setViewStartWidth(minSize, true);
            }

            // The shared public font is applied on every edit, whether or not the view was
            // swapped.
            String publicFontName = getShareData(ShareKeyName.publicFontName);
            editorView.getCustomTextAttribute().setTextFontName(publicFontName);
            editorView.getCustomTextAttribute().setTextTypeface(BaseApplication.fontStyleListCache.get(publicFontName));

            editorView.getCustomTextAttribute().setTextString(textString);

            if (isSwipe) {
                // The new view is added before the old one is removed.
                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(editorView);
                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().removeView(customView);
            } else {
                editorView.postInvalidate();
            }

            // Without history logging, the edit still applies and only the save is skipped.
            if (!isSaveLog) {
                return;
            }

            //操作进入历史记录
            doOperateSave();

        } catch (Exception e) {
            System.out.println("修改文本视图失败，原因：" + e.getMessage());
        }


    }

}
