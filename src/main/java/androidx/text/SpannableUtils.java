/*
 * Builds styled text on a SpannableStringBuilder. The static append helpers add one run and attach
 * size, color or appearance spans to exactly that run; SpannableBuilder instead keeps a current
 * range, start to end, which every append moves onto the text just added and every setter styles.
 * All spans here use SPAN_INCLUSIVE_EXCLUSIVE, so text appended after a run does not inherit its
 * spans, which is what lets a chain of append and set calls style each piece separately.
 * forEachSpan and replaceSpan work on spans already attached to any Spanned content.
 */
package androidx.text;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.LineHeightSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.TypefaceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import androidx.Action;
import androidx.content.ContextUtils;
import androidx.content.res.ResUtils;
import androidx.text.style.ClickableImageSpan;
import androidx.util.ArrayUtils;
import androidx.util.MathUtils;

/**
 * A set of methods designed to facilitate producing CharSequences and Spannables.
 * 
 * <p>Methods in this helper class produce CharSequences and reuse
 * the core functionality available in the {@link SpannableStringBuilder}
 * class.</p>
 * 
 * <p>The following example uses the SpannableBuilder to create
 * a styled CharSequence. Each style is applied to the text appended last.</p>
 * <pre>
 *   val content: CharSequence = SpannableUtils.build {
 *       it.append("Hello ")
 *       .setStyle(Typeface.BOLD)
 *       .append("World")
 *       .setForegroundColor(Color.RED)
 *   }
 *   
 *   // Set the content in a text view.
 *   view.setText(content)
 * </pre>
 * 
 * @see SpannableBuilder
 */
public final class SpannableUtils {
    
