/*
 * Sending reads the checked reason and the block box, opens a progress dialog and looks up the
 * current user's existing Report of this user. onReportTargetFetched then reuses that Report, or
 * creates one when the look-up finds none, and sets the reason on it. It saves the Report in one
 * batch, adding the current user when a block was asked for. onReportSaved closes the dialog, then
 * closes the screen with a toast that matches the block choice. On an error it stays open with an
 * error toast, so the user can send again.
 */
package com.ixlero.app.home.profile;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.ixlero.app.R;

import app.helpers.UiUtils;
import app.home.profile.ui.ProfileLoadCallback;
import app.messaging.model.Report;
import app.messaging.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports another user (extra "user_object", the User) with a reason, and blocks them when asked.
 * The current user's report of that user is kept in one Report (reporter, reported, reason).
 */
public class ReportBlockActivity extends AppCompatActivity {
    public User currentUser;
    public User reportedUser;
    public RadioGroup reasonGroup;
    public CheckBox blockCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_block);
        Toolbar toolbar = findViewById(R.id.reportBlock_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.report_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        currentUser = (User) ParseUser.getCurrentUser();
        reportedUser = getIntent().getParcelableExtra("user_object");
        reasonGroup = findViewById(R.id.reportBlock_reasons);
        blockCheck = findViewById(R.id.reportBlock_block);
        findViewById(R.id.reportBlock_send).setOnClickListener(v -> {
            // The reason saved is the text of the checked radio button, read at the moment of the
            // tap.
            RadioButton reasonButton = findViewById(reasonGroup.getCheckedRadioButtonId());
            UiUtils.showProgressDialog(this, false);
            // The block choice and the reason are passed into the callback, so changes made after
            // the tap do not affect this report.
            Report.getQuery()
                    .whereEqualTo("reporter", currentUser)
                    .whereEqualTo("reported", reportedUser)
                    .getFirstInBackground(new ProfileLoadCallback(this, blockCheck.isChecked(),
                            reasonButton.getText().toString()));
        });
    }

    /**
     * Gets the current user's earlier report of the user, or none (code 101); saves it with the
     * reason, together with the block when asked.
     */
    public void onReportTargetFetched(boolean block, String reason, Report report, ParseException e) {
        if (report == null) {
            // Any other look-up error ends here without saving, and onReportSaved closes the
            // dialog.
            if (e.getCode() != ParseException.OBJECT_NOT_FOUND) {
                onReportSaved(block, e);
                return;
            }
            report = new Report();
            report.put("reporter", currentUser);
            report.put("reported", reportedUser);
        }
        // An earlier report of the same user has its reason replaced, so only one Report is kept
        // for each reporter and reported user.
        report.put("reason", reason);
        List<ParseObject> toSave = new ArrayList<>();
        toSave.add(report);
        if (block) {
            // The block is set on the current user, who is then saved in the same batch as the
            // report.
            currentUser.setBlockedUser(reportedUser);
            toSave.add(currentUser);
        }
        // saveAll gives one error for the whole batch, so onReportSaved cannot tell whether the
        // report or the block failed.
        ParseObject.saveAllInBackground(toSave, saveError -> onReportSaved(block, saveError));
    }

    public void onReportSaved(boolean block, ParseException e) {
        UiUtils.hideProgressDialog(this);
        if (e == null) {
            // The success message depends on whether a block was saved too.
            UiUtils.showMessageToast(this, getString(block ? R.string.report_blocked : R.string.report_sent), false);
            finish();
        } else {
            UiUtils.showMessageToast(this, getString(R.string.error_ocurred), true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
