/*
 * HTTP DELETE request built on the entity-enclosing base class, so a body can be attached, which
 * HttpDelete does not allow.
 */
package com.velberia.wpsaccount;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public final class HttpDeleteRequest extends HttpEntityEnclosingRequestBase
{

    public HttpDeleteRequest()
    {
    }

    public HttpDeleteRequest(final String uri)
    {
        // URI.create throws IllegalArgumentException for a malformed string.
        setURI(URI.create(uri));
    }

    @Override
    public String getMethod()
    {
        return "DELETE";
    }
}
