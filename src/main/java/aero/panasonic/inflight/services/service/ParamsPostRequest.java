/*
 * Sends the inherited params map as a UTF-8 JSON body of the form {"params": {...}}.
 * RequestQueueManager builds one for parental control set requests and fills params only when the
 * method is POST.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParamsPostRequest extends DataStringRequest
{

	public ParamsPostRequest(int method, String url, Response.Listener listener, Response.ErrorListener errorListener)
	{
		super(method, url, listener, errorListener);
	}

	@Override
	public final byte[] getBody()
	{
		Map params = this.params;

		// A null or empty map gives a null body, and so does an encoding failure.
		if (params != null && params.size() > 0)
		{
			try
			{
				Log.v("", "Post Params " + ParamsPostRequest.toJsonParams(params).toString().getBytes("UTF-8"));
				return ParamsPostRequest.toJsonParams(params).toString().getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e)
			{
				Log.e("", "Error " + e.getMessage());
				return null;
			}

		}
		return null;
	}

	/**
	 * Copies each entry into an inner object stored under "params", e.g. {seat=12A} becomes
	 * {"params":{"seat":"12A"}}. Keys must be Strings or the cast throws, and a JSONException,
	 * such as one from a non-finite number value, makes it return an empty string.
	 */
	public static String toJsonParams(Map params)
	{
		try
		{
			JSONObject postParams = new JSONObject();
			JSONObject jsonParams = new JSONObject();

			Set paramkeys = params.entrySet();

			for (Iterator iter = paramkeys.iterator(); iter.hasNext();)
			{
				Map.Entry entry = (Map.Entry)iter.next();
				String key = (String)entry.getKey();
				jsonParams.put(key, entry.getValue());
			}
			postParams.put("params", jsonParams);
			return postParams.toString();
		}
		catch (JSONException e)
		{
			Log.e("", "Exception " + e.toString());
		}
		return "";
	}
}
