/*
 * Tests the side panel overlay. OverlayService places a draggable handle in a window. Tapping the
 * handle starts SplitActivity for the left or right third, depending on where the handle was left.
 * The panel lists launchable apps padded with default names, and it closes by its button, by back
 * or by a tap outside its third. Items load on ListLoader threads into a static SplitUtils cache,
 * which setUp clears by reflection. The saved handle position and screen width live in shared
 * preferences.
 */
package com.miribex.instasplitlensd.overlay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.miribex.instasplitlensd.overlay.model.SplitItem;
import com.miribex.instasplitlensd.overlay.util.DisplayUtils;
import com.miribex.instasplitlensd.overlay.util.PrefKeys;
import com.miribex.instasplitlensd.overlay.util.ResourceManager;
import com.miribex.instasplitlensd.overlay.util.SplitUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    private Application app;
    private int width;
    private int height;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // All position and third-of-screen assertions use these pixel sizes.
        width = DisplayUtils.getDisplayMetrics(app).widthPixels;
        height = DisplayUtils.getDisplayMetrics(app).heightPixels;
        // The item cache is static and outlives each test.
        Field cache = SplitUtils.class.getDeclaredField("cachedItems");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    private Intent panel(int side) {
        // The extra l picks the side: 1 opens the left third and 2 the right.
        return new Intent(app, SplitActivity.class).putExtra("l", side);
    }

    private SplitActivity open(int side) {
        return Robolectric.buildActivity(SplitActivity.class, panel(side)).setup().get();
    }

    private ListView list() {
        // splitView is a static on SplitHelper. Child 0 is read as the list and child 1 as the
        // loading indicator.
        return (ListView) SplitHelper.splitView.getChildAt(0);
    }

    private static MotionEvent touch(int action, int x, int y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private void install(String name) throws Exception {
        // Giving an activity in the package a launcher intent filter makes it appear as a
        // launchable app to the item loader.
        ComponentName main = new ComponentName(name, name + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    @Test
    public void panelLoadsItemsThenShowsTheCachedOnesInItsThird() throws Exception {
        // Only create() runs, so the loading view can be seen before any items arrive.
        ActivityController<SplitActivity> first = Robolectric.buildActivity(SplitActivity.class, panel(1)).create();
        shadowOf(Looper.getMainLooper()).idle();
        View loading = SplitHelper.splitView.getChildAt(1);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // Joining the loader threads, up to 5 s each, ensures the items exist before the activity
        // resumes.
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread instanceof ListLoader)
                thread.join(5000);
        first.start().resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
        int shown = list().getCount();
        assertTrue(list().getRight() <= width / 3);

        // The second panel finds the cache the first one filled. It shows the same count at once,
        // with no loading view, now in the right third.
        open(2);
        assertEquals(View.GONE, SplitHelper.splitView.getChildAt(1).getVisibility());
        assertEquals(shown, list().getCount());
        assertTrue(list().getLeft() >= width * 2 / 3);
        // Padded once with the default names; the kept list itself is not.
        assertEquals(SplitUtils.getCachedItems(app).size() + ResourceManager.defaultNames.size(), shown);
    }

    @Test
    public void panelClosesByItsButtonBackOrATapOutsideItsThird() {
        // Items are loaded here up front, so each open() below shows a filled list at once.
        SplitUtils.loadItems(app, true);
        // A saved y of 300 puts the close button 50 dp above it.
        SplitUtils.savePosition(app, 0, 300);
        SplitActivity left = open(1);
        ViewGroup root = (ViewGroup) ((ViewGroup) left.findViewById(android.R.id.content)).getChildAt(0);
        View close = ((ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(0)).getChildAt(0);
        assertEquals(300 - DisplayUtils.dpToPx(app, 50), ((AbsoluteLayout.LayoutParams) close.getLayoutParams()).y);
        assertNotNull(close.getBackground());
        // The column is 90dp wide and the button stands just outside it.
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        close.getLocationInWindow(at);
        assertEquals(DisplayUtils.dpToPx(app, 90), list().getWidth());
        assertEquals(list().getRight(), at[0]);
        close.performClick();
        assertTrue(left.isFinishing());

        left = open(1);
        // Mid-screen lies outside the left third, so this tap closes the panel.
        left.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, width / 2, 100));
        assertTrue(left.isFinishing());

        SplitActivity right = open(2);
        // x width - 5 lies inside the right third, so this tap keeps the panel open; back then
        // closes it.
        right.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, width - 5, 100));
        assertFalse(right.isFinishing());
        right.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(right.isFinishing());
    }

    @Test
    public void tappingAnItemStartsItsAppOrOpensItsStorePage() throws Exception {
        install("com.example.camera");
        SplitUtils.loadItems(app, true);
        SplitActivity panel = open(1);
        int position = 0;
        // Stops at the installed package's item. If that item were absent, the loop would run past
        // the end and throw.
        while (!((SplitItem) list().getItemAtPosition(position)).name.equals("com.example.camera"))
            position++;
        list().performItemClick(null, position, position);
        assertEquals("com.example.camera.Main", shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
        assertTrue(panel.isFinishing());

        panel = open(1);
        int last = list().getCount() - 1;
        // The last entry is the last default name, which is not installed, so the tap opens its
        // store page instead.
        list().performItemClick(null, last, last);
        Intent store = shadowOf(panel).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + ResourceManager.defaultNames.get(ResourceManager.defaultNames.size() - 1),
                store.getDataString());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void serviceShowsAHandleThatOpensThePanelAndMovesWhenDragged() {
        ServiceController<OverlayService> service = Robolectric.buildService(OverlayService.class).create();
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        List<View> views = windows.getViews();
        assertEquals(1, views.size());
        View handle = views.get(0);
        assertNotNull(((ImageView) handle).getDrawable());
        // A down and an up at the same point count as a tap. Starting from a service context needs
        // FLAG_ACTIVITY_NEW_TASK.
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplitActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("l", 0));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Dragging 100 px down and across to the right edge saves x as width - 40 dp and y as
        // height / 2 + 100.
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 200));
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, width - 5, 300));
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, width - 5, 300));
        assertArrayEquals(new int[]{width - DisplayUtils.dpToPx(app, 40), height / 2 + 100},
                SplitUtils.getSavedPosition(app));
        // With the handle now on the right, the same tap opens the right-hand panel.
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 5, 5));
        handle.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 5, 5));
        assertEquals(2, shadowOf(app).getNextStartedActivity().getIntExtra("l", 0));

        service.destroy();
        // Destroying the service removes the handle's window.
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void bootBroadcastStartsTheOverlayService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(OverlayService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void newScreenWidthResetsTheSavedHeightToMidScreen() {
        SplitUtils.loadItems(app, true);
        // The saved y of 50 is kept while the stored screen width still matches.
        SplitUtils.savePosition(app, 0, 50);
        open(1);
        assertEquals(50, SplitUtils.getSavedPosition(app)[1]);
        // A different stored width makes the next panel reset y to half the height and write a log
        // under the FlurryAgent tag.
        app.getSharedPreferences(PrefKeys.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putInt(PrefKeys.KEY_SCREEN_WIDTH, width + 1).commit();
        open(1);
        assertEquals(height / 2, SplitUtils.getSavedPosition(app)[1]);
        assertFalse(ShadowLog.getLogsForTag("FlurryAgent").isEmpty());
    }

    @Test
    public void listOfTwentyItemsIsNotPadded() throws Exception {
        // 19 apps and the app itself.
        for (int i = 0; i < 19; i++)
            install("com.example.app" + i);
        assertEquals(20, SplitUtils.loadItems(app, true).size());
        open(1);
        // Unlike the first test, no default names are added to a list of twenty.
        assertEquals(20, list().getCount());
    }
}
