/*
 * Java static entry to the flow-type label, e.g. PRIVACY_OPTIONS gives "PrivacyOptions".
 */
package naming

import consent.FlowType
import labels.flowTypeLabel

object FlowTypeNames {
    @JvmStatic
    fun typeName(type: FlowType): String = flowTypeLabel(type)
}
