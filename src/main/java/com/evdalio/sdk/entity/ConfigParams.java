/*
 * Reads the game id and screen orientation from game config properties once, at construction.
 */
package com.evdalio.sdk.entity;

import java.util.Properties;

/**
 * 游戏配置参数, 取自游戏配置文件
 */
public class ConfigParams {
    private String mGameId;
    private int mScreenOrientation;

    public ConfigParams(Properties gameConfig) {
        mGameId = gameConfig.getProperty("game_id");
        // A missing screen_orientation defaults to 1. A non-numeric value throws
        // NumberFormatException out of the constructor. A missing game_id leaves mGameId null.
        mScreenOrientation = Integer.parseInt(gameConfig.getProperty("screen_orientation", "1"));
    }

    public String getGameId() {
        return mGameId;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }
}
