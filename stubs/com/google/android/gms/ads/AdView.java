// Stand-in for Google's mobile ads SDK, which no registry here serves: a banner that fetches nothing
// and shows a plain grey strip once loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View, whereas the SDK's AdView is a ViewGroup.
 */
public class AdView extends View {
  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void loadAd(AdRequest request) {
    setBackgroundColor(Color.GRAY);
  }
}
