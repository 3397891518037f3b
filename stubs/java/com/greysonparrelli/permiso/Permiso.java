/*
 * Marks permissions that are already granted as true in a ResultSet that starts with every
 * permission false. If none remain, the callback hears at once. Otherwise the rest get a new
 * request code from a counter, after the callback's rationale step when any of them needs one.
 * onRequestPermissionResult matches the code, fills in the grants and answers; codes it does not
 * know are ignored.
 */
package com.greysonparrelli.permiso;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Permiso library (the served one needs the old support library): asks for
 * runtime permissions through androidx ContextCompat/ActivityCompat and hands the outcome to a
 * callback. Permissions already granted answer at once; the others are requested from the
 * activity set last, and the result comes back through onRequestPermissionResult.
 */
public class Permiso {

    private static final Permiso instance = new Permiso();

    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    private final Map<Integer, Request> pendingRequests = new HashMap<>();
    private int nextRequestCode = 1;

    public static Permiso getInstance() {
        return instance;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void requestPermissions(IOnPermissionResult callback, String... permissions) {
        Activity activity = activityRef.get();
        ResultSet resultSet = new ResultSet(permissions);
        List<String> ungranted = new ArrayList<>();
        boolean rationaleNeeded = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                resultSet.grants.put(permission, true);
            } else {
                ungranted.add(permission);
                rationaleNeeded |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (ungranted.isEmpty()) {
            callback.onPermissionResult(resultSet);
            return;
        }
        String[] toRequest = ungranted.toArray(new String[0]);
        Request request = new Request(callback, resultSet, toRequest);
        if (rationaleNeeded) {
            callback.onRationaleRequested(() -> send(request), toRequest);
        } else {
            send(request);
        }
    }

    private void send(Request request) {
        int requestCode = nextRequestCode++;
        pendingRequests.put(requestCode, request);
        ActivityCompat.requestPermissions(activityRef.get(), request.permissions, requestCode);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        Request request = pendingRequests.remove(requestCode);
        if (request == null) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            request.resultSet.grants.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
        }
        request.callback.onPermissionResult(request.resultSet);
    }

    /**
     * Shows the message in a dialog; once the dialog is gone the permission request goes on. A
     * null button text shows "OK".
     */
    public void showRationaleInDialog(String title, String message, String buttonText,
                                      IOnRationaleProvided rationaleCallback) {
        new AlertDialog.Builder(activityRef.get())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText != null ? buttonText : activityRef.get().getString(android.R.string.ok), null)
                .setOnDismissListener(dialog -> rationaleCallback.onRationaleProvided())
                .show();
    }

    public interface IOnPermissionResult {

        void onPermissionResult(ResultSet resultSet);

        void onRationaleRequested(IOnRationaleProvided callback, String... permissions);
    }

    public interface IOnRationaleProvided {

        void onRationaleProvided();
    }

    /** Which of the asked permissions were granted. */
    public static class ResultSet {

        final Map<String, Boolean> grants = new HashMap<>();

        ResultSet(String... permissions) {
            for (String permission : permissions) {
                grants.put(permission, false);
            }
        }

        public boolean areAllPermissionsGranted() {
            return !grants.containsValue(false);
        }
    }

    private static class Request {
        final IOnPermissionResult callback;
        final ResultSet resultSet;
        final String[] permissions;

        Request(IOnPermissionResult callback, ResultSet resultSet, String[] permissions) {
            this.callback = callback;
            this.resultSet = resultSet;
            this.permissions = permissions;
        }
    }
}
