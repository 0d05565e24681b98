/*
 * Fills the event row layout with one event's name, inf, data and link, read from the starting
 * intent's extras.
 */
package application.com.mufic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the event that EventFragment passes, in the layout of its row.
 */
public class EventDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_row);
        // Extras must be present, and their keys must match the column names that the caller
        // copies from the event record.
        Bundle extras = getIntent().getExtras();
        ((TextView) findViewById(R.id.event_name)).setText(extras.getString("name"));
        ((TextView) findViewById(R.id.event_inf)).setText(extras.getString("inf"));
        ((TextView) findViewById(R.id.event_data)).setText(extras.getString("data"));
        ((TextView) findViewById(R.id.event_link)).setText(extras.getString("link"));
    }
}
