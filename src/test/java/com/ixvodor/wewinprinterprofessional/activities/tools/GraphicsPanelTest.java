/*
 * Tests the graphics panel with native graphics: catalogue graphics added as picture elements, a
 * QR code logo set and removed, the catalogue refreshed from the server and kept for the next
 * start, recent graphics deleted, and an album photo imported. setUp starts a server and points
 * the res.baseUrl system property at its port; tearDown clears the property and closes the server.
 * Images load on worker threads, so tests poll with await until a cell shows its image and its
 * local file has been saved. MediaStore serves one generated PNG as the album's only photo.
 */
package com.ixvodor.wewinprinterprofessional.activities.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixvodor.standin.StandInApiServer;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;
import com.ixvodor.wewinprinterprofessional.adapter.GraphicGridViewAdapter;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Random;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsPanelTest {
    /**
     * Started in setUp for each test; res.baseUrl is built from its port.
     */
    private StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        // Robolectric's native graphics looks up java.nio's buffer classes on first use; that lookup
        // aborts the JVM when it first happens on one of the image workers' threads
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        server = new StandInApiServer(0, "5.2.2");
        System.setProperty("res.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
        System.clearProperty("res.baseUrl");
        server.close();
    }

    /**
     * Each round idles, asks, then sleeps 10 ms and runs 10 ms of looper time. It returns the
     * first non-null answer and fails after 500 rounds, about 5 s of each.
     */
    private static <T> T await(Supplier<T> found) {
        for (int i = 0; i < 500; i++) {
            Editor.idle();
            T value = found.get();
            if (value != null) {
                return value;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        throw new AssertionError("not shown in time");
    }

    /** the shown grid of the catalogue class, if it holds this many graphics */
    private static GridView page(Editor e, String classKey, int count) {
        // Scans every page the pager has built, not only the current one. A grid matches only if
        // its class key matches and both its adapter count and its laid-out child count equal
        // count, so every cell exists as a view.
        ViewPager pager = e.panel(R.id.graphicShowViewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.graphicShowGrid);
            if (grid != null && grid.getCount() == count && grid.getChildCount() == count
                    && classKey.equals(((GraphicGridViewAdapter) grid.getAdapter()).getSelectedClassNameKey())) {
                return grid;
            }
        }
        return null;
    }

    /** the graphic's cell once it shows its image (and its local copy is saved) */
    private static View graphic(Editor e, String classKey, int count, int index) {
        return await(() -> {
            GridView grid = page(e, classKey, count);
            // A cell counts as loaded once its tag is a String array whose first entry names a
            // non-empty file.
            View cell = grid == null ? null : grid.getChildAt(index).findViewById(R.id.graphicImage);
            return cell != null && cell.getTag() != null && new File(((String[]) cell.getTag())[0]).length() > 0 ? cell : null;
        });
    }

    @Test
    public void catalogueGraphicBecomesAPictureElement() {
        Editor e = new Editor();
        e.main.functionGraphicClick();
        // Tapping the first of the two shapes must add an Image element whose class key is shapes.
        Editor.click(graphic(e, "shapes", 2, 0));
        CustomView picture = e.element(0);
        assertEquals(EditorEnum.CustomViewType.Image, picture.getCustomViewAttribute().getCustomViewType());
        assertEquals("shapes", picture.getCustomImageAttribute().getImageClassNameKey());
    }

    private static Bitmap render(CustomView code) {
        // Draws the code's inner view into a bitmap of its own size, so two renders can be
        // compared pixel by pixel with sameAs.
        View view = code.getChildrenView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void qrCodeLogoIsSetAndRemoved() {
        Editor e = new Editor();
        e.main.functionQRCodeClick();
        Editor.idle();
        CustomView code = e.element(0);
        Bitmap plain = render(code);
        e.click(R.id.addPictureButton);
        // Adding a picture first shows a notice; picking its known button opens the graphics.
        e.pick(e.main.getString(R.string.knownButton));
        Editor.click(graphic(e, "shapes", 2, 0));
        assertFalse(plain.sameAs(render(code)));

        e.click(R.id.confirm); // back to the code's panel
        e.click(R.id.addPictureButton);
        // Removing the logo must bring back exactly the pixels of the plain render.
        e.click(R.id.codeLogoRemoveButton);
        assertTrue(plain.sameAs(render(code)));
    }

    @Test
    public void pullToRefreshLoadsTheServedCatalogueAndKeepsItForTheNextStart() {
        Editor e = new Editor();
        e.main.functionGraphicClick();
        // The signs tab holds 1 graphic from the bundled catalogue; after the refresh it must hold
        // 2, and the second must finish loading.
        Editor.click(await(() -> e.main.getSetting_Base_Layout().findViewWithTag("signs")));
        GridView signs = await(() -> page(e, "signs", 1)); // the bundled catalogue
        ((RefreshLayout) signs.getParent()).autoRefresh();
        graphic(e, "signs", 2, 1);

        // A second editor in the same test must show 2 signs without any refresh, which shows the
        // served catalogue was kept.
        Editor next = new Editor();
        next.main.functionGraphicClick();
        Editor.click(await(() -> next.main.getSetting_Base_Layout().findViewWithTag("signs")));
        graphic(next, "signs", 2, 1);
    }

    @Test
    public void aChosenGraphicIsListedUnderRecentUntilDeleted() {
        Editor e = new Editor();
        e.main.functionGraphicClick();
        Editor.click(graphic(e, "shapes", 2, 0));
        e.click(R.id.confirm);
        e.main.functionGraphicClick();
        // After one graphic is chosen, the recent class must reach 2 cells; the manage button in
        // cell 0 opens manageLayout.
        Editor.click(await(() -> page(e, "commonGraphics", 2)).getChildAt(0).findViewById(R.id.graphicManageButton));
        GridView manage = e.panel(R.id.manageLayout).findViewById(R.id.graphicShowGrid);
        // Selects the single managed graphic, deletes it and waits until the grid's count is 0.
        await(() -> manage.getChildCount() == 1 ? manage : null).performItemClick(manage.getChildAt(0), 0, 0);
        e.click(R.id.deleteButton);
        await(() -> manage.getCount() == 0 ? manage : null);
        e.click(R.id.cancelButton);
        // After cancel, the recent class must show no cells at all.
        await(() -> page(e, "commonGraphics", 0));
    }

    /**
     * Set by the album test before the provider is registered; MediaStore reads it on every query
     * and every open.
     */
    private static File photo;

    /** the device's media store: it holds the one photo the test took */
    public static class MediaStore extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
            // A bundle query returns the photo row only when it has no SQL limit or its limit ends
            // in " 0"; any other limit gets an empty cursor.
            String limit = args == null ? null : args.getString("android:query-arg-sql-limit");
            return limit != null && !limit.endsWith(" 0") ? new MatrixCursor(projection) : query(uri, projection, null, null, null);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            MatrixCursor.RowBuilder row = cursor.newRow();
            // Fills each requested column in order with the photo's path, type, name, bucket, byte
            // size and 90 x 50 size; _id and bucket_id get 1 and any other column gets 0.
            for (String column : projection) {
                switch (column) {
                    case "_data":
                        row.add(photo.getPath());
                        break;
                    case "mime_type":
                        row.add("image/png");
                        break;
                    case "_display_name":
                        row.add(photo.getName());
                        break;
                    case "bucket_display_name":
                        row.add("Camera");
                        break;
                    case "_size":
                        row.add(photo.length());
                        break;
                    case "width":
                        row.add(90);
                        break;
                    case "height":
                        row.add(50);
                        break;
                    default:
                        row.add(column.equals("_id") || column.equals("bucket_id") ? 1 : 0);
                        break;
                }
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same photo, read-only.
            return ParcelFileDescriptor.open(photo, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void albumPictureBecomesAPictureElementWhole() throws Exception {
        photo = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "photo.png");
        // 90 x 50 opaque pixels, forced opaque by the 0xff000000 mask; seed 1 draws the same
        // colours on every run.
        Bitmap bitmap = Bitmap.createBitmap(90, 50, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 50; y++) {
                bitmap.setPixel(x, y, 0xff000000 | random.nextInt(0xffffff)); // over the 1 KB the album requires
            }
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registered under authority "media", so media store queries reach MediaStore.
        Robolectric.setupContentProvider(MediaStore.class, "media");
        // Granted up front so the album can read the images.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Editor e = new Editor();
        e.main.functionGraphicClick();
        Editor.click(await(() -> e.main.getSetting_Base_Layout().findViewWithTag("localGraphics")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the album opens for a tap at least 0.6 s after the last
        Editor.click(e.panel(R.id.graphicUploadButton));
        // The picker is built from the intent that the upload button started.
        Activity album = Robolectric.buildActivity(PictureSelectorSupporterActivity.class,
                shadowOf(e.main).getNextStartedActivity()).setup().get();
        RecyclerView grid = album.findViewById(com.luck.picture.lib.R.id.recycler);
        // Waits until the picker grid has more than one child, then checks the box in child 1.
        Editor.click(await(() -> grid.getChildCount() > 1 ? grid.getChildAt(1).findViewById(com.luck.picture.lib.R.id.btnCheck) : null));
        Editor.click(album.findViewById(com.luck.picture.lib.R.id.ps_complete_select));

        // The picture is added asynchronously after the selection, so the test waits for the
        // label's first child.
        CustomView picture = await(() -> e.label().getChildCount() > 0 ? e.element(0) : null);
        assertEquals(EditorEnum.CustomViewType.Image, picture.getCustomViewAttribute().getCustomViewType());
        assertEquals(90f / 50, picture.getCustomImageAttribute().getImageOriginalProportion(), 0.01f); // the photo's own 90 x 50
    }
}
