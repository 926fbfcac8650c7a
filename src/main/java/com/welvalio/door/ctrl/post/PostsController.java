package com.welvalio.door.ctrl.post;

import android.graphics.Typeface;
import android.os.Message;
import android.view.View;

import androidx.content.res.Dimens;
import androidx.recyclerview.widget.RecyclerView;
import androidx.text.SpannableUtils;
import androidx.util.ArrayUtils;
import androidx.util.CollectionUtils;
import androidx.util.DateUtils;
import androidx.util.IterableUtils;
import androidx.util.SmartRefreshLayoutUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONUtils;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Post;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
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
import trikita.anvil.RenderableRecyclerViewAdapter;
import trikita.anvil.recyclerview.v7.RecyclerViewv7DSL;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.Gravity.RIGHT;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class PostsController extends SubController {

	// region 成员变量

	private final int _limit = 10;
	/**
	 * Backing list shared with _adapter; after any change to it, call notifyDataSetChanged before
	 * render so the list view stays in step.
	 */
	private final List<Post> _posts = new ArrayList<>();
	private final RecyclerView.Adapter _adapter;

	// endregion

	// region 构造函数

	public PostsController() {
		// Each row's click stores its post in UserUtils before pushing PostController, so
		// PostController can read the post that was tapped.
		_adapter = RenderableRecyclerViewAdapter.withItems(_posts, (position, item) -> AnvilHelper.itemView(() -> {
			BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
			DSLEx.drawableRight(R.drawable.arrow_dark);
			DSL.text(SpannableUtils.build(sb -> sb
					.append(item.getTitle())
					.setForegroundColor(0xFF32333B)
					.setAbsoluteSize(Dimens.sp(16), false)
					.setStyle(Typeface.BOLD)
					.append("\n" + DateUtils.format("yyyy年MM月dd日", item.getOnSale()))
					.setForegroundColor(0xFF80808A)
					.setAbsoluteSize(Dimens.sp(14), false)));
			DSL.verticalSpacing(Dimens.dp(8));
			DSLEx.marginHorizontal(Dimens.dp(20), Dimens.dp(20));
		}, () -> {
			BaseDSL.size(MATCH_PARENT, Dimens.dp(84));
			DSLEx.paddingHorizontal(0);
			// A status of 0 adds the "news" badge on the right of the row; any other status shows
			// no badge.
			if (0 == item.getStatus()) {
				FrescoDSL.simpleDraweeView(() -> {
					BaseDSL.size(Dimens.dp(54), Dimens.dp(20));
					FrescoDSL.imageURI(R.drawable.news);
					BaseDSL.layoutGravity(CENTER_VERTICAL | RIGHT);
					DSLEx.marginRight(Dimens.dp(38));
				});
			}
			AnvilHelper.singleClick(view -> {
				// Must come before the push so the new controller finds the post already set.
				UserUtils.setCurrentPost(item);
				RouterUtils.pushController(getRouter(), new PostController());
			});
			AnvilHelper.lineMargin(() -> BaseDSL.layoutGravity(BOTTOM));
		}));
	}

	// endregion

	// region 方法重写

	@Override
	protected int getTitleResId() {
		return R.string.post;
	}

	@Override
	protected void onAttach(View view) {
		super.onAttach(view);
		AnvilHelper.autoRefresh(view);
	}

	@Override
	protected boolean handle(Message msg) {
		switch (msg.what) {
			// Message 34 reloads the list from the first page through auto refresh.
			case 34:
				AnvilHelper.autoRefresh(getView());
				return false;
			default:
				return super.handle(msg);
		}
	}

	@Override
	protected void content() {
		AnvilHelper.emptyView(R.drawable.empty_posts, "您暂无公告内容", CollectionUtils.isEmpty(_posts));
		AnvilHelper.smartRefreshLayout(() -> {
			DSLEx.marginTop(com.welvalio.door.app.Dimens.TitleBarHeight);
			DSLEx.paddingTop(Dimens.dp(5));
			SmartRefreshLayout srl = (SmartRefreshLayout) Anvil.currentView();
			RecyclerViewv7DSL.recyclerView(() -> {
				BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
				DSL.overScrollMode(View.OVER_SCROLL_NEVER);
				RecyclerViewv7DSL.linearLayoutManager();
				RecyclerViewv7DSL.adapter(_adapter);
				BaseDSL.init(() -> {
					RecyclerView rv = (RecyclerView) Anvil.currentView();
					SmartRefreshLayoutUtils.setRefreshContent(srl, rv);
				});
			});
		}, new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(final RefreshLayout v) {
				// Using the item count as the skip lets refresh work out the next page, e.g. 20
				// loaded items with _limit 10 asks for page 2.
				refresh(v, _adapter.getItemCount());
			}

			@Override
			public void onRefresh(final RefreshLayout v) {
				// A skip of 0 is a full reload; refresh treats it as a pull-to-refresh, not a
				// load-more.
				refresh(v, 0);
			}
		});
	}

	// endregion

	// region 方法定义

	private void refresh(RefreshLayout srl, int skip) {
		AsyncRunner.submit(result -> {
			// Pages are zero-based in steps of _limit: skip 0 is page 0, skip 10 is page 1.
			WebClient2.posts(skip / _limit, _limit, result);
			return true;
		}, new AsyncHandler() {
			@Override
			protected boolean error(final int status, final String message, final JSONObject content) {
				// Close whichever indicator started this request, or the refresh layout keeps
				// spinning.
				if (0 == skip) {
					srl.finishRefresh(false);
				} else {
					srl.finishLoadMore(false);
				}
				return super.error(status, message, content);
			}

			@Override
			protected boolean success(final String message, final JSONObject content) {
				List<Post> posts = ArrayUtils.asList(JSONUtils.getObjects(content, "list",
						Post.class));
				// change starts true only when rows arrived, so an empty load-more page causes no
				// redraw.
				boolean empty = CollectionUtils.isEmpty(posts), change = !empty;
				// The old list is cleared only after a successful reload, so a failed reload
				// leaves the current posts on screen.
				if (0 == skip && !CollectionUtils.isEmpty(_posts)) {
					_posts.clear();
					change = true;
				}
				if (!empty) {
					_posts.addAll(posts);
				}
				if (0 == skip) {
					srl.finishRefresh(true);
				} else {
					srl.finishLoadMore(true);
				}
				// A page shorter than _limit turns off further load-more until the next reload
				// resets it.
				srl.setNoMoreData(empty || posts.size() < _limit);
				if (change) {
					// 未读判断
					if (!IterableUtils.all(_posts, post -> 1 == post.getStatus())) {
						AppHelper.setHasNewPosts(true);
					}
					_adapter.notifyDataSetChanged();
					render();
				}
				return true;
			}
		});
	}

	// endregion
}
