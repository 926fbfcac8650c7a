/*
 * Shows a consent screen that lists the storage and phone-state permissions and offers agree and
 * cancel actions. Agree requests three permissions under request code 32. finish, which makes the
 * home controller the router root, runs straight away when requestPermissions returns true, or
 * later from onPermissionsGranted for that code. A refusal and cancel both show the shared reject
 * dialog, with finish passed in as its callback. Back presses are consumed and do nothing.
 */
package com.welvalio.door.ctrl.app;

import android.Manifest;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.content.res.DrawableMaker;
import androidx.fragment.app.FragmentActivity;
import androidx.text.SpannableUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class GuidePermissionController extends RejiaController {
    /**
     * Tag passed to the reject dialog on both the refusal and cancel paths.
     */
    private static final String TAG = "GuidePermissionController";
    private final boolean _agreed;

    public GuidePermissionController() {
        _agreed = false;
    }

    /**
     * Draws one permission row as a single TextView with an icon on the left. The title and
     * subtitle are separate spans with their own colour and size, joined by a newline.
     */
    private static void itemView(final @DrawableRes int di, final CharSequence title, final CharSequence subtitle) {
        textView(() -> {
            marginTop(dp(10));
            gravity(Gravity.CENTER_VERTICAL);
            // Fixed at two lines: the title, then the subtitle after the newline.
            lines(2);
            lineSpacing(dp(5), 1);
            compoundDrawablePadding(dp(12));
            drawableLeft(DrawableMaker.wrap(di, dp(27), dp(27)));
            text(SpannableUtils.build(t -> {
                t.append(title)
                        .setForegroundColor(0xff333333)
                        .setAbsoluteSize(sp(16), false)
                        .append("\n")
                        .append(subtitle)
                        .setForegroundColor(0xff757577)
                        .setAbsoluteSize(sp(14), false);
            }));
        });
    }

    @Override
    public void finish() {
        // The base finish runs first. Then the router root is replaced with the controller from
        // AppHelper.getHomeController, which drops this screen from the back stack.
        super.finish();
        RouterUtils.setRootController(getRouter(), AppHelper.getHomeController());
    }

    @Override
    public boolean handleBack() {
        // Returns true with no action, which consumes the back press.
        return true;
    }

    @Override
    protected void onPermissionsGranted(final int requestCode) {
        super.onPermissionsGranted(requestCode);
        // Only the agree button's request, code 32, finishes the screen. Every code first goes to
        // the base class handler above.
        if (32 == requestCode) {
            finish();
        }
    }

    @Override
    protected void onPermissionsRefused(final int requestCode) {
        // Any refused request shows the reject dialog and gives it finish as the callback.
        AppHelper.showRejectDialog((FragmentActivity) getActivity(), TAG, this::finish);
    }

    @Override
    public void view() {
        // Renders the base view first, then this layout.
        super.view();
        linearLayout(() -> {
            size(MATCH_PARENT, MATCH_PARENT);
            orientation(LinearLayout.VERTICAL);
            backgroundColor(0xfff5f7fa);
            padding(dp(20));

            textView(() -> {
                size(WRAP_CONTENT, WRAP_CONTENT);
                textColor(0xff333333);
                text(SpannableUtils.build(t -> {
                    t.append("欢迎使用")
                            .setAbsoluteSize(sp(25), false)
                            .append("\n")
                            .append("睿视APP")
                            .setAbsoluteSize(sp(27), false)
                            .setStyle(Typeface.BOLD);
                }));
            });

            textView(() -> {
                size(WRAP_CONTENT, WRAP_CONTENT);
                marginVertical(dp(26), dp(10));

                textColor(0xff333333);
                textSize(sp(15));
                text("为了给您提供优质的服务和体验，睿视APP需要 获取以下权限和信息：");
            });
            itemView(R.drawable.help_guard, "存储权限", "用于加载配置信息，及创建用于储存缓存数据，" +
                    " crash日志信息的本地目录");
            itemView(R.drawable.help_phone, "电话状态", "以便您使用登录或使用呼叫开门功能");

            // A zero-height space with weight 1 takes all leftover height, which pushes the two
            // buttons to the bottom.
            space(() -> {
                size(MATCH_PARENT, 0);
                weight(1);
            });

            textView(() -> {
                size(MATCH_PARENT, dp(45));
                marginTop(dp(16));
                background(DrawableMaker.roundRect(dp(23), 0xff5370e4));
                gravity(Gravity.CENTER);
                textSize(sp(17));
                textColor(0xffffffff);
                textStyle(Typeface.BOLD);
                text("我同意");

                AnvilHelper.singleClick(view -> {
                    // When the permissions are already held, this returns true and the screen
                    // finishes at once. Otherwise the outcome arrives through onPermissionsGranted
                    // or onPermissionsRefused.
                    if (requestPermissions(32
                            , Manifest.permission.READ_PHONE_STATE
                            , Manifest.permission.READ_EXTERNAL_STORAGE
                            , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        finish();
                    }
                });
            });
            textView(() -> {
                size(MATCH_PARENT, dp(45));
                marginTop(dp(10));
                gravity(Gravity.CENTER);
                textSize(sp(18));
                textColor(0xff9a9eab);
                text("取消");
                // Cancel shows the same reject dialog as a refusal, without requesting anything.
                AnvilHelper.singleClick(view -> {
                    AppHelper.showRejectDialog((FragmentActivity) getActivity(), TAG, this::finish);
                });
            });
        });

    }
}
