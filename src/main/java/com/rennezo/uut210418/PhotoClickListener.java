package com.rennezo.uut210418;

/**
 * Notified when the user taps a photo in the photo index.
 */
public interface PhotoClickListener {
    /**
     * Opens the photo at the given position of the index.
     */
    void openPhoto(int index);
}
