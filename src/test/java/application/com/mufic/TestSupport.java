/*
 * Test helpers that create a fresh server user and data, open MainActivity on a drawer entry, and
 * drive Robolectric's main looper until asynchronous work finishes. Signing up logs the new user
 * in, so screens opened afterwards by open or form show that user's data. select and await both
 * idle the looper so that queued UI work runs before the test asserts.
 */
package application.com.mufic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.UUID;
import java.util.concurrent.Callable;

/** What the tests share: a user of their own, the main screen, and waiting for the server. */
final class TestSupport {

    static final String PASSWORD = "secret";

    /** A value no other run uses. */
    static String unique() {
        return UUID.randomUUID().toString();
    }

    /** Signs up, and so logs in, a new user of the department and year. */
    static ParseUser signUp(String department, String year) throws ParseException {
        ParseUser user = new ParseUser();
        // The random suffix keeps usernames distinct, because the server keeps users created by
        // earlier runs.
        user.setUsername("user-" + unique());
        user.setPassword(PASSWORD);
        user.put("department", department);
        user.put("year", year);
        user.signUp();
        return user;
    }

    /** Saves an object of the class with the key and value pairs. */
    static ParseObject save(String className, String... keyValues) throws ParseException {
        ParseObject object = new ParseObject(className);
        // keyValues alternates key and value, so it must have even length; an odd count makes
        // keyValues[i + 1] run past the end.
        for (int i = 0; i < keyValues.length; i += 2) {
            object.put(keyValues[i], keyValues[i + 1]);
        }
        object.save();
        return object;
    }

    /** MainActivity showing the screen of the drawer entry. */
    static MainActivity open(int navId) {
        // setup() takes the activity through create, start and resume, so the drawer exists before
        // an entry is picked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        select(main.findViewById(R.id.nav), navId);
        return main;
    }

    /** The view of the form of the drawer entry, for a new user. */
    static View form(int navId) throws ParseException {
        signUp("forms", "1");
        // The fragment in the container is the one the drawer action placed; the idle inside
        // select lets that transaction commit first.
        return open(navId).getFragmentManager().findFragmentById(R.id.container).getView();
    }

    /** Picks the drawer entry in the MainActivity that shows the view. */
    static void select(View view, int navId) {
        ((NavigationView) view.getRootView().findViewById(R.id.nav)).getMenu().performIdentifierAction(navId, 0);
        idle();
    }

    static void idle() {
        // Advances the main looper's clock by 50 ms and runs every task due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds, for 20 s at most. */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            // Fails the test instead of looping forever; a condition already true on the first
            // check never waits.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            // Idling only moves the looper's clock, so this gives background server threads real
            // time to finish.
            Thread.sleep(20);
        }
    }
}
