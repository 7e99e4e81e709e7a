/*
 * Builds the home list from the activity_000_classes array and opens the screen whose row is
 * tapped. The base onCreate sets the layout and toolbar first. Each fully qualified class name is
 * then cut to its simple name to find its title string. Titles and classNames therefore share
 * positions, so a row's position picks its class. A screen with no "<Name>_activity_title" string
 * makes getIdentifier return 0, and getString then throws, so every listed screen needs that
 * string.
 */
package com.mivorio.dev240792.app224394;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The home screen: lists the screens named in activity_000_classes, each by its
 * "<Name>_activity_title" string, and opens the one tapped.
 */
public class Activity000 extends ActionBarListDashboardActivity {

    /**
     * Filled in onCreate and read by onItemClick with the same index as the tapped row.
     */
    private String[] classNames;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_000);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classNames = getParentClassNamesArray();
        final String[] titles = new String[classNames.length];
        for (int i = 0; i < classNames.length; i++) {
            // For "com.example.Gallery14480" this gives "Gallery14480". A name with no dot gives
            // lastIndexOf -1, so the whole string is kept.
            final String name = classNames[i].substring(classNames[i].lastIndexOf('.') + 1);
            titles[i] = getString(getResources().getIdentifier(name + "_activity_title", "string", getPackageName()));
        }
        final ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // Rows keep the array's order, so position indexes classNames directly. A name that is
            // not a loadable class becomes an IllegalStateException.
            IntentLauncher.launch(this, new Intent(this, Class.forName(classNames[position])));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No screen " + classNames[position], e);
        }
    }
}
