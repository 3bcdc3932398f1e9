/*
 * Runs one billing request on an AsyncTask and turns every outcome into a Response: success
 * carries the answer's JSON, and each checked exception kind maps to one failure type. Subclasses
 * supply the parameters through buildRequest and the path through getPath. getResult does the
 * blocking work and can also be called directly. The account is looked up once, at construction,
 * so a sign-in after that is not seen by this task.
 */
package com.fenrerex.payment.task;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.fenrerex.payment.model.Request;
import com.fenrerex.payment.model.Response;
import com.fenrerex.tvhome.util.AppContextHolder;
import com.fenrerex.tvhome.util.SignUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import lib.common.boss.BossConfig;
import lib.common.boss.BossEnvironment;
import lib.common.boss.RequestListener;
import lib.common.boss.error.RequestFailedException;
import lib.common.boss.error.ResponseFailedException;
import lib.common.core.error.OperationFailedException;
import net.lib.http.HttpClient;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request to the billing server. Off the main thread it builds the request (buildRequest, then
 * customizeRequest adds the signed-in account and its token of tokenType), signs it, sends it
 * through the app's HTTP client to the billing server of the settings (or the urls given, tried in
 * turn) and reads the answer; on the main thread it hands the outcome to the listener.
 */
public abstract class BaseRequestTask extends AsyncTask<Void, Void, Response> implements ResultProvider<Response> {
    private static final String TAG = "BaseRequestTask";

    protected final Context context;
    protected final Account account;

    private final WeakReference<Activity> activityRef;
    private final String tokenType;
    private final String signatureKey;
    private final String[] urls;
    private final RequestListener listener;

    /**
     * @param tokenType    the type of the account's token the request carries
     * @param signatureKey the key to sign with; empty for the key of the settings
     */
    public BaseRequestTask(WeakReference<Activity> activityRef, String tokenType, String signatureKey, RequestListener listener) {
        // A null urls array makes getResult use the server of the settings.
        this(activityRef, tokenType, signatureKey, null, listener);
    }

    /**
     * @param urls the billing servers to use instead of the one of the settings, tried in turn
     */
    public BaseRequestTask(WeakReference<Activity> activityRef, String tokenType, String[] urls, RequestListener listener) {
        // The key is empty, not null, so prepare signs with the settings' key.
        this(activityRef, tokenType, "", urls, listener);
    }

    public BaseRequestTask(WeakReference<Activity> activityRef, String tokenType, String signatureKey, String[] urls, RequestListener listener) {
        this.activityRef = activityRef;
        this.tokenType = tokenType;
        this.signatureKey = signatureKey;
        this.urls = urls;
        this.listener = listener;
        this.context = AppContextHolder.getAppContext();
        // The account is fixed here; findAccount gives null when there is no context, no
        // configured account type or no account of that type.
        this.account = findAccount(context);
    }

    protected abstract Request buildRequest();

    protected abstract String getPath();

    /**
     * Adds the signed-in account: its name and its token of tokenType.
     */
    public void customizeRequest(Request request) {
        // Without an account the request goes out with neither userId nor token.
        if (account == null) {
            return;
        }
        request.put("userId", account.name);
        if (!TextUtils.isEmpty(tokenType)) {
            try {
                // blockingGetAuthToken blocks, so this must run off the main thread, as it does
                // from doInBackground. Any failure only logs, and the request is then sent without
                // a token.
                String token = AccountManager.get(context).blockingGetAuthToken(account, tokenType, true);
                if (token != null) {
                    request.put("token", token);
                }
            } catch (Exception e) {
                Log.w(getLogTag(), "no token of type " + tokenType, e);
            }
        }
    }

    protected String getLogTag() {
        return TAG;
    }

    @Override
    protected Response doInBackground(Void... params) {
        // Each checked failure maps to one Response.Type, and only SERVER_ERROR keeps a code, the
        // HTTP status. Runtime exceptions are not caught here.
        try {
            return getResult();
        } catch (OperationFailedException e) {
            return failure(Response.Type.OPERATION_FAILED, -1, e);
        } catch (RequestFailedException e) {
            return failure(Response.Type.SERVER_ERROR, e.getCode(), e);
        } catch (ResponseFailedException e) {
            return failure(Response.Type.RESULT_ERROR, -1, e);
        } catch (IOException e) {
            return failure(Response.Type.NETWORK_ERROR, -1, e);
        }
    }

