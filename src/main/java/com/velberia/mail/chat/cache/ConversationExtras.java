/*
 * Event payload carrying a message's address headers over the event bus.
 */
package com.velberia.mail.chat.cache;

import java.util.HashMap;
import java.util.Map;

public class ConversationExtras {
    public Map<String, String> headers = new HashMap<String, String>();
}
