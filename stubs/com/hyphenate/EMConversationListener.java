// Stand-in for the Hyphenate SDK's EMConversationListener: told when the conversation list changes.
package com.hyphenate;

public interface EMConversationListener {
    void onCoversationUpdate();
}
