// Stand-in for the Bukkit API: repeating tasks, run by the server's ticks when they are due.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {

    private record Task(Runnable runnable, long firstTick, long period) {
    }

    private final Map<Integer, Task> tasks = new LinkedHashMap<>();
    private int nextId = 1;
    private long currentTick;

    // A delay of 0 runs the task on the next tick.
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.put(nextId, new Task(task, currentTick + delay, period));
        return nextId++;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    // A task cancelled by another in the same tick does not run.
    public void tick() {
        for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
            Task task = entry.getValue();
            long since = currentTick - task.firstTick();
            if (tasks.get(entry.getKey()) == task && since >= 0 && since % task.period() == 0) {
                task.runnable().run();
            }
        }
        currentTick++;
    }
}
