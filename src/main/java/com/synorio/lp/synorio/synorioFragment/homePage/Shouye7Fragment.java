/*
 * Home-page news tab: a pull-to-refresh list of industry articles, with a banner carousel as the
 * list header. Each article-page request (contentlist) is answered in onSuccess under
 * R.id.synorio. That branch appends the articles to list and then chains the banner request
 * (imglist). The banner reply, under R.id.synorio1, rebuilds the carousel data and calls stat()
 * through handler to replace the header. Pull-down resets to page 1 and clears everything before
 * fetching again. Pull-up fetches the next page only while pageNo is below totalPage. Banner taps
 * and article taps both open WebviewActivity with an article id.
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

public class Shouye7Fragment extends BaseFragment implements AdGallery.OnAdItemClickListener {

    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.list_content_view)
    private PullableListView list_content_view;
    private ListIndustryApdate apdate;
    View headerView;
    private SynorioHttpClient synorioHttpClient;
    /**
     * Raw banner array from the last R.id.synorio1 reply; setItemClick checks its size to decide
     * whether a real article id exists.
     */
    JsonArray array1;

    public Shouye7Fragment() {


        // Required empty public constructor
    }
    /**
     * Channel id sent as cid for the article list; the banner request uses its own local cid
     * instead.
     */
    String scid="1309";
    /**
     * Advertisement items shown by the carousel; its size chooses between the single-image and
     * multi-image header in stat().
     */
    private List data = new ArrayList();
    private List<IndustryBean1> list = new LinkedList<IndustryBean1>();
    /**
     * Banner articles in the same order as data, so a carousel position indexes the matching
     * article here.
     */
    private List<IndustryBean1> list2 = new LinkedList<IndustryBean1>();
    private RelativeLayout adContainer;
    private AdGalleryHelper adGalleryHelper;
    int pageNo = 1;//当前页
    int totalPage = 1;//总页码
    LayoutInflater inflater = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page is requested before any view exists; onCreateView later builds the header
        // from data if the replies have already arrived.
        list.clear();
        list2.clear();
        contentlist();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_shouye_1, container, false);
        ViewUtils.inject(this, view);
        this.inflater = inflater;
        // The adapter wraps list itself, so rows change by editing list and then calling
        // notifyDataSetChanged.
        apdate = new ListIndustryApdate(getContext(), list, R.layout.apdate_industry);
        list_content_view.setAdapter(apdate);
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The carousel is cancelled only when it holds more than one item, and before data
                // is cleared below.
                if(adGallery!=null&&data.size()>1) {
                    adGallery.cancel();
                }
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // This runs one second after the pull, so the fragment may have been
                        // detached meanwhile; contentlist needs a context, so it stops here.
                        if (getActivity() == null) return;
                        // Back to page 1 with an empty list and empty banner data, so the new
                        // replies rebuild both instead of appending. refreshFinish is signalled
                        // right after the request is sent, not when the reply arrives.
                        pageNo=1;
                        list.clear();
                        apdate.notifyDataSetChanged();
                        data.clear();
                        contentlist();
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                if (pageNo<totalPage){
                    pageNo=pageNo+1;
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
        // If the view is rebuilt after replies have already filled data, the banner header is
        // recreated here; otherwise handler does it when the banner reply arrives.
        if (!data.isEmpty()) {
            stat();
        }
        return view;
    }
    public void stat(){
       // Exactly one item, including the blank placeholder from makeInitData, uses the plain
       // AdGallery; any other count uses AdGalleryHelper. In both cases the previous header is
       // removed first, so stat() adds one header per call.
       if ((data.size()==1))
       {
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
    private AdGallery adGallery = null;


    /**
     * 使用AdGallery，只有一张图时使用。
     */
    public void realizeFunc1(View view) {
        adGallery = (AdGallery) view.findViewById(R.id.adGallery);
        adGallery.init(data, 5000, new AdGalleryHelper.OnGallerySwitchListener() { // 第二个参数为默认的显示间隔，这里是5秒
            // 当广告切换时触发该事件
            @Override
            public void onGallerySwitch(int position) {
                System.out.println("onGallerySwitch position=>" + position);
            }
        }, true); // 是否显示数字标记
        adGallery.setAdOnItemClickListener(this); // 设置点击item事件的监听器
    }

    /**
     * 使用AdGalleryHelper，可以给定一些参数比如时间，是否显示小点
     */
    public void realizeFunc2(View view) {
        adContainer = (RelativeLayout) view.findViewById(R.id.ad_container);
        // The helper builds the carousel layout from data, and its AdGallery is kept so onRefresh
        // can cancel it.
        adGalleryHelper = new AdGalleryHelper(getActivity(), data, 5000, true);
        adContainer.addView(adGalleryHelper.getLayout()); // 主要操作是这个方法，然后加入到容器中
        adGallery = adGalleryHelper.getAdGallery();
        adGallery.setAdOnItemClickListener(this); // 设置点击item事件的监听器
    }


    @Override
    public void setItemClick(int position) {
        System.out.println("you had clicked position=" + position);
        Intent intent = new Intent(getContext(), WebviewActivity.class);
         // position indexes list2, which follows data's order. When the last banner reply was
         // empty, the placeholder is showing and id 0 is sent.
         if (array1.size()!=0) {
              intent.putExtra("id", list2.get(position).getId());
         } else {
                intent.putExtra("id", 0);
            }

        startActivity(intent);
    }


//获取资讯列表
    public void contentlist(){
        // The dialog is dismissed only in the banner-reply branch, so it stays up across both
        // chained requests.
        ShowProgressDialog("加载中...");
        SynorioPostData postData=new SynorioPostData();
        String spageNo=String.valueOf(pageNo) ;
        JSONObject jsonObject = new JSONObject();
        try {
            // Page and channel go as strings; userId and token are read from SPUtils on each call.
            jsonObject.put("cid",""+scid);
            jsonObject.put("pageNo",""+spageNo);
            jsonObject.put("userId",SPUtils.get(getContext(),"userId",0));
            jsonObject.put("token",SPUtils.get(getContext(), "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        // Response arrives in onSuccess under R.id.synorio; the same endpoint serves both requests,
        // told apart by the post data class.
        synorioHttpClient = SynorioHttpClient.obtain(getContext(),postData,this,"/content/list.app").send();
    }
//获取轮播图
    public void imglist(){
        SynorioPostData1 postData=new SynorioPostData1();
        // The banner channel and page are fixed, and unlike contentlist no token is sent; this
        // local scid hides the field.
        String scid="1360";
        String spageNo="1";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid",""+scid);
            jsonObject.put("pageNo",""+spageNo);
            jsonObject.put("userId",SPUtils.get(getContext(),"userId",0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        System.out.println("JSON:"+jsonObject.toString());
        synorioHttpClient = SynorioHttpClient.obtain(getContext(),postData,this,"/content/list.app").send();
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, int accessId) {
        super.onSuccess(responseInfo, accessId);

        switch(accessId) {
            case R.id.synorio:
                System.out.println("JSON:"+responseInfo.result);
                Gson gson=new Gson();
               // Gson reads only totalPage from the whole reply; the articles are read one by one
               // from the "List" array.
               IndustryBean bean= gson.fromJson(responseInfo.result,IndustryBean.class);
                totalPage = bean.getTotalPage();
                JsonParser parser=new JsonParser();
                JsonObject jsonObject=parser.parse(responseInfo.result).getAsJsonObject();
                JsonArray array=jsonObject.getAsJsonArray("List");

                for (int i=0;i<array.size();i++) {
                    JsonElement el = array.get(i);
                    IndustryBean1 bean1 = gson.fromJson(el, IndustryBean1.class);
                    list.add(bean1);
                }

                apdate.notifyDataSetChanged();
                // Every page reply, including load-more pages, starts a fresh banner request, so
                // the header is rebuilt each time.
                imglist();
                break;
            case R.id.synorio1:
                DismissProgressDialog();
                System.out.println("JSON1:"+responseInfo.result);
                Gson gson1  =new Gson();
                JsonParser parser1 =new JsonParser();
                 JsonObject jsonObject1 =parser1.parse(responseInfo.result).getAsJsonObject();
                 array1=jsonObject1.getAsJsonArray("List");

                // A non-empty reply replaces data and list2 together: one Advertisement per
                // article, with its image from typeImg and the other fields empty. An empty reply
                // leaves a single blank item.
                if (array1.size()!=0) {
                    data.clear();
                    list2.clear();
                    for (int i = 0; i < array1.size(); i++) {
                        JsonElement el = array1.get(i);
                        IndustryBean1 bean2 = gson1.fromJson(el, IndustryBean1.class);
                        Advertisement ad1 = new Advertisement(
                                "" + bean2.getTypeImg(),
                                "",
                                ""
                        );
                        data.add(ad1);
                        list2.add(bean2);
                    }
                }else{
                    data.clear();
                    makeInitData();

                }
                Message message=new Message();
                // dispatchMessage calls handleMessage on the current thread at once instead of
                // queueing, so stat() runs inside onSuccess.
                handler.dispatchMessage(message);
                break;
            default:
        }
    }
    Handler  handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stat();
        }
    };



    private void makeInitData() {
        Advertisement ad1 = null;

                // A single empty Advertisement keeps data at size 1, so stat() takes the
                // single-image path.
                ad1 = new Advertisement("", "", "");


        data.add(ad1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the client from the latest request is held here, since both requests overwrite this
        // field.
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }
    }
}
