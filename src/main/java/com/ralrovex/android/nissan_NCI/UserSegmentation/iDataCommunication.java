package com.ralrovex.android.nissan_NCI.UserSegmentation;

import com.ralrovex.android.nissan_NCI.Objects.CreateAccountData;

/**
 * Implemented by the activity that hosts the account-creation fragments, which hand it the data
 * they collected.
 */
public interface iDataCommunication {
    void setCreateAccountData(CreateAccountData data);
}
