/*
 * Static date helpers built on Calendar instances from CalendarUtils and on SimpleDateFormat.
 * Month, weekday and AM/PM names are captured once from the locale current at class load, and the
 * long constants give fixed spans in milliseconds. Formatting and parsing build a fresh
 * SimpleDateFormat per call, and the parse, parseIso8601, formatIso8601 and date methods print any
 * exception and return null. The midnight and noon methods first build a normalized Calendar, then
 * let an optional interceptor shift it, and the range methods step a Calendar by one field to
 * build a list of values.
 */
package androidx.util;

import android.content.Context;
import android.text.format.Formatter;

import androidx.Action;
import androidx.Func;
import androidx.content.ContextUtils;
import androidx.reflect.Reflect;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * <pre>
 *  <desc>
 *      日期操作辅助类.
 *  </desc>
 * </pre>
 */
public final class DateUtils {

  /**
   * Read once at class load, so a later default-locale change reaches neither the name tables nor
   * the format and parse overloads without a locale; parseIso8601, formatIso8601 and date call
   * Locale.getDefault each time instead.
   */
  private static final Locale _locale = Locale.getDefault();
  /**
   * Filled by the static block from one DateFormatSymbols; the getters return these same array
   * instances, not copies, so writing into a returned array changes what every later caller sees.
   */
  private static final String[] _amPmStrings;
  private static final String[] _months;
  private static final String[] _shortMonths;
  private static final String[] _weekdays;
  private static final String[] _shortWeekdays;
  /** 毫秒的数量. */
  public static final long MicroSecond = 1000;
  /** 半分钟:<strong>1,000 * 30</strong> 毫秒. */
  public static final long HalfMinute = MicroSecond * 30;
  /** 秒:<strong>1,000</strong> 毫秒. */
  public static final long Second = MicroSecond;
  /** 分钟:<strong>1,000 * 60</strong> 毫秒. */
  public static final long Minute = Second * 60;
  /** 半小时:<strong>1,000 * 60 * 30</strong> 毫秒. */
  public static final long HalfHour = Minute * 30;
  /** 小时:<strong>1,000 * 60 * 60</strong> 毫秒. */
  public static final long Hour = Minute * 60;
  /** 半天:<strong>1,000 * 60 * 60 * 12</strong> 毫秒. */
  public static final long HalfDay = Hour * 12;
  /** 天:<strong>1,000 * 60 * 60 * 24</strong> 毫秒. */
  public static final long Day = Hour * 24;
  /** 周:<strong>1,000 * 60 * 60 * 24 * 7</strong> 毫秒. */
  public static final long Week = Day * 7;
  /** 28 天:<strong>1,000 * 60 * 60 * 24 * 28</strong> 毫秒. */
  public static final long Month28 = Day * 28;
  /** 29 天:<strong>1,000 * 60 * 60 * 24 * 29</strong> 毫秒. */
  public static final long Month29 = Day * 29;
  /** 30 天:<strong>1,000 * 60 * 60 * 24 * 30</strong> 毫秒. */
  public static final long Month30 = Day * 30;
  /** 31 天:<strong>1,000 * 60 * 60 * 24 * 31</strong> 毫秒. */
  public static final long Month31 = Day * 31;
  /** 365 天:<strong>1,000 * 60 * 60 * 24 * 365</strong> 毫秒. */
  public static final long Year365 = Day * 365;
  /** 366 天:<strong>1,000 * 60 * 60 * 24 * 366</strong> 毫秒. */
  public static final long Year366 = Day * 366;

  static {
    // Weekday arrays are indexed by Calendar.SUNDAY through Calendar.SATURDAY (1 to 7) and month
    // arrays by Calendar.MONTH values starting at 0 for January, the indexing DateFormatSymbols
    // uses.
    final DateFormatSymbols dateFormatSymbols = new DateFormatSymbols(_locale);
    _amPmStrings = dateFormatSymbols.getAmPmStrings();
    _months = dateFormatSymbols.getMonths();
    _shortMonths = dateFormatSymbols.getShortMonths();
    _weekdays = dateFormatSymbols.getWeekdays();
    _shortWeekdays = dateFormatSymbols.getShortWeekdays();
  }

