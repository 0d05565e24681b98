/*
 * Limits CustomAdapter's material list to records whose sub is subject2.
 */
package application.com.mufic.Adapter;

import android.content.Context;

/**
 * The current user's materials of subject2.
 */
public class sub2Adapter extends CustomAdapter {

    public sub2Adapter(Context context) {
        super(context, "subject2");
    }
}
