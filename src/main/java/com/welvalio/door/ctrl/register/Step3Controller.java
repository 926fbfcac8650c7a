/*
 * Renders the third registration step, where the user either adds a face photo or submits without
 * one, and then sends the registration. The main button reads
 * RegisterUtils.getRegister().getFace() when the view is built. With a face it calls submit();
 * without one it opens a photo-source chooser (request 24). onChooseResult then starts the camera
 * or a gallery pick, behind permission requests whose later grants resume in onPermissionsGranted.
 * A picked image comes back through onActivityResult, is copied to a cache file and is pushed into
 * an ImageCropper. Skipping the photo goes through a confirm dialog (request 53) handled in
 * onCancel, and message 56 in handle also calls submit().
 */
package com.welvalio.door.ctrl.register;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Message;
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
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.enroll.imaging.ImageCropper;
import com.welvalio.door.model.RegisterConfig;
import com.welvalio.door.net.AsyncRunner;
import com.welvalio.door.net.WebClient2;
import com.welvalio.door.net.handler.AsyncHandler;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.RegisterUtils;

import java.io.File;
import trikita.anvil.DSL;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.*;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;
import static trikita.anvil.FrescoDSL.*;

public class Step3Controller extends RegisterController {
  private final RegisterConfig mConfig = RegisterUtils.getCurrentSetting();

  @Override
  protected CharSequence getTitle() {
    return "开通刷脸功能";
  }

