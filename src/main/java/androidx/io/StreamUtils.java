/*
 * Null-tolerant helpers for java.io streams: closing, flushing, copying, chunked and line reading,
 * and running callbacks over closeables and writers. Most catch every exception, print it and
 * return -1, def or null instead; fill alone lets IOException through. Helpers that wrap the
 * stream in a reader, writer or PrintStream close that wrapper and with it the stream, while the
 * rest leave closing to the caller.
 */
package androidx.io;

import androidx.Action;
import androidx.Action2;
import androidx.Func;
import androidx.util.ArrayUtils;
import androidx.util.ByteUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.Iterator;

public class StreamUtils
{
    public static void close(final Closeable... closeable)
    {
        if (ArrayUtils.isEmpty(closeable))
            return;

        // The cast gives the method reference its functional type so it binds to close(Closeable),
        // which catches everything, so no single failure reaches foreach.
        ArrayUtils.foreach(closeable, (Action<Closeable>) StreamUtils::close);
    }

    public static void close(final Closeable closeable)
    {
        if (null == closeable)
            return;

        try
        {
            closeable.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bytes copied, or -1 for a null stream, a non-positive buffLen or any failure.
     * The optional action gets the running total after each chunk: 10 bytes with buffLen 4 arrive
     * as 4, 4 and 2, so it sees 4, 8 and 10.
     */
    public static long copy(final InputStream in, final OutputStream out, final int buffLen, final Action<Long> action)
    {
        if (null == in || null == out || buffLen <= 0)
            return -1;

        long ret = 0;
        final byte[] buff = new byte[buffLen];

        try
        {
            int len;

            while ((len = in.read(buff)) > 0)
            {
                out.write(buff, 0, len);
                ret += len;

                if (null != action)
                    action.call(ret);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }
        finally
        {
            // Runs even when -1 is returned, so bytes already written are flushed; neither stream
            // is closed.
            flush(out);
        }

        return ret;
    }

    public static void flush(final OutputStream os)
    {
        if (null == os)
            return;

        try
        {
            os.flush();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each hasNext call reads one line and next only returns it, so call hasNext exactly once
     * before each next. Lines end at \n, \r is dropped and the bytes decode in the default
     * charset; "a\n\nb" yields "a", "" and "b" and then false, and a trailing \n adds no empty
     * line. The stream is read a byte at a time and never closed.
     */
    public static Iterator<String> lines(final InputStream in)
    {
        return new Iterator<String>()
        {
            private final ByteArrayOutputStream bufferedLines = new ByteArrayOutputStream();
            // Cleared at end of stream or on a read error, after which hasNext returns false for
            // good.
            private boolean bufferable = true;

            @Override
            public boolean hasNext()
            {
                if (null == in || !bufferable)
                    return false;

                try
                {
                    bufferedLines.reset();

                    final byte[] buff = new byte[1];
                    int len;

                    while ((len = in.read(buff)) > 0)
                        if (buff[0] == '\n')
                            break;
                        else if (buff[0] != '\r')
                            bufferedLines.write(buff);

                    // end of stream reached
                    if (len <= 0)
                        bufferable = false;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    bufferable = false;
                }

                // an empty line terminated by a newline still counts as a line
                return bufferedLines.size() > 0 || bufferable;
            }

            @Override
            public String next()
            {
                return bufferedLines.toString();
            }
        };
    }

    public static void print(final OutputStream out, final Action<PrintStream> stream)
    {
        // Closing the PrintStream also closes out; errors thrown by the action are only printed.
        final PrintStream ps = new PrintStream(out);

        try
        {
            stream.call(ps);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            ps.close();
        }
    }

    /**
     * Reads into the whole buffer, across as many reads as the stream needs, until it is full or
     * the stream ends, and returns how many bytes were read.
     */
    public static int fill(final InputStream in, final byte[] buffer) throws IOException
    {
        int total = 0;
        int len;
        // A read returning 0 also stops the loop; an 8-byte buffer filled by reads of 5 and 3
        // returns 8.
        while (total < buffer.length && (len = in.read(buffer, total, buffer.length - total)) > 0)
            total += len;
        return total;
    }

    /**
     * Returns the total, or -1 for a null stream, a non-positive buffLen or any failure. One
     * buffer is reused for every chunk and only its first len bytes are new, so block must copy
     * what it keeps.
     */
    public static long read(final InputStream in, final int buffLen, final Action2<byte[], Integer> block)
    {
        if (null == in || buffLen <= 0)
            return -1;

        long ret = 0;
        final byte[] buff = new byte[buffLen];

        try
        {
            int len;

            while ((len = in.read(buff)) > 0)
            {
                block.call(buff, len);
                ret += len;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return -1;
        }

        return ret;
    }

    /**
     * Collects bytes up to the next \n or end of stream, one byte per read, dropping any \r; a
     * null stream gives null.
     */
    public static byte[] readLine(final InputStream in)
    {
        return null == in ? null : ByteUtils.write(out ->
        {
            if (null == out)
                throw new AssertionError();

            final byte[] buff = new byte[1];

            while (in.read(buff) > 0)
                if (buff[0] == '\n')
                    break;
                else if (buff[0] != '\r')
                    out.write(buff);

            return true;
        });
    }

    public static void readLines(final InputStream in, final Action<String> block)
    {
        if (null == in)
            return;

        String line;
        // Uses the default charset; readLine accepts \n, \r or \r\n as line ends, and closing the
        // reader also closes in.
        final BufferedReader reader = new BufferedReader(new InputStreamReader(in));

        try
        {
            while (null != (line = reader.readLine()))
                block.call(line);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(reader);
        }
    }

    /**
     * The closeable is closed even if action throws; that exception is printed, not rethrown, and
     * a null closeable skips the action.
     */
    public static <T extends Closeable> void using(final T closeable, final Action<T> action)
    {
        if (null == closeable)
            return;

        try
        {
            action.call(closeable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(closeable);
        }
    }

    /**
     * Returns def when closeable is null or action throws; closing happens after the result has
     * been taken.
     */
    public static <T1 extends Closeable, T2> T2 using(final T1 closeable, final Func<T1, T2> action, final T2 def)
    {
        if (null == closeable)
            return def;

        try
        {
            return action.call(closeable);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return def;
        }
        finally
        {
            close(closeable);
        }
    }

    /**
     * Closing the default-charset writer flushes it and closes out; def is returned on null input
     * or failure.
     */
    public static <T> T write(final OutputStream out, final Func<OutputStreamWriter, T> action, final T def)
    {
        if (null == out || null == action)
            return def;

        final OutputStreamWriter writer = new OutputStreamWriter(out);

        try
        {
            return action.call(writer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            close(writer);
        }

        return def;
    }
}
