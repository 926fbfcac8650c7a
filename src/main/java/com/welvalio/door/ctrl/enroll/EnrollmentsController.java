/*
 * Shows each room with the people who applied for it and the review status of each application. A
 * pull to refresh fetches the enrollment list through WebClient, keeps only rooms that have
 * applicants, and re-renders. One refresh also starts automatically once the scroll view is
 * created. Tapping a pending application loads its details and pushes EnrollInfoController.
 * Rejected entries offer a delete that goes through confirmation 19. After a successful delete,
 * the controller sends message 27, and handle() answers it by refreshing the list again.
 */
package com.welvalio.door.ctrl.enroll;

import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.text.SpannableUtils;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;
import androidx.util.ListUtils;
import androidx.util.SmartRefreshLayoutUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.enroll.status.EnrollInfoController;
import com.welvalio.door.model.EnrollInfo;
import com.welvalio.door.model.EnrollNode;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncListHandler;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.EnrollUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.AnvilUtils;
import trikita.anvil.DSLEx;

import static android.graphics.Typeface.BOLD;
import static android.view.Gravity.CENTER_VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.os.WeakHandlerUtils.sendNewMessage;
import static com.welvalio.door.app.Dimens.TitleBarHeight;
import static com.welvalio.door.util.AnvilHelper.emptyView;
import static com.welvalio.door.util.AnvilHelper.smartRefreshLayout;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.MATCH;
import static trikita.anvil.BaseDSL.WRAP;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.clickable;
import static trikita.anvil.DSL.ellipsize;
import static trikita.anvil.DSL.fillViewport;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.scrollView;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.paddingLeft;
import static trikita.anvil.DSLEx.paddingRight;

/**
 * 住户租户认证
 */

public class EnrollmentsController extends SubController {

    /**
     * Holds the rooms shown on screen, each with at least one applicant. The list is rebuilt on
     * every successful refresh and is empty before the first one finishes.
     */
    private final List<EnrollNode> mRooms = new ArrayList<>();
    /**
     * Holds the node chosen for deletion between the tap on the delete icon and confirmation 19.
     * The background delete task reads it and then clears it.
     */
    private EnrollNode mEnrollNode = null;

    /**
     * Builds a two-line label: the name in bold 16 sp dark text, then the type in 14 sp grey text,
     * with 6 dp of extra line spacing.
     */
    private static void leftTextView(final String name, final String type) {
        AnvilHelper.itemLeftTextView(() -> {
            size(WRAP, WRAP);
            DSLEx.lineSpacing(Dimens.dp(6), 1f);
            text(SpannableUtils.build(b ->
                            b.append(name).setForegroundColor(0xff32333b).setAbsoluteSize(Dimens.sp(16), false).setStyle(BOLD)
                                    .append("\n").append(type).setForegroundColor(0xff80808a).setAbsoluteSize(Dimens.sp(14), false)
                    )
            );
        });
    }

