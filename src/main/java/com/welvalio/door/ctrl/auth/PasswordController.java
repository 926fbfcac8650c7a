/*
 * Collects a new password twice, checks that the two entries match, hashes it, and sends it either
 * as a password change or as a new registration, depending on the page mode read at construction.
 * content() builds the two fields and the button, and registers the confirm field with the shared
 * InputForm. The button's click runs commit(), which validates that form before any request is
 * made. Each request runs through AsyncRunner and, on success, replaces the top controller with a
 * ResultController. loadDefHome and reLogin chain a login into loading a default room, store the
 * current user and room, and route to the root, the profile, an enrollment screen or back to
 * login.
 */
package com.welvalio.door.ctrl.auth;

import android.text.InputType;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.content.ContextUtils;
import androidx.os.WeakHandlerUtils;
import androidx.security.HashUtils;
import androidx.util.ByteUtils;
import androidx.util.InputForm;
import androidx.util.StringUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.app.ResultController;
import com.welvalio.door.ctrl.enroll.EnrollmentsController;
import com.welvalio.door.ctrl.home.HomeController;
import com.welvalio.door.ctrl.user.ProfileController;
import com.welvalio.door.model.Room;
import com.welvalio.door.model.User;
import com.welvalio.door.net.AsyncResult;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.net.handler.AsyncObjHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.PushUtils;
import com.welvalio.door.util.RoomUtils;
import com.welvalio.door.util.UserUtils;

import static android.view.Gravity.BOTTOM;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.VERTICAL;
import static androidx.content.res.Dimens.dp;
import static com.welvalio.door.util.AnvilHelper.inputView;
import static com.welvalio.door.util.AnvilHelper.lineMargin;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.DSL.hint;
import static trikita.anvil.DSL.id;
import static trikita.anvil.DSL.imeOptions;
import static trikita.anvil.DSL.inputType;
import static trikita.anvil.DSL.linearLayout;
import static trikita.anvil.DSL.orientation;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSLEx.marginLeft;
import static trikita.anvil.DSLEx.marginRight;
import static trikita.anvil.DSLEx.marginTop;

public class PasswordController extends SubController
{
	/**
	 * View ids for the two fields. The confirm-field validator looks up the first field by
	 * ID_PASSWORD, so the id set in content() must stay the same.
	 */
	private static final int ID_PASSWORD = 1;
	private static final int ID_CONFIRM_PASSWORD = 2;

	/**
	 * Shared by both fields' init blocks and by commit(). Fields join it only when their views are
	 * first created, so validate() sees them only after content() has run.
	 */
	private final InputForm _form = new InputForm();
	/**
	 * Fixed for the controller's lifetime. 1 and 2 select the password-change request and title,
	 * and any other value selects registration. 0 also decides the confirm field's IME action and
	 * the button text.
	 */
	private final int _mode = AppHelper.getPageMode(0);

	private void commit()
	{
		// Returns early when any registered field fails, for example when the confirm entry
		// differs from the first one, so no request is sent.
		if(!_form.validate()) return;

		// The request carries only the SHA-256 digest of the UTF-8 bytes, as a hex string; the
		// typed text itself is not sent.
		String password = ByteUtils.toHexString(HashUtils.digest(HashUtils.getSha256(), _form.getValue(ID_PASSWORD).getBytes(StringUtils.UTF_8)), true);
		String account = UserUtils.getAccount();
		switch(_mode)
		{
		case 1:
		case 2:
			// The lambda starts the request and passes the outcome to the handler through future.
			// Returning true from success marks the response as handled.
			AsyncRunner.submit(future -> {
				WebClient.personalInfo(password, null, future);
				return true;
			}, new AsyncHandler()
			{
				@Override
				protected boolean success(String message, JSONObject content)
				{
					// Replacing the top controller instead of pushing removes this form from the
					// back stack, so Back from the result screen does not return to it.
					RouterUtils.replaceTopController(getRouter(), new ResultController()
							.setTitle(R.string.modify_password)
							.setInfo(R.string.success_modify_password));
					return true;
				}
			});
			break;
		default:
			// Registration pairs the stored account with the hashed password.
			AsyncRunner.submit(future -> {
				WebClient.register(account, password, future);
				return true;
			}, new AsyncHandler()
			{
				@Override
				protected boolean success(String message, JSONObject content)
				{
					RouterUtils.replaceTopController(getRouter(), new ResultController()
							.setTitle(R.string.register)
							.setInfo(R.string.success_register));
					return true;
				}
			});
			break;
		}
	}

	@Override
	protected int getTitleResId()
	{
		switch(_mode)
		{
		case 1:
		case 2:
			return R.string.modify_password;
		default:
			return R.string.register;
		}
	}

