package com.ralrovex.android.nissan_NCI.Objects;

import java.util.List;

/**
 * The terms answer: the documents under "terms"; the screen shows the first.
 */
public class TermsConditionsResponse {
    private List<TermsAndConditions> terms;

    public List<TermsAndConditions> getTerms() {
        return terms;
    }
}