  /**
   * 计算指定日期时间 {@code time} 加上 {@code value} 后的值. <br/>
   * 枚举值参照: {@link Calendar}
   *
   * @param time  毫秒数表示的时间.
   * @param field 日期时间域.
   * @param value 添加到时间域的时间长度.
   * @return 计算结果.
   */
  @Deprecated
  public static long add(final long time, final int field, final int value) {
    // Calendar.add carries into larger fields and clamps smaller ones, so adding 1 to MONTH from
    // the 31st of January lands on the last day of February.
    final Calendar calendar = CalendarUtils.getInstance(time);
    calendar.add(field, value);
    return calendar.getTimeInMillis();
  }

  /**
   * 计算指定日期 {@code date} 加上 {@code value} 后的值. <br/>
   * 枚举值参照: {@link Calendar}
   *
   * @param date  日期.
   * @param field 日期时间域.
   * @param value 添加到时间域的时间长度.
   * @return 计算结果.
   */
  @Deprecated
  public static Date add(final Date date, final int field, final int value) {
    final Calendar calendar = CalendarUtils.getInstance(date);
    calendar.add(field, value);
    return calendar.getTime();
  }

  /**
   * 获取指定生日到今天的年龄/周岁年龄.
   *
   * @param birthday 生日.
   * @return 到今天, 已经满的年龄.
   */
  public static int age(final Date birthday) {
    // Date.getYear counts from 1900 and getMonth is 0-based, so a birthday in May of 1990 is
    // passed as year 1990, month 4 and its day of month, all read in the default time zone.
    return CalendarUtils.age(birthday.getYear() + 1900, birthday.getMonth(), birthday.getDate());
  }

  public static int dayOfMonth() {
    return CalendarUtils.now().get(Calendar.DAY_OF_MONTH);
  }

  /**
   * 一周中的哪一天, 周日作为一周的第一天.
   *
   * @return 周一: {@link Calendar#MONDAY}; 周二:{@link Calendar#TUESDAY}; 周三:{@link Calendar#WEDNESDAY};
   * 周四:{@link Calendar#THURSDAY}; 周五:{@link Calendar#FRIDAY}; 周六:{@link Calendar#SATURDAY};
   * 周日:{@link Calendar#SUNDAY}.
   */
  public static int dayOfWeek() {
    // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7 whatever the locale's first day of the week
    // is.
    return CalendarUtils.now().get(Calendar.DAY_OF_WEEK);
  }

  public static int dayOfYear() {
    // DAY_OF_YEAR is 1 on the first of January, not 0.
    return CalendarUtils.now().get(Calendar.DAY_OF_YEAR);
  }

  public static int dayOfMonth(final Date dateTime) {
    return CalendarUtils.getInstance(dateTime).get(Calendar.DAY_OF_MONTH);
  }

  /**
   * 一周中的哪一天, 周日作为一周的第一天.
   *
   * @param dateTime 日期.
   * @return 周一: {@link Calendar#MONDAY}; 周二:{@link Calendar#TUESDAY}; 周三:{@link Calendar#WEDNESDAY};
   * 周四:{@link Calendar#THURSDAY}; 周五:{@link Calendar#FRIDAY}; 周六:{@link Calendar#SATURDAY};
   * 周日:{@link Calendar#SUNDAY}.
   */
  public static int dayOfWeek(final Date dateTime) {
    return CalendarUtils.getInstance(dateTime).get(Calendar.DAY_OF_WEEK);
  }

  public static int dayOfYear(final Date dateTime) {
    return CalendarUtils.getInstance(dateTime).get(Calendar.DAY_OF_YEAR);
  }

