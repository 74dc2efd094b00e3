/*
 * Builds a GET URL from a base and an ordered list of name/value pairs, with each name and value
 * form-encoded as UTF-8, so a space becomes "+".
 */
package org.almefen.codec;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

public class UrlBuilder {
	
	// base + "?" + name=value pairs, URL-encoded as UTF-8, joined by "&" in list order.
	public static String build(String base, List<NameValuePair> params) throws UnsupportedEncodingException {
		StringBuilder url = new StringBuilder(base).append('?');
		for(int i = 0; i < params.size(); i++) {
			// The "&" goes before every pair but the first; an empty list yields the base plus a
			// bare "?".
			if(i > 0) {
				url.append('&');
			}
			url.append(URLEncoder.encode(params.get(i).getName(), "UTF-8"));
			url.append('=');
			url.append(URLEncoder.encode(params.get(i).getValue(), "UTF-8"));
		}
		return url.toString();
	}
}
