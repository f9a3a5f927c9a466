/*
 * Owns one Volley RequestQueue and turns DataJob objects into typed HTTP requests on it. The
 * constructor, under initLock, builds two TLS contexts from CertificateKeyManager, a disk cache
 * sized by computeCacheSize, the network layer and a delivery executor, then starts the queue.
 * submitJob passes a job to dispatchRequest, which records it in activeJobs, picks POST or GET
 * from its RequestType, builds the request class and listeners for that type, applies tag, timeout
 * and cache rules through applyRequestPolicy, and enqueues it. The job's requestId is the Volley
 * tag, so cancelJob and removeJobsOfType cancel through cancelAll; onJobFinished and stopAndClear
 * drop jobs from the set.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.data.fs.volley.DeliveryExecutor;
import aero.panasonic.inflight.services.sslconfig.CertificateKeyManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.Utils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewConfiguration;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;

import decoder.DecoderState;

public class RequestQueueManager
{
	/**
	 * Number of network dispatcher threads handed to the RequestQueue. It is read only in the
	 * constructor, so a change affects only queues built afterwards.
	 */
	public static int threadPoolSize = 1;

	// Counters driving the branch guards below
	public static int flowState = 1;

	/**
	 * Class-wide lock, so concurrent constructors run their TLS and queue setup one after another.
	 */
	public static volatile Object initLock = new Object();

	public static int flowStep = (flowState + 109) % 128;

	/**
	 * Jobs handed to dispatchRequest and not yet finished or cancelled. Single calls are
	 * synchronized by the wrapper, but iteration must hold the set's own lock, as removeJobsOfType
	 * and cancelJob do.
	 */
	public final Set activeJobs = Collections.synchronizedSet(new HashSet());

	public boolean running = false;

	public final Context appContext;

	public final RequestQueue requestQueue;

	public RequestQueueManager(Context context)
	{
		Log.v("", "RequestQueueManager constructor called");
		synchronized (initLock)
		{
			// Assigned first because computeCacheSize, called further down, reads the cache
			// directory through it.
			this.appContext = context;

			CertificateKeyManager.getTrustManagerFactory();
			CertificateKeyManager.getGroundTrustManagerFactory();

			SSLContext trustContext = null;
			SSLContext trustContextGndSat = null;
			try
			{
				// Two separate contexts: the first is initialised with
				// CertificateKeyManager.getTrustManagers(), the second with the trust managers of
				// the ground trust manager factory. Both of their socket factories are handed to
				// HttpConnection.
				trustContext = SSLContext.getInstance(decode(3 - (ViewConfiguration.getTouchSlop() >> 8)).intern());
				long uptimeMillis = SystemClock.uptimeMillis();
				trustContextGndSat = SSLContext.getInstance(decode((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 2).intern());
				trustContext.init(null, CertificateKeyManager.getTrustManagers(), null);
				trustContextGndSat.init(null, CertificateKeyManager.getGroundTrustManagerFactory().getTrustManagers(), null);
			}
			catch (NoSuchAlgorithmException e)
			{
			}
			catch (KeyManagementException e) {}
			// Takes both socket factories plus the package name. The user agent is set next,
			// before the connection is wrapped in BasicNetwork.
			HttpConnection connection = new HttpConnection(null, trustContext.getSocketFactory(), trustContextGndSat.getSocketFactory(), context.getPackageName());

			connection.setUserAgent(InFlight.getUserAgentString(context));

			BasicNetwork network = new BasicNetwork(connection);
			// Responses and errors are posted through this executor rather than through Volley's
			// default main-thread delivery.
			ExecutorDelivery delivery = new ExecutorDelivery(new DeliveryExecutor(1));
			File cacheDir = new File(context.getCacheDir(), "PacMetadataCache");
			Log.v("", new StringBuilder().append("force DiskCache CacheDir=").append(cacheDir.getAbsolutePath()).toString());
			// The long size is narrowed to int; computeCacheSize caps it at Integer.MAX_VALUE, so
			// the cast cannot wrap to a negative value.
			DiskBasedCache cache = new DiskBasedCache(cacheDir, (int)computeCacheSize());

			// With threadPoolSize at 1 there is a single network thread, so network requests are
			// processed one at a time while the cache thread runs alongside.
			this.requestQueue = new RequestQueue(cache, network, threadPoolSize, delivery);
			VolleyLog.setTag("Volley");
			VolleyLog.DEBUG = false;

			// start() launches the cache and network dispatcher threads; requests added later by
			// dispatchRequest are processed from here on.
			this.requestQueue.start();
			return;
		}
	}

	/**
	 * Builds the ParamsJsonPostRequest used for pay-per-view and crew order posts. The response
	 * listener keeps a reference to the job, and the job is also set on the request after policy
	 * is applied.
	 */
	public static ParamsJsonPostRequest buildRequest(int method, DataJob job)
	{
		String url = job.requestUrl;
		PaymentFormResponseListener responseListener = new PaymentFormResponseListener();
		responseListener.request = job;
		ErrorLogListener errorListener = new ErrorLogListener();
		ParamsJsonPostRequest request = new ParamsJsonPostRequest(method, url, responseListener, errorListener);
		Log.v("", new StringBuilder().append("Request Url ").append(url).toString());

		applyRequestPolicy(job, request);

		if (method == Request.Method.POST)
		{
			int step = flowState + 67;
			flowStep = step % 128;
			if (step % 2 != 0)
			{
				throw null;
			}
			Map params = job.postParams;

			if (params != null)
			{
				request.params = params;
				// Set after applyRequestPolicy, so it replaces that call's policy. The first
				// attempt gets 30000 ms and, since DefaultRetryPolicy adds the timeout times the
				// 1.0 multiplier, the single retry gets 60000 ms.
				request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
			}
		}
		request.job = job;
		flowState = (flowStep + 97) % 128;
		return request;
	}

	/**
	 * Builds the plain DataStringRequest used for seat rating, seat accessibility, do-not-disturb
	 * and every type no earlier branch of dispatchRequest takes. Params are logged even for GET,
	 * but they are attached only when the method is POST.
	 */
	public static DataStringRequest makeStringRequest(int method, DataJob job)
	{
		Log.v("", new StringBuilder().append("makeStringRequest() ").append(method).append(", ").append(job.toString()).toString());

		String url = job.requestUrl;
		SilentResponseListener responseListener = new SilentResponseListener();
		ErrorResponseListener errorListener = new ErrorResponseListener();
		DataStringRequest request = new DataStringRequest(method, url, responseListener, errorListener);
		Map params = job.postParams;
		Log.v("", new StringBuilder().append("Request Url ").append(url).append(" request params :").append(params).toString());

		applyRequestPolicy(job, request);

		if (method == Request.Method.POST)
		{
			int step = flowStep + 81;
			flowState = step % 128;
			if (step % 2 == 0)
			{
				throw null;
			}

			if (params != null)
			{
				request.params = params;
				// Same 15000 ms, one-retry policy as applyRequestPolicy sets: the first attempt
				// waits 15 s and the single retry 30 s, since the timeout grows by itself times
				// 1.0.
				request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
			}
		}

		request.job = job;
		int step = flowStep + 117;
		flowState = step % 128;
		if (step % 2 == 0)
		{
			throw null;
		}

		return request;
	}

	/**
	 * Common setup that every builder in this class calls. The job's requestId becomes the tag,
	 * most types get a 15-second policy, and caching is switched on or off by type.
	 */
	public static void applyRequestPolicy(DataJob job, Request request)
	{
		int step = flowState + 9;
		flowStep = step % 128;
		if (step % 2 != 0)
		{
			request.setTag(job.requestId);
			Utils.isCatalogPushInventoryRequest(job.requestType);
			throw null;
		}
		String requestId = job.requestId;
		RequestType requestType = job.requestType;

		// cancelJob and removeJobsOfType cancel queued requests by passing this same requestId to
		// cancelAll.
		request.setTag(requestId);
		if (!Utils.isCatalogPushInventoryRequest(requestType))
		{
			// Push-inventory requests skip this and keep whatever policy the request already has.
			// For the rest, the first attempt times out at 15000 ms and the single retry at 30000
			// ms; builders that set a policy after this call replace it.
			request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
			flowState = (flowStep + 93) % 128;
		}
		// Only metadata and system service responses are cached
		if (!Utils.isMetadataService(requestType))
		{
			int next = flowState + 59;
			flowStep = next % 128;
			boolean systemService = Utils.isSystemService(requestType);
			if (next % 2 != 0)
			{
				int trap = 16 / 0;
			}
			if (!systemService)
			{
				request.setShouldCache(false);
				return;
			}
		}
		request.setShouldCache(true);
	}

	/**
	 * Only advances the shared counters; it builds and sends nothing.
	 */
	public static void advanceState()
	{
		flowStep = (flowState + 85) % 128;
		int step = flowStep + 35;
		flowState = step % 128;
		if (step % 2 == 0)
		{
			throw null;
		}
	}

	/**
	 * Builds the FormEncodedRequest used for session requests. A POST with params gets the same
	 * 15000 ms, one-retry policy that applyRequestPolicy sets for types other than push inventory.
	 */
	public static FormEncodedRequest makeSessionRequest(int method, DataJob job)
	{
		String url = job.requestUrl;
		EmptySessionResponseListener responseListener = new EmptySessionResponseListener();
		ErrorResponseLogListener errorListener = new ErrorResponseLogListener();
		FormEncodedRequest request = new FormEncodedRequest(method, url, responseListener, errorListener);
		Log.v("", new StringBuilder().append("Request Url ").append(url).toString());
		applyRequestPolicy(job, request);

		if (method == Request.Method.POST)
		{

			flowState = (flowStep + 37) % 128;
			Map params = job.postParams;

			if (params != null)
			{
				request.params = params;
				request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));

				flowStep = (flowState + 63) % 128;
			}
		}
		request.job = job;

		return request;
	}

	/**
	 * Builds the CatalogPostRequest used for catalog management requests, with its own catalog
	 * listeners. On POST the job's params are attached and the 15000 ms, one-retry policy is
	 * reapplied.
	 */
	public static CatalogPostRequest makeCatalogManagementRequest(int method, DataJob job)
	{
		String url = job.requestUrl;
		CatalogResponseListener responseListener = new CatalogResponseListener();
		CatalogErrorListener errorListener = new CatalogErrorListener();
		CatalogPostRequest request = new CatalogPostRequest(method, url, responseListener, errorListener);
		Log.v("", new StringBuilder().append("Request Url ").append(url).toString());
		applyRequestPolicy(job, request);

		if (method == Request.Method.POST)
		{
			int step = flowStep + 25;
			flowState = step % 128;
			if (step % 2 == 0)
			{
				throw null;
			}
			Map params = job.postParams;

			if (params != null)
			{
				request.params = params;
				request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
			}
		}
		request.job = job;
		int step = flowState + 93;
		flowStep = step % 128;
		if (step % 2 != 0)
		{
			throw null;
		}

		return request;
	}

	// Decodes an obfuscated string; the argument is the decoded length
	public static String decode(int length)
	{
		char[] encoded = "".toCharArray();
		// DecoderState.position is static and shared, so the lock keeps concurrent callers from
		// interleaving their use of it; the method resets it to 0 before the loop.
		synchronized (DecoderState.lock)
		{
			char[] decoded = new char[encoded.length];
			DecoderState.position = 0;
			char[] block = new char[2];
			// Each pass reads the next two chars as one block, runs 16 rounds in which each half
			// is updated from the other and a running sum, and writes the pair back at the same
			// index. The result is then cut to length chars.
			while (true)
			{
				int position = DecoderState.position;
				if (position >= encoded.length)
				{
					return new String(decoded, 0, length);
				}
				block[0] = encoded[position];
				position++;
				block[1] = encoded[position];
				int sum = 58224;
				for (int round = 0; round < 16; round++)
				{
					char second = block[1];
					char first = block[0];
					char newSecond = (char) (second - (first + sum ^ (first << 4) + 9338 ^ (first >>> 5) + 43988));
					block[1] = newSecond;
					block[0] = (char) (first - ((newSecond >>> 5) + 40785 ^ (newSecond + sum ^ (newSecond << 4) + 52568)));
					sum -= 40503;
				}
				int outPosition = DecoderState.position;
				decoded[outPosition] = block[0];
				decoded[outPosition + 1] = block[1];
				DecoderState.position = outPosition + 2;
			}
		}
	}

	// An eighth of the cache volume, capped at Integer.MAX_VALUE
	public final long computeCacheSize()
	{
		// getTotalSpace reports the size of the whole volume holding the cache directory, not its
		// free space. It gives 0 when the path names no partition, which yields a cache size of 0.
		long totalSpace = this.appContext.getCacheDir().getTotalSpace();
		// E.g. a 64 GiB volume (68719476736 bytes) gives 8589934592, which is above
		// Integer.MAX_VALUE and so capped to 2147483647; an 8 GiB volume gives 1073741824, used as
		// is.
		long cacheSize = totalSpace / 8L;
		Log.v("", new StringBuilder().append("internalMemory= ").append(totalSpace).append("; cacheSize=").append(cacheSize).toString());
		if (cacheSize > Integer.MAX_VALUE) {
			int step = flowState + 119;
			flowStep = step % 128;
			if (step % 2 != 0) {
				throw null;
			}
			cacheSize = Integer.MAX_VALUE;
		}
		int step = flowStep + 27;
		flowState = step % 128;
		if (step % 2 == 0) {
			int trap = 3 / 0;
		}
		return cacheSize;
	}

	/**
	 * Returns the live synchronized set, not a copy, so callers that iterate it must synchronize
	 * on it.
	 */
	public final Set getActiveJobs()
	{
		flowStep = (flowState + 53) % 128;
		return this.activeJobs;
	}

	/**
	 * Drops a completed job from tracking and logs the count before and after. A null job is
	 * ignored, a job not in the set leaves it unchanged, and nothing is cancelled on the queue.
	 */
	public void onJobFinished(DataJob job)
	{
		int step = flowStep + 61;
		flowState = step % 128;
		if (step % 2 == 0)
		{
			int trap = 22 / 0;
		}
		if (job == null)
		{
			return;
		}
		Set jobs = this.activeJobs;
		Log.d("", new StringBuilder().append("Job ").append(job.requestId).append(" finished ").append(jobs.size()).toString());
		jobs.remove(job);
		Log.d("", new StringBuilder().append("Count = ").append(jobs.size()).toString());
		flowStep = (flowState + 63) % 128;
	}

	/**
	 * Matches on each job's remoteRefId: every match has its queued requests cancelled by tag and
	 * is removed through the iterator, the only removal allowed while iterating. The set's lock is
	 * held for the whole pass, so no job is added or removed meanwhile.
	 */
	public final void removeJobsOfType(int remoteRefId)
	{
		synchronized (this.activeJobs)
		{
			Iterator iterator = this.activeJobs.iterator();
			while (iterator.hasNext())
			{
				DataJob job = (DataJob)iterator.next();
				if (job.remoteRefId == remoteRefId)
				{
					Log.v("", new StringBuilder().append("Removing Job Id : ").append(job.requestId).toString());
					this.requestQueue.cancelAll(job.requestId);
					iterator.remove();
				}
			}
		}
	}

	/**
	 * Looks up the first tracked job with this requestId under the set's lock, then cancels and
	 * removes it outside the lock. If no such job is tracked, nothing is cancelled even if a
	 * request with that tag sits in the queue; cancelAll cancels every queued request sharing the
	 * tag.
	 */
	public void cancelJob(String requestId)
	{
		flowStep = (flowState + 31) % 128;
		DataJob found = null;

		synchronized (this.activeJobs)
		{
			Iterator iterator = this.activeJobs.iterator();
			while (iterator.hasNext())
			{
				DataJob job = (DataJob)iterator.next();
				if (job.requestId.equals(requestId))
				{
					found = job;
					break ;
				}
			}
		}
		if (found != null) {
			this.requestQueue.cancelAll(requestId);
			flowState = (flowStep + 89) % 128;
			this.activeJobs.remove(found);
			int step = flowStep + 85;
			flowState = step % 128;
			if (step % 2 == 0) {
				throw null;
			}
		}
		flowStep = (flowState + 71) % 128;
	}

	/**
	 * Clears tracking before stopping the dispatcher threads; queued requests are not cancelled
	 * through cancelAll here.
	 */
	public void stopAndClear()
	{
		int step = flowStep + 109;
		flowState = step % 128;
		int parity = step % 2;
		RequestQueue queue = this.requestQueue;
		Set jobs = this.activeJobs;

		if (parity == 0)
		{
			jobs.clear();
			queue.stop();
			throw null;
		}
		jobs.clear();
		queue.stop();
		int next = flowState + 31;
		flowStep = next % 128;
		if (next % 2 != 0)
		{
			int trap = 7 / 0;
		}
	}

	/**
	 * Handles one job: it is tracked before its request is built, the HTTP method is chosen, and
	 * the RequestType then routes it to a request class and listeners. Each branch adds its
	 * request to the queue and returns.
	 */
	public final void dispatchRequest(DataJob job)
	{
		flowStep = (flowState + 41) % 128;
		Log.v("", "dispatchRequest()");

		RequestType requestType = job.requestType;
		Map params = job.postParams;
		String url = job.requestUrl;
		// Added before the request exists, so cancelJob can find the job right away. Within this
		// class it leaves the set only through onJobFinished, cancelJob, removeJobsOfType or
		// stopAndClear.
		this.activeJobs.add(job);

		Log.v("", new StringBuilder().append("dispatchRequest() job req id: ").append(job.requestId).toString());

		int step = flowState + 125;
		flowStep = step % 128;
		if (step % 2 != 0)
		{
			Utils.isSeatService(requestType);
			throw null;
		}

		// POST for requests that carry data, GET otherwise
		int method;
		// POST goes to seat service, parental control set, catalog adjustment, session, component
		// upload, analytics, pay-per-view post, catalog management, push inventory, crew order
		// post and app log post types, plus the four types tested in the innermost condition;
		// anything else is GET. A GET job's postParams are ignored, since the builders attach
		// params only under POST.
		methodCheck:
		{
			if (!Utils.isSeatService(requestType))
			{
				int check = flowStep + 9;
				flowState = check % 128;
				if (check % 2 == 0)
				{
					boolean parentalControlSetRequest = Utils.isParentalControlSetRequest(requestType);
					int trap = 19 / 0;
					if (parentalControlSetRequest)
					{
						method = Request.Method.POST;
						break methodCheck;
					}
				}
				else if (Utils.isParentalControlSetRequest(requestType))
				{
					method = Request.Method.POST;
					break methodCheck;
				}
				if (!Utils.isCatalogAdjustmentRequest(requestType) && !Utils.isSessionRequest(requestType))
				{
					flowState = (flowStep + 51) % 128;
					if (!Utils.isComponentUploadRequest(requestType) && !Utils.isAnalyticsRequest(requestType)
							&& !Utils.isPayPerViewPostRequest(requestType) && !Utils.isCatalogManagementRequest(requestType)
							&& !Utils.isCatalogPushInventoryRequest(requestType) && !Utils.isCrewOrderPostRequest(requestType)
							&& !Utils.isAppLogPostRequest(requestType))
					{
						int next = flowStep + 107;
						flowState = next % 128;
						if (next % 2 == 0)
						{
							Utils.isExConnectPostRequest(requestType);
							throw null;
						}
						if (!Utils.isExConnectPostRequest(requestType) && !Utils.isSetDndStateRequest(requestType)
								&& !Utils.isSeatRatingDataRequest(requestType) && !Utils.isSetSeatAccessibility(requestType))
						{
							method = Request.Method.GET;
						}
						else
						{
							method = Request.Method.POST;
						}
					}
					else
					{
						method = Request.Method.POST;
					}
				}
				else
				{
					method = Request.Method.POST;
				}
			}
			else
			{
				method = Request.Method.POST;
			}
		}

		RequestQueue queue = this.requestQueue;
		// The eight image types bypass the chain below and are built as ImageResponseRequest at
		// the end of the method, whose constructor takes no method argument and no params.
		if (requestType != RequestType.REQUEST_MEDIA_META_IMAGE && requestType != RequestType.REQUEST_MEDIA_META_IMAGE_V2
				&& requestType != RequestType.REQUEST_FLIGHT_MAP_IMAGE && requestType != RequestType.REQUEST_SHOPPING_CATEGORY_IMAGE
				&& requestType != RequestType.REQUEST_LTN_IMAGE && requestType != RequestType.REQUEST_EXTV_METADATA_POSTER_IMAGE
				&& requestType != RequestType.REQUEST_EXTV_METADATA_SYNOPSIS_IMAGE && requestType != RequestType.REQUEST_EPG_GET_IMAGES)
		{
			// The checks run in this order and the first matching one picks the request class, so
			// a type that passes more than one predicate is built by the earliest.
			if (Utils.isParentalControlSetRequest(requestType))
			{
				NoOpResponseListener responseListener = new NoOpResponseListener();
				VerboseErrorListener errorListener = new VerboseErrorListener();
				// Its body is the params map as UTF-8 JSON, wrapped under a "params" key.
				ParamsPostRequest request = new ParamsPostRequest(method, url, responseListener, errorListener);
				Log.v("", new StringBuilder().append("Request Url ").append(url).toString());
				applyRequestPolicy(job, request);

				if (method == Request.Method.POST)
				{
					flowStep = (flowState + 83) % 128;

					if (params != null)
					{
						request.params = params;
						request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
						flowState = (flowStep + 103) % 128;
					}
				}
				request.job = job;
				queue.add(request);
				return;
			}
			if (Utils.isSessionRequest(requestType))
			{
				int branch = flowStep + 19;
				flowState = branch % 128;

				queue.add(makeSessionRequest(method, job));
				if (branch % 2 == 0)
				{
					throw null;
				}
				return;
			}
			if (Utils.isCatalogAdjustmentRequest(requestType))
			{
				EmptyResponseListener responseListener = new EmptyResponseListener();
				ErrorLogReporter errorListener = new ErrorLogReporter();
				SkuPostRequest request = new SkuPostRequest(method, url, responseListener, errorListener);
				Log.v("", new StringBuilder().append("Request Url ").append(url).toString());
				applyRequestPolicy(job, request);

				if (method == Request.Method.POST)
				{
					int branch = flowStep + 69;
					flowState = branch % 128;
					if (branch % 2 == 0)
					{
						int trap = 98 / 0;
					}

					if (params != null)
					{
						request.params = params;
						request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
						flowState = (flowStep + 29) % 128;
					}
				}
				request.job = job;
				queue.add(request);
				return;
			}
			if (Utils.isCatalogPushInventoryRequest(requestType))
			{
				flowStep = (flowState + 81) % 128;
				EmptyStringResponseListener responseListener = new EmptyStringResponseListener();
				InventoryErrorLogListener errorListener = new InventoryErrorLogListener();
				// Push inventory is the one type applyRequestPolicy leaves without its 15-second
				// policy, so this request gets that policy only if it is POST and carries params.
				JsonPostRequest request = new JsonPostRequest(method, url, responseListener, errorListener);
				Log.v("", new StringBuilder().append("Request Url ").append(url).toString());
				applyRequestPolicy(job, request);

				if (method == Request.Method.POST)
				{
					int branch = flowState + 19;
					flowStep = branch % 128;
					if (branch % 2 != 0)
					{
						int trap = 45 / 0;
					}

					if (params != null)
					{
						request.params = params;
						request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
					}
				}
				request.job = job;

				flowState = (flowStep + 29) % 128;
				queue.add(request);
				return;
			}
			if (Utils.isComponentUploadRequest(requestType))
			{
				flowStep = (flowState + 45) % 128;
				EmptyObjectResponseListener responseListener = new EmptyObjectResponseListener();
				ConnectingGateErrorListener errorListener = new ConnectingGateErrorListener();
				// Component uploads use JsonArrayPostRequest; as in the other POST branches,
				// params and the 15000 ms policy are set only when params is non-null.
				JsonArrayPostRequest request = new JsonArrayPostRequest(method, url, responseListener, errorListener);
				Log.v("", new StringBuilder().append("Request Url ").append(url).toString());
				applyRequestPolicy(job, request);

				if (method == Request.Method.POST)
				{
					int branch = flowStep + 77;
					flowState = branch % 128;
					if (branch % 2 == 0)
					{
						int trap = 53 / 0;
					}

					if (params != null)
					{
						request.params = params;
						request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
					}
				}
				request.job = job;

				flowStep = (flowState + 15) % 128;
				queue.add(request);
				return;
			}
			if (Utils.isAnalyticsRequest(requestType))
			{
				flowState = (flowStep + 103) % 128;
				ResponseLogListener responseListener = new ResponseLogListener();
				GenericErrorListener errorListener = new GenericErrorListener();
				AnalyticsJsonRequest request = new AnalyticsJsonRequest(method, url, responseListener, errorListener);
				Log.v("", new StringBuilder().append("Request Url ").append(url).toString());
				applyRequestPolicy(job, request);

				if (method == Request.Method.POST)
				{
					flowState = (flowStep + 91) % 128;

					if (params != null)
					{
						request.params = params;
						request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0F));
					}
				}
				request.job = job;

				flowStep = (flowState + 117) % 128;
				queue.add(request);
				return;
			}
			// Pay-per-view and crew order posts share buildRequest, whose POST policy allows 30000
			// ms for the first attempt.
			if (Utils.isPayPerViewPostRequest(requestType))
			{
				queue.add(buildRequest(method, job));
				return;
			}
			if (Utils.isCrewOrderPostRequest(requestType))
			{
				queue.add(buildRequest(method, job));
				return;
			}
			if (Utils.isAppLogPostRequest(requestType))
			{
				PaymentFormResultListener responseListener = new PaymentFormResultListener();
				responseListener.request = job;
				WarnErrorListener errorListener = new WarnErrorListener();
				// App log posts mirror buildRequest's setup with a JsonMapRequest: the listener
				// holds the job, and a POST with params gets the 30000 ms first timeout.
				JsonMapRequest request = new JsonMapRequest(method, url, responseListener, errorListener);
				Log.v("", new StringBuilder().append("Request Url ").append(url).toString());
				applyRequestPolicy(job, request);

				if (method == Request.Method.POST)
				{
					int branch = flowState + 109;
					flowStep = branch % 128;
					if (branch % 2 != 0)
					{
						throw null;
					}

					if (params != null)
					{
						request.params = params;
						request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
					}
				}
				request.job = job;

				int branch = flowState + 29;
				flowStep = branch % 128;
				if (branch % 2 != 0)
				{
					throw null;
				}
				queue.add(request);
				return;
			}
			if (Utils.isCatalogManagementRequest(requestType))
			{
				int branch = flowStep + 43;
				flowState = branch % 128;

				queue.add(makeCatalogManagementRequest(method, job));
				if (branch % 2 == 0)
				{
					int trap = 42 / 0;
				}
				return;
			}
			// Seat service capability is built inline as a DataStringRequest. A POST with params
			// gets one 5000 ms attempt and no retry, replacing the shared policy.
			if (requestType == RequestType.REQUEST_GET_SEATSERVICE_CAPABILITY)
			{
				Log.v("", new StringBuilder().append("makeGetSeatServiceCapabilityRequest() ").append(method).append(", ").append(job.toString()).toString());

				SilentCapabilityResponseListener responseListener = new SilentCapabilityResponseListener();
				DebugErrorListener errorListener = new DebugErrorListener();
				DataStringRequest request = new DataStringRequest(method, url, responseListener, errorListener);
				Log.v("", new StringBuilder().append("Request Url ").append(url).append(" request params :").append(params).toString());

				applyRequestPolicy(job, request);

				if (method == Request.Method.POST && params != null)
				{
					request.params = params;
					request.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0F));
					flowStep = (flowState + 13) % 128;
				}
				request.job = job;

				flowState = (flowStep + 115) % 128;
				queue.add(request);
				return;
			}
			// All three remaining paths call makeStringRequest with the same arguments, so seat
			// rating, seat accessibility, do-not-disturb and every other type end up as the same
			// DataStringRequest.
			if (requestType != RequestType.REQUEST_RESET_SEAT_RATING && requestType != RequestType.REQUEST_SET_SEAT_RATING
					&& requestType != RequestType.REQUEST_SET_SEAT_ACCESSIBILITY)
			{
				if (requestType == RequestType.REQUEST_SET_DND_STATE)
				{
					queue.add(makeStringRequest(method, job));
					return;
				}
				queue.add(makeStringRequest(method, job));
				return;
			}
			queue.add(makeStringRequest(method, job));
			return;
		}
		// Image requests get only applyRequestPolicy's tag, timeout and cache setting, and the job
		// is stored in the request's request field rather than job.
		Log.v("", "makeImageRequest()");
		Log.v("", job.toString());
		EmptyImageResponseListener responseListener = new EmptyImageResponseListener();
		TabbedErrorListener errorListener = new TabbedErrorListener();
		ImageResponseRequest request = new ImageResponseRequest(url, responseListener, errorListener);
		Log.v("", new StringBuilder().append("Request Url ").append(url).toString());
		applyRequestPolicy(job, request);
		request.request = job;

		flowStep = (flowState + 3) % 128;
		queue.add(request);
	}

	/**
	 * Has the same effect on tracked jobs as removeJobsOfType for the given remoteRefId.
	 */
	public void cancelJobsOfType(int remoteRefId)
	{
		int step = flowState + 43;
		flowStep = step % 128;
		int parity = step % 2;
		removeJobsOfType(remoteRefId);
		if (parity != 0)
		{
			int trap = 90 / 0;
		}
		flowState = (flowStep + 65) % 128;
	}

	/**
	 * Public entry point; all request building and enqueuing happens in dispatchRequest.
	 */
	public void submitJob(DataJob job)
	{
		flowStep = (flowState + 57) % 128;
		dispatchRequest(job);
		flowStep = (flowState + 111) % 128;
	}
}
