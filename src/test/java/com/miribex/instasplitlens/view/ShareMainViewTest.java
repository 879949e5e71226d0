/*
 * Sets percent 0 and location 20, gives a green 40x80 overlay, then switches to face mode 2. The
 * test checks that dstAnimal is split along the height: row 10 stays transparent and row 70 is
 * green.
 */
package com.miribex.instasplitlens.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareMainViewTest {

    @Test
    public void switchingToTopBottomSplitsATallOverlayAlongItsHeight() {
        ShareMainView view = new ShareMainView(RuntimeEnvironment.getApplication(), null);
        view.setFacePercent(0);
        view.setLeftImageBitmap(Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888));
        Bitmap tall = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        tall.eraseColor(Color.GREEN);
        view.setLocation(20);
        view.setRightImageBitmap(tall);
        view.setFaceMode(2);
        assertEquals(0, view.dstAnimal.getPixel(20, 10));
        assertEquals(Color.GREEN, view.dstAnimal.getPixel(20, 70));
    }
}
