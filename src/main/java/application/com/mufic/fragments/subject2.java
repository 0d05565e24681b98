/*
 * Lists the signed-in user's material for subject1 within their department and year in a grid,
 * with swipe-to-refresh, and opens or downloads a PDF when a tile is tapped. onCreateView stores
 * the user's department and year, sets up the grid with its adapter, runs the first fetch and
 * attaches the listeners. fetechObject runs a background query filtered by department, year and
 * sub. The result replaces whatever was pinned locally under "sub1", and the refresh spinner is
 * stopped. On a tap, a non-empty file in the Lecture folder opens in a PDF viewer; otherwise the
 * link goes to a download service via CreateExplict.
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

import application.com.mufic.Adapter.sub1Adapter;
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

public class subject2 extends Fragment {

    private GridView listView;
    private sub1Adapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Copied from the current user in onCreateView before the first query; every fetch uses them
     * as filters, so they must be set before fetechObject is called.
     */
    String dname, yname;
    public subject2() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_subject2, container, false);
        // Needs a signed-in Parse user, whose department and year fields scope this screen's
        // query.
        ParseUser p=ParseUser.getCurrentUser();
        dname=p.getString("department");
        yname=p.getString("year");

        listView = (GridView) rootView.findViewById(R.id.list_img2);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout2);
        adapter = new sub1Adapter(getActivity());
        listView.setAdapter(adapter);
        // The query runs in the background, so this returns immediately and the listeners below
        // are registered before results come back.
        fetechObject();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both values are read from the tapped tile's views, so each tile must hold
                // link_text and name_text text views.
                TextView t1=(TextView)  view.findViewById(R.id.link_text);
                TextView t2=(TextView)  view.findViewById(R.id.name_text);
                String link=t1.getText().toString();
                String name=t2.getText().toString();
                // ".pdf" is appended to the tile's title: Notes 2 becomes Lecture/Notes 2.pdf on
                // external storage, and that same name is used for the download.
                name=name+".pdf";
                constant.setName(name);
                try {
                    File pdfFile = new File(Environment.getExternalStorageDirectory() + "/Lecture/" + name);
                    if(pdfFile.exists()){
                        // An empty file is removed and no viewer starts; a second tap finds no
                        // file and downloads it again.
                        if(pdfFile.length() ==0){
                            pdfFile.delete();

                        }
                        else{
                            Uri path = Uri.fromFile(pdfFile);
                            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                            pdfIntent.setDataAndType(path, "application/pdf");
                            // Without a PDF viewer, the ActivityNotFoundException caught below
                            // makes this tap show a message.
                            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                            startActivity(pdfIntent);
                        }
                    }
                    else {
                        // Without a local file, the download service receives type 6 along with
                        // the tile's link as url and the file name as name.
                        Intent i = new Intent("com.yyxu.download.services.IDownloadService");
                        i.putExtra("type", 6);
                        i.putExtra("url", link);
                        i.putExtra("name", name);
                        // Swaps the implicit action for an explicit intent aimed at the single
                        // matching service.
                        i = CreateExplict(getActivity(),i);

                        getActivity().startService(i);
                    }
                }catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No app can open PDF files!", Toast.LENGTH_SHORT).show();
                }

            }

        });
        // A pull-down runs the same query again; the spinner is cleared inside the query callback
        // on success or error.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetechObject();
            }
        });


        return rootView;
    }

    /**
     * Builds an explicit service intent from an implicit one. The package manager lists the
     * services matching i, and exactly one match is required: its package and class name become
     * the component on a copy of i. With no match, or more than one, null is returned.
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
        // Copying i keeps its action and extras, so the component is the only difference.
        explicit = new Intent(i);
        explicit.setComponent(component);
        return explicit;
    }


    //fetech data from parse db
    private void fetechObject() {
        // Results are limited to the user's department and year and to entries whose sub field is
        // "subject1", oldest first by createdAt.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("material");
        query.whereEqualTo("department",dname);
        query.whereEqualTo("year",yname);
        query.whereEqualTo("sub","subject1");
        query.orderByAscending("createdAt");
        // Runs off the main thread; done receives either the matching list or an error.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                if (e == null) {
                    // The new list is pinned only inside the unpin callback, so the old "sub1"
                    // pins are cleared first; list is final so this callback can reach it. The
                    // unpin error is ignored, so pinning still happens.
                    ParseObject.unpinAllInBackground("sub1", new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            ParseObject.pinAllInBackground("sub1", list);
                        }
                    });

                    // Both branches stop the refresh animation, so a failed query still ends the
                    // spinner.
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


}
