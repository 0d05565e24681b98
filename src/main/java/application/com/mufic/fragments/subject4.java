/*
 * Displays the signed-in user's subject3 material for their department and year in a grid, with
 * swipe-to-refresh, and opens or downloads a PDF when a tile is tapped. onCreateView keeps the
 * user's department and year, wires the grid to its adapter, runs the first fetch and installs the
 * tap and refresh listeners. fetechObject runs a background query filtered by department, year and
 * sub. It replaces the local pins labelled "sub3" with the result and turns off the refresh
 * spinner. A tapped tile opens its non-empty PDF from the Lecture folder if present; otherwise the
 * link is passed to a download service using CreateExplict.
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

import application.com.mufic.Adapter.sub3Adapter;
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

public class subject4 extends Fragment {

    private GridView listView;
    private sub3Adapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Taken from the current user in onCreateView before the first query; fetechObject depends on
     * both for its filters, so they must be set first.
     */
    String dname, yname;
    public subject4() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_subject4, container, false);
        // Requires a signed-in Parse user; that user's department and year scope this screen's
        // list.
        ParseUser p=ParseUser.getCurrentUser();
        dname=p.getString("department");
        yname=p.getString("year");
        listView = (GridView) rootView.findViewById(R.id.list_img4);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout4);
        adapter = new sub3Adapter(getActivity());
        listView.setAdapter(adapter);
        // This call returns at once since the query is asynchronous, so the listeners below are
        // attached before results arrive.
        fetechObject();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both values come from the tapped tile's own views, so each tile must contain
                // link_text and name_text.
                TextView t1=(TextView)  view.findViewById(R.id.link_text);
                TextView t2=(TextView)  view.findViewById(R.id.name_text);
                String link=t1.getText().toString();
                String name=t2.getText().toString();
                // The title gets ".pdf" appended: Chapter 4 becomes Lecture/Chapter 4.pdf on
                // external storage, and the download request uses the same name.
                name=name+".pdf";
                constant.setName(name);
                try {
                    File pdfFile = new File(Environment.getExternalStorageDirectory() + "/Lecture/" + name);
                    if(pdfFile.exists()){
                        // An empty file is deleted and nothing is shown; tapping again finds no
                        // file and starts a download.
                        if(pdfFile.length() ==0){
                            pdfFile.delete();

                        }
                        else{
                            Uri path = Uri.fromFile(pdfFile);
                            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                            pdfIntent.setDataAndType(path, "application/pdf");
                            // When no PDF viewer is installed, the catch below takes the
                            // ActivityNotFoundException and the tap shows a message.
                            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                            startActivity(pdfIntent);
                        }
                    }
                    else {
                        // Nothing saved locally, so the download service gets type 6, the link as
                        // url and the PDF name as name.
                        Intent i = new Intent("com.yyxu.download.services.IDownloadService");
                        i.putExtra("type", 6);
                        i.putExtra("url", link);
                        i.putExtra("name", name);
                        // Swaps the implicit action for an explicit intent aimed at the single
                        // service matching it.
                        i = CreateExplict(getActivity(),i);

                        getActivity().startService(i);
                    }
                }catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No app can open PDF files!", Toast.LENGTH_SHORT).show();
                }
            }

        });
        // A pull-down repeats the query; fetechObject clears the spinner once the query finishes,
        // with or without an error.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetechObject();
            }
        });


        return rootView;
    }

    /**
     * Makes an explicit service intent out of an implicit one. The package manager finds the
     * services that match i; only when there is exactly one does it copy i and set that service's
     * package and class name as the component. Otherwise, with zero or several matches, it returns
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
        // Copying i preserves its action and extras, so the only change is the component.
        explicit = new Intent(i);
        explicit.setComponent(component);
        return explicit;
    }


    //fetech data from parse db
    private void fetechObject() {
        // Limited to the user's department and year and to entries whose sub is "subject3",
        // ordered oldest first by createdAt.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("material");
        query.whereEqualTo("department",dname);
        query.whereEqualTo("year",yname);
        query.whereEqualTo("sub","subject3");

        query.orderByAscending("createdAt");
        // Runs off the main thread; done receives the list when e is null, or the error otherwise.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                if (e == null) {
                    // The new list is pinned only after the unpin callback fires, so the old
                    // "sub3" pins are gone before it is stored; list is final so the callback can
                    // use it. The unpin outcome is ignored, so pinning happens either way.
                    ParseObject.unpinAllInBackground("sub3", new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            ParseObject.pinAllInBackground("sub3", list);
                        }
                    });

                    // The spinner is stopped on success and on failure alike, so a failed refresh
                    // does not leave it running.
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


}
