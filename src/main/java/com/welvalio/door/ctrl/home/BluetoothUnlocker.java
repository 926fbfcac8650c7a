/*
 * Runs a full-screen overlay that opens one door over Bluetooth, using the Device passed to
 * setDevice. Tapping the large button checks permissions, then the Bluetooth adapter, then the
 * location switch. It then starts BleUnlocker together with a 10-second countdown. mOpening and
 * mCounterValue drive the status text, the button image and the spinner on every render. The
 * unlock callback stops the countdown and closes the overlay, while refused permissions and a
 * declined location prompt end in warning toasts.
 */
package com.welvalio.door.ctrl.home;

import android.Manifest;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothAdapter;
import android.os.Message;

import androidx.animation.AnimatorUtils;
import androidx.app.AppLog;
import androidx.content.ContextUtils;
import androidx.location.LocationUtils;
import androidx.provider.SettingsUtils;
import androidx.util.StringUtils;

import com.welvalio.door.R;
import com.welvalio.door.ctrl.RejiaController;
import com.welvalio.door.model.Device;
import com.welvalio.door.util.AppHelper;
import com.welvalio.door.util.BleUnlocker;

import static android.view.Gravity.BOTTOM;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.CENTER_HORIZONTAL;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static androidx.content.res.Dimens.dp;
import static androidx.content.res.Dimens.sp;
import static androidx.content.res.DrawableMaker.roundRect;
import static com.welvalio.door.util.AnvilHelper.rotate;
import static com.welvalio.door.util.AnvilHelper.singleClick;
import static trikita.anvil.Anvil.currentView;
import static trikita.anvil.BaseDSL.init;
import static trikita.anvil.BaseDSL.layoutGravity;
import static trikita.anvil.BaseDSL.size;
import static trikita.anvil.BaseDSL.textSize;
import static trikita.anvil.DSL.background;
import static trikita.anvil.DSL.backgroundColor;
import static trikita.anvil.DSL.frameLayout;
import static trikita.anvil.DSL.gravity;
import static trikita.anvil.DSL.text;
import static trikita.anvil.DSL.textColor;
import static trikita.anvil.DSL.textView;
import static trikita.anvil.DSLEx.marginTop;
import static trikita.anvil.DSLEx.paddingVertical;
import static trikita.anvil.FrescoDSL.placeholderImage;
import static trikita.anvil.FrescoDSL.simpleDraweeView;

public class BluetoothUnlocker extends RejiaController {
  /**
   * Must be set through setDevice before the button is tapped; it is passed to BleUnlocker as is.
   */
  private Device mDevice;
  /**
   * Seconds left on the countdown shown while opening; reset to 10 at each start.
   */
  private int mCounterValue = 10;
  private boolean mOpening = false;

  @Override
  protected boolean handle(Message msg) {
    switch (msg.what) {
      // Message 62 is consumed without any action, so the base handler never receives it.
      case 62:
        return true; // just do nothing
    }

    return super.handle(msg);
  }

  @Override
  protected boolean onCancel(int requestCode, int which, Object tag) {
    switch (requestCode) {
      // Request code 8 is the location prompt raised from the button. Declining it only shows a
      // toast; accepting it opens the system location settings.
      case 8:
        AppHelper.warnToast("蓝牙开门失败，请先打开位置开关");
        return true;
    }

    return super.onCancel(requestCode, which, tag);
  }

  @Override
  protected boolean onConfirmResult(int requestCode, Object tag) {
    switch (requestCode) {
      case 8:
        ContextUtils.startActivity(SettingsUtils.locationSourceSettings());
        return true;
    }

    return super.onConfirmResult(requestCode, tag);
  }

  @Override
  protected void onPermissionsRefused(int requestCode, String[] perms) {
    switch (requestCode) {
      // When the Bluetooth permission request (code 3) is refused, a toast is shown and the
      // overlay closes. Both overloads behave the same way.
      case 3:
        AppHelper.warnToast("蓝牙开门失败，请先获取蓝牙权限");
        finish();
        break;
    }
  }

  @Override
  protected void onPermissionsRefused(int requestCode) {
    switch (requestCode) {
      case 3:
        AppHelper.warnToast("蓝牙开门失败，请先获取蓝牙权限");
        finish();
        break;
    }
  }

