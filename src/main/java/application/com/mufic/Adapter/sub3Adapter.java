/*
 * Limits CustomAdapter's material list to records whose sub is subject3.
 */
package application.com.mufic.Adapter;

import android.content.Context;

/**
 * The current user's materials of subject3.
 */
public class sub3Adapter extends CustomAdapter {

    public sub3Adapter(Context context) {
        super(context, "subject3");
    }
}
