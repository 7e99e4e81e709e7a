/*
 * Screen that shows a name, a title, an HTML description and up to five link icons, each filled
 * from its own string resource and shown only when that string is non-empty. onCreate wires each
 * icon's click to openLink with that icon's string. openLink sends web URLs to a browser and hands
 * any other string to IntentLauncher.launch, showing a toast when either path fails. The remaining
 * overrides give MivorioActivity analytics labels, the layout and toolbar settings, or pass
 * straight to the superclass.
 */
package com.mivorio.dev240792.app224394;

import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class About19101 extends MivorioActivity {

    /**
     * Resolved in onCreate only while it is still -1, so a value assigned before then is kept.
     */
    int activityId = -1;
    private int secondaryActivityId = -1;
    /**
     * Static, so one helper instance is shared by every instance of this activity.
     */
    private static MivorioActivity.NavigationHelper themeChecker = new MivorioActivity.NavigationHelper();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.About19101_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "About";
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
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.about_us_main);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return themeChecker.isParentReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tracking runs right after super.onCreate, before any view lookups or text assignment.
        ActivityTracker.track(this);
        if (activityId == -1) {
            activityId = ActivityIdResolver.resolve(this);
        }
        setToolbarTitle(R.string.About19101_activity_title);
        final TextView name = (TextView) findViewById(R.id.name);
        // Each view may be absent from the layout, so every lookup is null-checked; when the
        // string is empty the view keeps whatever visibility the layout gave it.
        if (name != null) {
            final String nameText = getString(R.string.About19101_name);
            if (!nameText.equals("")) {
                name.setText(nameText);
                name.setVisibility(View.VISIBLE);
            }
        }
        final TextView title = (TextView) findViewById(R.id.title);
        if (title != null) {
            final String value = getString(R.string.About19101_title);
            if (!value.equals("")) {
                title.setText(value);
                title.setVisibility(View.VISIBLE);
            }
        }
        final TextView description = (TextView) findViewById(R.id.description);
        if (description != null) {
            final String value = getString(R.string.About19101_description);
            if (!value.equals("")) {
                // Only the description is parsed as HTML; name and title are set as plain text.
                description.setText(Html.fromHtml(value));
                description.setVisibility(View.VISIBLE);
            }
        }
        final RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.buttonLayout);
        // The container is only ever made visible here, by any icon whose string is non-empty; if
        // all five strings are empty it keeps its layout visibility and no click listeners are
        // set.
        if (buttonLayout != null) {
            final ImageView facebook = (ImageView) findViewById(R.id.aboutUsFacebook);
            if (facebook != null) {
                final String text = getString(R.string.About19101_facebook);
                if (!text.equals("")) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    facebook.setVisibility(View.VISIBLE);
                    // The listener captures this icon's own final text, so each icon opens its own
                    // link rather than the last one read.
                    facebook.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink(text);
                        }
                    });
                }
            }
            final ImageView twitter = (ImageView) findViewById(R.id.aboutUsTwitter);
            if (twitter != null) {
                final String text = getString(R.string.About19101_twitter);
                if (!text.equals("")) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    twitter.setVisibility(View.VISIBLE);
                    twitter.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink(text);
                        }
                    });
                }
            }
            final ImageView linkedin = (ImageView) findViewById(R.id.aboutUsLinkedIn);
            if (linkedin != null) {
                final String text = getString(R.string.About19101_linkedin);
                if (!text.equals("")) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    linkedin.setVisibility(View.VISIBLE);
                    linkedin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink(text);
                        }
                    });
                }
            }
            final ImageView googleplus = (ImageView) findViewById(R.id.aboutUsGooglePlus);
            if (googleplus != null) {
                final String text = getString(R.string.About19101_googleplus);
                if (!text.equals("")) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    googleplus.setVisibility(View.VISIBLE);
                    googleplus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink(text);
                        }
                    });
                }
            }
            final ImageView website = (ImageView) findViewById(R.id.aboutUsWebsite);
            if (website != null) {
                final String text = getString(R.string.About19101_website);
                if (!text.equals("")) {
                    buttonLayout.setVisibility(View.VISIBLE);
                    website.setVisibility(View.VISIBLE);
                    website.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openLink(text);
                        }
                    });
                }
            }
        }
        // Runs whether or not any link was shown; the cast requires contentAdLayout, when present,
        // to be a LinearLayout or it throws ClassCastException.
        AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Strings that IntentLauncher.isUrl accepts go to the browser, and a false result from
     * openInBrowser shows a toast with the link inserted into failed_to_open_url. Any other string
     * goes to IntentLauncher.launch, where a missing handler activity is caught and reported with
     * a fixed toast.
     */
    public final void openLink(String link) {
        if (IntentLauncher.isUrl(link)) {
            if (!IntentLauncher.openInBrowser(this, link)) {
                Toast.makeText(this, getString(R.string.failed_to_open_url, link), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // Only ActivityNotFoundException is caught here; any other exception from launch
                // reaches the click handler.
                IntentLauncher.launch(this, link);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
