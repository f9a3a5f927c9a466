/*
 * Each enum constant carries a fixed command-argument array, stored package-visible in command.
 */
package aero.panasonic.inflight.services.utils;

public enum ExecShell$SHELL_CMD {
    check_su_binary(new String[]{"/system/xbin/which", ""});

    String[] command;

    ExecShell$SHELL_CMD(String[] command) {
        this.command = command;
    }
}
