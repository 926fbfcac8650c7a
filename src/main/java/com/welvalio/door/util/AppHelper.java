/*
 * Static helpers for the app's UI requests, stored settings, input checks, sharing and update
 * responses, all callable without an instance. Dialogs, choosers, toasts and the loading box are
 * not drawn here: each call builds an event object or raw arguments and posts it with a numeric
 * code through WeakHandlerUtils, and whatever handles those codes shows it. Flags and settings sit
 * in Memory under the private keys, while the exit date and last app version are read from Disk.
 * getHomeController reads several of these flags in a fixed order, so setters such as
 * agreeWithRejiaTerms change which page opens next.
 */
package com.welvalio.door.util;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import androidx.Action;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.app.Disk;
import androidx.app.Memory;
import androidx.biometric.BiometricPrompt;
import androidx.concurrent.TaskRunner;
import androidx.concurrent.ThreadUtils;
import androidx.content.ClipboardUtils;
import androidx.content.ContextUtils;
import androidx.content.pm.AppPackageInfo;
import androidx.content.res.Dimens;
import androidx.content.res.ResUtils;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.ShareCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.hardware.BiometricPromptCompatUtils;
import androidx.net.WifiUtils;
import androidx.os.ROM;
import androidx.os.WeakHandlerUtils;
import androidx.provider.ContactsUtils;
import androidx.update.CheckResponse;
import androidx.update.Checker;
import androidx.util.DateUtils;
import androidx.util.InputForm;
import androidx.util.Validator;
import androidx.view.ViewUtils;
import androidx.widget.EditTextUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.LengthFilters;
import com.welvalio.door.ctrl.apmt.CreateApmtController;
import com.welvalio.door.ctrl.app.AgreementController;
import com.welvalio.door.ctrl.app.GuideController;
import com.welvalio.door.ctrl.home.PhoneController;
import com.welvalio.door.ctrl.register.ApplysController;
import com.welvalio.door.dialog.ConfirmDialog;
import com.welvalio.door.event.ShowAlert;
import com.welvalio.door.event.ShowChooser;
import com.welvalio.door.event.ShowConfirm;
import com.welvalio.door.event.ShowInfo;
import com.welvalio.door.event.ShowNotice;
import com.welvalio.door.event.ShowSOS;
import com.welvalio.door.model.Appointment;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * APP管理工具类
 */
public final class AppHelper extends androidx.util.AppHelper {
    /**
     * 门禁卡的长宽比例（1.574074）
     */
    public static final float CardAspectRatio = 1.574074F;
    /**
     * 通行证的长宽比例（0.8）
     */
    public static final float LicenseAspectRatio = 464f / 580f;
    /**
     * APP 微信
     */
    public static IWXAPI wxApi;
    /**
     * Keys for values kept in Memory; for the first-login, new-push, new-comm and new-struct keys
     * only whether some value exists is tested, never the value itself.
     */
    private static final String KEY_IS_USE_NEW_STRUCT = "isUseNewStruct";
    private static final String KEY_IS_USE_NEW_COMM = "isUseNewComm";
    /**
     * Read by askForWritingContact, which sets it to false the first time it reads true.
     */
    private static final String KEY_ASK_FOR_WRITING_CONTACT = "KEY_ASK_FOR_WRITING_CONTACT";
    private static final String KEY_PAGE_MODE = "pageMode";
    private static final String KEY_IS_FIRST_LOGIN = "isFirstLogin";
    private static final String KEY_IS_FIRST_USE_NEW_PUSH = "isFirstUseNewPush";
    private static final String KEY_BIOMETRIC_ENABLED = "KEY_BIOMETRIC_ENABLED";
    /**
     * Set only by agreeWithRejiaTerms; no method here deletes it.
     */
    private static final String KEY_REJIA_TERMS = "KEY_REJIA_TERMS";
    /**
     * Holds whatever string setLockPattern was given; no format check is made here.
     */
    private static final String KEY_LOCK_PATTERN = "KEY_LOCK_PATTERN";
    /**
     * 上次打开的app版本数据
     */
    public static final String KEY_LAST_APP_VERSION = "lastAppVersion";
    /**
     * 是否有新的动态
     */
    private static final String KEY_HAS_NEW_POSTS = "hasNewPosts";
    /**
     * 上次离开app的时间
     */
    private static final String KEY_LAST_EXIT_DATE = "lastExitDate";
    /**
     * Version number of the terms the user accepted, written through setTermsVersion;
     * getTermsVersion reads 0 when it is absent.
     */
    private static final String KEY_TERMS_VERSION = "KEY_TERMS_VERSION";
    /**
     * 需要安装的权限
     */
    public static final String[] PERMISSIONS_NEEDED_TO_INSTALL = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 同意相关的条款
     */
    public static void agreeWithRejiaTerms() {
        // Both the flag and the version are written, so after this call agreedWithRejiaTerms is
        // true and getTermsVersion equals getNewestTermsVersion, which is 3.
        Memory.save(KEY_REJIA_TERMS, true);
        setTermsVersion(getNewestTermsVersion());
    }

    /**
     * 是否同意相关的条款
     *
     * @return 是否同意相关的条款
     */
    public static boolean agreedWithRejiaTerms() {
        // Defaults to false, so a fresh install is sent to AgreementController by
        // getHomeController unless firstRun() reports a first run.
        return Memory.restore(KEY_REJIA_TERMS, false);
    }

    /**
     * 显示没有取消按钮的消息对话框
     *
     * @param request  请求类型
     * @param info     消息资源ID
     * @param careless 其他不介意的参数
     */
    public static void alert(final int request, final int info, final Object careless) {
        // Delegates to alert(Action) so every overload shares one builder and message path; info
        // here is a string resource ID rather than text.
        alert(builder -> builder.setRequest(request).setInfo(info).setExtra(careless));
    }

