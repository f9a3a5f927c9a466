/*
 * Holds one shared, immutable parse strategy per remote API, Salesforce call, master file or
 * background config, each turning an InputStream into a typed entity. JSON strategies bind the
 * stream onto a class with a fresh Gson and then return whatever the entity's trimOrException
 * yields. XML strategies build an XmlElement tree and pass it to a singleton Parser, and the
 * string strategy reads the whole stream into text for a String Parser. Two constants are instead
 * response-level parsers that receive the okhttp Response, a File and a stream wrapper. None of
 * the parse methods closes the stream, so the caller keeps ownership of it.
 */
package jp.co.norvolin.dom.tasks;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Objects;

import jp.co.norvolin.dom.apis.ApiCheckSessionEntity;
import jp.co.norvolin.dom.apis.ApiCheckSessionResponseParser;
import jp.co.norvolin.dom.apis.ApiDomRmAuthTokenEntity;
import jp.co.norvolin.dom.apis.ApiDomRmFidsEntity;
import jp.co.norvolin.dom.apis.ApiDomRmGuestPnrEntity;
import jp.co.norvolin.dom.apis.ApiDomRmMemberPnrEntity;
import jp.co.norvolin.dom.apis.ApiDomRmQrEntity;
import jp.co.norvolin.dom.apis.ApiFidsEntity;
import jp.co.norvolin.dom.apis.ApiFidsParser;
import jp.co.norvolin.dom.apis.ApiFltEntity;
import jp.co.norvolin.dom.apis.ApiIntAuthEntity;
import jp.co.norvolin.dom.apis.ApiIntAuthParser;
import jp.co.norvolin.dom.apis.ApiIntAztecEntity;
import jp.co.norvolin.dom.apis.ApiIntEncEntity;
import jp.co.norvolin.dom.apis.ApiJmbAuthEntity;
import jp.co.norvolin.dom.apis.ApiJmbAuthParser;
import jp.co.norvolin.dom.apis.ApiLoginEntity;
import jp.co.norvolin.dom.apis.ApiLoginResponseParser;
import jp.co.norvolin.dom.apis.ApiPnrEntity;
import jp.co.norvolin.dom.apis.ApiPnrParser;
import jp.co.norvolin.dom.apis.ApiProfileEntity;
import jp.co.norvolin.dom.apis.ApiProfileParser;
import jp.co.norvolin.dom.apis.ApiRsvEntity;
import jp.co.norvolin.dom.apis.ApiWeatherEntity;
import jp.co.norvolin.dom.entities.MasterFileJsonInflightMealEntity;
import jp.co.norvolin.dom.entities.MasterfileEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonAccessListEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonConfMasterEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonHide2dbcConfigEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalAppVersionEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalDomDpAirportEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalDomDpEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalDomRmConfigEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalImportantNoticeEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalNoticeEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonJalNotificationWordEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonLCCDomainListEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonMasterLastModifiedEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonPromotionDeleteTimesEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonRegionConfigEntity;
import jp.co.norvolin.dom.entities.MasterfileJsonReviewConfigEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlHolidayEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalDomAirportEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalDomEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntAirportEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlJalIntEntity;
import jp.co.norvolin.dom.entities.MasterfileXmlMobileCampaignsEntity;
import jp.co.norvolin.dom.notifications.BackgroundfileEntity;
import jp.co.norvolin.dom.notifications.BackgroundfileEntityBackgroundConfig;
import jp.co.norvolin.dom.parsers.MasterfileXmlHolidayParser;
import jp.co.norvolin.dom.parsers.MasterfileXmlJalDomAirportParser;
import jp.co.norvolin.dom.parsers.MasterfileXmlJalDomParser;
import jp.co.norvolin.dom.parsers.MasterfileXmlJalIntAirportParser;
import jp.co.norvolin.dom.parsers.MasterfileXmlJalIntParser;
import jp.co.norvolin.dom.parsers.MasterfileXmlMobileCampaignsParser;
import jp.co.norvolin.dom.parsers.Parser;
import jp.co.norvolin.dom.salesforce.AccessTokenErrorEntity;
import jp.co.norvolin.dom.salesforce.AccessTokenSuccessEntity;
import jp.co.norvolin.dom.salesforce.PushInformationErrorEntity;
import jp.co.norvolin.dom.salesforce.PushInformationSuccessEntity;
import jp.co.norvolin.dom.salesforce.PushAddressListErrorEntity;
import jp.co.norvolin.dom.salesforce.PushAddressListSuccessEntity;
import jp.co.norvolin.dom.salesforce.PushOpeningResultErrorEntity;
import jp.co.norvolin.dom.salesforce.PushOpeningResultSuccessEntity;
import jp.co.norvolin.dom.utils.XmlElement;
import jp.co.norvolin.dom.vos.CategoryInfo;

