package sdk.core.net.http;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the SDK's HTTP tasks on its own threads.
 */
public class HttpNetClient {
    public final Dispatcher dispatcher = new Dispatcher();

    public static class Dispatcher {
        /**
         * At most four tasks run at once. More wait in the pool's unbounded queue. The pool is
         * never shut down.
         */
        public final ExecutorService executorService = Executors.newFixedThreadPool(4);
    }
}
