/*
 * Tests two menu views. HorizontalScrollMenuPagerView splits adapter items into pages with one dot
 * per page. HorizontalScrollMenuView scrolls a row of items with goNextPage and goLastPage, which
 * is checked through the scroll offset of its horizontal_ll_view.
 */
package com.ixvodor.horizontal_scroll_menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.ixvodor.horizontal_scroll_menu.adapter.BaseMenuAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalScrollMenuPagerViewTest {
    @Test
    public void splitsItemsIntoPagesWithOneDotEach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalScrollMenuPagerView menu = new HorizontalScrollMenuPagerView(activity);
        // Seven items at three per page make 3 pages holding 3, 3 and 1 items.
        menu.setPageSize(3);
        menu.setAdapter(new BaseMenuAdapter() {
            @Override public int getViewHeight() { return 52; }
            @Override public int getCount() { return 7; }
            @Override public void getView(int i, ImageView icon, TextView title) { title.setText("item" + i); }
        });
        menu.notifyDataSetChanged();

        ViewPager pager = menu.findViewById(R.id.obh_view);
        assertEquals(3, pager.getAdapter().getCount());
        // The points layout holds one dot per page.
        assertEquals(3, ((LinearLayout) menu.findViewById(R.id.points)).getChildCount());
        // instantiateItem builds the third page so its children can be checked.
        LinearLayout lastPage = (LinearLayout) pager.getAdapter().instantiateItem(pager, 2);
        // the last page holds item6 and two blank fillers
        assertEquals(3, lastPage.getChildCount());
        // The first child of the last page is item6, the only real item on that page.
        assertEquals("item6", ((TextView) lastPage.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Adds a scroll menu with count items to root at full width and wrapped height, then idles the
     * main looper so pending tasks finish before the test scrolls.
     */
    private static HorizontalScrollMenuView scrollMenu(LinearLayout root, final int count) {
        HorizontalScrollMenuView menu = new HorizontalScrollMenuView(root.getContext());
        root.addView(menu, new LinearLayout.LayoutParams(-1, -2));
        menu.setAdapter(new BaseMenuAdapter() {
            @Override public int getViewHeight() { return 52; }
            @Override public int getCount() { return count; }
            @Override public void getView(int i, ImageView icon, TextView title) { title.setText("item" + i); }
        });
        menu.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /**
     * Uses a vertical LinearLayout as the content view, so several menus stack and each one gets
     * laid out.
     */
    private static LinearLayout shownRoot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
        return root;
    }

    @Test
    public void scrollMenuPagesWithoutItemsWithoutCrashing() {
        // With zero items, paging must neither throw nor scroll.
        HorizontalScrollMenuView menu = scrollMenu(shownRoot(), 0);
        menu.goNextPage();
        menu.goLastPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, menu.findViewById(R.id.horizontal_ll_view).getScrollX());
    }

    @Test
    public void twoScrollMenusEachScrollTheirOwnRow() {
        LinearLayout root = shownRoot();
        HorizontalScrollMenuView first = scrollMenu(root, 10);
        // Both menus share one root; paging the first must not move the second, so no scroll state
        // is shared between them.
        HorizontalScrollMenuView second = scrollMenu(root, 10);
        first.goNextPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.findViewById(R.id.horizontal_ll_view).getScrollX() > 0);
        assertEquals(0, second.findViewById(R.id.horizontal_ll_view).getScrollX());
    }

    @Test
    public void scrollMenuNextPageGoesForwardAndLastPageStopsAtTheStart() {
        HorizontalScrollMenuView menu = scrollMenu(shownRoot(), 10);
        View row = menu.findViewById(R.id.horizontal_ll_view);
        menu.goNextPage();
        shadowOf(Looper.getMainLooper()).idle();
        // One goNextPage call puts the row's left edge at the right edge of item 0.
        assertEquals(menu.getMenuItem(0).getRight(), row.getScrollX());
        // Two steps back from there end at 0 rather than going below it.
        menu.goLastPage();
        menu.goLastPage();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, row.getScrollX());
    }

    @Test
    public void scrollMenuPagesToAnItemWithOneGapBeforeIt() {
        HorizontalScrollMenuView menu = scrollMenu(shownRoot(), 10);
        // Both calls run before the looper is idled, and the second still moves on from where the
        // first ended.
        menu.goNextPage();
        menu.goNextPage();
        shadowOf(Looper.getMainLooper()).idle();
        // item 2 starts one full gap after the scroll position, which is item 1's right edge
        assertEquals(menu.getMenuItem(1).getRight(), menu.findViewById(R.id.horizontal_ll_view).getScrollX());
    }
}
