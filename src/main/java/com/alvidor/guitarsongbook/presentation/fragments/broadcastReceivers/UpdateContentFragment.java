package com.alvidor.guitarsongbook.presentation.fragments.broadcastReceivers;

import android.content.Intent;

/**
 * Interface describing how the fragment of given activity is updated
 */
public interface UpdateContentFragment {
    /**
     * Updates the specified fragment
     * @param intent Intent describing the updated state
     */
    public void update(Intent intent);
}
