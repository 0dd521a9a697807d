/*
 * Declares two calls to hide or show the tools and title bar.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import java.io.Serializable;

/**
 * Extending Serializable lets a reference go where Serializable is required, such as a Bundle
 * extra; the implementer's fields must also be serializable for that to work.
 */
public interface ISettingLayoutInterface extends Serializable {
    void HiddenToolsAndTitleBar(boolean isHasBorder);
    void ShowToolsAndTitleBar();
}
