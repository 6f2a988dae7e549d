/*
 * Runs the app's launch screen. It shows a banner ad, preloads an interstitial ad, and on API 23+
 * asks for storage permissions. It then sends each button tap to another screen, a store page or
 * the privacy page. The Start and My Work buttons show the interstitial first when it is loaded.
 * They store their choice in the shared `id` field so that the ad's close callback can open the
 * right screen, and that callback then loads a fresh interstitial. Back shows an exit dialog
 * instead of closing, and an instance that is not the root of its task closes itself during
 * creation.
 */
package com.evnonex.beautyselfiecamera.beautyeditor;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.evnonex.beautyselfiecamera.beautylib.AppUtils;
import com.vistasofttechwhite.beautycammakeupapp.R;

import java.io.File;

public class LaunchActivity extends AppCompatActivity implements
              OnClickListener {
  /**
   * Assigned in onCreate after loadAd and addListener. It is read when Start opens
   * CategoryActivity.
   */
  private Context mContext;

  private String tag;

  /**
   * Static, so every instance shares one toast, and showToast can cancel the previous message
   * before showing a new one.
   */
  private static Toast toast;

  /**
   * Both permissions are requested together, but onCreate checks only the read permission to
   * decide whether to ask.
   */
  private static String[] PERMISSIONS_STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE };

  /**
   * When true, the exit dialog shows its bottom line view.
   */
  boolean adloaded = false;

  private InterstitialAd interstitial;

  /**
   * Holds which button asked for the interstitial: 151 for Start, or R.id.btnMyWork. onAdClosed
   * reads it once the ad is dismissed.
   */
  private int id;

  Display display;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // hide the title bar and show the activity full screen
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                  WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_launch);

    loadAd();

    addListener();

    mContext = this;

    // hasPermission also checks the API level, so this outer check only skips the call on older
    // devices.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (!hasPermission(PERMISSIONS_STORAGE[0])) {
        ActivityCompat.requestPermissions(
                      this,
                      PERMISSIONS_STORAGE
                     , 1);
      }
    }

    // When this activity is not the root of its task, it finishes at once rather than staying on
    // top of the existing task.
    if (this.isTaskRoot()) {
      WindowManager wm = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
      display = wm.getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
    } else {
      finish();
    }

  }

  private void addListener() {
    findViewById(R.id.btnStart).setOnClickListener(this);
    findViewById(R.id.btnMyWork).setOnClickListener(this);
    findViewById(R.id.btnRateus).setOnClickListener(this);
    findViewById(R.id.imgGetMore).setOnClickListener(this);
    findViewById(R.id.tvPolicy).setOnClickListener(this);
    findViewById(R.id.imgApp1).setOnClickListener(this);
    findViewById(R.id.imgApp2).setOnClickListener(this);
    findViewById(R.id.imgApp3).setOnClickListener(this);
    findViewById(R.id.imgApp4).setOnClickListener(this);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // A repeat count of 0 reacts only to the first press, so holding Back does not open several
    // dialogs. Returning true consumes the key, so the default Back handling does not finish the
    // activity.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

      try {
        // File.delete removes a directory only when it is empty, and it reports failure by
        // returning false rather than throwing.
        File bichooserFolder = new File(AppUtils.BICHOOSER_FOLDER);
        if (bichooserFolder.exists()) {
          bichooserFolder.delete();
        }
        launchAlertDialog("Would you like to try more?");
      } catch (Exception e) {
        // Any exception while deleting or building the dialog closes the screen instead.
        finish();
      }
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }

  private void launchAlertDialog(String msg) {

    final Dialog exit_dialog = new Dialog(LaunchActivity.this,
                  android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    exit_dialog.getWindow().setBackgroundDrawableResource(
                  R.drawable.dialog_box);

    exit_dialog.setContentView(R.layout.pic_reset_dialog);

    final View bottomline = exit_dialog
                  .findViewById(R.id.bottomline);

    if (adloaded) {
      bottomline.setVisibility(View.VISIBLE);
    }

    final TextView title = exit_dialog
                  .findViewById(R.id.pic_reset_confirm);

    final TextView text = exit_dialog
                  .findViewById(R.id.pic_reset_txt);

    text.setText(msg);
    title.setText("Thanks for using this app");

    final TextView exit_yesbtn = exit_dialog
                  .findViewById(R.id.pic_dialog_yes);
    final TextView exit_nobtn = exit_dialog
                  .findViewById(R.id.pic_dialog_no);
    // The view with id pic_dialog_yes is labelled "No" and closes the app. The view pic_dialog_no
    // is labelled "Yes" and opens the store search before closing.
    exit_yesbtn.setText("No");
    exit_nobtn.setText("Yes");

    exit_yesbtn.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View arg0) {
        exit_dialog.dismiss();
        finish();
      }
    });
    exit_nobtn.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View arg0) {
        exit_dialog.dismiss();
        // actionView checks connectivity first. When offline it shows a toast instead, and finish
        // still runs afterwards.
        actionView("market://search?q=pub:Example Publisher");
        finish();
      }
    });
    exit_dialog.show();
  }

  private void loadAd() {
    AdView ad = findViewById(R.id.adView);
    AdRequest request = new AdRequest.Builder().build();
    ad.loadAd(request);

    // Create the interstitial.
    interstitial = new InterstitialAd(LaunchActivity.this);
    interstitial.setAdUnitId(getString(R.string.admob_inter));

    // Create ad request.
    AdRequest adRequest1 = new AdRequest.Builder().build();
    interstitial.loadAd(adRequest1);

    // The listener is attached before any call to show, so every dismissal reaches onAdClosed.
    interstitial.setAdListener(new AdListener() {

      @Override
      public void onAdClosed() {

        // Example: Start sets id to 151, the ad shows, and closing it runs loadCategoryActivity.
        // Any other id value only reloads the ad.
        switch (id) {
        case 151:
          loadCategoryActivity();
          break;
        case R.id.btnMyWork:
          loadMyWorkActivity();
          break;

        default:
          break;
        }

        // Loads a fresh interstitial after each dismissal, so the next Start or My Work tap can
        // show an ad again.
        requestNewInterstitial();
      }
    });
  }

  private void requestNewInterstitial() {
    AdRequest adRequest1 = new AdRequest.Builder().build();
    interstitial.loadAd(adRequest1);
  }

  @Override
  public void onClick(View view) {

    switch (view.getId()) {
    case R.id.imgGetMore:
      loadGetMore();
      break;

    case R.id.btnStart:

      // Debounce: the flag blocks further Start taps until the posted Runnable clears it 1000 ms
      // later. Without it, a double tap could open two CategoryActivity screens.
      if (!isClicked) {
        isClicked = true;
        view.postDelayed(new Runnable() {
          public void run() {
            isClicked = false;
          }
        }, 1000);

        id = 151;

        // When the ad is loaded, navigation waits for onAdClosed. Otherwise the next screen opens
        // immediately.
        if (interstitial != null && interstitial.isLoaded()) {
          interstitial.show();
        } else {
          loadCategoryActivity();
        }
      }
      break;
    case R.id.btnMyWork:

      // My Work has no debounce, so repeated taps each take this path.
      id = R.id.btnMyWork;

      if (interstitial != null && interstitial.isLoaded()) {
        interstitial.show();
      } else {
        loadMyWorkActivity();
      }

      break;
    case R.id.btnRateus:

      loadRateUs();

      break;
    case R.id.tvPolicy:

      loadPrivacy();

      break;
    case R.id.imgApp1:
    case R.id.imgApp2:
    case R.id.imgApp3:
    case R.id.imgApp4:

      // The layout must give each app image a String tag, because the cast fails on any other
      // type. The tag becomes the id in the store details URI.
      tag = (String) view.getTag();
      Intent intentR = new Intent(Intent.ACTION_VIEW);
      intentR.setData(Uri.parse("market://details?id=" + tag));
      startActivity(intentR);

      break;
    default:
      break;
    }

  }

  private void loadGetMore() {
    Intent intentG = new Intent(Intent.ACTION_VIEW);
    intentG.setData(Uri.parse("market://search?q=pub:" + Utils.DEV_ACC_NAME));
    startActivity(intentG);
  }

  private void loadPrivacy() {
    Intent intentR = new Intent(Intent.ACTION_VIEW);
    intentR
                  .setData(Uri
                                .parse("https://docs.example/privacy-policy"));
    startActivity(intentR);
  }

  private void loadRateUs() {

    // Opens the store page of this app's own package. The catch shows a toast when no installed
    // app can handle the market URI.
    Uri uri = Uri.parse("market://details?id=" + getPackageName());
    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
    try {
      startActivity(myAppLinkToMarket);
    } catch (ActivityNotFoundException e) {
      Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG)
                    .show();
    }
  }

  private void loadMyWorkActivity() {

    Intent intent = new Intent(this, ViewActivity.class);
    startActivity(intent);
  }

  private void loadCategoryActivity() {

    Intent intent = new Intent(mContext, CategoryActivity.class);
    startActivity(intent);

  }

  /**
   * Shared by the Start click handler and the Runnable it posts, both of which run on the main
   * thread.
   */
  private boolean isClicked = false;

  /**
   * Shows a toast when no network is connected. A failure while starting the view intent is
   * ignored.
   */
  private void actionView(String url) {
    if (isConnectedToInternet()) {
      try {
        Intent viewIntent = new Intent(Intent.ACTION_VIEW);
        viewIntent.setData(Uri.parse(url));
        startActivity(viewIntent);
      } catch (Exception e) {
      }
    } else {
      showToast("Please Check Internet Connection..");
    }
  }

  /**
   * Scans every network and returns true at the first one in the CONNECTED state. A null manager,
   * null array or any exception counts as offline.
   */
  private boolean isConnectedToInternet() {
    boolean is = false;
    try {
      ConnectivityManager connectivity = (ConnectivityManager) getSystemService(
                    Context.CONNECTIVITY_SERVICE);
      if (connectivity != null) {
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        if (info != null) {
          for (NetworkInfo anInfo : info) {
            if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
              is = true;
              break;
            }
          }
        }
      }
      return is;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * Multiplies by the system display density and truncates. For example, 3 dp at density 1.5 gives
   * 4.5, which becomes 4 px, and 16 dp at density 2.0 gives 32 px.
   */
  public static int dpToPx(int dp) {
    return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
  }

  /**
   * Cancels any toast still visible, so quick calls replace the message rather than queueing it.
   */
  private void showToast(String message) {
    if (toast != null) {
      toast.cancel();
    }
    toast = Toast.makeText(getApplicationContext(), message,
                  Toast.LENGTH_SHORT);
    toast.show();
  }

  /**
   * On API 22 and below this always reports true, because the platform grants these permissions at
   * install time.
   */
  private boolean hasPermission(String permission) {
    return !isAboveLollipop() || (ActivityCompat
                  .checkSelfPermission(this, permission)
                  == PackageManager.PERMISSION_GRANTED);
  }

  private boolean isAboveLollipop() {
    // Above LOLLIPOP_MR1 (22) means API 23 (M) or later.
    return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
                                         @NonNull String permissions[], @NonNull int[] grantResults) {
    // Request code 1 matches the request made in onCreate. No action follows in either the granted
    // or the denied case.
    switch (requestCode) {
    case 1:
      if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      }
      break;
    }
  }

}
