/*
 * Wraps Fresco's global image pipeline and Drawee views in static helpers, so Fresco must be
 * initialized through one of the init overloads before anything else here runs. Cache, fetch,
 * prefetch and pause calls get the singleton ImagePipeline and forward a Uri, String, resource id
 * or ImageRequest to it. Fetch helpers come in three shapes: return the DataSource, subscribe a
 * DataSubscriber on CallerThreadExecutor, or block in waitForFinalResult and pass the unwrapped
 * value through handle, which closes the reference afterwards. View helpers either build a new
 * controller through setController or change the GenericDraweeHierarchy in place. save chains
 * fetchEncodedImage, handle and toBytes to write encoded bytes to a file.
 */
package com.facebook.fresco;

import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.Action;
import androidx.Func;
import androidx.content.ContextUtils;
import androidx.io.FileUtils;
import androidx.reflect.Reflect;
import androidx.util.ArrayUtils;
import androidx.util.ByteUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.memory.PooledByteBufferInputStream;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.UriUtil;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.cache.BufferedDiskCache;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds no fields, so the only shared state is inside Fresco's own singletons (the pipeline from
 * Fresco and ImagePipelineFactory), which every caller of these helpers sees.
 */
@SuppressWarnings("unused")
public final class FrescoUtils {

