/*
 * Lists material records from the Parse server as rows of name and link, limited to the logged-in
 * user's department and year and, when a subject is given, to that subject. The query factory
 * builds a fresh query whenever the adapter asks for one, so the user's fields are read at that
 * moment rather than when the adapter is constructed. Subclasses fix the subject through the
 * package-private constructor.
 */
package application.com.mufic.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.com.mufic.R;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseQueryAdapter;
import com.parse.ParseUser;

/**
 * The server's "material" objects of the current user's department and year, oldest first: the
 * name and the PDF's link of each.
 */
public class CustomAdapter extends ParseQueryAdapter<ParseObject> {

    public CustomAdapter(Context context) {
        this(context, null);
    }

    /**
     * @param sub the "sub" value that the materials must have; null for every subject
     */
    CustomAdapter(Context context, final String sub) {
        // The subject parameter is final so that the anonymous factory can capture it.
        super(context, new QueryFactory<ParseObject>() {
            @Override
            public ParseQuery<ParseObject> create() {
                // A logged-in user is required here; MainActivity shows no screen until a current
                // user exists.
                ParseUser user = ParseUser.getCurrentUser();
                ParseQuery<ParseObject> query = ParseQuery.getQuery("material");
                query.whereEqualTo("department", user.getString("department"));
                query.whereEqualTo("year", user.getString("year"));
                // With null, no subject condition is added, which gives the all-subjects list.
                if (sub != null) {
                    query.whereEqualTo("sub", sub);
                }
                query.orderByAscending("createdAt");
                return query;
            }
        });
    }

    @Override
    public View getItemView(ParseObject object, View v, ViewGroup parent) {
        // A recycled row keeps its old texts, so every field is overwritten on each call; the
        // layout is inflated only when no row is passed in.
        if (v == null) {
            v = View.inflate(getContext(), R.layout.material_item, null);
        }
        ((TextView) v.findViewById(R.id.name_text)).setText(object.getString("name"));
        ((TextView) v.findViewById(R.id.link_text)).setText(object.getString("link"));
        return v;
    }
}
