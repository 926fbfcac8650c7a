/*
 * Shows a paged, pull-to-refresh list of user info records, one card per UserInfo with a room
 * header, five identity rows and a verification bar that opens IdCardController. A pull calls
 * refresh with offset 0, and load-more calls it with the current list size. refresh requests 12
 * records at that offset and merges them into _infos, the list the adapter renders. _infos is the
 * only state shared between the network callback and the adapter, so each change to it is followed
 * by notifyDataSetChanged. The first load starts automatically once the RecyclerView is
 * initialised.
 */
package com.welvalio.door.ctrl.user;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.VERTICAL;
import static com.welvalio.door.app.Dimens.TitleBarHeight;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.graphics.drawable.BorderDrawable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.util.CollectionUtils;
import androidx.util.ObjectUtils;
import androidx.util.SmartRefreshLayoutUtils;
import androidx.widget.MarqueeTextView;
import androidx.widget.RecyclerViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.CardType;
import com.welvalio.door.model.UserInfo;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncListHandler;
import com.welvalio.door.util.AnvilHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.RenderableRecyclerViewAdapter;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

/**
 * 个人信息
 */
public class UserController extends SubController {
    /**
     * Backing list for _adapter. It is changed only in refresh's success handler, which notifies
     * the adapter afterwards.
     */
    private final List<UserInfo> _infos = new ArrayList<>();
    /**
     * Builds each card from its UserInfo whenever Anvil renders the item, so the card always
     * reflects the current record in _infos.
     */
    private final RenderableRecyclerViewAdapter _adapter = RenderableRecyclerViewAdapter.withItems(_infos, (i, info) -> {
        BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
        DSL.background(DrawableMaker.roundRect(Dimens.dp(8), 0xE8FFFFFF));
        BaseDSL.v(MarqueeTextView.class, () -> {
            BaseDSL.size(MATCH_PARENT, Dimens.dp(50));
            // Only the top two corners are rounded (8dp, 8dp, 0, 0), so the blue header fits the
            // card's rounded top and meets the white body with a straight edge.
            DSL.background(DrawableMaker.roundRect(0xFF5370E4, DrawableMaker.cornerRadii(Dimens.dp(8), Dimens.dp(8), 0, 0)));
            DSLEx.paddingHorizontal(Dimens.dp(15));
            DSL.gravity(Gravity.CENTER_VERTICAL);
            BaseDSL.textSize(Dimens.sp(16));
            DSL.textColor(Color.WHITE);
            DSLEx.textStyle(Typeface.BOLD);
            DSL.text(info.getRoom());
        });
        DSL.tableLayout(() -> {
            BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
            // The 50dp top and 46dp bottom margins keep the table clear of the 50dp header above
            // and the 46dp verification bar, which is pinned to the bottom by its layoutGravity.
            DSLEx.marginVertical(Dimens.dp(50), Dimens.dp(46));
            DSLEx.paddingHorizontal(Dimens.dp(15));
            DSLEx.paddingVertical(Dimens.dp(20));
            // 姓名
            DSL.tableRow(() -> {
                label("姓名：");
                value(info.getName());
            });
            // 性别
            DSL.tableRow(() -> {
                label("性别：");
                value(info.getGender());
            });
            // 国籍
            DSL.tableRow(() -> {
                label("国籍：");
                value(info.getCountry());
            });
            // 证件类型
            DSL.tableRow(() -> {
                label("证件类型：");
                // Maps the stored card-type code to a CardType and then to its title, passing null
                // as the fallback. value() shows the grey placeholder for null or empty text.
                value(ObjectUtils.getString(CardType.valueByCode(info.getCardType()), CardType::getTitle, null));
            });
            // 证件号码
            DSL.tableRow(() -> {
                label("证件号码：");
                value(info.getCardno());
            });
        });
        DSL.frameLayout(() -> {
            BaseDSL.size(MATCH_PARENT, Dimens.dp(46));
            // 分隔线
            DSL.background(BorderDrawable.create(1, 0, 0xFF979797, 0, 0, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));
            // 内容
            DSLEx.paddingHorizontal(Dimens.dp(25), Dimens.dp(15));
            BaseDSL.layoutGravity(Gravity.BOTTOM);
            DSL.textView(() -> {
                BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
                BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
                BaseDSL.textSize(Dimens.sp(14));
                DSL.textColor(0xFF333333);
                DSLEx.textStyle(Typeface.BOLD);
                DSL.text("身份验证");
            });
            DSL.textView(() -> {
                BaseDSL.size(WRAP_CONTENT, MATCH_PARENT);
                BaseDSL.layoutGravity(Gravity.END);
                DSL.gravity(Gravity.CENTER_VERTICAL);
                DSL.compoundDrawablePadding(Dimens.dp(10));
                DSLEx.drawableRight(DrawableMaker.wrap(R.drawable.arrow_grey, Dimens.dp(7), Dimens.dp(14)));
                BaseDSL.textSize(Dimens.sp(14));
                // An empty card number counts as unverified: blue "go verify" text. Otherwise it
                // shows grey "verified" text. The bar stays clickable in both states and opens
                // IdCardController for this record.
                if (TextUtils.isEmpty(info.getCardno())) {
                    DSL.textColor(0xFF5370E4);
                    DSL.text("去验证");
                } else {
                    DSL.textColor(0xFFCCCCCC);
                    DSL.text("已验证");
                }
                AnvilHelper.singleClick(view -> RouterUtils.pushController(getRouter(),
                        new IdCardController().setUserInfo(info)));
            });
        });
    });

