/*
 * Robolectric test of the events screen. Two events are saved in order; both must be listed with
 * the older one first and pinned locally under the label event. A tap on the older row must start
 * EventDetail showing that row's four fields.
 */
package application.com.mufic;

import static application.com.mufic.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EventTest {

    /**
     * Linear search by name that skips items which are not ParseObjects and returns -1 when
     * nothing matches.
     */
    private static int indexOf(ListAdapter adapter, String name) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof ParseObject && name.equals(((ParseObject) item).getString("name"))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void eventsAreListedOldestFirstPinnedAndOpenTheirDetail() throws Exception {
        TestSupport.signUp("events", "1");
        final String first = TestSupport.unique(), second = TestSupport.unique();
        ParseObject older = TestSupport.save("event", "name", first, "inf", "Hall A", "data", "1 May", "link", "http://a");
        ParseObject newer = TestSupport.save("event", "name", second, "inf", "Hall B", "data", "2 May", "link", "http://b");
        try {
            MainActivity main = TestSupport.open(R.id.nav_events);
            final ListView list = (ListView) main.findViewById(R.id.event_list);
            // The newer event was saved last, so waiting for it means both records are loaded
            // before their positions are compared.
            await(() -> indexOf(list.getAdapter(), second) >= 0);
            int position = indexOf(list.getAdapter(), first);
            // Only the relative order is checked, because events left by other runs or users may
            // come before these two.
            assertTrue(position >= 0 && position < indexOf(list.getAdapter(), second));
            // fromPin reads only the local datastore, so a count of one shows the screen pinned
            // its result under event.
            await(() -> ParseQuery.getQuery("event").fromPin("event").whereEqualTo("name", second).count() == 1);

            list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(EventDetail.class.getName(), detail.getComponent().getClassName());
            // Replays the captured intent into a real EventDetail to check that the extras arrive
            // intact.
            EventDetail shown = Robolectric.buildActivity(EventDetail.class, detail).setup().get();
            assertEquals(first, ((TextView) shown.findViewById(R.id.event_name)).getText().toString());
            assertEquals("Hall A", ((TextView) shown.findViewById(R.id.event_inf)).getText().toString());
            assertEquals("1 May", ((TextView) shown.findViewById(R.id.event_data)).getText().toString());
            assertEquals("http://a", ((TextView) shown.findViewById(R.id.event_link)).getText().toString());
        } finally {
            // Events are shared by every user: keep the list short for later runs.
            older.delete();
            newer.delete();
        }
    }
}
