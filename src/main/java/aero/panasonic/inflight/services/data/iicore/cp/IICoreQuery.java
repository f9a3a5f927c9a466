/*
 * Reads one text value from the "value" column of a query's first row and returns it as a string,
 * an integer, a boolean, or an array of these. queryString and queryStringArray get the resolver
 * through a weakly held context and close the cursor in a finally block or before throwing. The
 * typed methods parse that text and wrap java.lang.NumberFormatException in the nested class of
 * the same name. All failures use checked exceptions rooted at IICoreQueryFormatException.
 */
package aero.panasonic.inflight.services.data.iicore.cp;

import aero.panasonic.inflight.services.utils.Log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.lang.ref.WeakReference;

public class IICoreQuery {

    /**
     * Weak, so once the context is collected, every query throws ContextInvalidException.
     */
    public final WeakReference contextRef;

    /**
     * Inside this class the name hides java.lang.NumberFormatException, which is why the catch
     * clauses spell out the java.lang name.
     */
    public static class NumberFormatException extends IICoreQueryFormatException {

        public NumberFormatException(String message) {
            super(message);
        }
    }

    /**
     * The no-argument form uses the canonical class name as its message.
     */
    public static class DataInvalidException extends IICoreQueryFormatException {

        public DataInvalidException() {
            super(DataInvalidException.class.getCanonicalName());
        }

        public DataInvalidException(String message) {
            super(message);
        }
    }

    public static class ContextInvalidException extends IICoreQueryFormatException {

        public ContextInvalidException() {
            super(ContextInvalidException.class.getCanonicalName());
        }
    }

    /**
     * The typed query methods declare only this base type, which covers all three subclasses.
     */
    public static class IICoreQueryFormatException extends Exception {

        public IICoreQueryFormatException(String message) {
            super(message);
        }
    }


    /**
     * Base "a" and code 5 give "a/5".
     */
    public static Uri formatUri(String uri, int code) {
        String d = uri + "/" + code;
        return Uri.parse(d);
    }

    /**
     * Parses the string exactly as given, with no code or separator added.
     */
    public static Uri formatUri(String uri) {
        String d = uri;
        return Uri.parse(d);
    }

    public IICoreQuery(Context context) {
        Log.v("IICoreQuery", "IICoreQuery()");
        contextRef = new WeakReference(context);
    }

    /**
     * A null cursor throws, but an empty one is not checked first: reading the missing row, a
     * missing column or a null value throws inside the try, which is caught, and null is returned.
     * Example: "[1, 0,1]" loses its brackets, giving "1, 0,1", then splits into "1", " 0" and "1";
     * the spaces stay and callers trim them. "[]" yields one empty element.
     */
    public final String[] queryStringArray(Uri uri) throws ContextInvalidException, DataInvalidException {
        Log.v("IICoreQuery", "queryStringArray() " + uri);

        if (contextRef.get() == null) {
            throw new ContextInvalidException();
        }

        ContentResolver resolver = ((Context) contextRef.get()).getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, "");

        if (cursor == null) {
            throw new DataInvalidException();
        }

        String[] content;
        try {
            cursor.moveToFirst();
            int indexOfValue = cursor.getColumnIndex("value");
            String value = cursor.getString(indexOfValue);

            Log.v("IICoreQuery", "queryStringArray() " + value);

            content = value
                    .replaceAll("\\[", "")
                    .replaceAll("\\]", "")
                    .split(",");
        } catch (Exception e) {
            Log.e("IICoreQuery", "Exception occurred while quering string array: " + e.getMessage());
            content = null;
        } finally {
            // The finally block runs on success and after a caught error, closing the cursor in
            // both cases.
            if (!cursor.isClosed()) {
                Log.v("IICoreQuery", "close cursor");
                cursor.close();
            }
        }

