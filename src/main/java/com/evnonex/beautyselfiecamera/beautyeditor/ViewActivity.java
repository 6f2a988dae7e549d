/*
 * Fills a vertical list with one image per file in the My Work folder, or leaves the layout's
 * empty message visible when there is nothing to show.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.vistasofttechwhite.beautycammakeupapp.R;

import java.io.File;

public class ViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        File[] files = new File(AppUtils.MY_WORK_FOLDER).listFiles();
        // listFiles gives null when the folder is missing or unreadable. Returning here keeps
        // tvEmpty visible and the list empty.
        if (files == null || files.length == 0) {
            return;
        }
        findViewById(R.id.tvEmpty).setVisibility(View.GONE);
        LinearLayout workList = findViewById(R.id.workList);
        // Files appear in whatever order listFiles returns; nothing sorts them.
        for (File file : files) {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            // Each file is decoded at full size. A file that is not an image decodes to null and
            // leaves a blank ImageView.
            image.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
            workList.addView(image);
        }
    }
}
