/*
 * Runs a soundboard screen of 96 image buttons. The first button replays a recording kept as the
 * hidden file .output.wav in the VoiceChanger folder on external storage, and each other button
 * plays the bundled raw sound one position lower in resourcesArray. A tap is mapped by
 * ReturnButtonClicked to an index in theme_index and then passed to playSound. It plays at once
 * through SoundPool, or in timer mode after a six-second CountDownTimer through MediaPlayer, while
 * shake mode picks random indexes from accelerometer events. A long press offers to copy the sound
 * into that folder to share or save it, or to register it with MediaStore as the default ringtone
 * or notification sound. The stop button, onDestroy and the two mode toggles share the playback
 * objects and the buttons' enabled states.
 */
package com.melvanix.multiprankvoicechanger;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as its own accelerometer listener in onCreate and unregistered in onDestroy, so
 * onSensorChanged only runs between those two calls.
 */
public class ThAct extends Activity  implements SensorEventListener{
	/**
	 * Taken from the launching intent. When true, onCreate builds the banner and the interstitial,
	 * and onDestroy tries to show the interstitial.
	 */
	private boolean isFreeVersion = false;
	private String idBan2 = "";
	private static final int IS_GOOGLE = 0;
	private static final int IS_SAMSUNG = 1;
	private static final int IS_AMAZON = 2;
	private static final int IS_NEUTRAL = 3;
	/**
	 * Shake mode flag, flipped by the scroll button. While true, every sound button and the timer
	 * button are disabled and only accelerometer events play sounds.
	 */
	private boolean mScrollPlaying = false;
	/**
	 * Timer mode flag, flipped by the timer button. While true, a tap starts TimerObj5 instead of
	 * playing at once, and the shake button is disabled so both modes never run together.
	 */
	private boolean mIsTimerActive = false;
	/**
	 * False until the first accelerometer reading in shake mode is stored as a baseline. It is
	 * only cleared in onCreate, so after shake mode is switched off and on, the next reading is
	 * compared with the last one stored earlier.
	 */
	private boolean mInitialized;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	/**
	 * A horizontal change smaller than this is zeroed in onSensorChanged, which filters out the
	 * small jitter of a device at rest.
	 */
	private final float NOISE = 2.0f;
	/**
	 * Previous accelerometer reading on each axis. Each event is compared against it, and then it
	 * is overwritten.
	 */
	private float mLastX, mLastY, mLastZ;
    /**
     * Name of the private preferences file that holds the flag recording whether the user has
     * already accepted the soundboard prompt.
     */
    private static final String MY_PREFERENCES = "MyPref" ;
	private static final String AUDIO_RECORDER_FOLDER = "VoiceChanger";
	private static final String  HAS_SAVED_SOUNDBOARD = "HasSavedSoundboard";
	/**
	 * Base name of the recording, with ".wav" appended wherever it is used. The leading dot makes
	 * the file hidden on most file browsers.
	 */
	private static final String OUTPUT_FILE_NAME = ".output";
	/**
	 * Static, so it is shared by every instance of this activity in the process. onCreate reloads
	 * it from preferences, and the prompt's OK button sets and saves it.
	 */
	private static boolean has_saved_soundboard = false;
	/**
	 * Stream ids returned by SoundPool.play, one per loaded sample that started. The stop button
	 * stops each of them and then empties the list.
	 */
	private List<Integer> sndIdList = new ArrayList<Integer>();
	/**
	 * Counts calls to playSound for this instance only. It starts again at zero each time the
	 * activity is created.
	 */
	private int play_cnt = 0;
	private AdView adView = null;
	InterstitialAd interstitialAds = null;
	private static boolean FREE_VERSION = true;
	/**
	 * Private and only assigned here. The prompt in playSound adds its OK and Cancel buttons only
	 * when this equals IS_GOOGLE.
	 */
	private static int MARKET_IS = IS_GOOGLE;
	public static int NUM_TH_FREEVERSION = 32;
	public static int ISNOTIFICATION = 0;
	/**
	 * Selector passed as isWhat to the ringtone methods. 1 sets the default ringtone, 0 sets the
	 * notification sound, and any other value only registers the file.
	 */
	public static int ISRINGTONE = 1;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_theme);
        Intent intent = getIntent();
        // The extra key is the package name followed by ".isFreeVersion". A missing extra counts
        // as the paid version.
        this.isFreeVersion = intent.getBooleanExtra(getPackageName() + ".isFreeVersion", false);
        SharedPreferences prefs = this.getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
        // Once the prompt has been accepted, the fourth play no longer shows it.
        has_saved_soundboard = prefs.getBoolean(HAS_SAVED_SOUNDBOARD, false);
        // Menu labels for the long-press dialog. Their positions must line up with optionType + 0
        // (share), +1 (save), +2 (ringtone) and +3 (notification).
        optionName = getResources().getStringArray(R.array.optionName);
        this.th0 = (ImageButton)findViewById(R.id.button1);
        this.th1 = (ImageButton)findViewById(R.id.button2);
        this.th2 = (ImageButton)findViewById(R.id.button3);
        this.th3 = (ImageButton)findViewById(R.id.button4);
        this.th4 = (ImageButton)findViewById(R.id.button5);
        this.th5 = (ImageButton)findViewById(R.id.button6);
        this.th6 = (ImageButton)findViewById(R.id.button7);
        this.th7 = (ImageButton)findViewById(R.id.button8);
        this.th8 = (ImageButton)findViewById(R.id.button9);
        this.th9 = (ImageButton)findViewById(R.id.button10);
        this.th10 = (ImageButton)findViewById(R.id.button11);
        this.th11 = (ImageButton)findViewById(R.id.button12);
        this.th12 = (ImageButton)findViewById(R.id.button13);
        this.th13 = (ImageButton)findViewById(R.id.button14);
        this.th14 = (ImageButton)findViewById(R.id.button15);
        this.th15 = (ImageButton)findViewById(R.id.button16);
        this.th16 = (ImageButton)findViewById(R.id.button17);
        this.th17 = (ImageButton)findViewById(R.id.button18);
        this.th18 = (ImageButton)findViewById(R.id.button19);
        this.th19 = (ImageButton)findViewById(R.id.button20);
        this.th20 = (ImageButton)findViewById(R.id.button21);
        this.th21 = (ImageButton)findViewById(R.id.button22);
        this.th22 = (ImageButton)findViewById(R.id.button23);
        this.th23 = (ImageButton)findViewById(R.id.button24);
        this.th24 = (ImageButton)findViewById(R.id.button25);
        this.th25 = (ImageButton)findViewById(R.id.button26);
        this.th26 = (ImageButton)findViewById(R.id.button27);
        this.th27 = (ImageButton)findViewById(R.id.button28);
        this.th28 = (ImageButton)findViewById(R.id.button29);
        this.th29 = (ImageButton)findViewById(R.id.button30);
        this.th30 = (ImageButton)findViewById(R.id.button31);
        this.th31 = (ImageButton)findViewById(R.id.button32);
        this.th32 = (ImageButton)findViewById(R.id.button33);
        this.th33 = (ImageButton)findViewById(R.id.button34);
        this.th34 = (ImageButton)findViewById(R.id.button35);
        this.th35 = (ImageButton)findViewById(R.id.button36);
        this.th36 = (ImageButton)findViewById(R.id.button37);
        this.th37 = (ImageButton)findViewById(R.id.button38);
        this.th38 = (ImageButton)findViewById(R.id.button39);
        this.th39 = (ImageButton)findViewById(R.id.button40);
        this.th40 = (ImageButton)findViewById(R.id.button41);
        this.th41 = (ImageButton)findViewById(R.id.button42);
        this.th42 = (ImageButton)findViewById(R.id.button43);
        this.th43 = (ImageButton)findViewById(R.id.button44);
        this.th44 = (ImageButton)findViewById(R.id.button45);
        this.th45 = (ImageButton)findViewById(R.id.button46);
        this.th46 = (ImageButton)findViewById(R.id.button47);
        this.th47 = (ImageButton)findViewById(R.id.button48);
        this.th48 = (ImageButton)findViewById(R.id.button49);
        this.th49 = (ImageButton)findViewById(R.id.button50);
        this.th50 = (ImageButton)findViewById(R.id.button51);
        this.th51 = (ImageButton)findViewById(R.id.button52);
        this.th52 = (ImageButton)findViewById(R.id.button53);
        this.th53 = (ImageButton)findViewById(R.id.button54);
        this.th54 = (ImageButton)findViewById(R.id.button55);
        this.th55 = (ImageButton)findViewById(R.id.button56);
        this.th56 = (ImageButton)findViewById(R.id.button57);
        this.th57 = (ImageButton)findViewById(R.id.button58);
        this.th58 = (ImageButton)findViewById(R.id.button59);
        this.th59 = (ImageButton)findViewById(R.id.button60);
        this.th60 = (ImageButton)findViewById(R.id.button61);
        this.th61 = (ImageButton)findViewById(R.id.button62);
        this.th62 = (ImageButton)findViewById(R.id.button63);
        this.th63 = (ImageButton)findViewById(R.id.button64);
        this.th64 = (ImageButton)findViewById(R.id.button65);
        this.th65 = (ImageButton)findViewById(R.id.button66);
        this.th66 = (ImageButton)findViewById(R.id.button67);
        this.th67 = (ImageButton)findViewById(R.id.button68);
        this.th68 = (ImageButton)findViewById(R.id.button69);
        this.th69 = (ImageButton)findViewById(R.id.button70);
        this.th70 = (ImageButton)findViewById(R.id.button71);
        this.th71 = (ImageButton)findViewById(R.id.button72);
        this.th72 = (ImageButton)findViewById(R.id.button73);
        this.th73 = (ImageButton)findViewById(R.id.button74);
        this.th74 = (ImageButton)findViewById(R.id.button75);
        this.th75 = (ImageButton)findViewById(R.id.button76);
        this.th76 = (ImageButton)findViewById(R.id.button77);
        this.th77 = (ImageButton)findViewById(R.id.button78);
        this.th78 = (ImageButton)findViewById(R.id.button79);
        this.th79 = (ImageButton)findViewById(R.id.button80);
        this.th80 = (ImageButton)findViewById(R.id.button81);
        this.th81 = (ImageButton)findViewById(R.id.button82);
        this.th82 = (ImageButton)findViewById(R.id.button83);
        this.th83 = (ImageButton)findViewById(R.id.button84);
        this.th84 = (ImageButton)findViewById(R.id.button85);
        this.th85 = (ImageButton)findViewById(R.id.button86);
        this.th86 = (ImageButton)findViewById(R.id.button87);
        this.th87 = (ImageButton)findViewById(R.id.button88);
        this.th88 = (ImageButton)findViewById(R.id.button89);
        this.th89 = (ImageButton)findViewById(R.id.button90);
        this.th90 = (ImageButton)findViewById(R.id.button91);
        this.th91 = (ImageButton)findViewById(R.id.button92);
        this.th92 = (ImageButton)findViewById(R.id.button93);
        this.th93 = (ImageButton)findViewById(R.id.button94);
        this.th94 = (ImageButton)findViewById(R.id.button95);
        this.th95 = (ImageButton)findViewById(R.id.button96);
        // Makes the first shake-mode event only store a baseline, with no difference computed yet.
        mInitialized = false;
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // On devices without an accelerometer, no listener is registered. The scroll button then
        // shows a toast instead of entering shake mode.
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(this, mAccelerometer , SensorManager.SENSOR_DELAY_NORMAL);
        }
        // set up soundpool
        soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        // set up the onLoadCompleteListener to play sound when it has loaded
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener()
        {
          // SoundPool.load returns before decoding finishes, so playback starts here once the
          // sample is ready. Each tap therefore loads a fresh sample and plays it once, at full
          // volume, with no loop and at normal rate.
          public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
          {
        	  // The stream id, not the sample id, is what stop takes.
        	  sndIdList.add(soundPool.play(sampleId, 1, 1, 0, 0, 1));
          }
        });
        // Order matters: position i holds the view with id button(i+1), which is exactly the index
        // ReturnButtonClicked returns for it. The loop below also relies on this order.
        btns = new ImageButton[]{th0, th1, th2, th3, th4, th5, th6, th7, th8, th9, th10, th11, th12, th13, th14, th15, th16, th17, th18, th19, th20, th21, th22, th23, th24, th25, th26, th27, th28,
        		th29, th30, th31, th32, th33, th34, th35, th36, th37, th38, th39, th40,th41, th42, th43, th44, th45, th46, th47, th48, th49, th50, th51, th52, th53, th54, th55,
        		th56, th57, th58, th59, th60, th61, th62, th63, th64, th65, th66, th67,th68, th69, th70, th71,
        		th72, th73, th74, th75, th76, th77, th78, th79, th80, th81, th82, th83,th84, th85, th86, th87, th88, th89, th90, th91, th92, th93, th94, th95 };	
		// 96 buttons. The shake handler draws random indexes from 0 to NUMSND - 1.
		NUMSND = btns.length;
		// Holds 95 sounds for buttons 2 to 96, because index 0 is the recording. Button index k
		// plays resourcesArray[k-1], so button 3 (index 2) plays the second entry.
		resourcesArray = new int[]{R.raw.snd_airhorn1, R.raw.snd_goal2, R.raw.snd_ola, R.raw.snd_vuvuzela01, R.raw.snd_commentator1, 
				                   R.raw.snd_commentator2, R.raw.snd_commentator3, R.raw.snd_commentator4, R.raw.snd_vuvuzela02, R.raw.snd_whistle1, 
				                   R.raw.snd_whistle3, R.raw.snd_airhorn2, R.raw.snd_carbreak, R.raw.snd_explosion, R.raw.snd_fart1, R.raw.snd_girlscream, 
				                   R.raw.snd_girlyell, R.raw.snd_goblinlaugh, R.raw.snd_goblinscream, R.raw.snd_gunshot, R.raw.snd_alien, R.raw.snd_burp1, 
				                   R.raw.snd_burp2,R.raw.snd_evillaugh, R.raw.snd_dog, R.raw.snd_police, R.raw.snd_goat,R.raw.snd_babylaugh, 
				                   R.raw.snd_ak47, R.raw.snd_boo,R.raw.snd_car,R.raw.snd_clapping, R.raw.snd_farts, R.raw.snd_femalelaugh, R.raw.snd_ghost,
				                   R.raw.snd_gong,R.raw.snd_horn, R.raw.snd_laser, R.raw.snd_manscream1, R.raw.snd_organ, R.raw.snd_uzi, R.raw.snd_warewolf, R.raw.snd_toilet, R.raw.snd_avemaria, R.raw.snd_censor, 
				                   R.raw.snd_cow, R.raw.snd_donkey, R.raw.snd_elephant, R.raw.snd_gameover, R.raw.snd_hallelujah,R.raw.snd_horse, R.raw.snd_monkey, R.raw.snd_pig, R.raw.snd_punch, R.raw.snd_scream, 
				                   R.raw.snd_tarzan, R.raw.snd_trombone, R.raw.snd_yeahfemale, R.raw.snd_yeahmale, R.raw.snd_roll, R.raw.snd_circus,  R.raw.snd_cowboy,R.raw.snd_countdown, R.raw.snd_bathduck, R.raw.snd_carlock, 
				                   R.raw.snd_cavalry, R.raw.snd_cricket, R.raw.snd_cuckoo, R.raw.snd_doorbell1, R.raw.snd_doorbell2, R.raw.snd_wedding,  R.raw.snd_omg, R.raw.snd_trumpet, R.raw.snd_violin, 
				                   R.raw.snd_firework, R.raw.th_church, R.raw.th_baby, R.raw.th_zombie, R.raw.th_siren, R.raw.th_stadium, R.raw.th_storm, R.raw.th_war, R.raw.th_disco, R.raw.th_rock, R.raw.th_wind, R.raw.th_seaside, 
				                   R.raw.th_farting, R.raw.th_train, R.raw.th_traffic, R.raw.th_applause, R.raw.th_war2, R.raw.snd_feliz, R.raw.snd_jinglebells, R.raw.snd_whitexmas, R.raw.snd_wewishyou };
		
		// Same order as resourcesArray, so resourcesName[k-1] is the raw resource name for index
		// k. It builds the android.resource URI and the default file name on long press.
		resourcesName = new String[]{"snd_airhorn1", "snd_goal2", "snd_ola", "snd_vuvuzela01", "snd_commentator1", 
				   "snd_commentator2", "snd_commentator3", "snd_commentator4", "snd_vuvuzela02", "snd_whistle1", 
				   "snd_whistle3", "snd_airhorn2", "snd_carbreak", "snd_explosion", "snd_fart1", "snd_girlscream", 
				   "snd_girlyell", "snd_goblinlaugh", "snd_goblinscream", "snd_gunshot", "snd_alien", "snd_burp1", 
				   "snd_burp2","snd_evillaugh", "snd_dog", "snd_police", "snd_goat","snd_babylaugh", 
				   "snd_ak47", "snd_boo","snd_car","snd_clapping", "snd_farts", "snd_femalelaugh", "snd_ghost",
				   "snd_gong","snd_horn", "snd_laser", "snd_manscream1", "snd_organ", "snd_uzi", "snd_warewolf", "snd_toilet", "snd_avemaria", "snd_censor", 
				   "snd_cow", "snd_donkey", "snd_elephant", "snd_gameover", "snd_hallelujah","snd_horse", "snd_monkey", "snd_pig", "snd_punch", "snd_scream", 
				   "snd_tarzan", "snd_trombone", "snd_yeahfemale", "snd_yeahmale", "snd_roll", "snd_circus",  "snd_cowboy","snd_countdown", "snd_bathduck", "snd_carlock", 
				   "snd_cavalry", "snd_cricket", "snd_cuckoo", "snd_doorbell1", "snd_doorbell2", "snd_wedding",  "snd_omg", "snd_trumpet", "snd_violin", 
				   "snd_firework","th_church", "th_baby", "th_zombie", "th_siren", "th_stadium", "th_storm", "th_war", "th_disco", "th_rock", "th_wind", "th_seaside", 
				   "th_farting", "th_train", "th_traffic", "th_applause", "th_war2", "snd_feliz", "snd_jinglebells", "snd_whitexmas", "snd_wewishyou" };

        for(int i = 0; i < NUMSND; i++) {
        	btns[i].setOnClickListener(themeButton_OnClickListener);
        	btns[i].setOnLongClickListener(themeButton_OnLongClickListener);
        	// Turns off the system click sound so it does not overlap the sound that is played.
        	btns[i].setSoundEffectsEnabled(false);
        }
		
        th_scroll = (ImageButton)findViewById(R.id.button_scroll);
        th_scroll.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
            	// Pressing the button toggles shake mode. Entering it greys out the timer and all
            	// sound buttons so taps cannot mix with shake playback, and leaving it re-enables
            	// them.
            	if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
            		mScrollPlaying = !mScrollPlaying;
            		if(mScrollPlaying == true) {
            			th_scroll.setBackgroundResource(R.drawable.btn_custom_sound_pressed);
            			th_timer.setEnabled(false);
            			for(int i = 0; i < NUMSND; i++) {
                        	btns[i].setEnabled(false);
                        }
            		} else {
            			th_scroll.setBackgroundResource(R.drawable.btn_custom_sound_normal);
            			th_timer.setEnabled(true);
            			for(int i = 0; i < NUMSND; i++) {
                        	btns[i].setEnabled(true);
                        }
            		}
            	} else {
            		Toast.makeText(v.getContext(), R.string.notAvailableFunction, Toast.LENGTH_LONG).show();
            	}
            }
        });
        th_timer = (ImageButton)findViewById(R.id.button_timer);
        // Pressing the button toggles timer mode and disables the shake button while it is on. The
        // sound buttons stay enabled, because a tap on one is what starts the countdown.
        th_timer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
        		mIsTimerActive = !mIsTimerActive;
        		if(mIsTimerActive == true) {
        			th_scroll.setEnabled(false);
        			th_timer.setBackgroundResource(R.drawable.btn_custom_sound_pressed);
        		} else {
        			th_scroll.setEnabled(true);
        			th_timer.setBackgroundResource(R.drawable.btn_custom_sound_normal);  
        		}
            }
        });
        th_info = (ImageButton)findViewById(R.id.button_info);
        // Opens a store listing through an ACTION_VIEW intent on a market: URI.
        th_info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	String url_rating = "market://details?id=com.example.soundboard";
                Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url_rating));   
                startActivity(browse);
            }
        });
        th_stop = (ImageButton)findViewById(R.id.button_stop);
        
        th_stop.setOnClickListener(new View.OnClickListener() {
            // Stops everything that is playing and leaves both modes, by replaying the toggle
            // buttons' own click logic.
            public void onClick(View v) { 
        		//Stop the player on stop button
        		if(media != null)
        			media.stop();
        		// Stops every SoundPool stream started since the last stop. Samples still loading
        		// are not in the list yet, so they can still start after this.
        		for(int i = 0; i < sndIdList.size(); i++) {
        			soundPool.stop(sndIdList.get(i));
        		}
        		sndIdList.clear();
        		// performClick runs the scroll button's toggle, which flips mScrollPlaying back to
        		// false and re-enables the buttons.
        		if(mScrollPlaying == true) {
        			th_scroll.performClick();
        		}
        		// Toggling the timer off does not cancel a countdown that is already running, so
        		// the timer is cancelled here. The label, the scroll view and the buttons that
        		// onTick changed are restored as well.
        		if(mIsTimerActive == true) {
        			th_timer.performClick();
        			TimerObj5.cancel();
        			View view = findViewById(R.id.ScrollView1);
    	            TextView timerLabel = (TextView)findViewById(R.id.timer);
    	            th_scroll.setEnabled(true);
        			th_timer.setEnabled(true);
     			    timerLabel.setText("");
     			    view.setVisibility(View.VISIBLE);
        		}
            }
        });

        // Banner unit id from resources. It is read for every version but only used in the free
        // version.
        idBan2 = getResources().getString(R.string.id_adMob_ban3);
        if(this.isFreeVersion == true) {
    	    adView = new AdView(this);
            adView.setAdUnitId(idBan2);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout_bottom);
                    // The banner is added only when the bottom layout is still empty, so repeated
                    // onAdLoaded calls do not add the same view twice.
                    if (ll.getChildCount() == 0) {
                        ll.addView(adView);
                    }
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            
            //Now interstitial advertising
            interstitialAds = new InterstitialAd(this);
            interstitialAds.setAdUnitId(getResources().getString(R.string.id_adMob_inter3));
            // The interstitial is shown from onDestroy, and closing it calls finish on this
            // activity.
            interstitialAds.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    finish();
                }
            });
            AdRequest adRequest2 = new AdRequest.Builder().build();
            interstitialAds.loadAd(adRequest2);
        }
        
    } 
	int theme_indexOld = 0, theme_index = 0;
	/**
	 * The parameter theme_index shadows the field of the same name. whoIsPlaying 0 plays through
	 * the single MediaPlayer, and any other value plays through SoundPool. Index 0 always means
	 * the recording, whatever whoIsPlaying is.
	 */
	private void playSound(int theme_index, int whoIsPlaying) {
		play_cnt++;
		// Only the fourth call triggers the prompt, and that call plays nothing. Later calls play
		// normally, because play_cnt keeps counting past 4.
		if (play_cnt == 4 && has_saved_soundboard == false) {
			AlertDialog.Builder info_ad = new AlertDialog.Builder(this);
	        info_ad.setTitle(R.string.soundboard);
	        info_ad.setMessage(R.string.about_message_soundboard);
	        info_ad.setIcon(R.drawable.ic_launcher_instant);
	        // Without OK or Cancel buttons, the dialog can only be dismissed with back or an
	        // outside touch.
	        if(MARKET_IS == this.IS_GOOGLE) {
		        info_ad.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	//Save preferences no more to show the request
	                	has_saved_soundboard = true;
	                	SharedPreferences prefs = getSharedPreferences(MY_PREFERENCES, MODE_PRIVATE);
	                	SharedPreferences.Editor editor = prefs.edit();
	                	editor.putBoolean(HAS_SAVED_SOUNDBOARD, has_saved_soundboard);
	                	editor.commit();
	                	String url_rating = "market://details?id=com.example.soundboard";
	                    Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(url_rating));   
	                    startActivity(browse);
	                }
		        });
	        
		        info_ad.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int which) {
	                	dialog.dismiss();
	                }
			    });
	        }
	        // Stops all playback and both modes before the dialog opens, so no shake or timer can
	        // fire behind it.
	        th_stop.performClick();
	        info_ad.show();
		} else {
			if(theme_index == 0) {
				// The recording is played from its absolute path on external storage. The previous
				// player is released first, so only one MediaPlayer is alive at a time.
				Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getPath() + "/" + AUDIO_RECORDER_FOLDER + "/" + OUTPUT_FILE_NAME + ".wav");
				if(media != null) media.release();
				// MediaPlayer.create returns null when the file is missing or cannot be prepared,
				// and the toast below covers that case.
				media = MediaPlayer.create(this, uri);
				if(media != null) {
					media.start();
				} else {
					Toast.makeText(this, R.string.noFileToPlay , Toast.LENGTH_LONG).show();	           
				}
			} else {
				//Play the soundboard
				if(whoIsPlaying == 0) {
					if(media != null) media.release();
					// Raw resources are shifted by one, so index 5 plays resourcesArray[4]. The
					// player is rebuilt for every sound.
					media = MediaPlayer.create(this, resourcesArray[theme_index-1]);
					media.start();
				} else {
					// Only queues the load. The OnLoadCompleteListener in onCreate does the actual
					// play and records the stream id.
					sndId = soundPool.load(this, resourcesArray[theme_index-1], 1);
				}
			}
		}
		
	}
	/**
	 * Frees the player, the sound pool, the banner and the sensor listener, and cancels the
	 * countdown so its callbacks do not touch the views after destroy.
	 */
	public void onDestroy() {
		super.onDestroy();
		if(media != null) {
			if(media.isPlaying()) {
				media.stop();
			}
			media.release();
		}
		if(soundPool != null) {
			soundPool.release();
		}
		if(adView !=  null) {
			adView.destroy();
		}
		if(mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		// TimerObj5 is created with its field initializer, so this branch runs on every destroy,
		// whether or not a countdown was started.
		if(TimerObj5 != null) {
			TimerObj5.cancel();
			View view = findViewById(R.id.ScrollView1);
            TextView timerLabel = (TextView)findViewById(R.id.timer);
            th_scroll.setEnabled(true);
			th_timer.setEnabled(true);
		    timerLabel.setText("");
		    view.setVisibility(View.VISIBLE);
		}
		// The interstitial only exists in the free version, which is why the call is guarded by
		// this flag.
		if(this.isFreeVersion == true) {
			displayInterstitial();
		}
	}
	/**
	 * Starts as an unprepared player rather than null, so the stop button's null check passes.
	 * isPlaying is false on it, which lets the first shake play.
	 */
	MediaPlayer media = new MediaPlayer();
	String[] optionName = null;
	/**
	 * Offset of the first long-press menu entry. The dialog compares which against optionType + 0
	 * to optionType + 3.
	 */
	int optionType = 0;
	
    final View.OnLongClickListener themeButton_OnLongClickListener = new View.OnLongClickListener() { 
		// Opens a menu for the pressed button. It first stores the source name and the default
		// file name in name and nameExt, and the menu handlers read them later.
		public boolean onLongClick(View v) {
			theme_index = ReturnButtonClicked(v);
			if(theme_index == 0)
			{
				name = OUTPUT_FILE_NAME;
				nameExt = name + ".wav";
				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AUDIO_RECORDER_FOLDER, nameExt);
				// For the recording, the press is not consumed and no menu opens when the .wav
				// file does not exist yet.
				if(file.exists() == false)
				{
					Toast.makeText(getApplicationContext(), R.string.noFileToPlay, Toast.LENGTH_SHORT).show();
					return false;
				}
			} else {
				// Raw sounds use their resource name, so index 25 gives name snd_police and
				// nameExt snd_police.ogg.
				name = resourcesName[theme_index - 1];
				nameExt = name + ".ogg";
			}
			android.app.AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
			builder.setTitle(R.string.choose_option);
			builder.setCancelable(true);
			builder.setItems(optionName, new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					if(which == optionType) {
						
						android.app.AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
						final EditText input = new EditText(v.getContext());
						input.setHint(R.string.file_name_hint);
						alert.setTitle(R.string.saveBeforeShare);
						alert.setView(input);
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							fileName = input.getText().toString().trim();
							// An empty or all-space name cancels silently. Internal spaces become
							// dashes, so "my prank" becomes my-prank.ogg, or my-prank.wav for the
							// recording.
							if(fileName.length() == 0) {
								return;
							}
							//check if there are spaces and substitute them with "-"
							if(fileName.contains(" ")) {
								fileNameCorr = fileName.replace(" " , "-");
							} else {
								fileNameCorr = fileName;
							}
							if(theme_index == 0) {
								fileNameCorr = fileNameCorr + ".wav";
								File fileIn = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AUDIO_RECORDER_FOLDER, OUTPUT_FILE_NAME+ ".wav");
								// The recording is copied byte for byte from .output.wav to the
								// chosen name. Any failure is ignored and sharing continues.
								try {
									copy(fileIn , new File(Environment.getExternalStorageDirectory().getPath() + "/" + AUDIO_RECORDER_FOLDER, fileNameCorr));
								}catch(Exception e) {
									
								}
							} else {
								fileNameCorr = fileNameCorr + ".ogg";
							}
							// For a raw sound, this copies the packaged resource under the
							// corrected name. For the recording, it tries to open a raw resource
							// named .output.
							SaveFileRawToSD(fileNameCorr, name);
							Intent i = new Intent(Intent.ACTION_SEND);
							i.setType("audio/*");
							String uriString = "file://" + Environment.getExternalStorageDirectory().getPath() + "/" + AUDIO_RECORDER_FOLDER + "/"  + fileNameCorr;
							Uri Path=Uri.parse(uriString);
							i.putExtra( android.content.Intent.EXTRA_STREAM, Path );
							startActivity(Intent.createChooser(i, getString(R.string.menu_share)));
						}
						});
		
						alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
						});
		
						alert.show();
						
					} else if(which == optionType + 1) {
					
						android.app.AlertDialog.Builder alert = new AlertDialog.Builder(v.getContext());
						final EditText input = new EditText(v.getContext());
						input.setHint(R.string.file_name_hint);
						File file = new File(Environment.getExternalStorageDirectory(), "/" + AUDIO_RECORDER_FOLDER);
						alert.setTitle(R.string.saveBeforeShare);
						alert.setMessage("Look in: " + file.getAbsolutePath());
						alert.setView(input);
						alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							fileName = input.getText().toString().trim();
							if(fileName.length() == 0) {
								return;
							}
							//check if there are spaces and substitute them with "-"
							if(fileName.contains(" ")) {
								fileNameCorr = fileName.replace(" " , "-");
							} else {
								fileNameCorr = fileName;
							}
							if(theme_index == 0) {
								File fileIn = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AUDIO_RECORDER_FOLDER, OUTPUT_FILE_NAME+ ".wav");
								// Here the ".wav" suffix is added only to the copy's File object,
								// while fileNameCorr keeps the bare name and is passed on below.
								File fileOut = new File(Environment.getExternalStorageDirectory().getPath() + "/" + AUDIO_RECORDER_FOLDER, fileNameCorr+ ".wav");
								try {
									copy(fileIn , fileOut);
								}catch(Exception e) {
									
								}
								
							} else {
								fileNameCorr = fileNameCorr + ".ogg";
							}
							SaveFileRawToSD(fileNameCorr, name);
						}
						});
		
						alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
						});
		
						alert.show();
						
					} else if (which == optionType + 2) {
						// Ringtone: a raw sound is first copied out as nameExt, while the
						// recording is registered in place as .output.wav. The toast appears
						// whether or not each step succeeded.
						fileName = nameExt; 
						if(theme_index != 0) {
							SaveFileRawToSDRingtone(fileName, name, ISRINGTONE);
						} else {
							SetFileToRingtone(fileName, name, ISRINGTONE);
						}
						Toast.makeText(getApplicationContext(), R.string.operationAccomplished, Toast.LENGTH_SHORT).show();
					} else if (which == optionType + 3) {
						fileName = nameExt; 
						if(theme_index != 0) {
							SaveFileRawToSDRingtone(fileName, name, ISNOTIFICATION);
						} else {
							SetFileToRingtone(fileName, name, ISNOTIFICATION);
						}
						Toast.makeText(getApplicationContext(), R.string.operationAccomplished, Toast.LENGTH_SHORT).show();
					}
					// Dismisses the option menu after any choice. The name prompts are separate
					// dialogs and stay open.
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			// Returning true consumes the long press, so no normal click follows it.
			return true;  
		}
	};
	/**
	 * Scratch state shared by the long-press dialogs. Its values are overwritten on every long
	 * press and every OK.
	 */
	String fileName = "";
	String fileNameCorr = "";
	String name = "";
	String nameExt = "";
	/**
	 * Six-second countdown that ticks every second. onTick hides the button grid, disables both
	 * mode buttons and shows the remaining whole seconds. With integer division, 4900 ms left
	 * shows "4".
	 */
	CountDownTimer TimerObj5 = new CountDownTimer(6000, 1000) {
		public void onTick(long miliseconds) {       
            View view = findViewById(R.id.ScrollView1);
            TextView timerLabel = (TextView)findViewById(R.id.timer);
            view.setVisibility(View.INVISIBLE);
            th_scroll.setEnabled(false);
        	th_timer.setEnabled(false);
            timerLabel.setText("" + miliseconds/1000);
        }
        public void onFinish() {
        	// Plays the index chosen by the last tap through MediaPlayer. It reads the field
        	// theme_index as it is when the countdown ends, so a later long press on another
        	// button would change the sound.
        	playSound(theme_index, 0);
            View view = findViewById(R.id.ScrollView1);
            TextView timerLabel = (TextView)findViewById(R.id.timer);
            th_scroll.setEnabled(true);
        	th_timer.setEnabled(true);
            timerLabel.setText("");
            view.setVisibility(View.VISIBLE);
        }
    };
    /**
     * A tap records the button's index, then either starts the countdown or plays at once through
     * SoundPool. Starting the timer again restarts the countdown from six seconds.
     */
    final View.OnClickListener themeButton_OnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			theme_index = ReturnButtonClicked(v);
			if(mIsTimerActive == true) {
				TimerObj5.start();
			} else {
				playSound(theme_index, 1);
			}		
		}
	};
    /**
     * Control buttons for shake mode, timer mode, the store link and stop. They are looked up and
     * wired in onCreate.
     */
    private ImageButton th_scroll = null, th_timer = null, th_info = null, th_stop = null;
	private ImageButton th0 = null, th1 = null, th2 = null, th3 = null, th4 = null, th5 = null, th6 = null, th7 = null, th8 = null, th9 = null, th10 = null;
	private ImageButton th11 = null, th12 = null, th13 = null, th14 = null, th15 = null;
	private ImageButton th16 = null, th17 = null, th18 = null, th19 = null, th20 = null;
	private ImageButton th21 = null, th22 = null, th23 = null, th24 = null, th25 = null;
	private ImageButton th26 = null, th27 = null, th28 = null, th29 = null, th30 = null;
	private ImageButton th31 = null, th32 = null, th33 = null, th34 = null, th35 = null;
	private ImageButton th36 = null, th37 = null, th38 = null, th39 = null, th40 = null;
	private ImageButton th41 = null, th42 = null, th43 = null, th44 = null, th45 = null;
	private ImageButton th46 = null, th47 = null, th48 = null, th49 = null, th50 = null;
	private ImageButton th51 = null, th52 = null, th53 = null, th54 = null, th55 = null;
	private ImageButton th56 = null, th57 = null, th58 = null, th59 = null, th60 = null;
	private ImageButton th61 = null, th62 = null, th63 = null, th64 = null, th65 = null;
	private ImageButton th66 = null, th67 = null, th68 = null, th69 = null, th70 = null;
	private ImageButton th71 = null, th72 = null, th73 = null, th74 = null, th75 = null;
	private ImageButton th76 = null, th77 = null, th78 = null, th79 = null, th80 = null;
	private ImageButton th81 = null, th82 = null, th83 = null, th84 = null, th85 = null;
	private ImageButton th86 = null, th87 = null, th88 = null, th89 = null, th90 = null;
	private ImageButton th91 = null, th92 = null, th93 = null, th94 = null, th95 = null;
	/**
	 * Parallel arrays filled in onCreate. Index k-1 in each describes button index k.
	 */
	int[] resourcesArray;
	String[] resourcesName;
	SoundPool soundPool;
	private ImageButton[] btns;
	/**
	 * Last sample id from SoundPool.load. onSensorChanged also writes its random index here before
	 * calling playSound.
	 */
	private int sndId;
	/**
	 * Static, so every instance writes the same value, btns.length, which is 96.
	 */
	private static int NUMSND = 0;
	/**
	 * Maps view ids button1 to button96 onto 0 to 95, writes the result into the field theme_index
	 * and returns it. A view with any other id leaves the previous index unchanged and returns
	 * that.
	 */
	int ReturnButtonClicked(View v) {
		if(v.getId() == R.id.button1) {
			theme_index = 0;
		} else if(v.getId() == R.id.button2) {
			theme_index = 1;
		} else if(v.getId() == R.id.button3) {
			theme_index = 2;
		} else if(v.getId() == R.id.button4) {
			theme_index = 3;
		} else if(v.getId() == R.id.button5) {
			theme_index = 4;
		} else if(v.getId() == R.id.button6) {
			theme_index = 5;
		} else if(v.getId() == R.id.button7) {
			theme_index = 6;
		} else if(v.getId() == R.id.button8) {
			theme_index = 7;
		} else if(v.getId() == R.id.button9) {
			theme_index = 8;
		} else if(v.getId() == R.id.button10) {
			theme_index = 9;
		} else if(v.getId() == R.id.button11) {
			theme_index = 10;
		} else if(v.getId() == R.id.button12) {
			theme_index = 11;
		} else if(v.getId() == R.id.button13) {
			theme_index = 12;
		} else if(v.getId() == R.id.button14) {
			theme_index = 13;
		} else if(v.getId() == R.id.button15) {
			theme_index = 14;
		} else if(v.getId() == R.id.button16) {
			theme_index = 15;
		} else if(v.getId() == R.id.button17) {
			theme_index = 16;
		} else if(v.getId() == R.id.button18) {
			theme_index = 17;
		} else if(v.getId() == R.id.button19) {
			theme_index = 18;
		} else if(v.getId() == R.id.button20) {
			theme_index = 19;
		} else if(v.getId() == R.id.button21) {
			theme_index = 20;
		} else if(v.getId() == R.id.button22) {
			theme_index = 21;
		} else if(v.getId() == R.id.button23) {
			theme_index = 22;
		} else if(v.getId() == R.id.button24) {
			theme_index = 23;
		} else if(v.getId() == R.id.button25) {
			theme_index = 24;
		} else if(v.getId() == R.id.button26) {
			theme_index = 25;
		} else if(v.getId() == R.id.button27) {
			theme_index = 26;
		} else if(v.getId() == R.id.button28) {
			theme_index = 27;
		} else if(v.getId() == R.id.button29) {
			theme_index = 28;
		} else if(v.getId() == R.id.button30) {
			theme_index = 29;
		} else if(v.getId() == R.id.button31) {
			theme_index = 30;
		} else if(v.getId() == R.id.button32) {
			theme_index = 31;
		}else if(v.getId() == R.id.button33) {
			theme_index = 32;
		} else if(v.getId() == R.id.button34) {
			theme_index = 33;
		} else if(v.getId() == R.id.button35) {
			theme_index = 34;
		} else if(v.getId() == R.id.button36) {
			theme_index = 35;
		} else if(v.getId() == R.id.button37) {
			theme_index = 36;
		} else if(v.getId() == R.id.button38) {
			theme_index = 37;
		} else if(v.getId() == R.id.button39) {
			theme_index = 38;
		} else if(v.getId() == R.id.button40) {
			theme_index = 39;
		} else if(v.getId() == R.id.button41) {
			theme_index = 40;
		} else if(v.getId() == R.id.button42) {
			theme_index = 41;
		} else if(v.getId() == R.id.button43) {
			theme_index = 42;
		} else if(v.getId() == R.id.button44) {
			theme_index = 43;
		} else if(v.getId() == R.id.button45) {
			theme_index = 44;
		} else if(v.getId() == R.id.button46) {
			theme_index = 45;
		} else if(v.getId() == R.id.button47) {
			theme_index = 46;
		} else if(v.getId() == R.id.button48) {
			theme_index = 47;
		} else if(v.getId() == R.id.button49) {
			theme_index = 48;
		} else if(v.getId() == R.id.button50) {
			theme_index = 49;
		} else if(v.getId() == R.id.button51) {
			theme_index = 50;
		} else if(v.getId() == R.id.button52) {
			theme_index = 51;
		} else if(v.getId() == R.id.button53) {
			theme_index = 52;
		} else if(v.getId() == R.id.button54) {
			theme_index = 53;
		} else if(v.getId() == R.id.button55) {
			theme_index = 54;
		} else if(v.getId() == R.id.button56) {
			theme_index = 55;
		} else if(v.getId() == R.id.button57) {
			theme_index = 56;
		} else if(v.getId() == R.id.button58) {
			theme_index = 57;
		} else if(v.getId() == R.id.button59) {
			theme_index = 58;
		} else if(v.getId() == R.id.button60) {
			theme_index = 59;
		} else if(v.getId() == R.id.button61) {
			theme_index = 60;
		} else if(v.getId() == R.id.button62) {
			theme_index = 61;
		} else if(v.getId() == R.id.button63) {
			theme_index = 62;
		} else if(v.getId() == R.id.button64) {
			theme_index = 63;
		}else if(v.getId() == R.id.button65) {
			theme_index = 64;
		} else if(v.getId() == R.id.button66) {
			theme_index = 65;
		} else if(v.getId() == R.id.button67) {
			theme_index = 66;
		} else if(v.getId() == R.id.button68) {
			theme_index = 67;
		} else if(v.getId() == R.id.button69) {
			theme_index = 68;
		} else if(v.getId() == R.id.button70) {
			theme_index = 69;
		} else if(v.getId() == R.id.button71) {
			theme_index = 70;
		} else if(v.getId() == R.id.button72) {
			theme_index = 71;
		} else if(v.getId() == R.id.button73) {
			theme_index = 72;
		} else if(v.getId() == R.id.button74) {
			theme_index = 73;
		} else if(v.getId() == R.id.button75) {
			theme_index = 74;
		} else if(v.getId() == R.id.button76) {
			theme_index = 75;
		} else if(v.getId() == R.id.button77) {
			theme_index = 76;
		} else if(v.getId() == R.id.button78) {
			theme_index = 77;
		} else if(v.getId() == R.id.button79) {
			theme_index = 78;
		} else if(v.getId() == R.id.button80) {
			theme_index = 79;
		} else if(v.getId() == R.id.button81) {
			theme_index = 80;
		} else if(v.getId() == R.id.button82) {
			theme_index = 81;
		} else if(v.getId() == R.id.button83) {
			theme_index = 82;
		} else if(v.getId() == R.id.button84) {
			theme_index = 83;
		} else if(v.getId() == R.id.button85) {
			theme_index = 84;
		} else if(v.getId() == R.id.button86) {
			theme_index = 85;
		} else if(v.getId() == R.id.button87) {
			theme_index = 86;
		} else if(v.getId() == R.id.button88) {
			theme_index = 87;
		} else if(v.getId() == R.id.button89) {
			theme_index = 88;
		} else if(v.getId() == R.id.button90) {
			theme_index = 89;
		}else if(v.getId() == R.id.button91) {
			theme_index = 90;
		} else if(v.getId() == R.id.button92) {
			theme_index = 91;
		} else if(v.getId() == R.id.button93) {
			theme_index = 92;
		} else if(v.getId() == R.id.button94) {
			theme_index = 93;
		} else if(v.getId() == R.id.button95) {
			theme_index = 94;
		} else if(v.getId() == R.id.button96) {
			theme_index = 95;
		}		
		return theme_index;
	}
	/**
	 * Copies a packaged raw resource, found by name through an android.resource URI, into the
	 * VoiceChanger folder as fileName. Open and copy errors end the method silently.
	 */
	void SaveFileRawToSD(String fileName, String name) {
		if(fileName.length() == 0) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory(), "/" + AUDIO_RECORDER_FOLDER);
		
        // Creates the folder and any missing parents on first use, because FileOutputStream cannot
        // create directories.
        if (!file.exists()) {  
        	file.mkdirs();  
        }  

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AUDIO_RECORDER_FOLDER + "/";
        File f = new File(path + "/", fileName);
        Uri mUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + name);
	    ContentResolver mCr = getApplicationContext().getContentResolver();
	    AssetFileDescriptor soundFile = null;
	    try {
	         soundFile = mCr.openAssetFileDescriptor(mUri, "r");
	    } catch (FileNotFoundException e) {}
	    // no raw resource with this name, nothing to copy
	    if (soundFile == null) {
	    	return;
	    }
	    
	    try {
	    	// buffer for copying the raw data
	    	byte[] readData = new byte[1024];
	    	// getting input stream from the file descriptor
	    	FileInputStream fis = soundFile.createInputStream();
	        // writing to the target file
	        FileOutputStream fos = new FileOutputStream(f);
	        // Copies in 1024-byte chunks until read returns -1. Each write uses only the bytes
	        // actually read, so a short final chunk is not padded.
	        int i = fis.read(readData);
	        while (i != -1) {
	        	fos.write(readData, 0, i);
	        	i = fis.read(readData);
	        }
	        // close fos
	        fos.close();

	    } catch (IOException e1) {}
		
	}
	/**
	 * Does the same resource copy as SaveFileRawToSD, then registers the copy with MediaStore and
	 * makes it the default sound selected by isWhat.
	 */
	void SaveFileRawToSDRingtone(String fileName, String name, int isWhat) {
		if(fileName.length() == 0) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory(), "/" + AUDIO_RECORDER_FOLDER);
		
        if (!file.exists()) {  
        	file.mkdirs();  
        }  

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AUDIO_RECORDER_FOLDER + "/";
        File f = new File(path + "/", fileName);
        Uri mUri = Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/raw/" + name);
	    ContentResolver mCr = getApplicationContext().getContentResolver();
	    AssetFileDescriptor soundFile = null;
	    try {
	         soundFile = mCr.openAssetFileDescriptor(mUri, "r");
	    } catch (FileNotFoundException e) {}
	    
	    try {
	    	// buffer for copying the raw data
	    	byte[] readData = new byte[1024];
	    	// getting input stream from the file descriptor
	    	FileInputStream fis = soundFile.createInputStream();
	        // writing to the target file
	        FileOutputStream fos = new FileOutputStream(f);
	        int i = fis.read(readData);
	        while (i != -1) {
	        	fos.write(readData, 0, i);
	        	i = fis.read(readData);
	        }
	        // close fos
	        fos.close();

	    } catch (IOException e1) {}
		
	    // The row is flagged as ringtone, notification, alarm and music at the same time, so the
	    // file appears in every system sound picker. SIZE is read after the copy has finished.
	    ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.MediaColumns.SIZE, f.length());
		values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, true);
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
		// Any earlier MediaStore row with the same file path is deleted first, so repeated use on
		// one sound does not leave duplicate entries.
		getContentResolver().delete(
				uri,
				MediaStore.MediaColumns.DATA + "=\"" + f.getAbsolutePath()
						+ "\"", null);
		Uri newUri = mCr.insert(uri, values);
		// Both RingtoneManager and the Settings.System value are written. Every Throwable,
		// including a null newUri when the insert fails, is swallowed, so the caller cannot tell
		// whether it worked.
		try {
			if(isWhat == ISNOTIFICATION) {
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
			                                                RingtoneManager.TYPE_NOTIFICATION,
			                                                newUri); 
				Settings.System.putString(mCr, 
				                          Settings.System.NOTIFICATION_SOUND, 
				                          newUri.toString());
			} else if(isWhat == ISRINGTONE) {
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_RINGTONE,
                        newUri); 
				Settings.System.putString(mCr, 
				                          Settings.System.RINGTONE, 
				                          newUri.toString());
			}
		}catch(Throwable t) { }
	}
	/**
	 * Registers a file that already exists in the VoiceChanger folder, such as the recording, with
	 * MediaStore and sets it as ringtone or notification sound, without copying anything.
	 */
	void SetFileToRingtone(String fileName, String name, int isWhat) {
		if(fileName.length() == 0) {
			return;
		}
		File file = new File(Environment.getExternalStorageDirectory(), "/" + AUDIO_RECORDER_FOLDER);
		
        if (!file.exists()) {  
        	file.mkdirs();  
        }  

        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AUDIO_RECORDER_FOLDER + "/";
        File f = new File(path + "/", fileName);
        
	    ContentResolver mCr = getApplicationContext().getContentResolver();
	    
	    ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, f.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		// A missing file gives a length of 0, and the row is still inserted.
		values.put(MediaStore.MediaColumns.SIZE, f.length());
		values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, true);
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(f.getAbsolutePath());
		getContentResolver().delete(
				uri,
				MediaStore.MediaColumns.DATA + "=\"" + f.getAbsolutePath()
						+ "\"", null);
		Uri newUri = mCr.insert(uri, values);
		try {
			if(isWhat == ISNOTIFICATION) {
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
			                                                RingtoneManager.TYPE_NOTIFICATION,
			                                                newUri); 
				Settings.System.putString(mCr, 
				                          Settings.System.NOTIFICATION_SOUND, 
				                          newUri.toString());
			} else if(isWhat == ISRINGTONE) {
				RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(),
                        RingtoneManager.TYPE_RINGTONE,
                        newUri); 
				Settings.System.putString(mCr, 
				                          Settings.System.RINGTONE, 
				                          newUri.toString());
			}
		}catch(Throwable t) { }
	}
	/**
	 * Copies src to dst in 1024-byte chunks and then closes both streams. An IOException before
	 * the closes propagates to the caller, and both callers ignore it.
	 */
	public void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// not needed
		
	}
	
	/**
	 * Only shake mode reacts to sensor events. Each event is compared with the previous one, and a
	 * large enough change along X plays a random sound.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		if(mScrollPlaying) {
	          float x = event.values[0];
	          float y = event.values[1];
	          float z = event.values[2];
	          
	          float deltaX = 0, deltaY = 0, deltaZ = 0;
	          if (!mInitialized) {
	              mLastX = x;
	              mLastY = y;
	              mLastZ = z;
	              mInitialized = true;
	          } else {
	              deltaX = Math.abs(mLastX - x);
	              deltaY = Math.abs(mLastY - y);
	              deltaZ = Math.abs(mLastZ - z);
	              // Changes below NOISE are zeroed, so only a change of at least 2.0 passes the
	              // 1.5 test below. For example, X moving from 0.5 to 3.0 gives 2.5 and triggers,
	              // while a change of 1.8 is dropped. Y and Z are stored but do not trigger
	              // playback.
	              if (deltaX < NOISE) deltaX = 0.0f;
	              mLastX = x;
	              mLastY = y;
	              mLastZ = z;
	            if (deltaX > 1.5) {
	                  // Horizontal shaking
	            	sndId = (int) (Math.random() * NUMSND);
	            	// A new sound starts only when the MediaPlayer is idle, so rapid shaking does
	            	// not cut off a sound that is still playing.
	            	if(media == null || media.isPlaying() == false) {
	            		playSound(sndId, 0);
	            	}
	            }
	          }
		}      
	}
	/**
	 * Shows the interstitial only when it has finished loading. Closing it calls finish through
	 * the listener set in onCreate.
	 */
	public void displayInterstitial() {
	    if (interstitialAds.isLoaded()) {
	    	interstitialAds.show();
	    }
	}
}
