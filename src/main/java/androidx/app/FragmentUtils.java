package androidx.app;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.content.IntentUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.view.ViewGroupUtils;
import androidx.view.ViewUtils;

import java.io.File;

/**
 * Fragment 实用程序类
 */
public final class FragmentUtils {
    /**
     * 捕获图像
     *
     * @param fgt         {@link Fragment}
     * @param captureFile 保存图像的 {@link File}
     * @param requestCode 回调响应码
     * @return 如果捕获图像成功返回 true，否则 false
     */
    public static boolean captureImage(final Fragment fgt, final File captureFile, final int requestCode) {
        // getActivity may be null for a detached fragment; handling it is left to
        // ActivityUtils.
        return ActivityUtils.captureImage(fgt.getActivity(), captureFile, requestCode);
    }

    /**
     * 捕获视频
     *
     * @param fgt         {@link Fragment}
     * @param captureFile 保存视频的 {@link File}
     * @param requestCode 回调响应码
     * @return 如果视频捕获启动，返回true，否则 false
     */
    public static boolean captureVideo(final Fragment fgt, final File captureFile, final int requestCode) {
        return ActivityUtils.captureVideo(fgt.getActivity(), captureFile, requestCode);
    }

    /**
     * 修剪 {@link FragmentActivity backStack}
     *
     * @param fgt      {@link Fragment}
     * @param executed 是否立即执行
     * @return 如果成功返回true，否则 false
     */
    public static boolean clearBackStack(@NonNull final Fragment fgt, final boolean executed) {
        final FragmentActivity activity = fgt.getActivity();
        // A detached fragment has no activity, so this returns false.
        return activity != null && ActivityUtils.clearBackStack(activity, executed);
    }

    /**
     * 启动系统内置裁剪图片接口（Crop action）
     *
     * @param fgt          {@link Fragment}
     * @param srcUrl       源图像 {@link Uri}
     * @param dstUrl       目标图像 {@link Uri}
     * @param isCircleCrop 是否裁剪为圆形
     * @param width        裁剪框宽度
     * @param height       裁剪框高度
     * @param requestCode  回调响应码
     * @return 如果裁剪图像成功执行返回true，否则 false
     */
    public static boolean cropImage(final Fragment fgt, final Uri srcUrl, final Uri dstUrl, final boolean isCircleCrop, final int width, final int height, final int requestCode) {
        return ActivityUtils.cropImage(fgt.getActivity(), srcUrl, dstUrl, isCircleCrop, width, height, requestCode);
    }

    /**
     * 在 {@link Fragment Fragment}中搜索第一个实例类
     *
     * @return 如果没有实例，则为 Null
     */
    @Nullable
    public static <T extends View> T findFirstView(@NonNull final Fragment fgt, @NonNull final Class<T> targetClass) {
        final View view = fgt.getView();
        // The fragment's root view itself is checked before searching its children.
        if (targetClass.isInstance(view)) return (T) targetClass.cast(view);

        // A null view or a non-group root that does not match gives null.
        return view instanceof ViewGroup ? ViewGroupUtils.findFirstView((ViewGroup) ViewGroup.class.cast(view), targetClass, null) : null;
    }

    /**
     * 按其 Id 的 {@link Fragment Fragment} 视图中搜索视图
     *
     * @param id specified view id
     * @return 找到的视图
     * @see ViewUtils#findViewById(View, int)
     */
    @Nullable
    public static <T extends View> T findViewById(@NonNull final Fragment fgt, final int id) {
        return ViewUtils.findViewById(fgt.getView(), id);
    }

    /**
     * 获取自定义类型的一些内容
     *
     * @param dlgTitle    对话框的标题
     * @param type        内容类型（MIME类型）
     * @param requestCode 回调响应码
     * @return 打开活动...否则检查可用的活动
     */
    public static boolean getContent(@NonNull final Fragment fgt, final String dlgTitle, final String type, final int requestCode) {
        // This overload always asks for multiple selection.
        return getContent(fgt, dlgTitle, type, true, requestCode);
    }

