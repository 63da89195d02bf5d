/*
 * A named manifest component whose toString is just its name, so it prints bare in string
 * concatenation.
 */
package com.vivo.unionsdk.check;

/** A component named in a manifest. */
public class ComponentInfo {
    private final String name;

    public ComponentInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
