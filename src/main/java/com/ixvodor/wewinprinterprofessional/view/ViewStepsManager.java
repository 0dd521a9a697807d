/*
 * Keeps the label editor's canvas and its undo history in step. The canvas is the CustomView
 * children of the ViewsEditorLayout's editor container, and the class creates, converts, aligns,
 * mirrors, locks and deletes them. Nearly every change ends in doOperateSave, which pushes a
 * snapshot built by createViewCustomSteps onto the layout's steps manager. doOperateStep reads the
 * current snapshot back, rebuilds the children from cloned attributes and reapplies the background
 * template through setBackgroundModelImage. Mirror pairs share a mirrorId: the member flagged
 * mirrorSelected is the master, and the follower sits at the master's centre reflected through the
 * canvas centre, turned 180 degrees. Template choices and the shared font are persisted in
 * SharedPreferences through setShareData and getShareData, keyed by ShareKeyName.
 */
package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.utils.LanguageUtils;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.entity.ExcelSelectedBean;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.helper.BitmapHelper;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;
import java.util.ArrayList;
import java.util.List;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixvodor.excel_utils.ExcelReaderUtil;
import com.ixvodor.message_tip_view.MessageTipButton;
import com.ixvodor.message_tip_view.MessageTipView;
import com.ixvodor.views_editor_layout.ViewsEditorStatus;
import com.ixvodor.views_editor_layout.enums.EditorEnum.CodeType;
import com.ixvodor.views_editor_layout.enums.EditorEnum.CustomViewType;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.manager.ViewStepsHashMap;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper.ShowBarCodeFormatType;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper.ShowBarCodeStringType;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.utils.FontSizeManager;
import com.ixvodor.views_editor_layout.views.child_view.CustomAllAttributeManager;
import com.ixvodor.views_editor_layout.views.child_view.CustomViewAttribute;
import com.ixvodor.views_editor_layout.views.child_view.CustomViewDataSourceAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormItemAttribute;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormViewItem;
import com.ixvodor.views_editor_layout.views.child_view.rfid_view.CustomRfidView;
import com.ixvodor.wewinprinterprofessional.activities.tools.ISettingAlignInterface;
import com.ixvodor.wewinprinterprofessional.activities.tools.SettingAlignLayout;
import com.ixvodor.wewinprinterprofessional.api.utils.FileUploadUtils;
import com.ixvodor.wewinprinterprofessional.entity.ResponseTemplateBean;
import com.ixvodor.wewinprinterprofessional.entity.XmlHelper;
import com.ixvodor.wewinprinterprofessional.helper.ByteHelper;
import com.ixvodor.wewinprinterprofessional.helper.ConversionUtils;
import com.ixvodor.wewinprinterprofessional.okhttp3.OkHttp3RequestManager;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import okhttp3.HttpUrl;

/**
 * 视图操作管理
 *
 * Selection queries and editing actions (copy, mirror, new text) over the children of the editor
 * layout. An element counts as selected when its border line is shown, and RFID elements are left
 * out of almost every query.
 *
 * Creates and edits the child views of the editor layout and registers itself as each new view's
 * event listener. Views are added to and removed from the layout's editor container directly.
 *
 * Applies edits to views on the editor layout and saves or restores label history records as
 * operation steps.
 *
 * Bridges the editor and the main activity. It snapshots the canvas into step maps, replays a step
 * for undo and redo, and turns view moves and clicks into saves, scrolling and tool-panel updates.
 *
 * Handles editor callbacks for custom views (click, long press, drag, focus loss, size changes)
 * and keeps mirrored copies in step. Most handlers return early when getMainActivity() is null.
 *
 * Applies editor commands to the children of the editor layout. A CustomView counts as selected
 * exactly when its line is shown. Every command that changes state ends in doOperateSave, and
 * several commands refuse to act while a locked view is present.
 *
 * Handles the canvas alignment commands for a multi-selection of editor children. Each alignment
 * runs the same three passes: measure the participating views, move them, then put every
 * unselected mirror copy back opposite its selected partner.
 *
 * Applies editing steps (equal spacing, nudging, code, image, text and form settings) to the
 * CustomView children of the editor layout held in mViewsEditorLayout. Most setters call
 * doOperateSave only when their isOperateSave flag is true. The spacing methods call it only when
 * something counted as moved.
 *
 * Works out size limits, counts and the print preview for the custom views held in the editor
 * layout.
 *
 * Editor helper built around one ViewsEditorLayout. Messages and UI-thread work go through
 * mMainActivity, so it must be set before the download paths run.
 */

public class ViewStepsManager implements ICustomViewEventChangedListener {
    //region 常量

    private static final int maxSize = 50;
    /**
     * Each constant carries an explicit number, so getValue stays the same if the constants are
     * reordered. Every English key is its Chinese counterpart plus 9 (templateId 1 → templateEnId
     * 10, backgroundImageUrl 8 → backgroundImageEnUrl 17). saveName has no English twin, so both
     * languages share it.
     * Preferences are keyed by the constant's name, not by its int value. Renaming a constant
     * orphans the stored value, while the number plays no part in the key.
     */
    public enum ShareKeyName {
        /**
         * publicFontName holds the font that new text and barcode views, and text produced by
         * editTextView and editBarCodeView, receive. The font itself is looked up by this name in
         * BaseApplication.fontStyleListCache, and a key that was never written reads back as an
         * empty string.
         */
        publicFontName(0),
        templateId(1),
        templateName(2),
        templateType(3),
        backgroundImageDirect(4),
        backgroundImageIsDDF(5),
        backgroundImage(6),
        backgroundImagePrint(7),
        backgroundImageUrl(8),
        /**
         * labelDDFWidth is written by doOperateStep whenever a replayed step carries ddfLength,
         * together with BaseApplication.defaultDDFWidth, so the stored value follows the most
         * recently replayed label.
         */
        labelDDFWidth(9),
        templateEnId(10),
        templateEnName(11),
        templateEnType(12),
        backgroundImageEnDirect(13),
        backgroundImageEnIsDDF(14),
        backgroundImageEn(15),
        backgroundImageEnPrint(16),
        backgroundImageEnUrl(17),
        saveName(18),
        ;

        private final int value;