    /**
     * 为 {@link DraweeView} 添加控制器监听器
     */
    public static void addControllerListener(final DraweeView<? extends DraweeHierarchy> dv, final ControllerListener listener) {
        // getController may return null, and instanceof is false for null, so the listener is
        // dropped without notice when the view has no controller or one that is not an
        // AbstractDraweeController.
        final DraweeController controller = dv.getController();
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).addControllerListener(listener);
        }
    }

    /**
     * 为 {@link ImagePipelineConfig.Builder} 添加请求监听器
     */
    public static ImagePipelineConfig.Builder addRequestListeners(final ImagePipelineConfig.Builder builder, final RequestListener... listeners) {
        // With no listeners given, the builder comes back untouched and the reflective read below
        // is skipped.
        if (!ArrayUtils.isEmpty(listeners)) {
            // Reads the builder's private mRequestListeners field reflectively so that listeners
            // already configured are merged with the new ones rather than replaced by
            // setRequestListeners; this depends on that field name existing in the Fresco version
            // in use.
            Set<RequestListener> requestListeners = (Set<RequestListener>) Reflect.of(ImagePipelineConfig.Builder.class)
                    .getFieldValue(builder, "mRequestListeners");
            // The field stays null until listeners have been set once, so a fresh set is started.
            if (requestListeners == null) {
                requestListeners = new HashSet<>();
            }
            // Being a Set, the same listener instance passed twice is stored once; for example, an
            // existing {A} plus (A, B) becomes {A, B}.
            Collections.addAll(requestListeners, listeners);
            // Passing the merged set back means the builder holds every earlier and new listener
            // either way.
            builder.setRequestListeners(requestListeners);
        }
        return builder;
    }

    /**
     * 为 {@link ImagePipelineConfig.Builder} 添加请求日志监听器
     */
    public static ImagePipelineConfig.Builder addRequestLoggingListener(final ImagePipelineConfig.Builder builder) {
        // Goes through the merging path, so listeners added before this call are kept alongside
        // the logging listener.
        return addRequestListeners(builder, new RequestLoggingListener());
    }

    /**
     * 调整图片宽高比
     */
    public static void adjustAspectRatio(final DraweeView<? extends DraweeHierarchy> dv, final Uri uri) {
        // Only the setUri overload differs from the String variant; both end in the Action
        // overload below.
        adjustAspectRatio(dv, b -> b.setUri(uri));
    }

    /**
     * 调整图片宽高比
     */
    public static void adjustAspectRatio(final DraweeView<? extends DraweeHierarchy> dv, final String uri) {
        adjustAspectRatio(dv, b -> b.setUri(uri));
    }

    /**
     * 调整图片宽高比
     */
    public static void adjustAspectRatio(final DraweeView<? extends DraweeHierarchy> dv, final Action<PipelineDraweeControllerBuilder> callback) {
        // Builds a new controller for the view: the caller's callback sets the image source first,
        // then the listener below is installed.
        setController(dv, b -> {
            callback.call(b);
            // setControllerListener holds one listener, so any listener the callback set on the
            // builder is replaced by this one.
            b.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(final String id, final ImageInfo imageInfo, final Animatable animatable) {
                    // Updates the view's ratio once the final image arrives; for an 800x600 image
                    // the ratio becomes 1.333.
                    dv.setAspectRatio(getAspectRatio(imageInfo));
                }

                @Override
                public void onIntermediateImageSet(final String id, final ImageInfo imageInfo) {
                    // Intermediate images (such as progressive scans) also resize the view, so its
                    // shape is right before the final image lands.
                    dv.setAspectRatio(getAspectRatio(imageInfo));
                }
            });
        });
    }

    /**
     * 清除所有缓存
     */
    public static void clearCaches() {
        // Clears both the memory and the disk caches of the pipeline.
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearCaches();
    }

    /**
     * 清除磁盘缓存
     */
    public static void clearDiskCaches() {
        // Disk only: decoded bitmaps already in memory remain until clearMemoryCaches or eviction.
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearDiskCaches();
    }

    /**
     * 清除内存缓存
     */
    public static void clearMemoryCaches() {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearMemoryCaches();
    }

    /**
     * 配置DraweeHierarchy
     */
    public static void configHierarchy(final DraweeView dv, final Action<GenericDraweeHierarchy> callback) {
        // The raw DraweeView is cast to GenericDraweeHierarchy, so a view with another hierarchy
        // type throws ClassCastException here, before the try block.
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        // A view with no hierarchy yet gets no callback at all.
        if (hierarchy == null) {
            return;
        }
        try {
            // Exceptions from the callback are printed and swallowed; any changes it made before
            // throwing stay applied.
            callback.call(hierarchy);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存中清除
     */
    public static void evictFromCache(final Uri uri) {
        // Evicts the entry for this URI from both memory and disk caches.
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromCache(uri);
    }

    /**
     * 从缓存中清除
     */
    public static void evictFromCache(final int resourceId) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // The resource id is turned into a resource URI by UriUtil, the same conversion
        // setAutoPlayAnimations uses, so images loaded that way are found by id.
        imagePipeline.evictFromCache(UriUtil.getUriForResourceId(resourceId));
    }

    /**
     * 从缓存中清除
     */
    public static void evictFromCache(final String uri) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Entries are matched on the parsed Uri, so the string must match the one the image was
        // loaded with.
        imagePipeline.evictFromCache(Uri.parse(uri));
    }

    /**
     * 从磁盘缓存中清除
     */
    public static void evictFromDiskCache(final Uri uri) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromDiskCache(uri);
    }

    /**
     * 从磁盘缓存中清除
     */
    public static void evictFromDiskCache(final ImageRequest imageRequest) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Uses the whole request to locate the disk entry rather than a URI alone.
        imagePipeline.evictFromDiskCache(imageRequest);
    }

    /**
     * 从磁盘缓存中清除
     */
    public static void evictFromDiskCache(final int resourceId) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromDiskCache(UriUtil.getUriForResourceId(resourceId));
    }

    /**
     * 从磁盘缓存中清除
     */
    public static void evictFromDiskCache(final String uri) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromDiskCache(Uri.parse(uri));
    }

    /**
     * 从内存缓存中清除
     */
    public static void evictFromMemoryCache(final Uri uri) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(uri);
    }

    /**
     * 从内存缓存中清除
     */
    public static void evictFromMemoryCache(final int resourceId) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(UriUtil.getUriForResourceId(resourceId));
    }

    /**
     * 从内存缓存中清除
     */
    public static void evictFromMemoryCache(final String uri) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.evictFromMemoryCache(Uri.parse(uri));
    }

    /**
     * 获取解码图片的Fetch句柄
     */
    public static DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(final ImageRequest imageRequest, final Object callerContext) {
        // The caller owns the returned DataSource and must close it, along with any
        // CloseableReference it hands out.
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        return imagePipeline.fetchDecodedImage(imageRequest, callerContext);
    }

    /**
     * 获取解码图片的Fetch句柄
     */
    public static DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(final ImageRequest imageRequest, final Object callerContext, final DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, callerContext);
        // CallerThreadExecutor runs the subscriber's callbacks on whatever thread delivers the
        // result, so the subscriber must not assume the UI thread.
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        return dataSource;
    }

    /**
     * 获取解码图片的Fetch句柄
     */
    public static boolean fetchDecodedImage(final ImageRequest imageRequest, final Object callerContext, final Action<CloseableImage> callback) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Blocks the calling thread until the fetch ends, so it must not be called from the UI
        // thread.
        final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(imageRequest, callerContext);
        // Blocking variant: the return value comes from waitForFinalResult.
        return waitForFinalResult(dataSource, (t) -> handle(t, callback));
    }

    /**
     * 获取编码图片的Fetch句柄
     */
    public static DataSource<CloseableReference<PooledByteBuffer>> fetchEncodedImage(final ImageRequest imageRequest, final Object callerContext) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        return imagePipeline.fetchEncodedImage(imageRequest, callerContext);
    }

    /**
     * 获取编码图片的Fetch句柄
     */
    public static DataSource<CloseableReference<PooledByteBuffer>> fetchEncodedImage(final ImageRequest imageRequest, final Object callerContext, final DataSubscriber<CloseableReference<PooledByteBuffer>> dataSubscriber) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(imageRequest, callerContext);
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        return dataSource;
    }

    /**
     * 获取编码图片的Fetch句柄
     */
    public static boolean fetchEncodedImage(final ImageRequest imageRequest, final Object callerContext, final Action<PooledByteBuffer> callback) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<CloseableReference<PooledByteBuffer>> dataSource = imagePipeline.fetchEncodedImage(imageRequest, callerContext);
        // handle receives the CloseableReference result and closes it after the callback; its own
        // boolean is discarded, so the return here is true whenever a non-null result arrived,
        // even if the callback threw inside handle.
        return waitForFinalResult(dataSource, (t) -> handle(t, callback));
    }

    /**
     * 获取图片的Fetch句柄
     */
    public static DataSource<CloseableReference<CloseableImage>> fetchImageFromBitmapCache(final ImageRequest imageRequest, final Object callerContext) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Looks only in the bitmap memory cache; a miss yields no result rather than a disk or
        // network fetch.
        return imagePipeline.fetchImageFromBitmapCache(imageRequest, callerContext);
    }

    /**
     * 获取图片的Fetch句柄
     */
    public static DataSource<CloseableReference<CloseableImage>> fetchImageFromBitmapCache(final ImageRequest imageRequest, final Object callerContext, final DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchImageFromBitmapCache(imageRequest, callerContext);
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        return dataSource;
    }

    /**
     * 获取图片的Fetch句柄
     */
    public static boolean fetchImageFromBitmapCache(final ImageRequest imageRequest, final Object callerContext, final Action<CloseableImage> callback) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchImageFromBitmapCache(imageRequest, callerContext);
        // On a cache miss the final result is null, handle returns false without calling the
        // callback, and this method returns false.
        return waitForFinalResult(dataSource, (t) -> handle(t, callback));
    }

    /**
     * 获取DraweeView的Animatable
     */
    public static Animatable getAnimatable(final DraweeView<? extends DraweeHierarchy> dv) {
        final DraweeController controller = dv.getController();
        // Null when the view has no controller, and also while no animated image has been set.
        return (controller == null) ? null : controller.getAnimatable();
    }

    /**
     * 获取图像的宽高比
     */
    public static float getAspectRatio(final ImageInfo imageInfo) {
        // Float division: 800x600 gives 1.3333; a height of 0 gives Infinity, and 0x0 gives NaN,
        // which then goes straight into setAspectRatio.
        return (float) imageInfo.getWidth() / imageInfo.getHeight();
    }

    /**
     * 获取编码key
     */
    public static CacheKey getEncodedCacheKey(final ImageRequest imageRequest, final Object callerContext) {
        // Keys come from DefaultCacheKeyFactory, so they match disk entries only when the pipeline
        // was configured with the default cache key factory.
        return DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(imageRequest, callerContext);
    }

    /**
     * 获取编码key
     */
    public static CacheKey getEncodedCacheKey(final String uri, final Object callerContext) {
        // The String and Uri overloads build a plain request from the URI, so the key matches
        // entries written for requests with default options.
        return getEncodedCacheKey(ImageRequest.fromUri(uri), callerContext);
    }

    /**
     * 获取编码key
     */
    public static CacheKey getEncodedCacheKey(final Uri uri, final Object callerContext) {
        return getEncodedCacheKey(ImageRequest.fromUri(uri), callerContext);
    }

    /**
     * 获取本地磁盘文件
     */
    public static File getFile(final BinaryResource resource) {
        // Returns null for a null resource (instanceof is false) and for any resource not backed
        // by a file.
        return (resource instanceof FileBinaryResource) ? ((FileBinaryResource) resource).getFile() : null;
    }

    /**
     * 从主要缓存中获取本地磁盘文件
     */
    public static File getFileFromMainCache(final String url, Object callerContext) {
        // Chains key lookup, main disk cache lookup and file extraction; the result is null when
        // the image is not in the main disk cache.
        final CacheKey cacheKey = getEncodedCacheKey(url, callerContext);
        final BinaryResource cache = getMainFileCache(cacheKey);
        // Only the main cache is searched, so images stored in the small image cache are not found
        // here.
        return getFile(cache);
    }

    /**
     * 从主要缓存中获取本地磁盘文件
     */
    public static File getFileFromMainCache(final Uri uri, Object callerContext) {
        final CacheKey cacheKey = getEncodedCacheKey(uri, callerContext);
        final BinaryResource cache = getMainFileCache(cacheKey);
        return getFile(cache);
    }

    /**
     * 从主要缓存中获取本地磁盘文件
     */
    public static File getFileFromMainCache(final ImageRequest request, Object callerContext) {
        // Uses the request's own options for the key, unlike the URI overloads which build a
        // default request.
        final CacheKey cacheKey = getEncodedCacheKey(request, callerContext);
        final BinaryResource cache = getMainFileCache(cacheKey);
        return getFile(cache);
    }

    /**
     * 获取主要缓存池对象
     */
    public static BufferedDiskCache getMainBufferedDiskCache() {
        // Returns the buffered layer over the main file cache from the global
        // ImagePipelineFactory.
        return ImagePipelineFactory.getInstance().getMainBufferedDiskCache();
    }

    /**
     * 获取主要文件缓存
     */
    public static BinaryResource getMainFileCache(final CacheKey cacheKey) {
        final FileCache fileCache = getMainFileCache();
        // getResource returns null on a miss, which getFile then passes on as a null File.
        return fileCache.getResource(cacheKey);
    }

    /**
     * 获取主要文件缓存
     */
    public static FileCache getMainFileCache() {
        return ImagePipelineFactory.getInstance().getMainFileCache();
    }

    /**
     * 获取小图缓存
     */
    public static FileCache getSmallImageFileCache() {
        // A separate disk cache for small-image requests; getFileFromMainCache does not look here.
        return ImagePipelineFactory.getInstance().getSmallImageFileCache();
    }

    /**
     * 处理资源
     */
    public static <T> boolean handle(final DataSource<CloseableReference<T>> source, final Action<T> callback) {
        // Short-circuits: a null, unfinished or closed source returns false and the callback never
        // runs; for a finished source the reference from getResult is handed on and closed by the
        // overload below.
        return source != null && source.isFinished() && !source.isClosed() && handle(source.getResult(), callback);
    }

    /**
     * 处理资源
     */
    public static <T> boolean handle(final DataSource<CloseableReference<T>> source, final Func<T, Boolean> callback) {
        // Same checks as above, but the result is the callback's own Boolean.
        return source != null && source.isFinished() && !source.isClosed() && handle(source.getResult(), callback);
    }

    /**
     * 处理资源
     */
    public static <T> boolean handle(final CloseableReference<T> reference, final Action<T> callback) {
        // A null reference, such as a missing result, returns false without calling the callback.
        if (reference == null) {
            return false;
        }
        // The callback runs before the finally block closes the reference, so the object must not
        // be kept or used after the callback returns.
        try {
            final T object = reference.get();
            // Any throwable from the callback is caught below, printed, and turned into false.
            callback.call(object);
            return true;
        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            CloseableReference.closeSafely(reference);
        }
        return false;
    }

    /**
     * 处理资源
     */
    public static <T> boolean handle(final CloseableReference<T> reference, final Func<T, Boolean> callback) {
        if (reference == null) {
            return false;
        }
        // Same ownership rule as the Action variant: the reference is closed after the callback,
        // and its Boolean is returned only if no throwable escapes.
        try {
            final T object = reference.get();
            // Returning a null Boolean makes unboxing throw NullPointerException, which is caught
            // below, so the method then returns false.
            return callback.call(object);
        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            CloseableReference.closeSafely(reference);
        }
        return false;
    }

    public static void init() {
        // Initializes with Fresco's defaults on the application context that ContextUtils
        // provides; passing null configs leaves both pipeline and Drawee settings at their
        // defaults.
        Fresco.initialize(ContextUtils.getAppContext(), null, null);
    }

    public static void init(final ImagePipelineConfig config) {
        // A null Drawee config means Fresco's default Drawee settings.
        init(config, null);
    }

    public static void init(final ImagePipelineConfig imagePipelineConfig, final DraweeConfig draweeConfig) {
        Fresco.initialize(ContextUtils.getAppContext(), imagePipelineConfig, draweeConfig);
    }

    public static boolean init(final Action<ImagePipelineConfig.Builder> callback) {
        // The builder is tied to the application context so the pipeline does not hold an
        // activity.
        final ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(ContextUtils.getAppContext());
        try {
            // If the callback throws, initialize is never reached and false is returned, leaving
            // Fresco uninitialized by this call.
            callback.call(builder);
            Fresco.initialize(ContextUtils.getAppContext(), builder.build(), null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean init(final Action<ImagePipelineConfig.Builder> callback1, final Action<DraweeConfig.Builder> callback2) {
        // Both builders are created up front; a throw in either callback skips initialize
        // entirely.
        final ImagePipelineConfig.Builder imagePipelineConfigBuilder = ImagePipelineConfig.newBuilder(ContextUtils.getAppContext());
        final DraweeConfig.Builder draweeConfigBuilder = DraweeConfig.newBuilder();
        try {
            callback1.call(imagePipelineConfigBuilder);
            callback2.call(draweeConfigBuilder);
            // Both configs are built only after both callbacks have run, so each sees an unbuilt
            // builder.
            Fresco.initialize(ContextUtils.getAppContext(), imagePipelineConfigBuilder.build(), draweeConfigBuilder.build());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 判断是否存在于内存缓存
     */
    public static boolean isInBitmapMemoryCache(final Uri uri) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Synchronous check of the decoded-bitmap memory cache only.
        return imagePipeline.isInBitmapMemoryCache(uri);
    }

    /**
     * 判断是否存在于内存缓存
     */
    public static boolean isInBitmapMemoryCache(final ImageRequest imageRequest) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        return imagePipeline.isInBitmapMemoryCache(imageRequest);
    }

    /**
     * 判断（是否存在于）磁盘缓存
     */
    public static DataSource<Boolean> isInDiskCache(final Uri uri) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Disk lookup is asynchronous: the answer arrives in the returned DataSource, which the
        // caller must subscribe to or wait on and then close.
        return imagePipeline.isInDiskCache(uri);
    }

    /**
     * 判断（是否存在于）磁盘缓存
     */
    public static DataSource<Boolean> isInDiskCache(final ImageRequest imageRequest) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        return imagePipeline.isInDiskCache(imageRequest);
    }

    /**
     * 判断（是否存在于）磁盘缓存
     */
    public static DataSource<Boolean> isInDiskCache(final Uri uri, final DataSubscriber<Boolean> dataSubscriber) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<Boolean> dataSource = imagePipeline.isInDiskCache(uri);
        // The subscriber is called on the thread that completes the disk check, not necessarily
        // the caller's.
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        return dataSource;
    }

    /**
     * 判断（是否存在于）磁盘缓存
     */
    public static DataSource<Boolean> isInDiskCache(final ImageRequest imageRequest, final DataSubscriber<Boolean> dataSubscriber) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<Boolean> dataSource = imagePipeline.isInDiskCache(imageRequest);
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        return dataSource;
    }

    /**
     * 是否已暂停
     */
    public static boolean isPaused() {
        // Reflects the flag that pause and resume toggle on the shared pipeline, so it is global
        // to the app.
        return Fresco.getImagePipeline().isPaused();
    }

    /**
     * 暂停
     */
    public static void pause() {
        // Affects every request on the global pipeline until resume is called.
        Fresco.getImagePipeline().pause();
    }

    /**
     * 预请求图片，放入位图内存缓存中
     */
    public static DataSource<Void> prefetchToBitmapCache(final Uri uri, final Object callerContext) {
        // Uri and String overloads build a plain request and delegate to the ImageRequest
        // overload.
        return prefetchToBitmapCache(ImageRequest.fromUri(uri), callerContext);
    }

    /**
     * 预请求图片，放入位图内存缓存中
     */
    public static DataSource<Void> prefetchToBitmapCache(final String uri, final Object callerContext) {
        return prefetchToBitmapCache(ImageRequest.fromUri(uri), callerContext);
    }

    /**
     * 预请求图片，放入位图内存缓存中
     */
    public static DataSource<Void> prefetchToBitmapCache(final ImageRequest imageRequest, final Object callerContext) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Fetches and decodes into the bitmap memory cache; the Void DataSource only signals
        // completion or failure.
        return imagePipeline.prefetchToBitmapCache(imageRequest, callerContext);
    }

    /**
     * 预请求图片，放入位图内存缓存中
     */
    public static DataSource<Void> prefetchToBitmapCache(final Uri uri, final Object callerContext, final DataSubscriber<Void> dataSubscriber) {
        return prefetchToBitmapCache(ImageRequest.fromUri(uri), callerContext, dataSubscriber);
    }

    /**
     * 预请求图片，放入位图内存缓存中
     */
    public static DataSource<Void> prefetchToBitmapCache(final String uri, final Object callerContext, final DataSubscriber<Void> dataSubscriber) {
        return prefetchToBitmapCache(ImageRequest.fromUri(uri), callerContext, dataSubscriber);
    }

    /**
     * 预请求图片，放入位图内存缓存中
     */
    public static DataSource<Void> prefetchToBitmapCache(final ImageRequest imageRequest, final Object callerContext, final DataSubscriber<Void> dataSubscriber) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<Void> dataSource = imagePipeline.prefetchToBitmapCache(imageRequest, callerContext);
        // Subscriber callbacks run on the completing thread, as with the other subscribing
        // helpers.
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        return dataSource;
    }

    /**
     * 预请求图片，放入磁盘缓存中
     */
    public static DataSource<Void> prefetchToDiskCache(final Uri uri, final Object callerContext) {
        return prefetchToDiskCache(ImageRequest.fromUri(uri), callerContext);
    }

    /**
     * 预请求图片，放入磁盘缓存中
     */
    public static DataSource<Void> prefetchToDiskCache(final String uri, final Object callerContext) {
        return prefetchToDiskCache(ImageRequest.fromUri(uri), callerContext);
    }

    /**
     * 预请求图片，放入磁盘缓存中
     */
    public static DataSource<Void> prefetchToDiskCache(final ImageRequest imageRequest, final Object callerContext) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // Stores encoded bytes on disk without decoding, so nothing enters the bitmap memory
        // cache.
        return imagePipeline.prefetchToDiskCache(imageRequest, callerContext);
    }

    /**
     * 预请求图片，放入磁盘缓存中
     */
    public static DataSource<Void> prefetchToDiskCache(final Uri uri, final Object callerContext, final DataSubscriber<Void> dataSubscriber) {
        return prefetchToDiskCache(ImageRequest.fromUri(uri), callerContext, dataSubscriber);
    }

    /**
     * 预请求图片，放入磁盘缓存中
     */
    public static DataSource<Void> prefetchToDiskCache(final String uri, final Object callerContext, final DataSubscriber<Void> dataSubscriber) {
        return prefetchToDiskCache(ImageRequest.fromUri(uri), callerContext, dataSubscriber);
    }

    /**
     * 预请求图片，放入磁盘缓存中
     */
    public static DataSource<Void> prefetchToDiskCache(final ImageRequest imageRequest, final Object callerContext, final DataSubscriber<Void> dataSubscriber) {
        final ImagePipeline imagePipeline = Fresco.getImagePipeline();
        final DataSource<Void> dataSource = imagePipeline.prefetchToDiskCache(imageRequest, callerContext);
        // The returned DataSource can be closed to cancel the prefetch while the subscriber is
        // still attached.
        dataSource.subscribe(dataSubscriber, CallerThreadExecutor.getInstance());
        return dataSource;
    }

    /**
     * 为 {@link DraweeView} 移除控制器监听器
     */
    public static boolean removeControllerListener(final DraweeView<? extends DraweeHierarchy> dv, final ControllerListener<?> listener) {
        // Returns true whenever the controller supports listeners, even if this listener was never
        // registered on it.
        final DraweeController controller = dv.getController();
        if (controller instanceof AbstractDraweeController) {
            ((AbstractDraweeController) controller).removeControllerListener(listener);
            return true;
        }
        return false;
    }

    /**
     * 继续
     */
    public static void resume() {
        // Undoes pause on the shared pipeline.
        Fresco.getImagePipeline().resume();
    }

    /**
     * 保存图像到本地磁盘文件
     */
    public static DataSource<CloseableReference<PooledByteBuffer>> save(final Uri uri, final File file, final boolean overwrite, final Action<Boolean> callback, final Action<Throwable> errorCallback) {
        // Uses a 1024 buffer and no progress callback through the seven-argument ImageRequest
        // overload, not the five-argument ImageRequest overload below, which calls a different
        // FileUtils.save.
        return save(ImageRequest.fromUri(uri), file, overwrite, 1024, null, callback, errorCallback);
    }

    /**
     * 保存图像到本地磁盘文件
     */
    public static DataSource<CloseableReference<PooledByteBuffer>> save(final String uri, final File file, final boolean overwrite, final Action<Boolean> callback, final Action<Throwable> errorCallback) {
        return save(ImageRequest.fromUri(uri), file, overwrite, 1024, null, callback, errorCallback);
    }

    /**
     * 保存图像到本地磁盘文件
     */
    public static DataSource<CloseableReference<PooledByteBuffer>> save(final Uri uri, final File file, final boolean overwrite, final int bufferSize, final Action<Long> processCallback, final Action<Boolean> callback, final Action<Throwable> errorCallback) {
        return save(ImageRequest.fromUri(uri), file, overwrite, bufferSize, processCallback, callback, errorCallback);
    }

    /**
     * 保存图像到本地磁盘文件
     */
    public static DataSource<CloseableReference<PooledByteBuffer>> save(final String uri, final File file, final boolean overwrite, final int bufferSize, final Action<Long> processCallback, final Action<Boolean> callback, final Action<Throwable> errorCallback) {
        return save(ImageRequest.fromUri(uri), file, overwrite, bufferSize, processCallback, callback, errorCallback);
    }

    /**
     * 保存图像到本地磁盘文件
     */
    public static DataSource<CloseableReference<PooledByteBuffer>> save(final ImageRequest request, final File file, final boolean overwrite, final Action<Boolean> callback, final Action<Throwable> errorCallback) {
        // Fetches encoded bytes with a null caller context; the subscriber runs on the completing
        // thread, so the file write happens there rather than on the caller's thread.
        return fetchEncodedImage(request, null, new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onFailureImpl(final DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // With no error callback a failed fetch is ignored without any notice.
                if (errorCallback == null) {
                    return;
                }
                try {
                    // A throw from the error callback is printed and swallowed so it cannot escape
                    // into the pipeline's thread.
                    errorCallback.call(dataSource.getFailureCause());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onNewResultImpl(final DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                // handle only proceeds for a finished source, so any intermediate result is
                // skipped and only the final bytes are written; the reference is closed after the
                // lambda returns.
                handle(dataSource, (obj) -> {
                    // Copies the whole encoded image into a byte array before writing, so memory
                    // use grows with the image size.
                    final byte[] bytes = toBytes(obj);
                    // The file is written even if no result callback was given.
                    final boolean result = FileUtils.save(file, bytes, overwrite);
                    // A null callback drops the save result, but the file has already been
                    // written.
                    if (callback == null) {
                        return;
                    }
                    // A throw here is caught by handle and printed, so the subscriber still
                    // completes normally.
                    callback.call(result);
                });
            }
        });
    }

    /**
     * 保存图像到本地磁盘文件
     */
    public static DataSource<CloseableReference<PooledByteBuffer>> save(final ImageRequest request, final File file, final boolean overwrite, final int bufferSize, final Action<Long> processCallback, final Action<Boolean> callback, final Action<Throwable> errorCallback) {
        // Same flow as the five-argument overload, except the buffer size and progress callback
        // are passed on to FileUtils.save.
        return fetchEncodedImage(request, null, new BaseDataSubscriber<CloseableReference<PooledByteBuffer>>() {
            @Override
            protected void onFailureImpl(final DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                if (errorCallback == null) {
                    return;
                }
                try {
                    errorCallback.call(dataSource.getFailureCause());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onNewResultImpl(final DataSource<CloseableReference<PooledByteBuffer>> dataSource) {
                handle(dataSource, (obj) -> {
                    final byte[] bytes = toBytes(obj);
                    // bufferSize and processCallback are forwarded unchanged; this code does not
                    // read them.
                    final boolean result = FileUtils.save(file, bytes, overwrite, bufferSize, processCallback);
                    if (callback == null) {
                        return;
                    }
                    callback.call(result);
                });
            }
        });
    }

    /**
     * 设置是否自动播放动画
     */
    public static void setAutoPlayAnimations(final DraweeView<? extends DraweeHierarchy> dv, final Uri uri, final boolean autoPlayAnimations) {
        // Each call builds a new controller with only the URI and animation flag, so settings of
        // the previous controller such as listeners are not copied over.
        setController(dv, (b) -> b.setUri(uri)
                .setAutoPlayAnimations(autoPlayAnimations));
    }

    /**
     * 设置是否自动播放动画
     */
    public static void setAutoPlayAnimations(final DraweeView<? extends DraweeHierarchy> dv, final int resourceId, final boolean autoPlayAnimations) {
        // Uses the same resource URI conversion as the evict helpers, so eviction by the same id
        // targets this image.
        setController(dv, (b) -> b.setUri(UriUtil.getUriForResourceId(resourceId))
                .setAutoPlayAnimations(autoPlayAnimations));
    }

    /**
     * 设置是否自动播放动画
     */
    public static void setAutoPlayAnimations(final DraweeView<? extends DraweeHierarchy> dv, final String uri, final boolean autoPlayAnimations) {
        setController(dv, (b) -> b.setUri(uri)
                .setAutoPlayAnimations(autoPlayAnimations));
    }

    /**
     * 设置是否自动播放动画
     */
    public static void setAutoPlayAnimations(final DraweeView<? extends DraweeHierarchy> dv, final ImageRequest request, final boolean autoPlayAnimations) {
        // The full request is used, so its options such as postprocessors and decode options stay
        // in effect.
        setController(dv, (b) -> b.setImageRequest(request)
                .setAutoPlayAnimations(autoPlayAnimations));
    }

    /**
     * 为 {@link DraweeView} 设置控制器
     */
    public static void setController(final DraweeView<? extends DraweeHierarchy> dv, final Action<PipelineDraweeControllerBuilder> callback) {
        // A fresh builder from the global Fresco instance, starting from default settings on every
        // call.
        final PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
        try {
            // A throw from the callback is printed and swallowed, and the controller is still
            // built with whatever was set before the throw, possibly with no image at all.
            callback.call(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Set after the callback so the callback cannot override it; passing the old controller
        // lets Fresco reuse it instead of allocating a new one.
        builder.setOldController(dv.getController());
        // Replaces the view's controller, which starts loading the configured image.
        dv.setController(builder.build());
    }

    /**
     * 自定义 {@link ImageRequestBuilder} 的图片解码器
     */
    public static ImageRequestBuilder setCustomImageDecoder(final ImageRequestBuilder builder, final ImageDecoder decoder) {
        // The builder may have no decode options yet, in which case Fresco's defaults are the
        // base.
        final ImageDecodeOptions options = builder.getImageDecodeOptions();
        // setFrom copies every existing option before only the custom decoder is overridden, so
        // other decode settings survive; the same builder is returned for chaining.
        return builder.setImageDecodeOptions(
                ImageDecodeOptions.newBuilder()
                        .setFrom((options == null) ? ImageDecodeOptions.defaults() : options)
                        .setCustomImageDecoder(decoder)
                        .build()
        );
    }

    /**
     * Changes the hierarchy in place without rebuilding the controller; returns false when the
     * view has no hierarchy, and the cast throws for a non-generic hierarchy.
     */
    public static boolean setFailureImage(final DraweeView<? extends DraweeHierarchy> dv, final Drawable drawable) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setFailureImage(drawable);
        return true;
    }

    /**
     * Same rules as the Drawable overload, with the image given as a resource id.
     */
    public static boolean setFailureImage(final DraweeView<? extends DraweeHierarchy> dv, final int resourceId) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setFailureImage(resourceId);
        return true;
    }

    /**
     * The scale type applies only to the failure image, not to the main image.
     */
    public static boolean setFailureImage(final DraweeView<? extends DraweeHierarchy> dv, final Drawable drawable, final ScalingUtils.ScaleType scaleType) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setFailureImage(drawable, scaleType);
        return true;
    }

    public static boolean setFailureImage(final DraweeView<? extends DraweeHierarchy> dv, final int resourceId, final ScalingUtils.ScaleType scaleType) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setFailureImage(resourceId, scaleType);
        return true;
    }

    /**
     * 设置DraweeHierarchy
     */
    public static void setHierarchy(final DraweeView dv, final Action<GenericDraweeHierarchyBuilder> callback) {
        // Builds a brand-new hierarchy from the view's resources, so images set earlier by the
        // set*Image helpers are discarded.
        final GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(dv.getResources());
        try {
            // A throw from the callback is printed and swallowed; the hierarchy is still built
            // with the settings made before the throw.
            callback.call(hierarchyBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Replaces the view's existing hierarchy outright.
        dv.setHierarchy(hierarchyBuilder.build());
    }

    /**
     * 设置图片信息监听器
     */
    public static PipelineDraweeControllerBuilder setImageInfoListener(final PipelineDraweeControllerBuilder builder, final Action<ImageInfo> callback) {
        // Replaces any listener already on the builder; the builder is returned for chaining.
        return builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(final String id, final ImageInfo info, final Animatable animatable) {
                try {
                    // Exceptions from the callback are printed and swallowed so image delivery
                    // continues.
                    callback.call(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onIntermediateImageSet(final String id, final ImageInfo info) {
                try {
                    // Intermediate images report too, so the callback can run several times per
                    // load with changing sizes.
                    callback.call(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 设置图片信息监听器
     */
    public static void setImageInfoListener(final DraweeView<? extends DraweeHierarchy> dv, final Uri uri, final Action<ImageInfo> callback) {
        // The URI is set before the listener is attached, all inside setController, so the view
        // gets a new controller.
        setController(dv, (b) -> setImageInfoListener(b.setUri(uri), callback));
    }

    /**
     * 设置图片信息监听器
     */
    public static void setImageInfoListener(final DraweeView<? extends DraweeHierarchy> dv, final String uri, final Action<ImageInfo> callback) {
        setController(dv, (b) -> setImageInfoListener(b.setUri(uri), callback));
    }

    /**
     * Same in-place pattern as setFailureImage: false when the view has no hierarchy, otherwise
     * the placeholder changes immediately.
     */
    public static boolean setPlaceholderImage(final DraweeView<? extends DraweeHierarchy> dv, final Drawable drawable) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setPlaceholderImage(drawable);
        return true;
    }

    public static boolean setPlaceholderImage(final DraweeView<? extends DraweeHierarchy> dv, final int resourceId) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setPlaceholderImage(resourceId);
        return true;
    }

    /**
     * The scale type here applies to the placeholder only.
     */
    public static boolean setPlaceholderImage(final DraweeView<? extends DraweeHierarchy> dv, final Drawable drawable, final ScalingUtils.ScaleType scaleType) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setPlaceholderImage(drawable, scaleType);
        return true;
    }

    public static boolean setPlaceholderImage(final DraweeView<? extends DraweeHierarchy> dv, final int resourceId, final ScalingUtils.ScaleType scaleType) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setPlaceholderImage(resourceId, scaleType);
        return true;
    }

    /**
     * 设置后期处理器
     */
    public static void setPostProcessor(final DraweeView<? extends DraweeHierarchy> dv, final int resourceId, final Postprocessor postprocessor) {
        // Builds the request from a resource id, so the postprocessor runs on the decoded resource
        // image before display.
        setController(dv, (b) -> b.setImageRequest(
                ImageRequestBuilder.newBuilderWithResourceId(resourceId)
                        .setPostprocessor(postprocessor)
                        .build()
        ));
    }

    /**
     * 设置后期处理器
     */
    public static void setPostProcessor(final DraweeView<? extends DraweeHierarchy> dv, final String uri, final Postprocessor postprocessor) {
        // The string is parsed into a Uri before the request is built; otherwise identical to the
        // Uri overload.
        setController(dv, (b) -> b.setImageRequest(
                ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                        .setPostprocessor(postprocessor)
                        .build()
        ));
    }

    /**
     * 设置后期处理器
     */
    public static void setPostProcessor(final DraweeView<? extends DraweeHierarchy> dv, final Uri uri, final Postprocessor postprocessor) {
        setController(dv, (b) -> b.setImageRequest(
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setPostprocessor(postprocessor)
                        .build()
        ));
    }

    /**
     * Same in-place hierarchy pattern, changing the progress bar image.
     */
    public static boolean setProgressBarImage(final DraweeView<? extends DraweeHierarchy> dv, final Drawable drawable) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setProgressBarImage(drawable);
        return true;
    }

    public static boolean setProgressBarImage(final DraweeView<? extends DraweeHierarchy> dv, final int resourceId) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setProgressBarImage(resourceId);
        return true;
    }

    public static boolean setProgressBarImage(final DraweeView<? extends DraweeHierarchy> dv, final Drawable drawable, final ScalingUtils.ScaleType scaleType) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setProgressBarImage(drawable, scaleType);
        return true;
    }

    public static boolean setProgressBarImage(final DraweeView<? extends DraweeHierarchy> dv, final int resourceId, final ScalingUtils.ScaleType scaleType) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setProgressBarImage(resourceId, scaleType);
        return true;
    }

    /**
     * Same in-place hierarchy pattern, changing the retry image.
     */
    public static boolean setRetryImage(final DraweeView<? extends DraweeHierarchy> dv, final Drawable drawable) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setRetryImage(drawable);
        return true;
    }

    public static boolean setRetryImage(final DraweeView<? extends DraweeHierarchy> dv, final int resourceId) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setRetryImage(resourceId);
        return true;
    }

    public static boolean setRetryImage(final DraweeView<? extends DraweeHierarchy> dv, final Drawable drawable, final ScalingUtils.ScaleType scaleType) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setRetryImage(drawable, scaleType);
        return true;
    }

    public static boolean setRetryImage(final DraweeView<? extends DraweeHierarchy> dv, final int resourceId, final ScalingUtils.ScaleType scaleType) {
        final GenericDraweeHierarchy hierarchy = (GenericDraweeHierarchy) dv.getHierarchy();
        if (hierarchy == null) {
            return false;
        }
        hierarchy.setRetryImage(resourceId, scaleType);
        return true;
    }

    /**
     * 开始动画
     */
    public static void start(final DraweeView<? extends DraweeHierarchy> dv) {
        // No-op when there is no animatable yet or it is already running, so repeated calls do not
        // restart it.
        final Animatable animatable = getAnimatable(dv);
        if ((animatable == null) || animatable.isRunning()) {
            return;
        }
        animatable.start();
    }

    /**
     * 停止动画
     */
    public static void stop(final DraweeView<? extends DraweeHierarchy> dv) {
        final Animatable animatable = getAnimatable(dv);
        // No-op unless an animation is currently running.
        if ((animatable == null) || !animatable.isRunning()) {
            return;
        }
        animatable.stop();
    }

    /**
     * 转换为 {@link Bitmap}
     */
    public static Bitmap toBitmap(final CloseableImage image) {
        // Null input and non-bitmap images both return null, since instanceof is false for either.
        if (!(image instanceof CloseableBitmap)) {
            return null;
        }
        final Bitmap src = ((CloseableBitmap) image).getUnderlyingBitmap();
        // Copies the bitmap so it remains usable after the CloseableReference that owns the
        // original is closed, as handle does; the copy is immutable.
        return src.copy(src.getConfig(), false);
    }

    /**
     * 转换为 {@code byte[]}
     */
    public static byte[] toBytes(final PooledByteBuffer buffer) {
        // Reads the pooled buffer through a stream into a byte array, which stays usable after
        // handle closes the buffer's reference.
        return ByteUtils.from(new PooledByteBufferInputStream(buffer), 1024, null);
    }

    /**
     * 等待最终结果
     */
    public static <T> boolean waitForFinalResult(final DataSource<T> source, final Action<T> callback) {
        // Returns true when a non-null result was passed to the callback without a throwable
        // escaping, false otherwise. The source is always
        // closed in the outer finally, whether the wait, the callback or nothing failed.
        try {
            // Blocks until the source finishes; a failed source throws its failure cause, which is
            // caught below and yields false. A null result, as on a cache miss, is still passed to
            // the callback.
            final T obj = DataSources.waitForFinalResult(source);
            try {
                callback.call(obj);
            } finally {
                // Covers callbacks that did not close the reference themselves; handle has already
                // closed it in the fetch helpers, so the isValid check prevents a second close.
                if (obj instanceof CloseableReference) {
                    final CloseableReference<?> closeable = (CloseableReference<?>) obj;
                    if (closeable.isValid()) {
                        CloseableReference.closeSafely(closeable);
                    }
                }
            }
            // True for any non-null result, whatever the callback did with it.
            return obj != null;
        } catch (Throwable tr) {
            tr.printStackTrace();
        } finally {
            // Closing the source releases the result it still holds, even when the wait itself
            // threw.
            source.close();
        }
        return false;
    }
}
