/*
 * Tests speech for headwords under Robolectric, through the article's speech button and the
 * TtsManager behind it. Before the device engine reports onInit, a press plays the word through
 * TtsPlayer from a remote URL. The muted music stream is raised during playback and muted again
 * afterwards. Once onInit reports success and a matching locale is available, the device
 * TextToSpeech speaks instead, and a second press stops it. The second test calls TtsManager
 * directly: locale lookup by language and then by country, voice names, remote failure and offline
 * toasts, and a direction whose locale code has no voice.
 */
package land.dict.dictionary.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import java.util.Arrays;
import java.util.Locale;

import org.almefen.tts.TtsPlayer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TtsTest {

    @Test
    public void speechButtonSpeaksTheHeadwordRemotelyThenWithTheDeviceVoice() throws Exception {
        TestSupport.installSample(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListLayout list = main.pagerAdapter.tabs.get(0).listLayout;
        // "pomme" finds the headword "pomme de terre", which is the text that is later sent and
        // spoken.
        list.header.searchEdit.setText("pomme");
        TestSupport.waitFor(() -> list.listView.getCount() > 0);
        list.listView.performItemClick(null, 0, 0);
        // The article opens in tab 1, so the button is read from there once currentIndex has
        // moved.
        TestSupport.waitFor(() -> main.pagerAdapter.currentIndex == 1);
        View speech = main.pagerAdapter.tabs.get(1).articleLayout.header.speechButton;
        assertEquals(View.VISIBLE, speech.getVisibility());

        // The engine has not called onInit yet: the remote player gets the service URL. A muted
        // stream is raised to half while the word plays, then muted again; a volume the user set
        // later is left alone.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://www.dictionary-data.example/tts/speak"
                + "?apikey=&text=pomme+de+terre&deviceType=android&action=convert&voice=eurfrenchfemale&meta=AAAAAgAA"),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        // The media info registered above gives the URL a 500 ms duration.
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        speech.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TtsPlayer player = TtsPlayer.getInstance("", "");
        assertTrue(player.isPlaying());
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        // 600 ms passes the 500 ms duration, so playback has completed.
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(player.isPlaying());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // A volume of 9 set before the second press must survive the playback.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        speech.performClick();
        ShadowLooper.idleMainLooper(600, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // No toast means neither press reported a failure.
        assertNull(ShadowToast.getTextOfLatestToast());

        // The engine is ready and has French: the device speaks; a press while it speaks stops it.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // onInit is invoked through the shadow to act as the engine finishing start-up.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // A French locale with a variant is made available. The engine is then set to
        // Locale.FRANCE, without the variant.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("fr", "FR", "x"));
        speech.performClick();
        assertEquals("pomme de terre", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.FRANCE, shadowOf(tts).getCurrentLanguage());
        shadowOf(Looper.getMainLooper()).runOneTask();
        speech.performClick();
        // The second press stops speech instead of speaking again, so only one text is recorded.
        assertTrue(shadowOf(tts).isStopped());
        assertEquals(1, shadowOf(tts).getSpokenTextList().size());
    }

    /**
     * findLocale gives null before onInit. After it, directions 0 and 1, both English here, give
     * en-GB. Direction 2 finds no fr locale and takes the available one whose country is FR; the
     * variant is dropped from each result.
     */
    @Test
    public void localeVoiceAndPlayerBranches() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TtsManager tts = new TtsManager(app, activity, new NetworkUtils());
        assertNull(tts.findLocale(1));
        tts.onInit(TextToSpeech.SUCCESS);
        // Direction 0 is 1 (EN); FR has no available language, so a locale of country FR is taken.
        Locale byCountry = Arrays.stream(Locale.getAvailableLocales())
                .filter(l -> l.getCountry().equals("FR") && !l.getLanguage().equals("fr")).findFirst().get();
        // Only the en-GB locale and the country-FR locale of another language are made available,
        // so French can match only through the country fallback.
        ShadowTextToSpeech.addLanguageAvailability(new Locale("en", "GB", "x"));
        ShadowTextToSpeech.addLanguageAvailability(new Locale(byCountry.getLanguage(), "FR", "x"));
        assertEquals(Locale.UK, tts.findLocale(0));
        assertEquals(Locale.UK, tts.findLocale(1));
        assertEquals(new Locale(byCountry.getLanguage(), "FR"), tts.findLocale(2));
        // Voice names follow the locales found: the UK English female voice for direction 0 and
        // the European French female voice for direction 2.
        assertEquals("ukenglishfemale", tts.getVoiceName(0));
        assertEquals("eurfrenchfemale", tts.getVoiceName(2));

        // The player fails on a source it cannot open, and a muted stream is muted again; offline
        // it is not asked.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // The remote source for "mer" is not registered with ShadowMediaPlayer, so playback fails,
        // the playfailed toast shows and the muted volume is restored.
        tts.speakRemote("mer", 2);
        assertEquals(app.getString(R.string.playfailed), ShadowToast.getTextOfLatestToast());
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Offline, speakRemote shows the no-connection toast instead of starting the player.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tts.speakRemote("mer", 2);
        assertEquals(app.getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());

        // A locale code with no voice: "none", so nothing can speak it.
        MyApplication other = new MyApplication() {
            { attachBaseContext(app); }
            // These resources answer "XX" for direction1locale and pass every other string
            // through, so TtsManager meets a locale code with no voice.
            @Override public Resources getResources() {
                Resources r = app.getResources();
                return new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
                    @Override public String getString(int id) { return id == R.string.direction1locale ? "XX" : r.getString(id); }
                };
            }
        };
        TtsManager none = new TtsManager(other, activity, new NetworkUtils());
        assertEquals("none", none.getVoiceName(1));
        assertFalse(none.canSpeak(1));
        // speak on a direction that cannot speak shows the ttsnotinit toast.
        none.speak("x", 1);
        assertEquals(app.getString(R.string.ttsnotinit), ShadowToast.getTextOfLatestToast());
    }
}
