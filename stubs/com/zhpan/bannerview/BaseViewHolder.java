// Stand-in for zhpan BannerViewPager's page holder (com.zhpan.bannerview.BaseViewHolder): a
// RecyclerView holder that binds one banner item.
package com.zhpan.bannerview;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T data, int position, int pageSize);
}
