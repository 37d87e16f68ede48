// Written by hand in the form of the view-binding generator: the binding of layout/fragment_o_auth_web_view.xml,
// which OAuthWebViewFragment builds itself from the view that it finds.
package com.vellerex.italk.databinding;

import android.webkit.WebView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentOAuthWebViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webPage;

  public FragmentOAuthWebViewBinding(@NonNull ConstraintLayout rootView, @NonNull WebView webPage) {
    this.rootView = rootView;
    this.webPage = webPage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