    @Override
    protected CharSequence getTitle() {
        return "个人信息";
    }

    @Override
    protected void content() {
        super.content();
        AnvilHelper.smartRefreshLayout(() -> {
            // Offset by the title bar height so the list starts below the bar.
            DSLEx.marginTop(TitleBarHeight);
            SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();
            RecyclerViewv7DSL.recyclerView(() -> {
                BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
                DSLEx.paddingTop(Dimens.dp(10));
                DSLEx.paddingHorizontal(Dimens.dp(20));
                RecyclerViewv7DSL.linearLayoutManager();
                RecyclerViewv7DSL.adapter(_adapter);
                // Runs once when the RecyclerView is created. It sets divider spacing and
                // registers the list as the refresh content. It then posts autoRefresh so the
                // first load starts after the current render pass, not during it.
                BaseDSL.init(() -> {
                    RecyclerView rv = (RecyclerView) Anvil.currentView();
                    RecyclerViewUtils.setDividerColor(rv, VERTICAL, Dimens.dp(16));
                    SmartRefreshLayoutUtils.setRefreshContent(srl, rv);
                    srl.post(srl::autoRefresh);
                });
            });
        }, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout srl) {
                // The offset equals the number of rows already held, so the next page continues
                // right after them.
                refresh(srl, _infos.size());
            }

            @Override
            public void onRefresh(final RefreshLayout srl) {
                refresh(srl, 0);
            }
        });
    }

    private void refresh(final RefreshLayout srl, final int offset) {
        // Offset 0 marks a pull refresh. This flag chooses between finishRefresh and
        // finishLoadMore and decides whether old rows are cleared.
        final boolean isRefresh = offset == 0;
        AsyncRunner.submit(future -> {
            WebClient2.getUserInfos(offset, 12, future);
            return true;
        }, new AsyncListHandler<UserInfo>(UserInfo.class) {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                // A failed request ends the matching animation as unsuccessful and leaves _infos
                // untouched, so the rows already shown remain.
                if (isRefresh) {
                    srl.finishRefresh(false);
                } else {
                    srl.finishLoadMore(false);
                }
                return super.error(code, msg, content);
            }

            @Override
            protected boolean success(final String message, final List<UserInfo> content) {
                boolean isEmpty = CollectionUtils.isEmpty(content);
                // Tracks whether the adapter must be told of a change: true when rows arrive, or
                // when a refresh clears existing rows. Example: a refresh returning nothing while
                // 5 rows are shown clears them, sets diff to true, and still notifies; the same
                // empty result on an empty list notifies nothing.
                boolean diff = !isEmpty;

                // 加载最新的数据，清除原来的
                if (isRefresh) {
                    // Clearing happens only here, after a successful response, so a failed refresh
                    // never blanks the list.
                    if (!CollectionUtils.isEmpty(_infos)) {
                        _infos.clear();
                        diff = true;
                    }
                }

                // 更新数据
                if (!isEmpty) {
                    _infos.addAll(content);
                }

                // 结束刷新或加载
                if (offset == 0) {
                    srl.finishRefresh(true);
                } else {
                    srl.finishLoadMore(true);
                }

                // 无更多了: a page shorter than 12 rows is the last one
                srl.setNoMoreData(isEmpty || content.size() < 12);

                // 通知改变
                if (diff) {
                    _adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
    }

    /**
     * The label is aligned to the end of its cell, so the colons line up against the value column
     * across rows.
     */
    private void label(final CharSequence content) {
        DSL.textView(() -> {
            BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
            BaseDSL.layoutGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            BaseDSL.textSize(Dimens.sp(14));
            DSL.textColor(0xCC333333);
            DSL.text(content);
        });
    }

    /**
     * Null or empty content shows a grey "not filled in" placeholder instead of a blank cell.
     * Otherwise the text is shown in dark grey.
     */
    private void value(final CharSequence content) {
        DSL.textView(() -> {
            BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
            BaseDSL.layoutGravity(Gravity.CENTER_VERTICAL);
            BaseDSL.textSize(Dimens.sp(14));
            if (TextUtils.isEmpty(content)) {
                DSL.textColor(0xFFCCCCCC);
                DSL.text("未填写");
            } else {
                DSL.textColor(0xFF333333);
                DSL.text(content);
            }
        });
    }
}
