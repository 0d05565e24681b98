/*
 * Robolectric test of the stored-notifications screen. Two rows are written straight into the
 * SQLite table and must be listed. A tap on the second must open RecieveNotification with its
 * subject and description. The clear button must empty the table and the list and show the empty
 * view.
 */
package application.com.mufic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import application.com.mufic.Notification.DBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Writes rows directly because DBManager has no insert method; the column names must match its
     * CREATE TABLE.
     */
    private static void store(DBManager db, String subject, String description) {
        ContentValues row = new ContentValues();
        row.put("subject", subject);
        row.put("description", description);
        db.getWritableDatabase().insert("notifications", null, row);
    }

    @Test
    public void storedNotificationsAreListedOpenedAndCleared() throws Exception {
        TestSupport.signUp("notifications", "1");
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        store(db, "Exam", "Monday at nine");
        store(db, "Trip", "Friday");

        MainActivity main = TestSupport.open(R.id.nav_notifications);
        ListView list = (ListView) main.findViewById(R.id.notific_list);
        // The list is read from local SQLite, so it is asserted at once without waiting.
        assertEquals(2, list.getAdapter().getCount());

        // The test relies on rows being listed in insertion order, so position 1 is the Trip row.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 2);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(RecieveNotification.class.getName(), open.getComponent().getClassName());
        RecieveNotification shown = Robolectric.buildActivity(RecieveNotification.class, open).setup().get();
        assertEquals("Trip", ((TextView) shown.findViewById(R.id.name)).getText().toString());
        assertEquals("Friday", ((TextView) shown.findViewById(R.id.user)).getText().toString());

        ShadowView.clickOn(main.findViewById(R.id.clear_social));
        // Both the database and the shown adapter are checked, so clearing must reach both.
        assertEquals(0, db.fetch().getCount());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }
}
