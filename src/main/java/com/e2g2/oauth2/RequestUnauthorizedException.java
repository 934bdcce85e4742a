/*
 * Checked exception that marks an unauthorized request, such as an HTTP 401 reply.
 */
package com.e2g2.oauth2;

import org.apache.http.HttpException;

public class RequestUnauthorizedException extends HttpException {
    private static final long serialVersionUID = 1L;
}
