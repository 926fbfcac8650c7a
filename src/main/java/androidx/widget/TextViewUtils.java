/*
 * Static helpers that set and read TextView state: links, ellipsized text, cursor drawables, HTML
 * and plural text, typefaces, read-only flags and precomputed text, plus date and time pickers
 * bound to a text field. Where a public API exists on newer Android levels the code calls it, and
 * on older levels it reads or writes hidden TextView and Editor fields or methods by name through
 * Reflect. Each picker binding keeps one Calendar: getDateTime parses the field into it before
 * each showing, and setDateTime formats the picked value back through updateText. Precomputed text
 * is built by TaskRunner and applied through WeakHandlerUtils, with a weak reference so a released
 * view is skipped.
 */
package androidx.widget;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextDirectionHeuristic;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.widget.EditText;
import android.widget.TextView;

import androidx.Action;
import androidx.Func2;
import androidx.Func3;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.PluralsRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.app.DialogUtils;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.concurrent.TaskRunner;
import androidx.content.res.DrawableMaker;
import androidx.content.res.ResUtils;
import androidx.core.text.PrecomputedTextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.os.WeakHandlerUtils;
import androidx.reflect.Reflect;
import androidx.text.HtmlUtils;
import androidx.util.CalendarUtils;
import androidx.util.DateUtils;
import androidx.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

public final class TextViewUtils {

    /**
     * Compiles regex on every call, so a malformed pattern throws PatternSyntaxException here, and
     * each match is linked with schema as its scheme.
     */
    public static void addLinks(final TextView tv, final String regex,
                                final String schema) {
        Linkify.addLinks(tv, Pattern.compile(regex), schema);
    }

    public static void addLinks(final TextView tv, final String regex) {
        Linkify.addLinks(tv, Pattern.compile(regex), null);
    }

    /**
     * The filters let the caller drop matches and rewrite the matched text before it becomes a
     * link, with no scheme given.
     */
    public static void addLinks(final TextView tv, final String regex,
                                final Linkify.MatchFilter matchFilter,
                                final Linkify.TransformFilter transformFilter) {
        Linkify.addLinks(tv, Pattern.compile(regex), null, matchFilter, transformFilter);
    }

