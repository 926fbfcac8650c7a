/*
 * Builds a repair-request form screen with the Anvil DSL: the room, a description, up to three
 * photos, a contact name and a phone number. Each input updates a shared Icon state and calls
 * render(), which redraws the whole tree and swaps the row icon. Submitting runs validate, then a
 * chained upload of photos one at a time, then the repair post with the collected URLs. Photos
 * come from a chooser dialog, then a permission check, then an activity result that copies the
 * image into a temp cache file. Room choice and closing the screen arrive as messages with what 36
 * on handle.
 */
package com.welvalio.door.ctrl.repair;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.content.res.Dimens;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.io.FileUtils;
import androidx.net.UriUtils;
import androidx.os.EnvUtils;
import androidx.os.WeakHandlerUtils;
import androidx.util.ArrayUtils;
import androidx.util.CalendarUtils;
import androidx.util.DateUtils;
import androidx.util.InputForm;
import androidx.util.StringUtils;
import androidx.widget.MarqueeTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.common.util.UriUtil;
import com.facebook.fresco.FrescoUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.model.Room;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import trikita.anvil.Anvil;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;
import static trikita.anvil.FrescoDSL.*;
import static trikita.anvil.percent.PercentDSL.*;

public class RepairReportController extends SubController
{
	/**
	 * Collects the inputs registered through AppHelper.filterText and filterMobile; push()
	 * validates them and pushRepair reads their values by view id.
	 */
	protected final InputForm _form = new InputForm();
	/**
	 * These ids serve both as Anvil view ids and as the keys passed to _form.getValue, so the two
	 * uses must stay equal.
	 */
	private final int ID_CONTENT = 2;
	private final int ID_NAME = 4;
	private final int ID_PHONE = 5;

	/**
	 * Download URLs returned by the uploads, in the same order as _pics; push() clears this list
	 * before every attempt, so it is rebuilt each time.
	 */
	private final List<String> _picUrls = new ArrayList<>();
	/**
	 * Local photo copies in the temp cache folder; dtlView hides the add button once this holds
	 * three.
	 */
	private final List<File> _pics = new ArrayList<>();
	private final int hintTextColor = 0xFF9A9FA5;
	/**
	 * These alias the shared enum constants, so their end state outlives this controller unless
	 * onCleanUp resets it.
	 */
	private final Icon location = Icon.LOCATION;
	private final Icon name = Icon.NAME;
	/**
	 * Formatted once, when the controller is built, so re-renders keep showing the same timestamp.
	 */
	private final String now = DateUtils.format("yyyy/MM/dd HH:mm", System.currentTimeMillis());
	private final Icon phone = Icon.PHONE;
	private final File tempFolder = ContextUtils.getCacheFile("temp");
	private final int textColor = 0xFF32333B;
	private final Icon time = Icon.TIME;
	private final Icon write = Icon.WRITE;
	private List<Room> _rooms = new ArrayList<>();
	private Date repairTime;
	private Room _curRoom;
	/**
	 * Suffix for capture file names; it only grows after a photo is added, so a failed attempt
	 * reuses the same name.
	 */
	private int fileCount = 0;
	
	/**
	 * Accepts a picked day only if it is not before today and not more than 30 days ahead. c keeps
	 * the current time of day, so picking today gives an equal instant and passes. From Mar 1
	 * 10:00, max is Mar 31 10:00: Mar 31 is accepted, Apr 1 is rejected.
	 */
	private final DatePickerDialog.OnDateSetListener _listener = (view, year, month, dayOfMonth) ->
	{
		Date date = new Date(System.currentTimeMillis());
		Calendar c = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		Calendar max = Calendar.getInstance();
		c.setTime(date);
		now.setTime(date);
		max.setTime(date);
		max.add(Calendar.DAY_OF_MONTH, 30);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		if(now.getTime().after(c.getTime()))
		{
			AppHelper.warnToast("报修上门时间不得早于发起报修当天");
			return;
		}
		if(c.getTime().after(max.getTime()))
		{
			AppHelper.warnToast("请选择30天内的时间");
			return;
		}
		// The stored time is the chosen date combined with the current time of day.
		repairTime = c.getTime();
		time.setEnd(true);
		render();
	};
	
