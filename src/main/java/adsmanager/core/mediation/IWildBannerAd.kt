package adsmanager.core.mediation

import adsmanager.core.api.BannerDimensions
import adsmanager.core.mediation.aps.ApsBidOutcome
import android.view.View
import android.view.ViewGroup

/** 배너 광고 추상화 — 메디에이션별 배너 구현이 공유하는 안드로이드 View 기반 인터페이스. */
interface IWildBannerAd {
    /**
     * Members without a body must be implemented. The rest default to null, an empty map, false,
     * fixed slot sizes or doing nothing.
     */
    fun load()

    fun destroy()

    val creativeSize: BannerDimensions?

    /** 고정 슬롯 크기. 없으면 null. */
    val fixedSlotSize: BannerDimensions?
        get() = null

    /** 포맷 슬롯 높이(dp). */
    val formatSlotHeightDp: Double
        get() = 50.0

    /** 포맷 슬롯 폭(dp). */
    val formatSlotWidthDp: Double
        get() = 320.0

    // 마지막 APS 입찰 결과. 없으면 null.
    val lastApsBidOutcome: ApsBidOutcome?
        get() = null

    /** 입찰 상한을 전달한다. 기본 구현은 아무것도 하지 않는다. */
    fun setBidCeiling(bidCeiling: Double?) {}

    /** 사용 가능한 어댑티브 콘텐츠 폭(dp)을 전달한다. */
    fun setAdaptiveContentWidthDp(widthDp: Int) {}

    /**
     * removeListener pairs with setListener.
     */
    fun setListener(listener: IWildBannerAdListener)

    fun removeListener()

    /** 현재 표시 중인 내부 광고 객체(불투명). 없으면 null. */
    fun displayedAd(): Any? = null

    /** 배너 광고 단위 ID. */
    val adUnitId: String

    /** 배너 포맷 이름. 기본값은 `BANNER`. */
    val bannerFormatName: String
        get() = "BANNER"

    /** 미디에이션별 어댑티브 콘텐츠 폭(px). 알 수 없으면 null. */
    fun adaptiveContentWidthPx(): Int? = null

    /** 미디에이션별 어댑티브 콘텐츠 높이(px). 알 수 없으면 null. */
    fun adaptiveContentHeightPx(): Int? = null

    /** 레이아웃 관련 분석 파라미터. 기본값은 빈 맵. */
    fun layoutAnalyticsParams(): Map<String, String> = emptyMap()

    /** 어댑티브 배너인지 여부. */
    val isAdaptive: Boolean get() = false

    /** 자동 갱신이 활성 상태인지 여부. */
    val isAutoRefreshActive: Boolean

    /**
     * isAutoRefreshActive has no default, so each implementation must track the state that
     * startAutoRefresh and stopAutoRefresh change.
     */
    fun startAutoRefresh()

    fun stopAutoRefresh()

    /** 배너 뷰가 창에 붙을 때 호출된다. */
    fun onBannerAttached() {}

    /** 배너 뷰가 창에서 떨어질 때 호출된다. */
    fun onBannerDetached() {}

    val view: ViewGroup

    /** Ad unit of the floored cover request; null when the adapter runs none. */
    val flooredAdUnitId: String?
        get() = null

    /** Where the floored cover request stands. */
    val flooredUnitState: FlooredUnitState
        get() = FlooredUnitState.NONE

    /** Whether this banner can run a floored cover request at all. */
    val hasFlooredUnit: Boolean
        get() = false

    /** Starts a floored cover load at [bidFloor]. */
    fun loadFlooredUnit(bidFloor: Double) {}

    /** Drops the floored cover; [resumeMainRefresh] restarts the main refresh at once. */
    fun dropFlooredUnit(resumeMainRefresh: Boolean = false) {}

    /** The view of the main (not floored) request. */
    fun mainAdView(): View = view

    /** The view of the floored cover, while there is one. */
    fun flooredAdView(): View? = null

    /** The floored cover's internal ad object (opaque), while it is displayed. */
    fun flooredDisplayedAd(): Any? = null
}
