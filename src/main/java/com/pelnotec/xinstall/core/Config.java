package com.pelnotec.xinstall.core;

/**
 * 配置信息: handed to BaseRequest, which keeps it for getConfig.
 */
public class Config {
}
