/*
 * A Fragment subclass with no members, so it supplies no view or logic.
 */
package com.talvovan;

public class TransferFragment extends android.support.v4.app.Fragment {
}
