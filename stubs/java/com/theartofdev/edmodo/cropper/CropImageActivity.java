// Stand-in for Android-Image-Cropper's CropImageActivity (no crop window): it asks the user to pick
// an image (ACTION_GET_CONTENT image/* chooser, PICK_IMAGE_REQUEST_CODE), crops the picked image
// centred to the requested aspect ratio, scales it down to fit the requested size, writes it as a
// JPEG into the cache dir and returns RESULT_OK with the file's Uri for
// CropImage.getActivityResult. A cancelled pick or an unreadable image returns RESULT_CANCELED.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    public static final int PICK_IMAGE_REQUEST_CODE = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CharSequence title = getIntent().getCharSequenceExtra(CropImage.EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE_REQUEST_CODE) {
            return;
        }
        Uri cropped = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                cropped = crop(data.getData());
            } catch (IOException e) {
                Log.e("CropImageActivity", "Cannot crop " + data.getData(), e);
            }
        }
        if (cropped != null) {
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT_URI, cropped);
            setResult(RESULT_OK, result);
        } else {
            // A failed crop also ends as RESULT_CANCELED with no extra, where the library returns
            // its error result code carrying the exception.
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private Uri crop(Uri picked) throws IOException {
        Bitmap source;
        InputStream in = getContentResolver().openInputStream(picked);
        if (in == null) {
            return null;
        }
        try {
            source = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (source == null) {
            return null;
        }
        Intent options = getIntent();
        int width = source.getWidth();
        int height = source.getHeight();
        int aspectX = options.getIntExtra(CropImage.EXTRA_ASPECT_X, 1);
        int aspectY = options.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1);
        // Without a fixed aspect ratio the whole picture is kept, while the library lets the user
        // drag a crop window. With one, for example 1:1 on a 400x300 image, width becomes 300*1/1
        // = 300, so a centred 300x300 square is cut starting at x = 50.
        if (options.getBooleanExtra(CropImage.EXTRA_FIX_ASPECT, false) && aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                width = (int) ((long) height * aspectX / aspectY);
            } else {
                height = (int) ((long) width * aspectY / aspectX);
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                (source.getHeight() - height) / 2, width, height);
        int maxWidth = options.getIntExtra(CropImage.EXTRA_WIDTH, 0);
        int maxHeight = options.getIntExtra(CropImage.EXTRA_HEIGHT, 0);
        if (maxWidth > 0 && maxHeight > 0 && (width > maxWidth || height > maxHeight)) {
            float scale = Math.min((float) maxWidth / width, (float) maxHeight / height);
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)),
                    Math.max(1, Math.round(height * scale)), true);
        }
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }
}
