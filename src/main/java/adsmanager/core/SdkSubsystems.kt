/*
 * Both overloads hand back the very instance passed in, so wrapping adds no layer or extra
 * behavior.
 */
package adsmanager.core

import adsmanager.core.configuration.IConfigurationManager
import adsmanager.core.mediation.IMediationController

/** Returns the given subsystems unchanged. */
internal object SdkSubsystems {
    fun wrap(real: IMediationController): IMediationController = real
    fun wrap(real: IConfigurationManager): IConfigurationManager = real
}
