/*
 * Base for login screens that load the user's community data after authentication, before entering
 * the app. loadCommunities fetches the account's communities, stores them and makes the first one
 * current. It then calls loadCommDefHome, which fetches that community's default home. The user is
 * made current only when that request succeeds or fails with a no-house code. Subclasses share the
 * input form, its field ids, the busy flag and the screen height.
 */
package com.welvalio.door.ctrl.auth;

import androidx.content.ContextUtils;
import androidx.util.CollectionUtils;
import androidx.util.DisplayInfo;
import androidx.util.InputForm;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.ctrl.home.PhoneController;
import com.welvalio.door.model.Comm;
import com.welvalio.door.model.CommList;
import com.welvalio.door.model.User;
import com.welvalio.door.net.AsyncResult;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.service.BackendService;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.CommunityUtils;
import com.welvalio.door.util.DoorUtils;
import com.welvalio.door.util.PushUtils;
import com.welvalio.door.util.UserUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AuthController extends RejiaController {

    protected static final int ID_ACCOUNT = 1;
    protected static final int ID_PWD = 2;
    /**
     * Busy flag shared with subclasses. The default-home request clears it when that request
     * finishes.
     */
    protected final AtomicBoolean _busy = new AtomicBoolean(false);
    protected final InputForm _form = new InputForm();
    protected final int _screenHeight = DisplayInfo.getHeight();

    private void loadCommDefHome(final User account) {
        AsyncRunner.submit(future -> {
            // Sends the community id that loadCommunities saved, so this must run after a
            // community has been made current.
            WebClient.loadCommDefHome(account.getId(), UserUtils.getAccountToken(), CommunityUtils.getCommunityId(), future);
        return true;
        }, new AsyncObjHandler<Comm>(Comm.class) {
            @Override
            protected void after(final AsyncResult response, final boolean handled) {
                _busy.set(false);
            }
            private void afterLogin() {
                // Starts message fetching and push registration once a user is current. Both the
                // success path and the no-house error path call it.
                ContextUtils.startService(BackendService.class, "com.welvalio.door.action.FETCH_MESSAGES");
                PushUtils.initPushClient(ContextUtils.getAppContext(), "upush");
            }
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                // these codes mean the account has no registered house yet
                if (code != 230001 && code != 230003) return super.error(code, msg, content);
                UserUtils.setCurrentUser(account);
                afterLogin();
                AppHelper.warnToast("请到物业管理处进行房屋登记");
                RouterUtils.popToRoot(AuthController.this.getRouter());
                return true;
            }
            @Override
            protected boolean success(final String message, final Comm content) {
                // The user becomes current only here and on the no-house error path, so any other
                // failed home lookup leaves the current user unchanged.
                UserUtils.setCurrentUser(account);
                if (content == null) throw new AssertionError();
                CommunityUtils.saveCurrentComm(content);
                DoorUtils.loadRecentDoors();
                afterLogin();
                // Replaces the whole back stack with the phone screen, so back cannot return to
                // the login screens.
                RouterUtils.setRootController(AuthController.this.getRouter(), new PhoneController());
                return true;
            }
        });
    }

    protected void loadCommunities(final User account) {
        AsyncRunner.submit(future -> {
            WebClient.loadCommunities(account.getId(), UserUtils.getAccountToken(), future);
        return true;
        }, new AsyncObjHandler<CommList>(CommList.class) {
            @Override
            protected boolean success(final String message, final CommList comms) {
                if (comms == null) throw new AssertionError();
                // An account with no community cannot continue: the user is warned and this screen
                // closes without a current user being set.
                if (CollectionUtils.isEmpty(comms.getList())) {
                    AppHelper.warnToast("当前账号没有挂靠小区，请与管理员联系");
                    AuthController.this.finish();
                    return true;
                }
                CommunityUtils.saveComms(comms);
                // The first community becomes current by default, and the chain continues by
                // loading its default home.
                CommunityUtils.saveCurrentComm(comms.getList().get(0));
                loadCommDefHome(account);
                return true;
            }
        });
    }

}
