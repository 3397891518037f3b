/*
 * Drives ChatActivity's photo strip under Robolectric and checks what reaches the Parse server.
 * Three static helpers are shared with other tests: png builds image bytes, toast reads the last
 * custom toast, and item lays out a RecyclerView before fetching a row. The test taps the first
 * two tiles for the camera and gallery intents and rebinds a holder to check that its styling is
 * reset. It then sends a device photo and a camera shot, and expects both on one MESSAGE
 * connection whose count reaches two.
 */
package com.ixlero.app.home.connections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import app.messaging.model.Connection;
import app.messaging.model.Message;
import app.messaging.model.User;
import app.ui.adapter.ChatPhotoAdapter;
import app.screens.upload.UploadFragment;

/** The chat's photo strip (ChatPhotoAdapter) and the photos it sends. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /** A small picture as PNG bytes, for the photo tests. */
    public static byte[] png() {
        // A 4 by 4 ARGB bitmap is enough for a decodable image; PNG is lossless, so the quality
        // argument of 100 has no effect.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The text of the last toast that UiUtils.showMessageToast showed, or null. */
    public static String toast() {
        // Returns null when no toast has been shown; otherwise it reads the TextView with id
        // message inside the toast's custom view, so it only suits toasts built with that layout.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** The item view at position i of a list, laid out first. */
    public static View item(RecyclerView list, int i) {
        // Measuring and laying out at a fixed 1080 square makes the RecyclerView create its
        // holders; before layout, findViewHolderForAdapterPosition returns null and the itemView
        // access would throw.
        int size = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY);
        list.measure(size, size);
        list.layout(0, 0, 1080, 1080);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    @Test
    public void tilesOpenCameraAndGalleryAndPhotosAreSentOnOneConnection() throws Exception {
        User me = Backend.signUp(null);
        User other = Backend.createUser("{}");
        // The recipient travels in the user_to_id extra, and setup takes the activity through
        // create, start and resume.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("user_to_id", other)).setup().get();
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // Registering the stream lets the content resolver open the photo's URI when the chat
        // reads it for sending.
        shadowOf(chat.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
        // The test expects the new tile at position 2, after the camera tile at 0 and the gallery
        // tile at 1; notifying the adapter makes the strip show it.
        chat.photos.add(UploadFragment.tile(uri.toString()));
        chat.photoAdapter.notifyDataSetChanged();
        RecyclerView strip = chat.findViewById(R.id.chat_photos);
        String sent = chat.getString(R.string.chat_photo_sent);

        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // from the click just before it.
        item(strip, 0).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(chat).getNextStartedActivity().getAction());
        item(strip, 1).performClick();
        assertEquals(Intent.ACTION_PICK, shadowOf(chat).getNextStartedActivity().getAction());
        // The camera tile's holder, reused for a photo, loses the tile's tint and padding.
        ChatPhotoAdapter.ChatPhotoViewHolder reused = (ChatPhotoAdapter.ChatPhotoViewHolder) strip.findViewHolderForAdapterPosition(0);
        // Binding position 2 into the holder made for position 0 imitates recycling, and rebinding
        // it to 0 afterwards restores the camera tile.
        chat.photoAdapter.onBindViewHolder(reused, 2);
        assertNull(reused.photoView.getColorFilter());
        assertEquals(0, reused.photoView.getPaddingTop());
        chat.photoAdapter.onBindViewHolder(reused, 0);

        // A device photo tapped in the strip is sent.
        item(strip, 2).performClick();
        // Sending runs asynchronously, and a toast equal to chat_photo_sent signals that the
        // upload and save have finished.
        Backend.await(() -> sent.equals(toast()));
        ParseQuery<Connection> query = Connection.query().whereEqualTo("fromUser", me)
                .whereEqualTo("toUser", other).whereEqualTo("type", "MESSAGE");
        Connection connection = query.getFirst();
        // The first photo creates the connection with count 1 and points its message at a file
        // message with an uploaded URL.
        assertEquals(1, connection.getInt("count"));
        Message message = (Message) connection.getParseObject("message").fetch();
        assertTrue(message.isMessageFile());
        assertNotNull(message.getMessageFile().getUrl());

        // A camera shot goes on the same connection.
        ShadowToast.reset();
        Intent shot = new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // Delivering RESULT_OK for an image-capture request with a bitmap under data imitates the
        // camera returning a thumbnail.
        shadowOf(chat).receiveResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), Activity.RESULT_OK, shot);
        Backend.await(() -> sent.equals(toast()));
        List<Connection> connections = query.find();
        // There is still one connection: the second photo raises count to 2 and moves the message
        // pointer to a new message instead of adding a row.
        assertEquals(1, connections.size());
        assertEquals(2, connections.get(0).getInt("count"));
        assertNotEquals(message.getObjectId(), connections.get(0).getParseObject("message").getObjectId());
    }
}
