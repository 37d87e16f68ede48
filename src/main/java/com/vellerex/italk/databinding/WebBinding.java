// Written by hand in the form of the view-binding generator: the binding of layout/fragment_web.xml,
// built by WebFragment once it has found each view.
package com.vellerex.italk.databinding;

import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class WebBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrowBackIV;

  @NonNull
  public final TextView title;

  @NonNull
  public final WebView webPage;

  public WebBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrowBackIV,
      @NonNull TextView title, @NonNull WebView webPage) {
    this.rootView = rootView;
    this.arrowBackIV = arrowBackIV;
    this.title = title;
    this.webPage = webPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
