// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

public class V2TIMCustomElem {
  final byte[] data;

  V2TIMCustomElem(byte[] data) {
    this.data = data;
  }

  public byte[] getData() {
    return data;
  }

  /**
   * This is always null here, while the SDK returns the description that was sent.
   */
  public String getDescription() {
    return null;
  }
}
