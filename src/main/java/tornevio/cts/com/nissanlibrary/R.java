package tornevio.cts.com.nissanlibrary;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int nissan_blue = 2131099922;

        private color() {
        }
    }

    public static final class string {
        public static final int NNA_ERR_500 = 2131886086;
        public static final int app_name = 2131886284;
        public static final int nissan_error_500 = 2131887360;
        public static final int securedKey = 2131887701;
        public static final int unknown_host = 2131887932;

        private string() {
        }
    }

    public static final class xml {
        public static final int remote_config_defaults = 2132082694;

        private xml() {
        }
    }
}
