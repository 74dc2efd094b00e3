/*
 * Downloads a small XML info file in the background, falling back to a mirror host. Database
 * version and sizes go into its fields, and ad network weights and ids go into the default shared
 * preferences. refresh starts an UpdateTask only when online; the task calls fetchVersionInfo,
 * which validates the reply, parses it with parseVersionXml and makes the banner rotator reload
 * its preferences. A failed or unparseable fetch zeroes the four numeric fields and returns false.
 */
package land.dict.dictionary.free;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateChecker {
	MyApplication application;
	MainActivity activity;
	
	Integer dbVersion = 0;
	Integer dictDbSize = 0;
	Integer dictZipSize = 0;
	Integer imagesSize = 0;
	
	UpdateTask task;
	  
	public UpdateChecker(MyApplication app)
	{
		application = app;
	}
	
	public void refresh(MainActivity act)
	{
		activity = act;
		  
		// An offline call starts no task and leaves the fields as they were.
		if(activity.networkUtils.isOnline(application)){
			task = new UpdateTask();
			task.execute();
		}
	}
	  
	public Boolean fetchVersionInfo()
	{
	  	// The path is built from the appfolder and appid string resources.
	  	String url = "https://www.dictionary-data.example/".concat(application.getString(R.string.appfolder)).concat("/").concat(application.getString(R.string.appid)).concat("/dictshortinfo.xml");
		
	  	NetworkUtils nu = new NetworkUtils();
	  	
	  	String result = nu.fetchUrl(url);
		
		Boolean valid = true;
		
		// A reply counts as valid only if it is non-empty and contains both the UTF-8 XML
		// declaration and a closing resources tag.
		if(result.equals("") ||  !result.contains("<?xml version=\"1.0\" encoding=\"utf-8\"?>"))
			valid = false;
		
		if(result.equals("") || !result.contains("</resources>"))
			valid = false;

		// try the mirror host
		if(!valid)
		{
			// The mirror result replaces the first one even if the mirror reply is also invalid.
			url = "https://www.dictionary-mirror.example/".concat(application.getString(R.string.appfolder)).concat("/").concat(application.getString(R.string.appid)).concat("/dictshortinfo.xml");
			nu = new NetworkUtils();
			result = nu.fetchUrl(url);
		}
		
		// When the first reply was valid, this re-checks the same text, so only a mirror reply can
		// fail here.
		Boolean validfinal = true;
		
		if(result.equals("") || !result.contains("<?xml version=\"1.0\" encoding=\"utf-8\"?>"))
			validfinal = false;
		
		if(result.equals("") || !result.contains("</resources>"))
			validfinal = false;

		if(validfinal)
		{
			try{
				parseVersionXml(result);
				// loadPreferences runs only after parsing has committed the new weights and ids,
				// so the rotator sees them.
				if(application.bannerRotator!=null)
					application.bannerRotator.loadPreferences();
				// Returning here skips the reset below. Any exception from parsing or from loading
				// preferences falls through to that reset instead.
				return true;
			}catch(Exception ex){
				
			}
		}
		

		//failed
		dbVersion = 0;
		dictDbSize = 0;
		dictZipSize = 0;
		imagesSize = 0;	
  	return false;
	}
	
	
	/**
	 * Walks the document with a pull parser. A start tag records its name attribute, and a string
	 * tag inside resources sets stringFound. The text that follows is kept under that name, and
	 * each end tag clears the name.
	 */
	public void parseVersionXml(String xml)
	{
		String name = "";
		Boolean resourcesFound = false;
		Boolean stringFound = false;
		
		String versionstring = "";
		String dbsizestring = "";
		String zipsizestring = "";
		
		String imagessizestring = "";
		String admobWeightString = "";
		String mobfoxWeightString = "";
		String appodealWeightString = "";
		
		String admobId = "";
		String mobfoxId = "";
		String appodealId = "";
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    factory.setNamespaceAware(true);
		    XmlPullParser xpp = factory.newPullParser();
		    xpp.setInput( new StringReader ( xml ) );
		    int eventType = xpp.getEventType();
		    
		   
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		     if(eventType == XmlPullParser.START_DOCUMENT) {    
		     } else if(eventType == XmlPullParser.START_TAG) {   
		    	 
		    	 String localName = xpp.getName();
		    	 // Tag names are lowercased before comparison, so <String> and <RESOURCES> are
		    	 // accepted; attribute values are compared as given.
		    	 localName = localName.toLowerCase();
		    	 
		    	 if(localName.equals("resources"))
		    		 resourcesFound = true;
		    	 
		    	 if(resourcesFound && localName.equals("string"))
		    		 stringFound = true;
		    	 
		    	 for(int i=0;i<xpp.getAttributeCount();i++)
		    	 {
		    		 if(xpp.getAttributeName(i).equals("name"))
					 {
						name = xpp.getAttributeValue(i);
					 }
		    	 }
		    	 
		     } else if(eventType == XmlPullParser.END_TAG) {  
		    	 
		    	 String localName = xpp.getName();
		    	 localName = localName.toLowerCase();
		    	 
		    	 if(resourcesFound)
		    	 {
		    		 if(localName.equals("resources"))
		    			 resourcesFound = false;
		    		 
		    		 if(localName.equals("string"))
		    			 stringFound = false;
		    	 }
		    	 name = "";
		    	
		     } else if(eventType == XmlPullParser.TEXT) {
		    	 
		    	 String text = xpp.getText();
		    	 
		    	 // Only the keys listed below are kept, and a repeated key keeps its last text.
		    	 if(stringFound)
		    	 {
		    		 if(name.equals("dbversion"))
			    		 versionstring = text;
		    		 
		    		 if(name.equals("dictdbsize"))
			    		 dbsizestring = text;
		    		 
		    		 if(name.equals("dictdbzipsize"))
			    		 zipsizestring = text;
		    		 
		    		 if(name.equals("imagessize"))
			    		 imagessizestring = text;
		    		 
		    		 if(name.equals("admobweight"))
			    		 admobWeightString = text;
		    		 
		    		 if(name.equals("mobfoxweight"))
			    		 mobfoxWeightString = text;
		    		 
		    		 if(name.equals("appodealweight"))
			    		 appodealWeightString = text;
		    		 
		    		 if(name.equals("admobidandroid"))
			    		 admobId = text;
		    		 
		    		 if(name.equals("mobfoxidandroid"))
			    		 mobfoxId = text;
		    		 
		    		 if(name.equals("appodealidandroid"))
			    		 appodealId = text;

		    	 }

		     }
		     eventType = xpp.next();
		   }
		   
		 } catch (Exception ex) { 
		     //something went wrong: fetchVersionInfo counts it as a failed fetch, and nothing is stored
		     throw new RuntimeException(ex);
		 } 
		    
		     
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(application);
		 
		SharedPreferences.Editor editor = sharedPref.edit();
		 
		// Numbers that fail Integer.parseInt leave the field unchanged, and an empty value changes
		// nothing.
		if(!versionstring.equals(""))
			 {
				try{
					dbVersion= Integer.parseInt(versionstring);
				}catch(Exception ex){
				}	
		}
		 
		if(!dbsizestring .equals(""))
			 {
				try{
					dictDbSize= Integer.parseInt(dbsizestring);
				}catch(Exception ex){
				}	
		}
		 
		 if(!zipsizestring .equals(""))
			 {
				try{
					dictZipSize = Integer.parseInt(zipsizestring);
				}catch(Exception ex){
				}	
		}
		 
		 if(!imagessizestring .equals(""))
			 {
				try{
					imagesSize= Integer.parseInt(imagessizestring);
				}catch(Exception ex){
				}	
		}
		 
		 	
		// Weights are stored as ints and ids as strings under fixed keys. A missing or non-numeric
		// weight leaves the earlier preference in place.
		if(!appodealWeightString .equals(""))
			 {
				try{
					editor.putInt("AppodealWeight", Integer.valueOf(appodealWeightString));
				}catch(Exception ex){
				}	
		}
		
		if(!admobWeightString .equals(""))
			 {
				try{
					editor.putInt("AdmobWeight", Integer.valueOf(admobWeightString));
				}catch(Exception ex){
				}	
		}
		
		if(!mobfoxWeightString .equals(""))
			 {
				try{
					editor.putInt("MobFoxWeight", Integer.valueOf(mobfoxWeightString));
				}catch(Exception ex){
				}	
		}
		
		 	
	  if(!admobId.equals(""))
	  	editor.putString("AdmobID",admobId);
	  
	  if(!appodealId.equals(""))
	  	editor.putString("AppodealID",appodealId);
	  
	  if(!mobfoxId.equals(""))
	  	editor.putString("MobFoxID",mobfoxId);
	  
	  // commit writes synchronously on the task's background thread, before fetchVersionInfo asks
	  // the rotator to reload.
	  editor.commit();
	  	  
	}
	
	private class UpdateTask extends AsyncTask<String, Integer, Integer> {
		  
		  protected Integer doInBackground(String... args) {
		    
			  // Both branches return 0, so onPostExecute passes 0 to handleResult.
			  Boolean result = fetchVersionInfo();
			  
			  if(!result)
				  return 0;
			  else
				  return 0;	 
		  }
		  
		  protected void onPostExecute(Integer error) {

			handleResult(error);
		  }
		  
		  protected void handleResult(Integer error)
		  {
		  }

		  @Override
		  protected void onCancelled() {


		  }
		}
}
