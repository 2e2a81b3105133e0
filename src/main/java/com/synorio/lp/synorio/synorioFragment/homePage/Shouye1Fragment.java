/*
 * Shows a paged list of content items for cid "273" with an image gallery header above it, filled
 * by two chained POSTs to "/content/list.app". contentlist() asks for a page of items, and the
 * answer is appended to list for the adapter. That answer then triggers imglist(), whose answer
 * fills data and list2 and rebuilds the header through handler and stat(). Pull-to-refresh starts
 * again from page 1, and load-more moves pageNo forward while it is below totalPage. The progress
 * dialog opened by contentlist() is closed only when the image answer arrives.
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
 * Implements OnAdItemClickListener so that a tap on the gallery comes back to setItemClick with
 * the tapped position.
 */
public class Shouye1Fragment extends BaseFragment implements AdGallery.OnAdItemClickListener {

    @ViewInject(R.id.pull)
    private PullToRefreshLayout pull;
    @ViewInject(R.id.list_content_view)
    private PullableListView list_content_view;
    private SynorioHttpClient synorioHttpClient;
    private ListIndustryApdate apdate;
    /**
     * Sent as "cid" in every list request; imglist() uses its own local value instead.
     */
    String scid="273";
    /**
     * Raw list of Advertisement entries given to the gallery. When the image answer has no items
     * it holds a single empty placeholder, and that is what makes stat() take the single-entry
     * path.
     */
    private List data=new ArrayList<>();
    /**
     * The adapter holds this list by reference, so items added in onSuccess appear after
     * notifyDataSetChanged. Pages build up here until a refresh clears it.
     */
    private List<IndustryBean1> list=new LinkedList<>();
    /**
     * Image-list beans kept in step with data so a gallery position maps to its bean; each image
     * response with images replaces it.
     */
    private List<IndustryBean1> list2=new LinkedList<>();
    int pageNo=1;
    /**
     * Starts at 1 so load-more requests nothing before the first list answer sets the real page
     * count.
     */
    int totalPage=1;
    /**
     * Kept from onCreateView because stat() inflates new headers later; headerView is the header
     * now attached and is removed before each replacement.
     */
    LayoutInflater inflater=null;
    View headerView;

    /**
     * The last image "List" array; when it is empty, data holds only the placeholder, and
     * setItemClick checks for that.
     */
    JsonArray array1;
    private AdGallery adGallery=null;

