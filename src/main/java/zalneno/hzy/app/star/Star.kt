/*
 * Draws five star outlines into one Path. It fills the whole path grey, then draws the same path
 * in the main colour, clipped to the width the mark covers. setMark clamps the value and asks for
 * a redraw, and onTouchEvent turns a touch position into a whole mark through setMark. The wanted
 * size is five 20dp stars with 4dp gaps, but drawing spreads the stars evenly over the actual
 * width.
 */
package zalneno.hzy.app.star

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import zalneno.hzy.app.R

/**
 * Five stars showing a mark from 0 to 5: the marked part in the main colour, the rest grey. While
 * touch is allowed (the default), touching a star sets the mark to that star.
 */
class Star(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val starCount = 5
    private val density = resources.displayMetrics.density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = resources.getColor(R.color.main_color) }
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val path = Path()
    private var mark = 0f
    private var isAllowTouch = true

    fun setAllowTouch(isAllowTouch: Boolean) {
        this.isAllowTouch = isAllowTouch
    }

    fun setMark(mark: Float) {
        // Clamps to 0..5: setMark(7f) stores 5 and setMark(-1f) stores 0.
        this.mark = Math.max(0f, Math.min(starCount.toFloat(), mark))
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = 20 * density
        val gap = 4 * density
        // At density 2 this asks for 5 * 40 + 4 * 8 = 232 px by 40 px, which resolveSize then fits
        // to the parent's limits.
        setMeasuredDimension(resolveSize((starCount * size + (starCount - 1) * gap).toInt(), widthMeasureSpec),
                resolveSize(size.toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Each star gets an equal cell of the real width, whatever onMeasure asked for.
        val cell = width.toFloat() / starCount
        // The star box is 85% of its cell, capped by the height; e.g. width 232 and height 40 give
        // cell 46.4 and size 39.44.
        val size = Math.min(cell * 0.85f, height.toFloat())
        path.reset()
        for (i in 0 until starCount) {
            addStar(cell * i + cell / 2, height / 2f, size / 2)
        }
        canvas.drawPath(path, emptyPaint)
        // the marked part: whole stars plus the marked fraction of the next one
        val whole = mark.toInt()
        // At 5 the clip covers the full width. Otherwise it ends at the left edge of the next
        // star's box plus the marked fraction of that box; e.g. mark 2.5 gives 92.8 + 3.48 + 19.72
        // = 116.0.
        val right = if (whole >= starCount) width.toFloat() else cell * whole + (cell - size) / 2 + size * (mark - whole)
        // Saving and restoring keeps the clip to the filled pass only, so later drawing is not
        // cut.
        canvas.save()
        canvas.clipRect(0f, 0f, right, height.toFloat())
        canvas.drawPath(path, fillPaint)
        canvas.restore()
    }

    private fun addStar(cx: Float, cy: Float, radius: Float) {
        for (p in 0 until 10) {
            // The ten points alternate between the outer radius and 40% of it, 36 degrees apart,
            // starting straight up at -90 degrees.
            val r = if (p % 2 == 0) radius else radius * 0.4f
            val angle = Math.PI / 5 * p - Math.PI / 2
            val x = cx + (r * Math.cos(angle)).toFloat()
            val y = cy + (r * Math.sin(angle)).toFloat()
            if (p == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With touch disabled, events go to the default View handling.
        if (!isAllowTouch) return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
            // Divides x by the cell width, truncates and adds one, so x = 100 with cell 46.4 gives
            // 3. The clamp to 1..5 means a touch can never set 0.
            val touched = (event.x / (width.toFloat() / starCount)).toInt() + 1
            setMark(Math.max(1, Math.min(starCount, touched)).toFloat())
        }
        // Consuming the down event keeps move events coming, so dragging across the stars keeps
        // updating the mark.
        return true
    }
}
