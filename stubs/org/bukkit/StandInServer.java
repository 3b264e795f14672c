// Stand-in for the Minecraft server that loads the plug-in, not a server: it reads plugin.yml,
// enables the main class with one world, ticks the scheduler and takes commands typed as
// players or at the console, printing what they are sent.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer {

    public final List<World> worlds = new ArrayList<>();
    public final List<BossBar> bars = new ArrayList<>();
    final Map<String, Player> online = new LinkedHashMap<>();
    final BukkitScheduler scheduler = new BukkitScheduler();
    private final Set<String> ops = new HashSet<>();
    private final Consumer<String> out;
    private final Map<?, ?> description;
    private final JavaPlugin plugin;

    // Loads and enables the plug-in that plugin.yml names, with its data folder in folder/plugins.
    public StandInServer(File folder, Consumer<String> out) throws ReflectiveOperationException {
        this.out = out;
        Bukkit.setServer(this);
        worlds.add(new World("world", this));
        description = new Yaml().load(StandInServer.class.getResourceAsStream("/plugin.yml"));
        String name = description.get("name").toString();
        Logger logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) {
                print("[" + record.getLevel() + "] [" + name + "] " + record.getMessage());
            }
        };
        plugin = (JavaPlugin) Class.forName(description.get("main").toString())
                .getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins/" + name), description, logger);
        plugin.onEnable();
    }

    public void print(String line) {
        out.accept(line);
    }

    // Follows the default that plugin.yml gives: true, op or false; with none, op.
    public boolean hasPermission(CommandSender sender, String permission) {
        Object declared = ((Map<?, ?>) description.get("permissions")).get(permission);
        Object def = declared instanceof Map<?, ?> map && map.containsKey("default") ? map.get("default") : "op";
        return "true".equals(def.toString()) || "op".equals(def.toString()) && ops.contains(sender.getName());
    }

    // "op NAME", "NAME /command args" by player NAME, who joins with it, or "/command args" at the console.
    public void dispatch(String line) {
        String[] words = line.trim().split("\\s+");
        if (words.length == 2 && words[0].equals("op")) {
            ops.add(words[1]);
            print(words[1] + " is now an op");
            return;
        }
        CommandSender sender = new CommandSender("console", this);
        int at = 0;
        if (!words[0].startsWith("/")) {
            sender = online.computeIfAbsent(words[0], name -> new Player(name, this));
            at = 1;
        }
        PluginCommand command = at < words.length && words[at].startsWith("/")
                ? plugin.getCommand(words[at].substring(1)) : null;
        if (command == null) {
            print("Unknown command");
            return;
        }
        command.execute(sender, words[at].substring(1), Arrays.copyOfRange(words, at + 1, words.length));
    }

    public void tick() {
        scheduler.tick();
    }

    public void disable() {
        plugin.onDisable();
    }

    // Runs until "stop" or the end of input; args[0] is the server folder.
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "target/server"),
                System.out::println);
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Only this daemon reads; commands and ticks all run on the main thread.
        Thread reader = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().forEach(lines::add);
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        // 20 ticks a second, commands taken between them.
        for (long next = System.nanoTime(); ; next += 50_000_000L) {
            String line;
            while ((line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS)) != null) {
                if (line.trim().equals("stop")) {
                    server.disable();
                    return;
                }
                if (!line.isBlank()) {
                    server.dispatch(line);
                }
            }
            server.tick();
        }
    }
}
