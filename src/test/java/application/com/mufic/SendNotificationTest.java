/*
 * Robolectric tests of the send-notification form. A chosen year and section with typed content
 * must be saved as a notification record carrying the current username. The Sent toast must
 * survive leaving the form early, and empty content must only get an error.
 */
package application.com.mufic;

import static application.com.mufic.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class SendNotificationTest {

    @Test
    public void aNotificationIsSavedForTheChosenYearAndSection() throws Exception {
        View screen = TestSupport.form(R.id.nav_send);
        Spinner year = (Spinner) screen.findViewById(R.id.spinner2);
        final Spinner section = (Spinner) screen.findViewById(R.id.spinner3);
        // Year index 3 is expected to save as Third Year IT and to reload the section spinner with
        // three entries.
        year.setSelection(3);
        await(() -> section.getCount() == 3);
        // Idling between selections lets each selection's listener run before the next selection
        // is made.
        TestSupport.idle();
        // Section index 2 of the three is expected to save as IT 3.
        section.setSelection(2);
        TestSupport.idle();

        String content = TestSupport.unique();
        final EditText about = (EditText) screen.findViewById(R.id.notification_about);
        about.setText(content);
        ShadowView.clickOn(screen.findViewById(R.id.send_notification));
        // The form clearing its content field marks the save as done.
        await(() -> about.length() == 0);
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());

        ParseObject sent = ParseQuery.getQuery("notification").whereEqualTo("content", content).getFirst();
        assertEquals("Third Year IT", sent.getString("year"));
        assertEquals("IT 3", sent.getString("section"));
        assertEquals(ParseUser.getCurrentUser().getUsername(), sent.getString("user"));
        // The person column is expected to hold the literal text name.
        assertEquals("name", sent.getString("person"));
    }

    @Test
    public void aNotificationSentBeforeTheFormIsLeftStillSaysSent() throws Exception {
        View screen = TestSupport.form(R.id.nav_send);
        ((EditText) screen.findViewById(R.id.notification_about)).setText(TestSupport.unique());
        ShadowView.clickOn(screen.findViewById(R.id.send_notification));
        // Leaving the form right after the click means the toast cannot depend on the form still
        // being attached.
        TestSupport.select(screen, R.id.nav_notifications);
        await(() -> "Sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void emptyContentGetsItsErrorAndNothingIsSent() throws Exception {
        View screen = TestSupport.form(R.id.nav_send);
        ShadowView.clickOn(screen.findViewById(R.id.send_notification));
        assertNotNull(((EditText) screen.findViewById(R.id.notification_about)).getError());
        assertNull("no save started", ShadowDialog.getLatestDialog());
    }
}
