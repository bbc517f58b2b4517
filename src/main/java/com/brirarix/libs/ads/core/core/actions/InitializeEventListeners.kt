/*
 * Defers the client-listener notification into a Completable, so it runs only on subscription and
 * any thrown error reaches onError.
 */
package com.brirarix.libs.ads.core.core.actions

import com.brirarix.libs.ads.core.core.delivery.NotifyToClientListeners

import io.reactivex.Completable

class InitializeEventListeners(private val notifyToClientListeners: NotifyToClientListeners) {

    operator fun invoke(): Completable = Completable.fromCallable {
        notifyToClientListeners()
    }
}
