/*
 * On construction, restores a stored user identity and two permission flags from the default
 * shared preferences; attach links the activity later.
 */
package land.dict.dictionary.free;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserSession {
	MyApplication application;
	MainActivity activity;
	
	//user identity
	String userName = "";
	String hash = "";
	Integer userStatus = -1;
	Integer counter = 0;
	
	Boolean sandboxAddPermission = false;
	Boolean votePermission = false;
	
	public UserSession(MyApplication app)
	{
		application = app;	
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(application);
		// A missing status reads as -1, and a missing name or hash as an empty string, matching
		// the field defaults.
		userStatus = sharedPref.getInt("user_status", -1);
		userName = sharedPref.getString("username", "");
		hash = sharedPref.getString("hash", "");
		sandboxAddPermission = sharedPref.getBoolean("sandboxadd_permission", false);
		votePermission = sharedPref.getBoolean("vote_permission", false);
	}
	
	public void attach(MainActivity act)
	{
		activity = act;
	}
	
	public Boolean isPremium()
	{
		// Returns false whatever the stored status is.
		return false;
	}
	
	public void saveUser(String name, String email, String hash, Integer status)
	{

	}
	
	public void reset()
	{

	}

}
