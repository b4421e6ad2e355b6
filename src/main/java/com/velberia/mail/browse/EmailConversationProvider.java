package com.velberia.mail.browse;

/**
 * A subclass of ConversationProvider that returns the correct authority.
 */
public class EmailConversationProvider extends ConversationCursor.ConversationProvider {
    private static String sAuthority;

    @Override
    protected String getAuthority() {
        // Built once and cached; for package "a.b" the authority is "a.b2.conversation.provider".
        if (sAuthority == null) {
            sAuthority = getContext().getPackageName() + "2.conversation.provider";
        }
        return sAuthority;
    }
}
