/*
 * Works out the phone maker and lets the user override it, keeping the choice in Memory under
 * "brand". At class load, Build.MANUFACTURER is matched against the enum names, and a previously
 * saved brand wins over the detected one. The static field type caches the result, and setCurBrand
 * updates both the cache and Memory. Callers get the enum or a display name, with meizu as the
 * fallback.
 */
package com.welvalio.door.util;

import android.os.Build;

import androidx.app.Memory;

import java.util.ArrayList;
import java.util.List;

public class BrandUtils {
    private static final String KEY_BRAND = "brand";

    public enum PhoneType {
        huawei, xiaomi, meizu, vivo, oppo
    }

    /**
     * Null only when the maker was not recognised and nothing was saved.
     */
    private static PhoneType type;

    static {
        // Runs once at class load, so type is settled before any getter runs.
        initPhoneBrand();
    }

    public static List<PhoneType> getBrands() {
        ArrayList<PhoneType> brands = new ArrayList<>();
        brands.add(PhoneType.huawei);
        brands.add(PhoneType.xiaomi);
        brands.add(PhoneType.meizu);
        brands.add(PhoneType.vivo);
        brands.add(PhoneType.oppo);
        return brands;
    }

    public static PhoneType getCurBrand() {
        // Reads Memory directly rather than type, so it returns meizu whenever no brand was ever
        // saved, even if type is set.
        return Memory.restore(KEY_BRAND, PhoneType.meizu);
    }

    public static String getManufacturerByType(PhoneType type) {
        switch (type) {
            case huawei:
                return "华为";
            case xiaomi:
                return "小米";
            case meizu:
                return "魅族";
            case vivo:
                return "VIVO";
            case oppo:
                return "OPPO";
            default:
                return "魅族";
        }
    }

    public static PhoneType getPhoneBrand() {
        // Same fallback to meizu as getPhoneManufacturer when nothing was detected or saved.
        return type == null ? PhoneType.meizu : type;
    }

    public static String getPhoneManufacturer() {
        // 未识别的厂商按默认处理
        if (type == null)
            return "魅族";
        switch (type) {
            case huawei:
                return "华为";
            case xiaomi:
                return "小米";
            case meizu:
                return "魅族";
            case vivo:
                return "VIVO";
            case oppo:
                return "OPPO";
            default:
                return "魅族";
        }
    }

    private static void initPhoneBrand() {
        // Lowercases the manufacturer and tests substrings in enum order; for example "HUAWEI"
        // matches huawei. An unknown maker leaves type null.
        String str = Build.MANUFACTURER.toLowerCase();
        if (str.contains(PhoneType.huawei.name())) {
            type = PhoneType.huawei;
        } else if (str.contains(PhoneType.xiaomi.name())) {
            type = PhoneType.xiaomi;
        } else if (str.contains(PhoneType.meizu.name())) {
            type = PhoneType.meizu;
        } else if (str.contains(PhoneType.vivo.name())) {
            type = PhoneType.vivo;
        } else if (str.contains(PhoneType.oppo.name())) {
            type = PhoneType.oppo;
        }
        // A saved choice overrides detection, and a detected brand is stored only when nothing was
        // saved yet.
        final PhoneType saved = Memory.restore(KEY_BRAND, (PhoneType) null);
        if (saved != null) {
            type = saved;
        } else if (type != null) {
            setCurBrand(type);
        }
    }

    public static void setCurBrand(PhoneType brand) {
        Memory.save(KEY_BRAND, brand);
        type = brand;
    }
}
