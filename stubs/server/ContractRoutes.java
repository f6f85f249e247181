// Stand-in server: contracts, templates, reports (part g4b).
package server;

public class ContractRoutes {
    public static void register(StandInServer s) {
    }
}
