/*
 * Runs a Google sign-in through SignInActivity as soon as the screen is created, shows the
 * returned name, email and photo, and then posts the account to the server's register endpoint on
 * a background task. When the server answers "1", a dialog asks for a ten-digit mobile number and
 * posts it with the email to the verify endpoint. The reply to that request is stored in OTP. The
 * confirm button compares the typed code with OTP and, on a match, creates a login session and
 * opens DashboardActivity. The shared progressDialog is created before the register task runs and
 * is dismissed in the onPostExecute of both tasks.
 */
package com.brarenix.joinapplication;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import signin.SignInActivity;

public class GmailLoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = GmailLoginActivity.class.getSimpleName();
    /**
     * Request code that ties the SignInActivity result back to onActivityResult; a result arriving
     * with any other code is ignored there.
     */
    private static final int RC_SIGN_IN = 7;

    private Button btnSignOut, btnRevokeAccess;
    private ImageView imgProfilePic;
    private TextView txtName, txtEmail;
    private LinearLayout llProfileLayout;
    private ProgressDialog mProgressDialog;
    public EditText OtpeditTextDialogUserInput,mobileNumberDialogUserInput;
    public String email;
    public Button generateOtpButton;
    public TextView resendotpTextView,resendotpagainTextView;
    /**
     * Holds the server's reply to the verify request. It stays empty until VerifyMobile completes,
     * and the confirm button does nothing while it is empty.
     */
    public String OTP="";
    SessionManagement session;
    /**
     * Created and shown in onActivityResult before Register runs; the callbacks of both tasks
     * dismiss it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gmail_login);
        session = new SessionManagement(getApplicationContext());

        btnSignOut = (Button) findViewById(R.id.btn_sign_out);
        btnRevokeAccess = (Button) findViewById(R.id.btn_revoke_access);
        llProfileLayout = (LinearLayout) findViewById(R.id.llProfile);
        imgProfilePic = (ImageView) findViewById(R.id.imgProfilePic);
        txtName = (TextView) findViewById(R.id.txtName);
        txtEmail = (TextView) findViewById(R.id.txtEmail);

        btnSignOut.setOnClickListener(this);
        btnRevokeAccess.setOnClickListener(this);
        // Sign-in starts at once on create with the provider "google", and the result comes back
        // to onActivityResult under RC_SIGN_IN.
        startActivityForResult(SignInActivity.getSignInIntent(this, "google"), RC_SIGN_IN);

    }
    @Override
    public void onBackPressed() {
        // Back always returns to LoginActivity with empty username and password extras, and
        // finish() removes this screen from the back stack.
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        i.putExtra("username", "");
        i.putExtra("password", "");
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_sign_out:
            case R.id.btn_revoke_access:
                // Both buttons share one branch: sign out of the "google" provider and hide the
                // profile block.
                SignInActivity.signOut("google");
                llProfileLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The signed-in Google account is shown and registered with the server.
        if (requestCode == RC_SIGN_IN && resultCode == RESULT_OK) {
            // The profile values are read from the extras that SignInActivity returns. A sign-in
            // that does not end with RESULT_OK shows nothing and sends nothing.
            email = data.getStringExtra(SignInActivity.EMAIL);
            String name = data.getStringExtra(SignInActivity.NAME);
            String photoUrl = data.getStringExtra(SignInActivity.PHOTO_URL);
            txtName.setText(name);
            txtEmail.setText(email);
            Picasso.with(getApplicationContext()).load(photoUrl).into(imgProfilePic);
            llProfileLayout.setVisibility(View.VISIBLE);
            progressDialog = new ProgressDialog(this, R.style.MyTheme);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // The arguments map by position to PostDataRegister's form fields: name, email,
            // mobile, password, hobbie, profession and img. The four middle fields are sent empty.
            new Register().execute(name, email, "", "", "", "", photoUrl);
        }
    }


    /**
     * Sends the registration on a background thread. Back on the main thread, it either opens the
     * OTP dialog or reports the outcome in a toast.
     */
    class Register extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            // A null result means the request or the read failed; any string, which may be empty,
            // is the raw response body.
            String result = PostDataRegister(params);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Only a body of "1", with surrounding whitespace trimmed and case ignored, opens
                // the OTP dialog. For example, " 1 " matches, while "0" or an empty body falls
                // through to the already-registered toast.
                if(result.trim().equalsIgnoreCase("1"))
                {
                    LayoutInflater li = LayoutInflater.from(GmailLoginActivity.this);
                    View promptsView = li.inflate(R.layout.otp_prompts, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            GmailLoginActivity.this);
                    // set otp_prompts layout to alertdialog builder
                    alertDialogBuilder.setView(promptsView);

                    // The dialog views are kept in activity fields so the anonymous click
                    // listeners below can read them when they fire.
                    OtpeditTextDialogUserInput = (EditText) promptsView.findViewById(R.id.OtpeditTextDialogUserInput);
                    resendotpTextView = (TextView) promptsView.findViewById(R.id.resendotpTextView);
                    resendotpagainTextView = (TextView) promptsView.findViewById(R.id.resendotpagainTextView);
                    mobileNumberDialogUserInput = (EditText) promptsView.findViewById(R.id.mobileNumberDialogUserInput);
                    generateOtpButton = (Button) promptsView.findViewById(R.id.generateOtpButton);
                    final Button confirmOtpButton = (Button) promptsView.findViewById(R.id.confirmOtpButton);

                    // The "again" notice stays hidden until the resend link is tapped.
                    resendotpagainTextView.setVisibility(View.GONE);

                    generateOtpButton.setOnClickListener
                            (
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            // The check looks at length alone, so any ten
                                            // characters are sent as the mobile number.
                                            if (mobileNumberDialogUserInput.getText().toString().length() == 10) {
                                                String mobileno1 = mobileNumberDialogUserInput.getText().toString();
                                                // The arguments map to PostDataRequest as mobile,
                                                // then username. The OTP field and the confirm
                                                // button are revealed right away, before the server
                                                // replies.
                                                new VerifyMobile().execute(mobileno1, email);
                                                OtpeditTextDialogUserInput.setVisibility(View.VISIBLE);
                                                confirmOtpButton.setVisibility(View.VISIBLE);
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                                            }


                                        }
                                    });
                    resendotpTextView.setOnClickListener
                            (
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Resend shows the "again" notice and then repeats the
                                            // generate request with the same ten-character check.
                                            resendotpagainTextView.setVisibility(View.VISIBLE);
                                            Toast.makeText(getApplicationContext(), "Sending otp again----", Toast.LENGTH_LONG).show();
                                            if (mobileNumberDialogUserInput.getText().toString().length() == 10) {
                                                String mobileno1 = mobileNumberDialogUserInput.getText().toString();
                                                new VerifyMobile().execute(mobileno1, email);
                                                OtpeditTextDialogUserInput.setVisibility(View.VISIBLE);
                                                confirmOtpButton.setVisibility(View.VISIBLE);
                                            } else {
                                                Toast.makeText(getApplicationContext(), "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                                            }


                                        }
                                    });


                    confirmOtpButton.setOnClickListener
                            (
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Clicks are ignored until VerifyMobile has stored a
                                            // non-empty reply in OTP. The typed code is then
                                            // compared with it, ignoring case.
                                            if (OTP.length() > 0) {
                                                if (OtpeditTextDialogUserInput.getText().toString().equalsIgnoreCase(OTP)) {
                                                    // On a match, the session is created with the email
                                                    // and an empty second argument. The dashboard then
                                                    // opens with "by" set to "gm", and this activity is
                                                    // not finished here.
                                                    session.createLoginSession(email,"");
                                                    Toast.makeText(getApplicationContext(), "Register Succesfully", Toast.LENGTH_SHORT).show();
                                                    Intent i=new Intent(GmailLoginActivity.this,DashboardActivity.class);
                                                    i.putExtra("username", email);
                                                    i.putExtra("by", "gm");
                                                    startActivity(i);
                                                }else
                                                {
                                                    Toast.makeText(getApplicationContext(), "Incorrect Otp code", Toast.LENGTH_LONG).show();
                                                }

                                            }


                                        }
                                    });


                    // set dialog message
                    alertDialogBuilder
                            .setCancelable(true);

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();


                    // show it
                    alertDialog.show();




                }

                else
                {

                    // Every reply other than "1" ends up here, including an empty body.
                    Toast.makeText(getApplicationContext(), "Already Regigter Please Sign in", Toast.LENGTH_SHORT).show();
                }



            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Posts the mobile number and the email to the verify endpoint, and keeps the raw reply as the
     * code the user must enter.
     */
    class VerifyMobile extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String result = PostDataRequest(params);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            // Dismisses the shared dialog that onActivityResult created; this task does not show
            // it again.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // The whole reply body, with its lines joined, becomes the expected code. A null
                // reply returns before this line, so the previous OTP is left unchanged.
                OTP=result;

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),"errorrrr----------"+ e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Builds a URL-encoded form from seven positional values plus login_with=gmail and posts it to
     * the register endpoint. Any exception, including an array shorter than seven entries, makes
     * the method return null.
     */
    public String PostDataRegister(String valuse[]) {

        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Config.hostname + "facebook_register_api.php");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("name", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("email", valuse[1]));
            nameValuePairs.add(new BasicNameValuePair("mobile", valuse[2]));
            nameValuePairs.add(new BasicNameValuePair("password", valuse[3]));
            nameValuePairs.add(new BasicNameValuePair("hobbie", valuse[4]));
            nameValuePairs.add(new BasicNameValuePair("profession", valuse[5]));
            nameValuePairs.add(new BasicNameValuePair("img", valuse[6]));
            nameValuePairs.add(new BasicNameValuePair("login_with", "gmail"));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            result = readResponseRegister(response);
        } catch (Exception e) {
            result = null;
        }
        return result;

    }

    /**
     * Reads the body line by line and joins the lines without separators, so "a\nb" becomes "ab".
     * A failed read returns null instead of partial text.
     */
    public String readResponseRegister(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            return_text = sb.toString();
        } catch (Exception e) {
            return_text = null;
        }
        return return_text;
    }

    /**
     * Sends the same kind of form as PostDataRegister, but with only mobile and username, to the
     * verify endpoint; any failure returns null.
     */
    public String PostDataRequest(String valuse[]) {

        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(Config.hostname + "verify_mobile_api.php");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("mobile", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("username", valuse[1]));
            httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpclient.execute(httppost);
            result = readResponseRequest(response);
        } catch (Exception e) {
            result = null;
        }
        return result;

    }

    /**
     * Works like readResponseRegister: line breaks are dropped when the lines are joined, and a
     * failed read returns null.
     */
    public String readResponseRequest(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }

            return_text = sb.toString();
        } catch (Exception e) {
            return_text = null;
        }
        return return_text;
    }
}
