/*
 * Declares a single callback that takes an EditorEnum.CodeType and opens the view for that code
 * kind.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import com.ixvodor.views_editor_layout.enums.EditorEnum;

public interface ISettingCodeInterface {
    void OpenCodeView(EditorEnum.CodeType codeType);
}
