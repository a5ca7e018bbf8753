/*
 * Checks that both fields are filled, then posts the trimmed username and the untrimmed password
 * to the login endpoint in the background. On a reply of "1", the pair is stored through
 * SessionManagement, the dashboard opens with the username as an extra, and this screen closes;
 * any other reply shows a toast. The fields can arrive pre-filled from the "username" and
 * "password" extras.
 */
package com.brarenix.joinapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Logs a user in with username (e-mail) and password, keeps them in the session and opens the
 * dashboard. Links to the forgot-password screen and to registering with Facebook or Google.
 */
public class LoginActivity extends AppCompatActivity {
    public EditText usernameEditText, passwordEditText;
    public Button loginButton, facebookButton, gmailButton;
    public TextView forgotPasswordTextView;
    public SessionManagement session;
    public ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Login");
        session = new SessionManagement(getApplicationContext());
        usernameEditText = (EditText) findViewById(R.id.usernameEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        loginButton = (Button) findViewById(R.id.loginButton);
        facebookButton = (Button) findViewById(R.id.facebookButton);
        gmailButton = (Button) findViewById(R.id.gmailButton);
        forgotPasswordTextView = (TextView) findViewById(R.id.forgotPasswordTextView);
        // When the extras are given they pre-fill the form; the user must still press Login.
        usernameEditText.setText(getIntent().getStringExtra("username"));
        passwordEditText.setText(getIntent().getStringExtra("password"));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = usernameEditText.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces count as part of it,
                // while the username loses them.
                String password = passwordEditText.getText().toString();
                if (username.equals("") || password.equals("")) {
                    Toast.makeText(getApplicationContext(), "Enter Username and Password", Toast.LENGTH_SHORT).show();
                } else {
                    // A new dialog is made on each valid click and dismissed in
                    // Login.onPostExecute.
                    progressDialog = new ProgressDialog(LoginActivity.this, R.style.MyTheme);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    new Login().execute(username, password);
                }
            }
        });
        openOnClick(forgotPasswordTextView, ForgotPasswordActivity.class);
        openOnClick(facebookButton, FacebookLoginActivity.class);
        openOnClick(gmailButton, GmailLoginActivity.class);
    }

    private void openOnClick(View view, final Class<?> screen) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These screens open without extras, and this screen stays on the back stack.
                startActivity(new Intent(getApplicationContext(), screen));
            }
        });
    }

    class Login extends AsyncTask<String, Integer, String> {
        /**
         * Kept from doInBackground so that onPostExecute can store the same values in the session.
         */
        private String username, password;

        @Override
        protected String doInBackground(String... params) {
            username = params[0];
            password = params[1];
            return ServerCall.post(Config.hostname + "login_api.php", "username", username, "password", password);
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed before the reply is checked, so the dialog closes on success and on
            // failure alike.
            progressDialog.dismiss();
            // Only the trimmed reply "1" means success; every other reply, errors included, is
            // reported as wrong credentials.
            if (result.trim().equals("1")) {
                session.createLoginSession(username, password);
                Intent i = new Intent(getApplicationContext(), DashboardActivity.class);
                i.putExtra("username", username);
                startActivity(i);
                // Finishing removes login from the back stack, so Back from the dashboard does not
                // return here.
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "Wrong Username or Password", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
