/*
 * Implementers get the tapped photo's position in the index, to open its content screen.
 */
package com.minevan.bubbles.spring.wallpapers;

/** Told which photo of an index was tapped. */
public interface IndexClickListener {
    void openContentActivity(int position);
}
