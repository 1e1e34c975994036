/*
 * Drives the job history screen of the signed-in seeded member through its list, the job detail
 * dialogs, the review prompt and each drawer item. Every test begins from a reset backend, a fresh
 * sign-in and a built screen whose history reply has already been handled, so the list is full and
 * any review prompt is already open. Helpers select a drawer item and return the dialog it shows,
 * or read the status icon of a list row.
 */
package com.lorravel.jago.JobHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorravel.jago.Backend;
import com.lorravel.jago.Home.Home;
import com.lorravel.jago.Login.LoginActivity;
import com.lorravel.jago.LoginTest;
import com.lorravel.jago.R;
import com.lorravel.jago.Rest.ApiClient;
import com.lorravel.jago.Rest.ApiInterface;
import com.lorravel.jago.SharedPrefManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JobHistoryTest {
    JobHistoryAcivity screen;

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
        LoginTest.signIn("rina@example.com", "rahasia");
        // Signing in already started Home; clearing it keeps that intent out of the checks below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen = Robolectric.buildActivity(JobHistoryAcivity.class).setup().get();
        Backend.settle();
    }

    private Dialog drawer(int item) {
        // The menu item goes straight to the listener instead of through an opened drawer, and the
        // newest dialog is taken as the one it showed.
        screen.onNavigationItemSelected(screen.navigationView.getMenu().findItem(item));
        return ShadowDialog.getLatestDialog();
    }

    private ListView history() {
        return (ListView) screen.findViewById(R.id.history);
    }

    private Drawable.ConstantState icon(int position) {
        View row = history().getAdapter().getView(position, null, history());
        // Drawables loaded separately are distinct objects, so the row's icon is compared through
        // its constant state with the one from the expected resource.
        return ((ImageView) row.findViewById(R.id.status)).getBackground().getConstantState();
    }

    @Test
    public void listsTheJobsWithAnIconForEachStatus() {
        assertEquals(6, history().getAdapter().getCount());
        // The six seeded jobs in list order: two with the check icon, then on-going, waiting-team,
        // timer and canceled.
        int[] expected = {R.drawable.ic_check_circle_black_24dp, R.drawable.ic_check_circle_black_24dp,
                R.drawable.ic_on_going, R.drawable.ic_wait_team, R.drawable.ic_av_timer_black_24dp, R.drawable.ic_canceled};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(screen.getResources().getDrawable(expected[i], null).getConstantState(), icon(i));
        }
    }

    @Test
    public void detailFollowsTheStatus() {
        // Row 0 is a done job that already has a review: the stored review is shown, the feedback
        // form is hidden, and its one add-on is listed.
        history().performItemClick(null, 0, 0);
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, done.findViewById(R.id.feeded).getVisibility());
        assertEquals(View.GONE, done.findViewById(R.id.feedback).getVisibility());
        assertEquals("Bersih dan cepat", ((TextView) done.findViewById(R.id.reviewed)).getText().toString());
        assertEquals(1, ((ListView) done.findViewById(R.id.adddin)).getAdapter().getCount());

        history().performItemClick(null, 2, 0);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.contact).getVisibility());

        // Row 5 is canceled, so its reason shows and the contact row is hidden; the job at row 2
        // did show it.
        history().performItemClick(null, 5, 0);
        Dialog canceled = ShadowDialog.getLatestDialog();
        assertEquals("Dibatalkan oleh pelanggan", ((TextView) canceled.findViewById(R.id.special)).getText().toString());
        assertEquals(View.GONE, canceled.findViewById(R.id.contact).getVisibility());
    }

    @Test
    public void reviewPromptStoresTheReviewOnTheFinishedJob() throws Exception {
        // This prompt opened during setUp for the finished job INV-00002, which had no review yet.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("INV-00002", ((TextView) prompt.findViewById(R.id.refid)).getText().toString());
        ((EditText) prompt.findViewById(R.id.review)).setText("Rapi");
        ((RatingBar) prompt.findViewById(R.id.rating)).setRating(4);
        prompt.findViewById(R.id.send).performClick();
        Backend.settle();

        // Fetched synchronously for uid 1; index 1 is the job the prompt was for, now holding
        // review Rapi and rating 4.
        getHistory.hist job = ApiClient.getClient().create(ApiInterface.class).History("1").execute().body().getListDataHistory().get(1);
        assertEquals("Rapi", job.getReview());
        assertEquals(4f, job.getRating(), 0f);
        // After the reset, getLatestDialog returns null unless the rebuilt screen opens a new
        // prompt.
        ShadowDialog.reset();
        Robolectric.buildActivity(JobHistoryAcivity.class).setup();
        Backend.settle();
        assertNull(ShadowDialog.getLatestDialog());
        // A uid the server does not know also gets no prompt.
        new SharedPrefManager(screen).saveSPString(SharedPrefManager.SP_UID, "99");
        Robolectric.buildActivity(JobHistoryAcivity.class).setup();
        Backend.settle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void profileSendsTheNewPhone() throws Exception {
        Dialog profile = drawer(R.id.nav_profile);
        ((EditText) profile.findViewById(R.id.phone)).setText("+625550999");
        profile.findViewById(R.id.send).performClick();
        Backend.settle();
        // A saved phone change sends the member back to Home and updates the stored phone.
        assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("+625550999", new SharedPrefManager(screen).getSpPhone());
        // Clearing the flag lets signIn show the form again; the phone stored by that sign-in
        // comes from the server, so the change was kept there.
        new SharedPrefManager(screen).saveSPBoolean(SharedPrefManager.SP_SUDAH_LOGIN, false);
        LoginTest.signIn("rina@example.com", "rahasia");
        assertEquals("+625550999", new SharedPrefManager(screen).getSpPhone());
    }

    @Test
    public void passwordChangeChecksLengthAndMatchThenTakesEffect() throws Exception {
        Dialog pass = drawer(R.id.nav_pass);
        EditText new0 = (EditText) pass.findViewById(R.id.new0);
        EditText new1 = (EditText) pass.findViewById(R.id.new1);
        // Three characters fail the length check, and a differing repeat fails the match check;
        // each error is set on its own field.
        new0.setText("abc");
        pass.findViewById(R.id.send).performClick();
        assertEquals("password to short", new0.getError().toString());
        new0.setText("rahasia2");
        new1.setText("rahasia3");
        pass.findViewById(R.id.send).performClick();
        assertEquals("password missmatch", new1.getError().toString());
        new1.setText("rahasia2");
        pass.findViewById(R.id.send).performClick();
        Backend.settle();
        assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // After the change the old password is refused, leaving the flag false, and only the new
        // one signs in.
        new SharedPrefManager(screen).saveSPBoolean(SharedPrefManager.SP_SUDAH_LOGIN, false);
        LoginTest.signIn("rina@example.com", "rahasia");
        assertFalse(new SharedPrefManager(screen).getSPSudahLogin());
        LoginTest.signIn("rina@example.com", "rahasia2");
        assertTrue(new SharedPrefManager(screen).getSPSudahLogin());
    }

    @Test
    public void faqAndTermsOpen() {
        for (int item : new int[] {R.id.nav_faq, R.id.nav_syarat}) {
            Dialog shown = drawer(item);
            assertTrue(shown.isShowing());
            // Each dialog carries its text in the first child of its custom view, and that text
            // must not be empty.
            assertTrue(((TextView) ((ViewGroup) shown.findViewById(android.R.id.custom)).getChildAt(0)).length() > 0);
        }
    }

    @Test
    public void callCenterRowStartsTheCall() {
        // CALL_PHONE is granted first so the call row's click can start ACTION_CALL to the call
        // center number.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        drawer(R.id.nav_call).findViewById(R.id.call).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+625550100", call.getDataString());
    }

    @Test
    public void logoutLeadsBackToTheSignInForm() throws Exception {
        AlertDialog confirm = (AlertDialog) drawer(R.id.nav_logout);
        // Confirming sign-out sends the member to LoginActivity and finishes this screen.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.settle();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // A later start shows the form instead of forwarding to Home, so the saved sign-in flag
        // was cleared.
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(start.isFinishing());
        assertTrue(start.findViewById(R.id.login).isShown());
    }
}
