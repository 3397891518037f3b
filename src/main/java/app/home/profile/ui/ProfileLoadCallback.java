/*
 * Passes a block flag and a reason through an asynchronous Report fetch. When the fetch completes,
 * the result or error goes back to the report-and-block activity together with those two values.
 */
package app.home.profile.ui;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.ixlero.app.home.profile.ReportBlockActivity;

import app.messaging.model.Report;

public final class ProfileLoadCallback implements GetCallback<Report> {
    private final ReportBlockActivity activity;
    private final boolean blockFlag;
    private final String reason;

    public ProfileLoadCallback(ReportBlockActivity activity, boolean blockFlag, String reason) {
        this.activity = activity;
        this.blockFlag = blockFlag;
        this.reason = reason;
    }

    public final void onProfileLoaded(ParseObject profileToReport, ParseException exception) {
        // done always passes a Report here, so the cast holds; a caller passing any other
        // ParseObject type would get a ClassCastException.
        activity.onReportTargetFetched(blockFlag, reason, (Report) profileToReport, exception);
    }

    @Override
    public final void done(Report report, ParseException e) {
        onProfileLoaded(report, e);
    }
}
