/*
 * Asks /security/bss/user/oauthinfo/ for the user's OAuth details with an unsigned GET that has no
 * parameters. queryOauthInfo can run that request synchronously. The JSON reply is mapped by
 * fastjson onto OauthSimpleData, and its data part is returned.
 */
package com.fenrerex.payment.task;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.fenrerex.payment.model.Request;
import com.fenrerex.payment.model.Response;

import lib.common.boss.RequestListener;

import org.json.JSONObject;

public class QueryOpenIdTask extends BaseRequestTask {
    @Override
    protected String getPath() {
        return "/security/bss/user/oauthinfo/";
    }

    /**
     * @param tokenType the token type
     */
    public QueryOpenIdTask(String tokenType, RequestListener listener) {
        // No activity is given, so the base task receives a null context.
        super(null, tokenType, "", listener);
    }


    @Override
    protected Request buildRequest() {
        Request request = new Request("GET");
        request.setSignature(false);
        return request;
    }

    /**
     * 同步发起网络请求，从中找出openId
     */
    public OauthSimple queryOauthInfo() {
        // doInBackground is called directly, so the request runs on the calling thread. Any
        // response type other than RESULT_OK, or any status other than 0, gives null.
        Response response = doInBackground();
        if (response.type == Response.Type.RESULT_OK) {
            JSONObject jsonObject = response.data;
            if (jsonObject.optInt("status") == 0) {
                OauthSimpleData oauthSimpleData = JSON.parseObject(jsonObject.toString(),
                        OauthSimpleData.class);
                return oauthSimpleData.data;
            }
        }

        return null;
    }

    @Keep
    public static class OauthSimpleData {
        @Keep
        public int status;
        @Keep
        public OauthSimple data;
    }

    @Keep
    public static class OauthSimple {
        @Keep
        public String access_token;
        @Keep
        public long expires_in;
        @Keep
        public String openId;
    }
}
