// Stand-in for the Glide image library: with(context).load(url).into(imageView) fetches the image and shows it.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * into() fetches the image on a background thread (HttpURLConnection, BitmapFactory) and sets it
 * on the view on the main thread. A missing address or a failed fetch leaves the view as it is.
 */
public final class Glide {
    private Glide() {
    }

    public static Glide with(Context context) {
        return new Glide();
    }

    public Request load(String url) {
        return new Request(url);
    }

    public static final class Request {
        private final String url;

        Request(String url) {
            this.url = url;
        }

        public void into(final ImageView view) {
            if (url == null || url.isEmpty() || view == null) {
                return;
            }
            Thread fetch = new Thread(() -> {
                final Bitmap bitmap = fetch(url);
                if (bitmap != null) {
                    new Handler(Looper.getMainLooper()).post(() -> view.setImageBitmap(bitmap));
                }
            }, "glide-fetch");
            fetch.setDaemon(true);
            fetch.start();
        }

        private static Bitmap fetch(String url) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
