/*
 * A support-library Fragment with no members, so it adds no view or behaviour of its own.
 */
package com.talvovan;

public class NewsFragment extends android.support.v4.app.Fragment {
}
