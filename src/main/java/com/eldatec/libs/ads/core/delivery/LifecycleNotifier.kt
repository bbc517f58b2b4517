/*
 * Fans each Activity lifecycle callback out to every registered ProviderService, iterating the
 * providers map in its own order, and keeps no state of its own. Resume is the only callback that
 * also reaches the domain layer, publishing a willEnterForeground LifeCycleEvent through
 * DomainEventNotifier. With an empty providers map, that resume event is the only effect any
 * callback has.
 */
package com.eldatec.libs.ads.core.delivery

import android.app.Activity
import com.eldatec.libs.ads.core.domain.events.DomainEventNotifier
import com.eldatec.libs.ads.core.domain.events.LifeCycleEvent
import com.eldatec.libs.ads.core.domain.events.LifeCycleState
import com.eldatec.libs.ads.core.domain.providers.ProviderService

class LifecycleNotifier(
    private val providers: Map<String, ProviderService>,
    private val domainEventsNotifier: DomainEventNotifier
) {
    fun onActivityCreate(activity: Activity) {
        providers.forEach {
            it.value.onActivityCreate(activity)
        }
    }

    fun onActivityStop() {
        providers.forEach {
            it.value.onActivityStop()
        }
    }

    fun onActivityStart() {
        providers.forEach {
            it.value.onActivityStart()
        }
    }

    fun onActivityResume() {
        // Published before the providers resume, so domain subscribers see the foreground event
        // ahead of any provider's onActivityResume.
        domainEventsNotifier.onNext(LifeCycleEvent(LifeCycleState.willEnterForeground))
        providers.forEach {
            it.value.onActivityResume()
        }
    }

    fun onActivityPause() {
        providers.forEach {
            it.value.onActivityPause()
        }
    }

    fun onActivityDestroy() {
        providers.forEach {
            it.value.onActivityDestroy()
        }
    }

    fun onActivityBackPressed() {
        providers.forEach {
            it.value.onActivityBackPressed()
        }
    }
}
