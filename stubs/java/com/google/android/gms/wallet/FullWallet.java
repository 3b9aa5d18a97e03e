/* Stand-in for Google Wallet's FullWallet (a payment service that can't be had here): a parcel the wallet activity result carries. */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public class FullWallet implements Parcelable {
  public static final Creator<FullWallet> CREATOR = new Creator<FullWallet>() {
    public FullWallet createFromParcel(Parcel in) {
      return new FullWallet();
    }

    public FullWallet[] newArray(int size) {
      return new FullWallet[size];
    }
  };

  public int describeContents() {
    return 0;
  }

  /**
   * Writes nothing, and the creator ignores the parcel; the library's wallet parcels its payment
   * details.
   */
  public void writeToParcel(Parcel dest, int flags) {
  }
}
