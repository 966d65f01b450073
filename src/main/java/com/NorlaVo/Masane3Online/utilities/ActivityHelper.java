package com.NorlaVo.Masane3Online.utilities;

/**
 * Tags and request types handed to WebRequestOkHttp3. The tag comes back unchanged in
 * onCallBackResult, so each screen can tell its replies apart.
 */
public class ActivityHelper {

    public enum Tags {
        AppInfo, Category, City, Forget, Login, Register, Sector, Specalist, SubSector,
        addCart, addQuantity, advertise, changePassword, contactUs,
        factoryGallary, factoryGallaryPag, factoryInfo, factoryNews, factoryNewsPag,
        follow, getCart, getCartPaganation, getEmployee, getEmployeePaganation,
        getFactory, getFactoryPaganation, getFavorites, getFavouritPaganation,
        getJob, getJobPaganation, getOrder, getOrderPaganation, getShop, getShopPaganation,
        getSuplier, getUrl, infoNews, infoNewsPag, jobApply, jobInfo, likeProduct, logOut,
        makeOrder, newsInfo, orderInfo, postComment, postCommentPage, productInfo,
        removeCart, removeQuantity, searchCompany, searchCompanyPag, tokenAccess,
        unFollow, unLikeProduct, updateProfile, verifyMobile
    }

    public enum RequestType {
        Post
    }
}
