/*
 * Queries an account for a content-provider id through QueryCpAccountTask and delivers the parsed
 * payload to a DataCallback, or null when the query fails or returns no data. The provider id and
 * token type are derived from cp before the task starts. On success, the JSON taken from the
 * result Bundle is parsed with Gson into OpenAccountInfo of the callback's own generic type.
 */
package com.fenrerex.tvhome.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.fenrerex.payment.task.QueryCpAccountTask;
import com.fenrerex.tvhome.callback.DataCallback;
import com.fenrerex.tvhome.model.OpenAccountInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;

import platform.sdk.account.AccountCallback;
import platform.sdk.account.AccountResultParser;

public class OpenUserHelper {

    public static <T> void openUserAccount(WeakReference<Activity> activity, final int cp, QueryCpAccountTask.ExternalPortType external,
                                           final DataCallback<T> callback) {
        new QueryCpAccountTask(activity,external,""+mapCpId(cp),""+mapTokenType(cp),"",new AccountCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                super.onSuccess(bundle);
                // The payload type is read from the callback's generic superclass, so callback's
                // class must have a parameterized direct superclass; its first type argument
                // becomes T.
                ParameterizedType type = $Gson$Types.newParameterizedTypeWithOwner(null, OpenAccountInfo.class, ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0]);
                String result = AccountResultParser.getInstance().getJson(bundle);
                OpenAccountInfo<T> data = new Gson().fromJson(result, type);
                // A null parse result and a missing data field both end in call(null).
                if(data != null && data.data != null){
                    callback.call(data.data);
                    Log.i("OpenUserHelper","callback from network:" + cp);
                }else {
                    callback.call(null);
                }
            }

            @Override
            public void onFailure(int cpError, int error, String report, Bundle bundle) {
                super.onFailure(cpError, error, report, bundle);
                if(callback != null) {
                    callback.call(null);
                    Log.i("OpenUserHelper","callback null;errorType:"+cpError+";code:"+error+";msg:"+report+";cp:" + cp);
                }
            }
        }).execute();
    }

    /**
     * 60001 maps to 577 and 60002 to 580; any other cp passes through, so 123 stays 123.
     */
    private static int mapCpId(int cp){
        switch (cp){
            case 60001:
                return 577;
            case 60002:
                return 580;
            default:
                return cp;
        }
    }

    /**
     * Both special cp values share token type 107, and every other cp is reused as its own token
     * type.
     */
    private static int mapTokenType(int cp){
        switch (cp){
            case 60001:
            case 60002:
                return 107;
            default:
                return cp;
        }
    }
}
