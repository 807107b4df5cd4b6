/*
 * Builds a named path inside the app's cache directory.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * 获取缓存文件夹
     */
    public static File getCacheFile(Context context, String uniqueName) {
        // The external cache is used when storage is mounted or built in, otherwise the internal
        // cache. The returned File is only a path, and nothing is created on disk.
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getAbsolutePath();
        } else {
            cachePath = context.getCacheDir().getAbsolutePath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

}
