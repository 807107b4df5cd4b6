/*
 * Keeps one offline web package current in CacheRoot.dir, using three paths per package: a version
 * record, a downloaded zip and the folder it unpacks to. checkForUpdate compares the remote
 * WebPackage with the saved record and downloads the zip when it is newer. After a completed
 * download the zip is unpacked and the folder is swapped into getCacheFile(), with a backup of the
 * old folder kept until the swap succeeds. The record is written only after a successful swap, so
 * a failed install is retried on the next check.
 */
package app.hybrid.cache

import app.ext.logD
import app.ext.runInBackground
import app.ext.toJson
import app.ext.toObject
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.ZipUtils
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.kotlin.enqueue
import java.io.File
import java.util.zip.ZipFile

/**
 * 离线包管理器
 */
class OfflinePackageManager(val webPackage: WebPackage) {

    /**
     * Holds the version record that readLocalInfo reads and saveLocalConfig writes.
     */
    val jsonFile = File(CacheRoot.dir, "${webPackage.name}.json")
    val zipFile = File(CacheRoot.dir, "${webPackage.name}.zip")
    val unpackDir = File(CacheRoot.dir, webPackage.name)

    /**
     * 是否需要更新
     */
    fun isUpdateAvailable(): Boolean {
        val localConfig = readLocalInfo()
        // A disabled package is never updated, even with no local record; otherwise, with local
        // version 3, a remote version 4 updates and a remote version 3 does not.
        return when {
            // 是否启用
            !webPackage.enable -> false
            // 本地不存在，直接更新
            localConfig == null -> true
            // 版本号大于本地配置，更新
            webPackage.version > localConfig.version -> true
            else -> false
        }
    }

    /**
     * 下载离线包
     */
    fun downloadPackage() {
        // Requires downloadUrl to be set; the zip is written straight to zipFile.
        val downloadTask = DownloadTask.Builder(webPackage.downloadUrl!!, zipFile).build()
        logD("离线包下载任务开始：$webPackage")
        downloadTask.enqueue { task, cause, e ->
            logD("离线包下载任务结束: $webPackage, cause: ${cause.name}")
            // Only a completed download triggers installation, which is moved off the callback
            // thread.
            if (cause == EndCause.COMPLETED) {
                runInBackground { unpackAndInstall() }
            }
        }
    }

    /**
     * 读取本地离线包信息
     */
    fun readLocalInfo(): WebPackage? {
        return if (jsonFile.exists()) {
            jsonFile.readText().toObject(WebPackage::class.java)
        } else {
            null
        }
    }

    /**
     * 检查更新
     */
    fun checkForUpdate() {
        runInBackground {
            if (isUpdateAvailable()) {
                logD("开始更新离线包：$webPackage")
                downloadPackage()
            } else {
                logD("不需要更新离线包：$webPackage")
            }
        }
    }

    /**
     * 解压并安装离线包
     */
    fun unpackAndInstall() {
        if (!zipFile.exists()) {
            return
        }
        logD("离线包开始解压：$webPackage")
        // Checked before the old unpacked folder is deleted, so a rejected archive leaves that
        // folder untouched.
        if (hasEntryOutsideCacheRoot()) {
            logD("离线包包含无效路径，放弃解压：$webPackage")
            FileUtils.delete(zipFile)
            return
        }
        if (unpackDir.exists()) {
            FileUtils.delete(unpackDir)
        }
        ZipUtils.unzipFile(zipFile, CacheRoot.dir)
        logD("离线包解压完毕：$webPackage")

        val cacheFile = webPackage.getCacheFile()
        if (cacheFile.exists()) {
            // 存在老文件，先备份，避免损坏旧文件
            val backupFile = File(cacheFile.parentFile, "${cacheFile.name}_backup")
            logD("备份老文件：${cacheFile.name} -> ${backupFile.name}")
            if (backupFile.exists()) {
                FileUtils.delete(backupFile)
            }
            // If the backup rename fails, the old folder stays in place and the record is not
            // saved.
            val success = FileUtils.rename(cacheFile, backupFile.name)
            if (success) {
                // 备份成功，安全替换
                logD("替换新文件：${unpackDir.name} -> ${cacheFile.name}")
                val success2 = FileUtils.rename(unpackDir, cacheFile.name)
                if (success2) {
                    logD("离线包更新成功：$webPackage")
                    saveLocalConfig()
                } else {
                    // 替换失败，先删除新文件，然后还原旧文件
                    logD("文件替换失败，还原备份文件：${backupFile.name}")
                    FileUtils.delete(cacheFile)
                    FileUtils.rename(backupFile, cacheFile.name)
                }
            }
            // 删除备份文件
            logD("删除备份文件：${backupFile.name}")
            FileUtils.delete(backupFile)
        } else {
            // 本地不存在直接替换
            logD("本地不存，在直接修改文件夹名称：${unpackDir.name} -> ${cacheFile.name}")
            val success = FileUtils.rename(unpackDir, cacheFile.name)
            if (success) {
                logD("离线包应用成功：$webPackage")
                saveLocalConfig()
            }
        }
        // 删除离线包文件
        logD("删除离线包文件：${zipFile.name}")
        // The zip is deleted whatever the outcome of the swap.
        FileUtils.delete(zipFile)
    }

    /**
     * 检查压缩包内是否有解压后位于缓存目录之外的条目
     */
    private fun hasEntryOutsideCacheRoot(): Boolean {
        val basePath = File(CacheRoot.dir.toString()).canonicalFile
        ZipFile(zipFile).use { zf ->
            val entries = zf.entries()
            while (entries.hasMoreElements()) {
                val target = File(basePath, entries.nextElement().name).canonicalFile
                // Appending the separator stops a sibling such as cache2 from passing as inside
                // cache; an entry named ../x resolves above the root and is rejected.
                if (target != basePath && !target.path.startsWith(basePath.path + File.separator)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 更新本地离线包配置
     */
    fun saveLocalConfig() {
        // 写入本地离线包配置文件
        FileIOUtils.writeFileFromString(jsonFile, webPackage.toJson())
        logD("离线包配置文件保存成功：$webPackage")
    }

}
