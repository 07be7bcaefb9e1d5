package org.eclipse.jdt.internal.jarinjarloader;

final class a {
    String v;
    String[] b;

    private a() {
    }

    a(byte ignored) {
        this();
    }
}
