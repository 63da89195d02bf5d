package com.vivo.unionsdk.check;

/** A meta-data entry as ManifestParser reads it. */
public class MetaEntry extends MetaDataEntry {
    public MetaEntry(String name, String value) {
        super(name, value);
    }
}
