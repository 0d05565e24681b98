/*
 * Shows a grid of lecture materials for the signed-in user's department and year, and opens or
 * downloads the PDF the user taps. onCreateView stores the user's department and year in fields,
 * binds the adapter and starts a fetch. It also wires pull-to-refresh to that same fetch. A tap
 * opens the matching file in the Lecture folder of external storage if the file has content, and
 * deletes it if it is empty. If there is no local file, the tap asks a download service for it,
 * reached through an explicit intent built by CreateExplict. The fetch queries Parse material
 * records and replaces this subject's local pin set with the result.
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

import application.com.mufic.Adapter.sub4Adapter;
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

public class subject5 extends Fragment {
    private sub4Adapter adapter;
    /**
     * Department and year of the current user, set in onCreateView before the first fetch;
     * fetechObject filters on both.
     */
    String dname,yname;
    private GridView listView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @Override

    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.activity_subject5,container,false);
        // Expects a signed-in Parse user, since p is used with no null check.
        ParseUser p = ParseUser.getCurrentUser();
        dname = p.getString("department");
        yname = p.getString("year");
        listView=(GridView)rootView.findViewById(R.id.list_img5);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout5);
        adapter = new sub4Adapter(getActivity());
        listView.setAdapter(adapter);
        fetechObject();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView t1 = (TextView) view.findViewById(R.id.link_text);
                TextView t2 = (TextView) view.findViewById(R.id.name_text);
                String link = t1.getText().toString();
                String name2 = t2.getText().toString();
                // The local file name is the shown name plus .pdf; a name text of Week 1 gives
                // Week 1.pdf under the Lecture folder.
                String name=name2+".pdf";
                constant.setName(name);
                try {
                    File pdfFile = new File(Environment.getExternalStorageDirectory() + "/Lecture/" + name);
                    if (pdfFile.exists()) {
                        // A zero-length file is removed and nothing opens; because the file no
                        // longer exists, the next tap takes the download branch.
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
                        // With no local copy, the service receives the link and file name as
                        // extras, along with type 6.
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
        // With zero or several matches no component is chosen, and null is returned.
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
        // Selects material records whose sub field is subject4, oldest first by createdAt.
        query.whereEqualTo("sub","subject4");
        query.orderByAscending("createdAt");
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(final List<ParseObject> list, ParseException e) {
                if(e==null){
                    // The pin runs inside the unpin callback, so old sub4 pins are cleared before
                    // the new list is stored; e is not checked, so pinning happens even if the
                    // unpin fails.
                    ParseObject.unpinAllInBackground("sub4", new DeleteCallback() {
                        @Override
                        public void done(ParseException e) {
                            ParseObject.pinAllInBackground("sub4", list);
                        }
                    });
                    // The spinner stops in both branches, as soon as the unpin starts rather than
                    // after pinning ends.
                    mSwipeRefreshLayout.setRefreshing(false);

                }else{
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }

        });
    }

}
