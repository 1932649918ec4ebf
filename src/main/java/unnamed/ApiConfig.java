package unnamed;

/**
 * Addresses of the market (shop) calls. All are POST form requests on the karaoke server, under
 * api/ like the karaoke calls of AppConfig.
 */
public class ApiConfig {

    public static final String baseUrl = "http://karaoke-server.example/";

    public static String categoryUrl = baseUrl + "api/marketcategory";
    public static String newestProductsUrl = baseUrl + "api/marketnewproduct";
    public static String productsUrl = baseUrl + "api/marketproducts";
    public static String searchProductUrl = baseUrl + "api/marketsearchproduct";
    public static String productDetailUrl = baseUrl + "api/marketproductdetail";
    public static String customerInfoUrl = baseUrl + "api/marketorder";
    public static String orderDetailUrl = baseUrl + "api/marketorderdetail";
}
