/*
 * Inflates view_empty and binds its button text. The root must be a LinearLayout, and it is cast
 * only after the button has been found.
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
 * View references for view_empty, whose root must be a LinearLayout, written as the view-binding
 * generator would write it.
 */
public final class ViewEmptyBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView button;

  public ViewEmptyBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView button) {
    this.rootView = rootView;
    this.button = button;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Not attaching during inflation keeps the footer-style rule: the parent only shapes layout
    // parameters, and addView below does the attaching.
    View root = inflater.inflate(R.layout.view_empty, parent, false);
    // Passing true with a null parent throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyBinding bind(@NonNull View rootView) {
    int id = 0;
    missingId: {
      id = R.id.button;
      TextView button = (TextView) rootView.findViewById(id);
      // When the button is missing, control leaves the block and the exception below names that
      // id.
      if (button == null) {
        break missingId;
      }

      return new ViewEmptyBinding((LinearLayout) rootView, button);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
