// Stand-in for the Bukkit API: the base of a plug-in, given its data folder and commands by the server.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private final Map<String, PluginCommand> commands = new HashMap<>();
    private File dataFolder;
    private Logger logger;

    // Called by the server before onEnable, with what plugin.yml says.
    public final void init(File dataFolder, Map<?, ?> description, Logger logger) {
        this.dataFolder = dataFolder;
        this.logger = logger;
        ((Map<?, ?>) description.get("commands")).keySet()
                .forEach(name -> commands.put(name.toString(), new PluginCommand()));
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    // Keeps a config.yml that is there already.
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) {
            return;
        }
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.createDirectories(dataFolder.toPath());
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * This rereads config.yml on every call, with no defaults from the jar's config.yml, and
     * throws if the file is missing. Bukkit's getConfig loads once, keeps the result and falls
     * back to the jar's defaults.
     */
    public FileConfiguration getConfig() {
        try (InputStream in = Files.newInputStream(new File(dataFolder, "config.yml").toPath())) {
            return new FileConfiguration(new Yaml().load(in));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    public Logger getLogger() {
        return logger;
    }
}
