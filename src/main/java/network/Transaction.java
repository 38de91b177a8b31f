package network;

/**
 * A caller of NetworkConnection. doBefore runs on the calling thread and gives the parameters to
 * send (null for none); doAfter runs on the main thread with the response body, or null when the
 * request failed.
 */
public interface Transaction {
    Parametrs doBefore();

    void doAfter(String response);
}
