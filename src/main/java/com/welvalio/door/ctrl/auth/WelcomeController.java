/*
 * Landing screen for a signed-out user. It clears the session when constructed, then offers login,
 * applying for oneself, applying for someone else, an application-status entry, switching service
 * areas, and an update check. view() draws the screen, and handle() reacts to messages sent from
 * elsewhere: it re-renders or swaps to BeijingController when the current server changes, and
 * shows toasts for update-check results. Server switching goes through selectServer(), which loads
 * the list before pushing ServersController; that controller reports the choice back as message
 * 60.
 */
package com.welvalio.door.ctrl.auth;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.pm.AppPackageInfo;
import androidx.content.res.DrawableMaker;
import androidx.text.SpannableUtils;
import androidx.util.StringUtils;

import com.bluelinelabs.conductor.RouterUtils;
import com.narayanacharya.waveview.WaveView;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.ctrl.register.TermsController;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.RegisterUtils;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.UserUtils;

import static android.graphics.Typeface.BOLD;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.BaseDSL.v;
import static trikita.anvil.DSL.adjustViewBounds;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.backgroundDrawable;
import static trikita.anvil.DSL.compoundDrawablePadding;
import static trikita.anvil.DSL.dividerDrawable;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.imageResource;
import static trikita.anvil.DSL.imageView;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.showDividers;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.drawableLeft;
import static trikita.anvil.DSLEx.marginBottom;
import static trikita.anvil.DSLEx.marginHorizontal;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.paddingHorizontal;
import static trikita.anvil.DSLEx.paddingLeft;
import static trikita.anvil.DSLEx.paddingRight;
import static trikita.anvil.DSLEx.textStyle;

public class WelcomeController extends RejiaController
{
	public WelcomeController()
	{
		// Runs when the controller is created, so reaching this screen starts from a logged-out
		// state.
		UserUtils.logout();
	}

	@Override
	protected boolean handle(Message msg)
	{
		switch(msg.what)
		{
		// current server changed
		case 60:
			// When the chosen server is not the main one, the whole screen is replaced with a
			// fade. Otherwise it re-renders, so the bottom label shows the new server name.
			if(!ServerUtils.isMainServer())
			{
				RouterUtils.replaceTopController(getRouter(), new BeijingController(), RouterUtils.Fade);
			}
			else
			{
				render();
			}
			return true;
		// app update check result
		case 837242433:
			// arg1 17 and 21 show toasts, 18 and 20 are consumed silently, and any other value
			// falls through to the base handler.
			switch(msg.arg1)
			{
			case 17:
				AppHelper.infoToast(R.string.already_latest_version);
				return true;
			case 21:
				AppHelper.warnToast(R.string.error_network_timeout);
				return true;
			case 18:
				return true;
			case 20:
				return true;
			default:
				break;
			}
			break;
		}
		return super.handle(msg);
	}

	private void selectServer()
	{
		// Does nothing when the picker is already on top, so repeated taps do not stack two
		// pickers.
		if(!ServersController.class.isInstance(RouterUtils.getTopController(getRouter())))
		{
			// The list is fetched before the push; if loading fails, no picker opens.
			ServerUtils.loadServers((result, servers) -> {
				if(result)
				{
					RouterUtils.pushController(getRouter(), new ServersController(), RouterUtils.Fade);
				}
			});
		}
	}

