/*
 * Static helpers for the local file system: preparing targets before writes, copying and moving,
 * recursive deletion, listing and size totals, hashing, MIME lookup, size text and tree printing.
 * Most writes end in write(File, boolean, Func, T), which makes the parent directory, opens a
 * FileOutputStream, runs a callback and deletes the file if anything throws. Most reads go through
 * read(File, Func, T), which returns the caller's default on any exception. The assureFile* checks
 * run before the writers and decide whether an existing target is deleted, kept or rejected, so
 * the pairing of check and writer sets the overwrite behaviour. The class holds no mutable state,
 * and most failures come back as false, null, -1 or a default after printing a stack trace.
 */
package androidx.io;

import android.net.Uri;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Printer;
import android.webkit.MimeTypeMap;

import androidx.Action;
import androidx.Action2;
import androidx.Func;
import androidx.content.ContextUtils;
import androidx.security.HashUtils;
import androidx.util.ArrayUtils;
import androidx.util.ByteUtils;
import androidx.util.CollectionUtils;
import androidx.util.DateUtils;
import androidx.util.StringBuilderUtils;
import androidx.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@SuppressWarnings(
        {
                "ResultOfMethodCallIgnored",
                "WeakerAccess",
                "unused"
        }
)
public class FileUtils
{
    // Binary multiples of 1024, so SIZE_MB is 1,048,576 and SIZE_GB is 1,073,741,824; the long
    // literals keep the products in 64-bit arithmetic.
    public static final long SIZE_KB = 1024L;
    public static final long SIZE_MB = SIZE_KB * 1024L;
    public static final long SIZE_GB = SIZE_MB * 1024L;

    // Appends the whole array in one write call. Returns false without touching the file when
    // ArrayUtils.isEmpty reports the bytes empty or when the file exists but is not writable. A
    // missing file is created along with its parent directories. The result is true only if the
    // stream opens and the write finishes, since write gives back false on an exception.
    public static boolean append(final File file, final byte[] bytes)
    {
        return !ArrayUtils.isEmpty(bytes) && assureFileAppendable(file, true) && write(file, true, output ->
        {
            output.write(bytes);
            return true;
        }, false);
    }

    // Streams the bytes through writeFrom in chunks of bufferSize, reporting progress through the
    // callback. It succeeds only when the number of bytes copied equals bytes.length.
    public static boolean append(final File file, final byte[] bytes, final int bufferSize, final Action<Long> progress)
    {
        return !ArrayUtils.isEmpty(bytes) && assureFileAppendable(file, true) && write(file, bytes, true, bufferSize, progress);
    }

    public static boolean assureDirectory(final String path)
    {
        return !TextUtils.isEmpty(path) && assureDirectory(new File(path));
    }

    // Three cases: an existing directory passes as is; an existing non-directory is deleted and
    // replaced by a new directory tree; a missing path is created with mkdirs. Returns false for
    // null, or when delete or mkdirs fails.
    public static boolean assureDirectory(final File file)
    {
        return file != null && (file.exists() ? file.isDirectory() || file.delete() && file.mkdirs() : file.mkdirs());
    }

    public static boolean assureFileAppendable(final String path, final boolean append)
    {
        return !TextUtils.isEmpty(path) && assureFileAppendable(new File(path), append);
    }

    // Decides whether file may be opened for output. An existing directory is deleted (File.delete
    // only removes empty ones) and that result is returned. An existing file passes only if it is
    // writable and append is true, so with append false any existing file is rejected. A missing
    // file passes once its parent directory exists. Callers that want to replace a file must
    // delete it first, as assureFileWritable does with overwrite.
    public static boolean assureFileAppendable(final File file, final boolean append)
    {
        return file != null && (file.exists() ? file.isDirectory() ? file.delete() : file.canWrite() && append : assureParentFile(file));
    }

    public static boolean assureFileReadable(final String path, final boolean ownerOnly)
    {
        return !TextUtils.isEmpty(path) && assureFileReadable(new File(path), ownerOnly);
    }

    // Requires an existing regular file. If it is not readable, the method tries setReadable(true,
    // ownerOnly) and returns that result, so ownerOnly true grants read access to the owner only.
    public static boolean assureFileReadable(final File file, final boolean ownerOnly)
    {
        return existsFile(file) && (file.canRead() || file.setReadable(true, ownerOnly));
    }

    public static boolean assureFileWritable(final File file, final boolean overwrite)
    {
        return assureFileWritable(file, overwrite, true);
    }

    // Prepares file for a fresh write, and an existing directory is deleted. For an existing file,
    // overwrite true deletes it. If overwrite is off or the delete fails, the file passes when it
    // is writable or is made writable with setWritable(true, ownerOnly). A missing file passes
    // once its parent directory exists. The two-argument overloads pass ownerOnly true.
    public static boolean assureFileWritable(final File file, final boolean overwrite, final boolean ownerOnly)
    {
        return file != null && (file.exists() ? file.isDirectory() ? file.delete() : (overwrite && file.delete() || file.canWrite() || file.setWritable(true, ownerOnly)) : assureParentFile(file));
    }

    public static boolean assureFileWritable(final String path, final boolean overwrite)
    {
        return !TextUtils.isEmpty(path) && assureFileWritable(new File(path), overwrite);
    }

    // A path with no parent component, such as new File("a.txt"), has a null parent.
    // assureDirectory then returns false, so every writer guarded by this check fails for bare
    // relative names.
    public static boolean assureParentFile(final File file)
    {
        if (file == null) return false;
        final File parent = file.getParentFile();
        return assureDirectory(parent);
    }

