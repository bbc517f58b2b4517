/*
 * Lets BannerRefreshSmoothing hold a bitmap snapshot of this MAX banner and paint it while the ad
 * content is swapped. Each constructor calls bind, which records child 0 as the background child
 * and creates the smoothing helper with a main-thread check and MainThreadDelayedRunner. The
 * helper uses capture, isBlank, invalidateHost and releaseBuffer through the SnapshotHost
 * interface. The removal, child-added, visibility and detach hooks forward their events to it.
 * Drawing puts the held snapshot just above the background child, or above every child when the
 * layer is OVER_AD.
 */
package adsmanager.core.mediation.max

import adsmanager.core.api.LogLevel
import adsmanager.core.internal.MainThreadDelayedRunner
import adsmanager.core.utils.WildLogger
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.os.Looper
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewConfiguration
import com.applovin.mediation.ads.MaxAdView
import java.util.concurrent.atomic.AtomicBoolean

class SmoothingMaxAdView : MaxAdView, BannerRefreshSmoothing.SnapshotHost {

    /**
     * Bitmap filtering smooths the snapshot when it is scaled to a view size that differs from the
     * one it was captured at.
     */
    private val snapshotPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val snapshotSource = Rect()
    private val snapshotBounds = Rect()
    /**
     * Reused by capture while the view size is unchanged, so each capture overwrites the previous
     * one. releaseBuffer drops it, and a fresh bitmap is allocated next time.
     */
    private var reusableBitmap: Bitmap? = null
    /**
     * One row of pixels for isBlank, replaced whenever the bitmap width changes.
     */
    private var rowBuffer: IntArray? = null
    /**
     * Child at index 0 when bind runs. It is left out of captures and removal checks, and UNDER_AD
     * drawing is anchored to it.
     */
    private var backgroundChild: View? = null
    private var smoothing: BannerRefreshSmoothing? = null

    constructor(
        adUnitId: String,
        adFormat: MaxAdFormat,
        context: Context,
        holdMs: Int,
    ) : super(adUnitId, adFormat, context) {
        bind(holdMs)
    }

    constructor(
        adUnitId: String,
        adFormat: MaxAdFormat,
        configuration: MaxAdViewConfiguration,
        holdMs: Int,
    ) : super(adUnitId, adFormat, configuration) {
        bind(holdMs)
    }

    private fun bind(holdMs: Int) {
        // getChildAt returns null when no child exists yet. In that case nothing matches it, and
        // every visible child counts as ad content.
        backgroundChild = getChildAt(0)
        smoothing = BannerRefreshSmoothing(
            this,
            holdMs,
            { Looper.myLooper() == Looper.getMainLooper() },
            MainThreadDelayedRunner,
        )
    }

    override val isShownOnScreen: Boolean get() = isShown
    override val widthPx: Int get() = width
    override val heightPx: Int get() = height
    /**
     * A 320-pixel-wide bitmap reuses a 320-int buffer. Any other width allocates a new buffer and
     * stores it.
     */
    override fun isBlank(bitmap: Bitmap): Boolean =
        isFullyTransparent(
            bitmap,
            rowBuffer
                ?.takeIf { it.size == bitmap.width }
                ?: IntArray(bitmap.width).also { rowBuffer = it },
        )

    override fun capture(): Bitmap {
        val target = reusableBitmap
            ?.takeIf { it.width == width && it.height == height }
            ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { reusableBitmap = it }
        // A reused bitmap still holds the previous capture, so it is cleared to transparent first.
        target.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(target)
        val adChildren = (0 until childCount)
            .map { getChildAt(it) }
            .filter { it !== backgroundChild && it.visibility == VISIBLE }
        for (child in adChildren) {
            // Saving and restoring around each child keeps one child's translation from adding to
            // the next one's.
            val save = canvas.save()
            canvas.translate(child.left.toFloat(), child.top.toFloat())
            child.draw(canvas)
            canvas.restoreToCount(save)
        }
        // TextureView frames are copied in separately on top of the children drawn above.
        drawVideoSurfaces(canvas, adChildren)
        return target
    }

    override fun invalidateHost() = invalidate()
    override fun releaseBuffer() {
        reusableBitmap = null
    }

    fun markDestroying() {
        smoothing?.markDestroying()
    }

    /**
     * With UNDER_AD, the snapshot is painted right after the background child. It therefore covers
     * the background but stays under the children drawn later.
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val result = super.drawChild(canvas, child, drawingTime)
        if (SNAPSHOT_LAYER == SnapshotLayer.UNDER_AD && child === backgroundChild) drawSnapshot(canvas)
        return result
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (SNAPSHOT_LAYER == SnapshotLayer.OVER_AD) drawSnapshot(canvas)
    }

    /**
     * Stretches the snapshot over the current bounds. For example, a 320x50 snapshot is drawn 2x
     * into a 640x100 view.
     */
    private fun drawSnapshot(canvas: Canvas) {
        val snapshot = smoothing?.snapshot ?: return
        if (width <= 0 || height <= 0) return
        snapshotSource.set(0, 0, snapshot.width, snapshot.height)
        snapshotBounds.set(0, 0, width, height)
        canvas.drawBitmap(snapshot, snapshotSource, snapshotBounds, snapshotPaint)
    }

