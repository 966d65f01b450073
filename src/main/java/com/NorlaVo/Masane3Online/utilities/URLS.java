/*
 * Supplies the full address of each server endpoint as a public static string constant, built by
 * appending a fixed path segment to one shared base. Callers read these constants directly instead
 * of building addresses themselves. Every value is computed once while the class initializes, so
 * the base in effect at that moment is used for every endpoint for the rest of the JVM's life.
 */
package com.NorlaVo.Masane3Online.utilities;

/**
 * All endpoint addresses, on one base. The base is read from the system property
 * "masane3.base" when this class loads (tests and runs point it at the stub server), and falls
 * back to the committed address.
 */
public class URLS {

    /**
     * Plain concatenation joins this to each path with no separator, so the base must end with a
     * slash. If it ended in "/api" instead, Login would become ".../apisignin". The property must
     * be set before the first reference to any constant here, because later changes are never
     * read.
     */
    public static final String Base = System.getProperty("masane3.base", "https://shop.example/api/");

    // admetRegion account ***********************************************************************************************//

    public static final String getUrl = Base + "online-payment" ;
    /**
     * Path segments mix camelCase forms such as "registerUser" and hyphenated forms such as
     * "mobile-verify". Each must match the server route exactly, so copy them as written rather
     * than normalizing their spelling.
     */
    public static final String Login = Base + "signin";
    public static final String Register = Base + "registerUser" ;
    public static final String Forget = Base + "forgetPassword" ;
    public static final String tokenAccess = Base + "tokenAccess";
    /**
     * Despite its name, this constant points at the "getInfo" path. The constant named getInfo
     * further down points at "information" instead, so go by the path string, not the constant
     * name, when wiring a call.
     */
    public static final String AppInfo = Base + "getInfo";
    public static final String changePassword = Base + "changePassword";
    public static final String updateProfile = Base + "updateProfile";
    public static final String verifyMobile = Base + "mobile-verify";
    public static final String logOut = Base + "logout";

    // factories ***********************************************************************************************//

    public static final String getSector = Base + "factory-categories";
    public static final String getCity = Base + "cities";
    public static final String getFactory = Base + "factories";
    public static final String companyProudct = Base + "company-products";
    public static final String companyJobs = Base + "company-jobs";
    public static final String factoryGallary = Base + "factory-galleries";
    public static final String factoryNews = Base + "factory-news";
    public static final String factoryInfo = Base + "factory-info";
    /**
     * The slug lookup is a separate path ending in "-slug" beside factoryInfo. suplierInfoWithSlug
     * repeats the same pairing for suppliers.
     */
    public static final String factoryInfoWithSlug = Base + "factory-info-slug";
    public static final String newsInfo = Base + "news-info";
    public static final String searchCompany = Base + "factory-search";
    public static final String searchNews = Base + "news-search";
    public static final String contactUs = Base + "complaint" ;

    // shop ***********************************************************************************************//

    public static final String getShop = Base + "products";
    public static final String getOrder = Base + "orders";
    public static final String getCategory = Base + "product-categories";
    public static final String productInfo = Base + "product-info";
    public static final String orderInfo = Base + "order-info";

    /**
     * Each cart action (add, remove, raise quantity, lower quantity) is its own path rather than a
     * shared route with a parameter.
     */
    public static final String getCart = Base + "carts";
    public static final String addCart = Base + "addCart";
    public static final String removeCart = Base + "removeCart";
    public static final String addQuantity = Base + "addQuantity";
    public static final String removeQuantity = Base + "removeQuantity";
    public static final String makeOrder = Base + "makeOrder";
    public static final String getFavorites = Base + "favorites" ;
    public static final String likeProduct = Base + "likeProduct" ;
    public static final String unLikeProduct = Base + "unLikeProduct" ;
    public static final String productSearch = Base + "product-search";

    // jobs ***********************************************************************************************//

    public static final String getJob = Base + "jobs";
    /**
     * This path is the bare "categories", unlike "factory-categories", "product-categories" and
     * "supplier-categories" used by the other sections.
     */
    public static final String getSectorJob = Base + "categories";
    public static final String jobInfo = Base + "job-info";
    public static final String jobApply = Base + "job-apply";
    public static final String uploadFile = Base + "uploadFile";
    public static final String searchJob = Base + "job-search";
    public static final String registerEmployee = Base + "registerEmployee";
    public static final String getEmployee = Base + "employees";
    public static final String employeeInfo = Base + "employees-info";
    public static final String searchEmployee = Base + "employee-search";

    // advertise ***********************************************************************************************//
    public static final String advertise = Base + "ad-request";

    // information ***********************************************************************************************//
    public static final String getInfo = Base + "information";
    /**
     * Together with getInfo it forms the listing and search pair for the information section. As
     * with the other search constants, the path ends in "-search".
     */
    public static final String searchInfo = Base + "information-search";


    // suplier ***********************************************************************************************//
    public static final String getSuplier = Base + "suppliers";
    public static final String suplierGallary = Base + "supplier-galleries";
    public static final String suplierNews = Base + "supplier-news";
    public static final String suplierInfo = Base + "supplier-info";
    public static final String suplierInfoWithSlug = Base + "supplier-info-slug";
    public static final String registerCompany = Base + "registerCompany";
    public static final String suplierSearch = Base + "supplier-search";
    public static final String postComment = Base + "postComment";
    public static final String follow = Base + "followCompany";
    public static final String unFollowCompany = Base + "unFollowCompany";
    /**
     * This resolves to the plain "news" path, while factoryNews and suplierNews use prefixed
     * paths. It is grouped among supplier endpoints, though nothing in the path ties it to
     * suppliers.
     */
    public static final String getNews = Base + "news";
    public static final String getSectorSuplier = Base + "supplier-categories";

}
