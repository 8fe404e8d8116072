/*
 * Holds the server base addresses and one request path as public static strings for the rest of
 * the connectivity code to read; nothing here chooses among them.
 */
package tornevio.cts.com.nissanlibrary.Connectivity;

public class AppSettings {
    public static final String DEMO_URL = "https://localhost";
    public static final String PROD_BASE_URL = "https://api.carmaker.example/ConnectEVProd/rest";
    public static final String PROD_BASE_URL_GDC = "https://api.carmaker.example/JanusGDC/rest";
    public static final String PROD_BASE_URL_JANUS = "https://api.carmaker.example/ConnectJanusProd/rest";
    public static final String PROD_BASE_URL_NEW = "https://api.carmaker.example/LeafJanus/rest";
    /**
     * Unlike the other fields here this one is not final, so any class can reassign it at run
     * time. TimeoutProvider matches the same literal text on its own, so a new value here does not
     * change that match.
     */
    public static String REQUEST_VEHICLE_LOCATOR_REFRESH = "/VEHICLE_LOCATOR_REFRESH";
    public static final String STAGEPROD_BASE_URL_JANUS = "https://stage.api.carmaker.example/ConnectJanus/rest";
    public static final String STAGE_BASE_URL = "https://api.stg.carcloud.example/Leaf/rest";
    public static final String STAGE_BASE_URL_JANUS = "https://stage.api.carmaker.example/LeafJanus/rest";
    public static final String STAGE_NissanStageProd = "https://stage.api.carmaker.example/StageProd/rest";
    public static final String STAGE_PROD_BASE_URL = "https://stage.api.carmaker.example/ConnectEVProd/rest";
}
