/*
 * Builds a logcat dump command from filter and priority and runs it through a fresh
 * CommandExecutor, returning the captured text.
 */
package aero.panasonic.inflight.services.log;

public class LogcatHelper {

    public enum Priority {V, D, I, W, E}

    public String filter;
    public Priority priority;

    public String generateLog() {
        // Filter "Net" with priority W gives "logcat -d -v threadtime -s Net:W". A null priority
        // throws NullPointerException here.
        String command = "logcat -d -v threadtime -s " + filter + ":" + priority.name();

        CommandExecutor executor = new CommandExecutor();
        executor.commandLine = "";
        executor.running = false;
        executor.reader = null;
        executor.setCommandLine(command);
        String result = executor.execute();

        return result;
    }

    public void setFilter(String filter) {
        "setFilter() filter: ".concat(String.valueOf(filter)).length();
        this.filter = filter;
    }

    public void setPriority(Priority priority) {
        "setPriority() priority: ".concat(String.valueOf(priority)).length();
        this.priority = priority;
    }
}
