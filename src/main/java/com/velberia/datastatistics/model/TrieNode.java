package com.velberia.datastatistics.model;

/**
 * A node of the trie in the ACDfa
 *
 */
public class TrieNode {


    /**
     * Next node in the trie
     */
    public TrieNode[] next;

    /**
     * Fail node in the ACDfa
     */
    public TrieNode failNode = null;

    /**
     * Label for the node
     */
    public int label = -1;

    /**
     * Count of ignored words that related to this node
     */
    public int ignoreCount;

    /**
     * Construction method
     * @param length 子节点数组的长度
     */
    public TrieNode(int length) {
        // Indexed by ACDfa character index; the length is fixed here, so characters added later
        // cannot get children.
        next = new TrieNode[length];
        ignoreCount = 0;
    }
}
