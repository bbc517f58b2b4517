/*
 * Lifecycle stages at which a creative can be blocked, with string values.
 */
package adsmanager.core.mediation

enum class CreativeBlockStage(val value: String) {
    LOAD("load"),
    CACHED("cached"),
    SHOW("show"),
    DISPLAY("display")
}
