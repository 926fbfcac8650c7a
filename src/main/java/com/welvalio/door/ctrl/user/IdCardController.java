/*
 * Collects a photo of the front of an identity card and submits it with the user's info. Tapping
 * the card area opens a chooser, and the choice stores the image type in EnrollUtils. It then
 * starts the camera or the system picker, waiting for permissions first when needed. A picked
 * image is copied to a cache file and handed to ImageCropper. When message 59 arrives, the
 * register's card-front key and URL are copied into cardFront and the page redraws. Submitting
 * needs that key; it then updates the user info remotely and returns to ConfigController on
 * success.
 */
package com.welvalio.door.ctrl.user;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.io.FileUtils;
import androidx.text.SpannableUtils;

import com.alibaba.fastjson.JSONObject;
import com.bluelinelabs.conductor.RouterUtils;
import com.facebook.fresco.FrescoUtils;
import com.welvalio.door.R;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.ctrl.enroll.imaging.ImageCropper;
import com.welvalio.door.model.RejiaPic;
import com.welvalio.door.model.UserInfo;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AnvilHelper;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.EnrollUtils;
import com.welvalio.door.util.RegisterUtils;

import java.io.File;

import trikita.anvil.BaseDSL;
import trikita.anvil.DSL;
import trikita.anvil.DSLEx;
import trikita.anvil.FrescoDSL;

import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static trikita.anvil.BaseDSL.FILL;
import static trikita.anvil.BaseDSL.WRAP;

public class IdCardController extends SubController
{
	/**
	 * Chooser id; onChooseResult acts only on this id.
	 */
	private static final int REQUEST_CHOOSE_IMAGE = 24;
	private static final int PERMISSION_USE_CAMERA = 5;
	/**
	 * Used both as a permission request code and as the activity request code for the system
	 * picker.
	 */
	private static final int REQUEST_IMAGE_PICK = 35;
	/**
	 * Travels through the chooser as its param and is stored as the current image type before
	 * capture starts.
	 */
	private static final int IMAGE_CARD_FRONT = 2;
	private static final float ASPECT_RATIO_ID_CARD = 1.574074f;
	
	/**
	 * Filled only from the register in handle; its key gates modify and its URL feeds the preview.
	 */
	private final RejiaPic cardFront = new RejiaPic();
	
	/**
	 * Set through setUserInfo and passed unchanged to the update call.
	 */
	private UserInfo userInfo;
	
	/**
	 * Builds one upload card. It shows a two-line caption and a Fresco image with the placeholder
	 * until imageURI is set. A centered upload hint appears only while imageURI is empty. A click
	 * on the image frame opens the chooser with type as its param.
	 */
	private static void itemView(final CharSequence primary, final CharSequence secondary, final int placeholder, final int type, final String imageURI)
	{
		DSL.linearLayout(() -> 
		{
			BaseDSL.size(FILL, WRAP);
			
			DSL.background(DrawableMaker.roundRect(dp(4), 0xFFFFFFFF));
			DSL.orientation(LinearLayout.VERTICAL);
			
			DSLEx.marginTop(dp(15));
			
			BaseDSL.padding(dp(20));
			
			DSL.textView(() -> 
			{
				BaseDSL.size(FILL, WRAP);
				
				DSL.text(SpannableUtils.build(b -> 
					b.append(primary)
					.setForegroundColor(0xFF333333).setAbsoluteSize(sp(16), false)
					.append("\n").setLineHeight(dp(10))
					.append(secondary)
					.setForegroundColor(0xFF666666).setAbsoluteSize(sp(13), false)
				));
			});
			
			DSL.frameLayout(() -> 
			{
				BaseDSL.size(FILL, WRAP);
				
				DSLEx.marginTop(dp(20));
				
				FrescoDSL.simpleDraweeView(() -> 
				{
					BaseDSL.size(FILL, WRAP);
					
					FrescoDSL.aspectRatio(1.5882353f);
					FrescoDSL.placeholderImage(placeholder);
					FrescoDSL.imageURI(imageURI);
				});
				
				if(TextUtils.isEmpty(imageURI))
					DSL.textView(() -> 
					{
						BaseDSL.size(WRAP, WRAP);
						
						BaseDSL.layoutGravity(Gravity.CENTER);
						DSL.gravity(Gravity.CENTER_HORIZONTAL);
						DSL.compoundDrawablePadding(dp(16));
						DSLEx.drawableTop(DrawableMaker.wrap(R.drawable.encroll_upload, dp(57), dp(57)));
						
						BaseDSL.textSize(sp(14));
						DSL.textColor(0xFF666666);
						DSL.text("点击上传");
					});
				
				// The chooser reports back through onChooseResult with the option index: 0 for the
				// camera, 1 for the album.
				AnvilHelper.singleClick(v -> AppHelper.choose(REQUEST_CHOOSE_IMAGE, "", new CharSequence[]{"拍照", "从相册中选取"}, new int[]{0xFF5370E4, 0xFF5370E4}, ResUtils.getString(R.string.cancel), type));
			});
		});
	}
	
	@Override
	protected CharSequence getTitle()
	{
		return "身份验证";
	}
	
