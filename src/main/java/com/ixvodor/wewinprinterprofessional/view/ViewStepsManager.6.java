package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.ixvodor.dialog.DialogUtils;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum.CustomViewType;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.manager.ViewStepsHashMap;
import com.ixvodor.views_editor_layout.utils.CommonUtils;
import com.ixvodor.views_editor_layout.views.child_view.CustomAllAttributeManager;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.grid_view.CustomFormItemAttribute;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import com.ixvodor.wewinprinterprofessional.activities.tools.SettingAlignLayout;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.helper.BitmapHelper;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the editor and the main activity. It snapshots the canvas into step maps, replays a step
 * for undo and redo, and turns view moves and clicks into saves, scrolling and tool-panel updates.
 */
public class ViewStepsManager implements ICustomViewEventChangedListener {
    private final Context mContext;
    private final ViewsEditorLayout mViewsEditorLayout;
    private MainActivity mMainActivity;
    private SQLiteService.LanguageType systemLanguageType;

    /**
     * Keys for setShareData. Each value equals its declaration position, 0 to 18.
     */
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
     * Offers to resume an interrupted print. Entry 0 holds the record data, and entries 1 to 3 are
     * parsed as ints for continueLastPrint. On confirm, the record is deleted only after the
     * restore callback runs; on cancel, it is just deleted.
     */
    public void doReadPrintErrorRecord() {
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
        try {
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
            // Runs even after a read exception, with whatever was read so far, possibly empty.
            doReadHistoryRecord(fileData.toString(), null);
        } catch (Throwable thrown) {
            throw rethrow$(thrown);
        }
    }

