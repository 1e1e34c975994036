/*
 * Checks sign-in against the seeded backend. A good password saves the member and forwards to
 * Home, later starts skip the form, and a wrong password shows the server's message. signIn is
 * also the shared helper other tests use to get a signed-in member.
 */
package com.lorravel.jago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.lorravel.jago.Home.Home;
import com.lorravel.jago.Login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() throws Exception {
        Backend.fresh();
    }

    /**
     * Fills and submits the form, then waits for the reply and its callback. The saved sign-in
     * flag must be false first; otherwise onCreate forwards to Home without a layout and the field
     * lookups return null.
     */
    public static LoginActivity signIn(String email, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        Backend.settle();
        return login;
    }

    @Test
    public void signsInSavesTheMemberAndLaterStartsGoStraightHome() throws Exception {
        LoginActivity login = signIn("rina@example.com", "rahasia");
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
        SharedPrefManager prefs = new SharedPrefManager(RuntimeEnvironment.getApplication());
        assertTrue(prefs.getSPSudahLogin());
        assertEquals("1", prefs.getSpUid());
        assertEquals("Rina", prefs.getSpUser());
        assertEquals("+625550123", prefs.getSpPhone());

        // A second start finds the flag and forwards to Home at once, never inflating the form.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(Home.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertNull(again.findViewById(R.id.login));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = signIn("rina@example.com", "salah");
        // A refused sign-in starts no activity and leaves the flag unset.
        assertEquals("Email atau password salah", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(new SharedPrefManager(login).getSPSudahLogin());
    }
}