	public RepairReportController()
	{
		// Registers handle so that messages posted through WeakHandlerUtils, such as the delayed
		// close after a successful submit, reach this controller.
		WeakHandlerUtils.addCallback(this::handle);
	}
	
	/**
	 * Tapping opens chooser id 24; onChooseResult gets index 0 for the album and 1 for the camera.
	 */
	private void addPicView()
	{
		frameLayout(() ->
		{
			size(Dimens.dp(86), Dimens.dp(78));

			simpleDraweeView(() ->
			{
				size(Dimens.dp(70), Dimens.dp(70));
				layoutGravity(Gravity.LEFT | Gravity.BOTTOM);
				scaleType(ImageView.ScaleType.FIT_XY);
				imageURI(UriUtils.getResUri(R.drawable.repair_photo));
			});
			AnvilHelper.singleClick(v ->
					AppHelper.choose(24, "", new CharSequence[]{"从手机相册选择", "拍摄照片"}, new
							int[]{0xFF5370E4, 0xFF5370E4}, ResUtils.getString(R.string.cancel), null));
		});
	}
	
	@Override
	protected void content()
	{
		super.content();
		v(ScrollView.class, () ->
		{
			size(MATCH_PARENT, MATCH_PARENT);
			marginTop(com.welvalio.door.app.Dimens.TitleBarHeight);
			verticalScrollBarEnabled(true);
			scrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			
			percentLinearLayout(() ->
			{
				size(MATCH_PARENT, WRAP_CONTENT);
				orientation(LinearLayout.VERTICAL);
				paddingBottom(Dimens.dp(30));
				
				dtlView();
				wwcView();
				
				AnvilHelper.blueButton(()->
				{
					marginTop(Dimens.dp(30));
					text(R.string.repair_confirm);
					
					AnvilHelper.singleClick(v -> push());
				});
			});
		});
	}
	
	private void dtlView()
	{
		v(LinearLayout.class, () ->
		{
			size(MATCH_PARENT, WRAP_CONTENT);
			orientation(LinearLayout.VERTICAL);
			backgroundColor(0xFFffffff);
			marginTop(Dimens.dp(5));
			paddingBottom(Dimens.dp(20));
			
			//第一部分――房间信息
			frameLayout(() ->
			{
				size(MATCH_PARENT, WRAP_CONTENT);
				gravity(Gravity.CENTER_VERTICAL);

				simpleDraweeView(() ->
				{
					size(Dimens.dp(18), Dimens.dp(18));
					backgroundResource(location.getIconId());
					marginVertical(Dimens.dp(23));
					marginLeft(Dimens.dp(20));
				});
				
				v(MarqueeTextView.class, () ->
				{
					size(MATCH_PARENT, WRAP_CONTENT);
					layoutGravity(Gravity.CENTER_VERTICAL);
					marginLeft(Dimens.dp(42));
					// The wider right margin leaves space for the 70dp switch button, which is
					// shown only when there is more than one room.
					marginRight(_rooms.size() > 1 ? Dimens.dp(94) : Dimens.dp(20));
					textColor(textColor);
					textSize(Dimens.sp(15));
					// With one room its name is shown directly; otherwise the current choice is
					// shown, or a prompt when none is chosen.
					text(_rooms.size() == 1 ? _rooms.get(0).getFullNodeName() : getCurRoom());
					// Hint color is used until a room is chosen, unless there is only one room.
					textColor(_rooms.size() == 1 || location.isEnd() ? textColor : hintTextColor);
				});
				
				if(_rooms.size() > 1)
				{
					textView(() ->
					{
						size(Dimens.dp(70), Dimens.dp(24));
						layoutGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
						marginRight(Dimens.dp(20));
						background(DrawableMaker.roundRect(Dimens.dp(4), 0xFFffffff, Dimens.dp(1), 0xFF5A78EF));
						gravity(Gravity.CENTER);
						text(R.string.switch_room);
						textColor(0xFF5A78EF);
						textSize(Dimens.sp(13));
						// Opens the room chooser; the choice comes back to handle as arg1 42 with
						// the index in arg2.
						AnvilHelper.singleClick(v ->
								RouterUtils.pushController(getRouter(), new ChooseRoom().setCancellable(true),
								                           RouterUtils.Fade));
					});
				}
			});
			
			line();
			
			//第二部分――报修描述
			v(LinearLayout.class, () ->
			{
				size(MATCH_PARENT, WRAP_CONTENT);
				orientation(LinearLayout.HORIZONTAL);
				marginVertical(Dimens.dp(10));
				
				simpleDraweeView(() ->
				{
					size(Dimens.dp(18), Dimens.dp(18));
					backgroundResource(write.getIconId());
					layoutGravity(Gravity.CENTER_VERTICAL);
					marginLeft(Dimens.dp(20));
				});
				textView(() ->
				{
					size(MATCH_PARENT, WRAP_CONTENT);
					layoutGravity(Gravity.CENTER_VERTICAL);
					marginLeft(Dimens.dp(4));
					marginRight(Dimens.dp(20));
					text(now);
					textColor(hintTextColor);
					textSize(Dimens.sp(14));
				});
			});
			
			editText(() ->
			{
				id(ID_CONTENT);
				size(MATCH_PARENT, WRAP_CONTENT);
				marginHorizontal(Dimens.dp(20));
				gravity(Gravity.TOP | Gravity.LEFT);
				minLines(5);
				maxLines(5);
				cursorVisible(true);
				textCursorDrawable(R.drawable.cursor);
				textColor(textColor);
				textSize(Dimens.sp(15));
				hint("请输入报修内容..");
				hintTextColor(hintTextColor);
				
				init(() ->
				{
					onTextChanged(s ->
					{
						// The icon shows its end state whenever the description is non-empty;
						// render() swaps the drawable.
						write.setEnd(s.length() == 0 ? false : true);
						render();
					});
					
					EditText input = (EditText) currentView();
					// Registers the description with _form, limited to 100 characters, with its
					// own error message.
					AppHelper.filterText(_form,input, R.string.error_invalid_repair_content, 100, false);
				});
			});
			
			//添加图片
			v(LinearLayout.class, () ->
			{
				size(MATCH_PARENT, WRAP_CONTENT);
				orientation(LinearLayout.HORIZONTAL);
				marginHorizontal(Dimens.dp(20));
				
				// One thumbnail per stored photo, then the add button while fewer than three
				// exist.
				for(File f : _pics)
				{
					picView(f);
				}
				
				if(_pics.size() < 3)
				{
					addPicView();
				}
			});
		});
	}
	
