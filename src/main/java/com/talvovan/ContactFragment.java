/*
 * Empty fragment; opening it from the drawer pushes a back-stack entry named after it.
 */
package com.talvovan;

public class ContactFragment extends android.support.v4.app.Fragment {
}
