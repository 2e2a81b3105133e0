package com.synorio.lp.synorio.synorioBean.Data;

import com.lidroid.xutils.http.client.HttpRequest;
import com.synorio.lp.synorio.R;
import com.synorio.lp.synorio.synorioHttp.ParamsField;
import com.synorio.lp.synorio.synorioHttp.SynorioAPI;
import com.synorio.lp.synorio.synorioHttp.URLMsg;

/**
 * Request whose reply comes back under R.id.synorio; data is the JSON the screen built.
 */
@URLMsg(httpMethod = HttpRequest.HttpMethod.POST, path = SynorioAPI.OILGESHTTP, id = R.id.synorio)
public class SynorioPostData {
    /**
     * This is sent as the single parameter "data", so the whole request travels as one JSON string
     * and setData must come before sending.
     */
    @ParamsField(pName = "data")
    private String data;

    public void setData(String data) {
        this.data = data;
    }
}
