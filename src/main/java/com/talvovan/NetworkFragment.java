/*
 * An empty support-library Fragment with no overrides, so it supplies no view of its own.
 */
package com.talvovan;

public class NetworkFragment extends android.support.v4.app.Fragment {
}
