/*
 * Installs the app's dictionary database and then opens the main screen. On each resume, until
 * size info has been loaded, it reads the saved install directory and opens the main screen at
 * once if that directory holds an openable dictionary database and favourites database. Otherwise
 * a background CheckTask fetches size and version info, picks external or internal storage by free
 * space and shows the install button. The button runs a DownloadTask that downloads the zip from
 * one of several servers, resuming a partial file, unzips it, makes sure the favourites database
 * exists and saves the directory under "dbpath". The UI thread and the background tasks share the
 * flags, downloadedBytes, installPath and the task field.
 */
package land.dict.dictionary.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DbDownloadActivity extends Activity {

	/**
	 * File name of the dictionary database inside the install directory; the download is stored
	 * beside it as this name plus ".zip".
	 */
	private final static String DB_NAME = "dict.db";
	private final static String FAV_NAME = "fav.db";
	private final static String DATABASES_DIR = "/databases";
	private final static String ANDROID_DATA_DIR = "/Android/data/";

	MyApplication app;
	/**
	 * True from the button press until the download task finishes; the click listener uses it to
	 * decide between starting and cancelling.
	 */
	Boolean downloading;
	Boolean unzipping;
	/**
	 * Set once loadDbInfo receives a positive database size; after that onResume skips all checks.
	 */
	Boolean dbReady;
	DownloadTask task;
	ProgressBar progressBar;
	Button installButton;
	TextView wifiText;
	TextView downloadingText;
	TextView phoneMemText;
	TextView sdCardText;
	TextView phoneMemMbText;
	TextView sdCardMbText;
	TextView installToText;
	TextView downloadVolText;
	ProgressBar loaderBar;
	/**
	 * Result of the last download run, kept in a field so the failure runnable posted by onResult
	 * can read it.
	 */
	int resultCode;
	/**
	 * Directory that holds the database files; empty means none is known yet. It comes from the
	 * saved preference or from loadDbInfo, and it is the argument the download task is started
	 * with.
	 */
	String installPath;
	/**
	 * Bytes handled so far in the current phase. Downloading starts it at the size of any partial
	 * zip and unzipping resets it to zero; onProgress shows it as text.
	 */
	long downloadedBytes;
	/**
	 * Parent of the app's files directory; internal installs go into its databases subfolder.
	 */
	private String dataRoot;

	public DbDownloadActivity() {
		this.installPath = "";
		this.resultCode = 0;
		this.downloadedBytes = 0;
		this.downloading = false;
		this.unzipping = false;
		this.dbReady = false;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView adds content, so this call has
		// to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_db_download);

		// The cast works only while MyApplication is the application class; its updateChecker and
		// dbPath are used throughout.
		this.app = (MyApplication)getApplicationContext();

		this.dataRoot = this.getBaseContext().getFilesDir().getParentFile().getPath();

		this.downloadingText = (TextView) findViewById(R.id.db_download_DownloadingTextView);
		this.phoneMemText = (TextView) findViewById(R.id.db_download_FreePhoneMemTextView);
		this.sdCardText = (TextView) findViewById(R.id.db_download_FreeSdCardTextView);
		this.phoneMemMbText = (TextView) findViewById(R.id.db_download_MBFreePhoneMemTextView);
		this.sdCardMbText = (TextView) findViewById(R.id.db_download_MBFreeSdCardTextView);
		this.installToText = (TextView) findViewById(R.id.db_download_DbInstallToTextView);
		this.downloadVolText = (TextView) findViewById(R.id.db_download_DownloadVolTextView);
		this.progressBar = (ProgressBar) findViewById(R.id.db_download_progressBar);
		this.installButton = (Button) findViewById(R.id.db_download_InstallButton);
		this.wifiText = (TextView) findViewById(R.id.db_download_recommendWiFiTextView);
		this.loaderBar = (ProgressBar) findViewById(R.id.db_download_progressBarLoader);

		// The size and location views stay hidden until loadDbInfo fills them in.
		this.downloadingText.setText("");
		this.phoneMemText.setVisibility(View.GONE);
		this.sdCardText.setVisibility(View.GONE);
		this.phoneMemMbText.setVisibility(View.GONE);
		this.sdCardMbText.setVisibility(View.GONE);
		this.installToText.setVisibility(View.GONE);
		this.downloadVolText.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);

		this.installButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (downloading) {
					// the task stops on its own thread; its onCancelled then resets the button
					installButton.setEnabled(false);
					if (task != null) {
						task.cancel(true);
					}
				}
				else {
					// downloading is set before execute so that a second tap takes the cancel
					// branch. The task receives the installPath value as it is at this moment.
					installButton.setText(R.string.cancel);
					task = new DownloadTask();
					downloading = true;
					task.execute(installPath);
				}
			}
		});


	}


	@Override
	protected void onStop() {

		super.onStop();

	}


	@Override
	protected void onStart() {

		super.onStart();

	}


	@Override
	protected void onResume() {

		super.onResume();
		SharedPreferences sharedP;

		// Once dbReady is true, this screen has already offered an install, so returning to it
		// does not check again.
		if (!this.dbReady) {

			// get saved db path from SharedPreferences
			sharedP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// An empty string means no install directory has been saved yet.
			this.installPath = sharedP.getString("dbpath", "");

			NetworkUtils netUtils = new NetworkUtils();
			Integer currentNetwork = netUtils.getConnectionType(getBaseContext());
			// getConnectionType gives 0 for no connection and 1 for a non-Wi-Fi connection; any
			// other value counts as Wi-Fi and hides the hint.
			if (currentNetwork == 0) {
				// no connection
				this.wifiText.setText(getString(R.string.no_internet_connection));
				this.wifiText.setVisibility(View.VISIBLE);
			}
			else if (currentNetwork == 1) {
				// connected, but not via Wi-Fi
				this.wifiText.setText(getString(R.string.installswitchwifi));
				this.wifiText.setVisibility(View.VISIBLE);
			}
			else {
				this.wifiText.setVisibility(View.GONE);
			}

			// An AsyncTask can run only once; each branch below executes this checker at most
			// once.
			CheckTask checker = new CheckTask();
			if (!this.installPath.equals("")) {
				boolean dbInstalled = this.isDbInstalled();
				boolean favInstalled = this.isFavInstalled();
				if (dbInstalled) {
					try {
						if (favInstalled) {
							this.openMain();
						}
						else {
							// The dictionary is present but the favourites file is not, so the
							// bundled copy is written; if that fails, the normal check and install
							// flow runs.
							if (!copyFavFromAssets()) {
								checker.execute();
							}
							else {
								this.openMain();
							}
						}
					}
					catch (Exception e) {
						// Any exception while copying or opening the main screen falls back to the
						// check.
						checker.execute();
					}
				}
				else {
					checker.execute();
				}
			}
			else {
				checker.execute();
			}
		}

	}


	/**
	 * Returns the app's external files directory when storage is mounted writable, has enough room
	 * and the directory exists or can be created. Otherwise it returns "" and shows the
	 * not-available text. It changes views, so it must run on the UI thread; loadDbInfo calls it
	 * from a posted runnable.
	 */
	private String chooseExternalPath(UpdateChecker info) {

		Float mb;
		Boolean mExternalStorageAvailable = false;
		Boolean mExternalStorageWriteable = false;
		String path = "";

		// check external storage
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = true;
		}
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		}
		else {
			// Something else is wrong. It may be one of many other states, but all we need
			//  to know is we can neither read nor write
			mExternalStorageAvailable = false;
			mExternalStorageWriteable = false;
		}

		if ((mExternalStorageAvailable) && (mExternalStorageWriteable)) {
			// check available space
			long freeSpace = 0;
			try {
				// getExternalFilesDir returns null when shared storage is not available; the
				// resulting exception is caught and yields "".
				freeSpace = this.getExternalFilesDir(null).getUsableSpace();
			}
			catch(Exception e) {
				return path;
			}
			// Bytes to MB rounded to two decimals, e.g. 1,234,567 bytes / 1024 / 1024 = 1.17737,
			// times 100 rounds to 118, giving 1.18.
			mb = Math.round(((freeSpace / 1024f) / 1024f) * 100f) / 100f;

			// The zip and the unpacked files are on disk together until unzipDb deletes the zip,
			// so the space required is the database, zip and images sizes plus 8192 bytes.
			if ((freeSpace < (info.dictDbSize + info.dictZipSize + info.imagesSize + 8192))) {
				this.sdCardMbText.setVisibility(View.GONE);
				this.sdCardText.setVisibility(View.VISIBLE);
				this.sdCardText.setText(this.getString(R.string.externalmemnotavailable));
				path = "";
			}
			else {
				this.sdCardMbText.setText(mb.toString() + " " + this.getString(R.string.mbfree));
				this.sdCardMbText.setVisibility(View.VISIBLE);
				this.sdCardText.setVisibility(View.VISIBLE);
				// create path if not exists
				String freePath;
				try {
					freePath = this.getExternalFilesDir(null).getAbsolutePath();
				}
				catch(Exception e) {
					return path;
				}
				File fileFreePath = new File(freePath);
				if (fileFreePath.isDirectory()) {
					path = freePath;
				}
				else {
					Boolean created = fileFreePath.mkdirs();
					if (!created) {
						this.sdCardMbText.setVisibility(View.GONE);
						this.sdCardText.setVisibility(View.VISIBLE);
						this.sdCardText.setText(this.getString(R.string.externalmemnotavailable));
						path = "";
					}
					else {
						path = freePath;
					}
				}
			}
		}
		else {
			this.sdCardMbText.setVisibility(View.GONE);
			this.sdCardText.setVisibility(View.VISIBLE);
			this.sdCardText.setText(this.getString(R.string.externalmemnotavailable));
			path = "";
		}

		return path;

	}


	/**
	 * Same check as chooseExternalPath, but for the databases folder under dataRoot and with a
	 * 100000-byte margin. Here the not-available text goes into phoneMemMbText and phoneMemText is
	 * hidden.
	 */
	private String chooseInternalPath(UpdateChecker info) {

		Float mb;
		String path = "";

		long freeSpace = new File(this.dataRoot).getUsableSpace();
		mb = Math.round(((freeSpace / 1024f) / 1024f) * 100f) / 100f;
		if (freeSpace < (info.dictDbSize + info.dictZipSize + info.imagesSize + 100000)) {
			this.phoneMemText.setVisibility(View.GONE);
			this.phoneMemMbText.setVisibility(View.VISIBLE);
			this.phoneMemMbText.setText(this.getString(R.string.phonememnotavailable));
			path = "";
		}
		else {
			this.phoneMemText.setVisibility(View.VISIBLE);
			this.phoneMemMbText.setText(mb.toString() + " " + this.getString(R.string.mbfree));
			this.phoneMemMbText.setVisibility(View.VISIBLE);
			// create path if not exists
			String freePath = this.dataRoot + DATABASES_DIR;
			File fileFreePath = new File(freePath);
			if (fileFreePath.isDirectory()) {
				path = freePath;
			}
			else {
				Boolean created = fileFreePath.mkdirs();
				if (!created) {
					this.phoneMemText.setVisibility(View.GONE);
					this.phoneMemMbText.setVisibility(View.VISIBLE);
					this.phoneMemMbText.setText(this.getString(R.string.phonememnotavailable));
					path = "";
				}
				else {
					path = freePath;
				}
			}
		}

		return path;

	}


	/**
	 * Runs on a background thread. fetchVersionInfo is called on that thread, and all view changes
	 * are posted to the UI thread. It always returns true; callers read the fetched sizes from
	 * app.updateChecker.
	 */
	private Boolean loadDbInfo() {

		this.runOnUiThread(new Runnable() {
			public void run() {
				loaderBar.setVisibility(View.VISIBLE);
				installButton.setVisibility(View.GONE);
				downloadingText.setText(getString(R.string.getdbinfo));
			}
		});
		this.app.updateChecker.fetchVersionInfo();
		this.runOnUiThread(new Runnable() {
			public void run() {
				installButton.setVisibility(View.VISIBLE);
				loaderBar.setVisibility(View.GONE);
				// A database size of zero means no usable info was fetched, so no size, location
				// or install choice is shown.
				if (app.updateChecker.dictDbSize > 0) {
					Float mb;
					dbReady = true;
					// The download volume shown is the zip size, converted to MB in the same way
					// as the free space.
					mb = Math.round(((app.updateChecker.dictZipSize / 1024f) / 1024f) * 100f) / 100f;
					downloadVolText.setText(getString(R.string.downloadvolume) + " " + mb.toString() + " " + getString(R.string.mb));
					downloadVolText.setVisibility(View.VISIBLE);
					downloadingText.setText("");
					String internal = chooseInternalPath(app.updateChecker);
					String external = chooseExternalPath(app.updateChecker);
					NetworkUtils netUtils = new NetworkUtils();
					Integer currentNetwork = netUtils.getConnectionType(getBaseContext());
					if (currentNetwork == 0) {
						// no connection
						wifiText.setText(getString(R.string.no_internet_connection));
						wifiText.setVisibility(View.VISIBLE);
					}
					else if (currentNetwork == 1) {
						// connected, but not via Wi-Fi
						wifiText.setText(getString(R.string.installswitchwifi));
						wifiText.setVisibility(View.VISIBLE);
					}
					else {
						wifiText.setVisibility(View.GONE);
					}
					// External storage wins when both locations have room; if neither has room,
					// the install button is hidden.
					if (!external.equals("")) {
						installPath = external;
						installToText.setText(getString(R.string.installtoexternalmem));
						installToText.setVisibility(View.VISIBLE);
					}
					else if (!internal.equals("")) {
						installPath = internal;
						installToText.setText(getString(R.string.installtointernalmem));
						installToText.setVisibility(View.VISIBLE);
					}
					else {
						installToText.setText("");
						installToText.setVisibility(View.GONE);
						installButton.setVisibility(View.GONE);
					}
				}
				else {
					installToText.setVisibility(View.GONE);
					installToText.setText("");
					downloadVolText.setVisibility(View.GONE);
					downloadVolText.setText("");
					downloadingText.setText(getString(R.string.copydberror));
				}
			}
		});

		return true;

	}


	/**
	 * The database counts as installed only when the file exists, is not empty and SQLite can open
	 * it read-write. File.length() gives 0 for a missing file, so reading it before the exists
	 * check does no harm.
	 */
	private boolean isDbInstalled() {

		String dbFullName = this.installPath + "/" + DB_NAME;
		File dbFile = new File(dbFullName);
		Long dbFileSize = dbFile.length();
		if (!dbFile.exists()) {
			return false;
		}
		else if (dbFileSize.equals(0L)) {
			return false;
		}
		else {
			SQLiteDatabase database = null;
			try {
				database = SQLiteDatabase.openDatabase(dbFullName, null, SQLiteDatabase.OPEN_READWRITE);
			}
			catch (SQLiteException e) {
				return false;
			}
			// The database was opened only as a probe, so it is closed right away.
			database.close();
		}

		return true;

	}


	/**
	 * The favourites file counts as installed only when the bundled asset can be opened, the file
	 * exists, it is at least as long as the asset stream's available() count and SQLite can open
	 * it.
	 */
	private boolean isFavInstalled() {

		String favFullName = this.installPath + "/" + FAV_NAME;
		File favFile = new File(favFullName);
		long favFileSize = favFile.length();
		long assetsLength = 0;

		try {
			InputStream favStream = this.getAssets().open(FAV_NAME);
			assetsLength = favStream.available();
			favStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		if (!favFile.exists()) {
			return false;
		}
		else if (favFileSize < assetsLength) {
			favFile.delete();
			return false;
		}
		else {
			SQLiteDatabase database = null;
			try {
				database = SQLiteDatabase.openDatabase(favFullName, null, SQLiteDatabase.OPEN_READWRITE);
			}
			catch (SQLiteException e) {
				return false;
			}
			database.close();
		}

		return true;

	}


	/**
	 * Overwrites the favourites database in installPath with the asset in 1024-byte chunks. It
	 * returns false on any exception, including an empty installPath whose target cannot be
	 * written.
	 */
	private boolean copyFavFromAssets() {

		try {
			InputStream favStream = this.getAssets().open(FAV_NAME);
			String favFullName = this.installPath + "/" + FAV_NAME;
			File favFile = new File(favFullName);
			favFile.delete();
			OutputStream favOut = new FileOutputStream(favFullName);

			byte[] favBuffer = new byte[1024];
			int read;
			while ((read = favStream.read(favBuffer)) > 0) {
				favOut.write(favBuffer, 0, read);
			}
			favOut.flush();
			favOut.close();
			favStream.close();
		}
		catch (Exception e) {
			return false;
		}

		return true;

	}


	/**
	 * Downloads fileUrl to filePath and resumes from any partial file. Example: zip size
	 * 10,000,000 and an existing file of 4,000,000 bytes sends "bytes=4000000-" and expects a
	 * content length of 6,000,000. It returns true when the file is already complete or the
	 * transfer finishes without cancellation. It reads the activity's task field, so that field
	 * must be set.
	 */
	public boolean downloadFile(String fileUrl, String filePath, UpdateChecker info) {

		OutputStream output = null;
		InputStream inputStreamHttp = null;
		try {
			URL url = new URL(fileUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(5000);

			this.downloadedBytes = 0;
			File zipFile = new File(filePath);
			if (zipFile.exists()) {
				this.downloadedBytes = zipFile.length();
				// A file of exactly the expected zip size is treated as complete and is not
				// fetched again.
				if (this.downloadedBytes == info.dictZipSize) {
					// file already downloaded
					return true;
				} else {
					urlConnection.setRequestProperty("Range", "bytes=" + zipFile.length() + "-");
				}
			} else {
				urlConnection.setRequestProperty("Range", "bytes=" + this.downloadedBytes + "-");
			}

			urlConnection.setDoInput(true);
			urlConnection.setDoOutput(false);
			urlConnection.connect();

			// Any other length, including -1 when the server sends none, counts as a failed
			// attempt, so the caller tries another server.
			if (urlConnection.getContentLength() != (info.dictZipSize - this.downloadedBytes)) {
				// connection error
				return false;
			}

			// Only a 206 Partial Content reply is appended to the existing bytes; any other status
			// starts the file over.
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				if (this.downloadedBytes == 0) {
					output = new FileOutputStream(filePath, false);
				} else {
					output = new FileOutputStream(filePath, true);
				}
			} else {
				output = new FileOutputStream(filePath, false);
			}
			inputStreamHttp = new BufferedInputStream(urlConnection.getInputStream());
			BufferedOutputStream bufferedOutput = new BufferedOutputStream(output);

			// On cancel the streams are flushed and closed, so the bytes received stay in the file
			// for a later Range request.
			if (task.isCancelled()) {
				// cancelled
				bufferedOutput.flush();
				bufferedOutput.close();
				output.flush();
				output.close();
				inputStreamHttp.close();

				return false;
			}

			byte data[] = new byte[256];
			int count;

			while ((count = inputStreamHttp.read(data)) > 0) {

				if (task.isCancelled()) {
					break;
				}

				bufferedOutput.write(data, 0, count);
				this.downloadedBytes = this.downloadedBytes + count;
				// Equals downloadedBytes * 100 / zip size and counts bytes from earlier attempts,
				// e.g. 2,500,000 of 10,000,000 gives 25.
				Double prcntd = (double)100 / ((double)info.dictZipSize / (double)this.downloadedBytes);
				Integer prcntd0 = (int) Math.round(prcntd);
				if (task.isCancelled()) {
					// cancelled
					bufferedOutput.flush();
					bufferedOutput.close();
					output.flush();
					output.close();
					inputStreamHttp.close();

					return false;
				}
				// Called on this background thread and not through publishProgress; onProgress
				// posts the text update itself.
				task.onProgress(prcntd0);
			}

			if (task.isCancelled()) {
				// cancelled
				bufferedOutput.flush();
				bufferedOutput.close();
				output.flush();
				output.close();
				inputStreamHttp.close();

				return false;
			}

			bufferedOutput.flush();
			bufferedOutput.close();
			output.flush();
			output.close();
			inputStreamHttp.close();

		} catch (IOException error) {
			try {
				if (output != null) output.close();
				if (inputStreamHttp != null) inputStreamHttp.close();
			} catch (IOException closeError) {
			}
			return false;
		}

		return !task.isCancelled();

	}


	/**
	 * Extracts every entry of zipFile under location, skipping any whose path would resolve
	 * outside it. It returns true only when an entry named exactly DB_NAME was seen and no
	 * exception occurred. The zip is deleted after a run that reaches the end uncancelled and
	 * after any exception; a run cancelled inside an entry returns early and keeps the zip, so the
	 * next download finds it complete.
	 */
	public boolean unzipDb(String zipFile, String location, UpdateChecker info) {

		Integer slashIndex;

		try  {

			FileInputStream fIn = new FileInputStream(zipFile);
			BufferedInputStream bIn = new BufferedInputStream(fIn);
			ZipInputStream zipIn = new ZipInputStream(bIn);

			ZipEntry zipEntry = null;
			this.downloadedBytes = 0;

			byte[] buffer = new byte[8192];
			int len = 0;

			Boolean dbFileFound = false;
			String path  = "";
			String outputPath  = "";
			String outputFileName  = "";
			FileOutputStream fOut = null;
			BufferedOutputStream bOut = null;

			if (task.isCancelled()) {
				zipIn.close();
				return false;
			}

			while (((zipEntry = zipIn.getNextEntry()) != null) && (!task.isCancelled())) {
				outputFileName  = zipEntry.getName();
				// Strips one leading slash so the name joins location as a relative path. An empty
				// entry name makes substring throw, which the catch turns into false.
				if (outputFileName.substring(0,1).equals("/")) {
					outputFileName  = outputFileName.substring(1, outputFileName.length());
				}
				// Entries that would escape location, such as "../x", are skipped and not written.
				if (!isInsideFolder(location, outputFileName)) {
					zipIn.closeEntry();
					continue;
				}
				if (outputFileName.equals(DB_NAME)) {
					dbFileFound = true;
				}
				if (zipEntry.isDirectory()) {
					path = location + "/" + outputFileName;
					File unzipFile = new File(path);
					if (!unzipFile.exists()) {
						unzipFile.mkdirs();
					}
				}
				else {
					// create output folder if not exists
					outputPath  = location + "/" + outputFileName;
					// outputPath always contains the slash added after location, so this backward
					// scan stops. Example: location "/d/databases" with name "img/a.png" gives the
					// folder "/d/databases/img".
					slashIndex = outputPath.length() - 1;
					while (outputPath.charAt(slashIndex) != '/') {
						slashIndex--;
					}
					outputPath  = outputPath.substring(0, slashIndex);
					File outputFolder = new File(outputPath);
					if (!outputFolder.exists()) {
						outputFolder.mkdirs();
					}
					fOut = new FileOutputStream(location + "/" + outputFileName);
					bOut = new BufferedOutputStream(fOut);

					while (((len = zipIn.read(buffer)) > 0) && (!task.isCancelled())) {
						bOut.write(buffer, 0, len);
						this.downloadedBytes = this.downloadedBytes + len;
						// Unzip progress is measured against the database plus images size, e.g.
						// 5,000,000 of 20,000,000 bytes gives 25.
						Double prcntd = (double)100 / ((double)(info.dictDbSize + info.imagesSize) / (double)this.downloadedBytes);
						Integer prcntd0 = (int) Math.round(prcntd);
						if (task.isCancelled()) {
							// cancelled
							bOut.flush();
							bOut.close();
							fOut.flush();
							fOut.close();
							zipIn.close();
							return false;
						}
						task.onProgress(prcntd0);
					}
					bOut.flush();
					bOut.close();
					fOut.flush();
					fOut.close();
					if (task.isCancelled()) {
						// cancelled
						zipIn.close();
						return false;
					}
				}
				zipIn.closeEntry();
			}

			zipIn.close();
			bIn.close();
			fIn.close();
			if (!task.isCancelled()) {
				new File(zipFile).delete();
			}

			return dbFileFound;

		} catch (Exception error) {
			// Any failure deletes the zip, so the next attempt downloads it again from the start.
			new File(zipFile).delete();
			return false;
		}
	}


	/**
	 * Both paths are made canonical, which resolves ".." and symlinks. A trailing separator is
	 * added to the base so that a sibling such as "/dx" does not pass for "/d". The base itself
	 * also counts as inside.
	 */
	private static boolean isInsideFolder(String location, String name) throws IOException {
		String base = new File(location + "/").getCanonicalPath();
		String target = new File(location + "/" + name).getCanonicalPath();
		String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
		return target.equals(base) || target.startsWith(basePrefix);
	}


	/**
	 * Finishing this activity means Back from the main screen does not return to the installer.
	 */
	public void openMain() {
		startActivity(new Intent(app, MainActivity.class));
		finish();
	}


	/**
	 * Runs loadDbInfo off the UI thread; its result value is not used.
	 */
	public class CheckTask extends AsyncTask<String, Integer, Integer> {

		protected Integer runCheck(String... args) {

			loadDbInfo();

			return 0;
		}

		@Override
		protected Integer doInBackground(String... args) {

			return this.runCheck(args);

		}

	}


	private class DownloadTask extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onCancelled() {
			installButton.setText(R.string.install);
			installButton.setEnabled(true);
			downloadingText.setText(getString(R.string.canceled));
		}

		@Override
		protected Integer doInBackground(String... args) {

			return this.runDownload(args);

		}

		@Override
		protected void onPostExecute(Integer result) {

			this.onResult(result);

		}

		/**
		 * Result codes: 0 success, -1 favourites copy failed, -2 no size info or every server
		 * failed, -3 unzip failed or no database entry found. Each path clears downloading before
		 * it returns.
		 */
		protected Integer runDownload(String... args) {

			Boolean result;

			loadDbInfo();

			if (app.updateChecker.dictDbSize == 0) {
				downloading = false;
				return -2;
			}

			runOnUiThread(new Runnable() {
				public void run() {
					progressBar.setVisibility(View.VISIBLE);
				}
			});

			Boolean downloaded = false;
			Boolean firstServerFailed = false;
			Boolean secondServerFailed = false;
			Boolean thirdServerFailed = false;

			String dbFullName = args[0] + "/" + DB_NAME;

			// Only the host part of this URL changes between attempts; the path is the app folder,
			// app id, database version and file name.
			String zipUrl = "https://www.mirror-one.example/" + getString(R.string.appfolder) + "/" + getString(R.string.appid) + "/" + app.updateChecker.dbVersion.toString() + "/dict.db.zip";

			// pick a random server among those that have not failed yet
			Random rndGen = new Random();
			// Tries servers until one succeeds, all three have failed or the task is cancelled.
			// iServer records which failure flag to set, so a failed choice is not picked again.
			// With no failures, nextInt(300) gives 0-100 for 3 (101 values), 101-200 for 2 (100
			// values) and 201-299 for 1 (99 values).
			while (((!firstServerFailed) || (!secondServerFailed) || (!thirdServerFailed)) && (!downloaded) && (!task.isCancelled())) {
				String serverUrl;
				int iServer;
				if (!firstServerFailed) {
					if (secondServerFailed) {
						if ((!thirdServerFailed) && (rndGen.nextInt(100) <= 50)) {
							iServer = 3;
							serverUrl = "https://www.mirror-one.example/";
						}
						else {
							iServer = 1;
							serverUrl = "https://www.mirror-two.example/";
						}
					}
					else if (thirdServerFailed) {
						if (rndGen.nextInt(100) <= 50) {
							iServer = 2;
							serverUrl = "https://www.mirror-one.example/";
						}
						else {
							iServer = 1;
							serverUrl = "https://www.mirror-two.example/";
						}
					}
					else {
						int rndInt = rndGen.nextInt(300);
						if (rndInt <= 200) {
							if (rndInt > 100) {
								iServer = 2;
								serverUrl = "https://www.mirror-one.example/";
							}
							else {
								iServer = 3;
								serverUrl = "https://www.mirror-one.example/";
							}
						}
						else {
							iServer = 1;
							serverUrl = "https://www.mirror-two.example/";
						}
					}
				}
				else if ((secondServerFailed) || ((!thirdServerFailed) && (rndGen.nextInt(100) <= 50))) {
					iServer = 3;
					serverUrl = "https://www.mirror-one.example/";
				}
				else {
					iServer = 2;
					serverUrl = "https://www.mirror-one.example/";
				}
				zipUrl = zipUrl.replaceAll("https://([a-z0-9\\-\\.]*?)/", serverUrl);
				unzipping = false;
				// The zip is saved next to the database in the install directory; the free-space
				// checks allow for this.
				downloaded = downloadFile(zipUrl, dbFullName + ".zip", app.updateChecker);
				if (!downloaded) {
					if (iServer == 1) {
						firstServerFailed = true;
					}
					if (iServer == 2) {
						secondServerFailed = true;
					}
					if (iServer == 3) {
						thirdServerFailed = true;
					}
				}
			}
			if (!downloaded) {
				downloading = false;
				return -2;
			}

			// delete old db file if exists
			File oldFile = new File(dbFullName);
			// Any earlier database is removed before extraction writes the new one.
			oldFile.delete();

			// Switches the progress text from the downloading label to the unzipping label.
			unzipping = true;
			result = unzipDb(dbFullName  + ".zip", args[0], app.updateChecker);

			runOnUiThread(new Runnable() {
				public void run() {
					downloadingText.setText("");
				}
			});

			if (!result) {
				downloading = false;
				return -3;
			}

			// A valid favourites database is kept as it is; only a missing or short one is
			// replaced from assets.
			boolean favInstalled = isFavInstalled();
			if (!favInstalled) {
				// copy favorites from assets
				if (!copyFavFromAssets()){
					downloading = false;
					return -1;
				}
			}

			// save db path
			SharedPreferences sharedP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			SharedPreferences.Editor editor = sharedP.edit();
			editor.putString("dbpath", args[0]);
			editor.apply();
			app.dbPath = args[0];
			downloading = false;

			return 0;

		}

		/**
		 * Called from onPostExecute on the UI thread, so the posted runnables run there too.
		 * Success opens the main screen; every failure code shows the same copy-error text.
		 */
		protected void onResult(Integer result) {

			resultCode = result;
			if (result.equals(0)) {
				// ok
				runOnUiThread(new Runnable() {
					public void run() {
						downloadingText.setText("");
						progressBar.setVisibility(View.GONE);
						installButton.setText(R.string.install);
					}
				});
				downloading = false;
				openMain();
			} else {
				// fail
				runOnUiThread(new Runnable() {
					public void run() {
						progressBar.setVisibility(View.GONE);
						if (resultCode == -1) {
							downloadingText.setText(getString(R.string.copydberror));
						}
						else if (resultCode == -2) {
							downloadingText.setText(getString(R.string.copydberror));
						}
						else if (resultCode == -3) {
							downloadingText.setText(getString(R.string.copydberror));
						}
						else {
							// default
							downloadingText.setText(getString(R.string.copydberror));
						}
						installButton.setText(R.string.install);
					}
				});
				downloading = false;
			}

		}

		/**
		 * Called from the background thread inside downloadFile and unzipDb. The progress bar is
		 * set directly, and the byte-count text is posted to the UI thread. The text is skipped
		 * once the task is cancelled, so it does not overwrite the cancelled message.
		 */
		protected final void onProgress(Integer... values) {

			progressBar.setProgress(values[0]);
			runOnUiThread(new Runnable() {
				public void run() {
					if (!task.isCancelled()) {
						NumberFormat numberFormat = NumberFormat.getInstance();
						numberFormat.setGroupingUsed(true);
						String dbBytes = numberFormat.format(downloadedBytes);
						if (!unzipping) {
							downloadingText.setText(getString(R.string.downloading) + "\n" + dbBytes + " " + getString(R.string.bytes));
						}
						else {
							downloadingText.setText(getString(R.string.unzipping) + "\n" + dbBytes + " " + getString(R.string.bytes));
						}
					}
				}
			});

		}

	}

}