  /**
   * 计算两个日期之间相差的&ldquo;天&rdquo;数量.
   *
   * @param dateFrom 起始日期.
   * @param dateTo   结束日期.
   * @return 两个值之间相差的天数.
   */
  public static long days(final Date dateFrom, final Date dateTo) {
    // timeSpan takes the absolute difference and truncates, so dates 47 hours apart give 1 in
    // either argument order.
    return timeSpan(dateFrom, dateTo, TimeUnit.DAYS);
  }

  /**
   * 计算两个日期自然整天的差值.
   *
   * @param dateFrom 起始日期.
   * @param dateTo   结束日期.
   * @return 两个日期之间相差的自然天数.
   */
  public static long naturalDays(final Date dateFrom, final Date dateTo) {
    // Each date is cut to its year, month and day as seen in the default time zone and rebuilt as
    // 00:00 UTC, so the two values differ by whole days with no daylight-saving shift. From 23:00
    // one day to 01:00 the next, days gives 0 but this gives 1; the swapped argument order has no
    // effect because timeSpan uses the absolute value.
    return days(new Date(Date.UTC(dateTo.getYear(), dateTo.getMonth(), dateTo.getDate(), 0, 0, 0)),
        new Date(Date.UTC(dateFrom.getYear(), dateFrom.getMonth(), dateFrom.getDate(), 0, 0, 0)));
  }

  public static String format(final String pattern, final long dateTime) {
    return format(pattern, _locale, dateTime);
  }

  /**
   * @param pattern  日期时间格式.
   * @param dateTime 要格式化的日期时间.
   * @return 日期时间格式化后的日期.
   */
  public static String format(final String pattern, final Date dateTime) {
    return format(pattern, _locale, dateTime);
  }

  /**
   * @param pattern  日期时间格式.
   * @param locale   Locale.
   * @param dateTime 要格式化的日期时间.
   * @return 日期时间格式化后的日期.
   */
  public static String format(final String pattern, final Locale locale, final long dateTime) {
    // A new SimpleDateFormat per call, because instances hold mutable state and must not be shared
    // between threads; an invalid pattern throws IllegalArgumentException out of this method.
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
    return simpleDateFormat.format(new Date(dateTime));
  }

  /**
   * @param pattern  日期时间格式.
   * @param locale   Locale.
   * @param dateTime 要格式化的日期时间.
   * @return 日期时间格式化后的日期.
   */
  public static String format(final String pattern, final Locale locale, final Date dateTime) {
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
    return simpleDateFormat.format(dateTime);
  }

  /**
   * 格式化毫秒数为时间格式.
   *
   * @param millis 毫秒.
   * @return 时间格式.
   */
  public static String formatShortElapsedTime(final long millis) {
    // Invokes the static Formatter.formatShortElapsedTime(Context, long) through Reflect with a
    // null receiver, passing the application Context from ContextUtils and the millis.
    return (String) Reflect.of(Formatter.class)
        .invoke(null, "formatShortElapsedTime"
            , new Class[]{ Context.class, long.class }, new Object[]{ ContextUtils.getAppContext(), millis });
  }

  public static String[] getAmPmStrings() {
    return _amPmStrings;
  }

  /**
   * 获取当前时间加偏移属性后, 凌晨 0 点.
   *
   * @param field  日期时间字段.
   * @param offset 日期时间字段为{@link Calendar#DATE}时，{@code offset}参数的取值:
   *               <ul>
   *               <li>0 - 今天,凌晨 0 点.</li>
   *               <li>-1 - 昨天,凌晨 0 点.</li>
   *               <li>1 - 明天, 凌晨 0 点.</li>
   *               </ul>
   * @return 以当前时间计算的时间, 日期时间字段加 {@code offset} 后, 凌晨 0 点.
   */
  public static Date getDateOffsetLastMiddleNight(final int field, final int offset) {
    // The interceptor runs after CalendarUtils.night has built the Calendar, so the offset shifts
    // that result: field DATE with -1 gives the result of night moved back one day, while
    // HOUR_OF_DAY with 3 moves it three hours later.
    return getLastMiddleNight(System.currentTimeMillis(), (it) -> it.add(field, offset));
  }

