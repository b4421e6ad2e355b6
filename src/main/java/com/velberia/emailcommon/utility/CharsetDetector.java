/*
 * Guesses a text's charset from byte chunks fed in order through consume, then reports it through
 * getCharset. Detection stays cheap while every chunk is ASCII, and only the first non-ASCII chunk
 * starts the full detector. The detector's callback writes its guess into a shared buffer that
 * getCharset reads, and reset clears both so the instance can be reused for new text.
 */
package com.velberia.emailcommon.utility;

import org.apache.james.mime4j.util.CharsetUtil;
import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

/**
 * Detector class for determining the charset of text. 
 * detect not English text. At first it's use ascii detect ASCII code. if is not ASCII, use nsDetector to detect other text.
 */
public class CharsetDetector {

    /**
     * Filled by the detector's callback; empty means no charset has been reported yet.
     */
    private final StringBuffer charset;
    private boolean isAscii;
    private nsDetector detector = new nsDetector(3);

    public CharsetDetector() {

        detector.Init(new nsICharsetDetectionObserver() {
            @Override
            public void Notify(String detectedCharset) {
                // Each notification appends, so the buffer holds whatever the detector has
                // reported since the last reset.
                CharsetDetector.this.charset.append(detectedCharset);
            }
        });
        this.charset = new StringBuffer();
        isAscii = true;
    }

    public void reset() {
        detector.Reset();
        charset.setLength(0);
        isAscii = true;
    }

    public void consume(byte[] buffer, int length) {
        // Once a chunk fails the ASCII test, the flag stays false until reset, even if later
        // chunks are ASCII.
        if (isAscii) {
            isAscii = detector.isAscii(buffer, length);
        }
        // Stops feeding bytes once a charset has been reported.
        if (!isAscii && charset.length() == 0)
            detector.DoIt(buffer, length, false);
    }

    public String getCharset() {
        if (isAscii) {
            return "ASCII";
        }
        // Flushes the detector so it can report a guess from the bytes seen so far; this is meant
        // to be called once after the last chunk.
        detector.DataEnd();
        String s = charset.toString();
        if (s.isEmpty()) {
            return null;
        }
        // Maps the detector's name to Java's canonical charset name; a name unknown to Java gives
        // null.
        java.nio.charset.Charset javaCharset = CharsetUtil.lookup(s);
        if (javaCharset != null) {
            return javaCharset.name();
        } else {
            return null;
        }
    }

}
