package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Paper's FileConfigurationOptions: the header written at the top of the file.
 */
public class FileConfigurationOptions {

    private List<String> header = new ArrayList<>();

    public List<String> getHeader() {
        return header;
    }

    public FileConfigurationOptions setHeader(List<String> value) {
        this.header = value;
        return this;
    }
}
