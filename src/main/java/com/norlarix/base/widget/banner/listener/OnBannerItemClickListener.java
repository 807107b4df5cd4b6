/*
 * Implemented by callers that react to banner taps; T is whatever type the banner's rows hold.
 */
package com.norlarix.base.widget.banner.listener;

/** A tap on a banner row: the row's data and its index in the data list. */
public interface OnBannerItemClickListener<T> {
    void onItemClick(T data, int position);
}
