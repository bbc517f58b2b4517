package adsmanager.core.adqualitykit.monitors

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import kotlin.jvm.internal.Ref

/**
 * Finds WebViews in a view hierarchy and reads an ad page out of one.
 */
internal object WebViewPages {
    /** The deepest a scan descends. */
    private const val MAX_DEPTH = 64

    /** The furthest a scan goes, in views. */
    private const val MAX_VIEWS = 2000

    /** The WebViews attached to a window under [root], in depth-first order. */
    fun collect(root: View): List<WebView> = buildList {
        // One counter is shared by the whole walk, so MAX_VIEWS caps the total number of views
        // visited, not each branch.
        collectWalk(Ref.IntRef(), this, root, 0)
    }

    // Depth-first walk; a WebView's own children are never searched.
    private fun collectWalk(visited: Ref.IntRef, results: MutableList<WebView>, view: View, depth: Int) {
        // The counter also counts views rejected for depth. The root is at depth 0, so views down
        // to depth 64 are visited.
        if (visited.element++ >= MAX_VIEWS || depth > MAX_DEPTH) return
        when (view) {
            is WebView -> if (view.isAttachedToWindow) results.add(view)

            is ViewGroup -> for (i in 0 until view.childCount) {
                view.getChildAt(i)?.let { collectWalk(visited, results, it, depth + 1) }
            }

            else -> {}
        }
    }

    /** `true` while the page's load progress is below 100. */
    fun isLoading(webView: WebView): Boolean = webView.progress < 100

    /**
     * Evaluates [script] in [webView] and hands a non-empty, non-null result to [onResult].
     */
    fun read(webView: WebView, script: String, onResult: (String) -> Unit) {
        try {
            webView.evaluateJavascript(script) { decoded ->
                // Empty results and a JSON null are no result.
                if (decoded == null || decoded.length <= 2 || decoded == "null") return@evaluateJavascript
                onResult(decoded)
            }
        } catch (e: Throwable) {
            // A WebView that fails to evaluate the script is ignored.
        }
    }

    /**
     * Decodes a JSON string literal (the quotes and escapes included) into the string it stands
     * for; everything else -- a number, a deep structure -- is `null`.
     */
    fun decodeJsonString(json: String?): String? {
        // A lone quote fails the length test. Two quotes decode to the empty string.
        if (json == null || json.length < 2 || json[0] != '"' || json[json.length - 1] != '"') {
            return null
        }
        val result = StringBuilder(json.length)
        var index = 1
        while (index < json.length - 1) {
            val character = json[index]
            // A backslash just before the closing quote is kept as a plain character.
            if (character != '\\' || index + 1 >= json.length - 1) {
                result.append(character)
                index++
                continue
            }
            when (val escaped = json[index + 1]) {
                'b' -> result.append('\b')

                'f' -> result.append('\u000C')

                'n' -> result.append('\n')

                'r' -> result.append('\r')

                't' -> result.append('\t')

                'u' -> if (index + 5 < json.length) {
                    json.substring(index + 2, index + 6).toIntOrNull(16)?.let { result.append(it.toChar()) }
                    // Together with the shared step below, this skips all six characters of the
                    // escape.
                    index += 4
                }

                else -> result.append(escaped) // unknown escape: keep the character, drop the slash
            }
            // This skips the backslash and the escape letter, so escaped quotes, slashes and
            // backslashes each add one character.
            index += 2
        }
        return result.toString()
    }
}
