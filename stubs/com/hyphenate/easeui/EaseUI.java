// Stand-in for EaseUI's EaseUI singleton: holds the settings provider (speaker on by default).
package com.hyphenate.easeui;

public class EaseUI {

    private static final EaseUI instance = new EaseUI();

    private EaseSettingsProvider settingsProvider = new DefaultSettingsProvider();

    public static EaseUI getInstance() {
        return instance;
    }

    public EaseSettingsProvider getSettingsProvider() {
        return settingsProvider;
    }

    public interface EaseSettingsProvider {
        boolean isSpeakerOpened();
    }

    /**
     * 默认设置：扬声器打开。
     */
    protected class DefaultSettingsProvider implements EaseSettingsProvider {
        @Override
        public boolean isSpeakerOpened() {
            return true;
        }
    }
}
