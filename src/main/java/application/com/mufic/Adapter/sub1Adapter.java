/*
 * Limits CustomAdapter's material list to records whose sub is subject1.
 */
package application.com.mufic.Adapter;

import android.content.Context;

/**
 * The current user's materials of subject1.
 */
public class sub1Adapter extends CustomAdapter {

    public sub1Adapter(Context context) {
        super(context, "subject1");
    }
}
