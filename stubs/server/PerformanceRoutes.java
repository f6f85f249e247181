// Stand-in server: performance (part g4a).
package server;

public class PerformanceRoutes {
    public static void register(StandInServer s) {
    }
}
