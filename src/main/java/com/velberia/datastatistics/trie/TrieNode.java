/*
 * A trie node of the Aho–Corasick automaton with a fixed child array, a fail link and a
 * keyword-end marker.
 */
package com.velberia.datastatistics.trie;

/**
 * Trie树节点，边对应一个字符
 */
public class TrieNode {
    public static final int STATUS_LINK     = -2;// 链接类型关键字的结尾
    public static final int STATUS_NORMAL   = -1;// 非关键字结尾
    public TrieNode[] children;
    public TrieNode fail = null;
    /**
     * A value of 0 or more marks an ordinary keyword end.
     */
    public int status = STATUS_NORMAL;
    /**
     * Used only by link nodes: how many keyword ends to subtract.
     */
    public int length;
    
    public TrieNode(int alphabetSize) {
        children = new TrieNode[alphabetSize];
        length = 0;
    }
}
