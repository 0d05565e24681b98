/*
 * Initialises Parse once per process, before any activity is created, using the app id and server
 * address from string resources.
 */
package application.com.mufic;

import android.app.Application;

import com.parse.Parse;

/**
 * Connects the app to its Parse server. The screens pin their results, so the local datastore is
 * enabled.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server))
                .enableLocalDataStore()
                .build());
    }
}
