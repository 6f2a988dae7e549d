// Stand-in for Google's mobile ads SDK, which no registry here serves: its ad counts as loaded at
// once, with no network, and show() displays nothing: the ad is used up and closed at once, as when
// a person closes it.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
  private boolean loaded;
  private AdListener listener;

  public InterstitialAd(Context context) {
  }

  /**
   * Ignores the id; the SDK needs one set before loadAd and throws without it.
   */
  public void setAdUnitId(String adUnitId) {
  }

  public void loadAd(AdRequest request) {
    loaded = true;
  }

  public boolean isLoaded() {
    return loaded;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void show() {
    loaded = false;
    if (listener != null) {
      listener.onAdClosed();
    }
  }
}
