/*
 * Limits CustomAdapter's material list to records whose sub is subject5.
 */
package application.com.mufic.Adapter;

import android.content.Context;

/**
 * The current user's materials of subject5.
 */
public class sub5Adapter extends CustomAdapter {

    public sub5Adapter(Context context) {
        super(context, "subject5");
    }
}
