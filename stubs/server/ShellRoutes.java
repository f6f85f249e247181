// Stand-in server: the shell, messages, profile, org chart, customer map and timeline (part g1).
package server;

public class ShellRoutes {
    public static void register(StandInServer s) {
    }
}
