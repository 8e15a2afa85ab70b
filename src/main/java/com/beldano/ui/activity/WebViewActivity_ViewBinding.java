/*
 * Binds three views from WebViewActivity's layout into the activity's fields by resource id, and
 * releases them again. The one-argument constructor uses the window's decor view as the root to
 * search. unbind clears the fields and the target, so a second call throws.
 */
package com.beldano.ui.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldano.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or the view has the wrong type; the quoted
    // field name appears in that error.
    target.prevButton = Utils.findRequiredViewAsType(source, R.id.web_view_prev_button, "field 'prevButton'", ImageButton.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.web_view_share_button, "field 'shareButton'", ImageButton.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.web_view_title, "field 'titleText'", TextView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // The target is nulled below, so this check rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prevButton = null;
    target.shareButton = null;
    target.titleText = null;
  }
}