        ShareKeyName(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
    //endregion

    //region 变量定义

    private final Context mContext;
    /**
     * Left null when the constructor receives a null context. Handlers that go through
     * getMainActivity return early in that case, while methods that use this field directly assume
     * it is set.
     */
    private MainActivity mMainActivity;
    /**
     * Fixed once in the constructor. It selects the default template (P38-60 for english, P50-20
     * otherwise) and which ShareKeyName set, plain or En, receives the template settings, and it
     * is passed to every SQLiteService query and save.
     */
    private SQLiteService.LanguageType systemLanguageType;

    /**
     * The single editor this manager works on. Its editor layout holds the CustomView children,
     * and its operate-steps manager holds the undo history that doOperateSave pushes to and
     * doOperateStep reads.
     */
    private final ViewsEditorLayout mViewsEditorLayout;
    /**
     * False from the start of a setBackgroundModelImage call until the layout runs the second
     * callback handed to it, which sets it back to true.
     */
    public boolean isRefreshModelParams = true;

    //endregion

    //region 方法定义

    public ViewStepsManager(Context context,ViewsEditorLayout viewsEditorLayout) {
        // The context doubles as the activity. A non-null context is cast to MainActivity, so any
        // other Context type fails here with ClassCastException; a null one leaves mMainActivity
        // null.
        mContext=context;
        if(context!=null) {
            mMainActivity = (MainActivity) context;
        }
        mViewsEditorLayout = viewsEditorLayout;
        // Chinese is the starting value and english replaces it whenever
        // LanguageUtils.isChineseLanguage returns false, so any locale other than Chinese ends up
        // on the English template set.
        systemLanguageType=SQLiteService.LanguageType.chinese;
        if(!LanguageUtils.isChineseLanguage()){
            systemLanguageType= SQLiteService.LanguageType.english;
        }
    }

    /**
     * Applies a background template to the editor, persists its settings and keeps the print API
     * in step. With isOpenProgress false the whole action runs on the calling thread. Otherwise it
     * runs under a non-cancellable progress ring, and the ring's completion runnable saves a step
     * unless isOperateStep is true or isSave is false. Exceptions thrown while the call is still
     * inside this try are logged and reported on the UI thread.
     */
    public synchronized void setBackgroundModelImage(String id, String modelName,String modelType ,String backgroundModelImage, int printDirect, int isDDF, int isPrintBackground, String backgroundImageUrl, boolean isSave, boolean isOperateStep, boolean isOpenProgress){
        try{
            isRefreshModelParams=false;
            // Step count before the change. The layout's first callback compares against it: if a
            // step was recorded while the template was being applied, that step is dropped and a
            // fresh snapshot is saved in its place, so the history holds the template as actually
            // applied.
            final int tempTotalSaveCount=mViewsEditorLayout.getOperateStepsManager().getOperateStepCount();
            Runnable modelAction=new Runnable() {
                @Override
                public void run() {
                    // Parameters are copied into locals because the runnable captures them as
                    // effectively final, and the default-template branch below has to reassign
                    // them.
                    String modelId=id;
                    String modelNameStr=modelName;
                    String modelTypeStr=modelType;
                    String backgroundModelImageStr=backgroundModelImage;
                    int printDirectStr=printDirect;
                    int isDDFStr=isDDF;
                    int isPrintBackgroundStr=isPrintBackground;
                    String backgroundImageUrlStr=backgroundImageUrl;

                    //未指定背景图时加载默认模板
                    SQLiteService sqLiteService=new SQLiteService(mContext);
                    // A null or empty image means no template was chosen. English falls back to
                    // P38-60 in medicalTemplates with id 561 and print direction 1; any other
                    // language falls back to P50-20 in universalTemplates with id 1 and direction
                    // 0. Both clear isDDF and the print-background flag.
                    if(backgroundModelImageStr==null||backgroundModelImageStr.isEmpty()){
                        switch (systemLanguageType){
                            case english:
                                modelNameStr="P38-60";
                                modelTypeStr="medicalTemplates";
                                M_Model model= sqLiteService.getTemplateDataByNameAndType(modelNameStr, "medicalTemplates", systemLanguageType);
                                backgroundModelImageStr=model.getImageStream();
                                // If the database row for the default has no image, the image is
                                // decoded from a bundled raw resource, turned into a hex string
                                // and saved as a template row, so the next lookup by name and type
                                // finds it.
                                if(backgroundModelImageStr==null||backgroundModelImageStr.isEmpty()) {
                                    Bitmap bitmap=doLoadP38_60Template();
                                    backgroundModelImageStr = BitmapHelper.Bitmap2HexString(bitmap);
                                    backgroundImageUrlStr="http://www.label-maker.example/downloads/international/eng/template_list/medical/P38-60_1_0_0.png";
                                    sqLiteService.saveTemplatesData("medicalTemplates", modelNameStr, "P", backgroundImageUrlStr, 1,0,0,backgroundModelImageStr,"Medical","医疗模板", Integer.parseInt("561"),0,0, systemLanguageType);
                                }
                                modelId="561";
                                printDirectStr=1;
                                isDDFStr=0;
                                isPrintBackgroundStr=0;
                                break;
                            default:
                                modelNameStr="P50-20";
                                modelTypeStr="universalTemplates";
                                M_Model defaultModel= sqLiteService.getTemplateDataByNameAndType(modelNameStr, "universalTemplates", systemLanguageType);
                                backgroundModelImageStr=defaultModel.getImageStream();
                                modelId="1";
                                printDirectStr=0;
                                isDDFStr=0;
                                isPrintBackgroundStr=0;
                                if(backgroundModelImageStr==null||backgroundModelImageStr.isEmpty()) {
                                    Bitmap bitmap=doLoadP50_20Template();
                                    backgroundModelImageStr = BitmapHelper.Bitmap2HexString(bitmap);
                                    backgroundImageUrlStr="http://www.label-maker.example/downloads/template_list/universal/P50-20_0_0.png";
                                    sqLiteService.saveTemplatesData("universalTemplates", modelNameStr, "P", backgroundImageUrlStr, 0,0,0,backgroundModelImageStr,"Universal","通用模板",Integer.parseInt("1"),0,0, systemLanguageType);
                                }
                                break;
                        }
                    }

                    // The model is fetched again by the final name and type only to read its
                    // transparency settings. isDDF 1 passes BaseApplication.defaultDDFWidth to the
                    // layout and any other value passes 0.
                    M_Model model=sqLiteService.getTemplateDataByNameAndType(modelNameStr,modelTypeStr,systemLanguageType);
                    mViewsEditorLayout.setBackgroundModelImage(modelId, modelNameStr,modelTypeStr, backgroundModelImageStr, printDirectStr, isDDFStr==1? BaseApplication.defaultDDFWidth:0, model.hasTransparent(), model.getTransparentWidth(), isPrintBackgroundStr, backgroundImageUrlStr, new Runnable() {
                        @Override
                        public void run() {
                            // The first callback saves nothing for undo/redo replays
                            // (isOperateStep) or for calls made with isSave false, and nothing
                            // when the step count has not moved since the call began.
                            if(isOperateStep){
                                return;
                            }
                            if(!isSave){
                                return;
                            }
                            if(tempTotalSaveCount == mViewsEditorLayout.getOperateStepsManager().getOperateStepCount()){
                                return;
                            }
                            doRemoveLastStep();
                            doOperateSave();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            isRefreshModelParams=true;
                        }
                    });
                    // The shared print API is only updated when it exists. Integer.parseInt throws
                    // NumberFormatException for a non-numeric template id.
                    if(BaseApplication.operateApi !=null) {
                        BaseApplication.operateApi.setModelId(Integer.parseInt(modelId));
                        BaseApplication.operateApi.setPrintDirect(printDirectStr);
                    }
                    // Each language writes its own key set, so a Chinese and an English template
                    // choice are stored side by side. String.valueOf turns a null URL into the
                    // four-letter text "null" rather than an empty value.
                    switch (systemLanguageType){
                        case english:
                            setShareData(ShareKeyName.templateEnId, modelId);
                            setShareData(ShareKeyName.templateEnName, modelNameStr);
                            setShareData(ShareKeyName.templateEnType, modelTypeStr);
                            setShareData(ShareKeyName.backgroundImageEn, backgroundModelImageStr);
                            setShareData(ShareKeyName.backgroundImageEnPrint, String.valueOf(isPrintBackgroundStr));
                            setShareData(ShareKeyName.backgroundImageEnDirect, String.valueOf(printDirectStr));
                            setShareData(ShareKeyName.backgroundImageEnIsDDF, String.valueOf(isDDFStr));
                            setShareData(ShareKeyName.backgroundImageEnUrl, String.valueOf(backgroundImageUrlStr));
                            break;
                        default:
                            setShareData(ShareKeyName.templateId, modelId);
                            setShareData(ShareKeyName.templateName, modelNameStr);
                            setShareData(ShareKeyName.templateType, modelTypeStr);
                            setShareData(ShareKeyName.backgroundImage, backgroundModelImageStr);
                            setShareData(ShareKeyName.backgroundImagePrint, String.valueOf(isPrintBackgroundStr));
                            setShareData(ShareKeyName.backgroundImageDirect, String.valueOf(printDirectStr));
                            setShareData(ShareKeyName.backgroundImageIsDDF, String.valueOf(isDDFStr));
                            setShareData(ShareKeyName.backgroundImageUrl, String.valueOf(backgroundImageUrlStr));
                            break;
                    }
                }
            };
            // Without a progress ring the action runs inline and this method adds no save of its
            // own; whether a step is recorded then depends only on the layout's first callback.
            if(!isOpenProgress){
                modelAction.run();
                return;
            }
            // The last runnable handed to the progress ring is the post-action save, skipped for
            // replays and for calls made with isSave false.
            DialogUtils.progressRingNotCancel(mContext, mContext.getString(R.string.loadingstr),modelAction,new Runnable() {
                @Override
                public void run() {
                    if(isOperateStep){
                        return;
                    }
                    if(!isSave){
                        return;
                    }
                    doOperateSave();
                }
            });
        }catch (Exception e){
            // Only exceptions raised before the action is handed off land here; the message is
            // shown through runOnUiThread, so mMainActivity must be set.
            System.out.println("设置模板失败，原因："+e.getMessage());
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.setModelError)).showMessage();
                }
            });
        }
    }

    /**
     * Same flow as the other setBackgroundModelImage, plus a saveName that is forwarded to the
     * layout and stored under ShareKeyName.saveName. The defaults use P38-60en for English and
     * P50-20cn otherwise. With isOpenProgress true the action runs on a plain new Thread instead
     * of under a progress ring, and the save follows on that same thread.
     */
    public synchronized void setBackgroundModelImage(String id, String modelName,String saveName,String modelType,String backgroundModelImage, int printDirect, int isDDF, int isPrintBackground, String backgroundImageUrl, boolean isSave, boolean isOperateStep, boolean isOpenProgress){
        try{
            isRefreshModelParams=false;
            // Captured for the same comparison as in the other overload: the layout's first
            // callback only replaces the newest step if the count has changed since this point.
            final int tempTotalSaveCount=mViewsEditorLayout.getOperateStepsManager().getOperateStepCount();
            Runnable modelAction=new Runnable() {
                @Override
                public void run() {
                    String modelId=id;
                    String modelNameStr=modelName;
                    String modelTypeStr=modelType;
                    String saveNameStr=saveName;
                    String backgroundModelImageStr=backgroundModelImage;
                    int printDirectStr=printDirect;
                    int isDDFStr=isDDF;
                    int isPrintBackgroundStr=isPrintBackground;
                    String backgroundImageUrlStr=backgroundImageUrl;

                    //未指定背景图时加载默认模板
                    SQLiteService sqLiteService=new SQLiteService(mContext);
                    // Default selection mirrors the other overload, with the saveName fallback
                    // added for each language.
                    if(backgroundModelImageStr==null||backgroundModelImageStr.isEmpty()){
                        switch (systemLanguageType){
                            case english:
                                modelNameStr="P38-60";
                                saveNameStr="P38-60en";
                                modelTypeStr="medicalTemplates";
                                M_Model model= sqLiteService.getTemplateDataByNameAndType(modelNameStr, "medicalTemplates", systemLanguageType);
                                backgroundModelImageStr=model.getImageStream();
                                modelId="561";
                                printDirectStr=1;
                                isDDFStr=0;
                                isPrintBackgroundStr=0;
                                // When the stored default row has no image, the bundled raw
                                // resource is decoded and saved as a template row, as in the other
                                // overload.
                                if(backgroundModelImageStr==null||backgroundModelImageStr.isEmpty()) {
                                    Bitmap bitmap=doLoadP38_60Template();
                                    backgroundModelImageStr = BitmapHelper.Bitmap2HexString(bitmap);
                                    backgroundImageUrlStr="http://www.label-maker.example/downloads/international/eng/template_list/medical/P38-60_1_0_0.png";
                                    sqLiteService.saveTemplatesData("medicalTemplates", modelNameStr, "P", backgroundImageUrlStr, 1,0,0,backgroundModelImageStr,"Medical","医疗模板", Integer.parseInt("561"),0,0, systemLanguageType);
                                }
                                break;
                            default:
                                modelNameStr="P50-20";
                                saveNameStr="P50-20cn";
                                modelTypeStr="universalTemplates";
                                M_Model defaultModel= sqLiteService.getTemplateDataByNameAndType(modelNameStr, "universalTemplates", systemLanguageType);
                                backgroundModelImageStr=defaultModel.getImageStream();
                                modelId="1";
                                printDirectStr=0;
                                isDDFStr=0;
                                isPrintBackgroundStr=0;
                                if(backgroundModelImageStr==null||backgroundModelImageStr.isEmpty()) {
                                    Bitmap bitmap=doLoadP50_20Template();
                                    backgroundModelImageStr = BitmapHelper.Bitmap2HexString(bitmap);
                                    backgroundImageUrlStr="http://www.label-maker.example/downloads/template_list/universal/P50-20_0_0.png";
                                    sqLiteService.saveTemplatesData("universalTemplates", modelNameStr, "P", backgroundImageUrlStr, 0,0,0,backgroundModelImageStr,"Universal","通用模板",Integer.parseInt("1"),0,0, systemLanguageType);
                                }
                                break;
                        }
                    }

                    // The model is looked up again by name and type for its transparency flag and
                    // width, which the layout call needs alongside the image.
                    M_Model model=sqLiteService.getTemplateDataByNameAndType(modelNameStr,modelTypeStr,systemLanguageType);
                    mViewsEditorLayout.setBackgroundModelImage(modelId, modelNameStr,saveNameStr,modelTypeStr, backgroundModelImageStr, printDirectStr, isDDFStr==1? BaseApplication.defaultDDFWidth:0, model.hasTransparent(), model.getTransparentWidth(), isPrintBackgroundStr, backgroundImageUrlStr, new Runnable() {
                        @Override
                        public void run() {
                            if(isOperateStep){
                                return;
                            }
                            if(!isSave){
                                return;
                            }
                            if(tempTotalSaveCount == mViewsEditorLayout.getOperateStepsManager().getOperateStepCount()){
                                return;
                            }
                            doRemoveLastStep();
                            doOperateSave();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            isRefreshModelParams=true;
                        }
                    });
                    if(BaseApplication.operateApi !=null) {
                        BaseApplication.operateApi.setModelId(Integer.parseInt(modelId));
                        BaseApplication.operateApi.setPrintDirect(printDirectStr);
                    }
                    switch (systemLanguageType){
                        case english:
                            setShareData(ShareKeyName.templateEnId, modelId);
                            setShareData(ShareKeyName.templateEnName, modelNameStr);
                            // saveName has a single key with no En twin, so both language branches
                            // write the same preference and the last template applied in either
                            // language wins.
                            setShareData(ShareKeyName.saveName, saveNameStr);
                            setShareData(ShareKeyName.templateEnType, modelTypeStr);
                            setShareData(ShareKeyName.backgroundImageEn, backgroundModelImageStr);
                            setShareData(ShareKeyName.backgroundImageEnPrint, String.valueOf(isPrintBackgroundStr));
                            setShareData(ShareKeyName.backgroundImageEnDirect, String.valueOf(printDirectStr));
                            setShareData(ShareKeyName.backgroundImageEnIsDDF, String.valueOf(isDDFStr));
                            setShareData(ShareKeyName.backgroundImageEnUrl, String.valueOf(backgroundImageUrlStr));
                            break;
                        default:
                            setShareData(ShareKeyName.templateId, modelId);
                            setShareData(ShareKeyName.templateName, modelNameStr);
                            setShareData(ShareKeyName.saveName, saveNameStr);
                            setShareData(ShareKeyName.templateType, modelTypeStr);
                            setShareData(ShareKeyName.backgroundImage, backgroundModelImageStr);
                            setShareData(ShareKeyName.backgroundImagePrint, String.valueOf(isPrintBackgroundStr));
                            setShareData(ShareKeyName.backgroundImageDirect, String.valueOf(printDirectStr));
                            setShareData(ShareKeyName.backgroundImageIsDDF, String.valueOf(isDDFStr));
                            setShareData(ShareKeyName.backgroundImageUrl, String.valueOf(backgroundImageUrlStr));
                            break;
                    }
                }
            };
            // Inline path: no save here; the layout callback alone decides whether the newest step
            // is replaced.
            if(!isOpenProgress){
                modelAction.run();
                return;
            }
            // The worker thread runs modelAction and then doOperateSave one after the other, so
            // the saved snapshot sees whatever state the action left. No progress dialog is shown
            // on this path.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    modelAction.run();
                    if(isOperateStep){
                        return;
                    }
                    if(!isSave){
                        return;
                    }
                    doOperateSave();
                }
            }).start();
        }catch (Exception e){
            System.out.println("设置模板失败，原因："+e.getMessage());
            // Failure reporting matches the other overload and likewise relies on mMainActivity.
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.setModelError)).showMessage();
                }
            });
        }
    }

    /**
     * Deletes every selected, unlocked CustomView and every view sharing the mirrorId of a deleted
     * one. It returns silently without a selection and shows the locked message instead of
     * deleting when any selected non-RFID view is locked.
     */
    public void deleteSelectedCustomView(boolean isOperateStep) {
        //判断是否有选中的控件
        if(!hasViewFocus()){
            return;
        }
        if(hasViewLocked()){
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                }
            });
            return;
        }
        //删除子控件
        List<String> cloneIds=new ArrayList<>();
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view=mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if(view instanceof CustomView){
                CustomView customView = (CustomView) view;
                if(customView.getCustomViewAttribute().isShowLine()){
                    if(!customView.getCustomViewAttribute().isLocked()){
                        if(!customView.getCustomViewAttribute().getMirrorId().isEmpty()){
                            cloneIds.add(customView.getCustomViewAttribute().getMirrorId());
                        }
                        // removeViewAt shifts later children down one place, so the child right
                        // after a removed one is not examined in this pass; the rescan at the end
                        // of the method picks up anything selected that is left.
                        mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().removeViewAt(i);
                    }
                }
            }
        }
        //删除镜像
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View tempView=mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if(!(tempView instanceof CustomView)){
                continue;
            }
            CustomView tempCustomView = (CustomView) tempView;
            for (int i1 = 0; i1 < cloneIds.size(); i1++) {
                if(tempCustomView.getCustomViewAttribute().getMirrorId().equals(cloneIds.get(i1))){
                    mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().removeViewAt(i);
                }
            }
        }
        //执行递归检查
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view=mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if(view instanceof CustomView){
                CustomView customView = (CustomView) view;
                if(customView.getCustomViewAttribute().isShowLine()){
                    if(!customView.getCustomViewAttribute().isLocked()){
                        //递归查找
                        deleteSelectedCustomView(isOperateStep);
                        return;
                    }
                }
            }
        }
        //保存信息
        if(!isOperateStep){
            return;
        }
        doOperateSave();
    }

    /**
     * Removes every child flagged as a data-source view. The bean is only checked for null and is
     * otherwise not read, and no step is saved.
     */
    public void refreshDataSourceView(ExcelSelectedBean excelSelectedBean){
        if(excelSelectedBean==null){
            return;
        }
        //删除数据源控件
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view=mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if(view instanceof CustomView){
                CustomView customView = (CustomView) view;
                if(customView.getCustomViewAttribute().isDataSourceView()) {
                    mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().removeViewAt(i);
                    // Stepping the index back keeps the loop on the child that slid into the
                    // removed slot, so consecutive data-source views are all removed in one pass.
                    i--;
                }
            }
        }
    }

    public void deleteViewCustom(CustomView customView) {
        // Plain removal with no save and no mirror handling; callers decide whether to record a
        // step.
        mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().removeView(customView);
    }

    /**
     * Clears the canvas: the RFID view first through removeRFIDView without saving, then every
     * CustomView. A rescan recurses while any remain, as in deleteSelectedCustomView, and the
     * single save at the end runs only when isOperateStep is true.
     */
    public void removeAllCustomView(boolean isOperateStep) {
        //删除RFID信息
        removeRFIDView(false);
        //删除子控件
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view=mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if(view instanceof CustomView){
                // removeViewAt shifts the next child into this index, so some CustomViews survive
                // the pass; the rescan below handles them.
                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().removeViewAt(i);
            }
        }
        //执行递归检查
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view=mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if(view instanceof CustomView){
                //递归查找
                removeAllCustomView(isOperateStep);
                return;
            }
        }
        //保存信息
        if(!isOperateStep){
            return;
        }
        doOperateSave();
    }

   /**
    * Duplicates every selected, unlocked, non-RFID view, places each copy half a handle size down
    * and to the right of its original, moves the selection to the copies and records one step. The
    * locked-selection message is posted to the UI thread.
    */
   public void copyCustomView() {
      if (!hasViewFocus()) {
         return;
      }
      if (hasViewLocked()) {
         mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               GlobalDialogManager.getInstance().make(mMainActivity,
                  mContext.getString(R.string.has_view_locked)).showMessage();
            }
         });
         return;
      }
      // A current step must exist before copying; with empty history one is created by
      // doOperateSave and read back. A null step or a step without a "views" entry aborts with the
      // copy error message.
      ViewStepsHashMap<String, Object> operateSteps = mViewsEditorLayout.getOperateStepsManager().currOperateStep();
      if (operateSteps == null) {
         doOperateSave();
         operateSteps = mViewsEditorLayout.getOperateStepsManager().currOperateStep();
      }
      //没有数据，不保存操作步骤
      if (operateSteps == null) {
         mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               GlobalDialogManager.getInstance().make(mMainActivity,
                  mContext.getString(R.string.copy_view_error)).showMessage();
            }
         });
         return;
      }
      ArrayList<ViewStepsHashMap<String, String>> views = (ArrayList<ViewStepsHashMap<String, String>>) operateSteps.get("views");
      if (views == null) {
         mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               GlobalDialogManager.getInstance().make(mMainActivity,
                  mContext.getString(R.string.copy_view_error)).showMessage();
            }
         });
         return;
      }
      EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
      List<CustomView> list = new ArrayList<>();
      int childCount = editorLayout.getChildCount();
      for (int i = 0; i < childCount; i++) {
         View childAt = editorLayout.getChildAt(i);
         if (childAt instanceof CustomView) {
            CustomView customView = (CustomView) childAt;
            if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
               if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                  continue;
               }
               // The copy is built from a clone of all attributes, so it starts with the
               // original's mirrorId, lock and selection flags; the flags are reset below and the
               // mirror id is handled after the loop.
               CustomView newCustomView = createCustomViewByAttribute(customView.doCloneAllAttribute());
               if (newCustomView == null) {
                  continue;
               }
               // The original loses its border so that only the copies remain selected once they
               // are added.
               customView.getCustomViewAttribute().setShowLine(false);
               customView.getCustomViewAttribute().setLocked(false);
               // Offset example: a centre of (100, 40) with half handle sizes 30 and 12 puts the
               // copy at (130, 52).
               float x = customView.getCustomViewAttribute().getViewCenterPoint()[0] + customView.getViewButtonHalfWidth();
               float y = customView.getCustomViewAttribute().getViewCenterPoint()[1] + customView.getViewButtonHalfHeight();
               newCustomView.getCustomViewAttribute().setViewCenterPoint(new float[]{x, y});
               list.add(newCustomView);
            }
         }
      }
      if (list.size() <= 0) {
         return;
      }
      //如果元素为镜像元素，再次复制后，应该与原有的其他多个镜像元素为一致的镜像组
      //处理镜像组的问题
      for (int i = 0; i < list.size() - 1; i++) {
         for (int j = i + 1; j < list.size(); j++) {
            if (!list.get(i).getCustomViewAttribute().getMirrorId().isEmpty() && list.get(i) != list.get(j) &&
               list.get(i).getCustomViewAttribute().getMirrorId().equals(list.get(j).getCustomViewAttribute().getMirrorId())) {
               String mirrorId = UUID.randomUUID().toString().replaceAll("-", "");
               float x = list.get(i).getCustomViewAttribute().getViewCenterPoint()[0] - list.get(i).getViewButtonHalfWidth() * 2;
               float y = list.get(i).getCustomViewAttribute().getViewCenterPoint()[1] - list.get(i).getViewButtonHalfHeight() * 2;
               list.get(i).getCustomViewAttribute().setViewCenterPoint(new float[]{x, y});
               list.get(i).getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
               list.get(j).getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
            }
         }
      }
      // Each copy restarts its data-source row at 1 and is added selected and unlocked at the end
      // of the child list, which draws it above the existing views.
      for (CustomView view : list) {
         view.getCustomViewDataSourceAttribute().setDataSourceSelectedNum(1);
         view.getCustomViewAttribute().setShowLine(true);
         view.getCustomViewAttribute().setLocked(false);
         editorLayout.addView(view);

      }
      // 保存步骤
      doOperateSave();
   }

   /**
    * 镜像或取消镜像选择的元素
    */
   public void setMirrorCustomView() {
      // Unlike copyCustomView, the locked message here is shown directly rather than posted to the
      // UI thread, so this must be called on the main thread.
      if (!hasViewFocus()) {
         return;
      }
      if (hasViewLocked()) {
         GlobalDialogManager.getInstance().make(mMainActivity,
            mContext.getString(R.string.has_view_locked)).showMessage();
         return;
      }
      // The same history precondition as copyCustomView: create a step if none exists and abort
      // with the copy error if there is still none or it has no views list.
      ViewStepsHashMap<String, Object> operateSteps = mViewsEditorLayout.getOperateStepsManager().currOperateStep();
      if (operateSteps == null) {
         doOperateSave();
         operateSteps = mViewsEditorLayout.getOperateStepsManager().currOperateStep();
      }
      //没有数据，不保存操作步骤
      if (operateSteps == null) {
         GlobalDialogManager.getInstance().make(mMainActivity,
            mContext.getString(R.string.copy_view_error)).showMessage();
         return;
      }
      ArrayList<ViewStepsHashMap<String, String>> views = (ArrayList<ViewStepsHashMap<String, String>>) operateSteps.get("views");
      if (views == null) {
         GlobalDialogManager.getInstance().make(mMainActivity,
            mContext.getString(R.string.copy_view_error)).showMessage();
         return;
      }
      //取消镜像时
      List<CustomView> delViewList = new ArrayList<>();
      //添加镜像时
      List<CustomView> newViewList = new ArrayList<>();
      EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
      // Only selected, unlocked views that are neither RFID nor Form are counted. Every counted
      // view lands in exactly one of the mirrored and unmirrored counters, which gives three
      // cases: none mirrored, all mirrored, or a mix. When every selected view is RFID or Form all
      // counts are 0, the first branch runs, finds nothing to copy, and a step is still saved.
      int mirrorIdCount = 0;
      int showLineCount = 0;
      int notMirrorIdCount = 0;
      for (int i = 0; i < editorLayout.getChildCount(); i++) {
         View childAt = editorLayout.getChildAt(i);
         if (childAt instanceof CustomView) {
            CustomView childCustomView = (CustomView) childAt;
            if (childCustomView.getCustomViewAttribute().isShowLine() && !childCustomView.getCustomViewAttribute().isLocked()) {
               if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                  continue;
               }
               if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                  continue;
               }
               showLineCount++;
               if (childCustomView.getCustomViewAttribute().getMirrorId().isEmpty()) {
                  //当前元素没有镜像id：新增一个镜像元素
                  notMirrorIdCount++;
               } else if (!childCustomView.getCustomViewAttribute().getMirrorId().isEmpty()) {
                  //当前元素有镜像id
                  mirrorIdCount++;
               }
            }
         }
      }
      // First case: every counted view is unmirrored, so each gets a mirror copy.
      if (notMirrorIdCount == showLineCount) {
         //1.选择的元素都是没有设置过镜像的元素，就执行镜像复制
         for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View childAt = editorLayout.getChildAt(i);
            if (childAt instanceof CustomView) {
               CustomView childCustomView = (CustomView) childAt;
               if (childCustomView.getCustomViewAttribute().isShowLine() && !childCustomView.getCustomViewAttribute().isLocked()) {
                  if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                     continue;
                  }
                  if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                     continue;
                  }
                  CustomView newCustomView = createCustomViewByAttribute(childCustomView.doCloneAllAttribute());
                  //y轴
                  float y = editorLayout.getHeight() - childCustomView.getCustomViewAttribute().getViewCenterPoint()[1]; //大边框高度
                  //x轴
                  float x = editorLayout.getWidth() - childCustomView.getCustomViewAttribute().getViewCenterPoint()[0]; //大边框宽度
                  newCustomView.getCustomViewAttribute().setViewCenterPoint(new float[]{x, y});

                  // Adding 180 degrees modulo 360 turns the copy upside down to match the point
                  // reflection: 90 becomes 270 and 270 becomes 90.
                  float viewDegree = (newCustomView.getCustomViewAttribute().getViewDegree() + 180) % 360;
                  newCustomView.getCustomViewAttribute().setViewDegree(viewDegree, true);
                  String mirrorId = UUID.randomUUID().toString().replaceAll("-", "");
                  // The original becomes the master of the new pair (mirrorSelected true) and the
                  // copy the follower. Alignment, nudging and regeneration all decide from this
                  // flag which member moves and which is recomputed.
                  childCustomView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
                  childCustomView.getCustomViewAttribute().setMirrorSelected(true);

                  //手动更新边框
                  childCustomView.setSelected(false);
                  childCustomView.setSelected(true);

                  newCustomView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
                  newCustomView.getCustomViewAttribute().setMirrorSelected(false);
                  newViewList.add(newCustomView);
               }
            }
         }
      } else if (mirrorIdCount == showLineCount) {
         //2.选择的元素都是设置过的镜像的元素，就全部取消镜像
         int childCount = editorLayout.getChildCount();
         for (int i = 0; i < childCount; i++) {
            View childAt = editorLayout.getChildAt(i);
            if (childAt instanceof CustomView) {
               CustomView childCustomView = (CustomView) childAt;
               if (childCustomView.getCustomViewAttribute().isShowLine() && !childCustomView.getCustomViewAttribute().isLocked()) {
                  if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                     continue;
                  }
                  if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                     continue;
                  }
                  if (childCustomView.getCustomViewAttribute().isMirrorSelected()) {
                     childCustomView.getCustomViewAttribute().setMirrorSelected(false);
                     childCustomView.getCustomViewAttribute().setMirrorId("");
                     //手动更新边框
                     childCustomView.setSelected(false);
                     childCustomView.setSelected(true);
                  } else {
                     delViewList.add(childCustomView);
                  }

               }
            }
         }
      } else {
         //3.选择的元素中部分元素设置过镜像元素，而部分元素又没有设置过镜像元素
         //需要正常做镜像元素的判断
         for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View childAt = editorLayout.getChildAt(i);
            if (childAt instanceof CustomView) {
               CustomView childCustomView = (CustomView) childAt;
               if (childCustomView.getCustomViewAttribute().isShowLine() && !childCustomView.getCustomViewAttribute().isLocked()) {
                  if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.RFID) {
                     continue;
                  }
                  if (childCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                     continue;
                  }
                  if (!childCustomView.getCustomViewAttribute().getMirrorId().isEmpty()) {
                     continue;
                  }
                  CustomView newCustomView = createCustomViewByAttribute(childCustomView.doCloneAllAttribute());
                  //y轴
                  float y = editorLayout.getHeight() - childCustomView.getCustomViewAttribute().getViewCenterPoint()[1]; //大边框高度
                  //x轴
                  float x = editorLayout.getWidth() - childCustomView.getCustomViewAttribute().getViewCenterPoint()[0]; //大边框宽度
                  newCustomView.getCustomViewAttribute().setViewCenterPoint(new float[]{x, y});

                  float viewDegree = (newCustomView.getCustomViewAttribute().getViewDegree() + 180) % 360;
                  newCustomView.getCustomViewAttribute().setViewDegree(viewDegree, true);
                  String mirrorId = UUID.randomUUID().toString().replaceAll("-", "");
                  childCustomView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
                  childCustomView.getCustomViewAttribute().setMirrorSelected(true);

                  //手动更新边框
                  childCustomView.setSelected(false);
                  childCustomView.setSelected(true);

                  newCustomView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
                  newCustomView.getCustomViewAttribute().setMirrorSelected(false);
                  newViewList.add(newCustomView);
               }
            }
         }
      }

      //删除
      for (CustomView customView : delViewList) {
         deleteViewCustom(customView);
      }
      //新增
      for (CustomView view : newViewList) {
         view.getCustomViewDataSourceAttribute().setDataSourceSelectedNum(1);
         // Copies are added with the right-centre handle hidden, selected and unlocked, with their
         // data-source row reset to 1.
         view.getCustomViewAttribute().setShowRightCenterButton(false);
         view.getCustomViewAttribute().setShowLine(true);
         view.getCustomViewAttribute().setLocked(false);
         editorLayout.addView(view);
      }
      // 保存步骤
      doOperateSave();
   }

   /**
    * 镜像选择时，仅仅显示边线不显示窗口按钮
    *
    * @param customView
    */
   public void setMirrorTextShowLine(CustomView customView) {
      // Hides the border of every follower sharing the given view's mirrorId. An empty mirrorId on
      // the given view also matches every other view with an empty id that is not flagged
      // mirrorSelected.
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            CustomView childCustomView = (CustomView) childAt;
            if (childCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId()) &&
               !childCustomView.getCustomViewAttribute().isMirrorSelected()) {
               childCustomView.getCustomViewAttribute().setShowLine(false);
            }
         }
      }
   }

   /**
    * 是否有选择的元素集合
    *
    * @return
    */
   public boolean hasViewFocus() {
      // Returns true at the first non-RFID CustomView with its border shown. RFID views are
      // ignored, so the RFID element never counts as a selection.
      boolean count = false;
      CustomViewAttribute attribute = null;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            attribute = ((CustomView) childAt).getCustomViewAttribute();
            if (attribute.isShowLine() && attribute.getCustomViewType() != EditorEnum.CustomViewType.RFID) {
               return true;
            }
         }
      }
      return count;
   }

   /**
    * 是否所有选择的元素都是锁定的
    *
    * @return
    */
   public boolean hasAllViewsLocked() {
      // Walks the selected non-RFID views and stops at the first unlocked one. The result is the
      // lock flag of the last view examined, so it is false with no selection and true only when
      // every selected view is locked; locked, locked, unlocked gives false.
      boolean count = false;
      CustomViewAttribute attribute = null;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            attribute = ((CustomView) childAt).getCustomViewAttribute();
            if (attribute.isShowLine() && attribute.getCustomViewType() != EditorEnum.CustomViewType.RFID) {
               count = attribute.isLocked();
               if (!count) {
                  break;
               }
            }
         }
      }
      return count;
   }

   /**
    * 获取是否有选中并且锁定的元素
    *
    * @return
    */
   public boolean hasViewLocked() {
      // Stops at the first selected non-RFID view that is locked and returns true. It returns
      // false when none of them is locked or nothing is selected.
      boolean count = false;
      CustomViewAttribute attribute = null;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            attribute = ((CustomView) childAt).getCustomViewAttribute();
            if (attribute.isShowLine() && attribute.getCustomViewType() != EditorEnum.CustomViewType.RFID) {
               count = attribute.isLocked();
               if (count) {
                  break;
               }
            }
         }
      }
      return count;
   }

   /**
    * 获取处于选中状态的元素控件
    *
    * @return
    */
   public CustomView getFocusView() {
      // Returns the first selected non-RFID view, in child order, that is either unmirrored or a
      // master, so a follower is never returned. With several views selected, which one comes back
      // depends only on child order.
      CustomView customView = null;
      CustomViewAttribute attribute = null;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            customView = (CustomView) childAt;
            attribute = customView.getCustomViewAttribute();
            if (attribute.isShowLine() && attribute.getCustomViewType() != EditorEnum.CustomViewType.RFID) {
               if (attribute.getMirrorId().isEmpty() || attribute.isMirrorSelected()) {
                  return customView;
               }
            }
         }
      }
      return null;
   }

   /**
    * 获取选择的元素数量
    *
    * @return
    */
   public int getSelectedViewCount() {
      // Uses the same test as getFocusView, so a mirror pair with both members selected counts
      // once: master counted, follower skipped.
      CustomViewAttribute attribute = null;
      int count = 0;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            attribute = ((CustomView) childAt).getCustomViewAttribute();
            if (attribute.isShowLine() && attribute.getCustomViewType() != EditorEnum.CustomViewType.RFID) {
               if (attribute.getMirrorId().isEmpty() || attribute.isMirrorSelected()) {
                  count++;
               }
            }
         }
      }
      return count;
   }

   /**
    * 获取正在编辑的元素
    *
    * @return
    */
   public CustomView getEditingView() {
      // Unlike the other queries this does not skip RFID views. A view qualifies only when its
      // border is shown and it is in editing mode.
      CustomViewAttribute attribute;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            CustomView customView = (CustomView) childAt;
            attribute = customView.getCustomViewAttribute();
            if (attribute.isShowLine() && attribute.isEditing()) {
               return customView;
            }
         }
      }
      return null;
   }

   /**
    * 获取RFID视图
    *
    * @return
    */
   public CustomView getRFIDView() {
      // The RFID element is recognised by its first child being a CustomRfidView rather than by
      // its type flag; the first match in child order is returned.
      CustomView customView = null;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            customView = (CustomView) childAt;
            if (customView.getChildAt(0) instanceof CustomRfidView) {
               return customView;
            }
         }
      }
      return null;
   }

   /**
    * 获取格子表格视图
    *
    * @return
    */
   public CustomView getFormView() {
      // The form is recognised by a CustomFormView as the first child. createFormView uses this to
      // allow only one form on the canvas.
      CustomView customView = null;
      for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
         View childAt = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
         if (childAt instanceof CustomView) {
            customView = (CustomView) childAt;
            if (customView.getChildAt(0) instanceof CustomFormView) {
               return customView;
            }
         }
      }
      return null;
   }

   /**
    * 新建一个文本样式的视图信息
    *
    * @param text
    */
   public void createTextView(String text, boolean isSave, Runnable callBack) {
      // Adds a text view with the given text and the shared public font, makes it the only
      // selection in single-select mode, places it after layout, scrolls to it, and then
      // optionally saves and runs callBack. Exceptions are only printed.
      try {
         float x = 0;
         float y = 0;
         // The focus view is read before the new view is added and before setAllViewNoFocus clears
         // the other borders, so it is the view that was selected when the call was made.
         CustomView customView = getFocusView();
         CustomView newCustomView = new CustomView(mContext, mViewsEditorLayout);
         newCustomView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Text);
         newCustomView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
         newCustomView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
         newCustomView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
         newCustomView.setId(CommonUtils.generateViewId());
         // An unset preference yields an empty name, and the typeface set is whatever the cache
         // holds for that name.
         String fontName = getShareData(ShareKeyName.publicFontName);
         newCustomView.getCustomTextAttribute().setTextFontName(fontName);
         newCustomView.getCustomTextAttribute().setTextString(text);
         Typeface typeface = BaseApplication.fontStyleListCache.get(fontName);
         newCustomView.getCustomTextAttribute().setTextTypeface(typeface);
         // With a focus view the new view is added hidden and only shown in the post below, after
         // it has been measured and moved beside that view; without one it is shown at once at its
         // default place.
         newCustomView.setVisibility(View.GONE);
         mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(newCustomView);
         if (customView != null) {
            // Target position: the focus view's centre plus its half handle size, so the new view
            // appears offset down and to the right of it.
            x = customView.getCustomViewAttribute().getViewCenterPoint()[0] + customView.getViewButtonHalfWidth();
            y = customView.getCustomViewAttribute().getViewCenterPoint()[1] + customView.getViewButtonHalfHeight();
         } else {
            newCustomView.setVisibility(View.VISIBLE);
         }
         // Creation switches the canvas to single-select mode so only the new view ends up
         // selected.
         mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
         //取消所有元素的焦点
         setAllViewNoFocus(newCustomView);
         float otherPointX = x;
         float otherPointY = y;
         newCustomView.post(new Runnable() {
            @Override
            public void run() {
               newCustomView.setVisibility(View.VISIBLE);
               // A target of (0, 0) marks the no-focus case, in which the view keeps its default
               // position.
               if (otherPointX != 0 || otherPointY != 0) {
                  int maxWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
                  int maxHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
                  int customWidth = newCustomView.getWidth();
                  int customHeight = newCustomView.getHeight();
                  // 将新元素的中心点限制在编辑区域内
                  float pointX = otherPointX;
                  float pointY = otherPointY;
                  // Keeps the whole view inside the editor. Example: editor 400 wide, view 120
                  // wide, target x 380: 380 + 60 > 400, so x becomes 340. A view wider than the
                  // editor ends up with its centre at half its own width.
                  if (pointX < customWidth / 2f) {
                     pointX = customWidth / 2f;
                  } else if ((pointX + customWidth / 2f) > maxWidth) {
                     pointX = maxWidth - customWidth / 2f;
                  }
                  if (pointY < customHeight / 2f) {
                     pointY = customHeight / 2f;
                  } else if ((pointY + customHeight / 2f) > maxHeight) {
                     pointY = maxHeight - customHeight / 2f;
                  }
                  newCustomView.moveViewByCenterPoint(new PointF(pointX, pointY));
               }
               mViewsEditorLayout.ScrollToViewPosition(newCustomView);
               //保存
               if (isSave) {
                  doOperateSave();
               }
               if (callBack == null) {
                  return;
               }
               callBack.run();
            }
         });
      } catch (Exception e) {
         System.out.println("创建文本视图失败，原因：" + e.getMessage());
      }
   }

    /**
     * 创建线视图
     * @param vertical 是否垂直方向
     * @param isSave 是否保存
     * @param callBack 执行完毕执行的回调(可为null)
     */
    public void createLineView(boolean vertical, boolean isSave, Runnable callBack) {
        try {
            // Same creation flow as createTextView, with a Line view of plain line type instead of
            // text.
            CustomView focusView = getFocusView();
            final CustomView customView = new CustomView(mContext, mViewsEditorLayout);
            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Line);
            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
            customView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
            customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
            customView.setId(CommonUtils.generateViewId());
            customView.getCustomLineAttribute().setLineType(EditorEnum.LineType.Line);
            customView.setVisibility(View.GONE);

            if (vertical) {
                // A vertical line is the same Line view turned 90 degrees before it is added; its
                // measured width and height after rotation are what the clamp below uses.
                customView.getCustomViewAttribute().setViewDegree(90f, false);
            }

            mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);

            float pointX = 0f, pointY = 0f;
            if (focusView != null) {
                pointX = focusView.getCustomViewAttribute().getViewCenterPoint()[0] + focusView.getViewButtonHalfWidth();
                pointY = focusView.getCustomViewAttribute().getViewCenterPoint()[1] + focusView.getViewButtonHalfHeight();
            } else {
                customView.setVisibility(View.VISIBLE);
            }

            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            setAllViewNoFocus(customView);
            float finalPointX = pointX;
            float finalPointY = pointY;

            customView.post(new Runnable() {
                @Override
                public void run() {
                    customView.setVisibility(View.VISIBLE);

                    // Placement and clamping follow the same rule as in createTextView: keep the
                    // whole view inside the editor, otherwise put it beside the focus view.
                    if (finalPointX != 0f || finalPointY != 0f) {
                        int editorWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
                        int editorHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
                        int viewWidth = customView.getWidth();
                        int viewHeight = customView.getHeight();

                        float centerPointX = finalPointX, centerPointY = finalPointY;
                        if (centerPointX < viewWidth / 2f) {
                            centerPointX = viewWidth / 2f;
                        } else if (centerPointX + viewWidth / 2f > editorWidth) {
                            centerPointX = editorWidth - viewWidth / 2f;
                        }
                        if (centerPointY < viewHeight / 2f) {
                            centerPointY = viewHeight / 2f;
                        } else if (centerPointY + viewHeight / 2f > editorHeight) {
                            centerPointY = editorHeight - viewHeight / 2f;
                        }
                        customView.moveViewByCenterPoint(new PointF(centerPointX, centerPointY));
                    }

                    mViewsEditorLayout.ScrollToViewPosition(customView);
                    // The save, when requested, comes after placement and scrolling so the
                    // snapshot holds the final position.
                    if (isSave) {
                        doOperateSave();
                    }
                    if (callBack == null) return;
                    callBack.run();
                }
            });
        } catch (Exception e) {
            System.out.println("\u521b\u5efa\u7ebf\u89c6\u56fe\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * 创建线框视图
     * @param isSave 是否保存
     * @param callBack 执行完毕执行的回调(可为null)
     */
    public void createRectangleLineView(boolean isSave, Runnable callBack) {
        try {
            // Same creation flow as createLineView, with the line type set to Rectangle so the
            // view draws a box outline; no rotation option exists here.
            CustomView focusView = getFocusView();
            final CustomView customView = new CustomView(mContext, mViewsEditorLayout);
            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Line);
            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
            customView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
            customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
            customView.setId(CommonUtils.generateViewId());
            customView.getCustomLineAttribute().setLineType(EditorEnum.LineType.Rectangle);
            customView.setVisibility(View.GONE);

            mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);

            float pointX = 0f, pointY = 0f;
            if (focusView != null) {
                pointX = focusView.getCustomViewAttribute().getViewCenterPoint()[0] + focusView.getViewButtonHalfWidth();
                pointY = focusView.getCustomViewAttribute().getViewCenterPoint()[1] + focusView.getViewButtonHalfHeight();
            } else {
                customView.setVisibility(View.VISIBLE);
            }
            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            setAllViewNoFocus(customView);
            float finalPointX = pointX;
            float finalPointY = pointY;
            customView.post(new Runnable() {
                @Override
                public void run() {
                    customView.setVisibility(View.VISIBLE);
                    if (finalPointX != 0f || finalPointY != 0f) {
                        int editorWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
                        int editorHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
                        int viewWidth = customView.getWidth();
                        int viewHeight = customView.getHeight();

                        float centerPointX = finalPointX, centerPointY = finalPointY;
                        if (centerPointX < viewWidth / 2f) {
                            centerPointX = viewWidth / 2f;
                        } else if (centerPointX + viewWidth / 2f > editorWidth) {
                            centerPointX = editorWidth - viewWidth / 2f;
                        }
                        if (centerPointY < viewHeight / 2f) {
                            centerPointY = viewHeight / 2f;
                        } else if (centerPointY + viewHeight / 2f > editorHeight) {
                            centerPointY = editorHeight- viewHeight / 2f;
                        }
                        customView.moveViewByCenterPoint(new PointF(centerPointX, centerPointY));
                    }

                    mViewsEditorLayout.ScrollToViewPosition(customView);

                    if (isSave) {
                        doOperateSave();
                    }
                    if (callBack == null) return;
                    callBack.run();
                }
            });
        } catch (Exception e) {
            System.out.println("\u521b\u5efa\u7ebf\u6846\u89c6\u56fe\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * 创建二维码视图
     * @param codeString 二维码显示的字符串
     * @param isSave 是否保存
     * @param callBack 执行完毕执行的回调(可为null)
     */
    public void createQRCodeView(String codeString, boolean isSave, Runnable callBack) {
        try {
            // Same creation flow with a Code view of QR type holding codeString. The view's size
            // comes from its own defaults; no font is set because a QR code has no human-readable
            // text here.
            CustomView focusView = getFocusView();
            final CustomView customView = new CustomView(mContext, mViewsEditorLayout);
            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Code);
            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
            customView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
            customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
            customView.setId(CommonUtils.generateViewId());
            customView.getCustomCodeAttribute().setCodeType(EditorEnum.CodeType.QRCode);
            customView.getCustomCodeAttribute().setCodeString(codeString);
            customView.setVisibility(View.GONE);

            mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);

            float pointX = 0f, pointY = 0f;
            if (focusView != null) {
                pointX = focusView.getCustomViewAttribute().getViewCenterPoint()[0] + focusView.getViewButtonHalfWidth();
                pointY = focusView.getCustomViewAttribute().getViewCenterPoint()[1] + focusView.getViewButtonHalfHeight();
            } else {
                customView.setVisibility(View.VISIBLE);
            }

            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            setAllViewNoFocus(customView);
            float finalPointX = pointX;
            float finalPointY = pointY;
            customView.post(new Runnable() {
                @Override
                public void run() {
                    customView.setVisibility(View.VISIBLE);
                    if (finalPointX != 0f || finalPointY != 0f) {
                        int editorWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
                        int editorHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
                        int viewWidth = customView.getWidth();
                        int viewHeight = customView.getHeight();

                        float centerPointX = finalPointX, centerPointY = finalPointY;
                        if (centerPointX < viewWidth / 2f) {
                            centerPointX = viewWidth / 2f;
                        } else if (centerPointX + viewWidth / 2f > editorWidth) {
                            centerPointX = editorWidth - viewWidth / 2f;
                        }
                        if (centerPointY < viewHeight / 2f) {
                            centerPointY = viewHeight / 2f;
                        } else if (centerPointY + viewHeight / 2f > editorHeight) {
                            centerPointY = editorHeight - viewHeight / 2f;
                        }
                        customView.moveViewByCenterPoint(new PointF(centerPointX, centerPointY));
                    }
                    mViewsEditorLayout.ScrollToViewPosition(customView);

                    if (isSave) {
                        doOperateSave();
                    }
                    if (callBack == null) return;
                    callBack.run();
                }
            });
        } catch (Exception e) {
            System.out.println("\u521b\u5efa\u4e8c\u7ef4\u7801\u89c6\u56fe\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * 创建一维码视图
     * @param codeString 一维码显示的字符串
     * @param showBarCodeStringType 条码字符显示位置
     * @param showBarCodeFormatType 条码字符显示格式
     * @param isSave 是否保存
     * @param callBack 执行完毕执行的回调(可为null)
     */
    public void createBarCodeView(String codeString, CreateCodeHelper.ShowBarCodeStringType showBarCodeStringType, CreateCodeHelper.ShowBarCodeFormatType showBarCodeFormatType, boolean isSave, Runnable callBack) {
        try {
            // Same creation flow with a Code view of barcode type. The string position and format
            // types are applied, and the shared public font is set for the barcode's
            // human-readable text.
            CustomView focusView = getFocusView();
            final CustomView customView = new CustomView(mContext, mViewsEditorLayout);
            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Code);
            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
            customView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
            customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
            customView.setId(CommonUtils.generateViewId());
            customView.getCustomCodeAttribute().setCodeType(EditorEnum.CodeType.BarCode);
            customView.getCustomCodeAttribute().setCodeString(codeString);
            customView.getCustomCodeBarAttribute().setShowBarCodeStringType(showBarCodeStringType);
            customView.getCustomCodeBarAttribute().setShowBarCodeFormatType(showBarCodeFormatType);

            String fontName = getShareData(ShareKeyName.publicFontName);
            customView.getCustomTextAttribute().setTextFontName(fontName);
            Typeface fontTypeface;
            fontTypeface = BaseApplication.fontStyleListCache.get(fontName);
            customView.getCustomTextAttribute().setTextTypeface(fontTypeface);
            customView.setVisibility(View.GONE);

            mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);

            float pointX = 0f, pointY = 0f;
            if (focusView != null) {
                pointX = focusView.getCustomViewAttribute().getViewCenterPoint()[0] + focusView.getViewButtonHalfWidth();
                pointY = focusView.getCustomViewAttribute().getViewCenterPoint()[1] + focusView.getViewButtonHalfHeight();
            } else {
                customView.setVisibility(View.VISIBLE);
            }

            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            setAllViewNoFocus(customView);
            float finalPointX = pointX;
            float finalPointY = pointY;
            customView.post(new Runnable() {
                @Override
                public void run() {
                    customView.setVisibility(View.VISIBLE);
                    if (finalPointX != 0f || finalPointY != 0f) {
                        int editorWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
                        int editorHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
                        int viewWidth = customView.getWidth();
                        int viewHeight = customView.getHeight();

                        float centerPointX = finalPointX, centerPointY = finalPointY;
                        if (centerPointX < viewWidth / 2f) {
                            centerPointX = viewWidth / 2f;
                        } else if (centerPointX + viewWidth / 2f > editorWidth) {
                            centerPointX = editorWidth - viewWidth / 2f;
                        }
                        if (centerPointY < viewHeight / 2f) {
                            centerPointY = viewHeight / 2f;
                        } else if (centerPointY + viewHeight / 2f > editorHeight) {
                            centerPointY = editorHeight - viewHeight / 2f;
                        }
                        customView.moveViewByCenterPoint(new PointF(centerPointX, centerPointY));
                    }

                    mViewsEditorLayout.ScrollToViewPosition(customView);
                    if (isSave) {
                        doOperateSave();
                    }
                    if (callBack == null) return;
                    callBack.run();
                }
            });
        } catch (Exception e) {
            System.out.println("\u521b\u5efa\u4e00\u7ef4\u7801\u89c6\u56fe\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());

        }
    }

    /**
     * 创建图形视图
     * @param filePath 图形的文件路径
     * @param imageClassNameKey 图形标记的类名称Key
     * @param imageClassNameValue 图形标记的类名称Value
     * @param isSave 是否保存
     * @param callBack 执行完毕执行的回调(可为null)
     */
    public void createGraphicView(String filePath, String imageClassNameKey, String imageClassNameValue, boolean isSave, Runnable callBack) {
        try {
            // Returns without adding anything when the path is null, empty or does not name an
            // existing file.
            if (filePath == null) return;
            if (filePath.isEmpty()) return;
            File file = new File(filePath);
            if (!file.exists()) return;

            CustomView focusView = getFocusView();
            final CustomView customView = new CustomView(mContext, mViewsEditorLayout);
            customView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.Image);
            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
            customView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
            customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
            customView.setId(CommonUtils.generateViewId());
            // The image is decoded with sampling by the editor library's BitmapHelper and stored
            // on the view as a hex string, which is the form snapshots carry; the class key and
            // value are kept alongside it.
            Bitmap bitmap = com.ixvodor.views_editor_layout.utils.BitmapHelper.decodeInSampledBitmapFromFilePath(filePath);
            String bitmapHexString = com.ixvodor.views_editor_layout.utils.BitmapHelper.Bitmap2HexString(bitmap);
            customView.getCustomImageAttribute().setImageBitmapHexString(bitmapHexString);
            customView.getCustomImageAttribute().setImageClassNameKey(imageClassNameKey);
            customView.getCustomImageAttribute().setImageClassNameValue(imageClassNameValue);
            customView.setVisibility(View.GONE);

            mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);

            float pointX = 0f, pointY = 0f;
            if (focusView != null) {
                pointX = focusView.getCustomViewAttribute().getViewCenterPoint()[0] + focusView.getViewButtonHalfWidth();
                pointY = focusView.getCustomViewAttribute().getViewCenterPoint()[1] + focusView.getViewButtonHalfHeight();
            } else {
                customView.setVisibility(View.VISIBLE);
            }

            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            setAllViewNoFocus(customView);
            float finalPointX = pointX;
            float finalPointY = pointY;
            customView.post(new Runnable() {
                @Override
                public void run() {
                    customView.setVisibility(View.VISIBLE);
                    if (finalPointX != 0f || finalPointY != 0f) {
                        int editorWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
                        int editorHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
                        int viewWidth = customView.getWidth();
                        int viewHeight = customView.getHeight();

                        float centerPointX = finalPointX, centerPointY = finalPointY;
                        if (centerPointX < viewWidth / 2f) {
                            centerPointX = viewWidth / 2f;
                        } else if (centerPointX + viewWidth / 2f > editorWidth) {
                            centerPointX = editorWidth - viewWidth / 2f;
                        }
                        if (centerPointY < viewHeight / 2f) {
                            centerPointY = viewHeight / 2f;
                        } else if (centerPointY + viewHeight / 2f > editorHeight) {
                            centerPointY = editorHeight - viewHeight / 2f;
                        }
                        customView.moveViewByCenterPoint(new PointF(centerPointX, centerPointY));
                    }

                    mViewsEditorLayout.ScrollToViewPosition(customView);

                    if (isSave) {
                        doOperateSave();
                    }
                    if (callBack == null) return;
                    callBack.run();
                }
            });
        } catch (Exception e) {
            System.out.println("\u521b\u5efa\u56fe\u5f62\u89c6\u56fe\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    /**
     * 创建RFID视图
     * @param rfidString RFID码的内容
     * @param isSave 是否保存
     */
    public void createRFIDView(String rfidString, boolean isSave) {
        try {
            // Reuses the single RFID view if one exists; otherwise creates one and inserts it at
            // index 0 so it sits beneath every other child. The RFID view gets no event listener.
            CustomView rfidView = getRFIDView();
            if (rfidView == null) {
                rfidView = new CustomView(mContext, mViewsEditorLayout);
                rfidView.getCustomViewAttribute().setCustomViewType(EditorEnum.CustomViewType.RFID);
                rfidView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), false);
                rfidView.getCustomViewAttribute().setStylePackage(mViewsEditorLayout.getViewsEditorLayoutAttribute().getStylePackage());
                rfidView.setId(CommonUtils.generateViewId());

                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(rfidView, 0);
            }

            rfidView.getCustomRfidAttribute().setRfidString(rfidString);
            // The border is hidden so the RFID view never counts in isShowLine checks such as
            // setViewLocked or getFocusViewCount.
            rfidView.getCustomViewAttribute().setShowLine(false);

            if (!isSave) return;
            doOperateSave();
        } catch (Exception e) {
            System.out.println("\u521b\u5efaRFID\u89c6\u56fe\u5931\u8d25\uff0c\u539f\u56e0\uff1a" + e.getMessage());
        }
    }

    //数据源相关---------
    public void createDataSourceView(CustomView originalView, String dataSourcePath,
                                     ExcelReaderUtil excelReaderUtil, int dataSourceColNum,
                                     boolean dataSourceHasTitle, int dataSourceStartNum,
                                     int dataSourceEndNum, int selectedSheetNum, int selectedTypeNum,
                                     EditorEnum.DataSourceNewlineMode dataSourceNewlineMode,
                                     boolean isSaveLog, Runnable callBack) {
        // Binds an Excel column to a view. A usable originalView is reused, or replaced by a clone
        // when its kind changes; without one, a new view is first created through the create
        // methods. selectedTypeNum chooses the kind: 1 barcode, 2 QR code, 3 RFID, 4 PDFCode, 5
        // DMCode, anything else text.
        CustomView dataSourceView = originalView;
        try {

            // When no reader is passed, one is created from the stored path; a missing or
            // unreadable file leaves it null.
            if (excelReaderUtil == null) {
                //尝试初始化Excel
                excelReaderUtil = BaseApplication.initExcelReaderUtil(mContext, dataSourcePath);
            }

            // The text shown on the view is the value in the first data row of the chosen column,
            // or an empty string when there is no reader.
            String text = excelReaderUtil != null ? excelReaderUtil.getCellValue(selectedSheetNum,
                    dataSourceColNum, 1, dataSourceHasTitle) : "";

            // Only the corner that matches the original view's rotation gets values; the rest stay
            // 0. They hold the original's edges so the reused or replacing view can be pinned to
            // the same corner further down.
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

                EditorEnum.CustomViewType createViewType = null;
                EditorEnum.CodeType createCodeType = null;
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

                // Same kind means matching view types for non-code views or matching code types
                // for code views; such a view is edited in place. Any other change clones the
                // view, and isSwipe makes the clone replace the original further down.
                if (originalView.getCustomViewAttribute().getCustomViewType() != EditorEnum.CustomViewType.Code && originalView.getCustomViewAttribute().getCustomViewType() == customViewType || (originalView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code && originalView.getCustomCodeAttribute().getCodeType() == codeType)) {
                    isSwipe = false;
                } else {
                    //类型不同时克隆出新视图
                    dataSourceView = createCustomViewByAttribute(originalView.doCloneAllAttribute());
                    isSwipe = true;
                }

                //按旋转角度记录原视图对应角的坐标
                float viewDegree = dataSourceView.getCustomViewAttribute().getViewDegree();
                // Quarter turns modulo 4: 90° gives 1.0, 180° gives 2.0, 270° gives 3.0, and 0° or
                // 360° gives 0.0. An angle that is not a multiple of 90 gives a fraction, matches
                // none of the branches and leaves every corner at 0.
                double degreeQuarter = viewDegree / 90.0 % 4.0;

                if (degreeQuarter != 0.0) {
                    // At a quarter turn the original's top-right corner is kept, at a half turn
                    // bottom-right, at three quarters bottom-left, and unrotated top-left.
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
                // created; PDF (4) and DM (5) start as a QR code view and take their code type
                // from the number.
                if (selectedTypeNum == 1) {
                    createBarCodeView(text, CreateCodeHelper.ShowBarCodeStringType.down, CreateCodeHelper.ShowBarCodeFormatType.Code128, false, null);
                } else if (selectedTypeNum == 2) {
                    createQRCodeView(text, false, null);
                } else if (selectedTypeNum == 3) {
                    createRFIDView(text, false);
                } else if (selectedTypeNum == 4 || selectedTypeNum == 5) {
                    createQRCodeView(text, false, null);
                } else {
                    createTextView(text, false, null);
                }

                // The RFID view is found by its class; the other kinds are read back as the focus
                // view, relying on the create call having cleared every other selection.
                if (selectedTypeNum == 3) {
                    dataSourceView = getRFIDView();
                } else {
                    dataSourceView = getFocusView();
                }

                customViewType = dataSourceView.getCustomViewAttribute().getCustomViewType();
                codeType = selectedTypeNum == 4 ? EditorEnum.CodeType.PDFCode : selectedTypeNum == 5 ? EditorEnum.CodeType.DMCode : dataSourceView.getCustomCodeAttribute().getCodeType();

            }

            if (dataSourceView == null) {
                return;
            }

            // The type is only written further below. So at this point a clone still carries its old
            // type, and the comparison detects a type switch. A brand-new view always gets its
            // size reset.
            if (originalView == null || ((customViewType != dataSourceView.getCustomViewAttribute().getCustomViewType()) || customViewType == EditorEnum.CustomViewType.Code && dataSourceView.getCustomCodeAttribute().getCodeType() != codeType)) {
                // Defaults for a new or changed view: text size from FontSizeManager for 6.5, and
                // barcode, QR or PDF sizes from the view's initial sizes times the editor scale.
                // Example: an initial QR size of 80 at scale 2.5 gives 200 by 200.
                FontSizeManager fontSizeManager = new FontSizeManager();
                FontSizeManager.FontSizeParam fontSizeParam = fontSizeManager.getFontSizeParam(6.5f);
                dataSourceView.getCustomTextAttribute().setTextSize(fontSizeParam.getSize(), false);
                dataSourceView.getCustomTextAttribute().setTextSizeName(fontSizeParam.getName(), false);
                dataSourceView.getCustomTextAttribute().getTextPaint().setTextSize(fontSizeParam.getSize());

                if (selectedTypeNum == 1) {
                    int width = dataSourceView.getInitBarCodeWidth();
                    int height = dataSourceView.getInitBarCodeHeight();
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

                // Type 0 text is resized to the font size for 0.0 and its start width set to the
                // measured text width, left-aligned. Types 3 and 5 and unknown numbers get only
                // the 6.5 text size.
                if (selectedTypeNum == 0) {
                    //重新调整文本的实际尺寸大小
                    FontSizeManager.FontSizeParam fontSizeParam2 = fontSizeManager.getFontSizeParam(0.0f);
                    dataSourceView.getCustomTextAttribute().setTextSize(fontSizeParam2.getSize(), false);
                    dataSourceView.getCustomTextAttribute().setTextSizeName(fontSizeParam2.getName(), false);
                    dataSourceView.getCustomTextAttribute().getTextPaint().setTextSize(fontSizeParam2.getSize());
                    int width = ConversionUtils.MathFloat(dataSourceView.getCustomTextAttribute().getTextPaint().measureText(text));
                    dataSourceView.getCustomViewAttribute().setViewStartWidth(width, false);

                    dataSourceView.getCustomTextAttribute().setTextAlign(Paint.Align.LEFT, false);
                }

            }

            // Must come after the check above, which compares against the previous type.
            dataSourceView.getCustomViewAttribute().setCustomViewType(customViewType);

            // Code views take the cell value as code content and clear their text, text views do
            // the reverse, and RFID views take it as their RFID string, so each kind keeps only
            // its own content field.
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

            dataSourceView.getCustomViewDataSourceAttribute().setDataSourceSelectedNum(1);// 默认1
            dataSourceView.getCustomViewDataSourceAttribute().setDataSourceStartNum(dataSourceStartNum);// 默认开始的索引
            dataSourceView.getCustomViewDataSourceAttribute().setDataSourceEndNum(dataSourceEndNum);// 默认结束的索引
            dataSourceView.getCustomViewDataSourceAttribute().setDataSourceNewlineMode(dataSourceNewlineMode);// 默认换行模式

            // The data-source flag is set only when the reader exists, so a missing file leaves
            // the binding fields filled in but the view not treated as bound.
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

            // Only a clone needs adding. An RFID clone goes to index 0 to stay under other
            // children, and any other clone goes on top; a view edited in place is just redrawn.
            if (isSwipe) {
                LogUtils.i("******************");
                if (selectedTypeNum == 3) {
                    //rfid视图放到第一个
                    mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(finalDataSourceView1, 0);
                } else {
                    mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(finalDataSourceView1);
                }

            } else {
                finalDataSourceView1.invalidate();
            }


            // The 200 ms delay lets the view be laid out and drawn before the snapshot is taken
            // and the callback runs.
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
            LogUtils.e("创建数据源视图失败，原因：" + e.getMessage());
        }

    }

    public void createFormDataSourceView(CustomView dataSourceView,
                                         CustomFormViewItem customFormViewItem,
                                         String dataSourcePath, ExcelReaderUtil excelReaderUtil,
                                         int dataSourceColNum, boolean dataSourceHasTitle,
                                         int dataSourceStartNum, int dataSourceEndNum,
                                         int selectedSheetNum, int selectedTypeNum,
                                         EditorEnum.DataSourceNewlineMode dataSourceNewlineMode,
                                         boolean isSaveLog, Runnable callBack) {
        // Binds one form cell to an Excel column: the cell text becomes the value in the first
        // data row of the column and the binding is stored on the cell. The step is saved 200 ms
        // later when isSaveLog is true, followed by callBack.
        try {
            if (excelReaderUtil == null) {
                //尝试初始化Excel
                excelReaderUtil = BaseApplication.initExcelReaderUtil(mContext, dataSourcePath);
            }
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

    public void createTimeView(CustomView timeView, String timeTextValue, EditorEnum.DateFormatType dateFormatType, EditorEnum.DateSplitStyle dateSplitStyle, boolean isSaveLog, Runnable callBack) {
        try {
            // With no view, an empty text view is created first without saving, and this method is
            // entered again from the creation callback with the new focus view; that inner call
            // then does the save and runs callBack.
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

            // The stored text is the initial value, and the view is switched to date display with
            // the given format and separator style.
            timeView.getCustomTextAttribute().setTextString(timeTextValue);
            timeView.getCustomTextAttribute().setShowDateString(true);
            timeView.getCustomTextTimeAttribute().setDateFormatType(dateFormatType);
            timeView.getCustomTextTimeAttribute().setDateSplitStyle(dateSplitStyle);
            timeView.invalidate();

            //操作进入历史记录
            if (isSaveLog) {
                doOperateSave();
            }

            if (callBack != null) {
                callBack.run();
            }

        } catch (Exception e) {
            System.out.println("创建时间视图失败，原因：" + e.getMessage());
        }

    }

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
            // Same create-then-re-enter pattern as createTimeView, seeded with the text "1". The
            // start and end values, prefix and suffix are kept as strings; the preview's
            // getWaterValue later parses start values with Integer.parseInt.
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
            // The water-view flag, together with non-empty start and end values, is what
            // doOperateStep checks to restore serial-number views and what getSerialNoCount
            // counts.
            waterView.getCustomViewAttribute().setWaterView(true);

            waterView.getCustomTextWaterAttribute().setSValue(sValueInt);
            waterView.getCustomTextWaterAttribute().setEValue(eValueInt);
            waterView.getCustomTextWaterAttribute().setPrefix(prefixString);
            waterView.getCustomTextWaterAttribute().setSuffix(suffixString);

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
        try {
            //判断是否已存在表格
            CustomView formView = getFormView();
            // Only one form is allowed; if getFormView finds one, a message is shown and nothing
            // is created.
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

            customView.setVisibility(View.GONE);
            mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);

            //设置为单选模式
            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            //其余视图失去焦点
            setAllViewNoFocus(customView);

            // A form gets no placement near the focus view; it is just shown after layout,
            // scrolled to and optionally saved before callBack runs.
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
     * 编辑文本视图
     */
    public void editTextView(CustomView customView, String textString, boolean isSaveLog) {

        // Turns the given view into a text view showing textString. A non-text view is replaced by
        // a text clone at the same left and top; a text view is changed in place. The shared
        // public font is applied in both cases.
        if (customView == null) {
            return;
        }

        try {

            CustomView editorView = null;
            boolean isSwipe = false;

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
                // A converted view gets a default size name, "小四" when the language is Chinese and
                // "34" otherwise, left alignment and an empty code string.
                FontSizeManager fontSizeManager = new FontSizeManager();
                FontSizeManager.FontSizeParam param;
                if(LanguageUtils.isChineseLanguage()){
                    param = fontSizeManager.getFontSizeParam("小四");
                }else{
                    param = fontSizeManager.getFontSizeParam("34");
                }

                editorView.getCustomTextAttribute().setTextSizeName(param.getName(), false);
                editorView.getCustomTextAttribute().setTextAlign(Paint.Align.LEFT, false);//默认居左

                editorView.getCustomCodeAttribute().setCodeString("");

                // Start width is the measured width of the text with the paint's current settings,
                // capped at checkViewMaxWidth: a measured 350 with a maximum of 300 gives 300.
                int minSize = ConversionUtils.MathFloat(editorView.getCustomTextAttribute().getTextPaint().measureText(textString));
                minSize = Math.min(editorView.checkViewMaxWidth(), minSize);

                editorView.getCustomViewAttribute().setViewStartWidth(minSize, true);
            }

            String publicFontName = getShareData(ShareKeyName.publicFontName);
            editorView.getCustomTextAttribute().setTextFontName(publicFontName);
            editorView.getCustomTextAttribute().setTextTypeface(BaseApplication.fontStyleListCache.get(publicFontName));

            editorView.getCustomTextAttribute().setTextString(textString);

            // The clone is added before the original is removed, so it lands at the top of the
            // child order.
            if (isSwipe) {
                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(editorView);
                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().removeView(customView);
            } else {
                editorView.postInvalidate();
            }

            if (!isSaveLog) {
                return;
            }

            //操作进入历史记录
            doOperateSave();

        } catch (Exception e) {
            System.out.println("修改文本视图失败，原因：" + e.getMessage());
        }


    }


    /* 编辑二维码视图实体属性对象
     * @param currentCustomView 操作目标视图
     * @param content 二维码内容
     * */
    public void editQRCodeView(CustomView currentCustomView, String content, boolean needSave) {
        // Sets QR content on a view, converting it to a QR code when it is another type. Null
        // content throws and the exception is only printed.
        if (currentCustomView == null) return;
        try {
            // Empty content is replaced by a placeholder so a code can still be generated.
            if (content.isEmpty()) {
                content = "12345678";
            }
            // Width and height are reset to the view's initial QR size times the editor scale on
            // both axes, whatever size the view had before.
            float qrCodeSize = currentCustomView.getInitQRCodeSize();
            int oldWidth = ConversionUtils.MathFloat(qrCodeSize * mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());
            int oldHeight = ConversionUtils.MathFloat(qrCodeSize * mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple());
            EditorEnum.CustomViewType customViewType = currentCustomView.getCustomViewAttribute().getCustomViewType();
            EditorEnum.CodeType codeType = currentCustomView.getCustomCodeAttribute().getCodeType();

            CustomView customView;
            boolean isReAddToParent = false;
            // Only a view that already is a QR code is edited without being re-added; any other
            // code type and any non-code view take the re-add path, and non-code views are first
            // cloned at the same left and top.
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
            customView.getCustomTextAttribute().setTextString("");

            customView.getCustomCodeAttribute().setCodeString(content);

            customView.getCustomViewAttribute().setViewStartWidth(oldWidth, false);
            customView.getCustomViewAttribute().setViewStartHeight(oldHeight, true);

            customView.getCustomViewAttribute().setViewScaleMultiple(mViewsEditorLayout.getViewsEditorLayoutAttribute().getScaleMultiple(), true);
            if (isReAddToParent) {
                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().addView(customView);
                mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().removeView(currentCustomView);
            } else {
                customView.postInvalidate();
            }
            // The save is delayed 200 ms on the main looper so the snapshot reflects the redrawn
            // view.
            if(!needSave) return;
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
        // Sets barcode content, display and alignment options on a view, converting it when it is
        // not a barcode. Rejected content shows a message and leaves the view unchanged.
        if (currentCustomView == null) return;
        try {
            // Null or empty content is refused with a message.
            if (content == null || content.isEmpty()) {
                GlobalDialogManager.getInstance().make(mMainActivity,
                        mContext.getString(R.string.excelReadMessageToast5)).showMessage();
                return;
            }
            // Only printable ASCII from 32 (space) to 126 (~) is accepted; a tab (9) or "é" (233)
            // stops the edit with an error message.
            for (int i = 0; i < content.length(); i++) {
                char currentChar = content.charAt(i); // 获取当前字符
                // 检查每个字符是否在 ASCII 码表的 32 到 126 之间 -   若字符串中有一个字符不在范围内，提示错误信息并返回
                if (currentChar < 32 || currentChar > 126) {
                    GlobalDialogManager.getInstance().make(mMainActivity,
                            mContext.getString(R.string.codeWrongMsg1)).showMessage();
                    return;
                }
            }
            // Size is reset to the initial barcode size times the editor scale, whatever size the
            // view had.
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
            // Code128 is set first and then replaced by the requested format a few steps later.
            customView.getCustomCodeBarAttribute().setShowBarCodeFormatType(CreateCodeHelper.ShowBarCodeFormatType.Code128);

            // A converted view gets barcode text defaults: the size for 6.5, the shared public
            // font, centred text and an empty text string.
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
        // Returns true when the image or its class key or value changed and was applied. It
        // returns false for a null view, for an identical image with the same key and value, and
        // for any failure, which is only printed. This uses the app's BitmapHelper, unlike
        // createGraphicView.
        if (currentCustomView == null) return false;
        try {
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

            // The delayed save runs 200 ms later and only when modifyFlag is true.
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
        // Clears the RFID string and the image of the CustomRfidView child before removing the
        // view; it saves only when isSave is true, and returns quietly when no RFID view exists.
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        CustomView rfidView = this.getRFIDView();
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
        // Saves the canvas as a history record: an XML of the current views plus a thumbnail. A
        // local save or an overwrite writes to SQLite at once and returns the row id. A new record
        // while logged in uploads the thumbnail first and writes the row in the success callback,
        // so it returns 0; errors also return 0.
        LogUtils.d("doCreateHistoryRecord selectedBean:" + JSON.toJSONString(selectedBean));
        boolean isUpload = false;
        int recordRowId = 0;
        // 已经登录
        if (!TextUtils.isEmpty(BaseApplication.gSharePreferences.getString("token", ""))) {
            isUpload = true;
        }

        // The snapshot is built fresh from the canvas rather than taken from history, so it
        // includes changes not yet saved as a step.
        ViewStepsHashMap<String, Object> viewCustomSteps = this.createViewCustomSteps();
        int bitmapWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth();
        int bitmapHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight();
        // Falls back to label size times scale when the editor has not been laid out: a 400 × 240
        // label at scale 1.5 gives 600 × 360. If that is still 0 the user is told and 0 is
        // returned.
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
        // The thumbnail is a light background, then the template image stretched over the whole
        // bitmap, then the editor layout drawn on top.
        canvas.drawColor(Color.parseColor("#f7f7f8"));
        Bitmap modelBitmap = BitmapHelper.HexString2Bitmap(mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelImageStream());
        if (modelBitmap != null) {//正面模板样式 - 拉伸绘制到整个预览图
            int modelWidth = modelBitmap.getWidth(), modelHeight = modelBitmap.getHeight();
            canvas.drawBitmap(modelBitmap, new Rect(0, 0, modelWidth, modelHeight),
                    new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Paint());
        }
        mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().draw(canvas);
        String recordXml = XmlHelper.getInstance().createRecordXML(viewCustomSteps, recordName);
        // Empty XML means the snapshot could not be serialised; the user is told and the thumbnail
        // is freed.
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
                    // The local thumbnail is stored as an RGB_565 copy, which drops the alpha
                    // channel and uses half the bytes per pixel.
                    int labelDataId = new SQLiteService(mContext).saveRecordData(BitmapHelper.Bitmap2HexString(
                            bitmap.copy(Bitmap.Config.RGB_565, false)), recordName, templateSpec, recordXml, recordDataId, systemLanguageType);
                    GlobalDialogManager.getInstance().make(mMainActivity,
                            mContext.getString(R.string.historyCreateSuccess)).showMessage();// "已保存当前的打印记录"
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();//回收内存资源
                    }
                    // The excel_key preference holds a JSON object that maps record ids to the
                    // ExcelSelectedBean chosen for them; it is read, extended with this record and
                    // written back.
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
                // The upload gets its own mutable copy of the thumbnail; the original bitmap is
                // kept for the success callback, which stores it, and is recycled after either
                // outcome.
                templateBean.setBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));
                FileUploadUtils fileUploadUtils = new FileUploadUtils();
                LogUtils.i("upload template:" + templateBean.toString());
                fileUploadUtils.setOnUploadTemplateListener(new FileUploadUtils.OnUploadTemplateListener() {
                    @Override
                    public void uploadSuccess(int templateID) {
                        SQLiteService sqLiteService = new SQLiteService(mContext);
                        int recordDataID = sqLiteService.saveRecordData(BitmapHelper.Bitmap2HexString(bitmap), recordName, templateSpec, recordXml, recordDataId, systemLanguageType);
                        // The new row is linked to the template id that the upload returned.
                        sqLiteService.saveRecordDataByID(recordDataID, templateID, systemLanguageType);
                        mMainActivity.setNowRecordDataId(recordDataID);
                        String excelKey = BaseApplication.gSharePreferences.getString("excel_key", "");
                        Map<String, Object> excelSelectedMap;
                        if (TextUtils.isEmpty(excelKey)) {
                            excelSelectedMap = new HashMap<>();
                        } else {
                            excelSelectedMap = JSON.parseObject(excelKey);
                        }
                        excelSelectedMap.put(String.valueOf(recordDataID), selectedBean);
                        // commit writes synchronously here, whereas the other branches use apply.
                        BaseApplication.gSharePreferences.edit().putString("excel_key",
                                JSON.toJSONString(excelSelectedMap)).commit();
                        // new Handler() binds to the looper of the thread running the callback, so
                        // the message and recycling run there.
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
                // Overwrite path: the existing record id is passed to saveRecordData, and the
                // returned id is what this method returns.
                LogUtils.i("接收覆盖保存操作 saveName：" + recordName, "templateName:" + templateSpec, "recordDataId:" + recordDataId);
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
                // In this branch the Excel map key is recordDataId itself, not the id that
                // saveRecordData returned.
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

        // Loads a saved record by name and makes it the only step in the history, then replays it.
        // The record's DDF flag and length go to MainActivity before the replay; a missing record
        // shows an error and leaves the canvas as it is.
        ViewStepsHashMap<String, Object> lastViewStepsHashMap = XmlHelper.getInstance().readRecordXML(mContext, saveName, systemLanguageType);
        if (lastViewStepsHashMap == null) {
            GlobalDialogManager.getInstance().make(mMainActivity,
                    mContext.getString(R.string.historyReadError)).showMessage();//历史记录已损坏或不存在
        } else {
            String isDDF = lastViewStepsHashMap.get("isDDF") != null ? lastViewStepsHashMap.get("isDDF").toString() : "";
            String ddfLength = lastViewStepsHashMap.get("ddfLength") != null ?
                    lastViewStepsHashMap.get("ddfLength").toString() : "";
            getMainActivity().initDDF(isDDF, ddfLength);
            // Clearing history first means undo cannot go back past the loaded record.
            mViewsEditorLayout.getOperateStepsManager().doRemoveAllStep();
            mViewsEditorLayout.getOperateStepsManager().saveOperateStep(lastViewStepsHashMap);
            // Passing false makes the replay check that the template image is available and offer
            // a download when it is not.
            this.doOperateStep(codeEditRunnable, false);
            // Queued after the replay's first main-thread task. It refreshes hot keys and hands
            // the record's template save name to initShareModel with false.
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
        // Same as doReadHistoryRecord except that the record comes from a file and initShareModel
        // receives true.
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

    public void doReadPrintErrorRecord() {
        // If the database holds an interrupted print, asks whether to continue. Confirming reloads
        // the record named by the first entry, then clears the error record and resumes printing
        // with the next three entries parsed as integers; declining only clears it.
        if (getMainActivity() == null) {
            return;
        }
        SQLiteService dbService = new SQLiteService(mContext);
        List<String> list = dbService.readPrintErrorRecordData();
        if (list == null || list.isEmpty()) {
            return;
        }
        DialogUtils.showConfirmBox(mContext, "", mContext.getString(R.string.printContinueMessage), null, () -> {
            doReadHistoryRecord(list.get(0), () -> {
                dbService.deletePrintErrorRecordData();
                getMainActivity().continueLastPrint(Integer.parseInt(list.get(1)), Integer.parseInt(list.get(2)), Integer.parseInt(list.get(3)));
            });
        }, () -> {
            dbService.deletePrintErrorRecordData();
        });
    }

    // 读取默认模板数据
    public void doReadDefaultModel(File recordFile) {
        // Reads the file's non-empty lines joined with newlines and passes that text to
        // doReadHistoryRecord as its name argument. A null or missing file returns silently.
        if (recordFile == null || !recordFile.exists()) {
            return;
        }
        // 文件不存在时候不读取
        if (!recordFile.exists()) {
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.historyReadError)).showMessage();
            return;
        }
        StringBuilder fileData = new StringBuilder();
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(recordFile);
            bufferedReader = new BufferedReader(fileReader);
            String lineTxt;
            int addLineNum = 0;
            while ((lineTxt = bufferedReader.readLine()) != null) {
                // Blank lines are dropped and newlines only separate kept lines, so "a", "", "b"
                // becomes "a\nb". Read errors are printed and whatever was read so far is used.
                if (lineTxt.isEmpty()) {
                    continue;
                }
                if (addLineNum > 0) {
                    fileData.append("\n");
                }
                fileData.append(lineTxt);
                addLineNum++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        doReadHistoryRecord(fileData.toString(), null);
    }

    private CustomView createCustomViewByAttribute(CustomAllAttributeManager allAttributeManager) {
        // Builds a view from an attribute set, registers this class as its event listener and
        // gives it a fresh id. A font name not found in BaseApplication.fontStyleListCache is
        // reset to an empty string with a null typeface, for the view and for every cell of a
        // form.
        if (allAttributeManager == null) {
            return null;
        }
        CustomView customView = new CustomView(mContext, mViewsEditorLayout, allAttributeManager);
        customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
        // 注入字体
        String tempFontName = customView.getCustomTextAttribute().getTextFontName();
        Typeface typeface = BaseApplication.fontStyleListCache.get(tempFontName);
        if (typeface == null) {
            customView.getCustomTextAttribute().setTextFontName("");
        }
        customView.getCustomTextAttribute().setTextTypeface(typeface);

        customView.setId(CommonUtils.generateViewId());
        if (customView.getCustomViewAttribute().getCustomViewType() == CustomViewType.Form) {
            int columnNumbers = customView.getCustomFormAttribute().getColumnNumbers();
            int rowNumbers = customView.getCustomFormAttribute().getRowNumbers();
            // Cells are fetched by column and then row, covering the whole grid the form's
            // attributes describe.
            for (int row = 0; row < rowNumbers; row++) {
                for (int column = 0; column < columnNumbers; column++) {
                    CustomFormItemAttribute formItemAttribute = customView.getCustomAllAttributeManager().getCustomFormItemAttribute(column, row);
                    String tempItemFontName = formItemAttribute.getFontName();
                    Typeface itemTypeface = BaseApplication.fontStyleListCache.get(tempItemFontName);
                    if (itemTypeface == null) {
                        formItemAttribute.setFontName("");
                    }
                    formItemAttribute.setTextTypeface(itemTypeface);
                }
            }
        }
        return customView;
    }

    // 重做
    public synchronized void reDoOperateStep() {
        // Moves the step pointer forward one and replays it as an undo/redo step, which skips the
        // template-image check. The pointer is not range-checked here.
        int currOperateStepNum = mViewsEditorLayout.getOperateStepsManager().getOperateStepNum();
        currOperateStepNum = currOperateStepNum + 1;
        mViewsEditorLayout.getOperateStepsManager().setOperateStepNum(currOperateStepNum);
        doOperateStep(null, true);
    }

    // 撤销
    public synchronized void unDoOperateStep() {
        // Moves the step pointer back one and replays it the same way as redo.
        int currOperateStepNum = mViewsEditorLayout.getOperateStepsManager().getOperateStepNum();
        currOperateStepNum = currOperateStepNum - 1;
        mViewsEditorLayout.getOperateStepsManager().setOperateStepNum(currOperateStepNum);
        doOperateStep(null, true);
    }

    public void doRemoveFirstStep() {
        mViewsEditorLayout.getOperateStepsManager().doRemoveStep(0);
    }

    public void doRemoveLastStep() {
        // Removes the step at count − 1: with 5 steps that is index 4.
        int lastPosition = mViewsEditorLayout.getOperateStepsManager().getOperateStepCount();
        mViewsEditorLayout.getOperateStepsManager().doRemoveStep(lastPosition - 1);
    }

    /**
     * Rebuilds the canvas from the current step inside one task posted to the main looper. It
     * reads the template fields and, for loads, checks the template image. It then clears and
     * recreates the children, reapplies the background, and adds the non-RFID children in a later
     * post before regenerating mirrors.
     */
    private synchronized void doOperateStep(Runnable callBack, boolean enableMainCheckStatus) {
        if (getMainActivity() == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();

        // Non-RFID views are collected here and only added after the background has been applied,
        // so they render over the new template.
        List<CustomView> dataSourceViewList = new ArrayList<>();

        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(() -> {
            ViewStepsHashMap<String, Object> operateStep = mViewsEditorLayout.getOperateStepsManager().currOperateStep();
            // With no current step the canvas is left unchanged.
            if (operateStep == null) {
                return;
            }
            String templateId = "";
            String templateName = "";
            String templateType = "";
            String imageStream = "";
            String imageUrl = "";
            int direct = 0;
            int isDDF = 0;
            int printModelBackground = 0;
            // Template fields are read only when the step has a non-null image entry. Otherwise
            // the empty defaults below are passed on, and the empty image makes
            // setBackgroundModelImage load the language's default template.
            if (operateStep.containsKey("image") && operateStep.get("image") != null) {
                Object objTemplateId = operateStep.get("templateId");
                if (objTemplateId != null) {
                    templateId = objTemplateId.toString();
                }
                Object objTemplateType = operateStep.get("templateType");
                if (objTemplateType != null) {
                    templateType = objTemplateType.toString();
                }
                Object objTemplateName = operateStep.get("templateName");
                if (objTemplateName != null) {
                    templateName = objTemplateName.toString();
                }
                Object objImageStream = operateStep.get("image");
                if (objImageStream != null) {
                    imageStream = objImageStream.toString();
                }
                if (operateStep.containsKey("imageUrl")) {
                    Object objImageUrl = operateStep.get("imageUrl");
                    if (objImageUrl != null) {
                        imageUrl = objImageUrl.toString();
                    }
                }
                // Only loads (enableMainCheckStatus false) check the template image; undo and redo
                // reapply whatever the step holds.
                if (!enableMainCheckStatus) {
                    SQLiteService dbService = new SQLiteService(mContext);
                    // 判断图片是否在数据库中也有存储
                    if (imageStream.isEmpty()) {
                        switch (systemLanguageType) {
                            case english -> {
                                if (templateName.equals("P38-60")) {
                                    Bitmap bitmap = doLoadP38_60Template();
                                    imageStream = BitmapHelper.Bitmap2HexString(bitmap);
                                }
                            }
                            default -> {
                                if (templateName.equals("P50-20")) {
                                    Bitmap bitmap = doLoadP50_20Template();
                                    imageStream = BitmapHelper.Bitmap2HexString(bitmap);
                                }
                            }
                        }
                        // Still empty: the template row is looked up by name and type, then by
                        // name and URL, then by fuzzy name through doMatchModel, refreshing the
                        // local template list once if nothing matches. The user is offered a
                        // download; on success the image is stored in this step and the replay
                        // runs again, now with an image.
                        if (imageStream == null || imageStream.isEmpty()) {
                            M_Model downloadModel = dbService.getTemplateDataByNameAndType(templateName, templateType, systemLanguageType);
                            if (downloadModel.getUrl().isEmpty() && !imageUrl.isEmpty()) {
                                downloadModel = dbService.getTemplateDataByNameAndUrl(templateName, imageUrl, systemLanguageType);
                            }
                            if (downloadModel.getUrl().isEmpty()) {
                                // 当图片是网络下载的，但是本地却找不到图片的时候，更新最新的缓存此模板
                                M_Model tempModel = doMatchModel(templateName, dbService);
                                if (tempModel == null) {
                                    // 需要更新最新的模板集合了
                                    if (getMainActivity() != null) {
                                        getMainActivity().initLocalTemplateDataSource();
                                        tempModel = doMatchModel(templateName, dbService);
                                        if (tempModel != null) {
                                            downloadModel = tempModel;
                                        }
                                    }
                                } else {
                                    downloadModel = tempModel;
                                }
                            }
                            M_Model finalDownloadModel = downloadModel;
                            DialogUtils.ButtonUtil onlineBtn = new DialogUtils.ButtonUtil(mContext.getString(R.string.downloadBtn), () -> {
                                DialogUtils.progressRingNotCancel(mContext, mContext.getString(R.string.downloadingTipString), () -> {
                                    // 网络下载
                                    doDownloadModelImage(finalDownloadModel, dbService, operateStep, () -> {
                                        handler.post(() -> {
                                            doOperateStep(callBack, false);
                                        });
                                    });
                                }, null);
                            });
                            DialogUtils.ButtonUtil localBtn = new DialogUtils.ButtonUtil(null, null);
                            DialogUtils.showCustomConfirmBox(mContext, null, mContext.getString(R.string.check_and_download_template_message).replace("**", templateName), null, onlineBtn, localBtn);
                            return;
                        }
                    }
                    // The template's usage count is bumped only when the loaded template differs
                    // from the one currently shown.
                    if (!templateName.equals(mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelImageName())) {
                        // 更新当前模板的使用统计数量
                        dbService.updateTemplatesSelectedCount(templateName, templateType, systemLanguageType);
                    }
                }
                if (operateStep.containsKey("direct") && operateStep.get("direct") != null) {
                    Object objDirect = operateStep.get("direct");
                    if (objDirect != null) {
                        direct = Integer.parseInt(objDirect.toString());
                    }
                }
                if (operateStep.containsKey("isDDF") && operateStep.get("isDDF") != null) {
                    Object objIsDDF = operateStep.get("isDDF");
                    if (objIsDDF != null) {
                        isDDF = Integer.parseInt(objIsDDF.toString());
                    }
                }

                if (operateStep.containsKey("ddfLength")) {
                    Object object = operateStep.get("ddfLength");
                    // A ddfLength entry with a null value defaults to 320. The value also updates
                    // BaseApplication.defaultDDFWidth, which print-time code reads, and the stored
                    // labelDDFWidth.
                    int ddfLength = 320;
                    if (object != null) {
                        ddfLength = Integer.parseInt(object.toString());
                    }
                    // 同时需要刷新默认数据来给打印时状态的绑定获取
                    BaseApplication.defaultDDFWidth = ddfLength;
                    setShareData(ShareKeyName.labelDDFWidth, String.valueOf(ddfLength));
                }

                if (operateStep.containsKey("printBackground")) {
                    Object object = operateStep.get("printBackground");
                    if (object != null) {
                        printModelBackground = Integer.parseInt(object.toString());
                    }
                }
            }
            // Restores single- or multi-select mode as it was when the step was saved.
            if (operateStep.containsKey("multiple")) {
                boolean isMultiple = false;
                Object objIsMultiple = operateStep.get("multiple");
                if (objIsMultiple != null) {
                    isMultiple = Boolean.parseBoolean(objIsMultiple.toString());
                }
                // 更新画布模式
                mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(isMultiple);
            }
            if (operateStep.containsKey("views") && operateStep.get("views") != null) {
                // removeAllViews is posted, so it runs after this task. The RFID adds posted below
                // follow it, and the other views wait for the final post.
                handler.post(() -> {
                    editorLayout.removeAllViews();
                });
                // Each stored attribute set is cloned before use, so the rebuilt views do not hold
                // the step's own attribute objects.
                List<CustomAllAttributeManager> list = (List<CustomAllAttributeManager>) operateStep.get("views");
                final int customViewCount = list != null ? list.size() : 0;
                for (int i = 0; i < customViewCount; i++) {
                    CustomAllAttributeManager allAttribute = list.get(i);
                    CustomAllAttributeManager tempAllAttribute = allAttribute.Clone();
                    CustomView tempCustomView = createCustomViewByAttribute(tempAllAttribute);
                    if (tempCustomView == null) {
                        continue;
                    }
                    // Bound views other than forms prepare their Excel reader on a background
                    // thread.
                    if (tempCustomView.getCustomViewAttribute().isDataSourceView() && tempCustomView.getCustomViewAttribute().getCustomViewType() != CustomViewType.Form) {
                        // 当前数据源视图是有 Form 表状态时，不能走这个方案
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                BaseApplication.initExcelReaderUtil(mContext, tempCustomView.getCustomViewDataSourceAttribute().getDataSourcePath());
                            }
                        }).start();
                    }
                    if (tempCustomView.getCustomViewAttribute().getCustomViewType() == CustomViewType.RFID) {
                        handler.post(() -> {
                            editorLayout.addView(tempCustomView, 0);
                        });
                    } else {
                        // A view with both start and end serial values set is flagged as a water
                        // view again.
                        if (!"".equals(tempCustomView.getCustomTextWaterAttribute().getSValue()) && !"".equals(tempCustomView.getCustomTextWaterAttribute().getEValue())) {
                            // 水印视图
                            tempCustomView.getCustomViewAttribute().setWaterView(true);
                        }
                        dataSourceViewList.add(tempCustomView);
                    }
                }
            }

            String finalTemplateId = templateId;
            String finalTemplateName = templateName;
            String finalTemplateType = templateType;
            String finalImageStream = imageStream;
            int finalDirect = direct;
            int finalIsDDF = isDDF;
            int finalPrintBackground = printModelBackground;
            String finalImageUrl = imageUrl;
            // Called with isSave false and isOpenProgress false, so the template is applied inline
            // and no step is added. enableMainCheckStatus goes in as isOperateStep.
            setBackgroundModelImage(finalTemplateId, finalTemplateName, finalTemplateType, finalImageStream, finalDirect, finalIsDDF, finalPrintBackground, finalImageUrl, false, enableMainCheckStatus, false);
            // Polls every 50 ms until the layout reports that the template has finished loading;
            // this wait runs on the main thread inside the posted task.
            while (mViewsEditorLayout.isLoadingTemplate()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // 回到主线先执行之后的代码（将子视图渲染到背景图片之后）
            new Handler(Looper.getMainLooper()).post(() -> {
                if (dataSourceViewList.size() > 0) {
                    for (CustomView customView : dataSourceViewList) {
                        editorLayout.addView(customView);
                    }
                    // 操作完多次之后，并且要渲染了子视图之后，需要执行多次刷新
                    mViewsEditorLayout.getViewsEditorLayoutAttribute().getImageViewCustom().doOperateCallBack();
                }
                resumeMirror();
                getMainActivity().CheckHotKeyEnableAttribute();
                if (callBack == null) return;
                callBack.run();
            });
        });
    }

    public void doOperateSave() {
        // Pushes a new snapshot onto the history synchronously; only the hot-key refresh is posted
        // to the main thread, and it is skipped without a MainActivity.
        ViewStepsHashMap<String, Object> cloneDataMap = createViewCustomSteps();
        mViewsEditorLayout.getOperateStepsManager().saveOperateStep(cloneDataMap);
        // 回到主线程
        new Handler(Looper.getMainLooper()).post(() -> {
            if (getMainActivity() == null) {
                return;
            }
            getMainActivity().CheckHotKeyEnableAttribute();
        });
    }

    private synchronized ViewStepsHashMap<String, Object> createViewCustomSteps() {
        // Template entries use the keys doOperateStep reads back (templateId, templateType,
        // templateName, image, imageUrl, direct, isDDF, ddfLength, printBackground, multiple),
        // plus saveName. The views entry holds a clone of every CustomView's attributes in child
        // order, RFID and followers included, so a replay restores the same stacking.
        ViewStepsHashMap<String, Object> map = new ViewStepsHashMap<>();
        map.put("templateId", mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelId());
        map.put("templateType", mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelType());
        map.put("saveName", mViewsEditorLayout.getViewsEditorLayoutAttribute().getSaveName());
        map.put("templateName", mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelImageName());
        map.put("image", mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelImageStream());
        map.put("direct", mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelDirect());
        map.put("isDDF", mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelIsDDF());
        map.put("ddfLength", mViewsEditorLayout.getViewsEditorLayoutAttribute().getDefaultDDFLength());
        map.put("printBackground", mViewsEditorLayout.getViewsEditorLayoutAttribute().getPrintModelBackground());
        map.put("imageUrl", mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelImageUrl());
        map.put("multiple", mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple());
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        List<CustomAllAttributeManager> customViewList = new ArrayList<>();
        int count = editorLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView customView) {
                customViewList.add(customView.doCloneAllAttribute());
            }
        }
        map.put("views", customViewList);
        return map;
    }

    /**
     * After a view has moved. With no activity, no view, or a view in editing mode it just saves,
     * refreshing the tool panel for an editing view when a settings panel is open. Otherwise it
     * rechecks hot keys, closes an open settings panel unless it is the alignment panel, scrolls
     * to the view and saves.
     */
    @Override
    public void onLocationChangedEvent(CustomView customView) {
        if (getMainActivity() == null || customView == null || customView.getCustomViewAttribute().isEditing()) {
            doOperateSave();
            if (getMainActivity() != null && getMainActivity().isShowingSettingLayout() && customView != null && customView.getCustomViewAttribute().isEditing()) {
                getMainActivity().initToolView(customView);
            }
        } else {
            getMainActivity().CheckHotKeyEnableAttribute();
            if (getMainActivity().isShowingSettingLayout() && !getMainActivity().isShowingAlignSettingLayout()) {
                getMainActivity().CloseShowingSettingLayout();
            }
            ScrollToViewPosition(customView);
            doOperateSave();
        }
    }

    /**
     * Ignores clicks on views in editing mode unless they are forms. A form clicked while a
     * settings panel is open switches the panel to that form in status 0.
     */
    @Override
    public void onSingleClickEvent(CustomView customView) {
        if (getMainActivity() == null || customView == null || (customView.getCustomViewAttribute().isEditing() && customView.getCustomViewAttribute().getCustomViewType() != CustomViewType.Form)) {
            return;
        }
        getMainActivity().CheckHotKeyEnableAttribute();
        if (getMainActivity().isShowingSettingLayout() && customView.getCustomViewAttribute().getCustomViewType() == CustomViewType.Form) {
            getMainActivity().setFormStatus(0);
            getMainActivity().initToolView(customView);
        }
        // 0.3s时间内，viewsEditorLayout 中还没有改变到编辑状态的视图时，判断是否需要关闭当前的 包含属性值的界面
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                CustomView editingView = getEditingView();
                if (getMainActivity().isShowingSettingLayout() && (editingView == null || editingView != customView) && !(getMainActivity().getSetting_Base_Layout() instanceof SettingAlignLayout)) {
                    getMainActivity().CloseShowingSettingLayout();
                }
            }
        }, 300);
        ScrollToViewPosition(customView);
    }

    /**
     * Makes the double-clicked view the only selection in single-select mode and opens its tool
     * panel in status 1. For non-forms, onCheckDataSourceViewEvent first drops a binding whose
     * Excel file is gone.
     */
    @Override
    public void onDoubleClickEvent(CustomView customView) {
        if (getMainActivity() == null)
            return;

        if (null != customView) {
            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            setAllViewNoFocus(customView);

            getMainActivity().CheckHotKeyEnableAttribute();

            if (customView.getCustomViewAttribute().getCustomViewType() != CustomViewType.Form) {
                onCheckDataSourceViewEvent(customView);
            }
            getMainActivity().setFormStatus(0x01);
            getMainActivity().initToolView(customView);
            ScrollToViewPosition(customView);
        }
    }

    /**
     * Offers a conversion menu for a selected text or code view that is not being edited. An open
     * settings panel is closed first and the long press is repeated 200 ms later through the
     * panel's view; locked views get the locked message instead.
     */
    @Override
    public void onLongPressEvent(CustomView customView) {
        if (getMainActivity() == null)
            return;

        if (null != customView && !customView.getCustomViewAttribute().isEditing() && customView.getCustomViewAttribute().isShowLine()) {
            if (getMainActivity().isShowingSettingLayout()) {
                if (!customView.getCustomViewAttribute().isEditing()) {
                    getMainActivity().CloseShowingSettingLayout();
                    getMainActivity().getSetting_Base_Layout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onLongPressEvent(customView);
                        }
                    }, 200);
                }
                return;
            }
            ScrollToViewPosition(customView);
            mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(false);
            setAllViewNoFocus(customView);

            getMainActivity().CheckHotKeyEnableAttribute();

            CustomViewType customViewType = customView.getCustomViewAttribute().getCustomViewType();
            // Only text and code views get the menu; other types stop here after being selected.
            if (customViewType != CustomViewType.Text && customViewType != CustomViewType.Code)
                return;

            if(customView.getCustomViewAttribute().isLocked()){
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }

            // The menu is shown after 400 ms if a settings panel is showing at this point,
            // otherwise on the next main-loop turn.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Button 1 makes a text view from a code view's content. For a bound view it
                    // instead creates a new data-source view of type 0 with the same binding.
                    MessageTipButton tipButton1 = new MessageTipButton(mContext.getString(R.string.createTextFromCode), new Runnable() {
                        @Override
                        public void run() {
                            if (customView.getCustomViewAttribute().isDataSourceView()) {
                                createDataSourceView(null,customView.getCustomViewDataSourceAttribute().getDataSourcePath(),
                                        BaseApplication.initExcelReaderUtil(mContext,customView.getCustomViewDataSourceAttribute().getDataSourcePath()),
                                        customView.getCustomViewDataSourceAttribute().getDataSourceColNum(),
                                        customView.getCustomViewDataSourceAttribute().isDataSourceHasTitle(),
                                        customView.getCustomViewDataSourceAttribute().getDataSourceStartNum(),
                                        customView.getCustomViewDataSourceAttribute().getDataSourceEndNum(),
                                        customView.getCustomViewDataSourceAttribute().getDataSourceSheetNum(),
                                        0,
                                        customView.getCustomViewDataSourceAttribute().getDataSourceNewlineMode(),
                                        true, null);
                                return;
                            }

                            createTextView(customView.getCustomCodeAttribute().getCodeString(), true, null);
                        }
                    });
                    MessageTipButton tipButton2 = new MessageTipButton(mContext.getString(R.string.createBarCodeFromText), new Runnable() {
                        @Override
                        public void run() {
                            String barCodeStr = customView.getCustomViewAttribute().getCustomViewType() == CustomViewType.Text ? customView.getCustomTextAttribute().getTextString() : customView.getCustomCodeAttribute().getCodeString();
                            CreateCodeHelper codeHelper = new CreateCodeHelper();
                            // A non-positive module width means the content cannot form a Code128
                            // barcode, so the user is told and nothing is created.
                            int maxBarSize = codeHelper.GetBarCodeMapMinWidth(barCodeStr, ShowBarCodeFormatType.Code128);
                            if (maxBarSize <= 0) {
                                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.createBarCodeError)).showMessage();
                                return;
                            }

                            // Buttons 2 and 3 follow the same rule as button 1: a bound view gets
                            // a new data-source view of type 1 or 2 with the same binding, and an
                            // unbound view is copied by content.
                            if (customView.getCustomViewAttribute().isDataSourceView()) {
                                createDataSourceView(null,customView.getCustomViewDataSourceAttribute().getDataSourcePath(),
                                        BaseApplication.initExcelReaderUtil(mContext,customView.getCustomViewDataSourceAttribute().getDataSourcePath()),
                                        customView.getCustomViewDataSourceAttribute().getDataSourceColNum(),
                                        customView.getCustomViewDataSourceAttribute().isDataSourceHasTitle(),
                                        customView.getCustomViewDataSourceAttribute().getDataSourceStartNum(),
                                        customView.getCustomViewDataSourceAttribute().getDataSourceEndNum(),
                                        customView.getCustomViewDataSourceAttribute().getDataSourceSheetNum(),
                                        1,
                                        customView.getCustomViewDataSourceAttribute().getDataSourceNewlineMode(),
                                        true, null);
                                return;
                            }

                            createBarCodeView(barCodeStr, ShowBarCodeStringType.down, ShowBarCodeFormatType.Code128, true, null);
                        }
                    });
                    MessageTipButton tipButton3 = new MessageTipButton(mContext.getString(R.string.createQRCodeFromText), new Runnable() {
                        @Override
                        public void run() {
                            if (customView.getCustomViewAttribute().isDataSourceView()) {
                                createDataSourceView(null,customView.getCustomViewDataSourceAttribute().getDataSourcePath(),
                                        BaseApplication.initExcelReaderUtil(mContext,customView.getCustomViewDataSourceAttribute().getDataSourcePath()),
                                        customView.getCustomViewDataSourceAttribute().getDataSourceColNum(),
                                        customView.getCustomViewDataSourceAttribute().isDataSourceHasTitle(),
                                        customView.getCustomViewDataSourceAttribute().getDataSourceStartNum(),
                                        customView.getCustomViewDataSourceAttribute().getDataSourceEndNum(),
                                        customView.getCustomViewDataSourceAttribute().getDataSourceSheetNum(),
                                        2,
                                        customView.getCustomViewDataSourceAttribute().getDataSourceNewlineMode(),
                                        true, null);
                                return;
                            }

                            String qrCodeStr = customView.getCustomViewAttribute().getCustomViewType() == CustomViewType.Text ? customView.getCustomTextAttribute().getTextString() : customView.getCustomCodeAttribute().getCodeString();
                            createQRCodeView(qrCodeStr, true, null);
                        }
                    });
                    // Plain text (neither date nor serial number) gets the barcode and QR buttons,
                    // a barcode gets text and QR, and QR, DM or PDF get text and barcode. Date and
                    // serial texts leave the array null.
                    MessageTipButton[] mTipButtons = null;
                    if (customViewType == CustomViewType.Text &&
                            !customView.getCustomTextAttribute().isShowDateString() &&
                            !customView.getCustomTextAttribute().isShowNumString()
                    ) {
                        mTipButtons = new MessageTipButton[]{tipButton2, tipButton3};
                    }
                    if (customViewType == CustomViewType.Code && customView.getCustomCodeAttribute().getCodeType() == CodeType.BarCode) {
                        mTipButtons = new MessageTipButton[]{tipButton1, tipButton3};
                    }
                    if (customViewType == CustomViewType.Code && (customView.getCustomCodeAttribute().getCodeType() == CodeType.QRCode || customView.getCustomCodeAttribute().getCodeType() == CodeType.DMCode || customView.getCustomCodeAttribute().getCodeType() == CodeType.PDFCode)) {
                        mTipButtons = new MessageTipButton[]{tipButton1, tipButton2};
                    }

                    MessageTipView.ShowMessageTip(mContext, customView, MessageTipView.ShowTipPosition.center_top, 0, 0, false, false, 0, mTipButtons);
                }
            }, getMainActivity().isShowingSettingLayout() ? 400 : 0);
        }
    }

    /* 文字拖动 */
    @Override
    public void onDraggingEvent(CustomView customView) {
        // Shows no drag feedback while any selected view is locked. Otherwise it shows rulers
        // sized to the label in eighths, so a 400 × 240 label gives 50 and 30, closes any tip
        // popup and shows guide lines.
        if (hasViewLocked()) {
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        int LabelWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getLabelWidth();
        int LabelHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getLabelHeight();
        getMainActivity().showRuler(customView, LabelWidth / 8, LabelHeight / 8);
        MessageTipView.CloseMessageTip();
        getMainActivity().showLine(customView);
    }

    /* 上锁文字拖动回弹 */
    @Override
    public void onDragFailedEvent(final CustomView customView) {
        // Called when a locked view snaps back after a drag attempt; only the locked message is
        // shown.
        GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
    }

    @Override
    public void onViewHandleMovedEvent(CustomView customView) {
        if (getMainActivity() == null)
            return;

        if (null != customView) {
            if (getMainActivity().isShowingSettingLayout() && customView.getCustomViewAttribute().isEditing()) {
                getMainActivity().initToolView(customView);
                ScrollToViewPosition(customView);
            }

            if(!customView.getCustomViewAttribute().getMirrorId().isEmpty()){
                /* 镜像拷贝另一份 */
                EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
                /* 移除雷同的另一份*/
                for(int i = 0; i < editorLayout.getChildCount(); i++){
                    // Followers of the same pair are removed; the master is skipped by its
                    // mirrorSelected flag.
                    View childView = editorLayout.getChildAt(i);
                    if(childView instanceof CustomView){
                        if(!((CustomView) childView).getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId()))
                            continue;

                        if(((CustomView) childView).getCustomViewAttribute().isMirrorSelected())
                            continue;

                        editorLayout.removeView((CustomView) childView);
                    }
                }

                CustomView mirrorView = createCustomViewByAttribute(customView.doCloneAllAttribute());
                // 重新设置镜像坐标
                float centerY = editorLayout.getHeight() - customView.getCustomViewAttribute().getViewCenterPoint()[1];
                float centerX = editorLayout.getWidth() - customView.getCustomViewAttribute().getViewCenterPoint()[0];
                mirrorView.getCustomViewAttribute().setViewCenterPoint(new float[]{centerX, centerY});
                // 重新设置镜像角度
                float viewDegree = (mirrorView.getCustomViewAttribute().getViewDegree() + 180) % 360;
                mirrorView.getCustomViewAttribute().setViewDegree(viewDegree, true);
                // 重新设置镜像标识
                String mirrorId = UUID.randomUUID().toString().replaceAll("-", "");
                customView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
                customView.getCustomViewAttribute().setMirrorSelected(true);
                // 重置customView
                customView.setSelected(false);
                customView.setSelected(true);
                mirrorView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
                mirrorView.getCustomViewAttribute().setMirrorSelected(false);
                // 重置镜像数据源序号
                mirrorView.getCustomViewDataSourceAttribute().setDataSourceSelectedNum(1);
                // 重置镜像控制状态
                mirrorView.getCustomViewAttribute().setShowRightCenterButton(false);
                mirrorView.getCustomViewAttribute().setShowLine(true);
                // 锁定既生成时重置属性
                mirrorView.getCustomViewAttribute().setLocked(false);

                editorLayout.addView(mirrorView);
            }

            // While MainActivity reports a content change in progress the step is not saved here.
            if(getMainActivity().isChangeViewContent())
                return;

            doOperateSave();
        }
    }

    /* 恢复单份文字 */
    public void resumeText(CustomView customView){
        /* 镜像拷贝另一份 */
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        /* 移除雷同的另一份*/
        for(int i = 0; i < editorLayout.getChildCount(); i++){
            // For each follower of the given view's pair: remove it, add a freshly reflected clone
            // under a new shared id, and flag the clone as having had its handle moved. The clone
            // is redrawn at once.
            View childView = editorLayout.getChildAt(i);
            if(childView instanceof CustomView){
                if(!((CustomView) childView).getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId()))
                    continue;

                if(((CustomView) childView).getCustomViewAttribute().isMirrorSelected())
                    continue;

                editorLayout.removeView((CustomView) childView);

                CustomView mirrorView = createCustomViewByAttribute(customView.doCloneAllAttribute());
                // 重新设置镜像坐标
                float centerY = editorLayout.getHeight() - customView.getCustomViewAttribute().getViewCenterPoint()[1];
                float centerX = editorLayout.getWidth() - customView.getCustomViewAttribute().getViewCenterPoint()[0];
                mirrorView.getCustomViewAttribute().setViewCenterPoint(new float[]{centerX, centerY});
                // 重新设置镜像角度
                float viewDegree = (mirrorView.getCustomViewAttribute().getViewDegree() + 180) % 360;
                mirrorView.getCustomViewAttribute().setViewDegree(viewDegree, true);
                // 重新设置镜像标识
                String mirrorId = UUID.randomUUID().toString().replaceAll("-", "");
                customView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
                customView.getCustomViewAttribute().setMirrorSelected(true);
                mirrorView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
                mirrorView.getCustomViewAttribute().setMirrorSelected(false);
                // 重置镜像数据源序号
                mirrorView.getCustomViewDataSourceAttribute().setDataSourceSelectedNum(1);
                // 重置镜像控制状态
                mirrorView.getCustomViewAttribute().setShowRightCenterButton(false);
                mirrorView.getCustomViewAttribute().setShowLine(true);
                // 锁定既生成时重置属性
                mirrorView.getCustomViewAttribute().setLocked(false);
                /* 回弹状态的视图,重置其数据源序号恢复拖动不更新其数据源 */
                mirrorView.getCustomViewAttribute().setHasMovedHandleButton(true);

                editorLayout.addView(mirrorView);
                mirrorView.postInvalidate();
            }
        }
    }

    /* 恢复全部镜像文字 */
    public void resumeMirror(){
        // Regenerates every follower from its master: all followers are removed first, then each
        // master gets a new reflected clone and a new mirrorId. A locked master passes its lock to
        // the new follower. doOperateStep calls this after each replay so followers match their
        // masters.
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        /* 移除已存在的镜像*/
        final List<CustomView> mirrorViews = new ArrayList<>();
        // Followers are gathered first and removed afterwards so that removal does not disturb the
        // index loop.
        final List<CustomView> tempMirrorViews = new ArrayList<>();
        for(int i = 0; i < editorLayout.getChildCount(); i++){
            View childView = editorLayout.getChildAt(i);
            if(childView instanceof CustomView){
                if(((CustomView) childView).getCustomViewAttribute().getMirrorId().isEmpty())
                    continue;

                if(((CustomView) childView).getCustomViewAttribute().isMirrorSelected())
                    continue;

                tempMirrorViews.add((CustomView) childView);
            }
        }
        for(CustomView tempMirrorView : tempMirrorViews)
            editorLayout.removeView(tempMirrorView);

        editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        for(int i = 0; i < editorLayout.getChildCount(); i++){
            View childView = editorLayout.getChildAt(i);
            if(!(childView instanceof CustomView))
                continue;

            if(((CustomView) childView).getCustomViewAttribute().getMirrorId().isEmpty())
                continue;

            if(!((CustomView) childView).getCustomViewAttribute().isMirrorSelected())
                continue;

            // New followers are collected and only added after the scan, so the scan never visits
            // them.
            CustomView mirrorView = createCustomViewByAttribute(((CustomView) childView).doCloneAllAttribute());

            // 重新设置镜像坐标
            float centerY = editorLayout.getHeight() - ((CustomView) childView).getCustomViewAttribute().getViewCenterPoint()[1];
            float centerX = editorLayout.getWidth() - ((CustomView) childView).getCustomViewAttribute().getViewCenterPoint()[0];
            mirrorView.getCustomViewAttribute().setViewCenterPoint(new float[]{centerX, centerY});
            // 重新设置镜像角度
            float viewDegree = (mirrorView.getCustomViewAttribute().getViewDegree() + 180) % 360;
            mirrorView.getCustomViewAttribute().setViewDegree(viewDegree, true);
            // 重新设置镜像标识
            String mirrorId = UUID.randomUUID().toString().replaceAll("-", "");
            ((CustomView) childView).getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
            ((CustomView) childView).getCustomViewAttribute().setMirrorSelected(true);
            // 重置customView
            ((CustomView) childView).setSelected(false);
            ((CustomView) childView).setSelected(true);
            mirrorView.getCustomAllAttributeManager().getCustomViewAttribute().setMirrorId(mirrorId);
            mirrorView.getCustomViewAttribute().setMirrorSelected(false);
            /* 固定既生成的视图,既锁定和拖动不更新数据源 */
            if(((CustomView) childView).getCustomViewAttribute().isLocked())
                mirrorView.getCustomViewAttribute().setLocked(true);

            mirrorViews.add(mirrorView);
        }
        for(CustomView mirrorView : mirrorViews){
            // 重置镜像数据源序号
            mirrorView.getCustomViewDataSourceAttribute().setDataSourceSelectedNum(1);
            // 重置镜像控制状态
            mirrorView.getCustomViewAttribute().setShowRightCenterButton(false);
            editorLayout.addView(mirrorView);
        }
    }

    @Override
    public void onViewLoseFocusEvent(CustomView customView) {
        // Deletes a text, code or RFID view that lost focus with empty content; other types and
        // non-empty views are kept. No step is saved.
        if (getMainActivity() == null)
            return;

        if (null != customView) {
            getMainActivity().CheckHotKeyEnableAttribute();

            CustomViewType customViewType = customView.getCustomViewAttribute().getCustomViewType();

            if (customViewType != CustomViewType.Text && customViewType != CustomViewType.Code && customViewType != CustomViewType.RFID)
                return;

            if (customViewType == CustomViewType.Text && !customView.getCustomTextAttribute().getTextString().isEmpty())
                return;

            if (customViewType == CustomViewType.Code && !customView.getCustomCodeAttribute().getCodeString().isEmpty())
                return;

            if (customViewType == CustomViewType.RFID && !customView.getCustomRfidAttribute().getRfidString().isEmpty())
                return;

            deleteViewCustom(customView);
        }
    }

    @Override
    public void onBarCodeFontSizeMaxEvent(CustomView customView) {
        // Handles a barcode text reaching its largest size. In multi-select it waits until every
        // selected barcode or text view is at maximum; in single mode it checks only the given
        // view. It then removes the newest history step and shows the maximum-size message.
        final EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();

        if(mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()){
            int hasNoMaxBarCodeFontSizeCount = 0;
            for(int i = 0; i < editorLayout.getChildCount(); i++){
                View childView = editorLayout.getChildAt(i);
                if(!(childView instanceof CustomView))
                    continue;

                CustomView _customView = (CustomView) childView;
                if(!_customView.getCustomViewAttribute().isShowLine())
                    continue;

                if(_customView.getCustomViewAttribute().getCustomViewType() == CustomViewType.Code && _customView.getCustomCodeAttribute().getCodeType() == CodeType.BarCode || _customView.getCustomViewAttribute().getCustomViewType() == CustomViewType.Text){
                    if(!_customView.getCustomCodeBarAttribute().isBarCodeMaxFontSize())
                        hasNoMaxBarCodeFontSizeCount++;
                }
            }

            /* 还有条形码或文字有调整空间 */
            if(hasNoMaxBarCodeFontSizeCount > 0)
                return;
        }else{
            /* 还有条形码或文字有调整空间 */
            if(!customView.getCustomCodeBarAttribute().isBarCodeMaxFontSize())
                return;
        }

        doRemoveLastStep();
        GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.main_edit_hot_key_barcode_tips1)).showMessage();
    }

    /* 可以并列的码图像宽度变化 */
    @Override
    public void onCodeMapSizeMultipleChangedEvent(CustomView customView, int labelCodeMapSizeMultiple) {
        // Refreshes the code settings panel for an editing view whose code width multiple changed,
        // and scrolls to it.
        if (getMainActivity() == null)
            return;

        if (null != customView) {
            /* 更新配置界面宽度输入框 */
            if (getMainActivity().isShowingCodeViewSettingLayout() && customView.getCustomViewAttribute().isEditing()) {
                getMainActivity().initToolView(customView);
                ScrollToViewPosition(customView);
            }
        }
    }

    @Override
    public void onCheckDataSourceViewEvent(CustomView customView) {
        // If the view's Excel file is no longer available, the binding is replaced by an empty
        // CustomViewDataSourceAttribute and the data-source flag is cleared. The view keeps its
        // current content but loses the binding.
        if(customView == null)
            return;

        boolean isDataSourcePathExists = BaseApplication.isExcelReaderUtilExists(mContext,customView.getCustomViewDataSourceAttribute().getDataSourcePath());
        if(isDataSourcePathExists)
            return;

        CustomViewDataSourceAttribute customViewDataSourceAttribute = new CustomViewDataSourceAttribute();
        customView.getCustomAllAttributeManager().setCustomViewDataSourceAttribute(customViewDataSourceAttribute);
        customView.getCustomAllAttributeManager().getCustomViewAttribute().setDataSourceView(false);
    }

    public void setShareData(ShareKeyName shareKeyName, String shareData) {
        // Writes one string under the constant's name with a synchronous commit. A failed commit
        // is retried up to six more times 200 ms apart (count runs 5 down to 0), which can block
        // the caller for about 1.2 s; a commit that still fails is dropped silently.
        String shareKeyNameString = shareKeyName.toString();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("wewinprinterParam", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(shareKeyNameString, shareData);
        int count = 5;
        boolean ensure = editor.commit();
        // 提交失败时重试
        while (!ensure && count >= 0) {
            count--;
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            ensure = editor.commit();
        }
    }

    public String getShareData(ShareKeyName shareKeyName) {
        // Returns an empty string for a key never written.
        String shareKeyNameString = shareKeyName.toString();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("wewinprinterParam", Context.MODE_PRIVATE);
        return sharedPreferences.getString(shareKeyNameString, "");
    }

    /**
     * Direction for setViewFontScale: big steps the font size up, small steps it down. The numbers
     * are not used by the code shown.
     */
    public enum ScaleViewType {
        big(0),
        small(1),
        ;

        private final int value;
        ScaleViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Hides the border of every CustomView except currentFocusView and the members of its mirror
     * pair, which are forced to show theirs. Passing null deselects everything.
     */
    public void setAllViewNoFocus(CustomView currentFocusView) {
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if (view instanceof CustomView) {
                if (currentFocusView == null || !currentFocusView.equals(view)) { // 当前控件不是点击的控件
                    CustomView customView = (CustomView) view;
                    if (currentFocusView != null && !currentFocusView.getCustomViewAttribute().getMirrorId().isEmpty() // 当前控件与点击控件为镜像关系，则保持选中状态，不失去焦点
                            && currentFocusView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())) {
                        customView.getCustomViewAttribute().setShowLine(true);
                    } else { // 无镜像关系的控件，全部失去焦点，不显示控件线
                        customView.getCustomViewAttribute().setShowLine(false);
                        customView.postInvalidate();
                    }
                }
            }
        }
    }

    public void setAllViewFocusChange(boolean isMultiple) {
        // Switches between single and multi select and clears every selection.
        mViewsEditorLayout.getViewsEditorLayoutAttribute().setMultiple(isMultiple);
        setAllViewNoFocus(null);
    }

    /**
     * Changes text alignment only when it differs from the current one; the step is saved only
     * when needUpdateStack is true.
     */
    public void setViewContentAlign(CustomView customView, Paint.Align currentSelectAlign, boolean needUpdateStack) {
        if (customView == null) return;
        if (currentSelectAlign == customView.getCustomTextAttribute().getTextAlign()) { // 当前方向不需要重复设置
            return;
        }
        customView.getCustomTextAttribute().setTextAlign(currentSelectAlign, false);
        customView.postInvalidate();
        if (!needUpdateStack) return;
        doOperateSave();
    }

    /**
     * Turns each selected unlocked view 90 degrees clockwise, modulo 360, then saves after 200 ms.
     * Views with no lock check apply here: RFID views are included if selected.
     */
    public void setViewRotate() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行旋转
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }
        List<String> mirrorIdList = new ArrayList<>(); // 已经有同样对象的镜像id集合，防止多次加
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                float newRotateDegree = (customView.getCustomViewAttribute().getViewDegree() + 90) % 360;
                // The first selected member of a pair turns by 90, and every other member is set
                // to that angle plus 180, which is not reduced modulo 360, so 180 gives 360. Later
                // members of the same pair are skipped once the id is recorded.
                if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !mirrorIdList.contains(customView.getCustomViewAttribute().getMirrorId())) { // 有相同对象存在，则设置不相同旋转角度的控件
                    for (int j = 0; j < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); j++) {
                        View view2 = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(j);
                        if (view2 instanceof CustomView) {
                            CustomView customView2 = (CustomView) view2;
                            if (customView != customView2 &&  customView.getCustomViewAttribute().getMirrorId().equals(customView2.getCustomViewAttribute().getMirrorId())) {
                                customView2.getCustomViewAttribute().setViewDegree(newRotateDegree + 180, true);
                                customView2.postInvalidate();
                                mirrorIdList.add(customView.getCustomViewAttribute().getMirrorId()); // 已经添加镜像id
                            }
                        }
                    }
                } else if (mirrorIdList.contains(customView.getCustomViewAttribute().getMirrorId())) {
                    continue;
                }
                customView.getCustomViewAttribute().setViewDegree(newRotateDegree, true);
                customView.postInvalidate();
            }
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doOperateSave();
            }
        }, 200);
    }

    /**
     * In multi-select, if every selected view is locked all are unlocked; otherwise all take the
     * opposite of "any locked", so a mix becomes unlocked and an all-unlocked set becomes locked.
     * In single-select each selected view toggles. RFID views are affected here if selected.
     */
    public void setViewLocked() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        boolean allViewLocked = hasAllViewsLocked();
        boolean hasViewLocked = hasViewLocked();

        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine()) { // 未选中
                    continue;
                }
                boolean isLocked = customView.getCustomViewAttribute().isLocked();
                if (mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) { // 多选锁定状态
                    if (allViewLocked) {
                        customView.getCustomViewAttribute().setLocked(false);
                    } else {
                        customView.getCustomViewAttribute().setLocked(!hasViewLocked);
                    }
                } else {
                    customView.getCustomViewAttribute().setLocked(!isLocked);
                }
                customView.postInvalidate();
            }
        }

        doOperateSave();
    }

    /**
     * Steps the font size of each selected unlocked text or code view one named size up or down,
     * followers included, and saves a step even if nothing changed. It returns the resulting size
     * name when all affected views started from the same name, else an empty string; the locked
     * message returns an empty string too.
     */
    public String setViewFontScale(ScaleViewType scaleViewType) {
        if (hasViewLocked()) { // 如果有锁定的元素，则不改变字体大小
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return "";
        }
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        FontSizeManager fontSizeManager = new FontSizeManager();
        List<String> mirrorIdList = new ArrayList<>(); // 已经有同样对象的镜像id集合，防止多次加
        String currentFontSizeName = "";
        boolean isPermissionChange = true; // 字体大小是否一样
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            boolean isShowLine = false; // 是否展示有线刷选中状态
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (customView.getCustomViewAttribute().isShowLine()) { // 展示出有线刷状态，即选中控件
                    isShowLine = true;
                }

                if (isShowLine
                        && !customView.getCustomViewAttribute().isLocked()
                        && (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Text
                        || customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code)) { // 选中的文本类型控件且未锁定控件
                    if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !mirrorIdList.contains(customView.getCustomViewAttribute().getMirrorId())) { // 有镜像控件存在，则同步修改镜像控件的字号
                        for (int j = 0; j < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); j++) {
                            View view2 = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(j);
                            if (view2 instanceof CustomView) {
                                CustomView customView2 = (CustomView) view2;
                                if (customView != customView2 && customView.getCustomViewAttribute().getMirrorId().equals(customView2.getCustomViewAttribute().getMirrorId())) {
                                    if (isPermissionChange) {
                                        if (currentFontSizeName.isEmpty()) {
                                            currentFontSizeName = customView2.getCustomTextAttribute().getTextSizeName();
                                        } else {
                                            isPermissionChange = currentFontSizeName.equals(customView2.getCustomTextAttribute().getTextSizeName());
                                        }
                                    }
                                    FontSizeManager.FontSizeParam fontSizeParam = fontSizeManager.getFontSizeParam(customView2.getCustomTextAttribute().getTextSizeName());
                                    FontSizeManager.FontSizeParam nextFontSizeParam;
                                    if (scaleViewType == ScaleViewType.big) { // 放大
                                        nextFontSizeParam = fontSizeManager.getNextFontSizeParam(fontSizeParam);
                                        // Named sizes can share a point size, so stepping repeats
                                        // until the size actually changes or the maximum (the
                                        // minimum when shrinking) is reached.
                                        while (nextFontSizeParam.getSize() == fontSizeParam.getSize() && nextFontSizeParam.getSize() != fontSizeManager.getMaxFontSize()) { // 字号大小还是原来大小
                                            nextFontSizeParam = fontSizeManager.getNextFontSizeParam(nextFontSizeParam);
                                        }
                                    } else { // 缩小
                                        nextFontSizeParam = fontSizeManager.getLastFontSizeParam(fontSizeParam);
                                        while (nextFontSizeParam.getSize() == fontSizeParam.getSize() && nextFontSizeParam.getSize() != fontSizeManager.getMinFontSize()) { // 字号大小还是原来大小
                                            nextFontSizeParam = fontSizeManager.getLastFontSizeParam(nextFontSizeParam);
                                        }
                                    }
                                    customView2.getCustomTextAttribute().setTextSize(nextFontSizeParam.getSize(), false);
                                    customView2.getCustomTextAttribute().setTextSizeName(nextFontSizeParam.getName(), true);
                                    // 如果是放大并且条码最大，则不继续放大
                                    if (scaleViewType == ScaleViewType.big && customView2.getCustomCodeBarAttribute().isBarCodeMaxFontSize()) {
                                        // 不修改更新到下一号字体大小
                                        customView2.getCustomCodeBarAttribute().setBarCodeMaxFontSize(false);
                                        nextFontSizeParam = fontSizeManager.getLastFontSizeParam(nextFontSizeParam);
                                        customView2.getCustomTextAttribute().setTextSize(nextFontSizeParam.getSize(), false);
                                        customView2.getCustomTextAttribute().setTextSizeName(nextFontSizeParam.getName(), true);
                                    }
                                    customView2.postInvalidate();
                                    mirrorIdList.add(customView.getCustomViewAttribute().getMirrorId()); // 已经添加镜像id
                                }
                            }
                        }
                    } else if (mirrorIdList.contains(customView.getCustomViewAttribute().getMirrorId())) {
                        continue;
                    }
                    if (isPermissionChange) {
                        if (currentFontSizeName.isEmpty()) {
                            currentFontSizeName = customView.getCustomTextAttribute().getTextSizeName();
                        } else {
                            isPermissionChange = currentFontSizeName.equals(customView.getCustomTextAttribute().getTextSizeName());
                        }
                    }
                    FontSizeManager.FontSizeParam fontSizeParam = fontSizeManager.getFontSizeParam(customView.getCustomTextAttribute().getTextSizeName());
                    FontSizeManager.FontSizeParam nextFontSizeParam;
                    if (scaleViewType == ScaleViewType.big) { // 放大
                        nextFontSizeParam = fontSizeManager.getNextFontSizeParam(fontSizeParam);
                        while (nextFontSizeParam.getSize() == fontSizeParam.getSize() && nextFontSizeParam.getSize() != fontSizeManager.getMaxFontSize()) { // 字号大小还是原来大小
                            nextFontSizeParam = fontSizeManager.getNextFontSizeParam(nextFontSizeParam);
                        }
                    } else { // 缩小
                        nextFontSizeParam = fontSizeManager.getLastFontSizeParam(fontSizeParam);
                        while (nextFontSizeParam.getSize() == fontSizeParam.getSize() && nextFontSizeParam.getSize() != fontSizeManager.getMinFontSize()) { // 字号大小还是原来大小
                            nextFontSizeParam = fontSizeManager.getLastFontSizeParam(nextFontSizeParam);
                        }
                    }
                    customView.getCustomTextAttribute().setTextSize(nextFontSizeParam.getSize(), false);
                    customView.getCustomTextAttribute().setTextSizeName(nextFontSizeParam.getName(), true);
                    // 如果是放大并且条码最大，则不继续放大
                    if (scaleViewType == ScaleViewType.big && customView.getCustomCodeBarAttribute().isBarCodeMaxFontSize()) {
                        // 不修改更新到下一号字体大小
                        customView.getCustomCodeBarAttribute().setBarCodeMaxFontSize(false);
                        nextFontSizeParam = fontSizeManager.getLastFontSizeParam(nextFontSizeParam);
                        customView.getCustomTextAttribute().setTextSize(nextFontSizeParam.getSize(), false);
                        customView.getCustomTextAttribute().setTextSizeName(nextFontSizeParam.getName(), true);
                    }
                    customView.postInvalidate();
                    // currentFontSizeName becomes the new name only when the processed view is the
                    // last child; otherwise it keeps the first starting name seen.
                    if (i == editorLayout.getChildCount() - 1) {
                        currentFontSizeName = nextFontSizeParam.getName();
                    }
                }
            }
        }
        doOperateSave();
        return isPermissionChange ? currentFontSizeName : "";
    }

    /**
     * Centres each selected unlocked view horizontally on the canvas at width / 2, so a width of
     * 401 gives 200.5. Followers move like any other selected view. A step is saved only if some
     * centre x changed.
     */
    public void setViewLabelBasedHorizontalCenterAlign() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行水平居中
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int centerViewCount = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                float editorLayoutHorizontalCenter = (editorLayout.getWidth() / 2.0f);
                float viewCenterPointX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                PointF pivotPoint = new PointF(editorLayoutHorizontalCenter, customView.getCustomViewAttribute().getViewCenterPoint()[1]);
                customView.moveViewByCenterPoint(pivotPoint);
                customView.postInvalidate();

                if (editorLayoutHorizontalCenter != viewCenterPointX) {
                    centerViewCount++;
                }
            }
        }

        if (centerViewCount <= 0) {
            return;
        }
        doOperateSave();
    }

    /**
     * Vertical counterpart of the horizontal centring: each selected unlocked view's centre y goes
     * to half the canvas height, and a step is saved only when something moved.
     */
    public void setViewLabelBasedVerticalCenterAlign() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行垂直居中
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int centerViewCount = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                float editorLayoutVerticalCenterPoint = (editorLayout.getHeight() / 2.0f);
                float viewCenterPointY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                PointF pivotPoint = new PointF(customView.getCustomViewAttribute().getViewCenterPoint()[0], editorLayoutVerticalCenterPoint);
                customView.moveViewByCenterPoint(pivotPoint);
                customView.postInvalidate();

                if (editorLayoutVerticalCenterPoint != viewCenterPointY) {
                    centerViewCount++;
                }
            }
        }

        if (centerViewCount <= 0) {
            return;
        }
        doOperateSave();
    }

    /**
     * Target centre x is half the view's width minus its handle half width: a view 140 wide with a
     * half width of 60 gets 10. A selected follower goes to the mirrored position at the right
     * edge instead.
     */
    public void setViewLabelBasedLeftAlign() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行左对齐
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int leftAlignViewCount = 0;
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                float editorLayoutHorizontalLeft = customView.getWidth() / 2.0f - customView.getViewButtonHalfWidth();
                if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) { // 镜像号且不是主镜像，则需要反过来，靠右
                    editorLayoutHorizontalLeft = editorLayout.getWidth() - (customView.getWidth() / 2.0f) + customView.getViewButtonHalfWidth();
                }

                float viewCenterPointX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                PointF pivotPoint = new PointF(editorLayoutHorizontalLeft, customView.getCustomViewAttribute().getViewCenterPoint()[1]);
                customView.moveViewByCenterPoint(pivotPoint);
                customView.postInvalidate();

                if (editorLayoutHorizontalLeft != viewCenterPointX) {
                    leftAlignViewCount++;
                }
            }
        }

        if (leftAlignViewCount <= 0) {
            return;
        }

        doOperateSave();
    }

    /**
     * Target centre x is the canvas width minus half the view's width plus its handle half width:
     * canvas 400, view 140, half width 60 gives 390. A selected follower goes to the matching left
     * position.
     */
    public void setViewLabelBasedRightAlign() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行右对齐
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int rightAlignViewCount = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                float editorLayoutHorizontalRight = (editorLayout.getWidth() - (customView.getWidth() / 2.0f)) + customView.getViewButtonHalfWidth();
                if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) { // 镜像号且不是主镜像，则需要反过来，靠左
                    editorLayoutHorizontalRight = (customView.getWidth() / 2.0f) - customView.getViewButtonHalfWidth();
                }

                float viewCenterPointX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                PointF pivotPoint = new PointF(editorLayoutHorizontalRight, customView.getCustomViewAttribute().getViewCenterPoint()[1]);
                customView.moveViewByCenterPoint(pivotPoint);
                customView.postInvalidate();

                if (editorLayoutHorizontalRight != viewCenterPointX) {
                    rightAlignViewCount++;
                }
            }
        }

        if (rightAlignViewCount <= 0) {
            return;
        }

        doOperateSave();
    }

    /**
     * Bottom alignment uses the same arithmetic as right alignment on the vertical axis; a
     * selected follower goes to the top instead.
     */
    public void setViewLabelBasedDownAlign() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行下对齐
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int downAlignViewCount = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                float editorLayoutVerticalTop = (editorLayout.getHeight() - (customView.getHeight() / 2.0f)) + customView.getViewButtonHalfHeight();
                if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) { // 镜像号且不是主镜像，则需要反过来，靠上
                    editorLayoutVerticalTop = (customView.getHeight() / 2.0f) - customView.getViewButtonHalfHeight();
                }

                float viewCenterPointY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                PointF pivotPoint = new PointF(customView.getCustomViewAttribute().getViewCenterPoint()[0], editorLayoutVerticalTop);
                customView.moveViewByCenterPoint(pivotPoint);
                customView.postInvalidate();

                if (editorLayoutVerticalTop != viewCenterPointY) {
                    downAlignViewCount++;
                }
            }
        }

        if (downAlignViewCount <= 0) {
            return;
        }

        doOperateSave();
    }

    /**
     * Top alignment uses the same arithmetic as left alignment on the vertical axis; a selected
     * follower goes to the bottom instead.
     */
    public void setViewLabelBasedUpAlign() {
        if (!hasViewFocus()){ // 未有选中的控件
            return;
        }

        if (hasViewLocked()) { // 如果有锁定的元素，则不进行上对齐
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int upAlignViewCount = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View view = editorLayout.getChildAt(i);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (!customView.getCustomViewAttribute().isShowLine() || customView.getCustomViewAttribute().isLocked()) { // 未选中的控件或者已经锁定控件
                    continue;
                }
                float editorLayoutVerticalTop = (customView.getHeight() / 2.0f) - customView.getViewButtonHalfHeight();
                if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) { // 镜像号且不是主镜像，则需要反过来，靠下
                    editorLayoutVerticalTop = (editorLayout.getHeight() - (customView.getHeight() / 2.0f)) + customView.getViewButtonHalfHeight();
                }

                float viewCenterPointY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                PointF pivotPoint = new PointF(customView.getCustomViewAttribute().getViewCenterPoint()[0], editorLayoutVerticalTop);
                customView.moveViewByCenterPoint(pivotPoint);
                customView.postInvalidate();

                if (editorLayoutVerticalTop != viewCenterPointY) {
                    upAlignViewCount++;
                }
            }
        }

        if (upAlignViewCount <= 0) {
            return;
        }

        doOperateSave();
    }

    /**
     * 画布左对齐
     */
    public void setViewObjectBasedLeftAlign() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        // Runs only with more than one child, a selection and multi-select mode; a selected locked
        // view cancels it with a message.
        if (editorLayout.getChildCount() > 1 && hasViewFocus() && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            if (hasViewLocked()) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }
            // The leftmost left edge among selected unlocked views, followers excluded.
            int minLeft = 0;
            boolean isFirst = false;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (!isFirst) {
                            minLeft = customView.getLeft();
                            isFirst = true;
                        } else {
                            minLeft = Math.min(customView.getLeft(), minLeft);
                        }
                    }
                }
            }
            int count = 0;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        // Views already on that edge are skipped; the others get centre x =
                        // minLeft + width / 2, so minLeft 20 and width 100 give 70.
                        if (minLeft == customView.getLeft()) {
                            continue;
                        }
                        float oldX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                        PointF pointF = new PointF(minLeft + customView.getWidth() / 2.0f, customView.getCustomViewAttribute().getViewCenterPoint()[1]);
                        customView.moveViewByCenterPoint(pointF);
                        customView.postInvalidate();
                        float newX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                        if (oldX != newX) {
                            count++;
                        }
                    }
                }
            }
            // 未选中的镜像对象移动到其选中镜像对象的对称位置
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected()) {
                        continue;
                    }
                    // Each follower is placed at its master's reflected centre and counted every
                    // time, so a canvas with any mirror pair saves a step even when nothing else
                    // moved.
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View childView = editorLayout.getChildAt(index);
                        if (childView instanceof CustomView) {
                            CustomView mirrorCustomView = (CustomView) childView;
                            if (mirrorCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())
                                    && mirrorCustomView.getCustomViewAttribute().isMirrorSelected()) {
                                float newY = editorLayout.getHeight() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                                float newX = editorLayout.getWidth() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                                PointF pointF = new PointF(newX, newY);
                                customView.moveViewByCenterPoint(pointF);
                                count++;
                            }
                        }
                    }
                }
            }
            if (count <= 0) {
                return;
            }
            doOperateSave();
        }
    }

    /**
     * 画布水平居中对齐
     */
    public void setViewObjectBasedHorizontalCenterAlign() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        if (editorLayout.getChildCount() > 1 && hasViewFocus() && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            if (hasViewLocked()) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }
            // The extent of the selection, followers excluded; the target centre x is its
            // midpoint, so left 20 and right 300 give 160.
            int minLeft = 0, maxRight = 0;
            boolean isFirst = false;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (!isFirst) {
                            minLeft = customView.getLeft();
                            maxRight = customView.getRight();
                            isFirst = true;
                        } else {
                            minLeft = Math.min(customView.getLeft(), minLeft);
                            maxRight = Math.max(customView.getRight(), maxRight);
                        }
                    }
                }
            }
            float xValue = (minLeft + maxRight) / 2.0f;
            int count = 0;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                final View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        float oldX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                        PointF pointF = new PointF(xValue, customView.getCustomViewAttribute().getViewCenterPoint()[1]);
                        customView.moveViewByCenterPoint(pointF);
                        customView.postInvalidate();
                        float newX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                        if (oldX != newX) {
                            count++;
                        }
                    }
                }
            }
            // 未选中的镜像对象移动到其选中镜像对象的对称位置
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected()) {
                        continue;
                    }
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View childView = editorLayout.getChildAt(index);
                        if (childView instanceof CustomView) {
                            CustomView mirrorCustomView = (CustomView) childView;
                            if (mirrorCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())
                                    && mirrorCustomView.getCustomViewAttribute().isMirrorSelected()) {
                                float newY = editorLayout.getHeight() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                                float newX = editorLayout.getWidth() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                                PointF pointF = new PointF(newX, newY);
                                customView.moveViewByCenterPoint(pointF);
                                count++;
                            }
                        }
                    }
                }
            }
            if (count <= 0) {
                return;
            }
            doOperateSave();
        }
    }

    /**
     * 画布上下居中对齐
     */
    public void setViewObjectBasedVerticalCenterAlign() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        if (editorLayout.getChildCount() > 1 && hasViewFocus() && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            if (hasViewLocked()) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }
            // Vertical extent of the selection; the target centre y is the midpoint of the
            // top-most top and bottom-most bottom.
            int minTop = 0, maxBottom = 0;
            boolean isFirst = false;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (!isFirst) {
                            minTop = customView.getTop();
                            maxBottom = customView.getBottom();
                            isFirst = true;
                        } else {
                            minTop = Math.min(customView.getTop(), minTop);
                            maxBottom = Math.max(customView.getBottom(), maxBottom);
                        }
                    }
                }
            }
            float yValue = (minTop + maxBottom) / 2.0f;
            int count = 0;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                final View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        float oldY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                        PointF pointF = new PointF(customView.getCustomViewAttribute().getViewCenterPoint()[0], yValue);
                        customView.moveViewByCenterPoint(pointF);
                        customView.postInvalidate();
                        if (yValue != oldY) {
                            count++;
                        }
                    }
                }
            }
            // 未选中的镜像对象移动到其选中镜像对象的对称位置
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected()) {
                        continue;
                    }
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View childView = editorLayout.getChildAt(index);
                        if (childView instanceof CustomView) {
                            CustomView mirrorCustomView = (CustomView) childView;
                            if (mirrorCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())
                                    && mirrorCustomView.getCustomViewAttribute().isMirrorSelected()) {
                                float newY = editorLayout.getHeight() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                                float newX = editorLayout.getWidth() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                                PointF pointF = new PointF(newX, newY);
                                customView.moveViewByCenterPoint(pointF);
                                count++;
                            }
                        }
                    }
                }
            }
            if (count <= 0) {
                return;
            }
            doOperateSave();
        }
    }

    /**
     * 画布右对齐
     */
    public void setViewObjectBasedRightAlign() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        if (editorLayout.getChildCount() > 1 && hasViewFocus() && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            if (hasViewLocked()) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }
            // The right-most right edge among selected unlocked views, followers excluded.
            int maxRight = 0;
            boolean isFirst = false;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (!isFirst) {
                            maxRight = customView.getRight();
                            isFirst = true;
                        } else {
                            maxRight = Math.max(customView.getRight(), maxRight);
                        }
                    }
                }
            }
            int count = 0;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (maxRight == customView.getRight()) {
                            continue;
                        }
                        float oldX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                        // Moves by an offset rather than to a point: dx = maxRight − right, so a
                        // view ending at 250 with maxRight 300 moves 50.
                        PointF pointF = new PointF(maxRight - customView.getRight(), 0.0f);
                        customView.moveViewByCenterOffset(pointF.x, pointF.y);
                        customView.postInvalidate();
                        float newX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                        if (oldX != newX) {
                            count++;
                        }
                    }
                }
            }
            // 未选中的镜像对象移动到其选中镜像对象的对称位置
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected()) {
                        continue;
                    }
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View childView = editorLayout.getChildAt(index);
                        if (childView instanceof CustomView) {
                            CustomView mirrorCustomView = (CustomView) childView;
                            if (mirrorCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())
                                    && mirrorCustomView.getCustomViewAttribute().isMirrorSelected()) {
                                float newY = editorLayout.getHeight() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                                float newX = editorLayout.getWidth() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                                PointF pointF = new PointF(newX, newY);
                                customView.moveViewByCenterPoint(pointF);
                                count++;
                            }
                        }
                    }
                }
            }
            if (count <= 0) {
                return;
            }
            doOperateSave();
        }
    }

    /**
     * 画布底部对齐
     */
    public void setViewObjectBasedDownAlign() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        if (editorLayout.getChildCount() > 1 && hasViewFocus() && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            if (hasViewLocked()) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }
            // The bottom-most bottom edge among the selected views; each one then moves down by
            // maxBottom − bottom.
            int maxBottom = 0;
            boolean isFirst = false;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (!isFirst) {
                            maxBottom = customView.getBottom();
                            isFirst = true;
                        } else {
                            maxBottom = Math.max(customView.getBottom(), maxBottom);
                        }
                    }
                }
            }
            int count = 0;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (maxBottom == customView.getBottom()) {
                            continue;
                        }
                        float oldY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                        PointF pointF = new PointF(0.0f, maxBottom - customView.getBottom());
                        customView.moveViewByCenterOffset(pointF.x, pointF.y);
                        customView.postInvalidate();
                        float newY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                        if (oldY != newY) {
                            count++;
                        }
                    }
                }
            }
            // 未选中的镜像对象移动到其选中镜像对象的对称位置
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected()) {
                        continue;
                    }
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View childView = editorLayout.getChildAt(index);
                        if (childView instanceof CustomView) {
                            CustomView mirrorCustomView = (CustomView) childView;
                            if (mirrorCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())
                                    && mirrorCustomView.getCustomViewAttribute().isMirrorSelected()) {
                                float newY = editorLayout.getHeight() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                                float newX = editorLayout.getWidth() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                                PointF pointF = new PointF(newX, newY);
                                customView.moveViewByCenterPoint(pointF);
                                count++;
                            }
                        }
                    }
                }
            }
            if (count <= 0) {
                return;
            }
            doOperateSave();
        }
    }

    /**
     * 画布顶部对齐
     */
    public void setViewObjectBasedUpAlign() {
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        if (editorLayout.getChildCount() > 1 && hasViewFocus() && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple()) {
            if (hasViewLocked()) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }
            int minTop = 0;
            boolean isFirst = false;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (!isFirst) {
                            minTop = customView.getTop();
                            isFirst = true;
                        } else {
                            minTop = Math.min(customView.getTop(), minTop);
                        }
                    }
                }
            }
            int count = 0;
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().isShowLine() && !customView.getCustomViewAttribute().isLocked()) {
                        if (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected()) {
                            continue;
                        }
                        if (minTop == customView.getTop()) {
                            continue;
                        }
                        float oldY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                        // Target centre y = minTop + height / 2, so minTop 10 and height 40 give
                        // 30.
                        PointF pointF = new PointF(customView.getCustomViewAttribute().getViewCenterPoint()[0], minTop + customView.getHeight() / 2.0f);
                        customView.moveViewByCenterPoint(pointF);
                        customView.postInvalidate();
                        float newY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                        if (oldY != newY) {
                            count++;
                        }
                    }
                }
            }
            // 未选中的镜像对象移动到其选中镜像对象的对称位置
            for (int viewIndex = 0; viewIndex < editorLayout.getChildCount(); viewIndex++) {
                View child = editorLayout.getChildAt(viewIndex);
                if (child instanceof CustomView) {
                    CustomView customView = (CustomView) child;
                    if (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected()) {
                        continue;
                    }
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View childView = editorLayout.getChildAt(index);
                        if (childView instanceof CustomView) {
                            CustomView mirrorCustomView = (CustomView) childView;
                            if (mirrorCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId())
                                    && mirrorCustomView.getCustomViewAttribute().isMirrorSelected()) {
                                float newY = editorLayout.getHeight() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                                float newX = editorLayout.getWidth() - mirrorCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                                PointF pointF = new PointF(newX, newY);
                                customView.moveViewByCenterPoint(pointF);
                                count++;
                            }
                        }
                    }
                }
            }
            if (count <= 0) {
                return;
            }
            doOperateSave();
        }
    }

    //region==================================================View====================================================
    public void setViewObjectBasedHorizontalEqualization() {
        // Spreads the selected views so the gaps between neighbours are equal, keeping the
        // leftmost and rightmost in place. It needs multi-select, no locked selection and at least
        // three participating views, followers excluded.
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int childrenCount = editorLayout.getChildCount();
        if (childrenCount <= 1) return;
        boolean hasViewFocus = hasViewFocus();
        if (!(hasViewFocus && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple())) return;

        boolean hasViewLocked = hasViewLocked();
        if (hasViewLocked) {
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }
        int doViewCount = 0;
        int totalSpacing = 0;
        List<CustomView> sortViewList = new ArrayList<>();
        for (int i = 0; i < childrenCount; i++) {
            View childView = editorLayout.getChildAt(i);
            if (childView instanceof CustomView) {
                CustomView customView = (CustomView) childView;
                boolean hasViewSelected = customView.getCustomViewAttribute().isShowLine();
                if (hasViewSelected && !customView.getCustomViewAttribute().isLocked()) {
                    boolean canViewScroll = (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected());
                    if (canViewScroll) {
                        // Insertion sort by left edge; a view is inserted before the first one
                        // with a larger left, so equal lefts keep child order.
                        if (sortViewList.size() != 0) {
                            int viewIndex = sortViewList.size();
                            for (int index = 0; index < sortViewList.size(); index++) {
                                CustomView compareCustomView = sortViewList.get(index);
                                if (customView.getLeft() < compareCustomView.getLeft()) {
                                    viewIndex = index;
                                    break;
                                }
                            }
                            sortViewList.add(viewIndex, customView);
                        } else {
                            sortViewList.add(customView);
                        }
                        doViewCount += 1;
                    }
                }
            }
        }
        if (sortViewList.size() <= 2) return;
        // totalSpacing sums the gaps between neighbours in sorted order, and overlaps give
        // negative gaps. Example: spans [0,100], [150,200], [300,400] give 50 + 100 = 150, or 75
        // per gap.
        for (int i = 0; i < sortViewList.size() - 1; i++) {
            if (i + 1 < sortViewList.size()) {
                totalSpacing += sortViewList.get(i + 1).getLeft() - sortViewList.get(i).getRight();
            }
        }
        float contentWidth = (float) totalSpacing / (float) (doViewCount - 1);
        int doViewMoveCount = 0;
        for (int index = 0; index < sortViewList.size(); index++) {
            if (index != 0 && index != sortViewList.size() - 1) {
                CustomView compareCustomView = sortViewList.get(index - 1);
                CustomView doCustomView = sortViewList.get(index);
                float compareViewCenterX = doCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                boolean canViewScroll = (doCustomView.getCustomViewAttribute().getMirrorId().isEmpty() || doCustomView.getCustomViewAttribute().isMirrorSelected());
                if (!canViewScroll) continue;
                // Each middle view is placed from the previous one: centre x = previous right +
                // rounded gap + half width. In the example above the middle view's centre becomes
                // 100 + 75 + 25 = 200.
                float finalX = compareCustomView.getRight() + ConversionUtils.MathFloat(contentWidth) + (doCustomView.getWidth() / 2f);
                float finalY = doCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                doCustomView.moveViewByCenterPoint(new PointF(finalX, finalY));
                float centerX = doCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                if (compareViewCenterX != centerX) {
                    doViewMoveCount += 1;
                }
            }
        }
        // Followers are put back at their master's reflected centre and counted, as in the
        // alignment methods.
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View childView = editorLayout.getChildAt(i);
            if (childView instanceof CustomView) {
                CustomView customView = (CustomView) childView;
                boolean isMirrorView = (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected());
                if (!isMirrorView) continue;
                for (int index = 0; index < editorLayout.getChildCount(); index++) {
                    View doChildView = editorLayout.getChildAt(index);
                    if (doChildView instanceof CustomView) {
                        CustomView doCustomView = (CustomView) doChildView;
                        boolean canMirroringView = (doCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId()) && doCustomView.getCustomViewAttribute().isMirrorSelected());
                        if (!canMirroringView) continue;
                        float finalY = editorLayout.getHeight() - doCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                        float finalX = editorLayout.getWidth() - doCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                        customView.moveViewByCenterPoint(new PointF(finalX, finalY));
                        doViewMoveCount += 1;
                    }
                }
            }
        }
        if (doViewMoveCount <= 0) return;
        doOperateSave();
    }

    public void setViewObjectBasedVerticalEqualization() {
        // Vertical counterpart of the horizontal spreading: views are sorted by top, gaps are
        // measured from bottom to top, and middle views are placed below their predecessor.
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int childrenCount = editorLayout.getChildCount();
        if (childrenCount <= 1) return;
        boolean hasViewFocus = hasViewFocus();
        if (!(hasViewFocus && mViewsEditorLayout.getViewsEditorLayoutAttribute().isMultiple())) return;

        boolean hasViewLocked = hasViewLocked();
        if (hasViewLocked) {
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }
        int doViewCount = 0;
        int totalSpacing = 0;
        List<CustomView> sortViewList = new ArrayList<>();
        for (int i = 0; i < childrenCount; i++) {
            View childView = editorLayout.getChildAt(i);
            if (childView instanceof CustomView) {
                CustomView customView = (CustomView) childView;
                boolean hasViewSelected = customView.getCustomViewAttribute().isShowLine();
                if (hasViewSelected && !customView.getCustomViewAttribute().isLocked()) {
                    boolean canViewScroll = (customView.getCustomViewAttribute().getMirrorId().isEmpty() || customView.getCustomViewAttribute().isMirrorSelected());
                    if (canViewScroll) {
                        if (sortViewList.size() != 0) {
                            int viewIndex = sortViewList.size();
                            for (int index = 0; index < sortViewList.size(); index++) {
                                CustomView compareCustomView = sortViewList.get(index);
                                if (customView.getTop() < compareCustomView.getTop()) {
                                    viewIndex = index;
                                    break;
                                }
                            }
                            sortViewList.add(viewIndex, customView);
                        } else {
                            sortViewList.add(customView);
                        }
                        doViewCount += 1;
                    }
                }
            }
        }
        if (sortViewList.size() <= 2) return;
        for (int i = 0; i < sortViewList.size() - 1; i++) {
            if (i + 1 < sortViewList.size()) {
                totalSpacing += sortViewList.get(i + 1).getTop() - sortViewList.get(i).getBottom();
            }
        }
        // The gap is the summed vertical space divided by the number of gaps: tops and bottoms
        // [0,40], [60,80], [120,160] give (20 + 40) / 2 = 30.
        float contentHeight = (float) totalSpacing / (float) (doViewCount - 1);
        int doViewMoveCount = 0;
        for (int index = 0; index < sortViewList.size(); index++) {
            if (index != 0 && index != sortViewList.size() - 1) {
                CustomView compareCustomView = sortViewList.get(index - 1);
                CustomView doCustomView = sortViewList.get(index);
                float compareViewCenterY = doCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                boolean canViewScroll = (doCustomView.getCustomViewAttribute().getMirrorId().isEmpty() || doCustomView.getCustomViewAttribute().isMirrorSelected());
                if (!canViewScroll) continue;
                float finalY = compareCustomView.getBottom() + ConversionUtils.MathFloat(contentHeight) + (doCustomView.getHeight() / 2f);
                float finalX = doCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                doCustomView.moveViewByCenterPoint(new PointF(finalX, finalY));
                float centerY = doCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                if (compareViewCenterY != centerY) {
                    doViewMoveCount += 1;
                }
            }
        }
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View childView = editorLayout.getChildAt(i);
            if (childView instanceof CustomView) {
                CustomView customView = (CustomView) childView;
                boolean isMirrorView = (!customView.getCustomViewAttribute().getMirrorId().isEmpty() && !customView.getCustomViewAttribute().isMirrorSelected());
                if (!isMirrorView) continue;
                for (int index = 0; index < editorLayout.getChildCount(); index++) {
                    View doChildView = editorLayout.getChildAt(index);
                    if (doChildView instanceof CustomView) {
                        CustomView doCustomView = (CustomView) doChildView;
                        boolean canMirroringView = (doCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId()) && doCustomView.getCustomViewAttribute().isMirrorSelected());
                        if (!canMirroringView) continue;
                        float finalY = editorLayout.getHeight() - doCustomView.getCustomViewAttribute().getViewCenterPoint()[1];
                        float finalX = editorLayout.getWidth() - doCustomView.getCustomViewAttribute().getViewCenterPoint()[0];
                        customView.moveViewByCenterPoint(new PointF(finalX, finalY));
                        doViewMoveCount += 1;
                    }
                }
            }
        }
        if (doViewMoveCount <= 0) return;
        doOperateSave();
    }

    /**
     * 设置选择对象的移动方向
     *
     * @param viewAlign 操作方向
     */
    public boolean setViewMovePosition(ISettingAlignInterface.ViewAlign viewAlign) {
        // Nudges every selected unlocked view one step in the given direction and moves each
        // follower by the opposite offset so the pair stays reflected. It returns true when some
        // selected view's centre changed; no step is saved here.
        boolean hasViewFocus = hasViewFocus();
        if (!hasViewFocus) return false;
        boolean hasViewLocked = hasViewLocked();
        if (hasViewLocked) {
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return false;
        }
        int divX = 0, divY = 0;
        switch (viewAlign) {
            case LEFT:
                divX = -1;
                break;
            case RIGHT:
                divX = 1;
                break;
            case UP:
                divY = -1;
                break;
            case DOWN:
                divY = 1;
                break;
            default:
                break;
        }
        // The layout turns the unit direction into the pixel offset that is added to every
        // selected view's centre.
        Point point = mViewsEditorLayout.doCheckDraggingCenterPoint(divX, divY);
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int doViewCount = 0;
        for (int i = 0; i < editorLayout.getChildCount(); i++) {
            View childView = editorLayout.getChildAt(i);
            if (childView instanceof CustomView) {
                CustomView customView = (CustomView) childView;
                boolean hasViewSelected = customView.getCustomViewAttribute().isShowLine();
                if (hasViewSelected && !customView.getCustomViewAttribute().isLocked()) {
                    float centerX = customView.getCustomViewAttribute().getViewCenterPoint()[0];
                    float centerY = customView.getCustomViewAttribute().getViewCenterPoint()[1];
                    float finalX = centerX + point.x;
                    float finalY = centerY + point.y;
                    customView.moveViewByCenterPoint(new PointF(finalX, finalY));
                    customView.postInvalidate();
                    // Followers are matched by mirrorId; an unmirrored view's empty id matches no
                    // follower, because a follower's id is non-empty.
                    for (int index = 0; index < editorLayout.getChildCount(); index++) {
                        View doChildView = editorLayout.getChildAt(index);
                        if (doChildView instanceof CustomView) {
                            CustomView doCustomView = (CustomView) doChildView;
                            boolean isMirrorView = (!doCustomView.getCustomViewAttribute().getMirrorId().isEmpty() && !doCustomView.getCustomViewAttribute().isMirrorSelected());
                            boolean canMirroringView = doCustomView.getCustomViewAttribute().getMirrorId().equals(customView.getCustomViewAttribute().getMirrorId());
                            if (!(isMirrorView && canMirroringView)) continue;
                            float doFinalX = doCustomView.getCustomViewAttribute().getViewCenterPoint()[0] - point.x;
                            float doFinalY = doCustomView.getCustomViewAttribute().getViewCenterPoint()[1] - point.y;
                            doCustomView.moveViewByCenterPoint(new PointF(doFinalX, doFinalY));
                            doCustomView.postInvalidate();
                        }
                    }
                    if (centerX != customView.getCustomViewAttribute().getViewCenterPoint()[0] || centerY != customView.getCustomViewAttribute().getViewCenterPoint()[1]) {
                        doViewCount += 1;
                    }
                }
            }
        }

        return doViewCount > 0;
    }

    //endregion

    //region==================================================二维码对象==============================================

    public boolean setCodeViewScaleWidth(CustomView customView, int doWidth, boolean isOperateSave) {
        // Sets a code view's width and derives its height: QR and DM stay square, and PDF height
        // is the width divided by the image's original proportion, so 300 at proportion 3 gives
        // 100. It returns true in every case that completes.
        EditorEnum.CodeType codeType = customView.getCustomCodeAttribute().getCodeType();
        if (codeType == EditorEnum.CodeType.PDFCode) {
            float newHeight = doWidth / customView.getCustomImageAttribute().getImageOriginalProportion();
            int viewTopHeight = ConversionUtils.MathFloat(newHeight);
            customView.getCustomViewAttribute().setViewStartHeight(viewTopHeight, false);
        }
        if (codeType == EditorEnum.CodeType.QRCode || codeType == EditorEnum.CodeType.DMCode) {
            customView.getCustomViewAttribute().setViewStartHeight(doWidth, false);
        }
        customView.getCustomViewAttribute().setViewStartWidth(doWidth, true);
        customView.postInvalidate();
        if (isOperateSave) doOperateSave();
        return true;
    }

    /**
     * 设置反白
     *
     * @param customView 操作对象
     * @param antiWhite  设置状态
     */
    public void setCodeViewAntiWhite(CustomView customView, boolean antiWhite, boolean isOperateSave) {
        // Inverts the code's colours; non-code views and null are ignored.
        if (customView == null) return;
        EditorEnum.CustomViewType customViewType = customView.getCustomViewAttribute().getCustomViewType();
        if (customViewType != EditorEnum.CustomViewType.Code) return;
        customView.getCustomCodeAttribute().setCodeAntiWhite(antiWhite);
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置自由变形
     *
     * @param customView 操作对象
     * @param freeZoom   设置状态
     */
    public void setCodeViewFreeZoom(CustomView customView, boolean freeZoom, boolean isOperateSave) {
        // Sets free zoom on code views only; when set, getSelectedViewMinWidth and
        // getSelectedViewMaxWidth drop the whole-module rules for this view.
        if (customView == null) return;
        EditorEnum.CustomViewType customViewType = customView.getCustomViewAttribute().getCustomViewType();
        if (customViewType != EditorEnum.CustomViewType.Code) return;
        customView.getCustomCodeAttribute().setFreeZoom(freeZoom);
        if (!isOperateSave) return;
        doOperateSave();

    }

    /**
     * 设置容错率
     *
     * @param customView           操作对象
     * @param errorCorrectionLevel 设置结果
     */
    public void setCodeViewFaultTolerance(CustomView customView, ErrorCorrectionLevel errorCorrectionLevel, boolean isOperateSave) {
        // Sets the error correction level on code views only; it affects the module width that the
        // size limits compute for QR and DM codes.
        if (customView == null) return;
        EditorEnum.CustomViewType customViewType = customView.getCustomViewAttribute().getCustomViewType();
        if (customViewType != EditorEnum.CustomViewType.Code) return;
        customView.getCustomCodeAttribute().setErrorCorrectionLevel(errorCorrectionLevel);
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }
    //endregion

    //region==================================================图片对象=============================================

    public void setImageViewScaleWidth(CustomView customView, int doWidth, int doHeight, boolean isOperateSave) {
        // Resizes image views only, with width and height given separately, so the aspect ratio is
        // the caller's responsibility.
        if (customView == null) return;
        EditorEnum.CustomViewType customViewType = customView.getCustomViewAttribute().getCustomViewType();
        if (customViewType != EditorEnum.CustomViewType.Image) return;
        customView.getCustomViewAttribute().setViewStartWidth(doWidth, false);
        customView.getCustomViewAttribute().setViewStartHeight(doHeight, true);
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    //endregion

    //region==================================================文本对象=============================================

    /**
     * 设置文字字体样式
     *
     * @param customView       操作对象
     * @param textTypefaceName 字体样式
     */
    public void setViewTextTypeface(CustomView customView, String textTypefaceName, boolean isOperateSave) {
        // Skips an unchanged name. The name is trimmed before the typeface lookup and before
        // storing, while the comparison uses the untrimmed value.
        if (customView == null) {
            return;
        }
        String viewTextFontName = customView.getCustomTextAttribute().getTextFontName();
        boolean isEqualsName = textTypefaceName.equals(viewTextFontName);
        if (isEqualsName) {
            return;
        }
        Typeface typeface = BaseApplication.fontStyleListCache.get(textTypefaceName.trim());
        customView.getCustomTextAttribute().setTextFontName(textTypefaceName.trim());
        customView.getCustomTextAttribute().setTextTypeface(typeface);
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置字体大小
     *
     * @param customView 操作对象
     * @param textSize   字体大小
     */
    public void setViewTextSize(CustomView customView, float textSize, String fontSizeName, boolean isOperateSave) {
        // A non-positive size or an empty name is ignored before the null check on the view.
        if (textSize <= 0 || fontSizeName.isEmpty()) {
            return;
        }
        if (customView == null) {
            return;
        }
        customView.getCustomTextAttribute().setTextSize(textSize, false);
        customView.getCustomTextAttribute().setTextSizeName(fontSizeName, true);
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置字体样式
     *
     * @param customView    操作对象
     * @param textBold      粗体
     * @param textItalic    斜体
     * @param textUnderLine 下划线
     * @param textDeleteLine    删除线
     */
    public void setViewTextFontStyle(CustomView customView, boolean textBold, boolean textItalic, boolean textUnderLine, boolean textDeleteLine, boolean isOperateSave) {
        // All four style flags are set together, so callers pass the full current set, not only
        // the one that changed.
        if (customView == null) {
            return;
        }
        customView.getCustomTextAttribute().setTextBold(textBold);
        customView.getCustomTextAttribute().setTextItalic(textItalic);
        customView.getCustomTextAttribute().setTextUnderLine(textUnderLine);
        customView.getCustomTextAttribute().setTextDeleteLine(textDeleteLine);
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    //endregion

    //region==================================================格式化对象=============================================

    /**
     * 设置水平对齐方式
     *
     * @param customView           操作对象
     * @param horizontalAlignValue 格式化对齐方式
     */
    public void setFormViewTextHorizontalAlign(CustomView customView, EditorEnum.HorizontalAlign horizontalAlignValue, boolean isOperateSave) {
        // Applies only to the cells currently selected in the form, and the view's child must be a
        // CustomFormView. Cells that already have the value are left alone.
        if (customView == null) {
            return;
        }
        CustomFormView customFormView = (CustomFormView) customView.getChildrenView();
        List<CustomFormViewItem> customFormViewItemSelectedList = customFormView.getCustomFormViewItemSelectedList();
        for (CustomFormViewItem customFormViewItem : customFormViewItemSelectedList) {
            CustomFormItemAttribute customFormItemAttribute = customFormViewItem.getCustomFormItemAttribute();
            EditorEnum.HorizontalAlign horizontalAlign = customFormItemAttribute.getHorizontalAlign();
            if (horizontalAlign == horizontalAlignValue) {
                continue;
            }
            customFormItemAttribute.setHorizontalAlign(horizontalAlignValue);
        }
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置垂直对齐方式
     *
     * @param customView         操作对象
     * @param verticalAlignValue 格式化对齐方式
     */
    public void setFormViewTextVerticalAlign(CustomView customView, EditorEnum.VerticalAlign verticalAlignValue, boolean isOperateSave) {
        // Vertical counterpart of the horizontal cell alignment, for the selected cells only.
        if (customView == null) {
            return;
        }
        CustomFormView customFormView = (CustomFormView) customView.getChildrenView();
        List<CustomFormViewItem> customFormViewItemSelectedList = customFormView.getCustomFormViewItemSelectedList();
        for (CustomFormViewItem customFormViewItem : customFormViewItemSelectedList) {
            CustomFormItemAttribute customFormItemAttribute = customFormViewItem.getCustomFormItemAttribute();
            EditorEnum.VerticalAlign verticalAlign = customFormItemAttribute.getVerticalAlign();
            if (verticalAlign == verticalAlignValue) {
                continue;
            }
            customFormItemAttribute.setVerticalAlign(verticalAlignValue);
        }
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }


    /**
     * 设置格式化文字大小
     *
     * @param customView  操作对象
     * @param fontSizeName 字体大小
     */
    public void setFormViewTextSize(CustomView customView, String fontSizeName, boolean isOperateSave) {
        // Sets the size name on each selected cell; an empty name is ignored.
        if (fontSizeName.isEmpty()) {
            return;
        }
        if (customView == null) {
            return;
        }
        CustomFormView customFormView = (CustomFormView) customView.getChildrenView();
        List<CustomFormViewItem> customFormViewItemSelectedList = customFormView.getCustomFormViewItemSelectedList();
        for (CustomFormViewItem customFormViewItem : customFormViewItemSelectedList) {
            CustomFormItemAttribute customFormItemAttribute = customFormViewItem.getCustomFormItemAttribute();
            customFormItemAttribute.setFontSizeName(fontSizeName);
        }
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置格式化字体样式
     *
     * @param customView    操作对象
     * @param textBold      粗体
     * @param textItalic    斜体
     * @param textUnderLine 下滑线
     * @param textDeleteLine    删除线
     */
    public void setFormViewTextFontStyle(CustomView customView, boolean textBold, boolean textItalic, boolean textUnderLine, boolean textDeleteLine, boolean isOperateSave) {
        // Sets all four style flags on each selected cell.
        if (customView == null) {
            return;
        }
        CustomFormView customFormView = (CustomFormView) customView.getChildrenView();
        List<CustomFormViewItem> customFormViewItemSelectedList = customFormView.getCustomFormViewItemSelectedList();
        for (CustomFormViewItem customFormViewItem : customFormViewItemSelectedList) {
            CustomFormItemAttribute customFormItemAttribute = customFormViewItem.getCustomFormItemAttribute();
            customFormItemAttribute.setBold(textBold);
            customFormItemAttribute.setItalic(textItalic);
            customFormItemAttribute.setUnderLine(textUnderLine);
            customFormItemAttribute.setDeleteLine(textDeleteLine);
        }
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置格式化字体类型
     *
     * @param customView       操作对象
     * @param textTypefaceName 字体样式
     */
    public void setFormViewTextTypeface(CustomView customView, String textTypefaceName, boolean isOperateSave) {
        // Cells already using the font name are skipped; the name is trimmed for the lookup and
        // when stored.
        if (customView == null) {
            return;
        }
        CustomFormView customFormView = (CustomFormView) customView.getChildrenView();
        List<CustomFormViewItem> customFormViewItemSelectedList = customFormView.getCustomFormViewItemSelectedList();
        for (CustomFormViewItem customFormViewItem : customFormViewItemSelectedList) {
            CustomFormItemAttribute customFormItemAttribute = customFormViewItem.getCustomFormItemAttribute();
            String viewFontStyleName = customFormItemAttribute.getFontName();
            boolean isEqualsName = textTypefaceName.equals(viewFontStyleName);
            if (isEqualsName) {
                continue;
            }
            Typeface typeface = BaseApplication.fontStyleListCache.get(textTypefaceName.trim());
            customFormItemAttribute.setFontName(textTypefaceName.trim());
            customFormItemAttribute.setTextTypeface(typeface);
        }
        customView.postInvalidate();
        if (!isOperateSave) return;
        doOperateSave();
    }

    /**
     * 设置格式化 列数
     *
     * @param customView 操作对象
     * @param doCount    设置列数
     */
    public boolean setFormViewColumnCount(CustomView customView, int doCount, boolean isOperateSave) {
        // Returns false when the count is unchanged, when growing would leave no room for one more
        // column as wide as the last one to the right of the form, or when shrinking a form with
        // fewer than 2 columns. Example: editor 400 wide, form right edge 350, last column 60: 50
        // free, refused. Only one column's width is checked even when several are added.
        if (customView == null) {
            return false;
        }
        int viewColumnCount = ((CustomFormView) customView.getChildrenView()).getColumnCount();
        if (viewColumnCount == doCount) {
            return false;
        }
        int customFormViewItemWidth = ((CustomFormView) customView.getChildrenView()).getCustomFormViewItem(viewColumnCount - 1, 0).getCustomFormItemAttribute().getWidth();
        if (doCount > viewColumnCount) {
            int gridViewFreeWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getWidth() - customView.getRight();
            if (gridViewFreeWidth < customFormViewItemWidth) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.tool_form_params_error_tips5)).showMessage();
                return false;
            }
        } else if (viewColumnCount < 2) {
            return false;
        }
        customView.getCustomFormAttribute().setColumnNumbers(doCount);
        customView.postInvalidate();
        if (isOperateSave)
            doOperateSave();
        return true;
    }

    /**
     * 设置格式化 行数
     *
     * @param customView 操作对象
     * @param doCount    操作行数
     */
    public boolean setFormViewRowCount(CustomView customView, int doCount, boolean isOperateSave) {
        // Row counterpart: growing needs room below the form for one more row as tall as the last
        // one, and shrinking needs at least 2 rows.
        if (customView == null) {
            return false;
        }
        int viewRowCount = ((CustomFormView) customView.getChildrenView()).getRowCount();
        if (viewRowCount == doCount) {
            return false;
        }
        int customFormViewItemHeight = ((CustomFormView) customView.getChildrenView()).getCustomFormViewItem(0, viewRowCount - 1).getCustomFormItemAttribute().getHeight();
        if (doCount > viewRowCount) {
            int gridViewFreeHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getHeight() - customView.getBottom();
            if (gridViewFreeHeight < customFormViewItemHeight) {
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.tool_form_params_error_tips6)).showMessage();
                return false;
            }
        } else if (viewRowCount < 2) {
            return false;
        }
        customView.getCustomFormAttribute().setRowNumbers(doCount);
        customView.postInvalidate();
        if (isOperateSave)
            doOperateSave();
        return true;
    }


    //endregion

    // 获取选中视图的最小宽度
    public int getSelectedViewMinWidth(CustomView customView) {
        // Smallest width the size control should offer; a null view gives 1. The handle span,
        // twice the half width, is the default and the floor for every type.
        if (customView == null) {
            return 1;
        }
        int width = customView.getViewButtonHalfWidth() * 2;

        // A wide image (proportion above 1) uses the half height times the proportion: half height
        // 40 at 2.5 gives 100.
        if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Image) {
            if (customView.getCustomImageAttribute().getImageOriginalProportion() > 0) {
                if (customView.getCustomImageAttribute().getImageOriginalProportion() <= 1.0f) {
                    width = customView.getViewButtonHalfWidth() * 2;
                } else {
                    width = ConversionUtils.MathFloat(customView.getViewButtonHalfHeight() * customView.getCustomImageAttribute().getImageOriginalProportion());
                }
            }
        } else if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Code) {
            // Free-zoom codes keep the handle span.
            if (!customView.getCustomCodeAttribute().isFreeZoom()) {
                CreateCodeHelper createCodeHelper = new CreateCodeHelper();
                String codeString;
                if (customView.getCustomCodeAttribute().getCodeString().isEmpty()) {
                    codeString = customView.getCustomCodeAttribute().getHintString();
                } else {
                    codeString = customView.getCustomCodeAttribute().getCodeString();
                }
                if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.BarCode) {
                    // The barcode minimum is the smallest whole multiple of one module width that
                    // reaches the view's barcode minimum. For example, 45 with a minimum of 100
                    // gives 3 × 45 = 135. Content the format cannot encode gives a module width
                    // of 0, which skips the loop and keeps the handle span.
                    int barMinWidth = createCodeHelper.GetBarCodeMapMinWidth(codeString, customView.getCustomCodeBarAttribute().getShowBarCodeFormatType());
                    int scaleNum = 1;
                    while (barMinWidth > 0) {
                        width = barMinWidth * scaleNum;
                        if (width >= customView.getMinBarCodeWidth()) {
                            break;
                        }
                        scaleNum = scaleNum + 1;
                    }
                }
                // QR and DM codes use the same whole-multiple search as barcodes, against
                // getMinQRCodeSize.
                if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.QRCode) {
                    int qrMinWidth = createCodeHelper.GetQRCodeMapMinWidth(codeString, customView.getCustomCodeAttribute().getErrorCorrectionLevel(), BarcodeFormat.QR_CODE);
                    int scaleNum = 1;
                    while (qrMinWidth > 0) {
                        width = qrMinWidth * scaleNum;
                        if (width >= customView.getMinQRCodeSize()) {
                            break;
                        }
                        scaleNum = scaleNum + 1;
                    }
                }
                if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.DMCode) {
                    int qrMinWidth = createCodeHelper.GetQRCodeMapMinWidth(codeString, customView.getCustomCodeAttribute().getErrorCorrectionLevel(), BarcodeFormat.DATA_MATRIX);
                    int scaleNum = 1;
                    while (qrMinWidth > 0) {
                        width = qrMinWidth * scaleNum;
                        if (width >= customView.getMinQRCodeSize()) {
                            break;
                        }
                        scaleNum = scaleNum + 1;
                    }
                }
                // PDF codes take the module-based minimum width directly, without multiples.
                if (customView.getCustomCodeAttribute().getCodeType() == EditorEnum.CodeType.PDFCode) {
                    width = createCodeHelper.GetPDFCodeMapMinWidth(codeString);
                }
                // The module-based width is multiplied by the view's scale before the floor check
                // below.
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
        // Largest width the size control should allow; a null view gives 1. When bMaxSize is false
        // or the view is marked over label size, the canvas size rotated by the view's angle is
        // used; otherwise the view's own checkViewMaxWidth and checkViewMaxHeight limits apply.
        if (selectedCustomView == null) {
            return 1;
        }
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int width = editorLayout.getWidth();
        int height = editorLayout.getHeight();
        int maxWidth = width;

        if (selectedCustomView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Image) {
            if (selectedCustomView.getCustomViewAttribute().isOverLabelSize() || !bMaxSize) {
                Point startPoint = CommonUtils.rotationPoint(new Point(0, 0), new Point(width, height), -selectedCustomView.getCustomViewAttribute().getViewDegree());
                int getWidth = startPoint.x;
                int getHeight = startPoint.y;
                startPoint.set(Math.abs(getWidth), Math.abs(getHeight));
                maxWidth = startPoint.x;
            } else {
                // A wide image at normal limits uses its maximum height times its proportion, so
                // the height cap governs the width.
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
                    // QR and DM are square, so the limit is the smaller of the two rotated spans.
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
                // Finds the first multiple whose scaled width exceeds the maximum and steps back
                // one unless the overshoot is at most 1 pixel. Module 45, scale 1, maximum 200:
                // 225 overshoots by 25, so 180 is returned; with a maximum of 224, 225 is
                // returned.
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
            // Text, lines and other types use the larger canvas side when unconstrained, else
            // checkViewMaxWidth.
            if (selectedCustomView.getCustomViewAttribute().isOverLabelSize() || !bMaxSize) {
                maxWidth = Math.max(width, height);
            } else {
                maxWidth = selectedCustomView.checkViewMaxWidth();
            }
        }

        return maxWidth;
    }

    // 获取绑定的数据总数量
    public int getDataSourceTotalCount() {
        // The largest row range among bound views and bound form cells, each counted as end −
        // start + 1, so rows 2 to 11 count 10. Ranges are compared, not summed.
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        int totalDataSourceCount = 0;
        for (int index = 0; index < editorLayout.getChildCount(); index++) {
            View view = editorLayout.getChildAt(index);
            if (view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (customView.getCustomViewAttribute().isDataSourceView() || customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                    if (customView.getCustomViewAttribute().getCustomViewType() == EditorEnum.CustomViewType.Form) {
                        CustomFormView formView = ((CustomFormView) customView.getChildrenView());
                        for (int indexY = 0; indexY < formView.getRowCount(); indexY++) {
                            for (int indexX = 0; indexX < formView.getColumnCount(); indexX++) {
                                int viewDSCount;
                                CustomFormViewItem customFormViewItem = formView.getCustomFormViewItem(indexX, indexY);
                                if (!(customFormViewItem.getCustomViewDataSourceAttribute().getDataSourcePath().isEmpty())) {
                                    viewDSCount = customFormViewItem.getCustomViewDataSourceAttribute().getDataSourceEndNum() - customFormViewItem.getCustomViewDataSourceAttribute().getDataSourceStartNum() + 1;
                                    if (totalDataSourceCount < viewDSCount) {
                                        totalDataSourceCount = viewDSCount;
                                    }
                                }
                            }
                        }
                    } else {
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
        // Counts views whose start and end serial values are both non-empty, whatever their
        // water-view flag.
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
        // Counts every CustomView except text views whose text is blank after trimming; RFID, line
        // and image views all count.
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
        // Renders one label for preview: the current step's template image scaled by 5, then the
        // layout's print drawing for row printIndex. It returns a list of the bitmap and the
        // over-label-size flag, or null when history is empty, the image will not decode, drawing
        // fails, or an exception is caught.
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
            float scaleMultiple = 5.0F;
            // DDF templates printed without a background take their width from
            // BaseApplication.defaultDDFWidth: 320 becomes 1600 wide, while the height is the
            // image height times 5.
            if (mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelIsDDF() == 1 && mViewsEditorLayout.getViewsEditorLayoutAttribute().getPrintModelBackground() != 1) {
                // ddf模板且不打印背景时按默认ddf宽度缩放
                if (BaseApplication.defaultDDFWidth > 0) {
                    bitmap = Bitmap.createScaledBitmap(originBitmap.copy(Bitmap.Config.ARGB_8888, true), ConversionUtils.MathFloat(BaseApplication.defaultDDFWidth * scaleMultiple), ConversionUtils.MathFloat(originBitmap.getHeight() * scaleMultiple), true);
                } else {
                    bitmap = Bitmap.createScaledBitmap(originBitmap.copy(Bitmap.Config.ARGB_8888, true), ConversionUtils.MathFloat(originBitmap.getWidth() * scaleMultiple), ConversionUtils.MathFloat(originBitmap.getHeight() * scaleMultiple), true);
                }
            } else {
                bitmap = Bitmap.createScaledBitmap(originBitmap.copy(Bitmap.Config.ARGB_8888, true), ConversionUtils.MathFloat(originBitmap.getWidth() * scaleMultiple), ConversionUtils.MathFloat(originBitmap.getHeight() * scaleMultiple), true);
            }
            // The decoded original is freed once its scaled copy exists.
            originBitmap.recycle();
            if (bitmap == null) {
                return null;
            }
            Canvas canvas = new Canvas(bitmap);

            ViewsEditorStatus viewsEditorStatus = new ViewsEditorStatus() {
                @Override
                public String getDataSourceValue(String dataSourcePath, int numberType, int defaultExcelNum, boolean isExcel, int num) {
                    // Data-source values for the preview are read from the cell at row printIndex
                    // of the given sheet and column.
                    ExcelReaderUtil excelReaderUtil = BaseApplication.initExcelReaderUtil(mContext, dataSourcePath);
                    if (excelReaderUtil == null) {
                        return null;
                    }
                    return excelReaderUtil.getCellValue(num, defaultExcelNum,  printIndex, isExcel);
                }
                @Override
                public String getWaterValue(String sValue, String nValue, String preWaterValue, String suffixWaterValue) {
                    // Serial value = start + (printIndex − dsStartNum) × step: start 100, step 2,
                    // printIndex 5 and dsStartNum 1 give 108, wrapped in the prefix and suffix.
                    int serialValue = Integer.parseInt(sValue);
                    serialValue += (printIndex - dsStartNum) * Integer.parseInt(nValue);
                    return preWaterValue + serialValue + suffixWaterValue;
                }
                @Override
                public float getPrinterHorizontalDPI() {
                    // The scale factor of 5 is also reported as the horizontal DPI to the drawing
                    // code.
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
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return retObject;
    }

    // 加载P50-20的默认模板
    private Bitmap doLoadP50_20Template() {
        // Reads the raw resource in 20 KB chunks into memory, decodes it and returns a mutable
        // ARGB_8888 copy; it returns null and logs a message on failure.
        Bitmap bitmap = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            int len;
            bufferedInputStream = new BufferedInputStream(mContext.getResources().openRawResource(R.raw.model0));
            byte[] buffer = new byte[1024*20];
            while ((len = bufferedInputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, len);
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
        // Same as the P50-20 loader but for the other bundled raw resource, used as the English
        // default.
        Bitmap bitmap = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            byteArrayOutputStream = new ByteArrayOutputStream();
            bufferedInputStream = new BufferedInputStream(mContext.getResources().openRawResource(R.raw.model1));
            byte[] buffer = new byte[1024*20];
            int len;
            while ((len = bufferedInputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, len);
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

    //region 公共方法

    /***
     * 下载模板数据
     * @param operateStep 保存的数据
     * @param m_model 数据
     * @param dbService 数据库服务实例
     * @param success 成功回调
     */
    private void doDownloadModelImage(M_Model m_model, final SQLiteService dbService, final ViewStepsHashMap<String,Object> operateStep, final Runnable success){
        // Downloads the model's image, checks that the bytes decode as a bitmap, stores the hex
        // string on the template row and in the step's image entry, then runs success on the
        // worker thread. A missing model or URL, an unparsable URL, a failed request or
        // undecodable data each show the download error.
        if (m_model != null && !m_model.getUrl().isEmpty()) {
            HttpUrl url = HttpUrl.parse(m_model.getUrl());
            if (url == null) {
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.downloadModelError)).showMessage();//下载模板图片失败
                            }
                        });
                    }
                });
                return;
            }
            OkHttp3RequestManager.getInstance(mContext).downloadFileForStream(m_model.getUrl(), new OkHttp3RequestManager.ReqCallBack<byte[]>() {
                @Override
                public void onReqSuccess(final byte[] result) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String imageStream= ByteHelper.Bytes2HexString(result);
                            try{
                                // The decoded bitmap is only a validity check and is recycled
                                // immediately.
                                Bitmap bitmap=BitmapHelper.HexString2Bitmap(imageStream);
                                if(bitmap!=null)
                                    bitmap.recycle();
                                else
                                    throw new Exception("下载模板图转换图片错误");
                            }
                            catch (Exception ex){
                                mMainActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GlobalDialogManager.getInstance().make(mMainActivity,mContext.getString(R.string.downloadModelError)).showMessage();//下载模板图片失败
                                    }
                                });
                                return;
                            }
                            Map<String,String> map=new HashMap<>();
                            map.put("imageStream",imageStream);
                            dbService.updateTemplatesColumnByNameAndType(map,m_model.getName(),m_model.getType(), systemLanguageType);
                            operateStep.put("image",imageStream);
                            if(success!=null) {
                                success.run();
                            }
                        }
                    }).start();
                }

                @Override
                public void onReqFailed(String errMsg) {
                    System.out.println("下载模板失败，原因：" + errMsg);
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlobalDialogManager.getInstance().make(mMainActivity,mContext.getString(R.string.downloadModelError)).showMessage();//下载模板图片失败
                        }
                    });
                }
            });
        }
        else{
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            GlobalDialogManager.getInstance().make(mMainActivity,mContext.getString(R.string.downloadModelError)).showMessage();//下载模板图片失败
                        }
                    });
                }
            });
        }
    }

    /***
     * 查找最相似的记录
     * @param name 要查找的内容
     * @return 找到的模板实例，否则返回null
     */
    public M_Model doMatchModel(String name, SQLiteService dbAccessService){
        //先进行全量查找
        M_Model m_model=dbAccessService.getTemplateDataByName(name, systemLanguageType);
        // An exact-name hit with an image wins. Otherwise the search key is shortened until the
        // search finds something: a name starting with "vd" in any case and containing "-" is cut
        // before the first dash; otherwise the last character is dropped, stopping at length 1 or
        // when that character is a digit, "-", "F" or "T". "VD12-34A" becomes "VD12"; "P50-20X"
        // becomes "P50-20".
        if(!m_model.getImageStream().isEmpty()) return m_model;
        //进行模糊查找
        List<M_Model> list;
        while (true){
            list = dbAccessService.getTemplatesDataBySearchKey(name, systemLanguageType);
            if(list.size() >0)  break;
            else {
                if (name.toLowerCase(Locale.US).startsWith("vd") && name.contains("-")) {
                    name = name.split("-", 2)[0];
                } else {
                    if(name.length()<=1) break;
                    String lastName = name.substring(name.length() - 1);
                    if (CommonUtils.isNumeric(lastName) || lastName.equals("-")||lastName.equals("F")||lastName.equals("T")) {
                        break;
                    }
                    name = name.substring(0, name.length() - 1);
                }
            }
        }
        if(list.size()>0) return list.get(0);
        return null;
    }

    /***
     * 获取需要打印的参数数量
     * @return 参数
     */
    public Map<String,Object> getPrintBoundDifferentParamsCount(){
        // Summarises what the canvas uses. Distinct font names, barcode formats other than
        // Code128, 2-D code types, image class values, line widths and line types are joined with
        // "、". Counts cover vertical text, tiled barcodes, inverted codes, date and serial texts
        // and distinct Excel files. Text entries are left out when empty, and LabelType is the
        // template name.
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        List<String> excelList=new ArrayList<>();
        int verticalTextCount = 0,tileBarCodeCount=0,barAntiWhite=0, qrcodeAntiWhite=0, numStringCount = 0, dateStringCount = 0;
        StringBuffer fontNames = new StringBuffer(),
                barCodeStyle = new StringBuffer(),
                qrCodeStyle = new StringBuffer(),
                imagesType = new StringBuffer(),
                lineWidth = new StringBuffer(),
                lineType = new StringBuffer();
        for(int i=0;i<editorLayout.getChildCount();i++){
            View view = editorLayout.getChildAt(i);
            if(view instanceof CustomView) {
                CustomView customView=(CustomView)view;
                EditorEnum.CustomViewType type = customView.getCustomViewAttribute().getCustomViewType();
                if (type == EditorEnum.CustomViewType.Text) {
                    if(!fontNames.toString().contains(customView.getCustomTextAttribute().getTextFontName())){
                        if(fontNames.toString().isEmpty()){
                            fontNames.append(customView.getCustomTextAttribute().getTextFontName());
                        }
                        else if(!("、"+fontNames+"、").contains("、"+customView.getCustomTextAttribute().getTextFontName()+"、")){
                            fontNames.append(String.format("、%s", customView.getCustomTextAttribute().getTextFontName()));
                        }
                    }
                    if (customView.getCustomTextAttribute().isShowTextByVertical())
                        verticalTextCount++;
                    if (customView.getCustomTextAttribute().isShowDateString())
                        dateStringCount++;
                    if (customView.getCustomTextAttribute().isShowNumString())
                        numStringCount++;
                }
                if(type == EditorEnum.CustomViewType.Code&&customView.getCustomCodeAttribute().getCodeType()== EditorEnum.CodeType.BarCode){
                    if(customView.getCustomCodeBarAttribute().getShowBarCodeAlignType()== CreateCodeHelper.ShowBarCodeAlignType.tile)
                        tileBarCodeCount++;
                    if(customView.getCustomCodeBarAttribute().getShowBarCodeFormatType()!= CreateCodeHelper.ShowBarCodeFormatType.Code128){
                        // Wrapping the list and the candidate in "、" makes the duplicate test
                        // match whole entries rather than substrings.
                        if(barCodeStyle.toString().isEmpty()){
                            barCodeStyle.append(customView.getCustomCodeBarAttribute().getShowBarCodeFormatType().toString());
                        }
                        else if(!("、"+barCodeStyle+"、").contains("、"+customView.getCustomCodeBarAttribute().getShowBarCodeFormatType().toString()+"、")){
                            barCodeStyle.append(String.format("、%s", customView.getCustomCodeBarAttribute().getShowBarCodeFormatType()));
                        }
                    }

                    if(customView.getCustomCodeAttribute().isCodeAntiWhite())
                        barAntiWhite++;
                }
                if((type == EditorEnum.CustomViewType.Code&&(customView.getCustomCodeAttribute().getCodeType()==EditorEnum.CodeType.PDFCode||
                                customView.getCustomCodeAttribute().getCodeType()==EditorEnum.CodeType.QRCode) ||
                        customView.getCustomCodeAttribute().getCodeType()==EditorEnum.CodeType.DMCode)){
                    String qrcode=customView.getCustomCodeAttribute().getCodeType().toString();

                    if(qrCodeStyle.toString().isEmpty()){
                        // Only the part of the code type's name after the last underscore is
                        // listed, or the whole name when it has none.
                        qrCodeStyle.append(qrcode.substring(qrcode.lastIndexOf("_") + 1));
                    }
                    else if(!("、"+qrCodeStyle+"、").contains("、"+qrcode.substring(qrcode.lastIndexOf("_") + 1)+"、")){
                        qrCodeStyle.append(String.format("、%s", qrcode.substring(qrcode.lastIndexOf("_") + 1)));
                    }

                    if(customView.getCustomCodeAttribute().isCodeAntiWhite())
                        qrcodeAntiWhite++;
                }

                if (type == EditorEnum.CustomViewType.Image) {
                    if(imagesType.toString().isEmpty()){
                        imagesType.append(customView.getCustomImageAttribute().getImageClassNameValue());
                    }
                    else if(!("、"+imagesType+"、").contains("、"+customView.getCustomImageAttribute().getImageClassNameValue()+"、")){
                        imagesType.append(String.format("、%s", customView.getCustomImageAttribute().getImageClassNameValue()));
                    }
                }
                // Each distinct Excel path counts once, however many views are bound to it.
                if(customView.getCustomViewAttribute().isDataSourceView()) {
                    if (!excelList.contains(customView.getCustomViewDataSourceAttribute().getDataSourcePath())) {
                        excelList.add(customView.getCustomViewDataSourceAttribute().getDataSourcePath());
                    }
                }

                if (type == EditorEnum.CustomViewType.Line){
                    if(lineWidth.toString().isEmpty()){
                        lineWidth.append(customView.getCustomLineAttribute().getLineWidth());
                    }
                    else if(!("、"+lineWidth+"、").contains("、"+customView.getCustomLineAttribute().getLineWidth()+"、")){
                        lineWidth.append(String.format("、%s", customView.getCustomLineAttribute().getLineWidth()));
                    }
                    String lineTypeValue;
                    if (customView.getCustomLineAttribute().getShowLineType() == EditorEnum.ShowLineType.Solid){
                        lineTypeValue="虚线";
                    }
                    else{
                        lineTypeValue="实线";
                    }

                    if(lineType.toString().isEmpty()){
                        lineType.append(lineTypeValue);
                    }
                    else if(!("、"+lineType+"、").contains("、"+lineTypeValue+"、")){
                        lineType.append(String.format("、%s", lineTypeValue));
                    }
                }
            }
        }
        Map<String,Object> map = new HashMap<>();
        if(!fontNames.toString().isEmpty())
            map.put("Font", fontNames);
        map.put("VerticalTextCount", verticalTextCount);
        map.put("TileBarCodeCount", tileBarCodeCount);
        if(!barCodeStyle.toString().isEmpty())
            map.put("BarCodeValue", barCodeStyle);
        map.put("BarCodeAntiWhiteCount", barAntiWhite);
        if(!qrCodeStyle.toString().isEmpty())
            map.put("QRCodeValue", qrCodeStyle);
        map.put("QRCodeAntiWhiteCount", qrcodeAntiWhite);
        if(!imagesType.toString().isEmpty())
            map.put("PictureType", imagesType);
        map.put("ExcelCount", excelList.size());
        if(!lineWidth.toString().isEmpty())
            map.put("LineWidth", lineWidth);
        if(!lineType.toString().isEmpty())
            map.put("LineType", lineType);
        map.put("TimeElementCount", dateStringCount);
        map.put("WaterElementCount", numStringCount);
        map.put("LabelType", mViewsEditorLayout.getViewsEditorLayoutAttribute().getModelImageName());
        return map;
    }

    /***
     * 获取带标记的控件数量
     * @return 控件数量
     */
    public int getFocusViewCount(){
        // Unlike getSelectedViewCount this counts every bordered CustomView, RFID views and
        // followers included.
        int count=0;
        for(int i=0;i<mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount();i++){
            View view=mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if(view instanceof CustomView) {
                CustomView customView = (CustomView) view;
                if (customView.getCustomViewAttribute().isShowLine()) {
                    count++;
                }
            }
        }
        return count;
    }

    /***
     * 平滑滚动到某一条
     * @param customView 控件
     */
    public void ScrollToViewPosition(final CustomView customView){
        // After 500 ms, smooth-scrolls the layout to x = its own getX() and y = the view's top;
        // nothing happens without an activity or a view.
        if(getMainActivity()==null) return;
        if(customView==null) return;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                int winWidth= ConversionUtils.MathFloat(mViewsEditorLayout.getX());
                int winHeight=customView.getTop();
                mViewsEditorLayout.smoothScrollTo(winWidth, winHeight);
            }
        }, 500);
    }

    /***
     * 读取mainActivity主窗体变量
     */
    public MainActivity getMainActivity(){
        // May return null when the manager was built with a null context, which is why most
        // handlers check it first.
        return this.mMainActivity;
    }

    //endregion
    //endregion
}
