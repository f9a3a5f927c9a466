/*
 * Builds, but does not send, an authorized POST that uploads push-opening records as a JSON
 * rowset. Each param becomes {"keys":{contactkey,memberkey,requestid},"values":{opendatetime}}.
 * The request is wrapped in a TaskSalesForceFetchCallable, together with the parameter array and
 * the push-opening-result parsing functions, for the caller to run later.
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

class PushOpeningResultTasks {

    static Callable<TaskSalesForceFetchResult<PushOpeningResultTaskFetchParam[], PushOpeningResultSuccessEntity[], PushOpeningResultErrorEntity>> createFetchCallable(AccessTokenVo accessTokenVo, PushOpeningResultTaskFetchParam[] paramArray) {

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        JsonArray jsonListObj = new JsonArray();

        // The loop relies on params built by PushOpeningResultTaskFetchParam.createOrNull, which
        // guarantees non-null keys and values. A null element in the array still throws a
        // NullPointerException. An empty array posts "[]".
        for (PushOpeningResultTaskFetchParam param : paramArray) {

            JsonObject jsonObj_pairV = new JsonObject();
            {
                JsonObject jsonInnerObj_keys = new JsonObject();
                {
                    // requestid is part of the key, alongside contact and member, so two opens for
                    // the same member with different request ids form separate rows.
                    jsonInnerObj_keys.addProperty("contactkey", param.keys.contactKey);
                    jsonInnerObj_keys.addProperty("memberkey", param.keys.memberKey);
                    jsonInnerObj_keys.addProperty("requestid",  param.keys.requestId);
                }
                jsonObj_pairV.add("keys", jsonInnerObj_keys);

                JsonObject jsonInnerObj_values = new JsonObject();
                {
                    // The value is the already formatted UTC string, not milliseconds, so the
                    // server receives text such as yyyy-MM-ddTHH:mm:ssZ.
                    jsonInnerObj_values.addProperty("opendatetime",  param.values.openDatetime);
                }
                jsonObj_pairV.add("values", jsonInnerObj_values);
            }

            jsonListObj.add(jsonObj_pairV);
        }

        String jsonString = jsonListObj.toString();
        Logger.d("jsonString = " + jsonString);
        RequestBody body = RequestBody.create(JSON, jsonString);

        // This is the same prefix pattern as the settings upload, with a different data key, so
        // restInstanceUrl must end with a slash.
        String url = accessTokenVo.restInstanceUrl + "hub/v1/dataevents/key:DE_SR_AppOpen/rowset";
        String authorization = accessTokenVo.tokenType + " " + accessTokenVo.accessToken;

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", authorization)
                .post(body)
                .build();

        // The generic types tie the success parser to an array of PushOpeningResultSuccessEntity
        // and the error parser to a single PushOpeningResultErrorEntity.
        return new TaskSalesForceFetchCallable<>(
                paramArray,
                request,
                ParsingFunctions.SALES_FORCE_PUSH_OPENING_RESULT_SUCCESS,
                ParsingFunctions.SALES_FORCE_PUSH_OPENING_RESULT_ERROR);
    }
}
