/*
 * Shows the signed-in user's blocked users as a vertical list on a white background, under a
 * toolbar with an up arrow. onCreate builds an empty list and adapter and binds them to the
 * RecyclerView. It then copies in the current user's blocked users and notifies the adapter, so
 * the activity and the adapter share one list instance. Back and up navigation both close the
 * screen.
 */
package com.ixlero.app.home.settings;

import android.graphics.Color;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseUser;
import com.ixlero.app.R;

import common.view.ui.system.statusbar.StatusBarHelper;
import core.app.main.ui.adapter.BlockedUsersAdapter;
import app.messaging.model.User;

import java.util.ArrayList;
import java.util.Objects;

public class BlockedUsersActivity extends AppCompatActivity {
    public Toolbar toolbar;
    public User currentUser;
    /**
     * The adapter holds this same list object, so entries must be added to it in place, followed
     * by a notify call; assigning a new list here would leave the adapter showing the old one.
     */
    public ArrayList<User> blockedUsers;
    public BlockedUsersAdapter adapter;
    public RecyclerView recyclerView;

    @Override
    public void onBackPressed() {
        this.finish();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_users);

        toolbar = findViewById(R.id.toolbar);
        // The Parse current user is cast to the app's User type. It is null when nobody is signed
        // in, which the fill step below checks before reading from it.
        currentUser = (User) ParseUser.getCurrentUser();

        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle(getString(R.string.blocked_users));
        getSupportActionBar().setElevation(4);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);


        recyclerView = findViewById(R.id.rvBlockedUsers);

        blockedUsers = new ArrayList<>();
        adapter  = new BlockedUsersAdapter(this,blockedUsers);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemViewCacheSize(12);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        recyclerView.setBackgroundResource(R.color.white);
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.setLayoutManager(llm);

        // The list is filled only when a user is signed in and has at least one blocked user. In
        // every other case the list stays empty and the adapter has nothing to show.
        if(currentUser != null && currentUser.getBlockedUsers().size() > 0){
            blockedUsers.addAll(currentUser.getBlockedUsers());
            // The adapter is notified because the list was filled after it was attached to the
            // RecyclerView.
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow goes through onBackPressed, which finishes the activity. Returning true
        // marks the event as handled.
        onBackPressed();
        return true;
    }
}
