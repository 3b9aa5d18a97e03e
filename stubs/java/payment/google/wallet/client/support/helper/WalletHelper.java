/*
 * Stand-in for the wallet helper library (a payment service that can't be had here). It shows the wallet
 * button fragment under the tag "wallet" and answers unpaid: it holds no masked wallet until the caller sets one.
 */
package payment.google.wallet.client.support.helper;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.google.android.gms.wallet.MaskedWallet;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;

public class WalletHelper {
  private static WalletHelper instance;

  private FragmentManager fragmentManager;
  private FrameLayout container;
  private MaskedWallet maskedWallet;

  public static WalletHelper getInstance(Context context) {
    if (instance == null) {
      instance = new WalletHelper();
    }
    return instance;
  }

  public void setFragmentManager(FragmentManager fragmentManager) {
    this.fragmentManager = fragmentManager;
  }

  public void setContainer(FrameLayout container) {
    this.container = container;
  }

  public void setMaskedWallet(MaskedWallet maskedWallet) {
    this.maskedWallet = maskedWallet;
  }

  public MaskedWallet getMaskedWallet() {
    return maskedWallet;
  }

  public void show() {
    fragmentManager.beginTransaction().replace(container.getId(), new SupportWalletFragment(), "wallet").commit();
  }

  public void clearCache() {
    maskedWallet = null;
  }
}
