/* Stand-in for the scanner library's result handler (renamed build of me.dm7's ZXingScannerView.ResultHandler). */
package me.dm7.barcodescanner.zxing;

import com.a.a.m;

public interface a_2 {
  void a(m result);

  void a(byte[] imageData);
}
