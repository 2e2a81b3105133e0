/*
 * Displays one category's content as a pull-to-refresh list that grows page by page, with an image
 * carousel as the list header. A request from contentlist is answered in onSuccess; that branch
 * appends rows to list and chains into imglist. The carousel reply rebuilds data and list2, and
 * stat rebuilds the header. The loading dialog is closed in onSuccess only after the carousel
 * reply. The shared fields pageNo, totalPage, list and data are reset by pull-down and advanced by
 * pull-up.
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

public class Shouye6Fragment extends BaseFragment implements AdGallery.OnAdItemClickListener{
    @ViewInject(R.id.list_content_view)
    private PullableListView list_content_view;
    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;
    private ListIndustryApdate apdate;
    /**
     * Carousel entries, index-aligned with list2 unless it holds only the placeholder added by
     * makeInitData.
     */
    private List data = new ArrayList();
    /**
     * Backing rows of the list adapter; pages accumulate here until a pull-down refresh clears it.
     */
    private List<IndustryBean1> list = new LinkedList<IndustryBean1>();
    /**
     * Beans for the carousel, in the same order as data, so a clicked position yields the right
     * id.
     */
    private List<IndustryBean1> list2 = new LinkedList<IndustryBean1>();
    private SynorioHttpClient synorioHttpClient;
    View headerView;
    /**
     * Page requested by contentlist, counted from 1.
     */
    int pageNo = 1;
    /**
     * Total pages from the latest list reply; the initial 1 blocks load-more until a reply
     * arrives.
     */
    int totalPage = 1;
    LayoutInflater inflater = null;
    private AdGallery adGallery = null;

    /**
     * Category id this fragment sends as cid.
     */
    String scid="328";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list.clear();
        list2.clear();
        // Loading begins at creation, ahead of the view; onCreateView reuses whatever list and
        // data already hold.
        contentlist();
    }

    private RelativeLayout adContainer;
    private AdGalleryHelper adGalleryHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shouye_1, container, false);
        ViewUtils.inject(this,view);

        this.inflater = inflater;
        // Because the adapter shares the list field, notifyDataSetChanged after changing list is
        // enough to update the rows.
        apdate = new ListIndustryApdate(getContext(),list, R.layout.apdate_industry);
        list_content_view.setAdapter(apdate);
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Only a multi-image carousel has cancel called on it before reloading.
                if(adGallery != null && data.size()>1){
                    adGallery.cancel();
                }
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Skips the reload when the fragment is no longer attached after the
                        // delay.
                        if (getActivity() == null) return;
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pageNo = 1;
                        // The list is emptied and redrawn first, so old rows disappear while page
                        // one loads again.
                        list.clear();
                        apdate.notifyDataSetChanged();
                        data.clear();
                        contentlist();
                        // Finishes the pull-down indicator right after sending, without waiting
                        // for the reply.
                        pullToRefreshLayout.refreshFinish(0);

                    }
                }.sendEmptyMessageDelayed(0, 1000);




            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Example: with totalPage 2, the first pull-up requests page 2 and the next sends
                // nothing; the footer closes after one second either way.
                if(pageNo<totalPage) {
                    // 加载操作
                    pageNo++;
                    contentlist();
                }
                // 千万别忘了告诉控件刷新完毕了哦！
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        pullToRefreshLayout.loadmoreFinish(0);

                    }
                }.sendEmptyMessageDelayed(0, 1000);


            }

        });
        // A recreated view gets its header immediately if carousel data is already present.
        if(!data.isEmpty()){
            stat();
        }
        return view;
    }

    /**
     * Called through dispatchMessage, which runs handleMessage synchronously on the caller's
     * thread, so stat executes within onSuccess.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stat();
        }
    };

    /**
     * Swaps out the list header on every carousel reply by removing the old one and adding a new
     * inflation. One entry goes through realizeFunc1; any other size goes through realizeFunc2.
     */
    public void stat() {
        if(data.size() == 1){
            list_content_view.removeHeaderView(headerView);
            headerView = inflater.inflate(R.layout.layout_adgallery, null);
            realizeFunc1(headerView);
        }else{
            list_content_view.removeHeaderView(headerView);
            headerView = inflater.inflate(R.layout.layout_adgallery, null);
            realizeFunc2(headerView);
        }
        list_content_view.addHeaderView(headerView);
    }
    /**
     * Configures the layout's own AdGallery directly with data and 5000; its switch callback only
     * logs the position.
     */
    public void realizeFunc1(View v) {
        adGallery = (AdGallery) v.findViewById(R.id.adGallery);
        adGallery.init(data, 5000, new AdGalleryHelper.OnGallerySwitchListener() {

            @Override
            public void onGallerySwitch(final int position) {
                System.out.println("onGallerySwitch position=>" + position);
            }
        }, true);


        // 这里可以自定义widget默认的onclick方法
        adGallery.setAdOnItemClickListener(this);
    }
    /**
     * Lets AdGalleryHelper build the carousel, places its layout in ad_container and keeps its
     * gallery in adGallery for later cancel calls.
     */
    public void realizeFunc2(View v) {
        adContainer = (RelativeLayout) v.findViewById(R.id.ad_container);
        adGalleryHelper = new AdGalleryHelper(getActivity(), data, 5000, true);
        adContainer.addView(adGalleryHelper.getLayout());
        adGallery = adGalleryHelper.getAdGallery();
        // 这里可以自定义widget默认的onclick方法
        adGallery.setAdOnItemClickListener(this);
    }

    @Override
    public void setItemClick(int position) {
        System.out.println("you had clicked position="+position);
        Intent intent = new Intent(getContext(),WebviewActivity.class);
        if(array1.size()!=0){
            intent.putExtra("id",list2.get(position).getId());
        }else{
            intent.putExtra("id",0);
        }
        startActivity(intent);

    }



    public void contentlist(){

        // Opened on every page request, including load-more.
        ShowProgressDialog("加载中...");

        SynorioPostData postData = new SynorioPostData();
        String spageNo=String.valueOf(pageNo);
        JSONObject jsonObject = new JSONObject();
        try {
            // Values go out as strings, except userId, which uses the stored value or 0; token
            // falls back to an empty string.
            jsonObject.put("cid", ""+scid);
            jsonObject.put("pageNo", "" + spageNo);
            jsonObject.put("userId",SPUtils.get(getContext(),"userId",0));
            jsonObject.put("token",SPUtils.get(getContext(),"token",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        // The field is overwritten per request and keeps only the newest client.
        synorioHttpClient = SynorioHttpClient.obtain(getContext(),
                postData, this, "/content/list.app").send();
    }
    // 轮播图
    public void imglist(){

        // The carousel request uses a fixed cid and page one with the second post-data type, and
        // carries userId but no token.
        SynorioPostData1 postData = new SynorioPostData1();
        String scid = "1360";
        String spageNo="1";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", ""+scid);
            jsonObject.put("pageNo", ""+spageNo);
            jsonObject.put("userId",SPUtils.get(getContext(),"userId",0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        System.out.println("JSON:"+jsonObject.toString());
        synorioHttpClient = SynorioHttpClient.obtain(getContext(),
                postData, this, "/content/list.app").send();
    }
    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accesstId) {
        super.onSuccess(responseInfo, accesstId);
        switch (accesstId){
            case R.id.synorio:
                System.out.println("JSON:"+responseInfo.result);
                Gson gson = new Gson();
                IndustryBean bean = gson.fromJson(
                        responseInfo.result, IndustryBean.class);
                // Only the page count is taken from the bean; rows come from the "List" array
                // parsed below.
                totalPage = bean.getTotalPage();

                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(responseInfo.result).getAsJsonObject();
                JsonArray array = jsonObject.getAsJsonArray("List");
                // Rows are appended, so pages stack up in request order.
                for(int i=0;i<array.size();i++) {
                    JsonElement el = array.get(i);
                    IndustryBean1 bean1 = gson.fromJson(el, IndustryBean1.class);
                    list.add(bean1);
                }
                apdate.notifyDataSetChanged();
                // Every list reply triggers a carousel request, so refresh and load-more both
                // rebuild the header.
                imglist();
                break;
            case R.id.synorio1:
                // Closes the dialog from contentlist once the chained carousel reply arrives.
                DismissProgressDialog();
                System.out.println("JSON1:"+responseInfo.result);
                Gson gson1 = new Gson();
                JsonParser parser1 = new JsonParser();
                JsonObject jsonObject1 = parser1.parse(responseInfo.result).getAsJsonObject();
                array1 = jsonObject1.getAsJsonArray("List");
                // With entries present, data and list2 are cleared and refilled together. Example:
                // two entries produce data and list2 of size 2, with matching indices.
                if(array1.size()!=0) {
                    data.clear();
                    list2.clear();
                    for (int i = 0; i < array1.size(); i++) {
                        JsonElement el = array1.get(i);
                        IndustryBean1 bean2 = gson1.fromJson(el, IndustryBean1.class);
                        Advertisement ad1 = new Advertisement("" + bean2.getTypeImg(), "", "");
                        data.add(ad1);
                        list2.add(bean2);
                    }
                }else{
                    data.clear();
                    makeInitData();
                }
                Message message = new Message();
                handler.dispatchMessage(message);
        }
    }
    /**
     * Holds the latest carousel array; its size tells setItemClick whether real entries exist.
     */
    JsonArray array1;
    private void makeInitData(){
        Advertisement ad1 = new Advertisement("","","");
        data.add(ad1);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Only the newest client is recycled here.
        if(synorioHttpClient!=null){
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }
    }
}
