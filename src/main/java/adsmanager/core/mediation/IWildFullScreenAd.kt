package adsmanager.core.mediation

import adsmanager.core.api.AdError
import adsmanager.core.api.AdType
import adsmanager.core.configuration.AdUnitConfig
import adsmanager.core.mediation.aps.ApsBidOutcome
import adsmanager.core.utils.AdResult

import android.app.Activity

/**
 * Contract for a full-screen ad unit. Many members have defaults (null last error and APS outcome,
 * no-op setBidCeiling, simulateExpiredReload returning false), so an implementation overrides only
 * what it supports. canLoad is false while a load is in progress or while the ad is shown.
 */
interface IWildFullScreenAd {

    /** Configuración de la unidad de anuncio */
    val adUnitConfig: AdUnitConfig

    /** Tipo de anuncio */
    val adType: AdType

    /** Ingreso del anuncio */
    val revenue: Double

    /** true si hay un anuncio listo para mostrar */
    val isReady: Boolean

    /** true si hay una carga en progreso */
    val isLoading: Boolean

    /** Indica si el anuncio está siendo presentado en pantalla. */
    var isBeingShown: Boolean

    /** Retorna true si el anuncio está actualmente visible en pantalla */
    fun isOnScreen(): Boolean = isBeingShown

    /** Información del anuncio cargado actualmente, o null si no hay uno cargado */
    val adInfo: WildAdInfo?

    /** Set listeners */
    fun setListener(listener: IWildFullScreenAdListener)

    /** Remueve listeners */
    fun removeListener()

    /** Establece el bid floor para ecpmBase. */
    fun setBidFloor(ecpmBase: Double, bidFloor: Double)

    /** Carga el anuncio. Retorna un objeto AdResult con resultado Success/Error [AdError] */
    suspend fun load(): AdResult<WildAdInfo>

    /** Muestra el anuncio en la actividad indicada. */
    fun show(listener: IWildFullScreenAdListener, placementId: String, activity: Activity)

    /** Último error de carga, o `null` si no hay uno. */
    val lastLoadError: AdError?
        get() = null

    /** Establece el techo de puja. */
    fun setBidCeiling(bidCeiling: Double?) {}

    /**
     * Simula la expiración del anuncio cargado para forzar una recarga.
     * Retorna true si se activó la simulación.
     */
    fun simulateExpiredReload(fails: Boolean = false): Boolean = false

    /** Último resultado de puja APS, o `null`. */
    val lastApsBidOutcome: ApsBidOutcome?
        get() = null

    /**
     * Defaults to false; only an implementation that overrides it reports true.
     */
    val autoRetriesDisabled: Boolean
        get() = false

    /**
     * Defaults to false, like autoRetriesDisabled; true only where an implementation overrides it.
     */
    val b2bLoadDisabled: Boolean
        get() = false

    /** Bid floor del anuncio cargado, o `null` si no hay información del anuncio. */
    val currentBidFloor: Double?
        get() = adInfo?.bidFloor

    /** Objeto del anuncio en pantalla (opaco), o `null`. */
    fun displayedAd(): Any? = null

    /** Último análisis del creativo (se consume al leerlo), o `null`. */
    val lastCreativeAnalysis: String?
        get() = null

    /** Último bloqueo del creativo en una carga (se consume al leerlo), o `null`. */
    val lastCreativeBlock: CreativeBlock?
        get() = null

    /** Bid floor que el proveedor aplica a la próxima carga; `null` lo retira. */
    fun setProviderBidFloor(bidFloor: Double?) {}

    /** Simula un cierre del creativo [afterMaxMs] tras la próxima presentación si [claim] lo permite. */
    fun simulateCreativeClose(afterMaxMs: Long, claim: () -> Boolean): Boolean = false

    /** true si no hay una carga en progreso ni se está mostrando el anuncio. */
    val canLoad: Boolean
        get() = !isLoading && !isBeingShown
}
