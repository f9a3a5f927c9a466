package aero.panasonic.inflight.services.metadata;

/**
 * Part number and version of one media kit. Either may be null.
 */
public class MediaKit {
    public String mediaPartNum;
    public String mediaVersion;

    public String getMediaPartNum() {
        return this.mediaPartNum;
    }

    public String getMediaVersion() {
        return this.mediaVersion;
    }

    public void setMediaPartNum(String str) {
        this.mediaPartNum = str;
    }

    public void setMediaVersion(String str) {
        this.mediaVersion = str;
    }

    @Override
    public String toString() {
        return "MediaKit{mediaKitPartNumber='" + this.mediaPartNum + "', mediaVersion='" + this.mediaVersion + "'}";
    }
}
