/*
 * Runs one command line through Runtime.exec and collects its standard output as a single string,
 * one "\n" after each line read. If running is already true the call returns an empty string at
 * once. Otherwise the reader field is opened for this call, and the finally block clears running,
 * closes the reader and the error stream, and destroys the process.
 */
package aero.panasonic.inflight.services.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class CommandExecutor {
    public boolean running;
    public String commandLine;
    public BufferedReader reader;

    public String execute() {
        if (running) {
            return "";
        }
        String result = "";
        Process process = null;

        try {
            running = true;
            process = Runtime.getRuntime().exec(commandLine);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder log = new StringBuilder();
            String line;
            // Output lines "a" then "b" give "a\nb\n". An IOException is only printed, so the
            // caller gets an empty string.
            while ((line = reader.readLine()) != null) {
                log.append(line + "\n");
            }
            result = log.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            running = false;
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                try {
                    process.getErrorStream().close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                process.destroy();
            }
        }
        return result;
    }

    public void setCommandLine(String line) {
        "setCommandLine() commandLine: ".concat(String.valueOf(line)).length();
        commandLine = line;
    }
}