  public BluetoothUnlocker setDevice(Device device) {
    mDevice = device;
    return this;
  }

  private void try2Open() {
    // Counts from 10 down to 0 over 10 seconds and re-renders on each value. Reaching 0 only
    // clears mOpening, so the button becomes tappable again without the overlay closing.
    ValueAnimator va = AnimatorUtils.count(10, 0, v -> {
      mCounterValue = v;
           if(v == 0) {
             mOpening = false;
           }
           render();
         })
        .setDuration(10 * 1000);

    // The animator is built before try2Open so the completion callback can cancel it. It is
    // started, and the opening state set, only when try2Open accepts the attempt. A rejected
    // attempt is just logged and the overlay stays idle.
    if(BleUnlocker.try2Open(mDevice, () -> {
      // 开门流程结束后，停止倒计时并关闭弹窗
      va.cancel();
      mOpening = false;
      render();
      finish();
    })) {
      va.start();
      mOpening = true;
      mCounterValue = 10;
      render();
    } else {
      AppLog.d(TAG, "操作失败，请稍后重试");
    }
  }

  @Override
  public void view() {
    super.view();

    backgroundColor(0x99000000);
    frameLayout(() -> {
      size(dp(245), dp(340));
      background(roundRect(dp(10), 0xFFFFFFFF));
      layoutGravity(CENTER);
      paddingVertical(dp(35), dp(45));

      textView(() -> {
        size(WRAP_CONTENT, WRAP_CONTENT);
        layoutGravity(CENTER_HORIZONTAL);
        gravity(CENTER_HORIZONTAL);
        textSize(sp(12));
        textColor(0xFF80808A);
        if(mOpening) {
          text(StringUtils.format("操作中…%ds\n正在使用蓝牙开门", mCounterValue));
        } else {
          text("网络连接失败\n" + "点击下方按钮开门");
        }
      });

      simpleDraweeView(() -> {
        size(dp(145), dp(145));
        layoutGravity(CENTER);
        placeholderImage(mOpening ? R.drawable.ble_green : R.drawable.ble_blue);

        singleClick(v -> {
          // Taps are ignored during an attempt, so a second countdown or unlock never overlaps the
          // first.
          if(mOpening) {
            return;
          }

          if (requestPermissions(3, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) { // 动态申请蓝牙权限
            BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
            // Bluetooth counts as ready if the adapter exists and is on, or if enable() accepts
            // the request. Location must also be on, otherwise the code-8 confirm prompt is shown.
            if (ba == null || (!ba.isEnabled() && !ba.enable())) {// 没有蓝牙，或蓝牙没有打开且无法启用蓝牙
              AppHelper.warnToast("蓝牙开门失败，请打开蓝牙开关后重试");
            } else if (!LocationUtils.isGPSEnabled()) {
              AppHelper.confirm(8, "位置开关已被关闭，请打开后重试", null);
            } else {
              try2Open();
            }
          } else {
            AppHelper.warnToast("蓝牙开门失败，请先获取蓝牙权限");
          }
        });
      });

      // The 70dp spinner overlays the centre of the 145dp button, and only while opening.
      if(mOpening) {
        simpleDraweeView(() -> {
          size(dp(70), dp(70));
          layoutGravity(CENTER);
          placeholderImage(R.drawable.ble_circle);
          init(() -> rotate(currentView()));
        });
      }

      textView(() -> {
        size(WRAP_CONTENT, WRAP_CONTENT);
        layoutGravity(BOTTOM | CENTER_HORIZONTAL);
        gravity(CENTER_HORIZONTAL);
        textSize(sp(18));
        textColor(mOpening ? 0xFF17BA50 : 0xFF589DFF);
        text("蓝牙开门");
      });
    });

    simpleDraweeView(() -> {
      size(dp(40), dp(40));
      layoutGravity(CENTER);
      // The close button sits 230dp below the centre, just under the 340dp card, whose lower half
      // reaches 170dp down.
      marginTop(dp(230));
      placeholderImage(R.drawable.ble_close);

      singleClick(v -> finish());
    });
  }
}
