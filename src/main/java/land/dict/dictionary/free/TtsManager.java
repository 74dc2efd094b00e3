/*
 * Speaks text either through the device TextToSpeech engine or, when no engine locale fits,
 * through a remote TtsPlayer voice picked by a language code. A direction number selects the code:
 * 2 reads direction2locale, anything else direction1locale, and 0 is first turned into 1. The
 * engine reports readiness through onInit and findLocale returns null until then, so early
 * requests go to the remote path. Both paths write the shared speaking flag from their progress
 * callbacks, and speakLocal reads it to turn a second request into a stop.
 */
package land.dict.dictionary.free;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Locale;

import org.almefen.tts.TtsPlayer;

public class TtsManager extends UtteranceProgressListener implements TextToSpeech.OnInitListener {

	/**
	 * Set by onInit; while false no engine locale is offered.
	 */
	private Boolean initialized = false;
	/**
	 * Set true on start and false on done, error, stop or cancel, by both the engine listener and
	 * the remote player callback.
	 */
	private Boolean speaking = false;
	private TextToSpeech tts;
	private MyApplication app;
	private Activity activity;
	private NetworkUtils network;
	private TtsPlayer player;
	
	public TtsManager(MyApplication app, Activity activity, NetworkUtils network) {
		this.app = app;
		this.activity = activity;
		this.network = network;
		// The engine is bound to the application context and calls onInit back once it is ready.
		tts = new TextToSpeech(this.app, this);
		tts.setOnUtteranceProgressListener(this);
	}

	// Releases the engine's service connection; the activity calls it when it is destroyed.
	public void shutdown() {
		tts.shutdown();
	}

	/**
	 * Maps the code from resources to a remote voice name; the match is case-sensitive, so "JA"
	 * gives "jpjapanesefemale" while "ja" or an unlisted code gives "none".
	 */
	public String getVoiceName(int dir) {
		if (dir == 0) { dir = 1; }
		String voiceLang;
		String voice = "none";
		if(dir == 2) {
			voiceLang = app.getString(R.string.direction2locale);
		} else {
			voiceLang = app.getString(R.string.direction1locale);
		}
		if (voiceLang.equals("EN")) { voice = "ukenglishfemale"; }
		if (voiceLang.equals("JP")) { voice = "jpjapanesefemale"; }
		if (voiceLang.equals("JA")) { voice = "jpjapanesefemale"; }
		if (voiceLang.equals("KO")) { voice = "krkoreanfemale"; }
		if (voiceLang.equals("HU")) { voice = "huhungarianfemale"; }
		if (voiceLang.equals("PT")) { voice = "eurportuguesefemale"; }
		if (voiceLang.equals("ES")) { voice = "eurspanishfemale"; }
		if (voiceLang.equals("ZH")) { voice = "chchinesefemale"; }
		if (voiceLang.equals("CN")) { voice = "chchinesefemale"; }
		if (voiceLang.equals("HK")) { voice = "hkchinesefemale"; }
		if (voiceLang.equals("TW")) { voice = "twchinesefemale"; }
		if (voiceLang.equals("BR")) { voice = "brportuguesefemale"; }
		if (voiceLang.equals("CZ")) { voice = "eurczechfemale"; }
		if (voiceLang.equals("CS")) { voice = "eurczechfemale"; }
		if (voiceLang.equals("RU")) { voice = "rurussianfemale"; }
		if (voiceLang.equals("DA")) { voice = "eurdanishfemale"; }
		if (voiceLang.equals("FI")) { voice = "eurfinnishfemale"; }
		if (voiceLang.equals("FR")) { voice = "eurfrenchfemale"; }
		if (voiceLang.equals("NO")) { voice = "eurnorwegianfemale"; }
		if (voiceLang.equals("TR")) { voice = "eurturkishfemale"; }
		if (voiceLang.equals("PL")) { voice = "eurpolishfemale"; }
		if (voiceLang.equals("NL")) { voice = "eurdutchfemale"; }
		if (voiceLang.equals("IT")) { voice = "euritalianfemale"; }
		if (voiceLang.equals("EL")) { voice = "eurgreekfemale"; }
		if (voiceLang.equals("DE")) { voice = "eurgermanfemale"; }
		if (voiceLang.equals("AR")) { voice = "arabicmale"; }
		if (voiceLang.equals("SV")) { voice = "swswedishfemale"; }
		if (voiceLang.equals("CA")) { voice = "eurcatalanfemale"; }
		return voice;
	}

	public Boolean hasLocale(int dir) {
		if (dir == 0) { dir = 1; }
		Locale locale;
		locale = findLocale(dir);
		if (locale == null) {
			return false;
		} else {
			return true;
		}
	}
	
