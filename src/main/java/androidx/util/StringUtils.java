package androidx.util;

import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;

import androidx.Action;
import androidx.Action2;
import androidx.Func;
import androidx.Func2;
import androidx.content.res.ResUtils;
import androidx.graphics.PaintUtils;
import androidx.io.FileUtils;
import androidx.io.StreamUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.Collator;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串帮助类
 */
public final class StringUtils {

    /**
     * ASC 编码
     */
    public static final Charset ASCII = Charset.forName("US-ASCII");
    /**
     * ASC 字母表
     */
    public static final char[] ASCIILetters = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Big5 编码
     */
    public static final Charset BIG5 = Charset.forName("Big5");
    /**
     * 回车
     */
    public static final String CR = "\r";
    /**
     * GB2312 编码
     */
    public static final Charset GB2312 = Charset.forName("GB2312");
    /**
     * GBK 编码
     */
    public static final Charset GBK = Charset.forName("GBK");
    /**
     * ISO-8859-1 编码
     */
    public static final Charset ISO_8859_1 = Charset.forName("ISO_8859_1");
    /**
     * 换行
     */
    public static final String LF = "\n";
    /**
     * 空字符串
     */
    public static final String EMPTY = "";
    /**
     * 空格
     */
    public static final String SPACE = " ";
    /**
     * UnicodeBigUnmarked 编码
     */
    public static final Charset UTF_16BE = Charset.forName("UTF-16BE");
    /**
     * UnicodeLittleUnmarked 编码
     */
    public static final Charset UTF_16LE = Charset.forName("UTF-16LE");
    /**
     * Unicode 编码
     */
    public static final Charset UNICODE = UTF_16LE;
    /**
     * UTF-8 编码
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * 中文比较器
     */
    public static Collator CHINESE = Collator.getInstance(Locale.CHINESE);
    /**
     * 英文比较器
     */
    public static Collator ENGLISH = Collator.getInstance(Locale.ENGLISH);

    /**
     * 正则表达式
     */
    public static final Pattern WhiteSpaces = Pattern.compile(" +");

    /**
     * 随机数
     */
    private static final Random random = new Random();

    /**
     * 从对象集合中聚合信息
     *
     * @param args      对象集合
     * @param callback  {@link StringBuilder} 构造回掉
     * @param <T>       集合对象类型
     * @return 聚合字符串结果
     */
    public static <T> CharSequence aggregate(final T[] args, final Func<T, CharSequence> callback) {
        // An empty or null array gives null. Otherwise each callback result is appended in order.
        return ArrayUtils.isEmpty(args) ? null : ArrayUtils.aggregate(args, new StringBuilder(), (builder, current) -> {
            builder.append(callback.call(current));
            return builder;
        });
    }

    /**
     * 所有参数必须满足条件
     *
     * @param predicate 操作回掉
     * @param content   参数
     * @return 所有参数满足条件返回 true, 否则返回 false
     */
    public static boolean all(final Func<CharSequence, Boolean> predicate, final CharSequence... content) {
        return ArrayUtils.all(content, predicate);
    }

    /**
     * 所有字符必须满足条件
     *
     * @param src      输入参数
     * @param callback 操作回掉
     * @return 所有字符满足条件返回 true, 否则返回 false
     */
    public static boolean all(final CharSequence src, final Func<Character, Boolean> callback) {
        // An empty or null source holds for every condition.
        return TextUtils.isEmpty(src) || all(src, 0, src.length(), callback);
    }

