/*
 * Records one ads debug entry in ten fields that only the constructor assigns: time and
 * requestTime are longs, and the other eight are strings.
 */
package fr.fentefen.lefigarov3.data.model.helper;

/**
 * One entry of the ads debug history: which view, which request and how it went.
 */
public class AppNexusAdDebugInfo {
    private long time;
    private String adViewClass;
    private String tag;
    private String inventoryCode;
    private String creativeId;
    private String auctionId;
    private String message;
    private String keywords;
    private String adSizes;
    private long requestTime;

    /**
     * Arguments are stored in declaration order with no checks, so any of them may be null or
     * empty, as passed.
     */
    public AppNexusAdDebugInfo(long time, String adViewClass, String tag, String inventoryCode, String creativeId, String auctionId,
                               String message, String keywords, String adSizes, long requestTime) {
        this.time = time;
        this.adViewClass = adViewClass;
        this.tag = tag;
        this.inventoryCode = inventoryCode;
        this.creativeId = creativeId;
        this.auctionId = auctionId;
        this.message = message;
        this.keywords = keywords;
        this.adSizes = adSizes;
        this.requestTime = requestTime;
    }
}
