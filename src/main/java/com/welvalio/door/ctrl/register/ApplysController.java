/*
 * Shows a list of house applications as cards inside a pull-to-refresh scroll view, with an
 * empty-state picture while the list is empty and, when an account token exists, a bottom button
 * that starts a new registration. mApplys is the only data source: the refresh listener fills it
 * page by page through refresh(), handle() can drop entries from it, and every change ends in
 * render() so the Anvil tree is rebuilt from it. Tapping a card pushes ApplyController for that
 * item. The first load starts by itself once the scroll view has been created.
 */
package com.welvalio.door.ctrl.register;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.res.DrawableMaker;
import androidx.graphics.drawable.BorderDrawable;
import androidx.util.CollectionUtils;
import androidx.util.DateUtils;
import androidx.util.IterableUtils;
import androidx.util.SmartRefreshLayoutUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Apply;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncListHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.RegisterUtils;
import com.welvalio.door.util.UserUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.app.Dimens.TitleBarHeight;

public class ApplysController extends SubController {

    /**
     * Cleared only on a full refresh (offset 0) and appended to on load-more, so its size is the
     * offset passed for the next page.
     */
    private final List<Apply> mApplys = new ArrayList<>();

    @Override
    protected CharSequence getTitle() {
        return "申请情况";
    }

    @Override
    protected boolean handle(Message msg) {
        // Message 57 carries an Apply in obj and removes the matching entry before redrawing;
        // message 58 only redraws the current list; any other code goes to the superclass.
        switch (msg.what) {
            case 57:
                mApplys.remove(msg.obj);
                render();
                return true;

            case 58:
                render();
                return true;

            default:
                break;
        }

        return super.handle(msg);
    }

    @Override
    protected void content() {
        // The empty view is a sibling of the refresh layout and its visibility is recomputed on
        // every render, so it also shows before the first page arrives.
        AnvilHelper.emptyView(() -> {
            DSLEx.drawableTop(DrawableMaker.wrap(R.drawable.empty_enrolls, dp(200), dp(200)));
            DSL.text("您暂未申请新房屋");

            BaseDSL.visibility(CollectionUtils.isEmpty(mApplys));
        });

        AnvilHelper.smartRefreshLayout(() -> {
            DSLEx.marginTop(TitleBarHeight);
            // The 110dp bottom margin leaves room for the registration button, which is added at
            // the end of content() under the same token check; without a token the list reaches
            // the bottom.
            DSLEx.marginBottom(UserUtils.hasAccountToken() ? dp(110) : 0);

            // Captured here because inside the nested lambdas below, Anvil.currentView() returns
            // whichever view is being built at that moment, not the refresh layout.
            final SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();
            DSL.scrollView(() -> {
                BaseDSL.size(-1, -1);
                DSL.fillViewport(true);
                DSL.linearLayout(() -> {
                    BaseDSL.size(-1, -2);
                    DSL.orientation(LinearLayout.VERTICAL);
                    DSLEx.paddingHorizontal(dp(15));
                    DSLEx.paddingTop(dp(18));

                    // One 114dp card per application: a 40dp state column on the left, a text
                    // block pushed 55dp right so it clears that column, and an arrow at the end.
                    IterableUtils.foreach(mApplys, apply -> {
                        DSL.frameLayout(() -> {
                            BaseDSL.size(-1, dp(114));
                            DSL.background(DrawableMaker.roundRect(dp(4), Color.WHITE));
                            DSLEx.marginBottom(dp(10));

                            DSL.frameLayout(() -> {
                                BaseDSL.size(dp(40), dp(114));
                                // The column's background, icon, text color and label all come
                                // from the same apply's state through RegisterUtils, so they stay
                                // consistent.
                                DSL.background(BorderDrawable.create(RegisterUtils.getStateColor(apply), 0, 0, 0, 0, 0, 0, 0, 0, dp(4), 0, 0, dp(4)));

                                DSL.textView(() -> {
                                    BaseDSL.size(-2, -2);
                                    BaseDSL.layoutGravity(Gravity.CENTER);
                                    DSL.gravity(Gravity.CENTER_HORIZONTAL);
                                    DSL.compoundDrawablePadding(dp(8));
                                    DSLEx.drawableTop(DrawableMaker.wrap(RegisterUtils.getStateIcon(apply), dp(18), dp(18)));
                                    BaseDSL.textSize(sp(15));
                                    DSL.textColor(RegisterUtils.getStateTextColor(apply));
                                    DSL.text(RegisterUtils.getStateName(apply));
                                });
                            });

                            DSL.linearLayout(() -> {
                                BaseDSL.size(-2, -2);
                                DSL.orientation(LinearLayout.VERTICAL);
                                DSLEx.marginLeft(dp(55));
                                BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);

                                DSL.textView(() -> {
                                    BaseDSL.size(-2, -2);
                                    DSL.ellipsize(TextUtils.TruncateAt.END);
                                    BaseDSL.textSize(sp(17));
                                    DSL.textColor(0xFF333333);
                                    DSL.text(apply.getRoom());
                                });

                                DSL.textView(() -> {
                                    BaseDSL.size(-2, -2);
                                    DSLEx.marginTop(dp(15));
                                    DSL.gravity(Gravity.CENTER_VERTICAL);
                                    DSL.compoundDrawablePadding(dp(10));
                                    DSLEx.drawableLeft(DrawableMaker.wrap(R.drawable.apply_who, dp(16), dp(16)));
                                    BaseDSL.textSize(sp(14));
                                    DSL.textColor(0xFF999999);
                                    DSL.text(apply.getApplicant());
                                });

                                DSL.textView(() -> {
                                    BaseDSL.size(-2, -2);
                                    DSLEx.marginTop(dp(8));
                                    DSL.gravity(Gravity.CENTER_VERTICAL);
                                    DSL.compoundDrawablePadding(dp(10));
                                    DSLEx.drawableLeft(DrawableMaker.wrap(R.drawable.apply_timestamp, dp(16), dp(16)));
                                    BaseDSL.textSize(sp(14));
                                    DSL.textColor(0xFF999999);
                                    DSL.text(DateUtils.format("yyyy-MM-dd HH:mm:ss", apply.getLastUpdate()));
                                });
                            });

                            FrescoDSL.simpleDraweeView(() -> {
                                BaseDSL.size(dp(8), dp(15));
                                DSLEx.marginRight(dp(20));
                                BaseDSL.layoutGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                                FrescoDSL.placeholderImage(R.drawable.arrow_right);
                            });

                            // Set inside the outer card frame, so a tap anywhere on the card opens
                            // that application.
                            AnvilHelper.singleClick(v -> {
                                RouterUtils.pushController(getRouter(), new ApplyController().setApply(apply));
                            });
                        });
                    });
                });

                // init runs once when the scroll view is first created, not on each render: it
                // registers the scroll view as the refresh content and posts autoRefresh so the
                // load starts after layout, which calls onRefresh and thus refresh(v, 0).
                BaseDSL.init(() -> {
                    SmartRefreshLayoutUtils.setRefreshContent(srl, Anvil.<android.view.View>currentView());
                    srl.post(srl::autoRefresh);
                });
            });
        }, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout v) {
                // The count already loaded becomes the offset; with 100 items held, the next
                // request asks for page 2.
                refresh(v, mApplys.size());
            }

