/* Stand-in for the scanner library's decode result (a renamed build of ZXing's Result): text and format of a decoded code. */
package com.a.a;

import com.google.zxing.Result;

public class m {
  private final Result result;

  public m(Result result) {
    this.result = result;
  }

  public String a() {
    return result.getText();
  }

  public Object d() {
    return result.getBarcodeFormat();
  }
}
