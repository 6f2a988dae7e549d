/*
 * Takes a photo through the multipicker CameraImagePicker and passes its path to FaceTuneEditor.
 * onCreate sets no layout: it builds the picker, registers this activity as its callback and
 * starts capture. onActivityResult hands a successful camera result back to the same picker
 * instance, which answers through onImagesChosen or onError. Both of those finish the screen, as
 * does any cancelled or unrelated result.
 */
package com.evnonex.beautyselfiecamera.selficam;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.evnonex.beautyselfiecamera.beautyeditor.FaceTuneEditor;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.util.List;

public class SelfiCamera extends AppCompatActivity implements ImagePickerCallback {
    private CameraImagePicker cameraPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraPicker = new CameraImagePicker(this);
        cameraPicker.setImagePickerCallback(this);
        // Opens the camera app; the photo comes back in onActivityResult.
        cameraPicker.pickImage();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Picker.PICK_IMAGE_CAMERA && resultCode == RESULT_OK) {
            // The picker reports back through onImagesChosen or onError.
            cameraPicker.submit(data);
        } else {
            // A cancel or any other request code closes the screen without starting the editor.
            finish();
        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        Intent intent = new Intent(this, FaceTuneEditor.class);
        // Only the first chosen image is used, passed by its original file path under the key
        // FaceTuneEditor reads.
        intent.putExtra("imagePath", list.get(0).getOriginalPath());
        startActivity(intent);
        // Finishing here means Back from the editor does not return to this empty screen.
        finish();
    }

    @Override
    public void onError(String string) {
        Toast.makeText(this, string, Toast.LENGTH_LONG).show();
        finish();
    }
}
