/*
 * Lists the user's repair requests in pages of ten, with pull-to-refresh and load-more, and a
 * bottom button that opens a new repair report. refresh fills _repairs, which backs the adapter,
 * and then calls render so the empty view follows the data. Tapping a row loads its details and
 * pushes a detail screen. A row may offer cancel, which goes through a confirm dialog with request
 * 38 to onConfirmResult and cancelRepair, or evaluate, which pushes RepairEvaluateController.
 * After a cancel succeeds, a message with what 36 makes handle start an automatic refresh.
 */
package com.welvalio.door.ctrl.repair;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.content.res.DrawableMaker;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Repair;
import com.welvalio.door.model.Repairs;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.RoomUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import trikita.anvil.Anvil;
import trikita.anvil.RenderableRecyclerViewAdapter;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.os.WeakHandlerUtils.addCallback;
import static androidx.os.WeakHandlerUtils.sendNewMessage;
import static androidx.util.CollectionUtils.isEmpty;
import static androidx.util.DateUtils.format;
import static androidx.util.DateUtils.parse;
import static androidx.util.SmartRefreshLayoutUtils.setRefreshContent;
import static com.bluelinelabs.conductor.RouterUtils.pushController;
import static com.welvalio.door.util.AnvilHelper.autoRefresh;
import static com.welvalio.door.util.AnvilHelper.emptyView;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.padding;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.ellipsize;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.lines;
import static trikita.anvil.DSL.maxLines;
import static trikita.anvil.DSL.minimumWidth;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.singleLine;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.marginVertical;
import static trikita.anvil.DSLEx.paddingBottom;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.DSLEx.paddingVertical;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.adapter;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.linearLayoutManager;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.recyclerView;

public class RepairListController extends SubController {


    {
        // Routes handler messages to handle, which refreshes the list when what is 36.
        addCallback(this::handle);
    }
    /**
     * Chip backgrounds are built once and shared by every row. itemView uses status0 for status
     * "0", status3 for "3" and status2 for every other status.
     */
    final Drawable status0 = DrawableMaker.roundRect(dp(4), 0xffe5e9ed);

    final Drawable status1 = DrawableMaker.roundRect(dp(4), 0x1afd6865);

    final Drawable status2 = DrawableMaker.roundRect(dp(4), 0x1a4c6de9);

    final Drawable status3 = DrawableMaker.roundRect(dp(4), 0x1a1fb7c7);

    /**
     * Backing list handed to the adapter. refresh clears it or appends to it in place and then
     * calls notifyDataSetChanged.
     */
    private final List<Repair> _repairs = new ArrayList<>();
    /**
     * Renders each repair through itemView. The click registered inside belongs to that row: it
     * fetches the full record by repair id and pushes RepairDtlController with it, or does nothing
     * if the reply is null.
     */
    private final RecyclerView.Adapter _adapter =
        RenderableRecyclerViewAdapter.withItems(_repairs,
            (index, repair) -> {
                itemView(repair);

                singleClick(v -> AsyncRunner.submit(future -> {
                    WebClient.loadRepairDtl(repair.getRepairId(), future);
                    return true;
                }, new AsyncObjHandler<Repair>(Repair.class) {

                    @Override
                    protected boolean success(final String message, final Repair repairDtl) {

                        if (repairDtl == null) {
                            return true;
                        }

                        pushController(getRouter(),
                            new RepairDtlController()
                                .setDtl(repairDtl));

                        return true;
                    }
                }));
            });
    /**
     * Page size that refresh passes to loadRepairs together with the offset.
     */
    private final int limit = 10;


    /**
     * Shared look for a row's action button, right-aligned with bottom and right margins. render
     * runs last inside the text view, so it can set text, colours, background and click on top of
     * these defaults; it may be null.
     */
    private void button(final Anvil.Renderable render) {
        textView(() -> {
            size(-2, -2);
            paddingVertical(dp(3));
            paddingHorizontal(dp(9));
            marginBottom(dp(12));
            marginRight(dp(15));
            layoutGravity(Gravity.RIGHT);
            textSize(sp(13));
            minimumWidth(dp(70));
            gravity(Gravity.CENTER);

            if (render != null) {
                render.view();
            }
        });
    }

