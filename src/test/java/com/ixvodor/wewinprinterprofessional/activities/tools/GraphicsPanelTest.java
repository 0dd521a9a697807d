package com.ixvodor.wewinprinterprofessional.activities.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import com.ixvodor.standin.StandInApiServer;
import com.ixvodor.views_editor_layout.enums.EditorEnum;
import com.ixvodor.views_editor_layout.views.child_view.CustomView;
import com.ixvodor.wewinprinterprofessional.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsPanelTest {
    private StandInApiServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInApiServer(0, "5.2.2");
        System.setProperty("res.baseUrl", "http://127.0.0.1:" + server.getPort() + "/");
    }

    @After
    public void tearDown() {
        System.clearProperty("res.baseUrl");
        server.close();
    }

    /** waits until the graphic cell has its image and its local copy */
    private static View graphic(Editor e, int page, int index) {
        ViewPager pager = e.panel(R.id.graphicShowViewPager);
        for (int i = 0; i < 500; i++) {
            Editor.idle();
            GridView grid = pager.getChildCount() > page ? pager.getChildAt(page).findViewById(R.id.graphicShowGrid) : null;
            View cell = grid != null && grid.getChildCount() > index ? grid.getChildAt(index).findViewById(R.id.graphicImage) : null;
            if (cell != null && cell.getTag() != null && new File(((String[]) cell.getTag())[0]).length() > 0) {
                return cell;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        throw new AssertionError("graphic not loaded");
    }

    @Test
    public void catalogueGraphicBecomesAPictureElement() {
        Editor e = new Editor();
        e.main.functionGraphicClick();
        Editor.idle();
        View circle = graphic(e, 1, 0);
        Editor.click(circle);
        CustomView picture = e.element(0);
        assertEquals(EditorEnum.CustomViewType.Image, picture.getCustomViewAttribute().getCustomViewType());
        assertEquals("shapes", picture.getCustomImageAttribute().getImageClassNameKey());
    }

    private static Bitmap render(CustomView code) {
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
        e.pick(e.main.getString(R.string.knownButton));
        Editor.click(graphic(e, 1, 0));
        Bitmap logo = render(code);
        assertFalse(plain.sameAs(logo));

        e.click(R.id.confirm); // back to the code's panel
        e.click(R.id.addPictureButton);
        e.click(R.id.codeLogoRemoveButton);
        assertTrue(plain.sameAs(render(code)));
    }
}
