/*
 * Binds a layout whose LinearLayout root contains a button with id button. inflate creates the
 * view tree and passes its root to bind, which looks the button up and wraps both in a
 * ButtonBinding. A missing button fails at once with its resource name instead of leaving a null
 * field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.norlarix.xfk.R;

public final class ButtonBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AppCompatButton button;

  public ButtonBinding(
      @NonNull LinearLayout rootView,
      @NonNull AppCompatButton button,
      @NonNull LinearLayout root) {
    this.rootView = rootView;
    this.button = button;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ButtonBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump to the shared error path below, with id
    // still holding the id that was not found.
    missingId: {
      id = R.id.button;
      AppCompatButton button = (AppCompatButton) rootView.findViewById(id);
      if (button == null) {
        break missingId;
      }

      LinearLayout root = (LinearLayout) rootView;

      return new ButtonBinding((LinearLayout) rootView, button, root);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
