/*
 * get either inflates a new row and stores the holder in its tag, or returns the holder already
 * tagged on a recycled row, so any convertView passed in must have been made here. getView caches
 * each lookup by id in mViews, so findViewById runs once per id per row, and the setters return
 * this so calls can be chained.
 */
package com.synorio.lp.synorio.synorioView.AdapterUtil;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;

/**
 * One list row and the views found in it, kept in the row's tag so a recycled row is reused.
 */
public class MyViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;
    private final BitmapUtils bitmapUtils;

    private MyViewHolder(Context context, ViewGroup parent, int layoutId) {
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
        // Each row owns its own BitmapUtils, made once at inflation and kept while the row is
        // reused.
        bitmapUtils = new BitmapUtils(context);
    }

    public static MyViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new MyViewHolder(context, parent, layoutId);
        }
        // A recycled row keeps the layout it was first inflated with; layoutId is used only when a
        // new row is inflated.
        return (MyViewHolder) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // An id that is absent from the layout stores null, and the next call searches again
            // because the cache also returns null for it.
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public View getConverView() {
        return mConvertView;
    }

    public MyViewHolder setText(int viewId, String text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public MyViewHolder setImageResoure(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public MyViewHolder setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        bitmapUtils.display(view, url);
        return this;
    }
}
