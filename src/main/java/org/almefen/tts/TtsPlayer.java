/*
 * Speaks text by building a request URL from the API key, text, optional voice, encoded payload
 * block and extra parameters, then streaming it through one static MediaPlayer. getInstance
 * creates the singleton and the player, and listen routes player events to the Callback. A muted
 * stream may be raised to half volume while it speaks and is put back when playback completes or
 * fails.
 */
package org.almefen.tts;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.almefen.codec.Bundle2;
import org.almefen.codec.Codec;
import org.almefen.codec.UrlBuilder;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TtsPlayer {
	private static volatile TtsPlayer instance;
	private static MediaPlayer player;
	private Callback callback;
	/**
	 * Sets only the player's output stream; the volume handling in speak uses Audio.STREAM.
	 */
	private int streamType = Audio.STREAM;
	private boolean restoreVolume = false;
	private int savedVolume;
	private AudioManager audioManager;
	private boolean speaking;
	private Bundle2 payload = new Bundle2();
	private Map<String, String> extraParams = new HashMap<String, String>();
	private String apiKey;
	private String baseUrl;
	private int timeout = 60000;
	private String voice;

	private TtsPlayer(String url, String apiKey) {
		this.apiKey = apiKey;
		this.baseUrl = url;
	}
	
	/**
	 * Hears the player: played (the text ran to its end), stopped (a new text cut it off while
	 * playing), failed, started (the stream is prepared and plays), cancelled (a new text came
	 * while this one was still being prepared).
	 */
	public static interface Callback {
		void onPlayed();
		void onStopped();
		void onFailed(Exception e);
		void onStarted();
		void onCancelled();
	}
	
	public static TtsPlayer getInstance(String url, String apiKey) {
		// Later calls return the first instance and ignore their url and apiKey; a new player is
		// made only when none exists.
		if(instance == null) {
			instance = new TtsPlayer(url, apiKey);
		}
		
		if(player == null) {
			player = new MediaPlayer();
			instance.listen();
		}
		
		return instance;
	}
	
	public void setVoice(String voice) {
		this.voice = voice;
	}
	
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	public void setPayload(Bundle2 payload) {
		this.payload = payload;
	}

	// The player's own listeners pass its events on to the callback.
	private void listen() {
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				if (callback != null) callback.onStarted();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				putVolumeBack();
				if (callback != null) callback.onPlayed();
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				putVolumeBack();
				if (callback != null) callback.onFailed(new Exception("MediaPlayer error " + what + ", " + extra));
				// Returning true marks the error handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
	}

	public void setCallback(Callback cb) {
		callback = cb;
	}

	/**
	 * Replaces the listener set in listen, so the volume restore and callback.onPlayed no longer
	 * run on completion.
	 */
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		player.setOnCompletionListener(listener);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
		player.setOnPreparedListener(listener);
	}

	public boolean isPlaying() {
		// Locks the shared instance so this check cannot run while speak resets and prepares the
		// player.
		synchronized (instance) {
			if (player != null)				
				return player.isPlaying();
			return false;
		}
	}

	public void speak(Context context, String text) {
		// speaking is cleared in finally, so this fires only while an earlier speak call has not
		// yet returned.
		if (speaking && callback != null) callback.onCancelled();
		speaking = true;
		
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		audioManager = am;

		int currentVolume = am.getStreamVolume(Audio.STREAM);
		
		// Muted stream: switch to normal ringer mode and set it to half volume while it speaks
		if(Audio.FORCE_AUDIBLE && currentVolume <= 0) {
			restoreVolume = true;
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			// Read after the switch to normal ringer mode, so this is the volume putVolumeBack
			// later restores.
			savedVolume = am.getStreamVolume(Audio.STREAM);
			int maxVolume = am.getStreamMaxVolume(Audio.STREAM);
			// Integer division: a maximum of 15 gives 7.
			currentVolume = maxVolume / 2;
			am.setStreamVolume(Audio.STREAM, currentVolume, AudioManager.FLAG_SHOW_UI);
		}

		try {

			List<NameValuePair> params = new CopyOnWriteArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("apikey", apiKey));
			params.add(new BasicNameValuePair("text", text));
			params.add(new BasicNameValuePair("deviceType", "android"));
			params.add(new BasicNameValuePair("action", "convert"));			

			if(voice != null) {
				params.add(new BasicNameValuePair("voice", voice));
			}
			
			if(payload != null) {
				// The payload's binary block is encoded by Codec and sent as the meta parameter; a
				// null payload leaves it out.
				String metaEnc = new String(Codec.encode(payload.serialize()));
				params.add(new BasicNameValuePair("meta", metaEnc));
			}
			
			if(extraParams != null && extraParams.size() > 0) {
				for(String extraKey : extraParams.keySet()) {
					params.add(new BasicNameValuePair(extraKey, extraParams.get(extraKey)));
				}
			}

			String apiUrl = UrlBuilder.build(baseUrl, params);		

			
			// Speech still playing is reported stopped before reset clears the old source; prepare
			// blocks the calling thread until the stream at the URL is ready.
			synchronized (instance) {
				if (player.isPlaying() && callback != null) callback.onStopped();
				player.reset();				
				player.setDataSource(apiUrl);
				player.setAudioStreamType(streamType);
				player.prepare();
			}
			
			player.start();			

		} catch (Exception e) {
			// A failure in building the URL, encoding the payload or preparing the stream restores
			// the volume and reports onFailed.
			e.printStackTrace();
			putVolumeBack();
			if (callback != null) callback.onFailed(e);
		} finally {
			speaking = false;
		}
	}

	// The saved volume is put back once the speech has played or failed, and only once.
	private void putVolumeBack() {
		if(restoreVolume) {
			audioManager.setStreamVolume(Audio.STREAM, savedVolume, AudioManager.FLAG_SHOW_UI);
			restoreVolume = false;
		}
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
		player.setOnErrorListener(listener);
	}

	public int getCurrentPosition() {
		// Playback position in milliseconds, read from the shared player.
		return player.getCurrentPosition();
	}

}
