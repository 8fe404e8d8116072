/*
 * A plain holder that the request managers return for each call. Setters fill it and getters read
 * it back, with no check that the fields agree with each other. Until a setter runs, success is
 * false, errorCode is 0 and both strings are null.
 */
package tornevio.cts.com.nissanlibrary.Connectivity.Objects;

/**
 * The outcome of one request: the success flag, the body, and on failure the error code and message.
 */
public class APIResponse {
    private boolean success;
    private String responseValue;
    private int errorCode;
    private String errorMessage;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getResponseValue() {
        return responseValue;
    }

    public void setResponseValue(String responseValue) {
        this.responseValue = responseValue;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        // A null message or body prints as the word null, as Java string joining does.
        return "APIResponse{success=" + success + ", errorCode=" + errorCode + ", errorMessage=" + errorMessage
                + ", responseValue=" + responseValue + "}";
    }
}
