/*
 * Shows a black full-screen activity with a skip countdown and a close button. It is started
 * through createIntent, finishes itself if recreated from saved state, and otherwise hands itself
 * to AdUnderlayController, which binds callbacks and later calls startCountdown and closeActivity.
 * The countdown shows the remaining seconds in the top-end corner, then swaps in a drawn X button;
 * clicks act only once canSkip is set. Destruction cancels the timer and notifies the controller.
 */
package adsmanager.core.mediation

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

class AdUnderlayActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_TIME_TO_SKIP = "extra_time_to_skip"

        /**
         * NEW_TASK lets a non-activity Context start it, and NO_ANIMATION suppresses the opening
         * transition; timeToSkip is in seconds.
         */
        fun createIntent(context: Context, timeToSkip: Int): Intent {
            return Intent(context, AdUnderlayActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION
                putExtra(EXTRA_TIME_TO_SKIP, timeToSkip)
            }
        }
    }

    /**
     * Set by the controller when it binds this instance and cleared in onDestroy, so no callback
     * outlives the activity.
     */
    internal var onCloseButtonClicked: (() -> Unit)? = null
    internal var onActivityDestroyed: (() -> Unit)? = null

    private var timeToSkip: Int = 0
    private var canSkip = false
    private var closeButton: ImageView? = null
    private var timerTextView: TextView? = null
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated instance closes itself instead of rebuilding its state, since the timer,
        // skip state and callbacks are not saved.
        if (savedInstanceState != null) {
            finish()
            return
        }

        timeToSkip = intent.getIntExtra(EXTRA_TIME_TO_SKIP, 0)
        setupFullscreen()

        val contentView = createContentView(timeToSkip)
        setContentView(contentView)

        // Posted so the controller binds only after onCreate has finished building and setting the
        // view hierarchy.
        contentView.post {
            handleControllerCreate()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
    }

    override fun onBackPressed() {
        // Back presses are ignored
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        countDownTimer = null
        onCloseButtonClicked = null
        // The controller's callback clears its activity reference, so later close or countdown
        // calls from it do nothing.
        onActivityDestroyed?.invoke()
        onActivityDestroyed = null
    }

    private fun setupFullscreen() {
        // Edge-to-edge layout with hidden system bars that a swipe shows only briefly;
        // FLAG_KEEP_SCREEN_ON keeps the display awake.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        val window = window
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * A timeToSkip of 0 or less shows the close button at once; otherwise the timer runs first.
     */
    fun startCountdown() {
        if (timeToSkip > 0) {
            startSkipTimer(timeToSkip)
        } else {
            showCloseButton()
        }
    }

    private fun startSkipTimer(seconds: Int) {
        timerTextView?.text = seconds.toString()
        timerTextView?.visibility = View.VISIBLE

        countDownTimer = object : CountDownTimer((seconds * 1000).toLong(), 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                // Adds 1 so the label counts down to 1 rather than showing 0; with 5 s, a tick
                // near 4900 ms shows 5 and one near 3900 ms shows 4.
                val remainingSeconds = (millisUntilFinished / 1000).toInt() + 1
                timerTextView?.text = remainingSeconds.toString()
            }

            override fun onFinish() {
                showCloseButton()
            }
        }.start()
    }

    private fun showCloseButton() {
        canSkip = true
        timerTextView?.visibility = View.GONE
        closeButton?.visibility = View.VISIBLE
    }

    /**
     * Cancels the timer before finishing so onFinish cannot fire on a closing activity; the zero
     * transition pair suppresses the exit animation.
     */
    fun closeActivity() {
        countDownTimer?.cancel()
        countDownTimer = null

        finish()
        @Suppress("DEPRECATION")
        overridePendingTransition(0, 0)
    }

    private fun getStatusBarHeight(): Int {
        // Uses the platform status_bar_height dimension when found, otherwise 24 dp, e.g. 72 px at
        // density 3.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) {
            resources.getDimensionPixelSize(resourceId)
        } else {
            (24 * resources.displayMetrics.density).toInt()  // Fallback ~24dp
        }
    }

    private fun createContentView(timeToSkip: Int): View {
        val container = FrameLayout(this).apply {
            setBackgroundColor(Color.BLACK)
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        }

        // Both controls are 48 dp squares in the same top-end spot, so the close button takes the
        // timer label's place; the top margin also clears the status bar.
        val buttonSize = (48 * resources.displayMetrics.density).toInt()
        val marginBase = (24 * resources.displayMetrics.density).toInt()

        timerTextView = TextView(this).apply {
            text = timeToSkip.toString()
            textSize = 16f
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER

            layoutParams = FrameLayout.LayoutParams(
                buttonSize,
                buttonSize
            ).apply {
                gravity = Gravity.TOP or Gravity.END
                topMargin = getStatusBarHeight() + marginBase
                marginEnd = marginBase
            }

            // Hidden until startSkipTimer makes it visible.
            visibility = View.GONE
        }

        closeButton = ImageView(this).apply {
            setImageDrawable(createCloseDrawable())
            contentDescription = "Close"

            layoutParams = FrameLayout.LayoutParams(
                buttonSize,
                buttonSize
            ).apply {
                gravity = Gravity.TOP or Gravity.END
                topMargin = getStatusBarHeight() + marginBase
                marginEnd = marginBase
            }

            // 12 dp padding insets the drawn X inside the 48 dp touch area.
            setPadding(
                (12 * resources.displayMetrics.density).toInt(),
                (12 * resources.displayMetrics.density).toInt(),
                (12 * resources.displayMetrics.density).toInt(),
                (12 * resources.displayMetrics.density).toInt()
            )

            isClickable = true
            visibility = View.GONE
            setOnClickListener { handleCloseClick(it) }
        }

        container.addView(timerTextView)
        container.addView(closeButton)

        return container
    }

    private fun createCloseDrawable(): Drawable {
        return object : Drawable() {
            private val paint = Paint().apply {
                color = Color.WHITE
                strokeWidth = 4f * resources.displayMetrics.density
                strokeCap = Paint.Cap.ROUND
                isAntiAlias = true
            }

            override fun draw(canvas: Canvas) {
                val bounds = bounds
                // Insets each stroke end by 20% of the width on both axes, e.g. a 100 px bounds
                // draws from 20 to 80 px.
                val padding = bounds.width() * 0.2f

                canvas.drawLine(
                    bounds.left + padding, bounds.top + padding,
                    bounds.right - padding, bounds.bottom - padding,
                    paint
                )

                canvas.drawLine(
                    bounds.right - padding, bounds.top + padding,
                    bounds.left + padding, bounds.bottom - padding,
                    paint
                )
            }

            override fun setAlpha(alpha: Int) {
                paint.alpha = alpha
            }

            override fun setColorFilter(colorFilter: ColorFilter?) {
                paint.colorFilter = colorFilter
            }

            /**
             * TRANSLUCENT because only the strokes are painted and the rest stays transparent.
             */
            override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
        }
    }

    private fun handleControllerCreate() {
        AdUnderlayController.onActivityCreated(this)
    }

    private fun handleCloseClick(view: View) {
        // Clicks before the countdown ends do nothing; the controller's close callback runs before
        // finishing.
        if (canSkip) {
            onCloseButtonClicked?.invoke()
            closeActivity()
        }
    }
}
