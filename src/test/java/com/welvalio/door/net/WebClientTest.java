/*
 * Tests WebClient's register and logout against the local server that Backend starts.
 * WebClient2.login is used both to prove a registration works and to obtain a token. Logout reads
 * the token stored through UserUtils, so the test stores it after login and clears it before the
 * last call.
 */
package com.welvalio.door.net;

import com.android.volley.toolbox.RequestFuture;
import com.welvalio.door.app.ErrorCodes;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.util.UserUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WebClientTest {
    private CommunityServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private int register(final String phone, final String password) throws Exception {
        final RequestFuture<AsyncResult> future = RequestFuture.newFuture();
        WebClient.register(phone, password, future);
        return Backend.await(future).getStatus();
    }

    @Test
    public void registerTakesEachPhoneOnce() throws Exception {
        assertEquals(0, register("13900000001", "secret"));
        // The second attempt fails on the phone number alone, whatever the password.
        assertEquals(ErrorCodes.ERROR_CODE_ACCOUNT_EXISTS, register("13900000001", "other"));

        final RequestFuture<AsyncResult> future = RequestFuture.newFuture();
        // Logging in with the registered password shows that the account was really created.
        WebClient2.login("13900000001", "secret", future);
        assertEquals(0, Backend.await(future).getStatus());
    }

    @Test
    public void logoutSendsTheTokenOfTheLogin() throws Exception {
        server.addAccount("13900000002", "secret");
        final RequestFuture<AsyncResult> login = RequestFuture.newFuture();
        WebClient2.login("13900000002", "secret", login);
        // logout takes no token argument, so the token must be stored through UserUtils before it
        // is called.
        UserUtils.setUserToken(Backend.await(login).getContent().getString("token"));

        assertEquals(0, logout());
        // the server has dropped the token
        assertEquals(ErrorCodes.ERROR_CODE_INVALID_TOKEN, logout());
        UserUtils.setUserToken(null);
        // With no token stored, the server gives the same invalid-token code.
        assertEquals(ErrorCodes.ERROR_CODE_INVALID_TOKEN, logout());
    }

    private int logout() throws Exception {
        final RequestFuture<AsyncResult> future = RequestFuture.newFuture();
        WebClient.logout(future);
        return Backend.await(future).getStatus();
    }
}
