package com.velberia.mail;

import android.os.Bundle;
import android.text.TextUtils;

import com.velberia.mail.providers.Account;
import com.velberia.mail.providers.Folder;

/**
 * What a conversation list shows: the account and folder, and, for a search, the query (and
 * the filter condition of the list's state). It travels to the list fragment as a Bundle.
 */
public class ConversationListArgs {
    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_FOLDER = "folder";
    private static final String EXTRA_SEARCH_QUERY = "query";
    private static final String EXTRA_CONDITION = "condition";

    public final Account account;
    public final Folder folder;
    public final String searchQuery;
    public final String condition;

    private ConversationListArgs(Account account, String searchQuery, Folder folder,
            String condition) {
        this.account = account;
        this.searchQuery = searchQuery;
        this.folder = folder;
        this.condition = condition;
    }

    public static ConversationListArgs create(Account account, Folder folder) {
        return new ConversationListArgs(account, null, folder, null);
    }

    /** A search for the query in the folder. */
    public static ConversationListArgs create(Account account, Folder folder, String searchQuery) {
        return new ConversationListArgs(account, searchQuery, folder, null);
    }

    /** The folder's list filtered by the condition (the list state as JSON). */
    public static ConversationListArgs create(Account account, String searchQuery, Folder folder,
            String condition) {
        return new ConversationListArgs(account, searchQuery, folder, condition);
    }

    public static ConversationListArgs forFolder(Account account, Folder folder) {
        return create(account, folder);
    }

    public static ConversationListArgs forSearchQuery(Account account, Folder folder,
            String searchQuery) {
        return create(account, folder, searchQuery);
    }

    public static ConversationListArgs forCondition(Account account, String searchQuery,
            Folder folder, String condition) {
        return create(account, searchQuery, folder, condition);
    }

    public static ConversationListArgs forBundle(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        bundle.setClassLoader(ConversationListArgs.class.getClassLoader());
        return new ConversationListArgs((Account) bundle.getParcelable(EXTRA_ACCOUNT),
                bundle.getString(EXTRA_SEARCH_QUERY), (Folder) bundle.getParcelable(EXTRA_FOLDER),
                bundle.getString(EXTRA_CONDITION));
    }

    public Bundle toBundle() {
        final Bundle result = new Bundle();
        result.putParcelable(EXTRA_ACCOUNT, account);
        result.putString(EXTRA_SEARCH_QUERY, searchQuery);
        result.putParcelable(EXTRA_FOLDER, folder);
        result.putString(EXTRA_CONDITION, condition);
        return result;
    }

    public static boolean isSearchResult(ConversationListArgs args) {
        return args != null && !TextUtils.isEmpty(args.searchQuery);
    }

    /** Names the list: the account, folder, search and condition it shows. */
    public String getKey() {
        return (account == null ? "" : account.uri) + "|" + (folder == null ? "" : folder.folderUri)
                + "|" + searchQuery + "|" + condition;
    }

    @Override
    public String toString() {
        return "[ConversationListArgs folder=" + (folder == null ? null : folder.name)
                + " search=" + searchQuery + "]";
    }
}
