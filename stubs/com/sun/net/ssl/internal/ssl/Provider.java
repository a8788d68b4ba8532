/*
 * Stand-in for the JDK 8 class com.sun.net.ssl.internal.ssl.Provider, which
 * JDK 17 no longer has. WebServiceHttpPost still registers it before each
 * call; named "SunJSSE" like the JDK's own JSSE provider, Security.addProvider
 * finds that name installed already and leaves the JDK's provider in place,
 * as it did on JDK 8. It provides no services of its own.
 */
package com.sun.net.ssl.internal.ssl;

public final class Provider extends java.security.Provider {

    public Provider() {
        super("SunJSSE", "17", "Stand-in for the JDK 8 JSSE provider class");
    }
}