	@Override
	public void view()
	{
		backgroundColor(0xFFF5F7FA);
		v(WaveView.class, ()->{
			size(MATCH_PARENT, dp(334));
			Drawable background = DrawableMaker.linearGradient(new int[]{0xFF415FD7, 0xFF5370E4}, 0, 0);
			background(background);
			// The wave is configured once, at creation, and play() starts its animation.
			init(()->{
				WaveView waveView = (WaveView) currentView();
				waveView.setAmplitude(8.25f);
				// Transparent, so the gradient set through background() shows behind the waves.
				waveView.setBackgroundColor(0x00FFFFFF);
				waveView.setWaveColor(0xFFFFFFFF);
				waveView.setDensity(5f);
				waveView.setNumberOfWaves(3);
				waveView.setWaveXAxisPositionMultiplier(0.85f);
				waveView.play();
			});
		});
		textView(()->{
			size(WRAP_CONTENT, WRAP_CONTENT);
			layoutGravity(Gravity.RIGHT);
			marginTop(dp(5));
			marginRight(dp(20));
			textSize(sp(16));
			textColor(0xFFFFFFFF);
			text("申请情况");
			singleClick(v->{
				RouterUtils.pushController(getRouter(), new MobileController());
			});
		});
		imageView(()->{
			size(WRAP_CONTENT, WRAP_CONTENT);
			layoutGravity(Gravity.CENTER_HORIZONTAL);
			marginTop(dp(85));
			adjustViewBounds(true);
			imageResource(R.drawable.auth_logo);
		});
		linearLayout(()->{
			size(MATCH_PARENT, WRAP_CONTENT);
			orientation(VERTICAL);
			backgroundDrawable(DrawableMaker.roundRect(dp(8), 0xFFFFFFFF));
			marginTop(dp(177));
			marginHorizontal(dp(30));
			paddingLeft(dp(16));
			dividerDrawable(DrawableMaker.divider(0xFFF4F4F4, 1));
			showDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
			textView(()->{
				size(MATCH_PARENT, dp(80));
				paddingLeft(dp(4));
				paddingRight(dp(20));
				gravity(Gravity.CENTER_VERTICAL);
				compoundDrawablePadding(dp(16));
				drawableLeft(DrawableMaker.wrap(R.drawable.welcome_login, dp(24), dp(24)));
				textSize(sp(17));
				textColor(0xFF333333);
				textStyle(BOLD);
				text("登录");
				singleClick(v->{
					RouterUtils.pushController(getRouter(), new LoginController());
				});
			});
			textView(()->{
				size(MATCH_PARENT, dp(80));
				paddingLeft(dp(4));
				paddingRight(dp(20));
				gravity(Gravity.CENTER_VERTICAL);
				compoundDrawablePadding(dp(16));
				drawableLeft(DrawableMaker.wrap(R.drawable.welcome_self, dp(24), dp(24)));
				textSize(sp(17));
				textColor(0xFF333333);
				textStyle(BOLD);
				text("自主申请");
				singleClick(v->{
					// Clears any earlier application data before marking it as for self, so fields
					// from a previous attempt do not carry into TermsController.
					RegisterUtils.clear();
					RegisterUtils.getRegister().setForSelf(true);
					RouterUtils.pushController(getRouter(), new TermsController());
				});
			});
			textView(()->{
				size(MATCH_PARENT, dp(80));
				paddingLeft(dp(4));
				paddingRight(dp(20));
				gravity(Gravity.CENTER_VERTICAL);
				compoundDrawablePadding(dp(16));
				drawableLeft(DrawableMaker.wrap(R.drawable.welcome_family, dp(24), dp(24)));
				textSize(sp(17));
				textColor(0xFF333333);
				textStyle(BOLD);
				text("帮他人申请");
				singleClick(v->{
					RegisterUtils.clear();
					// Same flow as above, but the application is marked as not for self.
					RegisterUtils.getRegister().setForSelf(false);
					RouterUtils.pushController(getRouter(), new TermsController());
				});
			});
		});
		textView(()->{
			size(WRAP_CONTENT, WRAP_CONTENT);
			marginBottom(dp(55));
			layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			textSize(sp(16));
			textColor(0xFF5370E4);
			textStyle(BOLD);
			// The name is read on each render, so it updates after message 60 triggers render().
			text(ServerUtils.getServerName()
					+ " | 切换服务区");
			singleClick(v->{
				selectServer();
			});
		});
		textView(()->{
			size(WRAP_CONTENT, WRAP_CONTENT);
			layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			marginBottom(dp(20));
			paddingHorizontal(dp(18));
			textSize(sp(13));
			text(SpannableUtils.build(b->{
				// Builds a grey version prefix followed by a bold blue update link in one
				// spannable text.
				b.append(StringUtils.format("睿视v%s ", AppPackageInfo.getVersionName()))
						.setForegroundColor(0xFF999999).append("检查更新").setForegroundColor(0xFF5370E4).setStyle(Typeface.BOLD);
			}));
			singleClick(v->{
				AppHelper.infoToast(R.string.start_check_update);
				// The result arrives later as the message that handle() processes; this toast only
				// signals that checking started.
				AppHelper.forceCheckAppUpdates();
			});
		});
	}
}
