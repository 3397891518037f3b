package com.ixlero.app.home.nearby;

import android.Manifest;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.greysonparrelli.permiso.Permiso;
import com.parse.ParseGeoPoint;
import com.parse.ParseUser;
import com.ixlero.app.R;

import app.helpers.UiUtils;
import app.messaging.model.User;
import app.nearby.users.ManualLocationPermissionHandler;
import app.ui.adapter.PlacesAdapter;
import model.data.TextPair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Sets the user's location by hand: places found for the typed text are listed, and the one
 * selected becomes the user's location and geopoint. The device's own location is the other way.
 */
public class ManualLocationActivity extends AppCompatActivity {
    public User user;
    public FusedLocationProviderClient locationClient;
    public final ArrayList<TextPair> places = new ArrayList<>();
    public PlacesAdapter placesAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual_location);
        Toolbar toolbar = findViewById(R.id.manualLocation_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.manual_location_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        user = (User) ParseUser.getCurrentUser();
        locationClient = LocationServices.getFusedLocationProviderClient(this);
        Permiso.getInstance().setActivity(this);

        RecyclerView placesRecycler = findViewById(R.id.manualLocation_places);
        placesAdapter = new PlacesAdapter(this, places);
        placesRecycler.setLayoutManager(new LinearLayoutManager(this));
        placesRecycler.setAdapter(placesAdapter);

        EditText searchText = findViewById(R.id.manualLocation_search);
        searchText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchPlaces(v.getText().toString());
                return true;
            }
            return false;
        });

        findViewById(R.id.manualLocation_device).setOnClickListener(v -> {
            // From now on the nearby screen keeps the user's location up to date from the device.
            user.setPrefLocationType(true);
            Permiso.getInstance().requestPermissions(new ManualLocationPermissionHandler(this),
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        });
    }

    /**
     * Lists the places the geocoder finds for the text; each place's first text is its
     * "latitude,longitude", its second the address shown. The look-up runs off the main thread.
     */
    public void searchPlaces(String text) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        new Thread(() -> {
            List<TextPair> found = new ArrayList<>();
            try {
                List<Address> addresses = geocoder.getFromLocationName(text, 10);
                if (addresses != null) {
                    for (Address address : addresses) {
                        TextPair place = new TextPair();
                        place.first = address.getLatitude() + "," + address.getLongitude();
                        place.second = address.getAddressLine(0);
                        found.add(place);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            runOnUiThread(() -> {
                places.clear();
                places.addAll(found);
                placesAdapter.notifyDataSetChanged();
            });
        }).start();
    }

    /**
     * Saves the place (position as "latitude,longitude", and its address) as the user's location
     * and closes the screen.
     */
    public void selectPlace(String position, String address) {
        String[] latLng = position.split(",");
        user.put("geopoint", new ParseGeoPoint(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1])));
        user.setHasGeopoint(true);
        user.put("location", address);
        user.setLocationUpdated(true);
        // A place set by hand is kept: the nearby screen no longer replaces it with the device's.
        user.setPrefLocationType(false);
        UiUtils.showProgressDialog(this, false);
        user.saveInBackground(e -> {
            UiUtils.hideProgressDialog(this);
            if (e == null) {
                finish();
            } else {
                UiUtils.showMessageToast(this, getString(R.string.error_ocurred), true);
            }
        });
    }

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
