package org.almefen.tts;

import android.media.AudioManager;

public class Audio {
	// The stream the player speaks on.
	public static final int STREAM = AudioManager.STREAM_MUSIC;
	// A muted stream is raised to half volume while the speech plays.
	public static final boolean FORCE_AUDIBLE = true;
}
