/*
 * An empty support-library Fragment; it inherits everything and draws no view itself.
 */
package com.talvovan;

public class TaskFragment extends android.support.v4.app.Fragment {
}
