/*
 * Hosts a preference screen loaded from pref_notification and keeps each summary in step with its
 * value. One shared static listener turns a value into display text: the entry label for list
 * preferences, the ringtone title or a silent label for ringtone preferences, and the raw string
 * otherwise. The fragment attaches it to notifications_watch_ringtone and calls it once with the
 * stored value, so the summary is right before any change.
 */
package com.torvelor.phonebatterylevel;

import android.app.FragmentTransaction;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.support.v7.app.e;
import android.text.TextUtils;

public class SettingsActivity
        extends e
{
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        SettingsFragment settingsFragment = new SettingsFragment();
        // Replacing into android.R.id.content places the fragment in the activity's root view,
        // with no layout of its own.
        transaction.replace(android.R.id.content, settingsFragment);
        transaction.commit();
    }

    /**
     * Static and stateless, so one instance can serve any preference. Returning true lets every
     * change be saved.
     */
    private static Preference.OnPreferenceChangeListener summaryListener = new Preference.OnPreferenceChangeListener()
    {
        public final boolean onPreferenceChange(Preference preference, Object value)
        {
            // value must be non-null, since toString is called on it.
            String stringValue = value.toString();
            CharSequence summary;
            if ((preference instanceof ListPreference))
            {
                ListPreference listPreference = (ListPreference)preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                // findIndexOfValue returns -1 for an unknown value, which clears the summary.
                if (prefIndex >= 0) {
                    summary = listPreference.getEntries()[prefIndex];
                } else {
                    summary = null;
                }
                preference.setSummary(summary);
            }
            else if ((preference instanceof RingtonePreference))
            {
                // An empty value, including the "" default passed from onCreate, shows
                // pref_ringtone_silent.
                if (TextUtils.isEmpty(stringValue))
                {
                    preference.setSummary(R.string.pref_ringtone_silent);
                }
                else
                {
                    Ringtone ringtone = RingtoneManager.getRingtone(preference.getContext(), Uri.parse(stringValue));
                    // getRingtone returns null when the URI cannot be resolved, and the summary is
                    // then cleared.
                    if (ringtone == null)
                    {
                        preference.setSummary(null);
                    }
                    else
                    {
                        String name = ringtone.getTitle(preference.getContext());
                        preference.setSummary(name);
                    }
                }
            }
            else
            {
                preference.setSummary(stringValue);
            }
            return true;
        }
    };

    public static final class SettingsFragment
            extends PreferenceFragment
    {
        public final void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);

            addPreferencesFromResource(R.xml.pref_notification);

            // The key must exist in pref_notification, or the next line throws on null.
            Preference ringtonePreference = findPreference("notifications_watch_ringtone");

            ringtonePreference.setOnPreferenceChangeListener(summaryListener);

            // Setting the listener only covers later changes, so it is called once here with the
            // stored value or "".
            summaryListener.onPreferenceChange(ringtonePreference, PreferenceManager.getDefaultSharedPreferences(ringtonePreference.getContext()).getString(ringtonePreference.getKey(), ""));
        }
    }
}
