package app.buildinfo;

/**
 * Static holder of resource id constants; the class cannot be instantiated.
 */
public final class R {
    private R() {
        // no instances
    }

    public static final class string{
        public static final int app_name = 2131623981;

        private string(){
            // no instances
        }
    }
}
