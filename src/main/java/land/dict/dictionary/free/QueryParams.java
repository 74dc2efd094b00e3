/*
 * Splits a query string on '&' and then each piece on '=', keeping every name and value in order
 * in two parallel lists and copying known keys into the public fields.
 */
package land.dict.dictionary.free;

import android.text.TextUtils;

import java.util.ArrayList;

public class QueryParams {
	
	public String action = "";
	public String message = "";
	public String username = "";
	public String email = "";
	public String hash = "";
	/**
	 * Stays -1 unless a status parameter carries exactly "0", "1" or "2"; any other value leaves
	 * the number it already had.
	 */
	public Integer status = -1;
	ArrayList<String> names;
	ArrayList<String> values;

	public void parseQuery(String query) {
		
		// The lists are rebuilt on each call but the named fields are not reset, so a later parse
		// keeps older values for keys it lacks; a repeated key keeps its last value.
		names = new ArrayList<String>();
		values = new ArrayList<String>();
		
	    TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('&');
	    splitter.setString(query);
	    while (splitter.hasNext())
	    {
	        TextUtils.SimpleStringSplitter paramSplitter = new TextUtils.SimpleStringSplitter('=');
	        String name = "";
	        String value = "";
	        // Only the first two '=' pieces count: "a=b=c" yields name a with value b, and "flag"
	        // yields value "".
	        paramSplitter.setString(splitter.next());
	        if(paramSplitter.hasNext())
	        	name = paramSplitter.next();
	        if(paramSplitter.hasNext())
	        	value = paramSplitter.next();
	        names.add(name);
	        values.add(value);
	        
	        if(name.equals("action"))
	        	action = value;
	        if(name.equals("message"))
	        	message = value;
	        if(name.equals("username"))
	        	username = value;
	        if(name.equals("email"))
	        	email = value;
	        if(name.equals("hash"))
	        	hash = value;
	        if(name.equals("status")) {
	        	if(value.equals("0"))
	        		status = 0;
	        	if(value.equals("1"))
	        		status = 1;
	        	if(value.equals("2"))
	        		status = 2;
	        }
	    }
	}
}
