/*
 * Plain holder for a seat's accessibility settings, one string per setting, with public fields,
 * matching getters and setters, and a multi-line toString. No parsing or validation happens here:
 * every value, including font size and color correction value, is kept as the string it was set
 * to, and unset fields stay null. toString prints each setting on its own indented line under a
 * readable label.
 */
package aero.panasonic.inflight.services.ixrezo.model;

public class SeatAccessibility {

    /**
     * All fields start null, and nothing limits their values to particular status words.
     */
    public String closedCaptionStatus;
    public String colorCorrectionStatus;
    public String colorCorrectionValue;
    public String colorInversionStatus;
    public String descriptionAudioStatus;
    /**
     * Stored as a string, so callers must parse it before doing arithmetic with it.
     */
    public String fontSize;
    public String highContrastStatus;
    public String screenMagnificationStatus;
    public String ttsLanguage;
    public String ttsStateStatus;

    public String getClosedCaptionStatus() {
        return closedCaptionStatus;
    }

    public void setClosedCaptionStatus(String closedCaptionStatus) {
        this.closedCaptionStatus = closedCaptionStatus;
    }

    public String getColorCorrectionStatus() {
        return colorCorrectionStatus;
    }

    public void setColorCorrectionStatus(String colorCorrectionStatus) {
        this.colorCorrectionStatus = colorCorrectionStatus;
    }

    public String getColorCorrectionValue() {
        return colorCorrectionValue;
    }

    public void setColorCorrectionValue(String colorCorrectionValue) {
        this.colorCorrectionValue = colorCorrectionValue;
    }

    public String getColorInversionStatus() {
        return colorInversionStatus;
    }

    public void setColorInversionStatus(String colorInversionStatus) {
        this.colorInversionStatus = colorInversionStatus;
    }

    public String getDescriptionAudioStatus() {
        return descriptionAudioStatus;
    }

    public void setDescriptionAudioStatus(String descriptionAudioStatus) {
        this.descriptionAudioStatus = descriptionAudioStatus;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getHighContrastStatus() {
        return highContrastStatus;
    }

    public void setHighContrastStatus(String highContrastStatus) {
        this.highContrastStatus = highContrastStatus;
    }

    public String getScreenMagnificationStatus() {
        return screenMagnificationStatus;
    }

    public void setScreenMagnificationStatus(String screenMagnificationStatus) {
        this.screenMagnificationStatus = screenMagnificationStatus;
    }

    public String getTtsLanguage() {
        return ttsLanguage;
    }

    public void setTtsLanguage(String ttsLanguage) {
        this.ttsLanguage = ttsLanguage;
    }

    public String getTtsStateStatus() {
        return ttsStateStatus;
    }

    public void setTtsStateStatus(String ttsStateStatus) {
        this.ttsStateStatus = ttsStateStatus;
    }

    /**
     * Labels differ from field names, so descriptionAudioStatus prints as "Descriptive Audio", and
     * string concatenation turns any unset field into the text "null".
     */
    @Override
    public String toString() {
        return "Accessibility Settings {" +
                "\n  Closed Caption: " + closedCaptionStatus +
                "\n  Color Correction: " + colorCorrectionStatus +
                "\n  Color Correction Value: " + colorCorrectionValue +
                "\n  Color Inversion: " + colorInversionStatus +
                "\n  Descriptive Audio: " + descriptionAudioStatus +
                "\n  Font Size: " + fontSize +
                "\n  High Contrast: " + highContrastStatus +
                "\n  Screen Magnification: " + screenMagnificationStatus +
                "\n  TTS Language: " + ttsLanguage +
                "\n  TTS State: " + ttsStateStatus +
                "\n}";
    }
}