    /**
     * Returns null for null input. Registers this manager as listener so the new view's moves and
     * clicks come back here.
     */
    private CustomView createCustomViewByAttribute(CustomAllAttributeManager allAttributeManager) {
        if (allAttributeManager == null) {
            return null;
        }
        CustomView customView = new CustomView(mContext, mViewsEditorLayout, allAttributeManager);
        customView.getCustomAllAttributeManager().setICustomViewEventChangedListener(this);
        // 注入字体
        String tempFontName = customView.getCustomTextAttribute().getTextFontName();
        Typeface typeface = BaseApplication.fontStyleListCache.get(tempFontName);
        // A font missing from the cache clears the name, so the view never keeps a font name with
        // a null typeface.
        if (typeface == null) {
            customView.getCustomTextAttribute().setTextFontName("");
        }
        customView.getCustomTextAttribute().setTextTypeface(typeface);

        // Every rebuilt view gets a fresh id, since replay creates new instances.
        customView.setId(CommonUtils.generateViewId());
        if (customView.getCustomViewAttribute().getCustomViewType() == CustomViewType.Form) {
            int columnNumbers = customView.getCustomFormAttribute().getColumnNumbers();
            int rowNumbers = customView.getCustomFormAttribute().getRowNumbers();
            // Every cell is visited; for example, 3 rows by 4 columns gives 12 cell attributes,
            // each with the same font check as the view.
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
        int currOperateStepNum = mViewsEditorLayout.getOperateStepsManager().getOperateStepNum();
        currOperateStepNum = currOperateStepNum + 1;
        mViewsEditorLayout.getOperateStepsManager().setOperateStepNum(currOperateStepNum);
        doOperateStep(null, true);
    }

    // 撤销
    public synchronized void unDoOperateStep() {
        // Same as redo, one step back.
        int currOperateStepNum = mViewsEditorLayout.getOperateStepsManager().getOperateStepNum();
        currOperateStepNum = currOperateStepNum - 1;
        mViewsEditorLayout.getOperateStepsManager().setOperateStepNum(currOperateStepNum);
        doOperateStep(null, true);
    }

    public void doRemoveFirstStep() {
        mViewsEditorLayout.getOperateStepsManager().doRemoveStep(0);
    }

    /**
     * Removes the entry at count minus one; for example, with 5 steps, index 4 goes.
     */
    public void doRemoveLastStep() {
        int lastPosition = mViewsEditorLayout.getOperateStepsManager().getOperateStepCount();
        mViewsEditorLayout.getOperateStepsManager().doRemoveStep(lastPosition - 1);
    }

    /**
     * Replays the current step onto the canvas. All the work runs in a runnable posted to the main
     * looper, and nothing happens when there is no activity or no current step. With
     * enableMainCheckStatus false, the template image is resolved and the usage count may be
     * updated first. The callback runs last, after child views are added.
     */
    private synchronized void doOperateStep(Runnable callBack, boolean enableMainCheckStatus) {
        if (getMainActivity() == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();

        List<CustomView> dataSourceViewList = new ArrayList<>();

        Handler mainHandler = new Handler(Looper.getMainLooper());

        mainHandler.post(() -> {
            ViewStepsHashMap<String, Object> operateStep = mViewsEditorLayout.getOperateStepsManager().currOperateStep();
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
            // Template fields are read only when the step has a non-null image. Otherwise they
            // stay empty or 0, and the background is set with those defaults.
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
                // Image resolution and the usage counter run only on replays that pass false. Undo
                // and redo pass true, so they skip both.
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
                        // Lookup order: by name and type, then by name and URL if the first has no
                        // URL, then doMatchModel. If that also fails, the local template list is
                        // reloaded and the match is tried once more.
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
                            // After a download, the step is replayed again with false on the main
                            // looper. The return below leaves the canvas untouched until that
                            // replay happens.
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
                    // The count is bumped only when the template differs from the one on the
                    // canvas, so replaying the same template does not count it again.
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
                    // The default of 320 applies only when the key exists with a null value. When
                    // the key is absent, the stored width is left unchanged.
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
            // A present but null value turns multiple mode off.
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
                // Removal is posted, so it runs after this runnable ends. Because it is queued
                // before the RFID insertions below, those insertions land on a cleared layout.
                // Each RFID view goes to index 0, so RFID views end up in reverse list order
                // beneath the others.
                handler.post(() -> {
                    editorLayout.removeAllViews();
                });
                List<CustomAllAttributeManager> list = (List<CustomAllAttributeManager>) operateStep.get("views");
                final int customViewCount = list != null ? list.size() : 0;
                for (int i = 0; i < customViewCount; i++) {
                    CustomAllAttributeManager allAttribute = list.get(i);
                    CustomAllAttributeManager tempAllAttribute = allAttribute.Clone();
                    CustomView tempCustomView = createCustomViewByAttribute(tempAllAttribute);
                    if (tempCustomView == null) {
                        continue;
                    }
                    // The Excel reader starts on its own thread so the replay does not wait for
                    // it.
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
                        // A view counts as a watermark only when both its start and end values are
                        // non-empty.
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
            setBackgroundModelImage(finalTemplateId, finalTemplateName, finalTemplateType, finalImageStream, finalDirect, finalIsDDF, finalPrintBackground, finalImageUrl, false, enableMainCheckStatus, false);
            // Child views are added only after template loading ends, checked every 50 ms, so they
            // render over the background image.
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

    /**
     * Pushes a snapshot of the current canvas, then refreshes hotkey state on the main looper.
     */
    public void doOperateSave() {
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

    /**
     * Builds a step map whose keys match the ones doOperateStep reads. Only CustomView children
     * are kept, in child order, each through doCloneAllAttribute.
     */
    private synchronized ViewStepsHashMap<String, Object> createViewCustomSteps() {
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

    @Override
    public void onLocationChangedEvent(CustomView customView) {
        if (getMainActivity() == null || customView == null || customView.getCustomViewAttribute().isEditing()) {
            doOperateSave();
            if (getMainActivity() != null && getMainActivity().isShowingSettingLayout() && customView != null && customView.getCustomViewAttribute().isEditing()) {
                getMainActivity().initToolView(customView);
            }
        } else {
            getMainActivity().CheckHotKeyEnableAttribute();
            // The align settings layout stays open while views are moved.
            if (getMainActivity().isShowingSettingLayout() && !getMainActivity().isShowingAlignSettingLayout()) {
                getMainActivity().CloseShowingSettingLayout();
            }
            ScrollToViewPosition(customView);
            doOperateSave();
        }
    }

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
}
