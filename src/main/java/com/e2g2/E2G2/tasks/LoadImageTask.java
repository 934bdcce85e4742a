/*
 * Downloads a bitmap from a URL on a background thread and shows it in an optional ImageView,
 * hiding an optional progress bar when done. Bitmaps are kept in one LruCache keyed by URL and
 * shared by all instances; it is created lazily on the first run, so repeated URLs skip the
 * network. doInBackground checks the cache first and only fetches on a miss, and fetchImage adds
 * each decoded bitmap to the cache.
 */
package com.e2g2.E2G2.tasks;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.e2g2.E2G2.E2G2Application;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class LoadImageTask extends AsyncTask<Void, Integer, Bitmap> {
    protected String imageUrl;
    protected ImageView view;
    protected ProgressBar progressBar;
    /**
     * Static, so the cache outlives individual tasks; it stays null until initCache runs.
     */
    @Nullable
    private static android.support.v4.util.LruCache<String, Bitmap> imageCache = null;

    public LoadImageTask(String imageUrl){
        this(imageUrl, null);
    }

    public LoadImageTask(String imageUrl, ImageView view){
        this.imageUrl = imageUrl;
        this.view = view;
    }

    public LoadImageTask(String imageUrl, ImageView view, ProgressBar progressBar){
        this.imageUrl = imageUrl;
        this.view = view;
        this.progressBar = progressBar;
    }

    private void initCache(){
        int memClass = ((ActivityManager)E2G2Application.getInstance().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();

        // Use 1/8th of the available memory for this memory cache.
        int cacheSize = 1024 * 1024 * memClass / 8;

        imageCache = new LruCache<String, Bitmap>(cacheSize){
            @Override
            protected int sizeOf(String key, Bitmap bitmap){
                // Measures entries in bytes to match the byte-based cacheSize; a 100-row bitmap
                // with 400 bytes per row counts as 40000.
                return bitmap.getRowBytes() * bitmap.getHeight();
            }
        };
    }

    private void cacheImage(String url, Bitmap bitmap){
        // Keeps the first bitmap stored for a URL and ignores later ones.
        if(getCachedImage(url) == null)
            imageCache.put(url, bitmap);
    }

    private Bitmap getCachedImage(String url){
        if(url == null || url == "")
            return null;

        return imageCache.get(url);
    }

    private Bitmap fetchImage(String image){
        Bitmap bitmap = null;

        try {
            URL url = new URL(image);
            URLConnection connection = url.openConnection();
            connection.setUseCaches(true);
            // decodeStream yields null for data it cannot decode, and a null bitmap is never
            // cached.
            bitmap = BitmapFactory.decodeStream(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

        if(bitmap != null) {
            cacheImage(image, bitmap);
        }
        return bitmap;
    }

    @Override
    protected Bitmap doInBackground(Void... params){
        if(imageCache == null){
            initCache();
        }

        Bitmap bitmap = getCachedImage(imageUrl);

        if(bitmap == null) {
            bitmap = fetchImage(imageUrl);
        }

        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result){
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Runs on the UI thread; a failed load leaves the view's current image in place.
        if(view != null && result != null) {
            view.setImageBitmap(result);
        }
    }
}
