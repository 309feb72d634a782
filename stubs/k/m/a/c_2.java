package k.m.a;

import java.util.List;

/**
 * Stand-in for the runtime-permission helper's callback (not served): the user's answer.
 */
public interface c_2 {

    /**
     * Some or all of the permissions are granted; isAll when every one asked for is.
     */
    void hasPermission(List<String> permissions, boolean isAll);

    /**
     * None is granted; quick when the system refused without asking (the user said never again).
     */
    void noPermission(List<String> permissions, boolean quick);
}
