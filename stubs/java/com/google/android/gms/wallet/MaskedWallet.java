/* Stand-in for Google Wallet's MaskedWallet (a payment service that can't be had here): a parcel the wallet activity result carries. */
package com.google.android.gms.wallet;

import android.os.Parcel;
import android.os.Parcelable;

public class MaskedWallet implements Parcelable {
  public static final Creator<MaskedWallet> CREATOR = new Creator<MaskedWallet>() {
    public MaskedWallet createFromParcel(Parcel in) {
      return new MaskedWallet();
    }

    public MaskedWallet[] newArray(int size) {
      return new MaskedWallet[size];
    }
  };

  public int describeContents() {
    return 0;
  }

  /**
   * Writes nothing, and the creator ignores the parcel; the library's masked wallet parcels its
   * details.
   */
  public void writeToParcel(Parcel dest, int flags) {
  }
}
