/*
 * Inflates dialog_location without a parent and finds its three views by id, failing at once when
 * any is missing. Callers then use the views through the final fields. bind casts the root to
 * FrameLayout, so a layout with another root type throws ClassCastException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlarix.xfk.R;

/** Binding of dialog_location: the located city text, the switch button and the close image. */
public final class DialogLocationBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView ok;

  @NonNull
  public final ImageView image;

  public DialogLocationBinding(@NonNull FrameLayout rootView, @NonNull TextView tvLocation,
      @NonNull TextView ok, @NonNull ImageView image) {
    this.rootView = rootView;
    this.tvLocation = tvLocation;
    this.ok = ok;
    this.image = image;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, layout parameters declared on the root are not applied, and the caller
    // attaches the root itself.
    return bind(inflater.inflate(R.layout.dialog_location, null, false));
  }

  /** A missing view throws NullPointerException naming its id. */
  @NonNull
  public static DialogLocationBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so breaking out of the labelled block can report
    // whichever view was absent.
    int id;
    missingId: {
      id = R.id.tv_location;
      TextView tvLocation = rootView.findViewById(id);
      if (tvLocation == null) {
        break missingId;
      }
      id = R.id.ok;
      TextView ok = rootView.findViewById(id);
      if (ok == null) {
        break missingId;
      }
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }
      // The cast to FrameLayout runs only after all three lookups have succeeded.
      return new DialogLocationBinding((FrameLayout) rootView, tvLocation, ok, image);
    }
    // getResourceName gives the full package:type/name form of the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
