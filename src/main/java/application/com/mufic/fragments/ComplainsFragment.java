/*
 * Lets a logged-in user file a complaint with a name or title, an optional recipient and a
 * subject. On a send click, onCreateView's listener checks the required fields, shows a blocking
 * progress dialog and saves a new Parse "complains" row in the background, tagged with the current
 * user's username. The SaveCallback runs later, dismisses the dialog, reports the outcome with a
 * toast and clears the form on success. The host activity must be an AppCompatActivity because the
 * fragment installs its own toolbar as the action bar.
 */
package application.com.mufic.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import application.com.mufic.R;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class ComplainsFragment extends Fragment {

	private TextView t1;
	private EditText ed1;
	private EditText ed2;
	private EditText ed3;
	private EditText ed4;
	private Button b1;
    public ComplainsFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The setting_fragment layout supplies the toolbar, the error text and the three input
        // fields and button looked up below.
        View rootView = inflater.inflate(R.layout.setting_fragment, container, false);



		// The toolbar must be installed as the support action bar before getSupportActionBar is
		// called, so that the menu icon and up button below are applied to this toolbar.
		Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.compt);
		((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
		ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
		ab.setHomeAsUpIndicator(R.drawable.ic_menu);
		ab.setDisplayHomeAsUpEnabled(true);

		t1 = (TextView)rootView.findViewById(R.id.comperror);

		ed1 = (EditText)rootView.findViewById(R.id.complain_name);
		ed2 = (EditText)rootView.findViewById(R.id.complain_to);
		ed3 = (EditText)rootView.findViewById(R.id.complain_about);
		b1 = (Button)rootView.findViewById(R.id.btn_send);

		b1.setOnClickListener(
				new Button.OnClickListener()
		{
			@Override
			public void onClick(View view) {

				// Values are read at click time, so each press sends whatever the fields hold at
				// that moment.
				final String name = ed1.getText().toString();
				final String to = ed2.getText().toString();
				final String about = ed3.getText().toString();

				// Only name and subject are required, checked in that order; an empty recipient is
				// accepted, and when both are empty only the name field shows its error.
				if(name.length() == 0){
					ed1.setError("name Title cannot be empty!");}
				else if (about.length() == 0){
					ed3.setError("subject Title cannot be empty!");}
				else
				{
					// The dialog is final so the asynchronous save callback can dismiss it on
					// either outcome.
					final ProgressDialog pd;
					pd = ProgressDialog.show(getActivity(), "", "Sending..");

					ParseUser p = ParseUser.getCurrentUser();
					String Uname = p.getUsername();
					// Each send creates a new row in the complains class, so pressing send twice
					// stores two separate complaints.
					ParseObject comp = new ParseObject("complains");
					comp.put("comptitle", name);
					comp.put("compto", to);
					comp.put("compsubject", about);
					comp.put("username", Uname);
					comp.saveInBackground(new SaveCallback() {
						@Override
						public void done(ParseException e) {
							// Fields are cleared only on success, so a failed send keeps the text
							// for another attempt.
							if (e == null) {
								pd.dismiss();
								Toast.makeText(view.getContext(), "Sent", Toast.LENGTH_SHORT).show();
								ed1.setText("");
								ed2.setText("");
								ed3.setText("");



							} else {
								pd.dismiss();
								Toast.makeText(view.getContext(), "Error ! please check internet!", Toast.LENGTH_SHORT).show();
							}

						}
					});
				}
			}
		});



		return rootView;
    }
}
