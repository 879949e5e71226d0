/*
 * Checks that ScrollBarArrayAdapter draws each item's icon and keeps the selection border on
 * exactly the icon view currently showing the selected item, even after a row view is reused for
 * another position. showRow binds all three positions into fresh views and keeps their icon views,
 * so the tests can see which one carries the border.
 */
package com.miribex.instasplitlens.widget;

import static org.junit.Assert.*;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;

import com.miribex.instasplitlens.R;
import com.miribex.instasplitlens.resource.ImageRes;
import com.miribex.instasplitlens.resource.TRes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScrollBarArrayAdapterTest {

    private final int[] icons = { R.drawable.img_flash_auto, R.drawable.img_focus, R.drawable.img_share_more };
    private final BorderImageView[] shown = new BorderImageView[3];

    private ScrollBarArrayAdapter showRow() {
        TRes[] row = new TRes[3];
        for (int i = 0; i < 3; i++) {
            row[i] = new ImageRes();
            row[i].setIconId(icons[i]);
        }
        ScrollBarArrayAdapter adapter = new ScrollBarArrayAdapter(RuntimeEnvironment.getApplication(), row);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 3; i++)
            shown[i] = (BorderImageView) adapter.getView(i, null, parent).findViewById(R.id.item_icon);
        return adapter;
    }

    @Test
    public void rowShowsIconsAndBordersTheSelectedOne() {
        ScrollBarArrayAdapter adapter = showRow();
        for (int i = 0; i < 3; i++)
            assertEquals(i == 2 ? 56 : 48, ((BitmapDrawable) shown[i].getDrawable()).getBitmap().getWidth());
        adapter.setSelectPosition(1);
        assertFalse(shown[0].isShowBorder());
        assertTrue(shown[1].isShowBorder());
        assertFalse(shown[2].isShowBorder());
    }

    @Test
    public void movingTheSelectionTakesTheBorderOffTheOldIcon() {
        ScrollBarArrayAdapter adapter = showRow();
        adapter.setSelectPosition(0);
        adapter.setSelectPosition(2);
        assertFalse(shown[0].isShowBorder());
        assertTrue(shown[2].isShowBorder());
        // Selecting the already selected position again leaves the border on rather than toggling
        // it.
        adapter.setSelectPosition(2);
        assertTrue(shown[2].isShowBorder());
    }

    @Test
    public void aRecycledIconDropsTheBorderAndTheSelectionFollowsItsItem() {
        ScrollBarArrayAdapter adapter = showRow();
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        adapter.setSelectPosition(0);
        // shown[0]'s row is reused for item 2 while item 0 is selected, so its border goes.
        // Selecting 0 again then finds no view showing item 0.
        adapter.getView(2, (View) shown[0].getParent(), parent);
        assertFalse(shown[0].isShowBorder());
        adapter.setSelectPosition(0);
        assertFalse(shown[0].isShowBorder());
        // Rebinding shown[1]'s row to the selected item 0 borders it at once. Selecting 2 then
        // moves the border to shown[0], which now shows item 2.
        adapter.getView(0, (View) shown[1].getParent(), parent);
        assertTrue(shown[1].isShowBorder());
        adapter.setSelectPosition(2);
        assertFalse(shown[1].isShowBorder());
        assertTrue(shown[0].isShowBorder());
    }
}
