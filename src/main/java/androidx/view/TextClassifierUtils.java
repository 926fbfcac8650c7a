/*
 * Builds a link request for the whole string with default options and passes it to the given
 * classifier.
 */
package androidx.view;

import android.view.textclassifier.TextClassifier;
import android.view.textclassifier.TextLinks;

public class TextClassifierUtils {
    public static TextLinks generateLinks(final TextClassifier self, final String text) {
        return self.generateLinks(new TextLinks.Request.Builder(text).build());
    }
}
