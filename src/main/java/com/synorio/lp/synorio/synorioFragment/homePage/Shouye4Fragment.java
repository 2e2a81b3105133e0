/*
 * Shows a paged content list for cid "276", with a banner header of advertisements above it.
 * Creation sends the content request; its reply appends rows to list, notifies the adapter and
 * then sends the banner request. The banner reply refills data and list2 in the same order and
 * rebuilds the header through handler and stat. Refresh resets to page 1 after a 1s delay, and
 * load-more advances pageNo while it is below totalPage. The loading dialog shown by contentlist
 * is dismissed only after the banner reply is handled.
 */
package com.synorio.lp.synorio.synorioFragment.homePage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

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
import com.synorio.lp.synorio.synorioBean.Data.SynorioPostData1;
import com.synorio.lp.synorio.synorioBean.IndustryBean;
import com.synorio.lp.synorio.synorioBean.IndustryBean1;
import com.synorio.lp.synorio.synorioFragment.homePage.Apdate.ListIndustryApdate;
import com.synorio.lp.synorio.synorioFragment.homePage.Apdate.WebviewActivity;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioHttp.SPUtils;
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

/**
 * 主页
 */
public class Shouye4Fragment extends BaseFragment implements AdGallery.OnAdItemClickListener {
    @ViewInject(R.id.list_content_view)
    private PullableListView list_content_view;

    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;
    private ListIndustryApdate apdate;
    String scid = "276";
    private SynorioHttpClient synorioHttpClient;
    /**
     * Advertisement objects shown in the banner. Their count decides between the plain AdGallery
     * and the AdGalleryHelper layout in stat.
     */
    private List data = new ArrayList();
    /**
     * Backing rows for the adapter; each change is followed by notifyDataSetChanged.
     */
    private List<IndustryBean1> list = new LinkedList<>();
    /**
     * Banner beans in the same positions as data, read by setItemClick.
     */
    private List<IndustryBean1> list2 = new LinkedList<>();
    private RelativeLayout adContainer;
    /**
     * Page number sent by contentlist. It is reset to 1 on refresh and raised on load-more while
     * below totalPage.
     */
    int pageNo = 1;
    int totalPage = 1;
    private AdGalleryHelper adGalleryHelper;
    LayoutInflater inflater = null;
    private AdGallery adGallery = null;
    View headerView;
    /**
     * Holds the "List" array of the last banner reply; an empty array makes clicks send id 0.
     */
    JsonArray array1;

    /**
     * Rebuilds the header via stat. Because onSuccess uses dispatchMessage, this runs
     * synchronously, inside onSuccess.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            stat();
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list.clear();
        list2.clear();

        // Fires before onCreateView, so the reply chain (content, then banners) may start while
        // the view is still being built.
        contentlist();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shouye_1, container, false);
        ViewUtils.inject(this, view);
        this.inflater = inflater;
        apdate = new ListIndustryApdate(getContext(), list, R.layout.apdate_industry);

        list_content_view.setAdapter(apdate);
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                if (adGallery != null) {

                    // Only the multi-ad header, built through AdGalleryHelper, has its gallery
                    // cancelled here.
                    if (data.size() > 1) {

                        adGallery.cancel();

                    }

                }
                new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        // Skips the reset when the fragment is detached by the time the 1s delay
                        // ends.
                        if (getActivity() == null) return;
                        pageNo = 1;
                        list.clear();
                        apdate.notifyDataSetChanged();
                        // Clearing data before the new banner reply means data.clear in onSuccess
                        // starts from empty either way.
                        data.clear();
                        contentlist();
                        // The pull indicator is released as soon as the request is sent, without
                        // waiting for the reply.
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1000);

            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Pages are requested one at a time: with totalPage 1, pageNo stays 1 and no
                // request is made, though loadmoreFinish still runs after 1s.
                if (pageNo < totalPage) {
                    pageNo++;
                    contentlist();
                }
                new Handler() {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        pullToRefreshLayout.loadmoreFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }
        });
        // A recreated view with banner data already loaded gets its header back without a network
        // round trip.
        if (!data.isEmpty()) {
            stat();
        }

        return view;
    }

    /**
     * Whichever branch runs, the old header is removed and a freshly inflated layout_adgallery is
     * added. A size of 1 goes through realizeFunc1; any other size goes through realizeFunc2.
     */
    public void stat() {
        if (data.size() == 1) {
            list_content_view.removeHeaderView(headerView);
            headerView = inflater.inflate(R.layout.layout_adgallery, null);
            realizeFunc1(headerView);
            list_content_view.addHeaderView(headerView);


        } else {

            list_content_view.removeHeaderView(headerView);
            headerView = inflater.inflate(R.layout.layout_adgallery, null);
            realizeFunc2(headerView);
            list_content_view.addHeaderView(headerView);

        }
    }

    public void realizeFunc1(View view) {

        adGallery = (AdGallery) view.findViewById(R.id.adGallery);
        // Initialises the gallery with the shared data list and 5000L; the switch callback only
        // prints the index.
        adGallery.init(data, 5000L, new AdGalleryHelper.OnGallerySwitchListener() {
            @Override
            public void onGallerySwitch(int index) {
                System.out.println("onGallerySwitch position=>" + index);
            }
        }, true);
        adGallery.setAdOnItemClickListener(this);
    }

