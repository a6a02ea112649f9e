/*
 * Runtime wrapper for route connection failures that keeps the latest IOException. When a
 * reflective hook is available, it attaches each earlier failure to the newer one.
 */
package route;

import util.StringDecoder;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Thrown when an attempt to connect via a route fails.
 */
public final class RouteException extends RuntimeException {
  private static final Method addSuppressedMethod;
  static {
    Method m;
    try {
      // Looked up once. Any failure leaves the hook null, and suppressException then does nothing.
      m = Throwable.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, ""), Throwable.class);
    } catch (Exception e) {
      m = null;
    }
    addSuppressedMethod = m;
  }

  private IOException lastConnectException;

  public RouteException(IOException cause) {
    super(cause);
    lastConnectException = cause;
  }

  public IOException getLastConnectException() {
    return lastConnectException;
  }

  public void addConnectException(IOException e) {
    // Attaches the previous failure to the new exception e, not to this RouteException, before e
    // becomes the latest.
    suppressException(e, lastConnectException);
    lastConnectException = e;
  }

  private void suppressException(IOException thrown, IOException e) {
    if (addSuppressedMethod != null) {
      try {
        addSuppressedMethod.invoke(thrown, e);
      } catch (InvocationTargetException | IllegalAccessException ignored) {
      }
    }
  }
}
