package com.NorlaVo.Masane3Online.utilities;

/**
 * Lets a company's about fragment tell its host screen the new follow state.
 */
public interface OnDataPass {
    void onDataPass(boolean isFollow);
}
