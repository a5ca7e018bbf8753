package com.brarenix.joinapplication;

import java.io.BufferedReader;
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

/**
 * Posts form fields to one of the server's calls and gives back the answer's text, or "" when the
 * call fails, as each screen's PostDataRequest and readResponseRequest pair does.
 */
public class ServerCall {

    /**
     * namesAndValues holds field names and their values in turn, e.g. "username", "a@b.c".
     */
    public static String post(String url, String... namesAndValues) {
        // Any failure, from connecting to reading, leaves this "", so callers see an error and an
        // empty answer alike.
        String return_text = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            // Pairs are read two at a time; a last name with no value is dropped, e.g.
            // ("a","1","b") sends only a=1.
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                nameValuePairs.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
            }
            // Values are form-encoded as UTF-8, so non-ASCII input reaches the server intact.
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = httpClient.execute(httpPost);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            StringBuffer sb = new StringBuffer();
            String line;
            // readLine drops line breaks, so a multi-line answer comes back joined on one line.
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {
        }
        return return_text;
    }
}
