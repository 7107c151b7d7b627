/*
 * An empty Fragment subclass: with no onCreateView override, it builds no layout.
 */
package com.talvovan;

public class PaymentHistoryFragment extends android.support.v4.app.Fragment {
}
