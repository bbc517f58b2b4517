/*
 * Defines the contract for an ad renderer that loads a payload, reports load, show, click, close
 * and completion events through callbacks, and displays itself. The nested enums turn media type
 * and orientation strings into values. forType uses those values to pick and wire a concrete
 * renderer. For MRAID it builds a no-scroll web view on the application context. For VAST it
 * builds an XML parser with an HTTP resource resolver, an image-downloading source and an
 * OkHttp-backed tracker. Callers obtain a renderer, register listeners, call load, and then show
 * once hasLoaded reports true.
 */
package com.brirarix.renderer

import android.content.Context
import android.view.ViewGroup

import com.brirarix.renderer.domain.LogLevel
import com.brirarix.renderer.domain.Logger
import com.brirarix.renderer.domain.Parser
import com.brirarix.renderer.domain.mraid.MraidBannerRenderer
import com.brirarix.renderer.domain.mraid.MraidRenderer
import com.brirarix.renderer.domain.mraid.MraidWebView
import com.brirarix.renderer.domain.vast.VastRenderer
import com.brirarix.renderer.domain.vast.VastSourceAdapter
import com.brirarix.renderer.domain.vast.parser.ResourceResolver
import com.brirarix.renderer.domain.vast.parser.VastParser
import com.brirarix.renderer.domain.vast.parser.VastXmlParser
import com.brirarix.renderer.domain.vast.tracker.HttpTracker
import com.brirarix.renderer.domain.vast.tracker.VastTracker
import com.brirarix.renderer.infrastructure.NoScrollWebViewBuilder
import com.brirarix.renderer.infrastructure.WebViewBuilder
import com.brirarix.renderer.infrastructure.mraid.NativeMraidBannerWebView
import com.brirarix.renderer.infrastructure.mraid.NativeMraidWebView
import com.brirarix.renderer.infrastructure.vast.ImageDownloader
import com.brirarix.renderer.infrastructure.vast.VastSource
import com.brirarix.renderer.infrastructure.vast.parser.HttpResourceResolver
import com.brirarix.renderer.infrastructure.vast.tracker.OkHttpTracker

import kotlinx.coroutines.Job

interface Renderer {

  enum class MediaType {
    MRAID_BANNER,
    MRAID,
    VAST;

    companion object {
      /**
       * Comparison ignores case, and the banner check runs first. So ("MRAID", "Banner") gives
       * MRAID_BANNER and ("mraid", "video") gives MRAID. The ad type matters only for mraid, so
       * ("vast", "banner") gives VAST. Any other media type throws RuntimeException.
       */
      fun from(mediaTypeStr: String, adTypeStr: String): MediaType {
        if (mediaTypeStr.toLowerCase() == "mraid" && adTypeStr.toLowerCase() == "banner")
          return MRAID_BANNER
        if (mediaTypeStr.toLowerCase() == "mraid")
          return MRAID
        if(mediaTypeStr.toLowerCase() == "vast")
          return VAST
        throw RuntimeException("Invalid media type.")
      }
    }
  }

  val logger: Logger

  enum class Orientation {
    Portrait,
    Landscape,
    Auto;

    companion object {
      /**
       * Matches case-insensitively, so "LANDSCAPE" gives Landscape. Any string other than
       * portrait, landscape or auto throws RuntimeException.
       */
      fun from(orientationStr: String): Orientation {
        if (orientationStr.toLowerCase() == "portrait")
          return Portrait
        if (orientationStr.toLowerCase() == "landscape")
          return Landscape
        if (orientationStr.toLowerCase() == "auto")
          return Auto
        throw RuntimeException("Invalid orientation.")
      }
    }
  }

  companion object {
    /**
     * Creates fresh collaborators on every call, so renderers never share web views, parsers or
     * trackers. Orientation reaches only the MRAID and VAST renderers, because the banner renderer
     * takes none. Log level defaults to INFO and orientation defaults to Auto.
     */
    fun forType(payload: String,
                mediaType: MediaType,
                context: Context,
                logLevel: LogLevel = LogLevel.INFO,
                orientation: Orientation = Orientation.Auto): Renderer {
      return when (mediaType) {
        MediaType.MRAID_BANNER -> {
          // The web view builder receives the application context, while the renderer itself
          // receives the context that was passed in.
          MraidBannerRenderer(
              payload = payload,
              mraidWebView = NativeMraidBannerWebView(
                  webViewBuilder = NoScrollWebViewBuilder(
                      applicationContext = context.applicationContext
                  )
              ),
              logLevel = logLevel,
              context = context
          )
        }
        MediaType.MRAID -> {
          MraidRenderer(
              payload = payload,
              webView = NativeMraidWebView(
                  webViewBuilder = NoScrollWebViewBuilder(
                      applicationContext = context.applicationContext
                  )
              ),
              orientation = orientation,
              logLevel = logLevel,
              context = context
          )
        }
        MediaType.VAST -> {
          // The parser pairs XML parsing with an HTTP resource resolver. The tracker shares the
          // renderer's log level.
          VastRenderer(
              parser = VastParser(
                  parser = VastXmlParser(),
                  resourceResolver = HttpResourceResolver()
              ),
              payload = payload,
              source = VastSource(
                  context = context,
                  imageDownloader = ImageDownloader()
              ),
              tracker = VastTracker(
                  httpTracker = OkHttpTracker(),
                  logLevel = logLevel
              ),
              logLevel = logLevel,
              orientation = orientation
          )
        }
      }
    }
  }

  /**
   * Returns the coroutine Job that performs the load, so callers can wait on it or cancel it.
   */
  fun load(): Job

  fun setOnAdLoadedListener(callback: () -> Unit)

  fun setOnAdLoadFailedListener(callback: (Error) -> Unit)

  fun setOnAdShowStartedListener(callback: () -> Unit)

  fun setOnAdShowFailedListener(callback: (Error) -> Unit)

  fun setOnAdClickedListener(callback: () -> Unit)

  fun setOnAdClosedListener(callback: () -> Unit)

  fun setOnAdCompletedListener(callback: () -> Unit)

  fun hasLoaded(): Boolean

  fun show(): Unit

  /**
   * Takes an optional container and returns a Boolean result, unlike the no-argument show.
   */
  fun show(dialog: ViewGroup?): Boolean

}
