// Stand-in for Paper's org.bukkit.configuration.file.YamlConfiguration, on snakeyaml: dotted paths are nested
// maps; a default answers while its key is unset; save writes the set keys (and makes missing folders).
package org.bukkit.configuration.file;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class YamlConfiguration {
    private final Map<String, Object> root;
    private final Map<String, Object> defaults = new HashMap<>();

    private YamlConfiguration(Map<String, Object> root) {
        this.root = root;
    }

    public static YamlConfiguration loadConfiguration(File file) {
        Map<String, Object> root = null;
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                // A YAML syntax error from snakeyaml is not caught here and escapes the call,
                // whereas Bukkit's loadConfiguration logs it and returns an empty configuration.
                root = new Yaml().load(reader);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return new YamlConfiguration(root == null ? new LinkedHashMap<>() : root);
    }

    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    @SuppressWarnings("unchecked")
    public Object get(String path) {
        Object node = root;
        for (String key : path.split("\\.")) {
            node = node instanceof Map ? ((Map<String, Object>) node).get(key) : null;
        }
        return node == null ? defaults.get(path) : node;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    // as Bukkit: a value that is no Boolean yields the default when that is a Boolean, else false
    public boolean getBoolean(String path) {
        Object value = get(path), fallback = defaults.get(path);
        return value instanceof Boolean ? (Boolean) value : fallback instanceof Boolean && (Boolean) fallback;
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        String[] keys = path.split("\\.");
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            node = (Map<String, Object>) node.computeIfAbsent(keys[i], k -> new LinkedHashMap<String, Object>());
        }
        // A null value stays as a null entry and is saved as such, whereas Bukkit's set removes
        // the key.
        node.put(keys[keys.length - 1], value);
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(root, writer);
        }
    }
}
