/*
 * Reads bundled asset files through the application's AssetManager and turns them into files,
 * streams, XML parsers, properties or unzipped folders. Every reader funnels through open(), which
 * opens the asset, hands the stream to a callback, closes it afterwards and maps any exception to
 * a caller-supplied default. The addAssetPath family instead calls hidden AssetManager methods by
 * reflection to attach further resource paths to a given manager.
 */
package androidx.content.res;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.Action;
import androidx.Func;
import androidx.content.ContextUtils;
import androidx.io.FileUtils;
import androidx.io.PathUtils;
import androidx.io.StreamUtils;
import androidx.reflect.Reflect;
import androidx.util.zip.ZipUtils;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.xmlpull.v1.XmlPullParser;

/**
 * Helper class to work with asset files.
 * The asset files are packed with app and are readonly.
 */
public class AssetUtils
{
    private static final String TAG = AssetUtils.class.getSimpleName();

    @SuppressWarnings( {"unused", "UnusedReturnValue"})
    public static int addAssetPath(final AssetManager assetManager, final String path)
    {
        // Returns 0 when the manager is null or the path empty; otherwise returns the Integer
        // produced by the reflected addAssetPath call, unboxed to int.
        if (assetManager != null && !TextUtils.isEmpty(path)) {
            final Reflect<AssetManager> reflect = Reflect.of(AssetManager.class);
            final Integer i = reflect.invoke(assetManager, "addAssetPath", path);
            return i;
        } else {
            return 0;
        }
    }

    @SuppressWarnings( {"UnusedReturnValue"})
    public static int addAssetPathAsSharedLibrary(final AssetManager assetManager, final String path)
    {
        // Same guard and reflective call as addAssetPath, aimed at the shared-library variant of
        // the hidden method.
        if (assetManager != null && !TextUtils.isEmpty(path)) {
            final Reflect<AssetManager> reflect = Reflect.of(AssetManager.class);
            final Integer i = reflect.invoke(assetManager, "addAssetPathAsSharedLibrary", path);
            return i;
        } else {
            return 0;
        }
    }

    @SuppressWarnings( {"UnusedReturnValue"})
    public static int addOverlayPath(final AssetManager assetManager, final String path)
    {
        if (assetManager != null && !TextUtils.isEmpty(path)) {
            final Reflect<AssetManager> reflect = Reflect.of(AssetManager.class);
            final Integer i = reflect.invoke(assetManager, "addOverlayPath", path);
            return i;
        } else {
            return 0;
        }
    }

    public static long copy(final String assetFileName, final String outputPath, final boolean overwrite, final int bufferSize, final Action<Long> callback)
    {
        // The target is outputPath joined with the asset name; -1 is returned without opening the
        // asset when FileUtils.assureFileWritable rejects that path.
        final String path = PathUtils.combine(outputPath, assetFileName);
        if (!FileUtils.assureFileWritable(path, overwrite)) {
            return -1;
        } else {
            assert path != null;
            // open() supplies -1 when the asset cannot be opened or writing throws, so every
            // failure path reports -1.
            return open(assetFileName, stream -> FileUtils.writeFrom(path, false, stream, bufferSize, callback), -1L);
        }
    }

    public static long copy(final String assetFileName, final OutputStream output, final int bufferSize, final Action<Long> callback)
    {
        return open(assetFileName, stream -> StreamUtils.copy(stream, output, bufferSize, callback), -1L);
    }

    public static long copySQLiteDbFile(final String assetFileName, final boolean overwrite, final int bufferSize, Action<Long> callback)
    {
        final File path = ContextUtils.getDatabaseFile(assetFileName);
        if (!FileUtils.assureFileWritable(path, overwrite)) {
            return -1;
        }
        // The outer write opens the destination stream and the inner copy() streams the asset into
        // it; -1 from either step becomes the result.
        return FileUtils.write(path, false, output -> copy(assetFileName, output, bufferSize, callback), -1L);
    }

    public static XmlPullParser getXml(final String assetFileName)
    {
        return open(assetFileName, XmlParserUtils::from, null);
    }

    public static XmlPullParser getXml(final String assetFileName, final String encoding)
    {
        return open(assetFileName, stream -> XmlParserUtils.from(stream, encoding), null);
    }

    public static Properties loadProperties(final String assetFileName)
    {
        if (!TextUtils.isEmpty(assetFileName)) {
            return open(assetFileName, stream -> {
                Properties prop = new Properties();
                prop.load(stream);
                return prop;
            }, null);
        } else {
            return null;
        }
    }

    public static <T> T open(final String assetFileName, final Func<InputStream, T> openCallback, final T defaultValue)
    {
        // An empty name or a missing callback skips AssetManager entirely and returns the default.
        if (TextUtils.isEmpty(assetFileName) || openCallback == null) {
            return defaultValue;
        }
        final AssetManager assetManager = ContextUtils.getAssets();
        InputStream is = null;
        T result;
        try {
            is = assetManager.open(assetFileName);
            result = openCallback.call(is);
        } catch (Exception ex) {
            // Any exception, whether from opening the asset or from inside the callback, is
            // printed and replaced by the default, so callers cannot tell a missing asset from a
            // parse error.
            ex.printStackTrace();
            result = defaultValue;
        } finally {
            // Runs after both success and failure; is is still null when opening the asset itself
            // failed.
            StreamUtils.close(is);
        }
        return result;
    }

    public static boolean unzip(final String assetFileName, final String outputPath, final boolean overwrite, final int bufferSize, final Action<Long> callback)
    {
        // Rejects an empty asset name, an empty outputPath or a non-positive buffer size with
        // false before touching the asset.
        if (!TextUtils.isEmpty(assetFileName) && !TextUtils.isEmpty(outputPath) && bufferSize > 0) {
            return open(assetFileName, stream -> ZipUtils.unzip(stream, outputPath, overwrite, bufferSize, callback), false);
        } else {
            return false;
        }
    }
}
