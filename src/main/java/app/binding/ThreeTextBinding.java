/*
 * Binds a LinearLayout layout holding a separator view and two text views. Both inflate forms end
 * in bind, which finds the three children in order (separator, textTitle, textSubtitle) and only
 * then builds the binding, so a partial binding never exists.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlarix.xfk.R;

public final class ThreeTextBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  public ThreeTextBinding(
      @NonNull LinearLayout rootView,
      @NonNull View separator,
      @NonNull TextView title,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.separator = separator;
    this.title = title;
    this.subtitle = subtitle;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreeTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreeTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.three_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreeTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.separator;
      // The separator is looked up as a plain View, so any widget type with this id is accepted.
      View separator = rootView.findViewById(id);
      if (separator == null) {
        break missingId;
      }

      // The field names drop the text prefix of the ids: textTitle becomes title and textSubtitle
      // becomes subtitle.
      id = R.id.textTitle;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView subtitle = (TextView) rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      return new ThreeTextBinding((LinearLayout) rootView, separator, title, subtitle);
    }
    // For example, if textSubtitle is absent, id still holds its value here and the exception
    // message ends with id/textSubtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
