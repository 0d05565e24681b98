/*
 * Presents the signed-in user's material for subject2 in their department and year as a grid that
 * refreshes on a swipe and opens or downloads a PDF on a tap. onCreateView saves the user's
 * department and year, attaches the adapter to the grid, starts the first fetch and registers the
 * tap and refresh listeners. fetechObject queries in the background by department, year and sub.
 * It swaps the local pins under "sub2" for the new result and ends the refresh animation. A tap
 * opens an existing non-empty PDF from the Lecture folder; otherwise the link is sent to a
 * download service through the intent from CreateExplict.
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

import application.com.mufic.Adapter.sub2Adapter;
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

public class subject3 extends Fragment {

    private GridView listView;
    private sub2Adapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Filled from the current user in onCreateView before the first query; fetechObject filters by
     * both, so it must not run before they are set.
     */
    String dname, yname;
    public subject3() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_subject3, container, false);
        // Assumes a signed-in Parse user; that user's department and year scope this screen's
        // material.
        ParseUser p=ParseUser.getCurrentUser();
        dname=p.getString("department");
        yname=p.getString("year");
        listView = (GridView) rootView.findViewById(R.id.list_img3);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout3);
        adapter = new sub2Adapter(getActivity());
        listView.setAdapter(adapter);
        // The first load returns straight away because the query is asynchronous, so the listeners
        // below are in place before any data arrives.
        fetechObject();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tile's link and title are taken from its text views, so every tile layout
                // must include link_text and name_text.
                TextView t1=(TextView)  view.findViewById(R.id.link_text);
                TextView t2=(TextView)  view.findViewById(R.id.name_text);
                String link=t1.getText().toString();
                String name=t2.getText().toString();
                // The title plus ".pdf" names the file: Lab 3 becomes Lecture/Lab 3.pdf on
                // external storage, and the download branch uses that same name.
                name=name+".pdf";
                constant.setName(name);
                try {
                    File pdfFile = new File(Environment.getExternalStorageDirectory() + "/Lecture/" + name);
                    if(pdfFile.exists()){
                        // A zero-byte file is deleted and no viewer opens; the following tap finds
                        // nothing there and downloads the file.
                        if(pdfFile.length() ==0){
                            pdfFile.delete();

                        }
                        else{
                            Uri path = Uri.fromFile(pdfFile);
                            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                            pdfIntent.setDataAndType(path, "application/pdf");
                            // If no app handles "application/pdf", the catch below takes the
                            // ActivityNotFoundException and the tap shows a message.
                            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                            startActivity(pdfIntent);

                        }
                    }
                    else {
                        // No file on disk, so the download service is started with type 6, the
                        // tile's link as url and the PDF name as name.
                        Intent i = new Intent("com.yyxu.download.services.IDownloadService");
                        i.putExtra("type", 6);
                        i.putExtra("url", link);
                        i.putExtra("name", name);
                        // Converts the implicit action into an explicit intent for the one service
                        // that answers it.
                        i = CreateExplict(getActivity(),i);

                        getActivity().startService(i);
                    }
                }catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No app can open PDF files!", Toast.LENGTH_SHORT).show();
                }
            }

        });
        // A swipe reruns the query; the spinner stops in the query callback whether the query
        // succeeds or fails.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetechObject();
            }
        });


        return rootView;
    }

    /**
     * Resolves an implicit service intent to an explicit one. It looks up the services matching i
     * and continues only if exactly one is found, then copies i and sets its component from that
     * service's package and class name. Zero or several matches give null.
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
        // The copy carries over the action and extras of i, and only the component is added.
        explicit = new Intent(i);
        explicit.setComponent(component);
        return explicit;
    }


    //fetech data from parse db
    private void fetechObject() {
        // Limited to the user's department and year and to entries whose sub is "subject2", sorted
        // oldest first by createdAt.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("material");
        query.whereEqualTo("department",dname);
        query.whereEqualTo("year",yname);
        query.whereEqualTo("sub","subject2");

        query.orderByAscending("createdAt");
        // Runs in the background; done gets the matching list when e is null, or the error
        // otherwise.
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                if (e == null) {
                    // Pinning waits for the unpin callback so the previous "sub2" pins are removed
                    // before the new list is saved; list is final for use in this callback. The
                    // unpin result is not checked, so the new list is pinned regardless.
                    ParseObject.unpinAllInBackground("sub2", new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            ParseObject.pinAllInBackground("sub2", list);
                        }
                    });

                    // The refresh animation ends on both paths, including a failed query.
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


}
