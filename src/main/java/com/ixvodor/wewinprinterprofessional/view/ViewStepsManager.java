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

/**
 * 视图操作管理
 */

public class ViewStepsManager implements ICustomViewEventChangedListener {
    //region 常量

    private static final int maxSize = 50;
    /**
     * Each constant carries an explicit number, so getValue stays the same if the constants are
     * reordered. Every English key is its Chinese counterpart plus 9 (templateId 1 → templateEnId
     * 10, backgroundImageUrl 8 → backgroundImageEnUrl 17). saveName has no English twin, so both
     * languages share it.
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
     * Stays null when the context is null. The cast throws ClassCastException for any context that
     * is not a MainActivity. The error paths below dereference it.
     */
    private MainActivity mMainActivity;
    private SQLiteService.LanguageType systemLanguageType;

    private final ViewsEditorLayout mViewsEditorLayout;
    public boolean isRefreshModelParams = true;

    //endregion

    //region 方法定义

    public ViewStepsManager(Context context,ViewsEditorLayout viewsEditorLayout) {
        mContext=context;
        if(context!=null) {
            mMainActivity = (MainActivity) context;
        }
        mViewsEditorLayout = viewsEditorLayout;
        // The language is fixed once, at construction. A later locale change is not seen by this
        // instance.
        systemLanguageType=SQLiteService.LanguageType.chinese;
        if(!LanguageUtils.isChineseLanguage()){
            systemLanguageType= SQLiteService.LanguageType.english;
        }
    }

