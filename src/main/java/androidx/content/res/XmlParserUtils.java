/*
 * Creates pull parsers over a stream's full content, which is copied into memory before parsing
 * starts.
 */
package androidx.content.res;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * XML 解析器工具
 */
public final class XmlParserUtils {

    private XmlParserUtils() {
        throw new AssertionError();
    }

    /**
     * The encoding is taken from the document's declaration, UTF-8 when it has none.
     */
    public static XmlPullParser from(final InputStream stream) throws Exception {
        return from(stream, null);
    }

    /**
     * The stream is read to its end first, so the parser keeps working after the caller closes
     * the stream.
     */
    public static XmlPullParser from(final InputStream stream, final String encoding) throws Exception {
        final ByteArrayOutputStream content = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, and the loop also stops on 0. The stream is
        // left open for the caller to close.
        for (int count; (count = stream.read(buffer)) > 0; ) {
            content.write(buffer, 0, count);
        }
        // During this step the whole document is held twice in memory: once in content and once in
        // the array given to the parser.
        final XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new ByteArrayInputStream(content.toByteArray()), encoding);
        return parser;
    }
}
