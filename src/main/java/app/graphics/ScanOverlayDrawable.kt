/*
 * Draws a dimmed overlay with a rounded hole centred in the area, then draws the view finder
 * inside the hole. Alpha and color filter reach only the overlay paint.
 */
package app.graphics

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * Darkens a [width] x [height] area with [overlayColor] but for a window with rounded corners of
 * [radius] in the middle, where [viewFinderDrawable] (bounds from the origin) frames the code.
 */
class ScanOverlayDrawable(
    private val width: Float,
    private val height: Float,
    private val radius: Float,
    private val viewFinderDrawable: Drawable,
    overlayColor: Int,
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = overlayColor }

    override fun draw(canvas: Canvas) {
        val frame = viewFinderDrawable.bounds
        val left = (width - frame.width()) / 2
        val top = (height - frame.height()) / 2
        val overlay = Path().apply {
            // EVEN_ODD leaves the area covered by both the rectangle and the rounded rectangle
            // unfilled, which makes the hole. For example, a 300x600 area with a 200x200 frame
            // gives a window from (50, 200) to (250, 400).
            fillType = Path.FillType.EVEN_ODD
            addRect(0f, 0f, width, height, Path.Direction.CW)
            addRoundRect(RectF(left, top, left + frame.width(), top + frame.height()), radius, radius, Path.Direction.CW)
        }
        canvas.drawPath(overlay, paint)
        canvas.save()
        // The view finder's bounds start at the origin, so shifting the canvas places it over the
        // window; restore undoes the shift.
        canvas.translate(left, top)
        viewFinderDrawable.draw(canvas)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
