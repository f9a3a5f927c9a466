/*
 * Turns a parsed XML element into a MasterfileXmlMobileCampaignsEntity through one shared parser
 * instance. parse reads the identifier attribute of the data element. It then gathers the campaign
 * and marketCampaignList elements under data. createCampaign maps each campaign element to a
 * Campaign, and createMarketCampaign reuses it for each market's marketCampaign children, keyed by
 * marketCode. Multilingual text fields go through createMultilingual, inherited from
 * MasterfileXmlParser.
 */
package jp.co.norvolin.dom.parsers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.norvolin.dom.entities.MasterfileXmlEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlMobileCampaignsEntity;
import jp.co.norvolin.dom.utils.XmlElement;

public class MasterfileXmlMobileCampaignsParser extends MasterfileXmlParser<MasterfileXmlMobileCampaignsEntity> {

    /**
     * Eager singleton; the private constructor below keeps it the only instance, and since the
     * parser holds no fields, callers can share it.
     */
    private static final MasterfileXmlMobileCampaignsParser INSTANCE = new MasterfileXmlMobileCampaignsParser();

    private MasterfileXmlMobileCampaignsParser() {
    }

    public static MasterfileXmlMobileCampaignsParser getInstance() {
        return INSTANCE;
    }

    @Override
    public MasterfileXmlMobileCampaignsEntity parse(XmlElement target) throws Exception {
        String identifier = target.findElementNonNull("data").findAttributeNonNull("identifier");
        List<XmlElement> elmsCampaign = target.findElements("data", "campaign");
        List<XmlElement> elmsMarketCampaignList = target.findElements("data", "marketCampaignList");
        // Either lookup may give null, and the helpers then pass null through instead of an empty
        // result.
        MasterfileXmlMobileCampaignsEntity.Campaign[] rtnCampaigns = createCampaign(elmsCampaign);
        Map<String, MasterfileXmlMobileCampaignsEntity.Campaign[]> rtnMarketCampaign = createMarketCampaign(elmsMarketCampaignList);
        return new MasterfileXmlMobileCampaignsEntity(identifier, rtnCampaigns, rtnMarketCampaign);
    }

    private static MasterfileXmlMobileCampaignsEntity.Campaign[] createCampaign(List<XmlElement> campaigns) {
        // A null list yields a null array, not an empty one, so callers must tell absent from
        // empty.
        if (campaigns == null) {
            return null;
        }
        List<MasterfileXmlMobileCampaignsEntity.Campaign> list = new ArrayList<>();
        for (XmlElement campaign : campaigns) {
            // Each campaign takes appli from an attribute, icon, open and close from child values,
            // and title, description and url as language-tagged arrays.
            String appli = campaign.findAttribute("appli");
            String icon = campaign.findValue("icon");
            MasterfileXmlEntity.Multilingual[] title = createMultilingual(campaign.findElements("title"));
            MasterfileXmlEntity.Multilingual[] description = createMultilingual(campaign.findElements("description"));
            MasterfileXmlEntity.Multilingual[] url = createMultilingual(campaign.findElements("url"));
            String open = campaign.findValue("open");
            String close = campaign.findValue("close");
            list.add(new MasterfileXmlMobileCampaignsEntity.Campaign(appli, icon, title, description, url, open, close));
        }
        return list.toArray(new MasterfileXmlMobileCampaignsEntity.Campaign[0]);
    }

    private static Map<String, MasterfileXmlMobileCampaignsEntity.Campaign[]> createMarketCampaign(List<XmlElement> marketCampaignList) {
        Map<String, MasterfileXmlMobileCampaignsEntity.Campaign[]> rtnMap = new HashMap<>();
        // A null list gives a null map, so an absent marketCampaignList is distinct from an empty
        // map.
        if (marketCampaignList == null) {
            return null;
        }
        for (XmlElement market : marketCampaignList) {
            // If a marketCode repeats, HashMap.put keeps only the campaigns of the last market
            // with that code.
            rtnMap.put(market.findAttributeNonNull("marketCode"), createCampaign(market.findElements("marketCampaign")));
        }
        return rtnMap;
    }
}
