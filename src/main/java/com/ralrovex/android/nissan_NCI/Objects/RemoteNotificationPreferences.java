package com.ralrovex.android.nissan_NCI.Objects;

import java.util.List;

/**
 * The remote-command notification preferences answer: one Preferences entry per remote service.
 */
public class RemoteNotificationPreferences {
    private List<Preferences> preferences;

    public List<Preferences> getPreferences() {
        return preferences;
    }
}
