/*
 * Covers PhotosViewerActivity and ReportBlockActivity. pager takes the intent that a host activity
 * started and launches the viewer with it, and report fills in and sends the report form. The
 * first test opens another user's photos and the own photos through MatchActionHelper and UiUtils,
 * and checks the count, the start position and the report button. The second checks that reports
 * on one user stay a single row, that blocking adds to the blocked list, and that a failed session
 * saves nothing.
 */
package com.ixlero.app.home.profile;

import static com.ixlero.app.home.connections.ChatActivityTest.png;
import static com.ixlero.app.home.connections.ChatActivityTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.viewpager2.widget.ViewPager2;

import com.ixlero.app.Backend;
import com.ixlero.app.R;
import com.parse.ParseFile;
import com.parse.ParseQuery;
import com.parse.ParseSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import app.helpers.MatchActionHelper;
import app.helpers.UiUtils;
import app.messaging.model.Report;
import app.messaging.model.User;

/** A user's photos (PhotosViewerActivity) and the report of a user (ReportBlockActivity). */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    private static ViewPager2 pager(Activity host) {
        // Each call takes the next started intent, so it must follow exactly one launch from host.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(PhotosViewerActivity.class, intent).setup().get().findViewById(R.id.photosViewer_pager);
    }

    @Test
    public void viewerShowsTheUsersPhotosAndReportsOnlyOthers() throws Exception {
        User me = Backend.signUp(null);
        ParseFile a = new ParseFile("a.png", png());
        ParseFile b = new ParseFile("b.png", png());
        // Three photos with the avatar at index 2; saving uploads the files, so they get URLs that
        // the other user's JSON reuses.
        me.addAll("photos", Arrays.asList(a, b, new ParseFile("c.png", png())));
        me.setAvatarPosition(2);
        me.save();
        String file = "{\"__type\":\"File\",\"name\":\"%s\",\"url\":\"%s\"}";
        User other = Backend.createUser("{\"photos\":[" + String.format(file, a.getName(), a.getUrl()) + ","
                + String.format(file, b.getName(), b.getUrl()) + "]}");
        // A plain activity serves as the launcher whose started intents pager reads.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        MatchActionHelper.showProfile(host, other, false);
        ViewPager2 pager = pager(host);
        assertEquals(2, pager.getAdapter().getItemCount());
        // Another user's photos open at the first photo, and the viewer's report button starts
        // ReportBlockActivity for that user.
        assertEquals(0, pager.getCurrentItem());
        Activity viewer = (Activity) pager.getContext();
        viewer.findViewById(R.id.photosViewer_report).performClick();
        Intent report = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ReportBlockActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(other.getObjectId(), ((User) report.getParcelableExtra("user_object")).getObjectId());

        // The own profile opens at its avatar photo, without the report button.
        MatchActionHelper.showProfile(host, me, true);
        pager = pager(host);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.GONE, ((Activity) pager.getContext()).findViewById(R.id.photosViewer_report).getVisibility());
        // An explicit index of 1 opens the viewer at that photo.
        UiUtils.openPhotoViewer(host, other, 1);
        assertEquals(1, pager(host).getCurrentItem());
    }

    private static ReportBlockActivity report(User other, int reason, boolean block) {
        // The form picks a reason radio button, sets the block box and sends; the screen finishes
        // once the save succeeds.
        ReportBlockActivity screen = Robolectric.buildActivity(ReportBlockActivity.class,
                new Intent().putExtra("user_object", other)).setup().get();
        ((RadioGroup) screen.findViewById(R.id.reportBlock_reasons)).check(reason);
        screen.blockCheck.setChecked(block);
        screen.findViewById(R.id.reportBlock_send).performClick();
        return screen;
    }

    @Test
    public void reportIsSavedOnceAndBlocksWhenAsked() throws Exception {
        User me = Backend.signUp(null);
        User other = Backend.createUser("{}");
        ParseQuery<Report> reports = Report.getQuery().whereEqualTo("reporter", me).whereEqualTo("reported", other);
        ReportBlockActivity screen = report(other, R.id.reportBlock_reason_spam, false);
        Backend.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.report_sent), toast());
        // The saved reason is the text of the chosen radio's string, and nobody is blocked while
        // the box is clear.
        assertEquals(screen.getString(R.string.report_reason_spam), reports.getFirst().getString("reason"));
        me.fetch();
        assertTrue(me.getBlockedUsers().isEmpty());

        // A second report updates the first one, and blocks.
        screen = report(other, R.id.reportBlock_reason_photos, true);
        Backend.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.report_blocked), toast());
        List<Report> found = reports.find();
        assertEquals(1, found.size());
        assertEquals(screen.getString(R.string.report_reason_photos), found.get(0).getString("reason"));
        me.fetch();
        // The first blocked entry is the reported user.
        assertEquals(other.getObjectId(), me.getBlockedUsers().get(0).getObjectId());

        // A look-up error other than none (101) saves nothing.
        ParseSession.getQuery().getFirst().delete();
        ReportBlockActivity refused = report(other, R.id.reportBlock_reason_fake, false);
        Backend.await(() -> refused.getString(R.string.error_ocurred).equals(toast()));
        assertFalse(refused.isFinishing());
    }
}
