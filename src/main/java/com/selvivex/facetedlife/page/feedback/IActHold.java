/*
 * Lets a presenter ask its host activity to put a fragment into a container id.
 */
package com.selvivex.facetedlife.page.feedback;

import androidx.fragment.app.Fragment;

public interface IActHold {
    void changeFrag(int id, Fragment fragment);
}
