/*
 * Glide app module that sets an 80 MB disk cache in internal storage. It picks the default decode
 * format for all requests from the system's memory state.
 */
package com.norlarix.xfk.widget

import android.app.ActivityManager
import android.content.Context

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

@GlideModule
class WuKongModule : AppGlideModule() {

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        super.applyOptions(context, builder)
        //设置磁盘缓存为80M
        builder.setDiskCache(InternalCacheDiskCacheFactory(context, "image_super_card", 80 * 1024 * 1024))

        //如果是低内存的设备, 使用 RGB_565 的色彩模式
        val activityManager = context
            .getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        // lowMemory reflects the system's state when Glide is built. Devices under memory pressure
        // at that moment get RGB_565, which uses 2 bytes per pixel against 4 for ARGB_8888, on
        // every request that sets no format of its own.
        activityManager.getMemoryInfo(memoryInfo)

        builder.setDefaultRequestOptions(
            RequestOptions().format(
                if (memoryInfo.lowMemory) DecodeFormat.PREFER_RGB_565 else DecodeFormat.PREFER_ARGB_8888
            )
        )
    }
}
