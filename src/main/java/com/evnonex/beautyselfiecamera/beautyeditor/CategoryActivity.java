/*
 * A full-screen menu whose buttons open the selfie camera, open the device image picker, or start
 * a store search by publisher name. The selfie, editor and free buttons first show an interstitial
 * ad if one is loaded; the tapped button's code is kept in id so the ad's close listener can carry
 * out the same action, and a new ad is then requested. A picked image returns through
 * onActivityResult, which shows a progress dialog and submits the result to the picker. The
 * picker's callbacks then either open the editor with the first image's path or show a toast, and
 * each of these paths dismisses the dialog.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.evnonex.beautyselfiecamera.selficam.SelfiCamera;
import com.evnonex.beautyselfiecamera.utils.ScanFile;
import com.vistasofttechwhite.beautycammakeupapp.R;

import java.io.File;
import java.util.List;

public class CategoryActivity extends AppCompatActivity implements View.OnClickListener, ImagePickerCallback {
    static ViewGroup.LayoutParams layoutParams;
    ProgressDialog dialog;
    private ImagePicker imagePicker;
    /**
     * Code of the last debounced button tap: 151 for selfie, 152 for editor, 153 for free. The
     * interstitial close listener reads it to resume the action the ad interrupted.
     */
    private int id;
    private Context context;
    private InterstitialAd interstitial;

    private ScanFile scanFile;
    /**
     * Tap debounce flag, set on a tap and cleared by a runnable posted 1000 ms later. Further taps
     * on the three guarded buttons within that second are ignored.
     */
    private boolean isClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_category);

        loadAd();
        context = this;
        scanFile = new ScanFile(context);

        findViewById(R.id.selfieImageView).setOnClickListener(this);
        findViewById(R.id.editorImageView).setOnClickListener(this);
        findViewById(R.id.freeImageView).setOnClickListener(this);
        findViewById(R.id.moreImageView).setOnClickListener(this);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        // The picker reports back to this activity through onImagesChosen and onError once a
        // result is submitted to it.
        imagePicker = new ImagePicker(this);
        imagePicker.setImagePickerCallback(this);
    }

    private void loadAd() {
        AdView ad = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        ad.loadAd(request);

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_inter));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // This ad is loaded ahead of time so that onClick can check isLoaded and show it at once.
        interstitial.loadAd(adRequest1);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // This runs after an ad shown from onClick, so id already holds the code of the
                // button that opened it.
                switch (id) {
                    case 151:
                        launchSelfiCam();
                        break;
                    case 152:
                        imagePicker.pickImage();
                        break;
                    case 153:
                        imagePicker.pickImage();
                        break;
                }
                // A shown interstitial has to be loaded again before isLoaded is true, so a fresh
                // request follows every close.
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest1 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selfieImageView:
                if (!isClicked) {
                    isClicked = true;
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClicked = false;
                        }
                    }, 1000);

                    // For example, tapping selfie sets id to 151. If an ad is ready, SelfiCamera
                    // opens when the ad closes; otherwise it opens at once.
                    id = 151;
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        launchSelfiCam();
                    }

                }
                break;
            case R.id.editorImageView:

                if (!isClicked) {
                    isClicked = true;
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClicked = false;
                        }
                    }, 1000);

                    // The editor and free buttons follow the same pattern as selfie, but both end
                    // in picking an image.
                    id = 152;
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        imagePicker.pickImage();
                    }
                }
                break;
            case R.id.freeImageView:

                if (!isClicked) {
                    isClicked = true;
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isClicked = false;
                        }
                    }, 1000);

                    id = 153;
                    if (interstitial != null && interstitial.isLoaded()) {
                        interstitial.show();
                    } else {
                        imagePicker.pickImage();
                    }
                }
                break;
            // This button has no debounce and no ad.
            case R.id.moreImageView:
                loadGetMore();
                break;
        }
    }

    private void launchSelfiCam() {
        startActivity(new Intent(context, SelfiCamera.class));
    }

    private void loadGetMore() {
        Intent intentG = new Intent(Intent.ACTION_VIEW);
        intentG.setData(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME));
        startActivity(intentG);
    }

    /**
     * Exceptions are swallowed so that callers can dismiss whether or not a dialog was ever
     * created; a null dialog lands in the catch.
     */
    private void dismissDialog() {
        try {
            dialog.dismiss();
        } catch (Exception e) {

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // The dialog stays up while the picker processes the result, and it is dismissed by
            // openEditor or onError.
            showDialog();
            if (requestCode == Picker.PICK_IMAGE_DEVICE) {
                // The picker is rebuilt with this activity as its callback if the field is null,
                // because submit delivers its result through that callback.
                if (imagePicker == null) {
                    imagePicker = new ImagePicker(this);
                    imagePicker.setImagePickerCallback(this);
                }
                imagePicker.submit(data);
            }

        }
    }

    private void actionView() {
    }

    /**
     * Uses the system display density. For example, 16 dp at density 2.0 gives 32 px, and
     * fractions are truncated toward zero.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, the temporary folder is removed recursively if it
        // exists; any failure is ignored.
        super.onBackPressed();
        try {
            File dir = new File(AppUtils.TEMP_FOLDER_NAME);
            if (dir.exists()) {
                scanFile.deleteBichooserRecursiveFile(dir);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        try {
            // Only the first chosen image is used. An empty list throws, and the catch below
            // dismisses the dialog and shows the unsupported-format toast.
            openEditor(list.get(0).getOriginalPath());
        } catch (Exception e) {
            dismissDialog();
            Toast.makeText(this, "image format not supported", Toast.LENGTH_LONG).show();
        }
    }

    private void showDialog() {
        // The dialog cannot be cancelled by touch or back, so it stays until dismissDialog is
        // called.
        dialog = new ProgressDialog(context);
        dialog.setTitle("Downloading file");
        dialog.setMessage("please wait.");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onError(String string) {
        dismissDialog();
        Toast.makeText(this, string, Toast.LENGTH_LONG).show();
    }

    /**
     * Closes the progress dialog before switching screens, and passes the path as the string extra
     * "imagePath".
     */
    public void openEditor(String imagePath) {
        dismissDialog();
        Intent intent = new Intent(context, FaceTuneEditor.class);
        intent.putExtra("imagePath", imagePath);
        startActivity(intent);
    }
}
