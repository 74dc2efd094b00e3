/*
 * Holds the application and activity references together with database sizes and several counts,
 * each starting at zero.
 */
package land.dict.dictionary.free;

public class AppState {
	MyApplication application;
	MainActivity activity;
	
	Integer dbVersion = 0;
	Integer dictDbSize = 0;
	Integer dictZipSize = 0;
	Integer imagesSize = 0;
	
	Integer projectCommentsCount = 0;
	Integer userNotificationsCount = 0;
	Integer myRepliesCount = 0;
	Integer sandboxCount = 0;
	
	public AppState(MyApplication app, MainActivity act)
	{
		application = app;
		activity = act;
	}

}
