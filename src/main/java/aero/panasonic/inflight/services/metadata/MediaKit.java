/*
 * Plain holder for a media kit's part number and version, with a toString for logging.
 */
package aero.panasonic.inflight.services.metadata;

public class MediaKit {
    public String mediaPartNum;
    public String mediaVersion;

    public String getMediaPartNum() {
        return this.mediaPartNum;
    }

    public String getMediaVersion() {
        return this.mediaVersion;
    }

    public void setMediaPartNum(String mediaPartNum) {
        this.mediaPartNum = mediaPartNum;
    }

    public void setMediaVersion(String mediaVersion) {
        this.mediaVersion = mediaVersion;
    }

    @Override
    public String toString() {
        return "MediaKit{mediaKitPartNumber='" + this.mediaPartNum + "', mediaVersion='" + this.mediaVersion + "'}";
    }
}
