package com.beldano.model;

import java.io.Serializable;

/**
 * A warning in force: its type (TropicalCyclone, Rainstorm, Thunderstorm, Stormsurge, Monsoon or
 * Tsunami) and its description in the chosen language.
 */
public class WarningModel implements Serializable {
    private final String type;
    private final String description;

    public WarningModel(String type, String description) {
        this.type = type;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}