import org.apache.commons.io.IOUtils;

public class ParsingFunctions {

    /**
     * JMB auth, profile, PNR and FIDS responses are XML and go through ParsingXmlFunction, which
     * returns the parser's entity without any trimOrException step.
     */
    public static final ParsingFunction<ApiJmbAuthEntity> API_JMB_AUTH = new ParsingXmlFunction<>(ApiJmbAuthParser.getInstance());
    /**
     * The only plain-text strategy here, because the int-auth parser takes the whole body as one
     * String rather than an XML tree or JSON.
     */
    public static final ParsingFunction<ApiIntAuthEntity> API_INT_AUTH = new ParsingStringFunction<>(ApiIntAuthParser.getInstance());
    /**
     * Typed as ParsingResponseFunction rather than ParsingFunction, so callers must invoke it with
     * the Response, File and stream wrapper, not just an InputStream.
     */
    public static final ParsingResponseFunction<ApiLoginEntity> API_LOGIN = ApiLoginResponseParser.getInstance();
    /**
     * Binds a login success body as a single JSON object through ParsingJsonFunction.
     */
    public static final ParsingFunction<ApiLoginEntity.Success> API_LOGIN_SUCCESS = new ParsingJsonFunction<>(ApiLoginEntity.Success.class);
    public static final ParsingFunction<ApiProfileEntity> API_PROFILE = new ParsingXmlFunction<>(ApiProfileParser.getInstance());
    /**
     * The second response-level parser; like API_LOGIN it is a singleton taken from its parser
     * class.
     */
    public static final ParsingResponseFunction<ApiCheckSessionEntity> API_CHECK_SESSION = ApiCheckSessionResponseParser.getInstance();
    /**
     * The check-session success body is bound as a JSON array, while the error body on the next
     * line is bound as a single object, so the two constants are not interchangeable.
     */
    public static final ParsingFunction<ApiCheckSessionEntity.Success[]> API_CHECK_SESSION_SUCCESS = new ParsingJsonFunctionForArray<>(ApiCheckSessionEntity.Success[].class);
    public static final ParsingFunction<ApiCheckSessionEntity.Error> API_CHECK_SESSION_ERROR = new ParsingJsonFunction<>(ApiCheckSessionEntity.Error.class);
    public static final ParsingFunction<ApiPnrEntity> API_PNR = new ParsingXmlFunction<>(ApiPnrParser.getInstance());
    public static final ParsingFunction<ApiFidsEntity> API_FIDS = new ParsingXmlFunction<>(ApiFidsParser.getInstance());
    public static final ParsingFunction<ApiWeatherEntity> API_WEATHER = new ParsingJsonFunction<>(ApiWeatherEntity.class);
    public static final ParsingFunction<ApiRsvEntity> API_RSV = new ParsingJsonFunction<>(ApiRsvEntity.class);
    public static final ParsingFunction<ApiFltEntity> API_FLT = new ParsingJsonFunction<>(ApiFltEntity.class);
    public static final ParsingFunction<ApiIntAztecEntity> API_INT_AZTEC = new ParsingJsonFunction<>(ApiIntAztecEntity.class);
    public static final ParsingFunction<ApiIntEncEntity> API_INT_ENC = new ParsingJsonFunction<>(ApiIntEncEntity.class);
    public static final ParsingFunction<ApiDomRmGuestPnrEntity> API_DOM_RM_PNR_GUEST = new ParsingJsonFunction<>(ApiDomRmGuestPnrEntity.class);
    public static final ParsingFunction<ApiDomRmMemberPnrEntity> API_DOM_RM_PNR_MEMBER = new ParsingJsonFunction<>(ApiDomRmMemberPnrEntity.class);
    public static final ParsingFunction<ApiDomRmFidsEntity> API_DOM_RM_FIDS = new ParsingJsonFunction<>(ApiDomRmFidsEntity.class);
    public static final ParsingFunction<ApiDomRmQrEntity> API_DOM_RM_QR = new ParsingJsonFunction<>(ApiDomRmQrEntity.class);
    public static final ParsingFunction<ApiDomRmAuthTokenEntity> API_DOM_RM_AUTH_TOKEN = new ParsingJsonFunction<>(ApiDomRmAuthTokenEntity.class);
    /**
     * Master-file JSON constants use ParsingMasterfileJsonFunction, whose type bound requires a
     * MasterfileJsonEntity, so each result passes through that type's trimOrException.
     */
    public static final ParsingFunction<MasterfileJsonMasterLastModifiedEntity> MASTERFILE_MASTER_LAST_MODIFIED = new ParsingMasterfileJsonFunction<>(MasterfileJsonMasterLastModifiedEntity.class);
    /**
     * XML master files differ from the XML API constants above: ParsingMasterfileXmlFunction also
     * calls trimOrException on what the parser returns.
     */
    public static final ParsingFunction<MasterfileXmlHolidayEntity> MASTERFILE_HOLIDAY = new ParsingMasterfileXmlFunction<>(MasterfileXmlHolidayParser.getInstance());
    public static final ParsingFunction<MasterfileXmlJalDomEntity> MASTERFILE_JAL_DOM = new ParsingMasterfileXmlFunction<>(MasterfileXmlJalDomParser.getInstance());
    public static final ParsingFunction<MasterfileXmlJalDomAirportEntity> MASTERFILE_JAL_DOM_AIRPORT = new ParsingMasterfileXmlFunction<>(MasterfileXmlJalDomAirportParser.getInstance());
    public static final ParsingFunction<MasterfileXmlJalIntEntity> MASTERFILE_JAL_INT = new ParsingMasterfileXmlFunction<>(MasterfileXmlJalIntParser.getInstance());
    public static final ParsingFunction<MasterfileXmlJalIntAirportEntity> MASTERFILE_JAL_INT_AIRPORT = new ParsingMasterfileXmlFunction<>(MasterfileXmlJalIntAirportParser.getInstance());
    public static final ParsingFunction<MasterfileXmlMobileCampaignsEntity> MASTERFILE_MOBILE_CAMPAIGNS = new ParsingMasterfileXmlFunction<>(MasterfileXmlMobileCampaignsParser.getInstance());
    public static final ParsingFunction<MasterfileJsonConfMasterEntity> MASTERFILE_CONF_MASTER = new ParsingMasterfileJsonFunction<>(MasterfileJsonConfMasterEntity.class);
    public static final ParsingFunction<MasterfileJsonJalDomDpEntity> MASTERFILE_JAL_DOM_DP = new ParsingMasterfileJsonFunction<>(MasterfileJsonJalDomDpEntity.class);
    public static final ParsingFunction<MasterfileJsonJalDomDpAirportEntity> MASTERFILE_JAL_DOM_DP_AIRPORT = new ParsingMasterfileJsonFunction<>(MasterfileJsonJalDomDpAirportEntity.class);
    public static final ParsingFunction<MasterfileJsonJalNoticeEntity> MASTERFILE_JAL_NOTICE = new ParsingMasterfileJsonFunction<>(MasterfileJsonJalNoticeEntity.class);
    public static final ParsingFunction<MasterfileJsonJalImportantNoticeEntity> MASTERFILE_JAL_IMPORTANT_NOTICE = new ParsingMasterfileJsonFunction<>(MasterfileJsonJalImportantNoticeEntity.class);
    public static final ParsingFunction<MasterFileJsonInflightMealEntity> MASTERFILE_INFLIGHT_MEAL = new ParsingMasterfileJsonFunction<>(MasterFileJsonInflightMealEntity.class);
    public static final ParsingFunction<MasterfileJsonJalNotificationWordEntity> MASTERFILE_NOTIFICATION_WORDING_CONFIG = new ParsingMasterfileJsonFunction<>(MasterfileJsonJalNotificationWordEntity.class);
    public static final ParsingFunction<MasterfileJsonRegionConfigEntity> MASTERFILE_REGION_CONFIG = new ParsingMasterfileJsonFunction<>(MasterfileJsonRegionConfigEntity.class);
    public static final ParsingFunction<MasterfileJsonJalDomRmConfigEntity> MASTERFILE_JAL_DOM_RM_CONFIG = new ParsingMasterfileJsonFunction<>(MasterfileJsonJalDomRmConfigEntity.class);
    public static final ParsingFunction<MasterfileJsonReviewConfigEntity> MASTERFILE_REVIEW_CONFIG = new ParsingMasterfileJsonFunction<>(MasterfileJsonReviewConfigEntity.class);
    public static final ParsingFunction<MasterfileJsonHide2dbcConfigEntity> MASTERFILE_HIDE_2DBC_CONFIG = new ParsingMasterfileJsonFunction<>(MasterfileJsonHide2dbcConfigEntity.class);
    public static final ParsingFunction<MasterfileJsonLCCDomainListEntity> MASTERFILE_LCC_DOMAIN_LIST = new ParsingMasterfileJsonFunction<>(MasterfileJsonLCCDomainListEntity.class);
    public static final ParsingFunction<MasterfileJsonAccessListEntity> MASTERFILE_JSON_ACCESS_LIST = new ParsingMasterfileJsonFunction<>(MasterfileJsonAccessListEntity.class);
    public static final ParsingFunction<MasterfileJsonPromotionDeleteTimesEntity> MASTERFILE_PROMOTION_DELETE_TIMES = new ParsingMasterfileJsonFunction<>(MasterfileJsonPromotionDeleteTimesEntity.class);
    public static final ParsingFunction<MasterfileJsonJalAppVersionEntity> MASTERFILE_JAL_APP_VERSION = new ParsingMasterfileJsonFunction<>(MasterfileJsonJalAppVersionEntity.class);
    /**
     * The single background-worker constant; its entity must extend BackgroundfileEntity, which
     * supplies the trimOrException applied after binding.
     */
    public static final ParsingFunction<BackgroundfileEntityBackgroundConfig> BACKGROUNDFILE_BACKGROUND_CONFIG = new ParsingBackgroundWorkerFileJsonFunction<>(BackgroundfileEntityBackgroundConfig.class);
    /**
     * Each Salesforce call has a separate success and error constant; choosing which one to apply
     * to a body is left to the caller.
     */
    public static final ParsingFunction<AccessTokenSuccessEntity> SALES_FORCE_ACCESS_TOKEN_SUCCESS = new ParsingJsonFunction<>(AccessTokenSuccessEntity.class);
    public static final ParsingFunction<AccessTokenErrorEntity> SALES_FORCE_ACCESS_TOKEN_ERROR = new ParsingJsonFunction<>(AccessTokenErrorEntity.class);
    public static final ParsingFunction<PushInformationSuccessEntity[]> SALES_FORCE_PUSH_INFORMATION_SUCCESS = new ParsingJsonFunctionForArray<>(PushInformationSuccessEntity[].class);
    public static final ParsingFunction<PushInformationErrorEntity> SALES_FORCE_PUSH_INFORMATION_ERROR = new ParsingJsonFunction<>(PushInformationErrorEntity.class);
    public static final ParsingFunction<PushOpeningResultSuccessEntity[]> SALES_FORCE_PUSH_OPENING_RESULT_SUCCESS = new ParsingJsonFunctionForArray<>(PushOpeningResultSuccessEntity[].class);
    public static final ParsingFunction<PushOpeningResultErrorEntity> SALES_FORCE_PUSH_OPENING_RESULT_ERROR = new ParsingJsonFunction<>(PushOpeningResultErrorEntity.class);
    public static final ParsingFunction<PushAddressListSuccessEntity> SALES_FORCE_PUSH_ADDRESS_RESULT_SUCCESS = new ParsingJsonFunction<>(PushAddressListSuccessEntity.class);
    public static final ParsingFunction<PushAddressListErrorEntity> SALES_FORCE_PUSH_ADDRESS_RESULT_ERROR = new ParsingJsonFunction<>(PushAddressListErrorEntity.class);
    /**
     * Category info arrives as a JSON array and is parsed with the public array strategy, so its
     * trimOrException runs once per element through JsonEntity.
     */
    public static final ParsingFunction<CategoryInfo[]> API_MEDIA_INFLIGHT_CATEGORY = new ParsingJsonFunctionForArray<>(CategoryInfo[].class);

