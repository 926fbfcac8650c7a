/*
 * Keeps one process-wide snapshot of the battery broadcast in static fields that every getter
 * reads. The static initialiser fills them when the class loads, update() refreshes them from the
 * current battery broadcast, and update(Intent) copies the extras of a broadcast the caller
 * already holds. Nothing refreshes the fields on its own, so values stay as they were at the last
 * update call.
 */
package androidx.os;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.BatteryManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.content.BroadcastUtils;

/**
 * 电池信息
 */
public final class BatteryInfo {

    /**
     * Keys for extras that update(Intent) reads beyond the BatteryManager constants; they are
     * looked up by these exact strings.
     */
    public final static String EXTRA_CHARGE_COUNTER = "charge_counter";
    public final static String EXTRA_INVALID_CHARGER = "invalid_charger";
    public final static String EXTRA_MAX_CHARGING_CURRENT = "max_charging_current";
    public final static String EXTRA_MAX_CHARGING_VOLTAGE = "max_charging_voltage";
    public final static String EXTRA_SEQUENCE = "seq";

    /**
     * The initial values here hold only until the first successful update; after that each field
     * takes the broadcast value or the fallback in update(Intent), which can differ (scale starts
     * at 0 but falls back to -1).
     */
    private static int chargeCounter;
    private static int health = BatteryManager.BATTERY_HEALTH_UNKNOWN;
    private static int invalidCharger;
    private static int level;
    private static int maxChargingCurrent;
    private static int maxChargingVoltage;
    private static int plugged = BatteryManager.BATTERY_PLUGGED_USB;
    private static boolean present = true;
    private static int scale;
    private static int sequence;
    private static int smallIcon;
    private static int status = BatteryManager.BATTERY_STATUS_UNKNOWN;
    private static String technology;
    private static int temperature;
    private static int voltage;

    static {
        // Runs once when the class is first loaded, so the first getter call already sees a
        // snapshot whenever the broadcast was available.
        update();
    }

    /**
     * 充电计数器
     *
     * @return 如果没有设置返回0
     */
    public @IntRange(from = 0)
    static int getChargeCounter() {
        return chargeCounter;
    }

    /**
     * 电池状况
     */
    public static int getHealth() {
        return health;
    }

    /**
     * 无效充电器
     *
     * @return 当充电器无效时返回非0
     */
    public static int getInvalidCharger() {
        return invalidCharger;
    }

    /**
     * 电池电量
     * <p>
     * 此字段一般和{@link Intent#ACTION_BATTERY_CHANGED}单独使用
     *
     * @return 当前电量，最大值为{@link #getScale()}
     */
    public static int getLevel() {
        return level;
    }

    /**
     * 最大充电电流
     *
     * @return 如果没有设置返回-1
     */
    public static int getMaxChargingCurrent() {
        return maxChargingCurrent;
    }

    /**
     * 最大充电电压
     *
     * @return 如果没有设置返回-1
     */
    public static int getMaxChargingVoltage() {
        return maxChargingVoltage;
    }

    /**
     * 插入类型
     * <p>
     * 此字段一般和{@link Intent#ACTION_BATTERY_CHANGED}单独使用
     */
    public static int getPlugged() {
        return plugged;
    }

    /**
     * 电池等级的最大值
     * <p>
     * 此字段一般和{@link Intent#ACTION_BATTERY_CHANGED}单独使用
     */
    public static int getScale() {
        return scale;
    }

    /**
     * 检测次数
     */
    public @IntRange(from = -1)
    static int getSequence() {
        return sequence;
    }

    /**
     * 电池图标
     */
    public @DrawableRes
    static int getSmallIcon() {
        return smallIcon;
    }

    /**
     * 电池状态
     * <p>
     * 此字段一般和{@link Intent#ACTION_BATTERY_CHANGED}单独使用
     */
    public static int getStatus() {
        return status;
    }

    /**
     * 电池技术
     */
    public static String getTechnology() {
        return technology;
    }

    /**
     * 电池温度
     * <p>
     * 此字段一般和{@link Intent#ACTION_BATTERY_CHANGED}单独使用
     * <p>
     * 例如：
     * getTemperature() == 256，现在摄氏温度为25.6°C
     */
    public static int getTemperature() {
        return temperature;
    }

    /**
     * 电池电压
     * <p>
     * 此字段一般和{@link Intent#ACTION_BATTERY_CHANGED}单独使用
     */
    public static int getVoltage() {
        return voltage;
    }

    /**
     * 是否有电池在手机当中，如果为{@code false}忽略掉现有的值
     */
    public static boolean isPresent() {
        return present;
    }

    /**
     * 专注<b>主线程</b>开发
     */
    @MainThread
    public static boolean update() {
        // A null receiver is passed, so only the returned intent is used; when it is null, every
        // field keeps its previous value and false is returned.
        Intent i = BroadcastUtils.registerReceiver(Intent.ACTION_BATTERY_CHANGED, (BroadcastReceiver) null);
        if (i != null) {
            update(i);
        }
        return i != null;
    }

    /**
     * 从电池广播中更新所有值
     *
     * @param i 由{@link #update()}或{@link Intent#ACTION_BATTERY_CHANGED}产生的值
     */
    public static void update(@NonNull Intent i) {
        // Every field is overwritten on each call, with a per-field fallback when the extra is
        // missing; the charge fraction is level over scale, so level 45 with scale 100 is 45
        // percent, while a missing scale leaves -1.
        health = i.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        smallIcon = i.getIntExtra(BatteryManager.EXTRA_ICON_SMALL, 0);
        level = i.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        plugged = i.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB);
        present = i.getBooleanExtra(BatteryManager.EXTRA_PRESENT, true);
        scale = i.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        status = i.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        technology = i.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
        temperature = i.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        voltage = i.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        // Absent extras give 0 for invalidCharger and chargeCounter, and -1 for the two charging
        // maxima and the sequence.
        invalidCharger = i.getIntExtra(BatteryInfo.EXTRA_INVALID_CHARGER, 0);
        maxChargingCurrent = i.getIntExtra(BatteryInfo.EXTRA_MAX_CHARGING_CURRENT, -1);
        maxChargingVoltage = i.getIntExtra(BatteryInfo.EXTRA_MAX_CHARGING_VOLTAGE, -1);
        chargeCounter = i.getIntExtra(BatteryInfo.EXTRA_CHARGE_COUNTER, 0);
        sequence = i.getIntExtra(BatteryInfo.EXTRA_SEQUENCE, -1);
    }
}
