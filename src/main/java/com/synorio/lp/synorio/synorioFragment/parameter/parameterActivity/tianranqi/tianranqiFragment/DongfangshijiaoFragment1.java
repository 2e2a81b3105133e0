/*
 * Shows one channel's paged content list with pull-to-refresh and load-more, gated by an access
 * list passed in by its activity. onCreate reads that list from the "key" argument and, if it
 * contains "1", requests page 1 from /content/list.app. onCreateView then either wires the adapter
 * and pull listeners, or hides the list and shows img_qx. Every request goes through contentlist,
 * which sends scid and the current pageNo. Each onSuccess appends that page's "List" items to list
 * and stores totalPage. Refresh resets pageNo and empties list before reloading, and load-more
 * advances pageNo only while it is below totalPage.
 */
package com.synorio.lp.synorio.synorioFragment.parameter.parameterActivity.tianranqi.tianranqiFragment;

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

public class DongfangshijiaoFragment1 extends BaseFragment {
    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.list_content_view)
    private PullableListView list_content_view;
    private SynorioHttpClient synorioHttpClient;

    @ViewInject(R.id.img_qx)
    ImageView img_qx;

    /**
     * Channel id sent with every list request; access itself is checked against "1", this
     * channel's place in the request "322,1229", not against this value.
     */
    String scid = "322";
    private List data = new ArrayList();
    private ListIndustryApdate apdate;
    /**
     * Shared with the adapter, so items added here appear after notifyDataSetChanged; only refresh
     * empties it, otherwise pages accumulate.
     */
    private List<IndustryBean1> list = new LinkedList();

    /**
     * pageNo is the page the next request asks for; totalPage stays 1 until the first response, so
     * load-more sends nothing before then.
     */
    int pageNo = 1;
    int totalPage = 1;

    /**
     * The channel id array from the activity; it must be set before useList runs.
     */
    String[] string;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are set by the activity's pager adapter; if they are absent, this line
        // throws.
        string = getArguments().getStringArray("key");
        // The first page is requested only when the access list holds "1".
        if (useList("1")) {
            contentlist();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shouye_1, container, false);
        ViewUtils.inject(this, view);

        // The same check decides the view: with access the list is wired up, and without it the
        // pull layout is hidden and img_qx shown.
        if (useList("1")) {
            System.out.println("DilianhangqingFragment:" + string);
            apdate = new ListIndustryApdate(getContext(), list, R.layout.apdate_industry);
            list_content_view.setAdapter(apdate);

            pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                    // The reset runs after a one-second delay on the main thread.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // The fragment may have been detached during the delay, and
                            // contentlist needs its context.
                            if (getActivity() == null) return;
                            pageNo = 1;
                            // Clearing and notifying before the request removes the old rows even
                            // if the reload brings nothing back.
                            list.clear();
                            apdate.notifyDataSetChanged();
                            data.clear();
                            contentlist();
                            // The refresh indicator closes as soon as the request is sent, not
                            // when its response arrives.
                            pullToRefreshLayout.refreshFinish(0);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }

                @Override
                public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                    // For example, with totalPage 3 and pageNo 3 no request is sent, yet the
                    // indicator below still closes after one second.
                    if (pageNo < totalPage) {
                        pageNo++;
                        contentlist();
                    }
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            pullToRefreshLayout.loadmoreFinish(0);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
            });
        } else {
            System.out.println("DilianhangqingFragment:" + "没有权限");

            pull.setVisibility(View.GONE);
            img_qx.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Linear scan with equals, so "1" matches only an exact element, not "11" or " 1".
     */
    public boolean useList(String targetValue) {
        for (int i = 0; i < string.length; i++) {//for遍历
            if (string[i].equals(targetValue)) {//如果发现一致就返回true
                return true;
            }
        }//for循环后仍没发现，返回false
        return false;

    }



    /**
     * 按栏目分页加载内容列表
     * */
    public void contentlist() {
        // The dialog stays up until onSuccess dismisses it.
        ShowProgressDialog("加载中...");
        SynorioPostData postData = new SynorioPostData();
        String spageNo = String.valueOf(pageNo);
        JSONObject jsonObject = new JSONObject();
        try {
            // The channel id and page number are sent as strings.
            jsonObject.put("cid", "" + scid);
            jsonObject.put("pageNo", "" + spageNo);
            jsonObject.put("userId", SPUtils.get(getContext(), "userId", 0));
            jsonObject.put("token", SPUtils.get(getContext(), "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        postData.setData(jsonObject.toString());
        // Each request overwrites the field, so onDestroy recycles only the latest client.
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
                System.out.println("JSON:" + responseInfo.result);
                Gson gson = new Gson();
                // The body is parsed twice: once into IndustryBean only to get totalPage, and
                // again as a tree to read the "List" array.
                IndustryBean bean = gson.fromJson(responseInfo.result, IndustryBean.class);

                totalPage = bean.getTotalPage();
                JsonParser parser = new JsonParser();
                JsonElement el = parser.parse(responseInfo.result);
                JsonObject object = el.getAsJsonObject();// 将json字符串转成json对象
                JsonArray asJsonArray = object.getAsJsonArray("List");// 根据关键字获取json数组
                for (int i = 0; i < asJsonArray.size(); i++) {// 遍历数组
                    JsonElement element = asJsonArray.get(i);
                    IndustryBean1 sec = gson.fromJson(element, IndustryBean1.class);
                    // Items are appended, so a load-more page follows the rows already shown.
                    list.add(sec);
                }
                apdate.notifyDataSetChanged();
                break;
        }
    }
}
