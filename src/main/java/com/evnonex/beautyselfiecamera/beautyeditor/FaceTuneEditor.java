/*
 * Shows one picture given by file path and, on a tap of the save button, writes it as a JPEG into
 * the My Work folder. onCreate decodes the file named by the "imagePath" extra into the bitmap
 * field. If that fails it shows a toast and closes; otherwise it shows the picture and wires the
 * button. savePicture later compresses that same field, so the button only exists once the bitmap
 * is set.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.vistasofttechwhite.beautycammakeupapp.R;

import java.io.File;
import java.io.FileOutputStream;

public class FaceTuneEditor extends AppCompatActivity {
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        // CategoryActivity and SelfiCamera put the picture's path in "imagePath".
        bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("imagePath"));
        // decodeFile gives null for a missing path or for data it cannot read; the return stops
        // before the image view and the save listener are set up.
        if (bitmap == null) {
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.imgPhoto)).setImageBitmap(bitmap);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePicture();
            }
        });
    }

    private void savePicture() {
        File dir = new File(AppUtils.MY_WORK_FOLDER);
        // The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
        // below throws, and the catch shows that message in a toast.
        dir.mkdirs();
        // Named after the current time in milliseconds, so each later save gets a new name in the
        // same folder.
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 on the 0 to 100 JPEG scale. The same bitmap is written again on each tap.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            Toast.makeText(this, "Saved to My Work", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