	private String getCurRoom()
	{
		if(_curRoom != null)
		{
			return _curRoom.getFullNodeName();
		}
		
		return "请选择房间";
	}
	
	/**
	 * Returns null when empty. Otherwise it builds an escaped array: for URLs a/b and c it
	 * produces [\"a/b\",\"c\"], and the final replace turns it into [\"a\/b\",\"c\"].
	 */
	private String getPicJsonStr()
	{
		if(_picUrls.size() == 0)
		{
			return null;
		}
		
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < _picUrls.size(); i++)
		{
			if(i == 0)
				sb.append("[");
			else
				sb.append(",");
			sb.append("\\\"" + _picUrls.get(i) + "\\\"");
			if(i == _picUrls.size() - 1)
				sb.append("]");
		}
		return sb.toString().replace("/", "\\/");
	}

	@Override protected int getTitleResId()
	{
		return R.string.repair_report;
	}
	
	/**
	 * Handles what 36. arg1 42 selects the room at index arg2, which must be a valid index into
	 * _rooms. arg1 40 closes the screen. Anything else goes to the superclass.
	 */
	@Override protected boolean handle(Message msg)
	{
		if(msg.what == 36)
		{
			switch(msg.arg1)
			{
			case 42:
				_curRoom = _rooms.get(msg.arg2);
				location.setEnd(true);
				render();
				
				return true;
			
			case 40:
				// Reached from the message pushRepair posts on success, delayed 1000 ms so the
				// success toast can be seen first.
				finish();
				
				return true;
			}
		}
		
		return super.handle(msg);
	}
	
	/**
	 * The edit renderable runs inside the editText scope, so callers can set the id, hint and init
	 * on the input itself.
	 */
	private void itemEditView(Anvil.Renderable icon, Anvil.Renderable edit)
	{
		itemView(icon, () ->
		{
			editText(() ->
			{
				size(MATCH_PARENT, Dimens.dp(60));
				gravity(Gravity.CENTER_VERTICAL);
				marginLeft(Dimens.dp(42));
				marginRight(Dimens.dp(20));
				cursorVisible(true);
				textCursorDrawable(R.drawable.cursor);
				hintTextColor(hintTextColor);
				textColor(textColor);
				textSize(Dimens.sp(14));
				
				edit.view();
			});
		}, null);
	}

	/**
	 * A null content shows the default "3天内"; render adds extra attributes next to the right
	 * arrow.
	 */
	private void itemTextView(Anvil.Renderable icon, String content, Anvil.Renderable render)
	{
		itemView(icon, () ->
		{
			textView(() ->
			{
				size(WRAP_CONTENT, Dimens.dp(60));
				gravity(Gravity.CENTER_VERTICAL);
				marginLeft(Dimens.dp(42));
				paddingLeft(Dimens.dp(4));
				text(content == null ? "3天内" : content);
				textColor(textColor);
				textSize(Dimens.sp(14));
			});
		}, () ->
		{
			simpleDraweeView(() ->
			{
				size(WRAP_CONTENT, WRAP_CONTENT);
				layoutGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				marginRight(Dimens.dp(20));
				backgroundResource(R.drawable.arrow_dark);
			});
			render.view();
		});
	}

	/**
	 * The icon renderable runs inside an 18dp image view to set its drawable; render is optional
	 * and is drawn above the middle view.
	 */
	private void itemView(Anvil.Renderable icon, Anvil.Renderable middle, Anvil.Renderable render)
	{
		frameLayout(() ->
		{
			size(MATCH_PARENT, Dimens.dp(60));
			gravity(Gravity.CENTER_VERTICAL);

			simpleDraweeView(() ->
			{
				size(Dimens.dp(18), Dimens.dp(18));
				layoutGravity(Gravity.CENTER_VERTICAL);
				marginLeft(Dimens.dp(20));
				
				icon.view();
			});

			middle.view();
			if(render != null)
				render.view();
		});
	}
	
	private void line()
	{
		AnvilHelper.lineView(() ->
		{
			size(MATCH_PARENT, Dimens.dp(1));
			backgroundColor(0xFFE5E9ED);
			marginLeft(Dimens.dp(20));
		});
	}

	/**
	 * && binds tighter than ||: the method returns on any non-OK result, or on an album result
	 * (35) with no data.
	 */
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(Activity.RESULT_OK != resultCode || 35 == requestCode && null == data)
			return;
		
		// The target name is capture<fileCount>.jpg in the temp folder; a stale file is removed
		// first, and the method gives up if it cannot be deleted.
		File out = new File(tempFolder, StringUtils.format("capture%d.jpg", fileCount));
		if(out.exists() && !out.delete())
			return;
		
		switch(requestCode)
		{
		case 5:
			File src = EnvUtils.getPictureFile(StringUtils.format("capture%d.jpg", fileCount));
			// Camera results are moved from the public picture file that the capture intent wrote
			// to.
			if(!FileUtils.move(src, out, true, 1024, null))
				return;
			break;
		
		case 35:
			// Album results are copied from the picked content URI; -1 signals that the copy
			// failed.
			if(-1L == FileUtils.writeFrom(out, false, data.getData(), 1024, null))
				return;
			break;
		}
		
		_pics.add(out);
		// A later controller starts fileCount at 0 again and can reuse a name such as
		// capture0.jpg, so the cached image for that URI is evicted before it is shown.
		FrescoUtils.evictFromCache(UriUtil.getUriForFile(out));
		render();
		fileCount++;
	}
	
	/**
	 * Request codes 35 (album) and 5 (camera) match those in onPermissionsGranted and
	 * onActivityResult. The activity starts here when requestPermissions returns true.
	 */
	@Override protected void onChooseResult(int id, int which, Object param)
	{
		switch(id)
		{
		case 24:
			switch(which)
			{
			case 0:
				if(requestPermissions(35, "android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.READ_EXTERNAL_STORAGE"))
				{
					startActivityForResult(IntentUtils.pick("image/*", false), 35);
				}
				
				break;
			
			case 1:
				if(requestPermissions(5, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
						"android.permission.READ_EXTERNAL_STORAGE"))
				{
					// The camera writes to a picture file named with the current fileCount, which
					// onActivityResult later moves by the same name.
					startActivityForResult(IntentUtils.captureImage(EnvUtils.getPictureFile(
							StringUtils.format("capture%d.jpg", fileCount))), 5);
				}
				
				break;
			}
			
			break;
		}
	}
	
	/**
	 * Deletes the temp photos and resets every Icon, because the enum state is shared across
	 * controller instances.
	 */
	@Override protected void onCleanUp()
	{
		super.onCleanUp();
		
		for(File f : _pics)
		{
			f.delete();
		}
		_pics.clear();
		_picUrls.clear();
		
		location.setEnd(false);
		write.setEnd(false);
		time.setEnd(false);
		name.setEnd(false);
		phone.setEnd(false);
	}
	
	@Override protected void onPermissionsGranted(int requestCode)
	{
		switch(requestCode)
		{
		case 5:
			startActivityForResult(IntentUtils.captureImage(EnvUtils.getPictureFile(
					StringUtils.format("capture%d.jpg", fileCount))), 5);
			
			break;
		
		case 35:
			startActivityForResult(IntentUtils.pick("image/*", false), 35);
			
			break;
		}
	}
	
	/**
	 * The cancel badge deletes the file and drops it from _pics; tapping the thumbnail opens a
	 * preview of the file URI.
	 */
	private void picView(File file)
	{
		frameLayout(() ->
		{
			size(Dimens.dp(86), Dimens.dp(78));
			
			simpleDraweeView(() ->
			{
				size(Dimens.dp(70), Dimens.dp(70));
				layoutGravity(Gravity.LEFT | Gravity.BOTTOM);
				imageURI(UriUtil.getUriForFile(file));
			});
			simpleDraweeView(() ->
			{
				size(Dimens.dp(16), Dimens.dp(16));
				backgroundResource(R.drawable.cancel);
				layoutGravity(Gravity.TOP | Gravity.RIGHT);
				marginRight(Dimens.dp(8));
				
				AnvilHelper.singleClick(v ->
				{
					file.delete();
					// _picUrls is not touched here, because push() rebuilds it from _pics on each
					// submit.
					_pics.remove(file);
					render();
				});
			});
			
			AnvilHelper.singleClick(v ->
					RouterUtils.pushController(getRouter(), new PreviewController().setUri(UriUtil.getUriForFile(file)),
							RouterUtils.Fade));
		});
	}
	
	/**
	 * Requires valid form input and a chosen room, then starts the upload chain at index 0.
	 */
	private void push()
	{
		if(!_form.validate())
			return;
		
		if(_curRoom == null)
		{
			AppHelper.warnToast("请选择房间");
			return;
		}
		
		_picUrls.clear();
		uploadPic(0);
	}
	
	/**
	 * Posts on a background runner: the URL list as JSON, phone, contact, the optional visit time
	 * and the room node id. On success it shows a toast and posts the delayed close message.
	 */
	private void pushRepair()
	{
		JSONArray.toJSONString(_picUrls);
		AsyncRunner.submit(future ->
		{
			String pics = JSON.toJSONString(_picUrls);
			String mobile = _form.getValue(ID_PHONE);
			String contact = _form.getValue(ID_NAME);
			Date date = repairTime;
			// d stays null when no visit date was picked.
			String d = date == null ? null : DateUtils.format("yyyMMddHHmmssSSS", date);
			WebClient.pushRepair(pics, mobile, contact, d, _form.getValue(ID_CONTENT), _curRoom.getRoomNodeId(), future);
			
			return true;
		}, new AsyncHandler()
		{
			@Override protected boolean success(String message, JSONObject content)
			{
				AppHelper.infoToast("报修信息提交成功");
				WeakHandlerUtils.sendNewMessage(36, 40, -1, 1000L);
				
				return true;
			}
		});
	}
	
	/**
	 * A single room is selected automatically and its icon marked done; with several rooms the
	 * user must choose one. The list is kept by reference.
	 */
	public RepairReportController setRooms(List<Room> rooms)
	{
		_rooms = rooms;
		
		location.setEnd(rooms.size() == 1);
		if(rooms.size() == 1)
			_curRoom = rooms.get(0);
		
		return this;
	}
	
	/**
	 * Opens a holo-light date dialog that starts at today.
	 */
	private void showDatePicker(DatePickerDialog.OnDateSetListener listener)
	{
		Date date = new Date(System.currentTimeMillis());
		Calendar c = CalendarUtils.getInstance(date);
		
		DatePickerDialog dialog = new DatePickerDialog(getActivity(), DatePickerDialog.THEME_HOLO_LIGHT, listener,
		                                               c.get(Calendar.YEAR), c.get(Calendar.MONTH),
		                                               c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}
	
	/**
	 * Uploads photos one at a time: each success stores the first download URL and calls this
	 * method with the next index. Once index equals the count, or there are no photos, it posts
	 * the repair. With two photos the calls are 0, 1, 2, and at 2 pushRepair runs.
	 */
	private void uploadPic(int index)
	{
		if(_pics.size() == 0 || index == _pics.size())
		{
			pushRepair();
			return;
		}
		
		if(index > _pics.size() - 1)
		{
			return;
		}
		
		File file = _pics.get(index);
		AsyncRunner.submit(future ->
		{
			WebClient.uploadRepairFile(file, future);
			return true;
		}, new AsyncHandler()
		{
			// An error shows the message and ends the chain, so the repair is not posted.
			@Override protected boolean error(int code, String message, JSONObject content)
			{
				AppHelper.warnToast(message);
				
				return true;
			}
			
			@Override protected boolean success(String message, JSONObject content)
			{
				String[] urls = content.getObject("download_urls", String[].class);
				// A response with no URLs is routed to error, which stops the chain.
				if(ArrayUtils.isEmpty(urls))
					return error(-1, message, content);
				
				String url = urls[0];
				_picUrls.add(url);
				
				uploadPic(index + 1);
				
				return true;
			}
		});
	}
	
	/**
	 * Contact name (limited to 20 characters) and phone rows, each registered with _form and
	 * toggling its icon.
	 */
	private void wwcView()
	{
		v(LinearLayout.class, () ->
		{
			size(MATCH_PARENT, WRAP_CONTENT);
			orientation(LinearLayout.VERTICAL);
			backgroundColor(0xFFffffff);
			marginTop(Dimens.dp(7));
			
			itemEditView(() -> backgroundResource(name.getIconId()), () ->
			{
				id(ID_NAME);
				hint("请输入联系人");
				init(() ->
				{
					onTextChanged(text ->
					{
						name.setEnd(text.length() == 0 ? false : true);
						render();
					});
					
					 EditText input = (EditText) currentView();
					AppHelper.filterText(_form, input, R.string.error_invalid_repair_contact, 20, false);
				});
			});
			
			line();
			
			itemEditView(() -> backgroundResource(phone.getIconId()), () ->
			{
				id(ID_PHONE);
				hint("请输入联系电话");
				inputType(InputType.TYPE_CLASS_NUMBER);
				
				init(() ->
				{
					onTextChanged(text ->
					{
						phone.setEnd(text.length() == 0 ? false : true);
						render();
					});
					
					 EditText edittext = (EditText) currentView();
					// Registers the phone field with _form for mobile-number validation.
					AppHelper.filterMobile(_form,edittext, false);
				});
			});
		});
	}
	
	/**
	 * Each constant pairs a normal and an end drawable, and getIconId picks between them by isEnd.
	 * TIME uses the same drawable for both, so it always looks the same.
	 */
	enum Icon
	{
		LOCATION(R.drawable.repair_add, R.drawable.repair_add_end),
		WRITE(R.drawable.repair_write, R.drawable.repair_write_end),
		TIME(R.drawable.repair_time_end, R.drawable.repair_time_end),
		NAME(R.drawable.repair_contact,R.drawable.repair_contact_end),
		PHONE(R.drawable.repair_tell,R.drawable.repair_tell_end);
		
		/**
		 * Mutable state on an enum constant, shared by every controller instance.
		 */
		private boolean isEnd = false;
		private final int normalId;
		private final int endId;
		
		Icon(int normalId, int endId)
		{
			this.normalId = normalId;
			this.endId = endId;
		}
		
		private int getEndId()
		{
			return endId;
		}
		
		public int getIconId()
		{
			return isEnd ? getEndId() : getNormalId();
		}
		
		private int getNormalId()
		{
			return normalId;
		}
		
		public boolean isEnd()
		{
			return isEnd;
		}
		
		public void setEnd(boolean end)
		{
			isEnd = end;
		}
	}
}
