package com.ixvodor.wewinprinterprofessional.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.ixvodor.message_tip_view.MessageTipButton;
import com.ixvodor.message_tip_view.MessageTipView;
import com.ixvodor.views_editor_layout.ViewsEditorLayout;
import com.ixvodor.views_editor_layout.enums.EditorEnum.CodeType;
import com.ixvodor.views_editor_layout.enums.EditorEnum.CustomViewType;
import com.ixvodor.views_editor_layout.interfaces.ICustomViewEventChangedListener;
import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper.ShowBarCodeFormatType;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper.ShowBarCodeStringType;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.views_editor_layout.views.child_view.CustomViewDataSourceAttribute;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseApplication;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.custom.GlobalDialogManager;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Handles editor callbacks for custom views (click, long press, drag, focus loss, size changes)
 * and keeps mirrored copies in step. Most handlers return early when getMainActivity() is null.
 */
public class ViewStepsManager implements ICustomViewEventChangedListener {
    private MainActivity mMainActivity;

    private final ViewsEditorLayout mViewsEditorLayout;
    private final Context mContext;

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

    @Override
    public void onLongPressEvent(CustomView customView) {
        if (getMainActivity() == null)
            return;

        // Long press acts only on a view that is not being edited and is currently showing its
        // selection lines.
        if (null != customView && !customView.getCustomViewAttribute().isEditing() && customView.getCustomViewAttribute().isShowLine()) {
            // While the settings panel is open, it is closed first and the same long press is
            // replayed 200 ms later.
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
            // Conversion tips exist only for text and code views. Locked views get a message
            // instead.
            if (customViewType != CustomViewType.Text && customViewType != CustomViewType.Code)
                return;

            if(customView.getCustomViewAttribute().isLocked()){
                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
                return;
            }

            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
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
                            // A non-positive minimum width means the string cannot be drawn as
                            // Code128. The error is shown before any view is created, including
                            // for data source views.
                            int maxBarSize = codeHelper.GetBarCodeMapMinWidth(barCodeStr, ShowBarCodeFormatType.Code128);
                            if (maxBarSize <= 0) {
                                GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.createBarCodeError)).showMessage();
                                return;
                            }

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
                    // Each source type offers the two types it is not. Text shows bar code and QR,
                    // a bar code shows text and QR, and a QR, DM or PDF code shows text and bar
                    // code. Text showing a date or number, and any other code type, leaves the
                    // array null.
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
        if (hasViewLocked()) {
            GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.has_view_locked)).showMessage();
            return;
        }

        // The ruler receives the label size divided by 8. A label width of 400 gives 50.
        int LabelWidth = mViewsEditorLayout.getViewsEditorLayoutAttribute().getLabelWidth();
        int LabelHeight = mViewsEditorLayout.getViewsEditorLayoutAttribute().getLabelHeight();
        getMainActivity().showRuler(customView, LabelWidth / 8, LabelHeight / 8);
        MessageTipView.CloseMessageTip();
        getMainActivity().showLine(customView);
    }

    /* 上锁文字拖动回弹 */
    @Override
    public void onDragFailedEvent(final CustomView customView) {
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

            // Any unselected view sharing the source's mirror id is removed, and a new copy is
            // built from the source's current attributes. An empty mirror id means the view is not
            // mirrored.
            if(!customView.getCustomViewAttribute().getMirrorId().isEmpty()){
                /* 镜像拷贝另一份 */
                EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
                /* 移除雷同的另一份*/
                for(int i = 0; i < editorLayout.getChildCount(); i++){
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

            // No operation step is saved while view content is being changed.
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
        EditorLayout editorLayout = mViewsEditorLayout.getViewsEditorLayoutAttribute().getEditorLayout();
        /* 移除已存在的镜像*/
        final List<CustomView> mirrorViews = new ArrayList<>();
        final List<CustomView> tempMirrorViews = new ArrayList<>();
        // Views to remove are collected first and removed afterwards. Removing inside the index
        // loop would shift the following children and skip some of them.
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
        // New mirrors are added only after the scan. This keeps them out of the loop that creates
        // mirrors and out of its growing child count.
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
        if (getMainActivity() == null)
            return;

        if (null != customView) {
            getMainActivity().CheckHotKeyEnableAttribute();

            CustomViewType customViewType = customView.getCustomViewAttribute().getCustomViewType();

            // Only text, code and RFID views are checked. One whose content string is empty is
            // deleted when it loses focus.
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
        // With multiple selection, the last step is undone only when every selected bar code and
        // text view has reached its maximum font size. With a single view, only that view is
        // checked.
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

                // && binds tighter than ||, so this reads as (bar code view) or (any text view).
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

        // The step that tried to grow the font is removed, and the user is told no further
        // increase is possible.
        doRemoveLastStep();
        GlobalDialogManager.getInstance().make(mMainActivity, mContext.getString(R.string.main_edit_hot_key_barcode_tips1)).showMessage();
    }

    /* 可以并列的码图像宽度变化 */
    @Override
    public void onCodeMapSizeMultipleChangedEvent(CustomView customView, int labelCodeMapSizeMultiple) {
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

    /**
     * If the view's data source file can no longer be opened, its data source settings are
     * replaced with defaults and the view stops being a data source view.
     */
    @Override
    public void onCheckDataSourceViewEvent(CustomView customView) {
        if(customView == null)
            return;

        boolean isDataSourcePathExists = BaseApplication.isExcelReaderUtilExists(mContext,customView.getCustomViewDataSourceAttribute().getDataSourcePath());
        if(isDataSourcePathExists)
            return;

        CustomViewDataSourceAttribute customViewDataSourceAttribute = new CustomViewDataSourceAttribute();
        customView.getCustomAllAttributeManager().setCustomViewDataSourceAttribute(customViewDataSourceAttribute);
        customView.getCustomAllAttributeManager().getCustomViewAttribute().setDataSourceView(false);
    }

    /**
     * Writes are synchronous. If commit() fails, it is retried after 200 ms sleeps on the calling
     * thread. With count starting at 5 and checked as count >= 0 before each decrement, there are
     * up to 6 retries (7 commits, about 1.2 s of sleeping). If the last one still fails, the value
     * is silently left unsaved.
     */
    public void setShareData(ShareKeyName shareKeyName, String shareData) {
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

    /**
     * Returns an empty string when the key has never been stored.
     */
    public String getShareData(ShareKeyName shareKeyName) {
        String shareKeyNameString = shareKeyName.toString();
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("wewinprinterParam", Context.MODE_PRIVATE);
        return sharedPreferences.getString(shareKeyNameString, "");
    }

    /**
     * Preferences are keyed by the constant's name, not by its int value. Renaming a constant
     * orphans the stored value, while the number plays no part in the key.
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

        ShareKeyName(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }
}
