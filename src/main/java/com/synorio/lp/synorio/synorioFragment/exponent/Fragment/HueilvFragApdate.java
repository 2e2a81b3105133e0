/*
 * Binds one HueivFragBean to each list row of the shared row layout: date, name, number and
 * up/down text go into four text views, and the hasUp flag picks one of two line images. The
 * index, rate and price fragments all use it over their own lists.
 */
package com.synorio.lp.synorio.synorioFragment.exponent.Fragment;

import android.content.Context;

import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioBean.HueivFragBean;
import com.synorio.lp.synorio.synorioView.AdapterUtil.MyCommomAdapter;
import com.synorio.lp.synorio.synorioView.AdapterUtil.MyViewHolder;

import java.util.List;

public class HueilvFragApdate extends MyCommomAdapter<HueivFragBean> {

    List<HueivFragBean> hueivFragBeans;
    Context mContext;

    public HueilvFragApdate(Context context, List<HueivFragBean> dadas, int layoutId) {
        super(context, dadas, layoutId);
        mContext = context;
    }

    @Override
    public void convert(MyViewHolder holder, HueivFragBean hueivFragBean) {
        // The row is read from getmDatas() at getPosition() rather than from the hueivFragBean
        // argument, so what is drawn follows the adapter's position bookkeeping.
        hueivFragBeans = getmDatas();
        HueivFragBean hueivFragBean1 = hueivFragBeans.get(getPosition());

        holder.setText(R.id.hueilv_date, hueivFragBean1.getDate());
        holder.setText(R.id.hueilv_name, hueivFragBean1.getName());
        holder.setText(R.id.hueilv_number, hueivFragBean1.getNumber());
        holder.setText(R.id.hueilv_upDohwn, hueivFragBean1.getUpDown());

        // true gives line1, false gives line2; every row sets one of them, so a reused row view
        // never keeps the old image.
        if (hueivFragBean1.isHasUp()) {
            holder.setImageResoure(R.id.hueilv_hasUp, R.mipmap.line1);
        } else {
            holder.setImageResoure(R.id.hueilv_hasUp, R.mipmap.line2);
        }

    }

}
