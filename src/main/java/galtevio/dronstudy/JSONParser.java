/*
 * Sends a single URL-encoded form field by HTTP POST and gathers the whole response body as text,
 * one line at a time. Any failure gives an empty string, which the callers' JSON constructors then
 * reject.
 */
package galtevio.dronstudy;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Posts one form field to a service address and returns the answer's text, or "" when the call
 * fails.
 */
public class JSONParser {

	public String makeHttpRequest(String url, String key, String value) {
		String json = "";
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair(key, value));
			httpPost.setEntity(new UrlEncodedFormEntity(params));

			HttpResponse httpResponse = httpClient.execute(httpPost);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					httpResponse.getEntity().getContent(), "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				// readLine drops each line ending, so "\n" is put back: a body of the lines "["
				// and "]" comes out as "[\n]\n".
				sb.append(line + "\n");
			}
			reader.close();
			json = sb.toString();
		} catch (Exception e) {
		}
		// Still "" if any step threw, even midway through reading, because json is only assigned
		// after the whole body was read.
		return json;
	}
}
