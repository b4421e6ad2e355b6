/*
 * Interprets a rule made of parenthesised conditions joined by "and"/"or", and while evaluating it
 * posts a data payload to the URLs the rule names; the operators decide which URLs are tried. The
 * constructor reduces the rule to letters plus '&'/'|' and keeps each condition's text under its
 * letter. evaluate stores the payload and gzip flag in fields, converts the expression to postfix
 * and folds it with ConditionOperator. A condition holding several URLs is parsed again by
 * evaluateUrls and folded with UrlOperator, and a URL counts as matched when posting to it returns
 * 200.
 */
package com.velberia.analytics.core;

import com.velberia.m.analytics.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionEvaluator {

    /**
     * Combines two operands with '&' or '|'; returns '+' for true and '-' for false.
     */
    public interface Operator {

        char apply(char op1, char op2, char op);
    }

    /**
     * Set by evaluate from its isGZip argument and passed to sendData as the gzip flag.
     */
    private boolean allowCache;
    /**
     * Set by evaluate from its data argument; this is the payload posted to each URL.
     */
    private String currentUrl;
    private String expression;
    /**
     * Maps each letter to its condition text, filled by buildExpression in order A, B, C. A 27th
     * group would get a key past 'Z', which the expression filter drops.
     */
    private Map<Character, String> conditions = new HashMap<Character, String>();

    /**
     * Counts as a match when posting the payload to url with the stored gzip flag returns 200, so
     * every check sends data.
     */
    private boolean matchUrl(String url) {
        return DynamicParamManager.sendData(url, currentUrl, allowCache);
    }

    /**
     * Each operand is either a letter naming a condition or a '+'/'-' result of an earlier
     * operator. A result character has no entry in conditions, so it is judged by its own value.
     */
    private class ConditionOperator implements Operator {

        @Override
        public char apply(char op1, char op2, char op) {
            char result;
            boolean opResult = false;
            if (op == '&') {
                // A known false operand makes '&' false without sending anything.
                if (op1 == '-' || op2 == '-') {
                    return '-';
                }
                String op1Url = conditions.get(op1);
                String op2Url = conditions.get(op2);
                boolean op1Result = false;
                if (op1Url != null) {
                    op1Result = evaluateCondition(op1Url);
                }
                boolean op2Result = false;
                if (op2Url != null) {
                    op2Result = evaluateCondition(op2Url);
                }
                // Both sides are sent before they are combined, even when the first fails; for
                // example, A&B with A failing still posts to B and gives '-'.
                opResult = (op1 == '+' || (op1Url != null && op1Result)) && (op2 == '+' || (op2Url != null && op2Result));
            } else if (op == '|') {
                // A known true operand settles '|' at once.
                if (op1 == '+' || op2 == '+') {
                    return '+';
                }
                String op1Url = conditions.get(op1);
                if (op1Url != null) {
                    opResult = evaluateCondition(op1Url);
                }
                // The second operand is tried only when the first failed, so A|B posts to B only
                // if A did not return 200.
                if (!opResult) {
                    String op2Url = conditions.get(op2);
                    if (op2Url != null) {

                        opResult = evaluateCondition(op2Url);
                    }
                }
            }
            result = opResult ? '+' : '-';
            return result;
        }

    }

    /**
     * Follows the same rules as ConditionOperator, but each letter stands for one URL from urlMap
     * and is checked with a single post rather than a nested condition.
     */
    private class UrlOperator implements Operator {

        final Map<Character, String> urlMap;

        UrlOperator(Map<Character, String> urlMap) {
            this.urlMap = urlMap;
        }

        @Override
        public char apply(char op1, char op2, char op) {
            char result;
            boolean opResult = false;
            if (op == '&') {
                if (op1 == '-' || op2 == '-') {
                    return '-';
                }
                String op1Url = urlMap.get(op1);
                String op2Url = urlMap.get(op2);
                boolean op1Result = false;
                if (op1Url != null) {
                    op1Result = matchUrl(op1Url);
                }
                boolean op2Result = false;
                if (op2Url != null) {
                    op2Result = matchUrl(op2Url);
                }
                opResult = (op1 == '+' || (op1Url != null && op1Result)) && (op2 == '+' || (op2Url != null && op2Result));
            } else if (op == '|') {
                if (op1 == '+' || op2 == '+') {
                    return '+';
                }
                String op1Url = urlMap.get(op1);
                if (op1Url != null) {
                    opResult = matchUrl(op1Url);
                }
                if (!opResult) {
                    String op2Url = urlMap.get(op2);
                    if (op2Url != null) {
                        opResult = matchUrl(op2Url);
                    }
                }
            }
            result = opResult ? '+' : '-';
            return result;
        }

    }

    /**
     * Uses the same URL pattern as evaluateUrls and is true only for two or more matches, which
     * decides between a nested and/or parse and a single post.
     */
    private static boolean containsMultipleUrls(String rule) {
        Pattern pRule = Pattern
                .compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
        Matcher matcher = pRule.matcher(rule);
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count > 1;
    }

    public ExpressionEvaluator(String rule) {
        expression = buildExpression(rule);
    }

    public boolean evaluate(String data, boolean isGZip) {
        currentUrl = data;
        allowCache = isGZip;
        boolean result = false;
        if (!StringUtils2.isEmpty(expression)) {
            int limit = expression == null ? 0 : expression.length();
            // A single letter has no operator, and evaluatePostfix only gives true after an
            // operator, so this case is handled directly.
            if (limit == 1) {
                char c = expression.charAt(0);
                String val = conditions.get(c);
                result = evaluateCondition(val);
            } else if (limit > 1) {
                List<Character> postfix = toPostfix(expression);
                result = evaluatePostfix(postfix, new ConditionOperator());
            }
        }
        return result;
    }

    private String buildExpression(String rule) {
        if (StringUtils2.isEmpty(rule)) {
            return "";
        }
        StringBuilder builder = new StringBuilder(16);
        // Matches the text after each '(' up to the next ')', so the first ')' ends a group.
        Pattern pRule = Pattern.compile("(?<=\\()[^\\)]+");
        Matcher matcher = pRule.matcher(rule);
        StringBuffer sb = new StringBuffer();
        char key = 'A';
        while (matcher.find()) {
            conditions.put(key, matcher.group());
            matcher.appendReplacement(sb, String.valueOf(key));
            key += 1;
        }
        matcher.appendTail(sb);
        if (sb.length() > 0) {
            // Words are replaced only in the text left after the conditions became letters. The
            // loop below then drops spaces and every character except A–Z, '&' and '|'.
            String exp = sb.toString().replaceAll("\\(", "").replaceAll("\\)", "")
                    .replaceAll("and", "&").replaceAll("or", "|");
            int len = exp.length();
            for (int i = 0; i < len; i++) {
                char c = exp.charAt(i);
                if (c == '|' || c == '&') {
                    builder.append(String.valueOf(c));
                } else if (c >= 'A' && c <= 'Z') {
                    builder.append(String.valueOf(c));
                }
            }
        }
        return builder.toString();
    }

    private boolean evaluateCondition(String condition) {
        return containsMultipleUrls(condition) ? evaluateUrls(condition) : matchUrl(condition);
    }

    /**
     * Relies on the payload and flag fields set by evaluate. Each URL found becomes a letter in
     * order of appearance, and unlike buildExpression, parentheses stay in place for toPostfix to
     * group.
     */
    public boolean evaluateUrls(String rule) {
        Map<Character, String> urlMap = new HashMap<Character, String>();
        Pattern pRule = Pattern
                .compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
        Matcher matcher = pRule.matcher(rule);
        StringBuffer sb = new StringBuffer();
        char key = 'A';
        while (matcher.find()) {
            urlMap.put(key, matcher.group());
            matcher.appendReplacement(sb, String.valueOf(key));
            key += 1;
        }
        matcher.appendTail(sb);
        String urlExp = sb.toString().replaceAll("and", "&").replaceAll("or", "|");
        List<Character> postfix = toPostfix(urlExp);
        return evaluatePostfix(postfix, new UrlOperator(urlMap));
    }

    /**
     * '&' and '|' have equal precedence and group left to right, because an incoming operator
     * moves at most one waiting operator to the output. Example: "A|B&C" gives A B | C &, which
     * reads as (A|B)&C. Characters that are not letters, operators or parentheses are skipped.
     */
    public List<Character> toPostfix(String expression) {
        List<Character> postfix = new ArrayList<Character>();
        int l = expression == null ? 0 : expression.length();
        Stack<Character> stack = new Stack<Character>();
        for (int i = 0; i < l; i++) {
            char c = expression.charAt(i);
            if ('(' == c) {
                stack.push(c);
            } else if (')' == c) {
                while (!stack.isEmpty()) {
                    char tmp = stack.pop();
                    if ('(' == tmp) {
                        break;
                    }
                    postfix.add(tmp);
                }
            } else if ('&' == c || '|' == c) {
                if (stack.isEmpty()) {
                    stack.push(c);
                } else {
                    char tmp = stack.pop();
                    if ('(' == tmp) {
                        stack.push(tmp);
                        stack.push(c);
                    } else {
                        postfix.add(tmp);
                        stack.push(c);
                    }
                }
            } else {
                if (c >= 'A' && c <= 'Z') {
                    postfix.add(c);
                }
            }
        }
        while (!stack.isEmpty()) {
            postfix.add(stack.pop());
        }
        return postfix;
    }

    /**
     * Operands are pushed as characters; each operator pops its right and then its left operand,
     * leaving 0 for any that is missing, and pushes '+' or '-'. The result is the outcome of the
     * last operator, so a list with no operator gives false.
     */
    public boolean evaluatePostfix(List<Character> postfix, Operator operator) {
        boolean result = false;
        int limit = postfix == null ? 0 : postfix.size();
        Stack<Character> stack = new Stack<Character>();
        for (int i = 0; i < limit; i++) {
            char c = postfix.get(i);
            if ('&' == c || '|' == c) {
                char op1 = 0, op2 = 0;
                int j = 0;
                while (!stack.isEmpty() && j < 2) {
                    if (j == 0) {
                        op2 = stack.pop();
                    } else {
                        op1 = stack.pop();
                    }
                    j++;
                }
                char r = operator.apply(op1, op2, c);
                stack.push(r);
                result = r == '+';
            } else {
                stack.push(c);
            }
        }
        return result;
    }
}
