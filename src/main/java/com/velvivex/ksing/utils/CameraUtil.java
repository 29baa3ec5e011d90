/*
 * Static helpers for the recording screens: permission checks, a blocking error dialog, and a
 * two-step picture flow. gotoSysCamera or gotoSysPic starts the camera or the gallery from an
 * Activity or a Fragment. The caller keeps the file gotoSysCamera returns and passes it, with the
 * result, to onActivityResult, which starts the square crop and returns the file the crop writes.
 * Each public overload casts its host to Object so that one private body serves both kinds, and
 * start and context branch on the host's real type.
 */
package com.velvivex.ksing.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Recording permissions, the error dialog of the recording screen, and a picture from the
 * camera or the gallery, square-cropped: the crop comes back with REQUEST_CODE_CROP (4).
 */
public class CameraUtil {
    /**
     * Request codes 100 and 101 are what onActivityResult matches. A result with code 4 (the crop)
     * matches neither branch there, so it gets null.
     */
    private static final int REQUEST_CODE_CAMERA = 100;
    private static final int REQUEST_CODE_PIC = 101;
    private static final int REQUEST_CODE_CROP = 4;
    /**
     * Width and height of the crop output in pixels, 480 by 480.
     */
    private static final int CROP_SIZE = 480;

    public static boolean openAudioAccess(Activity activity) {
        return isGranted(activity, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean openVideoAccess(Activity activity) {
        return isGranted(activity, Manifest.permission.CAMERA);
    }

    /**
     * Tells the user what went wrong; with finish, confirming closes the screen.
     */
    public static void showException(final Activity activity, int msgRes, final boolean finish) {
        // A dialog needs a live window, so a finishing activity gets no dialog and the finish flag
        // has no effect.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // With setCancelable(false), Back or a touch outside cannot close the dialog; only the
        // button can, and it runs the finish step.
        new AlertDialog.Builder(activity)
                .setMessage(msgRes)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finish) {
                            activity.finish();
                        }
                    }
                }).create().show();
    }

    public static File gotoSysCamera(Activity activity) {
        return gotoSysCamera((Object) activity);
    }

    public static File gotoSysCamera(Fragment fragment) {
        return gotoSysCamera((Object) fragment);
    }

    public static void gotoSysPic(Activity activity) {
        gotoSysPic((Object) activity);
    }

    public static void gotoSysPic(Fragment fragment) {
        gotoSysPic((Object) fragment);
    }

    public static File onActivityResult(int requestCode, int resultCode, Intent data, File cameraFile, Activity activity) {
        return onActivityResult(requestCode, resultCode, data, cameraFile, (Object) activity);
    }

    public static File onActivityResult(int requestCode, int resultCode, Intent data, File cameraFile, Fragment fragment) {
        return onActivityResult(requestCode, resultCode, data, cameraFile, (Object) fragment);
    }

    /**
     * Opens the camera; the photo goes to the returned file.
     */
    private static File gotoSysCamera(Object host) {
        // The name carries the current time in ms, so each call makes a new file name.
        File file = new File(CommonUtil.getKshareRootPath(), "camera_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes the photo to the file and not into the result
        // intent, so onActivityResult reads cameraFile and not data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        start(host, intent, REQUEST_CODE_CAMERA);
        return file;
    }

    private static void gotoSysPic(Object host) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        // The picked image's Uri comes back through data.getData().
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(host, intent, REQUEST_CODE_PIC);
    }

    /**
     * For a picture taken or picked, starts the square crop and returns the file it writes;
     * null for a cancelled or foreign request. Without a crop screen on the device the picture is
     * copied to that file as it is.
     */
    private static File onActivityResult(int requestCode, int resultCode, Intent data, File cameraFile, Object host) {
        if (resultCode != Activity.RESULT_OK) {
            return null;
        }
        Uri source;
        // A camera result needs the file the caller kept from gotoSysCamera; with null it returns
        // null.
        if (requestCode == REQUEST_CODE_CAMERA && cameraFile != null) {
            source = Uri.fromFile(cameraFile);
        } else if (requestCode == REQUEST_CODE_PIC && data != null && data.getData() != null) {
            source = data.getData();
        } else {
            return null;
        }
        // Same naming as the camera file, with a crop_ prefix.
        File out = new File(CommonUtil.getKshareRootPath(), "crop_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // The extras ask for a 1:1 crop scaled to CROP_SIZE; return-data false together with
        // EXTRA_OUTPUT makes the crop write to out in place of returning a bitmap.
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        // startActivityForResult throws ActivityNotFoundException when nothing handles the crop
        // action; the source is then copied to out on this thread, uncropped.
        try {
            start(host, intent, REQUEST_CODE_CROP);
        } catch (ActivityNotFoundException e) {
            copy(context(host), source, out);
        }
        // When the crop screen was started, out is written only after it finishes, so the file may
        // not exist yet.
        return out;
    }

    private static void start(Object host, Intent intent, int requestCode) {
        if (host instanceof Fragment) {
            ((Fragment) host).startActivityForResult(intent, requestCode);
        } else {
            ((Activity) host).startActivityForResult(intent, requestCode);
        }
    }

    private static Context context(Object host) {
        // A Fragment's context is its Activity.
        return host instanceof Fragment ? ((Fragment) host).getActivity() : (Activity) host;
    }

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void copy(Context context, Uri source, File out) {
        InputStream in = null;
        OutputStream os = null;
        try {
            in = context.getContentResolver().openInputStream(source);
            os = new FileOutputStream(out);
            byte[] buffer = new byte[8192];
            int n;
            // openInputStream may return null, which ends the loop at once; otherwise it copies 8
            // KB at a time until read returns -1.
            while (in != null && (n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } catch (Exception e) {
            // Failures are only logged; out keeps whatever was written before the error.
            ULog.d("CameraUtil", "copy " + source, e);
        } finally {
            try {
                if (in != null) in.close();
                if (os != null) os.close();
            } catch (Exception e) {
                // nothing left to do
            }
        }
    }
}