    /**
     * 所有字符必须满足条件
     *
     * @param src      输入参数
     * @param offset   偏移
     * @param length   移动长度
     * @param callback 操作回掉
     * @return 所有字符满足条件返回 true, 否则返回 false
     */
    public static boolean all(final CharSequence src, final int offset, final int length, final Func<Character, Boolean> callback) {
        if (assure(src, offset, length)) {
            for (int i = offset; i < offset + length; i++) {
                try {
                    // A callback that throws is logged and skipped. That char then counts as
                    // satisfying the condition, and the loop goes on.
                    if (!callback.call(src.charAt(i))) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Ranges that fail assure, including a zero length, also return true.
        return true;
    }

    /**
     * 确认字符串是否有效
     *
     * @param src    输入字符串
     * @param offset 偏移
     * @param length 移动长度
     * @return 字符串是有效返回 true, 否则返回 false
     */
    public static boolean assure(final CharSequence src, final int offset, final int length) {
        // A zero length is not a valid range. offset + length must stay within the source.
        return !TextUtils.isEmpty(src) && offset >= 0 && length > 0 && offset + length <= src.length();
    }

    /**
     * 任意一个参数满足条件
     *
     * @param predicate 操作回掉
     * @param content   参数
     * @return 任意一个参数满足条件返回 true, 否则返回 false
     */
    public static boolean any(final Func<CharSequence, Boolean> predicate, final CharSequence... content) {
        return ArrayUtils.any(content, predicate);
    }

    /**
     * 任意一个字符必须满足条件
     *
     * @param src      输入参数
     * @param callback 操作回掉
     * @return 任意一个字符满足条件返回 true, 否则返回 false
     */
    public static boolean any(final CharSequence src, final Func<Character, Boolean> callback) {
        // An empty or null source never satisfies any condition.
        return !TextUtils.isEmpty(src) && any(src, 0, src.length(), callback);
    }

    /**
     * 任意一个字符必须满足条件
     *
     * @param src      输入参数
     * @param offset   偏移
     * @param length   移动长度
     * @param callback 操作回掉
     * @return 任意一个字符满足条件返回 true, 否则返回 false
     */
    public static boolean any(final CharSequence src, final int offset, final int length, final Func<Character, Boolean> callback) {
        if (assure(src, offset, length)) {
            for (int i = offset; i < offset + length; i++) {
                try {
                    // A callback that throws is logged and counts as not satisfying.
                    if (callback.call(src.charAt(i))) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 获取从左至右的对比结果
     *
     * @param left  参数1
     * @param right 参数2
     * @param def   默认值
     * @param <T>   返回值类型
     * @param callback 比较回掉
     * @return 对比结果
     */
    public static <T> T ascend(final CharSequence left, final CharSequence right, final Func2<CharSequence, CharSequence, T> callback, final T def) {
        if (callback == null) {
            return def;
        }
        CharSequence shorter = left, longer = right;
        // The first argument passed to the callback is the shorter input. An empty or null input
        // counts as the shorter one. On equal lengths the original order is kept.
        if (!TextUtils.isEmpty(left) && !TextUtils.isEmpty(right) && left.length() > right.length() ||
                !TextUtils.isEmpty(left) && TextUtils.isEmpty(right)) {
            shorter = right;
            longer = left;
        }
        // Any exception from the callback is swallowed and replaced by def.
        try {
            return callback.call(shorter, longer);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    /**
     * 确认字符串结果为指定后缀
     *
     * @param src         输入参数
     * @param endSuffixes 后缀参数
     * @return 结果字符串
     */
    public static String assureEndsWith(final String src, final String endSuffixes) {
        // The suffix is added only when missing, so calling this twice does not double it.
        return src.endsWith(endSuffixes) ? src : src + endSuffixes;
    }

    /**
     * 确认字符串结果为指定前缀
     *
     * @param src          输入参数
     * @param startPrefix  前缀参数
     * @return 结果字符串
     */
    public static String assureStartsWith(final String src, final String startPrefix) {
        return src.startsWith(startPrefix) ? src : startPrefix + src;
    }

    /**
     * 初始化功能
     *
     * @param callback 回掉
     * @return {@link StringBuilder} 实例
     */
    public static StringBuilder build(final Action<StringBuilder> callback) {
        StringBuilder builder = new StringBuilder();
        try {
            // An exception from the callback is logged, and the partly built builder is still
            // returned.
            callback.call(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    /**
     * 是否包含子字符串
     *
     * @param src 输入字符串
     * @param second 输入子字符串
     * @return 包含子字符串返回 true, 否则返回 false
     */
    public static boolean contains(final String src, final String second) {
        return !TextUtils.isEmpty(src) && !TextUtils.isEmpty(second) && src.contains(second);
    }

    /**
     * 获取从右至左的对比结果
     *
     * @param left  参数1
     * @param right 参数2
     * @param def   默认值
     * @param <T>   返回值类型
     * @param callback 比较回掉
     * @return 对比结果
     */
    public static <T> T descend(final CharSequence left, final CharSequence right, final Func2<CharSequence, CharSequence, T> callback, final T def) {
        if (callback == null) {
            return def;
        }
        CharSequence shorter = left, longer = right;
        // The mirror of ascend: the longer input goes first. An empty or null input is passed
        // second. On equal lengths the original order is kept.
        if (!TextUtils.isEmpty(left) && !TextUtils.isEmpty(right) && left.length() < right.length() ||
                !TextUtils.isEmpty(right) && TextUtils.isEmpty(left)) {
            shorter = right;
            longer = left;
        }
        try {
            return callback.call(shorter, longer);
        } catch (Exception e) {
            e.printStackTrace();
            return def;
        }
    }

    /**
     * 字符串中提取数字
     *
     * @param src 输入字符串
     * @return 数字结果
     */
    public static CharSequence digits(final CharSequence src) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        StringBuilder builder = toStringBuilder(src);
        // Walking backwards keeps the indexes of chars that are still to be checked valid after a
        // deletion. "a1b2" gives "12". A StringBuilder input is stripped in place.
        for (int i = src.length() - 1; i >= 0; i--) {
            if (!Character.isDigit(src.charAt(i))) {
                builder.deleteCharAt(i);
            }
        }
        return builder;
    }

    /**
     * 字符处理
     *
     * @param src 输入字符串
     * @return {@link StringBuilder} 实例
     */
    public static StringBuilder toStringBuilder(final CharSequence src) {
        // A StringBuilder is handed back as the same instance. Callers that go on to edit it also
        // edit the caller's builder.
        return src instanceof StringBuilder ? (StringBuilder) src : TextUtils.isEmpty(src) ? new StringBuilder() : new StringBuilder(src);
    }

    /**
     * 省略字符串
     *
     * @param content 输入参数
     * @param width 字符串有效宽度
     * @param paint 绘制工具
     * @return 处理后结果
     */
    public static String ellipsize(final String content, final int width, final Paint paint) {
        if (TextUtils.isEmpty(content) || width <= 0 || paint == null) {
            return content;
        }
        float ellipsize = PaintUtils.getTextWidth(paint, "..."),
              available = width - ellipsize;
        // If "..." alone is wider than the width, no line can be cut to fit, so the content is
        // returned as is.
        if (available <= 0) {
            return content;
        }
        String[] lines = splitLines(content);
        if (ArrayUtils.isEmpty(lines)) {
            return content;
        }
        StringBuilder builder = new StringBuilder();
        for (String line : lines) {
            float lineWidth = PaintUtils.getTextWidth(paint, line);
            // Lines that fit are kept whole and compared against the full width. Only lines that
            // get cut must leave room for the "...".
            if (lineWidth <= width) {
                builder.append(line).append('\n');
                continue;
            }
            // The cut point moves from the end toward the start until the prefix fits the width
            // left after "...". A prefix of length 0 measures 0, so every over-wide line ends up
            // with at least "...".
            for (int i = line.length() - 1; i >= 0; i--) {
                String sub = line.substring(0, i);
                if (PaintUtils.getTextWidth(paint, sub) <= available) {
                    builder.append(sub)
                            .append("...")
                            .append('\n');
                    break;
                }
            }
        }
        // Every kept line was given a trailing '\n'. This drops the last one, so the result has
        // exactly as many lines as the input.
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * 折行
     *
     * @param value 输入参数
     * @return 折行拆分后结果
     */
    public static String[] splitLines(final CharSequence value) {
        // A limit of -1 keeps trailing empty lines. "a\n" splits into "a" and "". Both "\n" and
        // "\r\n" count as line breaks.
        return TextUtils.isEmpty(value) ? null : split(value, "\\r?\\n", -1);
    }

    /**
     * 拆分结果
     *
     * @param value     输入参数
     * @param separator 分隔符
     * @param limit     匹配限制数
     * @return 拆分后结果
     */
    public static String[] split(final CharSequence value, final String separator, final int limit) {
        String str = toString(value);
        // An empty separator gives null rather than splitting into single chars.
        return TextUtils.isEmpty(str) || TextUtils.isEmpty(separator) ? null : str.split(separator, limit);
    }

    /**
     * 文本转字符串
     *
     * @param src 字符串参数
     * @return 字符串转换结果
     */
    public static String toString(final CharSequence src) {
        // Any empty non-String sequence maps to the EMPTY constant.
        return src == null ? null : src instanceof String ? (String) src : src.length() == 0 ? EMPTY : src.toString();
    }

    /**
     * 左右封闭式字符串处理
     *
     * @param content 输入参数
     * @param fix     包围串
     * @return 封闭后结果
     */
    public static CharSequence encloseWith(final CharSequence content, final CharSequence fix) {
        return encloseWith(content, fix, fix);
    }

    /**
     * 左右封闭式字符串处理
     *
     * @param content   输入参数
     * @param startFix  起始包围串
     * @param endFix    结束包围串
     * @return 封闭后结果
     */
    public static CharSequence encloseWith(final CharSequence content, final CharSequence startFix, final CharSequence endFix) {
        if (TextUtils.isEmpty(startFix) || TextUtils.isEmpty(endFix)) {
            return content;
        }
        if (TextUtils.isEmpty(content)) {
            // Empty content still gets both fixes. This gives "[]".
            return toStringBuilder(startFix).append(endFix);
        }
        if (content instanceof StringBuilder) {
            StringBuilder builder = (StringBuilder) content;
            // A builder that already starts or ends with the given fix is not wrapped again on
            // that side. "[a]" with "[" and "]" stays "[a]".
            if (!startsWith(content, startFix)) {
                builder.insert(0, startFix);
            }
            if (!endsWith(content, endFix)) {
                builder.append(endFix);
            }
            return builder;
        }
        StringBuilder builder = new StringBuilder();
        if (!startsWith(content, startFix)) {
            builder.append(startFix);
        }
        builder.append(content);
        if (!endsWith(content, endFix)) {
            builder.append(endFix);
        }
        return builder;
    }

    /**
     * 是否以指定字符串串起始
     *
     * @param src    输入参数
     * @param prefix 前缀
     * @return 以指定字符串串起始返回 true, 否则返回 false
     */
    public static boolean startsWith(final CharSequence src, final CharSequence prefix) {
        // An empty prefix never matches, unlike String.startsWith.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(prefix) || prefix.length() > src.length()) {
            return false;
        }
        for (int i = prefix.length() - 1; i >= 0; i--) {
            if (src.charAt(i) != prefix.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否以指定字符串串尾
     *
     * @param src    输入参数
     * @param suffix 后缀
     * @return 以指定字符串串尾返回 true, 否则返回 false
     */
    public static boolean endsWith(final CharSequence src, final CharSequence suffix) {
        // An empty suffix never matches, unlike String.endsWith.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(suffix) || suffix.length() > src.length()) {
            return false;
        }
        int offset = src.length() - suffix.length();
        for (int i = src.length() - 1; i >= offset; i--) {
            if (src.charAt(i) != suffix.charAt(i - offset)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检验字符串字符是否有效
     *
     * @param cs           输入参数
     * @param invalidChars 无效字符
     * @return 字符串是有效返回 true, 否则返回 false
     */
    public static boolean exclude(final CharSequence cs, final String invalidChars) {
        return cs == null || invalidChars == null || exclude(cs, invalidChars.toCharArray());
    }

    /**
     * 检验字符串字符是否有效
     *
     * @param cs          输入参数
     * @param invalidChar 无效字符
     * @return 字符串是有效返回 true, 否则返回 false
     */
    public static boolean exclude(final CharSequence cs, final char... invalidChar) {
        if (cs == null || invalidChar == null) {
            return true;
        }
        // The last-index values mark the point where the check at i + 1 or j + 1 would run past
        // the end of the source or of the invalid list.
        final int length = cs.length(), lLength = length - 1, iLength = invalidChar.length, iLLength = iLength - 1;
        for (int i = 0; i < length; i++) {
            char ch = cs.charAt(i);
            for (int j = 0; j < iLength; j++) {
                if (invalidChar[j] == ch) {
                    // Ordinary chars fail on the first equal char. High surrogates need the pair
                    // check below, so that half a supplementary character is not reported as a
                    // match.
                    if (!Character.isHighSurrogate(ch)) {
                        return false;
                    } else if (j == iLLength) {                // missing low surrogate, fine, like String.indexOf(String)
                        // The high surrogate is the last invalid char, so there is no low
                        // surrogate to compare against. A lone high-surrogate match is therefore
                        // treated as a hit.
                        return false;
                    } else if (i < lLength && invalidChar[j + 1] == cs.charAt(i + 1)) {  // assume if high surrogate is equal, then low is too
                        // Only the char right after the high surrogate is compared. A hit needs
                        // both the source and the invalid list to carry the same next char.
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 获取字符串首字符
     *
     * @param src 输入字符串
     * @return 字符结果
     */
    public static Character first(final CharSequence src) {
        return TextUtils.isEmpty(src) ? null : src.charAt(0);
    }

    /**
     * 遍历字符串字符
     *
     * @param src 输入字符串
     * @param callback  操作回掉
     */
    public static void foreach(final CharSequence src, final Action<Character> callback) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        for (int i = 0; i < src.length(); i++) {
            try {
                callback.call(src.charAt(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 遍历字符串字符
     *
     * @param src 输入字符串
     * @param callback  操作回掉
     */
    public static void foreach(final CharSequence src, final Action2<Integer, Character> callback) {
        if (TextUtils.isEmpty(src)) {
            return;
        }
        for (int i = 0; i < src.length(); i++) {
            try {
                callback.call(i, src.charAt(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 格式化字符串
     *
     * @param format 格式化字符串
     * @param args   格式化参数参数
     * @return 格式化后字符串
     */
    public static String format(final String format, final Object... args) {
        // Null args give null rather than formatting the bare format string.
        return TextUtils.isEmpty(format) || args == null ? null : String.format(Locale.getDefault(), format, args);
    }

    /**
     * 字符串转换布尔值
     *
     * @param value        输入参数
     * @param defaultValue 转换失败默认值
     * @return 转换后结果
     */
    public static boolean getBoolean(final CharSequence value, final boolean defaultValue) {
        try {
            return !TextUtils.isEmpty(value) ? Boolean.parseBoolean(toString(value)) : defaultValue;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 字符串获取字节数组
     *
     * @param value   输入参数
     * @param charset 字符串编码
     * @return 字符串的字节数组结果
     */
    public static byte[] getBytes(final CharSequence value, final String charset) {
        // Charset.forName is only used on API 9 and above. Below that, the platform default
        // encoding applies.
        return getBytes(value, !TextUtils.isEmpty(charset) && Build.VERSION.SDK_INT >= 9 ? Charset.forName(charset) : null);
    }

    /**
     * 字符串获取字节数组
     *
     * @param src     输入参数
     * @param charset 字符串编码
     * @return 字符串的字节数组结果
     */
    public static byte[] getBytes(final CharSequence src, final Charset charset) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }
        String str = toString(src);
        return charset != null && Build.VERSION.SDK_INT >= 9 ? str.getBytes(charset) : str.getBytes();
    }

    /**
     * 字符串转换为Int
     *
     * @param value        输入参数
     * @param defaultValue 转换失败默认值
     * @return 转换后结果
     */
    public static int getInteger(final CharSequence value, final int defaultValue) {
        try {
            return !TextUtils.isEmpty(value) ? Integer.parseInt(toString(value)) : defaultValue;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 字符串转换为Long
     *
     * @param value        输入参数
     * @param defaultValue 转换失败默认值
     * @return 转换后结果
     */
    public static long getLong(final CharSequence value, final long defaultValue) {
        try {
            return !TextUtils.isEmpty(value) ? Long.parseLong(toString(value)) : defaultValue;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return defaultValue;
        }
    }

    /**
     * 是否存在于对象集合
     *
     * @param which 输入参数
     * @param args  对象集合
     * @return 存在于对象集合返回 true, 否则返回 false
     */
    public static boolean in(final CharSequence which, final CharSequence... args) {
        // Matching ignores case by default.
        return in(which, true, args);
    }

    /**
     * 是否存在于对象集合
     *
     * @param which 输入参数
     * @param ignoreCase    是否忽略大小写
     * @param args  对象集合
     * @return 存在于对象集合返回 true, 否则返回 false
     */
    public static boolean in(final CharSequence which, final boolean ignoreCase, final CharSequence... args) {
        return args != null && ArrayUtils.any(args, obj -> ignoreCase ? equalsIgnoreCase(which, obj) : equals(which, obj));
    }

    /**
     * 字符串内容是否相等
     *
     * @param leftSrc      输入参数
     * @param rightSrc      输入参数
     * @return 字符串内容相等返回 true, 否则返回 false
     */
    public static boolean equalsIgnoreCase(final CharSequence leftSrc, final CharSequence rightSrc) {
        String left = toString(leftSrc),
               right = toString(rightSrc);
        return left == null && right == null ||
                left != null && right != null && left.length() == 0 && right.length() == 0 ||
                (left == null ? right.equalsIgnoreCase(left) : left.equalsIgnoreCase(right));
    }

    /**
     * 字符串内容是否相等
     *
     * @param leftSrc      输入参数
     * @param rightSrc      输入参数
     * @return 字符串内容相等返回 true, 否则返回 false
     */
    public static boolean equals(final CharSequence leftSrc, final CharSequence rightSrc) {
        String left = toString(leftSrc),
               right = toString(rightSrc);
        // Null and empty are not equal. Two nulls, or two empty strings, are equal.
        return left == null && right == null ||
                left != null && right != null && left.length() == 0 && right.length() == 0 ||
                (left == null ? right.equals(left) : left.equals(right));
    }

    /**
     * 字符串填充指定字符
     *
     * @param src       Res id
     * @param padding   填充字符
     * @param skipSame  跳过相同字符
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final int src, final char padding, final boolean skipSame) {
        return insert(ResUtils.getString(src), padding, skipSame);
    }

    /**
     * 字符串填充指定字符
     *
     * @param src       输入参数
     * @param padding   填充字符
     * @param skipSame  跳过相同字符
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final CharSequence src, final char padding, final boolean skipSame) {
        return insert(src, padding, (obj) -> !skipSame || padding != obj);
    }

    /**
     * 字符串填充指定字符
     *
     * @param src       输入参数
     * @param padding   填充字符
     * @param callback 回掉
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final CharSequence src, final char padding, final Func<Character, Boolean> callback) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        StringBuilder builder;
        // A StringBuilder argument is changed in place and returned. Other CharSequence types are
        // copied first.
        if (src instanceof StringBuilder) {
            builder = (StringBuilder) src;
        } else {
            builder = new StringBuilder(src);
        }
        // Inserting from the end toward the start leaves the indexes that have not been visited
        // yet unchanged. For example, "abc" with '#' and an always-true callback gives "#a#b#c". A
        // padding char goes before each char, and nothing is added after the last one.
        for (int i = src.length() - 1; i >= 0; i--) {
            try {
                if (callback.call(builder.charAt(i))) {
                    builder.insert(i, padding);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    /**
     * 字符串填充指定内容
     *
     * @param src     Res id
     * @param padding 填充内容
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final int src, final int padding) {
        return insert(ResUtils.getString(src), ResUtils.getString(padding));
    }

    /**
     * 字符串填充指定内容
     *
     * @param src     输入参数
     * @param padding 填充内容
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final CharSequence src, final CharSequence padding) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(padding)) {
            return src;
        }
        StringBuilder builder;
        if (src instanceof StringBuilder) {
            // A StringBuilder argument is changed in place.
            builder = (StringBuilder) src;
        } else {
            builder = new StringBuilder(src);
        }
        // The loop starts at length itself, so padding lands before every char and also after the
        // last one. "ab" with "-" gives "-a-b-".
        for (int i = src.length(); i >= 0; i--) {
            builder.insert(i, padding);
        }
        return builder;
    }

    /**
     * 字符串填充指定内容
     *
     * @param src     Res id
     * @param padding 填充内容
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final int src, final CharSequence padding) {
        return insert(ResUtils.getString(src), padding);
    }

    /**
     * 字符串填充指定内容
     *
     * @param src     输入参数
     * @param padding 填充内容
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final CharSequence src, final int padding) {
        return insert(src, ResUtils.getString(padding));
    }

    /**
     * 字符串填充指定内容
     *
     * @param src        输入参数
     * @param offsetChar 偏移数
     * @param padding    填充内容
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final CharSequence src, final int offsetChar, final char padding) {
        // An offset equal to the length appends at the end.
        if (TextUtils.isEmpty(src) || offsetChar > src.length()) {
            return src;
        }
        StringBuilder builder;
        if (src instanceof StringBuilder) {
            builder = (StringBuilder) src;
        } else {
            builder = new StringBuilder(src);
        }
        builder.insert(offsetChar, padding);
        return builder;
    }

    /**
     * 字符串填充指定内容
     *
     * @param src        输入参数
     * @param offsetChar 偏移数
     * @param padding    填充内容
     * @param times      填充次数
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final int src, final int offsetChar, final char padding, final int times) {
        return insert(ResUtils.getString(src), offsetChar, padding, times);
    }

    /**
     * 字符串填充指定内容
     *
     * @param src        输入参数
     * @param offsetChar 偏移数
     * @param padding    填充内容
     * @param times      填充次数
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final CharSequence src, final int offsetChar, final char padding, final int times) {
        if (TextUtils.isEmpty(src) || offsetChar > src.length() || times <= 0) {
            return src;
        }
        StringBuilder builder;
        if (src instanceof StringBuilder) {
            builder = (StringBuilder) src;
        } else {
            builder = new StringBuilder(src);
        }
        // Every insert goes at the same offset, so the padding chars pile up there. "7" with
        // offset 0, '0' and 2 times gives "007".
        for (int i = 0; i < times; i++) {
            builder.insert(offsetChar, padding);
        }
        return builder;
    }

    /**
     * 字符串填充指定内容
     *
     * @param src        输入参数
     * @param offsetChar 偏移数
     * @param padding    填充内容
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final int src, final int offsetChar, final int padding) {
        return insert(ResUtils.getString(src), offsetChar, ResUtils.getString(padding));
    }

    /**
     * 字符串填充指定内容
     *
     * @param src        输入参数
     * @param offsetChar 偏移数
     * @param padding    填充内容
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final CharSequence src, final int offsetChar, final CharSequence padding) {
        if (TextUtils.isEmpty(src) || offsetChar > src.length() || TextUtils.isEmpty(padding)) {
            return src;
        }
        StringBuilder builder;
        if (src instanceof StringBuilder) {
            builder = (StringBuilder) src;
        } else {
            builder = new StringBuilder(src);
        }
        builder.insert(offsetChar, padding);
        return builder;
    }

    /**
     * 字符串填充指定内容
     *
     * @param src        输入参数
     * @param offsetChar 偏移数
     * @param padding    填充内容
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final CharSequence src, final int offsetChar, final int padding) {
        return insert(src, offsetChar, ResUtils.getString(padding));
    }

    /**
     * 字符串填充指定内容
     *
     * @param src        输入参数
     * @param offsetChar 偏移数
     * @param padding    填充内容
     * @return 字符串填充后结果
     */
    public static CharSequence insert(final int src, final int offsetChar, final CharSequence padding) {
        return insert(ResUtils.getString(src), offsetChar, padding);
    }

    /**
     * 是否全部为空
     *
     * @param args 字符串集合
     * @return 字符串集合全部为空返回 true, 否则返回 false
     */
    public static boolean isAllEmpty(final String... args) {
        // Null and "" both count as empty.
        return ArrayUtils.all(args, TextUtils::isEmpty);
    }

    /**
     * 字符串迭代器
     *
     * @param src 待迭代字符串
     * @return Character 对象迭代器
     */
    public static Iterator<Character> iterator(final CharSequence src) {
        return new Iterator<Character>() {
            private int _index = 0;

            @Override
            public boolean hasNext() {
                // next does no bounds check, so it must only be called after hasNext returns true.
                return !TextUtils.isEmpty(src) && _index < src.length();
            }

            @Override
            public Character next() {
                return src.charAt(_index++);
            }
        };
    }

    /**
     * 字符串聚合
     *
     * @param parts     可迭代对象
     * @param separator 连接字符串
     * @return {@link StringBuilder} 结果
     */
    public static StringBuilder join(final Iterable<? extends CharSequence> parts, final CharSequence separator) {
        return parts == null ? null : join(parts.iterator(), separator);
    }

    /**
     * 字符串聚合
     *
     * @param parts         可迭代对象
     * @param separator     连接字符串
     * @return {@link StringBuilder} 结果
     */
    public static StringBuilder join(final Iterator<? extends CharSequence> parts, final CharSequence separator) {
        StringBuilder builder = new StringBuilder();
        while (parts.hasNext()) {
            CharSequence item = parts.next();
            if (TextUtils.isEmpty(item)) {
                continue;
            }
            builder.append(item);
            // A separator follows an item only while the iterator still has elements. Empty or
            // null items are skipped without one.
            if (parts.hasNext() && !TextUtils.isEmpty(separator)) {
                builder.append(separator);
            }
        }
        return builder;
    }

    /**
     * 获取字符串最后字符
     *
     * @param src 输入字符串
     * @return 字符结果
     */
    public static Character last(final CharSequence src) {
        return TextUtils.isEmpty(src) ? null : src.charAt(src.length() - 1);
    }

    /**
     * 字符串寻找字符位置移动
     *
     * @param src        输入参数
     * @param searchChar  寻找字符
     * @return 起始寻找结果下标
     */
    public static int lastIndexOf(final CharSequence src, final char searchChar) {
        // A startPos past the end searches the whole text.
        return lastIndexOf(src, searchChar, Integer.MAX_VALUE);
    }

    /**
     * 字符串寻找字符位置移动
     *
     * @param src        输入参数
     * @param searchChar  寻找字符
     * @param startPos   偏移数
     * @return 起始寻找结果下标
     */
    public static int lastIndexOf(final CharSequence src, final char searchChar, final int startPos) {
        if (src == null || startPos < 0) {
            return -1;
        }
        if (src instanceof String) {
            return ((String)src).lastIndexOf(searchChar, startPos);
        }
        // startPos is clamped to the last index for non-String sources.
        for (int i = Math.min(startPos, src.length() - 1); i >= 0; i--) {
            if (src.charAt(i) == searchChar) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 左填充
     *
     * @param src       输入参数
     * @param width    有效宽度
     * @param fix      填充字符
     * @return 填充后结果
     */
    public static CharSequence leftPad(final CharSequence src, final int width, final char fix) {
        if (TextUtils.isEmpty(src) || width <= src.length()) {
            return src;
        }
        // Pads on the left up to width. "7" with width 3 and '0' gives "007". Text already at or
        // over the width is returned unchanged.
        return insert(src, 0, fix, width - src.length());
    }

    /**
     * 取左边尺寸
     *
     * @param src     输入参数
     * @param start  起始结果
     * @param end    结束结果
     * @return 提取的结果
     */
    public static String leftPart(final String src, final String start, final String end) {
        return leftPart(src, start, end, null, false);
    }

    /**
     * 取左边尺寸
     *
     * @param src      输入参数
     * @param start   起始结果
     * @param end     结束结果
     * @param defValue 默认值
     * @param ensure   全部包含返回结果
     * @return 提取的结果
     */
    public static String leftPart(final String src, final String start, final String end, final String defValue, final boolean ensure) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        // The end marker is searched only after the start marker. For "a[b]c" with "[" and "]",
        // the start is found at 1, the end at 3, and the result is "b".
        int indexOfStart = TextUtils.isEmpty(start) ? -1 : src.indexOf(start),
            indexOfEnd = TextUtils.isEmpty(end) ? -1 : src.indexOf(end, indexOfStart == -1 ? 0 : start.length() + indexOfStart);
        // With ensure set, both markers must be found. Without it, one of them is enough.
        if (ensure) {
            if (indexOfStart == -1 || indexOfEnd == -1) {
                return defValue;
            }
        } else if (indexOfStart == -1 && indexOfEnd == -1) {
            return defValue;
        }
        if (indexOfStart == -1) {
            // Without a start marker, the text before the end marker is returned. "ab]c" gives
            // "ab".
            return src.substring(0, indexOfEnd);
        }
        int startIndex = indexOfStart + start.length();
        // When the start marker is the final text, or nothing lies between the markers, the result
        // is null rather than an empty string.
        return indexOfEnd == -1 ? startIndex < src.length() ? src.substring(startIndex) : null : startIndex < indexOfEnd ? src.substring(startIndex, indexOfEnd) : null;
    }

    /**
     * 取左边尺寸
     *
     * @param src      输入参数
     * @param start   起始结果
     * @param end     结束结果
     * @param defValue 默认值
     * @return 提取的结果
     */
    public static String leftPart(final String src, final String start, final String end, final String defValue) {
        return leftPart(src, start, end, defValue, false);
    }

    /**
     * 最长的回文字符串
     *
     * @param src 源结果
     * @return 最长的回文字符串
     */
    public static CharSequence longestPalindrome(final CharSequence src) {
        // Insert '#' before every character of src, and '#' after the last one, between the
        // sentinels '^' and '$' that stop the expansion at both ends
        if (src == null || src.length() <= 1) {
            return src;
        }
        CharSequence t = "^" + insert(src.toString(), '#', false) + "#$";

        int n = t.length();
        int[] P = new int[n];
        int C = 0, R = 0;
        // Manacher-style scan. C and R are the center and right edge of the palindrome that
        // reaches furthest right so far. P[i] is the radius at position i.
        for (int i = 1; i < n - 1; i++) {
            int i_mirror = 2 * C - i; // equals to i' = C - (i-C)

            // Inside R, the mirror's radius is reused, capped by the distance to R, so the
            // expansion below starts from known matches.
            P[i] = (R > i) ? MathUtils.min(R - i, P[i_mirror]) : 0;

            // Attempt to expand palindrome centered at i
            while (t.charAt(i + 1 + P[i]) == t.charAt(i - 1 - P[i])) {
                P[i]++;
            }

            // If palindrome centered at i expand past R,
            // adjust center based on expanded palindrome.
            if (i + P[i] > R) {
                C = i;
                R = i + P[i];
            }
        }

        // Find the maximum element in P.
        int maxLen = 0;
        int centerIndex = 0;
        for (int i = 1; i < n - 1; i++) {
            if (P[i] > maxLen) {
                maxLen = P[i];
                centerIndex = i;
            }
        }

        return src.subSequence((centerIndex - 1 - maxLen) / 2, (centerIndex - 1 - maxLen) / 2 + maxLen);
    }

    /**
     * 匹配字符串集合
     *
     * @param src       输入字符串
     * @param matchSrc 匹配的字符串
     * @return 匹配结果
     */
    public static Iterator<String> matches(final CharSequence src, final String matchSrc) {
        return new Iterator<String>() {
            private final Matcher _matcher = !TextUtils.isEmpty(src) && !TextUtils.isEmpty(matchSrc) ?
                                             ErrorUtils.ignore(() -> Pattern.compile(matchSrc).matcher(src), null) : null;

            @Override
            public boolean hasNext() {
                // find moves the matcher forward, so calling hasNext twice skips a match. A
                // pattern that fails to compile gives an empty iteration.
                return _matcher != null && _matcher.find();
            }

            @Override
            public String next() {
                return _matcher.group();
            }
        };
    }

    /**
     * 匹配字符串集合
     *
     * @param src      输入字符串
     * @param pageSize 页尺寸
     * @return 匹配结果
     */
    public static Iterator<CharSequence> matches(final CharSequence src, final int pageSize) {
        return new Iterator<CharSequence>() {
            private int _index;

            {
                if (TextUtils.isEmpty(src) || pageSize <= 0 || pageSize > src.length()) {
                    _index = -1;
                }
            }

            @Override
            public boolean hasNext() {
                return _index >= 0 && _index < src.length();
            }

            @Override
            public CharSequence next() {
                // Each page is pageSize chars, and the last one may be shorter. "abcde" with
                // pageSize 2 gives "ab", "cd", "e". A pageSize longer than the source yields no
                // pages.
                CharSequence str = src.subSequence(_index, Math.min(pageSize, src.length() - _index) + _index);
                _index += pageSize;
                return str;
            }
        };
    }

    /**
     * 匹配字符串集合
     *
     * @param src      输入字符串
     * @param matchSrc 匹配的字符串
     * @param ensure   包含匹配字符串结果
     * @return 匹配结果
     */
    public static Iterator<String> matches(final String src, final String matchSrc, final boolean ensure) {
        return new Iterator<String>() {
            private int _index;
            private int _next = TextUtils.isEmpty(src) || TextUtils.isEmpty(matchSrc) ? -1 : src.indexOf(matchSrc);

            @Override
            public boolean hasNext() {
                // hasNext moves the iterator forward. Each next must follow exactly one hasNext,
                // or matches are skipped.
                if (_next == -1) {
                    return false;
                }
                _index = _next;
                // With ensure set, each piece starts at a match and runs up to the next match.
                // Without it, each piece starts after the match. For "a,b,c" with ",", ensure
                // gives "a", ",b", ",c". Without it the pieces are "b" and "c".
                if (ensure) {
                    int fromIndex = _next + matchSrc.length();
                    _next = fromIndex < src.length() ? src.indexOf(matchSrc, fromIndex) : -1;
                } else {
                    _index = _next + matchSrc.length();
                    if (_index >= src.length()) {
                        return false;
                    }
                    _next = src.indexOf(matchSrc, _index);
                }
                return true;
            }

            @Override
            public String next() {
                return src.substring(_index, _next == -1 ? src.length() : _next);
            }
        };
    }

    /**
     * 匹配字符串集合
     *
     * @param src      输入字符串
     * @param matchSrc 匹配的字符串
     * @param pageSize 页尺寸
     * @param ensure   包含匹配字符串结果
     * @param preverseFix     固定字符串
     * @return 匹配结果
     */
    public static Iterator<String> matches(final String src, final String matchSrc, final int pageSize, final boolean ensure, final boolean preverseFix) {
        return new Iterator<String>() {
            private int _index;

            {
                if (TextUtils.isEmpty(src) || TextUtils.isEmpty(matchSrc) || pageSize <= 0 || pageSize > src.length()) {
                    _index = -1;
                }
            }

            @Override
            public boolean hasNext() {
                if (_index == -1) {
                    return false;
                }
                // Each hasNext searches from the current position, which next has already moved
                // past the returned piece.
                int next = src.indexOf(matchSrc, _index);
                _index = next;
                if (_index == -1 || preverseFix && _index + matchSrc.length() + pageSize >= src.length()) {
                    return false;
                }
                if (!ensure) {
                    _index += matchSrc.length();
                }
                return preverseFix || _index < src.length();
            }

            @Override
            public String next() {
                // With preverseFix set, each piece is exactly the match plus pageSize chars. The
                // check in hasNext stops before a piece would reach the end of src.
                int end = preverseFix ? _index + matchSrc.length() + pageSize : Math.min(_index + matchSrc.length() + pageSize, src.length());
                String str = src.substring(_index, end);
                _index = end == src.length() ? -1 : end;
                return str;
            }
        };
    }

    /**
     * 匹配字符串集合
     *
     * @param src       输入字符串
     * @param startFix  起始串
     * @param endFix    终止串
     * @param ensure    包含固定字符串字符串
     * @param preverseFix     固定字符串
     * @return 匹配结果
     */
    public static Iterator<String> matches(final String src, final String startFix, final String endFix, final boolean ensure, final boolean preverseFix) {
        return new Iterator<String>() {
            private int _end;
            private int _start = !TextUtils.isEmpty(src) && !TextUtils.isEmpty(startFix) && !TextUtils.isEmpty(endFix) ? src.indexOf(startFix) : -1;

            @Override
            public boolean hasNext() {
                if (_start == -1) {
                    return false;
                }
                int startIndex = _start + startFix.length();
                // With preverseFix set, a start marker needs a later end marker or iteration
                // stops. Otherwise a missing end marker means the piece runs to the end of src.
                if (preverseFix) {
                    if (startIndex == src.length()) {
                        return false;
                    }
                    _end = src.indexOf(endFix, startIndex);
                    if (_end == -1) {
                        return false;
                    }
                    if (ensure) {
                        _end += endFix.length();
                    } else {
                        _start = startIndex;
                    }
                } else if (ensure) {
                    _end = startIndex == src.length() ? -1 : src.indexOf(endFix, startIndex);
                    if (_end == -1) {
                        _end = src.length();
                    } else {
                        _end += endFix.length();
                    }
                } else {
                    if (startIndex == src.length()) {
                        return false;
                    }
                    _end = src.indexOf(endFix, startIndex);
                    if (_end == -1) {
                        _end = src.length();
                    }
                    _start = startIndex;
                }
                return true;
            }

            @Override
            public String next() {
                String str = src.substring(_start, _end);
                // The next start marker is searched from the end of the piece just returned, so
                // pieces never overlap.
                _start = _end == src.length() ? -1 : src.indexOf(startFix, _end);
                return str;
            }
        };
    }

    /**
     * 获取第一个非空字符串
     *
     * @param args 待匹配参数
     * @return 首个非空字符串结果
     */
    public static CharSequence notEmpty(final CharSequence... args) {
        // Returns the first argument that is neither null nor empty.
        return ArrayUtils.isEmpty(args) ? null : ArrayUtils.find(args, (arg) -> !TextUtils.isEmpty(arg));
    }

    /**
     * 获取所有数字串
     *
     * @param src 输入参数
     * @param builderReuse    为 true 时每次创建新的结果对象, 否则清空并复用上次的结果对象
     * @return 浮点数迭代结果
     */
    public static Iterator<CharSequence> numbers(final CharSequence src, final boolean builderReuse) {
        return new Iterator<CharSequence>() {
            private int _index = 0;
            private StringBuilder _builder;

            @Override
            public boolean hasNext() {
                if (src == null || _index >= src.length()) {
                    return false;
                }
                // Despite the parameter's description, false clears and reuses one builder, so a
                // previously returned value changes on the next hasNext. true allocates a fresh
                // builder for each number.
                if (_builder != null && !builderReuse) {
                    _builder.delete(0, _builder.length());
                } else {
                    _builder = new StringBuilder();
                }
                for (; _index < src.length(); _index++) {
                    char chr = src.charAt(_index);
                    // Digits and '.' count as part of a number, so "a1.5b22" yields "1.5" and then
                    // "22". A lone "." counts as a number too.
                    if (Character.isDigit(chr) || chr == '.') {
                        _builder.append(chr);
                    } else if (_builder.length() > 0) {
                        return true;
                    }
                }
                return _builder.length() > 0;
            }

            @Override
            public CharSequence next() {
                return _builder;
            }
        };
    }

    /**
     * 随机字符串
     *
     * @param baseChars     字符集合
     * @param length        字符串最大长度
     * @return 随机字符串
     */
    public static CharSequence random(final char[] baseChars, int length) {
        if (ArrayUtils.isEmpty(baseChars) || length <= 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder(length);
        // A do-while appends exactly length chars. Each char is drawn uniformly from baseChars.
        do {
            builder.append(baseChars[random.nextInt(baseChars.length)]);
        } while(--length > 0);
        return builder;
    }

    /**
     * 读取一行数据
     *
     * @param input         输入流
     * @param encoding      字符集
     * @return 读取的字符串
     */
    public static String readLine(final InputStream input, final Charset encoding) {
        if (input == null || encoding == null) {
            return null;
        }
        byte[] bytes = StreamUtils.readLine(input);
        // An empty line comes back as null, not as "".
        return ArrayUtils.isEmpty(bytes) ? null : new String(bytes, encoding);
    }

    /**
     * 读取文本文件行
     *
     * @param filepath 文本文件路径
     * @return 迭代器
     */
    public static Iterable<String> readLines(final String filepath) {
        if (!FileUtils.existsFile(filepath)) {
            return null;
        }
        try {
            return readLines(new FileInputStream(filepath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 读取文本文件行
     *
     * @param input 输入流
     * @return 迭代器
     */
    public static Iterable<String> readLines(final InputStream input) {
        return input == null ? null :
                () -> new Iterator<String>() {
                    // Uses the platform default charset.
                    private final InputStreamReader src = new InputStreamReader(input);
                    private final BufferedReader reader = new BufferedReader(src);
                    private String line = null;

                    @Override
                    public boolean hasNext() {
                        boolean hasNext = false;
                        try {
                            // Each hasNext reads one line ahead. next returns that line. The
                            // reader and the stream reader are closed once the end is reached or
                            // reading fails.
                            hasNext = (line = reader.readLine()) != null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!hasNext) {
                            StreamUtils.close(reader);
                            StreamUtils.close(src);
                        }
                        return hasNext;
                    }

                    @Override
                    public String next() {
                        return line;
                    }
                };
    }

    /**
     * 读取结果
     *
     * @param src 输入流
     * @param dstCapacity 读取最大尺寸
     * @param dstEncoding 数据编码
     * @return 读取结果
     */
    public static String readToEnd(final InputStream src, final int dstCapacity, final Charset dstEncoding) {
        return readToEnd(src, dstCapacity, dstEncoding, null);
    }

    /**
     * 读取结果
     *
     * @param input 输入流
     * @param dstCapacity 读取最大尺寸
     * @param dstEncoding 数据编码
     * @param callback    处理回掉
     * @return 读取结果
     */
    public static String readToEnd(final InputStream input, final int dstCapacity, final Charset dstEncoding, final Action<Long> callback) {
        if (input == null || dstCapacity <= 0 || dstEncoding == null) {
            return null;
        }
        byte[] bytes = ByteUtils.from(input, dstCapacity, callback);
        return ArrayUtils.isEmpty(bytes) ? null : new String(bytes, dstEncoding);
    }

    /**
     * 读取结果
     *
     * @param src 输入流
     * @param dstEncoding 数据编码
     * @param callback    处理回掉
     * @return 读取结果
     */
    public static String readToEnd(final InputStream src, final Charset dstEncoding, final Action<Long> callback) {
        // These overloads cap the read at 1024 bytes, and the ones without a charset decode as
        // UTF-8.
        return readToEnd(src, 1024, dstEncoding, callback);
    }

    /**
     * 读取结果
     *
     * @param src 输入流
     * @param dstEncoding 数据编码
     * @return 读取结果
     */
    public static String readToEnd(final InputStream src, final Charset dstEncoding) {
        return readToEnd(src, 1024, dstEncoding, null);
    }

    /**
     * 读取结果
     *
     * @param src 输入流
     * @param dstCapacity 读取最大尺寸
     * @param callback    处理回掉
     * @return 读取结果
     */
    public static String readToEnd(final InputStream src, final int dstCapacity, final Action<Long> callback) {
        return readToEnd(src, dstCapacity, UTF_8, callback);
    }

    /**
     * 读取结果
     *
     * @param src 输入流
     * @param dstCapacity 读取最大尺寸
     * @return 读取结果
     */
    public static String readToEnd(final InputStream src, final int dstCapacity) {
        return readToEnd(src, dstCapacity, UTF_8, null);
    }

    /**
     * 读取结果
     *
     * @param src 输入流
     * @param callback 处理回掉
     * @return 读取结果
     */
    public static String readToEnd(final InputStream src, final Action<Long> callback) {
        return readToEnd(src, 1024, UTF_8, callback);
    }

    /**
     * 读取结果
     *
     * @param src 输入流
     * @return 读取结果
     */
    public static String readToEnd(final InputStream src) {
        return readToEnd(src, 1024, UTF_8, null);
    }

    /**
     * 字符串重复
     *
     * @param str 待重复字符
     * @param repeat 重复次数
     * @return {@link StringBuilder} 实例
     */
    public static StringBuilder repeat(final char str, final int repeat) {
        // A count of zero or less gives null, not an empty builder.
        return repeat <= 0 ? null : StringBuilderUtils.repeat(new StringBuilder(), str, repeat);
    }

    /**
     * 字符串重复
     *
     * @param str 待重复字符串
     * @param repeat 重复次数
     * @return {@link StringBuilder} 实例
     */
    public static StringBuilder repeat(final CharSequence str, final int repeat) {
        return TextUtils.isEmpty(str) || repeat <= 0 ? null : StringBuilderUtils.repeat(new StringBuilder(), str, repeat);
    }

    /**
     * 字符串替换
     *
     * @param src 输入字符串
     * @param replacers 替换对象
     * @return 字符串替换后结果
     */
    public static StringBuilder replace(final CharSequence src, final Map<Character, Character> replacers) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            char chr = src.charAt(i);
            // Chars without an entry in replacers are copied unchanged.
            builder.append((Object) MapUtils.getOrDefault(replacers, chr, chr));
        }
        return builder;
    }

    /**
     * 在字符串中搜索并替换子字符串
     *
     * @param text            输入参数
     * @param searchString    指定搜索字符串
     * @param replacement     替换字符串
     * @return 存在指定搜索字符串返回替换后结果字符串, 否则返回原串
     */
    public static CharSequence replace(final String text, final String searchString, final CharSequence replacement) {
        return replace(text, searchString, replacement, -1);
    }

    /**
     * 在字符串中搜索并替换子字符串
     *
     * @param text            输入参数
     * @param searchString    指定搜索字符串
     * @param replacement     替换字符串
     * @param max             最大替换次数
     * @return 存在指定搜索字符串返回替换后结果字符串, 否则返回原串
     */
    public static CharSequence replace(final String text, final String searchString, final CharSequence replacement, final int max) {
        return replace(text, searchString, replacement, max, false);
    }

    /**
     * 在字符串中搜索并替换子字符串
     *
     * @param text            输入参数
     * @param searchString    指定搜索字符串
     * @param replacement     替换字符串
     * @param max             最大替换次数
     * @param ignoreCase      忽略大小写匹配
     * @return 存在指定搜索字符串返回替换后结果字符串, 否则返回原串
     */
    public static CharSequence replace(final String text, String searchString, final CharSequence replacement, int max, final boolean ignoreCase) {
        // A max of 0 means no replacement and returns the text unchanged. A null replacement does
        // the same.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(searchString) || replacement == null || max == 0) {
            return text;
        }
        String searchText = text;
        if (ignoreCase) {
            // Matching runs on a lowercased copy, but the text is copied from the original. Case
            // outside the matches is kept. This relies on lowercasing not changing the string
            // length.
            searchText = text.toLowerCase();
            searchString = searchString.toLowerCase();
        }
        int start = 0;
        int end = searchText.indexOf(searchString, start);
        if (end == -1) {
            return text;
        }
        int replLength = searchString.length();
        int increase = replacement.length() - replLength;
        // A replacement that is shorter than the search string never needs extra room, so a
        // negative difference is clamped to zero.
        increase = increase < 0 ? 0 : increase;
        // The extra capacity per replacement is multiplied by the replacement count, capped at 64,
        // or by 16 when max is negative (unlimited). For a text of 10 chars, search "a" and
        // replacement "bbb", the extra is 2 * 16 = 32, so the buffer starts at 42 chars. This only
        // sizes the buffer; the builder still grows if more is needed.
        increase *= max < 0 ? 16 : max > 64 ? 64 : max;
        StringBuilder buf = new StringBuilder(text.length() + increase);
        while (end != -1) {
            buf.append(text, start, end).append(replacement);
            start = end + replLength;
            // Each replacement counts down max. A negative max never reaches zero here, so every
            // occurrence is replaced.
            if (--max == 0) {
                break;
            }
            end = searchText.indexOf(searchString, start);
        }
        // Copies whatever follows the last replaced occurrence.
        buf.append(text, start, text.length());
        return buf;
    }

    /**
     * 字符串反转序列
     *
     * @param str 输入字符串
     * @return 字符串反转序列结果
     */
    public static StringBuilder reverse(final String str) {
        return new StringBuilder(str).reverse();
    }

    /**
     * 右填充
     *
     * @param src     输入参数
     * @param width  有效宽度
     * @param padding 填充字符
     * @return 填充后结果
     */
    public static CharSequence rightPad(final CharSequence src, final int width, final char padding) {
        if (TextUtils.isEmpty(src) || width <= src.length()) {
            return src;
        }
        // Padding goes in at the current end. "7" with width 3 and '0' gives "700".
        return insert(src, src.length(), padding, width - src.length());
    }

    /**
     * 取右边尺寸
     *
     * @param src     输入参数
     * @param start  起始结果
     * @param end    结束结果
     * @return 提取的结果
     */
    public static String rightPart(final String src, final String start, final String end) {
        // With no default given, the source itself is returned when neither marker is found.
        return rightPart(src, start, end, src, false);
    }

    /**
     * 取右边尺寸
     *
     * @param src      输入参数
     * @param start   起始结果
     * @param end     结束结果
     * @param defValue 默认值
     * @param ensure   全部包含返回结果
     * @return 提取的结果
     */
    public static String rightPart(final String src, final String start, final String end, final String defValue, final boolean ensure) {
        if (TextUtils.isEmpty(src)) {
            return defValue;
        }
        // The end marker is the last one in src. The start marker is searched backwards from just
        // before it. For "[x][y]" with "[" and "]", the result is "y".
        int indexOfEnd = TextUtils.isEmpty(end) ? -1 : src.lastIndexOf(end),
            indexOfStart = TextUtils.isEmpty(start) ? -1 : src.lastIndexOf(start, (indexOfEnd == -1 ? src.length() : indexOfEnd) - 1);
        if (ensure) {
            if (indexOfStart == -1 || indexOfEnd == -1) {
                return defValue;
            }
        } else if (indexOfStart == -1 && indexOfEnd == -1) {
            return defValue;
        }
        if (indexOfStart == -1) {
            return src.substring(0, indexOfEnd);
        }
        int startIndex = indexOfStart + start.length();
        return indexOfEnd == -1 ? startIndex < src.length() ? src.substring(startIndex) : null : startIndex < indexOfEnd ? src.substring(startIndex, indexOfEnd) : null;
    }

    /**
     * 取右边尺寸
     *
     * @param src      输入参数
     * @param start   起始结果
     * @param end     结束结果
     * @param defValue 默认值
     * @return 提取的结果
     */
    public static String rightPart(final String src, final String start, final String end, final String defValue) {
        return rightPart(src, start, end, defValue, false);
    }

    /**
     * 字符串分隔字符
     *
     * @param src     输入参数
     * @param offset 偏移数
     * @param spacing 填充字符
     * @param times   填充次数
     * @return 字符串分隔后结果
     */
    public static CharSequence separate(final CharSequence src, final int offset, final char spacing, final int times) {
        // offset must fall strictly inside the text, and times must be non-zero. Otherwise src is
        // returned unchanged.
        return TextUtils.isEmpty(src) || offset <= 0 || offset >= src.length() || times == 0 ? src : StringBuilderUtils.separate(toStringBuilder(src), offset, spacing, times);
    }

    /**
     * 字符串填充指定内容
     *
     * @param src     输入参数
     * @param offset 偏移数
     * @param spacing 填充字符
     * @param times   填充次数
     * @return 字符串填充后结果
     */
    public static CharSequence separate(final CharSequence src, final int offset, final CharSequence spacing, final int times) {
        return TextUtils.isEmpty(src) || offset <= 0 || offset >= src.length() || TextUtils.isEmpty(spacing) || times == 0 ? src : StringBuilderUtils.separate(toStringBuilder(src), offset, spacing, times);
    }

    /**
     * 字符串数组排序
     *
     * @param locale    区域信息
     * @param strArray  {@code String} array or {@code String} var-arg to sort
     * @return 字符串集合
     */
    public static String[] sort(final Locale locale, final String... strArray) {
        // Sorts the given array in place with a collator for the locale, or the default locale
        // when none is given, and returns that same array.
        Arrays.sort(strArray, Collator.getInstance(locale == null ? Locale.getDefault() : locale));
        return strArray;
    }

    /**
     * 截取字符串
     *
     * @param src   输入参数
     * @param begin 开始下标
     * @return 子字符串
     */
    public static CharSequence subSequence(final CharSequence src, final int begin) {
        if (TextUtils.isEmpty(src) || begin < 0 || begin >= src.length()) {
            return src;
        }
        if (src instanceof String) {
            return ((String)src).substring(begin);
        }
        return src.subSequence(begin, src.length());
    }

    /**
     * 截取字符串
     *
     * @param src   输入参数
     * @param begin 开始下标
     * @param end   结束下标
     * @return 子字符串
     */
    public static CharSequence subSequence(final CharSequence src, final int begin, final int end) {
        if (TextUtils.isEmpty(src) || begin < 0 || begin >= src.length()) {
            return src;
        }
        if (src instanceof String) {
            // Only begin is checked here. end goes to substring unchecked.
            return ((String)src).substring(begin, end);
        }
        return src.subSequence(begin, end);
    }

    /**
     * 截取字符串
     * <p>寻找字符类型</p>
     *
     * @param src   输入参数
     * @param begin 开始下标
     * @return 子字符串
     */
    public static CharSequence subSequence(final CharSequence src, final char begin) {
        int index = indexOf(src, begin);
        // Returns the text after the first occurrence. "key=val" with '=' gives "val". When the
        // char is absent, the result is null.
        return index == -1 ? null : src.subSequence(index + 1, src.length());
    }

    /**
     * 字符串寻找字符位置移动
     *
     * @param src        输入参数
     * @param searchChar  寻找字符
     * @return 起始寻找结果下标
     */
    public static int indexOf(final CharSequence src, final char searchChar) {
        return indexOf(src, searchChar, 0);
    }

    /**
     * 字符串寻找字符位置移动
     *
     * @param src        输入参数
     * @param searchChar  寻找字符
     * @param startPos   偏移数
     * @return 起始寻找结果下标
     */
    public static int indexOf(final CharSequence src, final char searchChar, final int startPos) {
        if (src == null || startPos >= src.length()) {
            return -1;
        }
        if (src instanceof String) {
            return ((String)src).indexOf(searchChar, startPos);
        }
        // A negative startPos is treated as 0.
        for (int i = Math.max(startPos, 0); i < src.length(); i++) {
            if (src.charAt(i) == searchChar) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 驼峰大小写转换
     *
     * @param value 输入字符串
     * @return 驼峰命名字符串
     */
    public static CharSequence toCamelCase(final CharSequence value) {
        return toCamelCase(value, true);
    }

    /**
     * 驼峰大小写转换
     *
     * @param value 输入字符串
     * @param removeSpace 是否移除空格
     * @return 驼峰命名字符串
     */
    public static CharSequence toCamelCase(final CharSequence value, final boolean removeSpace) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        // The flag starts true, so the first char is uppercased too. "hello_world" gives
        // "HelloWorld".
        Value<Boolean> convert = new Value<>(true);
        return convert(value, next -> {
            switch (next) {
                // 大小写转化
                case '_':
                case ' ': {
                    // 标记下一个字符大写
                    convert.setValue(true);
                    // '_' is always removed. A space is kept unless removeSpace is set. Both mark
                    // the next char for uppercasing.
                    return next == '_' || removeSpace ? null : next;
                }
                default: {
                    if (convert.getValue()) {
                        convert.setValue(false);
                        return Character.toUpperCase(next);
                    }
                    return next;
                }
            }
        });
    }

    /**
     * 捆绑转换函数
     *
     * @param src 输入字符串
     * @param callback 转换回掉
     * @return 转换结果
     */
    public static CharSequence convert(final CharSequence src, final Func<Character, Character> callback) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < src.length(); i++) {
            try {
                Character next = callback.call(src.charAt(i));
                // A null returned by the callback drops that char from the result. Throwing does
                // the same.
                if (next != null) {
                    builder.append(next.charValue());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    /**
     * 转换为字符数组
     *
     * @param src 输入参数
     * @return 字符数组
     */
    public static char[] toCharArray(final CharSequence src) {
        String str = toString(src);
        return str == null ? null : str.toCharArray();
    }

    /**
     * 转换为字典集合
     *
     * @param args 字典参数
     * @return 字典集合
     */
    public static Map<String, CharSequence> toHashMap(final CharSequence... args) {
        if (ArrayUtils.isEmpty(args) || args.length % 2 != 0) {
            return null;
        }
        HashMap<String, CharSequence> map = new HashMap<>();
        // i moves forward twice per pair: once for the key, once for the value. ("a", "1", "b",
        // "2") maps a to 1 and b to 2. A pair with an empty key is dropped along with its value.
        // Odd counts return null.
        for (int i = 0, end = args.length - 1; i < end; i++) {
            CharSequence key = args[i++];
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            map.put(toString(key), args[i]);
        }
        return map;
    }

    /**
     * 字符串转换小写
     *
     * @param str 输入字符串
     * @return 小写字符串结果
     */
    public static CharSequence toLowerCase(final CharSequence str) {
        return toLowerCase(str, Locale.getDefault());
    }

    /**
     * 字符串转换小写
     *
     * @param value  输入字符串
     * @param locale 区域信息
     * @return 小写字符串结果
     */
    public static CharSequence toLowerCase(final CharSequence value, final Locale locale) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        if (value instanceof String) {
            // Strings use locale-aware conversion. Other sequences are converted char by char, and
            // the locale is ignored.
            return ((String)value).toLowerCase(locale == null ? Locale.getDefault() : locale);
        }
        StringBuilder builder = new StringBuilder(value);
        for (int i = 0; i < builder.length(); i++) {
            builder.setCharAt(i, Character.toLowerCase(builder.charAt(i)));
        }
        return builder;
    }

    /**
     * 字符串转换大写
     *
     * @param str 输入字符串
     * @return 大写字符串结果
     */
    public static CharSequence toUpperCase(final CharSequence str) {
        return toUpperCase(str, Locale.getDefault());
    }

    /**
     * 字符串转换大写
     *
     * @param value 输入字符串
     * @param locale 区域信息
     * @return 大写字符串结果
     */
    public static CharSequence toUpperCase(final CharSequence value, final Locale locale) {
        if (TextUtils.isEmpty(value)) {
            return value;
        }
        if (value instanceof String) {
            // Strings use locale-aware conversion. Other sequences are converted char by char, and
            // the locale is ignored.
            return ((String)value).toUpperCase(locale == null ? Locale.getDefault() : locale);
        }
        StringBuilder builder = new StringBuilder(value);
        for (int i = 0; i < builder.length(); i++) {
            builder.setCharAt(i, Character.toUpperCase(builder.charAt(i)));
        }
        return builder;
    }

    /**
     * 移除特定字符串
     *
     * @param src 输入参数
     * @param fix 移除串
     * @return 移除后结果
     */
    public static CharSequence trim(final CharSequence src, final CharSequence fix) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(fix) || fix.length() > src.length()) {
            return src;
        }
        // Strips one fix at the start, then one at the end. "-a-" with "-" gives "a".
        return trimEnd(trimStart(src, fix), fix);
    }

    /**
     * 移除指定后缀字符串
     *
     * @param src 输入参数
     * @param suffix 移除串
     * @return 移除后结果
     */
    public static CharSequence trimEnd(final CharSequence src, final CharSequence suffix) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(suffix) || suffix.length() > src.length()) {
            return src;
        }
        StringBuilder builder = toStringBuilder(src);
        int offset = src.length() - suffix.length();
        // The suffix is only removed when every char matches. On a mismatch the original src is
        // returned unchanged.
        for (int i = src.length() - 1; i >= offset; i--) {
            if (src.charAt(i) != suffix.charAt(i - offset)) {
                return src;
            }
        }
        return builder.delete(offset, builder.length());
    }

    /**
     * 移除指定前缀字符串
     *
     * @param src 输入参数
     * @param prefix 移除串
     * @return 移除后结果
     */
    public static CharSequence trimStart(final CharSequence src, final CharSequence prefix) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(prefix) || prefix.length() > src.length()) {
            return src;
        }
        StringBuilder builder = toStringBuilder(src);
        // The prefix is only removed when every char matches, as in trimEnd.
        for (int i = prefix.length() - 1; i >= 0; i--) {
            if (src.charAt(i) != prefix.charAt(i)) {
                return src;
            }
        }
        return builder.delete(0, prefix.length());
    }

    /**
     * 移除指定字符
     *
     * @param src 输入参数
     * @param fix 移除字符
     * @return 移除后结果
     */
    public static CharSequence trim(final CharSequence src,final  char fix) {
        return TextUtils.isEmpty(src) ? src : trimEnd(trimStart(src, fix), fix);
    }

    /**
     * 移除指定后缀字符
     *
     * @param src 输入参数
     * @param prefix 移除字符
     * @return 移除后结果
     */
    public static CharSequence trimEnd(final CharSequence src, final  char prefix) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        StringBuilder builder = toStringBuilder(src);
        // Deleting from the end keeps i pointing at the new last char. Stops at the first char
        // that differs.
        for (int i = src.length() - 1; i >= 0 && builder.charAt(i) == prefix; i--) {
            builder.deleteCharAt(i);
        }
        return builder;
    }

    /**
     * 移除指定前缀字符
     *
     * @param src 输入参数
     * @param prefix 移除字符
     * @return 移除后结果
     */
    public static CharSequence trimStart(final CharSequence src, final char prefix) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        StringBuilder builder = toStringBuilder(src);
        // Strips repeated leading chars. "xxab" with 'x' gives "ab".
        while (builder.length() > 0 && builder.charAt(0) == prefix) {
            builder.deleteCharAt(0);
        }
        return builder;
    }

    /**
     * 移除结果
     *
     * @param src    输入参数
     * @param charAt 截断点
     * @return 截断后结果
     */
    public static String trimEnd(final String src, final int charAt) {
        // Removes charAt chars from the end. "hello" with 2 gives "hel". A count larger than the
        // length returns src unchanged.
        return src == null || src.length() < charAt ? src : src.substring(0, src.length() - charAt);
    }

    /**
     * 使用不换行空格代替内部空白符
     *
     * @param content 输入内容
     * @return 修改后的结果
     */
    public static CharSequence wrapInsideWords(final CharSequence content) {
        return TextUtils.isEmpty(content) ? content : join("\u00a0", WhiteSpaces.split(content));
    }

    /**
     * 字符串聚合
     *
     * @param separator 连接字符串
     * @param args      参数
     * @param <T> 可迭代对象类型
     * @return {@link StringBuilder} 结果
     */
    public static <T extends CharSequence> StringBuilder join(final CharSequence separator, final T... args) {
        return args == null ? null : join(ArrayUtils.iterator(args), separator);
    }

    /**
     * 写内容
     *
     * @param callback 写内容回推
     * @return 写入后结果
     */
    public static StringBuilder writeWith(final Action<OutputStream> callback) {
        try {
            StringBuilder builder = new StringBuilder();
            // Any exception from the callback discards the output and returns null.
            callback.call(writeTo(builder));
            return builder;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 为字符串结果构造输出流
     *
     * @param builder 结果构造
     * @return 输出流
     */
    public static OutputStream writeTo(final StringBuilder builder) {
        return new OutputStream() {
            @Override
            public String toString() {
                return builder.toString();
            }

            @Override
            public void write(final int oneByte) {
                // Each byte becomes one char with the same value 0 to 255. Multi-byte encodings
                // such as UTF-8 are not decoded.
                builder.append((char) oneByte);
            }
        };
    }

    /**
     * 字符串异或计算
     *
     * @param src 输入字符串
     * @param key 异或秘钥
     * @return 加密后字符串
     */
    public static CharSequence xor(final CharSequence src, final CharSequence key) {
        if (TextUtils.isEmpty(key)) {
            return src;
        }
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        StringBuilder builder = new StringBuilder(src);
        for (int i = 0; i < builder.length(); i++) {
            // Each char is XORed with the key char at the same position, and the key repeats when
            // it is shorter than the source. With key "ab", positions 0, 1, 2 use 'a', 'b', 'a'.
            // Applying the same key a second time gives back the original text.
            builder.setCharAt(i, (char) (builder.charAt(i) ^ key.charAt(i % key.length())));
        }
        return builder;
    }
}
