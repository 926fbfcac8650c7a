/*
 * Lists communities near the device's current position during registration and lets the user pick
 * one. A location client set up in the constructor takes a single fix; each refresh re-runs it,
 * and a good fix triggers a server query with those coordinates. Results are filtered by distance,
 * given a rounded distance in meters, sorted nearest first and stored in mCommunities, which feeds
 * both the recycler adapter and the empty view. Picking an item stores it through RegisterUtils,
 * clears nodes, sends message 54 with the community and closes the screen.
 */
package com.welvalio.door.ctrl.register;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.content.ContextUtils;
import androidx.content.res.DrawableMaker;
import androidx.os.WeakHandlerUtils;
import androidx.recyclerview.widget.RecyclerView;
import androidx.text.SpannableUtils;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;
import androidx.util.StringUtils;
import androidx.widget.RecyclerViewUtils;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.welvalio.door.R;
import com.welvalio.door.model.Community2;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncListHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.RegisterUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.RenderableRecyclerViewAdapter;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.app.Dimens.TitleBarHeight;

public class CommunitiesController extends RegisterController {

    /**
     * Built on the application context; released in onDestroy.
     */
    private final AMapLocationClient mClient = new AMapLocationClient(ContextUtils.getAppContext());

    private final List<Community2> mCommunities = new ArrayList<>();

    /**
     * The adapter reads mCommunities directly, so each change to that list must be followed by
     * notifyDataSetChanged.
     */
    private final RenderableRecyclerViewAdapter mAdapter = RenderableRecyclerViewAdapter.withItems(mCommunities, (index, item) -> itemView(item));

    public CommunitiesController() {
        // Requests a single, latest high-accuracy fix without address lookup, turns mock locations
        // off, allows cached locations and limits network lookups to 10000 ms.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        option.setNeedAddress(false);
        option.setMockEnable(false);
        option.setHttpTimeOut(10000);
        option.setLocationCacheEnable(true);
        mClient.setLocationOption(option);
        mClient.startLocation();
    }

    @Override
    protected void content() {
        super.content();

        DSL.textView(() -> {
            BaseDSL.size(-2, dp(50));
            DSLEx.marginTop(TitleBarHeight);
            BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
            DSL.gravity(Gravity.CENTER_VERTICAL);
            BaseDSL.textSize(sp(13));
            DSL.textColor(0xFF666666);
            DSL.text("列表将显示您身边的小区，请移步至目标小区附近进行操作");
        });

        DSL.frameLayout(() -> {
            BaseDSL.size(-1, -1);
            DSL.backgroundColor(Color.WHITE);
            // Leaves the title bar plus the 50dp hint line at the top and 80dp at the bottom for
            // the relocate link.
            DSLEx.marginVertical(TitleBarHeight + dp(50), dp(80));

            AnvilHelper.emptyView(() -> {
                DSLEx.marginTop(dp(60));
                DSLEx.drawableTop(DrawableMaker.wrap(R.drawable.empty_nearby, dp(200), dp(200)));
                DSL.text("您附近暂无小区");

                BaseDSL.visibility(CollectionUtils.isEmpty(mCommunities));
            });

            AnvilHelper.smartRefreshLayout(() -> {
                final SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();
                RecyclerViewv7DSL.recyclerView(() -> {
                    BaseDSL.size(-1, -2);
                    RecyclerViewv7DSL.linearLayoutManager();
                    DSLEx.paddingLeft(dp(20));
                    RecyclerViewv7DSL.adapter(mAdapter);

                    // Runs once on creation; the posted autoRefresh starts the first location
                    // request after layout.
                    BaseDSL.init(() -> {
                        RecyclerViewUtils.setDividerColor((RecyclerView) Anvil.currentView(), 0xFFF4F4F4);
                        srl.post(srl::autoRefresh);
                    });
                });
            }, smartRefreshLayout -> refresh(smartRefreshLayout));
        });

        DSL.textView(() -> {
            BaseDSL.size(-2, -2);
            BaseDSL.layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            DSLEx.marginBottom(dp(32));
            DSL.gravity(Gravity.CENTER_VERTICAL);
            DSL.compoundDrawablePadding(dp(12));
            DSLEx.drawableLeft(DrawableMaker.wrap(R.drawable.register_location, dp(18), dp(18)));
            BaseDSL.textSize(sp(16));
            DSL.textColor(0xFF526EDD);
            DSLEx.textStyle(Typeface.BOLD);
            DSL.text("重新定位");

            // Relocating goes through the same auto-refresh as pull-to-refresh, which ends in
            // refresh(RefreshLayout).
            AnvilHelper.singleClick(v -> {
                AnvilHelper.autoRefresh(getView());
            });
        });
    }

