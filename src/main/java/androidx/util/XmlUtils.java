/*
 * Parses XML into DOM Documents and runs JAXP transforms, turning every failure into a null or
 * false result after printing the stack trace. The parse overloads check their input and then go
 * through a shared step that builds a fresh DocumentBuilder with an entity resolver and hands it
 * to a callback. The transform overloads wrap streams or readers in StreamSource and StreamResult,
 * and either build a Transformer or reuse one passed in. None of the methods close the streams,
 * readers or writers they are given.
 */
package androidx.util;

import androidx.Action;
import androidx.Func;
import androidx.io.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * XML Utilities support for document parsing and transforming.
 */
public class XmlUtils {

    /**
     * Returns null at once for a null stream; parsing errors are then handled by the callback
     * overload.
     */
    public static Document parse(final InputStream is) {
        if (is == null) {
            return null;
        }

        return parse(builder -> builder.parse(is));
    }

    /**
     * Returns null without making a builder when FileUtils.assureFileReadable rejects the file.
     */
    public static Document parse(final File file) {
        if (FileUtils.assureFileReadable(file, false)) {
            return parse(builder -> builder.parse(file));
        }

        return null;
    }

    /**
     * A new factory and builder are made on every call, so nothing is kept between calls. Any
     * exception, from setup or from the callback, yields null.
     */
    public static Document parse(final Func<DocumentBuilder, Document> parser) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // External entities resolve to empty content instead of being loaded
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            return parser.call(builder);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Two-step form: parser receives the builder and returns a function, which is then applied to
     * arg. For example, a callback returning builder::parse, with arg as a URI string, parses that
     * URI.
     */
    public static <T> Document parse(final Func<DocumentBuilder, Func<T, Document>> parser,
                                     final T arg) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            // External entities resolve to empty content instead of being loaded
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            return parser.call(builder).call(arg);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean transform(final InputStream is,
                                    final OutputStream os,
                                    final Action<TransformerFactory> factory,
                                    final Action<Transformer> trans) {
        try {
            StreamSource source = new StreamSource(is);
            StreamResult result = new StreamResult(os);

            // newTransformer() with no stylesheet gives the identity transform, so the input is
            // copied to the output, shaped only by what factory and trans set. factory may be
            // null, but trans is always called.
            TransformerFactory tff = TransformerFactory.newInstance();
            if (factory != null) {
                factory.call(tff);
            }

            Transformer tf = tff.newTransformer();
            trans.call(tf);
            tf.transform(source, result);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same steps as the stream overload, for character data.
     */
    public static boolean transform(final Reader reader,
                                    final Writer writer,
                                    final Action<TransformerFactory> factory,
                                    final Action<Transformer> trans) {
        try {
            StreamSource source = new StreamSource(reader);
            StreamResult result = new StreamResult(writer);

            TransformerFactory tff = TransformerFactory.newInstance();
            if (factory != null) {
                factory.call(tff);
            }

            Transformer tf = tff.newTransformer();
            trans.call(tf);
            tf.transform(source, result);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Reuses a Transformer built by the caller, for example one compiled from a stylesheet.
     * Returns true only when the transform finishes without an exception.
     */
    public static boolean transform(final Transformer transformer,
                                    final InputStream is,
                                    final OutputStream os) {
        try {
            StreamSource source = new StreamSource(is);
            StreamResult result = new StreamResult(os);

            transformer.transform(source, result);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean transform(final Transformer transformer,
                                    final Reader reader,
                                    final Writer writer) {
        try {
            StreamSource source = new StreamSource(reader);
            StreamResult result = new StreamResult(writer);

            transformer.transform(source, result);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * If the transform fails, the original xml string is returned unchanged, so a caller cannot
     * tell a failure from a transform that left the text as it was.
     */
    public static String transform(final Transformer transformer, final String xml) {
        StringReader reader = new StringReader(xml);
        StringWriter writer = new StringWriter();
        return transform(transformer, reader, writer) ? writer.toString() : xml;
    }
}