    /**
     * Private so the class only serves as a holder for the constants above.
     */
    private ParsingFunctions() {
    }

    /**
     * Private, with a private constructor, so it can only be created through the constants in this
     * class; the Entity bound ties trimOrException's return type to the entity itself.
     */
    private static class ParsingJsonFunction<Entity extends JsonEntity<Entity>> implements ParsingFunction<Entity> {
        private final Class<Entity> entityClass;

        private ParsingJsonFunction(final Class<Entity> entityClass) {
            this.entityClass = entityClass;
        }

        @Override
        public Entity parse(final InputStream stream) throws Exception {
            // InputStreamReader without a charset argument decodes with the platform default
            // charset.
            final InputStreamReader reader = new InputStreamReader(stream);
            // A new Gson per call keeps the instance free of shared mutable state. If the stream
            // is empty Gson returns null, and the trimOrException call then throws a
            // NullPointerException instead of returning null. Whatever trimOrException returns or
            // throws is what the caller receives.
            return new Gson().fromJson(reader, entityClass).trimOrException();
        }
    }

    /**
     * Public variant for bodies whose top level is a JSON array; it is built with the array class,
     * such as CategoryInfo[].class, so Gson can bind the elements.
     */
    public static class ParsingJsonFunctionForArray<Entity extends JsonEntity<Entity>> implements ParsingFunction<Entity[]> {
        private final Class<Entity[]> entitiesClass;

