/*
 * A support-library Fragment with no overrides, so it shows no content.
 */
package com.talvovan;

public class RechargeFragment extends android.support.v4.app.Fragment {
}
