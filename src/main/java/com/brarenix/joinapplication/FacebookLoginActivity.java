/*
 * Signs the user in through SignInActivity with the "facebook" provider, then registers the
 * returned name, email and photo URL with the server. When the server answers "1", it asks for a
 * mobile number and a one-time code before opening the dashboard. onCreate starts the sign-in for
 * a result, onActivityResult starts Register, and Register's onPostExecute builds the code dialog.
 * The dialog's buttons start VerifyMobile, which stores the server reply in OTP. The confirm
 * button compares the typed code with that field, so it can only pass after a reply has arrived.
 */
package com.brarenix.joinapplication;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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

public class FacebookLoginActivity extends AppCompatActivity {

    public static ImageView imageView;
    public static TextView txtUsername, txtEmail;
    /**
     * Set from the sign-in result in onActivityResult. It is later sent as the username to the
     * mobile verification endpoint and saved in the session.
     */
    public String email;
    public TextView resendotpTextView, resendotpagainTextView;
    public EditText mobileNumberDialogUserInput, OtpeditTextDialogUserInput;
    public Button generateOtpButton;

    /**
     * Holds the whole body of the latest mobile verification reply. It stays empty until a reply
     * arrives, and the confirm button does nothing while it is empty.
     */
    public String OTP="";

    SessionManagement session;
    ProgressDialog progressDialog;
    PackageInfo packageInfo;
    /**
     * Base64 of the SHA digest of a signing certificate. With several signatures each one is
     * logged, but only the last is kept here.
     */
    String key = null;
    /**
     * Request code that onActivityResult checks to recognise the sign-in result.
     */
    private static final int RC_SIGN_IN = 7;

