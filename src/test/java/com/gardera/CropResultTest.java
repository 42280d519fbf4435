/*
 * Checks that the crop result screen shows an image file it is given: a 40×40 PNG is written to
 * the cache directory, the screen is started through its static starter, and the test waits for
 * the image view to get a drawable.
 */
package com.gardera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class CropResultTest extends AppTest {

    @Test
    public void showsTheFileHandedToIt() throws Exception {
        File file = new File(app().getCacheDir(), "crop.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity from = start(GetCitiesActivity.class);
        CropResultActivity.startUsing(file, from);
        ImageView result = (ImageView) start(CropResultActivity.class, shadowOf(from).getNextStartedActivity()).findViewById(R.id.result_img);
        // Up to 60 polls 50 ms apart, about 3 s, since the image arrives after the screen has
        // started.
        for (int i = 0; i < 60 && result.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(result.getDrawable());
    }
}
