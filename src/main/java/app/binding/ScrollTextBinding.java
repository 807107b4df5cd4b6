/*
 * Binds a NestedScrollView layout containing a TextView with id content. inflate builds the tree
 * and bind finds the text view, returning a binding or throwing with the missing id's resource
 * name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.norlarix.xfk.R;

public final class ScrollTextBinding {
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final TextView content;

  public ScrollTextBinding(
      @NonNull NestedScrollView rootView,
      @NonNull TextView content) {
    this.rootView = rootView;
    this.content = content;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.scroll_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollTextBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      // findViewById searches the whole subtree below the scroll view, not only its direct child,
      // so content may sit inside a nested container.
      TextView content = (TextView) rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // The root cast expects the layout's outer element to be a NestedScrollView; any other root
      // type throws ClassCastException.
      return new ScrollTextBinding((NestedScrollView) rootView, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