    //广告容器
    private RelativeLayout adContainer;
    //广告
    private AdGalleryHelper adGalleryHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list.clear();
        list2.clear();
        // The first list request goes out before any view exists; the adapter it fills is created
        // in onCreateView.
        contentlist();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_shouye_1, container, false);
        ViewUtils.inject(this, view);
        this.inflater=inflater;
        apdate=new ListIndustryApdate(getContext(),list, R.layout.apdate_industry);
        list_content_view.setAdapter(apdate);
        pull.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Only a gallery built for more than one entry is cancelled; the single-entry
                // gallery is left alone.
                if(adGallery!=null&&data.size()>1){
                    adGallery.cancel();
                }
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (getActivity() == null) return;
                        // 千万别忘了告诉控件刷新完毕了哦！
                        pageNo=1;
                        list.clear();
                        apdate.notifyDataSetChanged();
                        // data is cleared so that the next image answer rebuilds it from scratch;
                        // the old header stays attached until stat() replaces it.
                        data.clear();
                        contentlist();
                        // Ends the pull animation once the request is sent, not when its answer
                        // arrives.
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                if (pageNo<totalPage){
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
        // If the view is recreated after images have already loaded, the header is rebuilt at
        // once. On first creation data is empty, so the header waits for the image answer.
        if(!data.isEmpty()){
            stat();
        }
        return view;
    }

    /**
     * onSuccess calls dispatchMessage on this handler, which runs handleMessage at once on the
     * calling thread rather than queuing it.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stat();
        }
    };

    public void stat(){
        //初始化headerView


        if(data.size()==1){
            list_content_view.removeHeaderView(headerView);
            headerView = inflater.inflate(R.layout.layout_adgallery, null);
            realizeFunc1(headerView);
        }else{
            list_content_view.removeHeaderView(headerView);
            headerView = inflater.inflate(R.layout.layout_adgallery, null);
            realizeFunc2(headerView);
        }

        //添加AdGallery到ListView的“头部”
        list_content_view.addHeaderView(headerView);
    }

    public void realizeFunc1(View view){
        adGallery = (AdGallery) view.findViewById(R.id.adGallery);
        // Switches every 5000 ms; the switch listener only logs the position.
        adGallery.init(data, 5 * 1000L, new AdGalleryHelper.OnGallerySwitchListener(){

            @Override
            public void onGallerySwitch(int position) {
                System.out.println("onGallerySwitch position=>" + position);
            }
        }, true);
        adGallery.setAdOnItemClickListener(this);
    }

    //广告逻辑方法
    public void realizeFunc2(View view){
        adContainer = (RelativeLayout)view.findViewById(R.id.ad_container);

        adGalleryHelper = new AdGalleryHelper(getActivity(), data, 5 * 1000L,  true);

        adContainer.addView(adGalleryHelper.getLayout());

        adGallery = adGalleryHelper.getAdGallery();
        adGallery.setAdOnItemClickListener(this);
    }

    @Override
    public void setItemClick(int position) {
        System.out.println("you had clicked position=" + position);
        // An item whose url is "#" opens nothing; the no-image placeholder has no url to check.
        if(array1.size()==0||!list2.get(position).getUrl().equals("#")){
            Intent intent =new Intent(getContext(), WebviewActivity.class);
            // list2 matches data position by position only when images came back; with the
            // placeholder, id 0 is sent.
            if(array1.size()!=0){
                intent.putExtra("id",list2.get(position).getId());
            }else{
                intent.putExtra("id",0);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Each request overwrites synorioHttpClient, so only the most recent client is recycled
        // here.
        if (synorioHttpClient != null) {
            synorioHttpClient.recycle();
            synorioHttpClient = null;
        }

    }

    public void contentlist(){
        // Dismissed only in the image branch of onSuccess, so the dialog stays up across both
        // chained requests.
        ShowProgressDialog("加载中...");
        SynorioPostData postData=new SynorioPostData();
        String spageNo=String.valueOf(pageNo);
        JSONObject jsonObject=new JSONObject();
        try {
            // The "" prefix sends cid and pageNo as strings; userId defaults to 0 and token to
            // empty text when nothing is stored.
            jsonObject.put("cid",""+scid);
            jsonObject.put("pageNo",""+spageNo);
            // If put throws, the trace is printed and the partly filled object is still sent.
            jsonObject.put("userId", SPUtils.get(getContext(),"userId",0));
            jsonObject.put("token",SPUtils.get(getContext(),"token",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        synorioHttpClient = SynorioHttpClient
                .obtain(getContext(),postData,this,"/content/list.app")
                .send();

    }


    /**
     * Requests the first page of image list cid "1360", without the token; its answer
     * rebuilds the ad header.
     */
    public void imglist(){
        SynorioPostData1 postData=new SynorioPostData1();
        String scid="1360";
        String spageNo="1";
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("cid",""+scid);
            jsonObject.put("pageNo",""+spageNo);
            jsonObject.put("userId", SPUtils.get(getContext(),"userId",0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        postData.setData(jsonObject.toString());
        System.out.println("JSON:"+jsonObject.toString());
        // onSuccess tells this answer apart from the list answer by accessId.
        synorioHttpClient = SynorioHttpClient
                .obtain(getContext(),postData,this,"/content/list.app")
                .send();

    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo, final int accessId) {
        super.onSuccess(responseInfo, accessId);
        switch (accessId) {
            case R.id.synorio:
                System.out.println("JSON:"+responseInfo.result);
                Gson gson=new Gson();
                // The same text is read twice: once whole into IndustryBean only for totalPage,
                // then as a tree so that each "List" element maps to IndustryBean1.
                IndustryBean bean=gson.fromJson(responseInfo.result,IndustryBean.class);
                totalPage=bean.getTotalPage();
                JsonParser parser=new JsonParser();
                JsonObject jsonObject=parser.parse(responseInfo.result).getAsJsonObject();
                JsonArray array=jsonObject.getAsJsonArray("List");

                for (int i = 0; i < array.size(); i++) {
                    //获取JsonArray jsonArray获取一个对象
                    JsonElement el = array.get(i);
                    IndustryBean1 bean1= gson.fromJson(el, IndustryBean1.class);
                    // Appended, not replaced, so each load-more page is added after the earlier
                    // ones.
                    list.add(bean1);
                }
                apdate.notifyDataSetChanged();
                // Every list answer, load-more pages included, sends a new image request and so
                // leads to a header rebuild.
                imglist();
                break;
            case R.id.synorio1:
                DismissProgressDialog();
                System.out.println("JSON1:"+responseInfo.result);
                Gson gson1=new Gson();
                JsonParser parser1=new JsonParser();
                JsonObject jsonObject1=parser1.parse(responseInfo.result).getAsJsonObject();
                array1=jsonObject1.getAsJsonArray("List");
                if(array1.size()!=0){//判断是否获取到图片数据
                    data.clear();
                    list2.clear();
                    for (int i = 0; i < array1.size(); i++) {
                        //获取JsonArray jsonArray获取一个对象
                        JsonElement el = array1.get(i);
                        IndustryBean1 bean2= gson1.fromJson(el, IndustryBean1.class);
                        // The "" prefix turns a null typeImg into the text "null" instead of
                        // passing null.
                        Advertisement ad1 = new Advertisement(""+bean2.getTypeImg(),"","");
                        data.add(ad1);
                        // Added at the same index as its Advertisement, so a gallery position
                        // indexes list2 directly.
                        list2.add(bean2);
                    }
                }else{
                    data.clear();
                    // With no images, data gets one empty entry so stat() takes the single-entry
                    // path; list2 is not cleared and keeps what it held.
                    makeInitData();
                }
                Message message=new Message();
                handler.dispatchMessage(message);
                break;

        }

    }

    /**
     * A placeholder with empty text for all three arguments, so the header still shows a gallery
     * when there are no images.
     */
    private void makeInitData(){
        Advertisement ad1 = new Advertisement("","","");
        data.add(ad1);
    }

}
