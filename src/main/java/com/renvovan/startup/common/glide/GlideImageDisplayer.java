/*
 * Sets Glide's global caches and decode format, then offers static helpers that each build one
 * Glide request for an ImageView. applyOptions sizes the memory cache and the bitmap pool from the
 * heap limit. While external storage is mounted, it also installs a disk cache whose directory is
 * resolved lazily through AppConfig. Each helper loads a URL or a resource id and keeps the source
 * data in the disk cache. The helpers differ only in placeholder, transformation and animation.
 */
package com.renvovan.startup.common.glide;

import android.content.Context;
import android.os.Environment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.renvovan.startup.common.R;
import com.renvovan.startup.common.AppConfig;
import com.renvovan.startup.common.glide.transformation.RoundedTransformation;
import com.renvovan.startup.common.util.FileUtils;

import java.io.File;

/**
 * Glide配置与图片加载
 *
 */
public class GlideImageDisplayer implements GlideModule {

    /**
     * 全局配置
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // Glide keeps its request under this id, so a view's plain tag stays the app's own.
        ViewTarget.setTagId(R.id.glide_tag);
        // maxMemory is the heap limit in bytes; for a 256 MB limit, memoryCacheSize is 268435456 /
        // 8 = 33554432 bytes (32 MB).
        final int maxRunntimeMemory = (int) Runtime.getRuntime().maxMemory();
        final int memoryCacheSize = maxRunntimeMemory / 8;
        builder.setMemoryCache(new LruResourceCache(memoryCacheSize));
        builder.setDecodeFormat(DecodeFormat.DEFAULT);
        // The bitmap pool gets the same eighth of the heap, so the memory cache and the pool
        // together take about a quarter of it.
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSize));
        // When storage is not mounted, no disk cache factory is set here and Glide keeps its own
        // default.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 250 MiB is 262,144,000 bytes, well inside int range.
            final int diskCacheSize = 250 * 1024 * 1024;

            builder.setDiskCache(new DiskCache.Factory() {
                @Override
                public DiskCache build() {
                    DiskCache cache = null;

                    try {
                        // This runs when Glide first needs the disk cache, not during
                        // applyOptions. That is why it uses AppConfig rather than the context
                        // parameter.
                        cache = DiskLruCacheWrapper.get(new File(FileUtils.getImageCacheDir(AppConfig.getContext())), diskCacheSize);
                    } catch (Exception e) {
                        // On any exception the trace is printed and build returns null to Glide.
                        e.printStackTrace();
                    }

                    return cache;
                }
            });

            Glide.setup(builder);
        }
    }

    /**
     * No loaders or decoders are registered, so Glide's defaults handle URLs and resource ids.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
    }

    /**
     * 加载资源图片
     */
    public static void displayResource(Context ctx, ImageView view, int resourceId, BitmapTransformation transformation) {
        // SOURCE keeps only the untransformed data on disk, so the transformation is applied again
        // on each load.
        Glide
                .with(ctx)
                .load(resourceId)
                .transform(transformation)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }


    /**
     * 加载链接图片，设置占位图
     */
    public static void displayWithPlaceholder(Context ctx, ImageView view, String imageUrl, int placeholderId) {
        // The same placeholder id is passed to both error and placeholder.
        Glide
                .with(ctx)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .error(placeholderId)
                .placeholder(placeholderId)
                .crossFade()
                .into(view);
    }

    /**
     * 加载图片调整，比如灰度图，圆角图，单色图
     */
    public static void displayWithTransformation(Context ctx, ImageView view, String imageUrl, BitmapTransformation transformation) {
        // Because the source is a URL, SOURCE caching stores the downloaded bytes, and later loads
        // of the same URL skip the network.
        Glide
                .with(ctx)
                .load(imageUrl)
                .transform(transformation)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(view);
    }


    /**
     * 加载链接图片，自适应
     */
    public static void displayCenterCrop(Context ctx, ImageView view, String imageUrl, int placeholderId) {
        // Same as displayWithPlaceholder, with centerCrop added at the end of the chain.
        Glide
                .with(ctx)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderId)
                .error(placeholderId)
                .crossFade()
                .centerCrop()
                .into(view);
    }

    /**
     * 加载链接图片，圆角图，自适应
     */
    public static void displayRounded(Context ctx, ImageView view, String imageUrl, int placeholderId) {
        // The rounded corners come from a new RoundedTransformation built with ctx on each call.
        // dontAnimate drops the fade that the other URL helpers use, so the image is set directly.
        Glide
                .with(ctx)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(placeholderId)
                .error(placeholderId)
                .transform(new RoundedTransformation(ctx))
                .dontAnimate()
                .into(view);
    }


}
