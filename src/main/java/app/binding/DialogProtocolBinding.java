/*
 * Inflates dialog_protocol without a parent and binds its single message view. The root must be a
 * ScrollView, or bind throws ClassCastException after the lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlarix.xfk.R;

/** Binding of dialog_protocol: the scrolling agreement text. */
public final class DialogProtocolBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView message;

  public DialogProtocolBinding(@NonNull ScrollView rootView, @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProtocolBinding inflate(@NonNull LayoutInflater inflater) {
    return bind(inflater.inflate(R.layout.dialog_protocol, null, false));
  }

  /** A missing message view throws NullPointerException naming its id. */
  @NonNull
  public static DialogProtocolBinding bind(@NonNull View rootView) {
    // There is only one lookup, so a plain if takes the place of a labelled block, and the error
    // names that one id.
    int id = R.id.message;
    TextView message = rootView.findViewById(id);
    if (message == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast happens only once the message view has been found.
    return new DialogProtocolBinding((ScrollView) rootView, message);
  }
}
