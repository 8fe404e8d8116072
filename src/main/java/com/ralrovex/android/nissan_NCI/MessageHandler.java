/*
 * Callbacks for POO or login navigation and for new-PIN or error messages.
 */
package com.ralrovex.android.nissan_NCI;

public interface MessageHandler {
    void handlePOONavigation(String poo);
    void handleLoginNavigation();
    void handleNewPinMessage(String message);
    void handleErrorMessage(String message);
}
