/* Stand-in for Google Wallet's buy button fragment (a payment service that can't be had here): an empty fragment. */
package com.google.android.gms.wallet.fragment;

import android.support.v4.app.Fragment;

/**
 * Shows nothing; the library's fragment draws the wallet button.
 */
public class SupportWalletFragment extends Fragment {
}
