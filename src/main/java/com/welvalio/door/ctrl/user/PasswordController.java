/*
 * Lets the signed-in user set a new password and then signs in again with it. Both password fields
 * share one InputForm, and the second checks that its value equals the first, so commit sends the
 * request only after validate passes. On success a ResultController replaces this page. Its
 * callback logs in with the account and password captured at commit time, stores the returned user
 * and returns to ProfileController or ConfigController. A failed login logs out and resets the
 * router to the server's root controller.
 */
package com.welvalio.door.ctrl.user;

import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.util.InputForm;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.app.ResultController;
import com.welvalio.door.model.User;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.UserUtils;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

import static androidx.content.res.Dimens.dp;
import static trikita.anvil.BaseDSL.FILL;
import static trikita.anvil.BaseDSL.WRAP;

public class PasswordController extends SubController
{
	/**
	 * View ids the form looks values up by, so the confirm check can read ID_PASSWORD.
	 */
	private static final int ID_PASSWORD = 1, ID_CONFIRM_PASSWORD = 2;
	
	/**
	 * Shared by both fields so one validate call checks them together.
	 */
	private final InputForm _form = new InputForm();
	
	@Override
	protected int getTitleResId()
	{
		return R.string.modify_password;
	}
	
	@Override
	protected void content()
	{
		DSL.linearLayout(() -> 
		{
			BaseDSL.size(FILL, WRAP);
			
			DSL.orientation(LinearLayout.VERTICAL);
			
			DSLEx.marginTop(Dimens.TitleBarHeight + dp(5));
			
			AnvilHelper.inputView(() -> 
			{
				DSL.id(ID_PASSWORD);
				DSL.hint(R.string.hint_set_password);
				DSL.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				DSL.imeOptions(EditorInfo.IME_ACTION_NEXT);
				
				DSLEx.marginLeft(dp(20));
				DSLEx.marginRight(dp(56));
				
				BaseDSL.init(() -> 
				{
					final EditText input = Anvil.currentView();
					
					AppHelper.filterPassword(_form, input);
				});
			}, () -> DSLEx.marginRight(dp(10)), () -> AnvilHelper.lineMargin(() -> BaseDSL.layoutGravity(Gravity.BOTTOM)));
			
			AnvilHelper.inputView(() -> 
			{
				DSL.id(ID_CONFIRM_PASSWORD);
				DSL.hint(R.string.hint_confirm_password);
				DSL.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				DSL.imeOptions(EditorInfo.IME_ACTION_DONE);
				
				DSLEx.marginLeft(dp(20));
				DSLEx.marginRight(dp(56));
				
				BaseDSL.init(() -> 
				{
					final EditText input = Anvil.currentView();
					
					AppHelper.filterPassword(_form, input);
					
					// Only the confirm field gets this check: a value different from the first
					// field fails with the different-password message.
					_form.addField(input, R.string.different_password, value -> value.equals(_form.getValue(ID_PASSWORD)), null);
				});
			}, () -> DSLEx.marginRight(dp(10)), null);
		});
		
		AnvilHelper.blueButton(() -> 
		{
			DSLEx.marginTop(dp(14));
			BaseDSL.layoutGravity(Gravity.CENTER);
			
			DSL.text(R.string.confirm_change);
			
			AnvilHelper.singleClick(v -> commit());
		});
	}
	
	private void commit()
	{
		if(!_form.validate())
			return;
		
		// Read before the request, so reLogin later uses exactly the password that was sent and
		// the account current at commit.
		final String password = _form.getValue(ID_PASSWORD), account = UserUtils.getAccount();
		
		AsyncRunner.submit(future -> 
		{
			WebClient2.password(password, future);
			
			return true;
		}, new AsyncHandler()
		{
			@Override
			protected boolean success(final String msg, final JSONObject result)
			{
				// Replacing rather than pushing keeps this form off the back stack; re-login waits
				// for the result page's callback.
				RouterUtils.replaceTopController(PasswordController.this.getRouter(), new ResultController()
				.setTitle(R.string.modify_password)
				.setInfo(R.string.success_modify_password)
				.setCallback(() -> reLogin(account, password)));
				
				return true;
			}
		});
	}
	
	private void reLogin(final String account, final String password)
	{
		AsyncRunner.submit(future -> 
		{
			WebClient2.login(account, password, future);
			
			return true;
		}, new AsyncHandler()
		{
			@Override
			protected boolean success(final String msg, final JSONObject content)
			{
				// The login answer holds the user under userDetail.user, as handleLoginResult reads it.
				final User result = content.getJSONObject("userDetail").getObject("user", User.class);
				// A login answer without a user throws instead of going on.
				if(result != null)
					UserUtils.setCurrentUser(result);
				else
					throw new AssertionError();
				
				// ConfigController is tried only when popping to ProfileController returns false.
				return RouterUtils.popToController(PasswordController.this.getRouter(), ProfileController.class) || RouterUtils.popToController(PasswordController.this.getRouter(), ConfigController.class);
			}
			
			@Override
			protected boolean error(final int code, final String msg, final JSONObject result)
			{
				// Any login failure ends the session and rebuilds the stack from the root, then
				// the default error handling still runs.
				UserUtils.logout();
				
				RouterUtils.setRootController(PasswordController.this.getRouter(), ServerUtils.getRootController());
				
				return super.error(code, msg, result);
			}
		});
	}
}
