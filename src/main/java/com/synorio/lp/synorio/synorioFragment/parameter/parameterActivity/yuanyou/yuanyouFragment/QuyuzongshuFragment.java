/*
 * Shows one content column as a paged list, but only when the String array passed in the fragment
 * arguments under "key" contains "2". onCreate reads that array and, if "2" is present, requests
 * page 1. onCreateView binds the views and wires pull-to-refresh and load-more around a shared
 * list. Every request goes through contentlist to "/content/list.app" with the current pageNo.
 * onSuccess records totalPage and appends the parsed items to that list. Without "2", img_qx
 * replaces the list.
 */
package com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.yuanyou.yuanyouFragment;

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

/**
 * 原油——地区总数
 */

public class QuyuzongshuFragment extends BaseFragment {
    //接收list权限对比
    String[] string;
    //栏目ID
    String scid = "152";
    private List data = new ArrayList();
    //适配器
    private ListIndustryApdate apdate;
    //list集合
    private List<IndustryBean1> list = new LinkedList<>();
    //总页数
    int totalPage = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() and the "key" array are both dereferenced unchecked, so this fragment
        // needs those arguments before onCreate.
        string = getArguments().getStringArray("key");
        if (useList("2")){
            contentlist();
        }
    }

    //第几页
    int pageNo = 1;
    @ViewInject(R.id.img_qx)
    ImageView img_qx;
    @ViewInject(R.id.list_content_view)
    private PullableListView list_content_view;
    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;
    /**
     * Holds the client from the latest contentlist call so onDestroy can recycle it; each new
     * request overwrites it.
     */
    private SynorioHttpClient synorioHttpClient;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shouye_1, container, false);
        ViewUtils.inject(this, view);
        if (useList("2")){
            System.out.println("DilianhangqingFragment:" + string);
            // The adapter wraps the same list instance that onSuccess appends to and refresh
            // clears, so a notifyDataSetChanged call is enough to redraw.
            apdate = new ListIndustryApdate(getContext(), list, R.layout.apdate_industry);
            list_content_view.setAdapter(apdate);
            pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                    new Handler(){
                        public void handleMessage(Message msg){
                            if (getActivity() == null) return;
                            // Restarting at page 1 and emptying the list before the request makes
                            // the fresh first page replace the old items instead of following
                            // them.
                            pageNo = 1;
                            list.clear();
                            apdate.notifyDataSetChanged();
                            data.clear();
                            contentlist();
                            // The refresh animation ends as soon as the request is sent, not when
                            // the reply arrives.
                            pullToRefreshLayout.refreshFinish(0);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    // pageNo is raised before the request, so the next call asks for the following
                    // page; once pageNo reaches totalPage, only the indicator is closed.
                    if(pageNo<totalPage){
                        pageNo++;
                        contentlist();
                    }
                    new Handler(){
                        public void handleMessage(Message msg){
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
            });
        }else {
            System.out.println("DilianhangqingFragment:" + "没有权限");
            // With no permission, no adapter or refresh listener is set; the pull container is
            // hidden and img_qx shown in its place.
            pull.setVisibility(View.GONE);
            img_qx.setVisibility(View.VISIBLE);
        }
        return view;
    }
    //判断权限用
    public boolean useList(String one1){
        boolean isnotice = false;
        for (int i = 0; i < this.string.length; i++) {
            if (string[i].equals(one1)){
                isnotice = true;
                break;
            }
        }
        return isnotice;
    }
    /**
     * 内容列表
     */
    public void contentlist(){
        ShowProgressDialog("加载中...");
        SynorioPostData postData = new SynorioPostData();
        String spageNo = String.valueOf(pageNo);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("cid", ""+scid);
            jsonObject.put("pageNo", ""+spageNo);
            jsonObject.put("userId", SPUtils.get(getContext(),"userId",0));
            jsonObject.put("token", SPUtils.get(getContext(),"token",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        synorioHttpClient = SynorioHttpClient.obtain(getContext(), postData, this, "/content/list.app").send();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // synorioHttpClient stays null if no request was ever sent.
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int AccessId) {
        super.onSuccess(responseInfo, AccessId);
        switch (AccessId) {
            //列表数据
            case R.id.synorio:
                DismissProgressDialog();
                System.out.println("JSON:" + responseInfo.result);
                Gson gson = new Gson();
                // Only totalPage is taken from this IndustryBean mapping; the items come from the
                // separate JsonParser pass over the same body.
                IndustryBean bean = gson.fromJson(responseInfo.result, IndustryBean.class);
                totalPage = bean.getTotalPage();
                JsonParser parser = new JsonParser();
                JsonArray array = parser.parse(responseInfo.result).getAsJsonObject().getAsJsonArray("List");
                // Every element of "List" becomes an IndustryBean1 added at the end of list, so
                // successive pages pile up until a refresh clears them.
                for (int i = 0; i < array.size(); i++) {
                    JsonElement el = array.get(i);
                    IndustryBean1 bean1 = gson.fromJson(el, IndustryBean1.class);
                    list.add(bean1);
                }
                apdate.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
