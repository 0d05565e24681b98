/*
 * Shows a stored notification's subject and description, passed as the extras name2 and message,
 * in the view-record layout.
 */
package application.com.mufic;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

/**
 * Shows the stored notification that NotificationFragment passes, in the layout of its row.
 */
public class RecieveNotification extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_record);
        ((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("name2"));
        ((TextView) findViewById(R.id.user)).setText(getIntent().getStringExtra("message"));
    }
}
