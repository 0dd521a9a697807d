/*
 * Checks how saved labels become records in the SQLite store, and how a record file opens again.
 * The first test saves one text label twice and expects one record. It then takes another template
 * through the chooser's result and expects a second record after saving. The second test writes
 * the saved record's XML to a .wwt file and checks that a view intent for it resolves to
 * MainActivity. It then opens a new Editor with that intent and finds the same text.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.BaseActivity;
import com.ixvodor.wewinprinterprofessional.activities.MainActivity;
import com.ixvodor.wewinprinterprofessional.activities.MainActivityTest;
import com.ixvodor.wewinprinterprofessional.entity.RecordModel;
import com.ixvodor.wewinprinterprofessional.helper.FileHelper;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {
    private static List<RecordModel> records(Editor e) {
        // Reads the records for BaseActivity.systemLanguageType through a new SQLiteService bound
        // to the editor's activity.
        return new SQLiteService(e.main).getAllRecordData(BaseActivity.systemLanguageType);
    }

    /**
     * Sets the content EditText directly instead of typing, then confirms the text panel and
     * presses save once.
     */
    private static void addTextAndSave(Editor e, String text) {
        e.main.functionTextClick();
        Editor.idle();
        ((EditText) e.view(R.id.contentEditText)).setText(text);
        e.click(R.id.confirm);
        Editor.click(e.view(R.id.saveButton));
    }

    @Test
    public void aSaveAfterChoosingAnotherTemplateMakesASecondRecord() throws InterruptedException {
        Editor e = new Editor();
        addTextAndSave(e, "A");
        Editor.click(e.view(R.id.saveButton)); // the same label again: its record is overwritten
        assertEquals(1, records(e).size());

        Editor.click(e.view(R.id.templateButton));
        Intent chooser = shadowOf(e.main).getNextStartedActivityForResult().intent;
        // Answers the chooser started by templateButton with RESULT_OK and extras for a template
        // id, name, type and save name. These name a template other than the label already saved.
        shadowOf(e.main).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("templateId", 561)
                .putExtra("templateName", "P38-60").putExtra("templateType", "medicalTemplates").putExtra("templateSaveName", "P38-60en"));
        MainActivityTest.idle(); // the chosen template loads on a worker thread
        Editor.click(e.view(R.id.saveButton));
        MainActivityTest.idle();
        assertEquals(2, records(e).size());
    }

    @Test
    public void aSharedRecordFileHandedToTheAppOpensWithItsElementsAndTexts() {
        Editor e = new Editor();
        addTextAndSave(e, "Shared");
        // the file the template list's share writes: the record's XML as <name>.wwt
        File file = FileHelper.writeStringToFile(new File(e.main.getCacheDir(), "label.wwt").getPath(),
                records(e).get(0).getRecordDataXml(), false);

        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file));
        // Checks that the manifest routes an ACTION_VIEW of this file URI to MainActivity before
        // the same intent is given to a new Editor.
        assertEquals(MainActivity.class.getName(), e.main.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        Editor opened = new Editor(view);
        // One child means the opened label holds only the text element saved above.
        assertEquals(1, opened.label().getChildCount());
        assertEquals("Shared", opened.element(0).getCustomTextAttribute().getTextString());
    }
}
