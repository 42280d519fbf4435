/*
 * Shows a cropped image file: startUsing puts the file's path into the intent that starts this
 * activity, and onCreate reads that path back and loads the file into the result image view
 * through Picasso.
 */
package com.gardera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import it.sephiroth.android.library.picasso.MemoryPolicy;
import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;

public class CropResultActivity extends Activity {

    private static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";

    ImageView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_result);
        resultView = (ImageView) findViewById(R.id.result_img);

        // get the file and display it in the imageview
        Intent intent = getIntent();
        // The intent must carry EXTRA_FILE_PATH, because new File throws NullPointerException when
        // given a null path.
        String resultPath = intent.getStringExtra(EXTRA_FILE_PATH);
        File file = new File(resultPath);
        // NO_CACHE and NO_STORE make Picasso skip reading from and writing to its memory cache, so
        // the image is decoded from the file on each load.
        Picasso.with(this).load(file).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(resultView);
    }


    static void startUsing(File file, Activity activity) {
        Intent intent = new Intent(activity, CropResultActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, file.getPath());
        activity.startActivity(intent);
    }
}
