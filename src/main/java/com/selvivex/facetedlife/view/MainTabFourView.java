/*
 * Declares an empty class with no fields or behavior.
 */
package com.selvivex.facetedlife.view;

public class MainTabFourView {

}