    /**
     * 获取自定义类型的一些内容
     *
     * @param type        内容类型（MIME类型）
     * @param requestCode 回调响应码
     * @return 打开活动...否则检查可用的活动
     */
    public static boolean getContent(@NonNull final Fragment fgt, final String type, final int requestCode) {
        return getContent(fgt, type, true, requestCode);
    }

    /**
     * 获取自定义类型的一些内容
     *
     * @param dlgTitle    对话框的标题
     * @param type        内容类型（MIME类型）
     * @param multiple    是否多个
     * @param requestCode 回调响应码
     * @return 打开活动...否则检查可用的活动
     */
    public static boolean getContent(@NonNull final Fragment fgt, final String dlgTitle, final String type, final boolean multiple, final int requestCode) {
        final Intent intent = IntentUtils.getContent(type, multiple);
        // The activity is started only if something can handle the intent, so no
        // ActivityNotFoundException is thrown here.
        if (IntentUtils.isActivityThere(intent)) {
            // Result comes back to this fragment's onActivityResult with requestCode.
            fgt.startActivityForResult(Intent.createChooser(intent, dlgTitle), requestCode);
            return true;
        }
        return false;
    }

    /**
     * 获取自定义类型的一些内容
     *
     * @param type        内容类型（MIME类型）
     * @param multiple    是否多个
     * @param requestCode 回调响应码
     * @return 打开活动...否则检查可用的活动
     */
    public static boolean getContent(@NonNull final Fragment fgt, final String type, final boolean multiple, final int requestCode) {
        final Intent intent = IntentUtils.getContent(type, multiple);
        if (IntentUtils.isActivityThere(intent)) {
            fgt.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    /**
     * 获取 Activity {@link FragmentActivity#getCurrentFocus() getCurrentFocus()}
     *
     * @return 当前获得焦点的视图
     */
    public static View getCurrentFocus(@NonNull final Fragment fgt) {
        final FragmentActivity activity = fgt.getActivity();
        return activity == null ? null : activity.getCurrentFocus();
    }

    /**
     * 隐藏软输入
     */
    public static boolean hideSoftInput(@NonNull final Fragment fgt) {
        return hideSoftInput(fgt, 0);
    }

    /**
     * 隐藏软键盘
     *
     * @param flags The desired visibility state of the soft input area.
     */
    public static boolean hideSoftInput(@NonNull final Fragment fgt, int flags) {
        final View view = getCurrentFocus(fgt);
        // Uses the activity's focused view, which may be null when nothing has focus or the
        // fragment is detached.
        return ViewUtils.hideSoftInput(view, flags);
    }

    /**
     * @see #pick(Fragment, String, String, boolean, int)
     */
    public static boolean pick(@NonNull final Fragment fgt, final String dlgTitle, final String mimeType, final int requestCode) {
        return FragmentUtils.pick(fgt, dlgTitle, mimeType, true, requestCode);
    }

    /**
     * @see #pick(Fragment, String, boolean, int)
     */
    public static boolean pick(@NonNull final Fragment fgt, final String mimeType, final int requestCode) {
        return FragmentUtils.pick(fgt, mimeType, true, requestCode);
    }

    /**
     * 选择一个或多个多媒体文件执行一些 {@code mimeType} 类型操作
     *
     * @param fgt         {@link Fragment}
     * @param dlgTitle    选择器对话框的标题
     * @param mimeType    MIME type of the file (i.e., "audio/mp3", "txt/*", "text/*" or "video/*")
     * @param multiple    是否多个
     * @param requestCode 回调响应码
     * @return 打开活动...否则检查可用的活动
     * @see IntentUtils#pick(String, boolean)
     */
    public static boolean pick(@NonNull final Fragment fgt, final String dlgTitle, final String mimeType, final boolean multiple, final int requestCode) {
        // An empty MIME type returns false before building any intent.
        if (TextUtils.isEmpty(mimeType)) return false;
        final Intent intent = IntentUtils.pick(mimeType, multiple);
        if (IntentUtils.isActivityThere(intent)) {
            fgt.startActivityForResult(Intent.createChooser(intent, dlgTitle), requestCode);
            return true;
        }
        return false;
    }

    /**
     * 选择一个或多个多媒体文件执行一些 {@code mimeType} 类型操作
     *
     * @param fgt         {@link Fragment}
     * @param mimeType    MIME type of the file (i.e., "audio/mp3", "txt/*", "text/*" or "video/*")
     * @param requestCode 回调响应码
     * @return 打开活动...否则检查可用的活动
     * @see IntentUtils#pick(String, boolean)
     */
    public static boolean pick(@NonNull final Fragment fgt, final String mimeType, final boolean multiple, final int requestCode) {
        if (TextUtils.isEmpty(mimeType)) return false;
        final Intent intent = IntentUtils.pick(mimeType, multiple);
        if (IntentUtils.isActivityThere(intent)) {
            fgt.startActivityForResult(intent, requestCode);
            return true;
        }
        return false;
    }

    /**
     * 修剪从{@link FragmentActivity backStack} 类的实例符 {@code matchType}
     *
     * @param fgt       {@link Fragment}
     * @param matchType Fragment {@link Class}
     * @param flags     {@link androidx.fragment.app.FragmentManager#POP_BACK_STACK_INCLUSIVE}
     * @param executed  是否立即执行
     * @return 如果找到对应的弹出跃点 Fragment， 返回true， 否则 false
     */
    public static <T extends Fragment> boolean popBackStack(@NonNull final Fragment fgt, @NonNull final Class<T> matchType, final int flags, final boolean executed) {
        final FragmentActivity activity = fgt.getActivity();
        return activity != null && ActivityUtils.popBackStack(activity, matchType, flags, executed);
    }

    /**
     * 弹出{@link FragmentActivity backStack}至索引 {@code index}
     *
     * @param fgt   {@link Fragment}
     * @param index 弹出的退出栈的索引
     * @return 如果找到对应的弹出跃点 Fragment， 返回true， 否则 false
     */
    public static boolean popBackStackTo(@NonNull final Fragment fgt, final int index) {
        final FragmentActivity activity = fgt.getActivity();
        // Returns false when the fragment is detached.
        return activity != null && ActivityUtils.popBackStackTo(activity, index);
    }

    /**
     * 设置 {@link Fragment fragment} 所在 {@link FragmentActivity activity} 窗口的软输入模式
     *
     * @param fgt          {@link Fragment}
     * @param softInputMod 加上 {@link android.view.WindowManager.LayoutParams WindowManager.LayoutParams#SOFT_INPUT}
     * @return 如果已设置返回true，否则false
     */
    public static boolean setSoftInputMode(@NonNull final Fragment fgt, final int softInputMod) {
        final FragmentActivity activity = fgt.getActivity();
        // Both a detached fragment and a missing window return false, leaving the mode unchanged.
        if (activity == null) return false;

        final Window window = activity.getWindow();
        if (window == null) return false;

        window.setSoftInputMode(softInputMod);
        return true;
    }

    /**
     * 显示软输入框
     */
    public static boolean showSoftInput(@NonNull final Fragment fgt) {
        return FragmentUtils.showSoftInput(fgt, 0);
    }

    /**
     * 选中第一个输入框显示软键盘
     *
     * @param flags SHOW_IMPLICIT or 0 to force the soft input area to remaining until the caller
     *              called hide
     */
    public static boolean showSoftInput(@NonNull final Fragment fgt, int flags) {
        // Targets the first EditText in the fragment's views; with none, null goes to
        // showSoftInput.
        final EditText editText = findFirstView(fgt, EditText.class);
        return ViewUtils.showSoftInput(editText, flags);
    }
}
