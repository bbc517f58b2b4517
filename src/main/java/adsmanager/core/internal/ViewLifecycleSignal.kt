/*
 * Has two constants, FOREGROUND and BACKGROUNDED, so a when over them needs only these two cases
 * to be exhaustive.
 */
package adsmanager.core.internal

enum class ViewLifecycleSignal {
  FOREGROUND,
  BACKGROUNDED,
}
