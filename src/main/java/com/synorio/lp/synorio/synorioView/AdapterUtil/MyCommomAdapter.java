package com.synorio.lp.synorio.synorioView.AdapterUtil;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over one row layout: it makes or reuses a MyViewHolder per row, records the row's
 * position for getPosition() and lets convert fill the row.
 */
public abstract class MyCommomAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mDatas;
    private final int layoutId;
    private int position;

    public MyCommomAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.mDatas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // mDatas is the caller's list, kept as given, so edits to it show after
        // notifyDataSetChanged.
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder = MyViewHolder.get(mContext, convertView, parent, layoutId);
        // This is set before convert so getPosition inside convert gives this row; outside convert
        // it only holds the last row drawn.
        this.position = position;
        convert(holder, getItem(position));
        return holder.getConverView();
    }

    public abstract void convert(MyViewHolder holder, T t);

    public int getPosition() {
        return position;
    }

    public List<T> getmDatas() {
        return mDatas;
    }
}
