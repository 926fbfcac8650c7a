/*
 * Lets the user pick one node at a time from a hierarchy, with one controller instance per depth
 * given by mIndex. The refresh layout's auto-refresh calls refreshNodes, which loads the nodes for
 * the id RegisterUtils gives for mIndex into mNodes. filter then hides level 999, applies the
 * search keyword, groups by level into mFilterredNodes, builds one two-column inner adapter per
 * level in mAdapters and notifies mAdapter, whose rows each host one grid. Tapping a node of type
 * N pushes a new instance at mIndex + 1; any other node is stored as the room and the stack pops
 * back to Step1Controller.
 */
package com.welvalio.door.ctrl.register;

import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.collection.SparseArrayCompat;
import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.os.WeakHandlerUtils;
import androidx.text.SimpleTextWatcher;
import androidx.util.CollectionUtils;
import androidx.util.IterableUtils;
import androidx.util.SparseArrayCompatUtils;
import androidx.widget.MarqueeTextView;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.model.Node2;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncListHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.RegisterUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

import net.servicestack.func.Func;
import net.servicestack.func.Group;

import trikita.anvil.Anvil;
import trikita.anvil.RenderableRecyclerViewAdapter;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.adapter;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.gridLayoutManager;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.linearLayoutManager;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.recyclerView;

public class NodeController extends RegisterController {
    private final List<Node2> mNodes = new ArrayList<>();
    /**
     * Filtered nodes keyed by level; SparseArrayCompat keeps its keys in ascending order, so
     * keyAt(i) makes outer row i the i-th lowest level.
     */
    private final SparseArrayCompat<List<Node2>> mFilterredNodes = new SparseArrayCompat<>();
    /**
     * Inner grid adapters under the same level keys as mFilterredNodes; filter rebuilds both
     * together so each outer row finds its adapter.
     */
    private final SparseArrayCompat<RenderableRecyclerViewAdapter> mAdapters = new SparseArrayCompat<>();
    /**
     * Outer list adapter with one row per level, each row a non-scrolling two-column grid, so only
     * the outer list scrolls.
     */
    private final RenderableRecyclerViewAdapter mAdapter = new RenderableRecyclerViewAdapter() {
        @Override
        public void view(final MountHolder holder, int i) {
            RecyclerViewv7DSL.recyclerView(() -> {
                size(MATCH_PARENT, WRAP_CONTENT);
                nestedScrollingEnabled(false);
                verticalScrollBarEnabled(false);
                overScrollMode(View.OVER_SCROLL_NEVER);
                backgroundColor(Color.WHITE);
                marginTop(Dimens.dp(10));
                padding(Dimens.dp(20));
                gridLayoutManager(2);
                adapter(mAdapters.get(mFilterredNodes.keyAt(i)));
            });
        }

        @Override
        public int getItemCount() {
            return mFilterredNodes.size();
        }
    };

    /**
     * Depth in the node hierarchy, set by getInstance; values above 0 add the chosen-path line,
     * and a branch tap opens depth mIndex + 1.
     */
    private int mIndex = -1;

    public static NodeController getInstance(final int index) {
        NodeController ctrl = new NodeController();
        ctrl.mIndex = index;
        return ctrl;
    }

    @Override
    protected CharSequence getTitle() {
        return "请选择房屋";
    }

    /**
     * Current search text; it is null until the first edit, and equalsIgnoreCase(null) is false,
     * so the first change always refilters.
     */
    String mKeyword = null;

