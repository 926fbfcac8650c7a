/*
 * Filters EditText input by code point against a list of ranges, accepting those inside a range
 * or, with exclude set, those outside every range. Each filter call rebuilds the incoming text
 * from the code points that pass; when any were dropped it shows message on the view and returns
 * the reduced text, otherwise null keeps the edit unchanged. The error is cleared by a runnable
 * posted delay ms later and rescheduled on every rejection.
 */
package androidx.text;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import androidx.util.IterableUtils;
import androidx.util.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class UnicodeFilter implements InputFilter {

    private final List<UnicodeRange> ranges = new ArrayList<>();
    private final Runnable _clearError = () -> clearError();

    private final EditText view;
    private final String message;
    private final boolean exclude;
    private final long delay;

    public UnicodeFilter(EditText view, String message, boolean exclude, long delay) {
        this.view = view;
        this.message = message;
        this.exclude = exclude;
        this.delay = delay;
    }

    public UnicodeFilter(EditText view, String message, long delay) {
        this(view, message, false, delay);
    }

    public void addRange(int from, int to) {
        // An overlapping range widens a stored one in place instead of being added: with
        // 0x41..0x5A stored, adding 0x50..0x7A leaves a single 0x41..0x7A.
        if (!IterableUtils.any(ranges, item -> item.merge(from, to))) {
            ranges.add(new UnicodeRange(from, to));
        }
    }

    protected void clearError() {
        try {
            view.setError(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        boolean result = false;
        StringBuilder builder = new StringBuilder();
        // Steps by code point, so a surrogate pair is tested and kept or dropped as one character.
        for (int i = start, cp; i < end; i += Character.charCount(cp)) {
            cp = Character.codePointAt(source, i);
            if (isCodePointValid(cp)) {
                builder.append(Character.toChars(cp));
            } else {
                result = true;
            }
        }
        if (result) {
            showError();
            return builder;
        }
        return null;
    }

    protected boolean isCodePointValid(int codePoint) {
        return exclude
                ? IterableUtils.all(ranges, item -> !item.contains(codePoint))
                : IterableUtils.any(ranges, item -> item.contains(codePoint));
    }

    protected void showError() {
        view.setError(message);
        view.removeCallbacks(_clearError);
        view.postDelayed(_clearError, delay);
    }

    private static class UnicodeRange {

        private int from;
        private int to;

        private UnicodeRange(int from, int to) {
            this.from = from;
            this.to = to;
        }

        private boolean contains(int codePoint) {
            return MathUtils.between(codePoint, from, to);
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof UnicodeRange)) {
                return false;
            }
            UnicodeRange other = (UnicodeRange) obj;
            return (other.from == from && other.to == to);
        }

        private boolean merge(int from, int to) {
            // Merges only on overlap: 10..20 and 15..30 become 10..30, but 10..20 and 21..30 stay
            // separate.
            if (this.from <= to && this.to >= from) {
                this.from = MathUtils.min(this.from, from);
                this.to = MathUtils.max(this.to, to);
                return true;
            }
            return false;
        }
    }
}
