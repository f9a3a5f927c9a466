/*
 * Loads image files from a path into Image objects that carry the source path, pixel dimensions
 * and, when asked for, the decoded bitmap. getImage reads the file twice. The Image constructor
 * first opens a stream and decodes only the bounds, then BitmapFactory decodes the whole file as
 * ARGB_8888. getImageInfo stops after the bounds pass and leaves bitmap null. getInstance returns
 * a lazily created shared instance.
 */
package aero.panasonic.inflight.services.data.datasourcemanager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FileStoreDataSourceManager {

    public static FileStoreDataSourceManager instance;

    public static FileStoreDataSourceManager getInstance() {
        // The first call creates the shared instance; later calls return the same one.
        if (instance == null) {
            instance = new FileStoreDataSourceManager();

        }
        return instance;
    }

    public Image getImage(String path) throws IOException {
        Image image = new Image(path);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // decodeFile returns null when the file can't be decoded, so bitmap can be null even
        // though the bounds pass succeeded.
        image.bitmap = BitmapFactory.decodeFile(path, options);
        return image;
    }

    public Image getImageInfo(String path) throws IOException {
        return new Image(path);
    }

    public class Image {
        public final String src;
        public final int width;
        public final int height;
        public Bitmap bitmap;

        /**
         * Opening a missing file throws, but a file that can't be decoded still builds, with width
         * and height set to -1 by BitmapFactory.
         */
        public Image(String path) throws IOException {
            InputStream is;

            is = new FileInputStream(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only read the dimensions, not the pixel data
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);

            this.width = options.outWidth;
            this.height = options.outHeight;

            this.src = path;

            is.close();

        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public String getSrc() {
            return src;
        }

        /**
         * Only width, height and src are written; the bitmap is left out.
         */
        public JSONObject toJsonObject() throws JSONException {
            JSONObject obj = new JSONObject();

            obj.put("width", width);
            obj.put("height", height);
            obj.put("src", src);
            return obj;
        }
    }
}
