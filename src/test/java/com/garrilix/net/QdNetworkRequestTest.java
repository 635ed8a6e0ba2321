/*
 * Sends real requests through QdNetworkRequest.postByKey to a backend server running for the class
 * and checks what reaches each ResultCallback method: the parsed config on success, and the
 * data-error flag, status and message for an error code in the body, an HTTP error and a transport
 * failure.
 */
package com.garrilix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppConfigBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * A request made through QdNetworkRequest goes to the backend stand-in and its outcome comes back
 * to the caller's ResultCallback on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class QdNetworkRequestTest {

    /**
     * Started once for the class and shared by all its tests, so a test that changes the backend
     * puts it back or uses a one-shot failure.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start();
    }

    /** Records the one outcome of a request. */
    static class Outcome implements QdNetworkRequest.ResultCallback<Object> {
        Object result;
        /**
         * A Boolean rather than a boolean, so it stays null after a success and a failure can be
         * told apart by it.
         */
        Boolean isDataError;
        int status;
        String msg;
        boolean done;

        @Override
        public void onSuccess(Object result, int status, String msg) {
            this.result = result;
            this.status = status;
            this.msg = msg;
            done = true;
        }

        @Override
        public void onFailure2(boolean isDataError, int status, String msg) {
            this.isDataError = isDataError;
            this.status = status;
            this.msg = msg;
            done = true;
        }

        /**
         * Polls up to 500 times, idling the main looper so a posted callback runs and sleeping 20
         * ms each round, about 10 s in all, then fails with no callback.
         */
        Outcome await() throws InterruptedException {
            for (int i = 0; i < 500 && !done; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertTrue("no callback", done);
            return this;
        }
    }

    @Test
    public void successReachesTheCallbackWithTheBeanBuiltFromTheRequest() throws Exception {
        Outcome outcome = new Outcome();
        new QdNetworkRequest().postByKey("4711", outcome);
        outcome.await();

        assertEquals(200, outcome.status);
        // On success the result is an AppConfigBean, so the cast holds.
        AppConfigBean config = (AppConfigBean) outcome.result;
        // The server answered for the uid the request carried.
        assertEquals("4711", config.getUserData().getUid());
        assertEquals(server.backend().user("4711").money(), config.getUserData().getMoney());
    }

    @Test
    public void serverErrorsReachOnFailure2() throws Exception {
        // A nonzero configError makes the backend put that code in the answer body; the finally
        // block restores 0 even when await fails.
        server.backend().configError = 11005;
        Outcome inBody = new Outcome();
        try {
            new QdNetworkRequest().postByKey("4711", inBody);
            inBody.await();
        } finally {
            server.backend().configError = 0;
        }
        assertEquals(Boolean.TRUE, inBody.isDataError);
        assertEquals(11005, inBody.status);

        // The next request gets HTTP 500, so the failure comes from the status and isDataError is
        // false.
        server.failNext(500);
        Outcome http = new Outcome();
        new QdNetworkRequest().postByKey("4711", http);
        http.await();
        assertEquals(Boolean.FALSE, http.isDataError);
        assertEquals(500, http.status);
    }

    @Test
    public void aTransportFailureReportsMinusOneAndTheNetworkErrorText() throws Exception {
        // With failNext(0) the next request gets no HTTP answer, which reaches the callback as
        // status -1 with the network_error text.
        server.failNext(0);
        Outcome outcome = new Outcome();
        new QdNetworkRequest().postByKey("4711", outcome);
        outcome.await();

        assertFalse(outcome.isDataError);
        assertEquals(-1, outcome.status);
        assertEquals(AppApplication.getContext().getString(R.string.network_error), outcome.msg);
    }
}