        public ParsingJsonFunctionForArray(final Class<Entity[]> entitiesClass) {
            this.entitiesClass = entitiesClass;
        }

        @Override
        public Entity[] parse(InputStream stream) throws Exception {
            final InputStreamReader reader = new InputStreamReader(stream);
            // Gson returns null when the input holds no JSON value at all.
            final Entity[] entitys = new Gson().fromJson(reader, entitiesClass);
            // requireNonNull turns a null result from empty input into a NullPointerException
            // here, before the array reaches JsonEntity.trimOrException.
            return JsonEntity.trimOrException(Objects.requireNonNull(entitys));
        }
    }

    /**
     * Public type but private constructor, so only this class creates instances; the result is the
     * Parser's entity exactly as returned, with no trimming step.
     */
    public static class ParsingXmlFunction<Entity> implements ParsingFunction<Entity> {
        private final Parser<XmlElement, Entity> parser;

        private ParsingXmlFunction(final Parser<XmlElement, Entity> parser) {
            this.parser = parser;
        }

        @Override
        public Entity parse(final InputStream stream) throws Exception {
            // The whole document is first parsed into an XmlElement tree, and only then is the
            // tree handed to the Parser.
            final XmlElement element = XmlElement.parse(stream);
            return parser.parse(element);
        }
    }

