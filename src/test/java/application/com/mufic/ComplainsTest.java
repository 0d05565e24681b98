/*
 * Robolectric tests of the complaint form against the configured Parse server. A filled form must
 * save a complains record with the typed fields and the current username. The Sent toast must
 * still appear when the user leaves the form before the save returns, and an empty name or subject
 * must only get an error. Each title comes from TestSupport.unique, so the test can find its own
 * record by query.
 */
package application.com.mufic;

import static application.com.mufic.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
public class ComplainsTest {

    /**
     * Returns the field so that the test can later read its error or change its text.
     */
    private static EditText field(View screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        field.setText(text);
        return field;
    }

    @Test
    public void aComplaintIsSavedWithTheUsersName() throws Exception {
        View screen = TestSupport.form(R.id.nav_complains);
        String title = TestSupport.unique();
        final EditText name = field(screen, R.id.complain_name, title);
        field(screen, R.id.complain_to, "Dean");
        field(screen, R.id.complain_about, "Heating");
        ShadowView.clickOn(screen.findViewById(R.id.btn_send));
        // The form is expected to clear the name once the save is done, so an empty name marks
        // completion before the toast and the server are checked.
        await(() -> name.length() == 0);
        assertEquals("Sent", ShadowToast.getTextOfLatestToast());

        // Form fields map to these columns: complain_name to comptitle, complain_to to compto,
        // complain_about to compsubject.
        ParseObject complaint = ParseQuery.getQuery("complains").whereEqualTo("comptitle", title).getFirst();
        assertEquals("Dean", complaint.getString("compto"));
        assertEquals("Heating", complaint.getString("compsubject"));
        assertEquals(com.parse.ParseUser.getCurrentUser().getUsername(), complaint.getString("username"));
    }

    @Test
    public void aComplaintSentBeforeTheFormIsLeftStillSaysSent() throws Exception {
        View screen = TestSupport.form(R.id.nav_complains);
        field(screen, R.id.complain_name, TestSupport.unique());
        field(screen, R.id.complain_about, "Heating");
        ShadowView.clickOn(screen.findViewById(R.id.btn_send));
        // Switching screens right after the click detaches the form while its save is still
        // running.
        TestSupport.select(screen, R.id.nav_notifications);
        await(() -> "Sent".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyNameOrSubjectGetsItsErrorAndNothingIsSent() throws Exception {
        View screen = TestSupport.form(R.id.nav_complains);
        EditText name = field(screen, R.id.complain_name, "");
        EditText about = field(screen, R.id.complain_about, "Heating");
        ShadowView.clickOn(screen.findViewById(R.id.btn_send));
        assertNotNull(name.getError());

        name.setText("Name");
        about.setText("");
        ShadowView.clickOn(screen.findViewById(R.id.btn_send));
        assertNotNull(about.getError());
        // The test treats the absence of any dialog as proof that no save began.
        assertNull("no save started", ShadowDialog.getLatestDialog());
    }
}
