package com.zendato.email.lite.blue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zendato.email.lite.blue.common.AppState;

/**
 * Base for the app's activities: inflates the subclass layout and keeps the activity registered
 * with the shared AppState for as long as it lives.
 */
public abstract class MailActivity extends FragmentActivity {
    /**
     * the global state manager.
     */
    public AppState manager = AppState.getInstance();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout is set before registration, so subclasses can look up views right after calling
        // super.onCreate.
        setContentView(getLayoutResId());

        this.manager.addTask(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregisters on destroy so the shared manager does not keep holding a finished activity.
        this.manager.removeTask(this);
    }

    /**
     * the layout resource id for this activity.
     *
     * @return the layout id
     */
    protected abstract int getLayoutResId();
}
