/*
 * Robolectric tests of startup and login. A logged-out MainActivity must send the user to Login,
 * and a correct login must start MainActivity with that user current. Every drawer entry must put
 * exactly its own screen in the container, whichever fragment manager holds it, and the home
 * button must open the drawer. Empty fields or a wrong password must keep the user on Login with
 * no current user.
 */
package application.com.mufic;

import static application.com.mufic.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.EditText;

import application.com.mufic.fragments.ComplainsFragment;
import application.com.mufic.fragments.EventFragment;
import application.com.mufic.fragments.NotificationFragment;
import application.com.mufic.fragments.SendNotificFragment;
import application.com.mufic.fragments.subject1;
import application.com.mufic.fragments.subject2;
import application.com.mufic.fragments.subject3;
import application.com.mufic.fragments.subject4;
import application.com.mufic.fragments.subject5;
import application.com.mufic.fragments.subject6;

import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Builds a fresh Login, fills both fields and clicks, and returns the activity so that tests
     * can inspect its errors and started activities.
     */
    private static Login login(String username, String password) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText(username);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ShadowView.clickOn(login.findViewById(R.id.login));
        return login;
    }

    @Test
    public void aLoggedOutStartLogsInAndEveryDrawerEntryShowsItsScreen() throws Exception {
        // Logging out first makes the redirect depend only on there being no stored user.
        ParseUser.logOut();
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(Login.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        String username = TestSupport.signUp("start", "1").getUsername();
        // Logged out again so that the login below starts with no current user.
        ParseUser.logOut();
        final Login login = login(username, TestSupport.PASSWORD);
        // peek leaves the intent in place for the get in the next assertion.
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(username, ParseUser.getCurrentUser().getUsername());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav);
        // Events is selected again at the end, after the form entries, so returning from a form to
        // a list screen is also covered.
        int[] entries = {R.id.nav_all, R.id.nav_sub1, R.id.nav_sub2, R.id.nav_sub3, R.id.nav_sub4, R.id.nav_sub5,
                R.id.nav_events, R.id.nav_notifications, R.id.nav_send, R.id.nav_complains, R.id.nav_events};
        Class<?>[] screens = {subject1.class, subject2.class, subject3.class, subject4.class, subject5.class,
                subject6.class, EventFragment.class, NotificationFragment.class, SendNotificFragment.class,
                ComplainsFragment.class, EventFragment.class};
        for (int i = 0; i < entries.length; i++) {
            TestSupport.select(nav, entries[i]);
            Object support = main.getSupportFragmentManager().findFragmentById(R.id.container);
            Object form = main.getFragmentManager().findFragmentById(R.id.container);
            // The XOR requires that exactly one of the two managers holds a fragment in the
            // container.
            assertTrue("only one screen shows", support == null ^ form == null);
            assertEquals(screens[i], (support != null ? support : form).getClass());
        }

        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The home item carries the drawer's menu icon, and the drawer opens with an animation,
        // hence the wait.
        shadowOf(main).clickMenuItem(android.R.id.home);
        await(() -> {
            drawer.computeScroll(); // advances the opening, as drawing would
            return drawer.isDrawerOpen(GravityCompat.START);
        });
    }

    @Test
    public void anEmptyFieldOrAWrongPasswordStaysOnLogin() throws Exception {
        // With both fields empty only the username error is expected, because the click handler
        // stops at the first empty field.
        Login empty = login("", "");
        assertNotNull(((EditText) empty.findViewById(R.id.username)).getError());

        String username = TestSupport.signUp("start", "1").getUsername();
        ParseUser.logOut();
        final Login login = login(username, "wrong");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast carries the error message Parse returned.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Invalid username/password"));
        assertNull(shadowOf(login).getNextStartedActivity());
        // A failed login leaves no current user.
        assertNull(ParseUser.getCurrentUser());
    }
}
