/*
 * Models the MOBILE_CAMPAIGNS master file as an identifier, a flat Campaign array and a map from a
 * string key to Campaign arrays. trimOrException checks the identifier, rebuilds the entity with
 * the array and the map trimmed through Trimmables, and validates the rebuilt copy. Campaign trims
 * its strings to null, so blank text counts as missing.
 */
package jp.co.norvolin.dom.entities;

import java.util.Map;

import jp.co.norvolin.dom.enums.MasterFileEnum;
import jp.co.norvolin.dom.heplers.ValidationHelper;
import jp.co.norvolin.dom.utils.Trimmable;
import jp.co.norvolin.dom.utils.Trimmables;
import jp.co.norvolin.dom.utils.Util;
import jp.co.norvolin.dom.utils.Validatable;
import jp.co.norvolin.dom.utils.Validatables;

import org.apache.commons.lang3.StringUtils;

public class MasterfileXmlMobileCampaignsEntity
        extends MasterfileXmlEntity<MasterfileXmlMobileCampaignsEntity>
        implements Validatable {

    public final String identifier;

    public final Campaign[] campaign;
    /**
     * Campaign arrays keyed by string; the map is stored as given and trimmed as a whole through
     * Trimmables.trimToNull.
     */
    public final Map<String, Campaign[]> marketCampaigns;

    public MasterfileXmlMobileCampaignsEntity(
            String identifier,
            Campaign[] campaign,
            Map<String, Campaign[]> marketCampaigns) {
        super(MasterFileEnum.MOBILE_CAMPAIGNS);

        this.identifier = identifier;

        this.campaign = campaign;
        this.marketCampaigns = marketCampaigns;
    }

    @Override
    public MasterfileXmlMobileCampaignsEntity trimOrException()
            throws Exception {
        // The identifier must pass this check before anything else; it is then reused untrimmed.
        checkIdentifer(identifier);

        // A fresh entity is built from trimmed parts, so the receiver keeps its original values.
        MasterfileXmlMobileCampaignsEntity master
                = new jp.co.norvolin.dom.entities.MasterfileXmlMobileCampaignsEntity(
                identifier,
                Trimmables.trimToNull(campaign),
                Trimmables.trimToNull(marketCampaigns));
        // Validation runs on the trimmed copy, so a campaign whose appli was blank is judged after
        // trimming.
        master.validate();
        return master;
    }

    @Override
    public void validate() throws Exception {
        // The identifier is not checked here, because trimOrException has already checked it.
        Validatables.validate(campaign);
        Validatables.validate(marketCampaigns);
    }

    /**
     * One campaign: app and icon strings, multilingual title, description and url lists, and open
     * and close values kept as strings.
     */
    public static class Campaign
            implements Trimmable<Campaign>, Validatable {

        public final String appli;
        public final String icon;
        public final Multilingual[] title;
        public final Multilingual[] description;
        public final Multilingual[] url;
        public final String open;
        public final String close;

        public Campaign(
                String appli,
                String icon,
                Multilingual[] title,
                Multilingual[] description,
                Multilingual[] url,
                String open,
                String close) {
            this.appli = appli;
            this.icon = icon;
            this.title = title;
            this.description = description;
            this.url = url;
            this.open = open;
            this.close = close;
        }

        public static Campaign createOrNull(
                String appli,
                String icon,
                Multilingual[] title,
                Multilingual[] description,
                Multilingual[] url,
                String open,
                String close) {
            // If all seven fields are null, null is returned, so a campaign with only blank text
            // is dropped after trimming.
            if (Util.isAllNull(
                    appli,
                    icon,
                    title,
                    description,
                    url,
                    open,
                    close)) {
                return null;
            }

            return new Campaign(
                    appli,
                    icon,
                    title,
                    description,
                    url,
                    open,
                    close);
        }

        @Override
        public Campaign trimToNull() {
            // StringUtils.trimToNull turns blank strings into null, so "  " for every string field
            // and empty lists leads createOrNull to return null.
            return Campaign.createOrNull(
                    StringUtils.trimToNull(appli),
                    StringUtils.trimToNull(icon),
                    Trimmables.trimToNull(title),
                    Trimmables.trimToNull(description),
                    Trimmables.trimToNull(url),
                    StringUtils.trimToNull(open),
                    StringUtils.trimToNull(close));
        }

        @Override
        public void validate() throws Exception {
            // appli is the only required field; the icon, text lists and open/close values may all
            // be absent.
            ValidationHelper.checkNonEmpty(appli);
        }
    }
}
