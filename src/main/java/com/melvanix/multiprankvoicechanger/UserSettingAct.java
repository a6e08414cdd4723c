/*
 * Builds the settings screen in code from values passed in the launching intent, and in the free
 * build adds a dialog that points the user to the paid build. onCreate reads the sample-rate list,
 * the free flag and the store selector from intent extras whose keys are prefixed with the package
 * name. createPreferenceHierarchy then reads those fields, so the extras must be read first. The
 * store selector picks links from resource arrays for the rating, more-apps and upgrade items; the
 * neutral value hides the store items and turns the upgrade into an email request. getAppVersion
 * supplies the version line for that email.
 */
package com.melvanix.multiprankvoicechanger;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import java.util.List;

public class UserSettingAct extends PreferenceActivity {

	/**
	 * Store selector values that also serve as indexes into the link2market_app and
	 * link2market_moreapp arrays, so 0 and 1 pick the first two entries.
	 */
	private static final int IS_GOOGLE = 0;
	private static final int IS_SAMSUNG = 1;
	private static final int IS_NEUTRAL = 3;
	/**
	 * Kept so the click listener can set its checked state; it is assigned only in the free build.
	 */
	CheckBoxPreference ads;
	/**
	 * Entries and stored values of the sample-rate list, taken from the launching intent.
	 */
	CharSequence[] sample_rate_ls = null;
	boolean FREE_VERSION = false;
	/**
	 * Defaults to the first store when the intent carries no selector.
	 */
	int MARKET_IS = IS_GOOGLE;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    Intent intent;
	    String pkg;
	    
	        super.onCreate(savedInstanceState);

	        intent = getIntent();
	        pkg = getPackageName();
	        // Keys take the form "<package>.sampleRatesList", so the caller must build the same
	        // package-prefixed keys.
	        sample_rate_ls = intent.getStringArrayExtra(pkg+".sampleRatesList");
	        FREE_VERSION = intent.getBooleanExtra(pkg+".isFreeVersion", false);
	        
	        MARKET_IS = intent.getIntExtra(pkg+".isMarketVersion", IS_GOOGLE);
	        
	        // Must come after the extras are read, because building the hierarchy reads
	        // sample_rate_ls, FREE_VERSION and MARKET_IS.
	        setPreferenceScreen(createPreferenceHierarchy());
		

	    if (FREE_VERSION){
	    	 // The "disable_ads" preference is added only when FREE_VERSION is true, so this
	    	 // lookup must stay inside the same check.
	    	 ads= (CheckBoxPreference) findPreference("disable_ads");
	    	 ads.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				
				@Override
				public boolean onPreferenceClick(Preference preference) {
					AlertDialog.Builder info_ad = new AlertDialog.Builder(preference.getContext());
					info_ad.setTitle(R.string.goToPRO);
					String message = UserSettingAct.this.getString(R.string.removeAds_message);
					
					info_ad.setMessage(message);
					info_ad.setIcon(R.drawable.ic_launcher);
					info_ad.setPositiveButton(R.string.requestPRO, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						// For either known store, the paid-build link is the prefix at index
						// MARKET_IS, then the package name, then "pro"; package
						// "com.melvanix.multiprankvoicechanger" becomes
						// "...multiprankvoicechangerpro" after the prefix.
						if (MARKET_IS == IS_GOOGLE || MARKET_IS == IS_SAMSUNG){	
							String url_rating_pro = "";
							String[] url_rating_arr;
							url_rating_arr = getResources().getStringArray(R.array.link2market_app);
							url_rating_pro = url_rating_arr[MARKET_IS] + getPackageName();
							url_rating_pro += "pro";
							Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse(url_rating_pro));
							startActivity( browse );
						}
						else {
						    // Any other selector value falls back to a plain-text send intent
						    // carrying the app name, package, version, Android release and device
						    // name.
						    String api = Build.VERSION.RELEASE;
						    String device = android.os.Build.DEVICE;
							Intent i = new Intent(Intent.ACTION_SEND);
					         i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@voiceapp.example"});
					         i.putExtra(Intent.EXTRA_SUBJECT, "Request PRO version!");
					         i.putExtra(Intent.EXTRA_TEXT, UserSettingAct.this.getString(R.string.app_name) + "\n" +
					        		 UserSettingAct.this.getPackageName() + "\n" +
					        		 UserSettingAct.this.getAppVersion() + "\n" +
         		 					 "Android version: " + api + "  " + "Device:" + device + "\n");
					         i.setType("text/plain");
					         startActivity(i);
						}
							
							
						}
					}); //END alert
					
					info_ad.show();
					// A checkbox click has already toggled the box before this listener runs, so
					// this forces it back to checked and the click only shows the dialog.
					ads.setChecked(true);
					return true;
				}
			});
	    }   
	}
	
	
	
