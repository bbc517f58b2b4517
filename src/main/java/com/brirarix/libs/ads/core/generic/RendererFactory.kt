/*
 * Wraps Renderer.forType with a fixed INFO log level and an Auto orientation default;
 * GenericProvider takes it as a constructor parameter, so another factory can be passed in.
 */
package com.brirarix.libs.ads.core.generic

import android.content.Context

import com.brirarix.renderer.Renderer
import com.brirarix.renderer.domain.LogLevel

class RendererFactory {
    fun create(payload: String, mediaType: Renderer.MediaType, context: Context, orientation: Renderer.Orientation = Renderer.Orientation.Auto) =
        Renderer.forType(
            payload,
            mediaType,
            context,
            LogLevel.INFO,
            orientation
        )
}
