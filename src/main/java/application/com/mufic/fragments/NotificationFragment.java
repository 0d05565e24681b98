/*
 * Lists notifications stored in a local database through DBManager and lets the user clear or open
 * them. onCreateView fetches a Cursor and binds its columns to row views with a
 * SimpleCursorAdapter. The clear button and swipe-to-refresh both go through refresh, which
 * re-fetches the cursor and swaps it into the adapter. Tapping a row reads the shown subject and
 * description back from its views and opens RecieveNotification with them.
 */
package application.com.mufic.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import application.com.mufic.Notification.DBManager;
import application.com.mufic.R;
import application.com.mufic.RecieveNotification;

import com.getbase.floatingactionbutton.FloatingActionButton;

public class NotificationFragment extends Fragment {
	private DBManager dbManager;
	private ListView listView;
	private SimpleCursorAdapter adapter;
	private FloatingActionButton mClearButton;
	private SwipeRefreshLayout mSwipeRefreshLayout ;
	/**
	 * Parallel arrays: column from[i] is bound to view to[i], so _id, subject and description fill
	 * the id, name and user views of each row; CursorAdapter also requires the cursor to contain
	 * an _id column.
	 */
	final String[] from = new String[] { "_id", "subject", "description" };
	final int[] to = new int[] { R.id.id, R.id.name, R.id.user };

    public NotificationFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_notification_fragment, container, false);
		dbManager = new DBManager(getActivity());
		// The cursor is fetched before the list exists and handed to the adapter below, which
		// manages it from then on.
		Cursor cursor = dbManager.fetch();

		mSwipeRefreshLayout =(SwipeRefreshLayout) rootView.findViewById(R.id.activity_notification);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.orange);

		listView = (ListView) rootView.findViewById(R.id.notific_list);
		// The empty view replaces the list whenever the cursor has no rows, for example right
		// after clearing.
		listView.setEmptyView(rootView.findViewById(R.id.empty));

		adapter = new SimpleCursorAdapter(getActivity(), R.layout.activity_view_record, cursor, from, to, 0);
		adapter.notifyDataSetChanged();


		listView.setAdapter(adapter);
		mClearButton = (FloatingActionButton) rootView.findViewById(R.id.clear_social);
		mClearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Rows are deleted before refresh so that the re-fetched cursor is empty and the
				// list switches to its empty view.
				dbManager.deleteAll();
				refresh();
				Snackbar.make(view, "Notifications Cleared", Snackbar.LENGTH_LONG)
						.setAction("Action", null).show();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

				TextView _id = (TextView) view.findViewById(R.id.id);
				TextView title = (TextView) view.findViewById(R.id.name);
				TextView message = (TextView) view.findViewById(R.id.user);

				// Row values are read back from the bound TextViews; only the subject and
				// description are passed on, as name2 and message.
				String _ID = _id.getText().toString();
				long _idL = Long.valueOf(_ID);
				String titleText = title.getText().toString();
				String messageText = message.getText().toString();


				Intent i = new Intent(getActivity(), RecieveNotification.class);
				i.putExtra("name2", titleText);
				i.putExtra("message", messageText);

				startActivity(i);



			}
		});

		mSwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refresh();

			}
		});
        return rootView;
    }



	/**
	 * Re-queries the database and swaps the new cursor in; changeCursor closes the previous
	 * cursor, so repeated refreshes do not leave old cursors open. It also stops the swipe
	 * spinner, which has no visible effect when refresh comes from the clear button.
	 */
	public void refresh() {


		Cursor cursor = dbManager.fetch();
		adapter.changeCursor(cursor);
		adapter.notifyDataSetChanged();

		mSwipeRefreshLayout.setRefreshing(false);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {





		// Adds the menu_social items; item selection below falls through to the default handling.
		inflater.inflate(R.menu.menu_social, menu);
		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {




		return super.onOptionsItemSelected(item);


	}
}
