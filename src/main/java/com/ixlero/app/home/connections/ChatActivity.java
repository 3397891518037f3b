/*
 * Lets the signed-in user send photos to one other user. A photo arrives by one of three routes: a
 * camera result, a gallery pick, or a tap on the strip through selectPhoto. Each route turns the
 * photo into bytes and passes them to sendPhoto, which saves a file Message. After that save,
 * findConnection finds or creates the MESSAGE Connection between the two users, in either
 * direction, points it at the new message and saves it. onPhotoSent closes the progress dialog
 * that sendPhoto opened and reports the result; every failure and the final success after the
 * dialog opens end there.
 */
package com.ixlero.app.home.connections;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.greysonparrelli.permiso.Permiso;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.ixlero.app.R;

import app.helpers.UiUtils;
import app.messaging.model.Connection;
import app.messaging.model.Message;
import app.messaging.model.User;
import app.screens.upload.UploadFragment;
import app.ui.adapter.ChatPhotoAdapter;
import model.data.UrlHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The chat with one user (extra "user_to_id", the User). Its photo strip (ChatPhotoAdapter) offers
 * the camera, the gallery and the device's photos; a photo taken, picked or tapped is sent to the
 * other user as a file message.
 */
public class ChatActivity extends AppCompatActivity {
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick; any
     * other code is ignored there.
     */
    public static final int REQUEST_CAMERA = 1;
    public static final int REQUEST_GALLERY = 2;

    public User currentUser;
    public User otherUser;
    /**
     * Shared with photoAdapter: loadDevicePhotos fills this list and the strip draws from it, so
     * both must keep the same instance.
     */
    public final ArrayList<UrlHolder> photos = new ArrayList<>();
    public ChatPhotoAdapter photoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        currentUser = (User) ParseUser.getCurrentUser();
        otherUser = getIntent().getParcelableExtra("user_to_id");
        Toolbar toolbar = findViewById(R.id.chat_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(otherUser.getName());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView photosRecycler = findViewById(R.id.chat_photos);
        photoAdapter = new ChatPhotoAdapter(this, photos);
        photosRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        photosRecycler.setAdapter(photoAdapter);
        // Gets both the list and the adapter, so it can fill the strip after the adapter is
        // attached.
        UploadFragment.loadDevicePhotos(this, photos, photoAdapter);
    }

    public void openCamera() {
        // No output file is given, so the camera app returns its picture in the result intent,
        // which cameraPhoto reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Sends the device photo at url (a content URI from the strip).
     */
    public void selectPhoto(String url) {
        try {
            // A read failure shows the error toast before sendPhoto runs, so no progress dialog is
            // open at that point.
            sendPhoto(UploadFragment.readPhoto(this, Uri.parse(url)));
        } catch (IOException e) {
            UiUtils.showMessageToast(this, getString(R.string.error_ocurred), true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result sends nothing and shows nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            if (requestCode == REQUEST_CAMERA) {
                sendPhoto(UploadFragment.cameraPhoto(data));
            } else if (requestCode == REQUEST_GALLERY) {
                sendPhoto(UploadFragment.readPhoto(this, data.getData()));
            }
        } catch (IOException e) {
            UiUtils.showMessageToast(this, getString(R.string.error_ocurred), true);
        }
    }

    /**
     * Saves a file message from the current user to the other user (the file is uploaded with it),
     * then puts it on their MESSAGE connection, which is made when they have none yet.
     */
    public void sendPhoto(byte[] photo) {
        Message message = new Message();
        message.setFromUser(currentUser);
        message.setToUser(otherUser);
        message.setFromUserId(currentUser.getObjectId());
        message.setToUserId(otherUser.getObjectId());
        // Flags the message as a file; the ParseFile is saved together with the message, which is
        // why fileUploaded is set to true before the save.
        message.setMessageFile(true);
        message.put("messageFile", new ParseFile("photo.jpg", photo));
        message.put("fileUploaded", true);
        message.setRead(false);
        // Stays open until onPhotoSent; each path below ends by calling it.
        UiUtils.showProgressDialog(this, false);
        // The connection is updated only after this save succeeds, because findConnection needs
        // the message's objectId.
        message.saveInBackground(e -> {
            if (e == null) {
                findConnection(message);
            } else {
                onPhotoSent(e);
            }
        });
    }

    public void findConnection(Message message) {
        ParseQuery<Connection> sent = Connection.query()
                .whereEqualTo("fromUser", currentUser)
                .whereEqualTo("toUser", otherUser);
        ParseQuery<Connection> received = Connection.query()
                .whereEqualTo("fromUser", otherUser)
                .whereEqualTo("toUser", currentUser);
        // Matches a connection in either direction; the type constraint below then applies to the
        // combined query.
        ParseQuery<Connection> query = ParseQuery.or(Arrays.asList(sent, received));
        query.whereEqualTo("type", "MESSAGE");
        query.getFirstInBackground((connection, e) -> {
            // getFirst reports "no match" as OBJECT_NOT_FOUND; any other error stops here and the
            // message stays saved without a connection.
            if (connection == null && e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                onPhotoSent(e);
                return;
            }
            // No MESSAGE connection in either direction yet, so a new one is made with the current
            // user as sender.
            if (connection == null) {
                connection = new Connection();
                connection.setFromUser(currentUser);
                connection.setToUser(otherUser);
                connection.setFromUserId(currentUser.getObjectId());
                connection.setToUserId(otherUser.getObjectId());
                connection.put("type", "MESSAGE");
            }
            // Found or new, the connection now points at the latest message, is marked unread, and
            // its count goes up by one for each photo sent.
            connection.put("messageType", "CHAT");
            connection.setMessage(message);
            connection.setMessageId(message.getObjectId());
            connection.setRead(false);
            connection.incrementCount();
            connection.saveInBackground(this::onPhotoSent);
        });
    }

    /**
     * The single place that closes sendPhoto's dialog, whether the failure came from the message
     * save, the look-up, or the connection save.
     */
    public void onPhotoSent(ParseException e) {
        UiUtils.hideProgressDialog(this);
        if (e == null) {
            UiUtils.showMessageToast(this, getString(R.string.chat_photo_sent), false);
        } else {
            UiUtils.showMessageToast(this, getString(R.string.error_ocurred), true);
        }
    }

    /**
     * Permiso (used to read the gallery) only learns the answer if it is passed on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
