/*
 * Shows the signed-in user's registered rooms as cards, with buttons that start a new enrollment
 * for the user or for someone else. mRooms is the single source for the UI: refresh() loads rooms
 * from WebClient.getRooms, replaces the list on success and calls render(), and content() rebuilds
 * the empty view, the cards and the button margins from it. The first load starts when the refresh
 * layout is created, and later loads start from pull-to-refresh or message 0x1B. Each card's
 * status decides its look and which status controller it opens.
 */
package com.welvalio.door.ctrl.enroll;

import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.content.res.DrawableMaker;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;
import androidx.util.SmartRefreshLayoutUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.ctrl.enroll.status.ProcessingController;
import com.welvalio.door.ctrl.enroll.status.RejectedController;
import com.welvalio.door.model.EnrollNode;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncListHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.CommunityUtils;
import com.welvalio.door.util.EnrollUtils;
import com.welvalio.door.util.ServerUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.AnvilUtils;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

public class RoomsController extends RejiaController {

    /**
     * Written only in the success callback, where it is cleared and refilled, and read during each
     * render.
     */
    private final List<EnrollNode> mRooms = new ArrayList<>();

    protected CharSequence getTitle() {
        return "我的房屋";
    }

    @Override
    protected boolean handle(Message msg) {
        switch (msg.what) {
            // Message 0x1B starts a refresh programmatically; every other message goes to the
            // superclass.
            case 0x1B:
                AnvilHelper.autoRefresh(getView());
                return true;
        }

        return super.handle(msg);
    }

    @Override
    public void view() {
        super.view();
        DSL.backgroundColor(-657414);

        // The title bar and the content are built as two separate blocks, title and content.
        AnvilUtils.withActionbar(this::title, this::content);
    }

