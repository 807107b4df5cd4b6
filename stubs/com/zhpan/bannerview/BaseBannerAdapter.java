// Stand-in for zhpan BannerViewPager's adapter base (com.zhpan.bannerview.BaseBannerAdapter): pages
// are inflated from getLayoutId, made to fill the pager as ViewPager2 requires, and bound by onBind.
package com.zhpan.bannerview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseBannerAdapter<T, VH extends BaseViewHolder<T>> extends RecyclerView.Adapter<VH> {
    protected final List<T> mList = new ArrayList<>();

    void setData(List<T> data) {
        mList.clear();
        if (data != null) {
            mList.addAll(data);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return createViewHolder(itemView, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBind(holder, mList.get(position), position, mList.size());
    }

    @Override
    public int getItemCount() {
        // Only the real page count, while the library's adapter reports a much larger count when
        // looping so that pages repeat.
        return mList.size();
    }

    public abstract VH createViewHolder(View itemView, int viewType);

    public abstract int getLayoutId(int viewType);

    protected abstract void onBind(VH holder, T data, int position, int pageSize);
}