private PreferenceScreen createPreferenceHierarchy() {
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

        // Inline preferences
        PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
        dialogBasedPrefCat.setTitle(R.string.menu_prefs);
        root.addPreference(dialogBasedPrefCat);
        
        // Noise mask
        CheckBoxPreference checkPref = new CheckBoxPreference(this);
        checkPref.setKey("enable_denoiser");
        checkPref.setSummary(R.string.onoff_denoiser);
        checkPref.setTitle(R.string.denoiser);
        checkPref.setDefaultValue(true);
        dialogBasedPrefCat.addPreference(checkPref);

        //Sample rates
        ListPreference listPref = new ListPreference(this);
        listPref.setKey("sample_rates");
        listPref.setTitle(R.string.sampleRates);
        listPref.setDialogTitle(R.string.sampleRates);
        listPref.setSummary(R.string.choosing_sample_rate);
        // Needs a non-empty sample-rate list: its first entry is the default, and each entry is
        // both label and stored value.
        listPref.setDefaultValue(sample_rate_ls[0]);
        listPref.setEntries(sample_rate_ls);
        listPref.setEntryValues(sample_rate_ls);
        dialogBasedPrefCat.addPreference(listPref);
        
        if (FREE_VERSION){
   	    	 CheckBoxPreference ads=new CheckBoxPreference(this);
   	    	 ads.setKey("disable_ads");
   	    	 ads.setSummary(R.string.ads_disable);
   	    	 ads.setTitle(R.string.ads);
   	    	 ads.setDefaultValue(true);
   	    	 dialogBasedPrefCat.addPreference(ads);
   	    }
        
        /***************rate item in market************************/
        if (MARKET_IS != IS_NEUTRAL){
	        // The rating link is the store prefix plus the package name, without the "pro" suffix;
	        // the neutral selector leaves this item out.
	        Preference rating = new Preference(this);
	        rating.setKey("rating");
	        rating.setSummary(R.string.rating_summary);
	        rating.setTitle(R.string.rating_title);
	        String[] url_rating_arr;
	        url_rating_arr = getResources().getStringArray(R.array.link2market_app);
	        String url_rating = url_rating_arr[MARKET_IS] + getPackageName();
	        Intent rating_browse = new Intent( Intent.ACTION_VIEW , Uri.parse(url_rating));
	        rating.setIntent(rating_browse);
	        dialogBasedPrefCat.addPreference(rating);
        }
        
        /*****************Like it on facebook**********************/
        try{
	        Preference likeIt = new Preference(this);
	        likeIt.setKey("likeIt");
	        likeIt.setSummary(R.string.likeIt_summary);
	        likeIt.setTitle(R.string.likeIt_title);
	        Intent shareIntent;
	        Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse("https://social.example/sample-page"));
	        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			shareIntent.setType("*/*");
	        String appName = "com.facebook.katana";

	
	    	  PackageManager pm = this.getPackageManager();
	    	  // Lists every activity that accepts a generic share; if any activity name contains
	    	  // the app package in appName, the web-page intent is replaced by one using that
	    	  // app's own scheme, otherwise the web page stays.
	    	  List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
	    	        final int len = activityList.size();
	    	        // Open the page in the Facebook app when it is installed
	    	        for (int i = 0;  i < len; i++) {
	    	            ResolveInfo app = activityList.get(i);
	    	            if (app.activityInfo.name.contains(appName)) {
	    	                browse = new Intent( Intent.ACTION_VIEW , Uri.parse("fb://page/100000000000001"));
	    	            }
	    	        }
	        
	        // setIntent only stores the intent; the activity starts when the user taps the item.
	        likeIt.setIntent(browse);
	        dialogBasedPrefCat.addPreference(likeIt);
	        
        } 
       
        catch (ActivityNotFoundException anfe){
        	
        }
        
        /*****************More apps**********************/
        if (MARKET_IS != IS_NEUTRAL){
            Preference moreApp = new Preference(this);
            moreApp.setKey("moreApp");
            moreApp.setSummary(R.string.moreApps_summary);
            moreApp.setTitle(R.string.goToMarket);
            String url_moreApp;
            String[] url_moreApp_arr;	  
            url_moreApp_arr = getResources().getStringArray(R.array.link2market_moreapp);
            // Unlike the rating link, the more-apps link is used exactly as stored in its array,
            // with no package name added.
            url_moreApp = url_moreApp_arr[MARKET_IS];
            Intent moreapp_browse = new Intent( Intent.ACTION_VIEW , Uri.parse(url_moreApp));
            moreApp.setIntent(moreapp_browse);
            dialogBasedPrefCat.addPreference(moreApp);
        }
        
        return root;
    }


	/**
	 * Returns "Version: " plus the version name, or an empty string when the package lookup fails,
	 * which leaves the email's version line blank.
	 */
	public String getAppVersion(){
		String appVersion="";
		
		try {
			appVersion = "Version: " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return(appVersion);
	}
	
}
