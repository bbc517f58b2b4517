package adsmanager.core.mediation.nefta

/** One insight from the Nefta SDK: the floor price it suggests for the next load. */
class NeftaInsight(val floorPrice: Double)