    private void content() {
        // The empty-state view is driven by the same mRooms check, so it disappears after the
        // first non-empty load.
        AnvilHelper.emptyView(R.drawable.empty_rooms, "您暂无登记房屋", CollectionUtils.isEmpty(mRooms));

        AnvilHelper.smartRefreshLayout(() -> {
            DSLEx.marginTop(Dimens.TitleBarHeight);
            DSLEx.marginBottom(androidx.content.res.Dimens.dp(140));
            // The refresh layout is captured here so the init block further down, which runs with
            // a different current view, can still reach it.
            SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();

            DSL.scrollView(() -> {
                BaseDSL.size(-1, -1);
                DSL.fillViewport(true);

                DSL.linearLayout(() -> {
                    BaseDSL.size(-1, -2);
                    DSL.orientation(1);
                    if (!CollectionUtils.isEmpty(mRooms)) {
                        IterableUtils.foreach(mRooms, room -> {
                            // Statuses 0 and 2 render the highlighted under-review card and 1 and
                            // 4 the rejected card; any other status adds no row, so that room is
                            // not shown even though it is in mRooms.
                            switch (EnrollUtils.getApplyStatus(room)) {
                                case 0:
                                case 2:
                                    DSL.frameLayout(() -> {
                                        BaseDSL.size(-1, androidx.content.res.Dimens.dp(75));
                                        DSL.background(DrawableMaker.linearGradient(new int[]{-11440677, -10716686}, 0f, androidx.content.res.Dimens.dp(4)));
                                        DSLEx.marginHorizontal(androidx.content.res.Dimens.dp(15));
                                        DSLEx.marginTop(androidx.content.res.Dimens.dp(6));
                                        BaseDSL.padding(androidx.content.res.Dimens.dp(15), androidx.content.res.Dimens.dp(14), androidx.content.res.Dimens.dp(17), androidx.content.res.Dimens.dp(13));
                                        DSL.textView(() -> {
                                            BaseDSL.size(-2, -2);
                                            BaseDSL.padding(androidx.content.res.Dimens.dp(7), androidx.content.res.Dimens.dp(2));
                                            DSL.background(DrawableMaker.roundRect(androidx.content.res.Dimens.dp(4), -9073691));
                                            BaseDSL.textSize(androidx.content.res.Dimens.sp(13));
                                            DSL.textColor(-1);
                                            BaseDSL.text(room.getCommunityName());
                                        });
                                        DSL.textView(() -> {
                                            BaseDSL.size(-2, -2);
                                            BaseDSL.layoutGravity(80);
                                            DSLEx.marginRight(androidx.content.res.Dimens.dp(80));
                                            AnvilUtils.singleLine();
                                            DSL.ellipsize(TextUtils.TruncateAt.END);
                                            BaseDSL.textSize(androidx.content.res.Dimens.sp(15));
                                            DSL.textColor(-1);
                                            DSLEx.textStyle(1);
                                            BaseDSL.text(room.getFullNodeName());
                                        });
                                        DSL.textView(() -> {
                                            BaseDSL.size(-2, -2);
                                            BaseDSL.layoutGravity(21);
                                            DSL.gravity(16);
                                            DSL.compoundDrawablePadding(androidx.content.res.Dimens.dp(5));
                                            DSLEx.drawableRight(DrawableMaker.wrap(R.drawable.enroll_arrow_white, androidx.content.res.Dimens.dp(16), androidx.content.res.Dimens.dp(16)));
                                            BaseDSL.textSize(androidx.content.res.Dimens.sp(15));
                                            DSL.textColor(-1);
                                            BaseDSL.text("审核中");
                                        });

                                        // The room object is handed to the processing screen so it
                                        // can show that application's details.
                                        AnvilHelper.singleClick(v -> RouterUtils.pushController(getRouter(), new ProcessingController().setRoom(room)));
                                    });
                                    break;

                                case 1:
                                case 4:
                                    DSL.frameLayout(() -> {
                                        BaseDSL.size(-1, androidx.content.res.Dimens.dp(75));
                                        DSL.background(DrawableMaker.roundRect(androidx.content.res.Dimens.dp(4), -1));
                                        DSLEx.marginHorizontal(androidx.content.res.Dimens.dp(15));
                                        DSLEx.marginTop(androidx.content.res.Dimens.dp(6));
                                        BaseDSL.padding(androidx.content.res.Dimens.dp(15), androidx.content.res.Dimens.dp(14), androidx.content.res.Dimens.dp(17), androidx.content.res.Dimens.dp(13));
                                        DSL.textView(() -> {
                                            BaseDSL.size(-2, -2);
                                            BaseDSL.padding(0, 0);
                                            DSL.background(null);
                                            BaseDSL.textSize(androidx.content.res.Dimens.sp(13));
                                            DSL.textColor(-6381914);
                                            BaseDSL.text(room.getCommunityName());
                                        });
                                        DSL.textView(() -> {
                                            BaseDSL.size(-2, -2);
                                            BaseDSL.layoutGravity(80);
                                            DSLEx.marginRight(androidx.content.res.Dimens.dp(100));
                                            AnvilUtils.singleLine();
                                            DSL.ellipsize(TextUtils.TruncateAt.END);
                                            BaseDSL.textSize(androidx.content.res.Dimens.sp(15));
                                            DSL.textColor(-13487301);
                                            DSLEx.textStyle(1);
                                            BaseDSL.text(room.getFullNodeName());
                                        });
                                        DSL.textView(() -> {
                                            BaseDSL.size(-2, -2);
                                            BaseDSL.layoutGravity(21);
                                            DSL.gravity(16);
                                            DSL.compoundDrawablePadding(androidx.content.res.Dimens.dp(5));
                                            DSLEx.drawableRight(DrawableMaker.wrap(R.drawable.enroll_arrow_red, androidx.content.res.Dimens.dp(16), androidx.content.res.Dimens.dp(16)));
                                            BaseDSL.textSize(androidx.content.res.Dimens.sp(15));
                                            DSL.textColor(-235162);
                                            BaseDSL.text("审核不通过");
                                        });
                                        // Rejected rooms open RejectedController with the same
                                        // room object.
                                        AnvilHelper.singleClick(v -> RouterUtils.pushController(getRouter(), new RejectedController().setRoom(room)));
                                    });
                                    break;

                                default:
                                    break;
                            }
                        });
                    }
                });

                // The init block runs once, when the scroll view is first created, so content
                // registration and the initial auto-refresh are not repeated on later renders.
                BaseDSL.init(() -> {
                    SmartRefreshLayoutUtils.setRefreshContent(srl, Anvil.<android.view.View>currentView());
                    // autoRefresh is posted to run after the layout is attached, rather than
                    // during view construction.
                    srl.post(srl::autoRefresh);
                });
            });
        }, this::refresh);

        DSL.linearLayout(() -> {
            BaseDSL.size(-1, -2);
            DSL.orientation(1);
            BaseDSL.layoutGravity(80);
            DSLEx.marginHorizontal(androidx.content.res.Dimens.dp(20));
            // The bottom margin depends on the list: 200dp when it is empty, which lifts the
            // buttons above the empty-state picture, and 36dp otherwise.
            DSLEx.marginBottom(androidx.content.res.Dimens.dp(CollectionUtils.isEmpty(mRooms) ? 200 : 36));
            AnvilHelper.blueButton(() -> {
                BaseDSL.text("自主申请");
                AnvilHelper.singleClick(v -> {
                    // Clearing comes first so that setForOther is applied to a fresh enrollment
                    // instead of one left over from an earlier flow.
                    EnrollUtils.clear();
                    EnrollUtils.getCurrentEnroll().setForOther(false);
                    RouterUtils.pushController(getRouter(), new WaysController());
                });
            });
            AnvilHelper.whiteButton(() -> {
                // A corner radius of half the button height gives the white button rounded ends.
                DSL.background(DrawableMaker.roundRect(Dimens.ButtonHeight / 2f, -1));
                DSLEx.marginTop(androidx.content.res.Dimens.dp(5));
                DSL.textColor(-11440672);
                BaseDSL.text("帮他人申请");
                AnvilHelper.singleClick(v -> {
                    EnrollUtils.clear();
                    EnrollUtils.getCurrentEnroll().setForOther(true);
                    RouterUtils.pushController(getRouter(), new WaysController());
                });
            });
        });
    }

