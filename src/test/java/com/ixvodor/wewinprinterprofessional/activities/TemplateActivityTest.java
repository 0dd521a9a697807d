/*
 * Tests TemplateActivity's template lists and the camera-permission path behind its scan key.
 * templates fills the database the way a first start does, importing the English template XML and
 * then saving the asset images, and it runs before the activity is built. tap clicks a tab and
 * waits with MainActivityTest.idle until the list it loads is in place. scanAndAnswer builds a
 * fresh activity and goes from the scan key through the explanation dialog to a simulated answer
 * for the camera request; the tests then check what was started.
 */
package com.ixvodor.wewinprinterprofessional.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.activities.hwscan.CommonActivity;
import com.ixvodor.wewinprinterprofessional.entity.M_Model;
import com.ixvodor.wewinprinterprofessional.entity.XmlHelper;
import com.ixvodor.wewinprinterprofessional.sqlite.SQLiteService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TemplateActivityTest {
    private TemplateActivity activity;

    /** Taps scan, confirms the camera explanation box and answers the system's camera request with result. */
    private void scanAndAnswer(int result) {
        activity = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        activity.findViewById(R.id.scanButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The explanation dialog comes first, and only its confirm button leads to the system
        // request read on the next line.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals("android.permission.CAMERA", request.requestedPermissions[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Granting in the application as well keeps the permission state consistent with the
            // answer passed to the activity below.
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // The result array carries one answer for the single permission that was requested.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The bundled templates with their images, as the first start saves them. */
    private static SQLiteService templates() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteService db = new SQLiteService(app);
        XmlHelper.importModelToDatabase(app, XmlHelper.getAssetsXMLContent(app, "default_en_models/templates_en.xml"), SQLiteService.LanguageType.english);
        db.saveTemplatesFromAssetsDirectory(app, "default_en_models", SQLiteService.LanguageType.english);
        return db;
    }

    /** Taps the key and waits for the list it loads. */
    private ListView tap(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        MainActivityTest.idle();
        return activity.findViewById(R.id.templateList);
    }

    @Test
    public void aReusedRowShowsItsNewTemplate() throws InterruptedException {
        SQLiteService db = templates();
        // Two saved records make the Saved tab hold at least two rows, so row 1 exists there as
        // well as in the other tabs.
        for (String name : new String[]{"P50-20", "P40-30"}) {
            db.saveRecordData("", name, name, "<record templateName=\"" + name + "\" templateType=\"universalTemplates\"/>", null, SQLiteService.LanguageType.english);
        }
        activity = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        for (int tab : new int[]{R.id.templateSavedButton, R.id.templateCommonButton, R.id.templateCloudButton}) {
            ListView list = tap(tab);
            // Passing row as convertView mimics ListView recycling. assertSame proves the adapter
            // reuses it, and the text check proves it rebinds to item 1 instead of keeping item
            // 0's name.
            View row = list.getAdapter().getView(0, null, list);
            assertSame(row, list.getAdapter().getView(1, row, list));
            assertEquals(((M_Model) list.getAdapter().getItem(1)).getName(), ((TextView) row.findViewById(R.id.templateName)).getText().toString());
        }
    }

    @Test
    public void notDownloadedOfAClassWithAllItsTemplatesDownloadedListsNoRows() throws InterruptedException {
        templates();
        activity = Robolectric.buildActivity(TemplateActivity.class).setup().get();
        // The cloud tab is loaded first; after templates() it lists three rows.
        assertEquals(3, tap(R.id.templateCloudButton).getCount());
        // with no class chosen the key lists the Universal class, whose templates are all downloaded
        assertEquals(0, tap(R.id.unDownloadTemplateButton).getCount());
    }

    @Test
    public void scanWithCameraGrantedOpensTheScanner() {
        scanAndAnswer(PackageManager.PERMISSION_GRANTED);
        // Granting leads straight to CommonActivity being started for a result.
        assertEquals(CommonActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void scanWithCameraDeniedShowsTheDeniedBox() {
        scanAndAnswer(PackageManager.PERMISSION_DENIED);
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permissionEnableCameraDenied), ((TextView) box.findViewById(R.id.tv_title)).getText().toString());
        // the system's permission request is the last thing started: no scanner
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
