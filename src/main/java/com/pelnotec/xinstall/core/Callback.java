package com.pelnotec.xinstall.core;

import com.pelnotec.xinstall.internal.model.InstallData;

/**
 * 回调接口: receives the store after each install or wake-up answer has been taken into it.
 */
public interface Callback {
    void onResult(InstallData data);
}
