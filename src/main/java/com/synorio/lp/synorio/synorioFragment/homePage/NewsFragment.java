/*
 * Displays one news category, chosen by the position argument, as a list with an advertisement
 * gallery header, filled page by page from POST requests to "/content/list.app". onCreate reads
 * the position and puts one advertisement into data. For position 0 only, it also requests the
 * first page at once. onCreateView inflates the layout for the position, adds the gallery header
 * and binds a ListIndustryApdate over the shared list. For positions 0 to 2 it also registers pull
 * listeners that reset or advance pageNo[position] and call contentlist. onSuccess reads totalPage
 * and appends the returned items to list, and onDestroy recycles the last HTTP client.
 */
package com.synorio.lp.synorio.synorioFragment.homePage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.synorio.lp.synorio.BaseFragment;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData;
import com.synorio.lp.synorio.synorioBean.IndustryBean;
import com.synorio.lp.synorio.synorioBean.IndustryBean1;
import com.synorio.lp.synorio.synorioFragment.homePage.Apdate.ListIndustryApdate;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioView.Advertise.AdGallery;
import com.synorio.lp.synorio.synorioView.Advertise.AdGalleryHelper;
import com.synorio.lp.synorio.synorioView.Advertise.Advertisement;
import com.synorio.lp.synorio.synorioView.Pull.PullToRefreshLayout;
import com.synorio.lp.synorio.synorioView.Pull.PullableListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends BaseFragment implements AdGallery.OnAdItemClickListener {
    /**
     * Bundle key under which newInstance stores the position that onCreate reads back.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Index into pageNo and cid, which have seven entries each, so it must lie between 0 and 6.
     */
    private int position;

    /**
     * Advertisements for the header gallery; its size picks realizeFunc1 (exactly one entry) or
     * realizeFunc2 (any other count).
     */
    private List data = new ArrayList();//广告列表
    private RelativeLayout adContainer;
    private AdGalleryHelper adGalleryHelper;
    private AdGallery adGallery;

    /**
     * Filled by ViewUtils.inject in onCreateView; position 0 uses pull and list_content_view from
     * fragment_shouye_1, the other positions use pull2 and list_content_view2 from
     * fragment_shouye_2.
     */
    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.pull2)
    private PullToRefreshLayout pull2;

    TextView textView;
    @ViewInject(R.id.list_content_view)
    private PullableListView list_content_view;
    @ViewInject(R.id.list_content_view2)
    private PullableListView list_content_view2;

    private ListIndustryApdate apdate;
    //分页数据
    private SynorioHttpClient synorioHttpClient;
    private Gson gson;
    private IndustryBean bean;
    /**
     * Rows shown by the list adapter; onSuccess appends each loaded page to it and onRefresh
     * clears it.
     */
    private List<IndustryBean1> list = new LinkedList<>();
    private List<IndustryBean1> list2 = new LinkedList<>();
    //当前页
    private int[] pageNo={1,1,1,1,1,1,1};
    //分类ID
    private String[] cid={"273","274","275","276","293","328","1309"};
    //总页数
    int totalPage=1;

    /**
     * The position goes into the argument bundle, which Android keeps when it re-creates the
     * fragment; onCreate relies on these arguments being present.
     */
    public static NewsFragment newInstance(int position) {
        NewsFragment f = new NewsFragment();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt(ARG_POSITION);
        // makeInitData runs before onCreateView, so data already holds its advertisement when the
        // header branch is chosen.
        makeInitData();
        // Only position 0 loads its first page at creation; positions 1 and 2 request data only
        // from their refresh and load-more listeners.
        if (position == 0) {
            contentlist(position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // Each branch inflates its layout, injects the annotated views, adds the gallery header
        // and binds a new adapter over the shared list.
        if (position == 0) {
            //行业要闻

            final View header = inflater.inflate(R.layout.layout_adgallery, null);
            view = inflater.inflate(R.layout.fragment_shouye_1, container, false);
            ViewUtils.inject(this, view);
            if (data.size() == 1) {
                realizeFunc1(header);
            } else {
                realizeFunc2(header);
            }

            // The header becomes the list's first row, ahead of the adapter's rows; it is added
            // before setAdapter, which older ListView versions require.
            list_content_view.addHeaderView(header);
            // The adapter wraps the same list object that onSuccess appends to and onRefresh
            // clears, so notifyDataSetChanged shows those changes.
            apdate = new ListIndustryApdate(getContext(), list, R.layout.apdate_industry);
            list_content_view.setAdapter(apdate);
            pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                    // A refresh restarts at page 1 and empties the rows first, so the reloaded
                    // page replaces the old items instead of landing below them.
                    pageNo[position] = 1;
                    list.clear();
                    apdate.notifyDataSetChanged();
                    contentlist(position);
                    // The refresh indicator closes on a 1000 ms timer whether or not the response
                    // has arrived; the Handler is bound to the calling thread's looper.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            pullToRefreshLayout.refreshFinish(0);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }

                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    // The page number never goes past totalPage. On the last page nothing is
                    // requested.
                    if (pageNo[position] < totalPage) {
                        // Example: with totalPage 3, pulls from page 1 request pages 2 and 3, and
                        // a third pull leaves pageNo at 3. totalPage starts at 1, so no further
                        // page is requested before a response sets it.
                        pageNo[position]++;
                        contentlist(position);
                    }
                    // The footer closes right away; the delayed message below has an empty handler
                    // and does nothing.
                    pullToRefreshLayout.loadmoreFinish(0);
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
            });
        }
        if (position == 1) {
            //金融市场

            view = inflater.inflate(R.layout.fragment_shouye_2, container, false);
            ViewUtils.inject(this, view);
            final View header = inflater.inflate(R.layout.layout_adgallery, null);
            if (data.size() == 1) {
                realizeFunc1(header);
            } else {
                realizeFunc2(header);
            }
            list_content_view2.addHeaderView(header);
            apdate = new ListIndustryApdate(getContext(), list, R.layout.apdate_industry);
            list_content_view2.setAdapter(apdate);
            // Same refresh and load-more steps as position 0, but on pull2; pageNo is kept per
            // position, while totalPage is the single value last set by onSuccess.
            pull2.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                    pageNo[position] = 1;
                    list.clear();
                    apdate.notifyDataSetChanged();
                    contentlist(position);
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            pullToRefreshLayout.refreshFinish(0);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }

                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    if (pageNo[position] < totalPage) {
                        pageNo[position]++;
                        contentlist(position);
                    }
                    pullToRefreshLayout.loadmoreFinish(0);
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
            });
        }
        if (position == 2) {
            //企业动态
            view = inflater.inflate(R.layout.fragment_shouye_2, container, false);
            ViewUtils.inject(this, view);
            final View header = inflater.inflate(R.layout.layout_adgallery, null);
            if (data.size() == 1) {
                realizeFunc1(header);
            } else {
                realizeFunc2(header);
            }
            list_content_view2.addHeaderView(header);
            apdate = new ListIndustryApdate(getContext(), list, R.layout.apdate_industry);
            list_content_view2.setAdapter(apdate);
            pull2.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                    pageNo[position] = 1;
                    list.clear();
                    apdate.notifyDataSetChanged();
                    contentlist(position);
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            pullToRefreshLayout.refreshFinish(0);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }

                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    if (pageNo[position] < totalPage) {
                        pageNo[position]++;
                        contentlist(position);
                    }
                    pullToRefreshLayout.loadmoreFinish(0);
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
            });
        }
        // Positions 3 to 6 set up the header and adapter but register no pull listener.
        if (position == 3) {
            //其他能源
            view = inflater.inflate(R.layout.fragment_shouye_2, container, false);
            ViewUtils.inject(this, view);
            final View header = inflater.inflate(R.layout.layout_adgallery, null);
            if (data.size() == 1) {
                realizeFunc1(header);
            } else {
                realizeFunc2(header);
            }
            list_content_view2.addHeaderView(header);
            apdate = new ListIndustryApdate(getContext(), list, R.layout.apdate_industry);
            list_content_view2.setAdapter(apdate);
        }
        if (position == 4) {
            //天气预报
            view = inflater.inflate(R.layout.fragment_shouye_2, container, false);
            ViewUtils.inject(this, view);
            final View header = inflater.inflate(R.layout.layout_adgallery, null);
            if (data.size() == 1) {
                realizeFunc1(header);
            } else {
                realizeFunc2(header);
            }
            list_content_view2.addHeaderView(header);
            apdate = new ListIndustryApdate(getContext(), list, R.layout.apdate_industry);
            list_content_view2.setAdapter(apdate);
        }
        if (position == 5) {
            //会议信息
            view = inflater.inflate(R.layout.fragment_shouye_2, container, false);
            ViewUtils.inject(this, view);
            final View header = inflater.inflate(R.layout.layout_adgallery, null);
            if (data.size() == 1) {
                realizeFunc1(header);
            } else {
                realizeFunc2(header);
            }
            list_content_view2.addHeaderView(header);
            apdate = new ListIndustryApdate(getContext(), list, R.layout.apdate_industry);
            list_content_view2.setAdapter(apdate);
        }
        // Position 6 uses the last cid entry and is set up like positions 3 to 5.
        if(position == 6){
            view = inflater.inflate(R.layout.fragment_shouye_2, container, false);
            ViewUtils.inject(this, view);
            final View header = inflater.inflate(R.layout.layout_adgallery, null);
            if (data.size() == 1) {
                realizeFunc1(header);
            } else {
                realizeFunc2(header);
            }
            list_content_view2.addHeaderView(header);
            apdate = new ListIndustryApdate(getContext(), list, R.layout.apdate_industry);
            list_content_view2.setAdapter(apdate);
        }
        // For a position outside 0 to 6 no branch runs and null is returned.
        return view;
    }

    //广告轮播
    public void realizeFunc1(View header) {
        // Uses the AdGallery already inside the inflated header and starts it directly with data;
        // the switch callback only logs the index.
        adGallery = (AdGallery) header.findViewById(R.id.adGallery);
        adGallery.init(data, 2000, new AdGalleryHelper.OnGallerySwitchListener() {
            @Override
            public void onGallerySwitch(int index) {
                System.out.println("onGallerySwitch position=>" + index);
            }
        }, true);
        adGallery.setAdOnItemClickListener(this);
    }

    public void realizeFunc2(View header) {
        adContainer = (RelativeLayout) header.findViewById(R.id.ad_container);
        // Here the helper builds its own gallery from data; its layout is added into the header's
        // ad_container, and the gallery is then taken from the helper.
        adGalleryHelper = new AdGalleryHelper(getActivity(), data, 5000, true);
        adContainer.addView(adGalleryHelper.getLayout());
        adGallery = adGalleryHelper.getAdGallery();
        // Both gallery setups register this fragment as the item click listener, so taps arrive in
        // setItemClick.
        adGallery.setAdOnItemClickListener(this);
    }

    private void makeInitData() {
        Advertisement ad1 = new Advertisement("http://cms.example:8080/u/cms/www/201605/23095108rdhv.jpg", "", "");
        // Each call adds another entry; with the single entry from one onCreate, onCreateView
        // takes the realizeFunc1 branch.
        data.add(ad1);
    }

    @Override
    public void setItemClick(int param) {
        System.out.println("you had clicked position=" + param);
        // The toast counts from 1, so param 0 shows the text followed by 1; duration 0 is
        // Toast.LENGTH_SHORT.
        Toast.makeText(getActivity(), "点击" + (param + 1), 0).show();
    }

    //获取分页数据
    public void contentlist(int position) {
        // The dialog opened here is dismissed in onSuccess when the response carries R.id.synorio
        // as its access id.
        ShowProgressDialog("加载中...");
        SynorioPostData postData = new SynorioPostData();
        // Both values are taken for the given position, e.g. position 1 on its second page sends
        // cid "274" and pageNo "2", each as a string.
        String scid = cid[position];
        String spageNo = String.valueOf(pageNo[position]);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", "" + scid);
            jsonObject.put("pageNo", "" + spageNo);
            jsonObject.put("userId", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        System.out.println("JSON:" + jsonObject.toString());
        // The client is kept in a field so onDestroy can recycle it; each call replaces the
        // reference with the newest client, and the response comes back to this fragment's
        // onSuccess.
        synorioHttpClient = SynorioHttpClient.obtain(getContext(), postData, this, "/content/list.app").send();
    }

    @Override
    public void onSuccess(ResponseInfo<String> stringResponseInfo, int accessId) {
        super.onSuccess(stringResponseInfo, accessId);
        // Only responses with R.id.synorio as the access id are handled here.
        switch (accessId) {
            case R.id.synorio:
                DismissProgressDialog();
                apdate.notifyDataSetChanged();

                System.out.println("JSON:" + stringResponseInfo.result);
                gson = new Gson();
                // The body is read twice: once into IndustryBean for the total page count, then as
                // a raw tree for the item array.
                bean = gson.fromJson(stringResponseInfo.result, IndustryBean.class);
                // Every handled response overwrites totalPage, which caps later load-more
                // requests.
                totalPage = bean.getTotalPage();


                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(stringResponseInfo.result)
                        .getAsJsonObject();
                // Items of the "List" array are appended in order, so each loaded page goes below
                // the rows already shown; after a refresh the list was emptied first, so page 1
                // starts it again.
                JsonArray jsonItemList = jsonObject.getAsJsonArray("List");
                for (int i = 0; i < jsonItemList.size(); i++) {
                    JsonElement el = jsonItemList.get(i);
                    IndustryBean1 bean1 = gson.fromJson(el, IndustryBean1.class);
                    list.add(bean1);
                }
                apdate.notifyDataSetChanged();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the most recently created client is recycled; nulling the field keeps it from being
        // recycled twice.
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }
    }
}
