/*
 * Builds the callable that posts a contact attribute search for one UUID. createFetchCallable
 * assembles the JSON body with Gson's tree types and adds an Authorization header built from the
 * access token. It then hands the OkHttp POST request, together with the success and error parsing
 * functions, to a TaskSalesForceFetchCallable.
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

public class PushAddressSearchTasks {

  /**
   * コンタクトキーで属性を検索するリクエストを作成
   *
   * @return {@link Callable}
   */
  static Callable<TaskSalesForceFetchResult<
      PushAddressListFetchParam,
      PushAddressListSuccessEntity,
      PushAddressListErrorEntity
      >>
  createFetchCallable(
      AccessTokenVo accessTokenVo,
      PushAddressListFetchParam param
  ) {

    // RequestBody.create uses this as the request's Content-Type.
    final MediaType mediaType = MediaType.parse("application/json; charset=utf-8");

    // Json作成
    final JsonObject paramObj = new JsonObject();

    final JsonObject requestObj = new JsonObject();

    // The same attributesObj goes both into request.attributes and into the condition's attribute,
    // so the Contact Key attribute is both requested and matched on. The final body is
    // {request:{attributes:[{key:...}]},conditionSet:{operator:And,conditionSets:[],conditions:[{operator:Equal,attribute:{key:...},value:{items:<uuid>}}]}}.
    final JsonObject attributesObj = new JsonObject();
    attributesObj.addProperty("key", "Contact.Contact Key");
    final JsonArray attributesArray = new JsonArray();
    attributesArray.add(attributesObj);

    requestObj.add("attributes", attributesArray);
    paramObj.add("request", requestObj);

    final JsonObject conditionSetObj = new JsonObject();
    conditionSetObj.addProperty("operator", "And");
    final JsonArray conditionSetsArray = new JsonArray();
    conditionSetObj.add("conditionSets", conditionSetsArray);

    final JsonObject conditionObj = new JsonObject();
    conditionObj.addProperty("operator", "Equal");
    conditionObj.add("attribute", attributesObj);

    final JsonObject valueObj = new JsonObject();
    // If param.uuid is null, Gson's addProperty stores JSON null as the match value.
    valueObj.addProperty("items", param.uuid);
    conditionObj.add("value", valueObj);

    final JsonArray conditionsArray = new JsonArray();
    conditionsArray.add(conditionObj);
    conditionSetObj.add("conditions", conditionsArray);

    paramObj.add("conditionSet", conditionSetObj);

    String jsonString = paramObj.toString();
    Logger.d("jsonString = " + jsonString);

    final RequestBody body = RequestBody.create(mediaType, jsonString);

    final String url = "https://tenant.marketing.example/contacts/v1/attributes/search";
    Logger.d("url = " + url);
    // Token type and token are joined by one space; for example, Bearer and abc give "Bearer abc".
    // A null part is written as the text null.
    final String authorization = accessTokenVo.tokenType + " " + accessTokenVo.accessToken;

    final Request request = new Request.Builder()
        .url(url)
        .addHeader("Authorization", authorization)
        .post(body)
        .build();

    // param is passed along as the first type argument of the returned result, and the two
    // ParsingFunctions constants are handed over for the success and error bodies.
    return new TaskSalesForceFetchCallable<>(
        param,
        request,
        ParsingFunctions.SALES_FORCE_PUSH_ADDRESS_RESULT_SUCCESS,
        ParsingFunctions.SALES_FORCE_PUSH_ADDRESS_RESULT_ERROR
    );
  }
}
