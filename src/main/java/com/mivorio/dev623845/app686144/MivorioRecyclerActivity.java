/*
 * Base dashboard screen: a grid with one tile per class name from getActivityClasses. Each name is
 * appended to the package name to form an activity component in this app. The tile's text is that
 * activity's manifest label, and a tap starts it through ActivityNavigator. The theme from
 * MenuActionHandler is set before the layout is inflated.
 */
package com.mivorio.dev623845.app686144;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the dashboard: one tile per screen that getActivityClasses names (relative to the
 * package), labelled as the manifest labels that screen, in a grid that fits its columns to the
 * screen. A tap on a tile opens its screen.
 */
public abstract class MivorioRecyclerActivity extends AppCompatActivity {
    /**
     * The starting column count; ColumnGridLayoutManager may raise it, and the dashboard test sees
     * 3 in landscape.
     */
    private static final int SPAN_COUNT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView so that the window and the
        // inflated views use the stored theme.
        setTheme(MenuActionHandler.getAppTheme(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_main);
        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, SPAN_COUNT));
        // The class list is read once here; a later change to getActivityClasses reaches the grid
        // only after the activity is created again.
        recyclerView.setAdapter(new TileAdapter(getActivityClasses()));
    }

    /**
     * Subclasses may override this, as DashboardTest's NamedDashboard does, to list other screens.
     */
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private final class TileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] classes;

        TileAdapter(String[] classes) {
            this.classes = classes;
        }

        @Override
        public int getItemCount() {
            return classes.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated tile;
            // attachToRoot is false because the RecyclerView adds the view itself.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_tile, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The name is relative to the package: for package p, "Gallery108446" becomes
            // p.Gallery108446, and a nested class needs its binary name with '$'.
            final ComponentName component = new ComponentName(getPackageName(), getPackageName() + '.' + classes[position]);
            final TextView tile = (TextView) holder.itemView;
            try {
                // A class that the manifest does not declare throws NameNotFoundException, and the
                // tile then shows the raw class name.
                tile.setText(getPackageManager().getActivityInfo(component, 0).loadLabel(getPackageManager()));
            } catch (PackageManager.NameNotFoundException e) {
                tile.setText(classes[position]);
            }
            // Holders are reused for other positions, so the listener is replaced on every bind to
            // capture this position's component.
            tile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityNavigator.navigate(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }
    }
}
