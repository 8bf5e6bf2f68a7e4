// Stand-in for the IM SDK (see README and V2TIMManager).
package com.tencent.imsdk.v2;

import java.util.List;

public class V2TIMImageElem {
  /**
   * This stub holds only an origin copy, whose URL is the local file's URI, while the SDK lists
   * thumbnail, large and origin copies with download URLs.
   */
  final List<V2TIMImage> imageList;

  V2TIMImageElem(List<V2TIMImage> imageList) {
    this.imageList = imageList;
  }

  public List<V2TIMImage> getImageList() {
    return imageList;
  }

  /** One stored copy of the image. */
  public static class V2TIMImage {
    /** The image as it was sent. */
    static final int TYPE_ORIGIN = 0;

    final String uuid;
    final int type;
    final int width;
    final int height;
    final String url;

    V2TIMImage(String uuid, int type, int width, int height, String url) {
      this.uuid = uuid;
      this.type = type;
      this.width = width;
      this.height = height;
      this.url = url;
    }

    public String getUUID() {
      return uuid;
    }

    public int getType() {
      return type;
    }

    public int getWidth() {
      return width;
    }

    public int getHeight() {
      return height;
    }

    public String getUrl() {
      return url;
    }
  }
}
