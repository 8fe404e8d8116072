package com.ralrovex.android.nissan_NCI.Objects;

/**
 * A question and answer pair of the FAQ list, and whether its answer is shown.
 */
public class FAQ {
    private String question;
    private String answer;
    private boolean expanded;

    public FAQ(String question, String answer) {
        this.question = question;
        this.answer = answer;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
