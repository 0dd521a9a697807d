/*
 * Mutable holder for one label-template editing session. It holds the editor, background-image,
 * scale and name views, along with template identity, image data, print direction,
 * progressive-length, see-through and label and ruler sizes. Each getter returns its field
 * unchanged and each setter stores its argument as given. Defaults apply until set: modelId "0",
 * scaleMultiple 1.0, defaultDDFLength 320, stylePackage "main", and empty strings and zero ints
 * elsewhere.
 */
package com.ixvodor.views_editor_layout;

import android.widget.TextView;

import com.ixvodor.views_editor_layout.layouts.EditorLayout;
import com.ixvodor.views_editor_layout.layouts.ScaleLayout;
import com.ixvodor.views_editor_layout.views.custom_image_view.ImageViewCustom;

/**
 * There is only the implicit constructor, so a new instance holds the field defaults and null view
 * references until callers fill it through the setters.
 */
public class ViewsEditorLayoutAttribute {
    //多个View包含成一个大的View
    private EditorLayout mEditorLayout;
    //背景图片
    private ImageViewCustom mImageViewCustom;
    //标签尺寸
    private ScaleLayout mScaleLayout;
    //背景图片名称
    private TextView imageNameView;
    //设置比例因子
    private float scaleMultiple = 1.0f;
    //是否多选
    private boolean isMultiple = false;

    //模板在数据库中ID
    private String modelId = "0";
    //模板的图片名称
    private String modelImageName = "";
    //当前模板在数据库中的模板名称
    private String saveName = "";
    //模板的类型
    private String modelType = "";
    //模板背景图片base64数据流或模板加密数据流
    private String modelImageStream = "";
    //模板的打印背景图片url
    private String modelImageUrl = "";
    //模板的打印背景图1不打印 0打印
    private int printModelBackground = 0;

    //连续纸、定长纸模板：打印方向
    private int modelDirect = 0;

    //渐进式模板:是否渐进式模板 总共高度 (0为非 1为标签 2为飘带)
    private int modelIsDDF = 0;
    //渐进式默认定长尺寸
    private int defaultDDFLength = 320;

    //是否透视图
    private int modelHasTransparent = 0;
    //透视宽度
    private int modelTransparentWidth = 0;

    // 标签宽
    private int labelWidth = 0;
    // 标签高
    private int labelHeight = 0;
    // 标尺宽
    private int ruleWidth = 0;
    // 标尺高
    private int ruleHeight = 0;

    //模板是何处编辑（main：标签主程序；designer：标签编辑器）
    private String stylePackage = "main";
    //是否国际版，影响ui布局
    private boolean isInternationalEdition = false;

    public int getDefaultDDFLength() {
        return defaultDDFLength;
    }

    /**
     * Returns null until setEditorLayout has stored a layout, and the image, name and scale view
     * getters behave the same way.
     */
    public EditorLayout getEditorLayout() {
        return mEditorLayout;
    }

    public TextView getImageNameView() {
        return imageNameView;
    }

    public ImageViewCustom getImageViewCustom() {
        return mImageViewCustom;
    }

    public int getLabelHeight() {
        return labelHeight;
    }

    public int getLabelWidth() {
        return labelWidth;
    }

    public int getModelDirect() {
        return modelDirect;
    }

    public int getModelHasTransparent() {
        return modelHasTransparent;
    }

    /**
     * An unset id reads as the string "0", not as an empty string, so a check for "no template
     * yet" has to compare against "0".
     */
    public String getModelId() {
        return modelId;
    }

    public String getModelImageName() {
        return modelImageName;
    }

    /**
     * No decoding or validation happens here, and the string comes back exactly as the setter
     * stored it.
     */
    public String getModelImageStream() {
        return modelImageStream;
    }

    public String getModelImageUrl() {
        return modelImageUrl;
    }

    public int getModelIsDDF() {
        return modelIsDDF;
    }

    public int getModelTransparentWidth() {
        return modelTransparentWidth;
    }

    public String getModelType() {
        return modelType;
    }

    /**
     * This is a raw int in which 1 means do not print and 0 means print, the reverse of a usual
     * flag sense, so the default 0 prints the background.
     */
    public int getPrintModelBackground() {
        return printModelBackground;
    }

    public int getRuleHeight() {
        return ruleHeight;
    }

    public int getRuleWidth() {
        return ruleWidth;
    }