    @Override
    public Response getResult() throws OperationFailedException, RequestFailedException, ResponseFailedException, IOException {
        Request request = prepare();
        // An empty urls array counts as none. Example: urls {"", S1, S2} skips the empty entry and
        // tries S1, moving to S2 only on an IOException. The first answer wins, even an HTTP
        // error, since only IOExceptions move on.
        String[] servers = urls != null && urls.length > 0 ? urls : new String[]{BossEnvironment.server};
        IOException failure = null;
        for (String server : servers) {
            if (TextUtils.isEmpty(server)) {
                continue;
            }
            try {
                return send(request, server);
            } catch (IOException e) {
                Log.w(getLogTag(), "billing server " + server + " not reached", e);
                failure = e;
            }
        }
        // failure stays null only when every server string was empty, so nothing was tried;
        // otherwise the last network error is rethrown.
        if (failure == null) {
            throw new OperationFailedException("no billing server set", null);
        }
        throw failure;
    }

    /**
     * The request as it goes out: built, with the account added and, unless unsigned, "sign" over
     * all its other parameters.
     */
    Request prepare() throws OperationFailedException {
        try {
            Request request = buildRequest();
            customizeRequest(request);
            // Signing must follow customizeRequest so that userId and token are covered. getParams
            // is the request's own map, so the added sign goes out with the rest.
            if (request.isSignature()) {
                Map<String, String> params = request.getParams();
                params.put("sign", TextUtils.isEmpty(signatureKey)
                        ? SignUtils.sign(params) : SignUtils.sign(params, signatureKey));
            }
            return request;
        } catch (IllegalStateException e) {
            throw new OperationFailedException("request not made: " + e.getMessage(), e);
        }
    }

    private Response send(Request request, String server) throws IOException, RequestFailedException, ResponseFailedException {
        String base = server.contains("://") ? server : (request.isHttp() ? "http://" : "https://") + server;
        HttpUrl url = HttpUrl.get(base.replaceAll("/+$", "") + getPath());
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        // Only "POST" puts the parameters in a form body; every other method appends them as query
        // parameters and sends a null body.
        if ("POST".equals(request.getMethod())) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            builder.url(url).post(form.build());
        } else {
            HttpUrl.Builder query = url.newBuilder();
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                query.addQueryParameter(param.getKey(), param.getValue());
            }
            builder.url(query.build()).method(request.getMethod(), null);
        }
        // try-with-resources closes the answer. The body is read before the status check so the
        // server's error text goes into RequestFailedException.
        try (okhttp3.Response answer = HttpClient.getInstance().getOkHttpClient().newCall(builder.build()).execute()) {
            ResponseBody body = answer.body();
            String text = body == null ? "" : body.string();
            if (!answer.isSuccessful()) {
                throw new RequestFailedException(answer.code(), text);
            }
            Response response = new Response(Response.Type.RESULT_OK);
            try {
                response.data = new JSONObject(text);
            } catch (JSONException e) {
                throw new ResponseFailedException("answer is not a JSON object: " + text, e);
            }
            return response;
        }
    }

    private Response failure(Response.Type type, int code, Exception e) {
        Log.w(getLogTag(), getPath() + " failed: " + type, e);
        Response response = new Response(type);
        response.code = code;
        response.message = e.getMessage();
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        // A task tied to an activity that has since been collected drops its result; a null
        // activityRef means the result is delivered whenever there is a listener.
        if (listener == null || (activityRef != null && activityRef.get() == null)) {
            return;
        }
        Bundle bundle = new Bundle();
        // failure never sets data, so only a success puts JSON under KEY_RESULT.
        if (response.data != null) {
            bundle.putString(RequestListener.KEY_RESULT, response.data.toString());
        }
        if (response.type == Response.Type.RESULT_OK) {
            listener.onSuccess(bundle);
        } else {
            // Listeners get the type's ordinal, so reordering Response.Type changes the numbers
            // they receive.
            listener.onFailure(response.type.ordinal(), response.code, response.message, bundle);
        }
    }

    private static Account findAccount(Context context) {
        if (context == null || TextUtils.isEmpty(BossConfig.accountType)) {
            return null;
        }
        Account[] accounts = AccountManager.get(context).getAccountsByType(BossConfig.accountType);
        // With several accounts of the type, the first one the account manager returns is used.
        return accounts.length > 0 ? accounts[0] : null;
    }
}
