/*
 * Hosts a debug settings screen that switches the content server, the boss server environment and
 * the display style, applying each choice as soon as it is saved. The activity only installs
 * SettingsFragment. The fragment fills list values from resources, listens for preference changes
 * while resumed, pushes a new server or environment into static configuration, and then hands the
 * preferences to PreferenceSync.
 */
package com.fenrerex.videoplayer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.fenrerex.tvhome.ArrayRes;
import com.fenrerex.tvhome.network.ServerConfig;
import com.fenrerex.tvhome.license.LicenseConfig;
import com.fenrerex.tvhome.preference.PreferenceSync;
import com.fenrerex.videoplayer.util.DensityUtils;
import com.fenrerex.videoplayer.helper.PlayerRefresher;

import tv.player.res.BossServerDomains;
import tv.player.res.ServerStrings;
import tv.player.res.PreferenceXml;
import lib.common.boss.BossEnvironment;

public class TestActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(PreferenceXml.vp_preferences);
            // Entry values are set in code while the list's other attributes come from the
            // preference XML; which server list is used depends on the license check.
            ListPreference sp = (ListPreference) getPreferenceManager().findPreference("server_list_selector");
            if (LicenseConfig.isCntv()) {
                sp.setEntryValues(ArrayRes.server_domain_list_cntv);
            } else {
                sp.setEntryValues(ArrayRes.server_domain_list_gitv);
            }

            sp = (ListPreference) getPreferenceManager().findPreference("boss_server_list_selector");
            sp.setEntryValues(BossServerDomains.boss_server_domain_list);

            sp = (ListPreference) getPreferenceManager().findPreference("display_style_selector");
            sp.setEntryValues(ArrayRes.display_style_list_value);
        }

        @Override
        public void onPause() {
            // Listening is limited to the resumed span, so changes saved while paused trigger no
            // handler.
            super.onPause();
            getPreferenceScreen().getSharedPreferences()
                    .unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences()
                    .registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            Log.d("TestActivity", "onSharedPreferenceChanged " + key);
            if ("server_list_selector".equals(key)) {
                // The formal server for the current license is the default. Choosing it resets the
                // server and turns kids VIP off; any other choice sets that server and turns kids
                // VIP on. The player is refreshed either way.
                String defaultValue = this.getString(ServerStrings.formal_server_gitv);
                if (LicenseConfig.isCntv()) {
                    defaultValue = this.getString(ServerStrings.formal_server_cntv);
                }
                String sv = sharedPreferences.getString(key, defaultValue);

                if (defaultValue.equals(sv)) {
                    ServerConfig.resetServer(sv);
                    DensityUtils.setKidsVipEnabled(false);
                } else {
                    ServerConfig.setServer(sv);
                    DensityUtils.setKidsVipEnabled(true);
                }
                PlayerRefresher.refresh();
            } else if ("boss_server_list_selector".equals(key)) {
                // Two known boss hosts enable the boss environment, one of them as pre-release;
                // any other value, including the default, disables it before apply.
                String sv = sharedPreferences.getString(key, "bss.tv.example");
                if (sv.equals("pre-bss.tv.example")) {
                    BossEnvironment.enabled = true;
                    BossEnvironment.preRelease = true;
                } else if (sv.equals("preview.bss.example")) {
                    BossEnvironment.enabled = true;
                    BossEnvironment.preRelease = false;
                } else {
                    BossEnvironment.enabled = false;
                }
                BossEnvironment.apply();
            }
            // Runs for every changed key, including keys neither branch handles.
            PreferenceSync.getInstance().sync(getActivity().getApplicationContext(), sharedPreferences);
        }

    }
}
