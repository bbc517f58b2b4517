package adsmanager.core.adqualitykit.config

/**
 * Interface for providing global ad quality configuration.
 */
interface TalneTixConfigurationProvider {

    /**
     * Whether the SDK is enabled globally.
     */
    val isEnabled: Boolean get() = true

    /**
     * Whether auto-redirect behavior detection is enabled globally.
     */
    val isAutoRedirectDetectionEnabled: Boolean get() = false

    /**
     * Whether to block auto-redirect navigations.
     */
    val isAutoRedirectBlockingEnabled: Boolean get() = false

    /**
     * Whether advertiser reporting signals are enabled globally.
     */
    val isAdvertiserReportingEnabled: Boolean get() = false

    /**
     * Whether WebView monitoring is enabled globally.
     */
    val isWebViewMonitoringEnabled: Boolean get() = true

    /**
     * Whether banner ad WebView monitoring is enabled globally.
     */
    val isBannerWebViewMonitoringEnabled: Boolean get() = true

    /**
     * Whether banner ad refresh event recording is enabled globally.
     */
    val isBannerRefreshEventsEnabled: Boolean get() = true

    /**
     * Whether banner ad network signals are enabled globally.
     */
    val isBannerAdNetworkSignalsEnabled: Boolean get() = true

    /**
     * Whether external navigation monitoring is enabled globally.
     */
    val isExternalNavigationMonitoringEnabled: Boolean get() = true

    /**
     * Whether quality summary analytics is enabled globally.
     */
    val isAnalyticsQualitySummaryEnabled: Boolean get() = true

    /**
     * Whether TalneTixKit should emit store navigation analytics events.
     */
    val isAnalyticsStoreNavigationEnabled: Boolean get() = true

    /**
     * Whether TalneTixKit should emit analytics when the advertised app is found.
     */
    val isAnalyticsAdvertisedAppFoundEnabled: Boolean get() = true

    /**
     * Whether layered (overlay) ad monitoring is enabled globally.
     */
    val isOverlayMonitoringEnabled: Boolean get() = false

    /**
     * Whether standard banner ad monitoring is enabled globally.
     */
    val isBannerMonitoringEnabled: Boolean get() = false

    /**
     * Regex patterns that are ALLOWED to auto-redirect.
     */
    val autoRedirectAllowlistPatterns: List<String> get() = emptyList()

    /**
     * Regex patterns that are DENIED auto-redirect capabilities.
     */
    val autoRedirectBlocklistPatterns: List<String> get() = emptyList()

    /**
     * Default URL parsing regex patterns to extract app IDs.
     * Key is the regex, Value is the source name.
     */
    val urlParsingPatternsWithSources: Map<String, String> get() = DEFAULT_URL_PARSING_PATTERNS

    /**
     * JavaScript run in the page to collect URL data; it returns the findings as one string, or null.
     */
    val urlExtractionScript: String get() = DEFAULT_URL_EXTRACTION_SCRIPT