    /**
     * Deletes the repair on the server. On success it shows a toast and posts what 36 with 100L as
     * the last argument, which handle turns into a list refresh.
     */
    private void cancelRepair(final Repair repair) {
        AsyncRunner.submit(future -> {
            WebClient.delRepair(repair.getRepairId(), future);
            return true;
        }, new AsyncHandler() {
            @Override
            protected boolean success(final String message, final JSONObject content) {

                AppHelper.infoToast("取消报修成功");
                sendNewMessage(36, 100L);

                return true;
            }
        });

    }

    @Override
    protected void content() {
        super.content();

        // isEmpty(_repairs) is evaluated on each render, so refresh calls render after changing
        // the list to show or hide the empty view.
        emptyView(R.drawable.empty_repairs, "您暂无报修内容", isEmpty(_repairs));

        AnvilHelper.smartRefreshLayout(() -> {
            size(-1, -1);
            marginTop(dp(55));
            // The 100dp bottom padding is more than the report button's 45dp height plus its 40dp
            // bottom margin (85dp), so the last row can scroll clear of the button.
            paddingBottom(dp(100));

            // Captured here, while the refresh layout is still Anvil's current view; inside the
            // recycler's init the current view is the recycler instead.
            SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();
            recyclerView(() -> {
                size(-1, -2);
                linearLayoutManager();
                adapter(_adapter);

                init(() -> {
                    RecyclerView rv = (RecyclerView) Anvil.currentView();
                    // Binds the recycler as the refresh layout's content when the view is first
                    // created.
                    setRefreshContent(srl, rv);
                });
            });

        }, new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout v) {
                // Load-more appends the next page and pull-down reloads from the start; both go
                // through refresh.
                refresh(false, v);
            }

            @Override
            public void onRefresh(final RefreshLayout v) {
                refresh(true, v);

            }
        });

        AnvilHelper.blueButton(() -> {
            size(-1, dp(45));
            layoutGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            marginBottom(dp(40));
            marginHorizontal(dp(20));
            text(R.string.repair_report);

            // Loads rooms first. On failure nothing happens, with no rooms this screen finishes,
            // and otherwise the report form opens with the loaded rooms.
            singleClick(v -> RoomUtils.loadRooms((success, empty) -> {

                if (!success) {
                    return;
                }

                if (empty) {
                    finish();
                } else {
                    pushController(getRouter(),
                        new RepairReportController()
                            .setRooms(RoomUtils.getRooms()));
                }
            }));
        });
    }

    @Override
    protected int getTitleResId() {
        return R.string.repair_list;
    }

    @Override
    protected boolean handle(final Message msg) {
        // Reacts to any message with what 36, whatever its arg1, by calling autoRefresh and
        // re-rendering. It then returns false, so the message is not reported as handled.
        switch (msg.what) {

            case 36:

                autoRefresh(getView());
                render();

                return false;

            default:
                break;
        }

        return super.handle(msg);
    }

    private void itemView(final Repair repair) {

        Drawable statusBg;
        int statusTextColor;

        // Exact matches on "0" and "3" pick a chip background and text colour; every other status
        // gets status2 and a blue text colour.
        switch (repair.getStatus()) {
            case "0":
                statusBg = status0;
                statusTextColor = 0xff6e6e79;
                break;
            case "3":
                statusBg = status3;
                statusTextColor = 0xff28c0ce;
                break;
            default:
                statusBg = status2;
                statusTextColor = 0xff4e6ce7;
        }

        linearLayout(() -> {
            size(-1, -2);
            orientation(LinearLayout.VERTICAL);
            background(DrawableMaker.roundRect(dp(8), 0xffffffff));

            marginHorizontal(dp(15));
            marginVertical(dp(5));

            linearLayout(() -> {

                size(-1, -2);
                orientation(LinearLayout.HORIZONTAL);
                marginTop(dp(20));
                marginHorizontal(dp(15));

                textView(() -> {
                    size(dp(50), -2);
                    layoutGravity(Gravity.CENTER_VERTICAL);
                    gravity(Gravity.CENTER);
                    background(statusBg);
                    padding(dp(4));

                    text(repair.getStatusDesc());
                    textColor(statusTextColor);
                    textSize(sp(12));
                });

                textView(() -> {
                    size(-2, -2);
                    layoutGravity(Gravity.CENTER_VERTICAL);
                    marginLeft(dp(12));
                    // The server time comes as a compact yyyyMMddHHmmssSSS string and is shown as
                    // yyyy/MM/dd HH:mm, which drops seconds and milliseconds.
                    text(format("yyyy/MM/dd HH:mm",
                        parse("yyyyMMddHHmmssSSS",
                            repair.getModifyTime())));
                    textColor(0xff9a9fa5);
                    textSize(sp(13));
                });
            });

            textView(() -> {
                size(-1, -2);
                marginTop(dp(5));
                marginBottom(dp(15));
                marginHorizontal(dp(15));

                // 单行显示
                singleLine(true);
                maxLines(1);
                lines(1);
                ellipsize(TextUtils.TruncateAt.END);

                text(repair.getContent());
                textColor(0xff303b67);
                textSize(sp(15));
                textStyle(Typeface.BOLD);
            });

            // Action buttons use suffix checks instead of the exact matches above. A status ending
            // in 1 gets cancel, a status ending in 3 whose grade status ends in 0 gets evaluate,
            // and every other row gets no button.
            if (repair.getStatus() != null
                && repair.getStatus().endsWith("1")) {
                button(() -> {
                    text("取消报修");
                    textColor(0xff9a9fa5);
                    background(DrawableMaker.roundRect(dp(4), 0x00ffffff,
                        dp(1), 0xffdcdcdc));

                    // Opens a cancellable confirm dialog tagged with request 38 that carries this
                    // repair; the user's answer comes back through onConfirmResult.
                    AnvilHelper.singleClick(v ->
                        AppHelper.confirm(builder ->
                            builder.setRequest(38)
                                .setExtra(repair)
                                .setIconId(R.drawable.dialog_repair)
                                .setTitle("确认要取消该报修吗？")
                                .setCancellable(true)));
                });
            } else if (repair.getStatus() != null
                && repair.getStatus().endsWith("3")
                && repair.getGradeStatus().endsWith("0")) {
                button(() -> {
                    text("评价");
                    textColor(0xffffffff);
                    background(DrawableMaker.roundRect(dp(4), 0xff5370e4));

                    // Opens the evaluation screen for this row's repair id.
                    singleClick(v ->
                        pushController(getRouter(), new RepairEvaluateController()
                            .setId(repair.getRepairId()))
                    );
                });
            }
        });
    }

    @Override
    protected void onAttach(final View view) {
        super.onAttach(view);

        // Calls autoRefresh on every attach, so the list is reloaded on first show and again each
        // time the view is attached.
        autoRefresh(view);
    }

    @Override
    protected boolean onConfirmResult(final int request, final Object extra) {

        // Handles only request 38, the cancel confirmation. A missing extra is swallowed, and
        // otherwise the carried Repair is cancelled. Other requests go to the parent.
        if (request == 38) {
            if (extra == null) {
                return true;
            }
            Repair repair = (Repair) extra;
            cancelRepair(repair);

            return true;
        } else {
            return super.onConfirmResult(request, extra);
        }

    }

    private void refresh(final boolean isRefresh, final RefreshLayout srl) {
        // The offset is 0 on refresh and the adapter's item count on load-more. For example, with
        // 20 rows loaded, load-more asks for 10 rows starting at offset 20.
        AsyncRunner.submit(future -> {
            WebClient.loadRepairs(
                isRefresh ? 0 : _adapter.getItemCount(),
                limit, future);
            return true;
        }, new AsyncObjHandler<Repairs>(Repairs.class) {
            @Override
            protected boolean error(final int code,
                                    final String msg,
                                    final JSONObject content) {
                // Ends the matching refresh or load-more as failed before the parent's error
                // handling runs.
                if (isRefresh) {
                    srl.finishRefresh(false);
                } else {
                    srl.finishLoadMore(false);
                }

                return super.error(code, msg, content);
            }

            @Override
            protected boolean success(final String message,
                                      final Repairs repairs) {

                // A refresh replaces the whole list, while load-more appends the new page after
                // the current rows.
                if (isRefresh) {
                    _repairs.clear();
                }

                _repairs.addAll(repairs.getList());
                _adapter.notifyDataSetChanged();

                if (isRefresh) {
                    srl.finishRefresh(true);
                } else {
                    srl.finishLoadMore(true);
                }

                // Re-renders so the empty view matches the updated list.
                render();
                return true;
            }
        });

    }

}