	public Boolean hasVoice(int dir) {
		if (dir == 0) { dir = 1; }
		String voiceName = getVoiceName(dir);
		if(voiceName.equals("none")) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * True when either path could be used, checked in the same order speak tries them.
	 */
	public Boolean canSpeak(int dir) {
		if (dir == 0) { dir = 1; }
		if(hasLocale(dir)) {
			return true;
		}
		if(hasVoice(dir)) {
			return true;
		}
		return false;
	}
	
	public Locale findLocale(int dir) {
		Locale locale = null;
		Boolean exactMatch = false;
		
		if(dir == 0) { dir = 1; }
		if(!initialized) { return null; }
		
		String localetext;
		if(dir == 2) {
			localetext = app.getString(R.string.direction2locale).toLowerCase();
		} else {
			localetext = app.getString(R.string.direction1locale).toLowerCase();
		}
	    
	    // Prefer a locale whose language matches; otherwise fall back to one whose country matches
	    Locale[] list = java.util.Locale.getAvailableLocales();
        // There is no break, so among several matches the last one in the array wins; only
        // LANG_COUNTRY_AVAILABLE is accepted, and LANG_AVAILABLE and other results are passed
        // over. Example: "DE" becomes "de" and a locale whose language is de is taken once the
        // engine reports country support for it.
        for (Locale l : list) {
        	if(l.getLanguage().toLowerCase().equals(localetext)) {
        		int isLanguageAvailableResult = tts.isLanguageAvailable(l);
        		if (isLanguageAvailableResult == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
        			locale = l;
        			exactMatch = true;
        		}
        	}
        }
        // The country pass runs only when no language matched, so a code such as "BR" can still
        // find a locale through its country field.
        if(!exactMatch) {
            for (Locale l : list) {
            	if (l.getCountry().toLowerCase().equals(localetext)) {
    				int isLanguageAvailableResult = tts.isLanguageAvailable(l);
    				if (isLanguageAvailableResult == TextToSpeech.LANG_COUNTRY_AVAILABLE) {
    					locale = l;
    				}
    			}
            }
        }
	    
	    return locale;
	}
	
	public void speak(String query, Integer dir) {
		if(dir==0) { dir = 1; }
		// The on-device engine is preferred; hasLocale stays false until onInit succeeds.
		if (hasLocale(dir)) {
			speakLocal(query, dir);
		} else if (hasVoice(dir)) {
			speakRemote(query, dir);
		} else {
			Toast.makeText(app, app.getString(R.string.ttsnotinit), Toast.LENGTH_SHORT).show();
		}
	}
	
	public void speakLocal(String query, Integer dir) {
		if(dir==0) { dir = 1; }
		// If we're already speaking cut it off
		if(speaking) {
			tts.stop();
			// The new query is dropped, so a request while talking only stops playback.
			return;
		}
		
		Locale locale = findLocale(dir);
		// With no locale nothing is spoken and no message is shown.
		if (locale != null) {
			tts.setLanguage(locale);
	    	// Lollipop added the speak overload taking a Bundle and an utterance id; older
	    	// releases take the HashMap form.
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	    		speakModern(query);
	    	} else {
	    		speakLegacy(query);
	    	}
		}
	}
	
	public void speakRemote(String query, Integer dir) {
		if(dir==0) { dir = 1; }
    	// The network check comes first, so an offline request shows a message without touching
    	// the player.
    	if(network.isOnline(app)) {
	    	String voice = getVoiceName(dir);
	    	// The one shared player gets this request's callback and voice each time.
	    	setUpRemotePlayer(voice);
	    	if(player != null) {
				player.speak(activity, query);
	    	} else {
				Toast.makeText(app, app.getString(R.string.ttsnotinit), Toast.LENGTH_SHORT).show();
	    	}
    	} else {
    		Toast.makeText(app, app.getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
    	}
    }
	
	public void setUpRemotePlayer(String voice)
    {
            // Service address and key come from string resources on every call.
            player = TtsPlayer.getInstance(app.getString(R.string.tts_service_url), app.getString(R.string.tts_service_key));
            player.setCallback(new TtsPlayer.Callback() {
                @Override
                public void onPlayed()
                {
                	speaking = false;
                }
 
                @Override
                public void onStopped()
                {
                	speaking = false;
                }
 
                @Override
                public void onFailed(Exception e)
                {
                	speaking = false;
                    Toast.makeText(app, app.getString(R.string.playfailed), Toast.LENGTH_SHORT).show();
                }
 
                @Override
                public void onStarted()
                {
                	speaking = true;
                }
 
                @Override
                public void onCancelled()
                {
                	speaking = false;
                }
            });
 
            player.setVoice(voice);
    }
	
	// Implements TextToSpeech.OnInitListener.
	public void onInit(int status) {
		// Statuses other than SUCCESS and ERROR leave initialized as it was.
		if (status == TextToSpeech.SUCCESS) {
			initialized = true;
		} else if (status == TextToSpeech.ERROR) {
		    initialized = false;
		}
	}

	@Override
	public void onStart(String utteranceId) {
		speaking = true;		
	}
	
	@Override
	public void onDone(String utteranceId) {
		speaking = false;		
	}
	
	@Override
	public void onError(String utteranceId) {
		speaking = false;		
	}
	
	@SuppressWarnings("deprecation")
	private void speakLegacy(String text) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Without an utterance id the engine sends no progress callbacks, so speaking would never
        // change; QUEUE_FLUSH drops anything still queued.
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void speakModern(String text) {
		// The id comes from this manager's hash code, so every utterance shares one id; the
		// listener methods here do not read it.
		String myUtteranceID = ""+this.hashCode();
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, myUtteranceID);
	}

}
