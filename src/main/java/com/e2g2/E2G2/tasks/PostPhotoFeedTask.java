/*
 * Uploads one bitmap as an image of a photo feed entry for the given listing on a background
 * thread. The bitmap is written to a file, attached to the feed and sent. The server result or the
 * unauthorized-request exception lands in response.
 */
package com.e2g2.E2G2.tasks;

import Util.FileUtils;

import android.graphics.Bitmap;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.models.PhotoFeed;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PostPhotoFeedTask extends ApiTask  {
    private PhotoFeed photoFeed;
    private int listingId;
    private Bitmap bitmap;

    public PostPhotoFeedTask(PhotoFeed photoFeed, int listingId, Bitmap bitmap, TaskListener l){
        super(l);
        this.photoFeed = photoFeed;
        this.listingId = listingId;
        this.bitmap = bitmap;
    }

    public Integer doInBackground(String... strings) {
        try {
            // The image is uploaded from a temporary file, removed after sending.
            File file = FileUtils.saveBitmapToFile(E2G2Application.getInstance(), bitmap);
            // A fresh list holding just this one file is handed to the feed.
            ArrayList<File> files = new ArrayList<File>();
            files.add(file);
            photoFeed.setImages_attributes(files);

            response = photoFeed.send(listingId);

            if(file.exists()){
                file.delete();
            }
        }catch (E2G2Application.LocationUnavailableException e){
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }
}
