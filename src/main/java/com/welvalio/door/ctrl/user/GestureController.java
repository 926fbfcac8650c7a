/*
 * Draws a lock-pattern screen that either records a new pattern or, when a callback is set, first
 * checks the stored one. _pattern starts as the stored value. When it is empty, the next drawing
 * of at least 4 cells becomes the candidate, and a second matching drawing is saved through
 * AppHelper before the page closes. In verify mode a match runs the callback, which either closes
 * the page or drops _callback and _pattern so the user goes on to set a new pattern. Errors stay
 * shown until a delayed message or a new stroke clears them.
 */
package com.welvalio.door.ctrl.user;

import android.graphics.Typeface;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;

import androidx.os.WeakHandlerUtils;
import androidx.util.LockPatternUtils;
import androidx.widget.LockPatternView;

import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;

import java.util.List;
import java.util.concurrent.Callable;

import trikita.anvil.Anvil;
import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static trikita.anvil.BaseDSL.WRAP;

public class GestureController extends SubController
{
	private static final int ID_GUESTURE = 1;
	
	// Delayed message that clears a wrong pattern and its error text
	private static final int MSG_GUESTURE_TIMEOUT = 7;
	
	/**
	 * When set, the screen is in verify mode: the drawing must equal the stored pattern, and the
	 * callback's result decides between closing (true) and setting a new pattern (false).
	 */
	Callable<Boolean> _callback;
	/**
	 * A non-empty _error replaces the prompt and puts the view in Wrong mode; _pattern is the
	 * pattern being confirmed, empty while none is drawn yet.
	 */
	String _error = null, _pattern = AppHelper.getLockPattern();
	
	@Override
	protected CharSequence getTitle()
	{
		return "手势密码";
	}
	
	final void clearError()
	{
		_error = null;
		render();
	}
	
	@Override
	protected void content()
	{
		super.content();
		
		final boolean errorless = TextUtils.isEmpty(_error);
		
		DSL.textView(() -> 
		{
			BaseDSL.size(WRAP, WRAP);
			
			DSLEx.marginTop(Dimens.TitleBarHeight + dp(25));
			BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
			BaseDSL.textSize(sp(17));
			DSLEx.textStyle(Typeface.BOLD);
			DSL.textColor(errorless ? 0xFF333333 : 0xFFF54240);
			
			// Verify mode asks for the original pattern; an empty _pattern asks for a first
			// drawing; otherwise the user is confirming _pattern.
			if(errorless)
				if(_callback != null)
					DSL.text("请绘制原手势密码");
				else if(TextUtils.isEmpty(_pattern))
					DSL.text("请绘制您的手势密码");
				else
					DSL.text("请再次绘制您的手势密码");
			else
				DSL.text(_error);
		});
		
		BaseDSL.v(LockPatternView.class, () -> 
		{
			DSL.id(ID_GUESTURE);
			BaseDSL.size(dp(342), dp(342));
			
			DSLEx.marginTop(Dimens.TitleBarHeight + dp(54));
			BaseDSL.layoutGravity(Gravity.CENTER_HORIZONTAL);
			
			LockPatternView lpv = Anvil.currentView();
			
			lpv.setDisplayMode(errorless ? LockPatternView.DisplayMode.Correct : LockPatternView.DisplayMode.Wrong);
			
			// Runs only when the view is created, so the listener is attached once and reads the
			// fields at call time.
			BaseDSL.init(() -> 
			{
				lpv.setDotSize(dp(22));
				lpv.setActivatedDotSize(dp(50));
				
				lpv.setRegularColor(0xFFD5D5D7);
				lpv.setSuccessColor(0xFF4E6BE8);
				lpv.setErrorColor(0xFFF54240);
				
				lpv.setOnPatternListener(new LockPatternView.OnPatternListener()
				{
					@Override
					public void onPatternStart()
					{
						// Cancels a pending timeout so it cannot wipe the stroke now being drawn.
						WeakHandlerUtils.removeMessages(MSG_GUESTURE_TIMEOUT);
						
						clearError();
					}
					
					@Override
					public void onPatternCleared()
					{}
					
					@Override
					public void onPatternCellAdded(final List<LockPatternView.Cell> pattern)
					{}
					
					@Override
					public void onPatternDetected(final List<LockPatternView.Cell> pattern)
					{
						if(TextUtils.isEmpty(_pattern))
						{
							// A first drawing of 3 cells, for example, sets the error, clears the
							// dots and schedules the clear after 1000 ms.
							if(pattern.size() < 4)
							{
								_error = "至少连接4个点";
								
								lpv.clearPattern();
								
								render();
								
								WeakHandlerUtils.sendNewMessage(MSG_GUESTURE_TIMEOUT, 1000);
								
								return;
							}
							
							_pattern = LockPatternUtils.patternToString(pattern);
							
							lpv.clearPattern();
							
							render();
						}
						else if(_pattern.equals(LockPatternUtils.patternToString(pattern)))
						{
							if(_callback == null)
							{
								AppHelper.setLockPattern(_pattern);
								
								close();
							}
							else try
							{
								// Exceptions from the callback are only printed, leaving the
								// screen's state unchanged.
								if(_callback.call())
									close();
								else
								{
									_callback = null;
									_pattern = null;
									
									lpv.clearPattern();
									
									render();
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
						}
						else
						{
							// Unlike the short-pattern case, the wrong drawing stays visible in
							// Wrong mode until the timeout clears it.
							_error = _callback == null ? "与上一次绘制不一致，请重新绘制" : "与原手势密码不一致，请重新绘制";
							
							render();
							
							WeakHandlerUtils.sendNewMessage(MSG_GUESTURE_TIMEOUT, 1000);
						}
					}
				});
			});
		});
	}
	
	@Override
	protected boolean handle(final Message msg)
	{
		switch(msg.what)
		{
			case MSG_GUESTURE_TIMEOUT:
			{
				((LockPatternView)findViewById(ID_GUESTURE)).clearPattern();
				
				clearError();
				
				return true;
			}
		}
		
		return super.handle(msg);
	}
	
	public GestureController setCallback(Callable<Boolean> callback)
	{
		_callback = callback;
		
		return this;
	}
	
	@Override
	protected void title()
	{
		super.title();
		
		// The reset item appears only while confirming a pattern outside verify mode.
		if(TextUtils.isEmpty(_pattern) || _callback != null)
			return;
		
		AnvilHelper.actionMenuItem(() -> 
		{
			DSL.text("重设");
			DSL.textColor(0xFF5370E4);
			BaseDSL.textSize(sp(17));
			DSLEx.textStyle(Typeface.BOLD);
			
			DSLEx.marginRight(dp(20));
			
			AnvilHelper.singleClick(v -> 
			{
				_pattern = null;
				_error = null;
				
				((LockPatternView)findViewById(ID_GUESTURE)).clearPattern();
				
				render();
			});
		});
	}
}
