package com.velberia.datastatistics.model;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * An algorithm for matching multi-pattern string
 *
 */
public class ACDfa {

    /**
     * Default value of the node
     */
    public static final int DEFAULT_VALUE = -1;

    /**
     * Value of the ignored  node
     */
    public static final int IGNORE_VALUE = -2;

    /**
     * Root of the trie
     */
    private TrieNode mRoot;

    /**
     * Words count in the system
     */
    private int mWordCount;

    /**
     * A map used to record every word's relative index
     */
    private Map<Character, Integer> mMap;

    /**
     * Initialize the ACDfa, reset some variables
     */
    public void init() {
        // Required call order: init, push every pattern character, initRoot, insert, buildFail,
        // then query.
        mWordCount = 0;
        mMap = new HashMap<Character, Integer>();

    }

    /**
     * Initialize the root of the trie
     */
    public void initRoot() {
        // Node arrays are sized by mWordCount at creation and never grow, so every character must
        // be pushed before this call.
        mRoot = new TrieNode(mWordCount);
    }

    /**
     * Release the ACDfa
     */
    public void release() {
        mMap = null;
        mRoot = null;
    }

    /**
     * Get the index of a character. If the character is not exited in the map, return -1.
     *
     * @param word
     * @return
     */
    public int getIndex(char word) {
        // Characters never pushed map to DEFAULT_VALUE.
        return mMap.get((Character) word) != null ? mMap.get((Character) word).intValue()
                : DEFAULT_VALUE;
    }

    /**
     * Push a new character into the map. If the character was pushed before, just return the index
     * of the character stored in the map. Otherwise, stored the new character into the map and
     * return the updated word count.
     *
     * @param word
     * @return
     */
    public int push(char word) {
        if (mMap.get(word) != null) {
            return mMap.get(word).intValue();
        } else {
            // New characters take indices 0, 1, 2 in first-seen order. Pushing "abca" maps a to 0,
            // b to 1 and c to 2.
            mMap.put(word, mWordCount++);
            return mWordCount;
        }
    }

    /**
     * Push characters
     *
     * @param input
     */
    public void push(char[] input) {
        for (char c : input) {
            push(c);
        }
    }

    /**
     * Insert a string into the system
     *
     * @param input    given input string
     * @param i        label for the trie-node
     * @param isIgnore if the string is an ignorable combination of keywords
     */
    public void insert(char[] input, int i, boolean isIgnore) {
        TrieNode node = mRoot;
        int index;
        // used for help constructing the ignorable node
        int ignoreCount = 0;
        for (char c : input) {
            // to push the charater into map
            index = push(c);
            // if the new character is not in the next array, add the new word
            if (node.next[index] == null) {
                node.next[index] = new TrieNode(mWordCount);
            }
            // set ignoreCount
            if (isIgnore && node.label == IGNORE_VALUE) {
                ignoreCount = 0;
            } else if (isIgnore && node.label >= 0) {
                ignoreCount++;
            }
            node = node.next[index];
        }
        // set label
        if (isIgnore) {
            // With keyword "ab" and ignore entry "abc", the path passes node "ab", which is
            // labelled, so ignoreCount is 1. Querying "abc" gives 1 at 'b' and then subtracts 1 at
            // 'c'.
            node.label = IGNORE_VALUE;
            node.ignoreCount = ignoreCount;
        } else {
            node.label = i;
        }
    }

    /**
     * Build the fail node for the ACDfa system
     */
    public void buildFail() {
        TrieNode temp = null;
        TrieNode node = null;

        // BFS
        Queue<TrieNode> queue = new LinkedList<TrieNode>();
        // Breadth-first order sets each parent's fail node before its children use it. The root's
        // failNode stays null, which ends every fail-chain walk.
        queue.offer(mRoot);
        while (!queue.isEmpty()) {
            node = queue.poll();
            if (null == node) {
                continue;
            }
            for (int i = 0; i < node.next.length; i++) {
                if (node.next[i] == null) {
                    continue;
                }
                // if the node is the root
                if (node == mRoot) {
                    node.next[i].failNode = mRoot;
                } else {
                    temp = node.failNode;
                    while (temp != null) {
                        if (temp.next[i] != null) {
                            node.next[i].failNode = temp.next[i];
                            break;
                        }
                        temp = temp.failNode;
                    }
                    if (temp == null) {
                        node.next[i].failNode = mRoot;
                    }
                }
                queue.offer(node.next[i]);
            }
        }
    }

    /**
     * Match the input string
     *
     * @param input
     * @return
     */
    public int query(char[] input) {
        int index = 0;
        // total hits
        int total = 0;
        TrieNode node = mRoot;
        TrieNode temp;
        for (char word : input) {
            // get index of word and check if it is in the trie
            index = getIndex(word);
            if (index == DEFAULT_VALUE) {
                // An unknown character resets matching, so no match spans it.
                node = mRoot;
                continue;
            }
            while (node.next[index] == null && node != mRoot) {
                node = node.failNode;
            }
            // if there is no fail node
            if (null == node.next[index]) {
                node = mRoot;
                continue;
            }
            node = node.next[index];
            temp = node;
            // walk the whole fail chain, counting every labelled node on it
            while (temp != null) {
                if (temp.label == IGNORE_VALUE) {
                    total -= temp.ignoreCount;
                    break;
                }
                if (temp.label != DEFAULT_VALUE) {
                    total++;
                }
                temp = temp.failNode;
            }
        }
        // Returns 1 or 0, not the hit count.
        if (total > 0) {
            return 1;
        } else {
            return 0;
        }
    }

}
