/*
 * Static helpers around DevicePolicyManager. Each one gets the manager from ContextUtils and
 * throws AssertionError when it is null. Most of them turn an exception from the platform call
 * into a false result. addDeviceAdmin only builds the Intent that asks the user to activate a
 * DeviceAdminReceiver; the caller must start it. Until that admin is active, the other operations
 * are expected to fail and return false.
 */
package androidx.app;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.content.ContextUtils;
import androidx.content.IntentUtils;

public final class DevicePolicyUtils {
    /**
     * 使应用程序成为活动设备管理组件
     *
     * @param clz  设备管理接收者
     * @param info 附加说明，为空则不添加
     * @return 请求激活设备管理的 Intent
     */
    public static Intent addDeviceAdmin(final Class<? extends DeviceAdminReceiver> clz, final String info) {
        // The component takes its package from the application context, so clz must be a receiver
        // class in this app.
        ComponentName cn = new ComponentName(ContextUtils.getAppContext(), clz);

        Intent intent = IntentUtils.from("android.app.action.ADD_DEVICE_ADMIN");
        intent.putExtra("android.app.extra.DEVICE_ADMIN", cn);
        // A null or empty info adds no explanation extra, so the activation screen shows no extra
        // text.
        if (!TextUtils.isEmpty(info)) {
            intent.putExtra("android.app.extra.ADD_EXPLANATION", info);
        }
        return intent;
    }

    /**
     * @param admin 要检查的接收者
     * @return 如果{@code admin}是活动的管理组件, 则返回true
     */
    public static boolean isAdminActive(final ComponentName admin) {
        final DevicePolicyManager polices = ContextUtils.getDevicePolicyManager();
        // A missing manager is treated as a programming error and thrown, not reported as false
        // like a failing call.
        if (polices == null) throw new AssertionError();

        // Unlike the other helpers, this call is not wrapped in try/catch, so any exception
        // reaches the caller.
        return polices.isAdminActive(admin);
    }

    /**
     * 立即锁定设备
     *
     * @return 成功返回 true，出错返回 false
     */
    public static boolean lockNow() {
        final DevicePolicyManager polices = ContextUtils.getDevicePolicyManager();
        if (polices == null) throw new AssertionError();

        try {
            polices.lockNow();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 重新启动设备
     *
     * @return 成功返回 true，版本过低或出错返回 false
     */
    public static boolean reboot(final ComponentName admin) {
        // DevicePolicyManager.reboot needs API 24, so older devices return false without touching
        // the manager.
        if (Build.VERSION.SDK_INT < 24) return false;

        final DevicePolicyManager polices = ContextUtils.getDevicePolicyManager();
        if (polices == null) throw new AssertionError();

        try {
            polices.reboot(admin);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 删除活动中的管理组件
     *
     * @param admin 要删除的管理组件
     * @return 成功返回 true，出错返回 false
     */
    public static boolean removeActiveAdmin(final ComponentName admin) {
        final DevicePolicyManager polices = ContextUtils.getDevicePolicyManager();
        if (polices == null) throw new AssertionError();

        try {
            polices.removeActiveAdmin(admin);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 设置屏幕截图的启用/禁用状态
     *
     * @param disabled 禁止截图
     * @return 成功返回 true，版本过低或出错返回 false
     */
    public static boolean setScreenCapture(final ComponentName admin, final boolean disabled) {
        // Screen-capture control needs API 21, so older devices return false here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return false;

        final DevicePolicyManager polices = ContextUtils.getDevicePolicyManager();
        if (polices == null) throw new AssertionError();

        try {
            // disabled = true blocks screenshots of this app's windows and false allows them
            // again.
            polices.setScreenCaptureDisabled(admin, disabled);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }
}
