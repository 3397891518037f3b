/*
 * Tests the basic info screen end to end: it checks the stored name, birthday and gender, changes
 * each through the screen's dialogs and buttons, then polls the backend for the result. The user
 * is prepared with AccountPreferencesActivityTest.set and date. Each dialog is reached as the
 * latest one Robolectric saw, and the main looper is idled after each confirm so the posted work
 * runs.
 */
package com.ixlero.app.home.settings.basicInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.ixlero.app.home.settings.accountPreferences.AccountPreferencesActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import app.messaging.model.User;

/**
 * The basic info screen shows the saved name, birthday and gender and saves a new name
 * (3+ characters, with first name and username), a birthday 18 to 65 years ago and the gender.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicInfoActivityTest {
    /**
     * The format the screen shows birthdays in, used to parse its text back into a date.
     */
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Test
    public void showsAndSavesNameBirthdayAndGender() throws Exception {
        LocalDate today = LocalDate.now();
        // Day 68 of the year thirty years back, well inside the 18-to-65 range.
        LocalDate born = today.minusYears(30).withDayOfYear(68);
        // The birthday is stored as local noon of that day, so read back in the system zone it is
        // still born.
        User user = AccountPreferencesActivityTest.set(Backend.signUp(null), "{\"name\":\"Ana Cruz\",\"gender\":\"female\","
                + "\"birthday\":" + AccountPreferencesActivityTest.date(born.atStartOfDay(ZoneId.systemDefault()).plusHours(12)
                .toInstant()) + "}");
        BasicInfoActivity screen = Robolectric.buildActivity(BasicInfoActivity.class).setup().get();
        assertEquals("Ana Cruz", screen.nameText.getText().toString());
        assertEquals(born, LocalDate.parse(screen.birthdayText.getText(), DAY));
        assertTrue(screen.femaleButton.isChecked());

        // a name of two characters is refused, a longer one saved with its first name and username
        enterName(screen, " Bo ");
        // " Bo " has four characters but is refused, so length is judged after trimming; the shown
        // name stays unchanged.
        assertEquals("Ana Cruz", screen.nameText.getText().toString());
        // A random eight-character last name keeps the saved name and username new on each run.
        String last = UUID.randomUUID().toString().substring(0, 8);
        enterName(screen, "Lia " + last);
        assertEquals("Lia " + last, screen.nameText.getText().toString());

        // the picker offers birthdays from 65 to 18 years ago
        screen.birthdayLayout.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(today.minusYears(18), day(picker.getDatePicker().getMaxDate()));
        assertEquals(today.minusYears(65), day(picker.getDatePicker().getMinDate()));
        LocalDate picked = born.plusDays(1);
        // DatePicker months are zero-based, hence getMonthValue() - 1.
        picker.getDatePicker().updateDate(picked.getYear(), picked.getMonthValue() - 1, picked.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked, LocalDate.parse(screen.birthdayText.getText(), DAY));

        screen.maleButton.performClick();
        Backend.await(() -> {
            JSONObject saved = AccountPreferencesActivityTest.get(user);
            // All four fields must be saved before the poll ends; the birthday is compared as a
            // local day from the saved ISO instant.
            return saved.optString("name").equals("Lia " + last) && saved.optString("first_name").equals("Lia")
                    && saved.optString("username").equals("lia" + last + "lia") && saved.optString("gender").equals("male")
                    && picked.equals(day(Instant.parse(saved.optJSONObject("birthday").optString("iso")).toEpochMilli()));
        });
    }

    private static void enterName(BasicInfoActivity screen, String name) {
        screen.basicInfoLayout.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static LocalDate day(long millis) {
        // Converts epoch millis to a date in the system zone, the same zone used to build the
        // stored birthday.
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
