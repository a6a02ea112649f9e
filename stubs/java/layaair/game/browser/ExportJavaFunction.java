package layaair.game.browser;

import android.util.Log;

/** Stand-in for the LayaAir engine's bridge to JS: logs the callback it would hand to the game. */
public class ExportJavaFunction {
    public static void CallBackToJS(Object target, String method, Object value) {
        Log.d("ExportJavaFunction", "to JS " + target + "." + method + "(" + value + ")");
    }
}
