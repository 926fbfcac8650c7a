/*
 * Limits an EditText to max chars as an InputFilter and marks the field with message whenever
 * input is refused or shortened. showError sets the error and, unless delay is -1, reschedules a
 * runnable that clears it after delay ms, restarting the wait on each new rejection.
 */
package androidx.text;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import androidx.content.res.ResUtils;

/**
 * An input filter limiting the text to a maximum length, which shows an error
 * on the view whenever input gets cut.
 */
public class LengthFilter implements InputFilter {
    private final Runnable _clearError = () -> clearError();

    protected final EditText view;
    protected final int max;
    protected final String message;
    protected final long delay;

    public LengthFilter(EditText view,
            int max,
            String message,
            long delay) {
        this.view = view;
        this.max = max;
        this.message = message;
        this.delay = delay;
    }

    public LengthFilter(EditText view,
            int max,
            int messageRes) {
        this(view, max, ResUtils.getString(messageRes), -1);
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
        // Room left once the replaced chars are freed: max 10, dest length 8 and a 2-char
        // selection being replaced give keep = 10 - (8 - 2) = 4.
        int keep = max - (dest.length() - (dend - dstart));
        // If new character would exceed the max length
        if (keep <= 0) {
            showError();
            return "";
        }
        // If new character would not exceed the max length
        else if (keep >= end - start) {
            return null;
        }

        showError();
        
        // Don't cut a surrogate pair in half: drop a trailing high surrogate.
        keep += start;
        // keep now indexes source; ending on a high surrogate drops that char too, and if that
        // leaves nothing the edit is refused entirely.
        if (Character.isHighSurrogate(source.charAt(keep - 1)) && --keep == start) {
            showError();
            return "";
        }
        return source.subSequence(start, keep);
    }

    protected void showError() {
        view.setError(message);
        if (delay != -1) {
            view.removeCallbacks(_clearError);
            view.postDelayed(_clearError, delay);
        }
    }
}
