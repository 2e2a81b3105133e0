/*
 * Shows one paged content list for channel 160, or a no-access image, depending on the cids array
 * passed in by the hosting activity. onCreate reads that array and, if it contains "1", requests
 * page 1 straight away. onCreateView then binds the list adapter and the pull-to-refresh listener,
 * or it hides the list and shows img_qx. Each request goes through contentlist, and each reply
 * lands in onSuccess, which stores totalPage and appends the page's items to list. Refresh clears
 * list and starts again from page 1. Load-more advances pageNo only while it is below totalPage.
 */
package com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranliaoyou.ranliaoyouFragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import com.synorio.lp.synorio.synorioHttp.SPUtils;
import com.synorio.lp.synorio.synorioView.Pull.PullToRefreshLayout;
import com.synorio.lp.synorio.synorioView.Pull.PullableListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DongfangshijiaoFragment extends BaseFragment {
    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.list_content_view)
    private PullableListView list_content_view;
    @ViewInject(R.id.img_qx)
    ImageView img_qx;

    private ListIndustryApdate apdate;
    private SynorioHttpClient synorioHttpClient;

    /**
     * Set from the "key" argument in onCreate, so the fragment has to be created with that
     * argument bundle.
     */
    String[] keys;
    String scid="160";
    private List data = new ArrayList();
    /**
     * Backs the adapter. onSuccess appends each page to it, and only a refresh empties it.
     */
    private List<IndustryBean1> list = new LinkedList<IndustryBean1>();
    /**
     * pageNo is the page last requested and totalPage is the count from the latest reply.
     * totalPage starts at 1, so load-more sends nothing before the first reply.
     */
    int pageNo = 1;
    int totalPage = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keys = getArguments().getStringArray("key");
        // The first page is requested here, before the view is created.
        if(useList("1")){
            contentlist();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shouye_1, container, false);
        ViewUtils.inject(this, view);
        if(useList("1")){
            System.out.println("DilianhangqingFragment:"+keys);
            apdate=new ListIndustryApdate(getContext(),list,R.layout.apdate_industry);
            list_content_view.setAdapter(apdate);
            pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                    // 下拉刷新操作
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // This runs one second after the pull. If the fragment has left its
                            // activity by then, nothing is reset or requested.
                            if (getActivity() == null) return;
                            pageNo = 1;
                            // The list is emptied and the adapter is notified first, so stale rows
                            // disappear before page 1 is fetched again.
                            list.clear();
                            apdate.notifyDataSetChanged();
                            data.clear();
                            contentlist();
                            // 千万别忘了告诉控件刷新完毕了哦！
                            pullToRefreshLayout.refreshFinish(0);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }

                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    // 加载操作
                    if(pageNo<totalPage){
                        // Example: with totalPage 3, pulls move pageNo from 1 to 2 to 3. At 3 the
                        // test fails and no request is sent.
                        pageNo++;
                        contentlist();

                    }
                    // The load-more indicator is closed after one second whether or not a page was
                    // requested.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
            });
        }else{
            System.out.println("DilianhangqingFragment:没有权限");
            // Without "1" in keys no list is set up, so the pull layout is hidden and img_qx is
            // shown instead.
            pull.setVisibility(View.GONE);
            img_qx.setVisibility(View.VISIBLE);
        }

        return view;
    }

    /**
     * Linear search of keys. It returns true at the first entry equal to targetValue and false
     * when none matches, including for an empty array.
     */
    public boolean useList(String targetValue){
        boolean str= false;
        for (int i = 0; i < keys.length; i++) {
            if(keys[i].equals(targetValue)){
                str= true;
                break;
            }
        }
        return str;
    }
    public void contentlist(){
        // The dialog shown here is dismissed in onSuccess.
        ShowProgressDialog("加载中...");
        SynorioPostData postData = new SynorioPostData();
        String spageNo= String.valueOf(pageNo);
        JSONObject jsonObject=new JSONObject();
        try {
            // cid and pageNo are sent as strings, for example cid "160" and pageNo "2".
            jsonObject.put("cid",""+scid);
            jsonObject.put("pageNo",""+spageNo);
            jsonObject.put("userId", SPUtils.get(getContext(), "userId", 0));
            jsonObject.put("token", SPUtils.get(getContext(), "token", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        // Each call replaces the stored client, so onDestroy recycles only the most recent one.
        synorioHttpClient = SynorioHttpClient.obtain(getContext(), postData, this, "/content/list.app").send();
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;

        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);
        switch (accessId) {
            case R.id.synorio:
                DismissProgressDialog();
                System.out.println("JSON:"+responseInfo.result);
                Gson gson = new Gson();
                // The reply is parsed twice: once into IndustryBean for the total page count, then
                // as a raw tree to walk its "List" array.
                IndustryBean c = gson.fromJson(responseInfo.result,IndustryBean.class);
                this.totalPage=c.getTotalPage();
                JsonParser parser = new JsonParser();  //创建JSON解析器
                JsonObject object = parser.parse(responseInfo.result).getAsJsonObject();  //创建JsonObject对象
                JsonArray array = object.getAsJsonArray("List");  //得到为json的数组
                for (int i = 0; i < array.size(); i++) {
                    // 循环遍历
                    JsonElement el = array.get(i);
                    IndustryBean1 c1 = gson.fromJson(el, IndustryBean1.class);
                    // Items are appended, not replaced, so pages build up: a 10-item page 1
                    // followed by a 10-item page 2 leaves 20 rows.
                    list.add(c1);
                }
                apdate.notifyDataSetChanged();
                break;

        }
    }
}
