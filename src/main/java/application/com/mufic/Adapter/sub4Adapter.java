/*
 * Limits CustomAdapter's material list to records whose sub is subject4.
 */
package application.com.mufic.Adapter;

import android.content.Context;

/**
 * The current user's materials of subject4.
 */
public class sub4Adapter extends CustomAdapter {

    public sub4Adapter(Context context) {
        super(context, "subject4");
    }
}
