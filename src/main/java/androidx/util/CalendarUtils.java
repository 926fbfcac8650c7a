package androidx.util;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import lombok.val;

public final class CalendarUtils {

    /**
     * Each thread has its own Calendar instance, which every getInstance, night, noon and now call
     * reuses. A calendar returned by these methods changes on the next such call on the same
     * thread.
     */
    private static final ThreadLocal<Calendar> _calendar = new CalendarThreadLocal();

    /**
     * Calculates the age of the target date from now.
     *
     * @param y The year of the target date.
     * @param M The month of the target date.
     * @param d The day of month of the target date.
     * @return The calculated year of the target date from now.
     */
    public static int age(final int y, final int M, final int d) {
        // now() returns the shared thread calendar, so it must not be changed while age is being
        // computed.
        val now = now();
        val bDay = Calendar.getInstance();
        setDate(bDay, y, M, d);
        int age = now.get(Calendar.YEAR) - bDay.get(Calendar.YEAR);
        // Moves the birth date into the current year. If that day has not come yet, the birthday
        // is still ahead and one year is taken off.
        bDay.add(Calendar.YEAR, age);
        if (now.before(bDay))
            age--;
        return age;
    }

    /**
     * Gets the date in <code>YYYYMMDD</code> integer format.
     *
     * @param value The timestamp value of the target date.
     * @return The date in <code>YYYYMMDD</code> integer format.
     */
    public static int asReadableInt(final long value) {
        final int y, M, d;
        val cal = _calendar.get();
        cal.setTimeInMillis(value);
        y = cal.get(Calendar.YEAR);
        M = cal.get(Calendar.MONTH) + 1;
        d = cal.get(Calendar.DAY_OF_MONTH);
        // Packs the date into decimal digits. For example, 2021-03-07 gives 2021*10000 + 3*100 + 7
        // = 20210307.
        return (y * 10000) + (M * 100) + d;
    }

    /**
     * Clears time of the {@link Calendar}. Clears hour of day, minute,
     * second and millisecond.
     *
     * @param calendar The calendar to clear its time.
     */
    public static void clearTime(final Calendar calendar) {
        // clearing HOUR_OF_DAY alone keeps the hour, so it is reset explicitly
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
    }

    /**
     * Gets {@link Calendar} formatted with current locale.
     *
     * @param pattern  The formatting pattern.
     * @param calendar The calendar to format.
     * @return The formatted calendar.
     */
    public static String format(final String pattern, final Calendar calendar) {
        return DateUtils.format(pattern, Locale.getDefault(), calendar.getTime());
    }

    /**
     * Gets {@link Calendar} formatted with the locale.
     *
     * @param pattern  The formatting pattern.
     * @param locale   The locale for date formatting.
     * @param calendar The calendar to format.
     * @return The formatted date.
     */
    public static String format(final String pattern, final Locale locale, final Calendar calendar) {
        return DateUtils.format(pattern, locale, calendar.getTime());
    }

    /**
     * Gets the maximum number of days in the specific month.
     *
     * @param y The year of the target date.
     * @param M The month of the target date.
     * @return The maximum number of days in the specific month.
     */
    public static int getDaysInMonth(final int y, final int M) {
        // M uses the 0-based Calendar month constants. Any value outside 0..11 throws.
        switch (M) {
            case Calendar.JANUARY:
            case Calendar.MARCH:
            case Calendar.MAY:
            case Calendar.JULY:
            case Calendar.AUGUST:
            case Calendar.OCTOBER:
            case Calendar.DECEMBER:
                return 31;
            case Calendar.FEBRUARY:
                // Gregorian rule: a year divisible by 4 is a leap year, except a century year,
                // which is one only if it is divisible by 400. For example, 1900 has 28 days in
                // February and 2000 has 29.
                return ((y % 4) == 0 && (y % 100) != 0) || (y % 400) == 0 ? 29 : 28;
            case Calendar.APRIL:
            case Calendar.JUNE:
            case Calendar.SEPTEMBER:
            case Calendar.NOVEMBER:
                return 30;
            default:
                throw new IllegalArgumentException("Invalid Month");
        }
    }

    /**
     * Gets the default instance of the calendar of the running thread.
     *
     * @return The default instance of the calendar of the running thread.
     */
    public static Calendar getInstance() {
        return _calendar.get();
    }

    /**
     * Gets a reusable calendar instance of the running thread with the timestamp of {@code date}.
     *
     * @param date The date to apply on the calendar.
     * @return The calendar with given timestamp value of {@code date}.
     */
    public static Calendar getInstance(final Date date) {
        return getInstance(date.getTime());
    }

    /**
     * Gets a reusable calendar instance of the running thread with the timestamp {@code value}.
     *
     * @param value The timestamp value to apply on the calendar.
     * @return The calendar instance with the given timestamp value.
     */
    public static Calendar getInstance(final long value) {
        val calendar = getInstance();
        calendar.setTimeInMillis(value);
        return calendar;
    }

    /**
     * Gets the number of weeks from the epoch.
     *
     * @param julianDay      The julianDay used to find corresponding weeksSinceEpoch.
     * @param firstDayOfWeek The week start, counted from Sunday as 0.
     * @return The number of weeks from the epoch.
     */
    public static int getWeeksSinceEpochFromJulianDay(final int julianDay, final int firstDayOfWeek) {
        // the epoch day (Julian day 2440588) is a Thursday (4)
        int diff = 4 - firstDayOfWeek;
        if (diff < 0)
            diff += 7;

        // Julian day of the week start on or before the epoch
        int refDay = 2440588 - diff;
        // Integer division truncates toward zero, so days before refDay round toward week 0 and
        // not down.
        return (julianDay - refDay) / 7;
    }

