/*
 * Lets the user add photos to their profile from a grid whose first two cells are the camera and
 * gallery tiles and whose remaining cells are the device's photos. Grid taps arrive through the
 * adapter's select and deselect callbacks, which keep selected in step and the save button's
 * enabled state with it. All three ways in (the save button, a camera result and a gallery result)
 * produce byte arrays that go to addPhotos, which appends them to the current user's photos and
 * closes the host activity once the save succeeds. onCreateView must run first, since it creates
 * the adapter and the save button that the callbacks use.
 */
package app.screens.upload;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greysonparrelli.permiso.Permiso;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.ixlero.app.R;

import app.helpers.UiUtils;
import app.messaging.model.User;
import app.ui.adapter.GalleryAdapter;
import model.data.UrlHolder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The gallery source of the uploads screen: the camera and gallery tiles, then the device's photos
 * to select. The selected photos, a camera shot or a picked photo are added to the user's photos.
 */
public class UploadFragment extends Fragment implements GalleryAdapter.GalleryViewHolder.OnItemSelectedListener,
        GalleryAdapter.GalleryViewHolder.OnItemDeselectedListener {
    /**
     * Request codes that onActivityResult uses to tell the camera result from the gallery result;
     * the two values must differ.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    /**
     * The camera tile's action.
     */
    public final CameraLauncher cameraLauncher = new CameraLauncher();
    /**
     * Shared by reference with the adapter: index 0 is the camera tile, index 1 the gallery tile,
     * then device photos. Any change needs a notifyDataSetChanged to show.
     */
    public final ArrayList<UrlHolder> items = new ArrayList<>();
    /**
     * Holders in the order they were selected; the save reads them in this order.
     */
    public final ArrayList<UrlHolder> selected = new ArrayList<>();
    public GalleryAdapter adapter;
    /**
     * Enabled only while selected holds at least one holder.
     */
    public Button saveButton;

    /**
     * An inner class rather than a static one, so it starts the camera from this fragment and the
     * result comes back to this fragment's onActivityResult as REQUEST_CAMERA.
     */
    public class CameraLauncher {
        public void launch() {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload, container, false);
        RecyclerView recycler = view.findViewById(R.id.upload_gallery);
        saveButton = view.findViewById(R.id.upload_save);
        adapter = new GalleryAdapter(this, this, this, items);
        // Three photos per row.
        recycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recycler.setAdapter(adapter);
        // Stays disabled until the first onItemSelected.
        saveButton.setEnabled(false);
        saveButton.setOnClickListener(v -> {
            // Every selected photo is read before anything is uploaded. If one read fails, for
            // example the second of three, the toast shows and none of the three are added.
            List<byte[]> photos = new ArrayList<>();
            try {
                for (UrlHolder item : selected) {
                    photos.add(readPhoto(requireContext(), Uri.parse(item.getDisplayUrl())));
                }
            } catch (IOException e) {
                UiUtils.showMessageToast(requireActivity(), getString(R.string.error_ocurred), true);
                return;
            }
            addPhotos(photos);
        });
        // Runs after the adapter is attached, so the notifications inside it reach the grid.
        loadDevicePhotos(requireActivity(), items, adapter);
        return view;
    }

    /**
     * The gallery tile's action: the system's photo picker.
     */
    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The picked image's URI comes back in data.getData() under REQUEST_GALLERY.
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onItemSelected(UrlHolder urlHolder) {
        // Nothing checks for duplicates; each report from the adapter appends the holder again.
        selected.add(urlHolder);
        saveButton.setEnabled(true);
    }

    @Override
    public void onItemDeselected(UrlHolder urlHolder) {
        // ArrayList.remove drops only the first equal entry, and the button stays enabled while
        // anything remains.
        selected.remove(urlHolder);
        saveButton.setEnabled(!selected.isEmpty());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result is ignored without a message.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                // Request codes other than the two known ones fall through and do nothing.
                addPhotos(Collections.singletonList(cameraPhoto(data)));
            } else if (requestCode == REQUEST_GALLERY) {
                addPhotos(Collections.singletonList(readPhoto(requireContext(), data.getData())));
            }
        } catch (IOException e) {
            UiUtils.showMessageToast(requireActivity(), getString(R.string.error_ocurred), true);
        }
    }

    /**
     * Adds the photos to the user's photos and closes the uploads screen once they are saved.
     */
    public void addPhotos(List<byte[]> photos) {
        // Taken now so that the save callback uses this activity even if the fragment is no longer
        // attached when the save completes.
        Activity activity = requireActivity();
        User user = (User) ParseUser.getCurrentUser();
        List<ParseFile> files = new ArrayList<>();
        for (byte[] photo : photos) {
            // Every file gets the same name, "photo.jpg", whatever the photo's source.
            files.add(new ParseFile("photo.jpg", photo));
        }
        // Saving the user uploads the new files first.
        user.addAll("photos", files);
        UiUtils.showProgressDialog(activity, false);
        // On success the whole uploads screen closes. On failure it stays open with an error
        // toast.
        user.saveInBackground(e -> {
            UiUtils.hideProgressDialog(activity);
            if (e == null) {
                activity.finish();
            } else {
                UiUtils.showMessageToast(activity, activity.getString(R.string.error_ocurred), true);
            }
        });
    }

    /**
     * Fills items with the camera and gallery tiles, then, once reading photos is allowed, the
     * device's photos (content URIs, newest first), and tells the adapter. The chat's photo strip
     * uses it too.
     */
    public static void loadDevicePhotos(Activity activity, ArrayList<UrlHolder> items, RecyclerView.Adapter<?> adapter) {
        // Clearing first means a second call rebuilds the list instead of adding a second pair of
        // tiles.
        items.clear();
        items.add(tile("camera"));
        items.add(tile("gallery"));
        // The tiles show at once, before the permission is answered.
        adapter.notifyDataSetChanged();
        // Android 13 (TIRAMISU) and later use READ_MEDIA_IMAGES, and older versions use
        // READ_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Must come before requestPermissions. The result callback runs only if the activity
        // passes permission results on to Permiso, as HomeActivity does.
        Permiso.getInstance().setActivity(activity);
        Permiso.getInstance().requestPermissions(new Permiso.IOnPermissionResult() {
            @Override
            public void onPermissionResult(Permiso.ResultSet resultSet) {
                // When the permission is denied, only the two tiles remain.
                if (resultSet.areAllPermissionsGranted()) {
                    items.addAll(devicePhotos(activity));
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRationaleRequested(Permiso.IOnRationaleProvided callback, String... permissions) {
                // Shows the permission message in a dialog before the system asks again.
                Permiso.getInstance().showRationaleInDialog(null, activity.getString(R.string.msg_permission_required),
                        null, callback);
            }
        }, permission);
    }

    public static List<UrlHolder> devicePhotos(Context context) {
        List<UrlHolder> photos = new ArrayList<>();
        // Only the _ID column is read, and the newest photos come first.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor gives an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
                photos.add(tile(uri.toString()));
            }
            cursor.close();
        }
        return photos;
    }

    /**
     * Only primaryUrl is set, whether the tile is the camera tile, the gallery tile or a photo.
     */
    public static UrlHolder tile(String url) {
        UrlHolder holder = new UrlHolder();
        holder.primaryUrl = url;
        return holder;
    }

    /**
     * The bytes of a photo on the device.
     */
    public static byte[] readPhoto(Context context, Uri uri) throws IOException {
        // The try-with-resources closes the stream on every exit path, including the throw below.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A null stream becomes an IOException, so callers handle it through their usual error
            // toast.
            if (in == null) {
                throw new IOException("Cannot open " + uri);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 8 KB chunks; the whole photo is held in memory.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        }
    }

    /**
     * The camera's result without an output file carries its picture as a bitmap; stored as JPEG.
     */
    public static byte[] cameraPhoto(Intent data) throws IOException {
        // Without an output file, the camera returns its picture in the "data" extra.
        Bitmap bitmap = data.getExtras() != null ? (Bitmap) data.getExtras().get("data") : null;
        if (bitmap == null) {
            throw new IOException("No camera picture");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG quality 90 of 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
