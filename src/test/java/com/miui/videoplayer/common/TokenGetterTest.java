/*
 * Runs TokenGetter against a local stub server set as ServerConfig's server. With the signing
 * secret property set, the request gets a token with status 0 and an auth of the form bestv.<16
 * hex digits>.<digits>. Once the property is cleared, the unsigned request is refused and the
 * callback gets null.
 */
package com.miui.videoplayer.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.videoplayer.cp.ExternalPackageTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TokenGetterTest {

    @Test
    public void tokenFromTheServerOrNullOnAnError() throws Exception {
        StubServer server = StubServer.start();
        ServerConfig.setServer(server.getBaseUrl());
        Context app = RuntimeEnvironment.getApplication();
        List<TokenGetter.TokenInfo> tokens = new ArrayList<>();
        try {
            // System properties are process-wide, so the value is set before the request and
            // cleared again in finally even when an assertion fails.
            System.setProperty("request.sign.secret.3", "s3");
            TokenGetter.getBestvToken(app, tokens::add, "aa:bb:cc:dd:ee:ff");
            // The token arrives later through the callback, so the test waits for the list to hold
            // one entry before reading it.
            ExternalPackageTest.await(() -> tokens.size() == 1);
            assertEquals(0, tokens.get(0).status);
            assertTrue(tokens.get(0).auth, tokens.get(0).auth.matches("bestv\\.[0-9a-f]{16}\\.\\d+"));

            // Unsigned without the secret: the server refuses.
            System.clearProperty("request.sign.secret.3");
            TokenGetter.getFunshionToken(app, tokens::add);
            ExternalPackageTest.await(() -> tokens.size() == 2);
            // A refused request yields a null entry rather than a TokenInfo with an error status.
            assertNull(tokens.get(1));
        } finally {
            System.clearProperty("request.sign.secret.3");
            server.stop();
            ServerConfig.setServer(null);
        }
    }
}
