/*
 * Shows the confirmation screen reached after a successful registration submit, with one button
 * that finishes this controller. Clearing the registration data is tied to onCleanUp, so the data
 * Step3Controller submitted stays in RegisterUtils until this screen is torn down.
 */
package com.welvalio.door.ctrl.register;

import android.view.Gravity;

import androidx.content.res.DrawableMaker;
import androidx.text.SpannableUtils;

import com.welvalio.door.R;
import com.welvalio.door.app.Dimens;
import com.welvalio.door.ctrl.SubController;
import com.welvalio.door.util.RegisterUtils;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static com.welvalio.door.util.AnvilHelper.*;
import static trikita.anvil.BaseDSL.*;
import static trikita.anvil.DSL.*;
import static trikita.anvil.DSLEx.*;

public class SuccessController extends SubController {
  @Override
  protected CharSequence getTitle() {
    return "提交成功";
  }

  @Override
  protected void content() {
    textView(() -> {
      size(WRAP_CONTENT, WRAP_CONTENT);
      layoutGravity(Gravity.CENTER_HORIZONTAL);
      // The extra 60dp below the title bar pushes the 170dp illustration and its two-part message
      // down toward the middle of the screen.
      marginTop(Dimens.TitleBarHeight + dp(60));
      gravity(Gravity.CENTER_HORIZONTAL);
      compoundDrawablePadding(dp(20));
      drawableTop(DrawableMaker.wrap(R.drawable.register_success, dp(170), dp(170)));
      text(SpannableUtils.build(builder -> builder
          .append("提交成功")
          .setAbsoluteSize(sp(17), false)
          .setForegroundColor(0xFF666666)
          .append("\n")
          .setLineHeight(dp(5))
          .append("申请结果将通过短信通知\n通过后即可享受便捷的通行体验")
          .setAbsoluteSize(sp(14), false)
          .setForegroundColor(0xFF999999)
      ));
    });
    blueButton(() -> {
      layoutGravity(Gravity.BOTTOM);
      marginBottom(dp(86));
      text("返回首页 ");
      singleClick(view -> {
        // finish() is the only way out offered here. The registration data is cleared later, when
        // onCleanUp runs.
        finish();
      });
    });
  }

  @Override
  protected void onCleanUp() {
    // Clears the shared registration state in RegisterUtils before the superclass clean-up runs.
    RegisterUtils.clear();
    super.onCleanUp();
  }
}
