/*
 * Watches this process's activity start calls by swapping the cached system activity manager
 * object for a dynamic proxy through reflection. install stores the callback and performs the swap
 * once. The Handler asks that callback about each Intent in a start call and skips the real call
 * when any Intent is refused. uninstall clears the callback and puts the original object back only
 * if the proxy is still the installed instance. The callback is read on whatever thread starts an
 * activity, hence @Volatile.
 */
package adsmanager.core.adqualitykit.monitors

import adsmanager.core.adqualitykit.TalneTixLogger
import android.content.Intent
import android.os.Build
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy

internal object ActivityStartHook {
    private const val START_SUCCESS = 0

    @Volatile
    var isInstalled = false
        private set

    @Volatile
    private var onStart: ((Intent) -> Boolean)? = null
    private val logger = TalneTixLogger(TalneTixLogger.Component.INIT)
    private var replaced: Replaced? = null

    @Synchronized
    fun install(onStart: (Intent) -> Boolean): Boolean {
        // Each call replaces the callback even when the hook is already installed, so the latest
        // caller's callback is the one used.
        this.onStart = onStart
        if (isInstalled) {
            return true
        }

        // A reflection failure is logged and returns false, and a later install call tries the
        // swap again.
        isInstalled = runCatching { replaced = replaceActivityManagerProxy() }
            .onFailure { error ->
                logger.error("ad quality cannot watch activity starts error=%s", error.javaClass.simpleName)
            }
            .isSuccess
        return isInstalled
    }

    @Synchronized
    fun uninstall() {
        // Cleared first, so the proxy lets every start through even if restoring fails or the
        // instance was swapped by someone else, in which case the hook stays marked installed.
        onStart = null
        val installedHook = replaced ?: return

        runCatching {
            if (installedHook.restoreIfStillOurs()) {
                replaced = null
                isInstalled = false
                logger.info("ad quality stopped watching activity starts")
            }
        }.onFailure { error ->
            logger.error("ad quality cannot stop watching activity starts error=%s", error.javaClass.simpleName)
        }
    }

    class Handler(
        private val original: Any
    ) : InvocationHandler {
        override fun invoke(proxy: Any, method: Method, args: Array<Any?>?): Any? {
            // The prefix matches every method whose name begins with startActivit. A refused start
            // returns START_SUCCESS for int-returning methods and null otherwise, so the caller
            // sees no error.
            if (method.name.startsWith("startActivit") && args != null && !allowStart(args)) {
                return if (method.returnType == Int::class.javaPrimitiveType) START_SUCCESS else null
            }

            return try {
                // Unwrapping InvocationTargetException rethrows the real method's own exception
                // instead of the reflection wrapper.
                if (args == null) method.invoke(original) else method.invoke(original, *args.copyOf())
            } catch (error: InvocationTargetException) {
                throw error.targetException
            }
        }

        /**
         * Gathers Intents passed directly or inside arrays. With no callback or no Intent, the
         * start is allowed. Every Intent must pass, and a callback that throws counts as allowing.
         * Because all stops at the first refusal, later Intents are not checked.
         */
        private fun allowStart(args: Array<out Any?>): Boolean {
            val listener = onStart ?: return true
            val intents = args.flatMap { argument ->
                when (argument) {
                    is Intent -> listOf(argument)
                    is Array<*> -> argument.filterIsInstance<Intent>()
                    else -> emptyList()
                }
            }

            return intents.all { intent ->
                runCatching { listener(intent) }
                    .onFailure { error ->
                        logger.error("ad quality activity start check failed error=%s", error.javaClass.simpleName)
                    }
                    .getOrElse { true }
            }
        }
    }

    class Replaced(
        private val holder: Any,
        private val instance: Field,
        private val original: Any,
        private val proxy: Any
    ) {
        fun replace() {
            // Locks on the singleton object so the write does not interleave with
            // restoreIfStillOurs.
            synchronized(holder) {
                instance.set(holder, proxy)
            }
        }

        fun restoreIfStillOurs(): Boolean {
            synchronized(holder) {
                // The identity check leaves the field alone if another object replaced our proxy
                // after install.
                if (instance.get(holder) !== proxy) return false
                instance.set(holder, original)
                return true
            }
        }
    }

    private fun replaceActivityManagerProxy(): Replaced {
        // Picks where the cached manager lives by API level: ActivityTaskManager from Q,
        // ActivityManager from O, and ActivityManagerNative.gDefault before that.
        val (managerClassName, singletonName, contractClassName) = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ->
                Triple(
                    "android.app.ActivityTaskManager",
                    "IActivityTaskManagerSingleton",
                    "android.app.IActivityTaskManager"
                )

            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ->
                Triple(
                    "android.app.ActivityManager",
                    "IActivityManagerSingleton",
                    "android.app.IActivityManager"
                )

            else ->
                Triple(
                    "android.app.ActivityManagerNative",
                    "gDefault",
                    "android.app.IActivityManager"
                )
        }

        val managerClass = Class.forName(managerClassName)
        val singletonField = managerClass.getDeclaredField(singletonName).apply {
            isAccessible = true
        }
        val singleton = singletonField.get(null)
        val singletonClass = Class.forName("android.util.Singleton")
        // Reads the current instance through get(). A null result throws, and install reports it
        // as a failure.
        val original = singletonClass.getMethod("get").invoke(singleton)
            ?: error("$managerClassName has no activity manager yet")

        val contractClass = Class.forName(contractClassName)
        // The proxy implements only the manager interface and forwards every call to Handler.
        val proxy = Proxy.newProxyInstance(
            contractClass.classLoader,
            arrayOf(contractClass),
            Handler(original)
        )
        val instanceField = singletonClass.getDeclaredField("mInstance").apply {
            isAccessible = true
        }

        // Only after the swap succeeds is the Replaced returned and stored for uninstall.
        return Replaced(singleton, instanceField, original, proxy).also { it.replace() }.also {
            logger.info("ad quality watching activity starts")
        }
    }
}
