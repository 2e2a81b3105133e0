package com.synorio.lp.synorio.synorioView.Pull;

/**
 *      PullableView 接口，支持可下拉的View
 */

public interface Pullable {
    /**
     * 判断是否可以下拉
     * @return true可以下拉， false 不可下拉
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉
     * @return true可以上拉， false不可上拉
     */
    boolean canPullUp();
}
