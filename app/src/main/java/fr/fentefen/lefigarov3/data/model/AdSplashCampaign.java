package fr.fentefen.lefigarov3.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A sponsor splash campaign: shown between its start and end dates (ms), its assets stored under
 * the ads directory in a folder named after its id.
 */
public class AdSplashCampaign {
    private long id;
    @SerializedName("start_date")
    private long startDate;
    @SerializedName("end_date")
    private long endDate;
    private List<AdSplashscreenItem> assets;

    public long getId() {
        return id;
    }

    public long getStartDate() {
        return startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public List<AdSplashscreenItem> getAssets() {
        return assets;
    }
}
