/*
 * A one-method callback that is handed a single message as a String.
 */
package com.talvovan;

public interface SmsListener {
    void onSmsReceived(String message);
}
