/*
 * Shows and edits the signed-in Parse user's name, birthday and gender on one settings screen.
 * onCreate binds the views, fills them from the current user and then wires the listeners. Tapping
 * the name block opens a text dialog, tapping or focusing the birthday row opens an age-limited
 * date picker, and changing the radio group writes the gender. Each edit is put on the shared user
 * object and passed to saveEventually, while the matching view is updated at once, so user must be
 * set in onCreate before any listener runs.
 */
package com.ixlero.app.home.settings.basicInfo;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseUser;
import com.ixlero.app.R;

import app.messaging.model.User;
import common.view.ui.system.statusbar.StatusBarHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BasicInfoActivity extends AppCompatActivity {

    public User user;

    public Toolbar toolbar;
    public LinearLayout basicInfoLayout;
    public LinearLayout birthdayLayout;
    public TextView nameText;
    public TextView birthdayText;
    public RadioGroup genderGroup;
    public AppCompatRadioButton maleButton;
    public AppCompatRadioButton femaleButton;

    /**
     * Holds "male", "female" or null, kept in step with the radio group and the stored gender
     * value.
     */
    public String gender = null;
    public Date birthDate;
    /**
     * Last date picked in this activity (month zero-based, as in Calendar); showDatePicker opens
     * the dialog on these three values.
     */
    public int year;
    public int month;
    public int dayOfMonth;
    public Date displayDate;
    public long birthTimeMillis;
    public Integer ageYears;
    public int age;

    /**
     * Set to the string "true" once a date has been picked here.
     */
    public String birthdaySet;

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Builds the picker with dateSetListener as its callback, so the chosen date flows back
     * through onDateSet.
     */
    public void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, R.style.DatePickerTheme, dateSetListener, year, month, dayOfMonth);

        final Calendar minDate = Calendar.getInstance();
        final Calendar maxDate = Calendar.getInstance();

        // Only allow birthdays for ages between 18 and 65
        maxDate.add(Calendar.YEAR, -18);
        // The limits are epoch milliseconds taken after moving today back, so the newest allowed
        // birthday is exactly 18 years before today.
        datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
        minDate.add(Calendar.YEAR, -65);
        datePickerDialog.getDatePicker().setMinDate(minDate.getTimeInMillis());

        datePickerDialog.show();

    }

    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            BasicInfoActivity.this.year = year;
            BasicInfoActivity.this.month = month;
            BasicInfoActivity.this.dayOfMonth = dayOfMonth;

            Calendar cal = Calendar.getInstance();
            // set keeps the time of day from getInstance, so birthDate carries the time of the
            // pick rather than midnight.
            cal.set(BasicInfoActivity.this.year, BasicInfoActivity.this.month, BasicInfoActivity.this.dayOfMonth);
            Date date = cal.getTime();

            // Age in full years, one less if this year's birthday is still ahead
            Calendar dob = Calendar.getInstance();
            Calendar today = Calendar.getInstance();
            dob.set(BasicInfoActivity.this.year, BasicInfoActivity.this.month, BasicInfoActivity.this.dayOfMonth);
            // Example: born on day 150 of a year thirty years back; with today on day 100, diff
            // starts at 30 and drops to 29, while on day 200 it stays 30.
            int diff = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
             if (today.get(Calendar.DAY_OF_YEAR) < dob.get(Calendar.DAY_OF_YEAR)){
                 diff--;
             }
             ageYears = diff;


            birthDate = date;
            birthdaySet = "true";
            birthTimeMillis = birthDate.getTime();
            age = ageYears;
            displayDate = new Date(birthDate.getTime());
            birthdayText.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(displayDate));
            birthdayText.setVisibility(View.VISIBLE);
            // The date is stored under the key birthday; saveEventually queues the write, so the
            // screen updates even without a connection.
            user.put("birthday", birthDate);
            user.saveEventually();

        }
    };

    public void showNameDialog() {

        final EditText text = new EditText(this);
        text.setImeOptions(EditorInfo.IME_ACTION_DONE);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.name));
        // Not cancelable, so the dialog closes only through OK or Cancel.
        builder.setCancelable(false);
        builder.setView(text);
        text.setText(user.getName());
        builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) -> {
            String newName = text.getText().toString().trim();
            // Requiring a length over 2 already rules out the empty string, and an unchanged name
            // skips the save.
            if (!newName.isEmpty() && newName.length() > 2 && !newName.equals(user.getName())) {
                String newFirstName = newName.split(" ")[0];
                // Example: "Ann Lee" gives first name "Ann", then "Ann LeeAnn", which lowercased
                // and stripped of spaces becomes "annleeann".
                String newUsername = (newName + newFirstName).toLowerCase().trim().replaceAll(" ", "");
                user.put("first_name", newFirstName);
                user.put("name", newName);
                user.put("username", newUsername);
                user.saveEventually();
                nameText.setText(newName);
                nameText.setVisibility(View.VISIBLE);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), null);

        builder.create();
        builder.show();
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            // Flag 0 hides the keyboard with no extra conditions; the window token ties the
            // request to the window holding the view.
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar up arrow both just close the screen, since each edit is already
        // queued for saving when made.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_info);

        toolbar = findViewById(R.id.toolbar);
        basicInfoLayout = findViewById(R.id.basic_info);
        birthdayLayout = findViewById(R.id.birthday_layout);
        nameText = findViewById(R.id.textName);
        birthdayText = findViewById(R.id.birthday);
        genderGroup = findViewById(R.id.gender_group);
        maleButton = findViewById(R.id.gender_male);
        femaleButton = findViewById(R.id.gender_female);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.basic_info));
        getSupportActionBar().setElevation(4f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        StatusBarHelper.setColor(this, R.color.white);
        StatusBarHelper.apply(this);

        // The cast relies on the current Parse user being the User subclass; when null, nobody is
        // signed in and the views keep their layout defaults.
        user = (User) ParseUser.getCurrentUser();

        if (user != null) {
            if (!user.getName().isEmpty()) {
                nameText.setText(user.getName());
            } else {
                nameText.setVisibility(View.GONE);
            }
            if (user.getBirthday() != null) {
                birthdayText.setText(new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(user.getBirthday()));
            } else {
                birthdayText.setVisibility(View.GONE);
            }
            // Values other than male or female leave both buttons unchecked and gender null.
            if (!user.getGender().isEmpty()) {
                if (user.getGender().equals("male")) {
                    maleButton.setChecked(true);
                    gender = "male";
                } else if (user.getGender().equals("female")) {
                    femaleButton.setChecked(true);
                    gender = "female";
                } else {
                    gender = null;
                }
            }

        }

        birthdayLayout.setOnClickListener(view -> showDatePicker());

        // Gaining focus also opens the picker, after hiding any soft keyboard.
        birthdayLayout.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus){
                hideKeyboard(view);
                showDatePicker();
            }
        });

        // Attached after the stored gender is applied, so the setChecked calls above do not write
        // it back; a cleared group matches neither button and saves nothing.
        genderGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (radioGroup.getCheckedRadioButtonId() == maleButton.getId()) {
                gender = "male";
                user.put("gender", gender);
                user.saveEventually();
            } else if (radioGroup.getCheckedRadioButtonId() == femaleButton.getId()){
                gender = "female";
                user.put("gender", gender);
                user.saveEventually();
            }
        });

        // Tapping the basic info block opens the name dialog.
        basicInfoLayout.setOnClickListener(view -> showNameDialog());

    }
}
