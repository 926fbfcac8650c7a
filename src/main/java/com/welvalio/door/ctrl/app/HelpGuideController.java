/*
 * Renders a scrollable help page that explains which Android permissions (notifications,
 * auto-start, background running) the app needs to keep receiving alerts, and how to grant them on
 * several phone vendors' systems. view() builds, with the Anvil DSL, a scroll view that holds an
 * intro card followed by one section per vendor. Each section comes from the static itemView,
 * which draws an icon header and a note. Its optional renderable then adds numbered step rows,
 * each made by the two-argument itemView. Nesting follows lambda order: views created inside a
 * lambda become children of the layout whose lambda is running.
 */
package com.welvalio.door.ctrl.app;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.text.SpannableUtils;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;

import trikita.anvil.Anvil;
import trikita.anvil.DSL;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

/**
 * A sub-screen whose only state is the title resource; all content is static text built anew on
 * each render.
 */
public class HelpGuideController extends SubController {

    @Override
    protected int getTitleResId(){
        return R.string.help_features_title;
    }

    @Override
    public void view() {
        // The superclass view is rendered first, before the scroll view that this screen adds
        // after it.
        super.view();
        scrollView(()->{
            size(MATCH_PARENT, MATCH_PARENT);
            backgroundColor(0xFFF5F7FA);
            // Pushes the page below the title bar by its height. The app's own Dimens is written
            // fully qualified because the imported Dimens is the androidx one used for dp and sp.
            marginTop(com.welvalio.door.app.Dimens.TitleBarHeight);
            // A ScrollView may hold only one direct child, so every card is placed in this single
            // vertical layout.
            linearLayout(()->{
                size(MATCH_PARENT, WRAP_CONTENT);
                orientation(LinearLayout.VERTICAL);
                linearLayout(()->{
                    size(MATCH_PARENT, WRAP_CONTENT);
                    backgroundColor(Color.WHITE);
                    padding(Dimens.dp(20));
                    orientation(LinearLayout.VERTICAL);
                    textView(()->{
                        size(MATCH_PARENT, WRAP_CONTENT);
                        textSize(Dimens.sp(14));
                        textColor(0xFF666666);
                        // The intro text explains why the permissions matter, lists the three
                        // permission kinds, and names the order in which to set them.
                        text("一、为什么需要设置权限信息才能收到消息通知？\n" +
                                "安卓系统中，会存在一些第三方ROM程序（如手机管家、安全中心、电池优化程序等）杀掉APP进程，被终止后无法自行唤起，导致告警等信息无法及时传达给您。为及时接收告警等信息，需要您给睿视APP打开一些权限，以保障程序的正常运行。\n" +
                                "\n" +
                                "二、需要给予哪些权限？\n" +
                                "不同安卓手机机型在权限上略有不同。一般来说，获取的权限主要包括三种：通知权限（确保睿视APP能够推送信息到通知中心）、自启动权限（确保在新消息推送的时候能够唤醒APP，并保证消息正常推送）和后台保护权限（防止因为手动误操作或省电优化操作，杀掉睿视APP的进程）。 为防止手动一键清除，你还可以在任务中心给设备进行上锁。\n" +
                                "\n" +
                                "三、主流机型白名单设置说明 \n" +
                                "不同安卓手机系统权限设置略有不同，总体按照依次通知权限、自启动权限、后台保护权限、给应用上锁来进行。 ");
                    });
                });
                // Each vendor section passes a lambda of step rows. It runs inside the section's
                // layout, so the steps appear under that section's divider.
                itemView(R.drawable.huawei_icon, "华为",
                        "本指南基于Android 8.1、8.0系统，其他版本路径略有不同，可寻找相应设置项完成。", ()-> {
                    itemView("1、开启自启动权限", " 手机管家→启动管理→找到睿视→关闭自动管理，手动开启自启动、关联启动、后台运行。");
                    itemView("2、允许后台运行", "手机管家→电池管理→耗电排行→关闭睿视高耗电提醒 忽略电池优化：进入设置→搜索“特殊访问申请”→忽略电池优化→所有应用中找到睿视，允许忽略电池优化。");
                    itemView("3、开启允许通知及锁屏通知", "首先：打开手机设置→点击“应用和通知”→点击“通知管理”→找到并点击“睿视”→打开“允许通知”开关。");
                    itemView("4、上锁睿视 ", "首先：点击手机系统的任务按钮，找到“睿视”点击右上角“锁头”图标，使其变为锁定状态即可。");
                });
                itemView(R.drawable.xiaomi_icon, "小米",
                        "本指南基于Android 8.1、8.0、7.0系统，其他版本路径略有不同，可寻找相应设置项完成。", ()-> {
                    itemView("1、开启自启动权限", " 手机设置→点击“应用管理-更多应用” →找到并点击“睿视”，开启“自启动”开关；");
                    itemView("2、允许后台运行", "打开手机设置→点击“应用管理-更多应用” →找到并点击“睿视”→找到并点击“省电策略”-选择“无限制”；");
                    itemView("3、开启允许通知及锁屏通知", "打开手机设置→“应用管理-更多应用” →找到并点击“睿视”→点击“通知管理”→开启“允许通知”开关；");
                    itemView("4、上锁睿视", "首先：点击手机系统的“任务”按钮；然后：找到睿视页面，上下滑动找到“睿视”点击右上角“锁头”图标，使其变为锁定状态即可。");
                });
                itemView(R.drawable.oppo_icon, "OPPO",
                        "本指南基于Android 8.1系统，其他版本路径略有不同，可寻找相应设置项完成。", ()-> {
                    itemView("1、开启自启动权限", " 打开手机设置→点击“应用管理”→找到并点击“睿视”→打开“允许自动启动”开关；");
                    itemView("2、关闭耗电保护", "打开手机设置→点击“电池”→点击“耗电保护”→找到并点击“睿视”→关闭“后台冻结”、“异常耗电自动优化”、“深度睡眠”开关；");
                    itemView("3、开启锁屏通知", "首先：打开手机设置→点击“应用管理”→找到并点击“睿视”→找到并点击“通知管理”→打开“允许通知”、“在锁屏上显示”开关");
                    itemView("4、上锁睿视 ", "点击手机系统的任务按钮，然后找到睿视页面，并向下滑动，点击左上角“锁定”按钮即可。");
                });
                itemView(R.drawable.vivo_icon, "VIVO",
                        "本指南基于Android 8.1系统，其他版本路径略有不同，可寻找相应设置项完成。", ()-> {
                    itemView("1、开启自启动权限", " 打开手机自带的“i管家”APP→ “应用管理”→“权限管理”→“自启动”，找到并点击“睿视”，打开“允许自启动”开关；");
                    itemView("2、允许后台运行", "打开手机设置→点击“电池”→找到并点击“后台高耗电”→找到“睿视”打开开关；");
                    itemView("3、开启锁屏通知", "打开手机设置→点击“通知与状态栏”→点击“通知管理”→找到并点击“睿视”→打开“允许通知”、“在锁屏上显示”开关；");
                    itemView("4、上锁睿视", "点击手机系统的任务按钮；找到睿视页面，点击右上角“锁头”图标，使其变为锁定状态即可。");
                });
                // Passing null gives a section with only the header and the general note, with no
                // divider and no steps.
                itemView(R.drawable.android_icon, "其他安卓手机",
                        "*以上设置教程选取了代表机型的系统版本，其他系统版本可参看寻找类似设置项并开启相应权限，权限主要包括三种：通知权限、自启动权限和后台保护权限。",
                        null);
            });
        });
    }

