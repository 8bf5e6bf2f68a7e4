// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

/**
 * Empty in this stub, unlike the SDK class, which carries a user's ID, nickname, avatar and other
 * profile fields.
 */
public class V2TIMUserFullInfo {
}
