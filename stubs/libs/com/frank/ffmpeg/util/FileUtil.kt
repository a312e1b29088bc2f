/*
 * Stand-in for com.frank.ffmpeg.util.FileUtil: file checks used with the ffmpeg commands.
 */
package com.frank.ffmpeg.util

import java.io.File

object FileUtil {
    fun checkFileExist(path: String): Boolean = path.isNotEmpty() && File(path).exists()

    /**
     * Deletes the folder and everything in it.
     */
    fun deleteFolder(path: String): Boolean = File(path).deleteRecursively()
}
