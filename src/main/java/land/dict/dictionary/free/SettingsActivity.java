/*
 * Builds the settings screen, where the user picks the font size, the embedded font, the
 * article-near-list layout, the widget direction and one of 25 colour themes. onCreate looks up
 * every view and loads the stored values from AppSettings into the controls. It then attaches one
 * listener per control. Each listener changes one settings field and calls saveSettings at once,
 * so there is no separate save step. The theme buttons and startup also call apply on the
 * AdCallback built from the same settings object, so it reads the values just written.
 */
package land.dict.dictionary.free;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SettingsActivity extends Activity {
  
  /**
   * Loaded once in onCreate from the bundled font asset, and reused both at startup and whenever
   * the embedded-font checkbox is ticked.
   */
  Typeface fontTypeface;
  
  /**
   * Shared by every listener below: each one changes one field and then calls saveSettings, so the
   * stored copy follows the screen after every single change.
   */
  AppSettings settings;
  MyApplication app;
  /**
   * Built from the same settings instance that the listeners change. apply is called on start and
   * again after every theme pick, so it sees the themeId just saved.
   */
  AdCallback themeApplier;
  
  Button blackThemeButton;
  Button darkblueThemeButton;
  Button oldGreenThemeButton;
  Button greyThemeButton;
  Button oldOrangeThemeButton;
  Button oldPinkThemeButton;
  Button darkPurpleThemeButton;
  Button whiteThemeButton;
  Button amberThemeButton;
  Button blueThemeButton;
  Button blueGreyThemeButton;
  Button brownThemeButton;
  Button cyanThemeButton;
  Button deepOrangeThemeButton;
  Button deepPurpleThemeButton;
  Button greenThemeButton;
  Button indigoThemeButton;
  Button lightBlueThemeButton;
  Button lightGreenThemeButton;
  Button limeThemeButton;
  Button pinkThemeButton;
  Button purpleThemeButton;
  Button redThemeButton;
  Button tealThemeButton;
  Button yellowThemeButton;
    
  RelativeLayout topLayout;
  LinearLayout mainLayout;
  LinearLayout contentLayout;
  RelativeLayout motherLayout;
  View shadowView;
  TextView headerTextView;
  TextView fontSizeTitleTextView;
  TextView fontSizeSampleTextView;
  TextView themeTitleTextView;
  CheckBox embFontCheckBox;
  CheckBox articleNearListCheckBox;
  SeekBar fontSizeSeekBar;
  ImageButton backButton;
  LinearLayout widgetDirLayout;
  TextView widgetDirTextView;
  RadioButton widgetBothRadioButton;
  RadioButton widgetRadioButton1;
  RadioButton widgetRadioButton2;
  
  /**
   * Bounds of the size range the seek bar maps onto. Progress 0 gives 10 and progress 100 gives
   * 40; both the setup and the listener use these two fields.
   */
  Float minFontSize = 10f;
  Float maxFontSize = 40f;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    
    super.onCreate(savedInstanceState);
    // Window features must be requested before setContentView, which is why this call stays ahead
    // of it.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(R.layout.activity_settings);
 
    // Created once here, instead of on every checkbox click, because both the startup code and the
    // checkbox listener reuse it.
    fontTypeface = Typeface.createFromAsset(getAssets(),"fonts/unifont-8.0.01.ttf");
    
    blackThemeButton = (Button) this.findViewById(R.id.settings_themeButtonBlack);
    darkblueThemeButton = (Button) this.findViewById(R.id.settings_themeButtonDarkblue);
    oldGreenThemeButton = (Button) this.findViewById(R.id.settings_themeButtonOldgreen);
    greyThemeButton = (Button) this.findViewById(R.id.settings_themeButtonGrey);
    oldOrangeThemeButton = (Button) this.findViewById(R.id.settings_themeButtonOldorange);
    oldPinkThemeButton = (Button) this.findViewById(R.id.settings_themeButtonOldpink);
    darkPurpleThemeButton = (Button) this.findViewById(R.id.settings_themeButtonDarkpurple);
    whiteThemeButton = (Button) this.findViewById(R.id.settings_themeButtonWhite);
    amberThemeButton = (Button) this.findViewById(R.id.settings_themeButtonAmber);
    blueThemeButton = (Button) this.findViewById(R.id.settings_themeButtonBlue);
    blueGreyThemeButton = (Button) this.findViewById(R.id.settings_themeButtonBluegrey);
    brownThemeButton = (Button) this.findViewById(R.id.settings_themeButtonBrown);
    cyanThemeButton = (Button) this.findViewById(R.id.settings_themeButtonCyan);
    deepOrangeThemeButton = (Button) this.findViewById(R.id.settings_themeButtonDeeporange);
    deepPurpleThemeButton = (Button) this.findViewById(R.id.settings_themeButtonDeeppurple);
    greenThemeButton = (Button) this.findViewById(R.id.settings_themeButtonGreen);
    indigoThemeButton = (Button) this.findViewById(R.id.settings_themeButtonIndigo);
    lightBlueThemeButton = (Button) this.findViewById(R.id.settings_themeButtonLightblue);
    lightGreenThemeButton = (Button) this.findViewById(R.id.settings_themeButtonLightgreen);
    limeThemeButton = (Button) this.findViewById(R.id.settings_themeButtonLime);
    pinkThemeButton = (Button) this.findViewById(R.id.settings_themeButtonPink);
    purpleThemeButton = (Button) this.findViewById(R.id.settings_themeButtonPurple);
    redThemeButton = (Button) this.findViewById(R.id.settings_themeButtonRed);
    tealThemeButton = (Button) this.findViewById(R.id.settings_themeButtonTeal);
    yellowThemeButton = (Button) this.findViewById(R.id.settings_themeButtonYellow);
        
    topLayout = (RelativeLayout) this.findViewById(R.id.settings_topLayout);
    mainLayout = (LinearLayout) this.findViewById(R.id.settings_mainLayout);
    contentLayout = (LinearLayout) this.findViewById(R.id.settings_contentLayout);
    motherLayout = (RelativeLayout) this.findViewById(R.id.settings_motherLayout);
    shadowView = this.findViewById(R.id.settings_shadowView);
    headerTextView = (TextView) this.findViewById(R.id.settings_headerTextView);
    fontSizeTitleTextView = (TextView) this.findViewById(R.id.settings_fontSizeTitleTextView);
    fontSizeSampleTextView = (TextView) this.findViewById(R.id.settings_fontSizeSampleTextView);
    themeTitleTextView = (TextView) this.findViewById(R.id.settings_themeTitleTextView);
    embFontCheckBox = (CheckBox) this.findViewById(R.id.settings_embFontCheckBox);
    articleNearListCheckBox = (CheckBox) this.findViewById(R.id.settings_articleNearListCheckBox);
    fontSizeSeekBar = (SeekBar) this.findViewById(R.id.settings_fontSizeSeekBar);
    backButton = (ImageButton) this.findViewById(R.id.settings_backButton);
    widgetDirLayout = (LinearLayout) this.findViewById(R.id.settings_widgetDirLayout);
    widgetDirTextView = (TextView) this.findViewById(R.id.settings_widgetDirTextView);
    widgetBothRadioButton = (RadioButton) this.findViewById(R.id.settings_widgetRadioButtonBoth);
    widgetRadioButton1 = (RadioButton) this.findViewById(R.id.settings_widgetRadioButton1);
    widgetRadioButton2 = (RadioButton) this.findViewById(R.id.settings_widgetRadioButton2);
    
    // The application object is cast to MyApplication so that isReference can decide, further
    // down, whether the widget direction section is shown.
    app = (MyApplication) getApplicationContext();
    settings = new AppSettings(app);
    themeApplier = new AdCallback(settings);
    // Applied right after settings are read and before the controls are filled in, so the screen
    // starts in the saved theme.
    themeApplier.apply(this);
    
    //Show the current font size on the sample text and the seek bar
    fontSizeSampleTextView.setTextSize(settings.fontSize);
    
    // Rounded so the label shows a whole number; a stored 17.6 would read as 18.
    Integer roundedFontSize = Math.round(settings.fontSize);
    fontSizeSampleTextView.setText(getString(R.string.sampletext).concat(" - ").concat(roundedFontSize.toString()));
    
    // Inverse of the listener's mapping: a stored size of 25 gives (25-10)/(40-10)*100 = 50, and a
    // stored 10 gives 0.
    Integer newProgress = Math.round((settings.fontSize-minFontSize)/(maxFontSize-minFontSize)*100f);
    
    // The seek bar listener is attached only further down, so this setProgress does not change
    // fontSize or call saveSettings during setup.
    fontSizeSeekBar.setProgress(newProgress);
    embFontCheckBox.setChecked(settings.useEmbeddedFont);
    articleNearListCheckBox.setChecked(settings.showArticleNearList);
    
    // Sets the sample text's font from the stored flag; the checkbox listener repeats the same
    // choice when the box is toggled.
    if (settings.useEmbeddedFont) {
      fontSizeSampleTextView.setTypeface(fontTypeface);
    } else {
      fontSizeSampleTextView.setTypeface(Typeface.DEFAULT);
    }
    
    // When isReference is set, the whole direction section is hidden and none of its radio buttons
    // is checked from settings.
    if (app.isReference) {
      widgetDirLayout.setVisibility(View.GONE);
    } else {
      widgetDirLayout.setVisibility(View.VISIBLE);
      // The two labels use the same two locale strings in opposite order, one for each direction.
      widgetRadioButton1.setText(getString(R.string.direction1locale) + " - " + getString(R.string.direction2locale));
      widgetRadioButton2.setText(getString(R.string.direction2locale) + " - " + getString(R.string.direction1locale));
      
      // Any value other than 1 or 2 checks the both-directions button, including the 0 that its
      // listener stores.
      if (settings.widgetDirection.equals(1)) {
        widgetRadioButton1.setChecked(true);
      } else if (settings.widgetDirection.equals(2)) {
        widgetRadioButton2.setChecked(true);
      } else {
        widgetBothRadioButton.setChecked(true);
      }
    }
    
    //-------------------------------------------------------------------------
    // Action listeners
    //-------------------------------------------------------------------------
    //FontSizePicker Listener
    fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      // Maps progress back to a size and rounds it before storing: progress 33 gives 10 + 0.33*30
      // = 19.9, which is stored as 20. This runs on each step of a drag, so saveSettings runs many
      // times during one drag.
      public void onProgressChanged(SeekBar sb, int progress, boolean fromTouch) {
        Float fontFactor = Float.valueOf(progress)/100f;
        Float newSize = minFontSize + fontFactor*(maxFontSize-minFontSize);
        Integer roundedNewSize = Math.round(newSize);
        fontSizeSampleTextView.setText(getString(R.string.sampletext).concat(" - ").concat(roundedNewSize.toString()));
        // The stored font size is always a whole number, the same value the label shows, so the
        // next onCreate shows the same label.
        settings.fontSize = (float) roundedNewSize.intValue();
        fontSizeSampleTextView.setTextSize(settings.fontSize);
        settings.saveSettings();
      }
      // Start and stop of a drag need no work, because every progress change has already been
      // saved.
      public void onStartTrackingTouch(SeekBar sb) {}
      public void onStopTrackingTouch(SeekBar sb) {}
    });
    
    //Back button listener
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Closing the screen is enough, since every change was already saved by its own listener.
        finish();
      }
    });
    
    //Widget direction listeners
    widgetBothRadioButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Each direction listener unchecks the other two buttons itself, so only one of the three
        // shows as checked. widgetDirection then holds 0 for both directions, 1 or 2.
        widgetRadioButton1.setChecked(false);
        widgetRadioButton2.setChecked(false);
        settings.widgetDirection = 0;
        settings.saveSettings();
      }
    });
    
    widgetRadioButton1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        widgetBothRadioButton.setChecked(false);
        widgetRadioButton2.setChecked(false);
        // 1 matches the check in onCreate that restores widgetRadioButton1.
        settings.widgetDirection = 1;
        settings.saveSettings();
      }
    });
    
    widgetRadioButton2.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        widgetBothRadioButton.setChecked(false);
        widgetRadioButton1.setChecked(false);
        // 2 matches the check in onCreate that restores widgetRadioButton2.
        settings.widgetDirection = 2;
        settings.saveSettings();
      }
    });
    
    //Article near list listener
    articleNearListCheckBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The checkbox has already toggled when onClick runs, so isChecked returns the new state.
        settings.showArticleNearList = articleNearListCheckBox.isChecked();
        settings.saveSettings();
      }
    });
    
    //Use embedded font listener
    embFontCheckBox.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.useEmbeddedFont = embFontCheckBox.isChecked();
        settings.saveSettings();

        // Repeats the choice made in onCreate, so the sample text previews the chosen font
        // straight away.
        if (settings.useEmbeddedFont) {
          fontSizeSampleTextView.setTypeface(fontTypeface);
        } else {
          fontSizeSampleTextView.setTypeface(Typeface.DEFAULT);
        }
      }
    });

    //Theme picker listeners
    blackThemeButton.setOnClickListener(new View.OnClickListener() {
      // The theme buttons store themeId 1 to 25 in the order their fields are declared. Each one
      // saves before apply, so apply reads the new id. The listeners pass SettingsActivity.this
      // because a plain this would be the listener.
      @Override
      public void onClick(View v) {
        settings.themeId = 1;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    darkblueThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 2;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });

    oldGreenThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 3;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    greyThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 4;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    oldOrangeThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 5;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });

    oldPinkThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 6;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    darkPurpleThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 7;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    whiteThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 8;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    amberThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 9;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    blueThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 10;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    blueGreyThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 11;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
        
    brownThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 12;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    cyanThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 13;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });

    deepOrangeThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 14;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    deepPurpleThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 15;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    greenThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 16;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    indigoThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 17;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    lightBlueThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 18;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });

    lightGreenThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 19;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    limeThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 20;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    pinkThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 21;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    purpleThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 22;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
  
    redThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 23;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });

    tealThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        settings.themeId = 24;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
    
    yellowThemeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // 25 is the highest theme id any button stores.
        settings.themeId = 25;
        settings.saveSettings();
        themeApplier.apply(SettingsActivity.this);
      }
    });
  }
}