    companion object {
        /**
         * Package-extraction patterns, each mapped to the name of its source.
         */
        val DEFAULT_URL_PARSING_PATTERNS = mapOf(
            "(?:play\\.google\\.com/store/apps/details|market://details|intent://details)" +
                "\\?(?:[^\\s\"'<>|]*?(?:&amp;|&))?id=$PACKAGE" to "HTML_URL_Full",
            "(?:[?&]|&amp;)(?:package|package_name|app_package)=$PACKAGE" to "HTML_URL_Generic",
            "package_?name(?:\\\\?[\"']|&quot;)?\\s*[:=]\\s*(?:\\\\?[\"']|&quot;)$PACKAGE" to
                "HTML_ID_Pattern",
        )

        /**
         * The default URL extraction script. It collects links, scripts, iframes, store URLs and
         * package names from the document, its globals and nested frames, joined by " | ".
         */
        val DEFAULT_URL_EXTRACTION_SCRIPT =
            "\n" + """
            (function() {
                var urls = [];
                var click = null, clickArea = 0;
                var frames = 0;
                var storePattern = /(?:play\.google\.com(?:\/|%2F)store(?:\/|%2F)apps(?:\/|%2F)details|market(?::|%3A)(?:\/|%2F){2}details|intent(?::|%3A)(?:\/|%2F){2}details)(?:\?|%3F)[^"'\s<>|]*/gi;
                var packagePattern = /package_?name(?:\\?["']|&quot;)?\s*[:=]\s*(?:\\?["']|&quot;)[A-Za-z][A-Za-z0-9_]*(?:\.[A-Za-z][A-Za-z0-9_]*)+/gi;
                // Templates keep their campaign, store link included, in plain data on window rather than in
                // the markup. Only data properties are read, at every depth, so no getter or toJSON of the
                // creative's runs (a Proxy's own traps still do). The walk is bounded by what it visits, not by
                // what it keeps: a playable can hold a wasm heap or an asset map in a global, so binary buffers
                // are skipped, each object or array is read up to 1000 entries and 8 levels deep, 5000 values in
                // all, and long strings (inlined images) are cut. Only string values are kept, as "key":"value".
                var globalsRead = 0, globalsBudget = 2000000;
                function stringPairs(value) {
                    var pairs = [], visits = 5000, seen = new Set();
                    function walk(key, item, depth) {
                        if (--visits < 0) { return; }
                        if (typeof item === 'string') {
                            pairs.push(JSON.stringify(key) + ':' + JSON.stringify(item.length > 20000 ? item.slice(0, 20000) : item));
                            return;
                        }
                        if (item === null || typeof item !== 'object' || depth > 8) { return; }
                        if (ArrayBuffer.isView(item) || item instanceof ArrayBuffer) { return; }
                        if (typeof Node !== 'undefined' && item instanceof Node) { return; }
                        if (seen.has(item)) { return; }
                        seen.add(item);
                        var keys;
                        if (Array.isArray(item)) {
                            keys = [];
                            for (var k = 0; k < item.length && k < 1000; k++) { keys.push(String(k)); }
                        } else {
                            keys = Object.keys(item);
                        }
                        for (var i = 0; i < keys.length && i < 1000 && visits > 0; i++) {
                            var d;
                            try { d = Object.getOwnPropertyDescriptor(item, keys[i]); } catch (e) { continue; }
                            if (d && 'value' in d) { walk(keys[i], d.value, depth + 1); }
                        }
                    }
                    walk('', value, 0);
                    return pairs.join(',');
                }
                function readGlobals(view) {
                    if (!view) { return; }
                    var names = [];
                    try { names = Object.getOwnPropertyNames(view); } catch (e) { return; }
                    for (var i = 0; i < names.length && globalsRead < 300 && globalsBudget > 0; i++) {
                        // Any read can throw, a cross-origin frame's window among them; one property never stops the rest.
                        try {
                            var d = Object.getOwnPropertyDescriptor(view, names[i]);
                            if (!d || !('value' in d)) { continue; }
                            var v = d.value;
                            if (v === null || v === view || (typeof v !== 'object' && typeof v !== 'string')) { continue; }
                            var text = typeof v === 'string' ? v : stringPairs(v);
                            globalsRead++;
                            if (!text || text.length < 20) { continue; }
                            if (text.length > 200000) { text = text.slice(0, 200000); }
                            globalsBudget -= text.length;
                            var store = text.replace(/\\\//g, '/').match(storePattern) || [];
                            for (var j = 0; j < store.length && j < 20; j++) { urls.push('STORE: ' + store[j]); }
                            var packages = text.match(packagePattern) || [];
                            for (var j = 0; j < packages.length && j < 20; j++) { urls.push('PACKAGE: ' + packages[j]); }
                        } catch (e) {}
                    }
                }
                function read(doc, depth) {
                    var links = doc.getElementsByTagName('a');
                    for (var i = 0; i < links.length; i++) {
                        var href = links[i].href;
                        if (!href) { continue; }
                        if (i < 100) { urls.push('LINK: ' + href); }
                        var box = links[i].getBoundingClientRect();
                        var area = box.width * box.height;
                        if (area > clickArea) { click = href; clickArea = area; }
                    }
                    var scripts = doc.getElementsByTagName('script');
                    for (var i = 0; i < scripts.length; i++) {
                        if (scripts[i].src && i < 50) { urls.push('SCRIPT: ' + scripts[i].src); }
                    }
                    var html = doc.documentElement ? doc.documentElement.outerHTML : '';
                    if (html.length > 2000000) { html = html.slice(0, 2000000); }
                    var store = html.match(storePattern) || [];
                    for (var i = 0; i < store.length && i < 50; i++) { urls.push('STORE: ' + store[i]); }
                    var packages = html.match(packagePattern) || [];
                    for (var i = 0; i < packages.length && i < 50; i++) { urls.push('PACKAGE: ' + packages[i]); }
                    readGlobals(doc.defaultView);
                    var iframes = doc.getElementsByTagName('iframe');
                    for (var i = 0; i < iframes.length; i++) {
                        if (iframes[i].src && i < 50) { urls.push('IFRAME: ' + iframes[i].src); }
                        if (depth >= 3 || ++frames > 20) { continue; }
                        var inner = null;
                        try { inner = iframes[i].contentDocument; } catch (e) {}
                        if (inner) { read(inner, depth + 1); }
                    }
                }
                read(document, 0);
                if (click) { urls.unshift('CLICK: ' + click); }
                var report = urls.join(' | ');
                return report.length > 0 ? report.slice(0, 65536) : null;
            })();
            """.trimIndent() + "\n"

        /**
         * Because this is const, its value is fixed at compile time, so
         * DEFAULT_URL_PARSING_PATTERNS above can use it without depending on declaration order. It
         * needs at least two dot-separated segments, each starting with a letter.
         * "com.example.game" matches whole, "game" alone does not match, and in "com.1abc" no
         * segment after the dot starts with a letter, so there is no match.
         */
        private const val PACKAGE = "([A-Za-z][A-Za-z0-9_]*(?:\\.[A-Za-z][A-Za-z0-9_]*)+)"
    }
}
