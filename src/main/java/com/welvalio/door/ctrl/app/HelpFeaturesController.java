/*
 * Lists feature settings and permissions in a scrolling view below the title bar, each row with a
 * status button. Each row's granted state is read while it renders, from notification settings,
 * battery optimisation, runtime permissions or contact lookups. Its button either opens a system
 * settings page or requests permissions with its own request code. Because state is only read
 * during render, the screen rerenders when the activity resumes and after every permission grant,
 * so the labels refresh on return. A link at the bottom pushes HelpGuideController.
 */
package com.welvalio.door.ctrl.app;

import android.Manifest;
import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;
import androidx.app.PermissionUtils;
import androidx.content.ContextUtils;
import androidx.content.res.DrawableMaker;
import androidx.core.app.NotificationManagerCompat;
import androidx.os.PowerUtils;
import androidx.provider.ContactsUtils;
import androidx.provider.SettingsUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.app.Drawables;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.SysRomHelper;

import trikita.anvil.Anvil;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class HelpFeaturesController extends SubController {

    @Override
    protected void content() {
        scrollView(() -> {
            size(MATCH_PARENT, MATCH_PARENT);
            marginTop(Dimens.TitleBarHeight);
            // Lets the content stretch to the viewport height when it is shorter than the screen.
            fillViewport(true);

            linearLayout(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                orientation(LinearLayout.VERTICAL);

                linearLayout(() -> {
                    size(MATCH_PARENT, WRAP_CONTENT);
                    orientation(LinearLayout.VERTICAL);
                    backgroundColor(0xffffffff);
                    marginTop(dp(5));

                    paddingLeft(dp(20));
                    // Dividers are drawn only between rows, not above the first or below the last.
                    dividerDrawable(Drawables.divider());
                    showDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);

                    // Counts as granted when notifications are enabled for the app context.
                    itemView(R.string.help_features_notify_title
                            , R.string.help_features_notify_subtitle
                            , NotificationManagerCompat.from(ContextUtils.getAppContext()).areNotificationsEnabled()
                            , null, v -> SysRomHelper.goToNotificationSetting(getActivity()));

                    // Passes false, so this row and the auto-start row never show the granted
                    // label; no state is read for them.
                    itemView(R.string.help_features_background_title
                            , R.string.help_features_background_subtitle
                            , false
                            , null, v -> SysRomHelper.jumpPermissionPage(getActivity()));

                    // 忽略电池优化
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                        itemView(R.string.help_features_ignore_title
                                , R.string.help_features_ignore_subtitle
                                , PowerUtils.isIgnoringBatteryOptimizations()
                                , null, v -> startActivity(SettingsUtils.requestIgnoreBatteryOptimizations()));
                    }

                    // 自启动管理
                    itemView(R.string.help_features_autostart_title
                            , R.string.help_features_autostart_subtitle
                            , false
                            , null, v -> SysRomHelper.jumpPermissionPage(getActivity()));

                    // The request codes here, 5 for camera, 1 for microphone and 6 for contacts,
                    // reach onPermissionsGranted, where only 6 gets extra handling.
                    itemView(R.string.help_features_camera_title
                            , R.string.help_features_camera_subtitle
                            , PermissionUtils.checkSelfPermission(Manifest.permission.CAMERA)
                            , null, v -> requestPermissions(5
                                    , Manifest.permission.CAMERA));

                    itemView(R.string.help_features_mic_title
                            , R.string.help_features_mic_subtitle
                            , PermissionUtils.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
                            , null, v -> requestPermissions(1
                                    , Manifest.permission.RECORD_AUDIO));

                    // Counts as granted only when READ_CONTACTS is held and both numbers are
                    // already in the contacts. Because && stops at the first false, the lookups
                    // run only when the permission is held.
                    itemView(R.string.help_features_contact_title
                            , R.string.help_features_contact_subtitle
                            , PermissionUtils.checkSelfPermission(Manifest.permission.READ_CONTACTS)
                                    && ContactsUtils.hasPhoneNumber("01000000001")
                                    && ContactsUtils.hasPhoneNumber("090000000001")
                            , null, v -> {
                                // When the permissions are already held the contact is inserted at
                                // once and the row rerendered; otherwise the grant callback inserts
                                // it and rerenders.
                                if (requestPermissions(6
                                        , Manifest.permission.READ_CONTACTS
                                        , Manifest.permission.WRITE_CONTACTS)) {
                                    AppHelper.insertRejiaPstnContact();
                                    render();
                                }
                            });
                });
                textView(() -> {
                    size(WRAP_CONTENT, WRAP_CONTENT);
                    layoutGravity(Gravity.CENTER_HORIZONTAL);
                    marginTop(dp(15));
                    marginBottom(dp(32));

                    textSize(sp(16));
                    textColor(0xff5370e4);
                    text("无法开启权限？");
                    // Pushes the guide screen for users who cannot enable the permissions.
                    AnvilHelper.singleClick(v -> RouterUtils.pushController(getRouter(), new HelpGuideController()));
                });
            });
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.help_features_title;
    }

    /**
     * Builds one row in a RelativeLayout. isGranted picks the button's colour and label. render
     * may be null; otherwise it runs last in the row's scope. The click listener goes on the
     * status button only, not on the whole row.
     */
    private void itemView(final @StringRes int title, final @StringRes int subtitle,
                          boolean isGranted, Anvil.Renderable render, View.OnClickListener onButtonClickListener) {
        relativeLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            paddingRight(dp(20));
            paddingVertical(dp(16));

            textView(() -> {
                // Ids 1 and 2 are used only by the rules of sibling views in this row.
                id(1);
                size(MATCH_PARENT, WRAP_CONTENT);
                textSize(sp(16));
                textColor(0xff333333);
                typeface(Typeface.DEFAULT_BOLD);
                text(title);

                alignParentStart();
                // Title stops left of view id 2, the status button, so the layout reserves
                // space for it.
                toLeftOf(2);
                marginRight(dp(20));
            });

            textView(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                textSize(sp(13));
                textColor(0xff666666);
                text(subtitle);

                // Subtitle sits below the title and takes its left and right edges, so it also
                // stays clear of the status button.
                below(1);
                alignLeft(1);
                alignRight(1);
                marginTop(dp(8));
            });

            // Declared after the title that refers to it; RelativeLayout resolves its rules after
            // all children are added.
            textView(() -> {
                id(2);
                size(WRAP_CONTENT, WRAP_CONTENT);
                centerVertical();
                alignParentEnd();

                gravity(Gravity.CENTER_VERTICAL);
                compoundDrawablePadding(dp(10));
                drawableRight(DrawableMaker.wrap(R.drawable.arrow_dark, dp(7), dp(14)));
                textSize(sp(16));
                textColor(isGranted ? 0xff9fa9c3 : 0xff5370e4);
                text(isGranted ? "已授权" : "去设置");

                AnvilHelper.singleClick(onButtonClickListener);
            });
            if (null != render) {
                render.view();
            }
        });
    }

    /**
     * Rerenders on every resume, so the rows show changes made on the settings pages the buttons
     * open.
     */
    @Override
    protected void onActivityResumed(final Activity activity) {
        super.onActivityResumed(activity);
        render();
    }

    @Override
    protected void onPermissionsGranted(final int requestCode) {
        // The base class method is not called; the contact is inserted for the contacts request
        // and the status display is refreshed.
        if (requestCode == 6) {
            // Inserts the contact only for request 6. The render below then reruns the row's
            // hasPhoneNumber checks.
            AppHelper.insertRejiaPstnContact();
        }
        // Runs for every granted code, so the camera and microphone rows update as well.
        render();
    }
}
