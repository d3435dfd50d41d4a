/*
 * Carries a version and a build number as public int fields.
 */
package com.solmeza.multi.nativedatabase;

public class ProtocolVersion {
    public int version;
    public int build;

    public ProtocolVersion() {
    }

}
