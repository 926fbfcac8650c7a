/*
 * Shows an overlay listing service areas from ServerUtils, highlights the current one, and lets
 * the user pick one or pull down to reload the list. The adapter built in the constructor renders
 * the _servers list, and refresh() changes that same list in place before notifying the adapter.
 * Choosing an item stores it as current, sends message 60 and closes the overlay. A tap handled by
 * the dimmed root also closes it.
 */
package com.welvalio.door.ctrl.auth;

import android.graphics.Typeface;
import android.view.Gravity;

import androidx.content.res.DrawableMaker;
import androidx.os.WeakHandlerUtils;

import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.model.Server;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.ServerUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import trikita.anvil.RenderableRecyclerViewAdapter;

import static android.view.Gravity.CENTER;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.clickable;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.minimumHeight;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.DSLEx.textStyle;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.adapter;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.linearLayoutManager;
import static trikita.anvil.recyclerview.v7.RecyclerViewv7DSL.recyclerView;

public class ServersController extends RejiaController
{
	/**
	 * The adapter holds this exact list object, so a reload must clear and refill it rather than
	 * assign a new list.
	 */
	private final List<Server> _servers = ServerUtils.getServers();
	private final RenderableRecyclerViewAdapter _adapter;

	public ServersController()
	{
		_adapter = RenderableRecyclerViewAdapter.withItems(_servers, (position, item)->{
			textView(()->{
				size(MATCH_PARENT, dp(50));
				marginBottom(dp(5));
				Server current = ServerUtils.getCurrentServer();
				// Names are compared ignoring case, so "north" matches "NORTH". With no current
				// server, every row gets the grey style.
				if(current!=null && item.getName().equalsIgnoreCase(current.getName()))
				{
					background(DrawableMaker.roundRect(dp(6), 0xFFDAE4FF));
					textColor(0xFF5370E4);
				}
				else
				{
					background(DrawableMaker.roundRect(dp(6), 0xFFF6F6F8));
					textColor(0xFF6E6E79);
				}
				gravity(CENTER);
				textSize(sp(17));
				textStyle(Typeface.BOLD);
				text(item.getName());
				singleClick(v->{
					// The choice is stored before the message is sent, so listeners that read the
					// current server already see it.
					ServerUtils.setCurrentServer(item);
					// notify that the current server changed
					WeakHandlerUtils.sendNewMessage(60);
					close();
				});
			});
		});
	}

	private void refresh(RefreshLayout refreshLayout)
	{
		ServerUtils.loadServers((result, servers) -> {
			// Ends the pull indicator as a success or a failure. On failure the displayed list
			// stays as it was.
			refreshLayout.finishRefresh(result);
			if(result)
			{
				_servers.clear();
				_servers.addAll(servers);
				_adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void view()
	{
		super.view();
		// The root handles taps itself, and its click closes the overlay.
		clickable(true);
		singleClick(v->{
			close();
		});
		// Translucent black dims the screen behind the card.
		backgroundColor(0x99000000);
		linearLayout(()->{
			size(MATCH_PARENT, WRAP_CONTENT);
			orientation(VERTICAL);
			background(DrawableMaker.roundRect(dp(10), 0xffffffff));
			layoutGravity(Gravity.CENTER_VERTICAL);
			minimumHeight(dp(290));
			marginHorizontal(dp(30));
			paddingHorizontal(dp(10));
			textView(()->{
				size(MATCH_PARENT, dp(60));
				gravity(CENTER);
				textSize(sp(17));
				textColor(0xFF333333);
				textStyle(Typeface.BOLD);
				text("请选择您房屋所在的服务区");
			});
			// Pulling down calls refresh() with the layout, and refresh() must finish the refresh
			// through it.
			AnvilHelper.smartRefreshLayout(()->{
				size(MATCH_PARENT, MATCH_PARENT);
				recyclerView(()->{
					size(MATCH_PARENT, MATCH_PARENT);
					linearLayoutManager();
					adapter(_adapter);
				});
			}, this::refresh);
		});
	}
}