        return content;
    }

    /**
     * Any nonzero integer is true: "2" gives true and "0" gives false, while "true" or an empty
     * result from queryString throws the wrapped NumberFormatException.
     */
    public boolean queryBoolean(Uri uri) throws IICoreQueryFormatException {
        Log.v("IICoreQuery", "queryBoolean() " + uri.toString());
        String queryString = queryString(uri);

        boolean result;
        Log.v("IICoreQuery", queryString);

        try {
            result = Integer.parseInt(queryString) != 0;
        } catch (java.lang.NumberFormatException e) {
            throw new NumberFormatException(e.getLocalizedMessage());
        }

        return result;
    }

    /**
     * A null or empty array becomes DataInvalidException. Elements are trimmed before parsing, so
     * "[1, 0]" gives {true, false}.
     */
    public boolean[] queryBooleans(Uri uri) throws IICoreQueryFormatException {
        Log.v("IICoreQuery", "queryBooleans() " + uri.toString());
        String[] strArray = queryStringArray(uri);

        if (strArray == null || strArray.length == 0) {
            throw new DataInvalidException("invalid return value from content provider query");
        }

        boolean[] result = new boolean[strArray.length];
        try {
            for (int i = 0; i < strArray.length; i++) {
                // One unparsable element fails the whole call; no partial array is returned.
                result[i] = Integer.parseInt(strArray[i].trim()) != 0;
            }
        } catch (java.lang.NumberFormatException ex) {
            throw new NumberFormatException(ex.getLocalizedMessage());
        }

        return result;
    }

    /**
     * The value is not trimmed, so " 5" fails here even though the array methods accept it.
     */
    public int queryInteger(Uri uri) throws IICoreQueryFormatException {
        Log.v("IICoreQuery", "queryInteger() " + uri.toString());

        String queryString = queryString(uri);
        int result;
        try {
            result = Integer.parseInt(queryString);
        } catch (java.lang.NumberFormatException ex) {
            throw new NumberFormatException(ex.getLocalizedMessage());
        }

        return result;
    }

    /**
     * A null or empty array becomes DataInvalidException, and one bad element fails the whole
     * call; "[3, -1]" gives {3, -1}.
     */
    public int[] queryIntegers(Uri uri) throws IICoreQueryFormatException {
        Log.v("IICoreQuery", "queryIntegers() " + uri.toString());
        String[] strArray = queryStringArray(uri);

        if (strArray == null || strArray.length == 0) {
            throw new DataInvalidException("invalid return value from content provider query");
        }

        int[] result = new int[strArray.length];
        try {
            for (int i = 0; i < strArray.length; i++) {
                result[i] = Integer.parseInt(strArray[i].trim());
            }
        } catch (java.lang.NumberFormatException ex) {
            throw new NumberFormatException(ex.getLocalizedMessage());
        }

        return result;
    }

    /**
     * A null or empty cursor is closed and raises DataInvalidException. A failure while reading
     * the row is only logged, so the method returns "", or null when the stored value is null.
     */
    public String queryString(Uri uri)
            throws ContextInvalidException, DataInvalidException {
        Log.v("IICoreQuery", "queryString() " + uri);
        if (contextRef.get() == null) {
            throw new ContextInvalidException();
        }
        ContentResolver resolver = ((Context) contextRef.get()).getContentResolver();
        Cursor cursor = resolver.query(uri, null, null, null, "");

        // This default is what callers receive when the read below throws.
        String result = "";

        if (cursor == null || cursor.getCount() == 0) {
            if (cursor != null && !cursor.isClosed()) {
                Log.v("IICoreQuery", "close cursor");
                cursor.close();
            }
            throw new DataInvalidException();
        }

        try {
            cursor.moveToFirst();
            int indexOfValue = cursor.getColumnIndex("value");
            String value = cursor.getString(indexOfValue);
            Log.v("IICoreQuery", "queryString() " + value);
            result = value;
        } catch (Exception e) {
            Log.e("IICoreQuery", "Exception occurred while quering string array: " + e.getMessage());
        } finally {
            if (!cursor.isClosed()) {
                Log.v("IICoreQuery", "close cursor");
                cursor.close();
            }
        }

        return result;
    }
}