    /**
     * Builds one white vertical card holding a bold 18sp title with a 27dp icon on its left and a
     * grey 14sp description. If r is non-null, a divider and r's views are appended inside the
     * same card.
     */
    private static void itemView(int iconId, CharSequence title, CharSequence content, Anvil.Renderable r){
        linearLayout(()->{
            size(MATCH_PARENT, WRAP_CONTENT);
            orientation(LinearLayout.VERTICAL);
            backgroundColor(Color.WHITE);
            paddingLeft(Dimens.dp(20));
            paddingTop(Dimens.dp(12));
            paddingBottom(Dimens.dp(20));
            textView(()->{
                size(WRAP_CONTENT, WRAP_CONTENT);
                gravity(Gravity.CENTER_VERTICAL);
                compoundDrawablePadding(Dimens.dp(10));
                // The icon resource is wrapped at a fixed 27dp by 27dp, so icons of different
                // native sizes line up beside the title.
                drawableLeft(DrawableMaker.wrap(iconId, Dimens.dp(27), Dimens.dp(27)));
                textSize(Dimens.sp(18));
                textColor(0xFF32333B);
                textStyle(Typeface.BOLD);
                text(title);
            });
            textView(()->{
                size(MATCH_PARENT, WRAP_CONTENT);
                marginTop(Dimens.dp(10));
                marginRight(Dimens.dp(20));
                textSize(Dimens.sp(14));
                textColor(0xFF666666);
                text(content);
            });
            if(r != null) {
                // divider line between the header and the steps
                DSL.view(()->{
                    size(MATCH_PARENT, Dimens.dp(1));
                    marginTop(Dimens.dp(10));
                    backgroundColor(0xFFE8ECF2);
                });
                // Called inside this layout's lambda so that whatever r creates becomes children
                // of this card rather than of the outer list.
                r.view();
            }
        });
    }

    /**
     * Adds one step row to whichever layout is currently being built. The step label is bold in
     * dark grey, and the content starts on the next line in lighter grey (0xff666666).
     */
    private void itemView(final CharSequence step, final CharSequence content) {
        textView(()->{
            size(MATCH_PARENT, WRAP_CONTENT);
            marginTop(Dimens.dp(10));
            marginRight(Dimens.dp(20));
            textSize(Dimens.sp(14));
            // The builder appends step, a newline, then content, each followed by its own styling
            // calls, so the bold style and dark colour are tied to the step label.
            CharSequence text = SpannableUtils.build(builder ->
                builder.append(step).setForegroundColor(0xff333333)
                        .setStyle(Typeface.BOLD)
                        .append("\n")
                        .append(content).setForegroundColor(0xff666666));
            text(text);
        });
    }
}
