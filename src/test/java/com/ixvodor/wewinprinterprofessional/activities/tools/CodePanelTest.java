/*
 * Drives the label editor's code tools through their panels under Robolectric. Each test adds a
 * bar code, QR code or RFID element through the main activity, then types, clicks, drags and picks
 * entries with Editor and checks the element's attributes or the toast shown. The field e holds
 * the current test's editor; barCode, rfid or the test sets it, so parameters and panel lookups
 * must come after one of them. A refusal is checked two ways: the toast text must match the string
 * resource, and the attribute must keep its earlier value.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.EditText;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.utils.CreateCodeHelper;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.view.ViewStepsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodePanelTest {
    /**
     * Assigned by barCode, rfid or the test itself before any helper reads it.
     */
    private Editor e;

    /**
     * Adds a bar code from the function bar, idles so its panel is showing, types the content into
     * that panel and returns the label's child at index 0 as the code.
     */
    private CustomView barCode(String content) {
        e = new Editor();
        e.main.functionBarCodeClick();
        Editor.idle();
        e.type(R.id.textEdit, content);
        return e.element(0);
    }

    private void parameters() {
        // Switches the open panel to the tab tagged "1", where the tests below then find the
        // width, type, text position and white settings.
        Editor.click(e.main.getSetting_Base_Layout().findViewWithTag("1"));
    }

    @Test
    public void barCodePanelSetsContentTypePositionWidthAndWhite() {
        CustomView code = barCode("A1");
        assertTrue(e.main.getSetting_Base_Layout() instanceof SettingCodeBarLayout);
        assertEquals("A1", code.getCustomCodeAttribute().getCodeString());
        parameters();
        int width = code.getCustomViewAttribute().getViewStartWidth();
        // Dragging the thumb to the track's end must raise the start width above the value read
        // just before.
        Editor.slide(e.panel(R.id.codeZoomSeekBar), 1f);
        assertTrue(code.getCustomViewAttribute().getViewStartWidth() > width);
        e.click(R.id.codeTypeLayout);
        // Type B gives Code39, as the next assertion shows; "A1" fits that format and must survive
        // the change.
        e.pick(e.main.getString(R.string.tool_code_barcode_params_code_type_B));
        assertEquals(CreateCodeHelper.ShowBarCodeFormatType.Code39, code.getCustomCodeBarAttribute().getShowBarCodeFormatType());
        assertEquals("A1", code.getCustomCodeAttribute().getCodeString());
        e.click(R.id.positionNoneRadio);
        assertEquals(CreateCodeHelper.ShowBarCodeStringType.none, code.getCustomCodeBarAttribute().getShowBarCodeStringType());
        e.click(R.id.codeSetWhiteRadio);
        // The white option asks to be confirmed, and the entry whose text is the open button's
        // string is picked.
        e.pick(e.main.getString(R.string.openBtn));
        assertTrue(code.getCustomCodeAttribute().isCodeAntiWhite());
    }

    @Test
    public void barCodeTypesRefuseContentTheyCannotEncode() {
        // "abc" is refused both by type B and by type D, so each pick only shows its own toast.
        CustomView code = barCode("abc");
        parameters();
        e.click(R.id.codeTypeLayout);
        e.pick(e.main.getString(R.string.tool_code_barcode_params_code_type_B));
        assertEquals(e.main.getString(R.string.codeWrongMsg1), Editor.toast());
        e.click(R.id.codeTypeLayout);
        e.pick(e.main.getString(R.string.tool_code_barcode_params_code_type_D));
        assertEquals(e.main.getString(R.string.tool_code_barcode_params_error1), Editor.toast());
        // Because both picks were refused, Code128 must be the type the code had before either of
        // them.
        assertEquals(CreateCodeHelper.ShowBarCodeFormatType.Code128, code.getCustomCodeBarAttribute().getShowBarCodeFormatType());
    }

    @Test
    public void aCode39TooLongForItsFormatStillGetsItsPanel() throws InterruptedException {
        CustomView code = barCode("A1");
        parameters();
        e.click(R.id.codeTypeLayout);
        e.pick(e.main.getString(R.string.tool_code_barcode_params_code_type_B));
        // each lower-case letter takes two Code39 characters, so 41 of them exceed its 80
        code.getCustomCodeAttribute().setCodeString(new String(new char[41]).replace((char) 0, 'a'));
        // Sizing runs on a daemon thread so that a call that never returns fails the assertion
        // after the 20 s join instead of blocking the run, and cannot keep the JVM alive.
        Thread sizing = new Thread(() -> new ViewStepsManager(e.main, e.view(R.id.viewsEditorLayout)).getSelectedViewMinWidth(code));
        sizing.setDaemon(true);
        sizing.start();
        sizing.join(20000);
        assertFalse(sizing.isAlive());
        // By the count above, 42 'b's make 84 Code39 characters, again over 80; the panel must
        // still keep the typed text.
        String typed = new String(new char[42]).replace((char) 0, 'b');
        e.type(R.id.textEdit, typed); // the panel sizes the code again
        assertEquals(typed, code.getCustomCodeAttribute().getCodeString());
    }

    @Test
    public void emptyBarCodeIsRefused() {
        CustomView code = barCode("A1");
        // Clearing the text must be refused with the toast, and the code keeps "A1".
        e.type(R.id.textEdit, "");
        assertEquals(e.main.getString(R.string.excelReadMessageToast5), Editor.toast());
        assertEquals("A1", code.getCustomCodeAttribute().getCodeString());
    }

    @Test
    public void qrCodePanelSetsContentAndErrorCorrection() {
        e = new Editor();
        e.main.functionQRCodeClick();
        Editor.idle();
        CustomView code = e.element(0);
        ((EditText) e.view(R.id.contentEditText)).setText("https://x.test/1");
        // The URL was set without idling; the click's idle flushes both the text and the choice,
        // and radio 4 must give level H.
        e.click(R.id.toleranceRadio4);
        assertEquals("https://x.test/1", code.getCustomCodeAttribute().getCodeString());
        assertEquals(ErrorCorrectionLevel.H, code.getCustomCodeAttribute().getErrorCorrectionLevel());
    }

    @Test
    public void dataMatrixCodeReopensWithItsParameterPanel() {
        e = new Editor();
        e.main.functionQRCodeClick();
        Editor.idle();
        CustomView code = e.element(0);
        ((EditText) e.view(R.id.contentEditText)).setText("12345");
        // The type button is looked up inside qrCodeParamsLayout, not across the whole panel.
        Editor.click(e.panel(R.id.qrCodeParamsLayout).findViewById(R.id.codeTypeButton));
        e.pick(e.main.getString(R.string.tool_code_qrcode_params_code_type_C));
        assertEquals(EditorEnum.CodeType.DMCode, code.getCustomCodeAttribute().getCodeType());
        // Confirm closes the panel; open double-taps the code so the editor builds the panel
        // again, and for a Data Matrix code both parameter views must then be visible.
        e.click(R.id.confirm);
        e.open(code);
        assertEquals(View.VISIBLE, e.panel(R.id.qrCodeParamsRadio).getVisibility());
        assertEquals(View.VISIBLE, e.panel(R.id.qrCodeAllParamsLayout).getVisibility());
    }

    /**
     * Like barCode, but for RFID: the text goes into contentEditText without idling, so the next
     * click's idle applies it.
     */
    private CustomView rfid(String content) {
        e = new Editor();
        e.main.functionRFIDCodeClick();
        Editor.idle();
        ((EditText) e.view(R.id.contentEditText)).setText(content);
        return e.element(0);
    }

    @Test
    public void rfidPanelSetsDataAndStorage() {
        CustomView rfid = rfid("12AB");
        e.click(R.id.rfidStorageLocation);
        e.pick(e.main.getString(R.string.tool_code_rfid_params_location_B));
        e.click(R.id.rfidStorageDataType);
        e.pick(e.main.getString(R.string.tool_code_rfid_params_data_type_B));
        assertEquals("12AB", rfid.getCustomRfidAttribute().getRfidString());
        assertEquals(EditorEnum.RFIDStorageLocation.USER, rfid.getCustomRfidAttribute().getRFIDStorageLocation());
        assertEquals(EditorEnum.RFIDStorageByteType.Double_Byte, rfid.getCustomRfidAttribute().getRFIDStorageByteType());
    }

    @Test
    public void doubleByteRfidTakesHexOnly() {
        // "XY" is not hex, so switching to double byte must fail with the toast and leave the type
        // at single byte.
        CustomView rfid = rfid("XY");
        e.click(R.id.rfidStorageDataType);
        e.pick(e.main.getString(R.string.tool_code_rfid_params_data_type_B));
        assertEquals(e.main.getString(R.string.tool_code_rfid_params_16_error_A), Editor.toast());
        assertEquals(EditorEnum.RFIDStorageByteType.Single_Byte, rfid.getCustomRfidAttribute().getRFIDStorageByteType());
    }
}
