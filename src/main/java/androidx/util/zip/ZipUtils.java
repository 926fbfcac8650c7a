package androidx.util.zip;

import android.text.TextUtils;

import androidx.Action;
import androidx.Func;
import androidx.Func2;
import androidx.Func3;
import androidx.io.FileUtils;
import androidx.io.PathUtils;
import androidx.io.StreamUtils;
import androidx.util.ArrayUtils;
import androidx.util.CollectionUtils;
import androidx.util.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zip工具类.
 */
public class ZipUtils
{
    /**
     * 关闭当前Entry
     * @param zos 流
     */
    public static void closeEntry(final ZipOutputStream zos)
    {
        if (zos != null)
        {
            try
            {
                zos.closeEntry();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 从文件创建Zip条目
     * @param folder 根目录
     * @param file 文件路径
     * @return ZipEntry 文件已在根目录中返回ZipEntry对象，否则为null
     */
    public static ZipEntry fromFile(final String folder, final String file)
    {
        if (!TextUtils.isEmpty(folder) && !TextUtils.isEmpty(file))
        {
            return fromFile(new File(folder), new File(file));
        }

        return null;
    }

    /**
     * 从文件创建Zip条目
     * @param folder 根目录
     * @param file 文件路径
     * @return ZipEntry 如果文件已在根目录中,则返回ZipEntry对象,否则返回null
     */
    public static ZipEntry fromFile(final File folder, final String file)
    {
        if (TextUtils.isEmpty(file))
        {
            return null;
        }

        return fromFile(folder, new File(file));
    }

    /**
     * 从文件创建Zip条目
     * @param folder 根目录
     * @param file 文件路径
     * @return ZipEntry 文件已在根目录中返回ZipEntry对象，否则为null
     */
    public static ZipEntry fromFile(final String folder, final File file)
    {
        if (TextUtils.isEmpty(folder))
        {
            return null;
        }

        return fromFile(new File(folder), file);
    }

    /**
     * 从文件创建Zip条目
     * @param folder 根目录
     * @param file 文件
     * @return ZipEntry 文件已在根目录中返回ZipEntry对象，否则为null
     */
    public static ZipEntry fromFile(final File folder, final File file)
    {
        // The root must be an existing directory, the file must exist and lie inside the root;
        // otherwise null is returned and callers treat the file as having no entry.
        if (FileUtils.existsDirectory(folder) && (file != null && file.exists()) && FileUtils.include(folder, file))
        {
            // The entry name is the absolute file path with the root's absolute path trimmed from
            // the front; for root "/a" and file "/a/b/c.txt" it is "/b/c.txt", so the leading
            // separator remains in the name.
            String name = StringUtils.toString(StringUtils.trimStart(file.getAbsolutePath(), folder.getAbsolutePath()));

            // 目录条目名称应以“/”结尾
            if (file.isDirectory())
            {
                // A directory entry needs the trailing "/" because ZipEntry.isDirectory decides by
                // that suffix; without it the zip loop would call the data callback for a
                // directory.
                name += "/";
            }

            // The entry time is taken from the file's last-modified time so extracted files can
            // carry the original timestamp.
            ZipEntry z = new ZipEntry(name);
            long t = file.lastModified();
            z.setTime(t);
            return z;
        }
        return null;
    }

    /**
     * 添加Zip条目
     * @param zos Zip流
     * @param rootFolder 文件根目录
     * @param file 文件路径
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true (添加Zip条目已完成), false (添加Zip条目未完成)
     */
    public static boolean putEntry(final ZipOutputStream zos, final File rootFolder, final File file, final int bufferCapacity, final Action<Long> onProgress)
    {
        try
        {
            // 获取Zip条目
            ZipEntry entry = fromFile(rootFolder, file);

            // 添加下一个Zip条目
            zos.putNextEntry(entry);

            // 读取文件并写入流
            try
            {
                // 不是文件或读取失败
                if (!file.isFile() || (FileUtils.readTo(file, zos, bufferCapacity, onProgress) == -1))
                {
                    return false;
                }
                return true;
            }
            finally
            {
                // 关闭Zip条目
                zos.closeEntry();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * 添加Zip条目
     * @param zos Zip流
     * @param name Zip条目名称
     * @param bytes 数据字节
     * @param offset 偏移
     * @param length 长度
     * @return true (添加Zip条目已完成), false (添加Zip条目未完成)
     */
    public static boolean putEntry(final ZipOutputStream zos, final String name, final byte[] bytes, final int offset, final int length)
    {
        try
        {
            // 创建Zip条目
            ZipEntry entry = new ZipEntry(name);

            // 添加下一个Zip条目
            zos.putNextEntry(entry);

            // 写入数据
            try
            {
                // No bounds are checked here; an offset or length outside the array throws and is
                // reported as false by the catch below, after the entry is closed.
                zos.write(bytes, offset, length);
            }
            finally
            {
                // 关闭Zip条目
                zos.closeEntry();
            }

            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * 添加Zip条目
     * @param zos Zip流
     * @param name Zip条目名称
     * @param inputStream 数据流
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true (添加Zip条目已完成), false (添加Zip条目未完成)
     */
    public static boolean putEntry(final ZipOutputStream zos, final String name, final InputStream inputStream, final int bufferCapacity, final Action<Long> onProgress)
    {
        try
        {
            // 创建Zip条目
            ZipEntry entry = new ZipEntry(name);

            // 添加下一个Zip条目
            zos.putNextEntry(entry);

            // 读取数据流并写入Zip流
            try
            {
                // A copy result of -1 means failure; the entry is still closed by finally, so the
                // archive keeps a partial entry for this name.
                return (StreamUtils.copy(inputStream, zos, bufferCapacity, onProgress) != -1);
            }
            finally
            {
                // 关闭Zip条目
                zos.closeEntry();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * 解压
     * @param inputStream 数据流（真实关闭）
     * @param charset 字符集
     * @param onEntryExtracted Zip条目解压回调(如果“Zip条目”回调返回false，则停止解压)
     * @return true (已完成解压), false (未完成解压)
     */
    public static boolean unzip(final InputStream inputStream, final Charset charset, final Func2<ZipInputStream, ZipEntry, Boolean> onEntryExtracted)
    {
        // The charset decides how entry names are decoded; names written in another encoding come
        // out garbled rather than failing.
        return unzip(inputStream, charset, (zis) ->
        {
            // 获取下一个Zip条目
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null)
            {
                // 它是目录（不提取它）
                if (entry.isDirectory())
                {
                    continue;
                }

                try
                {
                    // 条目提取的回调
                    if (!onEntryExtracted.call(zis, entry))
                    {
                        return false;
                    }
                }
                finally
                {
                    // 关闭条目
                    zis.closeEntry();
                }
            }

            return true;
        }, false);
    }

    /**
     * 解压
     * @param inputStream 输入流
     * @param charset 字符集
     * @param onUnzip 解压回调
     * @param def 失败的默认值
     * @return T
     */
    public static <T> T unzip(final InputStream inputStream, final Charset charset, final Func<ZipInputStream, T> onUnzip, T def)
    {
        ZipInputStream zis = null;

        try
        {
            // 创建解压流
            zis = new ZipInputStream(inputStream, charset);

            // 解压回调
            return onUnzip.call(zis);
        }
        catch (Exception ex)
        {
            // Any exception, including one thrown inside the callback, is swallowed here and the
            // caller gets def instead.
            ex.printStackTrace();
        }
        finally
        {
            // 关闭解压流
            StreamUtils.close(zis);
        }

        return def;
    }

    /**
     * 解压
     * @param inputStream 数据流（真实关闭）
     * @param onEntryExtracted Zip条目解压回调(如果“Zip条目”回调返回false，则停止解压)
     * @return true (已完成解压), false (未完成解压)
     */
    public static boolean unzip(final InputStream inputStream, final Func2<ZipInputStream, ZipEntry, Boolean> onEntryExtracted)
    {
        // This mirrors the charset overload but uses ZipInputStream's default name charset, UTF-8.
        return unzip(inputStream, (zis) ->
        {
            // 获取下一个Zip条目
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null)
            {
                // 它是目录（不提取它）
                if (entry.isDirectory())
                {
                    continue;
                }

                try
                {
                    // 条目提取的回调
                    if (!onEntryExtracted.call(zis, entry))
                    {
                        return false;
                    }
                }
                finally
                {
                    // 关闭条目
                    zis.closeEntry();
                }
            }

            return true;
        }, false);
    }

    /**
     * 解压
     * @param inputStream 输入流
     * @param onUnzip 解压回调
     * @param def 失败的默认值
     * @param <T> 类型
     * @return T
     */
    public static <T> T unzip(final InputStream inputStream, final Func<ZipInputStream, T> onUnzip, T def)
    {
        ZipInputStream zis = null;

        try
        {
            // 创建解压流
            zis = new ZipInputStream(inputStream);

            // 解压回调
            return onUnzip.call(zis);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // 关闭解压流
            StreamUtils.close(zis);
        }

        return def;
    }

    /**
     * 解压
     * @param zipFile 压缩文件
     * @param targetFolder 要保存到的目标文件夹
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目都已解压），false（所有Zip条目都未解压）
     */
    public static boolean unzip(final File zipFile, final String targetFolder, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        // The zip file is opened and closed by FileUtils.read; a missing file returns false
        // without touching the target folder.
        return FileUtils.existsFile(zipFile) && FileUtils.read(zipFile, (fileInputStream) -> unzip(fileInputStream, targetFolder, overwrite, bufferCapacity, onProgress), false);
    }

    /**
     * 解压
     * @param inputStream 输入流
     * @param targetFolder 要保存到的目标文件夹
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目都已解压），false（所有Zip条目都未解压）
     */
    public static boolean unzip(final InputStream inputStream, final String targetFolder, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        // A non-positive buffer capacity or a target folder that cannot be created fails before
        // the stream is read at all, so nothing is extracted in that case.
        return FileUtils.assureDirectory(targetFolder) && bufferCapacity > 0 && unzip(inputStream, (zis, entry) ->
        {
            // The entry name comes straight from the archive and may hold ".." or nested folders;
            // it is only joined here and judged by isWithin on the next line.
            String path = PathUtils.combine(targetFolder, entry.getName());
            // Each entry path is checked against the target folder before anything is written, so
            // an entry whose name climbs out of the folder makes this callback return false and
            // stops the whole extraction at that entry.
            return isWithin(targetFolder, path) && FileUtils.copy(zis, path, overwrite, bufferCapacity, onProgress) != -1;
        });
    }

    /**
     * 路径是否位于目录中
     * @param folder 目录
     * @param path 路径
     * @return true (位于目录中), false (不在目录中)
     */
    private static boolean isWithin(final String folder, final String path)
    {
        try
        {
            // getCanonicalPath touches the file system and can throw; any IOException is treated
            // as "not within", which makes callers refuse the entry.
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Appending the separator keeps a sibling such as "/data/out2" from matching a base of
            // "/data/out"; canonical paths also resolve "..", so an entry named "../x" lands
            // outside the base and fails the check.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }

        return false;
    }

    /**
     * 压缩
     * @param outputStream 输出流
     * @param onZip 压缩回调
     * @param def 失败的默认值
     * @return T
     */
    public static <T> T zip(final OutputStream outputStream, final Func<ZipOutputStream, T> onZip, T def)
    {
        ZipOutputStream zos = null;

        try
        {
            // 创建压缩流
            zos = new ZipOutputStream(outputStream);

            // 压缩回调
            return onZip.call(zos);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            // 关闭压缩流
            StreamUtils.close(zos);
        }

        return def;
    }

    /**
     * 压缩
     * @param zipEntries Zip条目数组
     * @param outputStream 输出流
     * @param onEntry Zip条目回调
     * @return true（所有Zip条目都已压缩），false（所有Zip条目都未压缩）
     */
    public static boolean zip(final ZipEntry[] zipEntries, final OutputStream outputStream, final Func3<ZipOutputStream, Integer, ZipEntry, Boolean> onEntry)
    {
        // An empty array returns false before any stream is created, so no empty archive is
        // written for it.
        return (zipEntries.length > 0) && zip(outputStream, (zos) ->
        {
            // Zip条目计数
            int zipEntryCount = 0;

            for (int i = 0; i < zipEntries.length; i++)
            {
                // Zip条目
                ZipEntry zipEntry = zipEntries[i];

                // Zip条目为null
                if (zipEntry == null)
                {
                    continue;
                }

                // 添加Zip条目
                zos.putNextEntry(zipEntry);

                // 它不是目录
                if (!zipEntry.isDirectory())
                {
                    // Zip条目提取的回调
                    if (!onEntry.call(zos, i, zipEntry))
                    {
                        return false;
                    }
                }

                // 关闭Zip条目
                zos.closeEntry();

                ++zipEntryCount;
            }

            // True needs at least one entry written; an array of only nulls gives false even
            // though an archive file may already exist.
            return (zipEntryCount > 0);

        }, false);
    }

    /**
     * 压缩
     * @param zipFile Zip文件
     * @param overwrite 文件是否覆盖
     * @param onZip 压缩回调
     * @return true (已完成压缩), false (未完成压缩)
     */
    public static boolean zip(final File zipFile, final boolean overwrite, final Func<ZipOutputStream, Boolean> onZip)
    {
        // The target is checked for writability before the stream is opened, so overwrite=false
        // with an existing file fails without opening it.
        return FileUtils.assureFileWritable(zipFile, overwrite) && FileUtils.write(zipFile, false, (fileOutputStream) -> zip(fileOutputStream, onZip, false), false);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param outputStream 输出流（真实关闭）
     * @param includeEmpty 是否包含空目录
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final OutputStream outputStream, final boolean includeEmpty, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (!TextUtils.isEmpty(rootFolder)) && zip(new File(rootFolder), outputStream, includeEmpty, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param outputStream 输出流（真实关闭）
     * @param includeEmpty 是否包含空目录
     * @param filenameFilter 文件过滤器
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final OutputStream outputStream, final boolean includeEmpty, final FilenameFilter filenameFilter, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (!TextUtils.isEmpty(rootFolder)) && zip(new File(rootFolder), outputStream, includeEmpty, filenameFilter, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param outputStream 输出流（真实关闭）
     * @param includeEmpty 是否包含空目录
     * @param fileFilter 文件过滤器
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final OutputStream outputStream, final boolean includeEmpty, final FileFilter fileFilter, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (!TextUtils.isEmpty(rootFolder)) && zip(new File(rootFolder), outputStream, includeEmpty, fileFilter, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param outputStream 输出流（真实关闭）
     * @param includeEmpty 是否包含空目录
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final File rootFolder, final OutputStream outputStream, final boolean includeEmpty, final int bufferCapacity, final Action<Long> onProgress)
    {
        // listAllFiles is called with false and includeEmpty; with includeEmpty the directory
        // entries later get the "/" suffix from fromFile.
        return (outputStream != null) && FileUtils.existsDirectory(rootFolder) && zip(rootFolder.getAbsolutePath(), CollectionUtils.toArray(FileUtils.listAllFiles(rootFolder, false, includeEmpty), File.class), outputStream, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param outputStream 输出流（真实关闭）
     * @param includeEmpty 是否包含空目录
     * @param filenameFilter 文件过滤器
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final File rootFolder, final OutputStream outputStream, final boolean includeEmpty, final FilenameFilter filenameFilter, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (outputStream != null) && FileUtils.existsDirectory(rootFolder) && zip(rootFolder.getAbsolutePath(), CollectionUtils.toArray(FileUtils.listAllFiles(rootFolder, false, includeEmpty, filenameFilter), File.class), outputStream, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param outputStream 输出流（真实关闭）
     * @param includeEmpty 是否包含空目录
     * @param fileFilter 文件过滤器
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final File rootFolder, final OutputStream outputStream, final boolean includeEmpty, final FileFilter fileFilter, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (outputStream != null) && FileUtils.existsDirectory(rootFolder) && zip(rootFolder.getAbsolutePath(), CollectionUtils.toArray(FileUtils.listAllFiles(rootFolder, false, includeEmpty, fileFilter), File.class), outputStream, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 添加文件路径的根目录
     * @param paths 文件数组
     * @param outputStream 输出流
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final String[] paths, final OutputStream outputStream, final int bufferCapacity, final Action<Long> onProgress)
    {
        // The index passed to the callback is the position in paths, so paths[index] is the same
        // file that produced this entry.
        return (outputStream != null) && (!TextUtils.isEmpty(rootFolder)) && !ArrayUtils.isEmpty(paths) && zip(ArrayUtils.convert(paths, ZipEntry.class, file -> fromFile(rootFolder, file)), outputStream, (zos, index, entry) -> FileUtils.readTo(paths[index], zos, bufferCapacity, onProgress) != -1);
    }

    /**
     * 压缩
     * @param rootFolder 添加文件路径的根目录
     * @param files 文件数组
     * @param outputStream 输出流
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final File[] files, final OutputStream outputStream, final int bufferCapacity, final Action<Long> onProgress)
    {
        // As with paths, files[index] matches the entry at the same position; a file outside the
        // root becomes a null entry and is skipped.
        return (outputStream != null) && (!TextUtils.isEmpty(rootFolder)) && !ArrayUtils.isEmpty(files) && zip(ArrayUtils.convert(files, ZipEntry.class, file -> fromFile(rootFolder, file)), outputStream, (zos, index, entry) -> FileUtils.readTo(files[index], zos, bufferCapacity, onProgress) != -1);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param zipFile Zip文件
     * @param includeEmpty 是否包含空目录
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final File zipFile, final boolean includeEmpty, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        // rootFolder is tested twice; zipFile is not checked here and is left to the File
        // overload.
        return (!TextUtils.isEmpty(rootFolder)) && (!TextUtils.isEmpty(rootFolder)) && zip(new File(rootFolder), zipFile, includeEmpty, overwrite, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param zipFile Zip文件
     * @param includeEmpty 是否包含空目录
     * @param filenameFilter 文件过滤器
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final File zipFile, final boolean includeEmpty, final FilenameFilter filenameFilter, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (!TextUtils.isEmpty(rootFolder)) && (!TextUtils.isEmpty(rootFolder)) && zip(new File(rootFolder), zipFile, includeEmpty, filenameFilter, overwrite, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param zipFile Zip文件
     * @param includeEmpty 是否包含空目录
     * @param fileFilter 文件过滤器
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final File zipFile, final boolean includeEmpty, final FileFilter fileFilter, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (!TextUtils.isEmpty(rootFolder)) && (!TextUtils.isEmpty(rootFolder)) && zip(new File(rootFolder), zipFile, includeEmpty, fileFilter, overwrite, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param zipFile Zip文件
     * @param includeEmpty 是否包含空目录
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final File rootFolder, final File zipFile, final boolean includeEmpty, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        // The writability check runs before the directory check, so an overwrite with a missing
        // root may still have prepared the zip file path.
        return FileUtils.assureFileWritable(zipFile, overwrite) && FileUtils.existsDirectory(rootFolder) && FileUtils.write(zipFile, false, (fileOutputStream) -> zip(rootFolder, fileOutputStream, includeEmpty, bufferCapacity, onProgress), false);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param zipFile Zip文件
     * @param includeEmpty 是否包含空目录
     * @param filenameFilter 文件过滤器
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final File rootFolder, final File zipFile, final boolean includeEmpty, final FilenameFilter filenameFilter, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        return FileUtils.assureFileWritable(zipFile, overwrite) && FileUtils.existsDirectory(rootFolder) && FileUtils.write(zipFile, false, (fileOutputStream) -> zip(rootFolder, fileOutputStream, includeEmpty, filenameFilter, bufferCapacity, onProgress), false);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param zipFile Zip文件
     * @param includeEmpty 是否包含空目录
     * @param fileFilter 文件过滤器
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final File rootFolder, final File zipFile, final boolean includeEmpty, final FileFilter fileFilter, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        return FileUtils.assureFileWritable(zipFile, overwrite) && FileUtils.existsDirectory(rootFolder) && FileUtils.write(zipFile, false, (fileOutputStream) -> zip(rootFolder, fileOutputStream, includeEmpty, fileFilter, bufferCapacity, onProgress), false);
    }

    /**
     * 压缩
     * @param rootFolder 添加文件路径的根目录
     * @param paths 文件数组
     * @param zipFile Zip文件
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final String[] paths, final File zipFile, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        // rootFolder emptiness is checked only in the stream overload, after the zip file has been
        // opened for writing.
        return FileUtils.assureFileWritable(zipFile, overwrite) && !ArrayUtils.isEmpty(paths) && FileUtils.write(zipFile, false, (fileOutputStream) -> zip(rootFolder, paths, fileOutputStream, bufferCapacity, onProgress), false);
    }

    /**
     * 压缩
     * @param rootFolder 添加文件路径的根目录
     * @param files 文件数组
     * @param zipFile Zip文件
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final File[] files, final File zipFile, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        return FileUtils.assureFileWritable(zipFile, overwrite) && !ArrayUtils.isEmpty(files) && FileUtils.write(zipFile, false, (fileOutputStream) -> zip(rootFolder, files, fileOutputStream, bufferCapacity, onProgress), false);
    }

    /**
     * 压缩
     * @param zipEntries Zip条目数组
     * @param zipFile Zip文件
     * @param overwrite 文件是否覆盖
     * @param onEntry Zip条目回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final ZipEntry[] zipEntries, final File zipFile, final boolean overwrite, final Func3<ZipOutputStream, Integer, ZipEntry, Boolean> onEntry)
    {
        // An empty entry array fails before FileUtils.write opens the target.
        return FileUtils.assureFileWritable(zipFile, overwrite) && !ArrayUtils.isEmpty(zipEntries) && FileUtils.write(zipFile, false, (fileOutputStream) -> zip(zipEntries, fileOutputStream, onEntry), false);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param zipFile Zip文件
     * @param includeEmpty 是否包含空目录
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final String zipFile, final boolean includeEmpty, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        // Both strings must be non-empty before any File is built.
        return (!TextUtils.isEmpty(zipFile)) && (!TextUtils.isEmpty(rootFolder)) && zip(new File(rootFolder), new File(zipFile), includeEmpty, overwrite, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param zipFile Zip文件
     * @param includeEmpty 是否包含空目录
     * @param filenameFilter 文件过滤器
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final String zipFile, final boolean includeEmpty, final FilenameFilter filenameFilter, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (!TextUtils.isEmpty(zipFile)) && (!TextUtils.isEmpty(rootFolder)) && zip(new File(rootFolder), new File(zipFile), includeEmpty, filenameFilter, overwrite, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param zipFile Zip文件
     * @param includeEmpty 是否包含空目录
     * @param fileFilter 文件过滤器
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final String zipFile, final boolean includeEmpty, final FileFilter fileFilter, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (!TextUtils.isEmpty(zipFile)) && (!TextUtils.isEmpty(rootFolder)) && zip(new File(rootFolder), new File(zipFile), includeEmpty, fileFilter, overwrite, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param zipFile Zip文件
     * @param includeEmpty 是否包含空目录
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final File rootFolder, final String zipFile, final boolean includeEmpty, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        // rootFolder is passed through unchecked; a null root fails at existsDirectory further
        // down.
        return (!TextUtils.isEmpty(zipFile)) && zip(rootFolder, new File(zipFile), includeEmpty, overwrite, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param zipFile Zip文件
     * @param includeEmpty 是否包含空目录
     * @param filenameFilter 文件过滤器
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final File rootFolder, final String zipFile, final boolean includeEmpty, final FilenameFilter filenameFilter, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (!TextUtils.isEmpty(zipFile)) && zip(rootFolder, new File(zipFile), includeEmpty, filenameFilter, overwrite, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 要压缩的目录
     * @param zipFile Zip文件
     * @param includeEmpty 是否包含空目录
     * @param fileFilter 文件过滤器
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final File rootFolder, final String zipFile, final boolean includeEmpty, final FileFilter fileFilter, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (!TextUtils.isEmpty(zipFile)) && zip(rootFolder, new File(zipFile), includeEmpty, fileFilter, overwrite, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 添加文件路径的根目录
     * @param paths 文件数组
     * @param zipFile Zip文件
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final String[] paths, final String zipFile, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (!TextUtils.isEmpty(zipFile)) && zip(rootFolder, paths, new File(zipFile), overwrite, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param rootFolder 添加文件路径的根目录
     * @param files 文件数组
     * @param zipFile Zip文件
     * @param overwrite 文件是否覆盖
     * @param bufferCapacity 缓冲区容量
     * @param onProgress 进度回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final String rootFolder, final File[] files, final String zipFile, final boolean overwrite, final int bufferCapacity, final Action<Long> onProgress)
    {
        return (!TextUtils.isEmpty(zipFile)) && zip(rootFolder, files, new File(zipFile), overwrite, bufferCapacity, onProgress);
    }

    /**
     * 压缩
     * @param zipEntries Zip条目数组
     * @param zipFile Zip文件
     * @param overwrite 文件是否覆盖
     * @param onEntry Zip条目回调
     * @return true（所有Zip条目已添加），false（所有Zip条目未添加）
     */
    public static boolean zip(final ZipEntry[] zipEntries, final String zipFile, final boolean overwrite, final Func3<ZipOutputStream, Integer, ZipEntry, Boolean> onEntry)
    {
        return (!TextUtils.isEmpty(zipFile)) && zip(zipEntries, new File(zipFile), overwrite, onEntry);
    }

    /**
     * 压缩
     * @param zipFile Zip文件
     * @param overwrite 文件是否覆盖
     * @param onZip 压缩回调
     * @return true (已完成压缩), false (未完成压缩)
     */
    public static boolean zip(final String zipFile, final boolean overwrite, final Func<ZipOutputStream, Boolean> onZip)
    {
        // An empty name fails fast, before any file is touched.
        return !(TextUtils.isEmpty(zipFile)) && zip(new File(zipFile), overwrite, onZip);
    }
}
