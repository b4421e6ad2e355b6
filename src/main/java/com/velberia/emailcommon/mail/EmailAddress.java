/*
 * Models one mail address with an optional display name and converts between header text and these
 * objects. parse and parseWithLimit tokenize RFC 822 address lists, while parseList reads a stored
 * form split by control characters and passes plain text on to parse. The join methods turn arrays
 * back into one string, either as toString renders each entry or with the name encoded by
 * toEncodedString. Every parse method returns the shared EMPTY array for null or empty input, and
 * equality and hashing use the address alone.
 */
package com.velberia.emailcommon.mail;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.velberia.mail.utils.AddressTokenizer;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class EmailAddress
{
  private static final Pattern addressStripPattern = Pattern.compile("");
  private static final Pattern nameStripPattern = Pattern.compile("");
  private static final Pattern nameCleanPattern = Pattern.compile("");
  private static final Pattern validAddressPattern = Pattern.compile("");
  private static final Pattern simpleAddressPattern = Pattern.compile("");
  /**
   * Shared zero-length result, assigned in the static block, so parse methods return an array
   * rather than null for null or empty input.
   */
  private static final EmailAddress[] EMPTY;
  private String address;
  private String name;

  public EmailAddress(String address)
  {
    setAddress(address);
  }

  public EmailAddress(String address, String name)
  {
    setAddress(address);
    setName(name);
  }

  public String getAddress() {
    return this.address;
  }

  /**
   * The stored address is the input with the strip pattern's matches removed; the input must not
   * be null.
   */
  public void setAddress(String address)
  {
    this.address = addressStripPattern.matcher(address).replaceAll("");
  }

  public String getName() {
    return this.name;
  }

  /**
   * The name goes through the strip pattern, then the clean pattern, then RFC 2047 encoded-word
   * decoding with the silent monitor; an empty result becomes null, so getName never yields an
   * empty string.
   */
  public void setName(String name) {
    if (name != null) {
      name = nameStripPattern.matcher(name).replaceAll("");
      name = org.apache.james.mime4j.codec.DecoderUtil.decodeEncodedWords(nameCleanPattern.matcher(name).replaceAll(""), org.apache.james.mime4j.codec.DecodeMonitor.SILENT);
      if (name.length() == 0) {
        name = null;
      }
    }
    this.name = name;
  }

  /**
   * Returns null when the token gives no usable address. An address failing isValidAddress gets
   * one retry only when the token has no name and allowGuess is set: it is decoded as encoded
   * words and, if that changed it, re-tokenized and its first token parsed with allowGuess false,
   * so recursion stops after one level.
   */
  private static EmailAddress parseToken(Rfc822Token token, boolean allowGuess)
  {
    EmailAddress result = null;
    String address = token.getAddress();
    if (!TextUtils.isEmpty(address)) {
      address = address.trim();
      if (isValidAddress(address)) {
        String name = token.getName();
        if (TextUtils.isEmpty(name)) {
          name = null;
        }
        result = new EmailAddress(address, name);
      } else if ((token.getName() == null) && (allowGuess)) {
        String address2 = org.apache.james.mime4j.codec.DecoderUtil.decodeEncodedWords(address, org.apache.james.mime4j.codec.DecodeMonitor.SILENT);
        if (!address.equals(address2)) {
          Rfc822Token[] newTokens = Rfc822Tokenizer.tokenize(address2);
          if (newTokens.length > 0) {
            result = parseToken(newTokens[0], false);
          }
        }
      }
    }
    return result;
  }

  /**
   * Tokens that yield no valid address are dropped, so the result may be shorter than the token
   * list, or empty.
   */
  public static EmailAddress[] parse(String list)
  {
    EmailAddress[] results;
    if ((list == null) || (list.length() == 0)) {
      results = EMPTY;
    } else {
      Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(list);
      ArrayList<EmailAddress> resultList = new ArrayList();

      for (Rfc822Token token : tokens) {
        EmailAddress address = parseToken(token, true);
        if (address != null) {
          resultList.add(address);
        }
      }
      results = resultList.toArray(new EmailAddress[0]);
    }
    return results;
  }

  public static EmailAddress[] parseWithLimit(String list, int limit)
  {
    EmailAddress[] results;
    if ((list == null) || (list.length() == 0)) {
      results = EMPTY;
    } else {
      // Unlike parse, this path has no encoded-word retry and validates the address without
      // trimming it first.
      Rfc822Token[] tokens = AddressTokenizer.parseAddresses(list, limit);
      ArrayList<EmailAddress> resultList = new ArrayList<EmailAddress>();
      for (Rfc822Token token : tokens) {
        String addr = token.getAddress();
        if ((!TextUtils.isEmpty(addr)) && (isValidAddress(addr))) {
          String name = token.getName();
          if ((name != null) && (name.contains(" ")))
          {
            name = "" + name + "";
          }
          if (TextUtils.isEmpty(name)) {
            name = null;
          }
          resultList.add(new EmailAddress(addr, name));
        }
      }
      results = resultList.toArray(new EmailAddress[0]);
    }
    return results;
  }

  /**
   * Uses find, so a match anywhere in the string is enough unless the pattern itself is anchored.
   */
  public static boolean isValidAddress(String addressString)
  {
    return validAddressPattern.matcher(addressString).find();
  }

  public static boolean isSimpleAddress(String address)
  {
    return simpleAddressPattern.matcher(address).find();
  }

  /**
   * Names are ignored, so entries differing only in display name are equal and collapse in a set;
   * hashCode uses the same address string to stay consistent with equals.
   */
  public boolean equals(Object o)
  {
    if ((o instanceof EmailAddress))
      return getAddress().equals(((EmailAddress)o).getAddress());
    return super.equals(o);
  }

  public int hashCode()
  {
    return getAddress().hashCode();
  }

  public String toString() {
    // A missing name, or one identical to the address, yields the bare address.
    if ((this.name == null) || (this.name.equals(this.address))) {
      return this.address;
    }
    if (this.name.matches("")) {
      return quoteIfNeeded(this.name) + "" + this.address + "";
    }
    return this.name + "" + this.address + "";
  }

  public static String quoteIfNeeded(String name)
  {
    if (name == null) {
      return null;
    }
    if (name.matches("")) {
      return name;
    }
    return "" + name + "";
  }

  public static String join(EmailAddress[] addresses)
  {
    return joinWithSeparator(addresses, "");
  }

  /**
   * Returns null rather than an empty string when there are no addresses; every element after the
   * first is trimmed before it is appended, but the first is not.
   */
  public static String joinWithSeparator(EmailAddress[] addresses, String separator)
  {
    if ((addresses == null) || (addresses.length == 0)) {
      return null;
    }
    if (addresses.length == 1) {
      return addresses[0].toString();
    }
    StringBuffer sb = new StringBuffer(addresses[0].toString());
    for (int i = 1; i < addresses.length; i++) {
      sb.append(separator);
      sb.append(addresses[i].toString().trim());
    }
    return sb.toString();
  }

  public String toEncodedString()
  {
    return this.name != null ? org.apache.james.mime4j.codec.EncoderUtil.encodeAddressDisplayName(this.name) + "" + this.address + "" : this.address;
  }

  public static String joinEncodedList(EmailAddress[] addresses)
  {
    if ((addresses == null) || (addresses.length == 0)) {
      return null;
    }
    if (addresses.length == 1) {
      return addresses[0].toEncodedString();
    }
    StringBuffer sb = new StringBuffer(addresses[0].toEncodedString());
    for (int i = 1; i < addresses.length; i++) {
      sb.append("");
      sb.append(addresses[i].toEncodedString());
    }
    return sb.toString();
  }

  public String getDisplayName() {
    // A name made only of whitespace counts as absent and falls back to the address.
    return (this.name != null) && (this.name.trim().length() > 0) ? this.name : this.address;
  }

  public static String getFirstAddress(String list)
  {
    EmailAddress[] parsed = parseList(list);
    if ((parsed != null) && (parsed.length > 0)) {
      return parsed[0].getAddress();
    }
    return null;
  }

  public static EmailAddress parseFirst(String list)
  {
    EmailAddress[] parsed = parseList(list);
    if (parsed.length > 0) {
      return parsed[0];
    }
    return null;
  }

  public static String joinParsedNames(String list) {
    EmailAddress[] parsed = parseList(list);
    return joinEncodedList(parsed);
  }

  // Entries are separated by \1; within an entry, \2 separates the address from the name
  public static EmailAddress[] parseList(String list)
  {
    EmailAddress[] results;
    if ((list == null) || (list.length() == 0)) {
      results = EMPTY;
    }
    else {
      // Text with neither separator is treated as an ordinary header value and parsed by parse.
      int firstIndexOfAmbigiousSeparators = list.indexOf(2);
      int firstIndexOfRegularSeparators = list.indexOf(1);

      if ((firstIndexOfAmbigiousSeparators == -1) && (firstIndexOfRegularSeparators == -1))
      {
        return parse(list);
      }

      ArrayList<EmailAddress> resultList = new ArrayList<EmailAddress>();

      // mainSplit holds the next \2 at or after the current entry, and an entry gets a name only
      // when that \2 lies before its closing \1. For a@x\2Ann\1b@y, mainSplit is 3 and the first
      // \1 is at 7, giving a@x with name Ann; no \2 follows position 8, so b@y, ending at length
      // 11, gets no name. A trailing \1 ends the loop without adding an empty entry.
      int index = 0;
      int length = list.length();
      int mainSplit = list.indexOf(2);

      while (index < length) {
        int secondSplit = list.indexOf(1, index);

        if (secondSplit == -1) {
          secondSplit = length;
        }
        EmailAddress addr;
        if ((mainSplit != -1) && (secondSplit > mainSplit)) {
          String address = list.substring(index, mainSplit);
          String name = list.substring(mainSplit + 1, secondSplit);
          addr = new EmailAddress(address, name);

          mainSplit = list.indexOf(2, secondSplit + 1);
        } else {
          String address = list.substring(index, secondSplit);
          addr = new EmailAddress(address, null);
        }
        resultList.add(addr);
        index = secondSplit + 1;
      }
      // The loop always adds at least one entry, so toArray allocates a new array and the shared
      // EMPTY stays empty.
      results = resultList.toArray(EMPTY);
    }
    return results;
  }

  public static String joinEncoded(EmailAddress[] addresses)
  {
    return joinEncodedList(addresses);
  }

  public static String joinDisplay(EmailAddress[] addresses) {
    if ((addresses == null) || (addresses.length == 0)) {
      return null;
    }
    if (addresses.length == 1) {
      return addresses[0].toString();
    }
    StringBuffer sb = new StringBuffer(addresses[0].toString());
    for (int i = 1; i < addresses.length; i++) {
      sb.append("");
      sb.append(addresses[i].toString());
    }
    return sb.toString();
  }

  /**
   * EMPTY is assigned when the class initializes, before any static method can run, so the parse
   * methods can return it safely.
   */
  static
  {
    EMPTY = new EmailAddress[0];
  }
}
