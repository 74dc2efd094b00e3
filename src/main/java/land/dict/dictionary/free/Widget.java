/*
 * Home-screen widget that shows a random dictionary article. onUpdate fetches up to limit random
 * articles, decodes their descriptions and shows the longest; tapping the title or text opens that
 * article in MainActivity. The Next button sends a broadcast back to this class, and onReceive
 * answers it by running onUpdate again for every widget instance.
 */
package land.dict.dictionary.free;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.widget.RemoteViews;

public class Widget extends AppWidgetProvider {
    /**
     * Reassigned on each onUpdate; the databases are opened and closed once per widget instance.
     */
    private DictionaryDatabase dbHelper;
    private int limit = 30; // limit of articles to browse
    public static String openWordAction = "OpenWord";
    public static String nextButtonAction = "NextButtonClick";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        final int N = appWidgetIds.length;
        dbHelper = new DictionaryDatabase(context);
        StringDecoder stringDecoder = new StringDecoder();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Uses the key that AppSettings.saveSettings writes, with 0 when nothing was saved.
        Integer widgetDirection = preferences.getInt("widgetDirectionInt", 0);
        // Perform the operation for all widgets of that kind
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            // Get the layout for the App Widget and attach an on-click listener to the "Next" button and the article itself
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_widget);
            Intent nextIntent = new Intent(context, Widget.class);
            nextIntent.setAction(nextButtonAction);
            // Request code 0 with no flags, so all instances share one broadcast intent, and its
            // handler refreshes every instance.
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, 0, nextIntent, 0);
            views.setOnClickPendingIntent(R.id.widget_nextButton, nextPendingIntent);
            int sentWordId = -1;
            String result = "";
            String sentWordName = "Error";
            // Compared with "true" ignoring case.
            Boolean isReference = context.getString(R.string.isreference).toLowerCase().equals("true");
            // the longest article of the random selection is shown
            try {
                // If the databases cannot be opened or any exception occurs, result stays empty
                // and the fallback text below is shown.
                if (dbHelper.openDatabases()) {
                    Cursor cursor = dbHelper.getRandomArticles(widgetDirection, limit, isReference);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            Integer idIndex = cursor.getColumnIndex("_id");
                            Integer caseWordIndex = cursor.getColumnIndex("caseword");
                            Integer descrIndex = cursor.getColumnIndex("descrblob");
                            do {
                                byte[] blobDescr = cursor.getBlob(descrIndex);
                                String descrWord = stringDecoder.decode(blobDescr);
                                // The strict comparison keeps the first of equally long
                                // descriptions: with lengths 120, 300 and 300, the second row
                                // wins.
                                if (descrWord.length() > result.length()) {
                                    sentWordId = cursor.getInt(idIndex);
                                    sentWordName = cursor.getString(caseWordIndex);
                                    result = descrWord;
                                }
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    dbHelper.close();
                }
            } catch (Exception e) {
            }
            // Names longer than 45 characters are cut to 40 plus "...": a 50-character name
            // becomes 43 characters, while names of 41 to 45 characters are kept whole.
            if (sentWordName.length() > 45) sentWordName = sentWordName.substring(0, 40) + "...";
            if (result.equals("")) result = "Error while opening database. Please run the application and check if the database is installed.";
            views.setTextViewText(R.id.widget_titleTextView, sentWordName);
            // Descriptions are HTML and are rendered through Html.fromHtml.
            views.setTextViewText(R.id.widget_articleTextView, Html.fromHtml(result));

            Bundle bundle = new Bundle();
            // sentWordId stays -1 when no article was read.
            bundle.putInt("itemid", sentWordId);
            bundle.putString("itemname", sentWordName);
            bundle.putBoolean("camefromwidget", true);
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtras(bundle);
            intent.setAction(openWordAction);

            // Request code appWidgetId gives each instance its own intent, carrying its own word.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.widget_articleTextView, pendingIntent);
            views.setOnClickPendingIntent(R.id.widget_titleTextView, pendingIntent);
            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive dispatches the standard widget broadcasts, such as updates, to onUpdate.
        super.onReceive(context, intent);
        if (intent.getAction().equals(nextButtonAction)) {
            final AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            final ComponentName cn = new ComponentName(context.getPackageName(), Widget.class.getName());
            // Every instance of this provider is refreshed, each with its own random pick.
            onUpdate(context, mgr, mgr.getAppWidgetIds(cn));
        }
    }

}
