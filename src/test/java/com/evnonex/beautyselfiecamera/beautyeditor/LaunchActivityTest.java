/*
 * Robolectric tests that drive LaunchActivity through its buttons and the back key. startApp
 * builds a fresh, resumed activity before each test and clears any starts made during setup. The
 * tap helper then clicks a view and returns the intent that click started, or null when none was.
 * Tests cover the full-screen window, the storage permission request, the debounced start button,
 * the store and policy links, and the exit dialog's two buttons.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.vistasofttechwhite.beautycammakeupapp.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private static final String PUBLISHER_SEARCH = "market://search?q=pub:Example Publisher";
    private LaunchActivity activity;

    @Before
    public void startApp() {
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Clearing here means getNextStartedActivity later reports only intents caused by the
        // test's own clicks.
        shadowOf(activity).clearNextStartedActivities();
    }

    private Intent tap(int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensFullScreenAndAsksForBothStoragePermissions() {
        // FLAG_FULLSCREEN is one bit of the window flags; a nonzero AND means it is set.
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void startOpensCategoryAndIgnoresASecondTapWithinOneSecond() {
        assertEquals(CategoryActivity.class.getName(), tap(R.id.btnStart).getComponent().getClassName());
        // An immediate second tap starts nothing, so null comes back.
        assertNull(tap(R.id.btnStart));
        // Moves the main looper clock on by one second, after which a third tap opens the category
        // screen again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(CategoryActivity.class.getName(), tap(R.id.btnStart).getComponent().getClassName());
    }

    @Test
    public void myWorkOpensViewActivity() {
        assertEquals(ViewActivity.class.getName(), tap(R.id.btnMyWork).getComponent().getClassName());
    }

    @Test
    public void rateUsOpensOwnStorePageOrSaysThereIsNoMarket() {
        assertEquals("market://details?id=com.vistasofttechwhite.beautycammakeupapp",
                tap(R.id.btnRateus).getDataString());
        // With activity checking on, startActivity throws when no installed activity handles the
        // intent, as on a device without a store app; the screen then shows a toast instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(tap(R.id.btnRateus));
        // The leading space is part of the expected text.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksOpenPublisherSearchPolicyAndEachPromotedApp() {
        assertEquals(PUBLISHER_SEARCH, tap(R.id.imgGetMore).getDataString());
        assertEquals("https://docs.example/privacy-policy", tap(R.id.tvPolicy).getDataString());
        for (int id : new int[] {R.id.imgApp1, R.id.imgApp2, R.id.imgApp3, R.id.imgApp4}) {
            // Each promoted image carries its package id as the view tag, and its link is the
            // store details URL for that id.
            assertEquals("market://details?id=" + activity.findViewById(id).getTag(), tap(id).getDataString());
        }
    }

    /**
     * Sends both a down and an up back key so the activity sees a complete press, then returns the
     * dialog it showed, if any.
     */
    private Dialog pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void backRemovesEmptyBichooserFolderAndNoCloses() {
        File bichooser = new File(AppUtils.BICHOOSER_FOLDER);
        // mkdirs returning true also proves the folder did not exist before this test.
        assertTrue(bichooser.mkdirs());
        Dialog dialog = pressBack();
        assertFalse(bichooser.exists());
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("Thanks for using this app", ((TextView) dialog.findViewById(R.id.pic_reset_confirm)).getText());
        assertEquals("Would you like to try more?", ((TextView) dialog.findViewById(R.id.pic_reset_txt)).getText());
        // The view with id pic_dialog_yes reads No; clicking it finishes the activity and starts
        // nothing.
        TextView no = dialog.findViewById(R.id.pic_dialog_yes);
        assertEquals("No", no.getText());
        no.performClick();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void yesOpensPublisherSearchOnlyWithANetwork() {
        // The view with id pic_dialog_no is the button that opens the publisher search.
        pressBack().findViewById(R.id.pic_dialog_no).performClick();
        assertEquals(PUBLISHER_SEARCH, shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // A second, fresh activity for the offline half of the test.
        startApp();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : connectivity.getAllNetworkInfo()) {
            // Marks every network disconnected so the activity's connectivity check fails.
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        pressBack().findViewById(R.id.pic_dialog_no).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please Check Internet Connection..", ShadowToast.getTextOfLatestToast());
        // The activity finishes whether or not the search could open.
        assertTrue(activity.isFinishing());
    }
}
