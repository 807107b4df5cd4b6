/*
 * Wraps a layout whose root view is itself a BannerViewPager. inflate builds the view and hands it
 * to bind, which casts the root and exposes it twice, as rootView and as banner, both the same
 * object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlarix.xfk.R;
import com.zhpan.bannerview.BannerViewPager;

public final class BannerBinding {
  @NonNull
  public final BannerViewPager rootView;

  @NonNull
  public final BannerViewPager banner;

  public BannerBinding(
      @NonNull BannerViewPager rootView,
      @NonNull BannerViewPager banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @NonNull
  public BannerViewPager getRoot() {
    return rootView;
  }

  @NonNull
  public static BannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root rather than the parent, so bind
    // receives the pager even when addView attaches it afterwards.
    View root = inflater.inflate(R.layout.layout_banner_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    BannerViewPager banner = (BannerViewPager) rootView;

    return new BannerBinding((BannerViewPager) rootView, banner);
  }
}
