// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMTextElem {
  /**
   * The text is final and there is no setter, unlike the SDK's V2TIMTextElem, which offers
   * setText.
   */
  final String text;

  V2TIMTextElem(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }
}
