/*
 * Inflates one layout through the inflater the page supplies and caches child lookups by id, so
 * repeated getView calls skip findViewById. The callback is used only in the constructor.
 */
package com.melmemex.uniplugin_live.utils;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baijiayun.glide.RequestManager;

/**
 * 布局持有者：加载布局并缓存子 View 的查找结果。
 */
public class ViewHolder {

    /**
     * 提供布局加载器和图片加载器，由页面实现。
     */
    public interface Callback {
        LayoutInflater getInflate();

        RequestManager getImageLoader();
    }

    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    /**
     * @param parent   布局的父容器，可为 null；不会把布局添加进去
     * @param position 所在位置（列表项使用，页面传 0）
     */
    public ViewHolder(Callback callback, ViewGroup parent, int layoutId, int position) {
        // With attachToRoot false, the parent only supplies layout params; the caller must add the
        // view itself.
        mConvertView = callback.getInflate().inflate(layoutId, parent, false);
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * 按 id 查找子 View，结果会被缓存；找不到返回 null。
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        View view = mViews.get(id);
        // Misses are not cached, so an absent id is searched again on every call.
        if (view == null) {
            view = mConvertView.findViewById(id);
            if (view != null) {
                mViews.put(id, view);
            }
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // caller assigns the result.
        return (T) view;
    }
}
