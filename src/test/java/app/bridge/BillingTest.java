/*
 * Exercises billing through GameSdkBridge after a login. Setup waits until the price of vip_weekly
 * is known, so product details are in place before any test runs. Purchases and consumes are
 * observed by counting the harness server's echoes that contain a token, a signature or an owner
 * id. A purchase is injected with BillingClient.holdPurchase, and subscription sync is started by
 * posting on the EventBus.
 */
package app.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.AppHarness;
import app.GameActivity;
import app.billing.Tracker;
import app.event.EventBus;
import app.event.EventType;
import app.session.ConnectionManager;

/** Billing from the game and purchases. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private HttpServer server;
    private ActivityController<GameActivity> controller;
    private AppHarness.Recorder recorder;

    @Before
    public void setUp() throws Exception {
        AppHarness.reset();
        server = AppHarness.startServer();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        recorder = new AppHarness.Recorder();
        DelegatingLogger.getInstance().setDelegate(recorder);
        GameSdkBridge.onLoginSuccess("player-1", AppHarness.url(server));
        AppHarness.idleUntil(() -> !Tracker.getPrice("vip_weekly").isEmpty());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void billingFromTheGameAnswersUnpaid() throws Exception {
        assertTrue(GameSdkBridge.isBillingInitSuccess());
        GameSdkBridge.callbackBillingInitSuccess("shop");
        // The answer is logged under ExportJavaFunction and ends in (true).
        assertTrue(ShadowLog.getLogsForTag("ExportJavaFunction").get(0).msg.endsWith("(true)"));
        GameSdkBridge.launchBillingFlow("coins_small");
        // The flow shows a toast and reports nothing about coins_small to the server.
        AppHarness.settle();
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(0, AppHarness.echoesWith("coins_small"));
    }

    @Test
    public void eachOwnerIsConsumedOnce() throws Exception {
        GameSdkBridge.consumeBillingIapPurchase("owner-1");
        GameSdkBridge.consumeBillingIapPurchase("owner-1");
        GameSdkBridge.consumeBillingIapPurchase("owner-2");
        // The wait for owner-2 and the settle give a second owner-1 consume time to appear, yet
        // owner-1 reaches the server once.
        AppHarness.idleUntil(() -> AppHarness.echoesWith("owner-2") == 1);
        AppHarness.settle();
        assertEquals(1, AppHarness.echoesWith("owner-1"));
    }

    @Test
    public void aPurchaseIsConsumedReportedAndItsReceiptResentAfterAPause() throws Exception {
        // The receipt's order key is a hidden name too: it reads as "".
        String receipt = "{\"productId\":\"coins_small\",\"orderId\":\"GPA.7\",\"purchaseToken\":\"tok-7\","
                + "\"purchaseState\":1,\"\":\"GPA.7\"}";
        // A purchased-state receipt and its signature are handed in as a held purchase.
        BillingClient.holdPurchase(new Purchase(receipt, "sig-7"));
        AppHarness.idleUntil(() -> AppHarness.echoesWith("tok-7") == 1);
        // The signature goes to the server alongside the token.
        assertTrue(AppHarness.echoesWith("sig-7") == 1);

        // A pause and resume, then a READY connection, resend the receipt, so the token's count
        // rises to 2.
        controller.pause().resume();
        ConnectionManager.getInstance().setState(ConnectionManager.ConnectionState.READY);
        AppHarness.idleUntil(() -> AppHarness.echoesWith("tok-7") == 2);
    }

    @Test
    public void subscriptionsSyncAsValidOrdersOnceTheirDetailsAreKnown() throws Exception {
        recorder.calls.clear();
        // Posting with no payload; the recorder then holds one order and an empty records entry.
        EventBus.getInstance().post(EventType.SYNC_SUBSCRIPTIONS, null);
        AppHarness.settle();
        assertTrue(recorder.calls.contains("orders 1"));
        assertTrue(recorder.calls.contains("records "));
    }
}
