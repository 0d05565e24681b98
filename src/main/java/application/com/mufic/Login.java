/*
 * Checks that neither field is empty, then logs in asynchronously through Parse. On success it
 * starts MainActivity and finishes itself, so Back does not return to the login screen. On failure
 * it shows the server's message in a toast and stays open.
 */
package application.com.mufic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Logs a user in to the Parse server and opens MainActivity.
 */
public class Login extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText username = (EditText) findViewById(R.id.username);
        final EditText password = (EditText) findViewById(R.id.password);
        Button login = (Button) findViewById(R.id.login);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = username.getText().toString();
                String pass = password.getText().toString();
                // The username is checked first, so when both fields are empty only the username
                // error is shown and no request is sent.
                if (name.length() == 0) {
                    username.setError("username cannot be empty!");
                } else if (pass.length() == 0) {
                    password.setError("password cannot be empty!");
                } else {
                    ParseUser.logInInBackground(name, pass, new LogInCallback() {
                        @Override
                        public void done(ParseUser user, ParseException e) {
                            // A null exception means the login succeeded, and Parse now holds the
                            // current user that MainActivity checks for.
                            if (e == null) {
                                startActivity(new Intent(Login.this, MainActivity.class));
                                finish();
                            } else {
                                // The text comes from Parse; StartTest expects it to mention the
                                // invalid username or password.
                                Toast.makeText(Login.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }
}