    // Scales size by 1024 per step and formats the largest unit whose value is strictly above 1.
    // dotType serves as a String.format pattern taking one float argument. With "%.2f", 1536 gives
    // kb 1.5 and "1.50 KB". Exactly 1024 gives kb 1.0, which is not above 1, so it falls through
    // to "1024 b". Formatting uses the default locale, so the decimal separator can differ.
    public static String condenseFileSize(final long size, final String dotType)
    {
        // dotType is concatenated into the format pattern, so a null pattern returns null instead
        // of formatting.
        if (dotType == null) return null;

        final float kb = size / 1024.0f;

        final float mb = kb / 1024.0f;

        final float gb = mb / 1024.0f;

        final float tb = gb / 1024.0f;

        final float pb = tb / 1024.0f;

        if (pb > 1)
        {
            return String.format(dotType + " PB", pb);
        }

        if (tb > 1)
        {
            return String.format(dotType + " TB", tb);
        }

        if (gb > 1)
        {
            return String.format(dotType + " GB", gb);
        }

        if (mb > 1)
        {
            return String.format(dotType + " MB", mb);
        }

        if (kb > 1)
        {
            return String.format(dotType + " KB", kb);
        }

        // Sizes up to 1024 bytes ignore dotType and print the raw long followed by " b".
        return size + " b";
    }

    // precision must not be null. With NONE the pattern is "%.0f", which rounds half up, so 1536
    // bytes becomes "2 KB".
    public static String condenseFileSize(final long size, final FileUtils.Precision precision)
    {
        return condenseFileSize(size, precision.getFormat());
    }

    public static String condenseFileSize(final long size)
    {
        return condenseFileSize(size, FileUtils.Precision.NONE);
    }

    // Opens fromPath and hands the stream to the InputStream overload. Returns -1 for an empty
    // path, a missing source or any exception while opening; otherwise it returns that overload's
    // result. The stream is closed in finally only after the copy has returned, because the
    // overload reads the stream but does not close it.
    public static long copy(final String fromPath, final String toPath, final boolean overwrite, final int bufferSize, final Action<Long> progress)
    {
        if (TextUtils.isEmpty(fromPath)) return -1;

        final File source = new File(fromPath);
        if (!source.exists()) return -1;

        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(source);

            return copy(fis, toPath, overwrite, bufferSize, progress);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            StreamUtils.close(fis);
        }

