/*
 * Reads video metadata through FFmpegMediaRetriever and re-encodes wide videos with FFmpeg.
 * transformVideo gets the source size from getVideoResolution, then builds an H.264/MP3 command
 * with an optional downscale and runs it synchronously. retrieveMediaMetadata gives a readable
 * summary with one line per field instead of a VideoEt.
 */
package com.app.zzqx.util

import android.util.Log
import com.app.zzqx.bean.VideoEt
import com.frank.ffmpeg.FFmpegCmd
import com.frank.ffmpeg.metadata.FFmpegMediaRetriever
import com.frank.ffmpeg.util.FFmpegUtil
import com.frank.ffmpeg.util.FileUtil

object VideoUtil {

    /**
     * Returns the FFmpeg result code, or -1 when no command runs. That happens when the source is
     * 720 pixels wide or less, including a width that could not be read and came back as 0, or
     * when the command could not be built.
     */
    fun transformVideo(inputPath:String,outputPath:String):Int{
        val videoResolution = getVideoResolution(inputPath)
        var width = videoResolution.width
        var height = videoResolution.height
        if (width<=720f){
            return -1
        }
        var maxVideoSize = 480f
        var widthSize  = width/maxVideoSize
        var heightSize  = height/maxVideoSize
        // The smaller of the two ratios to 480 sets the factor, truncated to an integer. For
        // example, 1920x1080 gives 4 and 2.25, so the factor is 2 and the output is 960 wide, with
        // height -1 keeping the aspect ratio. 1280x720 gives 1, so no scale filter is added.
        var scaleSize = if (widthSize>heightSize) heightSize else widthSize
        var scaleCmd = if (scaleSize.toInt()>1) "-vf scale=iw/${scaleSize.toInt()}:-1" else ""
        // trim removes the trailing space left when scaleCmd is empty, which would otherwise split
        // into an empty argument.
        var cmd = ("ffmpeg -i -vcodec libx264 -acodec libmp3lame -b:v 1M -r 30 -threads 8 -preset veryfast $scaleCmd").trim().split(" ").toTypedArray()
        // A null result from FFmpegUtil.insert skips execution and falls through to -1.
        FFmpegUtil.insert(cmd,2,inputPath,outputPath)?.let {
            return FFmpegCmd.executeSync(it)
        }
        return -1
    }



    /**
     *  获取视频基础信息
     * @param  path 视频路径
     * */
    fun getVideoResolution(path: String): VideoEt {
        // A missing width or height reads as 0, and the retriever is released whether or not
        // reading succeeds.
        val videoEt = VideoEt()
        val ffmpeg = FFmpegMediaRetriever()
        try{
            ffmpeg.setDataSource(path)
            val width = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_VIDEO_WIDTH)?:"0"
            val height = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_VIDEO_HEIGHT)?:"0"
            val vCodec = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_VIDEO_CODEC)?:""
            val sBitrate = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY__BITRATE)
            val sDuration = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_DURATION)
            val rotate = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_VIDEO_ROTATION)
            val frameRate = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_FRAME_RATE)
            val sFileSize = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_FILE_SIZE)
            val mimeType = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_MIME_TYPE)
            // Assignment starts only after every key has been read, so a failure during extraction
            // leaves the whole VideoEt at its defaults. A non-numeric width or height throws here,
            // and fields already assigned keep their values.
            videoEt.width = width.toFloat()
            videoEt.height = height.toFloat()
            videoEt.codec = vCodec
            videoEt.bitrate = sBitrate
            videoEt.duration = sDuration
            videoEt.rotate = rotate
            videoEt.frameRate = frameRate
            videoEt.fileSize = sFileSize
            videoEt.mimeType = mimeType
        }catch (e:Exception){
            e.printStackTrace()
        }finally {
            ffmpeg.release()
        }
        return videoEt
    }

    /**
     *  获取视频参数信息
     * @param  path 视频路径
     * */
    fun retrieveMediaMetadata(path: String): String {
        // An empty path or a file that does not exist returns an empty string without opening the
        // retriever.
        if (path == "" || !FileUtil.checkFileExist(path)) return ""
        val ffmpeg = FFmpegMediaRetriever()
        try {
            val stringBuilder = StringBuilder()
            ffmpeg.setDataSource(path)
            val duration = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_DURATION)
            // Each value that is present adds a "name:value" line, for example "duration:..."
            // followed by "videoCodec:...". Absent keys add nothing.
            duration?.let {
                stringBuilder.append("duration:$duration\n")
            }
            val audioCodec = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_AUDIO_CODEC)
            audioCodec?.let {
                stringBuilder.append("audioCodec:$audioCodec\n")
            }
            val videoCodec = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_VIDEO_CODEC)
            videoCodec?.let {
                stringBuilder.append("videoCodec:$videoCodec\n")
            }
            val width = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_VIDEO_WIDTH)
            val height = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_VIDEO_HEIGHT)
            // Resolution is written only when both dimensions are known.
            if (width != null && height != null) {
                stringBuilder.append("resolution:$width x $height\n")
            }
            val frameRate = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_FRAME_RATE)
            frameRate?.let {
                stringBuilder.append("frameRate:$frameRate\n")
            }
            val sampleRate = ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_SAMPLE_RATE)
            sampleRate?.let {
                stringBuilder.append("sampleRate:$sampleRate\n")
            }
            val channelCount =
                    ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_CHANNEL_COUNT)
            channelCount?.let {
                stringBuilder.append("channelCount:$channelCount\n")
            }
            val channelLayout =
                    ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_CHANNEL_LAYOUT)
            channelLayout?.let {
                stringBuilder.append("channelLayout:$channelLayout\n")
            }
            val pixelFormat =
                    ffmpeg.extractMetadata(FFmpegMediaRetriever.METADATA_KEY_PIXEL_FORMAT)
            pixelFormat?.let {
                stringBuilder.append("pixelFormat:$pixelFormat\n")
            }
            // There is no finally block here, so release is called both on this path and in the
            // catch.
            ffmpeg.release()
            return stringBuilder.toString()
        } catch (e: Exception) {
            Log.e("FFmpegRetriever", "ffmpeg error=$e")
            // Any failure is logged and returns an empty string, discarding the lines already
            // built.
            ffmpeg.release()
        }
        return ""
    }
}
