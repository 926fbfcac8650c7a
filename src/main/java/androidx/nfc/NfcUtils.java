/*
 * Wraps the platform NFC adapter in static helpers that report failure as false or null instead of
 * throwing. Every adapter operation first obtains the adapter through getDefaultAdapter and gives
 * up when the device has none, and several also give up when NFC is switched off. A reading flow
 * turns on foreground dispatch or reader mode on the main thread and pulls the Tag out of the
 * delivered Intent with getTag. It then passes the tag on a worker thread to getNdef, writeNdef or
 * the Mifare helpers, whose callbacks may call writeNdefMessage or writePage on the connected
 * technology.
 */
package androidx.nfc;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.nfc.tech.TagTechnology;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;

import androidx.Action;
import androidx.Func;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;
import androidx.concurrent.ThreadUtils;
import androidx.content.BroadcastUtils;
import androidx.content.ContextUtils;
import androidx.content.IntentUtils;
import androidx.reflect.Reflect;
import androidx.util.ArrayUtils;

import java.io.File;
import java.io.IOException;

/**
 * NFC工具类
 *
 */
public class NfcUtils {
    /**
     * 关闭NFC
     */
    @RequiresPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
    public static boolean disable() {
        // Returns false when there is no adapter; otherwise the adapter's method named disable is
        // invoked reflectively and its result is unboxed as a Boolean, so success is whatever that
        // call reports.
        NfcAdapter nfc = getDefaultAdapter();
        return nfc != null && (Boolean) Reflect.of(NfcAdapter.class).invoke(nfc, "disable");
    }

    /**
     * 停止前台调度
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    @SuppressWarnings("deprecation")
    public static boolean disableForegroundDispatch(@NonNull final Activity activity) {
        NfcAdapter nfcAdapter = getDefaultAdapter();
        // Checking isEnabled first means a call made while NFC is off reports false without
        // touching the adapter.
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) return false;
        nfcAdapter.disableForegroundDispatch(activity);
        return true;
    }

    /**
     * 关闭读取模式
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean disableReaderMode(@NonNull final Activity activity) {
        // Reader mode exists only from KITKAT, so older releases get false instead of reaching a
        // method the platform does not have.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return false;
        NfcAdapter nfcAdapter = getDefaultAdapter();
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) return false;
        nfcAdapter.disableReaderMode(activity);
        return true;
    }

    /**
     * 启用NFC
     */
    @RequiresPermission(Manifest.permission.WRITE_SECURE_SETTINGS)
    public static boolean enable() {
        // Mirrors disable: false without an adapter, otherwise the reflective result of the
        // adapter's method named enable.
        NfcAdapter nfc = getDefaultAdapter();
        return nfc != null && (Boolean) Reflect.of(NfcAdapter.class).invoke(nfc, "enable");
    }

