/*
 * Callbacks through which profile fragments hand account information and subscription data to
 * their host activity.
 */
package com.ralrovex.android.nissan_NCI.UserProfile;

import com.ralrovex.android.nissan_NCI.Objects.MyInformation;
import com.ralrovex.android.nissan_NCI.Objects.Subscription;

public interface iFragmentCommunicator {

    void onInformationReceived(MyInformation intValue);

    void onSubscriptionReceived(Subscription interfaceTest);
}
