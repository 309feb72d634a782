package app.core.request;

import java.util.UUID;

public class RequestIdUtils {

    /**
     * A new unique request id.
     */
    public static String create() {
        return UUID.randomUUID().toString();
    }
}
