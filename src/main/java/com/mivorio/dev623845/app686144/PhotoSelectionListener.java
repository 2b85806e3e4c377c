/*
 * One-method callback through which a photo grid reports which photo, by position, the user
 * tapped.
 */
package com.mivorio.dev623845.app686144;

/**
 * Told which photo of a grid the user tapped.
 */
public interface PhotoSelectionListener {
    void onPhotoSelected(int position);
}
