/*
 * Robolectric tests that follow a picture through the camera, the gallery picker, the editor and
 * the My Work list. open builds whichever activity an intent names, so tests follow the app's real
 * navigation; tap clicks a view and returns the intent it started. idleUntil polls while the
 * pickers work off the main thread. writeJpeg creates a small real JPEG, and grantStorage grants
 * both storage permissions. emptyMyWork clears the My Work folder before every test, so counts
 * there start from zero.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.evnonex.beautyselfiecamera.selficam.SelfiCamera;
import com.evnonex.beautyselfiecamera.utils.ScanFile;
import com.kbeanie.multipicker.api.Picker;
import com.vistasofttechwhite.beautycammakeupapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {

    private static Activity open(Intent intent) throws Exception {
        // The activity class comes from the intent's component name. The intent itself is passed
        // to buildActivity so its extras reach the new screen.
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    // The pickers work on a thread of their own and answer on the main looper.
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 25 ms, about 5 seconds, each running whatever the main looper has
        // queued. It then returns without failing, and the assertion that follows reports the
        // problem.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static File writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap compressed at quality 90 gives a small file the decoders accept.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static void grantStorage() {
        // Granted on the application, so permission checks from any activity pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Before
    public void emptyMyWork() {
        // ScanFile ignores its context, so null works here. A missing folder is not a directory,
        // and its delete simply returns false.
        new ScanFile(null).deleteBichooserRecursiveFile(new File(AppUtils.MY_WORK_FOLDER));
    }

    private static SelfiCamera openCamera() throws Exception {
        // FileProvider keeps each authority's roots for the process, but every test has a new files dir.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // The selfie tile starts SelfiCamera; the cast fails if any other screen opens.
        return (SelfiCamera) open(tap(category, R.id.selfieImageView));
    }

    @Test
    public void selfiePhotoIsEditedSavedAndShownInMyWork() throws Exception {
        grantStorage();
        SelfiCamera camera = openCamera();
        // The capture intent the camera picker started in onCreate.
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Acts as the camera app by writing a JPEG under the files dir at pictures/ plus the last
        // segment of the output URI the picker asked for.
        File photo = writeJpeg(new File(camera.getFilesDir(), "pictures/" + output.getLastPathSegment()));
        // The result carries an empty intent, since the photo was already written to EXTRA_OUTPUT.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // SelfiCamera finishes in onImagesChosen right after starting the editor, so finishing
        // marks that the editor intent is ready.
        idleUntil(camera::isFinishing);
        Intent edit = shadowOf(camera).getNextStartedActivity();
        // Only file names are compared, because the picker reports its own form of the path.
        assertEquals(photo.getName(), new File(edit.getStringExtra("imagePath")).getName());

        Activity editor = open(edit);
        assertNotNull(((ImageView) editor.findViewById(R.id.imgPhoto)).getDrawable());
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("Saved to My Work", ShadowToast.getTextOfLatestToast());

        Activity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Activity myWork = open(tap(launch, R.id.btnMyWork));
        assertEquals(View.GONE, myWork.findViewById(R.id.tvEmpty).getVisibility());
        // One ImageView per file in My Work, counted after the editor's save.
        assertEquals(2, ((ViewGroup) myWork.findViewById(R.id.workList)).getChildCount());
    }

    @Test
    public void cancelledPhotoClosesTheCamera() throws Exception {
        SelfiCamera camera = openCamera();
        // A cancelled result with null data goes to the else branch of onActivityResult.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
        assertNull(shadowOf(camera).getNextStartedActivity());
    }

    @Test
    public void editorAndFreePickAGalleryImageForTheEditor() throws Exception {
        grantStorage();
        File picked = writeJpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        // The editor and free tiles run through the same gallery pick flow.
        for (int id : new int[] {R.id.editorImageView, R.id.freeImageView}) {
            CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
            category.findViewById(id).performClick();
            // peek leaves the intent queued, so getNextStartedActivity below can take the same one
            // for receiveResult.
            IntentForResult pick = shadowOf(category).peekNextStartedActivityForResult();
            assertEquals(Picker.PICK_IMAGE_DEVICE, pick.requestCode);
            shadowOf(category).receiveResult(shadowOf(category).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picked)));
            // A progress dialog is shown while the picker processes the image off the main thread.
            Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Polls until the category screen has started the editor.
            idleUntil(() -> shadowOf(category).peekNextStartedActivity() != null);
            Intent edit = shadowOf(category).getNextStartedActivity();
            assertEquals(FaceTuneEditor.class.getName(), edit.getComponent().getClassName());
            // A copy in the temp folder, which Back on this screen deletes.
            File copy = new File(edit.getStringExtra("imagePath"));
            assertTrue(copy.isFile());
            // The expected prefix is the storage root, the temp folder's name and a trailing "/".
            // For example, a path under "Beauty Camera Work" starts with "Beauty Camera" but not
            // with "Beauty Camera/", so it fails this check.
            assertTrue(copy.getPath().startsWith(new File(Environment.getExternalStorageDirectory(),
                    new File(AppUtils.TEMP_FOLDER_NAME).getName()) + "/"));
            // The progress dialog is gone once the editor has been started.
            assertFalse(progress.isShowing());
        }
    }

    /**
     * Opens a category screen, taps the editor tile and delivers the given result to the pick it
     * started.
     */
    private static CategoryActivity pickResult(int resultCode, Intent data) {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        category.findViewById(R.id.editorImageView).performClick();
        shadowOf(category).receiveResult(shadowOf(category).getNextStartedActivity(), resultCode, data);
        return category;
    }

    @Test
    public void cancelledPickDoesNothing() {
        CategoryActivity category = pickResult(Activity.RESULT_CANCELED, null);
        // A cancelled pick never starts processing, so no dialog was ever created.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(category).getNextStartedActivity());
    }

    @Test
    public void pickerErrorShowsItsMessage() {
        // The picker answers onError when it cannot start a pick.
        pickResult(Activity.RESULT_OK, null).onError("Could not pick the image");
        assertEquals("Could not pick the image", ShadowToast.getTextOfLatestToast());
        // The OK result showed the progress dialog; onError dismisses it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyPickSaysFormatNotSupported() throws Exception {
        grantStorage();
        // An OK result whose intent holds no image URI.
        pickResult(Activity.RESULT_OK, new Intent());
        // The answer arrives from the picker's thread, so the test waits for the toast.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("image format not supported", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreOpensPublisherSearch() {
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        assertEquals("market://search?q=pub:Example Publisher", tap(category, R.id.moreImageView).getDataString());
    }

    @Test
    public void backDeletesTheTempFolder() throws Exception {
        File temp = new File(AppUtils.TEMP_FOLDER_NAME);
        writeJpeg(new File(temp, "pictures/copy.jpg"));
        CategoryActivity category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        // Called directly instead of through a key event.
        category.onBackPressed();
        assertTrue(category.isFinishing());
        assertFalse(temp.exists());
    }

    @Test
    public void unreadablePictureIsReported() throws Exception {
        File text = new File(RuntimeEnvironment.getApplication().getCacheDir(), "note.txt");
        // An empty file, which no image decoder can read.
        new FileOutputStream(text).close();
        // Robolectric's BitmapFactory otherwise returns a bitmap even for invalid data. Turning
        // that off makes decodeFile give null, so the editor takes its error branch.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Activity editor = Robolectric.buildActivity(FaceTuneEditor.class,
                new Intent().putExtra("imagePath", text.getPath())).setup().get();
        assertEquals("image format not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void myWorkSaysSoWhenEmpty() {
        Activity myWork = Robolectric.buildActivity(ViewActivity.class).setup().get();
        // With My Work emptied before the test, the empty message stays visible.
        assertEquals(View.VISIBLE, myWork.findViewById(R.id.tvEmpty).getVisibility());
    }
}
