package zalneno.hzy.app.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import zalneno.hzy.app.R

/**
 * The listening ripple: circles in the main colour grow from the centre and fade out, one after
 * another, while the animation runs.
 */
class RadarView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val rippleCount = 3
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = resources.getColor(R.color.main_color)
        style = Paint.Style.FILL
    }
    private var progress = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 3000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            progress = it.animatedValue as Float
            invalidate()
        }
    }

    var isRippleAnimationRunning = false
        private set

    fun startRippleAnimation() {
        if (isRippleAnimationRunning) return
        isRippleAnimationRunning = true
        animator.start()
    }

    fun stopRippleAnimation() {
        if (!isRippleAnimationRunning) return
        isRippleAnimationRunning = false
        animator.cancel()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isRippleAnimationRunning) return
        val maxRadius = Math.min(width, height) / 2f
        for (i in 0 until rippleCount) {
            // each ripple runs the same course, a third of the period after the one before
            val fraction = (progress + i.toFloat() / rippleCount) % 1f
            paint.alpha = ((1f - fraction) * 160).toInt()
            canvas.drawCircle(width / 2f, height / 2f, maxRadius * fraction, paint)
        }
    }
}
