/*
 * Loads and shows the rows for type "3". onCreate sends the type to /content/zs.app, and
 * onCreateView builds HueilvFragApdate over the fragment's own list. onSuccess parses the reply's
 * "list" array into HueivFragBean items, appends them and refreshes the adapter. Fragment and
 * adapter hold the same list object, which is how parsed rows reach the screen. onDestroy recycles
 * the request client.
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
 * 汇率
 */

public class HueilvFragment extends BaseFragment {

    HueilvFragApdate apdate;
    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.list_content_view)
    private PullableListView list_content_view;

    private SynorioHttpClient synorioHttpClient;

    /**
     * Starts empty; rows are only ever appended, in the order of the reply array.
     */
    private List<HueivFragBean> list = new LinkedList<HueivFragBean>();
    /**
     * Sent verbatim as the "type" field; the sibling fragments send other values to the same
     * endpoint.
     */
    String type = "3";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The request starts here, before onCreateView has inflated the views or built the
        // adapter.
        zslist();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hueilv, container, false);
        ViewUtils.inject(this, view);

        // The same list instance is handed over, so rows appended in onSuccess appear after the
        // adapter is notified.
        apdate = new HueilvFragApdate(getContext(), list, R.layout.apdate_hueilv_frag);
        list_content_view.setAdapter(apdate);

        return view;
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
        // Opened here and closed only when the R.id.synorio reply arrives.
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
                // Expects a top-level object holding a "list" array; two elements add two beans
                // after any rows already held, and an empty array adds none but still refreshes.
                JsonArray array = parser.parse(response.result).getAsJsonObject().getAsJsonArray("list");
                for (int i = 0; i < array.size(); i++) {
                    JsonElement el = array.get(i);
                    HueivFragBean hueivFragBean = gson.fromJson(el, HueivFragBean.class);
                    list.add(hueivFragBean);
                }
                // Rows added straight to the list stay invisible to the ListView until the adapter
                // is told of the change.
                apdate.notifyDataSetChanged();

                break;

        }
    }

}
