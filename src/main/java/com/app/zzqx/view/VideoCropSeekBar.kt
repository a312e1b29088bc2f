/*
 * A view for picking a time range of a video: setVideoUri loads the duration in the background and
 * selects the full clip, touches move whichever slider is nearer, and onDraw paints the range.
 * Positions map to pixels through xOf and msOf over a track inset by one slider width on each
 * side, so both sliders stay inside the view. Touch and drawing of the range wait for a positive
 * duration.
 */
package com.app.zzqx.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.app.zzqx.util.RxUtils
import com.app.zzqx.util.VideoUtil
import io.reactivex.Observable

/**
 * 视频裁剪进度条：左右两个滑块选取一段，时间单位为毫秒
 */
class VideoCropSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var onSeekChange: ((Long) -> Unit)? = null
    var onInitComplete: ((Long) -> Unit)? = null

    var duration = 0L
        private set
    var leftSlideSecond = 0L
        private set
    var rightSlideSecond = 0L
        private set

    /** 正在拖动的滑块：-1 无，0 左，1 右 */
    private var dragging = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Slider width of 12 dp in pixels; at density 2 this is 24.
     */
    private val sliderWidth = 12 * resources.displayMetrics.density

    /**
     * Reads the duration off the main thread, then selects the whole clip. A file whose duration
     * cannot be read leaves the bar empty and reports nothing.
     */
    fun setVideoUri(path: String) {
        // A duration that is missing or not a number becomes 0, which the subscriber ignores.
        Observable.fromCallable { VideoUtil.getVideoResolution(path).duration?.toLongOrNull() ?: 0L }
            .compose(RxUtils.applySchedulers())
            .subscribe({ ms ->
                if (ms > 0) {
                    duration = ms
                    leftSlideSecond = 0
                    rightSlideSecond = ms
                    invalidate()
                    onInitComplete?.invoke(ms)
                }
            }, { it.printStackTrace() })
    }

    /**
     * Example: width 224 and sliderWidth 24 leave a 176-pixel track, so 5000 of 10000 ms maps to
     * 24 + 88 = 112; callers reach it only once duration is positive.
     */
    private fun xOf(ms: Long): Float = sliderWidth + (width - 2 * sliderWidth) * ms / duration.toFloat()

    /**
     * Inverse of xOf, clamped to the clip: x 112 gives 5000 ms, and a touch left of the track
     * gives 0.
     */
    private fun msOf(x: Float): Long =
        ((x - sliderWidth) / (width - 2 * sliderWidth) * duration).toLong().coerceIn(0, duration)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false with no duration lets touches pass on; returning true below keeps the
        // move events coming.
        if (duration <= 0) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                val toLeft = Math.abs(event.x - xOf(leftSlideSecond))
                val toRight = Math.abs(event.x - xOf(rightSlideSecond))
                // Ties go to the left slider.
                dragging = if (toLeft <= toRight) 0 else 1
            }
            MotionEvent.ACTION_MOVE -> {
                val ms = msOf(event.x)
                val position = if (dragging == 0) {
                    // Each slider is held on its own side of the other, so left never exceeds
                    // right.
                    leftSlideSecond = Math.min(ms, rightSlideSecond)
                    leftSlideSecond
                } else {
                    rightSlideSecond = Math.max(ms, leftSlideSecond)
                    rightSlideSecond
                }
                invalidate()
                onSeekChange?.invoke(position)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = -1
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = Color.DKGRAY
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        if (duration <= 0) return
        val left = xOf(leftSlideSecond)
        val right = xOf(rightSlideSecond)
        paint.color = Color.argb(120, 255, 255, 255)
        canvas.drawRect(left, 0f, right, height.toFloat(), paint)
        paint.color = Color.rgb(255, 106, 0)
        // Sliders sit outside the range: the left one ends at the left edge, the right one starts
        // at the right edge.
        canvas.drawRect(left - sliderWidth, 0f, left, height.toFloat(), paint)
        canvas.drawRect(right, 0f, right + sliderWidth, height.toFloat(), paint)
    }
}
