/*
 * Holds the app's display settings as public fields backed by app.preferences. The constructor
 * fills them through loadSettings; callers change the fields and call saveSettings to persist
 * them. saveLevelAndSearch writes the current level and search string separately from the other
 * settings. Both save methods use apply, so the writes finish in the background.
 */
package land.dict.dictionary.free;

import android.content.SharedPreferences;

public class AppSettings {
    public Integer themeId = 2;
    public Float fontSize = 18F;
    public Boolean showArticleNearList = true;
    public Boolean useEmbeddedFont = false;
    public Integer widgetDirection = 0;
    public Integer currentLevel = 1;

    public String searchString = "";

    MyApplication app;

    public AppSettings(MyApplication app) {
        this.app = app;
        loadSettings();
    }

    public void loadSettings() {
        // Font size and theme id are stored as strings, so a saved 18F comes back from "18.0".
        // Float.valueOf and Integer.valueOf throw NumberFormatException if a stored value is not a
        // number.
        fontSize = Float.valueOf(app.preferences.getString("fontsize", "18"));
        themeId = Integer.valueOf(app.preferences.getString("themeid", "17"));
        Boolean defaultEmbedded = false;
        // The comparison ignores case, so "TRUE" in the resource also turns the default on.
        if (app.getString(R.string.defaultuseembeddedfont).toLowerCase().equals("true")) defaultEmbedded = true;
        useEmbeddedFont = app.preferences.getBoolean("useEmbeddedFont", defaultEmbedded);
        widgetDirection = app.preferences.getInt("widgetDirectionInt", 0);
        //right panel shows on tablets by default (and on smaller devices by default it does not show)
        Boolean tablet = app.getResources().getBoolean(R.bool.isTablet);
        showArticleNearList = app.preferences.getBoolean("showArticleNearList", tablet);
    }

    public void saveSettings() {
        SharedPreferences.Editor editor = app.preferences.edit();
        editor.putString("fontsize", fontSize.toString());
        editor.putString("themeid", themeId.toString());
        editor.putBoolean("useEmbeddedFont", useEmbeddedFont);
        editor.putBoolean("showArticleNearList", showArticleNearList);
        editor.putInt("widgetDirectionInt", widgetDirection);
        editor.apply();
    }

    public void saveLevelAndSearch(Integer level, String searchString) {
        SharedPreferences.Editor editor = app.preferences.edit();
        editor.putInt("currentLevel", level);
        currentLevel = level;
        editor.putString("searchString", searchString);
        this.searchString = searchString;
        editor.apply();
    }
}
