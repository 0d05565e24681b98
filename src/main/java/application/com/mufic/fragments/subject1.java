/*
 * Shows the signed-in user's course material for their department and year in a grid, reloads it
 * on a swipe, and opens or downloads a PDF when a tile is tapped. onCreateView reads the user's
 * department and year into fields, builds the grid, starts the first fetch, and attaches the tap
 * and refresh listeners. fetechObject queries the material class in the background using those two
 * fields. It replaces the local pins under the "All" label with the result and then stops the
 * refresh spinner. A tap opens a non-empty local copy from external storage; otherwise it hands
 * the link to a download service through the explicit intent built by CreateExplict.
 */
package application.com.mufic.fragments;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import application.com.mufic.Adapter.CustomAdapter;
import application.com.mufic.R;

import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import download.utils.constant;

import java.io.File;
import java.util.List;

public class subject1 extends Fragment {

    private GridView listView;
    private CustomAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Department and year of the current user. They are set in onCreateView before the first
     * fetch, and every later fetch filters by them, so they must be assigned before fetechObject
     * runs.
     */
    String dname, yname;
    public subject1() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_subject1, container, false);


        // Expects a signed-in Parse user; that user's department and year fields scope every query
        // below.
        ParseUser p=ParseUser.getCurrentUser();
        dname=p.getString("department");
        yname=p.getString("year");
        listView = (GridView) rootView.findViewById(R.id.list_img);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        adapter = new CustomAdapter(getActivity());
        listView.setAdapter(adapter);
        // The first load returns at once because the query runs in the background, so the
        // listeners below are attached before any result arrives.
        fetechObject();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The link and name come from the tapped tile's own text views, so every tile
                // layout must contain link_text and name_text views.
                TextView t1=(TextView)  view.findViewById(R.id.link_text);
                TextView t2=(TextView)  view.findViewById(R.id.name_text);
                String link=t1.getText().toString();
                String name=t2.getText().toString();
                // The shown title becomes the file name: a tile titled Unit 1 maps to Lecture/Unit
                // 1.pdf under external storage, and the download branch sends that same name.
                name=name+".pdf";
                constant.setName(name);
                try {
                    File pdfFile = new File(Environment.getExternalStorageDirectory() + "/Lecture/" + name);
                    if(pdfFile.exists()){
                        // A zero-length file is deleted and nothing opens on this tap; the next
                        // tap then finds no file and takes the download branch.
                        if(pdfFile.length() ==0){
                            pdfFile.delete();

                        }
                        else{
                            Uri path = Uri.fromFile(pdfFile);
                            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                            pdfIntent.setDataAndType(path, "application/pdf");
                            // If no installed app can show a PDF, the ActivityNotFoundException
                            // caught below ends the tap with a message.
                            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                            startActivity(pdfIntent);

                        }
                    }
                    else {
                        // With no local copy, the download service is asked to fetch the link. It
                        // receives the extras type 6, url and name.
                        Intent i = new Intent("com.yyxu.download.services.IDownloadService");
                        i.putExtra("type", 6);
                        i.putExtra("url", link);
                        i.putExtra("name", name);
                        // Replaces the implicit action with an explicit intent that names the one
                        // service resolving it.
                        i = CreateExplict(getActivity(),i);

                        getActivity().startService(i);
                    }
                }catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No app can open PDF files!", Toast.LENGTH_SHORT).show();
                }


            }

        });
        // A swipe reruns the same query; fetechObject clears the spinner when that query finishes,
        // whether it succeeds or fails.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetechObject();
            }
        });


        return rootView;
    }

    /**
     * Turns an implicit service intent into an explicit one. It asks the package manager for
     * matching services and, only when exactly one matches, copies the intent and sets its
     * component to that service's package and class name. With zero or several matches it returns
     * null.
     */
    public static Intent CreateExplict(Context c,Intent i)
    {
        Intent explicit=null;
        PackageManager pm = c.getPackageManager();
        List<ResolveInfo> resolveInfo =pm.queryIntentServices(i,0);
        if (resolveInfo == null || resolveInfo.size() != 1)
        { return explicit; }
        ResolveInfo serviceInfo =resolveInfo.get(0);
        String packagename = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        ComponentName component = new ComponentName(packagename, className);
        // The copy keeps the action and extras of i, so setting the component is the only change.
        explicit = new Intent(i);
        explicit.setComponent(component);
        return explicit;
    }


    //fetech data from parse db
    private void fetechObject() {
        // Here material is filtered only by department and year, with no subject filter, and is
        // ordered oldest first by createdAt.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("material");
        query.orderByAscending("createdAt");
        query.whereEqualTo("department",dname);
        query.whereEqualTo("year",yname);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                if (e == null) {
                    // Pinning runs inside the unpin callback, so the old "All" pins are removed
                    // before the new list is stored; the list is final so this inner callback can
                    // use it. The unpin error is not checked, so the new list is pinned either
                    // way.
                    ParseObject.unpinAllInBackground("All", new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            ParseObject.pinAllInBackground("All", list);
                        }
                    });

                    // The spinner stops on both paths, so a failed refresh still ends the
                    // animation.
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

}
