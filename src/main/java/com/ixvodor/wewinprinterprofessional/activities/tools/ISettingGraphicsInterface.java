/*
 * Declares image callbacks on a CustomView: create from path, name and file path, upload, take a
 * photo, close the layout, and set the size.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.views.child_view.CustomView;

public interface ISettingGraphicsInterface {
    void GraphicCreate(CustomView customView,String path,String name,String filePath);
    void GraphicUpload(CustomView customView);
    void GraphicTakePhoto(CustomView customView);
    void GraphicLayoutClose(CustomView customView);
    /**
     * Width and height are passed separately as ints, so aspect ratio is left to the implementer.
     */
    void GraphicSetScaleWidth(CustomView customView,int width,int height);
}
