/*
 * Returns a query result for a numeric index, with its first and last characters cut off, and null
 * when the query fails. The path is decode for the query name, then IICoreQuery.formatUri and
 * queryString, then the trim. decode and every other user of LazyFactory share its lock and its
 * position cursor.
 */
package aero.panasonic.inflight.services.data.iicore.datasource;

import aero.panasonic.inflight.services.data.iicore.IICoreDataSource;
import aero.panasonic.inflight.services.data.iicore.cp.IICoreQuery;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.graphics.Color;

import strings.LazyFactory;

public class IICoreFlightdataDataSource implements IICoreDataSource {

	/**
	 * Built once per instance from the constructor's Context; used for every lookup.
	 */
	public final IICoreQuery query;

	public IICoreFlightdataDataSource(Context context) {
		super();
		Log.v("IICoreFlightdataDataSource",
				"IICoreDataSource()");
		query = new IICoreQuery(context);
	}

	public static String decode(int key) {
		char[] chars = "".toCharArray();
		// LazyFactory.position is a shared cursor, so the whole decrypt-and-unmask pass must run
		// under LazyFactory.lock.
		synchronized (LazyFactory.lock) {
			char[] decoded = LazyFactory.decrypt(8387528111719377486L, chars, key);
			LazyFactory.position = 4;
			while (true) {
				int pos = LazyFactory.position;
				if (pos >= decoded.length) {
					// The first four characters are only key material for the loop, so they are
					// left out of the result.
					return new String(decoded, 4, decoded.length - 4);
				}
				// Every char after the 4-char header is xored with a header char and its offset
				decoded[pos] = (char) (decoded[pos] ^ decoded[pos % 4] ^ (pos - 4) * 8387528111719377486L);
				pos++;
				LazyFactory.position = pos;
			}
		}
	}

	public String queryFromIIcoreQuery(int index) {
		try {
			String query = this.query.queryString(
					IICoreQuery.formatUri(decode(-16777216 - Color.rgb(0, 0, 0)).intern(), index));
			// The outer characters are removed, so a result "[ab]" comes back as "ab"; a result
			// shorter than two characters makes substring throw IndexOutOfBoundsException, which
			// is caught below.
			query = query.substring(1, query.length() - 1);
			Log.v("IICoreFlightdataDataSource",
					"" + index + ";    value:  " + (query));
			return query;

		} catch (IICoreQuery.IICoreQueryFormatException e) {
			Log.w("IICoreFlightdataDataSource",
					"" + index + ";    exception:  " + (e.getMessage()));
		} catch (IndexOutOfBoundsException indexOutOfBoundsException) {
		}

		// Reached after either caught exception; callers must handle null.
		return null;
	}
}
