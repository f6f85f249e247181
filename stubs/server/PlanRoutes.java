// Stand-in server: plans, visit records, visit track, public pool, customer-source pool (part g2b).
package server;

public class PlanRoutes {
    public static void register(StandInServer s) {
    }
}
