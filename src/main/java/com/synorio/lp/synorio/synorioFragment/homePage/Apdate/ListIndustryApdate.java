/*
 * Adapter for the industry article list: binds each IndustryBean1 to an apdate_industry row,
 * filling in its date, title and title image. Tapping a row opens WebviewActivity with that
 * article's id as the "id" extra.
 */
package com.synorio.lp.synorio.synorioFragment.homePage.Apdate;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioBean.IndustryBean1;
import com.synorio.lp.synorio.synorioView.AdapterUtil.MyCommomAdapter;
import com.synorio.lp.synorio.synorioView.AdapterUtil.MyViewHolder;

import java.util.List;

public class ListIndustryApdate extends MyCommomAdapter<IndustryBean1> {
     Context mContext;
      List<IndustryBean1> dadas;
    public ListIndustryApdate(Context context, List<IndustryBean1> dadas, int layoutId) {
        super(context, dadas, layoutId);
    mContext=context;
    }

    @Override
    public void convert(MyViewHolder holder, IndustryBean1 industryBean1) {
      dadas = getmDatas();
        // The bean is read from getmDatas() at getPosition(), and the click listener below
        // captures this final reference.
        final IndustryBean1 bean1 = dadas.get(getPosition());
        holder.setText(R.id.industry_dateTime,bean1.getDateTime());
        holder.setText(R.id.industry_title,bean1.getTitle());
        holder.setImageUrl(R.id.industry_img, bean1.getTitleImg());
        // The listener is set again on every bind, so a reused row always opens the article it
        // currently shows.
        holder.getConverView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent=new Intent(mContext, WebviewActivity.class);
                intent.putExtra("id",bean1.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
