/*
 * Loads and shows the rows for type "2" through the same row adapter as the rate screen. onCreate
 * posts the type to /content/zs.app. onCreateView inflates fragment_huoqi and wraps the fragment's
 * list in HueilvFragApdate. onSuccess turns each element of the reply's "list" array into a
 * HueivFragBean and appends it, then notifies the adapter. onDestroy recycles the single request
 * client.
 */
package com.synorio.lp.synorio.synorioFragment.exponent.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.synorio.lp.synorio.synorioBean.HueivFragBean;
import com.synorio.lp.synorio.synorioHttp.SynorioHttpClient;
import com.synorio.lp.synorio.synorioView.Pull.PullToRefreshLayout;
import com.synorio.lp.synorio.synorioView.Pull.PullableListView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指数
 */

public class HuoqiFragment extends BaseFragment {

    HueilvFragApdate apdate;
    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.list_content_view)
    private PullableListView list_content_view;

    private SynorioHttpClient synorioHttpClient;
    /**
     * Sent as-is in the "type" field; only this value and the layout set this screen apart from
     * the rate and price screens.
     */
    String type = "2";

    /**
     * Shared with the adapter by reference; it grows with each successful reply and is never
     * cleared here.
     */
    private List<HueivFragBean> list = new LinkedList<HueivFragBean>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_huoqi, container, false);
        ViewUtils.inject(this, view);


        // The adapter reuses the rate screen's class and row layout, so a row here shows the same
        // five bean fields.
        apdate = new HueilvFragApdate(getContext(), list, R.layout.apdate_hueilv_frag);
        list_content_view.setAdapter(apdate);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before onCreateView, so the request may already be in flight while the views are
        // being built.
        zslist();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }
    }

    /**
     * 指数
     */
    public void zslist() {
        // This dialog is dismissed only in the R.id.synorio branch of onSuccess.
        ShowProgressDialog("加载中...");
        SynorioPostData postData = new SynorioPostData();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "" + type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        synorioHttpClient = SynorioHttpClient.obtain(getContext(), postData, this, "/content/zs.app").send();
    }

    @Override
    public void onSuccess(ResponseInfo<String> response, int id) {
        super.onSuccess(response, id);
        switch (id) {

            case R.id.synorio:
                DismissProgressDialog();
                Gson gson = new Gson();

                JsonParser parser = new JsonParser();
                // For a reply such as an object whose "list" holds three entries, three beans are
                // appended after those already shown; other ids fall through the switch untouched.
                JsonArray array = parser.parse(response.result).getAsJsonObject().getAsJsonArray("list");
                for (int i = 0; i < array.size(); i++) {
                    JsonElement el = array.get(i);
                    HueivFragBean hueivFragBean = gson.fromJson(el, HueivFragBean.class);
                    list.add(hueivFragBean);
                }
                // Without this the ListView keeps drawing the old row count even though the list
                // has grown.
                apdate.notifyDataSetChanged();


        }
    }


}
