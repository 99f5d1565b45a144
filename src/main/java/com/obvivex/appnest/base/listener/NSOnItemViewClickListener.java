package com.obvivex.appnest.base.listener;

import android.view.View;

/**
 * 列表项点击回调。
 *
 * @param <T> 列表项数据类型
 */
public interface NSOnItemViewClickListener<T> {
    /**
     * @param data     被点击项的数据
     * @param view     被点击的视图，可能为 null
     * @param position 位置
     */
    void onItemViewClick(T data, View view, int position);
}
