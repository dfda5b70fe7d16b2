/*
 * Singleton that starts a picture request and finishes it when the activity forwards the result.
 * showCamera launches the camera or the gallery for a result, and the game activity must pass its
 * onActivityResult here for the file to be written and the result posted through AdUtil. Both
 * paths write the same head.jpg, so each new picture replaces the last one.
 */
package com.telmenia.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.telmenia.util.AdUtil;
import com.telmenia.util.NativeEvent;
import com.telmenia.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Gets a head picture from the camera app or the gallery into <save path>/head.jpg. The answer
 * comes back through the activity's onActivityResult and is posted as profile.uplaodHead with the
 * path (200), 201 when cancelled, 500 when the picture cannot be copied.
 */
public class Camera {
    /**
     * These codes must differ from any other request code the activity uses, since
     * onActivityResult filters on them.
     */
    public static final int REQUEST_TAKE_PHOTO = 1001;
    public static final int REQUEST_PICK_PHOTO = 1002;

    private static Camera instance;

    /**
     * The context is not kept, and the singleton holds no state.
     */
    public static Camera getInstance(Context context) {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    /**
     * Type 1 takes a photo with the camera app, any other type picks one from the gallery.
     */
    public void showCamera(Activity activity, int type) {
        if (type == 1) {
            // Without EXTRA_OUTPUT the camera app answers with the picture in the "data" extra, as
            // it cannot write into the game's private files dir.
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_TAKE_PHOTO);
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            activity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
        }
    }

    /**
     * Answers of other request codes are left alone.
     */
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
        // Returning without a post leaves the results of other requests to their own handlers.
        if (requestCode != REQUEST_TAKE_PHOTO && requestCode != REQUEST_PICK_PHOTO) return;
        // Any result other than OK, including the user backing out, is reported as CODE_CANCEL.
        if (resultCode != Activity.RESULT_OK) {
            AdUtil.SendMsg(NativeEvent.EVENT_UPLOADHEAD, "", NativeEvent.CODE_CANCEL, null);
            return;
        }
        File head = new File(Util.getSavePath(context), "head.jpg");
        try {
            if (requestCode == REQUEST_TAKE_PHOTO) {
                // If the intent or its "data" extra is missing, the null access throws a
                // RuntimeException. The catch below turns that into CODE_FAILED.
                Bitmap photo = data.getParcelableExtra("data");
                try (OutputStream out = new FileOutputStream(head)) {
                    // Quality 100 writes the bitmap with the least JPEG loss.
                    photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
                }
            } else {
                // The gallery answers with a content Uri. Its stream is copied byte for byte, so
                // the file keeps the gallery's own format even under the .jpg name.
                copy(context.getContentResolver().openInputStream(data.getData()), head);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            AdUtil.SendMsg(NativeEvent.EVENT_UPLOADHEAD, "", NativeEvent.CODE_FAILED, null);
            return;
        }
        AdUtil.SendMsg(NativeEvent.EVENT_UPLOADHEAD, head.getAbsolutePath(), NativeEvent.CODE_SUCCESS, null);
    }

    private static void copy(InputStream in, File file) throws IOException {
        // Both the given stream and the file stream are closed, even when a read or write fails.
        try (InputStream input = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
