/*
 * Binds a card layout with a CardView root holding an image, a progress indicator, a mask view and
 * two text views. The one-argument inflate forwards to the three-argument form with no parent.
 * bind resolves every child by id before anything is constructed, so a caller gets either a
 * complete binding or an exception naming the first id that could not be found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.norlarix.xfk.R;

public final class ItemCardBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  public ItemCardBinding(
      @NonNull CardView rootView,
      @NonNull ImageView image,
      @NonNull ImageView progressBar,
      @NonNull View mask,
      @NonNull TextView title,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.image = image;
    this.title = title;
    this.subtitle = subtitle;
  }

  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the layout is inflated without parent layout params and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order: image, progressBar, mask, title, subtitle. If both image and
    // title are absent, the error names image because it is checked first.
    missingId: {
      id = R.id.image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ImageView progressBar = (ImageView) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.mask;
      View mask = rootView.findViewById(id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      return new ItemCardBinding((CardView) rootView, image, progressBar, mask, title, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