    /**
     * A small convenient function to apply inline spannable styles.
     * Appends the text and attaches a {@link android.text.style.TextAppearanceSpan}
     * with the requested "family name", "style", "size", "textColor"
     * and "textColorLink" to the appended range of the {@link SpannableStringBuilder}.
     * 
     * @param builder The builder to append to.
     * @param text The text to append.
     * @param family The font's family name (e.g. "sans-serif", "monospace", etc...)
     * @param style The new style to adjust the span to (e.g. {@link Typeface#BOLD},
     *      {@link Typeface#ITALIC}, {@link Typeface#NORMAL}).
     * @param size The new text size for the span in pixels.
     * @param textColor The text color to apply to the span.
     * @param textColorLink The text color for highlighting links.
     * @return Returns a given <tt>builder</tt> parameter representing this input.
     */
    public static CharSequence append(SpannableStringBuilder builder,
            CharSequence text,
            String family,
            int style,
            int size,
            ColorStateList textColor,
            ColorStateList textColorLink) {
        // from is read before the append and to after it, so the span covers only the new text:
        // with the builder holding "Hi " and text "you", the range is 3 to 6.
        int from = builder.length();
        // A Spanned text brings its own spans along, and those stay attached alongside the
        // TextAppearanceSpan added below.
        builder.append(text);
        int to = builder.length();
        builder.setSpan(
                new TextAppearanceSpan(family, style, size, textColor, textColorLink), from, to,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Returns the same builder object it was given, typed as CharSequence; callers that keep
        // appending need their own SpannableStringBuilder reference, since the return type hides
        // append.
        return builder;
    }

    /**
     * Formats args into format with String.format, which follows the default locale, and appends
     * the result at px pixels in color through the CharSequence overload; size and color come
     * before the format here. "%d items" with 3 appends "3 items", while a pattern missing an
     * argument it needs throws IllegalFormatException before anything is appended.
     */
    public static CharSequence append(SpannableStringBuilder builder,
            int px,
            int color,
            String format,
            Object... args) {
        return append(builder, String.format(format, args), px, color);
    }


    /**
     * Attaches an AbsoluteSizeSpan, whose false flag makes px a raw pixel size, and a
     * ForegroundColorSpan over the same appended range. Appending empty text gives from equal to
     * to, so both become zero-length spans that style nothing.
     */
    public static CharSequence append(SpannableStringBuilder builder,
            CharSequence text,
            int px,
            int color) {
        int from = builder.length();
        builder.append(text);
        int to = builder.length();
        builder.setSpan(new AbsoluteSizeSpan(px, false), from, to, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // color is packed ARGB, so its top byte is the alpha: a value with that byte zero draws
        // the text fully transparent.
        builder.setSpan(new ForegroundColorSpan(color), from, to, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Same as the two-span overload plus a BackgroundColorSpan over the identical range, so the
     * fill covers exactly the appended characters; back is packed ARGB like color.
     */
    public static CharSequence append(SpannableStringBuilder builder,
            CharSequence text,
            int px,
            int color,
            int back) {
        int from = builder.length();
        builder.append(text);
        int to = builder.length();
        builder.setSpan(new AbsoluteSizeSpan(px, false), from, to, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(color), from, to, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(new BackgroundColorSpan(back), from, to, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return builder;
    }

    // non-instantiable utility class
    private SpannableUtils() { throw new AssertionError(); }
    
    /**
     * Convenience method for producing a {@link SpannableBuilder}.
     * This method produces a new SpannableBuilder instance, passes it into the given
     * action and merely returns the Spannable result. Exceptions thrown by the
     * action are printed and the content built so far is returned.
     * 
     * @return The CharSequence built from the populated builder.
     */
    public static CharSequence build(Action<SpannableBuilder> action) {
        // A fresh empty builder means start and end both begin at 0, so setters the action calls
        // before its first append attach zero-length spans.
        final SpannableBuilder builder = new SpannableBuilder(new SpannableStringBuilder());
        try {
            // Only Exception is caught, so an Error thrown by the action still propagates out of
            // build.
            action.call(builder);
        } catch (Exception ex) {
            // printStackTrace goes to standard error, so the failure shows in the log but never
            // reaches the caller.
            ex.printStackTrace();
        }
        // Hands back the builder's own SpannableStringBuilder, so the result is mutable and no
        // copy is made.
        return builder.build();
    }
    
    /**
     * Finds all the text spans using the given span type class and performs the specified
     * action upon them.
     * 
     * @param <T>
     *            The Spanned type. This variable will only keep the data of the specified type
     * @param spannable
     *            The Spanned CharSequence
     * @param type
     *            A Class used to search for spans using the given type class.
     * @param action
     *            An action to perform upon finding a given type
     * @return Returns the number of spans found or {@code -1} if the {@code spannable} parameter
     *         is null.
     */
    public static <T> int forEachSpan(Spanned spannable, 
            Class<T> type, 
            Action<T> action) {
        // A null spannable returns -1 before any lookup, so the action never runs.
        if(spannable == null) {
           return -1;
        }
        
        // getSpans collects every attached span assignable to type, so Object.class yields all
        // spans; the array is a fresh snapshot, so the action may remove spans without upsetting
        // the walk.
        final T[] spans = spannable.getSpans(0, spannable.length(), type);
        ArrayUtils.foreach(spans, action);
        // Returns the count even when it is 0, which stays distinct from the -1 used for a null
        // spannable.
        return spans.length;
    }
    
    /**
     * Finds all the text spans using the given span type class and performs the specified
     * action upon them. This method will only accept spans in the specified range.
     * 
     * @param <T>
     *            The Spanned type. This variable will only keep the data of the specified type
     * @param spannable
     *            The Spanned CharSequence
     * @param start
     *            The start of the range to accept
     * @param end
     *            The end of the range to accept
     * @param type
     *            A Class used to search for spans using the given type class.
     * @param action
     *            An action to perform upon finding a given type
     * @return Returns the number of spans found or {@code -1} if the {@code spannable} parameter
     *         is null or the start, end, or both parameters are not within the range of the content
     *         of the spannable.
     */
    public static <T> int forEachSpan(
            Spanned spannable,
            int start, 
            int end, 
            Class<T> type, 
            Action<T> action) {
        // Rejects a bad range instead of clamping it: for content of length 10, start 3 with end
        // 12 returns -1 without calling the action, while 3..10 is accepted. start equal to end
        // passes and queries a single position.
        if(spannable == null
        || start < 0 || start > spannable.length()
        || end < 0   || end < start || end > spannable.length()) {
           return -1;
        }
        
        // getSpans returns every span of type that intersects start..end, so a span reaching
        // outside the range is still handed to the action whole.
        final T[] spans = spannable.getSpans(start, MathUtils.min(end, spannable.length()), type);
        ArrayUtils.foreach(spans, action);
        return spans.length;
    }
    
    /**
     * Moves replaceStyle onto the range findStyle covered and detaches findStyle. findStyle must
     * be attached to spannable: for a detached span getSpanStart and getSpanEnd yield -1, so
     * setSpan receives -1 for both ends. The replacement gets flags 0 rather than the original
     * span's flags.
     */
    public static void replaceSpan(
            Spannable spannable, 
            Object findStyle, 
            Object replaceStyle) {
        final int from = spannable.getSpanStart(findStyle);
        final int to = spannable.getSpanEnd(findStyle);
        // Removal runs before setSpan, so passing one object as both arguments re-attaches it over
        // its old range with flags 0.
        spannable.removeSpan(findStyle);
        spannable.setSpan(replaceStyle, from, to, 0);
    }
    
    /**
     * This is a useful helper (typically used in conjunction with lambdas) which allows
     * appending text and applying styles to the text appended last.
     * 
     * <p>Check out individual methods from a class instance to view method documentation which is 
     * more specifically categorized for applying spans onto Spannable content.
     */
    public static class SpannableBuilder {
        /**
         * The text being built; it may be shared with the caller, and build hands out this same
         * object.
         */
        private final SpannableStringBuilder builder;
        /**
         * Start of the current range; every constructor leaves it at 0, so before the first append
         * the range spans all the initial text.
         */
        private int start;
        /**
         * End of the current range; append moves it to the new length, and the range forms of
         * forEachSpan and setSpan clamp their end to it, so text added to the builder by other
         * means after the last append lies outside their reach.
         */
        private int end;
        
        /**
         * Creates a new empty instance of the SpannableBuilder.
         */
        public SpannableBuilder() {
            // Delegates to the builder constructor, which sets end to 0 here because the new
            // builder is empty.
            this(new SpannableStringBuilder());
        }

        /**
         * Creates a new SpannableBuilder using the given builder as input.
         * @param builder a non-null SpannableStringBuilder to inject into this instance.
         */
        public SpannableBuilder(SpannableStringBuilder builder) {
            // The builder is kept, not copied: its text and spans stay, and changes made here are
            // visible through the caller's reference. With existing text "Title", setStyle before
            // any append covers 0..5.
            this.builder = builder;
            this.end = builder.length();
        }
        
        /**
         * Creates a new SpannableBuilder from an existing CharSequence.
         * @param text a text or empty String to use as a template
         */
        public SpannableBuilder(CharSequence text) {
            // This form copies the text, along with its spans when it is Spanned, so edits here
            // leave the argument untouched; a null text throws a NullPointerException here or on
            // the next line.
            this.builder = new SpannableStringBuilder(text);
            this.end = text.length();
        }
        
        /**
         * Behaves exactly like {@link String#format(String, Object...)}.
         * The result is used as the input for 
         * {@link #append(CharSequence)}.
         * 
         * @see String#format(String, Object...)
         * 
         * @param format The string to format
         * @param args The array containing the arguments to format the string with.
         * @return This builder containing the appended data.
         */
        public SpannableBuilder append(String format, Object... args) {
            // Overload resolution decides whether formatting happens: append("50%") with no extra
            // arguments binds to append(CharSequence) and is added literally, while append("%d%%",
            // 50) goes through String.format with the default locale and adds "50%".
            return append(String.format(format, args));
        }
        
        /**
         * Loads and format a string using <tt>args</tt> before appending the result
         * to this builder's current data set.
         * @param resId The string resource to load
         * @param args The array containing the arguments to format the string with.
         */
        public SpannableBuilder append(int resId, Object... args) {
            // An int first argument can never bind to append(CharSequence), so append(5) always
            // lands here and treats 5 as a resource id; the string ResUtils.getString returns for
            // resId and args is then appended like any other text.
            return append(ResUtils.getString(resId, args));
        }

        /**
         * Appends the given data to the end of this builder. The previous end
         * is marked the start of the current range and the end of the range
         * stretches to the new length of this builder.
         * 
         * @param text The non-null data to insert to the end of the builder.
         * @return Returns this builder with the updated range.
         */
        public SpannableBuilder append(CharSequence text) {
            // start is read before the text goes in and end after, so the range is exactly the new
            // characters: appending "World" to "Hello " gives start 6 and end 11. Empty text makes
            // start equal end, and the next setters attach zero-length spans.
            this.start = builder.length();
            builder.append(text);
            this.end = builder.length();
            return this;
        }
        
        /**
         * Returns the underlying SpannableStringBuilder which holds
         * the changes made to this builder.
         * 
         * @return The content of this builder.
         */
        public CharSequence build() {
            // No copy is made, so appending after build changes the CharSequence already returned.
            return builder;
        }
        
        /**
         * Removes all spans from the builder's data and returns
         * this same instance.
         * @return This builder.
         */
        public SpannableBuilder clearSpans() {
            // Removes every span, including paragraph spans and those on injected or template
            // text; start and end are untouched, so the next setter still targets the last
            // appended range.
            builder.clearSpans();
            return this;
        }
        
        /**
         * Finds all the text spans using the given span type class and performs the specified
         * action upon them.
         * 
         * @param <T>
         *            The Spanned type. This variable will only keep the data of the specified type
         * @param type
         *            A Class used to search for spans using the given type class.
         * @param action
         *            An action to perform upon finding a given type
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public <T extends CharacterStyle> SpannableBuilder forEachSpan(
                Class<T> type, 
                Action<T> action) {
            // Searches from 0 to end, the end of the last appended run, which is the whole text as
            // long as every change went through this builder.
            return forEachSpan(0, end, type, action);
        }
        
        /**
         * Finds all the text spans using the given {@link CharacterStyle} type class and performs a specified {@link Action <T>} <code>action</code> upon all items
         * of type <T> which are found. The range for this action are defined by the two parameters <code>start</code> and <code>end</code>.
         * 
         * @param <T>
         *            The CharacterStyle type. This variable will only keep the data of the specified type
         * @param start
         *            The start of the range to accept.
         * @param end
         *            The end of the range to accept.
         * @param type
         *            A Class used to search for spans using the given type class.
         * @param action
         *            An action to perform upon finding a given type
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public <T extends CharacterStyle> SpannableBuilder forEachSpan(
                int start,
                int end, 
                Class<T> type, 
                Action<T> action) {
            // Empty, reversed or negative ranges are ignored and the action never runs:
            // forEachSpan(5, 5, ...) and forEachSpan(-1, 4, ...) both just return this. An end
            // past the built text is clamped rather than rejected.
            if (start >= end || start < 0) {
                return this;
            }
            // Clamping to this.end: with the range ending at 11, a call for 4..100 searches 4..11.
            // Spans intersecting the range are returned whole.
            final T[] spans = builder.getSpans(start, MathUtils.min(end, this.end), type);
            if (!ArrayUtils.isEmpty(spans)) {
                ArrayUtils.foreach(spans, action);
            }
            return this;
        }
        
        /**
         * Removes all the text spans using the given {@link CharacterStyle} 
         * type <T> from the given range.
         * 
         * @param start
         *            The start of the range to accept ranging at 0.
         * @param end
         *            The end of the range to accept.
         * @param type
         *            A Class used to search for spans using the given type class.
         * 
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public <T extends CharacterStyle> SpannableBuilder removeSpans(
                int start, 
                int end, 
                Class<T> type) {
            // The method reference is bound to builder, so each span found is removed from this
            // text, whole even if it extends past the range; since getSpans returns a snapshot,
            // removing during the walk skips nothing. T extends CharacterStyle, so paragraph spans
            // such as those from setAlignment, setBullet and setLineHeight cannot be removed here;
            // clearSpans removes everything.
            forEachSpan(start, end, type, builder::removeSpan);
            return this;
        }

        /**
         * Sets an absolute size {@link Span} operation to the span. The font size
         * is given either in dip or in pixels.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Sized Text");
         *  text.setSpan(new AbsoluteSizeSpan(24, true), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param size The font size of the given span.
         * @param isSP Set to true for dip units or false for pixels.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setAbsoluteSize(
                int size,
                boolean isSP) {
            // AbsoluteSizeSpan's second argument chooses the unit, true for density-independent
            // pixels and false for raw pixels, and the flag is passed through unchanged: 16 with
            // true is scaled by the display density, 16 with false is exactly 16 pixels.
            builder.setSpan(new AbsoluteSizeSpan(size, isSP), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a alignment {@link Span} operation to the span. The alignment
         * can be in the following options which can be found in {@link Layout.Alignment}:
         * <ul>
         *     <li> {@link Layout.Alignment#ALIGN_NORMAL}: Alignment fully to start.</li>
         *     <li> {@link Layout.Alignment#ALIGN_OPPOSITE}: Alignment fully to end.</li>
         *     <li> {@link Layout.Alignment#ALIGN_CENTER}: Centered.</li>
         * </ul>
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Centered Text");
         *  text.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param alignment The alignment of this span.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setAlignment(Layout.Alignment alignment) {
            // AlignmentSpan.Standard is a paragraph style, so it aligns each whole paragraph the
            // range reaches, not only these characters; ALIGN_NORMAL follows text direction,
            // meaning left in left-to-right text and right in right-to-left text.
            builder.setSpan(new AlignmentSpan.Standard(alignment),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a background color {@link Span} operation to the span.
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Colored Text");
         *  text.setSpan(new BackgroundColorSpan(0x800F0F), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param backgroundColor The color to fill the background with.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setBackgroundColor(int backgroundColor) {
            // The color is packed ARGB, so its top byte decides opacity: 0xFF800F0F fills
            // opaquely, while a value whose top byte is 0 is fully transparent.
            builder.setSpan(new BackgroundColorSpan(backgroundColor), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }
        
        /**
         * Sets a default bullet {@link Span} operation to the span. This is
         * meant to be used typically at the beginning of a paragraph.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Text\nBullet it!");
         *  text.setSpan(new BulletSpan(), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setBullet() {
            // BulletSpan indents the paragraphs the range reaches and draws the bullet on the line
            // where the span begins, so the appended run should start its own line, for example
            // right after a newline.
            builder.setSpan(new BulletSpan(), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }
        
        /**
         * Sets a bullet {@link Span} operation to the span. This is
         * meant to be used typically at the beginning of a paragraph. This 
         * method allows specifying the gap width.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Text\nBullet it!");
         *  text.setSpan(new BulletSpan(10), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setBullet(int gapWidth) {
            // gapWidth is the distance in pixels between the bullet and the text.
            builder.setSpan(new BulletSpan(gapWidth),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }
        
        /**
         * Sets a bullet {@link Span} operation to the span. This is
         * meant to be used typically at the beginning of a paragraph. This
         * method allows specifying the gap width and the bullet color.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Text\nBullet it!");
         *  text.setSpan(new BulletSpan(10, Color.RED), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setBullet(int gapWidth, int color) {
            // color is packed ARGB and paints only the bullet, not the text.
            builder.setSpan(new BulletSpan(gapWidth, color), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a color {@link Span} operation to the span.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Colored Text");
         *  text.setSpan(new ForegroundColorSpan(0x800F0F), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param foregroundColor The color of the text.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setForegroundColor(int foregroundColor) {
            // Like the other colors here it is packed ARGB, so a value needs its top byte set to
            // be visible.
            builder.setSpan(new ForegroundColorSpan(foregroundColor), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a clickable image {@link Span} operation using the given
         * bitmap. The click listener is notified once the image is clicked.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ClickableImageSpan(bmp, listener), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param bitmap The bitmap to show as the image.
         * @param listener The object which will be notified once the image is clicked.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(Bitmap bitmap, 
                View.OnClickListener listener) {
            // Bitmap and listener go straight to ClickableImageSpan; as with every setter the span
            // lands on the current range, so the image is tied to the characters from the last
            // append.
            builder.setSpan(new ClickableImageSpan(bitmap, listener), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a clickable image {@link Span} operation using the given
         * bitmap. The click listener is notified once the image is clicked.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ClickableImageSpan(bmp, ALIGN_BASELINE, listener), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param bitmap The bitmap to show as the image.
         * @param verticalAlignment The vertical alignment of the image at the point where it is inserted.
         * @param listener The object which will be notified once the image is clicked.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(Bitmap bitmap,
                int verticalAlignment,
                View.OnClickListener listener) {
            // verticalAlignment is passed to ClickableImageSpan unchanged; this builder does not
            // check it.
            builder.setSpan(new ClickableImageSpan(bitmap, verticalAlignment, listener),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a clickable drawable {@link Span} operation to the span.
         * The click listener is notified once the image is clicked.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ClickableImageSpan(icon, listener), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param drawable Inserts the given drawable into the Spannable content block.
         * @param listener The object which will be notified once the image is clicked.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(
                Drawable drawable, 
                View.OnClickListener listener) {
            // Same range handling as the bitmap overloads, taking a Drawable instead.
            builder.setSpan(new ClickableImageSpan(drawable, listener), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a clickable drawable {@link Span} operation to the span.
         * The click listener is notified once the image is clicked.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ClickableImageSpan(icon, ALIGN_BASELINE, listener), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param drawable Inserts the given drawable into the Spannable content block.
         * @param verticalAlignment The vertical alignment of the image at the point where it is inserted.
         * @param listener The object which will be notified once the image is clicked.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(
                Drawable drawable,
                int verticalAlignment,
                View.OnClickListener listener) {
            builder.setSpan(new ClickableImageSpan(drawable, verticalAlignment, listener),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a clickable drawable {@link Span} operation to the span.
         * The click listener is notified once the image is clicked.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ClickableImageSpan(icon, "icon.png", listener), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param drawable Inserts the given drawable into the Spannable content block.
         * @param source The image source identifier.
         * @param listener The object which will be notified once the image is clicked.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(
                Drawable drawable,
                String source,
                View.OnClickListener listener) {
            builder.setSpan(new ClickableImageSpan(drawable, source, listener),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a clickable drawable {@link Span} operation to the span.
         * The click listener is notified once the image is clicked.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ClickableImageSpan(icon, "icon.png", ALIGN_BASELINE, listener), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param drawable Inserts the given drawable into the Spannable content block.
         * @param source The image source identifier.
         * @param verticalAlignment The vertical alignment of the image at the point where it is inserted.
         * @param listener The object which will be notified once the image is clicked.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(
                Drawable drawable,
                String source,
                int verticalAlignment,
                View.OnClickListener listener) {
            builder.setSpan(new ClickableImageSpan(drawable, source, verticalAlignment, listener),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a clickable image {@link Span} operation. The image
         * is loaded from the given URI. The click listener is notified
         * once the image is clicked.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ClickableImageSpan(uri, listener), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param uri The uri of the image.
         * @param listener The object which will be notified once the image is clicked.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(Uri uri,
                View.OnClickListener listener) {
            // The Uri is passed on as it is; the builder neither opens nor checks it.
            builder.setSpan(new ClickableImageSpan(uri, listener),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a clickable image {@link Span} operation. The image
         * is loaded from the given URI. The click listener is notified
         * once the image is clicked.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ClickableImageSpan(uri, ALIGN_BASELINE, listener), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param uri The uri of the image.
         * @param verticalAlignment The vertical alignment of the image at the point where it is inserted.
         * @param listener The object which will be notified once the image is clicked.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(Uri uri,
                                         int verticalAlignment,
                                         View.OnClickListener listener) {
            builder.setSpan(new ClickableImageSpan(uri, verticalAlignment, listener),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a clickable image {@link Span} operation. The image
         * is loaded from the given resource id. The click listener is
         * notified once the image is clicked.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ClickableImageSpan(R.drawable.icon, listener), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param resourceId The resource id of the image.
         * @param listener The object which will be notified once the image is clicked.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(int resourceId,
                View.OnClickListener listener) {
            // An int first argument reaches these overloads by arity and type: setImage(id, 0)
            // binds to setImage(int, int) and sets an alignment, while setImage(id, null) binds
            // here with no listener.
            builder.setSpan(new ClickableImageSpan(resourceId, listener),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a clickable image {@link Span} operation. The image
         * is loaded from the given resource id. The click listener is
         * notified once the image is clicked.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ClickableImageSpan(R.drawable.icon, ALIGN_BASELINE, listener), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param resourceId The resource id of the image.
         * @param verticalAlignment The vertical alignment of the image at the point where it is inserted.
         * @param listener The object which will be notified once the image is clicked.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(int resourceId,
                                         int verticalAlignment,
                                         View.OnClickListener listener) {
            builder.setSpan(new ClickableImageSpan(resourceId, verticalAlignment, listener),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a bitmap {@link Span} operation to the span. Use
         * {@link #setImage(Bitmap, View.OnClickListener)} for an image
         * which can be clicked.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ImageSpan(context, bmp), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param bitmap Inserts the given bitmap into the Spannable content block.
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(
                Bitmap bitmap) {
            // ImageSpan is a replacement span: the characters start..end are not drawn and the
            // bitmap is drawn once in their place, so a single placeholder character such as a
            // space is enough. The app context's resources let the bitmap be scaled for the
            // display density.
            builder.setSpan(new ImageSpan(ContextUtils.getAppContext(), bitmap),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a bitmap {@link Span} operation to the span. Use
         * {@link #setImage(Bitmap, int, View.OnClickListener)} for an image
         * which can be clicked.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ImageSpan(context, bmp, ALIGN_BASELINE), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param bitmap Inserts the given bitmap into the Spannable content block.
         * @param verticalAlignment The vertical alignment of the image at the point where it is inserted.
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(
                Bitmap bitmap,
                int verticalAlignment) {
            // verticalAlignment takes DynamicDrawableSpan constants such as ALIGN_BOTTOM, which
            // rests the image on the line's descent, or ALIGN_BASELINE, which rests it on the
            // baseline.
            builder.setSpan(new ImageSpan(ContextUtils.getAppContext(), bitmap, verticalAlignment),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }
        
        /**
         * Sets a drawable {@link Span} operation to the span.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ImageSpan(icon), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param drawable Inserts the given drawable into the Spannable content block.
         * 
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(
                Drawable drawable) {
            // The span sizes itself from the drawable's current bounds, so set them before
            // calling; a drawable with empty bounds takes up no width.
            builder.setSpan(new ImageSpan(drawable), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a drawable {@link Span} operation to the span.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ImageSpan(icon, ALIGN_BASELINE), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param drawable Inserts the given drawable into the Spannable content block.
         * @param verticalAlignment The vertical alignment of the image at the point where it is inserted.
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(
                Drawable drawable,
                int verticalAlignment) {
            // The drawable's own bounds still decide the size; verticalAlignment only sets where
            // the image sits against the line.
            builder.setSpan(new ImageSpan(drawable, verticalAlignment),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a drawable {@link Span} operation to the span with the
         * given image source.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ImageSpan(icon, "icon.png"), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param drawable Inserts the given drawable into the Spannable content block.
         * @param source The image source of the span.
         * 
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(
                Drawable drawable,
                String source) {
            // source is only stored as a label, readable later through ImageSpan.getSource;
            // nothing is loaded from it.
            builder.setSpan(new ImageSpan(drawable, source), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a drawable {@link Span} operation to the span with the
         * given image source.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ImageSpan(icon, "icon.png", ALIGN_BASELINE), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param drawable Inserts the given drawable into the Spannable content block.
         * @param source The image source of the span.
         * @param verticalAlignment The vertical alignment of the image at the point where it is inserted.
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(
                Drawable drawable,
                String source,
                int verticalAlignment) {
            builder.setSpan(new ImageSpan(drawable, source, verticalAlignment),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets an image {@link Span} operation. The image is loaded
         * from the given URI.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ImageSpan(context, uri), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param uri The uri of the image.
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(Uri uri) {
            // Nothing is read here; ImageSpan keeps the Uri and loads it through the app context
            // when its drawable is requested.
            builder.setSpan(new ImageSpan(ContextUtils.getAppContext(), uri),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets an image {@link Span} operation. The image is loaded
         * from the given URI.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ImageSpan(context, uri, ALIGN_BASELINE), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param uri The uri of the image.
         * @param verticalAlignment The vertical alignment of the image at the point where it is inserted.
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(Uri uri,
                                         int verticalAlignment) {
            // verticalAlignment works as in the Bitmap overload; the Uri is still loaded only when
            // the drawable is requested.
            builder.setSpan(new ImageSpan(ContextUtils.getAppContext(), uri, verticalAlignment),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets an image {@link Span} operation. The image is loaded
         * from the given resource id.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ImageSpan(context, R.drawable.icon), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param resourceId The resource id of the image.
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(int resourceId) {
            // The app context from ContextUtils resolves resourceId, so no activity is needed to
            // build the text.
            builder.setSpan(new ImageSpan(ContextUtils.getAppContext(), resourceId),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets an image {@link Span} operation. The image is loaded
         * from the given resource id.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Descriptive Text");
         *  text.setSpan(new ImageSpan(context, R.drawable.icon, ALIGN_BASELINE), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param resourceId The resource id of the image.
         * @param verticalAlignment The vertical alignment of the image at the point where it is inserted.
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setImage(int resourceId,
                                         int verticalAlignment) {
            builder.setSpan(new ImageSpan(ContextUtils.getAppContext(), resourceId, verticalAlignment),
                    start,
                    end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Defines a span which scales the text size by the given proportion.
         *
         * @param percent The proportion to scale the text size by. 1.0 keeps the size,
         *                5.5 corresponds to 550%.
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setRelativeSize(float percent) {
            // RelativeSizeSpan multiplies the size in effect for the run: 1.5 over 20px text gives
            // 30px, and 0.5 halves it.
            builder.setSpan(new RelativeSizeSpan(percent), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Defines a span which scales the text along the x axis.
         *
         * @param proportion The horizontal scale factor of the text.
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setScaleX(float proportion) {
            // ScaleXSpan multiplies the paint's horizontal scale, so 2.0 draws glyphs twice as
            // wide and the run takes twice the width while its height stays the same.
            builder.setSpan(new ScaleXSpan(proportion), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }
        
        /**
         * Apply a given span operation to this builder. The
         * flag which will be used is 
         * {@link Spannable#SPAN_INCLUSIVE_EXCLUSIVE}.
         * 
         * @param what The object to attach.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setSpan(Object what) {
            // Any object may be attached; one that is not a style acts as a plain marker that
            // later getSpans calls can find, such as a tag used to locate this run.
            builder.setSpan(what, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }
        
        /**
         * Apply a given span operation to this builder from the given start
         * and the flag which will be used is 
         * {@link Spannable#SPAN_INCLUSIVE_EXCLUSIVE}.
         * 
         * @param what The object to attach.
         * @param start The start to use for attaching the span
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setSpan(Object what, final int start) {
            // Only the start is clamped, up to 0: with end 11, start -3 gives 0..11. A start past
            // end is passed on, and SpannableStringBuilder rejects the reversed range with an
            // exception.
            builder.setSpan(
                    what, 
                    MathUtils.max(start, 0), 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }
        
        
        
        /**
         * Apply a given span operation to this builder. The
         * flag which will be used is 
         * {@link Spannable#SPAN_INCLUSIVE_EXCLUSIVE}.
         * 
         * @param what The object to attach.
         * @param start The start to use for attaching the span
         * @param end The end to use for attaching the span
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setSpan(Object what, final int start, final int end) {
            // Start is clamped up to 0 and end down to the current range's end: with end 11, (2,
            // 50) attaches at 2..11. start may lie before the current range, so this can style
            // earlier runs too.
            builder.setSpan(
                    what,
                    MathUtils.max(start, 0),
                    MathUtils.min(end, this.end),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a strike through {@link Span} operation to the span.
         * The following marks the operation by drawing a line through
         * the given section of text.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Striked Text");
         *  text.setSpan(new StrikethroughSpan(), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setStrikethrough() {
            // StrikethroughSpan sets the paint's strike-through flag for the run, so two of them
            // look the same as one.
            builder.setSpan(new StrikethroughSpan(), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a style {@link Span} operation to the span.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Bold Text");
         *  text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         * 
         * @param style The new style to adjust the span to e.g. 
         *      {@link Typeface#BOLD}, {@link Typeface#NORMAL}, etc...
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setStyle(int style) {
            // StyleSpan adds to the style already in effect, so BOLD over italic text renders bold
            // italic, and NORMAL does not remove a style set by another span.
            builder.setSpan(new StyleSpan(style), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a subscript {@link Span} operation to the span.
         * The following marks the operation by moving the given section
         * to a position lower on the vertical axis of the paragraph.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Small Text");
         *  text.setSpan(new SubscriptSpan(), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setSubscript() {
            // SubscriptSpan only moves the baseline down; the text keeps its size, so pair it with
            // setRelativeSize for the usual smaller look.
            builder.setSpan(new SubscriptSpan(), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a superscript {@link Span} operation to the span.
         * The following marks the operation by moving it to a higher position on 
         * the vertical axis of the paragraph. 
         * 
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Small Text");
         *  text.setSpan(new SuperscriptSpan(), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         * 
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setSuperscript() {
            // Like subscript, this only raises the baseline and leaves the size unless a size span
            // covers the run as well.
            builder.setSpan(new SuperscriptSpan(), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a text appearance {@link Span} operation to the span with the
         * given font family, style, size in pixels and colors.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Bold Text");
         *  text.setSpan(new TextAppearanceSpan("serif", Typeface.BOLD, 24, null, null), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setTextAppearance(
                String family,
                int style, 
                int size, 
                ColorStateList textColor, 
                ColorStateList textColorLink) {
            // size is in pixels; a null textColor or textColorLink leaves that color as the
            // surrounding text has it.
            builder.setSpan(
                    new TextAppearanceSpan(family, style, size, textColor, textColorLink), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }
        
        /**
         * Defines a span which can be used to set the given typefaces name
         * to the given section of text to which this is applied.
         * @param family the name of the font family
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setTypeface( 
                String family) {
            // TypefaceSpan swaps only the family and keeps the bold or italic style in effect, so
            // monospace over bold text gives bold monospace.
            builder.setSpan(new TypefaceSpan(family), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }
        
        /**
         * Sets a <tt>Span</tt> operation to the span which underlines the given
         * area of text.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Underlined Text");
         *  text.setSpan(new UnderlineSpan(), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setUnderline() {
            // UnderlineSpan sets the paint's underline flag; a run also given setUrl is underlined
            // either way, since URLSpan draws links underlined.
            builder.setSpan(new UnderlineSpan(), 
                    start, 
                    end, 
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }

        /**
         * Sets a URL style {@link Span} operation to the span which links the given
         * area of text to the given url. Nothing is set for an empty url.
         *
         * <pre class="prettyprint">
         *  <code>SpannableString</code> text = new SpannableString("Description");
         *  text.setSpan(new URLSpan("https://google.com"), 0, text.length(),
         *          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         * </pre>
         *
         * @param url The source URL to open when the given string is tapped.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setUrl(String url) {
            // TextUtils.isEmpty is true for null as well as "", so both leave the text unlinked
            // and the chain continues. A URLSpan only responds to taps when the TextView has a
            // movement method such as LinkMovementMethod.
            if(!TextUtils.isEmpty(url)) {
                builder.setSpan(new URLSpan(url), 
                        start, 
                        end, 
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return this;
        }

        /**
         * A simple {@link LineHeightSpan} object which adds the given
         * amount to the bottom and descent of the line.
         *
         * @param lineHeight The amount to add to the line's height.
         * @return Returns this builder for further SpannableBuilder methods.
         */
        public SpannableBuilder setLineHeight(final int lineHeight) {
            // The anonymous span captures lineHeight; the start and end parameters inside are the
            // line's, not the builder's range. LineHeightSpan is a paragraph style, so the extra
            // height reaches lines of every paragraph the range touches.
            LineHeightSpan span = new LineHeightSpan() {
                @Override
                public void chooseHeight(
                        CharSequence text, 
                        int start,
                        int end, 
                        int spanstartv, 
                        int v, 
                        Paint.FontMetricsInt fm) {
                    // Growing bottom and descent together lengthens the line below the baseline: a
                    // descent of 10 with lineHeight 6 becomes 16, leaving the gap under the text;
                    // a negative value tightens the line instead.
                    fm.bottom += lineHeight;
                    fm.descent += lineHeight;
                }
            };
            
            builder.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return this;
        }
        
    }
}
