/*
 * Empty fragment; after opening it from the drawer, the top back-stack entry is not named after
 * it.
 */
package com.talvovan;

public class HowToUseFragment extends android.support.v4.app.Fragment {
}
