/*
 * Shows the app's settings, inflated from an XML resource, with summaries that show the current
 * choice. onAttach keeps the Activity, which onCreate uses to open the default shared preferences
 * and to look up each list and checkbox preference. onCreate then points the about entries at view
 * or email intents (or, for the description entry, a command message), copies the stored values
 * into the widgets and fills the summaries. Between onResume and onPause the fragment listens for
 * changes to shared preferences. It refreshes the summary of the changed key, or warns with a
 * dialog when the flag scale changes.
 */
package eu.valriza.game.southamericamap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;

import app.prefs.Preferences;

import app.util.AppUtils;

/**
 * Preference fragment.
 *
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    private ListPreference scaleFlagPref;
    private ListPreference scaleProvinceNamePref;
    private ListPreference scaleProvinceBorderPref;
    private ListPreference languagePref;
    private ListPreference historyRangePref;
    private CheckBoxPreference exportDatabasePref;
    private Preference descriptionPref;
    private Preference websitePref;
    private Preference emailPref;
    private Preference ratePref;
    private Preference morePref;
    private Preference privacyPref;
    
    private Activity activity;
	private SharedPreferences preferences;

	/**
	 * When false, a change to the flag scale shows a warning dialog instead of refreshing that
	 * summary.
	 */
	private boolean suppressWarning = false;

	private Preferences settings = null;
	private Handler messageHandler = null;
	
	// empty constructor
	public SettingsFragment() {
	}
	
	// constructor
	public SettingsFragment(Handler handler) {
		messageHandler = handler;
	}
	
	/**
	 * Needs the Handler constructor. With the empty constructor messageHandler stays null and
	 * obtainMessage throws.
	 */
	private void sendCommand(int type) {
		Message msg = messageHandler.obtainMessage();
		msg.what = type;
		msg.arg1 = 0;
		msg.arg2 = 0;
		messageHandler.sendMessage(msg);
	}
	
	
	private void loadPreferenceValues() {

		String key;
		
		key = Preferences.scaleFlag;
		// The first entry value of each list is the fallback when no value has been stored yet.
		String defaultScaleFlag = scaleFlagPref.getEntryValues()[0].toString();
		String scaleFlagValue = preferences.getString(key, defaultScaleFlag);
		scaleFlagPref.setValue(scaleFlagValue);

		key = Preferences.scaleProvinceName;
		String defaultScaleProvinceName = scaleProvinceNamePref.getEntryValues()[0].toString();
		String scaleProvinceNameValue = preferences.getString(key, defaultScaleProvinceName);
		scaleProvinceNamePref.setValue(scaleProvinceNameValue);
		
		key = Preferences.scaleProvinceBorder;
		String defaultScaleProvinceBorder = scaleProvinceBorderPref.getEntryValues()[0].toString();
		String scaleProvinceBorderValue = preferences.getString(key, defaultScaleProvinceBorder);
		scaleProvinceBorderPref.setValue(scaleProvinceBorderValue);
		
		key = Preferences.languageList;
		String defaultLanguage = languagePref.getEntryValues()[0].toString();
		String languageString = preferences.getString(key, defaultLanguage);
		languagePref.setValue(languageString);
		
		key = Preferences.exportDatabase;
		// An absent value reads as false, so the box starts unchecked.
		boolean exportDatabase = preferences.getBoolean(key, false);
		exportDatabasePref.setChecked(exportDatabase);
	}
	
	private void syncGroup(SharedPreferences sharedPreferences, Preference p) {
		 // Categories are walked recursively, so preferences nested at any depth get a summary.
		 // Each leaf is handled by its key.
		 if (p instanceof PreferenceCategory) {
	            PreferenceGroup pGrp = (PreferenceCategory) p;
	            for (int i = 0; i < pGrp.getPreferenceCount(); i++) {
	            	syncGroup(preferences, pGrp.getPreference(i));
	            }
	        } else {
	        	syncSummary(preferences, p.getKey());
	        }
	}
	
	private void syncSummary(SharedPreferences sharedPreferences, String key) {
		Preference prefObj = findPreference(key);
		if (prefObj instanceof ListPreference) {
			ListPreference listPref = (ListPreference) prefObj;
			// getEntry returns the label shown for the chosen value rather than the stored value.
			// Other preference types keep their summary unchanged.
			CharSequence value = listPref.getEntry();
			prefObj.setSummary(value);
		}
		if (prefObj instanceof EditTextPreference) {
			EditTextPreference editPref = (EditTextPreference) prefObj;
			String text = editPref.getText();
			prefObj.setSummary(text);
		}
	}

    @Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			activity = (Activity) context;
		} else {
			throw new IllegalStateException("Fragment must be attached to an Activity");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// PreferenceFragmentCompat calls onCreatePreferences from super.onCreate, so the
		// findPreference lookups below see the inflated screen.
		super.onCreate(savedInstanceState);

		try {
			// create object
			settings = new Preferences(activity);
			preferences = PreferenceManager.getDefaultSharedPreferences(activity);
			
			String key;

			key = Preferences.scaleFlag;
			scaleFlagPref = (ListPreference) findPreference(key);
			// Returning true accepts every value, so the new value is stored unchecked.
			scaleFlagPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					return true;
				}
			});

			key = Preferences.scaleProvinceName;
			scaleProvinceNamePref = (ListPreference) findPreference(key);
			scaleProvinceNamePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					return true;
				}
			});

			key = Preferences.scaleProvinceBorder;
			scaleProvinceBorderPref = (ListPreference) findPreference(key);
			scaleProvinceBorderPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// no check
					return true;
				}
			});
			
			key = Preferences.languageList;
			languagePref = (ListPreference) findPreference(key);
			languagePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// no check
					return true;
				}
			});
			
			key = Preferences.maximumRangeOfSavedHistory;
			historyRangePref = (ListPreference) findPreference(key);
			historyRangePref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				
				@Override
				public boolean onPreferenceChange(Preference preference, Object newValue) {
					// no check
					return true;
				}
			});
			
			key = Preferences.exportDatabase;
			exportDatabasePref = (CheckBoxPreference) findPreference(key);
			
			key = "pref_o_ps_description";
			descriptionPref = getPreferenceManager().findPreference(key);
			if (descriptionPref != null)  {
				descriptionPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
	        		@Override
	        		public boolean onPreferenceClick(Preference preference) {
	        			// Clicking the description entry only posts command 101 to the handler and
	        			// reports the click as handled.
	        			sendCommand(101);
	        			return true;
	        		}});
			}
			
			key = "pref_o_ps_www";
			websitePref = getPreferenceManager().findPreference(key);
			if (websitePref != null) {
				Intent intent = AppUtils.createViewIntent(activity,
						getResources().getString(StyleIds.url_website));
				if (intent != null) {
					// With an intent set, clicking the entry starts that intent. When
					// createViewIntent returns null, the entry is left without an action.
					websitePref.setIntent(intent);
				}
			}
			
			key = "pref_o_ps_email";
			emailPref = getPreferenceManager().findPreference(key);
			if (emailPref != null) {
				Intent intent = AppUtils.createEmailIntent(activity,
						getResources().getString(StyleIds.contact_email), AppUtils.getAppPackageId(activity, false),"");
				if (intent != null) {
					emailPref.setIntent(intent);
				}
			}
			
			key = "pref_o_ps_rate";
			ratePref = getPreferenceManager().findPreference(key);
			if (ratePref != null) {
				Intent intent = AppUtils.createViewIntent(activity,
						getResources().getString(StyleIds.rate_url_prefix) + AppUtils.getAppPackageId(activity, false));
				// Falls back to the web rate address when no intent could be built from the first
				// address.
				if (intent == null) {
					intent = AppUtils.createViewIntent(activity,
							getResources().getString(StyleIds.rate_web_url_prefix) + AppUtils.getAppPackageId(activity, false));
				}
				if (intent != null) {
					ratePref.setIntent(intent);
				}
			}
			
			key = "pref_o_ps_more";
			morePref = getPreferenceManager().findPreference(key);
			if (morePref != null) {
				Intent intent = AppUtils.createViewIntent(activity,
						getResources().getString(StyleIds.url_more_apps));
				if (intent != null) {
					morePref.setIntent(intent);
				}
			}

			key = "pref_o_ps_privacy_policy";
			privacyPref = getPreferenceManager().findPreference(key);
			if (privacyPref != null) {
				Intent intent = AppUtils.createViewIntent(activity,
						getResources().getString(StyleIds.url_privacy_policy));
				if (intent != null) {
					privacyPref.setIntent(intent);
				}
			}

			// initialize values
			loadPreferenceValues();
			
			// Runs after loadPreferenceValues, so the summaries show the values just set.
			for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
				syncGroup(preferences, getPreferenceScreen().getPreference(i));
			}
		} catch (Exception ex) {
		}
	}
	
    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unregistering here pairs with the register call in onResume, so changes are only
            // handled while the screen is in front.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
            AppUtils.log("1", "onPause");
        } catch (Exception e) {
            Log.e("PreferenceFragment", "Error unregistering listener: " + e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        } catch (Exception e) {
            Log.e("PreferenceFragment", "Error registering listener: " + e.getMessage());
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Inflate the preferences from XML
        setPreferencesFromResource(PreferenceRes.preferences, rootKey);
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        try {
            // Ignores keys that have no preference on this screen.
            if (findPreference(key) == null) return;
            if (key.equals(Preferences.scaleFlag) && !suppressWarning) {
                // In this branch the flag-scale summary is not refreshed; only the dialog is
                // shown.
                AppUtils.showInfoDialog(getActivity(), getResources().getString(StyleIds.sort_settings),
                        getResources().getString(StyleIds.warning_change));
            } else {
            	syncSummary(sharedPreferences, key);                	
            }
        } catch (Exception e) {
            Log.e("SharedPrefChange", "Error updating preference: " + e.getMessage());
        }
    }
}
