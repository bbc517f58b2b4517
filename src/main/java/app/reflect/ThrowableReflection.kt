package app.reflect

import java.lang.reflect.Method

object ThrowableReflection {
    val addSuppressedMethod: Method?
    val getSuppressedMethod: Method?

    init {
        // Throwable.addSuppressed(Throwable), or null when the runtime lacks it
        var addSuppressed: Method? = null
        for (method in Throwable::class.java.methods) {
            if (method.name == "addSuppressed") {
                // Only the overload taking exactly one Throwable qualifies; break keeps the first
                // such match.
                if (method.parameterTypes.singleOrNull() == Throwable::class.java) {
                    addSuppressed = method
                    break
                }
            }
        }
        addSuppressedMethod = addSuppressed

        // Throwable.getSuppressed(), or null when the runtime lacks it
        getSuppressedMethod = Throwable::class.java.methods.firstOrNull { it.name == "getSuppressed" }
    }
}
