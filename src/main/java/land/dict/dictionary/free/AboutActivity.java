package land.dict.dictionary.free;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Information screen opened from the side menu: the app's name, its version and an about text,
 * with a back button that closes it.
 */
public class AboutActivity extends Activity {

	public ImageButton backButton;
	public TextView nameTextView;
	public TextView versionTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because the platform refuses window feature
        // requests once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about);

        backButton = (ImageButton) findViewById(R.id.about_backButton);
        nameTextView = (TextView) findViewById(R.id.about_nameTextView);
        versionTextView = (TextView) findViewById(R.id.about_versionTextView);

        // The version comes from the manifest's versionName.
        String version = "";
        // If the package lookup fails, version stays empty and the screen still opens, showing the
        // label with an empty version.
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The version string resource is used as a format, with the version name as its only
        // argument.
        versionTextView.setText(getString(R.string.version, version));

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

}