    /**
     * Used for responses that are plain text; the Parser receives the full body as one String.
     */
    public static class ParsingStringFunction<Entity> implements ParsingFunction<Entity> {
        private final Parser<String, Entity> parser;

        private ParsingStringFunction(Parser<String, Entity> parser) {
            this.parser = parser;
        }

        @Override
        public Entity parse(final InputStream stream) throws Exception {
            // Reads the entire stream into memory before parsing; this IOUtils overload takes no
            // charset and so decodes with the platform default.
            final String content = IOUtils.toString(stream);
            return parser.parse(content);
        }
    }

    /**
     * Same steps as ParsingJsonFunction; only the type bound differs, requiring a
     * MasterfileJsonEntity whose trimOrException is applied to the bound object.
     */
    private static class ParsingMasterfileJsonFunction<Entity extends MasterfileJsonEntity<Entity>> implements ParsingFunction<Entity> {
        private final Class<Entity> entityClass;

        private ParsingMasterfileJsonFunction(final Class<Entity> entityClass) {
            this.entityClass = entityClass;
        }

        @Override
        public Entity parse(final InputStream stream) throws Exception {
            final InputStreamReader reader = new InputStreamReader(stream);
            // An empty stream makes fromJson return null, so trimOrException fails with a
            // NullPointerException.
            return new Gson().fromJson(reader, entityClass).trimOrException();
        }
    }

    /**
     * Like ParsingXmlFunction, but the entity must be a MasterfileEntity so the parsed result can
     * be passed through trimOrException.
     */
    public static class ParsingMasterfileXmlFunction<Entity extends MasterfileEntity<Entity>> implements ParsingFunction<Entity> {
        private final Parser<XmlElement, Entity> parser;

        private ParsingMasterfileXmlFunction(final Parser<XmlElement, Entity> parser) {
            this.parser = parser;
        }

        @Override
        public Entity parse(final InputStream stream) throws Exception {
            final XmlElement element = XmlElement.parse(stream);
            // If the Parser returns null, the trimOrException call throws a NullPointerException.
            return parser.parse(element).trimOrException();
        }
    }

    /**
     * Same steps as the other JSON strategies, restricted to BackgroundfileEntity subtypes and
     * used only by BACKGROUNDFILE_BACKGROUND_CONFIG.
     */
    private static class ParsingBackgroundWorkerFileJsonFunction<Entity extends BackgroundfileEntity<Entity>> implements ParsingFunction<Entity> {
        private final Class<Entity> entityClass;

        private ParsingBackgroundWorkerFileJsonFunction(final Class<Entity> entityClass) {
            this.entityClass = entityClass;
        }

        @Override
        public Entity parse(final InputStream stream) throws Exception {
            final InputStreamReader reader = new InputStreamReader(stream);
            // As with the other JSON strategies, an empty stream leads to a NullPointerException
            // here rather than a null result.
            return new Gson().fromJson(reader, entityClass).trimOrException();
        }
    }
}
