/*
 * Reads the game's properties file from assets once per process, in UTF-8, and points Constant's
 * base URL at its sdk_server entry. Later calls return at once, and getGameConfig is null until
 * the first load.
 */
package com.evdalio.sdk.core;

import android.content.Context;

import com.evdalio.sdk.logic.Constant;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * 游戏配置: assets 里的 properties 文件, 只读一次
 */
public class MainSDK {
    private static final String CONFIG_FILE = "yx_game_config.properties";
    private static Properties sGameConfig;

    public static synchronized void loadGameConfig(Context context) {
        if (sGameConfig != null) {
            return;
        }
        Properties config = new Properties();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            config.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
        Constant.setBaseUrl(config.getProperty("sdk_server", Constant.BASE_URL));
        sGameConfig = config;
    }

    public static Properties getGameConfig() {
        return sGameConfig;
    }
}
