/*
 * Builds or parses an address of the form prefix@remoteType, keeping the full text and both parts
 * together.
 */
package com.valvirex.module.call.data;

import java.util.regex.Pattern;

public final class RemoteUri {

    private final static Pattern PATTERN = Pattern.compile("@");
    public static final String SEPARATOR = "@";

    public final String uri;
    public final String prefix;
    public final String remoteType;

    public RemoteUri(String uri) {
        // Splitting "123@nemo" gives prefix "123" and remoteType "nemo". Text after a second "@"
        // is dropped. Input with no "@", or ending in one, yields a single element, so split[1]
        // throws.
        String[] split = slpit(uri);
        this.uri = uri;
        this.prefix = split[0];
        this.remoteType = split[1];
    }

    public RemoteUri(String prefix, String remoteType) {
        this.prefix = prefix;
        this.remoteType = remoteType;
        uri = generateUri(prefix, remoteType);
    }

    public static String[] slpit(String uri){
        return PATTERN.split(uri);
    }

    public static String generateUri(String prefix, String remoteType){
        return prefix + SEPARATOR + remoteType;
    }

    /**
     * A long prefix becomes its decimal text, so 42 with "x" gives "42@x".
     */
    public static String generateUri(long prefix, String remoteType) {
        return prefix + SEPARATOR + remoteType;
    }

    public String getUri() {
        return uri;
    }

}
