package com.obdetix.sdk.module.view;

/**
 * 账号列表删空时由 AccountAdapter 通知关闭列表
 */
public interface IShowWheel {

    void closeWheel();
}
