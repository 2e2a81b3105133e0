/*
 * Shows a paged, pull-to-refresh list of content items whose column ids come from the permission
 * keys passed in the fragment arguments under "key". onCreate turns those keys into a
 * comma-separated cid list and sends the first request. onCreateView then either wires the adapter
 * and the refresh and load-more listeners or, when none of keys 10 to 17 is present, hides the
 * list and shows img_qx. contentlist posts cid, pageNo, userId and token to /content/list.app.
 * onSuccess stores totalPage for later load-more calls and appends each parsed item to list, which
 * the adapter reads.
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

public class MeiripingshuFragment extends BaseFragment {

    @ViewInject(R.id.list_content_view)
    private PullableListView list_content_view;
    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.img_qx)
    ImageView img_qx;
    /**
     * Permission keys from the arguments; onCreate and useList both read it, so it must be set
     * before either runs.
     */
    String[] string;
    String scid="";
    private SynorioHttpClient synorioHttpClient;
    private ListIndustryApdate apdate;
    /**
     * Maps a key, used as the index, to a column id: only keys 10 to 17 give an id, while keys 0
     * to 9 and 18 give an empty string that onCreate skips.
     */
    String[] str = {"", "", "", "", "", "", "", "", "", "", "1023","1026","1029","1032","1035","1038","1058","1063",""};
    private List data = new ArrayList<>();
    /**
     * Items the adapter displays; each page is appended here and only a refresh empties it.
     */
    private List<IndustryBean1> list = new LinkedList<>();
    /**
     * pageNo is the page last requested and totalPage is the count the server last reported;
     * load-more compares the two before asking for another page.
     */
    int pageNo=1;
    int totalPage=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        string = getArguments().getStringArray("key");
        // Each key must parse as an int from 0 to 18, the bounds of str, or this loop or the
        // lookup below throws.
        int intstr[] = new int[string.length];
        for (int j=0 ; j<string.length;j++){
            intstr[j]=Integer.parseInt(string[j]);
        }
        scid = "";
        // Builds a comma-led id list, e.g. keys {"10","12"} give ",1023,1029", and key {"10"}
        // alone gives ",1023".
        for(int i : intstr) {
            if(!"".equals(str[i])){
                scid += ","+str[i];
            }
        }
        // The first request goes out from onCreate, before the view and adapter are built.
        contentlist();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_shouye_1, container, false); // 加载布局
        ViewUtils.inject(this, view);
        // Only keys 10 to 17 grant the list; any other set of keys gets the no-access image
        // instead.
        if (useList("10")||useList("11")||useList("12")||useList("13")||useList("14")||useList("15")||useList("16")||useList("17")){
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
                            // Runs after a 1000 ms delay and stops if the fragment has left its
                            // activity, because contentlist needs a context.
                            if (getActivity() == null) return;
                            // Resets to page 1 and empties the shown items so the reload replaces
                            // the list rather than adding to it.
                            pageNo=1;
                            list.clear();
                            apdate.notifyDataSetChanged();
                            data.clear();
                            // The refreshFinish call below runs as soon as this request is sent,
                            // not when its response arrives.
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
                        // Asks for the next page only while pages remain: at pageNo 2 with
                        // totalPage 3, page 3 is requested; at pageNo 3 nothing is sent, yet the
                        // spinner is still closed after 1000 ms.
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
        System.out.println("MEI:"+scid);
        return view;
    }

    /**
     * Linear equality search over the argument keys; returns true when arr is one of them.
     */
    public boolean useList(String arr) {
        for (int i=0;i<string.length;i++){
            if (string[i].equals(arr))
                return true;
        }
        return false;
    }

    public void contentlist(){
        // no column ids to request
        if (scid.isEmpty()) {
            return;
        }
        ShowProgressDialog("加载中...");
        SynorioPostData postData = new SynorioPostData();
        String spageNo=String.valueOf(pageNo);
        JSONObject object = new JSONObject();
        try {
            // substring(1) drops the leading comma, so ",1023,1029" is sent as "1023,1029".
            object.put("cid",""+scid.substring(1));
            object.put("pageNo",""+spageNo);
            // userId falls back to 0 and token to an empty string when nothing is stored.
            object.put("userId",SPUtils.get(getContext(),"userId",0));
            object.put("token",SPUtils.get(getContext(),"token",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(object.toString());
        // Each call overwrites the held client, so onDestroy recycles only the latest one.
        synorioHttpClient = SynorioHttpClient.obtain(getContext(), postData, MeiripingshuFragment.this, "/content/list.app").send();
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
            // Only responses tagged R.id.synorio are handled; all other ids fall through to
            // default.
            case R.id.synorio:
                DismissProgressDialog();
                System.out.println("JSON:"+responseInfo.result);
                Gson gson = new Gson();
                // The body is read twice, once whole for totalPage and then its "List" array one
                // element at a time.
                IndustryBean lb = gson.fromJson(responseInfo.result, IndustryBean.class);
                totalPage=lb.getTotalPage();
                JsonParser parser = new JsonParser();
                JsonElement element = parser.parse(responseInfo.result);
                JsonArray jsonArray = element.getAsJsonObject().getAsJsonArray("List");
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonElement elements = jsonArray.get(i);
                    IndustryBean1 lbn = gson.fromJson(elements, IndustryBean1.class);
                    // Appending places each load-more page after the items already shown.
                    list.add(lbn);
                }
                apdate.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
