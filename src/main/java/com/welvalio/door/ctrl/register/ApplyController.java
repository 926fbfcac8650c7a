/*
 * Builds a read-only detail screen for one Apply and lets the user delete or revoke it. setApply
 * must supply the Apply before content() renders, because every section reads mApply. content()
 * draws a white card with a state banner, rejection reasons, room, applicant and times, then a
 * bottom button whose label and confirm dialog depend on the status. The dialog's request code
 * comes back through onConfirmResult to delete() or revoke(). Each of those calls the server on
 * AsyncRunner and, on success, sends message 57 or 58 carrying the Apply before closing the
 * screen.
 */
package com.welvalio.door.ctrl.register;

import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.graphics.drawable.BorderDrawable;
import androidx.os.WeakHandlerUtils;
import androidx.util.ArrayUtils;
import androidx.util.DateUtils;

import com.alibaba.fastjson.JSONObject;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Apply;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.RegisterUtils;

import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.Gravity.CENTER_VERTICAL;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * <p>
 * 原有申请
 */
public class ApplyController extends SubController {

	// region 成员变量

	private Apply mApply;

	// endregion

	// region 方法重写

	@Override
	protected CharSequence getTitle() {
		return "申请详情";
	}

	/**
	 * Relies on mApply having been set through setApply; the card's sections below appear or hide
	 * according to mApply.getStatus().
	 */
	@Override
	protected void content() {
		DSL.backgroundColor(0xFFF6F7F9);
		DSL.linearLayout(() -> {
			BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
			DSL.background(DrawableMaker.roundRect(Dimens.dp(4), 0xFFFFFFFF));
			// Adds the title bar height to the 10dp gap so the card starts below the title bar
			// rather than under it.
			DSLEx.marginTop(Dimens.dp(10) + com.welvalio.door.app.Dimens.TitleBarHeight);
			DSLEx.marginHorizontal(Dimens.dp(10));
			DSLEx.paddingBottom(Dimens.dp(25));
			DSL.orientation(LinearLayout.VERTICAL);
			// 审核状态
			DSL.textView(() -> {
				BaseDSL.size(MATCH_PARENT, Dimens.dp(44));
				// The banner's background, text colour and text all come from RegisterUtils keyed
				// on the same Apply, so the three stay consistent for any given status.
				DSL.background(BorderDrawable.create(RegisterUtils.getStateColor(mApply), 0, 0, 0, 0, 0.0F, 0.0F, 0.0F,
						0.0F, Dimens.dp(4), Dimens.dp(4), 0.0F, 0.0F));
				DSLEx.paddingLeft(Dimens.dp(18));
				DSL.gravity(CENTER_VERTICAL);
				DSL.compoundDrawablePadding(Dimens.dp(12));
				DSL.textColor(RegisterUtils.getStateTextColor(mApply));
				BaseDSL.textSize(Dimens.sp(17));
				DSL.text(RegisterUtils.getStateText(mApply));
			});
			// 如果申请未通过
			if (1 == mApply.getStatus() || 4 == mApply.getStatus()) {
				// Shown only for statuses 1 and 4, the same two statuses that get the review-time
				// label further down.
				DSL.textView(() -> {
					BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
					DSLEx.marginTop(Dimens.dp(20));
					DSLEx.paddingLeft(Dimens.dp(15));
					BaseDSL.textSize(Dimens.sp(14));
					DSL.textColor(0xFFFC6966);
					DSL.text("不通过原因");
				});
				// getResult holds comma-separated reason codes; for example "1,0" yields two rows,
				// first the fixed ID-card message and then the free-text reason from getReason.
				String[] reasons = mApply.getResult().split(",");
				ArrayUtils.foreach(reasons, reason -> {
					DSL.linearLayout(() -> {
						BaseDSL.size(MATCH_PARENT, WRAP_CONTENT);
						DSLEx.paddingLeft(Dimens.dp(15));
						DSLEx.marginTop(Dimens.dp(5));
						DSL.imageView(() -> {
							BaseDSL.size(Dimens.dp(25), Dimens.dp(25));
							DSL.scaleType(ImageView.ScaleType.CENTER);
							DSL.imageResource(R.drawable.dot_red);
						});
						DSL.textView(() -> {
							BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
							DSLEx.marginLeft(Dimens.dp(10));
							BaseDSL.textSize(Dimens.sp(18));
							DSL.textColor(0xFF333333);
							// Code "0" shows the applicant-specific text from getReason, codes "1"
							// to "4" map to fixed messages, and any other code sets no text on its
							// row.
							switch (reason) {
								case "1":
									DSL.text("身份证信息不清晰");
									break;
								case "0":
									DSL.text(mApply.getReason());
									break;
								case "3":
									DSL.text("合同内容有误");
									break;
								case "2":
									DSL.text("手机号码有误");
									break;
								case "4":
									DSL.text("没有此住户");
									break;
							}
						});
					});
				});
			}
			// 申请房屋
			DSL.textView(() -> {
				BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
				DSLEx.marginTop(Dimens.dp(20));
				DSLEx.paddingLeft(Dimens.dp(15));
				BaseDSL.textSize(Dimens.sp(14));
				DSL.textColor(0xFFAAAAAA);
				DSL.text("申请房屋");
			});
			DSL.textView(() -> {
				BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
				DSLEx.marginTop(Dimens.dp(10));
				DSLEx.paddingLeft(Dimens.dp(15));
				BaseDSL.textSize(Dimens.sp(16));
				DSL.textColor(0xFF333333);
				DSL.text(mApply.getRoom());
			});
			// 申请人
			DSL.textView(() -> {
				BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
				DSLEx.marginTop(Dimens.dp(20));
				DSLEx.paddingLeft(Dimens.dp(15));
				BaseDSL.textSize(Dimens.sp(14));
				DSL.textColor(0xFFAAAAAA);
				DSL.text("申请人");
			});
			DSL.textView(() -> {
				BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
				DSLEx.marginTop(Dimens.dp(10));
				DSLEx.paddingLeft(Dimens.dp(15));
				BaseDSL.textSize(Dimens.sp(16));
				DSL.textColor(0xFF333333);
				DSL.text(mApply.getApplicant());
			});
			// 申请时间
			DSL.textView(() -> {
				BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
				DSLEx.marginTop(Dimens.dp(20));
				DSLEx.paddingLeft(Dimens.dp(15));
				BaseDSL.textSize(Dimens.sp(14));
				DSL.textColor(0xFFAAAAAA);
				DSL.text("申请时间");
			});
			DSL.textView(() -> {
				BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
				DSLEx.marginTop(Dimens.dp(10));
				DSLEx.paddingLeft(Dimens.dp(15));
				BaseDSL.textSize(Dimens.sp(16));
				DSL.textColor(0xFF333333);
				DSL.text(DateUtils.format("yyyy-MM-dd HH:mm:ss", mApply.getTimestamp()));
			});
			// 如果申请未通过或已撤销，有时间显示
			if (1 == mApply.getStatus() || 4 == mApply.getStatus() || 5 == mApply.getStatus()) {
				// The label depends on status: 1 and 4 read as review time, 5 as revoke time; the
				// value below comes from getLastUpdate rather than getTimestamp.
				DSL.textView(() -> {
					BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
					DSLEx.marginTop(Dimens.dp(20));
					DSLEx.paddingLeft(Dimens.dp(15));
					BaseDSL.textSize(Dimens.sp(14));
					DSL.textColor(0xFFAAAAAA);
					switch (mApply.getStatus()) {
						case 1:
						case 4:
							DSL.text("审核时间");
							break;
						case 5:
							DSL.text("撤回时间");
							break;
					}
				});
				DSL.textView(() -> {
					BaseDSL.size(WRAP_CONTENT, WRAP_CONTENT);
					DSLEx.marginTop(Dimens.dp(10));
					DSLEx.paddingLeft(Dimens.dp(15));
					BaseDSL.textSize(Dimens.sp(16));
					DSL.textColor(0xFF333333);
					DSL.text(DateUtils.format("yyyy-MM-dd HH:mm:ss", mApply.getLastUpdate()));
				});
			}
		});
		// 按钮
		DSL.textView(() -> {
			// Anchored to the bottom centre of the parent, outside the card, so its position does
			// not depend on the card's height.
			BaseDSL.size(WRAP_CONTENT, Dimens.dp(44));
			DSL.background(DrawableMaker.roundRect(Dimens.dp(22), 0xFFFFFFFF));
			BaseDSL.layoutGravity(BOTTOM | CENTER_HORIZONTAL);
			DSLEx.marginBottom(Dimens.dp(42));
			DSLEx.paddingHorizontal(Dimens.dp(33));
			DSL.gravity(CENTER);
			BaseDSL.textSize(Dimens.sp(17));
			DSL.textColor(0xFFFC6966);
			DSLEx.textStyle(Typeface.BOLD);
			// Statuses 0 and 2 offer revoking, while 1, 3, 4 and 5 offer deleting; any other
			// status leaves the button without text or a click handler.
			switch (mApply.getStatus()) {
				case 1:
				case 3:
				case 4:
				case 5:
					DSL.text("删除此申请");
					// Request code 19 tags the confirm dialog so onConfirmResult can route the
					// positive answer to delete().
					AnvilHelper.singleClick(view -> AppHelper.confirm(builder -> builder.setRequest(19)
							.setIconId(R.drawable.dialog_alert).setTitle("确定要删除吗？该操作将无法撤销")));
					break;
				case 0:
				case 2:
					DSL.text("撤回此申请");
					// Request code 52 tags this dialog so its confirmation is routed to revoke().
					AnvilHelper.singleClick(view -> AppHelper.confirm(builder -> builder.setRequest(52)
							.setIconId(R.drawable.dialog_alert).setTitle("您确定要撤回申请吗？")));
					break;
			}
		});
	}

