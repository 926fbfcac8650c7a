/*
 * Lays out text with a TextView's own paint, alignment, spacing, padding and ellipsizing at a
 * chosen width, then splits laid-out text into pages of a given pixel height. getPages walks the
 * lines top to bottom and cuts before the first line whose bottom passes the current page's limit,
 * so pages always break between whole lines.
 */
package androidx.text;

import android.os.Build;
import android.text.StaticLayout;
import android.widget.TextView;

import androidx.widget.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

public final class StaticLayoutUtils {
    public static StaticLayout from(TextView tv, CharSequence text, int width) {
        // API 23 and later also carry max lines, break strategy, hyphenation and text direction,
        // which the older constructor cannot take.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return StaticLayout.Builder.obtain(text, 0, text.length(), tv.getPaint(), width)
                    .setAlignment(TextViewUtils.getLayoutAlignment(tv))
                    .setEllipsize(tv.getEllipsize())
                    .setTextDirection(TextViewUtils.getTextDirectionHeuristic(tv))
                    .setLineSpacing(tv.getLineSpacingExtra(), tv.getLineSpacingMultiplier())
                    .setIncludePad(tv.getIncludeFontPadding())
                    .setMaxLines(tv.getMaxLines())
                    .setEllipsizedWidth(width)
                    .setHyphenationFrequency(tv.getHyphenationFrequency())
                    .setBreakStrategy(tv.getBreakStrategy())
                    .build();
        return new StaticLayout(text,
                0,
                text.length(),
                tv.getPaint(),
                width,
                TextViewUtils.getLayoutAlignment(tv),
                tv.getLineSpacingMultiplier(),
                tv.getLineSpacingExtra(),
                tv.getIncludeFontPadding(),
                tv.getEllipsize(),
                width);
    }

    public static List<CharSequence> getPages(StaticLayout layout, int height) {
        List<CharSequence> list = new ArrayList<>((int) Math.ceil((double) layout.getHeight() / height));
        int limit = height;
        int start = 0;
        int count = layout.getLineCount();
        for (int i = 0; i < count; i++) {
            int bottom = layout.getLineBottom(i);
            // This line ends below the current page
            if (bottom > limit && i > 0) {
                // Requiring i > 0 keeps a first line taller than a page on page one instead of
                // emitting an empty page.
                int end = layout.getLineStart(i);
                list.add(layout.getText().subSequence(start, end));
                // The new page starts at the overflowing line's top: with height 100, a line from
                // 90 to 110 opens page two, whose limit becomes 190.
                limit = layout.getLineTop(i) + height;
                start = end;
            }
        }
        // The remaining text forms the last page
        CharSequence text = layout.getText();
        if (start < text.length()) {
            list.add(text.subSequence(start, text.length()));
        }
        return list;
    }
}