    @Override
    protected void content() {
        frameLayout(() -> {
            size(MATCH_PARENT, MATCH_PARENT);
            marginTop(com.welvalio.door.app.Dimens.TitleBarHeight);

            AnvilHelper.inputView(() -> {
                inputType(InputType.TYPE_CLASS_TEXT);
                imeOptions(EditorInfo.IME_ACTION_SEARCH);
                compoundDrawablePadding(Dimens.dp(15));
                drawableLeft(DrawableMaker.wrap(R.drawable.register_filter, Dimens.dp(16), Dimens.dp(16)));
                hint("搜索");
                init(() -> ((EditText) Anvil.currentView()).addTextChangedListener(new SimpleTextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence content, int start, int before, int count) {
                        String keyword = content.toString();
                        // Skips refiltering when the text matches the last keyword, ignoring
                        // letter case.
                        if (keyword.equalsIgnoreCase(mKeyword))
                            return;

                        mKeyword = keyword;

                        filter();
                    }
                }));
            }, () -> {
                size(MATCH_PARENT, Dimens.dp(40));
                backgroundColor(1);
                background(DrawableMaker.roundRect(Dimens.dp(20), Color.WHITE));
                margin(Dimens.dp(20), Dimens.dp(15), Dimens.dp(20), 0);
                paddingHorizontal(Dimens.dp(15), Dimens.dp(15));
            });

            // From depth 1 up, a path line sits below the search box: the box's 15 dp margin plus
            // 40 dp height ends at 55 dp, and the line starts at 70 dp and ends at 112 dp, so the
            // list moves from 70 to 112 dp.
            if (mIndex > 0) {
                v(MarqueeTextView.class, () -> {
                    size(MATCH_PARENT, Dimens.dp(42));
                    marginTop(Dimens.dp(70));
                    paddingHorizontal(Dimens.dp(20));
                    gravity(Gravity.CENTER_VERTICAL);
                    textColor(0xFF666666);
                    textSize(Dimens.sp(15));
                    text(RegisterUtils.getNodePath(mIndex));
                });
            }

            NodeController controller = this;
            AnvilHelper.smartRefreshLayout(() -> {
                size(MATCH_PARENT, MATCH_PARENT);
                marginTop(Dimens.dp(mIndex > 0 ? 112 : 70));
                SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();
                recyclerView(() -> {
                    size(MATCH_PARENT, MATCH_PARENT);
                    linearLayoutManager();
                    adapter(mAdapter);

                    // init runs once when the view is created; posting defers autoRefresh until
                    // the layout is attached, and the refresh it starts reaches refreshNodes
                    // through the listener below.
                    init(() -> srl.post(srl::autoRefresh));
                });
            }, layout -> controller.refreshNodes(layout));
        });
    }

    /**
     * Loads this depth's nodes in the background and ends the pull-to-refresh as failed or
     * successful; on success mNodes is replaced wholesale, so an empty or null list leaves no
     * rows.
     */
    private void refreshNodes(final RefreshLayout srl) {
        AsyncRunner.submit(future -> {
            WebClient2.nodes(RegisterUtils.getPreNodeId(mIndex), future);
            return true;
        }, new AsyncListHandler<Node2>(Node2.class) {
            @Override
            protected boolean error(int code, String msg, JSONObject content) {
                srl.finishRefresh(false);

                // Ends the refresh first, then lets the base handler's error handling run.
                return super.error(code, msg, content);
            }

            @Override
            protected boolean success(String message, List<Node2> content) {
                srl.finishRefresh(true);
                mNodes.clear();
                mFilterredNodes.clear();
                if (!CollectionUtils.isEmpty(content)) {
                    mNodes.addAll(content);
                }
                filter();
                return true;
            }
        });
    }

    /**
     * Rebuilds the visible data from mNodes and mKeyword: level 999 is always hidden, and the
     * keyword is a case-sensitive substring match on the name, while an empty keyword keeps every
     * other node. Example: keyword A matching nodes at levels 1, 1 and 2 yields keys 1 and 2,
     * which gives two grid rows.
     */
    final void filter() {
        mFilterredNodes.clear();
        if (!CollectionUtils.isEmpty(mNodes)) {
            List<Node2> nodes;
            if (TextUtils.isEmpty(mKeyword)) {
                nodes = Func.filter(mNodes, obj -> obj.getLevel() != 999);
            } else {
                nodes = Func.filter(mNodes, obj -> obj.getLevel() != 999 && obj.getName().contains(mKeyword));
            }
            ArrayList<Group<Integer, Node2>> groups = Func.groupBy(nodes, Node2::getLevel);
            IterableUtils.foreach(groups, group -> { mFilterredNodes.put(group.key, group.items); });
        }

        // Inner adapters are recreated after mFilterredNodes is filled and before
        // notifyDataSetChanged, so rebound outer rows read adapters matching the new keys.
        mAdapters.clear();
        SparseArrayCompatUtils.foreach(mFilterredNodes, (key, filtered) ->
                mAdapters.put(key, RenderableRecyclerViewAdapter.withItems(filtered, (i, node) -> textView(() -> {
                    size(MATCH_PARENT, Dimens.dp(40));
                    background(DrawableMaker.roundRect(Dimens.dp(4), 1, Dimens.dp(1), 0xFFe8e8e8));
                    // Even positions go in the left column with 8 dp on the right, and odd ones in
                    // the right column with 8 dp on the left, leaving a 16 dp gap between the
                    // columns.
                    if (i % 2 == 0) {
                        marginLeft(0);
                        marginRight(Dimens.dp(8));
                    } else {
                        marginLeft(Dimens.dp(8));
                        marginRight(0);
                    }
                    marginBottom(Dimens.dp(10));
                    gravity(Gravity.CENTER);
                    textSize(Dimens.sp(15));
                    textColor(0xFF333333);
                    text(node.getName());
                    AnvilHelper.singleClick(view -> {
                        RegisterUtils.addNode(mIndex, node);
                        // The node is recorded for this depth first; type N, compared ignoring
                        // case, opens the next depth, and any other type is the final room choice.
                        if ("N".equalsIgnoreCase(node.getType())) {
                            RouterUtils.pushController(getRouter(), getInstance(mIndex + 1),
                                    RouterUtils.Horizontal, false);
                        } else {
                            RegisterUtils.setRoom(node);
                            // After storing the room, posts message 55 carrying the node, then
                            // pops back to Step1Controller, leaving the picker screens.
                            WeakHandlerUtils.sendNewMessage(55, node);
                            RouterUtils.popToController(getRouter(), Step1Controller.class);
                        }
                    });
                }))));

        mAdapter.notifyDataSetChanged();
    }
}
