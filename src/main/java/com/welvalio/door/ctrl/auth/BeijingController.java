/*
 * Entry screen shown in a signed-out state, because constructing it logs the user out. It shows a
 * wave header, a logo, a card whose button opens the login screen, a tappable server label for
 * switching servers, and a version line that starts an update check. Incoming messages drive the
 * rest. Message 60 either hands over to the welcome screen or re-renders the label, and
 * update-check results become toasts.
 */
package com.welvalio.door.ctrl.auth;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.pm.AppPackageInfo;
import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.text.SpannableUtils;
import androidx.util.StringUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.narayanacharya.waveview.WaveView;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.UserUtils;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

public class BeijingController extends RejiaController {

    public BeijingController() {
        // Creating this screen ends any current session, so it always starts from a signed-out
        // state.
        UserUtils.logout();
    }

    @Override
    protected boolean handle(final Message msg) {
        switch (msg.what) {
            case 60:
                // On the main server, this screen gives way to the welcome screen with a fade.
                // Otherwise a re-render refreshes the server name shown in the bottom label.
                if (ServerUtils.isMainServer()) RouterUtils.replaceTopController(getRouter(), new WelcomeController(), RouterUtils.Fade);
                else render();
                return true;
            case 837242433:
                // app update check results
                switch (msg.arg1) {
                    case 17:
                        AppHelper.infoToast(R.string.already_latest_version);
                        return true;
                    // Codes 18 and 20 are consumed without a toast. Any arg1 value not listed here
                    // falls through to the base handler.
                    case 18:
                    case 20:
                        return true;
                    case 21:
                        AppHelper.warnToast(R.string.error_network_timeout);
                        return true;
                }
        }
        return super.handle(msg);
    }

    private void selectServer() {
        // Skips the request when the server list is already on top, so repeated taps do not stack
        // several copies of it.
        if (!ServersController.class.isInstance(RouterUtils.getTopController(getRouter()))) {
            ServerUtils.loadServers((success, servers) -> {
                // The list screen is pushed only after the servers load successfully. On failure,
                // nothing happens here.
                if (success) RouterUtils.pushController(getRouter(), new ServersController(), RouterUtils.Fade);
            });
        }
    }

    @Override
    public void view() {
        DSL.backgroundColor(0xfff5f7fa);
        BaseDSL.v(WaveView.class, () -> {
            BaseDSL.size(-1, Dimens.dp(334));
            final Drawable background = DrawableMaker.linearGradient(new int[]{0xff415fd7, 0xff5370e4}, 0, 0);
            DSL.background(background);
            // init runs once, when the wave view is created, so the animation is configured and
            // started a single time rather than on every render.
            BaseDSL.init(() -> {
                final WaveView waveView = (WaveView) Anvil.currentView();
                waveView.setAmplitude(8.25f);
                waveView.setBackgroundColor(0x00ffffff);
                waveView.setWaveColor(0xffffffff);
                waveView.setDensity(5);
                waveView.setNumberOfWaves(3);
                waveView.setWaveXAxisPositionMultiplier(0.85f);
                waveView.play();
            });
        });
        DSL.imageView(() -> {
            BaseDSL.size(-2, -2);
            BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
            DSLEx.marginTop(Dimens.dp(85));
            DSL.adjustViewBounds(true);
            DSL.imageResource(R.drawable.auth_logo);
        });
        DSL.linearLayout(() -> {
            BaseDSL.size(-1, -2);
            DSL.orientation(LinearLayout.VERTICAL);
            DSL.backgroundDrawable(DrawableMaker.roundRect(Dimens.dp(8), 0xffffffff));
            DSLEx.marginTop(Dimens.dp(177));
            DSLEx.marginHorizontal(Dimens.dp(30));
            DSLEx.paddingBottom(Dimens.dp(40));
            DSL.imageView(() -> {
                BaseDSL.size(-1, -2);
                DSL.adjustViewBounds(true);
                DSL.imageResource(R.drawable.login_beijing);
            });
            DSL.textView(() -> {
                BaseDSL.size(-1, Dimens.dp(50));
                DSL.background(DrawableMaker.roundRect(Dimens.dp(25), 0xff526edd));
                DSLEx.marginHorizontal(Dimens.dp(25));
                DSL.gravity(Gravity.CENTER);
                BaseDSL.textSize(Dimens.sp(17));
                DSL.textColor(0xffffffff);
                DSLEx.textStyle(Typeface.BOLD);
                DSL.text("登录");
                // Login is pushed on top of this screen, so pressing back on the login screen
                // returns here.
                AnvilHelper.singleClick(view -> RouterUtils.pushController(getRouter(), new LoginController()));
            });
        });
        DSL.textView(() -> {
            BaseDSL.size(-2, -2);
            DSLEx.marginBottom(Dimens.dp(55));
            BaseDSL.layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            BaseDSL.textSize(Dimens.sp(16));
            DSL.textColor(0xff5370e4);
            DSLEx.textStyle(Typeface.BOLD);
            // The label is rebuilt from the current server name on each render, which is why a
            // server change only needs render().
            DSL.text(ServerUtils.getServerName() + " | 切换服务区");
            AnvilHelper.singleClick(view -> selectServer());
        });
        DSL.textView(() -> {
            BaseDSL.size(-2, -2);
            BaseDSL.layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            DSLEx.marginBottom(Dimens.dp(20));
            DSLEx.paddingHorizontal(Dimens.dp(18));
            BaseDSL.textSize(Dimens.sp(13));
            // The version in gray and the blue bold update prompt share one text view, so tapping
            // anywhere on the line starts the check.
            DSL.text(SpannableUtils.build(builder -> {
                builder.append(StringUtils.format("睿视v%s ", AppPackageInfo.getVersionName()))
                    .setForegroundColor(0xff999999)
                    .append("检查更新").setForegroundColor(0xff5370e4).setStyle(Typeface.BOLD);
            }));
            AnvilHelper.singleClick(view -> {
                AppHelper.infoToast(R.string.start_check_update);
                AppHelper.forceCheckAppUpdates();
            });
        });
    }

}
