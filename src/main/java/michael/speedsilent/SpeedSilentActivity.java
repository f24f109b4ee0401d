/*
 * Lets the user set the phone's ringer mode and ring volume from one screen, and switches to
 * silent or vibrate automatically when the phone is turned face down. onCreate picks a layout by
 * screen size, fills the view fields through findViews and wires listeners that call AudioManager
 * and then displayRingerMode, which reads the real mode and volume back into the widgets. The two
 * toggle buttons write static flags that displayWhenTurnBack mirrors onto the screen. The
 * orientation listener registered in onResume reads those toggles to choose the mode on a flip.
 * findViews must run before any listener or display method, since they all use the view fields it
 * fills.
 */
package michael.speedsilent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

public class SpeedSilentActivity extends Activity {

	
	private SensorManager sensorManager = null;
	
	private AudioManager audioManager = null;
	
	
	private TextView stateTextView01 = null;
	
	private TextView stateTextView02 = null;
	
	private TextView volumnTextView = null;

	private ProgressBar progressBar = null;
	
	/**
	 * Cached copies of the last values read by displayRingerMode; the volume-button and key
	 * handlers test these instead of querying AudioManager, so they reflect the state at the last
	 * refresh.
	 */
	private int ringerMode;
	private int volumn;
	
	private Button volumnDownButton = null;
	
	private Button volumnUpButton = null;
	
	private Button confirmButton = null;
	
	private RadioGroup radioGroup = null;
	
	private RadioButton ringButton = null;
	
	private RadioButton silentButton = null;
	
	private RadioButton vibrateButton = null;
	
	private ToggleButton silentToggleButton = null;
	
	private ToggleButton vibrateToggleButton = null;
	
	private int width;
	private int height;
	
	/**
	 * Static, so the toggle choices and the face-down state outlive one activity instance;
	 * displayWhenTurnBack restores them onto the toggles of a newly created instance.
	 */
	static Boolean silentToggleButtonFlag = false;
	static Boolean vibrateToggleButtonFlag = false;
	/**
	 * True while the phone is not face down; the sensor listener acts only when this goes from
	 * true to false, so lying face down changes the mode once rather than on every sensor event.
	 */
	static Boolean isFromFront = true;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // requestWindowFeature has to come before setContentView, which Android enforces by
        // throwing if the content is already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		height = metrics.heightPixels;
		
		System.out.println("手机屏幕分辨率为：" + width +" × "+ height);
        
		// Exact pixel sizes choose the layout: 320 × 480 picks middle_dip, while any size not
		// listed, such as 720 × 1280, falls to high_dip just like the listed high sizes.
		if(width == 240 && height == 320) {
			setContentView(R.layout.low_dip);
		}
		else if(width == 320 && height == 480) { 
			setContentView(R.layout.middle_dip);
		}
		else if(width == 480 && height == 800 || width == 480 && height == 854
				|| width == 640 && height == 960) { 
			setContentView(R.layout.high_dip);
		} 
		else {
			setContentView(R.layout.high_dip);
		}
		
        // findViewById searches the content view set just above, so this must follow
        // setContentView or every lookup returns null.
        findViews();
        
		sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		
		audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// After setting the mode, displayRingerMode reads it back and checks the matching
				// radio button, so the group shows the mode the system actually applied.
				switch (checkedId) {
				case R.id.ringButton:
					audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
					displayRingerMode();
					break;
				case R.id.silentButton:
					audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
					displayRingerMode();
					break;
					
				case R.id.vibrateButton:
					audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
					displayRingerMode();
					break;
				}
			}
		
		});
		
		volumnUpButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the cached volume equals 7 a toast replaces the raise; otherwise the ring
				// stream goes up one step, and flag 0 asks for no system volume UI.
				if(volumn == 7) {
                    Toast toast = Toast.makeText(SpeedSilentActivity.this, "已经是最大音量啦！", Toast.LENGTH_SHORT);
                    toast.show();
				} else {
					audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, 0);
					displayRingerMode();
				}
			}

		});
		
		volumnDownButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In silent mode the lower is skipped and a toast is shown instead.
				if(ringerMode == AudioManager.RINGER_MODE_SILENT) {
                    Toast toast = Toast.makeText(SpeedSilentActivity.this, "已经是最小音量啦！", Toast.LENGTH_SHORT);
                    toast.show();
				} else {
					// The refresh re-reads both mode and volume, which is what the silent check on
					// the next press relies on.
					audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, 0);
					displayRingerMode();
				}
			}
		});
		
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes to the home screen instead of finishing. The sensor listener is unregistered
				// only in onDestroy, so flipping still acts while the activity is in the
				// background.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addCategory(Intent.CATEGORY_HOME);
				startActivity(intent);
			}
		});
		
		silentToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking one toggle clears the other's flag. displayWhenTurnBack then unchecks
				// the other toggle, which re-enters that toggle's listener with isChecked false,
				// so it only clears its own flag and redraws.
				if (isChecked) {
					SpeedSilentActivity.silentToggleButtonFlag = true;
					SpeedSilentActivity.vibrateToggleButtonFlag = false;
				} else {
					SpeedSilentActivity.silentToggleButtonFlag = false;
				}
				displayWhenTurnBack();
			}
		});
		
		vibrateToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					SpeedSilentActivity.vibrateToggleButtonFlag = true;
					SpeedSilentActivity.silentToggleButtonFlag = false;
				} else {
					SpeedSilentActivity.vibrateToggleButtonFlag = false;
				}
				displayWhenTurnBack();
			}
		});
		
    }
    
    
    @Override
    protected void onResume() {
    	// Refreshing on every resume picks up ringer or volume changes made elsewhere while the
    	// activity was away.
    	displayRingerMode();
    	
    	displayWhenTurnBack();
    	
  		// SENSOR_DELAY_FASTEST asks for the highest event rate, so a flip is noticed with little
  		// delay.
  		sensorManager.registerListener(sensorEventListener, 
  				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
  				SensorManager.SENSOR_DELAY_FASTEST);
  		super.onResume();
    }
    
    @Override
    protected void onDestroy() {
    	// Unregistering here rather than in onPause is what keeps flip detection running after the
    	// activity leaves the screen.
    	sensorManager.unregisterListener(sensorEventListener);
    	super.onDestroy();
    }
    
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks a key as handled. BACK and both volume keys are consumed, so their
		// default handling does not run; MENU and every other key return false without calling
		// super.
		Boolean flag = false;
		
		switch (keyCode) {
		// Back sends the user to the home screen, as confirmButton does, instead of finishing the
		// activity.
		case KeyEvent.KEYCODE_BACK:
			
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			
			flag = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_UP:
			// Same rule as volumnUpButton's listener, repeated so the hardware key follows it too.
			if(volumn == 7) {
                Toast toast = Toast.makeText(SpeedSilentActivity.this, "已经是最大音量啦！", Toast.LENGTH_SHORT);
                toast.show();
			} else {
				audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_RAISE, 0);
				displayRingerMode();
			}
			flag = true;
			break;
			
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			if(ringerMode == AudioManager.RINGER_MODE_SILENT) {
                Toast toast = Toast.makeText(SpeedSilentActivity.this, "已经是最小音量啦！", Toast.LENGTH_SHORT);
                toast.show();
			} else {
				audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_LOWER, 0);
				displayRingerMode();
			}
			flag = true;
			break;
			
		case KeyEvent.KEYCODE_MENU:
			break;
		}
		return flag;
	}
    
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The ids 0, 1 and 2 are the values onOptionsItemSelected switches on, so changing one
		// here means changing its case there.
		menu.add(Menu.NONE, 0, 0, "帮助").setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(Menu.NONE, 1, 1, "关于").setIcon(
				android.R.drawable.ic_menu_compass);
		menu.add(Menu.NONE, 2, 2, "退出").setIcon(
					android.R.drawable.ic_menu_revert);
		return super.onCreateOptionsMenu(menu);
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) { 
		switch (item.getItemId()) { 
		case 0:
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle("使用帮助");
			alertDialog.setMessage("打开静音或震动开关后，手机翻到背面时即可自动调成相应模式。");

			// The dialog's button starts this activity class by explicit intent.
			alertDialog.setButton("返回", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setClass(SpeedSilentActivity.this, SpeedSilentActivity.class);
					startActivity(intent);
				}
			});
			alertDialog.show();
			// The window is fetched after show(), and the flag then blurs whatever lies behind the
			// dialog.
			Window dialogWindow = alertDialog.getWindow();
			dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                    WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			break;

		case 1: 
			AlertDialog alertDialog1 = new AlertDialog.Builder(this).create();
			alertDialog1.setTitle("This is a Sample Author's app.");
			alertDialog1.setMessage("QQ：10000000");

			alertDialog1.setButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent();
					intent.setClass(SpeedSilentActivity.this, SpeedSilentActivity.class);
					startActivity(intent);
				}
			});
			alertDialog1.show();
			Window dialogWindow1 = alertDialog1.getWindow();
			dialogWindow1.setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                    WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
			break;
			
		case 2: 
			Intent quitIntent = new Intent(Intent.ACTION_MAIN);
			quitIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			quitIntent.addCategory(Intent.CATEGORY_HOME);
			startActivity(quitIntent);
			break; 
		} 
		// Every branch ends here and returns the superclass result rather than true.
		return super.onOptionsItemSelected(item); 
	}
	
	
		private void displayRingerMode() {
			// The mode and volume are cached for the key and button handlers and the volume is
			// shown on the progress bar and text. A mode outside the three cases leaves the state
			// text and radio buttons unchanged.
			ringerMode = audioManager.getRingerMode();
			volumn = audioManager.getStreamVolume(AudioManager.STREAM_RING);
			progressBar.setProgress(volumn);
			volumnTextView.setText("音量：" + String.valueOf(volumn));
			switch (ringerMode) {
			case AudioManager.RINGER_MODE_NORMAL:
				stateTextView01.setText("响铃");
				ringButton.setChecked(true);
				break;
			case AudioManager.RINGER_MODE_SILENT:
				stateTextView01.setText("静音");
				silentButton.setChecked(true);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				stateTextView01.setText("震动");				
				vibrateButton.setChecked(true);
				break;
			}
		}
		
		
		private void displayWhenTurnBack() {
			
			// Three separate checks cover silent only, vibrate only and neither. If both flags
			// were ever true, none matches and the text keeps its previous value.
			if (true == SpeedSilentActivity.silentToggleButtonFlag 
					&& false == SpeedSilentActivity.vibrateToggleButtonFlag) {
				stateTextView02.setText("静音");
			}
			if (true == SpeedSilentActivity.vibrateToggleButtonFlag
					&& false == SpeedSilentActivity.silentToggleButtonFlag) {
				stateTextView02.setText("震动");
			}
			if (false == SpeedSilentActivity.silentToggleButtonFlag
					&& false == SpeedSilentActivity.vibrateToggleButtonFlag) {
				stateTextView02.setText("正常");
			}
			
			// setChecked fires a toggle's listener only when the state actually changes, so
			// restoring an unchanged flag causes no further calls.
			if (true == SpeedSilentActivity.silentToggleButtonFlag) {
				silentToggleButton.setChecked(true);
			} else {
				silentToggleButton.setChecked(false);
			}
			
			if (true == SpeedSilentActivity.vibrateToggleButtonFlag) {
				vibrateToggleButton.setChecked(true);
			} else {
				vibrateToggleButton.setChecked(false);
			}
		}
		
		
		private SensorEventListener sensorEventListener = new SensorEventListener() {
			
			@Override
			public void onSensorChanged(SensorEvent event) {
				if (Sensor.TYPE_ORIENTATION == event.sensor.getType()) {	
					// A pitch below -120 degrees means the phone lies face down
					if (event.values[1] < -120) {
						
						// Only the first face-down event acts; later ones are skipped until a
						// pitch of -120 or more resets the flag. For pitches -100, -130, -140,
						// -110, -150 the mode is set at -130 and again at -150.
						if (isFromFront == true) {
							// The toggle widgets are read, not the static flags. If neither toggle
							// is checked, no mode is set, but the display still refreshes and the
							// flip is still consumed.
							if (silentToggleButton.isChecked()) {
								audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
							}
							if (vibrateToggleButton.isChecked()) {
								audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
							}
							displayRingerMode();
							
							isFromFront = false;
						}

					} else {
						isFromFront = true;
					}
				}
			}
			
			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};
		
		
		/**
		 * Each lookup is cast to its widget type, so an id bound to another view type throws
		 * ClassCastException. An id missing from the chosen layout leaves its field null, which
		 * fails at first use, so all three layouts need every id.
		 */
		public void findViews() {
			stateTextView01 = (TextView) findViewById(R.id.state01);
			stateTextView02 = (TextView) findViewById(R.id.state02);
			volumnTextView = (TextView) findViewById(R.id.volumnTextView);
			progressBar = (ProgressBar) findViewById(R.id.progressBar);
			volumnDownButton = (Button) findViewById(R.id.volumnDownButton);
			volumnUpButton = (Button) findViewById(R.id.volumnUpButton);
			confirmButton = (Button) findViewById(R.id.confirmButton);
			radioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
			
			ringButton = (RadioButton) findViewById(R.id.ringButton);
			silentButton = (RadioButton) findViewById(R.id.silentButton);
			vibrateButton = (RadioButton) findViewById(R.id.vibrateButton);
			
			silentToggleButton = (ToggleButton) findViewById(R.id.silentToggleButton);
			vibrateToggleButton = (ToggleButton) findViewById(R.id.vibrateToggleButton);
		}
}