    /**
     * Gets a reusable calendar object with current system time, 24:00:00.
     *
     * @return The calendar with time is 24:00:00.
     */
    public static Calendar nextNight() {
        return nextNight(System.currentTimeMillis());
    }

    /**
     * Gets a reusable calendar object with specific timestamp, 24:00:00.
     *
     * @param value The timestamp value to apply on the calendar.
     * @return The calendar with time is 24:00:00.
     */
    public static Calendar nextNight(final long value) {
        val calendar = night(value);
        // Adding one day to midnight gives midnight at the start of the next day.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        return calendar;
    }

    /**
     * Gets a reusable calendar object with {@code date}, 24:00:00.
     *
     * @param date The date to apply on the calendar.
     * @return The calendar with time is 24:00:00.
     */
    public static Calendar nextNight(final Date date) {
        return nextNight(date.getTime());
    }

    /**
     * Gets a reusable calendar object with current system time, 00:00:00.
     *
     * @return The calendar with time is 00:00:00.
     */
    public static Calendar night() {
        return night(System.currentTimeMillis());
    }

    /**
     * Gets a reusable calendar object with specific timestamp, 00:00:00.
     *
     * @param value The timestamp value to apply on the calendar.
     * @return The calendar with time is 00:00:00.
     */
    public static Calendar night(final long value) {
        val calendar = getInstance();
        calendar.setTimeInMillis(value);
        // setTime runs after the timestamp has been applied, so only the time of day changes and
        // the date stays the same.
        setTime(calendar, 0, 0, 0, 0);
        return calendar;
    }

    /**
     * Gets a reusable calendar object with {@code date}, 00:00:00.
     *
     * @param date The date to apply on the calendar.
     * @return The calendar with time is 00:00:00.
     */
    public static Calendar night(final Date date) {
        return night(date.getTime());
    }

    /**
     * Gets a reusable calendar object with current system time, 12:00:00.
     *
     * @return The calendar with time is 12:00:00.
     */
    public static Calendar noon() {
        return noon(System.currentTimeMillis());
    }

    /**
     * Gets a reusable calendar object with specific timestamp, 12:00:00.
     *
     * @param value The timestamp value to apply on the calendar.
     * @return The calendar with time is 12:00:00.
     */
    public static Calendar noon(final long value) {
        val calendar = getInstance();
        calendar.setTimeInMillis(value);
        setTime(calendar, 12, 0, 0, 0);
        return calendar;
    }

    /**
     * Gets a reusable calendar object with {@code date}, 12:00:00.
     *
     * @param date The date to apply on the calendar.
     * @return The calendar with time is 12:00:00.
     */
    public static Calendar noon(final Date date) {
        return noon(date.getTime());
    }

    /**
     * Gets a reusable calendar object with current system time.
     *
     * @return The calendar with current system time.
     */
    public static Calendar now() {
        val calendar = getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        return calendar;
    }

    /**
     * Sets date for the {@link Calendar}.
     *
     * @param calendar The target {@link Calendar}.
     * @param y        The year.
     * @param M        The month.
     * @param d        The day of month.
     */
    public static void setDate(final Calendar calendar, final int y, final int M, final int d) {
        // M is 0-based as in Calendar.MONTH. The fields are only set here and are resolved lazily.
        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, M);
        calendar.set(Calendar.DATE, d);
    }

    /**
     * Sets time for the {@link Calendar}.
     *
     * @param calendar    The target {@link Calendar}.
     * @param h           The hour.
     * @param m           The minute.
     * @param s           The second.
     * @param millisecond The millisecond.
     */
    public static void setTime(final Calendar calendar, final int h, final int m, final int s, final int millisecond) {
        calendar.set(Calendar.HOUR_OF_DAY, h);
        calendar.set(Calendar.MINUTE, m);
        calendar.set(Calendar.SECOND, s);
        calendar.set(Calendar.MILLISECOND, millisecond);
    }

    /**
     * Gets a reusable calendar with system current date.
     *
     * @return The calendar with current date and zero time (hh:mm:ss = 00:00:00).
     */
    public static Calendar today() {
        val calendar = CalendarUtils.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        CalendarUtils.clearTime(calendar);
        return calendar;
    }

    /**
     * Gets the year of the {@link Calendar}.
     *
     * @param calendar The calendar to get year as integer.
     * @return The year of the calendar.
     */
    public static int getYear(final Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Gets the calendar month (base 0).
     *
     * @param calendar The calendar to get its month.
     * @return The month of the calendar.
     */
    public static int getMonth(final Calendar calendar) {
        return calendar.get(Calendar.MONTH);
    }

    /**
     * Gets the day of the month.
     *
     * @param calendar The calendar to get its month day.
     * @return The day of the month.
     */
    public static int getDayOfMonth(final Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Each thread's first calendar starts at the time of that first access, with the default time
     * zone and locale.
     */
    public static final class CalendarThreadLocal extends ThreadLocal<Calendar> {
        @Override
        protected Calendar initialValue() {
            val calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            return calendar;
        }
    }

}
