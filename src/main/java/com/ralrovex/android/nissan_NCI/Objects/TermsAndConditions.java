package com.ralrovex.android.nissan_NCI.Objects;

/**
 * One terms document: its text as HTML.
 */
public class TermsAndConditions {
    private String contentText;

    public String getContentText() {
        return contentText;
    }
}
