/*
 * Runs a timed player vote that sets the clock of every world from Bukkit.getWorlds to day or
 * night. Each /dnvote subcommand goes through onCommand, which checks a permission and then calls
 * startVote, voteForTime or checkVoteStatus. startVote resets the tally, shows a boss bar to
 * online players and schedules a once-per-second task that shrinks the bar and calls endVote when
 * the deadline passes. All these methods share the same fields: voteActive, the votes map, the two
 * counts, the deadline and the task id. endVote applies the winner, hides the bar and clears the
 * state.
 */
package com.dradevik.daynightvote;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class DayNightVote extends JavaPlugin implements CommandExecutor {

    /**
     * Set by startVote and cleared by endVote, so a second start is ignored and check can report
     * that no vote is running.
     */
    private boolean voteActive = false;
    /**
     * Deadline in epoch milliseconds, set by startVote and read by the countdown task and by
     * checkVoteStatus.
     */
    private long voteEndTime = 0;
    /**
     * Holds each voter's choice, "day" or "night", keyed by UUID; a key that is present means the
     * player has already voted this round.
     */
    private final Map<UUID, String> votes = new HashMap<>();
    private BossBar voteBar;
    /**
     * Recomputed from the votes map by updateVoteCounts rather than counted up directly.
     */
    private int nightVotes = 0;
    private int dayVotes = 0;
    /**
     * Scheduler id of the countdown task, or -1 when none is running; endVote resets it so
     * onDisable cancels only a live task.
     */
    private int taskId = -1;
    
    // Configuration
    private int voteDurationSeconds;
    private String voteStartMessage;
    private String voteEndMessageDay;
    private String voteEndMessageNight;
    private String voteEndMessageTie;
    private String alreadyVotedMessage;
    private String noActiveVoteMessage;
    private String voteSuccessMessage;
    private String noPermissionMessage;
    private String invalidArgumentMessage;
    private String bossBarTitle;
    private BarColor bossBarColor;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml to the data folder only when none exists, so edits a
        // server owner has made are kept.
        saveDefaultConfig();
        // Must run before createBossBar, because the bar takes bossBarTitle and bossBarColor,
        // which are null until this call.
        loadConfiguration();
        
        getCommand("dnvote").setExecutor(this);
        // One bar is created here and reused for every vote, so its title and color are fixed
        // until the plugin is enabled again.
        voteBar = Bukkit.createBossBar(
                bossBarTitle,
                bossBarColor,
                BarStyle.SOLID
        );

        getLogger().info("DayNightVote has been enabled!");
    }

    @Override
    public void onDisable() {
        if (taskId != -1) {
            Bukkit.getScheduler().cancelTask(taskId);
        }
        // Hides the bar and detaches its players so it does not stay on screen after the plugin
        // unloads.
        voteBar.setVisible(false);
        voteBar.removeAll();
        getLogger().info("DayNightVote has been disabled!");
    }
    
    private void loadConfiguration() {
        FileConfiguration config = getConfig();
        
        // A missing key gives a 60-second vote.
        voteDurationSeconds = config.getInt("vote-duration-seconds", 60);
        
        // Converts the & color codes once at load time; later only the %vote%, %day% and %night%
        // placeholders are replaced with String.replace.
        voteStartMessage = ChatColor.translateAlternateColorCodes('&', 
                config.getString("messages.vote-start", "&a[DNV] &eVoting for time change has started! Use &b/dnvote day&e or &b/dnvote night&e to cast your vote!"));
        
        voteEndMessageDay = ChatColor.translateAlternateColorCodes('&', 
                config.getString("messages.vote-end-day", "&a[DNV] &eVoting ended! Day won with &b%day%&e votes vs &b%night%&e votes. Setting time to day."));
        
        voteEndMessageNight = ChatColor.translateAlternateColorCodes('&', 
                config.getString("messages.vote-end-night", "&a[DNV] &eVoting ended! Night won with &b%night%&e votes vs &b%day%&e votes. Setting time to night."));
        
        voteEndMessageTie = ChatColor.translateAlternateColorCodes('&', 
                config.getString("messages.vote-end-tie", "&a[DNV] &eVoting ended in a tie! No change will be made."));
        
        alreadyVotedMessage = ChatColor.translateAlternateColorCodes('&', 
                config.getString("messages.already-voted", "&a[DNV] &cYou have already voted! You voted for: &b%vote%"));
        
        noActiveVoteMessage = ChatColor.translateAlternateColorCodes('&', 
                config.getString("messages.no-active-vote", "&a[DNV] &cThere is no active vote at the moment."));
        
        voteSuccessMessage = ChatColor.translateAlternateColorCodes('&', 
                config.getString("messages.vote-success", "&a[DNV] &eYou voted for &b%vote%&e! Current tally: &bDay: %day% | Night: %night%"));
        
        noPermissionMessage = ChatColor.translateAlternateColorCodes('&', 
                config.getString("messages.no-permission", "&a[DNV] &cYou don't have permission to use this command."));
        
        invalidArgumentMessage = ChatColor.translateAlternateColorCodes('&', 
                config.getString("messages.invalid-argument", "&a[DNV] &cInvalid argument. Usage: /dnvote [day|night|start|check]"));
        
        bossBarTitle = ChatColor.translateAlternateColorCodes('&', 
                config.getString("bossbar.title", "&e⏰ Time Vote in Progress &e⏰"));
        
        String barColorStr = config.getString("bossbar.color", "YELLOW");
        try {
            // The color name is upper-cased before lookup, so "red" matches RED; an unknown name
            // falls back to YELLOW.
            bossBarColor = BarColor.valueOf(barColorStr.toUpperCase());
        } catch (IllegalArgumentException e) {
            bossBarColor = BarColor.YELLOW;
            getLogger().warning("Invalid boss bar color in config. Using default YELLOW.");
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Votes are keyed by player UUID, so the console and other non-player senders are turned
        // away.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "This command can only be used by players.");
            return true;
        }

        Player player = (Player) sender;

        if (args.length == 0) {
            sendUsage(player);
            return true;
        }

        // Only the first argument is read, and case is ignored, so "DAY" works too; any extra
        // arguments are ignored.
        String arg = args[0].toLowerCase();

        switch (arg) {
            case "day":
                // The day and night votes both need the dnvote.vote permission.
                if (!player.hasPermission("dnvote.vote")) {
                    player.sendMessage(noPermissionMessage);
                    return true;
                }
                voteForTime(player, "day");
                break;
            case "night":
                if (!player.hasPermission("dnvote.vote")) {
                    player.sendMessage(noPermissionMessage);
                    return true;
                }
                voteForTime(player, "night");
                break;
            case "start":
                if (!player.hasPermission("dnvote.start")) {
                    player.sendMessage(noPermissionMessage);
                    return true;
                }
                startVote();
                break;
            case "check":
                if (!player.hasPermission("dnvote.check")) {
                    player.sendMessage(noPermissionMessage);
                    return true;
                }
                checkVoteStatus(player);
                break;
            default:
                player.sendMessage(invalidArgumentMessage);
                break;
        }

        // Always returns true, so Bukkit never prints its own usage text; sendUsage and
        // invalidArgumentMessage do that job here.
        return true;
    }

    /**
     * Lists only the subcommands the player has permission for; a player with none of the
     * permissions sees just the header.
     */
    private void sendUsage(Player player) {
        player.sendMessage(ChatColor.YELLOW + "===== DayNightVote Help =====");
        
        if (player.hasPermission("dnvote.vote")) {
            player.sendMessage(ChatColor.GREEN + "/dnvote day" + ChatColor.WHITE + " - Vote for day time");
            player.sendMessage(ChatColor.GREEN + "/dnvote night" + ChatColor.WHITE + " - Vote for night time");
        }
        
        if (player.hasPermission("dnvote.check")) {
            player.sendMessage(ChatColor.GREEN + "/dnvote check" + ChatColor.WHITE + " - Check current vote status");
        }
        
        if (player.hasPermission("dnvote.start")) {
            player.sendMessage(ChatColor.GREEN + "/dnvote start" + ChatColor.WHITE + " - Start a new vote");
        }
    }

    private void startVote() {
        // A start request during a running vote returns without any message to the sender.
        if (voteActive) {
            return;
        }

        voteActive = true;
        votes.clear();
        dayVotes = 0;
        nightVotes = 0;
        // The 1000L keeps the multiplication in long arithmetic; 60 seconds gives a deadline of
        // now plus 60000 ms.
        voteEndTime = System.currentTimeMillis() + (voteDurationSeconds * 1000L);

        voteBar.setProgress(1.0);
        voteBar.setVisible(true);
        
        // Only players online at this moment get the bar; anyone who joins later is not added.
        for (Player player : Bukkit.getOnlinePlayers()) {
            voteBar.addPlayer(player);
        }

        Bukkit.broadcastMessage(voteStartMessage);

        // Runs on the main thread every 20 ticks, starting at once, so the end can come up to one
        // period after the deadline.
        taskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this, () -> {
            long timeLeft = voteEndTime - System.currentTimeMillis();
            if (timeLeft <= 0) {
                endVote();
                return;
            }

            // Gives the remaining share of the vote time; 30000 ms left of 60 seconds gives 0.5.
            // The clamp keeps the value in the 0 to 1 range that setProgress accepts.
            double progress = (double) timeLeft / (voteDurationSeconds * 1000.0);
            voteBar.setProgress(Math.max(0, Math.min(1, progress)));
        }, 0L, 20L);
    }

    private void voteForTime(Player player, String choice) {
        // A vote cast while no round is running opens a new round, and that vote becomes the
        // round's first.
        if (!voteActive) {
            startVote();
        }

        UUID playerUUID = player.getUniqueId();

        // A vote cannot be changed; the reply shows the choice already recorded.
        if (votes.containsKey(playerUUID)) {
            String previousVote = votes.get(playerUUID);
            player.sendMessage(alreadyVotedMessage.replace("%vote%", previousVote));
            return;
        }

        votes.put(playerUUID, choice);
        // Recounts the whole map, so the counts always match the recorded votes.
        updateVoteCounts();

        player.sendMessage(voteSuccessMessage
                .replace("%vote%", choice)
                .replace("%day%", String.valueOf(dayVotes))
                .replace("%night%", String.valueOf(nightVotes)));
    }
    
    private void updateVoteCounts() {
        dayVotes = 0;
        nightVotes = 0;
        
        // Only the exact strings "day" and "night" are counted, which are the only values
        // voteForTime stores.
        for (String vote : votes.values()) {
            if (vote.equals("day")) {
                dayVotes++;
            } else if (vote.equals("night")) {
                nightVotes++;
            }
        }
    }
    
    private void checkVoteStatus(Player player) {
        if (!voteActive) {
            player.sendMessage(noActiveVoteMessage);
            return;
        }
        
        // Integer division truncates, so 2500 ms left shows as 2 seconds.
        long timeLeft = (voteEndTime - System.currentTimeMillis()) / 1000;
        
        player.sendMessage(ChatColor.YELLOW + "Current vote status:");
        player.sendMessage(ChatColor.YELLOW + "Day votes: " + ChatColor.AQUA + dayVotes);
        player.sendMessage(ChatColor.YELLOW + "Night votes: " + ChatColor.AQUA + nightVotes);
        player.sendMessage(ChatColor.YELLOW + "Time remaining: " + ChatColor.AQUA + timeLeft + " seconds");
    }

    private void endVote() {
        // Guards against the round being ended a second time.
        if (!voteActive) {
            return;
        }

        voteActive = false;
        
        if (taskId != -1) {
            // endVote is called from inside this same repeating task, so cancelling it here stops
            // any later runs.
            Bukkit.getScheduler().cancelTask(taskId);
            taskId = -1;
        }

        voteBar.setVisible(false);
        voteBar.removeAll();
        
        // A strict majority is needed; a tie, including zero votes on both sides, leaves the time
        // unchanged.
        if (dayVotes > nightVotes) {
            for (World world : Bukkit.getWorlds()) {
                // Sets every world to 1000 for a day win; the night branch below uses 13000.
                world.setTime(1000);
            }
            Bukkit.broadcastMessage(voteEndMessageDay
                    .replace("%day%", String.valueOf(dayVotes))
                    .replace("%night%", String.valueOf(nightVotes)));
        } else if (nightVotes > dayVotes) {
            for (World world : Bukkit.getWorlds()) {
                world.setTime(13000);
            }
            Bukkit.broadcastMessage(voteEndMessageNight
                    .replace("%day%", String.valueOf(dayVotes))
                    .replace("%night%", String.valueOf(nightVotes)));
        } else {
            // The default tie message has no placeholders, but they are still replaced in case a
            // configured message uses them.
            Bukkit.broadcastMessage(voteEndMessageTie
                    .replace("%day%", String.valueOf(dayVotes))
                    .replace("%night%", String.valueOf(nightVotes)));
        }

        // Clears the tally once the result has been broadcast; startVote also resets it before a
        // new round.
        votes.clear();
        dayVotes = 0;
        nightVotes = 0;
    }
}
