/*
 * Runs the plug-in that plugin.yml names inside StandInServer, with a fresh temporary server
 * folder for each test. Each test types commands as players or at the console, advances the
 * scheduler by hand with tick, and asserts on the lines the server printed. Call start first,
 * because it builds the server that type and tick use. The log list and the server object are the
 * only state the helpers and a test share.
 */
package com.dradevik.daynightvote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.StandInServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The plug-in as the stand-in server loads it from plugin.yml; tests read what it prints.
class DayNightVoteTest {

    /**
     * JUnit gives each test its own empty directory, so a config.yml written by one test never
     * reaches another.
     */
    @TempDir
    Path folder;
    /**
     * Holds every printed line in order, so tests can check by position (log.get(0) is the enable
     * message) or by count.
     */
    final List<String> log = new ArrayList<>();
    StandInServer server;

    // saveDefaultConfig keeps a config written before enabling.
    void start(String config, String... lines) throws Exception {
        if (config != null) {
            // This is written before the server is constructed, so enabling finds the file and
            // saveDefaultConfig leaves it alone; editedConfigIsKept relies on this.
            Files.writeString(Files.createDirectories(folder.resolve("plugins/DayNightVote")).resolve("config.yml"), config);
        }
        // Constructing the server loads and enables the plug-in straight away, so any config has
        // to be in place before this line runs.
        server = new StandInServer(folder.toFile(), log::add);
        type(lines);
    }

    void type(String... lines) {
        for (String line : lines) {
            server.dispatch(line);
        }
    }

    long count(String part) {
        // The match is by substring anywhere in a line, so a short part such as "[broadcast]"
        // counts every broadcast.
        return log.stream().filter(line -> line.contains(part)).count();
    }

    @Test
    void enableWritesDefaultConfigAndTranslatesColours() throws Exception {
        start(null, "alice /dnvote day");
        assertEquals("[INFO] [DayNightVote] DayNightVote has been enabled!", log.get(0));
        assertTrue(Files.exists(folder.resolve("plugins/DayNightVote/config.yml")));
        assertTrue(log.contains("[alice] §a[DNV] §eYou voted for §bday§e! Current tally: §bDay: 1 | Night: 0"));
    }

    @Test
    void editedConfigIsKeptAndUnknownBarColourFallsBack() throws Exception {
        String config = "messages:\n  no-active-vote: '&cNone'\nbossbar:\n  title: Vote\n  color: orange\n";
        start(config, "alice /dnvote check", "alice /dnvote day");
        // "orange" is not a BarColor, so one warning is logged and the bar is then shown as
        // YELLOW.
        assertEquals(1, count("[WARNING] [DayNightVote] Invalid boss bar color"));
        // The edited '&cNone' is printed as §cNone with no [DNV] prefix, so the configured text
        // takes the place of the whole default line.
        assertTrue(log.contains("[alice] §cNone") && log.contains("boss bar 'Vote' (YELLOW) shown to alice"));
        assertEquals(config, Files.readString(folder.resolve("plugins/DayNightVote/config.yml")));
    }

    @Test
    void helpListsOnlyPermittedSubCommands() throws Exception {
        start(null, "alice /dnvote");
        // A non-op gets three help lines, and "start" is not among them. Permissions without a
        // default need op in StandInServer, so the start line appears only after "op alice".
        assertEquals(3, count("[alice] §a/dnvote "));
        assertEquals(0, count("/dnvote start"));
        type("op alice", "alice /dnvote");
        assertEquals(1, count("/dnvote start"));
    }

    @Test
    void startShowsBarLowersItAndKeepsARunningVote() throws Exception {
        start(null, "op alice", "alice /dnvote start", "alice /dnvote day");
        assertEquals(1, count("[broadcast] §a[DNV] §eVoting for time change has started!"));
        assertEquals(1, count("shown to alice"));
        assertEquals(1.0, server.bars.get(0).getProgress());
        server.tick();
        // A single tick must already lower the bar below its starting progress of 1.0.
        assertTrue(server.bars.get(0).getProgress() < 1.0);
        type("alice /dnvote start", "alice /dnvote check");
        // The second start, while a vote is running, must not broadcast again.
        assertEquals(1, count("[broadcast]"));
        assertTrue(log.contains("[alice] §eDay votes: §b1"));
    }

    @Test
    void firstVoteOpensTheVoteAndASecondIsRefused() throws Exception {
        start(null, "alice /dnvote day", "bob /dnvote night", "alice /dnvote night");
        assertEquals(1, count("Voting for time change has started!"));
        assertEquals(1, count("[bob] §a[DNV] §eYou voted for §bnight§e! Current tally: §bDay: 1 | Night: 1"));
        assertEquals(1, count("[alice] §a[DNV] §cYou have already voted! You voted for: §bday"));
    }

    @Test
    void checkShowsCountsAndSecondsLeft() throws Exception {
        start(null, "alice /dnvote check", "bob /dnvote night", "alice /dnvote check");
        assertEquals(1, count("[alice] §a[DNV] §cThere is no active vote"));
        assertTrue(log.contains("[alice] §eDay votes: §b0") && log.contains("[alice] §eNight votes: §b1"));
        // Either 59 or 60 passes, so the check does not depend on how much time elapsed since the
        // vote began.
        assertTrue(log.get(log.size() - 1).matches("\\[alice] §eTime remaining: §b(59|60) seconds"));
    }

    @Test
    void endSetsTheWinnersTimeAndATieChangesNothing() throws Exception {
        // A duration of 0 ends each vote on the next tick. Day wins 2 to 1 here, which sets the
        // time to 1000.
        start("vote-duration-seconds: 0\n", "alice /dnvote day", "bob /dnvote day", "carol /dnvote night");
        server.tick();
        assertEquals(1000, server.worlds.get(0).getTime());
        assertEquals(1, count("boss bar hidden"));
        assertEquals(1, count("Day won with §b2§e votes vs §b1§e votes"));
        type("alice /dnvote night");
        server.tick();
        // The next vote is a single night vote, which wins 1 to 0 and sets the time to 13000.
        assertEquals(13000, server.worlds.get(0).getTime());
        assertEquals(1, count("Night won with §b1§e votes vs §b0§e votes"));
        type("alice /dnvote night", "bob /dnvote day");
        server.tick();
        // The one-to-one tie leaves the time at 13000, the value from the round before.
        assertEquals(13000, server.worlds.get(0).getTime());
        assertEquals(1, count("Voting ended in a tie!"));
    }

    @Test
    void consoleMissingPermissionAndUnknownSubCommandAreRefused() throws Exception {
        // A line with no name runs at the console. Alice is not an op, so her start is refused,
        // and "sunrise" is no sub-command.
        start(null, "/dnvote start", "alice /dnvote start", "alice /dnvote sunrise");
        assertTrue(log.contains("[console] §cThis command can only be used by players."));
        assertEquals(1, count("[alice] §a[DNV] §cYou don't have permission"));
        assertEquals(1, count("[alice] §a[DNV] §cInvalid argument"));
        assertEquals(0, count("[broadcast]"));
    }

    @Test
    void disableCancelsTheRunningVote() throws Exception {
        start("vote-duration-seconds: 0\n", "alice /dnvote day");
        server.disable();
        // This tick comes after disable, and it must not end the vote a second time or print
        // anything. The bar is hidden only once, and the disable message stays the last line.
        server.tick();
        assertEquals(1, count("boss bar hidden"));
        assertEquals("[INFO] [DayNightVote] DayNightVote has been disabled!", log.get(log.size() - 1));
    }
}