    @SuppressLint("PackageManagerGetSignatures")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_new);
        try {
            String packageName = getApplicationContext().getPackageName();

            try {
                // GET_SIGNATURES is what fills packageInfo.signatures, which the loop below reads.
                packageInfo = getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Log.e("Package Name=", getApplicationContext().getPackageName());
            for (Signature signature : packageInfo.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // Flag 0 is Base64.DEFAULT, so the encoded text ends with a line break.
                key = new String(Base64.encode(md.digest(), 0));
                Log.e("Key Hash=", key);
            }
        } catch (NoSuchAlgorithmException e) {

        }
        // Created before sign-in starts so the confirm button can write the login session later.
        session = new SessionManagement(getApplicationContext());
        // The "facebook" argument selects the provider in SignInActivity. The result comes back
        // through onActivityResult with code 7.
        startActivityForResult(SignInActivity.getSignInIntent(this, "facebook"), RC_SIGN_IN);
    }

    /**
     * The signed-in Facebook account is registered with the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed sign-in starts nothing, and the activity stays on its bare layout.
        if (requestCode == RC_SIGN_IN && resultCode == RESULT_OK) {
            email = data.getStringExtra(SignInActivity.EMAIL);
            // This dialog is dismissed in Register.onPostExecute and again in
            // VerifyMobile.onPostExecute.
            progressDialog = new ProgressDialog(this, R.style.MyTheme);
            progressDialog.setMessage("Loading...");
            progressDialog.show();
            // Argument order matches the indexes PostDataRegister reads: name, email, mobile,
            // password, hobbie, profession, img. The four middle values are sent empty.
            new Register().execute(data.getStringExtra(SignInActivity.NAME), email, "", "", "", "", data.getStringExtra(SignInActivity.PHOTO_URL));
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns to LoginActivity with empty username and password extras, and
        // finishes this screen.
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        i.putExtra("username", "");
        i.putExtra("password", "");
        startActivity(i);
        finish();
    }


        /**
         * Runs PostDataRegister off the main thread. The reply is handled in onPostExecute on the
         * main thread.
         */
        class Register extends AsyncTask<String, Integer, String> {
            @Override
            protected String doInBackground(String... params) {

                String res = PostDataRegister(params);
                return res;

            }

            @Override
            protected void onPostExecute(String result) {
                progressDialog.dismiss();
                // Null means the request or the read threw. An empty string means the server
                // answered with no body.
                if (result == null) {
                    Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                    return;
                }
                try {

                    // Only a body of "1" after trimming opens the code dialog. Any other text,
                    // including an empty body, is treated as an account that already exists.
                    if(result.trim().equalsIgnoreCase("1"))
                    {


                        // get otp_prompts view
                        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(FacebookLoginActivity.this);
                        // Inflated with no parent because the AlertDialog supplies the container.
                        View promptsView = layoutInflaterAndroid.inflate(R.layout.otp_prompts, null);

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(FacebookLoginActivity.this);
                        alertDialogBuilder.setView(promptsView);

                        OtpeditTextDialogUserInput = (EditText) promptsView.findViewById(R.id.OtpeditTextDialogUserInput);
                        resendotpTextView = (TextView) promptsView.findViewById(R.id.resendotpTextView);
                        resendotpagainTextView = (TextView) promptsView.findViewById(R.id.resendotpagainTextView);
                        mobileNumberDialogUserInput = (EditText) promptsView.findViewById(R.id.mobileNumberDialogUserInput);
                        generateOtpButton = (Button) promptsView.findViewById(R.id.generateOtpButton);
                        final Button confirmOtpButton = (Button) promptsView.findViewById(R.id.confirmOtpButton);

                        // This label stays hidden until the resend link is tapped.
                        resendotpagainTextView.setVisibility(View.GONE);

                        generateOtpButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Only the length is checked: exactly 10 characters passes, while
                                // 9 or 11 shows the toast.
                                if(mobileNumberDialogUserInput.getText().toString().length()==10) {
                                    String mobileno1= mobileNumberDialogUserInput.getText().toString();
                                    // The request runs asynchronously. The code field and confirm
                                    // button appear at once, before OTP has been filled.
                                    new VerifyMobile().execute(mobileno1 ,email);
                                    OtpeditTextDialogUserInput.setVisibility(View.VISIBLE);
                                    confirmOtpButton.setVisibility(View.VISIBLE);
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(),"Enter Mobile Number",Toast.LENGTH_SHORT).show();

                                }

                            }
                        });

                        resendotpTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The label and toast appear on every tap, even when the number
                                // fails the length check below.
                                resendotpagainTextView.setVisibility(View.VISIBLE);
                                Toast.makeText(getApplicationContext(),"Sending otp again----",Toast.LENGTH_LONG).show();
                                 if(mobileNumberDialogUserInput.getText().toString().length()==10) {
                                    String mobileno1= mobileNumberDialogUserInput.getText().toString();
                                    new VerifyMobile().execute(mobileno1 ,email);
                                    OtpeditTextDialogUserInput.setVisibility(View.VISIBLE);
                                    confirmOtpButton.setVisibility(View.VISIBLE);
                                } else {
                                     Toast.makeText(getApplicationContext(), "Enter Mobile Number", Toast.LENGTH_SHORT).show();
                                 }
                            }
                        });


                        confirmOtpButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // While no reply has arrived, OTP is empty and a tap does nothing,
                                // with no message.
                                if(OTP.length()>0)
                                {
                                    // The typed text must equal the whole reply body, ignoring
                                    // case.
                                    if (OtpeditTextDialogUserInput.getText().toString().equalsIgnoreCase(OTP)) {
                                        // Stored with an empty password, since this account signs
                                        // in through the provider.
                                        session.createLoginSession(email, "");
                                        Toast.makeText(getApplicationContext(), "Register Succesfully", Toast.LENGTH_SHORT).show();
                                        Intent i = new Intent(FacebookLoginActivity.this, DashboardActivity.class);
                                        i.putExtra("username", email);
                                        // The dashboard gets the email under "username" and "fb"
                                        // under "by". This activity is not finished.
                                        i.putExtra("by", "fb");
                                        startActivity(i);}
                                    else
                                    {
                                        Toast.makeText(getApplicationContext(),"Incorrect Otp code",Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });

                        // Back or an outside tap closes the dialog without creating a session.
                        alertDialogBuilder.setCancelable(true);

                        AlertDialog alertDialog = alertDialogBuilder.create();

                        alertDialog.show();
                    }else{
                        Toast.makeText(getApplicationContext(), "Already Regigter Please Sign in", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }
            }
        }




    /**
     * Sends the seven values as a URL-encoded form, plus a fixed login_with of "facebook". The
     * array needs at least seven entries. Any exception, including a shorter array, makes the
     * result null, and Register reports that null as a network error.
     */
    public String PostDataRegister(String[] valuse) {
        String data = "";
        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "facebook_register_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("name", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("email", valuse[1]));
            nameValuePairs.add(new BasicNameValuePair("mobile", valuse[2]));
            nameValuePairs.add(new BasicNameValuePair("password", valuse[3]));
            nameValuePairs.add(new BasicNameValuePair("hobbie", valuse[4]));
            nameValuePairs.add(new BasicNameValuePair("profession", valuse[5]));
            nameValuePairs.add(new BasicNameValuePair("img", valuse[6]));
            nameValuePairs.add(new BasicNameValuePair("login_with","facebook"));
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
            HttpResponse response = httpClient.execute(httpPost);
            data = readResponseRegister(response);
        } catch (Exception e) {
            data = null;
        }
        return data;
    }

    /**
     * Joins the body's lines with no separator, so "12\n34" becomes "1234". Any failure while
     * reading returns null.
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
     * Posts the mobile number and the email, sent as username, to the verification endpoint. It
     * returns the raw body, or null on any exception.
     */
    public String PostDataRequest(String[] valuse) {


        String data = "";
        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "verify_mobile_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("mobile", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("username",valuse[1]));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpClient.execute(httpPost);
            data = readResponseRequest(response);


        } catch (Exception e) {
            data = null;

        }
        return data;
    }

    /**
     * Reads the body the same way as readResponseRegister: lines are joined with no separator, and
     * any failure gives null.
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
    /**
     * Runs PostDataRequest in the background and copies its reply into OTP on the main thread.
     */
    class VerifyMobile extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {

            String res = PostDataRequest(params);
            return res;

        }

        @Override
        protected void onPostExecute(String result) {
            // This is the same dialog Register already dismissed.
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {

               // The body is kept as it is, with no trimming. A reply of " 4821" would therefore
               // need the leading space typed too.
               OTP=result;

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
