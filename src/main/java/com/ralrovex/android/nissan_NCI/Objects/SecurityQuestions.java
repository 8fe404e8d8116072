package com.ralrovex.android.nissan_NCI.Objects;

/**
 * A security question offered for a PIN reset: its id and its text.
 */
public class SecurityQuestions {
    private String questionId;
    private String value;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
