/*
 * Formats NumberPicker values to at least two digits, using the zero digit of the current default
 * locale. One shared instance reuses a StringBuilder and argument array across calls, so calls are
 * expected on one thread at a time.
 */
package androidx.widget;

import android.widget.NumberPicker;

import java.text.DecimalFormatSymbols;
import java.util.Formatter;
import java.util.Locale;

public class TwoDigitFormatter implements NumberPicker.Formatter {

    private static final TwoDigitFormatter sTwoDigitFormatter = new TwoDigitFormatter();
    final StringBuilder mBuilder = new StringBuilder();
    final Object[] mArgs = new Object[1];
    Formatter mFmt;
    char mZeroDigit;

    TwoDigitFormatter() {
        final Locale locale = Locale.getDefault();
        init(locale);
    }

    public final static NumberPicker.Formatter getInstance() {
        return sTwoDigitFormatter;
    }

    private static char getZeroDigit(final Locale locale) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        return symbols.getZeroDigit();
    }

    private Formatter createFormatter(final Locale locale) {
        return new Formatter(mBuilder, locale);
    }

    @Override
    public String format(int value) {
        final Locale currentLocale = Locale.getDefault();
        // Only a change of zero digit rebuilds the Formatter, so switching between locales that
        // share a zero digit keeps the old one.
        if (mZeroDigit != getZeroDigit(currentLocale)) {
            init(currentLocale);
        }
        mArgs[0] = value;
        mBuilder.delete(0, mBuilder.length());
        // %02d pads to two characters: 7 gives "07", 123 stays "123" and -5 gives "-5"; the
        // builder was cleared first because the Formatter appends to it.
        mFmt.format("%02d", mArgs);
        return mFmt.toString();
    }

    private void init(final Locale locale) {
        mFmt = createFormatter(locale);
        mZeroDigit = getZeroDigit(locale);
    }
}