        return -1;
    }

    // Runs assureFileWritable(toPath, overwrite) before writeFrom with append off. With overwrite
    // true, an existing target is deleted here, so the appendable check in writeFrom then sees a
    // missing file and passes. With overwrite false, an existing file is rejected by that check
    // and -1 comes back. The input stream stays open for the caller.
    public static long copy(final InputStream input, final String toPath, final boolean overwrite, final int bufferSize, final Action<Long> progress)
    {
        return input != null && assureFileWritable(toPath, overwrite) ? writeFrom(toPath, false, input, bufferSize, progress) : -1;
    }

    // Reads source inside the write callback, so both streams are open together and the byte copy
    // runs between them. The result is true when the copy did not return -1. read catches its own
    // exceptions and returns false, so a failed copy comes back as a normal false result, and the
    // target keeps whatever was written. With overwrite false, an existing writable target still
    // passes the check and is then truncated by the non-append stream.
    public static boolean copy(final File source, final File target, final boolean overwrite, final int bufferSize, final Action<Long> progress)
    {
        return assureFileReadable(source, true) && assureFileWritable(target, overwrite) && write(target, false, output -> read(source, input ->
                StreamUtils.copy(input, output, bufferSize, progress) != -1, false), false
        );
    }

    // Returns false when the file already exists, or on an IOException, which is printed. The
    // parent directory is not created here.
    public static boolean createNewFile(File file)
    {
        try
        {
            return file.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            return false;
        }
    }

    // Deletes depth first: children go before their directory, since File.delete only removes
    // empty directories. Null or missing paths count as already deleted and return true. The walk
    // stops at the first child that cannot be deleted, so a false result can leave the tree partly
    // removed.
    public static boolean delete(final File file)
    {
        if (file == null || !file.exists())
        {
            return true;
        }

        if (file.isFile())
        {
            return file.delete();
        }

        if (file.isDirectory())
        {
            final File[] files = file.listFiles();
            // listFiles gives null on an I/O error, and that is reported as failure.
            if (files == null) return false;
            for (final File f : files)
            {
                if (!delete(f))
                {
                    return false;
                }
            }

            return file.delete();
        }

        // Reached when the path exists but is neither a regular file nor a directory.
        return false;
    }

    // Works like delete(File), but each directory is listed through filter, so only accepted
    // entries are removed. The filter must accept subdirectories for the walk to descend, and
    // fileNameFilter wraps a filter to do that. A root that is a regular file is deleted without
    // consulting the filter.
    public static boolean delete(final File file, final FilenameFilter filter)
    {
        if (file == null || !file.exists())
        {
            return true;
        }

        if (file.isFile())
        {
            return file.delete();
        }

        if (file.isDirectory())
        {
            final File[] files = file.listFiles(filter);
            if (files == null) return false;
            for (final File f : files)
            {
                if (!delete(f, filter))
                {
                    return false;
                }
            }

            // The directory's own delete result is ignored. A directory still holding rejected
            // entries stays in place, and true is returned anyway.
            file.delete();

            return true;
        }

        return false;
    }

    // Same walk as the FilenameFilter overload, but a null filter returns true with nothing
    // deleted. In the FilenameFilter overload, a null filter lists every entry.
    public static boolean delete(final File file, final FileFilter filter)
    {
        if (file == null || filter == null || !file.exists())
        {
            return true;
        }

        if (file.isFile())
        {
            return file.delete();
        }

        if (file.isDirectory())
        {
            final File[] files = file.listFiles(filter);
            if (files == null) return false;
            for (final File f : files)
            {
                if (!delete(f, filter))
                {
                    return false;
                }
            }

            file.delete();

            return true;
        }

        return false;
    }

    public static boolean delete(final String path)
    {
        return !TextUtils.isEmpty(path) && delete(new File(path));
    }

    public static boolean exists(final String path)
    {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean existsDirectory(final File file)
    {
        return isDirectory(file) && file.exists();
    }

    public static boolean existsDirectory(final String path)
    {
        return !TextUtils.isEmpty(path) && existsDirectory(new File(path));
    }

    public static boolean existsFile(File file)
    {
        return isFile(file) && file.exists();
    }

    public static boolean existsFile(String path)
    {
        return !TextUtils.isEmpty(path) && existsFile(new File(path));
    }

    // Builds a FileFilter that keeps every directory, so recursive listings and deletions still
    // descend. It also keeps files whose getFileExtension result equals extension ignoring case:
    // "jpg" keeps "a.JPG" but not "a.jpeg". Returns null for an empty extension, and the filtered
    // listing helpers turn a null filter into a null result.
    public static FileFilter fileExtensionFilter(String extension)
    {
        return TextUtils.isEmpty(extension) ? null : pathname -> pathname.isDirectory() || extension.equalsIgnoreCase(getFileExtension(pathname));
    }

    // Wraps filter so directories are always accepted and only files reach it; returns null when
    // filter is null.
    public static FileFilter fileFilter(FileFilter filter)
    {
        return filter == null ? null : pathname -> pathname.isDirectory() || filter.accept(pathname);
    }

    // FilenameFilter version of fileFilter. It builds a File from dir and filename to test for a
    // directory before calling the wrapped filter.
    public static FilenameFilter fileNameFilter(FilenameFilter filter)
    {
        return filter == null ? null : (dir, filename) ->
        {
            final File file = new File(dir, filename);
            return file.isDirectory() || filter.accept(dir, filename);
        };
    }

    // Passes the application context from ContextUtils so Android's Formatter can pick units and
    // locale; formatShortFileSize below does the same with fewer digits.
    public static String formatFileSize(long size)
    {
        return Formatter.formatFileSize(ContextUtils.getAppContext(), size);
    }

    public static String formatShortFileSize(long size)
    {
        return Formatter.formatShortFileSize(ContextUtils.getAppContext(), size);
    }

    // Returns the bytes available to the app on the file system holding dir. Returns 0 when StatFs
    // cannot be built for the path or any other exception occurs.
    public static long getAvailableBytes(final String dir)
    {
        try
        {
            final StatFs stat = new StatFs(dir);

            // From API 18 the long getters are used. The older int getters are widened with a cast
            // before multiplying, so blocks times block size cannot overflow 32 bits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            }

            // noinspection deprecation
            return (long) stat.getAvailableBlocks() * stat.getBlockSize();
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    // Returns the text after the last dot: "archive.tar.gz" gives "gz" and ".profile" gives
    // "profile". Returns null for a null file, a directory, a name without a dot, or a name ending
    // in a dot such as "name.".
    public static String getFileExtension(final File file)
    {
        if (file == null || file.isDirectory()) return null;

        final String name = file.getName();
        final int idx = name.lastIndexOf('.');
        return idx == -1 || idx == name.length() - 1 ? null : name.substring(idx + 1);
    }

    // Counts direct entries, files and directories alike, without recursing. Returns -1 for a
    // null, missing or non-directory file and when list fails, so 0 means an existing empty
    // directory. The filter overload also returns -1 for a null filter.
    public static int getFilesCount(File file)
    {
        final String[] names = file != null && file.exists() && file.isDirectory() ? file.list() : null;
        return names == null ? -1 : names.length;
    }

    public static int getFilesCount(File file, FilenameFilter filter)
    {
        final String[] names = file != null && file.exists() && file.isDirectory() && filter != null ? file.list(filter) : null;
        return names == null ? -1 : names.length;
    }

    // Sums file lengths through the whole subtree by recursion; directory entries themselves add
    // nothing. A missing path, a plain file or a failed listing gives 0, so a single file passed
    // in reports 0 instead of its length. file must not be null.
    public static long getFolderSize(File file)
    {
        long size = 0;

        if (file.exists() && file.isDirectory())
        {
            final File[] files = file.listFiles();
            if (files == null) return size;
            for (final File f : files)
            {
                if (f.isDirectory())
                {
                    size += getFolderSize(f);
                }
                else
                {
                    size += f.length();
                }
            }
        }

        return size;
    }

    // The filter is applied at every level, so a directory it rejects is skipped with all its
    // contents. Wrap the filter with fileFilter to count every subfolder. A null filter lists
    // everything.
    public static long getFolderSize(File folder, FileFilter filter)
    {
        long size = 0;

        if (folder.exists() && folder.isDirectory())
        {
            final File[] files = folder.listFiles(filter);
            if (files == null) return size;
            for (final File f : files)
            {
                if (f.isDirectory())
                {
                    size += getFolderSize(f, filter);
                }
                else
                {
                    size += f.length();
                }
            }
        }

        return size;
    }

    // FilenameFilter version with the same rules; wrap the filter with fileNameFilter to descend
    // into every directory.
    public static long getFolderSize(File folder, FilenameFilter filter)
    {
        long size = 0;

        if (folder.exists() && folder.isDirectory())
        {
            final File[] files = folder.listFiles(filter);
            if (files == null) return size;
            for (final File f : files)
            {
                if (f.isDirectory())
                {
                    size += getFolderSize(f, filter);
                }
                else
                {

                    size += f.length();
                }
            }
        }

        return size;
    }

    public static String getMd5HexString(File file, int bufferSize, boolean upper)
    {
        return ByteUtils.toHexString(HashUtils.md5(file, bufferSize), upper);
    }

    public static String getMd5HexString(String file, int bufferSize, boolean upper)
    {
        return ByteUtils.toHexString(HashUtils.md5(file, bufferSize), upper);
    }

    // MimeTypeMap takes the extension from the URL text, so no file is opened. An extension
    // without a known mapping gives null.
    public static String getMimeType(String url)
    {
        final String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;
    }

    // Strips the part from the last dot on: "archive.tar.gz" gives "archive.tar", ".profile" gives
    // "" and "README" stays "README". A null file or a directory gives "", while getFileExtension
    // gives null in those cases.
    public static String getNameWithoutExtension(File file)
    {
        if (file == null || file.isDirectory()) return "";

        String name = file.getName();
        final int idx = name.lastIndexOf('.');
        return idx == -1 ? name : name.substring(0, idx);
    }

    public static String getSha256HexString(File file, int bufferSize, boolean upper)
    {
        return ByteUtils.toHexString(HashUtils.sha256(file, bufferSize), upper);
    }

    public static String getSha256HexString(String file, int bufferSize, boolean upper)
    {
        return ByteUtils.toHexString(HashUtils.sha256(file, bufferSize), upper);
    }

    // Empty strings return false before any File is built; the File overload does the comparison.
    public static boolean include(final String file, final String container)
    {
        return !TextUtils.isEmpty(file) && !TextUtils.isEmpty(container) && include(new File(file), new File(container));
    }

    public static boolean include(final File file, final String container)
    {
        return !TextUtils.isEmpty(container) && include(file, new File(container));
    }

    public static boolean include(final String file, final File container)
    {
        return !TextUtils.isEmpty(file) && include(new File(file), container);
    }

    // Tests whether either path contains the other, using a string prefix of the absolute paths.
    // Equal lengths return false, so a path never contains itself. The shorter path must be an
    // existing directory. With /data/a a directory, include("/data/a/b.txt", "/data/a") and
    // include("/data/a", "/data/a/b.txt") are both true.
    public static boolean include(final File file, final File container)
    {
        if (file == null || container == null)
        {
            return false;
        }

        final String left = file.getAbsolutePath();
        final String right = container.getAbsolutePath();
        if (left.length() == right.length())
        {
            return false;
        }

        return right.length() >= left.length() ? file.isDirectory() && right.startsWith(left) : container.isDirectory() && left.startsWith(right);
    }

    public static boolean isDirectory(File file)
    {
        return file != null && file.isDirectory();
    }

    public static boolean isDirectory(String path)
    {
        return !TextUtils.isEmpty(path) && isDirectory(new File(path));
    }

    public static boolean isFile(File file)
    {
        return file != null && file.isFile();
    }

    public static boolean isFile(String path)
    {
        return !TextUtils.isEmpty(path) && isFile(new File(path));
    }

    // Returns the names of the direct entries, not full paths. Returns null for an empty path or a
    // path that is not an existing directory.
    public static String[] list(String path)
    {
        if (TextUtils.isEmpty(path)) return null;

        final File file = new File(path);
        if (!existsDirectory(file)) return null;

        return file.list();
    }

    public static String[] list(String path, FilenameFilter filter)
    {
        if (TextUtils.isEmpty(path) || filter == null) return null;

        final File file = new File(path);
        if (!existsDirectory(file)) return null;

        return file.list(filter);
    }

    // Calls back once per direct entry with its index and name. An exception from the callback is
    // printed and the loop moves on, so one failing entry does not stop the rest.
    public static void list(String path, Action2<Integer, String> callback)
    {
        if (TextUtils.isEmpty(path) || callback == null) return;

        final File file = new File(path);
        if (!existsDirectory(file)) return;

        final String[] paths = file.list();
        if (paths == null) return;
        for (int i = 0; i < paths.length; i++)
        {
            try
            {
                callback.call(i, paths[i]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // Only names accepted by filter are reported, and the indexes count accepted names only. A
    // null filter reports nothing.
    public static void list(String path, FilenameFilter filter, Action2<Integer, String> callback)
    {
        if (TextUtils.isEmpty(path) || filter == null || callback == null) return;

        final File file = new File(path);
        if (!existsDirectory(file)) return;

        final String[] paths = file.list(filter);
        if (paths == null) return;
        for (int i = 0; i < paths.length; i++)
        {
            try
            {
                callback.call(i, paths[i]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    // Walks the tree depth first and returns full paths built with PathUtils.combine. A folder
    // whose subtree yields entries is added before them when includeFolder is set, so parents come
    // ahead of children. A folder whose walk yields nothing is added only when includeFolder and
    // includeEmptyFolder are both set. Returns null, not an empty list, when folder is missing, is
    // not a directory or has no entries.
    public static List<String> listAllFiles(String folder, boolean includeFolder, boolean includeEmptyFolder)
    {
        String[] paths = list(folder);
        if (ArrayUtils.isEmpty(paths)) return null;

        List<String> files = new ArrayList<>();

        for (String filename : paths)
        {
            String path = PathUtils.combine(folder, filename);
            if (isDirectory(path))
            {
                List<String> sub = listAllFiles(path, includeFolder, includeEmptyFolder);

                // The recursive call returns null for an empty subfolder, so this test covers both
                // null and an empty list.
                if (!CollectionUtils.isEmpty(sub))
                {
                    if (includeFolder)
                    {
                        files.add(path);
                    }
                    files.addAll(sub);
                }
                else if (includeFolder && includeEmptyFolder)
                {
                    files.add(path);
                }
            }
            else
            {
                files.add(path);
            }
        }

        return files;
    }

    // The filter is applied at every level, including to folder names, so a subfolder it rejects
    // is never walked; use fileNameFilter to reach all files. A null filter returns null.
    public static List<String> listAllFiles(String folder, boolean includeFolder, boolean includeEmptyFolder, FilenameFilter filter)
    {
        String[] paths = list(folder, filter);
        if (ArrayUtils.isEmpty(paths)) return null;

        List<String> files = new ArrayList<>();

        for (String filename : paths)
        {
            String path = PathUtils.combine(folder, filename);
            if (isDirectory(path))
            {
                List<String> sub = listAllFiles(path, includeFolder, includeEmptyFolder, filter);

                if (!CollectionUtils.isEmpty(sub))
                {
                    if (includeFolder)
                    {
                        files.add(path);
                    }
                    files.addAll(sub);
                }
                else if (includeFolder && includeEmptyFolder)
                {
                    files.add(path);
                }
            }
            else
            {
                files.add(path);
            }
        }

        return files;
    }

    // Callback form of the walk; it returns how many times the callback ran. A non-empty folder is
    // reported after its contents, because its count is known only when the recursive call
    // returns. An exception from the callback ends the loop for the current folder only. The
    // parent level then goes on with its remaining entries and the count so far.
    public static int listAllFiles(String folder, boolean includeFolder, boolean includeEmptyFolder, Action<String> callback)
    {
        String[] paths = list(folder);
        if (ArrayUtils.isEmpty(paths)) return 0;

        int count = 0;

        try
        {

            for (final String filename : paths)
            {
                final String path = PathUtils.combine(folder, filename);
                if (isDirectory(path))
                {
                    // The recursion counts the callbacks made below this folder, and a positive
                    // count is what marks the folder as non-empty.
                    final int size = listAllFiles(path, includeFolder, includeEmptyFolder, callback);

                    if (size > 0)
                    {
                        if (includeFolder)
                        {
                            callback.call(path);
                            count++;
                        }

                        count += size;
                    }
                    else if (includeFolder && includeEmptyFolder)
                    {
                        callback.call(path);
                        count++;
                    }
                }
                else
                {
                    callback.call(path);
                    count++;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return count;
    }

    // Filtered callback walk with the same ordering and error rules. The filter applies at every
    // level, and a null filter makes the walk report nothing and return 0.
    public static int listAllFiles(String folder, boolean includeFolder, boolean includeEmptyFolder, FilenameFilter filter, Action<String> callback)
    {
        String[] paths = list(folder, filter);
        if (ArrayUtils.isEmpty(paths)) return 0;

        int count = 0;

        try
        {

            for (final String filename : paths)
            {
                final String path = PathUtils.combine(folder, filename);
                if (isDirectory(path))
                {
                    final int size = listAllFiles(path, includeFolder, includeEmptyFolder, filter, callback);

                    if (size > 0)
                    {
                        if (includeFolder)
                        {
                            callback.call(path);
                            count++;
                        }

                        count += size;
                    }
                    else if (includeFolder && includeEmptyFolder)
                    {
                        callback.call(path);
                        count++;
                    }
                }
                else
                {
                    callback.call(path);
                    count++;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return count;
    }

    // File form of the list walk with the same ordering. A non-empty folder comes before its
    // contents, and an empty one is added only when both flags are set. Returns null for a missing
    // or empty folder.
    public static List<File> listAllFiles(File folder, boolean includeFolder, boolean includeEmptyFolder)
    {
        final File[] files = listFiles(folder);
        if (ArrayUtils.isEmpty(files)) return null;

        List<File> values = new ArrayList<>();

        for (final File file : files)
        {
            if (isDirectory(file))
            {
                List<File> sub = listAllFiles(file, includeFolder, includeEmptyFolder);

                if (!CollectionUtils.isEmpty(sub))
                {
                    if (includeFolder)
                    {
                        values.add(file);
                    }
                    values.addAll(sub);
                }
                else if (includeFolder && includeEmptyFolder)
                {
                    values.add(file);
                }
            }
            else
            {
                values.add(file);
            }
        }

        return values;
    }

    // Filtered File walk. A null filter returns null, because listFiles returns null for a null
    // filter, and subfolders the filter rejects are never entered.
    public static List<File> listAllFiles(File folder, boolean includeFolder, boolean includeEmptyFolder, FileFilter filter)
    {
        final File[] files = listFiles(folder, filter);
        if (ArrayUtils.isEmpty(files)) return null;

        List<File> values = new ArrayList<>();

        for (final File file : files)
        {
            if (isDirectory(file))
            {
                List<File> sub = listAllFiles(file, includeFolder, includeEmptyFolder, filter);

                if (!CollectionUtils.isEmpty(sub))
                {
                    if (includeFolder)
                    {
                        values.add(file);
                    }
                    values.addAll(sub);
                }
                else if (includeFolder && includeEmptyFolder)
                {
                    values.add(file);
                }
            }
            else
            {
                values.add(file);
            }
        }

        return values;
    }

    public static List<File> listAllFiles(File folder, boolean includeFolder, boolean includeEmptyFolder, FilenameFilter filter)
    {
        final File[] files = listFiles(folder, filter);
        if (ArrayUtils.isEmpty(files)) return null;

        List<File> values = new ArrayList<>();

        for (final File file : files)
        {
            if (isDirectory(file))
            {
                List<File> sub = listAllFiles(file, includeFolder, includeEmptyFolder, filter);

                if (!CollectionUtils.isEmpty(sub))
                {
                    if (includeFolder)
                    {
                        values.add(file);
                    }
                    values.addAll(sub);
                }
                else if (includeFolder && includeEmptyFolder)
                {
                    values.add(file);
                }
            }
            else
            {
                values.add(file);
            }
        }

        return values;
    }

    // Filtered callback walk over File objects. Folders are reported after their contents, the
    // return value counts callbacks, and a callback exception stops only the current folder's
    // loop.
    public static int listAllFiles(File folder, boolean includeFolder, boolean includeEmptyFolder, FilenameFilter filter, Action<File> callback)
    {
        final File[] files = listFiles(folder, filter);
        if (ArrayUtils.isEmpty(files)) return 0;

        int count = 0;

        try
        {

            for (final File file : files)
            {
                if (isDirectory(file))
                {
                    final int size = listAllFiles(file, includeFolder, includeEmptyFolder, filter, callback);

                    if (size > 0)
                    {
                        if (includeFolder)
                        {
                            callback.call(file);
                            count++;
                        }

                        count += size;
                    }
                    else if (includeFolder && includeEmptyFolder)
                    {
                        callback.call(file);
                        count++;
                    }
                }
                else
                {
                    callback.call(file);
                    count++;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return count;
    }

    public static int listAllFiles(File folder, boolean includeFolder, boolean includeEmptyFolder, FileFilter filter, Action<File> callback)
    {
        final File[] files = listFiles(folder, filter);
        if (ArrayUtils.isEmpty(files)) return 0;

        int count = 0;

        try
        {

            for (final File file : files)
            {
                if (isDirectory(file))
                {
                    final int size = listAllFiles(file, includeFolder, includeEmptyFolder, filter, callback);

                    if (size > 0)
                    {
                        if (includeFolder)
                        {
                            callback.call(file);
                            count++;
                        }

                        count += size;
                    }
                    else if (includeFolder && includeEmptyFolder)
                    {
                        callback.call(file);
                        count++;
                    }
                }
                else
                {
                    callback.call(file);
                    count++;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return count;
    }

    // Unfiltered callback walk over File objects, with the same post-order reporting and per-level
    // exception handling as the other callback forms.
    public static int listAllFiles(File folder, boolean includeFolder, boolean includeEmptyFolder, Action<File> callback)
    {
        final File[] files = listFiles(folder);
        if (ArrayUtils.isEmpty(files)) return 0;

        int count = 0;

        try
        {

            for (final File file : files)
            {
                if (isDirectory(file))
                {
                    final int size = listAllFiles(file, includeFolder, includeEmptyFolder, callback);

                    if (size > 0)
                    {
                        if (includeFolder)
                        {
                            callback.call(file);
                            count++;
                        }

                        count += size;
                    }
                    else if (includeFolder && includeEmptyFolder)
                    {
                        callback.call(file);
                        count++;
                    }
                }
                else
                {
                    callback.call(file);
                    count++;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return count;
    }

    // Returns null when folder is null, missing or not a directory, or when the listing fails.
    public static File[] listFiles(File folder)
    {
        return !existsDirectory(folder) ? null : folder.listFiles();
    }

    public static File[] listFiles(File folder, FileFilter filter)
    {
        // The filter overloads also return null for a null filter, instead of listing everything.
        return existsDirectory(folder) && filter != null ? folder.listFiles(filter) : null;
    }

    public static File[] listFiles(File folder, FilenameFilter filter)
    {
        return existsDirectory(folder) && filter != null ? folder.listFiles(filter) : null;
    }

    // Passes the index and the entry for each direct child. Callback exceptions are printed and
    // skipped, so the loop finishes.
    public static void listFiles(File folder, Action2<Integer, File> callback)
    {
        if (!existsDirectory(folder) || callback == null) return;

        assert folder != null;
        final File[] files = folder.listFiles();
        if (files == null) return;
        for (int i = 0; i < files.length; i++)
        {
            try
            {
                callback.call(i, files[i]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void listFiles(File folder, FileFilter filter, Action2<Integer, File> callback)
    {
        if (!existsDirectory(folder) || filter == null || callback == null) return;

        assert folder != null;
        final File[] files = folder.listFiles(filter);
        if (files == null) return;
        for (int i = 0; i < files.length; i++)
        {
            try
            {
                callback.call(i, files[i]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static void listFiles(File folder, FilenameFilter filter, Action2<Integer, File> callback)
    {
        if (!existsDirectory(folder) || filter == null || callback == null) return;

        assert folder != null;
        final File[] files = folder.listFiles(filter);
        if (files == null) return;
        for (int i = 0; i < files.length; i++)
        {
            try
            {
                callback.call(i, files[i]);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public static Properties loadProperties(String path)
    {
        return loadProperties(new File(path));
    }

    // Reads key/value pairs with Properties.load, which decodes the stream as ISO 8859-1. Returns
    // null when the file cannot be opened or the content fails to load.
    public static Properties loadProperties(File file)
    {
        return read(file, input ->
        {
            final Properties prop = new Properties();
            prop.load(input);
            return prop;
        }, null);
    }

    // Copies first and deletes the source only when the copy reports success, so a failed copy
    // keeps the source. If the delete fails, false is returned while the copy stays at to.
    public static boolean move(File from, File to, boolean overwrite, int bufferSize, Action<Long> progress)
    {
        return copy(from, to, overwrite, bufferSize, progress) && from.delete();
    }

    // Renders the tree into a new StringBuilder through a Printer that StringBuilderUtils attaches
    // to it.
    public static StringBuilder print(File sourceFolder)
    {
        return StringUtils.build(builder -> print(sourceFolder, StringBuilderUtils.printer(builder)));
    }

    public static StringBuilder print(File sourceFolder, FileFilter filter)
    {
        return StringUtils.build(builder -> print(sourceFolder, StringBuilderUtils.printer(builder), filter));
    }

    // Starts the recursive printer at level 0, marked as tail, with no indent or guides, so the
    // root line has no prefix.
    public static void print(File sourceFolder, Printer printer)
    {
        print(sourceFolder, 0, true, "", "", "", printer, null);
    }

    public static void print(File sourceFolder, Printer printer, FileFilter filter)
    {
        print(sourceFolder, 0, true, "", "", "", printer, filter);
    }

    // Prints one line for source, then recurses into its children when source is a directory.
    // indent holds the guides from ancestors above the parent, lastAfter holds the parent's own
    // guide, and after holds the branch mark for this entry. isTail tells whether source is the
    // last child, which decides whether its children continue a vertical bar.
    private static void print(File source, int level, boolean isTail, String indent, String lastAfter, String after, Printer printer, FileFilter filter)
    {
        final boolean isDirectory = source.isDirectory();
        // Each line holds the guides, a [D] or [F] type tag, rwx permission flags and the
        // last-modified time, then a byte count for files only, then the name.
        final StringBuilder builder = new StringBuilder()
                .append(indent)
                .append(lastAfter)
                .append(after)
                .append('[').append(isDirectory ? 'D' : 'F').append(']').append(' ')
                .append(source.canRead() ? 'r' : '-')
                .append(source.canWrite() ? 'w' : '-')
                .append(source.canExecute() ? 'x' : '-')
                .append(StringUtils.format(" %s", DateUtils.format("yyyy-MM-dd HH:mm:ss:SSS ", source.lastModified())));

        if (!isDirectory)
        {
            builder.append(StringUtils.format("%10d bytes ", source.length()));
        }

        builder.append(source.getName());

        printer.println(builder.toString());

        if (isDirectory)
        {
            // Children are printed in the order listFiles returns them, which is not sorted. A
            // filter hides the files and folders it rejects.
            File[] sources = filter == null ? source.listFiles() : source.listFiles(filter);
            if (ArrayUtils.isEmpty(sources)) return;

            final int sourceLen = sources.length;
            final int step = sourceLen - 1;

            // the root level adds no tree guide for its children
            final int nextLevel = level + 1;
            // Below the root, a child of a last entry gets blank padding and a child of any other
            // entry gets a bar, so lines under an open branch stay joined. For root r with
            // children a (holding x) and then b, the lines begin "r", "├--a", "│  └--x", "└--b".
            final String nextLastAfter = level == 0 ? "" : (isTail ? "   " : "│  ");
            // The parent's guide is folded into the indent, so each deeper level keeps all
            // ancestor guides.
            final String nextIndent = indent + lastAfter;
            for (int i = 0; i <= step; i++)
            {
                // Only the last child gets "└--"; the others get "├--".
                if (i == step)
                {
                    print(sources[i], nextLevel, true, nextIndent, nextLastAfter, "└--", printer, filter);
                }
                else
                {
                    print(sources[i], nextLevel, false, nextIndent, nextLastAfter, "├--", printer, filter);
                }
            }
        }
    }

    public static <T> T read(String path, Func<InputStream, T> callback, T def)
    {
        return read(new File(path), callback, def);
    }

    // Opens the file, hands the stream to callback and returns its result. Any exception, from
    // opening a missing file to one thrown by callback, is printed and def is returned. The stream
    // is closed in finally, so callback must be done with it before it returns.
    public static <T> T read(File file, Func<InputStream, T> callback, T def)
    {
        InputStream in = null;
        try
        {
            in = new FileInputStream(file);

            return callback.call(in);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            StreamUtils.close(in);
        }

        return def;
    }

    public static byte[] read(String path, int bufferSize)
    {
        return TextUtils.isEmpty(path) ? null : read(new File(path), bufferSize);
    }

    // Collects the whole file into the byte array that ByteUtils.write produces. The inner read
    // returns -1 on failure, and that becomes a false result for the writer. Returns null for a
    // missing or non-regular file, or for a bufferSize of 0 or less.
    public static byte[] read(File file, int bufferSize)
    {
        return existsFile(file) && bufferSize > 0 ? ByteUtils.write(output -> read(file, input -> StreamUtils.copy(input, output, bufferSize, null), -1L) != -1L) : null;
    }

    public static long readTo(String source, Uri to, int bufferSize, Action<Long> progress)
    {
        return readTo(new File(source), to, bufferSize, progress);
    }

    // Opens an output stream for the Uri through ContextUtils and copies the file into it. Returns
    // -1 if the Uri cannot be opened or the copy fails.
    public static long readTo(File source, Uri to, int bufferSize, Action<Long> progress)
    {
        return ContextUtils.openOutputStream(to, os -> readTo(source, os, bufferSize, progress), -1L);
    }

    // The caller's stream is written to but not closed here; read closes only the file's input
    // stream. Returns -1 when the file cannot be opened or the copy throws.
    public static long readTo(File source, OutputStream os, int bufferSize, Action<Long> progress)
    {
        return read(source, input -> StreamUtils.copy(input, os, bufferSize, progress), -1L);
    }

    public static long readTo(String source, OutputStream os, int bufferSize, Action<Long> progress)
    {
        return readTo(new File(source), os, bufferSize, progress);
    }

    // With overwrite true, an existing file is deleted first. With overwrite false, a writable
    // existing file passes, and the non-append stream then truncates it. Empty bytes return false.
    public static boolean save(File file, byte[] bytes, boolean overwrite)
    {
        return !ArrayUtils.isEmpty(bytes) && assureFileWritable(file, overwrite) && write(file, false, output ->
        {
            output.write(bytes);
            return true;
        }, false);
    }

    // The buffered form goes through writeFrom with append off, and its appendable check rejects
    // any existing file. With overwrite false, an existing file therefore makes this return false;
    // with overwrite true, that file was deleted just before.
    public static boolean save(File file, byte[] bytes, boolean overwrite, int bufferSize, Action<Long> progress)
    {
        return !ArrayUtils.isEmpty(bytes) && assureFileWritable(file, overwrite) && write(file, bytes, false, bufferSize, progress);
    }

    public static boolean write(File file, byte[] bytes, boolean append, int bufferSize, Action<Long> progress)
    {
        return write(file, bytes, 0, bytes.length, append, bufferSize, progress);
    }

    // Wraps the slice from start for length bytes in a ByteArrayInputStream. Succeeds only if
    // writeFrom reports exactly length bytes copied, so a -1 from any failed check gives false.
    public static boolean write(File file, byte[] bytes, int start, int length, boolean append, int bufferSize, Action<Long> progress)
    {
        try
        {
            final ByteArrayInputStream input = new ByteArrayInputStream(bytes, start, length);

            return writeFrom(file, append, input, bufferSize, progress) == length;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean write(String file, byte[] bytes, boolean append, int bufferSize, Action<Long> progress)
    {
        return write(file, bytes, 0, bytes.length, append, bufferSize, progress);
    }

    public static boolean write(String file, byte[] bytes, int start, int length, boolean append, int bufferSize, Action<Long> progress)
    {
        return write(new File(file), bytes, start, length, append, bufferSize, progress);
    }

    // Central writer behind most save and append methods. It makes the parent directory, opens the
    // file in append or truncate mode, runs callback, flushes and returns callback's result. On
    // any exception it prints the trace and deletes the file, including content that existed
    // before an append. The stream is closed in finally in every case. A result returned normally,
    // even false, is passed through and the file is kept.
    public static <T> T write(File file, boolean append, Func<FileOutputStream, T> callback, T def)
    {
        // Only the parent is checked here; the overwrite and append rules come from the assure*
        // call the caller made beforehand.
        if (!assureParentFile(file)) return def;

        FileOutputStream outputStream = null;

        try
        {
            outputStream = new FileOutputStream(file, append);
            T result = callback.call(outputStream);
            outputStream.flush();

            return result;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            delete(file);
        }
        finally
        {
            StreamUtils.close(outputStream);
        }

        return def;
    }

    public static <T> T write(String file, boolean append, Func<FileOutputStream, T> callback, T def)
    {
        return TextUtils.isEmpty(file) || callback == null ? def : write(new File(file), append, callback, def);
    }

    // Writes each line in the given charset followed by "\n", including the last line. When not
    // appending, assureFileWritable is called with overwrite true, so an existing file is deleted
    // and recreated; when appending, the file is kept. Returns false without writing when
    // StringUtils.isAllEmpty reports the lines empty.
    public static boolean writeAllLines(File file, boolean append, Charset charset, String... lines)
    {
        return !StringUtils.isAllEmpty(lines) && assureFileWritable(file, !append) && write(file, append, os ->
        {
            final OutputStreamWriter writer = new OutputStreamWriter(os, charset);
            try
            {
                for (String line : lines)
                {
                    writer.write(line);
                    writer.write("\n");
                }
            }
            finally
            {
                // Closing the writer flushes characters still buffered by the encoder into the
                // file stream, so without it the end of the text could be lost. This also closes
                // the underlying file stream.
                StreamUtils.close(writer);
            }

            return true;
        }, false);
    }

    // Single-string form of writeAllLines: no newline is added, an empty text returns false, and
    // the same overwrite-unless-appending rule applies.
    public static boolean writeAllText(File file, boolean append, String text, Charset charset)
    {
        return !TextUtils.isEmpty(text) && assureFileWritable(file, !append) && write(file, append, os ->
        {
            final OutputStreamWriter writer = new OutputStreamWriter(os, charset);
            try
            {
                writer.write(text);
            }
            finally
            {
                StreamUtils.close(writer);
            }

            return true;
        }, false);
    }

    public static long writeFrom(String previous, boolean append, Uri from, int bufferSize, Action<Long> progress)
    {
        return TextUtils.isEmpty(previous) || from == null || bufferSize <= 0 ? -1 : writeFrom(new File(previous), append, from, bufferSize, progress);
    }

    // Copies the content behind a Uri into previous through ContextUtils.openInputStream. Returns
    // the copied byte count, or -1 when previous fails the appendable check, from is null,
    // bufferSize is below 1 or the Uri cannot be opened.
    public static long writeFrom(File previous, boolean append, Uri from, int bufferSize, Action<Long> progress)
    {
        return !assureFileAppendable(previous, append) || from == null || bufferSize <= 0 ? -1 : ContextUtils.openInputStream(from, input -> writeFrom(previous, append, input, bufferSize, progress), -1L);
    }

    public static long writeFrom(File previous, boolean append, InputStream input, int bufferSize, Action<Long> progress)
    {
        // Returns the stream copy's result, or -1 on a failed precondition or on an exception
        // inside write, which also deletes previous. With append false, previous must not exist
        // yet, because assureFileAppendable rejects an existing file in that mode. The input
        // stream is not closed here.
        return !assureFileAppendable(previous, append) || input == null || bufferSize <= 0 ? -1 : write(previous, append, output -> StreamUtils.copy(input, output, bufferSize, progress), -1L);
    }

    public static long writeFrom(String previous, boolean append, InputStream input, int bufferSize, Action<Long> progress)
    {
        return TextUtils.isEmpty(previous) || input == null || bufferSize <= 0 ? -1 : writeFrom(new File(previous), append, input, bufferSize, progress);
    }

    // Format patterns for condenseFileSize that give 1, 2, 3 or 0 decimal places.
    public enum Precision
    {
        /**
         * For 1,572,864 bytes (1.5 MB) these give "1.5 MB", "1.50 MB", "1.500 MB" and "2 MB".
         */
        ONE_DIGIT("%.1f"), TWO_DIGIT("%.2f"), THREE_DIGIT("%.3f"), NONE("%.0f");
        private final String mFormat;

        Precision(String format)
        {
            mFormat = format;
        }

        public String getFormat()
        {
            return mFormat;
        }
    }
}