    /**
     * Uses the Linkify overload with a scheme list, which exists only from API 24; below that
     * nothing is linked and false is returned, so a caller can fall back to another overload.
     */
    public static final boolean addLinks(final TextView tv, final String regex,
                                         final String defaultScheme, final String[] schemes,
                                         final Linkify.MatchFilter matchFilter,
                                         final Linkify.TransformFilter transformFilter) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Linkify.addLinks(tv, Pattern.compile(regex),
                    defaultScheme, schemes, matchFilter, transformFilter);
            return true;
        }
        return false;
    }

    /**
     * 根据控件宽度省略字符
     */
    public static boolean ellipsize(@NonNull final TextView tv) {
        return ellipsize(tv, tv.getText());
    }

    /**
     * 根据控件宽度省略字符
     */
    public static boolean ellipsize(@NonNull final TextView tv, final CharSequence text) {
        // Spannable text is skipped because it would be flattened to a String below and lose its
        // spans; empty or null text has nothing to shorten.
        if (TextUtils.isEmpty(text) || text instanceof Spannable) {
            return false;
        }
        // Available width excludes compound padding: measured 300 px with 20 px left and 30 px
        // right leaves 250 px. Before the first measure pass the width is 0 and the method returns
        // false, so call it after layout.
        int width = tv.getMeasuredWidth() -
                tv.getCompoundPaddingLeft() - tv.getCompoundPaddingRight();
        if (width <= 0) {
            return false;
        }

        // The shortened plain string replaces the view text; true only says new text was set, not
        // that it was actually cut.
        tv.setText(StringUtils.ellipsize(text.toString(),
                width, tv.getPaint()), TextView.BufferType.NORMAL);
        return true;
    }

    /**
     * From Q the public getter is used; below it the drawable is looked up in three steps,
     * stopping at the first non-null one: the TextView cursor field, then the drawable for the
     * stored resource id, then, from P, the Editor field. Null is returned when no step yields a
     * drawable.
     */
    public static Drawable getCursorDrawable(@NonNull final TextView tv) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return tv.getTextCursorDrawable();
        }

        final Reflect<TextView> mReflect = Reflect.of(TextView.class);
        Drawable drawable = mReflect.getFieldValue(tv, "mCursorDrawable");
        if (drawable == null) {
            // The result is an Integer read by reflection; a null field value falls through.
            Integer cursorDrawableRes = getCursorDrawableRes(tv);
            if (cursorDrawableRes != null) {
                drawable = ResUtils.getDrawable(cursorDrawableRes);
            }
        }
        if (drawable == null) {
            Object editor = getEditor(tv);
            if (editor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final Reflect<?> mEditorReflect = Reflect.of(editor.getClass());
                drawable = mEditorReflect.getFieldValue(editor, "mDrawableForCursor");
            }
        }
        return drawable;
    }

    /**
     * Reads the hidden resource id field; the boxed Integer lets getCursorDrawable test for null
     * before loading a drawable.
     */
    public static Integer getCursorDrawableRes(@NonNull final TextView tv) {
        final Reflect<TextView> mReflect = Reflect.of(TextView.class);
        return mReflect.getFieldValue(tv, "mCursorDrawableRes");
    }

    /**
     * Returns the hidden Editor object that holds cursor state; setCursorDrawable and
     * getCursorDrawable skip the editor step when this is null.
     */
    public static Object getEditor(@NonNull final TextView tv) {
        final Reflect<TextView> mReflect = Reflect.of(TextView.class);
        return mReflect.getFieldValue(tv, "mEditor");
    }

    /**
     * Invokes the hidden no-argument getLayoutAlignment method on tv by name.
     */
    public static Layout.Alignment getLayoutAlignment(@NonNull final TextView tv) {
        Reflect<TextView> mReflect = Reflect.of(TextView.class);
        return mReflect.invoke(tv, "getLayoutAlignment");
    }

    public static TextDirectionHeuristic getTextDirectionHeuristic(@NonNull final TextView tv) {
        Reflect<TextView> mReflect = Reflect.of(TextView.class);
        return mReflect.invoke(tv, "getTextDirectionHeuristic");
    }

    /**
     * Parses the field as a long; a null view, empty text, or text parseLong rejects, such as
     * "12a" or a number beyond the long range, yields defaultValue.
     */
    public static long getValue(final EditText view, final long defaultValue) {
        if (view == null) {
            return defaultValue;
        }
        final String text = view.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * The int variant follows the same rule: "2147483648" overflows int, so parseInt throws and
     * defaultValue comes back.
     */
    public static int getValue(final EditText view, final int defaultValue) {
        if (view == null) {
            return defaultValue;
        }
        final String text = view.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Empty or null text gives null, which setPrecomputedText treats as nothing to apply; the
     * metrics come from tv's current paint and layout settings, so the result fits only a view
     * with matching settings.
     */
    public static PrecomputedTextCompat precompute(@NonNull final TextView tv,
                                                   final CharSequence text) {
        return TextUtils.isEmpty(text) ? null
                : PrecomputedTextCompat.create(text, TextViewCompat.getTextMetricsParams(tv));
    }

    public static void setBold(@NonNull final TextView tv) {
        setStyle(tv, Typeface.BOLD);
    }

    /**
     * 设置cursor drawable
     *
     * @param tv
     * @param drawableRes
     */
    public static void setCursorDrawableRes(@NonNull final TextView tv,
                                            int drawableRes) {

        // From Q the resource goes to the public setter; below it both the resource id field and
        // the drawable are written, so getCursorDrawableRes and getCursorDrawable report the new
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tv.setTextCursorDrawable(drawableRes);
        } else {
            final Reflect<TextView> mReflect = Reflect.of(TextView.class);
            mReflect.setFieldValue(tv, "mCursorDrawableRes", drawableRes);
            Drawable drawable = ResUtils.getDrawable(drawableRes);
            setCursorDrawable(tv, drawable);
        }
    }

    /**
     * 设置cursor drawable
     *
     * @param tv
     * @param drawableRes
     * @param width
     */
    public static void setCursor(@NonNull final TextView tv,
                                 int drawableRes, int width) {
        // DrawableMaker builds the cursor drawable from the resource at the given width, and it is
        // then applied like any other drawable.
        Drawable drawable = DrawableMaker.cursor(drawableRes, width);
        setCursorDrawable(tv, drawable);
    }


    /**
     * 设置cursor drawable
     *
     * @param tv
     * @param drawable
     */
    public static void setCursorDrawable(@NonNull final TextView tv,
                                         Drawable drawable) {

        // From Q the public setter is used; below it the TextView field is written first and then
        // the Editor's own copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            tv.setTextCursorDrawable(drawable);
        } else {
            final Reflect<TextView> mReflect = Reflect.of(TextView.class);
            mReflect.setFieldValue(tv, "mCursorDrawable", drawable);

            Object editor = getEditor(tv);
            // Without an Editor only the TextView field is written.
            if (editor == null) {
                return;
            }
            // From P the Editor keeps a single cursor drawable field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                final Reflect<?> mEditorReflect = Reflect.of(editor.getClass());
                mEditorReflect.setFieldValue(editor, "mDrawableForCursor", drawable);
            } else {
                // Before P the Editor field is an array of two drawables, so the same drawable
                // fills both slots; null stores a null array rather than an array of nulls.
                final Reflect<?> mEditorReflect = Reflect.of(editor.getClass());
                mEditorReflect.setFieldValue(editor,
                        "mCursorDrawable",drawable == null ? null : new Drawable[]{drawable, drawable});
            }
        }
    }

    /**
     * 设置html内容
     * <p>TextViewUtils.setHtmlText(tv,"&lt;img src='ic_launcher.png'/&gt;")</p>
     *
     * <p>需要的图片 /res/drawable/ic_launcher.png</p>
     *
     * @param tv   TextView
     * @param html html内容
     */
    public static void setHtmlText(@NonNull final TextView tv,
                                   final String html) {
        // Resolves img sources through the HtmlUtils default getter, with no tag handler.
        setHtmlText(tv, html,
                HtmlUtils.DefaultImageGetter,
                null);
    }

    public static void setHtmlText(@NonNull final TextView tv,
                                   final String html,
                                   final Html.ImageGetter imageGetter,
                                   final Html.TagHandler handler) {
        // The three-argument Html.fromHtml parses in legacy mode; a null imageGetter or handler
        // leaves images and unknown tags to Html's default handling.
        tv.setText(Html.fromHtml(html, imageGetter, handler));
    }

    /**
     * 设置html内容数组
     *
     * @param tv  TextView
     * @param id  字符串id
     * @param fmt 参数
     */
    public static void setHtmlText(@NonNull final TextView tv,
                                   @StringRes int id,
                                   final Object... fmt) {
        // The format arguments are applied before HTML parsing, so an argument that contains
        // markup is parsed as markup too.
        String text = ResUtils.getString(id, fmt);
        tv.setText(Html.fromHtml(text));
    }

    /**
     * 在指定位置插入图片
     *
     * @param tv
     * @param span
     * @param offset
     */
    public static void setImageAt(@NonNull final TextView tv, final ImageSpan span, int offset) {
        CharSequence text = tv.getText();

        // Non-Spannable text is copied into a SpannableString; Spannable text is used as is.
        Spannable spannable = TextUtils.isEmpty(text) ?
                new SpannableString("") : Spannable.class.isInstance(text) ?
                Spannable.class.cast(text) : new SpannableString(text);
        // Offsets past the end are clamped: for "abc" and offset 10 the placeholder goes at 3,
        // giving four characters with the image span covering 3 to 4.
        if (offset > text.length()) {
            offset = text.length();
        }
        // The image covers a placeholder character inserted at the offset, and the exclusive span
        // does not grow when text is typed on either side of it.
        SpannableStringBuilder builder = new SpannableStringBuilder(spannable);
        builder.insert(offset, "\uFFFC");
        builder.setSpan(span, offset, offset + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // With the SPANNABLE buffer type getText returns a Spannable, so a later setImageAt call
        // takes the branch that uses it directly.
        tv.setText(builder, TextView.BufferType.SPANNABLE);
    }

    public static void setPrecomputedText(@NonNull final TextView textView,
                                          @Nullable final CharSequence text) {
        // The weak reference lets the view be released while the work is queued; it is checked
        // once before computing and again before applying.
        WeakReference<TextView> viewRef = new WeakReference<>(textView);
        TaskRunner.execute(() -> {
            TextView tv = viewRef.get();
            if (tv == null) {
                return;
            }

            // Empty or null text returns here, so the view keeps its old text rather than being
            // cleared.
            PrecomputedTextCompat precomputedText = precompute(tv, text);
            if (precomputedText == null) {
                return;
            }

            // The result is applied through WeakHandlerUtils; any exception from applying, such as
            // text metrics that changed since precomputing, is caught and printed.
            WeakHandlerUtils.post(() -> {
                try {
                    TextView target = viewRef.get();
                    if (target == null) {
                        return;
                    }
                    TextViewCompat.setPrecomputedText(target, precomputedText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        });
    }

    /**
     * 设置html复数字符串
     *
     * <pre>
     * {@code
     * <item quantity="one"><![CDATA[支持<counter>%d</counter>条日志让你大赚]]></item>
     * <item quantity="other"><![CDATA[支持<counter>%d</counter>条日志让你大赚]]></item>
     * }
     * </pre>
     *
     * @param tv         TextView
     * @param id         字符串id
     * @param quantities quantities
     */
    public static void setQuantityHtmlText(@NonNull final TextView tv,
                                           @PluralsRes int id,
                                           int quantities) {
        // Only id and quantities reach ResUtils, with no format arguments; the quantity only
        // selects the plural form.
        String text = ResUtils.getQuantityString(id, quantities);
        tv.setText(Html.fromHtml(text));
    }

    /**
     * 设置复数字符串
     *
     * @param tv         TextView
     * @param id         字符串id
     * @param quantities quantities
     */
    public static void setQuantityText(@NonNull final TextView tv,
                                       @PluralsRes int id,
                                       int quantities) {
        String text = ResUtils.getQuantityString(id, quantities);
        tv.setText(text);
    }

    /**
     * 设置是否只读
     *
     * @param tv
     * @param read
     */
    public static void setReadOnly(@NonNull final TextView tv, final boolean read) {
        // Passing false sets all five flags to true rather than restoring earlier values, so a
        // view that was not clickable before becomes clickable.
        tv.setFocusable(!read);
        tv.setFocusableInTouchMode(!read);
        tv.setClickable(!read);
        tv.setLongClickable(!read);
        tv.setCursorVisible(!read);
    }

    /**
     * 设置shader效果
     *
     * @param tv
     * @param shader
     */
    public static void setShader(@NonNull final TextView tv,
                                 @Nullable final Shader shader) {
        // The shader is set on the view's own paint, so it stays until replaced, and null removes
        // it.
        tv.getPaint().setShader(shader);
    }

    /**
     * 设置style {@link Typeface#NORMAL}
     *
     * @param tv
     * @param style
     */
    public static void setStyle(@NonNull final TextView tv,
                                int style) {

        // defaultFromStyle returns the default family in the given style, so any custom font on tv
        // is replaced; setBold drops a custom family this way.
        tv.setTypeface(Typeface.defaultFromStyle(style));
    }

    public static void setTextAppearance(@NonNull final TextView tv,
                                         @StyleRes int id) {
        // The single-argument setter exists from M; earlier levels use the deprecated form that
        // takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            tv.setTextAppearance(id);
        } else {
            tv.setTextAppearance(tv.getContext(), id);
        }
    }

    public static void setText(@NonNull final TextView tv,
                               @StringRes int id,
                               final Object... fmt) {
        String text = ResUtils.getString(id, fmt);
        tv.setText(text);
    }

    public static void setTextFuture(@NonNull final AppCompatTextView tv,
                                     @NonNull final String text) {
        setTextFuture(tv, text, null);
    }

    public static void setTextFuture(@NonNull final AppCompatTextView tv,
                                     @NonNull final String text,
                                     final Executor executor) {
        // Empty text returns without touching the view.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A null executor lets PrecomputedTextCompat use its default pool; the view resolves the
        // future when it is next measured, so its text styling must not change in between.
        Future<PrecomputedTextCompat> future = PrecomputedTextCompat.getTextFuture(text,
                TextViewCompat.getTextMetricsParams(tv), executor);
        tv.setTextFuture(future);
    }

    public static void setTypefaceFromAttrs(@NonNull final TextView tv,
                                            Typeface typeface, final String familyName,
                                            final int typefaceIndex, final int style, final int weight) {
        // Invokes a hidden method by name with the exact parameter types Typeface, String, int,
        // int, int, and the arguments follow that order.
        Reflect<TextView> mReflect = Reflect.of(TextView.class);
        mReflect.invoke(tv, "setTypefaceFromAttrs",
                new Class[]{Typeface.class, String.class, int.class, int.class, int.class},
                new Object[]{typeface, familyName, typefaceIndex, style, weight});
    }

    public static void setUnderlineText(@NonNull final TextView tv,
                                        final boolean underlineText) {
        tv.getPaint().setUnderlineText(underlineText);
    }

    public static void bindDatePickerDialog(@NonNull final TextView et,
                                            @StyleRes final int themeResId,
                                            final String fmt,
                                            final androidx.Action<DatePickerDialog> action,
                                            final Func3<Integer, Integer, Integer, Boolean> callback) {

        // cal is shared by the dialog listener and the click handler of this binding, so it holds
        // the last parsed or picked value.
        final Calendar cal = Calendar.getInstance();
        getDateTime(et, cal, fmt);
        // The dialog is built once, starting from the field's value at bind time, or from the
        // current date when the field is empty or unparsable.
        DatePickerDialog dlg = new DatePickerDialog(et.getContext(), themeResId,
                (view, year, month, day) -> {
                    if (callback != null) {
                        try {
                            // A false result vetoes the pick and leaves the field unchanged; an
                            // exception is printed and the pick is still applied.
                            boolean result = callback.call(year, month, day);
                            if (!result) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // DatePickerDialog months are zero-based like Calendar's, so month 2 means the
                    // third month and is passed through unchanged.
                    cal.set(year, month, day);
                    setDateTime(et, cal, fmt);
                }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                cal.get(Calendar.DATE));
        // Each click parses the field again, so text changed since binding or since the last pick
        // is shown in the dialog before action customises it and it is shown.
        bindDialog(et, () -> {
            getDateTime(et, cal, fmt);

            dlg.updateDate(
                    cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH),
                    cal.get(Calendar.DATE)
            );

            if (action != null) {
                try {
                    action.call(dlg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.show(dlg);
        });
    }

    public static void bindTimePickerDialog(@NonNull final TextView et,
                                            @StyleRes final int themeResId,
                                            final String fmt,
                                            final boolean is24,
                                            final androidx.Action<TimePickerDialog> action,
                                            final androidx.Func2<Integer, Integer, Boolean> callback) {

        final Calendar cal = Calendar.getInstance();
        getDateTime(et, cal, fmt);

        // The time dialog follows the same flow as the date one, and is24 is fixed when the dialog
        // is built; later clicks only update hour and minute.
        TimePickerDialog dlg = new TimePickerDialog(et.getContext(), themeResId,
                (view, hourOfDay, minute) -> {
                    if (callback != null) {
                        try {
                            boolean result = callback.call(hourOfDay, minute);
                            if (!result) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Hour and minute go into the shared calendar with 0 and 0 for the remaining
                    // arguments, then the field is reformatted.
                    CalendarUtils.setTime(cal, hourOfDay, minute, 0, 0);
                    setDateTime(et,cal, fmt);
                }, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), is24);
        bindDialog(et, () -> {
            getDateTime(et, cal, fmt);
            dlg.updateTime(cal.get(Calendar.HOUR_OF_DAY),
                    cal.get(Calendar.MINUTE));
            if (action != null) {
                try {
                    action.call(dlg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DialogUtils.show(dlg);
        });
    }

    public static void updateText(@NonNull final TextView input,
                                  @Nullable final CharSequence text) {
        // Clearing before appending leaves the field blank when text is empty or null.
        input.setText((CharSequence) null);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        input.append(text);
    }

    public static void setDateTime(@NonNull final TextView tv,
                                   @NonNull final Calendar cal, final String fmt) {
        // The pattern must match the one getDateTime parses with, or the next click cannot read
        // the value back.
        String time = CalendarUtils.format(fmt, cal);
        updateText(tv, time);
    }

    public static void getDateTime(@NonNull final TextView tv, @NonNull final Calendar cal,
                                   final String fmt) {
        // Empty text or a null parse result leaves cal unchanged, so it keeps its previous value.
        final String dateTime = tv.getText().toString();
        if (!TextUtils.isEmpty(dateTime)) {
            final Date date = DateUtils.date(dateTime, fmt);
            if (date != null) {
                cal.setTime(date);
            }
        }
    }

    public static void bindDialog(@NonNull final TextView tv,
                                  @NonNull final Dialog dialog) {
        bindDialog(tv, () -> DialogUtils.show(dialog));
    }

    public static void bindDialog(@NonNull final TextView tv,
                                  @NonNull final Runnable callback) {
        // The field is made non-focusable so a tap opens the dialog instead of focusing it for
        // typing, and any earlier click listener is replaced.
        tv.setFocusable(false);
        tv.setFocusableInTouchMode(false);
        tv.setClickable(true);
        tv.setOnClickListener((v) -> callback.run());
    }

}
