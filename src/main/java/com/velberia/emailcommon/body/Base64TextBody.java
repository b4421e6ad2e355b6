/*
 * Holds a text string as a mail Body: getInputStream exposes its plain UTF-8 bytes, while writeTo
 * sends the same bytes Base64-encoded to the given stream.
 */
package com.velberia.emailcommon.body;

import android.util.Base64;

import com.velberia.emailcommon.mail.Body;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class Base64TextBody
  implements Body
{
  String text;

  public Base64TextBody(String text)
  {
    this.text = text;
  }

  @Override
  public InputStream getInputStream()
  {
    ByteArrayInputStream inputStream = null;
    try {
      inputStream = new ByteArrayInputStream(this.text.getBytes("UTF-8"));
    } catch (UnsupportedEncodingException e) {
    }
    return inputStream;
  }

  @Override
  public void writeTo(OutputStream out)
  {
    try
    {
      // The whole text is encoded in one call, so the full Base64 output is built in memory before
      // anything is written.
      out.write(Base64.encode(this.text.getBytes("UTF-8"), 4));
    } catch (Throwable e) {
      // An IOException from write reaches the caller unchanged, even though writeTo declares no
      // checked exceptions.
      throw sneakyThrow(e);
    }
  }

  // Rethrows the given throwable unchanged, even when it is a checked exception
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
