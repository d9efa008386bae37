package com.rennezo.uut210418;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of the app's screens: each one gives its layout and says whether it has a toolbar and
 * which screen is its parent. The toolbar shows the up arrow when that parent is reachable.
 */
public abstract class AndromoActivity extends AppCompatActivity {
    /**
     * Returns whether the parent activity is reachable, so that up navigation is offered.
     */
    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    /**
     * Returns the class names of the parent activities, the first reachable one being the parent.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();

    /**
     * Sets the layout of the screen. It is called from {@link #onCreate(Bundle)}.
     */
    protected abstract void setContentView();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(final int titleId) {
        getSupportActionBar().setTitle(titleId);
    }

    /**
     * Up returns to the parent activity. It is cleared to the top, so that an instance that is
     * already in the task is shown again rather than started twice.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            startActivity(new Intent(this, NavigationHelper.getParentClass(this))
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decides whether an activity has a parent to go up to.
     */
    public static class NavigationHelper {
        /**
         * Returns whether the activity's parent array names a class other than the activity's
         * own that can be loaded.
         *
         * @param themeName The name of the theme the activity is shown in.
         */
        public boolean isParentReachable(final AndromoActivity activity, final String themeName) {
            return getParentClass(activity) != null;
        }

        static Class<?> getParentClass(final AndromoActivity activity) {
            for (final String className : activity.getParentClassNamesArray()) {
                if (!className.equals(activity.getClass().getName())) {
                    try {
                        return Class.forName(className);
                    } catch (final ClassNotFoundException e) {
                        // Not part of this app; try the next one.
                    }
                }
            }
            return null;
        }
    }
}
