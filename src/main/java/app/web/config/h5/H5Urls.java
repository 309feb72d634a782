package app.web.config.h5;

/**
 * The app's H5 pages.
 */
public class H5Urls {

    /**
     * Base address of the H5 pages; it points at this machine.
     */
    public static final String BASE_URL = "http://localhost:8080/h5/";

    /**
     * Used when no address was stored for a page.
     */
    public static class Defaults {
        public static final String BONUS_POP_URL = BASE_URL + "bonusPop.html";
        public static final String GUESS_IDIOM_FLOOR_URL = BASE_URL + "guessIdiomFloor.html";
        public static final String GUESS_IDIOM_TOP_URL = BASE_URL + "guessIdiomTop.html";
        public static final String TURNTABLE_FLOOR_URL = BASE_URL + "turntableFloor.html";
        public static final String TURNTABLE_TOP_URL = BASE_URL + "turntableTop.html";
    }
}
