package land.dict.dictionary.free;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class NetworkUtils {
	/**
	 * Fetches the given URL and returns the body with line breaks removed.
	 *
	 * @param urlString
	 * @return the response body, or an empty string on any failure
	 */
	public String fetchUrl(String urlString) {

			// Any exception, including a bad URL or a timeout, yields "" so callers cannot tell
			// failure from an empty body.
			InputStream response = null;

				try {
					if (urlString.startsWith("https://")) {

						java.net.URL url = new URL(urlString);
						HttpsURLConnection connection = (HttpsURLConnection) url.openConnection(); // Can throw an IOException
						// Both connect and read wait at most six seconds.
						connection.setConnectTimeout(6000);
						connection.setReadTimeout(6000);
						connection.connect();

						response = connection.getInputStream();
						BufferedReader reader = new BufferedReader(new InputStreamReader(response));

						StringBuilder out = new StringBuilder();
						String line;
						while ((line = reader.readLine()) != null) {
							// readLine strips line terminators, so lines are joined with no
							// separator between them.
							out.append(line);
						}

						response.close();

						return out.toString();

					}
					java.net.URL url = new URL(urlString); // Can throw an IOException
					URLConnection connection = url.openConnection(); // Can throw an IOException
					connection.setConnectTimeout(6000);
					connection.setReadTimeout(6000);

					connection.connect();

					response = connection.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(response));

					StringBuilder out = new StringBuilder();
					String line;
					while ((line = reader.readLine()) != null) {
						out.append(line);
					}

					response.close();

					return out.toString();

				} catch (Exception e) {
					// the stream of a failed read is closed too
					try { if (response != null) response.close(); } catch (Exception closeError) { }
					return "";
				}

	}

	/**
	 * @return true if we are online
	 */
	public boolean isOnline(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm
				.getActiveNetworkInfo().isConnected());
	}
	
	// 0 = disconnected, 1 = mobile, 2 = wifi
	public Integer getConnectionType(Context context) {
		ConnectivityManager cm =
				(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null &&
				cm.getActiveNetworkInfo().isAvailable() &&
				cm.getActiveNetworkInfo().isConnected()) {
			// Reports wifi whenever the wifi network is connected, even if another network is the
			// active one.
			if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
				return 2;
			} else {
				return 1;
			}
		} else {
			return 0;
		}
	}
	
}
