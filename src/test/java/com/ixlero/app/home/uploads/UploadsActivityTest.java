/*
 * Tests the uploads screen's gallery tab: its camera and picker tiles, photo selection, and saving
 * the selection to the signed-in user's photos. A tile is added to the fragment's items with a
 * content URI that Robolectric serves as PNG bytes. The user is fetched again after the screen
 * finishes, to read what was saved.
 */
package com.ixlero.app.home.uploads;

import static com.ixlero.app.home.connections.ChatActivityTest.item;
import static com.ixlero.app.home.connections.ChatActivityTest.png;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.ixlero.app.Backend;
import com.ixlero.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

import app.messaging.model.User;
import app.screens.upload.UploadFragment;

/** The uploads screen adds the photos selected in its gallery tab to the user's photos. */
@RunWith(RobolectricTestRunner.class)
public class UploadsActivityTest {
    @Test
    public void galleryTabTilesAndSelectedPhotosAreAddedToTheProfile() throws Exception {
        User me = Backend.signUp(null);
        UploadsActivity uploads = Robolectric.buildActivity(UploadsActivity.class).setup().get();
        TabLayout tabs = uploads.findViewById(R.id.uploads_tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals(uploads.getString(R.string.uploads_tab_gallery), tabs.getTabAt(0).getText());
        UploadFragment gallery = (UploadFragment) uploads.pagerAdapter.getItem(0);
        // The fragment's view may not exist right after setup, so the test waits for it before
        // reading the grid.
        Backend.await(() -> gallery.getView() != null);

        Uri uri = Uri.parse("content://media/external/images/media/8");
        // Registers a stream for the URI so the app gets PNG bytes from png() when it reads the
        // photo.
        shadowOf(uploads.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png()));
        gallery.items.add(UploadFragment.tile(uri.toString()));
        gallery.adapter.notifyDataSetChanged();
        RecyclerView grid = gallery.getView().findViewById(R.id.upload_gallery);

        // The first two grid positions are the camera and picker tiles; the added photo tile comes
        // after them, at position 2.
        item(grid, 0).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(uploads).getNextStartedActivity().getAction());
        item(grid, 1).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(uploads).getNextStartedActivity().getAction());

        // A second tap deselects; save is enabled only with a selection.
        item(grid, 2).performClick();
        item(grid, 2).performClick();
        assertFalse(gallery.saveButton.isEnabled());
        item(grid, 2).performClick();
        assertTrue(gallery.saveButton.isEnabled());
        gallery.saveButton.performClick();
        // The screen finishes once the save is done, so waiting on isFinishing gates the fetch.
        Backend.await(uploads::isFinishing);
        me.fetch();
        assertEquals(1, me.getPhotos().size());
        // The URL must point at the test backend's file storage.
        assertTrue(me.getPhotos().get(0).getUrl().startsWith("http://127.0.0.1:1337/"));
    }
}
