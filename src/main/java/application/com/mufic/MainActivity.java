/*
 * Hosts every screen of the app. On start it redirects to Login when no Parse user is stored;
 * otherwise it sets up the drawer, asks for storage permission and opens the first drawer entry.
 * Screens built on support fragments share this activity's toolbar, while the form screens are
 * platform fragments with their own toolbar. Each show overload first removes any fragment the
 * other manager left in the container, so only one screen stays there.
 */
package application.com.mufic;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import application.com.mufic.fragments.ComplainsFragment;
import application.com.mufic.fragments.EventFragment;
import application.com.mufic.fragments.NotificationFragment;
import application.com.mufic.fragments.SendNotificFragment;
import application.com.mufic.fragments.subject1;
import application.com.mufic.fragments.subject2;
import application.com.mufic.fragments.subject3;
import application.com.mufic.fragments.subject4;
import application.com.mufic.fragments.subject5;
import application.com.mufic.fragments.subject6;

import com.parse.ParseUser;

/**
 * Sends a logged-out user to Login; else shows the screen chosen in the navigation drawer.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check runs before setContentView so that a logged-out start inflates nothing, and
        // the return keeps the drawer setup from running on a finishing activity.
        if (ParseUser.getCurrentUser() == null) {
            startActivity(new Intent(this, Login.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        drawer = (DrawerLayout) findViewById(R.id.drawer);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        NavigationView nav = (NavigationView) findViewById(R.id.nav);
        nav.setNavigationItemSelectedListener(this);
        // The subject screens save their PDFs to external storage.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
        // Opens the menu's first entry through the same handler a tap uses, so the title, toolbar
        // and drawer match a manual choice.
        onNavigationItemSelected(nav.getMenu().getItem(0));
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // The compiler picks the show overload from each fragment class's base type. The entries
        // are shifted by one: nav_all opens subject1, and nav_subN opens subject N+1, so nav_sub1
        // opens subject2.
        switch (item.getItemId()) {
            case R.id.nav_all: show(new subject1()); break;
            case R.id.nav_sub1: show(new subject2()); break;
            case R.id.nav_sub2: show(new subject3()); break;
            case R.id.nav_sub3: show(new subject4()); break;
            case R.id.nav_sub4: show(new subject5()); break;
            case R.id.nav_sub5: show(new subject6()); break;
            case R.id.nav_events: show(new EventFragment()); break;
            case R.id.nav_notifications: show(new NotificationFragment()); break;
            case R.id.nav_send: show(new SendNotificFragment()); break;
            case R.id.nav_complains: show(new ComplainsFragment()); break;
        }
        setTitle(item.getTitle());
        // A toolbar that has a title keeps it when it is set as the action bar again.
        toolbar.setTitle(item.getTitle());
        drawer.closeDrawers();
        return true;
    }

    // Support fragments show under this activity's toolbar.
    private void show(Fragment fragment) {
        // Replace on the support manager does not see platform fragments, so a form left in the
        // container is removed explicitly.
        android.app.Fragment old = getFragmentManager().findFragmentById(R.id.container);
        if (old != null) {
            getFragmentManager().beginTransaction().remove(old).commit();
        }
        // A previous form may have hidden the toolbar, so it is shown again and re-registered as
        // the action bar each time.
        toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    // The forms bring their own toolbar.
    private void show(android.app.Fragment fragment) {
        // Same as the support overload: a support fragment in the container would not be replaced
        // by the platform manager.
        Fragment old = getSupportFragmentManager().findFragmentById(R.id.container);
        if (old != null) {
            getSupportFragmentManager().beginTransaction().remove(old).commit();
        }
        // GONE rather than INVISIBLE, so the form's own toolbar takes the freed space.
        toolbar.setVisibility(View.GONE);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button carries the menu icon set in show, so it opens the drawer.
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