    /**
     * 显示没有取消按钮的消息对话框
     *
     * @param callback 建造者回调
     */
    public static void alert(final Action<ShowAlert.Builder> callback) {
        // A fresh builder is made on each call, so settings from an earlier alert never carry
        // over.
        final ShowAlert.Builder builder = new ShowAlert.Builder();
        try {
            // If the callback throws, the stack trace is printed and the builder is still posted
            // with whatever fields were set before the throw, so a partly configured alert can
            // appear rather than none.
            callback.call(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posts the built ShowAlert under code 39; display happens wherever that message is
        // handled, not on this call stack.
        WeakHandlerUtils.sendNewMessage(39, builder.build());
    }

    /**
     * 显示没有取消按钮的消息对话框
     *
     * @param request  请求类型
     * @param info     消息提示语
     * @param careless 其他不介意的参数
     */
    public static void alert(final int request, final CharSequence info, final Object careless) {
        // Same as the resource-ID overload but with ready text.
        alert(builder -> builder.setRequest(request).setInfo(info).setExtra(careless));
    }

    /**
     * 显示没有取消按钮的消息对话框
     *
     * @param request     请求类型
     * @param info        消息提示语
     * @param careless    其他不介意的参数
     * @param tag         fragment tag
     * @param cancellable 是否可取消
     */
    public static void alert(final int request, final CharSequence info, final Object careless, final String tag, final boolean cancellable) {
        // Adds a fragment tag and whether the dialog may be dismissed, both passed straight to the
        // builder.
        alert(builder -> builder.setRequest(request).setInfo(info).setExtra(careless).setTag(tag).setCancellable(cancellable));
    }

    /**
     * 显示没有取消按钮的消息对话框
     *
     * @param request  请求类型
     * @param info     消息资源ID
     * @param confirm  确定文字资源ID
     * @param careless 其他不介意的参数
     */
    public static void alert(final int request, final int info, final int confirm, final Object careless) {
        // Both message and confirm label are resource IDs here.
        alert(builder -> builder.setRequest(request).setInfo(info).setConfirm(confirm).setExtra(careless));
    }

    /**
     * 显示没有取消按钮的消息对话框
     *
     * @param request  请求类型
     * @param info     消息提示语
     * @param confirm  确定文字资源ID
     * @param careless 其他不介意的参数
     */
    public static void alert(final int request, final CharSequence info, final int confirm, final Object careless) {
        alert(builder -> builder.setRequest(request).setInfo(info).setConfirm(confirm).setExtra(careless));
    }

    /**
     * 显示没有取消按钮的消息对话框
     *
     * @param info     消息提示语
     * @param careless 其他不介意的参数
     */
    public static void alert(final CharSequence info, final Object careless) {
        alert(builder -> builder.setInfo(info).setExtra(careless));
    }

    /**
     * 显示没有取消按钮的消息对话框
     *
     * @param request  请求类型
     * @param info     消息提示语
     * @param confirm  确定文字
     * @param careless 其他不介意的参数
     */
    public static void alert(final int request, final CharSequence info, final CharSequence confirm, final Object careless) {
        // Message and confirm label are both plain text, so no resource lookup happens.
        alert(builder -> builder.setRequest(request).setInfo(info).setConfirm(confirm).setExtra(careless));
    }

    /**
     * 是否需要申请联系人权限
     *
     * @return 联系人权限是否需要申请
     */
    public static boolean askForWritingContact() {
        // Defaults to true, so only the first call returns true: it then stores false and every
        // later call returns false.
        final boolean result = Memory.restore(KEY_ASK_FOR_WRITING_CONTACT, true);
        if (result) {
            // Written only when true was read, so later calls do not save again.
            Memory.save(KEY_ASK_FOR_WRITING_CONTACT, false);
        }
        return result;
    }

    /**
     * 显示一个是否同意本人使用人脸识别开门功能对话框
     */
    public static void confirm2Face() {
        // Request 54 lets the handler of the confirm result tell this consent dialog apart; the
        // icon is sized to 80 dp via Dimens.dp and the confirm and cancel labels get their own
        // ARGB text colors.
        confirm(builder -> builder
                .setRequest(54)
                .setIconId(R.drawable.dialog_face)
                .setIconSize(Dimens.dp(80))
                .setTitle("您是否同意\n本人使用人脸识别开门功能？")
                .setInfo("人脸信息仅用于身份核验和人脸识别开门")
                .setConfirm("同意").setConfirmTextColor(0xff5b78f0)
                .setCancel("不同意").setCancelTextColor(0xff999999));
    }

    /**
     * 验证指纹
     *
     * @param act      Activity
     * @param callback 回调接口
     */
    public static void authenticateFingerPrint(final FragmentActivity act, final Runnable callback) {
        // Subtitle and description are set to empty strings; only the title and negative button
        // carry text.
        BiometricPromptCompatUtils.authenticate(act, builder ->
                        builder.setTitle("请验证指纹")
                                .setSubtitle("")
                                .setDescription("")
                                .setNegativeButtonText("取消验证"),
                new BiometricPrompt.AuthenticationCallback() {
                    // Errors are ignored, so callback does not run when authentication ends with
                    // an error.
                    @Override
                    public void onAuthenticationError(final int errorCode, final CharSequence errString) {
                    }

                    // A non-matching attempt is ignored as well; nothing is reported to the
                    // caller.
                    @Override
                    public void onAuthenticationFailed() {
                    }

                    @Override
                    public void onAuthenticationSucceeded(final BiometricPrompt.AuthenticationResult result) {
                        // The only path that runs callback, once for each successful
                        // authentication.
                        callback.run();
                    }
                });
    }

    /**
     * 构建预约内容描述
     *
     * @param apmt 预约
     * @return 预约内容描述
     */
    public static CharSequence buildApmtShareContent(final Appointment apmt) {
        // Text is appended in a fixed order: bracketed prefix, inviter, invitation phrase, visit
        // date, visitor password and a full stop.
        final StringBuilder content = new StringBuilder();
        content.append("[海川智能]");
        // An empty or null inviter falls back to the word 住户, so the sentence always has a
        // subject.
        content.append(TextUtils.isEmpty(apmt.getInvitor()) ? "住户" : apmt.getInvitor());
        content.append("邀请您于");
        // Only the day is kept: getTime() is formatted as yyyy-MM-dd, dropping the time of day.
        content.append(DateUtils.format("yyyy-MM-dd", apmt.getTime()));
        content.append("（预约日）来访，访客密码为");
        content.append(apmt.getPassword());
        content.append("。");
        // The StringBuilder itself is returned; callers that need a String call toString().
        return content;
    }

    /**
     * 构造过程随机码分享信息
     *
     * @param code 过程随机码
     * @return 过程随机码分享信息
     */
    public static CharSequence buildRandomCodeShareContent(final String code) {
        // The code goes between two fixed phrases without any check; a null code is appended as
        // "null" by StringBuilder.
        final StringBuilder content = new StringBuilder();
        content.append("您的门禁开门随机码为");
        content.append(code);
        content.append("，请于两分钟内使用开门[海川智能]");
        return content;
    }

    /**
     * 检查App补丁
     */
    public static void checkAppPatches() {
        // On the main thread the same method is resubmitted to TaskRunner and returns at once, so
        // Checker.check is reached only from a non-main thread; the resubmitted call takes the
        // else branch.
        if (ThreadUtils.isMainThread()) {
            TaskRunner.execute(AppHelper::checkAppPatches);
        } else {
            // The argument is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day; forceCheckAppUpdates
            // calls the no-argument Checker.check instead.
            Checker.check(24 * 60 * 60 * 1000L);
        }
    }

    /**
     * 显示一个带多个按钮的命令操作单
     *
     * @param reqCode             请求码
     * @param infoResId           信息标题资源ID
     * @param primaryResId        第一个选项文字资源ID
     * @param secondaryResId      第二个选项文字资源ID
     * @param cancelResId         取消文字资源ID
     * @param additionalParameter 额外参数
     */
    public static void choose(final int reqCode, final int infoResId, final int primaryResId, final int secondaryResId, final int cancelResId, final Object additionalParameter) {
        // All four string resources are resolved first, then the text overload is called.
        choose(reqCode, ResUtils.getString(infoResId), ResUtils.getString(primaryResId), ResUtils.getString(secondaryResId), ResUtils.getString(cancelResId), additionalParameter);
    }

    /**
     * 显示一个带多个按钮的命令操作单
     *
     * @param request             请求码
     * @param info                信息标题
     * @param primary             第一个选项文本
     * @param secondary           第二个选项文本
     * @param cancel              取消文本
     * @param additionalParameter 额外参数
     */
    public static void choose(final int request, final CharSequence info, final CharSequence primary, final CharSequence secondary, final CharSequence cancel, final Object additionalParameter) {
        // Exactly two items, each index-matched to its color: the first option gets 0xfff25454 and
        // the second 0xff5370e4.
        choose(request, info, new CharSequence[]{primary, secondary}, new int[]{0xfff25454, 0xff5370e4}, cancel, additionalParameter);
    }

    /**
     * 显示一个带多个按钮的命令操作单
     *
     * @param request   请求码
     * @param info      信息标题
     * @param items     命令项目
     * @param colors    拾取颜色
     * @param cancel    取消文本
     * @param parameter 额外参数
     */
    public static void choose(final int request, final CharSequence info, final CharSequence[] items, final int[] colors, final CharSequence cancel, final Object parameter) {
        // Every choose overload ends here: one ShowChooser carrying items, colors and the
        // parameter is posted under code 41.
        WeakHandlerUtils.sendNewMessage(41,
                new ShowChooser(request, info, items, colors, cancel, parameter));
    }

    /**
     * 显示一个带多个按钮的命令操作单
     *
     * @param reqCode             请求码
     * @param info                信息标题
     * @param primary             第一个选项文本
     * @param secondary           第二个选项文本
     * @param additionalParameter 额外参数
     */
    public static void choose(final int reqCode, final CharSequence info, final CharSequence primary, final CharSequence secondary, final Object additionalParameter) {
        // Cancel text comes from R.string.cancel.
        choose(reqCode, info, primary, secondary, ResUtils.getString(R.string.cancel), additionalParameter);
    }

    /**
     * 显示一个带多个按钮的命令操作单
     *
     * @param request             请求码
     * @param info                信息
     * @param items               命令项目
     * @param cancel              取消文本
     * @param additionalParameter 额外参数
     */
    public static void choose(final int request, final CharSequence info, final CharSequence[] items, final CharSequence cancel, final Object additionalParameter) {
        // One color per item, all the same: three items give three copies of 0xff5370e4, and an
        // empty items array gives an empty colors array.
        final int[] colors = new int[items.length];
        Arrays.fill(colors, 0xff5370e4);
        choose(request, info, items, colors, cancel, additionalParameter);
    }

    public static void clear() {
        // Removing the key makes hasNewPosts fall back to its default false; no other key is
        // touched.
        Memory.delete(KEY_HAS_NEW_POSTS);
    }

    /**
     * 显示一个带取消按钮的消息对话框
     *
     * @param request  请求类型
     * @param info     消息资源ID
     * @param careless 其他不介意的参数
     */
    public static void confirm(final int request, final int info, final Object careless) {
        // Message is a resource ID; delegates to confirm(Action) like the other overloads.
        confirm(builder -> builder.setRequest(request).setInfo(info).setExtra(careless));
    }

    /**
     * 显示一个带取消按钮的对话框
     *
     * @param callback 建造者回调
     */
    public static void confirm(final Action<ShowConfirm.Builder> callback) {
        // A fresh builder is made on each call, so earlier settings never leak in.
        final ShowConfirm.Builder builder = new ShowConfirm.Builder();
        try {
            // A throwing callback is printed and swallowed; the builder is posted anyway with the
            // fields set so far.
            callback.call(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted under code 42, distinct from the alert code 39.
        WeakHandlerUtils.sendNewMessage(42, builder.build());
    }

    /**
     * 显示一个带取消按钮的消息对话框
     *
     * @param request  请求类型
     * @param info     消息提示语
     * @param other    其他不介意的参数
     */
    public static void confirm(final int request, final CharSequence info, final Object other) {
        confirm(builder -> builder.setRequest(request).setInfo(info).setExtra(other));
    }

    /**
     * 显示一个带取消按钮的消息对话框
     *
     * @param request   请求类型
     * @param info      消息提示语
     * @param confirm   确定文字资源ID
     * @param cancel    取消文字资源ID
     * @param parameter 其他不介意的参数
     */
    public static void confirm(final int request, final CharSequence info, final int confirm, final int cancel, final Object parameter) {
        // Confirm and cancel labels are resource IDs while the message is text.
        confirm(builder -> builder.setRequest(request).setInfo(info).setConfirm(confirm).setCancel(cancel).setExtra(parameter));
    }

    /**
     * 显示一个带取消按钮的消息对话框
     *
     * @param request   请求类型
     * @param info      消息提示语
     * @param confirm   确定文字
     * @param cancel    取消文字
     * @param parameter 其他不介意的参数
     */
    public static void confirm(final int request, final CharSequence info, final CharSequence confirm, final CharSequence cancel, final Object parameter) {
        // All labels are plain text here.
        confirm(builder -> builder.setRequest(request).setInfo(info).setConfirm(confirm).setCancel(cancel).setExtra(parameter));
    }

    /**
     * 显示一个带取消按钮的消息对话框
     *
     * @param request   请求类型
     * @param info      消息资源ID
     * @param confirm   确定文字资源ID
     * @param cancel    取消文字资源ID
     * @param parameter 其他不介意的参数
     */
    public static void confirm(final int request, final int info, final int confirm, final int cancel, final Object parameter) {
        // Every text is a resource ID here.
        confirm(builder -> builder.setRequest(request).setInfo(info).setConfirm(confirm).setCancel(cancel).setExtra(parameter));
    }

    /**
     * 二次确认
     * 账号登录, 新建预约
     *
     * @param navi 路由
     */
    public static void confirm2Aptms(final Router navi) {
        // Both an account token and a community are required; when either is missing
        // confirmAccAndComm has already shown the login prompt or warning toast, and nothing is
        // pushed.
        if (!confirmAccAndComm()) {
            return;
        }
        RouterUtils.pushController(navi, new CreateApmtController());
    }

    /**
     * 二次确认 账号登录
     *
     * @param router 路由
     */
    public static void confirm2Enroll(final Router router) {
        // Only the account token is checked, unlike confirm2Aptms, so enrolment opens even without
        // a registered community.
        if (!UserUtils.hasAccountToken()) {
            confirm2login();
            return;
        }
        RouterUtils.pushController(router, new ApplysController());
    }

    /**
     * Same pattern as alert(Action): callback errors are printed and swallowed, and the ShowSOS is
     * posted under code 48 regardless.
     */
    public static void confirm2SOS(final Action<ShowSOS.Builder> builder) {
        final ShowSOS.Builder showSOSBuilder = new ShowSOS.Builder();
        try {
            builder.call(showSOSBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        WeakHandlerUtils.sendNewMessage(48, showSOSBuilder.build());
    }

    /**
     * 二次确认 账号登录
     */
    public static void confirm2login() {
        // Request 27 identifies this login prompt to whoever handles the confirm result; no cancel
        // text is set here, so the builder's default applies.
        confirm(builder -> builder
                .setRequest(27)
                .setInfo(ResUtils.getString(R.string.login2enjoy))
                .setConfirm(ResUtils.getString(R.string.go2login))
                .setConfirmTextColor(0xffffffff));
    }

    /**
     * 二次确认 去开启权限
     */
    public static void confirm2permissions() {
        // Request 13, with resource IDs for message, confirm and cancel, and no extra parameter.
        confirm(13, R.string.confirm_auth_permissions, R.string.go2auth, R.string.cruel_refusal, null);
    }

    /**
     * 二次确认 账号登录, 小区登录
     *
     * @return 已登录物业返回 true, 否则返回 false
     */
    public static boolean confirmAccAndComm() {
        // Checks run in order: a missing token shows the login confirm and returns before the
        // community check, so the user never gets both messages from one call.
        if (!UserUtils.hasAccountToken()) {
            confirm2login();
            return false;
        }
        if (!Community2Utils.hasCommunity()) {
            // Reports the missing community through warnToast, not a dialog.
            warnToast("请到物业管理处进行房屋登记");
            return false;
        }
        return true;
    }

    /**
     * 切换父视图的下一个兄弟视图的显示状态
     *
     * @param v 展开/收起按钮
     */
    public static void expandOrCollapse(final View v) {
        // The sibling is taken from the button's parent, not the button, so the toggled view is
        // the one placed right after the button's container.
        final ViewGroup parent = ViewUtils.getParent(v);
        final View siblingView = ViewUtils.getNextSibling(parent);
        if (siblingView == null) {
            // With no such sibling the method throws AssertionError instead of silently doing
            // nothing.
            throw new AssertionError();
        }
        final int state = siblingView.getVisibility();
        // Only VISIBLE counts as shown; INVISIBLE and GONE both switch to VISIBLE with the label
        // 收起. v must be a TextView or the cast throws after the visibility has changed.
        if (state == View.VISIBLE) {
            siblingView.setVisibility(View.GONE);
            ((TextView) v).setText("展开");
        } else {
            siblingView.setVisibility(View.VISIBLE);
            ((TextView) v).setText("收起");
        }
    }

    /**
     * 过滤验证码
     *
     * @param forms 表单
     * @param input 输入框
     */
    public static void filterCaptcha(final InputForm forms, final EditText input) {
        // The length filter limits typing, while the two fields below report errors; both are
        // registered on the same input.
        EditTextUtils.addFilters(input, LengthFilters.captchaLengthFilter(input));
        // Length check: null or empty fails, so the captcha can never be left blank; "12345" fails
        // here.
        forms.addField(input, R.string.error_invalid_captcha_length, value -> !TextUtils.isEmpty(value) && value.length() == 6, null);
        // Digit check: the whole value must be exactly six ASCII digits, so "12345a" passes the
        // length field but fails this one.
        forms.addField(input, R.string.error_invalid_captcha_digits, value -> Pattern.matches("^[0-9]{6}$", value), null);
    }

    /**
     * 过滤手机
     *
     * @param forms       表单
     * @param input       输入框
     * @param ignoreEmpty 忽略空
     */
    public static void filterMobile(final InputForm forms, final EditText input, final boolean ignoreEmpty) {
        EditTextUtils.addFilters(input, LengthFilters.mobileLengthFilter(input));
        // An empty value returns ignoreEmpty, so an optional field passes both checks when blank;
        // otherwise exactly 11 characters are needed, so a 10-character value fails.
        forms.addField(input, R.string.error_invalid_mobile_length, value -> TextUtils.isEmpty(value) ? ignoreEmpty : value.length() == 11, null);
        // Format is left to Validator.isMobile; blank values follow the same ignoreEmpty rule.
        forms.addField(input, R.string.error_invalid_mobile_digits, mobile -> TextUtils.isEmpty(mobile) ? ignoreEmpty : Validator.isMobile(mobile), null);
    }

    /**
     * 过滤名字
     *
     * @param forms       表单
     * @param input       输入框
     * @param ignoreEmpty 忽略空
     */
    public static void filterName(final InputForm forms, final EditText input, final boolean ignoreEmpty) {
        EditTextUtils.addFilters(input, LengthFilters.nameLengthFilter(input));
        // Only emptiness is validated, length being limited by the filter; with ignoreEmpty true
        // this field always passes.
        forms.addField(input, R.string.error_invalid_name, value -> !TextUtils.isEmpty(value) || ignoreEmpty, null);
    }

    /**
     * 过滤真实名字
     *
     * @param forms       表单
     * @param input       输入框
     * @param ignoreEmpty 忽略空
     */
    public static void filterRealName(final InputForm forms, final EditText input, final boolean ignoreEmpty) {
        EditTextUtils.addFilters(input, LengthFilters.realNameLengthFilter(input));
        // Same rule as filterName; only the filter and the error message differ.
        forms.addField(input, R.string.error_invalid_real_name, value -> !TextUtils.isEmpty(value) || ignoreEmpty, null);
    }

    /**
     * 过滤新密码
     *
     * @param forms 表单
     * @param input 输入框
     */
    public static void filterNewPassword(final InputForm forms, final EditText input) {
        EditTextUtils.addFilters(input, LengthFilters.passwordLengthFilter(input));
        // At least six characters are needed and the upper limit comes only from the filter:
        // "abc12" fails, "abc123" passes this check.
        forms.addField(input, R.string.error_invalid_new_password_length, value -> !TextUtils.isEmpty(value) && value.length() >= 6, null);
        // Allowed characters are left to Validator.isPasswordValid, reported with a separate
        // message.
        forms.addField(input, R.string.error_invalid_ascii_symbols, Validator::isPasswordValid, null);
    }

    /**
     * 过滤密码
     *
     * @param forms 表单
     * @param input 输入框
     */
    public static void filterPassword(final InputForm forms, final EditText input) {
        EditTextUtils.addFilters(input, LengthFilters.passwordLengthFilter(input));
        // Same checks as filterNewPassword; only the length error message differs.
        forms.addField(input, R.string.error_invalid_password_length, value -> !TextUtils.isEmpty(value) && value.length() >= 6, null);
        forms.addField(input, R.string.error_invalid_ascii_symbols, Validator::isPasswordValid, null);
    }

    /**
     * 过滤备注
     *
     * @param forms       表单
     * @param input       输入框
     * @param warnId      提醒内容资源ID
     * @param length      长度
     * @param ignoreEmpty 忽略空
     */
    public static void filterText(final InputForm forms, final EditText input, final int warnId, final int length, final boolean ignoreEmpty) {
        // The caller's length sets the filter cap; validation itself only tests for empty text.
        EditTextUtils.addFilters(input, LengthFilters.textLengthFilter(input, length));
        forms.addField(input, warnId, value -> !TextUtils.isEmpty(value) || ignoreEmpty, null);
    }

    public static void forceCheckAppUpdates() {
        // Same main-thread handoff as checkAppPatches, but Checker.check is called without the
        // one-day interval.
        if (ThreadUtils.isMainThread()) {
            TaskRunner.execute(AppHelper::forceCheckAppUpdates);
        } else {
            Checker.check();
        }
    }

    /**
     * 获取主页控制
     *
     * @return 主页控制
     */
    public static Controller getHomeController() {
        // Order matters: first run comes before terms, terms before login, login before community;
        // a logged-in user who has not agreed to the terms gets AgreementController, not
        // PhoneController.
        if (firstRun()) {
            return new GuideController().setFirstRun(true);
        }
        if (!agreedWithRejiaTerms()) {
            return new AgreementController();
        }
        if (UserUtils.getCurrentUser() == null) {
            // With no current user, and also with a user but no community, the root controller
            // comes from ServerUtils.
            return ServerUtils.getRootController();
        }
        return Community2Utils.hasCommunity() ? new PhoneController() : ServerUtils.getRootController();
    }

    /**
     * 上次离开应用的日期
     *
     * @return 上次离开应用的日期
     */
    public static String getLastExitDate() {
        // Read from Disk, not Memory; the empty default never equals a formatted date, so
        // needWarnExit reports true until updateLastExitDate has run.
        return Disk.get(KEY_LAST_EXIT_DATE, "");
    }

    public static String getLockPattern() {
        // Returns what setLockPattern last saved; no default value is passed.
        return Memory.restore(KEY_LOCK_PATTERN);
    }

    /**
     * 设置密码锁模式
     */
    public static void setLockPattern(final String pattern) {
        Memory.save(KEY_LOCK_PATTERN, pattern);
    }

    /**
     * 获取网络类型
     *
     * @return 网络类型("wifi", "cellular")
     */
    public static String getNetworkType() {
        // Any state other than Wi-Fi connected or connecting, including no network at all, reports
        // "cellular".
        return WifiUtils.isConnectedOrConnecting() ? "wifi" : "cellular";
    }

    public static int getPageMode(final int def) {
        // def is returned when savePageMode has not stored a mode.
        return Memory.restore(KEY_PAGE_MODE, def);
    }

    /**
     * 获取App版本名称
     *
     * @return App版本名称
     */
    public static String getVersionName() {
        return AppPackageInfo.getVersionName();
    }

    /**
     * 判断是否有新的动态
     *
     * @return 是否有新的动态
     */
    public static boolean hasNewPosts() {
        // Defaults to false until setHasNewPosts(true); clear() resets it.
        return Memory.restore(KEY_HAS_NEW_POSTS, false);
    }

    /**
     * 隐藏加载框
     */
    public static void hideLoading() {
        // Code 10 is posted with no payload.
        WeakHandlerUtils.sendNewMessage(10);
    }

    /**
     * 显示无标题的信息对话框
     *
     * @param callback 建造者回调
     */
    public static void info(final Action<ShowInfo.Builder> callback) {
        // A fresh builder each call, as in alert and confirm.
        final ShowInfo.Builder builder = new ShowInfo.Builder();
        try {
            // A throwing callback is printed and swallowed; the builder is still posted.
            callback.call(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted under code 43.
        WeakHandlerUtils.sendNewMessage(43, builder.build());
    }

    /**
     * 显示信息吐司(蓝色背景, 白色前景)
     *
     * @param info 信息内容
     */
    public static void infoToast(final CharSequence info) {
        // toast takes (back, front), so 0xff5370e4 is the background and 0xffffffff the text
        // color.
        toast(info, 0xff5370e4, 0xffffffff);
    }

    /**
     * 显示信息吐司(蓝色背景, 白色前景)
     *
     * @param infoResId 信息内容资源ID
     */
    public static void infoToast(final int infoResId) {
        // The resource is resolved to text before posting, using the same colors as the text
        // overload.
        toast(ResUtils.getString(infoResId), 0xff5370e4, 0xffffffff);
    }

    /**
     * 插入访客来电联系人
     */
    public static void insertRejiaPstnContact() {

        // The contact is rebuilt only when either number is missing: both numbers are deleted and
        // one contact holding both is inserted; when both already exist nothing changes.
        if (!ContactsUtils.hasPhoneNumber("01055501234") || !ContactsUtils.hasPhoneNumber("091655501234")) {
            ContactsUtils.deleteByPhone("01055501234");
            ContactsUtils.deleteByPhone("091655501234");
            ContactsUtils.insert("明眸访客来电", new String[]{"01055501234", "091655501234"});
        }

    }

    /**
     * 判断是否使用指纹
     *
     * @return 是否使用指纹
     */
    public static boolean isBiometricEnabled() {
        // Defaults to false until setBiometricEnabled(true).
        return Memory.restore(KEY_BIOMETRIC_ENABLED, false);
    }

    /**
     * 设置是否使用指纹
     *
     * @param enabled 是否使用指纹
     */
    public static void setBiometricEnabled(final boolean enabled) {
        Memory.save(KEY_BIOMETRIC_ENABLED, enabled);
    }

    /**
     * 判断是否是第一次登录
     *
     * @return 是否是第一次登录
     */
    public static boolean isFirstLogin() {
        // True until setFirstLogin stores a value; the stored value itself is never read.
        return Memory.restore(KEY_IS_FIRST_LOGIN) == null;
    }

    /**
     * 判断是否是第一次使用 新的推送系统
     *
     * @return 是否是第一次使用新的推送系统
     */
    public static boolean isFirstUseNewPush() {
        // Same presence test, applied to the push flag.
        return Memory.restore(KEY_IS_FIRST_USE_NEW_PUSH) == null;
    }

    /**
     * 是否未记录上次启动的 App 版本号
     *
     * @return 未记录时返回 true, 否则返回 false
     */
    public static boolean isNewAppVersionAfter31() {
        // Reads Disk, not Memory; true when nothing or 0 is stored under KEY_LAST_APP_VERSION, a
        // key this class reads but never writes.
        return Disk.get(KEY_LAST_APP_VERSION, 0) == 0;
    }

    /**
     * 通知栏权限是否正常开启
     */
    public static boolean isNotificationEnabled() {
        NotificationManagerCompat compat = NotificationManagerCompat.from(ContextUtils.getAppContext());
        // Reports the system notification setting for this app, looked up through the application
        // context.
        return compat.areNotificationsEnabled();
    }

    /**
     * 是否是数字
     *
     * @param str 需要判断的串
     * @return 是数字返回true 否则返回false
     */
    public static boolean isNumeric(final String str) {
        // Compiled on every call; "*" allows zero digits, so "" returns true, "123" true and "12a"
        // false.
        final Pattern pattern = Pattern.compile("[0-9]*");
        final Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * 是否使用新组件社区服务接口
     *
     * @return 需要的时候返回 true, 否则返回 false
     */
    public static boolean isUseNewComm() {
        // True while no value is stored, and false once setIsUseNewComm has stored one.
        return Memory.restore(KEY_IS_USE_NEW_COMM) == null;
    }

    /**
     * 是否使用新的网络架构
     *
     * @return 需要的时候返回 true, 否则返回 false
     */
    public static boolean isUseNewStruct() {
        // Same presence test for KEY_IS_USE_NEW_STRUCT, turned false by setIsUseNewStruct.
        return Memory.restore(KEY_IS_USE_NEW_STRUCT) == null;
    }

    /**
     * 是否需要警告退出应用
     *
     * @return 是否需要警告退出应用
     */
    public static boolean needWarnExit() {
        // Compares today's yyyyMMdd string with the stored one ignoring case; the first check on a
        // new day returns true, and after updateLastExitDate it returns false for the rest of that
        // day.
        return !DateUtils.format("yyyyMMdd", System.currentTimeMillis()).equalsIgnoreCase(getLastExitDate());
    }

    public static void notice(final int imageId, final int noticeId) {
        // Image and info are both resource IDs handed to the builder.
        notice(builder -> builder.setImage(imageId).setInfo(noticeId));
    }

    public static void notice(final Action<ShowNotice.Builder> builder) {
        final ShowNotice.Builder showNoticeBuilder = new ShowNotice.Builder();
        try {
            // A throwing callback is printed and swallowed; the ShowNotice is still posted.
            builder.call(showNoticeBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Posted under code 47.
        WeakHandlerUtils.sendNewMessage(47, showNoticeBuilder.build());
    }

    public static void savePageMode(final int mode) {
        // Read back by getPageMode.
        Memory.save(KEY_PAGE_MODE, mode);
    }

    /**
     * 当第一次登录时，请保存新的标识
     */
    public static void setFirstLogin() {
        // The guard writes the flag only once; repeated calls leave it as is.
        if (isFirstLogin()) {
            Memory.save(KEY_IS_FIRST_LOGIN, true);
        }
    }

    /**
     * 当第一次使用新的推送系统时，请保存新的标识
     */
    public static void setFirstUseNewPush() {
        // Same write-once guard for the push flag.
        if (isFirstUseNewPush()) {
            Memory.save(KEY_IS_FIRST_USE_NEW_PUSH, true);
        }
    }

    /**
     * 设置是否有新的动态
     *
     * @param hasNewPosts 是否有新的动态
     */
    public static void setHasNewPosts(final boolean hasNewPosts) {
        // Overwrites any earlier value; clear() removes it instead.
        Memory.save(KEY_HAS_NEW_POSTS, hasNewPosts);
    }

    /**
     * 标记使用新组件来执行社区的服务
     */
    public static void setIsUseNewComm() {
        // Written once; afterwards isUseNewComm returns false.
        if (isUseNewComm()) {
            Memory.save(KEY_IS_USE_NEW_COMM, true);
        }
    }

    /**
     * 标记使用新的网络架构
     */
    public static void setIsUseNewStruct() {
        // Written once; afterwards isUseNewStruct returns false.
        if (isUseNewStruct()) {
            Memory.save(KEY_IS_USE_NEW_STRUCT, true);
        }
    }

    /**
     * 显示加载框
     */
    public static void showLoading() {
        // Passes null, so the loading box gets no text from this call.
        showLoading(null);
    }

    /**
     * 显示加载框
     *
     * @param info 提示内容
     */
    public static void showLoading(final CharSequence info) {
        // Code 45 carries the text, or null.
        WeakHandlerUtils.sendNewMessage(45, info);
    }

    /**
     * 分享预约访客信息
     *
     * @param context 上下文
     * @param apmt    预约访客
     */
    public static void startAppointmentChooser(final Activity context, final Appointment apmt) {
        // Only the password goes to the clipboard, under an empty label, before the chooser opens;
        // the shared text contains more.
        ClipboardUtils.setPlainText("", apmt.getPassword());
        final CharSequence content = buildApmtShareContent(apmt);
        // Plain-text share, with R.string.copy_success as the chooser title.
        final ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(context)
                .setType("text/plain").setChooserTitle(R.string.copy_success).setText(content);
        final String phone = apmt.getMobile();
        if (!TextUtils.isEmpty(phone)) {
            // The mobile gets a "tel:" prefix and is added through addEmailTo, so it goes in the
            // intent's email-recipient extra.
            builder.addEmailTo("tel:" + phone);
        }
        builder.startChooser();
    }

    public static ComponentName startForegroundService(@NonNull final Class<? extends Service> serviceClass, @NonNull final String actionName) {
        // A foreground start is used only on Android 8.0 (API 26) or later and only with an
        // account token; otherwise a plain service start is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UserUtils.hasAccountToken()) {
            return ContextUtils.startForegroundService(serviceClass, actionName);
        }
        return ContextUtils.startService(serviceClass, actionName);
    }

    public static ComponentName startForegroundService(@NonNull final Class<? extends Service> serviceClass, @NonNull final String actionName, @Nullable Bundle extras) {
        // Same choice as the overload above, with extras passed through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UserUtils.hasAccountToken()) {
            return ContextUtils.startForegroundService(serviceClass, actionName, extras);
        }
        return ContextUtils.startService(serviceClass, actionName, extras);
    }

    /**
     * 启动权限界面
     */
    public static boolean startPermissionActivity() {
        // Opens the permission screen given by ROM.permissionManager and returns the boolean from
        // ContextUtils.startActivity as is.
        return ContextUtils.startActivity(ROM.permissionManager());
    }

    /**
     * 启动选择QR码的界面
     *
     * @param activity 创建选择器的上下文
     * @param uri      文件的URI
     */
    public static void startQRCodeChooser(final Activity activity, final Uri uri) {
        // Shares the file URI as an image/jpg stream; unlike the text choosers nothing is copied
        // to the clipboard.
        final ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity)
                .setType("image/jpg").setChooserTitle(R.string.copy_success).setStream(uri);
        builder.startChooser();
    }

    /**
     * 启动临时门禁随机码选择器
     *
     * @param context 上下文
     * @param code    随机码
     */
    public static void startRandomCodeChooser(final Activity context, final String code) {
        // Unlike the appointment share, the whole sentence, not only the code, goes to the
        // clipboard; the text is built once for the clipboard and again for the share.
        ClipboardUtils.setPlainText("", buildRandomCodeShareContent(code).toString());
        final CharSequence content = buildRandomCodeShareContent(code);
        final ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(context)
                .setType("text/plain").setChooserTitle(R.string.copy_success).setText(content);
        builder.startChooser();
    }


    /**
     * A null response gives an empty CheckResponse with no fields set.
     */
    public static CheckResponse toCheckApiResponse(final JSONObject response) {
        final CheckResponse checkResponse = new CheckResponse();
        if (response != null) {
            // Uses other keys than toCheckResponse: the file name comes straight from
            // app_file_name and the update notes from description.
            checkResponse.setFileName(response.getString("app_file_name"));
            checkResponse.setFileMd5(response.getString("app_file_md5"));
            checkResponse.setFileUrl(response.getString("update_url"));
            checkResponse.setUpdates(response.getString("description"));
            checkResponse.setVersionName(response.getString("display_version"));
            // min_version and latest_version are read as Integers.
            checkResponse.setMinVersionCode(response.getInteger("min_version"));
            checkResponse.setVersionCode(response.getInteger("latest_version"));
        }
        return checkResponse;
    }

    /**
     * 将JSONObject类型转换成CheckResponse类型
     *
     * @param response 服务器返回的更新
     * @return 转换后的更新信息
     */
    public static CheckResponse toCheckResponse(final JSONObject response) {
        // A null response gives an empty CheckResponse, with no package name or force flag set.
        final CheckResponse checkResponse = new CheckResponse();
        if (response != null) {
            // The MD5, download URL and log come from md5, down_url and update_log.
            checkResponse.setFileMd5(response.getString("md5"));
            checkResponse.setFileUrl(response.getString("down_url"));
            checkResponse.setUpdates(response.getString("update_log"));
            checkResponse.setVersionName(response.getString("display_version"));
            checkResponse.setMinVersionCode(response.getInteger("min_version"));
            checkResponse.setVersionCode(response.getInteger("latest_version"));
            checkResponse.setFileSize(response.getLong("file_size"));
            // The package name is fixed, not read from the JSON.
            checkResponse.setPackageName("com.welvalio.door");
            // Force update when min_version exceeds 214: a min of 215 forces, 214 does not. It
            // must come after setMinVersionCode, since it reads that value back.
            checkResponse.setForceUpdate(214 < checkResponse.getMinVersionCode());
            // Must come after setFileUrl: the name is guessed by URLUtil.guessFileName from the
            // download URL, with no content disposition or MIME type.
            checkResponse.setFileName(URLUtil.guessFileName(checkResponse.getFileUrl(), null, null));
        }
        return checkResponse;
    }



    /**
     * 将对象转换成字符串
     *
     * @param o 任意对象
     * @return 转换后的字符串
     */
    public static String toString(final Object o) {
        // null becomes the literal string "null" instead of throwing.
        return o == null ? "null" : o.toString();
    }

    /**
     * 显示没有标题栏的吐司
     *
     * @param info  消息
     * @param front 前景色
     * @param back  背景色
     */
    public static void toast(final CharSequence info, final int back, final int front) {
        // Code 49 with back and front as the two int arguments and info as the message object.
        WeakHandlerUtils.sendMessage(49, back, front, info);
    }

    /**
     * 刷新最后退出日期
     */
    public static void updateLastExitDate() {
        // Stores today as yyyyMMdd on Disk; needWarnExit compares against this value.
        Disk.put(KEY_LAST_EXIT_DATE, DateUtils.format("yyyyMMdd", System.currentTimeMillis()));
    }

    public static void warnToast(final int infoResId) {
        // Warning toasts use 0xfff54240 as background and white text.
        toast(ResUtils.getString(infoResId), 0xfff54240, 0xffffffff);
    }

    public static void warnToast(final CharSequence info) {
        // Same colors as the resource-ID overload, with ready text.
        toast(info, 0xfff54240, 0xffffffff);
    }

    public static int getTermsVersion() {
        // 0 when the user has never agreed to the terms.
        return Memory.restore(KEY_TERMS_VERSION, 0);
    }

    public static int getNewestTermsVersion() {
        // A fixed value, recorded by agreeWithRejiaTerms.
        return 3;
    }


    public static void setTermsVersion(int version) {
        // Overwrites the stored version without comparing it to getNewestTermsVersion.
        Memory.save(KEY_TERMS_VERSION, version);
    }

    public static void showRejectDialog(FragmentActivity act, String TAG,Runnable task){
        // A null activity returns without showing anything or running task.
        if (act == null) {
            return;
        }
        FragmentManager fm = act.getSupportFragmentManager();
        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setIconResId(R.drawable.dialog_reject_permission);
        confirmDialog.setTitle(ResUtils.getString(R.string.permission_reject_title));
        confirmDialog.setMessage(ResUtils.getString(R.string.permission_reject_message));
        // task runs only when the right button is clicked; no listener is set here for any other
        // button.
        confirmDialog.setOnRightButtonClickListener(v -> task.run());
        // TAG becomes the fragment tag in the activity's support FragmentManager.
        confirmDialog.show(fm, TAG);
    }
}
