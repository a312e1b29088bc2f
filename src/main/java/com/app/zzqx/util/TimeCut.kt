/*
 * Shortens strings for display: cut keeps the text before the first space, and viewCountCut caps
 * large numeric counts.
 */
package com.app.zzqx.util

import com.blankj.utilcode.util.StringUtils

object TimeCut{
    fun cut(v:String):String{
        if (StringUtils.isEmpty(v)) return ""
        val indexOf = v.indexOf(" ")
        // For example, "12 34" gives "12", and text with no space is returned whole.
        if (indexOf != -1) return v.substring(0, indexOf)
        return v
    }

    fun viewCountCut(v:String?):String{
        if (StringUtils.isEmpty(v)) return "0"
        try {
            // "10000" gives "9999+" while "9999" stays as it is. A non-numeric value such as
            // "1.2k" fails toLong and is returned unchanged, and null or empty gives "0".
            if (v!!.toLong()>9999){
                return "9999+"
            }
        }catch (e:Exception){
            return v!!
        }
        return v!!
    }
}