    public String getSaveName() {
        return saveName;
    }

    public ScaleLayout getScaleLayout() {
        return mScaleLayout;
    }

    public float getScaleMultiple() {
        return scaleMultiple;
    }

    public String getStylePackage() {
        return stylePackage;
    }

    public boolean isInternationalEdition() {
        return isInternationalEdition;
    }

    public boolean isMultiple() {
        return isMultiple;
    }

    public void setDefaultDDFLength(int defaultDDFLength) {
        this.defaultDDFLength = defaultDDFLength;
    }

    public void setEditorLayout(EditorLayout mEditorLayout) {
        this.mEditorLayout = mEditorLayout;
    }

    public void setImageNameView(TextView imageNameView) {
        this.imageNameView = imageNameView;
    }

    public void setImageViewCustom(ImageViewCustom mImageViewCustom) {
        this.mImageViewCustom = mImageViewCustom;
    }

    public void setInternationalEdition(boolean internationalEdition) {
        isInternationalEdition = internationalEdition;
    }

    /**
     * Label size is stored apart from the ruler size, and nothing in this class keeps the two
     * pairs in step.
     */
    public void setLabelHeight(int labelHeight) {
        this.labelHeight = labelHeight;
    }

    public void setLabelWidth(int labelWidth) {
        this.labelWidth = labelWidth;
    }

    public void setModelDirect(int modelDirect) {
        this.modelDirect = modelDirect;
    }

    public void setModelHasTransparent(int modelHasTransparent) {
        this.modelHasTransparent = modelHasTransparent;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public void setModelImageName(String modelImageName) {
        this.modelImageName = modelImageName;
    }

    public void setModelImageStream(String modelImageStream) {
        this.modelImageStream = modelImageStream;
    }

    public void setModelImageUrl(String modelImageUrl) {
        this.modelImageUrl = modelImageUrl;
    }

    /**
     * Any int is accepted, so a value outside 0, 1 and 2 is kept and handed back unchanged by the
     * getter.
     */
    public void setModelIsDDF(int modelIsDDF) {
        this.modelIsDDF = modelIsDDF;
    }

    public void setModelTransparentWidth(int modelTransparentWidth) {
        this.modelTransparentWidth = modelTransparentWidth;
    }

    public void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public void setMultiple(boolean multiple) {
        isMultiple = multiple;
    }

    public void setPrintModelBackground(int printModelBackground) {
        this.printModelBackground = printModelBackground;
    }

    public void setRuleHeight(int ruleHeight) {
        this.ruleHeight = ruleHeight;
    }

    public void setRuleWidth(int ruleWidth) {
        this.ruleWidth = ruleWidth;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public void setScaleLayout(ScaleLayout mScaleLayout) {
        this.mScaleLayout = mScaleLayout;
    }

    /**
     * The factor is stored as given, and a zero or negative multiple is not rejected here.
     */
    public void setScaleMultiple(float scaleMultiple) {
        this.scaleMultiple = scaleMultiple;
    }

    public void setStylePackage(String stylePackage) {
        this.stylePackage = stylePackage;
    }

    @Override
    public String toString() {
        // Builds a debug string from most fields but leaves out the three layout views and the
        // ruler width and height. imageNameView appears through its own toString, and
        // modelImageStream is printed in full, so the result grows with any image data it holds.
        return "ViewsEditorLayoutAttribute{" +
                "imageNameView=" + imageNameView +
                ", scaleMultiple=" + scaleMultiple +
                ", isMultiple=" + isMultiple +
                ", modelId='" + modelId + '\'' +
                ", modelImageName='" + modelImageName + '\'' +
                ", saveName='" + saveName + '\'' +
                ", modelType='" + modelType + '\'' +
                ", modelImageStream='" + modelImageStream + '\'' +
                ", modelImageUrl='" + modelImageUrl + '\'' +
                ", printModelBackground=" + printModelBackground +
                ", modelDirect=" + modelDirect +
                ", modelIsDDF=" + modelIsDDF +
                ", defaultDDFLength=" + defaultDDFLength +
                ", modelHasTransparent=" + modelHasTransparent +
                ", modelTransparentWidth=" + modelTransparentWidth +
                ", labelWidth=" + labelWidth +
                ", labelHeight=" + labelHeight +
                ", stylePackage='" + stylePackage + '\'' +
                ", isInternationalEdition=" + isInternationalEdition +
                '}';
    }
}
