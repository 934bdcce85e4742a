/*
 * Stand-in for com.kbeanie.imagechooser.api.ImageChooserManager of Kumar Bibek's image chooser
 * library (kbeanie). It is a stand-in because that library can't be had here; its API is this
 * stand-in's own, kept plain for the app's BaseActivity and BasePhotoAttachingFragment.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Lets the user pick a picture or take one with the camera, and hands the result over as a file.
 *
 * <p>Use: make it with the activity or support fragment that will receive the result and a
 * {@link ChooserType}; {@link #setImageChooserListener}; {@link #choose()} starts the picker or the
 * camera with {@code startActivityForResult}, the request code being the chooser type. In
 * {@code onActivityResult}, when the result code is {@code RESULT_OK}, pass the request code and
 * data to {@link #submit}. It copies the picture into {@code <cache dir>/imagechooser/} on a
 * background thread and then calls {@link ImageChooserListener#onImageChosen} (or
 * {@link ImageChooserListener#onError}) on that thread.
 *
 * <p>When taking a picture, the camera writes to the file whose path {@link #choose()} returns. If
 * the activity is re-created while the camera runs, keep that path and give it to a new manager
 * with {@link #setCaptureFilePath} before calling {@link #submit}.
 */
public class ImageChooserManager {

    private static final String DIRECTORY = "imagechooser";
    private static final AtomicInteger COUNTER = new AtomicInteger();

    private final Activity activity;
    private final Fragment fragment;
    private final int type;
    private ImageChooserListener listener;
    private String captureFilePath;

    public ImageChooserManager(Activity activity, int type) {
        if (activity == null) {
            throw new NullPointerException("activity must not be null");
        }
        this.activity = activity;
        this.fragment = null;
        this.type = checkType(type);
    }

    public ImageChooserManager(Fragment fragment, int type) {
        if (fragment == null) {
            throw new NullPointerException("fragment must not be null");
        }
        this.activity = null;
        this.fragment = fragment;
        this.type = checkType(type);
    }

    private static int checkType(int type) {
        if (type != ChooserType.REQUEST_PICK_PICTURE && type != ChooserType.REQUEST_CAPTURE_PICTURE) {
            throw new IllegalArgumentException("unknown chooser type " + type);
        }
        return type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the picker ({@link Intent#ACTION_GET_CONTENT} for image/*) or the camera
     * ({@link MediaStore#ACTION_IMAGE_CAPTURE} with {@link MediaStore#EXTRA_OUTPUT} set to a new
     * file) for a result, with the chooser type as the request code.
     *
     * @return the path of the file the camera is to write, or null when picking
     * @throws IllegalStateException when the fragment is not attached to an activity
     */
    public String choose() {
        Intent intent;
        if (type == ChooserType.REQUEST_CAPTURE_PICTURE) {
            File file = new File(new File(context().getCacheDir(), DIRECTORY), newFileName("capture", "jpg"));
            file.getParentFile().mkdirs();
            captureFilePath = file.getAbsolutePath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        } else {
            captureFilePath = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }
        if (fragment != null) {
            fragment.startActivityForResult(intent, type);
        } else {
            activity.startActivityForResult(intent, type);
        }
        return captureFilePath;
    }

    /** The file the camera was asked to write by the last {@link #choose()}, or null. */
    public String getCaptureFilePath() {
        return captureFilePath;
    }

    /** Sets the file the camera writes (see the class comment). */
    public void setCaptureFilePath(String path) {
        this.captureFilePath = path;
    }

    /**
     * Takes the result of the activity {@link #choose()} started. For
     * {@link ChooserType#REQUEST_PICK_PICTURE} the picture is read from {@code data.getData()}
     * through the ContentResolver; for {@link ChooserType#REQUEST_CAPTURE_PICTURE} from the
     * capture file (or, if the camera left it empty, from a bitmap in the "data" extra). Other
     * request codes are ignored.
     */
    public void submit(int requestCode, final Intent data) {
        if (requestCode != ChooserType.REQUEST_PICK_PICTURE
                && requestCode != ChooserType.REQUEST_CAPTURE_PICTURE) {
            return;
        }
        final Context context = context().getApplicationContext();
        final File directory = new File(context.getCacheDir(), DIRECTORY);
        final ImageChooserListener target = listener;
        final String capturePath = captureFilePath;
        final boolean pick = requestCode == ChooserType.REQUEST_PICK_PICTURE;

        new Thread(new Runnable() {
            @Override
            public void run() {
                File result;
                try {
                    directory.mkdirs();
                    result = pick ? copyPicked(context, data, directory)
                            : copyCaptured(capturePath, data, directory);
                } catch (IOException | RuntimeException e) {
                    if (target != null) {
                        target.onError(e.getMessage() != null ? e.getMessage() : e.toString());
                    }
                    return;
                }
                if (target != null) {
                    String path = result.getAbsolutePath();
                    // All three ChosenImage paths are the same copied file here. The kbeanie
                    // library by default also writes scaled thumbnail and small thumbnail files
                    // and passes their paths.
                    target.onImageChosen(new ChosenImage(path, path, path));
                }
            }
        }, "ImageChooserManager").start();
    }

    private static File copyPicked(Context context, Intent data, File directory) throws IOException {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            throw new IOException("No picture was picked");
        }
        ContentResolver resolver = context.getContentResolver();
        String extension = null;
        String mimeType = null;
        try {
            mimeType = resolver.getType(uri);
        } catch (RuntimeException e) {
            // No provider answers for the type; the name or the default extension will do.
        }
        if (mimeType != null) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
        }
        if (extension == null) {
            String name = uri.getLastPathSegment();
            int dot = name != null ? name.lastIndexOf('.') : -1;
            if (dot >= 0 && dot < name.length() - 1) {
                extension = name.substring(dot + 1);
            }
        }
        InputStream in = resolver.openInputStream(uri);
        if (in == null) {
            throw new IOException("Could not read " + uri);
        }
        File file = new File(directory, newFileName("image", extension != null ? extension : "jpg"));
        copy(in, file);
        return file;
    }

    private static File copyCaptured(String capturePath, Intent data, File directory) throws IOException {
        File captured = capturePath != null ? new File(capturePath) : null;
        File file = new File(directory, newFileName("image", "jpg"));
        if (captured != null && captured.isFile() && captured.length() > 0) {
            copy(new FileInputStream(captured), file);
            return file;
        }
        Parcelable thumbnail = data != null ? data.getParcelableExtra("data") : null;
        if (thumbnail instanceof Bitmap) {
            OutputStream out = new FileOutputStream(file);
            try {
                ((Bitmap) thumbnail).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file;
        }
        throw new IOException(capturePath == null ? "No picture is being taken"
                : "The camera wrote no picture to " + capturePath);
    }

    private static void copy(InputStream in, File file) throws IOException {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    private static String newFileName(String prefix, String extension) {
        return prefix + "_" + System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + "." + extension;
    }

    private Context context() {
        if (activity != null) {
            return activity;
        }
        Context context = fragment.getActivity();
        if (context == null) {
            throw new IllegalStateException("fragment " + fragment + " is not attached to an activity");
        }
        return context;
    }
}
