/*
 * Serves several callback interfaces from one class: kind selects the behaviour, and target and
 * payload carry the arguments, cast to whatever each method needs. createTrackInfos turns a media
 * format group into track infos, and kind 2 flags the formats that fit the viewport. create either
 * builds a VersionEntry from platform info (kind 5) or runs a component factory inside a trace
 * section. The other methods fill in a file job, forward an intent, or drop a pending key under a
 * lock.
 */
package app.firebase

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Build
import android.os.Trace

import androidx.media3.common.Format

import app.collect.ItemList
import app.collect.MaxErrorFormatter
import app.collection.SimpleMap
import app.components.Component
import app.components.ComponentFactory
import app.components.Container
import app.files.FileReadyListener
import app.media.FormatGroup
import app.numbers.IntMath
import app.platform.InfoKind
import app.tracks.LabeledTrackInfo
import app.tracks.SelectionParameters
import app.tracks.SizedTrackInfo
import app.tracks.TrackInfoFactory
import app.transfer.FileJob
import app.transfer.FileSource
import app.versions.VersionEntry

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.FirebaseCommonRegistrar

import java.io.File

class ActionDispatcher(
    val kind: Int,
    val target: Any,
    val payload: Any
) : OnCompleteListener<Any?>, Continuation<Any?, Any?>, TrackInfoFactory, FileReadyListener, ComponentFactory {

    /**
     * Kind 2 reads the group's adaptive support from an IntArray payload and flags fitting
     * formats; other kinds label every format with the payload string. Both cast target to
     * SelectionParameters.
     */
    override fun createTrackInfos(groupIndex: Int, group: FormatGroup, supports: IntArray): ItemList =
        if (kind == 2) {
            val adaptiveSupport = (payload as IntArray)[groupIndex]
            val parameters = target as SelectionParameters
            val viewportWidth = parameters.viewportWidth
            val viewportHeight = parameters.viewportHeight
            // Smallest pixel count among formats that cover at least 98% of the size fitted into the viewport.
            var maxPixels = Integer.MAX_VALUE
            // If either viewport side is Integer.MAX_VALUE there is no limit: maxPixels stays
            // MAX_VALUE and every format is flagged as fitting.
            if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
                for (index in 0 until group.length) {
                    val format: Format = group.formats[index]
                    val width = format.width
                    if (width > 0) {
                        val height = format.height
                        if (height > 0) {
                            val fitWidth: Int
                            val fitHeight: Int
                            // When orientation may change and the format's shape differs from the
                            // viewport's, the box is rotated; a 720x1280 format in a 1920x1080
                            // viewport fits a 1080-wide, 1920-high box.
                            if (parameters.viewportOrientationMayChange &&
                                (width > height) != (viewportWidth > viewportHeight)
                            ) {
                                fitHeight = viewportWidth
                                fitWidth = viewportHeight
                            } else {
                                fitWidth = viewportWidth
                                fitHeight = viewportHeight
                            }
                            // Cross-multiplying compares aspect ratios: a 1280x720 format in a
                            // 1920x1080 box gives 1382400 on both sides, so the fitted size is
                            // 1920 by 1382400/1280 = 1080.
                            val scaledWidth = width * fitHeight
                            val scaledHeight = height * fitWidth
                            val point = if (scaledWidth >= scaledHeight) {
                                Point(fitWidth, IntMath.divide(scaledHeight, width))
                            } else {
                                Point(IntMath.divide(scaledWidth, height), fitHeight)
                            }
                            val formatWidth = format.width
                            val pixels = formatWidth * height
                            // Each side must reach 98% of the fitted size, truncated to int;
                            // against 1920x1080 (limits 1881 and 1058), a 1920x1080 format passes
                            // and sets maxPixels to 2073600, while 1280x720 fails.
                            if (formatWidth >= (point.x * 0.98f).toInt() &&
                                height >= (point.y * 0.98f).toInt() &&
                                pixels < maxPixels
                            ) {
                                maxPixels = pixels
                            }
                        }
                    }
                }
            }
            val builder = MaxErrorFormatter.builder()
            for (index in 0 until group.length) {
                val format: Format = group.formats[index]
                val width = format.width
                // -1 marks an unknown size; such a format is flagged as fitting only when there is
                // no limit.
                val pixels = if (width != -1 && format.height != -1) width * format.height else -1
                builder.add(
                    SizedTrackInfo(
                        groupIndex,
                        group,
                        index,
                        parameters,
                        supports[index],
                        adaptiveSupport,
                        maxPixels == Integer.MAX_VALUE || (pixels != -1 && pixels <= maxPixels)
                    )
                )
            }
            builder.build()
        } else {
            val builder = MaxErrorFormatter.builder()
            for (index in 0 until group.length) {
                builder.add(
                    LabeledTrackInfo(
                        groupIndex,
                        group,
                        index,
                        target as SelectionParameters,
                        supports[index],
                        payload as String
                    )
                )
            }
            builder.build()
        }

    override fun create(container: Container): Any {
        // Kind 5 builds a VersionEntry named by target, whose value depends on the payload's
        // InfoKind: 1 gives targetSdkVersion, 2 gives minSdkVersion, 3 gives a device type, and
        // anything else gives the installer package.
        if (kind == 5) {
            val context = container.get(Context::class.java) as Context
            return VersionEntry(
                target as String,
                when ((payload as InfoKind).kind) {
                    2 -> context.applicationInfo?.minSdkVersion?.toString().orEmpty()
                    3 -> {
                        val sdkInt = Build.VERSION.SDK_INT
                        // The device-type checks run in order and the first match wins; embedded
                        // is checked only from API 26, and no match gives an empty string.
                        if (context.packageManager.hasSystemFeature("android.hardware.type.television")) {
                            "tv"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.watch")) {
                            "watch"
                        } else if (context.packageManager.hasSystemFeature("android.hardware.type.automotive")) {
                            "auto"
                        } else if (sdkInt >= 26 &&
                            context.packageManager.hasSystemFeature("android.hardware.type.embedded")
                        ) {
                            "embedded"
                        } else {
                            ""
                        }
                    }
                    1 -> context.applicationInfo?.targetSdkVersion?.toString().orEmpty()
                    else -> {
                        // An unknown installer yields an empty string; a known one is passed
                        // through FirebaseCommonRegistrar first.
                        val installer = context.packageManager.getInstallerPackageName(context.packageName)
                        if (installer != null) FirebaseCommonRegistrar.a(installer) else ""
                    }
                }
            )
        }
        // For other kinds, target names a trace section and payload supplies the factory;
        // endSection sits in finally, so the section closes on the same thread even when the
        // factory throws.
        val sectionName = target as String
        val component = payload as Component
        try {
            Trace.beginSection(sectionName)
            return component.factory.create(container)
        } finally {
            Trace.endSection()
        }
    }

    /**
     * Source and file are set before onDone runs, so the callback sees both; when onDone is null,
     * only the assignments happen.
     */
    override fun onFileReady(file: File) {
        val job = target as FileJob
        job.source = payload as FileSource
        job.file = file
        job.onDone?.run()
    }

    /**
     * The task's outcome is ignored, and the payload Intent is forwarded on every completion,
     * whether it succeeded or failed.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as IntentHandler).handle(payload as Intent)
    }

    /**
     * Removes the pending key while holding the tracker's lock, then returns the incoming task
     * unchanged, so the chain continues with its result.
     */
    override fun then(task: Task<Any?>): Any? {
        val tracker = target as RequestTracker
        val key = payload as String
        synchronized(tracker) {
            (tracker.pending as SimpleMap).remove(key)
            return task
        }
    }
}
