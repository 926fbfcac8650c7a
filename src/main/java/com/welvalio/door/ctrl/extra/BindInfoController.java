/*
 * Shows the current room's name and an indoor unit IMEI in two labelled rows, with a button that
 * sends a bind request linking that IMEI to the current room. The IMEI must be set through setIMEI
 * before rendering; otherwise an empty string is shown and sent. The constructor registers handle
 * with WeakHandlerUtils. On a successful bind a toast appears and message 31 is posted with a
 * one-second delay, and handle answers it by calling finish.
 */
package com.welvalio.door.ctrl.extra;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Message;
import android.view.Gravity;

import androidx.os.WeakHandlerUtils;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.RoomUtils;

import trikita.anvil.Anvil.Renderable;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSL.verticalSpacing;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.marginVertical;
import static trikita.anvil.DSLEx.textStyle;

/**
 * 绑定信息
 */
public class BindInfoController extends SubController
{
	/**
	 * Empty until setIMEI is called. It is read both when the second row renders and when the bind
	 * button is pressed.
	 */
	private String IMEI = "";

	public BindInfoController()
	{
		// Registering handle here lets the delayed message 31, posted after a successful bind,
		// reach this controller and close it.
		WeakHandlerUtils.addCallback(this::handle);
	}

	private void bindIndoor(final String id)
	{
		// The room id is read before the task is submitted, so the request carries the room that
		// was current when the button was pressed.
		final String roomId = RoomUtils.getCurrentRoomId();
		// The task passes the future to WebClient.bindIndoor and returns true. The AsyncHandler
		// overrides only success, so failures are left to AsyncHandler's own behaviour.
		AsyncRunner.submit(future -> {
			                   WebClient.bindIndoor(id, roomId, future);
			                   return true;
		                   },
				new AsyncHandler(){

					@Override
					protected boolean success(String message, JSONObject content)
					{
						AppHelper.infoToast("绑定成功");
						// close this page shortly after a successful bind
						WeakHandlerUtils.sendNewMessage(31, 1000L);
						return true;
					}
				});

	}



	@Override
	protected void content()
	{
		super.content();

		linearLayout(() -> {
			size(MATCH_PARENT, WRAP_CONTENT);
			// The extra 5dp is added on top of the title bar height so the first row starts just
			// below the title bar.
			marginTop(Dimens.TitleBarHeight + dp(5));
			orientation(VERTICAL);

			itemView(() -> {
				text("当前房间号");
			}, () -> {
				text(RoomUtils.getCurrentRoom().getFullNodeName());
			}, () -> {
			});
			itemView(() -> {
				text("室内机IMEI");
			}, () -> {
				text(IMEI);
			}, () -> {
				// Only the second row uses the third renderable, which gives it a 10dp gap below
				// the first row.
				marginTop(dp(10));
			});

		});


		// Each accepted click sends a new bind request with whatever IMEI is held at that moment.
		AnvilHelper.blueButton(() -> {
			marginVertical(dp(30));
			text(R.string.indoor_unit_bind);
			layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			marginBottom(dp(30));
			AnvilHelper.singleClick(v -> {
				bindIndoor(IMEI);
			});

		});

	}

	@Override
	protected int getTitleResId()
	{
		return R.string.bind_info;
	}

	@Override
	protected boolean handle(Message msg)
	{
		switch (msg.what){
			case 31:
				// Only the bind success handler posts message 31. Other codes just fall through.
				finish();
				break;
			default:
				break;
		}

		// The superclass still receives every message, including 31, after the switch.
		return super.handle(msg);
	}

	/**
	 * Builds one white row with a grey title text and a bold value text, then runs the third
	 * renderable inside the row's layout. title and info may be null and then leave their text
	 * empty, but view is always invoked and must not be null.
	 */
	private void itemView(final Renderable title, final Renderable info,
	                      final Renderable view)
	{

		linearLayout(() -> {
			size(MATCH_PARENT, WRAP_CONTENT);
			orientation(VERTICAL);
			backgroundColor(Color.WHITE);
			textView(() -> {
				size(MATCH_PARENT, WRAP_CONTENT);
				marginTop(dp(20));
				marginHorizontal(dp(20));
				textColor(0XFF6E6E79);
				textSize(sp(16));
				if (title != null)
					title.view();
			});
			textView(() -> {
				size(MATCH_PARENT, WRAP_CONTENT);
				marginTop(dp(12));
				marginHorizontal(dp(20));
				marginBottom(dp(20));
				verticalSpacing(dp(2));
				textColor(0XFF32333B);
				textSize(sp(16));
				textStyle(Typeface.BOLD);
				if (info != null)
					info.view();
			});

			view.view();
		});
	}

	/**
	 * Returns this so the setter can be chained onto the constructor.
	 */
	public BindInfoController setIMEI(String IMEI)
	{
		this.IMEI = IMEI;
		return this;
	}
}
