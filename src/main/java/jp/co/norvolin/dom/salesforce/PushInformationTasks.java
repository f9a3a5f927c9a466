/*
 * Builds, without sending it, an authorized HTTP POST that uploads notification settings as a JSON
 * array of key/value rows, one row per parameter. Each parameter becomes
 * {"keys":{...},"values":{...}}. Boolean flags are sent as the strings "1" and "0", and the
 * language is sent unchanged. The rowset URL is built from the access token's REST instance URL.
 * The finished request, the original parameter array and the two push-information parsing
 * functions are handed to TaskSalesForceFetchCallable. Sending and parsing happen only when the
 * caller runs that callable.
 */
package jp.co.norvolin.dom.salesforce;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.Callable;

import jp.co.norvolin.dom.tasks.ParsingFunctions;
import jp.co.norvolin.dom.tasks.TaskSalesForceFetchCallable;
import jp.co.norvolin.dom.tasks.TaskSalesForceFetchResult;
import jp.co.norvolin.dom.utils.Logger;
import jp.co.norvolin.dom.vos.AccessTokenVo;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

class PushInformationTasks {

    /**
     * The access token is read here, when the callable is built, not when it later runs. A token
     * that is refreshed in between is not picked up, so rebuild the callable after a refresh.
     * paramArray is stored in the callable exactly as passed, next to the parsers, so results can
     * be related back to the inputs.
     */
    static Callable<TaskSalesForceFetchResult<PushInformationTaskFetchParam[], PushInformationSuccessEntity[], PushInformationErrorEntity>> createFetchCallable(AccessTokenVo accessTokenVo, PushInformationTaskFetchParam[] paramArray) {

        // OkHttp uses this media type both as the Content-Type header and as the charset for
        // encoding the body string, so non-ASCII values are sent as UTF-8.
        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        JsonArray jsonListObj = new JsonArray();

        // An empty array still produces a request whose body is "[]". A null array, or a param
        // whose keys or values is null, throws a NullPointerException here before any request
        // exists.
        for (PushInformationTaskFetchParam param : paramArray) {
            JsonObject jsonObj_pairV = new JsonObject();
            {
                JsonObject jsonInnerObj_keys = new JsonObject();
                {
                    // Gson's addProperty stores a null String as JSON null, so a missing key is
                    // sent as "contactkey":null rather than being dropped.
                    jsonInnerObj_keys.addProperty("contactkey", param.keys.contactKey);
                    jsonInnerObj_keys.addProperty("memberkey", param.keys.memberKey);
                }
                jsonObj_pairV.add("keys", jsonInnerObj_keys);

                JsonObject jsonInnerObj_values = new JsonObject();
                {
                    // Each boolean flag is encoded as a string: true becomes "1" and false becomes
                    // "0". For example, notifySetting01 = true produces "notifysetting01":"1".
                    // Adding a new setting needs a new field and a new line here using the same
                    // lower-case JSON name pattern.
                    jsonInnerObj_values.addProperty("notifysetting01", param.values.notifySetting01 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting02", param.values.notifySetting02 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting03", param.values.notifySetting03 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting04", param.values.notifySetting04 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting05", param.values.notifySetting05 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting06", param.values.notifySetting06 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting07", param.values.notifySetting07 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting08", param.values.notifySetting08 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting09", param.values.notifySetting09 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting10", param.values.notifySetting10 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting11", param.values.notifySetting11 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting12", param.values.notifySetting12 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting13", param.values.notifySetting13 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting14", param.values.notifySetting14 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting15", param.values.notifySetting15 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting16", param.values.notifySetting16 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting17", param.values.notifySetting17 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting18", param.values.notifySetting18 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting19", param.values.notifySetting19 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting20", param.values.notifySetting20 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting21", param.values.notifySetting21 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting22", param.values.notifySetting22 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting23", param.values.notifySetting23 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting24", param.values.notifySetting24 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting25", param.values.notifySetting25 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting26", param.values.notifySetting26 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting27", param.values.notifySetting27 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting28", param.values.notifySetting28 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting29", param.values.notifySetting29 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting30", param.values.notifySetting30 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting31", param.values.notifySetting31 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting32", param.values.notifySetting32 ? "1" : "0");
                    jsonInnerObj_values.addProperty("notifysetting33", param.values.notifySetting33 ? "1" : "0");

                    // These four general settings share the row's values object with the numbered
                    // settings and use the same "1"/"0" encoding.
                    jsonInnerObj_values.addProperty("general_notifysetting01", param.values.general_notifySetting01 ? "1" : "0");
                    jsonInnerObj_values.addProperty("general_notifysetting02", param.values.general_notifySetting02 ? "1" : "0");
                    jsonInnerObj_values.addProperty("general_notifysetting03", param.values.general_notifySetting03 ? "1" : "0");
                    jsonInnerObj_values.addProperty("general_notifysetting04", param.values.general_notifySetting04 ? "1" : "0");

                    // Unlike the flags, language is passed through as a raw string. If it is null,
                    // it is sent as JSON null.
                    jsonInnerObj_values.addProperty("language", param.values.language);
                    // The deleted flag travels as an ordinary column in the same "1"/"0" form.
                    jsonInnerObj_values.addProperty("deleted", param.values.deleted ? "1" : "0");
                }
                jsonObj_pairV.add("values", jsonInnerObj_values);
            }

            jsonListObj.add(jsonObj_pairV);
        }

        // The whole payload is logged at debug level before it is sent, so every contact and
        // member key appears in debug logs.
        String jsonString = jsonListObj.toString();
        Logger.d("jsonString = " + jsonString);
        RequestBody body = RequestBody.create(JSON, jsonString);

        // The path is appended with no separator, so restInstanceUrl must already end with a
        // slash.
        String url = accessTokenVo.restInstanceUrl + "hub/v1/dataevents/key:DE_SR_AppCustomerMap/rowset";
        // The header value is the token type and the token joined by one space. For example,
        // tokenType "Bearer" and accessToken "abc" give "Bearer abc".
        String authorization = accessTokenVo.tokenType + " " + accessTokenVo.accessToken;

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", authorization)
                .post(body)
                .build();

        return new TaskSalesForceFetchCallable<>(
                paramArray,
                request,
                ParsingFunctions.SALES_FORCE_PUSH_INFORMATION_SUCCESS,
                ParsingFunctions.SALES_FORCE_PUSH_INFORMATION_ERROR);
    }
}
