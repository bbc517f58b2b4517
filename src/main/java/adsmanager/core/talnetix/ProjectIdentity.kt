package adsmanager.core.talnetix

/** The project and environment a report is filed under. */
data class ProjectIdentity(val projectId: String, val environment: String)
