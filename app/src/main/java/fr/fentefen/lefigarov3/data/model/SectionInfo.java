package fr.fentefen.lefigarov3.data.model;

/**
 * What the app knows of a section it downloaded in this session.
 */
public class SectionInfo {
    private final long lastSectionDownloadTime;

    public SectionInfo(long lastSectionDownloadTime) {
        this.lastSectionDownloadTime = lastSectionDownloadTime;
    }

    public long getLastSectionDownloadTime() {
        return lastSectionDownloadTime;
    }
}
