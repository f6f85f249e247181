// Stand-in server: customers, companies, contacts, family, banks (part g2a).
package server;

public class CustomerRoutes {
    public static void register(StandInServer s) {
    }
}
