/*
 * Shows the Parse "event" records in a swipe-to-refresh list and opens a detail screen for a
 * tapped row. fetechObject runs on creation and on every swipe. It queries events oldest first,
 * asks the EventAdapter to reload, replaces the locally pinned "event" copies with the result, and
 * stops the refresh spinner. A tapped row's displayed texts are copied into a Bundle for
 * EventDetail. The adapter and swipe layout are fields because the asynchronous query callback
 * needs them after onCreateView has returned.
 */
package application.com.mufic.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import application.com.mufic.Adapter.EventAdapter;
import application.com.mufic.EventDetail;
import application.com.mufic.R;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

public class EventFragment extends Fragment {
	SwipeRefreshLayout eventSwip;
	EventAdapter adapter;
	ListView list;

    public EventFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.event_fragment, container, false);

		list = (ListView)rootView.findViewById(R.id.event_list);
		eventSwip = (SwipeRefreshLayout)rootView.findViewById(R.id.event_refresh);
		adapter = new EventAdapter(getActivity());
		// The colour applies to the spinner shown both during a user swipe and while fetechObject
		// runs.
		eventSwip.setColorSchemeResources(R.color.grediantthird5);
		list.setAdapter(adapter);
		// Fetches once when the view is created; the refresh listener below repeats the same
		// fetch.
		fetechObject();

		eventSwip.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				fetechObject();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Details are taken from the tapped row's visible text rather than from the
				// adapter's data, so EventDetail receives exactly what the row shows, under the
				// keys name, inf, data and link.
				TextView nameTextview = (TextView)view.findViewById(R.id.event_name);
				TextView infTextview = (TextView)view.findViewById(R.id.event_inf);
				TextView dataTextview = (TextView)view.findViewById(R.id.event_data);
				TextView eventLink = (TextView)view.findViewById(R.id.event_link);

				String name = nameTextview.getText().toString();
				String inf = infTextview.getText().toString();
				String data = dataTextview.getText().toString();
				String link = eventLink.getText().toString();

				Intent i = new Intent(getActivity(), EventDetail.class);
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("inf", inf);
				bundle.putString("data", data);
				bundle.putString("link", link);
				i.putExtras(bundle);
				startActivity(i);
			}
		});
        return rootView;
    }
	private void fetechObject()
	{
		// Ascending createdAt puts the oldest event first in the result.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("event");
		query.orderByAscending("createdAt");
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(final List<ParseObject> list, ParseException e) {
				if (e == null) {

					// The query result is not passed to the adapter; loadObjects makes the adapter
					// load its own data, and the result list is used only for re-pinning.
					adapter.notifyDataSetChanged();
					adapter.loadObjects();
					// Replace the locally pinned events with the fresh result
					ParseObject.unpinAllInBackground("event", new DeleteCallback() {
						@Override
						public void done(ParseException e) {
							// Pinning happens inside the unpin callback so the new list is stored
							// only after the previous pinned events are removed; it runs whether
							// or not the unpin reported an error.
							ParseObject.pinAllInBackground("event", list);
						}
					});

					// The spinner is stopped on both outcomes, whether the fetch came from a swipe
					// or from the initial load.
					eventSwip.setRefreshing(false);


				} else {
					eventSwip.setRefreshing(false);
					// getView returns null once the fragment's view is gone, and Snackbar.make
					// needs a view to attach to, so the message is shown only while the fragment
					// is visible.
					if(isVisible())
					Snackbar.make(getView(),"Error ! No Internet.!", Snackbar.LENGTH_SHORT).setAction("Retry", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).show();

				}

			}
		});


	}

	@Override
	public void onStop() {
		super.onStop();

	}
}
