/*
 * Drives RouteSelector with a fixed DNS, a scripted ProxySelector and a shared RouteDatabase to
 * check how routes are produced and reordered. Each next() returns the routes for one proxy,
 * resolving the proxy's host, or the target's host when going direct. connectFailed records the
 * route in the database and, for a proxied route, also tells the proxy selector. A second selector
 * over the same database then offers the routes that have not failed first and the failed ones
 * last, so the order of these calls is what the assertions depend on.
 */
package route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;

import okhttp3.Address;
import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Protocol;
import okhttp3.Route;

import org.junit.Test;

/** No socket is opened: the names are made up and the fixed DNS answers are never contacted. */
public class RouteSelectorTest {

    /**
     * The proxy address is unresolved, so the selector has to look up the proxy's host through DNS
     * itself.
     */
    static final Proxy HTTP_PROXY = new Proxy(Proxy.Type.HTTP,
            InetSocketAddress.createUnresolved("proxy.example.test", 3128));

    static InetAddress ip(String host, int last) throws UnknownHostException {
        // Attaches the host name to a fixed address with the given last byte; no lookup takes
        // place.
        return InetAddress.getByAddress(host, new byte[] {(byte) 192, 0, 2, (byte) last});
    }

    static final Dns DNS = host -> {
        switch (host) {
            case "proxy.example.test": return Collections.singletonList(ip(host, 1));
            case "shop.example.test": return Arrays.asList(ip(host, 2), ip(host, 3));
            // Any other host resolves to nothing, which the empty-lookup test relies on.
            default: return Collections.emptyList();
        }
    };

    static class Proxies extends ProxySelector {
        final List<Proxy> answer;
        /**
         * Collects the socket addresses passed to connectFailed, so a test can see which failures
         * reached the selector.
         */
        final List<SocketAddress> failed = new ArrayList<>();

        Proxies(Proxy... answer) {
            this.answer = Arrays.asList(answer);
        }

        @Override public List<Proxy> select(URI uri) {
            return answer;
        }

        @Override public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            failed.add(sa);
        }
    }

    static Address address(String host, ProxySelector proxies) {
        // Port 8080, cleartext HTTP/1.1 only, and no SSL factory, verifier or pinner; the proxy
        // argument is null, so the ProxySelector decides.
        return new Address(host, 8080, DNS, SocketFactory.getDefault(), null, null, null,
                Authenticator.NONE, null, Collections.singletonList(Protocol.HTTP_1_1),
                Collections.singletonList(ConnectionSpec.CLEARTEXT), proxies);
    }

    static List<String> hosts(List<Route> routes) {
        List<String> out = new ArrayList<>();
        for (Route r : routes) {
            out.add(r.proxy().type() + " " + r.socketAddress().getAddress().getHostAddress()
                    + ":" + r.socketAddress().getPort());
        }
        return out;
    }

    @Test
    public void triesEachProxyThenPostponesFailedRoutes() throws IOException {
        Proxies proxies = new Proxies(HTTP_PROXY, Proxy.NO_PROXY);
        Address address = address("shop.example.test", proxies);
        RouteDatabase db = new RouteDatabase();
        final List<String> looked = new ArrayList<>();
        EventListener events = new EventListener() {
            @Override public void dnsEnd(Call call, String domain, List<InetAddress> found) {
                looked.add(domain + "=" + found.size());
            }
        };

        // The null argument is the call that the events receive.
        RouteSelector selector = new RouteSelector(address, db, null, events);
        List<Route> viaProxy = selector.next().getAll();
        // A proxied route connects to the proxy's own address and port 3128, not to the target.
        assertEquals(Arrays.asList("HTTP 192.0.2.1:3128"), hosts(viaProxy));
        List<Route> direct = selector.next().getAll();
        assertEquals(Arrays.asList("DIRECT 192.0.2.2:8080", "DIRECT 192.0.2.3:8080"), hosts(direct));
        assertFalse(selector.hasNext());
        // One dnsEnd per lookup, in selection order, with the number of addresses found.
        assertEquals(Arrays.asList("proxy.example.test=1", "shop.example.test=2"), looked);

        // Only the failure through a proxy is told to the proxy selector.
        selector.connectFailed(viaProxy.get(0), new IOException("refused"));
        selector.connectFailed(direct.get(0), new IOException("refused"));
        // The failed direct route is not reported; only the HTTP proxy's address is in the list.
        assertEquals(Collections.singletonList(HTTP_PROXY.address()), proxies.failed);

        RouteSelector again = new RouteSelector(address, db, null, EventListener.NONE);
        // Failed routes in the database are held back: the proxy's only route failed, so the first
        // selection is the direct route that still works, and the postponed routes come together
        // last, in their original order.
        assertEquals(Arrays.asList("DIRECT 192.0.2.3:8080"), hosts(again.next().getAll()));
        assertEquals(Arrays.asList("HTTP 192.0.2.1:3128", "DIRECT 192.0.2.2:8080"),
                hosts(again.next().getAll()));
        assertFalse(again.hasNext());
    }

    @Test
    public void noProxyMeansDirectAndAnEmptyLookupFails() throws IOException {
        // An empty proxy list falls back to a direct route, so the target's own host is looked up
        // and finds nothing.
        RouteSelector selector = new RouteSelector(address("nowhere.example.test", new Proxies()),
                new RouteDatabase(), null, EventListener.NONE);
        try {
            selector.next();
            fail("no address, yet a route");
        } catch (UnknownHostException expected) {
        }
        // After the failed lookup, the selector has nothing left to offer.
        assertFalse(selector.hasNext());
    }

    @Test
    public void routeExceptionKeepsTheLastFailure() {
        IOException first = new IOException("first");
        IOException second = new IOException("second");
        RouteException e = new RouteException(first);
        // The first exception is both the cause and the last one until another is added.
        assertSame(first, e.getLastConnectException());
        e.addConnectException(second);
        assertSame(second, e.getLastConnectException());
        // Adding an exception moves the last one on, while the cause stays the first failure.
        assertSame(first, e.getCause());
    }
}
