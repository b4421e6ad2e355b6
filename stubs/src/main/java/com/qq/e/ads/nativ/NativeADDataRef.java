/* Stand-in for the Tencent GDT ad SDK (com.qq.e.ads), which no registry serves: a plain one that never has an ad; each request is answered with onNoAD. */
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    void onExposured(View view);

    void onClicked(View view);
}