            @Override
            public void onRefresh(final RefreshLayout v) {
                refresh(v, 0);
            }
        });

        // The button exists only with an account token; the tap clears earlier registration state
        // first and then marks the new registration as for self before opening the terms screen.
        if (UserUtils.hasAccountToken()) {
            AnvilHelper.blueButton(() -> {
                BaseDSL.layoutGravity(Gravity.BOTTOM);
                DSLEx.marginVertical(dp(36));

                DSL.text("去登记");
                AnvilHelper.singleClick(v -> {
                    RegisterUtils.clear();
                    RegisterUtils.getRegister().setForSelf(true);
                    RouterUtils.pushController(getRouter(), new TermsController());
                });
            });
        }
    }

    /**
     * Loads one page and closes the matching indicator; offset 0 means a full reload. Example:
     * offset 200 gives page 1 + 200 / 100 = 3.
     */
    private void refresh(final RefreshLayout srl, final int offset) {
        AsyncRunner.submit(f -> {
            // pages of 100 items, numbered from 1
            WebClient2.applys(1 + offset / 100, 100, f);
            return true;
        }, new AsyncListHandler<Apply>(Apply.class) {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                // Failure closes whichever indicator this call was for and leaves mApplys as it
                // was before handing off to the base handler.
                if (offset == 0) {
                    srl.finishRefresh(false);
                } else {
                    srl.finishLoadMore(false);
                }

                return super.error(code, msg, content);
            }

            @Override
            protected boolean success(final String message, final List<Apply> content) {
                if (offset == 0) {
                    srl.finishRefresh(true);
                } else {
                    srl.finishLoadMore(true);
                }
                // An empty page or one with fewer than 100 items marks the end so load-more stops;
                // a full page of exactly 100 keeps load-more enabled.
                srl.setNoMoreData(CollectionUtils.isEmpty(content) || content.size() < 100);

                // The list is cleared only once the first page has arrived, so the old cards stay
                // visible during a pull-to-refresh.
                if (offset == 0) {
                    mApplys.clear();
                }
                mApplys.addAll(content);

                render();
                return true;
            }
        });
    }

}