    /**
     * Sets the label background. An empty or null image switches to the default template for the
     * current language. isRefreshModelParams stays false until the editor runs its second
     * callback. isSave and isOperateStep both gate the saves: an operate-step call never saves.
     */
    public synchronized void setBackgroundModelImage(String id, String modelName,String modelType ,String backgroundModelImage, int printDirect, int isDDF, int isPrintBackground, String backgroundImageUrl, boolean isSave, boolean isOperateStep, boolean isOpenProgress){
        try{
            isRefreshModelParams=false;
            // Taken before anything changes, so the first callback can tell whether applying the
            // background added an undo step.
            final int tempTotalSaveCount=mViewsEditorLayout.getOperateStepsManager().getOperateStepCount();
            Runnable modelAction=new Runnable() {
                @Override
                public void run() {
                    // Copies into locals because the captured parameters are effectively final and
                    // the default branch reassigns them.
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
                    // When the default applies, the caller's id, name, type and flags are all
                    // replaced. The caller's URL is replaced only when the bundled bitmap is used
                    // below.
                    if(backgroundModelImageStr==null||backgroundModelImageStr.isEmpty()){
                        switch (systemLanguageType){
                            case english:
                                modelNameStr="P38-60";
                                modelTypeStr="medicalTemplates";
                                // The lookup result is dereferenced, so a missing row throws here.
                                M_Model model= sqLiteService.getTemplateDataByNameAndType(modelNameStr, "medicalTemplates", systemLanguageType);
                                backgroundModelImageStr=model.getImageStream();
                                // No stored image: the bundled bitmap is hex-encoded and written
                                // to the database, so the next lookup, including the one just
                                // below, finds it.
                                if(backgroundModelImageStr==null||backgroundModelImageStr.isEmpty()) {
                                    Bitmap bitmap=doLoadP38_60Template();
                                    backgroundModelImageStr = BitmapHelper.Bitmap2HexString(bitmap);
                                    backgroundImageUrlStr="http://www.label-maker.example/downloads/international/eng/template_list/medical/P38-60_1_0_0.png";
                                    // The id saved here (561) must match modelId set below, or the
                                    // stored row and the shared preferences disagree.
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
                                    // The id saved here (1) must match modelId set above.
                                    sqLiteService.saveTemplatesData("universalTemplates", modelNameStr, "P", backgroundImageUrlStr, 0,0,0,backgroundModelImageStr,"Universal","通用模板",Integer.parseInt("1"),0,0, systemLanguageType);
                                }
                                break;
                        }
                    }

                    // Looked up again by the final name and type to read the transparency fields.
                    // After the fallback save the default template row exists.
                    M_Model model=sqLiteService.getTemplateDataByNameAndType(modelNameStr,modelTypeStr,systemLanguageType);
                    // isDDF 1 gives BaseApplication.defaultDDFWidth; any other value gives 0.
                    mViewsEditorLayout.setBackgroundModelImage(modelId, modelNameStr,modelTypeStr, backgroundModelImageStr, printDirectStr, isDDFStr==1? BaseApplication.defaultDDFWidth:0, model.hasTransparent(), model.getTransparentWidth(), isPrintBackgroundStr, backgroundImageUrlStr, new Runnable() {
                        @Override
                        public void run() {
                            if(isOperateStep){
                                return;
                            }
                            if(!isSave){
                                return;
                            }
                            // The count is unchanged, so the editor added no step and there is
                            // nothing to replace.
                            if(tempTotalSaveCount == mViewsEditorLayout.getOperateStepsManager().getOperateStepCount()){
                                return;
                            }
                            // Drops the step the editor recorded and saves a fresh one in its
                            // place, so a background change leaves one undo step.
                            doRemoveLastStep();
                            doOperateSave();
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            // Runs when the editor finishes. Until then isRefreshModelParams reads
                            // false.
                            isRefreshModelParams=true;
                        }
                    });
                    if(BaseApplication.operateApi !=null) {
                        // Integer.parseInt throws NumberFormatException for a null or non-numeric
                        // id.
                        BaseApplication.operateApi.setModelId(Integer.parseInt(modelId));
                        BaseApplication.operateApi.setPrintDirect(printDirectStr);
                    }
                    // Chinese and English settings go under separate keys, so switching language
                    // keeps each side's template.
                    switch (systemLanguageType){
                        case english:
                            setShareData(ShareKeyName.templateEnId, modelId);
                            setShareData(ShareKeyName.templateEnName, modelNameStr);
                            setShareData(ShareKeyName.templateEnType, modelTypeStr);
                            setShareData(ShareKeyName.backgroundImageEn, backgroundModelImageStr);
                            setShareData(ShareKeyName.backgroundImageEnPrint, String.valueOf(isPrintBackgroundStr));
                            setShareData(ShareKeyName.backgroundImageEnDirect, String.valueOf(printDirectStr));
                            setShareData(ShareKeyName.backgroundImageEnIsDDF, String.valueOf(isDDFStr));
                            // String.valueOf turns a null URL into the text "null".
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
            // Without progress the action runs on the caller's thread and only the editor callback
            // can save. With progress, the second runnable saves again after the action.
            if(!isOpenProgress){
                modelAction.run();
                return;
            }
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
            // The failure is only printed. The user sees setModelError, posted to the UI thread.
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
     * Same as the overload above, but it also stores saveName. The defaults use "P38-60en" and
     * "P50-20cn", and both languages write the single saveName key.
     */
    public synchronized void setBackgroundModelImage(String id, String modelName,String saveName,String modelType,String backgroundModelImage, int printDirect, int isDDF, int isPrintBackground, String backgroundImageUrl, boolean isSave, boolean isOperateStep, boolean isOpenProgress){
        try{
            isRefreshModelParams=false;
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
                    if(backgroundModelImageStr==null||backgroundModelImageStr.isEmpty()){
                        switch (systemLanguageType){
                            case english:
                                modelNameStr="P38-60";
                                // English default; the en suffix sets it apart from the Chinese
                                // save name.
                                saveNameStr="P38-60en";
                                modelTypeStr="medicalTemplates";
                                M_Model model= sqLiteService.getTemplateDataByNameAndType(modelNameStr, "medicalTemplates", systemLanguageType);
                                backgroundModelImageStr=model.getImageStream();
                                // The id must match the 561 passed to saveTemplatesData just
                                // below.
                                modelId="561";
                                printDirectStr=1;
                                isDDFStr=0;
                                isPrintBackgroundStr=0;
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
                                // The id must match the 1 passed to saveTemplatesData just below.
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
            if(!isOpenProgress){
                modelAction.run();
                return;
            }
            // This path uses a plain thread with no dialog. An exception thrown inside it never
            // reaches the catch below. doOperateSave runs on that thread as soon as modelAction
            // returns.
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
            mMainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.setModelError)).showMessage();
                }
            });
        }
    }

    /**
     * isShowLine marks a selected view. Any selected locked view vetoes the whole deletion with a
     * message. Here isOperateStep true means save afterwards, the opposite of its meaning in
     * setBackgroundModelImage.
     */
    public void deleteSelectedCustomView(boolean isOperateStep) {
        //判断是否有选中的控件
        if(!hasViewFocus()){
            return;
        }
        // Checked again on every recursive call, after some views are already gone.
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
                        // Collected so that copies sharing this mirror id are removed in the next
                        // pass. An empty id means the view has no mirror.
                        if(!customView.getCustomViewAttribute().getMirrorId().isEmpty()){
                            cloneIds.add(customView.getCustomViewAttribute().getMirrorId());
                        }
                        // Removing at i shifts the later children down, so the next one is not
                        // examined in this pass. The recursive check below repeats until none is
                        // left.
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
     * A null bean leaves the layout untouched. Otherwise every data-source view is removed.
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
                    // Steps back so the child that slid into slot i is checked.
                    i--;
                }
            }
        }
    }

    /**
     * Removes only the given view. It saves no step and skips mirror handling.
     */
    public void deleteViewCustom(CustomView customView) {
        mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().removeView(customView);
    }

    /**
     * Removes every CustomView; other children of the editor layout stay. The RFID view is removed
     * with false so it records no separate save.
     */
    public void removeAllCustomView(boolean isOperateStep) {
        //删除RFID信息
        removeRFIDView(false);
        //删除子控件
        for (int i = 0; i < mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildCount(); i++) {
            View view=mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout().getChildAt(i);
            if(view instanceof CustomView){
                // Same index shift as above: a neighbouring CustomView can be skipped, which is
                // why the check below recurses.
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
    //endregion
}
