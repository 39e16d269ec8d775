/*
 * Callback with a single no-argument method; BeginRating holds one through its getter and setter.
 */
package com.belralix.iq.dialog;

public interface ContinueListener {
    void onContinueListener();
}
