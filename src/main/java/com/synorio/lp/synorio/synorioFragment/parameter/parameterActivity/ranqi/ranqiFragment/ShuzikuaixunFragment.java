/*
 * Shows a paged, pull-to-refresh list of content items from the single column id 120, gated by
 * permission key "18" in the fragment arguments under "key". Without that key no request is ever
 * sent, and onCreateView hides the list and shows img_qx. With it, onCreate sends the first
 * request and onCreateView wires the adapter and the refresh and load-more listeners. contentlist
 * posts cid, pageNo, userId and token to /content/list.app, and onSuccess records totalPage and
 * appends the parsed items to list for the adapter.
 */
package com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.ranqi.ranqiFragment;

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

public class ShuzikuaixunFragment extends BaseFragment {

    @ViewInject(R.id.list_content_view)
    private PullableListView list_content_view;
    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.img_qx)
    ImageView img_qx;
    private SynorioHttpClient synorioHttpClient;
    /**
     * Permission keys from the arguments; useList searches them in both onCreate and onCreateView.
     */
    String[] string;
    /**
     * Fixed column id, sent as it is on every request.
     */
    String scid="120";
    private ListIndustryApdate apdate;
    private List data = new ArrayList<>();
    /**
     * Backing list of the adapter; pages accumulate here until a refresh clears it.
     */
    private List<IndustryBean1> list = new LinkedList<>();
    /**
     * Current page and the server's page count, compared by load-more.
     */
    int pageNo=1;
    int totalPage=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        string = getArguments().getStringArray("key");
        // Without key 18 nothing is fetched, which matches the no-access view built in
        // onCreateView.
        if (useList("18")){
            contentlist();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_shouye_1, container, false); // 加载布局
        ViewUtils.inject(this, view);
        // The same key decides whether the list or the no-access image is shown.
        if (useList("18")){
            System.out.println("DilianhangqingFragment:"+string);
            apdate = new ListIndustryApdate(getContext(),list,R.layout.apdate_industry);
            list_content_view.setAdapter(apdate);
            pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                    // 下拉刷新操作
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Fires 1000 ms after the pull; returns early once the fragment is
                            // detached, since the request needs a context.
                            if (getActivity() == null) return;
                            // Starting again from page 1 with an empty list makes the reload
                            // replace earlier pages.
                            pageNo=1;
                            list.clear();
                            apdate.notifyDataSetChanged();
                            data.clear();
                            // refreshFinish follows right after the request is issued, without
                            // waiting for the reply.
                            contentlist();
                            // 千万别忘了告诉控件刷新完毕了哦！
                            pullToRefreshLayout.refreshFinish(0);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }

                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    // 加载操作
                    if (pageNo<totalPage){
                        // Only advances while pageNo is below totalPage, so with totalPage 1 no
                        // extra request is sent, but loadmoreFinish still runs after 1000 ms.
                        pageNo++;
                        contentlist();
                    }
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // 千万别忘了告诉控件加载完毕了哦！
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
            });
        }else{
            System.out.println("DilianhangqingFragment:没有权限");
            pull.setVisibility(View.GONE);
            img_qx.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Returns true when any argument key equals arr, checked in order.
     */
    public boolean useList(String arr) {
        for (int i=0;i<string.length;i++){
            if (string[i].equals(arr))
                return true;
        }
        return false;
    }

    public void contentlist(){
        ShowProgressDialog("加载中...");
        SynorioPostData postData = new SynorioPostData();
        String spageNo=String.valueOf(pageNo);
        JSONObject object = new JSONObject();
        try {
            // Unlike the other list, no leading comma needs stripping here because scid holds a
            // single id.
            object.put("cid",""+scid);
            object.put("pageNo",""+spageNo);
            // Stored userId defaults to 0 and token to an empty string.
            object.put("userId",SPUtils.get(getContext(),"userId",0));
            object.put("token",SPUtils.get(getContext(),"token",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(object.toString());
        // Overwrites the previously held client; onDestroy recycles whichever one is current.
        synorioHttpClient = SynorioHttpClient.obtain(getContext(), postData, ShuzikuaixunFragment.this, "/content/list.app").send();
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
    public void onSuccess(ResponseInfo<String> responseInfo, int id) {
        super.onSuccess(responseInfo, id);
        switch (id) {
            // Handles only the R.id.synorio response; other ids are ignored.
            case R.id.synorio:
                DismissProgressDialog();
                System.out.println("JSON:"+responseInfo.result);
                Gson gson = new Gson();
                // Gson reads the body once for totalPage, then the "List" array is parsed element
                // by element.
                IndustryBean lb = gson.fromJson(responseInfo.result, IndustryBean.class);
                totalPage=lb.getTotalPage();
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(responseInfo.result);
                JsonArray jsonArray = element.getAsJsonObject().getAsJsonArray("List");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement elements = jsonArray.get(i);
                    IndustryBean1 lbn = gson.fromJson(elements, IndustryBean1.class);
                    // New items go to the end, so a load-more page follows the earlier ones.
                    list.add(lbn);
                }
                apdate.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
