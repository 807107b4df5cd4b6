/*
 * Wraps a layout made of a single ImageView. inflate creates it and optionally adds it to parent,
 * and bind casts the root to ImageView for rootView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlarix.xfk.R;

public final class ImageBinding {
  @NonNull
  public final ImageView rootView;

  public ImageBinding(
      @NonNull ImageView rootView,
      @NonNull ImageView image) {
    this.rootView = rootView;
  }

  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The root is the image itself, so no child lookup is needed. A root of any other type fails
    // here with ClassCastException.
    ImageView image = (ImageView) rootView;

    return new ImageBinding((ImageView) rootView, image);
  }
}
