// Stand-in for the Qiyu SDK's playable audio item.
package com.qiyukf.nim.uikit.common.media.audio;

public interface Playable {
    String getPath();

    boolean isSame(Playable other);
}
