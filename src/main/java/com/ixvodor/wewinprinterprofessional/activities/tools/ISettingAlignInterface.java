/*
 * Declares alignment callbacks that each take a ViewAlign value, plus the no-argument
 * ViewMovingPositionOver; the enum offers four edge modes, two centering modes and two
 * even-spacing modes.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

public interface ISettingAlignInterface {
    boolean ViewMovingPosition(ViewAlign alignType);
    void ViewMovingPositionOver();
    void ViewSetObjectBasedAlign(ViewAlign align);
    void ViewSetLabelBasedAlign(ViewAlign align);

    enum ViewAlign{ // 对齐方式
        LEFT, RIGHT, UP, DOWN, // 左、右、上、下
        CENTER_VERTICAL, CENTER_HORIZONTAL, // 垂直居中、水平居中
        HORIZONTAL_EQUALIZATION, VERTICAL_EQUALIZATION // 水平均布、垂直均布
    }
}
