package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.comments.CommentLine;
import org.yaml.snakeyaml.comments.CommentType;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.MappingNode;
import org.yaml.snakeyaml.nodes.Node;
import org.yaml.snakeyaml.nodes.NodeTuple;
import org.yaml.snakeyaml.nodes.ScalarNode;

/**
 * Stand-in for Paper's YamlConfiguration on SnakeYAML. Loading is safe, so a file holding a saved
 * Java object does not load, and the configuration stays empty, as on a real server.
 */
public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        try {
            configuration.loadFromString(Files.readString(file.toPath()));
        } catch (IOException | YAMLException e) {
            // A missing file is logged as severe here too, where Bukkit passes over a missing file
            // without a message and logs only unreadable or invalid ones.
            Bukkit.getLogger().severe("Cannot load " + file + ": " + e.getMessage());
        }
        return configuration;
    }

    public void loadFromString(String contents) {
        // Contents whose top level is not a map are ignored without error here; Bukkit throws
        // InvalidConfigurationException for them.
        if (new Yaml(new SafeConstructor(new LoaderOptions())).load(contents) instanceof Map<?, ?> map) {
            load(map);
        }
    }

    @Override
    public String saveToString() {
        DumperOptions dumperOptions = new DumperOptions();
        dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        dumperOptions.setProcessComments(true);
        Yaml yaml = new Yaml(dumperOptions);
        Node root = yaml.represent(toMap());
        addComments(root, "");

        StringWriter out = new StringWriter();
        options().getHeader().forEach(line -> out.append("# ").append(line).append('\n'));
        if (!options().getHeader().isEmpty()) out.append('\n');
        yaml.serialize(root, out);
        return out.toString();
    }

    private void addComments(Node node, String prefix) {
        if (!(node instanceof MappingNode mapping)) return;
        for (NodeTuple tuple : mapping.getValue()) {
            String path = prefix + ((ScalarNode) tuple.getKeyNode()).getValue();
            List<String> lines = comments.get(path);
            if (lines != null) {
                tuple.getKeyNode().setBlockComments(lines.stream().map(line -> new CommentLine(null, null, " " + line, CommentType.BLOCK)).toList());
            }
            addComments(tuple.getValueNode(), path + ".");
        }
    }
}