    /**
     * Builds the status tag with an optional trailing icon. It is clickable only when a listener
     * is given, so rows without a delete action ignore taps on the tag.
     */
    private static void rightTextView(final int tagTextColor, final CharSequence tagText, final Drawable icon, final View.OnClickListener l) {
        AnvilHelper.itemRightTextView(() -> {
            size(WRAP, Dimens.dp(30));
            DSLEx.paddingHorizontal(Dimens.dp(10));
            textColor(tagTextColor);
            text(tagText);
            DSLEx.drawableRight(icon);
            AnvilHelper.singleClick(l);
            clickable(l != null);
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.authorization;
    }

    @Override
    protected void title() {
        super.title();
    }

    @Override
    protected void content() {
        // The empty placeholder is shown whenever mRooms has no entries, including before the
        // first refresh completes.
        emptyView(R.drawable.empty_members, "您暂无住户管理记录", CollectionUtils.isEmpty(mRooms));

        // The lambda after the layout block is the refresh callback. Both a manual pull and the
        // automatic first refresh call refresh() with this layout.
        smartRefreshLayout(() -> {
            DSLEx.marginTop(TitleBarHeight);

            // The refresh layout is captured here so the nested init block can register the scroll
            // view as its refresh content.
            final SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();

            scrollView(() -> {
                size(MATCH, MATCH);
                fillViewport(true);

                linearLayout(() -> {
                    size(MATCH, WRAP);
                    orientation(LinearLayout.VERTICAL);

                    // Each room renders a grey header followed by a white block of its applicants,
                    // indented 30 dp.
                    IterableUtils.foreach(mRooms, item -> {
                        headerItemView(item);

                        linearLayout(() -> {
                            size(MATCH, WRAP);
                            backgroundColor(0xffffffff);
                            orientation(LinearLayout.VERTICAL);
                            paddingLeft(dp(30));

                            final List<EnrollNode> humans = item.getChildren();
                            IterableUtils.foreach(humans, (i, human) -> {
                                enrollItemView(human, item);
                                // Divider lines go only between applicants. For example, with 3
                                // applicants, only indices 0 and 1 get a line below them.
                                if (i < humans.size() - 1) {
                                    AnvilHelper.lineView(0xffc8c7cc);
                                }
                            });
                        });
                    });
                });

                // This runs once, when the scroll view is created. It registers the scroll view as
                // the refresh content, then posts autoRefresh so the first load starts from the
                // view's message queue.
                init(() -> {
                    final ScrollView content = (ScrollView) currentView();
                    SmartRefreshLayoutUtils.setRefreshContent(srl, content);
                    srl.post(srl::autoRefresh);
                });
            });

        }, layout -> refresh(layout));
    }

    private void enrollItemView(final EnrollNode enrollNode, final EnrollNode parent) {
        frameLayout(() -> {
            size(MATCH, dp(64));

            // These defaults show grey text with the phone number, no icon and no tag listener.
            // They remain for status -1, status 2 apart from its text, and status 3 unless the
            // household type is 3.
            int tagTextColor = 0xff80808a;
            String tagText = enrollNode.getPhone();
            Drawable icon = null;
            View.OnClickListener l = null;

            // The status picks the tag text, colour, icon and actions. Only status 0 opens
            // details, and only status 1 and unrecognised codes get a delete listener.
            switch (EnrollUtils.getApplyStatus(enrollNode)) {
                case -1:
                    AnvilHelper.singleClick(v -> {
                    });
                    break;
                case 0:
                    tagTextColor = 0xff4787ff;
                    icon = DrawableMaker.wrap(R.drawable.arrow_dark, dp(7), dp(14));
                    tagText = "等待您审核";

                    // The value -2 is passed on unchanged as the status given to
                    // EnrollInfoController.
                    AnvilHelper.singleClick(v -> getEnrollInfo(enrollNode, -2));
                    break;
                case 1:
                    tagText = "审核不通过";
                    icon = DrawableMaker.wrap(R.drawable.delete_red, dp(16), dp(18));

                    AnvilHelper.singleClick(v -> {
                    });

                    // Deleting takes two steps: store the node, then ask for confirmation 19.
                    // removeEnroll reads the stored node only after the user confirms.
                    l = v -> {
                        mEnrollNode = enrollNode;
                        AppHelper.confirm(19, "确定删除？", null);
                    };
                    break;
                case 2:
                    tagText = "等待管理处审核";

                    AnvilHelper.singleClick(v -> {

                    });
                    break;
                case 3:
                    // For status 3, only household type 3 shows the rejection text. Every other
                    // type keeps showing the phone number.
                    if (enrollNode.getHouseholdType() == 3) {
                        tagText = "审核不通过";
                    }

                    AnvilHelper.singleClick(v -> {

                    });
                    break;
                default:
                    tagText = "审核不通过";
                    icon = DrawableMaker.wrap(R.drawable.delete_red, dp(16), dp(18));

                    AnvilHelper.singleClick(v -> {

                    });

                    // This is the same two-step delete as status 1, so any code without a case of
                    // its own can still be removed.
                    l = v -> {
                        mEnrollNode = enrollNode;
                        AppHelper.confirm(19, "确定删除？", null);
                    };
                    break;
            }

            paddingRight(dp(20));
            // The label shows the applicant's name and the household type turned into text by
            // EnrollUtils.
            leftTextView(enrollNode.getHouseholdName(), EnrollUtils.getHouseholdTypeString(enrollNode.getHouseholdType()));
            rightTextView(tagTextColor, tagText, icon, l);
        });
    }

    /**
     * Builds a single-line room header showing the node's full name, cut off with an ellipsis when
     * it is too long.
     */
    private void headerItemView(final EnrollNode enrollNode) {
        textView(() -> {
            size(MATCH, dp(40));
            gravity(CENTER_VERTICAL);
            DSLEx.paddingHorizontal(dp(20));
            AnvilUtils.singleLine();
            ellipsize(TextUtils.TruncateAt.END);
            textColor(0xff6e6e79);
            textSize(sp(14));
            text(enrollNode.getFullNodeName());
        });
    }

    /**
     * Fetches the enrollments in the background. On error, the refresh ends as failed and the base
     * handler still runs.
     */
    private void refresh(final RefreshLayout srl) {
        AsyncRunner.submit(future -> {
            WebClient.getEnrollments(future);
            return true;
        }, new AsyncListHandler<EnrollNode>(EnrollNode.class) {

            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                srl.finishRefresh(false);
                return super.error(code, msg, content);
            }

            @Override
            protected boolean success(final String message, final List<EnrollNode> list) {
                // mRooms is cleared first, so a reply with no usable rooms shows the empty view
                // instead of leaving stale rows.
                mRooms.clear();
                // The predicate marks rooms whose children are null or empty for removal, so every
                // header drawn has at least one applicant row under it.
                final List<EnrollNode> objs = ListUtils.remove(list, (i, item) -> CollectionUtils.isEmpty(item.getChildren()));
                if (!CollectionUtils.isEmpty(objs)) {
                    mRooms.addAll(objs);
                }

                // The whole view tree is re-rendered from the new list, and only then is the
                // refresh marked successful.
                render();

                srl.finishRefresh(true);
                return true;
            }
        });
    }

    /**
     * Loads one applicant's details by authority, node and person id. On success it pushes the
     * info screen carrying the details, the node and the given status.
     */
    private void getEnrollInfo(final EnrollNode enrollNode, final int status) {
        AsyncRunner.submit(future -> {
            WebClient.getEnrollInfo(enrollNode.getAuthorityId(), enrollNode.getNodeId(), enrollNode.getPersonId(), future);
            return true;
        }, new AsyncObjHandler<EnrollInfo>(EnrollInfo.class) {

            @Override
            protected boolean success(final String message, final EnrollInfo enrollInfo) {
                RouterUtils.pushController(getRouter(), new EnrollInfoController()
                        .setEnrollInfo(enrollInfo)
                        .setEnrollNode(enrollNode)
                        .setEnrollStatus(status));
                return true;
            }
        });
    }

    @Override
    protected boolean handle(final Message msg) {
        // Message 27 is sent after a successful delete, and it reruns the pull-to-refresh on this
        // view so the list reloads.
        switch (msg.what) {
            case 27:
                AnvilHelper.autoRefresh(getView());
                return true;
            default:
                return super.handle(msg);
        }
    }

    @Override
    protected void onAttach(final View view) {
        // EnrollUtils.clear() runs on every attach, including when this screen shows again after a
        // pushed controller is popped.
        super.onAttach(view);

        EnrollUtils.clear();
    }

    @Override
    protected boolean onConfirmResult(final int request, final Object obj) {
        switch (request) {
            // Request 19 comes from the delete confirmation.
            case 19:
                removeEnroll();
                return true;
            default:
                return super.onConfirmResult(request, obj);
        }
    }

    private void removeEnroll() {
        AsyncRunner.submit(future -> {
            // The ids are read inside the background task before mEnrollNode is cleared, so the
            // field must still hold the chosen node when the task runs.
            WebClient.deleteEnroll(mEnrollNode.getAuthorityId(), mEnrollNode.getNodeId(), mEnrollNode.getPersonId(), future);
            mEnrollNode = null;
            return true;
        }, new AsyncHandler() {

            @Override
            protected boolean success(final String message, final JSONObject object) {
                // Success only sends message 27. The list itself is refreshed later, when handle()
                // receives that message.
                sendNewMessage(27);
                return true;
            }
        });
    }
}
