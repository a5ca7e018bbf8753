/*
 * Lets a user request a one-time code for a 10-character mobile number, check the typed code, and
 * then ask the server to send the password to that number. Both server calls go through
 * VerifyMobile to one endpoint, told apart by a type of "otp" or "password". OTP holds the latest
 * reply and otpMobile holds the number the code was requested for, so the password request uses
 * that number even if the input has since changed. Every reply overwrites OTP, including the reply
 * to the password request.
 */
package com.brarenix.joinapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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

public class ForgotPasswordActivity extends AppCompatActivity {


    public EditText mobileNumberDialogUserInput, OtpeditTextDialogUserInput;
    public Button generateOtpButton;
    public String OTP="";
    // the mobile number the OTP was last asked for; the password goes to this one
    public String otpMobile;
    public TextView resendOtpAgainTextView;
    public String email;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setTitle("Forgot Password");
        // The up arrow is handled by onOptionsItemSelected, which returns to the login screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        resendOtpAgainTextView = (TextView) findViewById(R.id.resendOtpAgainTextView);
        OtpeditTextDialogUserInput = (EditText) findViewById(R.id.OtpeditTextDialogUserInput);
        mobileNumberDialogUserInput = (EditText) findViewById(R.id.mobileNumberDialogUserInput);
        generateOtpButton = (Button) findViewById(R.id.generateOtpButton);
        final Button confirmOtpButton = (Button) findViewById(R.id.confirmOtpButton);

        resendOtpAgainTextView.setVisibility(View.GONE);


        generateOtpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The resend label appears on every tap, even when the number is rejected below.
                resendOtpAgainTextView.setVisibility(View.VISIBLE);

                if (mobileNumberDialogUserInput.getText().toString().length() == 10) {
                    String mobileno1 = mobileNumberDialogUserInput.getText().toString();
                    // Cleared so a code from an earlier request cannot match while the new reply
                    // is pending.
                    OTP = "";
                    otpMobile = mobileno1;
                    // The type "otp" asks the endpoint for a code. The reply arrives later in
                    // VerifyMobile.onPostExecute.
                    new VerifyMobile().execute(mobileno1, "otp");
                    OtpeditTextDialogUserInput.setVisibility(View.VISIBLE);
                    confirmOtpButton.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(getApplicationContext(), "Enter Mobile Number", Toast.LENGTH_SHORT).show();

                }

                // The listener is attached inside the generate handler, so the confirm button has
                // none until generate is first tapped. Each later tap replaces the listener.
                confirmOtpButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The server reply is trimmed but the typed text is not, and case is
                        // ignored. For example, a reply of " 4821 " matches a typed "4821", while
                        // "4821 " does not.
                        if(OTP.trim().length() > 0 && OtpeditTextDialogUserInput.getText().toString().equalsIgnoreCase(OTP.trim()))
                            {
                             Toast.makeText(getApplicationContext(), "Verified Successfully , sent password on your mobile number", Toast.LENGTH_SHORT).show();
                            // Sent for the stored number, not the current input. Navigation starts
                            // without waiting for this reply.
                            new VerifyMobile().execute(otpMobile, "password");

                            // This activity stays on the back stack here because it is not
                            // finished.
                            Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                            startActivity(i);
                        }else{
                           Toast.makeText(getApplicationContext(), "Wrong OTP", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }
        });

    }

    @Override
    public void onBackPressed() {
        finish();
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(i);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the up arrow, leads back to the login screen.
        finish();
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(i);

        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts the mobile number and the request type as a form. It returns the raw body, or null
     * when anything throws.
     */
    public String PostDataRequest(String[] valuse) {


        String data = "";
        try {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(Config.hostname + "forgot_password_verify_mobile_api.php");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

            nameValuePairs.add(new BasicNameValuePair("mobile", valuse[0]));
            nameValuePairs.add(new BasicNameValuePair("type",valuse[1]));

            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpClient.execute(httpPost);
            data = readResponseRequest(response);


        } catch (Exception e) {
            data = null;

        }
        return data;
    }

    /**
     * Joins the body's lines with no separator. Any read failure gives null.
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
     * Carries both the "otp" and the "password" requests. Each result lands in OTP.
     */
    class VerifyMobile extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String res = PostDataRequest(params);
            return res;

        }

        @Override
        protected void onPostExecute(String result) {
            // Null comes only from an exception in the request or the read.
            if (result == null) {
                Toast.makeText(getApplicationContext(), "Network error, please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                OTP = result;

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "errorrrr----------" + e.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