	@Override
	protected void content()
	{
		linearLayout(()->{
			size(MATCH_PARENT, WRAP_CONTENT);
			orientation(VERTICAL);
			marginTop(Dimens.TitleBarHeight + dp(5));

			inputView(()->{
				id(ID_PASSWORD);
				hint(R.string.hint_set_password);
				inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				imeOptions(EditorInfo.IME_ACTION_NEXT);
				marginLeft(dp(20));
				marginRight(dp(56));
				// init runs once, when the view is created, so the password filter is attached
				// only once despite repeated renders.
				init(()->{
					EditText input = (EditText) currentView();
					AppHelper.filterPassword(_form, input);
				});
			}, ()->{
				marginRight(dp(10));
			}, ()->{
				lineMargin(()->{
					layoutGravity(BOTTOM);
				});
			});
			inputView(()->{
				id(ID_CONFIRM_PASSWORD);
				hint(R.string.hint_confirm_password);
				inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				// Mode 0 shows Next on the keyboard after the confirmation entry; every other mode
				// shows Done.
				imeOptions(_mode==0 ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
				marginLeft(dp(20));
				marginRight(dp(56));
				init(()->{
					EditText input = (EditText) currentView();
					AppHelper.filterPassword(_form, input);
					// The validator reads the first field's value when validation runs, not when
					// the field is added. For example, "abc1" against "abc2" fails with the
					// different_password message, and commit() stops.
					_form.addField(input, R.string.different_password, value->value.equals(_form.getValue(ID_PASSWORD)), null);
				});
			}, ()->{
				marginRight(dp(10));
			}, null);
		});
		AnvilHelper.blueButton(()->{
			switch(_mode)
			{
			case 0:
				text(R.string.create_account);
				break;
			case 1:
			case 2:
				text(R.string.confirm_change);
				break;
			}
			layoutGravity(Gravity.CENTER);
			marginTop(dp(14));
			// Every tap goes through commit(), which re-validates both fields before hashing.
			singleClick(v->{
				commit();
			});
		});
	}

	private void loadDefHome(User account)
	{
		AsyncRunner.submit(future -> {
			// Guards that the runner passed a future before the request starts.
			if(future == null) throw new AssertionError();
			String userId = account.getId();
			String token = UserUtils.getAccountToken();
			String myRooms = RoomUtils.getCurrentRoomId();
			WebClient.loadDefHome(userId, token, myRooms, future);
			return true;
		}, new AsyncObjHandler<Room>(Room.class)
		{
			@Override
			protected void after(AsyncResult response, boolean handled)
			{
				if(response != null)
				{
					// Message 30 is sent whenever a response object arrived, whether it succeeded
					// or failed; a null response sends nothing.
					WeakHandlerUtils.sendNewMessage(30);
				}
			}

			private void afterLoad()
			{
				PushUtils.initPushClient(ContextUtils.getAppContext(), "upush");
			}

			@Override
			protected boolean success(String message, Room content)
			{
				// The user and room are stored before the push client starts and before
				// navigation, so screens reached from the root read the new state.
				UserUtils.setCurrentUser(account);
				RoomUtils.saveCurrentRoom(content);
				afterLoad();
				RouterUtils.popToRoot(getRouter());
				return true;
			}

			@Override
			protected boolean error(int code, String msg, JSONObject content)
			{
				// For either of these two codes, the user is still stored and an enrollment screen
				// is placed after HomeController, instead of falling back to login.
				if(code==230001 || code==230003)
				{
					AppHelper.warnToast("请先添加房间");
					UserUtils.setCurrentUser(account);
					RouterUtils.replaceControllersAfter(getRouter(), HomeController.class, new EnrollmentsController());
					return true;
				}
				// Any other error resets the stack to a new LoginController, then lets the base
				// handler report the error.
				RouterUtils.setRootController(getRouter(), new LoginController());
				return super.error(code, msg, content);
			}
		});
	}

	private void reLogin(String phone, String password)
	{
		AsyncRunner.submit(future -> {
			WebClient.login(phone, password, future);
			return true;
		}, new AsyncObjHandler<User>(User.class)
		{
			@Override
			protected boolean success(String message, User account)
			{
				if(account == null) throw new AssertionError();
				// Mode 2 only refreshes the stored user and returns to the profile; every other
				// mode continues into loadDefHome.
				switch(_mode)
				{
				case 2:
					UserUtils.setCurrentUser(account);
					RouterUtils.popToController(getRouter(), ProfileController.class);
					break;
				default:
					loadDefHome(account);
				}
				return true;
			}

			@Override
			protected boolean error(int code, String msg, JSONObject content)
			{
				// Only mode 2 clears the stored session before the reset to login.
				switch(_mode)
				{
				case 2:
					UserUtils.logout();
					break;
				}
				RouterUtils.setRootController(getRouter(), new LoginController());
				return super.error(code, msg, content);
			}
		});
	}
}
