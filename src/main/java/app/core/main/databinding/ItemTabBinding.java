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
 * View references for item_tab, whose root must be a LinearLayout, written as the view-binding
 * generator would write it.
 */
public final class ItemTabBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tabTitle;

  @NonNull
  public final TextView tabSubTitle;

  @NonNull
  public final View tabIndicator;

  public ItemTabBinding(
      @NonNull LinearLayout rootView,
      @NonNull TextView tabTitle,
      @NonNull TextView tabSubTitle,
      @NonNull View tabIndicator) {
    this.rootView = rootView;
    this.tabTitle = tabTitle;
    this.tabSubTitle = tabSubTitle;
    this.tabIndicator = tabIndicator;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabBinding bind(@NonNull View rootView) {
    int id = 0;
    missingId: {
      id = R.id.tab_title;
      TextView tabTitle = (TextView) rootView.findViewById(id);
      if (tabTitle == null) {
        break missingId;
      }

      id = R.id.tab_sub_title;
      TextView tabSubTitle = (TextView) rootView.findViewById(id);
      if (tabSubTitle == null) {
        break missingId;
      }

      id = R.id.tab_indicator;
      View tabIndicator = (View) rootView.findViewById(id);
      if (tabIndicator == null) {
        break missingId;
      }

      return new ItemTabBinding((LinearLayout) rootView, tabTitle, tabSubTitle, tabIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
