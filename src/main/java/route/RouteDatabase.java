/*
 * Keeps a synchronised set of failed okhttp3 routes. Entries are added and checked but never
 * removed here, so once a route fails it stays postponed.
 */
package route;

import java.util.LinkedHashSet;
import java.util.Set;

import okhttp3.Route;

/** Remembers the routes that failed, so that a selector tries them last. */
public final class RouteDatabase {
  private final Set<Route> failedRoutes = new LinkedHashSet<>();

  public synchronized void failed(Route failedRoute) {
    failedRoutes.add(failedRoute);
  }

  public synchronized boolean shouldPostpone(Route route) {
    return failedRoutes.contains(route);
  }
}
