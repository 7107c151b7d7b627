/*
 * An empty support-library Fragment that overrides nothing and so shows no content.
 */
package com.talvovan;

public class WhatsappFragment extends android.support.v4.app.Fragment {
}
