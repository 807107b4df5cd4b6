/*
 * Inflates layout_error and binds its refresh text. content is the root itself cast to
 * LinearLayout, so rootView and content are the same object.
 */
package app.core.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlarix.xfk.R;

/**
 * View references for layout_error, whose root must be a LinearLayout, written as the view-binding
 * generator would write it.
 */
public final class LayoutErrorBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView refresh;

  public LayoutErrorBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout content,
      @NonNull TextView refresh) {
    this.rootView = rootView;
    this.content = content;
    this.refresh = refresh;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching gives the inflated root its layout parameters
    // from the parent, and still returns that root rather than the parent.
    View root = inflater.inflate(R.layout.layout_error, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutErrorBinding bind(@NonNull View rootView) {
    // id starts at 0 but is always set before any break can happen.
    int id = 0;
    missingId: {
      // The root is used as content directly. A root that is not a LinearLayout therefore throws
      // ClassCastException here, before the missing-view check.
      LinearLayout content = (LinearLayout) rootView;
      id = R.id.refresh;
      TextView refresh = (TextView) rootView.findViewById(id);
      if (refresh == null) {
        break missingId;
      }

      return new LayoutErrorBinding((LinearLayout) rootView, content, refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