    /**
     * The network call runs through AsyncRunner, and the handler always ends the refresh
     * animation, marking it failed on error and successful on success.
     */
    private void refresh(final RefreshLayout srl) {
        AsyncRunner.submit(future -> {
            WebClient.getRooms(future);
            return true;
        }, new AsyncListHandler<EnrollNode>(EnrollNode.class) {
            @Override
            protected boolean error(int code, String message, JSONObject json) {
                srl.finishRefresh(false);
                // After the animation is stopped, the error is passed to the default handler, and
                // mRooms keeps its previous contents.
                return super.error(code, message, json);
            }

            @Override
            protected boolean success(String message, List<EnrollNode> data) {
                srl.finishRefresh(true);
                // The list is replaced, not appended, so pulling to refresh never duplicates
                // rooms, and a null or empty result leaves it empty.
                mRooms.clear();
                if (!CollectionUtils.isEmpty(data)) {
                    mRooms.addAll(data);
                }
                // render() rebuilds the tree so the empty view, the cards and the button margins
                // reflect the new list.
                render();
                return true;
            }
        });
    }

    private void title() {
        BaseDSL.size(-1, Dimens.TitleBarHeight);
        DSL.backgroundColor(-1);

        // The back arrow appears only when a current community exists; without one the bar offers
        // the exit item instead.
        if (CommunityUtils.getCurrentComm() != null) {
            FrescoDSL.simpleDraweeView(() -> {
                BaseDSL.size(androidx.content.res.Dimens.dp(40), -1);
                DSLEx.paddingVertical(androidx.content.res.Dimens.dp(8));
                FrescoDSL.imageURI(R.drawable.back_black);
                DSL.scaleType(ImageView.ScaleType.CENTER_INSIDE);
                AnvilHelper.singleClick(v -> finish());
            });
        }

        DSL.textView(() -> {
            BaseDSL.size(-2, -2);
            BaseDSL.layoutGravity(19);
            DSLEx.marginLeft(androidx.content.res.Dimens.dp(40));
            AnvilUtils.singleLine();
            BaseDSL.textSize(androidx.content.res.Dimens.sp(17));
            DSL.textColor(-16777216);
            DSLEx.textStyle(1);
            DSL.text(getTitle());
        });

        // This item is the counterpart of the back arrow and appears only when no current
        // community is set.
        if (CommunityUtils.getCurrentComm() == null) {
            AnvilHelper.actionMenuItem(() -> {
                BaseDSL.text("退出登记");
                DSL.textColor(-11308828);
                BaseDSL.textSize(androidx.content.res.Dimens.sp(17));
                DSLEx.textStyle(1);
                DSLEx.marginRight(androidx.content.res.Dimens.dp(20));
                // Replaces the root controller, which drops this screen and everything stacked on
                // it instead of popping back.
                AnvilHelper.singleClick(v -> RouterUtils.setRootController(getRouter(), ServerUtils.getRootController()));
            });
        }
    }

}
