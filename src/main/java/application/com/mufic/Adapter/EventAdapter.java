/*
 * Supplies every event record on the Parse server as one row each, showing its name, inf, data and
 * link strings, oldest first.
 */
package application.com.mufic.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.com.mufic.R;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;

/**
 * The server's "event" objects, oldest first, one row each.
 */
public class EventAdapter extends ParseQueryAdapter<ParseObject> {

    public EventAdapter(Context context) {
        super(context, new QueryFactory<ParseObject>() {
            @Override
            public ParseQuery<ParseObject> create() {
                // No user or department filter is applied, so every user gets the same list.
                ParseQuery<ParseObject> query = ParseQuery.getQuery("event");
                query.orderByAscending("createdAt");
                return query;
            }
        });
    }

    @Override
    public View getItemView(ParseObject object, View v, ViewGroup parent) {
        // EventDetail inflates this same layout and uses the same ids, so renaming an id affects
        // both screens.
        if (v == null) {
            v = View.inflate(getContext(), R.layout.event_row, null);
        }
        ((TextView) v.findViewById(R.id.event_name)).setText(object.getString("name"));
        ((TextView) v.findViewById(R.id.event_inf)).setText(object.getString("inf"));
        ((TextView) v.findViewById(R.id.event_data)).setText(object.getString("data"));
        ((TextView) v.findViewById(R.id.event_link)).setText(object.getString("link"));
        return v;
    }
}
