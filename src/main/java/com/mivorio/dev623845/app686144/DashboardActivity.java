/*
 * Abstract base activity for dashboard screens. Subclasses decide whether the action bar is hidden
 * and whether a content ad is shown. When the bar stays visible, onCreate finds this activity's
 * position in getActivityClasses by comparing full class names, then loads the optional content ad
 * and refreshes ads. The options menu gets a share item that is handled here. Other menu items go
 * to MenuActionHandler and then to the superclass. The remaining lifecycle overrides only
 * delegate.
 */
package com.mivorio.dev623845.app686144;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView contentImage;
    /**
     * Stays -1 when the action bar is hidden or no entry matches this class.
     */
    int activityIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null)
                actionBar.hide();
        }
        else {
            if (activityIndex == -1) {
                // Must compute activity index
                final String[] activities = getActivityClasses();
                final String className = getClass().getName();
                // Entries are names relative to the package. Example: package "com.example" and
                // entry "HomeActivity" match a class named "com.example.HomeActivity".
                final String classNamePrefix = getPackageName() + '.';
                activityIndex = -1;
                for (int k = 0, length = activities.length; k < length; ++k) {
                    if (className.equals(classNamePrefix + activities[k])) {
                        activityIndex = k;
                        break;
                    }
                }
            }
        }

        // The cast requires the view with id contentAdLayout to be a LinearLayout when a subclass
        // asks for the ad.
        if (shouldShowContentAd())
            AdLoader.load(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);

        // Refresh runs whether or not a content ad was loaded here.
        AdLoader.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null)
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);

        // The share item is added in code after the inflated menu, in group 0 with order 0.
        MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (item != null) {
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (contentImage != null) {
            contentImage.setImageDrawable(null);
            contentImage.setBackgroundDrawable(null);

            contentImage = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Order matters: share is checked first, then MenuActionHandler, then the superclass. The
        // first one that returns true ends the dispatch.
        if (item.getItemId() == R.id.share) {
            startActivity(FeatureFlags.createShareIntent(this));

            return true;
        }

        if (MenuActionHandler.handleOptionsItem(this, item))
            return true;

        if (super.onOptionsItemSelected(item))
            return true;

        return false;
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

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowContentAd();
}
