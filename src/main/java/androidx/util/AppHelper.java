/*
 * Gathers static app-level helpers: a one-shot first-run flag kept through Memory, a tablet flag
 * read once, an orientation rule that keeps tablets landscape and phones portrait, and nested
 * holders that build Intents to launch or open screens of other installed apps. The methods share
 * only the cached tablet value and the stored flag.
 */
package androidx.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import androidx.app.Memory;
import androidx.content.IntentUtils;
import androidx.content.res.ResUtils;

public class AppHelper {

	private static final String KEY_FIRST_RUN = "firstRun";
	/**
	 * Evaluated once when the class loads, so later configuration changes never refresh it.
	 */
	private static final boolean tablet = ResUtils.isTablet();

	public static boolean firstRun() {
		// Defaults to true when nothing is stored; saving false right after means only the first
		// call returns true and every later call reads false.
		boolean value = Memory.restore(KEY_FIRST_RUN, true);
		if (value) {
			// 临时使用key，也可交由调用者处理
			Memory.save(KEY_FIRST_RUN, false);
		}
		return value;
	}

	public static boolean isTablet() {
		return tablet;
	}

	/**
	 * 平板设为横屏，手机设为竖屏；方向被修改时返回true。
	 */
	public static boolean setScreenOrientation(final Activity activity) {
		// Explicit landscape or portrait requests are checked against the device type; any other
		// request, such as unspecified, falls to default, where the current resource orientation
		// decides. For example, a tablet with an unspecified request now showing portrait is
		// switched to landscape and true is returned.
		switch (activity.getRequestedOrientation()) {
		case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:// 8
			if (!tablet) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
			// Orientation already matches the device type, so false is returned.
			break;
		case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
		case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:// 9
			if (tablet) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				return true;
			}
			break;
		default:
			if (tablet && ResUtils.isPortrait()) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				return true;
			} else if (!tablet && ResUtils.isLandscape()) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
		}
		return false;
	}

	public static class Startup {
		public static Intent qq() {
			// Explicit launch intent built from a package name and an activity class name.
			return IntentUtils.getLaunchIntent("com.tencent.mobileqq", "com.tencent.mobileqq.activity.HomeActivity");
		}

		public static Intent wechat() {
			return IntentUtils.getLaunchIntent("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		}
	}

	public static class Chat {
		public static Intent QQ(final String qq) {
			// The id is appended unencoded to a custom-scheme URI, so any app registered for that
			// scheme handles the view.
			return IntentUtils.from(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
		}

		public static Intent weibo(final String weibo) {
			return IntentUtils.from(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=" + weibo));
		}
	}

	public static class Edit {
		public static Intent weibo() {
			return IntentUtils.getLaunchIntent("com.sina.weibo", "com.sina.weibo.EditActivity");
		}

		public static Intent wblog() {
			return IntentUtils.getLaunchIntent("com.tencent.WBlog", "com.tencent.WBlog.activity.MicroblogInput");
		}
	}

	public static class Share {

	}

	public static class Splash {
		/**
		 * Targets first-run or splash activities rather than the main screens used by Startup.
		 */
		public static Intent wblog() {
			return IntentUtils.getLaunchIntent("com.tencent.WBlog", "com.tencent.WBlog.activity.WBlogFirstRun");
		}

		public static Intent qq() {
			return IntentUtils.getLaunchIntent("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
		}

		public static Intent weibo() {
			return IntentUtils.getLaunchIntent("com.sina.weibo", "com.sina.weibo.SplashActivity");
		}
	}
}
