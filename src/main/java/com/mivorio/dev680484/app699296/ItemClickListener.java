/*
 * Callback a list uses to ask its host to open the content screen at a position.
 */
package com.mivorio.dev680484.app699296;

public interface ItemClickListener {
    void openContentActivity(int index);
}
