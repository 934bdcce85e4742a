package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.events.PhotoAttachEvent;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

import Util.FileUtils;

/**
 * Base of the screens that attach a picture: selectImage lets the user pick one from the gallery
 * or take one, and addPhoto gets the picture's file path. A screen that subscribes to
 * PhotoAttachEvent gets the picture through the bus instead.
 */
public abstract class BasePhotoAttachingFragment extends BaseFragment {
    private static final int REQUEST_TAKE_PHOTO = 4701;
    private static final int REQUEST_PICK_PHOTO = 4702;
    private static final String STATE_CURRENT_PHOTO_PATH = "mCurrentPhotoPath";

    protected String mCurrentPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && mCurrentPhotoPath == null) {
            mCurrentPhotoPath = savedInstanceState.getString(STATE_CURRENT_PHOTO_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_CURRENT_PHOTO_PATH, mCurrentPhotoPath);
    }

    protected void selectImage() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Add a photo")
                .setItems(new CharSequence[]{"Gallery", "Camera"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType("image/*");
                            startActivityForResult(intent, REQUEST_PICK_PHOTO);
                        } else {
                            takePhoto();
                        }
                    }
                })
                .show();
    }

    private void takePhoto() {
        try {
            File photo = File.createTempFile("photo", ".jpg", getActivity().getExternalCacheDir());
            mCurrentPhotoPath = photo.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picture taken with the camera, at mCurrentPhotoPath, is attached.
     */
    protected void handleBigCameraPhoto() {
        if (mCurrentPhotoPath != null) {
            addPhoto(mCurrentPhotoPath);
            mCurrentPhotoPath = null;
        }
    }

    protected void addPhoto(String path) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        PhotoAttachEvent event;
        if (requestCode == REQUEST_TAKE_PHOTO) {
            event = new PhotoAttachEvent(1, mCurrentPhotoPath, null);
        } else if (requestCode == REQUEST_PICK_PHOTO && data != null) {
            event = new PhotoAttachEvent(2, null, data.getData());
        } else {
            return;
        }
        if (subscribesToPhotoEvents()) {
            E2G2Application.BUS().post(event);
        } else if (event.type == 1) {
            handleBigCameraPhoto();
        } else {
            File file = FileUtils.uriToFile(getActivity(), event.selectedImage);
            if (file != null) {
                addPhoto(file.getPath());
            }
        }
    }

    private boolean subscribesToPhotoEvents() {
        for (Method method : getClass().getDeclaredMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            if (method.isAnnotationPresent(Subscribe.class) && parameters.length == 1
                    && parameters[0] == PhotoAttachEvent.class) {
                return true;
            }
        }
        return false;
    }
}