  /**
   * 获取当前时间加偏移属性后, 中午 12 点.
   *
   * @param field  日期时间字段.
   * @param offset 日期时间字段为{@link Calendar#DATE}时，{@code offset}参数的取值:
   *               <ul>
   *               <li>0 - 今天,中午 12 点.</li>
   *               <li>-1 - 昨天,中午 12 点.</li>
   *               <li>1 - 明天, 中午 12 点.</li>
   *               </ul>
   * @return 以当前时间计算的时间, 日期时间字段加 {@code offset} 后, 中午 12 点.
   */
  public static Date getDateOffsetMiddleDay(final int field, final int offset) {
    // Same order with CalendarUtils.noon as the start, so the offset is applied after the time of
    // day is set.
    return getMiddleDay(System.currentTimeMillis(), (it) -> it.add(field, offset));
  }

  /**
   * 获取下一个字段偏移后, 第二天凌晨 0 点.
   *
   * @param field  日期时间字段.
   * @param offset 日期时间字段为{@link Calendar#DATE}时，{@code offset}参数的取值:
   *               <ul>
   *               <li>0 - 今天,第二天午夜 0 点.</li>
   *               <li>-1 - 昨天,第二天凌晨 0 点.</li>
   *               <li>1 - 明天, 第二天凌晨 0 点.</li>
   *               </ul>
   * @return 以当前时间计算的时间, 日期时间字段加 {@code offset} 后, 下一个凌晨 0 点.
   */
  public static Date getDateOffsetNextMiddleNight(final int field, final int offset) {
    // The offset is applied to the Calendar from CalendarUtils.nextNight, not to the current time
    // before it is normalized.
    return getNextMiddleNight(System.currentTimeMillis(), (it) -> it.add(field, offset));
  }

  /**
   * 生成当天凌晨零点的日期.
   *
   * @return 当天零点的日期.
   */
  public static Date getLastMiddleNight() {
    // A null interceptor leaves the Calendar from CalendarUtils.night untouched.
    return getLastMiddleNight(System.currentTimeMillis(), null);
  }

  /**
   * 生成指定日期当天凌晨零点的日期.
   *
   * @return 当天凌晨零点的日期.
   */
  public static Date getLastMiddleNight(final Date date, final Action<Calendar> action) {
    // date must be non-null; its getTime() is dereferenced first.
    return getLastMiddleNight(date.getTime(), action);
  }

