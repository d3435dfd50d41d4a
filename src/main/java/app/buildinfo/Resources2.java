package app.buildinfo;

/**
 * Static holder of resource id constants; the class cannot be instantiated.
 */
public final class Resources2 {
    private Resources2() {
        // no instances
    }

    public static final class StringResources{
        public static final int app_name = 2131623981;

        private StringResources(){
            // no instances
        }
    }
}
