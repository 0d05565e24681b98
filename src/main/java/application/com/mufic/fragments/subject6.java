/*
 * Lists the lecture materials for the signed-in user's department and year in a grid, and opens or
 * downloads the PDF the user taps. onCreateView copies department and year from the current user
 * into fields and attaches the adapter. It then runs a fetch that pull-to-refresh also triggers. A
 * tap looks for the named file in the Lecture folder of external storage. It opens the file if it
 * has content, deletes it if it has none, and otherwise sends the link to a download service
 * through the explicit intent CreateExplict returns. Each fetch swaps this subject's locally
 * pinned Parse records for the newly queried ones.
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

import application.com.mufic.Adapter.sub5Adapter;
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

public class subject6 extends Fragment {
    private sub5Adapter adapter;
    /**
     * Filled from the current user in onCreateView; fetechObject uses both as query filters, so
     * they must be set before it runs.
     */
    String dname,yname;
    private GridView listView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @Override

    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.activity_subject6,container,false);
        // A signed-in Parse user is required, because p is dereferenced directly.
        ParseUser p = ParseUser.getCurrentUser();
        dname = p.getString("department");
        yname = p.getString("year");
        listView=(GridView)rootView.findViewById(R.id.list_img6);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout6);
        adapter = new sub5Adapter(getActivity());
        listView.setAdapter(adapter);
        fetechObject();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView t1 = (TextView) view.findViewById(R.id.link_text);
                TextView t2 = (TextView) view.findViewById(R.id.name_text);
                String link = t1.getText().toString();
                String name2 = t2.getText().toString();
                // The file name is the shown name with .pdf appended; a name text of Lab 2 maps to
                // Lab 2.pdf in the Lecture folder.
                String name=name2+".pdf";
                constant.setName(name);
                try {
                    File pdfFile = new File(Environment.getExternalStorageDirectory() + "/Lecture/" + name);
                    if (pdfFile.exists()) {
                        // An empty file is deleted and nothing opens; once it is gone, tapping
                        // again starts a download.
                        if ( pdfFile.length()==0 ){
                            pdfFile.delete();
                        }else {
                            Uri path = Uri.fromFile(pdfFile);
                            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                            pdfIntent.setDataAndType(path, "application/pdf");
                            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(pdfIntent);
                        }
                    }else {
                        // No file on disk, so the link and file name are handed to the download
                        // service as extras with type 6.
                        Intent intent = new Intent("com.yyxu.download.services.IDownloadService");
                        intent.putExtra("type", 6);
                        intent.putExtra("url", link);
                        intent.putExtra("name", name);
                        Intent i = CreateExplict(getActivity(), intent);
                        getActivity().startService(i);
                    }
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "No app can open PDF files!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetechObject();
            }
        });
        return rootView;
    }
    // Turns an implicit service intent into an explicit one when exactly one service matches
    public static Intent CreateExplict(Context c,Intent i){
        PackageManager pm= c.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(i, 0);
        Intent explicit=null;
        // A component is set only on a single match; no match or several matches yield null.
        if(resolveInfo!=null && resolveInfo.size()==1)
        {
            ResolveInfo serviceInfo=resolveInfo.get(0);
            String packagename = serviceInfo.serviceInfo.packageName;
            String className = serviceInfo.serviceInfo.name;
            ComponentName component = new ComponentName(packagename, className);
            explicit = new Intent(i);
            explicit.setComponent(component);

        }

        return explicit;
    }

    private void fetechObject() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("material");
        query.whereEqualTo("department",dname);
        query.whereEqualTo("year",yname);
        // Restricts material records to sub equal to subject5 for this department and year, sorted
        // by createdAt ascending.
        query.whereEqualTo("sub","subject5");
        query.orderByAscending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                if(e==null){
                    // The new list is pinned only in the unpin callback, so the old sub5 pins are
                    // gone first; the callback ignores e, so the pin still runs after a failed
                    // unpin.
                    ParseObject.unpinAllInBackground("sub5", new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            ParseObject.pinAllInBackground("sub5", list);
                        }
                    });
                    // Both branches stop the spinner, here right after the unpin is started rather
                    // than when pinning completes.
                    mSwipeRefreshLayout.setRefreshing(false);

                }else{
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

        });
    }

}