  public static Date getLastMiddleNight(final long dateTime, final Action<Calendar> interceptor) {
    // The interceptor edits this same Calendar in place, and calendar.getTime afterwards reads
    // whatever it left.
    final Calendar calendar = CalendarUtils.night(dateTime);
    if (interceptor != null) {
      try {
        // An exception from the interceptor is printed and swallowed, and any changes it made
        // before throwing stay in the returned Date.
        interceptor.call(calendar);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
    return calendar.getTime();
  }

  public static Date getMiddleDay() {
    return getMiddleDay(System.currentTimeMillis(), null);
  }

  public static Date getMiddleDay(final Date date, final Action<Calendar> interceptor) {
    return getMiddleDay(date.getTime(), interceptor);
  }

  public static Date getMiddleDay(final long dateTime, final Action<Calendar> interceptor) {
    // Same interceptor contract as getLastMiddleNight(long, Action), starting from
    // CalendarUtils.noon.
    final Calendar calendar = CalendarUtils.noon(dateTime);
    if (interceptor != null) {
      try {
        interceptor.call(calendar);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
    return calendar.getTime();
  }

  public static String[] getMonths() {
    return _months;
  }

  /**
   * 生成下一天凌晨零点的日期.<br/>
   *
   * @return 下一天零点的日期.
   */
  public static Date getNextMiddleNight() {
    return getNextMiddleNight(System.currentTimeMillis(), null);
  }

  /**
   * 生成指定日期所在天下一天凌晨零点的日期.
   *
   * @return 下一天凌晨零点的日期.
   */
  public static Date getNextMiddleNight(final Date date, final Action<Calendar> interceptor) {
    return getNextMiddleNight(date.getTime(), interceptor);
  }

  public static Date getNextMiddleNight(final long dateTime, final Action<Calendar> interceptor) {
    final Calendar calendar = CalendarUtils.nextNight(dateTime);
    if (interceptor != null) {
      try {
        interceptor.call(calendar);
      } catch (final Exception e) {
        e.printStackTrace();
      }
    }
    return calendar.getTime();
  }

  public static String[] getShortMonths() {
    return _shortMonths;
  }

  public static String[] getShortWeekdays() {
    return _shortWeekdays;
  }

  public static String[] getWeekdays() {
    return _weekdays;
  }

  public static int month() {
    return CalendarUtils.now().get(Calendar.MONTH);
  }

  public static Date now() {
    return CalendarUtils.now().getTime();
  }

  public static Date parse(final String format, final String date) {
    return parse(format, _locale, date);
  }

  public static Date parse(final String format, final Locale locale, final String date) {
    try {
      final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
      // SimpleDateFormat is lenient by default, so a day 30 in February rolls into March instead
      // of failing, and parse(String) reads from the start, ignoring text after a match;
      // unparseable text or a bad pattern yields null.
      return simpleDateFormat.parse(date);
    } catch (final Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static Date parseIso8601(final String date) {
    // The 'Z' is quoted, so it must appear as a literal letter and is not read as a zone; the
    // pattern also demands three millisecond digits, so text without them yields null.
    return parseIso8601("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault(), date);
  }

  public static Date parseIso8601(final String format, final String date) {
    return parseIso8601(format, Locale.getDefault(), date);
  }

  public static Date parseIso8601(final String format, final Locale locale, final String date) {
    try {
      final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
      // The literal Z carries no zone, so the zone is forced to UTC and the parsed fields are read
      // as UTC rather than in the device zone.
      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      return simpleDateFormat.parse(date);
    } catch (final Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static String formatIso8601(final Date date) {
    // With this pattern the output always ends in a literal Z and is rendered in UTC by the
    // overload below, whatever the default time zone.
    return formatIso8601("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault(), date);
  }

  public static String formatIso8601(final String format, final Date date) {
    return formatIso8601(format, Locale.getDefault(), date);
  }

  public static String formatIso8601(final String format, final Locale locale, final Date date) {
    try {
      final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);
      // Forcing UTC makes the trailing literal Z accurate; failures such as an invalid pattern
      // print and return null.
      simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
      return simpleDateFormat.format(date);
    } catch (final Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  public static List<Date> range(final Date startValue, final int startTime, final int dateTimeField, final int step) {
    return range(startValue, startTime, dateTimeField, step, (it) -> it);
  }

  public static <T> List<T> range(final Date startValue, final int startTime, final int dateTimeField, final int step,
      final Func<Date, T> selector) {
    final List<T> values = new ArrayList<>();
    final Calendar calendar = CalendarUtils.getInstance(startValue);
    // startTime is the number of entries, not a time: startValue is emitted first and the Calendar
    // then steps, so startTime 3, field DATE and step 2 give the start day and the days 2 and 4
    // later; zero or negative gives an empty list.
    for (int i = 0; i < startTime; ++i) {
      try {
        // If the selector throws, that entry is dropped but the Calendar still advances below, so
        // the list can be shorter than startTime without shifting later dates.
        values.add(selector.call(calendar.getTime()));
      } catch (final Exception e) {
        e.printStackTrace();
      }
      calendar.add(dateTimeField, step);
    }
    return values;
  }

  public static List<Date> range(final long startValue, final int startTime, final int dateTimeField, final int step) {
    return range(startValue, startTime, dateTimeField, step, (it) -> it);
  }

  public static <T> List<T> range(final long startValue, final int startTime, final int dateTimeField, final int step,
      final Func<Date, T> selector) {
    final List<T> values = new ArrayList<>();
    final Calendar calendar = CalendarUtils.getInstance(startValue);
    for (int i = 0; i < startTime; ++i) {
      try {
        values.add(selector.call(calendar.getTime()));
      } catch (final Exception e) {
        e.printStackTrace();
      }
      calendar.add(dateTimeField, step);
    }
    return values;
  }

  public static List<Date> range(final Date startValue, final Date endValue, final int dateTimeField, final int step) {
    return range(startValue, endValue, dateTimeField, step, (it) -> it);
  }

  public static <T> List<T> range(final Date startValue, final Date endValue, final int dateTimeField, final int step,
      final Func<Date, T> selector) {
    final List<T> values = new ArrayList<>();
    final Calendar calendar = CalendarUtils.getInstance(startValue);
    // A do-while, so startValue is always added even when it already lies past endValue; the end
    // is inclusive, e.g. start on the 1st, end on the 3rd, field DATE, step 1 gives the 1st, 2nd
    // and 3rd.
    do {
      try {
        values.add(selector.call(calendar.getTime()));
      } catch (final Exception e) {
        e.printStackTrace();
      }
      // A negative step walks backwards and stops once the value falls below endValue.
      calendar.add(dateTimeField, step);
    } while (step > 0 ? calendar.getTime().getTime() <= endValue.getTime() : calendar.getTime().getTime() >= endValue.getTime());

    return values;
  }

  public static List<Date> range(final long startValue, final long endValue, final int dateTimeField, final int step) {
    return range(startValue, endValue, dateTimeField, step, (it) -> it);
  }

  public static <T> List<T> range(final long startValue, final long endValue, final int dateTimeField, final int step,
      final Func<Date, T> selector) {
    final List<T> values = new ArrayList<>();
    final Calendar calendar = CalendarUtils.getInstance(startValue);
    // Mirrors the Date overload, comparing getTimeInMillis against endValue directly.
    do {
      try {
        values.add(selector.call(calendar.getTime()));
      } catch (final Exception e) {
        e.printStackTrace();
      }
      calendar.add(dateTimeField, step);
    } while (step > 0 ? calendar.getTimeInMillis() <= endValue : calendar.getTimeInMillis() >= endValue);

    return values;
  }

  /**
   * 计算给定的两个时间之间相差多少目标单位.
   *
   * @param dateFrom 起始时间.
   * @param dateTo   结束时间.
   * @param timeUnit 最终返回的时间单位
   * @return 给定时间相差到目标.
   * @see TimeUnit
   */
  public static long timeSpan(final Date dateFrom, final Date dateTo, final TimeUnit timeUnit) {
    // The absolute value makes the order of the two dates irrelevant, and TimeUnit.convert
    // truncates toward zero, so 90 minutes in HOURS is 1.
    final long millis = Math.abs(dateTo.getTime() - dateFrom.getTime());
    return timeUnit.convert(millis, TimeUnit.MILLISECONDS);
  }

  public static Date today() {
    return CalendarUtils.today().getTime();
  }

  public static int year() {
    return CalendarUtils.now().get(Calendar.YEAR);
  }

  public static Date date(final String value) {
    // The default pattern is 17 digits with no separators: four for the year, two each for month,
    // day, hour, minute and second, then three for milliseconds.
    return date(value, "yyyyMMddHHmmssSSS", Locale.getDefault());
  }

  public static Date date(final String value, final String pattern) {
    return date(value, pattern, Locale.getDefault());
  }

  public static Date date(final String value, final String pattern, final Locale locale) {
    try {
      // Unparseable text or a bad pattern prints the exception and returns null.
      return new SimpleDateFormat(pattern, locale).parse(value);
    } catch (final Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
