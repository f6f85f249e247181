// Stand-in server: venues, boxes, orders, approvals (part g3).
package server;

public class VenueRoutes {
    public static void register(StandInServer s) {
    }
}