	@Override
	protected void content()
	{
		super.content();
		
		DSL.scrollView(() -> 
		{
			BaseDSL.size(FILL, FILL);
			
			DSLEx.marginTop(com.welvalio.door.app.Dimens.TitleBarHeight);
			
			DSL.fillViewport(true);
			
			DSLEx.paddingHorizontal(dp(20));
			
			DSL.linearLayout(() -> 
			{
				BaseDSL.size(FILL, WRAP);
				
				DSL.orientation(LinearLayout.VERTICAL);
				
				// cardFront's URL is read on each render, so after handle copies a new one the
				// card shows that image.
				itemView("请上传您的身份证人像面", "您的身份证信息仅用于身份认证，此照片审核完成将予以删除", R.drawable.bkg_enroll_card_front, IMAGE_CARD_FRONT, cardFront.getUrl());
				
				AnvilHelper.blueButton(() -> 
				{
					DSLEx.marginTop(dp(18));
					
					DSLEx.marginHorizontal(0);
					
					DSL.text("确定");
					
					AnvilHelper.singleClick(v -> modify());
				});
			});
		});
	}
	
	@Override
	protected boolean handle(final Message msg)
	{
		// Message 59 follows the OCR of the picture this page sent: the register holds its key.
		if(msg.what == 59)
		{
			final RejiaPic card = RegisterUtils.getRegister().getCardFrontend();
			cardFront.setKey(card.getKey()).setUrl(card.getUrl());
			render();
		}
		return super.handle(msg);
	}
	
	private void modify()
	{
		// Without a key no picture has come back from the register, so no request is sent.
		if(TextUtils.isEmpty(cardFront.getKey()))
		{
			AppHelper.warnToast("请上传您身份证（人像面）照片");
			
			return;
		}
		
		// Only success is overridden below, so failures go through AsyncHandler's default
		// handling.
		AsyncRunner.submit(future -> 
		{
			WebClient2.updateUserInfo(userInfo, cardFront, future);
			
			return true;
		}, new AsyncHandler()
		{
			@Override
			protected boolean success(final String msg, final JSONObject result)
			{
				AppHelper.infoToast("修改成功");
				
				// Returns to ConfigController, dropping every page pushed above it, not just this
				// one.
				RouterUtils.popToController(IdCardController.this.getRouter(), ConfigController.class);
				
				return true;
			}
		});
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		// Any request code is accepted; only an OK result that carries data goes on.
		if(data == null || resultCode != Activity.RESULT_OK)
			return;
		
		final File previewfile = ContextUtils.getDefaultCacheFile("preview.jpg");
		
		// Old files are removed first; if a delete fails, the result is dropped without a message.
		if(previewfile.exists() && !previewfile.delete())
			return;
		
		final File outputfile = ContextUtils.getDefaultCacheFile("temp.jpg");
		
		if(outputfile.exists() && !outputfile.delete())
			return;
		
		// Copies the picked content into preview.jpg; a return of -1 means the copy failed.
		if(-1 == FileUtils.writeFrom(previewfile, false, data.getData(), 1024, null))
		{
			AppHelper.warnToast("操作失败，请稍后重试。");
			
			return;
		}
		
		// preview.jpg has the same URI every time, so any cached image for it is evicted to avoid
		// showing an earlier picture.
		FrescoUtils.evictFromCache(Uri.fromFile(previewfile));
		
		// The cropper writes its result to temp.jpg at the card aspect ratio.
		RouterUtils.pushController(getRouter(), new ImageCropper().setInputImage(previewfile).setOutputImage(outputfile).setAspectRatio(ASPECT_RATIO_ID_CARD));
	}
	
	@Override
	protected void onChooseResult(final int id, final int which, final Object param)
	{
		switch(id)
		{
			case REQUEST_CHOOSE_IMAGE:
			{
				final int type = (int)param;
				
				EnrollUtils.setCurrentImageType(type);
				
				switch(which)
				{
					case 0:
					{
						// A false return means permissions are being requested;
						// onPermissionsGranted resumes with the same code.
						if(!requestPermissions(PERMISSION_USE_CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA))
							return;
						
						EnrollUtils.startCamera(getRouter());
						
						break;
					}
					case 1:
					{
						if(!requestPermissions(REQUEST_IMAGE_PICK, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE))
							return;
						
						// The picked image comes back through onActivityResult.
						startActivityForResult(IntentUtils.pick("image/*", false), REQUEST_IMAGE_PICK);
						
						break;
					}
				}
			}
		}
	}
	
	@Override
	protected void onPermissionsGranted(final int requestCode)
	{
		switch(requestCode)
		{
			case PERMISSION_USE_CAMERA:
			{
				// Resumes the camera choice once permissions are granted, as case 0 would have
				// done.
				EnrollUtils.startCamera(getRouter());
				
				break;
			}
			case REQUEST_IMAGE_PICK:
			{
				startActivityForResult(IntentUtils.pick("image/*", false), REQUEST_IMAGE_PICK);
				
				break;
			}
		}
	}
	
	public IdCardController setUserInfo(final UserInfo userInfo)
	{
		this.userInfo = userInfo;
		
		return this;
	}
}
