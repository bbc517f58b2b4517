/* Stand-in for Unity LevelPlay's LevelPlayAdInfo (not the real SDK): the data of one filled ad. */
package com.unity3d.mediation;

public final class LevelPlayAdInfo {
    private final String adId;
    private final String adUnitId;
    private final String auctionId;
    private final String adNetwork;
    private final double revenue;

    public LevelPlayAdInfo(String adId, String adUnitId, String adFormat, String auctionId,
                           String adNetwork, double revenue) {
        this.adId = adId;
        this.adUnitId = adUnitId;
        this.auctionId = auctionId;
        this.adNetwork = adNetwork;
        this.revenue = revenue;
    }

    public String getAdId() { return adId; }
    public String getAdUnitId() { return adUnitId; }
    public String getAdUnitName() { return adUnitId; }
    public String getAuctionId() { return auctionId; }
    /**
     * Country, AB group, instance id, precision and encrypted CPM are fixed here, while LevelPlay
     * reads them from each impression's data.
     */
    public String getCountry() { return "US"; }
    public String getAb() { return "A"; }
    public String getSegmentName() { return ""; }
    public String getAdNetwork() { return adNetwork; }
    public String getInstanceName() { return adNetwork; }
    public String getInstanceId() { return "0"; }
    public double getRevenue() { return revenue; }
    public String getPrecision() { return "BID"; }
    public String getEncryptedCPM() { return ""; }
    public String getCreativeId() { return adId; }
}
