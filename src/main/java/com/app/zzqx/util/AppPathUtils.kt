package com.app.zzqx.util

import com.blankj.utilcode.util.Utils
import java.io.File

/**
 * App folders under the app's own files directory; each path ends with "/" and exists.
 */
object AppPathUtils {
    fun getVideoPath(): String = folder("video")

    fun getImagePath(): String = folder("image")

    private fun folder(name: String): String {
        val dir = File(Utils.getApp().filesDir, name)
        dir.mkdirs()
        return dir.absolutePath + "/"
    }
}