    /**
     * Walks the ad children depth-first, using the deque as a stack and skipping invisible
     * subtrees. SurfaceViews are only counted. Each available TextureView has its frame drawn at
     * its position relative to this view.
     */
    private fun drawVideoSurfaces(canvas: Canvas, adChildren: List<View>) {
        val adLocation = intArrayOf(0, 0)
        getLocationInWindow(adLocation)
        val location = intArrayOf(0, 0)
        val pending = ArrayDeque(adChildren)
        var surfaceViews = 0
        var textureViews = 0
        while (pending.isNotEmpty()) {
            val current = pending.removeLast()
            if (current.visibility != VISIBLE) continue
            when (current) {
                is SurfaceView -> surfaceViews++
                is TextureView -> {
                    textureViews++
                    val bitmap = if (current.isAvailable) current.bitmap else null
                    if (bitmap != null) {
                        current.getLocationInWindow(location)
                        // Both positions are in window coordinates, so the difference is the
                        // offset inside this view. For example, a texture at x=130 with the ad at
                        // x=100 gives left=30.
                        val left = location[0] - adLocation[0]
                        val top = location[1] - adLocation[1]
                        canvas.drawBitmap(
                            bitmap,
                            null,
                            Rect(
                                left,
                                top,
                                left + current.width,
                                top + current.height
                            ),
                            null
                        )
                        // getBitmap returns a new bitmap on each call, so it is recycled once
                        // drawn.
                        bitmap.recycle()
                    }
                }
                is ViewGroup -> for (i in 0 until current.childCount) pending.addLast(current.getChildAt(i))
            }
        }
        // Reported at most once per process through the shared flag, and only when a video view
        // was found and debug logging is on.
        if (surfaceViews + textureViews > 0 && WildLogger.isLoggable(LogLevel.DEBUG) && videoViewsReported.compareAndSet(
                false, true
            )
        ) {
            WildLogger.log(
                "[Banner] refresh smoothing video views surface_views=$surfaceViews texture_views=$textureViews",
                LogLevel.DEBUG,
            )
        }
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        if (!isVisible) smoothing?.onHidden()
    }

    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        smoothing?.onChildAdded()
    }

    /**
     * The helper is told before the superclass handles the detach.
     */
    override fun onDetachedFromWindow() {
        smoothing?.onDetached()
        super.onDetachedFromWindow()
    }

    /**
     * Each removal override tells the helper, before the children go, whether any non-background
     * child is among them.
     */
    override fun removeAllViews() {
        beforeRemoval(removesAdContent(0, childCount))
        super.removeAllViews()
    }

    override fun removeAllViewsInLayout() {
        beforeRemoval(removesAdContent(0, childCount))
        super.removeAllViewsInLayout()
    }

    override fun removeView(view: View?) {
        // Counts only when the view is currently a child other than the background child.
        beforeRemoval(view != null && view !== backgroundChild && indexOfChild(view) >= 0)
        super.removeView(view)
    }

    override fun removeViewAt(index: Int) {
        beforeRemoval(removesAdContent(index, 1))
        super.removeViewAt(index)
    }

    override fun removeViewInLayout(view: View?) {
        beforeRemoval(view != null && view !== backgroundChild && indexOfChild(view) >= 0)
        super.removeViewInLayout(view)
    }

    override fun removeViews(start: Int, count: Int) {
        beforeRemoval(removesAdContent(start, count))
        super.removeViews(start, count)
    }

    override fun removeViewsInLayout(start: Int, count: Int) {
        beforeRemoval(removesAdContent(start, count))
        super.removeViewsInLayout(start, count)
    }

    /**
     * The range is clamped to existing children. For example, start=-1 and count=3 with 2 children
     * checks indices 0 and 1.
     */
    private fun removesAdContent(start: Int, count: Int): Boolean {
        val end = minOf(start + count, childCount)
        for (index in maxOf(start, 0) until end) {
            val child = getChildAt(index)
            if (child != null && child !== backgroundChild) return true
        }
        return false
    }

    private fun beforeRemoval(removesAdContent: Boolean) {
        smoothing?.beforeRemoval(removesAdContent)
    }

    enum class SnapshotLayer { UNDER_AD, OVER_AD }

    companion object {
        /**
         * Fixed choice read by drawChild and dispatchDraw.
         */
        private val SNAPSHOT_LAYER = SnapshotLayer.UNDER_AD
        internal val videoViewsReported = AtomicBoolean(false)

        /**
         * Reads one row at a time into row, which must hold at least bitmap.width ints. Returns
         * false at the first pixel with nonzero alpha, and returns true for a bitmap with zero
         * height.
         */
        internal fun isFullyTransparent(bitmap: Bitmap, row: IntArray): Boolean {
            for (y in 0 until bitmap.height) {
                bitmap.getPixels(row, 0, bitmap.width, 0, y, bitmap.width, 1)
                for (pixel in row) {
                    if (Color.alpha(pixel) != 0) return false
                }
            }
            return true
        }
    }
}
