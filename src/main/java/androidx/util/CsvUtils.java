package androidx.util;

/**
 * <pre>
 *  <desc>
 *      CSV 格式文件常量构建类.
 *  </desc>
 * </pre>
 */
public final class CsvUtils {

  /** CSV 文件分隔符. */
  public static final char CSV_DELIMITER = ',';

  /** CSV 文件内容包含字符串的引号. */
  public static final char CSV_QUOTE = '"';

  /** CSV 文件内容包含字符串的引号, 字符串表示. */
  public static final String CSV_QUOTE_STR = String.valueOf(CSV_QUOTE);

  /** CSV 文件内容包含字符串的引号转义字符. */
  public static final String CSV_ESCAPED_QUOTE_STR = CSV_QUOTE_STR + CSV_QUOTE_STR;

  /** CSV 需要文本化的字符. */
  public static final char[] CSV_SEARCH_CHARS = new char[]{ CSV_DELIMITER, CSV_QUOTE, '\r', '\n' };
}
