/*
 * Counts keywords in a character array with an Aho–Corasick automaton: a trie of keywords plus
 * fail links. The calls must come in order. First reset and register the characters, then
 * createRoot, then insert every keyword, then buildFailLinks, and only then matchKeywords. The
 * result is a 0/1 flag, not a count. "Link" keywords subtract the ordinary keywords they contain,
 * so text that matches only inside a link does not count as a hit. release drops the trie and the
 * character map.
 */
package com.velberia.datastatistics.trie;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 *
 *Trie树的创建、AC自动机诸如插入、建立fail指针、匹配
 */
public class AhoCorasickMatcher {
	/**
	 * Number of distinct characters registered so far; new nodes size their child arrays from it
	 * at creation time.
	 */
	private int alphabetSize;
    private TrieNode root;
    /**
     * Maps each registered character to its slot in every node's children array.
     */
    private Map<Character, Integer> charIndex;
    
    public void reset() {
    	alphabetSize = 0;
    	charIndex = new HashMap<Character, Integer>();
    }

    public void createRoot() {
    	// The root's child array is fixed at the current alphabetSize, so characters are
    	// registered before this call.
    	root = new TrieNode(alphabetSize);
    } 
    
    public void release() {
    	charIndex = null;
    	root = null;
    }

    /**
     * Unregistered characters give -1, which matchKeywords treats as a reset to the root.
     */
    public int indexOf(char c) {
        if (charIndex.get(c) != null) {
            return charIndex.get(c);
        } else {
            return -1;
        }
    }

    public int addChar(char c) {
        if (charIndex.get(c) != null) {
            return charIndex.get(c);
        } else {
            charIndex.put(c, alphabetSize++);
            return alphabetSize;
        }
    }

    public void addChars(char[] chars) {
        for (char c : chars) {
            addChar(c);
        }
    }
    
    /**
     * byLink marks the path end as a link node whose length is the number of ordinary keyword ends
     * on its path since the last link node. Otherwise the end gets the given status, which is
     * expected to be 0 or more.
     */
    public void insert(char[] chars, int status, boolean byLink) {
        TrieNode current = root;
        int extraLen = 0;
        for (char c : chars) {
            int i = addChar(c);
            if (current.children[i] == null) {
                current.children[i] = new TrieNode(alphabetSize);
            }
            // Checks the node before stepping down. For keyword "ab" (status 0) and link "abc",
            // the 'b' node ends a keyword, so extraLen is 1 and the link node's length becomes 1.
            if (byLink) {
                if (current.status == TrieNode.STATUS_LINK) {
                    extraLen = 0;
                }else if (current.status >= 0) {
                    extraLen++;
                }                
            }
            
            current = current.children[i];
        }
        
        if (byLink) {
            current.status = TrieNode.STATUS_LINK;
            current.length = extraLen;
        } else {
            current.status = status;
        }
    }
    
    /**
     * 只有关键字被插入到模式树之后调用此函数，才构建一个AC自动机
     */
    public void buildFailLinks() {
        Queue<TrieNode> queue = new LinkedList<TrieNode>();
        queue.offer(root);
        while (!queue.isEmpty()) {
            TrieNode p = queue.poll();
            if (p != null) {
                for (int i = 0; i < p.children.length; i++) {
                    if (p.children[i] != null) {
                        if (p == root) {
                            p.children[i].fail = root;
                        } else {
                            // Walks up the parent's fail chain until a node with the same child is
                            // found. If it reaches the root's null fail, it falls back to the
                            // root.
                            TrieNode failNode = p.fail;
                            while (failNode != null) {
                                if (failNode.children[i] != null) {
                                    p.children[i].fail = failNode.children[i];
                                    break;
                                }
                                failNode = failNode.fail;
                            }
                            if (failNode == null) {
                                p.children[i].fail = root;
                            }
                        }
                        
                        queue.offer(p.children[i]);
                    }
                }
            }
        }
    }
    
    /**
     * A character outside the alphabet cannot be part of any keyword, so matching restarts from
     * the root.
     */
    public int matchKeywords(char[] chars) {
        TrieNode current = root;
        int keywordCount = 0;
        for (char c : chars) {
            int index = indexOf(c);
            if (index == -1) {
                current = root;
                continue;
            }
            
            // Follows fail links until a node has a child for this character, or the root is
            // reached.
            while (current.children[index] == null && current != root) {
                current = current.fail;
            }
            
            current = current.children[index];
            if (current == null) {// 没有匹配到
                current = root;
                continue;
            }
            
            // 开始沿fail链计数
            TrieNode p = current;
            // Counts keyword ends along the whole fail chain, passing over nodes that end no
            // keyword. A link node cancels the keywords counted inside it.
            while (p != null) {
                if (p.status == TrieNode.STATUS_LINK) {
                    // 链接节点：减去其前面已计入的关键字数，跳出循环
                    keywordCount -= p.length;
                    break;
                }
                if (p.status != TrieNode.STATUS_NORMAL) {
                    keywordCount++;
                }
                p = p.fail;
            }
        }
        // A positive net count gives 1, anything else gives 0; for example, a net of 3 still
        // returns 1.
        return keywordCount > 0 ? 1 : 0; 
    }
}
