// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
  void onSuccess(T value);

  void onError(int code, String desc);
}