  @Override
  protected void content() {
    backgroundColor(0xFFF5F7FA);
    scrollView(() -> {
      size(MATCH_PARENT, MATCH_PARENT);
      marginTop(Dimens.TitleBarHeight);
      fillViewport(true);
      linearLayout(() -> {
        size(MATCH_PARENT, WRAP_CONTENT);
        orientation(LinearLayout.VERTICAL);
        textView(() -> {
          size(WRAP_CONTENT, WRAP_CONTENT);
          marginTop(dp(10));
          layoutGravity(Gravity.CENTER_HORIZONTAL);
          textSize(sp(14));
          textColor(0xFF80808A);
          text("您提供的信息仅用于办理智慧社区门禁的出入权限");
        });
        // Step indicator: steps one and two are outlined circles in the accent colour joined by
        // connector lines, and step three is a tick image. The three labels in the frame below sit
        // at start, centre and end, so they line up under the three markers.
        frameLayout(() -> {
          size(MATCH_PARENT, dp(90));
          paddingHorizontal(dp(24));
          paddingVertical(dp(15), dp(20));
          linearLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            paddingHorizontal(dp(25));
            textView(() -> {
              size(dp(26), dp(26));
              background(DrawableMaker.roundRect(dp(13), 1, dp(1), 0xFF526EDD));
              gravity(Gravity.CENTER);
              textSize(sp(15));
              textColor(0xFF526EDD);
              text("1");
            });
            DSL.view(() -> {
              // A zero width with weight 1 lets the two connector lines split equally the space
              // left after the three 26dp markers and their 10dp margins.
              size(0, dp(1));
              backgroundColor(0xFF526EDD);
              weight(1);
              layoutGravity(Gravity.CENTER_VERTICAL);
              marginHorizontal(dp(10));
            });
            textView(() -> {
              size(dp(26), dp(26));
              background(DrawableMaker.roundRect(dp(13), 1, dp(1), 0xFF526EDD));
              gravity(Gravity.CENTER);
              textSize(sp(15));
              textColor(0xFF526EDD);
              text("2");
            });
            DSL.view(() -> {
              size(0, dp(1));
              backgroundColor(0xFF526EDD);
              weight(1);
              layoutGravity(Gravity.CENTER_VERTICAL);
              marginHorizontal(dp(10));
            });
            simpleDraweeView(() -> {
              size(dp(26), dp(26));
              placeholderImage(R.drawable.register_tick_green);
            });
          });
          frameLayout(() -> {
            size(MATCH_PARENT, WRAP_CONTENT);
            // Pinned to the bottom of the 90dp indicator frame, so the labels sit under the
            // markers row instead of overlapping it.
            layoutGravity(Gravity.BOTTOM);
            textView(() -> {
              size(WRAP_CONTENT, WRAP_CONTENT);
              textSize(sp(13));
              textColor(0xFF526EDD);
              text("完善申请信息");
            });
            textView(() -> {
              size(WRAP_CONTENT, WRAP_CONTENT);
              layoutGravity(Gravity.CENTER_HORIZONTAL);
              textSize(sp(13));
              textColor(0xFF526EDD);
              text("完善个人信息");
            });
            textView(() -> {
              size(WRAP_CONTENT, WRAP_CONTENT);
              layoutGravity(Gravity.END);
              textSize(sp(13));
              textColor(0xFF02B4A5);
              textStyle(Typeface.BOLD);
              text("开通刷脸功能");
            });
          });
        });
        frameLayout(() -> {
          size(MATCH_PARENT, MATCH_PARENT);
          backgroundColor(Color.WHITE);
          textView(() -> {
            size(WRAP_CONTENT, WRAP_CONTENT);
            marginTop(dp(42));
            marginBottom(dp(150));
            layoutGravity(Gravity.CENTER_HORIZONTAL);
            gravity(Gravity.CENTER_HORIZONTAL);
            compoundDrawablePadding(dp(5));
            drawableTop(DrawableMaker.wrap(R.drawable.register_step3, dp(200), dp(200)));
            text(SpannableUtils.build(builder -> builder
                .append("您是否同意本人使用人脸识别开门功能？")
                .setForegroundColor(0xFF666666)
                .setAbsoluteSize(sp(17), false)
                .append("\n").setLineHeight(dp(5))
                .append("人脸信息仅用于身份核验和人脸识别开门")
                .setForegroundColor(0xFF999999)
                .setAbsoluteSize(sp(15), false)
            ));
          });
          // Captured once when the view is built, so both click handlers below act on the face
          // state of that render rather than re-reading it at click time.
          final boolean hasFace = RegisterUtils.getRegister().getFace() != null;
          blueButton(() -> {
            layoutGravity(Gravity.BOTTOM);
            marginBottom(dp(80));
            text(hasFace ? "提交申请" : "去开通");
            singleClick(view -> {
              if (hasFace) {
                //提交申请
                submit();
              } else {
                //开通刷脸功能
                AppHelper.choose(24, "", new CharSequence[]{"拍照", "从相册中选取"}, new int[]{
                    0xFF5370E4, 0xFF5370E4
                }, ResUtils.getString(R.string.cancel), 3);
              }
            });
          });
          // The skip link is only offered while no face is attached; with a face the main button
          // already submits.
          if (!hasFace) {
            textView(() -> {
              size(WRAP_CONTENT, WRAP_CONTENT);
              layoutGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
              marginBottom(dp(40));
              textSize(sp(15));
              textColor(0xFF999999);
              text("不用了，直接提交");
              singleClick(view -> {
                //直接提交
                AppHelper.confirm(builder -> builder
                    .setRequest(53)
                    .setCancellable(false)
                    .setIconId(R.drawable.dialog_alert)
                    .setTitle("确定不开通刷脸开门功能吗")
                    .setInfo("还差一点就成功啦")
                    .setCancel("残忍放弃")
                    .setConfirm("继续开通")
                );
              });
            });
          }
        });
      });
    });
  }

  /**
   * Runs WebClient2.apply on AsyncRunner. On success it records the submitted mobile as the
   * previous mobile and asks the router to replace the controllers from Step1Controller onward
   * with a SuccessController. Returning true from success marks the response as handled.
   */
  private void submit() {
    AsyncRunner.submit(future -> {
      WebClient2.apply(future);
      return true;
    }, new AsyncHandler() {
      @Override
      protected boolean success(final String message, final JSONObject content) {
        // getRegister() still holds the submitted data at this point, because SuccessController
        // clears it only in its onCleanUp.
        RegisterUtils.setPreviousMobile(RegisterUtils.getRegister().getMobile());
        RouterUtils.replaceControllersFrom(getRouter(), Step1Controller.class, new SuccessController());
        return true;
      }
    });
  }

  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // Any OK result that carries data is treated as a picked image. requestCode is not checked, so
    // this covers the gallery request 35 and any other result delivered here.
    if (data == null || resultCode != Activity.RESULT_OK) {
      return;
    }
    // Both cache files are removed up front. If either cannot be deleted, the method stops without
    // feedback rather than work on old contents.
    final File preview = ContextUtils.getDefaultCacheFile("preview.jpg");
    if (preview.exists() && !preview.delete()) {
      return;
    }
    final File output = ContextUtils.getDefaultCacheFile("temp.jpg");
    if (output.exists() && !output.delete()) {
      return;
    }
    // Copies the content behind the picked URI into preview.jpg. A return of -1 is taken as a
    // failed copy and shows a retry toast.
    final long length = FileUtils.writeFrom(preview, false, data.getData(), 1024 * 1, null);
    if (-1 == length) {
      AppHelper.warnToast("操作失败，请稍后重试。");
      return;
    }
    // preview.jpg is the same path on every pick, so Fresco's cached image for that URI is
    // evicted; otherwise the cropper could show an earlier picture.
    FrescoUtils.evictFromCache(Uri.fromFile(preview));
    // An aspect ratio of 1 asks for a square crop of preview.jpg, written to temp.jpg.
    RouterUtils.pushController(getRouter(), new ImageCropper()
        .setInputImage(preview)
        .setOutputImage(output)
        .setAspectRatio(1));
  }

  @Override
  protected void onChooseResult(final int request, final int index, final Object obj) {
    switch (request) {
      case 24:
        // obj is cast straight to int, so the chooser must deliver an Integer for request 24, or
        // the cast throws.
        final int type = (int) obj;
        RegisterUtils.setCurrentImageType(type);
        switch (index) {
          case 0:
            // When requestPermissions returns true the camera starts at once. Otherwise
            // onPermissionsGranted repeats the same action under code 5 once access is granted.
            if (requestPermissions(5, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
              RegisterUtils.startCamera(getRouter());
            }
            break;
          case 1:
            // Code 35 serves both as the permission code and as the activity request code of the
            // picker.
            if (requestPermissions(35, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
              final Intent intent = IntentUtils.pick("image/*", false);
              startActivityForResult(intent, 35);
            }
            break;
        }
        break;
    }
  }

  @Override
  protected void onPermissionsGranted(final int requestCode) {
    // Continues the actions from onChooseResult after a permission prompt. Codes 5 and 35 mirror
    // the camera and gallery branches there.
    switch (requestCode) {
      case 5:
        RegisterUtils.startCamera(getRouter());
        break;
      case 35:
        final Intent intent = IntentUtils.pick("image/*", false);
        startActivityForResult(intent, 35);
        break;
    }
  }

  @Override
  protected boolean handle(final Message msg) {
    // Message 56 triggers the same submit() as the button. Every other message falls through to
    // the superclass.
    switch (msg.what) {
      case 56:
        submit();
        return true;
    }
    return super.handle(msg);
  }

  @Override
  protected boolean onCancel(final int request, final int why, final Object obj) {
    // Only the skip confirmation (request 53) is intercepted, and it submits whatever the cancel
    // reason is. Other requests go to the superclass.
    switch (request) {
      case 53:
        submit();
        return true;
    }
    return super.onCancel(request, why, obj);
  }
}
