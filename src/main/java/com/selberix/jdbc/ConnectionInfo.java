package com.selberix.jdbc;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * What the lists of one connection need to read and write their items: the character set of
 * the strings.
 */
public class ConnectionInfo {

    final Charset charset;

    public ConnectionInfo() {
        charset = StandardCharsets.UTF_8;
    }
}
