/*
 * Holds the objects the screens share, built in onCreate: preferences, the dictionary database,
 * flags read from string resources, and the billing, update and banner helpers that screens reach
 * through getApplicationContext. Billing is created only when the free flag ends up true. The font
 * file is copied from assets into private storage only when no such file exists yet. The database
 * is closed on termination or low memory when refreshOpen reports it open.
 */
package land.dict.dictionary.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import java.io.FileOutputStream;
import java.io.InputStream;

public class MyApplication extends MultiDexApplication {
	
    public SharedPreferences preferences;
    public MainActivity mainActivity;
    
    public DictionaryDatabase dictionary;
    public String dbPath;

    public Boolean isReference;
    public Boolean isFree;
    
	public Boolean inAppEnabled;
	public BillingManager billing; 
	public String inAppId; 
	
	public UserSession dataManager;
	public BannerRotator bannerRotator;
    public UpdateChecker updateChecker;
    
    public Boolean helperEnabled = false;
    
    @Override
	public void onCreate() {
		super.onCreate();

		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
        dictionary = new DictionaryDatabase(this);
        
        helperEnabled = false;
		if(helperEnabled) {
			dataManager = new UserSession(this);
		}
		
		isReference = false;
		// Resource flags are lowercased and compared with "true", so "TRUE" counts as true but any
		// other text, such as "yes", leaves the flag false.
		if(getString(R.string.isreference).toLowerCase().equals("true")) { isReference = true; }
		
		isFree = false;
		if(getString(R.string.isfree).toLowerCase().equals("true")) { isFree = true; }
		// A stored isFree preference, when present, overrides the resource value; the resource
		// value serves only as the default.
		isFree = preferences.getBoolean("isFree", isFree);
		
		// billing is left null when isFree is false, so any code that reaches app.billing depends
		// on this flag.
		if(isFree) {
			billing = new BillingManager(this);
		}
		
		inAppId = getString(R.string.inapp_id);
		inAppEnabled = false;
		if(getString(R.string.inapp_enabled).toLowerCase().equals("true")) { inAppEnabled = true; }
        
        if(!getFileStreamPath("unifont-8.0.01.ttf").exists()) {
        	copyFontFromAssets(this, "unifont-8.0.01.ttf");
        }
        
        dbPath = preferences.getString("dbpath", "");
        
        updateChecker = new UpdateChecker(this);
        
        bannerRotator = new BannerRotator(this);

    }
    
    
	@Override
    public void onTerminate() {
        super.onTerminate();
        if(dictionary.refreshOpen()) { dictionary.close(); }

    }
    
	@Override
    public void onLowMemory() {
        super.onLowMemory();
        if(dictionary.refreshOpen()) { dictionary.close(); }

    }
    
    /**
     * Streams the asset fonts/<name> into a private file of the same name in 1024-byte chunks;
     * read returns -1 at the end of the stream, which ends the loop. Returns true only when the
     * copy finishes; any exception gives false, and onCreate does not check the result.
     */
    private boolean copyFontFromAssets(Context context, String fontFileName) {
		boolean result = false;
		try {
	    	FileOutputStream fontCopyStream = context.openFileOutput(fontFileName, Context.MODE_PRIVATE);

	    	String path = "fonts/".concat(fontFileName);
	    	
	        InputStream fontAssetStream = context.getAssets().open(path);
	        byte[] buffer = new byte[1024];
	        int read;
	        while ((read = fontAssetStream.read(buffer)) > 0) {
	        	fontCopyStream.write(buffer, 0, read);
	        }
	        fontCopyStream.close();
	        fontAssetStream.close();

	        result = true;
	    } catch (Exception e ) {
	    }
		
		return result;
	}
    
    
    @Override
    protected void attachBaseContext(Context base) { 
        super.attachBaseContext(base); 
        // MultiDex.install runs in attachBaseContext, which comes before onCreate, so classes in
        // secondary dex files can be loaded from then on.
        MultiDex.install(this); 
    } 
    

}
