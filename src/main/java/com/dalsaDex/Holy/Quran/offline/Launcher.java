/*
 * Builds a list of the activities the package's manifest declares other than this one, shows each
 * by its class name with the package prefix removed, and on a tap hands that short name to
 * ActivityLauncher.
 */
package com.dalsaDex.Holy.Quran.offline;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The program's start: lists the playlist screens declared in the manifest and opens the
 * chosen one through {@link ActivityLauncher#launchActivityByName}.
 */
public class Launcher extends SherlockListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> screens = new ArrayList<String>();
        try {
            ActivityInfo[] activities = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            for (ActivityInfo info : activities) {
                // Skipping this class keeps the launcher from listing itself.
                if (!info.name.equals(getClass().getName())) {
                    // Drops the package name and its dot, e.g.
                    // com.dalsaDex.Holy.Quran.offline.Audio87911 becomes Audio87911.
                    screens.add(info.name.substring(getPackageName().length() + 1));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Our own package is always installed.
        }
        // If the package lookup fails the list is simply empty.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, screens));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        String name = (String) getListAdapter().getItem(position);
        // The short class name is passed as both arguments.
        ActivityLauncher.launchActivityByName(this, name, name);
    }
}
