/*
 * Clears Glide's disk cache and reports the size of one cache subfolder as a readable string.
 * getCacheSize walks that folder recursively through getFileSize and passes the byte total to
 * formatSize. formatSize picks the largest unit in which the value is still at least one.
 */
package app.util

import android.os.Looper
import app.base.AppConfig
import com.bumptech.glide.Glide
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.io.File
import java.math.BigDecimal

@NBSInstrumented
object CacheUtils {

    /**
     * 清除缓存
     */
    fun clearCache(): Boolean {
        try {
            // Glide's clearDiskCache must not run on the main thread, so in that case it moves to
            // a new thread. True is then returned before clearing finishes, and exceptions thrown
            // on that thread are not caught by this try.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //如果是主线程调用，开启子线程清除缓存
                Thread(Runnable {
                    Glide.get(AppConfig.getApplication()).clearDiskCache()
                }).start()
            } else {
                Glide.get(AppConfig.getApplication()).clearDiskCache()
            }
        } catch (e1: Exception) {
            //报错
            e1.printStackTrace()
            return false
        }
        return true
    }

    /**
     * 获取缓存大小
     */
    fun getCacheSize(): String {
        // Any failure, including a null application from the !! check, is reported as "0M".
        try {
            //默认在项目的内部存储中开辟了内存空间(data->data->包名->cache)
            return formatSize(getFileSize(File(AppConfig.getApplication()!!.cacheDir.toString() + "/image_super_card")).toDouble())
        } catch (e1: Exception) {
            //报错
            e1.printStackTrace()
            return "0M"
        }

    }

    /**
     * 获取文件大小
     * @param folder 文件夹
     */
    @Throws(Exception::class)
    fun getFileSize(folder: File): Long {
        var size: Long = 0
        try {
            // listFiles returns null for a missing path or a non-directory. Iterating over that
            // null throws, and the catch turns it into 0 for this folder, keeping whatever had
            // already been summed.
            val fileList = folder.listFiles()

            for (aFileList in fileList) {
                if (aFileList.isDirectory) {
                    size += getFileSize(aFileList)

                } else {
                    size += aFileList.length()
                }
            }
        } catch (e1: Exception) {
            //报错
            e1.printStackTrace()
        }

        return size
    }


    /**
     * 根据文件大小格式化成指定单位
     * @param size 文件大小(单位byte)
     * @return 指定单位的文件大小
     */
    fun formatSize(size: Double): String {
        val kiloByte = size / 1024
        // Only an input of exactly 0 bytes gives "0M". For example, 512 bytes gives 0.5 KB, falls
        // through to the next branch and returns "512.0B".
        if (kiloByte == 0.0) {
            return "0M"
        }

        if (kiloByte < 1) {
            return size.toString() + "B"
        }

        val megaByte = kiloByte / 1024
        if (megaByte < 1) {
            // For example, 1536 bytes gives kiloByte 1.5 and megaByte about 0.0015, so the result
            // is "1.50K". Going through toString starts rounding from the decimal text the double
            // prints.
            val result1 = BigDecimal(kiloByte.toString())
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K"
        }

        val gigaByte = megaByte / 1024
        if (gigaByte < 1) {
            val result2 = BigDecimal(megaByte.toString())
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M"
        }

        val teraBytes = gigaByte / 1024
        if (teraBytes < 1) {
            val result3 = BigDecimal(gigaByte.toString())
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G"
        }
        // Values of 1024 G and above are shown in T; for example, 2^41 bytes divides down to 2 and
        // gives "2.00T".
        val result4 = BigDecimal(teraBytes)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T"
    }

}