	@Override
	protected boolean onConfirmResult(final int requestCode, final Object result) {
		// Returns true for the two codes this screen raises; every other code is passed to the
		// superclass.
		switch (requestCode) {
			case 19:
				delete();
				return true;
			case 52:
				revoke();
				return true;
			default:
				return super.onConfirmResult(requestCode, result);
		}
	}

	// endregion

	// region 方法定义

	public ApplyController setApply(Apply apply) {
		// Returns this so the call can be chained when the controller is created and configured.
		mApply = apply;
		return this;
	}

	// region 异步函数

	/**
	 * 删除申请
	 */
	private void delete() {
		// The removal request runs through AsyncRunner, and the handler's success callback runs
		// only after the server reports success.
		AsyncRunner.submit(result -> {
			WebClient2.removeApply(mApply, result);
			return true;
		}, new AsyncHandler() {
			@Override
			protected boolean success(final String message, final JSONObject content) {
				// Sends message 57 with the removed Apply before finishing the screen.
				WeakHandlerUtils.sendNewMessage(57, mApply);
				finish();
				return true;
			}
		});
	}

	/**
	 * 撤回申请
	 */
	private void revoke() {
		AsyncRunner.submit(result -> {
			WebClient2.revokeApply(mApply, result);
			return true;
		}, new AsyncHandler() {
			@Override
			protected boolean success(final String message, final JSONObject content) {
				// Sets status 5 locally so that the Apply sent with message 58 already carries the
				// revoked status, which this screen labels with a revoke time.
				mApply.setStatus(5);
				WeakHandlerUtils.sendNewMessage(58, mApply);
				finish();
				return true;
			}
		});
	}

	// endregion

	// endregion
}