    @Override
    protected CharSequence getTitle() {
        return "选择小区";
    }

    private void itemView(final Community2 community) {
        DSL.textView(() -> {
            BaseDSL.size(-1, dp(80));
            DSLEx.paddingRight(dp(20));
            DSL.gravity(Gravity.CENTER_VERTICAL);
            DSL.ellipsize(TextUtils.TruncateAt.END);
            // Two lines: the name at 17sp in dark grey, then the distance in meters, e.g. a
            // distance of 356 shows as "356m" at 14sp in light grey.
            DSL.text(SpannableUtils.build(b -> b.append(community.getName())
                    .setAbsoluteSize(sp(17), false)
                    .setForegroundColor(0xFF333333)

                    .append("\n").setLineHeight(dp(12))
                    .append(StringUtils.format("%dm", community.getDistance()))
                    .setAbsoluteSize(sp(14), false)
                    .setForegroundColor(0xFF999999)));

            // The choice is stored and the nodes cleared before message 54 is sent with the
            // community and the screen closes.
            AnvilHelper.singleClick(v -> {
                RegisterUtils.setCommunity(community);
                RegisterUtils.clearNodes();
                WeakHandlerUtils.sendNewMessage(54, community);
                finish();
            });
        });
    }

    @Override
    protected void onDestroy() {
        // The client started in the constructor stops and lets its listener go with the screen.
        mClient.onDestroy();
        super.onDestroy();
    }

    private void refresh(final RefreshLayout srl) {
        // The listener is replaced on each refresh so it ends the current refresh layout; a
        // nonzero error code closes it as failed without asking the server.
        mClient.setLocationListener(l -> {
            if (l.getErrorCode() != 0) {
                srl.finishRefresh(false);
                return;
            }
            refresh(srl, l.getLongitude(), l.getLatitude());
        });
        // Stopping before starting makes the client take a new one-shot fix even if an earlier
        // request is still running or has finished.
        mClient.stopLocation();
        mClient.startLocation();
    }

    /**
     * Note the order longitude then latitude here, while LatLng below takes latitude first.
     */
    private void refresh(final RefreshLayout srl, final double longitude, final double latitude) {
        AsyncRunner.submit(f -> {
            WebClient2.communities(longitude, latitude, f);
            return true;
        }, new AsyncListHandler<Community2>(Community2.class) {
            @Override
            protected boolean error(final int code, final String msg, final JSONObject content) {
                srl.finishRefresh(false);
                return super.error(code, msg, content);
            }

            @Override
            protected boolean success(final String message, final List<Community2> content) {
                srl.finishRefresh(true);

                // The list is replaced only on success; after an error the previous entries stay
                // on screen.
                mCommunities.clear();
                if (!CollectionUtils.isEmpty(content)) {
                    IterableUtils.foreach(content, c -> {
                        // Straight-line distance in meters from the fix; e.g. 4999.6 is kept and
                        // rounded to 5000, while 5000.4 is dropped.
                        float distance = AMapUtils.calculateLineDistance(new LatLng(latitude, longitude), new LatLng(c.getLatitude(), c.getLongitude()));
                        // only communities within 5 km are listed
                        if (distance > 5000) {
                            return;
                        }
                        c.setDistance(Math.round(distance));
                        mCommunities.add(c);
                    });
                }
                // Ascending by rounded distance, nearest first; Collections.sort is stable, so
                // equal distances keep the server's order.
                Collections.sort(mCommunities, (c1, c2) -> c1.getDistance() - c2.getDistance());

                mAdapter.notifyDataSetChanged();
                render();
                return true;
            }
        });
    }

}