    /**
     * 启用前台调度
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    @SuppressWarnings("deprecation")
    public static boolean enableForegroundDispatch(@NonNull final Activity activity,
                                                   final int requestCode) {
        // Convenience form: one filter covers the NDEF, TECH and TAG discovered actions, and all
        // nine listed technology classes become tech lists, so a tag supporting any one of them is
        // dispatched to the activity.
        return enableForegroundDispatch(activity, requestCode,
                new IntentFilter[]{
                        BroadcastUtils.filter(
                                NfcAdapter.ACTION_NDEF_DISCOVERED,
                                NfcAdapter.ACTION_TECH_DISCOVERED,
                                NfcAdapter.ACTION_TAG_DISCOVERED
                        )
                },
                NfcA.class,
                NfcB.class,
                NfcF.class,
                NfcV.class,
                IsoDep.class,
                Ndef.class,
                NdefFormatable.class,
                MifareClassic.class,
                MifareUltralight.class
        );
    }

    /**
     * 回到前台调度
     *
     * @param activity     接收调度的Activity
     * @param requestCode  唯一的请求代码
     * @param intentFilter 启用前台调度的Intent集合
     * @param target       要匹配的标签技术类，为空时不按技术过滤
     * @return 是否启用调度系统成功
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    @MainThread
    @SuppressWarnings("deprecation")
    @SafeVarargs
    public static boolean enableForegroundDispatch(@NonNull final Activity activity,
                                                   final int requestCode,
                                                   final IntentFilter[] intentFilter,
                                                   final Class<? extends TagTechnology>... target) {
        // Returns false off the main thread instead of calling the platform, which accepts this
        // call only on the main thread.
        if (!ThreadUtils.isMainThread()) return false;
        NfcAdapter nfcAdapter = getDefaultAdapter();
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) return false;
        // The PendingIntent targets the same Activity class with SINGLE_TOP, so a running instance
        // at the top receives the tag intent through onNewIntent rather than a new instance being
        // stacked on it.
        Intent intent = IntentUtils.from(activity.getClass(), Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With FLAG_UPDATE_CURRENT, repeated calls with the same requestCode reuse one
        // PendingIntent and replace its extras with those of the new intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(activity,
                requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Each technology class becomes a one-element row holding its fully qualified name; NfcA
        // and IsoDep give {{"android.nfc.tech.NfcA"}, {"android.nfc.tech.IsoDep"}}, and because
        // the platform needs every name in a row but accepts any row, a tag supporting either one
        // matches. An empty or absent target yields null, meaning no technology filter.
        String[][] techLists = ArrayUtils.isEmpty(target) ? null : ArrayUtils.convert(target,
                String[].class, new Func<Class<? extends TagTechnology>, String[]>() {
                    @Override
                    public String[] call(Class<? extends TagTechnology> clz) {
                        return new String[]{clz.getName()};
                    }
                });
        nfcAdapter.enableForegroundDispatch(activity, pendingIntent, intentFilter, techLists);
        return true;
    }

    /**
     * 启用读取模式
     *
     * @param activity 当前Activity
     * @param callback 读取回调
     * @param flags    参数，例如{@link NfcAdapter#FLAG_READER_NFC_A}
     * @param extras   额外选项，例如{@link NfcAdapter#EXTRA_READER_PRESENCE_CHECK_DELAY}
     * @return 是否启用读取模式成功
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    @TargetApi(Build.VERSION_CODES.KITKAT)
    @UiThread
    public static boolean enableReaderMode(@NonNull final Activity activity,
                                           final NfcAdapter.ReaderCallback callback,
                                           final int flags,
                                           final Bundle extras) {
        // Same guards as disableReaderMode: false below KITKAT, without an adapter, or with NFC
        // off; flags and extras are handed to the platform unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return false;
        NfcAdapter nfcAdapter = getDefaultAdapter();
        if (nfcAdapter == null || !nfcAdapter.isEnabled()) return false;
        nfcAdapter.enableReaderMode(activity, callback, flags, extras);
        return true;
    }

    /**
     * 获取NFC适配器
     *
     * @return {@code null}表示手机不支持此功能
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    public static NfcAdapter getDefaultAdapter() {
        // The NfcManager comes from ContextUtils; a null manager and a null default adapter both
        // end as null, which every other method here treats as no NFC support.
        NfcManager nfcManager = ContextUtils.getNfcManager();
        return nfcManager == null ? null : nfcManager.getDefaultAdapter();
    }

    /**
     * Mifare经典读取，例如门禁卡
     *
     * @return 回调的结果，连接失败或出现异常时为{@code false}
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @WorkerThread
    public static boolean getMifareClassic(@Nullable final Tag tag,
                                           @NonNull final Func<MifareClassic, Boolean> callback) {
        // A null tag, a tag without MifareClassic support (get returns null) or a failed connect
        // each give false before the callback runs.
        if (tag == null) return false;
        MifareClassic mifareClassic = MifareClassic.get(tag);
        if (mifareClassic == null) return false;
        try {
            // connect performs blocking I/O with the tag, which is why these helpers are marked
            // for a worker thread.
            mifareClassic.connect();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            // The callback's Boolean becomes the result; any exception it throws is printed and
            // turned into false.
            return callback.call(mifareClassic);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Mifare超轻读取
     *
     * @return 回调的结果，连接失败或出现异常时为{@code false}
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @WorkerThread
    public static boolean getMifareUltralight(@Nullable final Tag tag,
                                              @NonNull final Func<MifareUltralight, Boolean> callback) {
        // Same sequence as getMifareClassic for MifareUltralight: null tag or unsupported
        // technology gives false, a failed connect gives false, otherwise the callback's answer is
        // returned.
        if (tag == null) return false;
        MifareUltralight mifareUltralight = MifareUltralight.get(tag);
        if (mifareUltralight == null) return false;
        try {
            mifareUltralight.connect();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            return callback.call(mifareUltralight);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ndef读取
     *
     * @return 回调的结果，连接失败或出现异常时为{@code false}
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @WorkerThread
    public static boolean getNdef(@Nullable final Tag tag,
                                  @NonNull final Func<Ndef, Boolean> callback) {
        // Same sequence for the Ndef technology; the callback receives the connected Ndef and its
        // Boolean is the result.
        if (tag == null) return false;
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) return false;
        try {
            ndef.connect();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            return callback.call(ndef);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读取NdefMessage
     *
     * @param intent 启用前台调度系统接收的Intent
     * @see #getNdefMessages(Bundle)
     */
    @Nullable
    public static NdefMessage[] getNdefMessages(@Nullable final Intent intent) {
        // A null intent returns null without reading; otherwise the parcelable array under
        // EXTRA_NDEF_MESSAGES is converted element by element into an NdefMessage array through
        // ArrayUtils.convert.
        return intent == null ? null : ArrayUtils.convert(
                intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES),
                NdefMessage.class, new Func<Parcelable, NdefMessage>() {
            @SuppressWarnings("unchecked")
            @Nullable
            @Override
            public NdefMessage call(Parcelable parcelable) {
                // The cast throws ClassCastException if an element under this extra is some other
                // Parcelable.
                return (NdefMessage) parcelable;
            }
        });
    }

    /**
     * 读取NdefMessage
     *
     * @param bundle 启用Android Beam系统接收的Bundle
     * @see #getNdefMessages(Intent)
     */
    @Nullable
    public static NdefMessage[] getNdefMessages(@Nullable final Bundle bundle) {
        // Same conversion from a Bundle, for messages received through Android Beam.
        return bundle == null ? null : ArrayUtils.convert(
                bundle.getParcelableArray(NfcAdapter.EXTRA_NDEF_MESSAGES),
                NdefMessage.class, new Func<Parcelable, NdefMessage>() {
            @SuppressWarnings("unchecked")
            @Nullable
            @Override
            public NdefMessage call(Parcelable parcelable) {
                return (NdefMessage) parcelable;
            }
        });
    }

    /**
     * 标签
     *
     * @param intent 启用前台调度系统接收的Intent
     */
    @Nullable
    public static Tag getTag(@Nullable final Intent intent) {
        // A null intent gives null; otherwise the Parcelable under EXTRA_TAG is cast to Tag, so
        // the result is also null when that extra is absent.
        return intent == null ? null : (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
    }

    /**
     * 标签
     *
     * @param bundle 启用Android Beam系统接收的Bundle
     */
    @Nullable
    public static Tag getTag(@Nullable final Bundle bundle) {
        // Bundle counterpart of the same lookup, with the same null results.
        return bundle == null ? null : (Tag) bundle.getParcelable(NfcAdapter.EXTRA_TAG);
    }

    /**
     * NFC Tag id
     *
     * @return 标签ID的字节数组
     */
    @Nullable
    public static byte[] getTagId(@Nullable final Intent intent) {
        // Returns the raw identifier bytes stored under EXTRA_ID, or null for a null intent or a
        // missing extra.
        return intent == null ? null : intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
    }

    /**
     * 处理Android Beam系统接收到的{@link NdefMessage}
     *
     * @param bundle 启用Android Beam系统接收的{@code Bundle}
     */
    public static void handleNdefMessages(@Nullable Bundle bundle,
                                          @NonNull Action<NdefMessage> callback) {
        // A null bundle, or an absent or empty message array, ends the call without invoking the
        // callback.
        if (bundle == null) return;
        Parcelable[] parcelables = bundle.getParcelableArray(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (ArrayUtils.isEmpty(parcelables)) return;
        for (Parcelable p : parcelables) {
            // Each message gets its own try, so a failed cast or an exception from one callback
            // call is printed and the loop continues with the next message.
            try {
                callback.call((NdefMessage) p);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 是否启用NFC
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    public static boolean isEnabled() {
        // True only when an adapter exists and reports itself enabled.
        NfcAdapter adapter = getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /**
     * 是否启用通过Android Beam发送{@link NdefMessage}
     */
    public static boolean isNdefPushEnabled() {
        // isNdefPushEnabled exists from JELLY_BEAN; earlier releases report false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) return false;
        NfcAdapter adapter = getDefaultAdapter();
        return adapter != null && adapter.isNdefPushEnabled();
    }

    /**
     * NFC设置
     */
    public static Intent nfcSettings() {
        // Chooses the dedicated NFC settings screen from JELLY_BEAN and falls back to the general
        // wireless settings screen before that; the caller starts the returned intent.
        return IntentUtils.from(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                Settings.ACTION_NFC_SETTINGS :
                Settings.ACTION_WIRELESS_SETTINGS);
    }

    /**
     * 在{@link Activity#onResume()}中设置要传输的{@link Uri}
     *
     * @param activity 主页
     * @param files    文件地址
     * @return 是否成功设置
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    public static boolean setBeamPushUris(@NonNull Activity activity, @NonNull File... files) {
        // Each File is turned into a Uri before delegating to the Uri overload, whose result is
        // returned unchanged.
        return setBeamPushUris(
                activity,
                ArrayUtils.convert(
                        files,
                        Uri.class,
                        new Func<File, Uri>() {
                            @Nullable
                            @Override
                            public Uri call(File file) {
                                // 设置为所有人可读
                                file.setReadable(true, false);
                                // Uri.fromFile builds a file-scheme Uri from the file's absolute
                                // path.
                                return Uri.fromFile(file);
                            }
                        }
                )
        );
    }

    /**
     * 在{@link Activity#onResume()}中设置要传输的{@link Uri}
     *
     * @param activity     主页
     * @param uriToBeaming 要发送的{@link Uri}
     * @return 是否成功设置
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    public static boolean setBeamPushUris(@NonNull Activity activity, @NonNull Uri... uriToBeaming) {
        // Only a missing adapter is checked here, not whether NFC is on; any exception thrown by
        // the platform call is printed and reported as false.
        NfcAdapter nfcAdapter = getDefaultAdapter();
        if (nfcAdapter == null) return false;
        try {
            nfcAdapter.setBeamPushUris(uriToBeaming, activity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在{@link Activity#onResume()}中设置要传输的{@link Uri}回调
     *
     * @param activity 主页
     * @param onCreate 发送之前被创建
     * @return 是否成功设置
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    public static boolean setBeamPushUrisCallback(@NonNull Activity activity,
                                                  @NonNull NfcAdapter.CreateBeamUrisCallback onCreate) {
        // Same pattern as the Uri setter: the callback that supplies Uris is registered for the
        // activity, with false for no adapter or a thrown exception.
        NfcAdapter nfcAdapter = getDefaultAdapter();
        if (nfcAdapter == null) return false;
        try {
            nfcAdapter.setBeamPushUrisCallback(onCreate, activity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在{@link Activity#onResume()}中设置要发送的{@link NdefMessage}
     *
     * @param activity 主页
     * @param message  要发送的{@link NdefMessage}
     * @return 是否成功设置
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    public static boolean setNdefPushMessage(@NonNull Activity activity,
                                             @NonNull NdefMessage message) {
        // Same pattern for a fixed NdefMessage: false without an adapter or when the platform call
        // throws.
        NfcAdapter nfcAdapter = getDefaultAdapter();
        if (nfcAdapter == null) return false;
        try {
            nfcAdapter.setNdefPushMessage(message, activity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在{@link Activity#onResume()}中设置要发送的{@link NdefMessage}
     *
     * @param activity 主页
     * @param onCreate 发送之前被创建
     * @return 是否成功设置
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    public static boolean setNdefPushMessageCallback(@NonNull Activity activity,
                                                     @NonNull NfcAdapter.CreateNdefMessageCallback onCreate) {
        // Same pattern for a callback that creates the NdefMessage when it is needed.
        NfcAdapter nfcAdapter = getDefaultAdapter();
        if (nfcAdapter == null) return false;
        try {
            nfcAdapter.setNdefPushMessageCallback(onCreate, activity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 在{@link Activity#onResume()}中设置在Android Beam完成时接收的回调
     *
     * @param activity   主页
     * @param onComplete 发送完成时被触发
     * @return 是否成功设置
     */
    @RequiresPermission(allOf = {
            Manifest.permission.NFC
    })
    public static boolean setOnNdefPushCompleteCallback(@NonNull Activity activity,
                                                        @NonNull NfcAdapter.OnNdefPushCompleteCallback onComplete) {
        // Same pattern for the callback fired when sending completes.
        NfcAdapter nfcAdapter = getDefaultAdapter();
        if (nfcAdapter == null) return false;
        try {
            nfcAdapter.setOnNdefPushCompleteCallback(onComplete, activity);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ndef写入
     *
     * @return 回调的结果，连接失败、不可写或出现异常时为{@code false}
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @WorkerThread
    public static boolean writeNdef(@Nullable final Tag tag,
                                    @NonNull final Func<Ndef, Boolean> callback) {
        // Like getNdef, but a tag that connects and reports itself read-only also yields false, so
        // the callback runs only on a writable tag.
        if (tag == null) return false;
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) return false;
        try {
            ndef.connect();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (!ndef.isWritable()) return false;
        try {
            return callback.call(ndef);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 写入{@link NdefMessage}
     *
     * @return 是否写入成功(Exception)
     */
    @SuppressWarnings("StatementWithEmptyBody")
    public static boolean writeNdefMessage(Ndef ndef,
                                           @NonNull NdefMessage ndefMessage) {
        // A null Ndef yields false without any I/O.
        if (ndef == null) return false;
        try {
            int size = ndef.getMaxSize();
            // The encoded message must fit the tag: with getMaxSize() 46 a 50-byte encoding is
            // refused with false, while a 40-byte one is written. Any exception from sizing or
            // writing is printed and becomes false.
            if (size < ndefMessage.toByteArray().length) {
                return false;
            } else {
                ndef.writeNdefMessage(ndefMessage);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 向{@link MifareUltralight}写入一页数据
     *
     * @param pageNum 页数(4 到 15)
     * @param pageBuf 数据(1 到 4 字节)
     * @return 是否成功写入
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @WorkerThread
    public static boolean writePage(@NonNull MifareUltralight ul,
                                    int pageNum,
                                    @NonNull byte[] pageBuf) {
        // Rejects pages outside 4 to 15 and buffers of 0 or more than 4 bytes before touching the
        // tag: page 3 or a 5-byte buffer returns false at once, while page 4 with 4 bytes goes on
        // to writePage.
        if (pageNum < 4 || pageNum > 15 || pageBuf.length == 0 || pageBuf.length > 4)
            return false;
        try {
            // ul must already be connected, as it is inside a getMifareUltralight callback; an I/O
            // failure is printed and reported as false.
            ul.writePage(pageNum, pageBuf);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
