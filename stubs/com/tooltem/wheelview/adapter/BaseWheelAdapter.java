/*
 * Stand-in for the tooltem wheel view's adapter base (not served by any registry): holds the
 * wheel's labels and makes the view of one of them.
 */
package com.tooltem.wheelview.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseWheelAdapter<T> {
    protected List<T> mList;

    public void setData(List<T> list) {
        mList = list;
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);
}
