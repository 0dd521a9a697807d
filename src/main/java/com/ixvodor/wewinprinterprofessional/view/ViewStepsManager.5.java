package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.manager.ViewStepsHashMap;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.utils.FontSizeManager;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.rfid_view.CustomRfidView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.api.utils.FileUploadUtils;
import com.ixvodor.wewinprinterprofessional.entity.ExcelSelectedBean;
import com.ixvodor.wewinprinterprofessional.entity.ResponseTemplateBean;
import com.ixvodor.wewinprinterprofessional.entity.XmlHelper;
import com.ixvodor.wewinprinterprofessional.helper.BitmapHelper;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

/**
 * Applies edits to views on the editor layout and saves or restores label history records as
 * operation steps.
 */
public class ViewStepsManager implements ICustomViewEventChangedListener {
    private final ViewsEditorLayout mViewsEditorLayout;//当前视图画布适配器管理对象
    private final Context mContext;//编辑器上下文对象
    private MainActivity mMainActivity;//主视图实体对象
    private SQLiteService.LanguageType systemLanguageType;//系统支持的语言类型


    /* 编辑二维码视图实体属性对象
     * @param currentCustomView 操作目标视图
     * @param content 二维码内容
     * */
    public void editQRCodeView(CustomView currentCustomView, String content, boolean needSave) {
        if (currentCustomView == null) return;
        try {
            // Empty content is replaced by a fixed placeholder. Null content throws here and is
            // caught below, leaving the view unchanged.
            if (content.isEmpty()) {
                content = "12345678";
            }
            // Width and height come from the same base size, so a QR view is always square, e.g.
            // base 40 at scale 2.5 gives MathFloat(100.0) for both.
            float qrCodeSize = currentCustomView.getInitQRCodeSize();
            int oldWidth = ConversionUtils.MathFloat(qrCodeSize * mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());
            int oldHeight = ConversionUtils.MathFloat(qrCodeSize * mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());
            EditorEnum.CustomViewType customViewType = currentCustomView.getCustomViewAttribute().getCustomViewType();
            EditorEnum.CodeType codeType = currentCustomView.getCustomCodeAttribute().getCodeType();

            CustomView customView;
            boolean isReAddToParent = false;
            // A QR code view is edited in place. Any other type is swapped for a view in the
            // layout: non-code views are rebuilt from a clone of their attributes at the same left
            // and top.
            if (customViewType == EditorEnum.CustomViewType.Code && codeType == EditorEnum.CodeType.QRCode) {
                customView = currentCustomView;
            } else {
                isReAddToParent = true;
                if (customViewType != EditorEnum.CustomViewType.Code) {
                    customView = this.createCustomViewByAttribute(currentCustomView.doCloneAllAttribute());
                    customView.setLeft(currentCustomView.getLeft());
                    customView.setTop(currentCustomView.getTop());
                } else {
                    customView = currentCustomView;
                }
            }

            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Code);
            customView.getCustomCodeAttribute().setCodeType(EditorEnum.CodeType.QRCode);
            // A QR view carries no text, so any text from a converted view is cleared.
            customView.getCustomTextAttribute().setTextString("");

            customView.getCustomCodeAttribute().setCodeString(content);

            customView.getCustomViewAttribute().setViewStartWidth(oldWidth, false);
            customView.getCustomViewAttribute().setViewStartHeight(oldHeight, true);

            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), true);
            if (isReAddToParent) {
                // The replacement is added before the original is removed.
                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);
                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().removeView(currentCustomView);
            } else {
                // postInvalidate only requests a redraw and may be called from any thread.
                customView.postInvalidate();
            }
            if(!needSave) return;
            // The step is saved on the main thread about 200 ms later. With needSave false no step
            // is recorded.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    doOperateSave();
                }
            }, 200);
        } catch (Exception e) {
            System.out.println("修改二维码视图失败，原因：" + e.getMessage());
        }
    }

    /*  编辑一维码视图实体属性对象*/
    public void editBarCodeView(CustomView currentCustomView, String content,
                                CreateCodeHelper.ShowBarCodeFormatType codeType,
                                CreateCodeHelper.ShowBarCodeStringType showBarCodeStringType,
                                CreateCodeHelper.ShowBarCodeAlignType showBarCodeAlignType, boolean needSave) {
        if (currentCustomView == null) return;
        try {
            // Null or empty content shows a message and leaves the view unchanged.
            if (content == null || content.isEmpty()) {
                GlobalDialogManager.getInstance().make(mMainActivity,
                        mContext.getString(R.string.excelReadMessageToast5)).showMessage();
                return;
            }
            for (int i = 0; i < content.length(); i++) {
                char currentChar = content.charAt(i); // 获取当前字符
                // 检查每个字符是否在 ASCII 码表的 32 到 126 之间 -   若字符串中有一个字符不在范围内，提示错误信息并返回
                if (currentChar < 32 || currentChar > 126) {
                    GlobalDialogManager.getInstance().make(mMainActivity,
                            mContext.getString(R.string.codeWrongMsg1)).showMessage();
                    return;
                }
            }
            // The base barcode size is scaled to the current zoom, e.g. 200 × 60 at scale 2 gives
            // MathFloat(400.0) × MathFloat(120.0).
            int oldWidth = currentCustomView.getInitBarCodeWidth();
            int oldHeight = currentCustomView.getInitBarCodeHeight();
            oldWidth = ConversionUtils.MathFloat(oldWidth * mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());
            oldHeight = ConversionUtils.MathFloat(oldHeight * mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple
                    ());
            EditorEnum.CustomViewType customViewType = currentCustomView.getCustomViewAttribute().getCustomViewType();
            EditorEnum.CodeType currentCodeType = currentCustomView.getCustomCodeAttribute().getCodeType();
            CustomView customView;
            boolean isReAddToParent = false;
            if (customViewType == EditorEnum.CustomViewType.Code && currentCodeType == EditorEnum.CodeType.BarCode) {
                customView = currentCustomView;
            } else {
                isReAddToParent = true;
                if (customViewType != EditorEnum.CustomViewType.Code) {
                    customView = this.createCustomViewByAttribute(currentCustomView.doCloneAllAttribute());
                    customView.setLeft(currentCustomView.getLeft());
                    customView.setTop(currentCustomView.getTop());
                } else {
                    customView = currentCustomView;
                }
            }
            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Code);
            customView.getCustomCodeAttribute().setCodeType(EditorEnum.CodeType.BarCode);
            customView.getCustomCodeBarAttribute().setShowBarCodeFormatType(CreateCodeHelper.ShowBarCodeFormatType.Code128);

            // Only a view newly turned into a barcode gets these text defaults: the 6.5 font size
            // entry, the shared public font, centred and empty text. An existing barcode keeps its
            // text settings.
            if (isReAddToParent) {
                FontSizeManager fontSizeManager = new FontSizeManager();
                FontSizeManager.FontSizeParam textSizeParam = fontSizeManager.getFontSizeParam(6.5f);
                customView.getCustomTextAttribute().setTextSizeName(textSizeParam.getName(), false);
                customView.getCustomTextAttribute().setTextSize(textSizeParam.getSize(), false);
                String textFontName = this.getShareData(ShareKeyName.publicFontName);
                customView.getCustomTextAttribute().setTextFontName(textFontName);
                Typeface typeface = BaseApplication.fontStyleListCache.get(textFontName);
                customView.getCustomTextAttribute().setTextTypeface(typeface);
                customView.getCustomTextAttribute().setTextAlign(Paint.Align.CENTER, false);
                customView.getCustomTextAttribute().setTextString("");
            }
            customView.getCustomCodeBarAttribute().setShowBarCodeStringType(showBarCodeStringType);
            customView.getCustomCodeBarAttribute().setShowBarCodeFormatType(codeType);
            customView.getCustomCodeBarAttribute().setShowBarCodeAlignType(showBarCodeAlignType);
            customView.getCustomViewAttribute().setViewStartWidth(oldWidth, false);
            customView.getCustomViewAttribute().setViewStartHeight(oldHeight, true);
            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), true);

            // The code string is set after the size and scale.
            customView.getCustomCodeAttribute().setCodeString(content);
            if (isReAddToParent) {
                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);
                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().removeView(currentCustomView);
            } else {
                customView.postInvalidate();
            }
            if(!needSave) return;
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    doOperateSave();
                }
            }, 200);
        } catch (Exception e) {
            System.out.println("修改一维码视图失败，原因：" + e.getMessage());
        }
    }


    // modifyFlag : 是否保存操作步骤
    public boolean editGraphicView(CustomView currentCustomView, String path, String key, String value,
                                   boolean modifyFlag) {
        if (currentCustomView == null) return false;
        try {
            // If the decoded image and both class-name fields match what the view already holds,
            // nothing changes and false is returned.
            Bitmap bitmap = BitmapHelper.decodeInSampledBitmapFromFilePath(path);
            String bitmapHexString = BitmapHelper.Bitmap2HexString(bitmap);
            if (bitmapHexString.equals(currentCustomView.getCustomImageAttribute().getImageBitmapHexString())
                    && currentCustomView.getCustomImageAttribute().getImageClassNameKey().equals(key)
                    && currentCustomView.getCustomImageAttribute().getImageClassNameValue().equals(value)) {
                return false;
            }
            currentCustomView.getCustomImageAttribute().setImageClassNameKey(key);
            currentCustomView.getCustomImageAttribute().setImageClassNameValue(value);
            currentCustomView.getCustomImageAttribute().setImageBitmapHexString(bitmapHexString);

            // The delayed task is posted even when modifyFlag is false; it checks the flag itself.
            // A true return means the attributes changed, with the save still pending.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!modifyFlag) return;
                    doOperateSave();
                }
            }, 200);
            return true;
        } catch (Exception e) {
            System.out.println("修改图形视图失败，原因：" + e.getMessage());
        }
        return false;
    }

    /*删除RFID视图实体对象*/
    public void removeRFIDView(boolean isSave) {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        CustomView rfidView = this.getRFIDView();
        // With no RFID view present, nothing is removed and no step is saved.
        if (rfidView == null) return;
        rfidView.getCustomRfidAttribute().setRfidString("");
        // RFID标记视图 中RFID缓存图片视图 - 删除
        ((CustomRfidView) rfidView.getChildAt(0)).setImageBitmap(null);
        editorLayout.removeView(rfidView);
        if (!isSave) return;
        doOperateSave();
    }

    ////////////////////////////////////////////////////// 按钮事件 ///////////////////////////////////////////////////////
    /* 创建记录 */
    public int doCreateHistoryRecord(String recordName,
                                     String templateSpec, String recordDataId, ExcelSelectedBean selectedBean) {
        // Returns the record row id on the overwrite and local-only paths, and 0 on error or when
        // uploading.
        LogUtils.d("doCreateHistoryRecord selectedBean:" + JSON.toJSONString(selectedBean));
        boolean isUpload = false;
        int recordRowId = 0;
        // 已经登录
        if (!TextUtils.isEmpty(BaseApplication.gSharePreferences.getString("token", ""))) {
            isUpload = true;
        }

        ViewStepsHashMap<String, Object> viewCustomSteps = this.createViewCustomSteps();
        int bitmapWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
        int bitmapHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
        // A layout that has not been measured yet reports 0. The size then falls back to the label
        // size times the scale multiple, e.g. 50 × 30 at scale 8 gives 400 × 240. If either side
        // is still 0, nothing is saved and 0 is returned.
        if (bitmapWidth == 0 || bitmapHeight == 0) {
            bitmapWidth = ConversionUtils.MathFloat(
                    mViewsEditorLayout.getViewsEditorLayoutAttribute().getLabelWidth() *
                            mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());
            bitmapHeight = ConversionUtils.MathFloat(
                    mViewsEditorLayout.getViewsEditorLayoutAttribute().getLabelHeight() *
                            mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());
            if (bitmapWidth == 0 || bitmapHeight == 0) {
                GlobalDialogManager.getInstance().make(mMainActivity,
                        mContext.getString(R.string.historyCreateError)).showMessage();// "标签数据出错，无法创建历史记录"
                return 0;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Draw order matters: background fill first, then the template image stretched over the
        // whole bitmap, then the editor layout on top.
        canvas.drawColor(Color.parseColor("#f7f7f8"));
        Bitmap modelBitmap = BitmapHelper.HexString2Bitmap(mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelImageStream());
        if (modelBitmap != null) {//正面模板样式 - 拉伸绘制到整个预览图
            int modelWidth = modelBitmap.getWidth(), modelHeight = modelBitmap.getHeight();
            canvas.drawBitmap(modelBitmap, new Rect(0, 0, modelWidth, modelHeight),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Paint());
        }
        mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().draw(canvas);
        String recordXml = XmlHelper.getInstance().createRecordXML(viewCustomSteps, recordName);
        // An empty XML saves nothing and returns 0, and the preview bitmap is recycled here
        // because no later branch runs.
        if (recordXml.isEmpty()) {
            GlobalDialogManager.getInstance().make(mMainActivity,
                    mContext.getString(R.string.historyCreateError)).showMessage();// "标签数据出错，无法创建历史记录"
            if (!bitmap.isRecycled()) {
                bitmap.recycle();//回收内存资源
            }
        } else {
            // 历史记录创建  - 判断是否需要进行上传
            if (recordDataId == null) {
                // 未登录时只保存到本地
                if (!isUpload) {
                    // Without a login the record is stored only locally and its new row id is
                    // returned at once. The stored image is an RGB_565 copy, which has no alpha
                    // channel.
                    int labelDataId = new SQLiteService(mContext).saveRecordData(BitmapHelper.Bitmap2HexString(
                            bitmap.copy(Bitmap.Config.RGB_565, false)), recordName, templateSpec, recordXml, recordDataId, systemLanguageType);
                    GlobalDialogManager.getInstance().make(mMainActivity,
                            mContext.getString(R.string.historyCreateSuccess)).showMessage();// "已保存当前的打印记录"
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();//回收内存资源
                    }
                    // excel_key holds one JSON object mapping record id to the selected Excel
                    // bean. It is read, merged and written back, so saving an existing id replaces
                    // its bean.
                    String excelKey = BaseApplication.gSharePreferences.getString("excel_key", "");
                    Map<String, Object> excelSelectedMap;
                    if (TextUtils.isEmpty(excelKey)) {
                        excelSelectedMap = new HashMap<>();
                    } else {
                        excelSelectedMap = JSON.parseObject(excelKey);
                    }
                    excelSelectedMap.put(String.valueOf(labelDataId), selectedBean);
                    BaseApplication.gSharePreferences.edit().putString("excel_key",
                            JSON.toJSONString(excelSelectedMap)).apply();
                    return labelDataId;
                }
                ResponseTemplateBean templateBean = new ResponseTemplateBean();
                templateBean.setSpec(templateSpec);
                templateBean.setTemplateName(recordName);
                templateBean.setDbID(0);
                templateBean.setLanguageType(systemLanguageType);
                // The upload gets its own mutable ARGB_8888 copy, so the bitmap recycled in the
                // callbacks is never the one handed to the uploader.
                templateBean.setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
                FileUploadUtils fileUploadUtils = new FileUploadUtils();
                LogUtils.i("upload template:" + templateBean.toString());
                fileUploadUtils.setOnUploadTemplateListener(new FileUploadUtils.OnUploadTemplateListener() {
                    @Override
                    public void uploadSuccess(int templateID) {
                        SQLiteService sqLiteService = new SQLiteService(mContext);
                        // The hex string is built from the bitmap before the posted runnable
                        // recycles it; recycling first would leave nothing to encode.
                        int recordDataID = sqLiteService.saveRecordData(BitmapHelper.Bitmap2HexString(bitmap), recordName, templateSpec, recordXml, recordDataId, systemLanguageType);
                        sqLiteService.saveRecordDataByID(recordDataID, templateID, systemLanguageType);
                        // Along this path the method has already returned 0, so the new record id
                        // reaches the activity only here.
                        mMainActivity.setNowRecordDataId(recordDataID);
                        String excelKey = BaseApplication.gSharePreferences.getString("excel_key", "");
                        Map<String, Object> excelSelectedMap;
                        if (TextUtils.isEmpty(excelKey)) {
                            excelSelectedMap = new HashMap<>();
                        } else {
                            excelSelectedMap = JSON.parseObject(excelKey);
                        }
                        excelSelectedMap.put(String.valueOf(recordDataID), selectedBean);
                        // commit writes synchronously on the callback thread, so the map is stored
                        // before the success message is posted.
                        BaseApplication.gSharePreferences.edit().putString("excel_key",
                                JSON.toJSONString(excelSelectedMap)).commit();
                        // new Handler() binds to the looper of the thread running the callback, so
                        // the message and the recycle run on that thread.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                GlobalDialogManager.getInstance().make(mMainActivity,
                                        mContext.getString(R.string.historyCreateSuccess)).showMessage();// "已保存当前的打印记录"
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();//回收内存资源
                                }
                            }
                        });
                    }

                    @Override
                    public void uploadFail() {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                GlobalDialogManager.getInstance().make(mMainActivity,
                                        mContext.getString(R.string.historyCreateError)).showMessage();// "打印记录保存失败"
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();//回收内存资源
                                }
                            }
                        });
                    }
                });
                fileUploadUtils.uploadTemplateImageFile(mContext, templateBean);
            } else {
                LogUtils.i("接收覆盖保存操作 saveName：" + recordName, "templateName:" + templateSpec, "recordDataId:" + recordDataId);
                // A non-null recordDataId means an existing record is overwritten in place. This
                // is the only path that sets recordRowId, so only it returns a record id.
                int labelDataId = new SQLiteService(mContext).saveRecordData(BitmapHelper.Bitmap2HexString(
                        bitmap), recordName, templateSpec, recordXml, recordDataId, systemLanguageType);
                recordRowId = labelDataId;
                String excelKey = BaseApplication.gSharePreferences.getString("excel_key", "");
                Map<String, Object> excelSelectedMap;
                if (TextUtils.isEmpty(excelKey)) {
                    excelSelectedMap = new HashMap<>();
                } else {
                    excelSelectedMap = JSON.parseObject(excelKey);
                }
                // Unlike the new-record paths, this keys the Excel selection by the recordDataId
                // passed in rather than by the id saveRecordData returns.
                excelSelectedMap.put(recordDataId, selectedBean);
                BaseApplication.gSharePreferences.edit().putString("excel_key",
                        JSON.toJSONString(excelSelectedMap)).apply();
                GlobalDialogManager.getInstance().make(mMainActivity,
                        mContext.getString(R.string.historyCreateSuccess)).showMessage();// "已保存当前的打印记录"
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();//回收内存资源
                }
            }
        }
        return recordRowId;
    }
    /* 读取记录 */

    public void doReadHistoryRecord(String saveName, Runnable codeEditRunnable) {

        // A null result means the record is missing or unreadable; the editor is left untouched.
        ViewStepsHashMap<String, Object> lastViewStepsHashMap = XmlHelper.getInstance().readRecordXML(mContext, saveName, systemLanguageType);
        if (lastViewStepsHashMap == null) {
            GlobalDialogManager.getInstance().make(mMainActivity,
                    mContext.getString(R.string.historyReadError)).showMessage();//历史记录已损坏或不存在
        } else {
            String isDDF = lastViewStepsHashMap.get("isDDF") != null ? lastViewStepsHashMap.get("isDDF").toString() : "";
            String ddfLength = lastViewStepsHashMap.get("ddfLength") != null ?
                    lastViewStepsHashMap.get("ddfLength").toString() : "";
            // DDF state is set from the record before its views are restored. Missing keys become
            // "".
            getMainActivity().initDDF(isDDF, ddfLength);
            // All earlier steps are cleared first, so the loaded record becomes the only step, and
            // doOperateStep then applies it without saving a new step.
            mViewsEditorLayout.getOperateStepsManager().doRemoveAllStep();
            mViewsEditorLayout.getOperateStepsManager().saveOperateStep(lastViewStepsHashMap);
            this.doOperateStep(codeEditRunnable, false);
            // Posted to the main looper so it runs after the restore above. It stops if the
            // activity is gone by then.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (getMainActivity() == null) return;
                    getMainActivity().CheckHotKeyEnableAttribute();
                    String templateSaveName = lastViewStepsHashMap.get("templateSaveName") != null ?
                            lastViewStepsHashMap.get("templateSaveName").toString() : "";
                    Log.d("Bolero", "getMainActivity().initShareModel   false");
                    getMainActivity().initShareModel(templateSaveName, false);


                }

            });
        }
    }

    /*  读取分享记录 ----> 从文件中获取数据*/
    public void doReadShareRecord(String saveName, Runnable codeEditRunnable) throws FileNotFoundException {
        // Same flow as doReadHistoryRecord, but the record is read from a file.
        ViewStepsHashMap<String, Object> lastViewStepsHashMap = XmlHelper.getInstance()
                .readRecordXMLByFile(mContext, saveName, systemLanguageType);
        if (lastViewStepsHashMap == null) {
            GlobalDialogManager.getInstance().make(mMainActivity,
                    mContext.getString(R.string.historyReadError)).showMessage();//历史记录已损坏或不存在
        } else {
            String isDDF = lastViewStepsHashMap.get("isDDF") != null ? lastViewStepsHashMap.get("isDDF").toString() : "";
            String ddfLength = lastViewStepsHashMap.get("ddfLength") != null ?
                    lastViewStepsHashMap.get("ddfLength").toString() : "";
            getMainActivity().initDDF(isDDF, ddfLength);
            mViewsEditorLayout.getOperateStepsManager().doRemoveAllStep();
            mViewsEditorLayout.getOperateStepsManager().saveOperateStep(lastViewStepsHashMap);
            this.doOperateStep(codeEditRunnable, false);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                // Runs after the steps are applied; this path passes true to initShareModel where
                // the history path passes false.
                @Override
                public void run() {
                    if (getMainActivity() == null) return;
                    getMainActivity().CheckHotKeyEnableAttribute();
                    String templateSaveName = lastViewStepsHashMap.get("templateSaveName") != null ?
                            lastViewStepsHashMap.get("templateSaveName").toString() : "";
                    getMainActivity().initShareModel(templateSaveName, true);

                }
            });
        }
    }


    ////////////////////////////////////////////////////////////public enum类型 -- 内部类//////////////////////////////////////////////////////////////////////////////////////////
    public enum ShareKeyName {
        /**
         * Keys passed to getShareData. Each value equals its declaration position, 0 to 18.
         */
        publicFontName(0),//公共字体名称
        templateId(1),//模板ID
        templateName(2),//模板名称
        templateType(3),//模板类型
        backgroundImageDirect(4),//背景图像方向
        backgroundImageIsDDF(5),//背景图像是否为DDF信息
        backgroundImage(6),//背景图片信息
        backgroundImagePrint(7),//背景图片打印对象
        backgroundImageUrl(8),//背景图像网络地址
        labelDDFWidth(9),//DDF标签宽度信息
        templateEnId(10),//模板ID
        templateEnName(11),//模板名称
        templateEnType(12),//模板类型
        backgroundImageEnDirect(13),//背景图像方向
        backgroundImageEnIsDDF(14),//背景图像是否为DDF信息
        backgroundImageEn(15),//背景图片信息
        backgroundImageEnPrint(16),//背景图片打印对象
        backgroundImageEnUrl(17),//背景图像网络地址
        saveName(18);//名称

        private final int value;

        private ShareKeyName(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
