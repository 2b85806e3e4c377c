/*
 * Sets the launcher's two DashboardActivity hooks, so that it keeps its action bar and shows the
 * content ad.
 */
package com.mivorio.dev623845.app686144;

/**
 * The launcher: the dashboard, with its action bar and a content ad.
 */
public class MainActivity extends DashboardActivity {
    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return true;
    }
}
