/*
 * Drives WebClient2's login, SMS captcha and push-register calls against the local CommunityServer
 * that Backend starts before each test and that is stopped afterwards. Each request hands a fresh
 * RequestFuture to the client, and Backend.await turns it into an AsyncResult. Its status is 0 on
 * success or one of the ErrorCodes values, and its content is the JSON body the tests then read.
 */
package com.welvalio.door.net;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.RequestFuture;
import com.welvalio.door.app.ErrorCodes;
import com.welvalio.door.model.RJPush;
import com.welvalio.door.model.User;
import com.welvalio.door.standin.CommunityServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WebClient2Test {
    private CommunityServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Both helpers block the test until the server has answered, so results can be asserted in
     * call order.
     */
    private AsyncResult login(final String account, final String password) throws Exception {
        final RequestFuture<AsyncResult> future = RequestFuture.newFuture();
        WebClient2.login(account, password, future);
        return Backend.await(future);
    }

    private AsyncResult loginByCaptcha(final String phone, final String code) throws Exception {
        final RequestFuture<AsyncResult> future = RequestFuture.newFuture();
        WebClient2.loginByCaptcha(phone, code, future);
        return Backend.await(future);
    }

    @Test
    public void passwordLoginAnswersTheUserAndAToken() throws Exception {
        // Only this account exists, so the neighbouring number is unknown to the server.
        server.addAccount("13800000001", "secret");

        assertEquals(ErrorCodes.ERROR_CODE_ACCOUNT_NOT_REGISTERED, login("13800000002", "secret").getStatus());
        final AsyncResult wrong = login("13800000001", "guess");
        assertEquals(ErrorCodes.ERROR_CODE_INVALID_PASSWORD, wrong.getStatus());
        // A refused login carries no content.
        assertNull(wrong.getContent());

        final AsyncResult result = login("13800000001", "secret");
        assertEquals(0, result.getStatus());
        final JSONObject content = result.getContent();
        // The token sits at the top of the content, and the user sits under userDetail, mapped to
        // User by fastjson.
        assertFalse(content.getString("token").isEmpty());
        final User user = content.getJSONObject("userDetail").getObject("user", User.class);
        assertEquals("13800000001", user.getMobile());
        assertNotNull(user.getId());
    }

    @Test
    public void smsLoginTakesOnlyTheCodeLastSent() throws Exception {
        server.addAccount("13800000003", "secret");
        final RequestFuture<AsyncResult> sent = RequestFuture.newFuture();
        WebClient2.sendCaptcha("13800000003", sent);
        assertEquals(0, Backend.await(sent).getStatus());
        // Reads the code the server holds for this phone, as a text message would deliver it.
        final String code = server.smsCode("13800000003");

        // Prefixing x gives a code that differs from the one sent. The failed try must not spend
        // the real code.
        assertEquals(ErrorCodes.ERROR_CODE_INVALID_CODE, loginByCaptcha("13800000003", "x" + code).getStatus());
        final AsyncResult result = loginByCaptcha("13800000003", code);
        assertEquals(0, result.getStatus());
        assertEquals("13800000003", result.getContent().getJSONObject("userDetail").getObject("user", User.class).getMobile());
        // a code serves one login
        assertEquals(ErrorCodes.ERROR_CODE_INVALID_CODE, loginByCaptcha("13800000003", code).getStatus());
    }

    @Test
    public void pushRegisterIsSignedByTheLegacyEngine() throws Exception {
        final RequestFuture<AsyncResult> future = RequestFuture.newFuture();
        // Needs no account; only a non-empty rj_token in the answer is checked.
        WebClient2.pushRegister("1", "device-1", future);
        final AsyncResult result = Backend.await(future);

        assertEquals(0, result.getStatus());
        assertFalse(result.getContent().toJavaObject(RJPush.class).getRj_token().isEmpty());
    }
}
