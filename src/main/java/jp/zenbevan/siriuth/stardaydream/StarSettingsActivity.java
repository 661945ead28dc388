/*
 * Lets the user edit star animation and display options kept in the app's default
 * SharedPreferences, through switches, two radio groups and a set of seek bars. onCreate binds the
 * views, restores each stored value, attaches listeners, then fills in the text labels. While a
 * bar is dragged only its label changes, and the value is saved on release; most bars map progress
 * to a stored value with an offset or a scale. The min/max size and speed pairs are kept in order
 * when saved. Turning on the display option needs a dialog confirmation, and a banner ad view
 * follows the activity's pause, resume and destroy.
 */
package jp.zenbevan.siriuth.stardaydream;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import jp.zenbevan.siriuth.ads.AdHelper;

/**
 * Acts as the listener for both radio groups and for the seek bars it registers, so the shared
 * handlers dispatch on the view id.
 */
public class StarSettingsActivity extends Activity implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	
	CompoundButton starColorSwitch;
	CompoundButton starBlinkSwitch;
	
	TextView starColorDepthLabel;
	SeekBar starColorDepthBar;

	TextView afterImageLabel;
	SeekBar afterImageBar;
	
	TextView waitLabel;
	SeekBar waitBar;
	
	TextView morePowerSavingLabel;
	TextView morePowerSavingHint;
	TextView morePowerSavingTimeLabel;
	SeekBar morePowerSavingBar;
	
	CompoundButton showStatusSwitch;
	CompoundButton enableNativeSwitch;
	
	CompoundButton enableDisplaySwitch;
	TextView enableDisplayDescription;
	
	CompoundButton fullscreenSwitch;
	TextView fullscreenDescription;
	
	CompoundButton hideNavigationBarSwitch;
	TextView hideNavigationBarDescription;
	
	CompoundButton screenBrightSwitch;
	TextView screenBrightDescription;
	
	CompoundButton specialHandlingSwitch;
	TextView specialHandlingDescription;
	
	TextView versionNameLabel;

	SharedPreferences preferences;
	
	RadioGroup starTypeGroup;
	RadioButton starTypeCenterButton;
	RadioButton starTypeOverallButton;
	
	// star count
	TextView starCountLabel;
	SeekBar starCountBar;
	
	// star size
	TextView starSizeLabel;
	SeekBar starMinSizeBar;
	SeekBar starMaxSizeBar;
	CompoundButton starSizeVariableSwitch;
	
	// star shape
	TextView starShapeLabel;
	RadioGroup starShapeGroup;
	RadioButton starShapeCapSquareButton;
	RadioButton starShapeCapRoundButton;
	
	// star speed
	TextView starSpeedLabel;
	SeekBar starMinSpeedBar;
	SeekBar starMaxSpeedBar;
	CompoundButton starAccelerationSwitch;
	TextView starAccelerationRatioLabel;
	SeekBar starAccelerationRatioBar;
	
	TextView starMaxCenterSizeTitle;
	TextView starMaxCenterSizeLabel;
	SeekBar starMaxCenterSizeBar;
	CompoundButton starCenterTransparentSwitch;
	
	/**
	 * Resource id of the integer used as the Wait default when nothing is stored; it is read once
	 * in onCreate.
	 */
	protected int defaultWaitResId = R.integer.daydream_wait;
	
	protected final String labelFormat = "%d (%s)";
	
	protected final String listFormat = "%d,%d,%d(%s)";
	
	/**
	 * Maps the checked radio id to the stored StarType: the overall button gives 1, and any other
	 * id, the center button included, gives 0.
	 */
	protected int starTypeToValue(int checkedId) {
		return (checkedId == R.id.radioButtonStarTypeOverall) ? 1: 0;
	}
	/**
	 * Inverse of starTypeToValue; any stored value other than 1 checks the center button, so an
	 * unexpected value still selects a valid radio.
	 */
	protected int valueToStarType(int value) {
		return (value == 1) ? R.id.radioButtonStarTypeOverall : R.id.radioButtonStarTypeCenter;
	}
	/**
	 * Shows the count in the same units that onStopTrackingTouch saves, so progress 2 displays
	 * 300.
	 */
	protected void updateStarCountLabel() {
		starCountLabel.setText(getString(R.string.description_star_count_setting
			, (starCountBar.getProgress() + 1) * 100));
	}
	/**
	 * Saves one boolean. commit is used below Gingerbread because Editor.apply only exists from
	 * API 9 on; apply writes to disk in the background.
	 */
	protected void savePreference(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			editor.commit();
		}
		else {
			editor.apply();
		}
	}
	/**
	 * Saves is_enable_display and enables or greys out the four dependent switches and their
	 * descriptions. When disabled, it also forces them to fixed values, fullscreen on and the rest
	 * off, both on screen and in preferences, so the stored state matches what the greyed controls
	 * show.
	 */
	public void setDisplayEnabled(boolean isEnabled) {
		savePreference("is_enable_display", isEnabled);
		fullscreenSwitch.setEnabled(isEnabled);
		fullscreenDescription.setEnabled(isEnabled);
		hideNavigationBarSwitch.setEnabled(isEnabled);
		hideNavigationBarDescription.setEnabled(isEnabled);
		screenBrightSwitch.setEnabled(isEnabled);
		screenBrightDescription.setEnabled(isEnabled);
		specialHandlingSwitch.setEnabled(isEnabled);
		specialHandlingDescription.setEnabled(isEnabled);
		if (!isEnabled) {
			fullscreenSwitch.setChecked(true);
			savePreference("is_fullscreen", true);
			hideNavigationBarSwitch.setChecked(false);
			savePreference("is_hide_navigation_bar", false);
			screenBrightSwitch.setChecked(false);
			savePreference("is_screen_bright", false);
			specialHandlingSwitch.setChecked(false);
			savePreference("is_special_handling", false);
		}
	}
	
	/**
	 * Round cap maps to 1 and any other checked id to 0; valueToStarShape below reverses this,
	 * with anything but 1 falling back to the square cap.
	 */
	protected int starShapeToValue(int checkedId) {
		return (checkedId == R.id.radioButtonStarShapeCapRound) ? 1: 0;
	}
	/**
	 * Both bars are zero-based, so the defaults, progress 0 and 3, display 1 and 4.
	 */
	protected void updateStarSizeLabel() {
		starSizeLabel.setText(getString(R.string.description_star_size
				, (starMinSizeBar.getProgress() + 1)
				, (starMaxSizeBar.getProgress() + 1)));
	}

	protected int valueToStarShape(int value) {
		return (value == 1) ? R.id.radioButtonStarShapeCapRound : R.id.radioButtonStarShapeCapSquare; 
	}
	protected void updateStarSpeedLabel() {
		starSpeedLabel.setText(getString(R.string.description_star_speed
				, (starMinSpeedBar.getProgress() + 1)
				, (starMaxSpeedBar.getProgress() + 1)));
	}
	/**
	 * Shows progress + 1, which matches the StarAccelerationRatio value saved on release.
	 */
	protected void updateAccelerationLabel() {
		starAccelerationRatioLabel.setText(String.format(getString(R.string.description_star_acceleration_ratio)
				, starAccelerationRatioBar.getProgress() + 1));
	}
	/**
	 * Picks one of three strings by value: 0 uses the zero text with no number, 1 the single-unit
	 * format, and any other value the general format with the number filled in.
	 */
	protected String powerSavingTimeText(int time) {
		if (time == 0) {
			return getString(R.string.description_more_power_saving_time_zero);
		} else if (time == 1) {
			return String.format(getString(R.string.description_more_power_saving_time_one), time);
		}
		return String.format(getString(R.string.description_more_power_saving_time_value), time);
	}
	/**
	 * Displays progress + 1, while onStopTrackingTouch stores the raw progress, so a stored 15 is
	 * shown as 16.
	 */
	protected void updateMaxCenterSizeLabel() {
		starMaxCenterSizeLabel.setText(String.format(getString(R.string.description_star_max_center_size)
				, starMaxCenterSizeBar.getProgress() + 1));
	}
	protected void updateColorDepthLabel() {
		starColorDepthLabel.setText(String.format(getString(R.string.description_star_color_depth), starColorDepthBar.getProgress() + 1));
	}
	/**
	 * Shows the raw progress, the same number that is stored, so 0 is displayed as 0.
	 */
	protected void updateAfterImageLabel() {
		afterImageLabel.setText(String.format(getString(R.string.description_star_after_image), afterImageBar.getProgress()));
	}
	/**
	 * Shows progress × 10 to match the stored Wait; progress 3 displays 30.
	 */
	protected void updateWaitLabel() {
		waitLabel.setText(String.format(getString(R.string.description_wait), waitBar.getProgress() * 10));
	}
	/**
	 * The phrase from powerSavingTimeText is placed inside a second format string.
	 */
	protected void updateMorePowerSavingLabel() {
		morePowerSavingTimeLabel.setText(String.format(getString(R.string.description_more_power_saving_time), powerSavingTimeText(morePowerSavingBar.getProgress())));
	}
	
	// RadioGroup.OnCheckedChangeListener実装
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The editor is shared by both groups. Restore in onCreate checks the groups before this
		// listener is attached, so only user changes reach this method.
		final SharedPreferences.Editor editor = preferences.edit();
		switch (group.getId()) {
			case R.id.radioGroupStarType:
				editor.putInt("StarType", starTypeToValue(checkedId));
				// The max center size bar only applies to the center type, so it is disabled
				// whenever overall is chosen.
				starMaxCenterSizeBar.setEnabled(checkedId == R.id.radioButtonStarTypeCenter);
				break;
			case R.id.radioGroupStarShape:
				editor.putInt("star_shape", starShapeToValue(checkedId));
				break;
		}
		editor.apply();
	}

	/**
	 * Saves StarColor and enables the color depth bar only while color is on, the same rule
	 * onCreate applies after restore.
	 */
	public void onClickSwitchColor(View view) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("StarColor", starColorSwitch.isChecked());
		editor.apply();
		starColorDepthBar.setEnabled(starColorSwitch.isChecked());
	}
	/**
	 * The switch has already flipped when this runs, so its new state is read first and then reset
	 * to off. Turning on completes only through the dialog's positive button; the negative button
	 * has no listener and just closes the dialog, leaving the switch and the stored value off.
	 * Turning off takes effect at once.
	 */
	public void onClickSwitchEnableDisplay(View view) {
		boolean nextState = enableDisplaySwitch.isChecked();
		// ここで一時的にfalseにしておいて、アラートでOKを押してもらったらtrueにする
		enableDisplaySwitch.setChecked(false);
		// 表示を有効化する場合は警告メッセージ
		if (nextState) {
			new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.dialog_title_enable_display))
				.setMessage(getResources().getString(R.string.dialog_message_enable_display))
				.setPositiveButton(getResources().getString(R.string.dialog_positive_enable_display)
				, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// setDisplayEnabled runs first so is_enable_display is saved and the
						// dependent controls are re-enabled before the switch shows on again.
						setDisplayEnabled(true);
						enableDisplaySwitch.setChecked(true);
					}
				})
				.setNegativeButton(getResources().getString(R.string.dialog_negative_enable_display), null)
				.show();
		} else {
			setDisplayEnabled(false);
		}
	}

	/**
	 * This handler and the similar ones below save only the switch's current checked state under
	 * their own key, through savePreference.
	 */
	public void onClickSwitchEnableNative(View view) {
		savePreference("is_enable_native", enableNativeSwitch.isChecked());
	}

	public void onClickSwitchFullscreen(View view) {
		savePreference("is_fullscreen", fullscreenSwitch.isChecked());
	}

	public void onClickSwitchHideNavigationBar(View view) {
		savePreference("is_hide_navigation_bar", hideNavigationBarSwitch.isChecked());
	}

	public void onClickSwitchScreenBright(View view) {
		savePreference("is_screen_bright", screenBrightSwitch.isChecked());
	}

	public void onClickSwitchShowStatus(View view) {
		savePreference("is_show_status", showStatusSwitch.isChecked());
	}

	public void onClickSwitchSpecialHandling(View view) {
		savePreference("is_special_handling", specialHandlingSwitch.isChecked());
	}


	/**
	 * Also enables the ratio bar only while acceleration is on, matching the state set at the end
	 * of onCreate.
	 */
	public void onClickSwitchStarAcceleration(View view) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("StarAcceleration", starAccelerationSwitch.isChecked());
		editor.apply();
		starAccelerationRatioBar.setEnabled(starAccelerationSwitch.isChecked());
	}
	/**
	 * This handler and the two after it call apply directly, without the commit fallback that
	 * savePreference uses.
	 */
	public void onClickSwitchStarBlink(View view) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("StarBlink", starBlinkSwitch.isChecked());
		editor.apply();
	}

	public void onClickSwitchStarCenterTransparent(View view) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("StarCenterTransparent", starCenterTransparentSwitch.isChecked());
		editor.apply();
	}

	public void onClickSwitchStarSizeVariable(View view) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("StarSizeVariable", starSizeVariableSwitch.isChecked());
		editor.apply();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: views are bound, stored values restored, listeners attached, and
		// labels filled last. Attaching listeners after restore keeps setProgress and check from
		// triggering the handlers.
		super.onCreate(savedInstanceState);
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
		setContentView(R.layout.activity_star_daydream_setting);
		// ホームボタンを有効にする
		ActionBar actionBar = getActionBar();
		// getActionBar returns null when the theme has no action bar, so the up button is only set
		// when one exists.
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		starTypeGroup = findViewById(R.id.radioGroupStarType);
		starTypeCenterButton = findViewById(R.id.radioButtonStarTypeCenter);
		starTypeOverallButton = findViewById(R.id.radioButtonStarTypeOverall);

		starCountLabel = findViewById(R.id.textViewStarCount);
		starCountBar = findViewById(R.id.seekBarStarCount);

		starSizeLabel = findViewById(R.id.textViewStarSize);
		starMinSizeBar = findViewById(R.id.seekBarStarMinSize);
		starMaxSizeBar = findViewById(R.id.seekBarStarMaxSize);
		starSizeVariableSwitch = findViewById(R.id.switchStarSizeVariable);
		
		starShapeLabel = findViewById(R.id.textViewLabelStarShape);
		starShapeGroup = findViewById(R.id.radioGroupStarShape);
		starShapeCapSquareButton = findViewById(R.id.radioButtonStarShapeCapSquare);
		starShapeCapRoundButton = findViewById(R.id.radioButtonStarShapeCapRound);
		
		starSpeedLabel = findViewById(R.id.textViewStarSpeed);
		starMinSpeedBar = findViewById(R.id.seekBarStarMinSpeed);
		starMaxSpeedBar = findViewById(R.id.seekBarStarMaxSpeed);
		starAccelerationSwitch = findViewById(R.id.switchStarAcceleration);
		starAccelerationRatioLabel = findViewById(R.id.textViewStarAccelerationRatio);
		starAccelerationRatioBar = findViewById(R.id.seekBarStarAccelerationRatio);
		
		starMaxCenterSizeTitle = findViewById(R.id.textViewLabelStarMaxCenterSize);
		starMaxCenterSizeLabel = findViewById(R.id.textViewStarMaxCenterSize);
		starMaxCenterSizeBar = findViewById(R.id.seekBarStarMaxCenterSize);
		starCenterTransparentSwitch = findViewById(R.id.switchStarCenterTransparent);
		
		starColorSwitch = findViewById(R.id.switchStarColor);
		starColorDepthLabel = findViewById(R.id.textViewStarColorDepth);
		starColorDepthBar = findViewById(R.id.seekBarStarColorDepth);
		
		starBlinkSwitch = findViewById(R.id.switchStarBlink);

		afterImageLabel = findViewById(R.id.textViewAfterImage);
		afterImageBar = findViewById(R.id.seekBarAfterImage);

		waitLabel = findViewById(R.id.textViewWait);
		waitBar = findViewById(R.id.seekBarWait);

		morePowerSavingLabel = findViewById(R.id.textViewLabelMorePowerSavingTime);
		morePowerSavingHint = findViewById(R.id.textViewHintMorePowerSavingTime);
		morePowerSavingTimeLabel = findViewById(R.id.textViewMorePowerSavingTime);
		morePowerSavingBar = findViewById(R.id.seekBarMorePowerSavingTime);
		showStatusSwitch = findViewById(R.id.switchShowStatus);
		enableNativeSwitch = findViewById(R.id.switchEnableNative);

		enableDisplaySwitch = findViewById(R.id.switchEnableDisplay);
		enableDisplayDescription = findViewById(R.id.textViewDescriptionEnableDisplay);
		fullscreenSwitch = findViewById(R.id.switchFullscreen);
		fullscreenDescription = findViewById(R.id.textViewDescriptionFullscreen);
		hideNavigationBarSwitch = findViewById(R.id.switchHideNavigationBar);
		hideNavigationBarDescription = findViewById(R.id.textViewDescriptionHideNavigationBar);
		screenBrightSwitch = findViewById(R.id.switchScreenBright);
		screenBrightDescription = findViewById(R.id.textViewDescriptionScreenBright);
		specialHandlingSwitch = findViewById(R.id.switchSpecialHandling);
		specialHandlingDescription = findViewById(R.id.textViewDescriptionSpecialHandling);

		versionNameLabel = findViewById(R.id.textViewVersionName);
		
		// Every key read below and written by the handlers lives in this single default
		// preferences store.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// 恒星モード
		// Radio groups are checked before their listener is attached, so restoring does not write
		// the value straight back to preferences.
		starTypeGroup.check(valueToStarType(preferences.getInt("StarType", 0)));

		// 恒星数
		// Stored StarCount is in hundreds and the bar is zero-based. For example, 300 gives
		// progress 2. Values that are not multiples of 100 round down.
		starCountBar.setProgress(preferences.getInt("StarCount", 300) / 100 - 1);

		// 恒星サイズ
		starMinSizeBar.setProgress(preferences.getInt("StarMinSize", 1) - 1);
		// Sizes are stored 1-based, so the defaults 1 and 4 become progress 0 and 3. Restore does
		// not check min against max; that is only enforced when a bar is released.
		starMaxSizeBar.setProgress(preferences.getInt("StarMaxSize", 4) - 1);
		starSizeVariableSwitch.setChecked(preferences.getBoolean("StarSizeVariable", false));
		
		// 恒星形状
		starShapeGroup.check(valueToStarShape(preferences.getInt("star_shape", 0)));
		
		// 恒星速度
		starMinSpeedBar.setProgress(preferences.getInt("StarMinSpeed", 1) - 1);
		// Speeds use the same +1 offset: the default maximum of 20 becomes progress 19.
		starMaxSpeedBar.setProgress(preferences.getInt("StarMaxSpeed", 20) - 1);
		starAccelerationSwitch.setChecked(preferences.getBoolean("StarAcceleration", true));
		// The default ratio of 10 restores as progress 9.
		starAccelerationRatioBar.setProgress(preferences.getInt("StarAccelerationRatio", 10) - 1);
		
		// 恒星中心円
		starMaxCenterSizeBar.setProgress(preferences.getInt("StarMaxCenterSize", 15));
		starCenterTransparentSwitch.setChecked(preferences.getBoolean("StarCenterTransparent", false));
		
		// 恒星カラー
		starColorSwitch.setChecked(preferences.getBoolean("StarColor", false));
		// Color depth is stored 1-based, so the default 64 restores as progress 63.
		starColorDepthBar.setProgress(preferences.getInt("StarColorDepth", 64) - 1);
		
		// 恒星点滅
		starBlinkSwitch.setChecked(preferences.getBoolean("StarBlink", false));
		// 軌跡の表示数
		// The after-image count is stored as raw progress with no offset, so 0 is a valid stored
		// value.
		afterImageBar.setProgress(preferences.getInt("StarAfterImage", 0));
		
		// The default Wait comes from the resource in defaultWaitResId, which this class or a
		// subclass can point elsewhere.
		// Wait is stored in steps of 10. For example, 30 gives progress 3, while a stored 35 also
		// gives progress 3 and is saved back as 30.
		waitBar.setProgress(preferences.getInt("Wait", getResources().getInteger(defaultWaitResId)) / 10);
		// Stored without an offset, so the default 0 selects the zero text in powerSavingTimeText.
		morePowerSavingBar.setProgress(preferences.getInt("more_power_saving_time", 0));
		showStatusSwitch.setChecked(preferences.getBoolean("is_show_status", false));
		enableNativeSwitch.setChecked(preferences.getBoolean("is_enable_native", false));

		// The four dependent switches are restored here, before setDisplayEnabled, because that
		// call may overwrite them.
		enableDisplaySwitch.setChecked(preferences.getBoolean("is_enable_display", false));
		fullscreenSwitch.setChecked(preferences.getBoolean("is_fullscreen", true));
		hideNavigationBarSwitch.setChecked(preferences.getBoolean("is_hide_navigation_bar", false));
		screenBrightSwitch.setChecked(preferences.getBoolean("is_screen_bright", false));
		specialHandlingSwitch.setChecked(preferences.getBoolean("is_special_handling", false));

		// With a stored false, this replaces the four values just restored with the fixed ones and
		// saves them again.
		setDisplayEnabled(enableDisplaySwitch.isChecked());

		// バージョン名
		versionNameLabel.setText("1.4.6 [36]");
		
		// View の状態更新
		starMaxCenterSizeBar.setEnabled(starTypeGroup.getCheckedRadioButtonId() == R.id.radioButtonStarTypeCenter);
		// These enabled states repeat the rules from onCheckedChanged and the click handlers,
		// since those handlers do not run during restore.
		starAccelerationRatioBar.setEnabled(starAccelerationSwitch.isChecked());
		starColorDepthBar.setEnabled(starColorSwitch.isChecked());
		
		// AdMob用の処理
		// 広告ビューを生成する
		adView = new AdView(getApplicationContext());
		// The banner is built in code and placed in the layout's container. adContainer is kept so
		// onDestroy can remove the view again.
		adView.setAdSize(AdSize.BANNER);
		
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		adContainer = findViewById(R.id.adContainer);
		adContainer.addView(adView);
		AdRequest ar = AdHelper.createAdRequest();
		
		// 広告読み込み
		adView.loadAd(ar);
		// AdMob用の処理 END

		// Seekbarの変化を監視する
		starCountBar.setOnSeekBarChangeListener(this);
		starMinSizeBar.setOnSeekBarChangeListener(this);
		starMaxSizeBar.setOnSeekBarChangeListener(this);
		starMinSpeedBar.setOnSeekBarChangeListener(this);
		starMaxSpeedBar.setOnSeekBarChangeListener(this);
		starAccelerationRatioBar.setOnSeekBarChangeListener(this);
		starMaxCenterSizeBar.setOnSeekBarChangeListener(this);
		starColorDepthBar.setOnSeekBarChangeListener(this);
		afterImageBar.setOnSeekBarChangeListener(this);
		waitBar.setOnSeekBarChangeListener(this);
		morePowerSavingBar.setOnSeekBarChangeListener(this);
		starTypeGroup.setOnCheckedChangeListener(this);
		starShapeGroup.setOnCheckedChangeListener(this);
		
		// Listeners were attached after restore, so no label has been set yet; each update call
		// reads its bar's current progress.
		updateStarCountLabel();
		updateStarSizeLabel();

		updateStarSpeedLabel();
		updateAccelerationLabel();

		updateMaxCenterSizeLabel();
		updateColorDepthLabel();

		updateAfterImageLabel();

		updateWaitLabel();
		updateMorePowerSavingLabel();
	}
	
	// Default method
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the only action bar control is the up
		// affordance set in onCreate.
		return true;
	}

	@Override
	public void onDestroy() {
		// リスナー解除
		starCountBar.setOnSeekBarChangeListener(null);
		// Listeners are removed before the fields are cleared. A late callback would otherwise
		// reach fields that are already null.
		starMinSizeBar.setOnSeekBarChangeListener(null);
		starMaxSizeBar.setOnSeekBarChangeListener(null);
		starMinSpeedBar.setOnSeekBarChangeListener(null);
		starMaxSpeedBar.setOnSeekBarChangeListener(null);
		starAccelerationRatioBar.setOnSeekBarChangeListener(null);
		starMaxCenterSizeBar.setOnSeekBarChangeListener(null);
		starColorDepthBar.setOnSeekBarChangeListener(null);
		afterImageBar.setOnSeekBarChangeListener(null);
		waitBar.setOnSeekBarChangeListener(null);
		morePowerSavingBar.setOnSeekBarChangeListener(null);
		starShapeGroup.setOnCheckedChangeListener(null);

		// AdMob用処理
		if (adView != null) {
			// The ad view is detached from its container and its listener cleared before destroy,
			// then the field is nulled.
			adContainer.removeView(adView);
			// リスナー解除
			adView.setAdListener(null);
			adView.destroy();
			adView = null;
		}
		adContainer = null;
		
		// メンバ変数解除
		preferences = null;
		
		starCountLabel = null;
		starCountBar = null;

		starSizeLabel = null;
		starMinSizeBar = null;
		starMaxSizeBar = null;
		
		starShapeLabel = null;
		starShapeGroup = null;
		starShapeCapSquareButton = null;
		starShapeCapRoundButton = null;

		starSpeedLabel = null;
		starMinSpeedBar = null;
		starMaxSpeedBar = null;
		starSizeVariableSwitch = null;
		starAccelerationSwitch = null;
		starAccelerationRatioLabel = null;
		starAccelerationRatioBar = null;

		starMaxCenterSizeTitle = null;
		starMaxCenterSizeLabel = null;
		starMaxCenterSizeBar = null;
		starCenterTransparentSwitch = null;

		starColorSwitch = null;
		starColorDepthLabel = null;
		starColorDepthBar = null;
		
		starBlinkSwitch = null;

		afterImageLabel = null;
		afterImageBar = null;

		waitLabel = null;
		waitBar = null;

		morePowerSavingLabel = null;
		morePowerSavingHint = null;
		morePowerSavingTimeLabel = null;
		morePowerSavingBar = null;

		showStatusSwitch = null;
		enableNativeSwitch = null;

		enableDisplaySwitch = null;
		enableDisplayDescription = null;
		fullscreenSwitch = null;
		fullscreenDescription = null;
		hideNavigationBarSwitch = null;
		hideNavigationBarDescription = null;
		screenBrightSwitch = null;
		screenBrightDescription = null;
		specialHandlingSwitch = null;
		specialHandlingDescription = null;
		
		// 親クラスの処理を解放
		super.onDestroy();
	}
	
	// ActionBarのアイコンを押されたときの処理
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up button set in onCreate arrives as android.R.id.home and simply closes this
		// screen.
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause() {
		// AdMob用の処理
		if (adView != null) {
			// The banner pauses before super.onPause, and onResume resumes it after
			// super.onResume, so the two calls mirror each other.
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only refreshes the label of the bar that moved, reading progress from the bars rather
		// than from the arguments. Saving waits for onStopTrackingTouch, so a drag does not write
		// preferences at every step.
		switch (seekBar.getId()) {
			case R.id.seekBarStarCount:
				updateStarCountLabel();
				break;
			case R.id.seekBarStarMinSize:
			case R.id.seekBarStarMaxSize:
				updateStarSizeLabel();
				break;
			case R.id.seekBarStarMinSpeed:
			case R.id.seekBarStarMaxSpeed:
				updateStarSpeedLabel();
				break;
			case R.id.seekBarStarAccelerationRatio:
				updateAccelerationLabel();
				break;
			case R.id.seekBarStarMaxCenterSize:
				updateMaxCenterSizeLabel();
				break;
			case R.id.seekBarStarColorDepth:
				updateColorDepthLabel();
				break;
			case R.id.seekBarAfterImage:
				updateAfterImageLabel();
				break;
			case R.id.seekBarWait:
				updateWaitLabel();
				break;
			case R.id.seekBarMorePowerSavingTime:
				updateMorePowerSavingLabel();
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// AdMob用の処理
		if (adView != null) {
			adView.resume();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// 何もしない
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Saves the released bar's value, converted from progress with that bar's offset or scale.
		SharedPreferences.Editor editor = preferences.edit();
		switch (seekBar.getId()) {
			case R.id.seekBarStarCount:
				// Progress 4 is saved as 500, the inverse of the division by 100 used on restore.
				editor.putInt("StarCount", (1 + seekBar.getProgress()) * 100);
				break;
			// If the new minimum exceeds the current maximum, the maximum is raised to match. For
			// example, min released at progress 5 (value 6) while max is at progress 3 (value 4)
			// moves the max bar to progress 5 and saves StarMaxSize 6.
			case R.id.seekBarStarMinSize: {
				int starMinValue = 1 + seekBar.getProgress();
				int starMaxValue = 1 + starMaxSizeBar.getProgress();

				editor.putInt("StarMinSize", starMinValue);
				if (starMaxValue < starMinValue) {
					starMaxValue = starMinValue;
					// This setProgress reaches onProgressChanged through the attached listener, so
					// the shared size label updates for the moved partner bar.
					starMaxSizeBar.setProgress(starMinValue - 1);
					editor.putInt("StarMaxSize", starMaxValue);
				}
				break;
			}
			// Mirror of the minimum case: a maximum below the current minimum pulls the minimum
			// down to it, keeping min ≤ max in both storage and the UI.
			case R.id.seekBarStarMaxSize: {
				int starMaxValue = 1 + seekBar.getProgress();
				int starMinValue = 1 + starMinSizeBar.getProgress();

				editor.putInt("StarMaxSize", starMaxValue);
				if (starMinValue > starMaxValue) {
					starMinSizeBar.setProgress(starMaxValue - 1);
					editor.putInt("StarMinSize", starMaxValue);
				}
				break;
			}
			// Speeds follow the same ordering rule as sizes, between the min and max speed bars.
			case R.id.seekBarStarMinSpeed: {
				int starMinValue = 1 + seekBar.getProgress();
				int starMaxValue = 1 + starMaxSpeedBar.getProgress();

				editor.putInt("StarMinSpeed", starMinValue);
				if (starMaxValue < starMinValue) {
					starMaxValue = starMinValue;
					starMaxSpeedBar.setProgress(starMinValue - 1);
					editor.putInt("StarMaxSpeed", starMaxValue);
				}
				break;
			}
			case R.id.seekBarStarMaxSpeed: {
				int starMaxValue = 1 + seekBar.getProgress();
				int starMinValue = 1 + starMinSpeedBar.getProgress();

				editor.putInt("StarMaxSpeed", starMaxValue);
				if (starMinValue > starMaxValue) {
					starMinSpeedBar.setProgress(starMaxValue - 1);
					editor.putInt("StarMinSpeed", starMaxValue);
				}
				break;
			}
			case R.id.seekBarStarAccelerationRatio:
				editor.putInt("StarAccelerationRatio", 1 + seekBar.getProgress());
				break;
			case R.id.seekBarStarMaxCenterSize:
				// Stored as raw progress with no offset, the same form onCreate reads back.
				editor.putInt("StarMaxCenterSize", seekBar.getProgress());
				break;
			case R.id.seekBarStarColorDepth:
				editor.putInt("StarColorDepth", 1 + seekBar.getProgress());
				break;
			case R.id.seekBarAfterImage:
				editor.putInt("StarAfterImage", seekBar.getProgress());
				break;
			case R.id.seekBarWait:
				// Progress 3 is saved as 30, so Wait always lands on a multiple of 10.
				editor.putInt("Wait", seekBar.getProgress() * 10);
				break;
			case R.id.seekBarMorePowerSavingTime:
				editor.putInt("more_power_saving_time", seekBar.getProgress());
				break;
		}
		editor.apply();
		// Refreshes the released bar's label; the 0 and false arguments are ignored by
		// onProgressChanged.
		onProgressChanged(seekBar, 0, false);
	}

	boolean adLoaded = false;
	/**
	 * Created in onCreate and nulled in onDestroy; onPause, onResume and onDestroy check it for
	 * null before use.
	 */
	private AdView adView = null;
	// 追加のレイアウト
	private FrameLayout adContainer = null;
}
