/*
 * Lets the current user post a notification aimed at one year and one section. The year spinner
 * lists the R.array.year labels, and choosing a year loads the matching one of seven section
 * arrays into the section spinner. The two listeners record yearPosition and sectionPosition. The
 * send button's handler uses them to look up the year label and section string, then saves a Parse
 * "notification" row in the background while a progress dialog is shown. The year-to-array mapping
 * is written twice, once in the year listener and once in the send handler, and the two copies
 * must match.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import application.com.mufic.R;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class SendNotificFragment extends Fragment {



    /**
     * sp1 chooses the year and sp2 the section of that year.
     */
    private Spinner sp1;
    private Spinner sp2;
    private Button send_notific;
    private EditText notific_about;
    /**
     * Year labels loaded from R.array.year; yearPosition indexes this array directly when sending.
     */
    protected String[] depart;
    protected String[] year1;
    protected String[] year2;
    protected String[] yearcs;
    protected String[] yearis;
    protected String[] yearor;
    protected String[] year3it;
    protected String[] year4it;

    /**
     * Rebuilt on every year change; holds the section list currently shown in sp2.
     */
    ArrayAdapter<String> adapter2;
    /**
     * The year and section spinner positions; both start at 0 and are read at send time to index
     * depart and the chosen section array.
     */
    int yearPosition,sectionPosition;
    /**
     * Set only inside the send handler's mapping chain; if yearPosition matches no branch it keeps
     * its previous value, which is null before the first match.
     */
    String section = null;
    public SendNotificFragment() {


    }
    /**
     * Saved as the person field of each notification; nothing in this class reassigns it.
     */
    String personal = "name";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The complain_fragment layout supplies the toolbar, both spinners, the content field and
        // the send button.
        View rootView = inflater.inflate(R.layout.complain_fragment, container, false);

        Toolbar toolbar = (Toolbar)rootView.findViewById(R.id.notitoolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.ic_menu);
        ab.setDisplayHomeAsUpEnabled(true);

        sp1 = (Spinner)rootView.findViewById(R.id.spinner2);
        sp2 = (Spinner)rootView.findViewById(R.id.spinner3);

        send_notific = (Button)rootView.findViewById(R.id.send_notification);

        notific_about = (EditText)rootView.findViewById(R.id.notification_about);

        // All eight arrays are loaded from resources each time the view is created, before the
        // adapters that use them are built.
        depart = getResources().getStringArray(R.array.year);
        year1 = getResources().getStringArray(R.array.sec_first);
        year2 = getResources().getStringArray(R.array.sec_second);
        yearcs = getResources().getStringArray(R.array.sec_cs);
        yearis = getResources().getStringArray(R.array.sec_is);
        yearor = getResources().getStringArray(R.array.sec_or);
        year3it = getResources().getStringArray(R.array.sec_3it);
        year4it = getResources().getStringArray(R.array.sec_4it);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_activity,depart);

        sp1.setAdapter(adapter);
        // A Spinner reports its initial selection once it is laid out, so position 0 loads year1
        // into sp2 before the user touches anything.
        sp1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                yearPosition = parent.getSelectedItemPosition();

                // Fill the section spinner with the sections of the chosen year
                if (yearPosition == 0){

                    adapter2 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_activity,year1);
                    sp2.setAdapter(adapter2);


                }

                else if (yearPosition == 1){

                    adapter2 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_activity,year2);
                    sp2.setAdapter(adapter2);
                }

                else if (yearPosition == 2 || yearPosition == 6){


                    // Two years share each of the cs, is and or lists: position 2 or 6 shows
                    // yearcs, 4 or 8 yearis, and 5 or 9 yearor, while positions 3 and 7 use their
                    // own IT lists.
                    adapter2 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_activity,yearcs);
                    sp2.setAdapter(adapter2);
                }
                else if (yearPosition == 3){


                    adapter2 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_activity,year3it);
                    sp2.setAdapter(adapter2);
                }
                else if (yearPosition == 7){


                    adapter2 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_activity,year4it);
                    sp2.setAdapter(adapter2);
                }
                else if (yearPosition == 4|| yearPosition == 8){


                    adapter2 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_activity,yearis);
                    sp2.setAdapter(adapter2);
                }
                else if (yearPosition == 5 || yearPosition == 9){

                    adapter2 = new ArrayAdapter<String>(getActivity(),R.layout.spinner_activity,yearor);
                    sp2.setAdapter(adapter2);
                }



            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });


        sp2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // sectionPosition indexes whichever array the year listener put in sp2, so the
                // send-time chain must pick that same array.
                sectionPosition = parent.getSelectedItemPosition();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        send_notific.setOnClickListener(
                new Button.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {

                        final String text = notific_about.getText().toString();

                        // Empty content stops the send with an error on the field; year and
                        // section are not validated and come from the current spinner positions.
                        if(text.length() == 0){
                            notific_about.setError("please Add notification content!");}

                        else
                        {  final String year = depart[yearPosition];
                            // Mirrors the year listener's mapping; if the two chains differ,
                            // sectionPosition indexes the wrong array and may run past its end.
                            if (yearPosition == 0){

                                // Example: yearPosition 1 with sectionPosition 2 gives year =
                                // depart[1] and section = year2[2].
                                section = year1[sectionPosition];


                            }

                            else if (yearPosition == 1){

                                section = year2[sectionPosition];
                            }

                            else if (yearPosition == 2 || yearPosition == 6){


                                section = yearcs[sectionPosition];
                            }
                            else if (yearPosition == 3){


                                section = year3it[sectionPosition];
                            }
                            else if (yearPosition == 7){


                                section = year4it[sectionPosition];
                            }
                            else if (yearPosition == 4|| yearPosition == 8){


                                section = yearis[sectionPosition];
                            }
                            else if (yearPosition == 5 || yearPosition == 9){

                                section = yearor[sectionPosition];
                            }

                            if(text.length() == 0){
                                notific_about.setError("notification content cannot be empty!");}
                            else
                            {
                                final ProgressDialog pd;
                                // The dialog is final so the save callback can dismiss it on
                                // either outcome.
                                pd = ProgressDialog.show(getActivity(), "", "Sending..");

                                ParseUser p = ParseUser.getCurrentUser();
                                String Uname = p.getUsername();
                                // Each send creates a new row holding year, section, content,
                                // sender username and the person value.
                                ParseObject notification = new ParseObject("notification");
                                notification.put("year", year);
                                notification.put("section", section);
                                notification.put("content", text);
                                notification.put("user", Uname);
                                notification.put("person", personal);
                                notification.saveInBackground(new SaveCallback() {
                                    @Override
                                    public void done(ParseException e) {
                                        // On success only the content field is cleared; the
                                        // spinners keep their selections, so the next notification
                                        // goes to the same year and section unless they are
                                        // changed.
                                        if (e == null) {
                                            pd.dismiss();
                                            Toast.makeText(view.getContext(), "Sent", Toast.LENGTH_SHORT).show();
                                            notific_about.setText("");

                                        } else {
                                            pd.dismiss();
                                            Toast.makeText(view.getContext(), "Error ! please check internet!", Toast.LENGTH_SHORT).show();
                                        }

                                    }
                                });
                            }
                        }
                    }
                });






        return rootView;
    }
}
