/*
 * Writes multipart/form-data bodies as raw bytes to an OutputStream. The string, charset and file
 * overloads encode their arguments to bytes and fill in a default content type, charset and
 * transfer encoding. They all end in the writePart overload that takes a disposition action, which
 * writes the boundary line, the headers, a blank line, the body and a closing CRLF in a fixed
 * order. writeParts runs a caller's part-writing action against an in-memory stream and then
 * appends the closing delimiter, so every part must use the same boundary bytes that are passed to
 * it.
 */
package androidx.net;

import androidx.Action;
import androidx.io.FileUtils;
import androidx.util.ArrayUtils;
import androidx.util.ByteUtils;
import androidx.util.MathUtils;
import androidx.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Every field is public and non-final, so reassigning one, such as the boundary or a default
 * charset, changes every part written after that by any caller. The boundary is created once, when
 * the class loads, from the listed characters, and its length is chosen by MathUtils.random(30,
 * 40).
 */
public final class MultiPartUtils {

    // Randomly generated part boundary
    public static byte[] MULTIPART_BOUNDARY = StringUtils.getBytes(
            StringUtils.random("-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray(), MathUtils.random(30, 40)),
            StringUtils.ASCII
    );
    public static byte[] MULTIPART_FORM_CONTENT_TYPE = StringUtils.getBytes("multipart/form-data", StringUtils.ASCII);

    public static byte[] CRLF = StringUtils.getBytes("\r\n", StringUtils.ASCII);

    public static byte[] EXTRA = StringUtils.getBytes("--", StringUtils.ASCII);

    public static byte[] CONTENT_TYPE = StringUtils.getBytes("Content-Type: ", StringUtils.ASCII);

    public static byte[] CONTENT_DISPOSITION = StringUtils.getBytes("Content-Disposition: form-data; name=", StringUtils.ASCII);

    public static byte[] CONTENT_TRANSFER_ENCODING = StringUtils.getBytes("Content-Transfer-Encoding: ", StringUtils.ASCII);

    public static byte[] CONTENT_LENGTH = StringUtils.getBytes("Content-Length: ", StringUtils.ASCII);

    public static byte[] STRING_CONTENT_TYPE = StringUtils.getBytes("text/plain", StringUtils.ASCII);
    public static byte[] STRING_TRANSFER_ENCODING = StringUtils.getBytes("8bit", StringUtils.ASCII);
    public static byte[] STRING_CHARSET = StringUtils.getBytes("US-ASCII", StringUtils.ASCII);

    public static byte[] FILE_CONTENT_TYPE = StringUtils.getBytes("application/octet-stream", StringUtils.ASCII);
    public static byte[] FILE_TRANSFER_ENCODING = StringUtils.getBytes("binary", StringUtils.ASCII);
    public static byte[] FILE_CHARSET = StringUtils.getBytes("ISO-8859-1", StringUtils.ASCII);

    public static byte[] QUOTE = StringUtils.getBytes("\"", StringUtils.ASCII);

    public static byte[] BOUNDARY = StringUtils.getBytes("; boundary=", StringUtils.ASCII);

    public static byte[] CHARSET = StringUtils.getBytes("; charset=", StringUtils.ASCII);

    public static byte[] FILE_NAME = StringUtils.getBytes("; filename=", StringUtils.ASCII);

    /**
     * Starts with CRLF to end the previous header line, like the other header writers, and leaves
     * its own line open; a length of 1024 gives CRLF then Content-Length: 1024. writePart never
     * calls it, so a caller who wants this header must write it from a disposition action.
     */
    public static void writeContentLengthHeader(OutputStream out, long length) throws IOException {
        out.write(CRLF);
        out.write(CONTENT_LENGTH);
        out.write(StringUtils.getBytes(Long.toString(length), StringUtils.ASCII));
    }

    /**
     * The charset parameter is always appended, so text/plain with US-ASCII gives CRLF, then
     * Content-Type: text/plain; charset=US-ASCII; both arrays are written exactly as given.
     */
    public static void writeContentTypeHeader(OutputStream out, byte[] contentType, byte[] charSet) throws IOException {
        out.write(CRLF);
        out.write(CONTENT_TYPE);
        out.write(contentType);
        out.write(CHARSET);
        out.write(charSet);
    }

    /**
     * Has no leading CRLF because it is the first header and follows the boundary line, which
     * already ends in CRLF; the name f gives Content-Disposition: form-data; name="f".
     */
    public static void writeDispositionHeader(OutputStream out, byte[] name) throws IOException {
        out.write(CONTENT_DISPOSITION);
        out.write(QUOTE);
        out.write(name);
        out.write(QUOTE);
    }

    /**
     * The first CRLF ends the last header line and the second makes the empty line that separates
     * the headers from the body; without either one the body would merge into the headers.
     */
    public static void writeEndOfHeader(OutputStream out) throws IOException {
        out.write(CRLF);
        out.write(CRLF);
    }

    /**
     * Ends the body with CRLF, which together with the next "--" and the boundary forms the
     * delimiter that parsers look for.
     */
    public static void writeEndOfPart(OutputStream out) throws IOException {
        out.write(CRLF);
    }

    /**
     * Writes the closing delimiter "--" boundary "--" CRLF; it depends on the last part having
     * ended in CRLF and is written once, after all parts.
     */
    public static void writeEndOfParts(OutputStream out, byte[] boundary) throws IOException {
        out.write(EXTRA);
        out.write(boundary);
        out.write(EXTRA);
        out.write(CRLF);
    }

    public static void writeFilePart(OutputStream out, byte[] boundary, String name, String fileName, Action<OutputStream> content) throws Exception {
        writeFilePart(out, boundary, name, fileName, StringUtils.ASCII, content);
    }

    public static void writeFilePart(OutputStream out, byte[] boundary, String name, String fileName, String charSet, Action<OutputStream> content) throws Exception {
        writeFilePart(out, boundary, name, fileName, Charset.forName(charSet), content);
    }

    /**
     * The charset here only encodes the name and the file name; the header's charset label still
     * falls back to ISO-8859-1 through the next overload, so UTF-8 names still produce
     * charset=ISO-8859-1.
     */
    public static void writeFilePart(OutputStream out, byte[] boundary, String name, String fileName, Charset charSet, Action<OutputStream> content) throws Exception {
        writeFilePart(out, boundary, StringUtils.getBytes(name, charSet), StringUtils.getBytes(fileName, charSet), content);
    }

    public static void writeFilePart(OutputStream out, byte[] boundary, byte[] name, byte[] fileName, Action<OutputStream> content) throws Exception {
        writeFilePart(out, boundary, name, FILE_CHARSET, fileName, content);
    }

    public static void writeFilePart(OutputStream out, byte[] boundary, byte[] name, byte[] charSet, byte[] fileName, Action<OutputStream> content) throws Exception {
        writeFilePart(out, boundary, name, FILE_CONTENT_TYPE, charSet, FILE_TRANSFER_ENCODING, fileName, content);
    }

    /**
     * Builds a disposition action that writes the name header and then adds ; filename="..."
     * unless ArrayUtils.isEmpty reports fileName empty, so a part with an empty file name carries
     * only the field name.
     */
    public static void writeFilePart(OutputStream out, byte[] boundary, byte[] name, byte[] contentType, byte[] charSet, byte[] transferEncoding, byte[] fileName, Action<OutputStream> content) throws Exception {
        writePart(out, boundary, o -> {
            assert o != null;

            // Writes to the captured out rather than to o; writePart passes out into this action,
            // so both are the same stream and the bytes stay in order.
            writeDispositionHeader(out, name);

            if (ArrayUtils.isEmpty(fileName)) {
                return;
            }

            o.write(FILE_NAME);
            o.write(QUOTE);
            o.write(fileName);
            o.write(QUOTE);

        }, contentType, charSet, transferEncoding, content);
    }

    public static void writeFilePart(OutputStream out, byte[] boundary, byte[] name, byte[] charSet, File file) throws Exception {
        writeFilePart(out, boundary, name, FILE_CONTENT_TYPE, charSet, FILE_TRANSFER_ENCODING, file);
    }

    public static void writeFilePart(OutputStream out, byte[] boundary, byte[] name, byte[] contentType, byte[] charSet, byte[] transferEncoding, File file) throws Exception {
        // The file name is always encoded as UTF-8, whatever charSet says, and the file body is
        // copied by FileUtils.readTo only when writePart reaches the content step, after all
        // headers.
        writeFilePart(out, boundary, name, contentType, charSet, transferEncoding, StringUtils.getBytes(file.getName(), StringUtils.UTF_8), (o) -> {
            assert o != null;
            FileUtils.readTo(file, o, 4096, null);
        });
    }

    public static void writePart(OutputStream o, String boundary, String name, String contentType, String charSet, String transferEncoding, Action<OutputStream> content) throws Exception {
        writePart(o,
                StringUtils.getBytes(boundary, StringUtils.ASCII),
                StringUtils.getBytes(name, StringUtils.ASCII),
                StringUtils.getBytes(contentType, StringUtils.ASCII),
                StringUtils.getBytes(charSet, StringUtils.ASCII),
                StringUtils.getBytes(transferEncoding, StringUtils.ASCII),
                content);
    }

    public static void writePart(OutputStream o, byte[] boundary, byte[] name, byte[] contentType, byte[] charSet, byte[] transferEncoding, Action<OutputStream> content) throws Exception {
        writePart(o, boundary, v -> writeDispositionHeader(o, name), contentType, charSet, transferEncoding, content);
    }

    /**
     * All part overloads end here. With boundary B, name f, text/plain, US-ASCII and 8bit, the
     * output is --B, Content-Disposition, Content-Type and Content-Transfer-Encoding lines, each
     * separated by CRLF, then a blank line, the body and CRLF. Reordering these calls breaks that
     * line structure. An exception from either action propagates and leaves a partial part in the
     * stream.
     */
    public static void writePart(OutputStream out, byte[] boundary, Action<OutputStream> disposition, byte[] contentType, byte[] charSet, byte[] transferEncoding, Action<OutputStream> content) throws Exception {

        writeStartOfPart(out, boundary);
        disposition.call(out);
        writeContentTypeHeader(out, contentType, charSet);
        writeTransferEncodingHeader(out, transferEncoding);
        writeEndOfHeader(out);
        content.call(out);
        writeEndOfPart(out);
    }

    /**
     * Collects the parts in memory through ByteUtils.write and adds the closing delimiter after
     * parts returns; the returned array is the whole request body.
     */
    public static byte[] writeParts(final byte[] boundary, final Action<OutputStream> parts) {
        return ByteUtils.write(o -> {
            assert o != null;
            parts.call(o);
            writeEndOfParts(o, boundary);
            return true;
        });
    }

    public static void writeStartOfPart(OutputStream out, byte[] boundary) throws IOException {
        out.write(EXTRA);
        out.write(boundary);
        out.write(CRLF);
    }

    public static void writeStringPart(OutputStream out, byte[] boundary, String name, String value) throws Exception {
        writeStringPart(out,
                boundary,
                StringUtils.getBytes(name, StringUtils.ASCII),
                STRING_CHARSET,
                StringUtils.getBytes(value, StringUtils.ASCII)
        );
    }

    public static void writeStringPart(OutputStream out, byte[] boundary, String name, String value, String charSet) throws Exception {
        writeStringPart(out, boundary, name, value, Charset.forName(charSet));
    }

    /**
     * The name and value are encoded with the given charset, and that charset's canonical name
     * becomes the header label, so UTF-8 writes charset=UTF-8.
     */
    public static void writeStringPart(OutputStream out, byte[] boundary, String name, String value, Charset charSet) throws Exception {
        writeStringPart(out,
                boundary,
                StringUtils.getBytes(name, charSet),
                StringUtils.getBytes(charSet.name(), StringUtils.ASCII),
                StringUtils.getBytes(value, charSet)
        );
    }

    public static void writeStringPart(OutputStream out, byte[] boundary, byte[] name, byte[] charSet, byte[] content) throws Exception {
        writeStringPart(out, boundary, name, STRING_CONTENT_TYPE, charSet, STRING_TRANSFER_ENCODING, content);
    }

    public static void writeStringPart(OutputStream out, byte[] boundary, byte[] name, byte[] contentType, byte[] charSet, byte[] transferEncoding, byte[] content) throws Exception {
        writePart(out, boundary, name, contentType, charSet, transferEncoding, o -> {
            assert o != null;
            o.write(content);
        });
    }

    /**
     * Like the other header writers, opens with CRLF and leaves its own line open for
     * writeEndOfHeader to close.
     */
    public static void writeTransferEncodingHeader(OutputStream out, byte[] transferEncoding) throws IOException {
        out.write(CRLF);
        out.write(CONTENT_TRANSFER_ENCODING);
        out.write(transferEncoding);
    }
}