    public void realizeFunc2(View view) {

        adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
        // Builds the helper from data, attaches its layout to ad_container and keeps its gallery
        // for click handling and for the cancel in onRefresh.
        adGalleryHelper = new AdGalleryHelper(getActivity(), data, 5000L, true);
        adContainer.addView(adGalleryHelper.getLayout());
        adGallery = adGalleryHelper.getAdGallery();
        adGallery.setAdOnItemClickListener(this);
    }

    @Override
    public void setItemClick(int position) {
        System.out.println("you had clicked position=" + position);
        Intent intent = new Intent(getContext(), WebviewActivity.class);
        // A non-empty banner array means positions match list2, so position 0 sends
        // list2.get(0).getId(); otherwise the placeholder sends 0.
        if (array1.size() != 0) {
            intent.putExtra("id", list2.get(position).getId());
        } else {
            intent.putExtra("id", 0);
        }
        startActivity(intent);
    }

    /**
     * 内容列表
     */
    public void contentlist() {
        ShowProgressDialog("加载中...");
        SynorioPostData postData;
        postData = new SynorioPostData();
        String spageNo = String.valueOf(pageNo);

        // Body holds cid, pageNo as a string, and the saved userId (default 0) and token (default
        // ""); a JSONException is printed, and sending continues.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", "" + scid);
            jsonObject.put("pageNo", "" + spageNo);
            jsonObject.put("userId", SPUtils.get(getContext(), "userId", 0));
            jsonObject.put("token", SPUtils.get(getContext(), "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        // Replaces the stored client with this request's client; only the latest one is recycled
        // in onDestroy.
        synorioHttpClient = SynorioHttpClient.obtain(getContext(), postData, this, "/content/list.app").send();
    }

    /**
     * 图片列表
     */
    public void imglist() {
        SynorioPostData1 postData;
        postData = new SynorioPostData1();
        // Local value overrides the field for this request only; the banners always come from
        // their first page.
        String scid = "1360";
        String spageNo = "1";

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", "" + scid);
            jsonObject.put("pageNo", "" + spageNo);
            jsonObject.put("userId", SPUtils.get(getContext(), "userId", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        System.out.println("JSON:" + jsonObject.toString());
        // Same path as contentlist; onSuccess separates the two replies by accessId, R.id.synorio
        // for content and R.id.synorio1 for banners.
        synorioHttpClient = SynorioHttpClient.obtain(getContext(), postData, this, "/content/list.app").send();


    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);
        switch (accessId) {
            case R.id.synorio://内容列表
                System.out.println("JSON:" + responseInfo.result);
                Gson gson = new Gson();
                // The whole reply is mapped to IndustryBean only to read totalPage; rows come from
                // the "List" array below.
                IndustryBean bean = gson.fromJson(responseInfo.result, IndustryBean.class);
                totalPage = bean.getTotalPage();
                JsonParser parser2 = new JsonParser();
                JsonObject j2 = parser2.parse(responseInfo.result).getAsJsonObject();//转换成json
                JsonArray array = j2.getAsJsonArray("List");
                for (int i = 0; i < array.size(); i++) {
                    JsonElement el = array.get(i);
                    IndustryBean1 bean1 = gson.fromJson(el, IndustryBean1.class);
                    // Appends rather than replaces, so load-more grows the list; refresh clears it
                    // first.
                    list.add(bean1);
                }
                apdate.notifyDataSetChanged();
                // Chaining here means the banners are requested after every content page, not only
                // the first.
                imglist();
                break;
            case R.id.synorio1://图片列表
                DismissProgressDialog();

                System.out.println("JSON1:" + responseInfo.result);
                Gson gson1 = new Gson();
                JsonParser parser1 = new JsonParser();
                JsonObject j1 = parser1.parse(responseInfo.result).getAsJsonObject();//转换成json
                array1 = j1.getAsJsonArray("List");

                if (array1.size() != 0) {
                    data.clear();
                    // list2 must stay index-aligned with data for setItemClick
                    list2.clear();
                    for (int i = 0; i < array1.size(); i++) {
                        JsonElement el1 = array1.get(i);
                        IndustryBean1 bean3 = gson1.fromJson(el1, IndustryBean1.class);
                        // Only typeImg is used as the banner image value, concatenated into a
                        // string; the two other fields stay empty.
                        Advertisement ad1 = new Advertisement("" + bean3.getTypeImg(), "", "");
                        data.add(ad1);
                        list2.add(bean3);
                    }
                } else {
                    data.clear();
                    // Leaves data with a single empty ad so that the header still renders through
                    // realizeFunc1.
                    makeInitData();
                }

                Message m = new Message();
                handler.dispatchMessage(m);

                break;
        }
    }

    /**
     * Fallback banner entry with empty fields, used when the server returns no banners.
     */
    private void makeInitData() {
        Advertisement ad1 = new Advertisement("", "", "");
        data.add(ad1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The client is recycled and cleared only if a request was made.
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }
    }


}
