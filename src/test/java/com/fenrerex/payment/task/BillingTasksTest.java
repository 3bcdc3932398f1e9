/*
 * Runs the billing request tasks against a local StubServer and checks both what each task sends
 * and what reaches its RequestListener. Outcome keeps either the parsed KEY_RESULT JSON from
 * onSuccess or the Response.Type and code from onFailure. Before each test BossEnvironment.server
 * points at the stub and a settings sign key is set; afterwards apply() resets the server and the
 * static key and account type are cleared. The tests cover order, purchase and cancel answers,
 * HMAC signing of parameters, account and token lookup through AccountManager, and the failure
 * kinds for network, unreadable, logged-out and unsigned requests.
 */
package com.fenrerex.payment.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.Bundle;
import android.os.Looper;

import com.fenrerex.payment.model.BssProduct;
import com.fenrerex.payment.model.Request;
import com.fenrerex.payment.model.Response;
import com.fenrerex.payment.model.SingleProduct;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lib.common.boss.BossConfig;
import lib.common.boss.BossEnvironment;
import lib.common.boss.RequestListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BillingTasksTest {

    /**
     * Started once for the class; every test shares it and its routes.
     */
    private static StubServer stub;

    /** What reached the listener: the answer's JSON, or the failure's type and code. */
    static class Outcome implements RequestListener {
        JSONObject json;
        Response.Type failure;
        int code;

        @Override
        public void onSuccess(Bundle bundle) {
            try {
                // A result that is not a JSON object fails the test here through AssertionError.
                json = new JSONObject(bundle.getString(KEY_RESULT));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public void onFailure(int errorType, int error, String report, Bundle bundle) {
            // errorType is an ordinal of Response.Type, so values()[errorType] maps it back; an
            // out-of-range value throws.
            failure = Response.Type.values()[errorType];
            code = error;
        }
    }

    @BeforeClass
    public static void startStub() throws Exception {
        stub = StubServer.start();
        // /raw answers with a body that is not a JSON object, used below to reach RESULT_ERROR.
        stub.route("/raw", request -> StubServer.Answer.json("not an object"));
    }

    @AfterClass
    public static void stopStub() {
        stub.stop();
    }

    @Before
    public void pointAtStub() {
        BossEnvironment.server = stub.getBaseUrl();
        BossConfig.signKey = "key-of-the-settings";
    }

    @After
    public void reset() {
        // apply() puts the server field back; the static key and account type are reset by hand so
        // they do not reach the next test.
        BossEnvironment.apply();
        BossConfig.signKey = null;
        BossConfig.accountType = null;
    }

    private static Outcome run(BaseRequestTask task, Outcome outcome) throws Exception {
        // Waits up to 10 s for the task's background work, then idles the main looper so a
        // callback posted to the main thread runs before the outcome is read.
        task.execute().get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        return outcome;
    }

    /**
     * Rebuilds the expected sign: parameters sorted by key through TreeMap, joined as key=value
     * with &, HMAC-SHA256 over UTF-8 with the key as UTF-8, lower-case hex. For example
     * {pcode=pc1} is signed over the text pcode=pc1.
     */
    private static String hmac(String key, Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(text.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(text.toString().getBytes(StandardCharsets.UTF_8))) {
            // Masking to 0..255 gives each byte exactly two hex digits, so a 32-byte MAC yields 64
            // characters.
            hex.append(String.format("%02x", b & 0xFF));
        }
        return hex.toString();
    }

    @Test
    public void tasksGetTheUnpaidAnswersAndErrorsReachTheFailurePath() throws Exception {
        SingleProduct product = new SingleProduct();
        product.productID = "p1";
        product.quantity = 1;
        product.contentID = "c9";
        Outcome order = new Outcome();
        // One product with content id c9; the stub answers with an UNPAID order whose first
        // product echoes content_id c9.
        run(new CreateOrderTask(null, "107", Arrays.<BssProduct>asList(product), null, "", order), order);
        JSONObject created = order.json.getJSONObject("data");
        assertEquals("UNPAID", created.getString("status"));
        assertEquals("c9", created.getJSONArray("products").getJSONObject(0).getString("content_id"));

        Outcome bought = new Outcome();
        // The second entry, p2, comes back with bought false.
        run(new CheckUserBuyTask(null, "107", Arrays.asList("p1", "p2"), 0, bought), bought);
        assertFalse(bought.json.getJSONArray("data").getJSONObject(1).getBoolean("bought"));
        assertEquals("p2", bought.json.getJSONArray("data").getJSONObject(1).getString("pcode"));

        Outcome cancel = new Outcome();
        // An unknown order id gets a 404, reported as SERVER_ERROR with the HTTP status as the
        // code.
        run(new CancelOrderTask(null, "no-such-order", "107", null, "", cancel), cancel);
        assertEquals(Response.Type.SERVER_ERROR, cancel.failure);
        assertEquals(404, cancel.code);
    }

    @Test
    public void signsEveryFieldWithTheGivenKeyOrTheSettingsOne() throws Exception {
        // prepare() builds the Request without sending it; once sign is removed only pcode
        // remains, so sign covers exactly the other parameters.
        Map<String, String> params = new QueryDueTimeTask(null, "107", "pc1", null).prepare().getParams();
        String sign = params.remove("sign");
        assertEquals(Collections.singletonMap("pcode", "pc1"), params);
        assertEquals(hmac("key-of-the-settings", params), sign);

        // A key passed to the task is used instead of the settings key.
        params = new ReceiveCouponTask(null, "key-given", "m1", "b1", "app", null, null).prepare().getParams();
        sign = params.remove("sign");
        assertEquals(hmac("key-given", params), sign);
        // QueryPromotionTask adds no sign parameter even though a key is given.
        assertNull(new QueryPromotionTask(null, "107", "key-given", null).prepare().getParams().get("sign"));
    }

    @Test
    public void carriesTheSignedInAccountAndItsTokenOfTheTasksType() throws Exception {
        // With no account type set, no userId is added.
        assertNull(new QuerySignTask(null, "108", "", null).prepare().getParams().get("userId"));

        BossConfig.accountType = "test.account";
        Account account = new Account("u1", "test.account");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(account);
        // Tokens are stored per token type; the task built with 108 must pick token-108, not
        // token-107.
        accounts.setAuthToken(account, "107", "token-107");
        accounts.setAuthToken(account, "108", "token-108");
        Request request = new QuerySignTask(null, "108", "", null).prepare();
        assertEquals("u1", request.getParams().get("userId"));
        assertEquals("token-108", request.getParams().get("token"));
    }

    @Test
    public void failuresReachTheListenerByKind() throws Exception {
        // Nothing listens on loopback port 1, so the connection fails and the task reports
        // NETWORK_ERROR.
        String closed = "http://127.0.0.1:1";
        Outcome outcome = new Outcome();
        run(new QueryDiscountTask(null, "107", new String[]{closed}, true, "pc", outcome), outcome);
        assertEquals(Response.Type.NETWORK_ERROR, outcome.failure);

        outcome = new Outcome();
        // With the stub listed after the closed address, the task moves on to it and succeeds,
        // echoing pcode.
        run(new QueryDiscountTask(null, "107", new String[]{closed, stub.getBaseUrl()}, true, "pc", outcome), outcome);
        assertEquals("pc", outcome.json.getJSONObject("data").getString("pcode"));

        outcome = new Outcome();
        // The raw route's body cannot be read as the expected object, giving RESULT_ERROR.
        run(new QueryDiscountTask(null, "107", new String[]{stub.getBaseUrl() + "raw"}, true, "pc", outcome), outcome);
        assertEquals(Response.Type.RESULT_ERROR, outcome.failure);

        outcome = new Outcome();
        // No account is added in this test, so the user-buy query fails as ACCOUNT_LOGOUT.
        run(new QueryUserBuyTask(null, "107", 0, 10, 1, 0, "", outcome), outcome);
        assertEquals(Response.Type.ACCOUNT_LOGOUT, outcome.failure);

        // With the sign key cleared, QuerySignTask reports OPERATION_FAILED.
        BossConfig.signKey = null;
        outcome = new Outcome();
        run(new QuerySignTask(null, "107", "", outcome), outcome);
        assertEquals(Response.Type.OPERATION_FAILED, outcome.failure);
    }
}
