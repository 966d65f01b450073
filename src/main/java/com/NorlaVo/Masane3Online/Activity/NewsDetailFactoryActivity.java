/*
 * Shows one news item fetched from the server, with its comments, an auto-advancing image banner,
 * a share action and a form for posting a comment. onCreate reads the "from" extra to pick a
 * theme, init binds and colours the views, and onRefresh starts the first getDetails request. Each
 * request is built as a JSON body and sent through WebRequestOkHttp3 with a tag. The reply comes
 * back in onCallBackResult, which branches on that tag on the UI thread. The three request kinds
 * share newsDetailModel, commentsBeanArrayList, commentAdapter and the isLoading flag: the first
 * page replaces them, while later pages and posted comments append to the same list.
 */
package com.NorlaVo.Masane3Online.Activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.NorlaVo.Masane3Online.Adapter.BannerAdapter;
import com.NorlaVo.Masane3Online.Adapter.CommentAdapter;
import com.NorlaVo.Masane3Online.Model.NewsDetailFactoryModel;
import com.NorlaVo.Masane3Online.Model.UserModel;
import com.NorlaVo.Masane3Online.R;
import com.NorlaVo.Masane3Online.utilities.ActivityHelper;
import com.NorlaVo.Masane3Online.utilities.BaseActivity;
import com.NorlaVo.Masane3Online.utilities.ResourceUtil;
import com.NorlaVo.Masane3Online.utilities.SharedPrefManager;
import com.NorlaVo.Masane3Online.utilities.URLS;
import com.NorlaVo.Masane3Online.view.MyEditText;
import com.NorlaVo.Masane3Online.view.MyTextView;
import com.NorlaVo.Masane3Online.web.WebRequestOkHttp3;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailFactoryActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "id" extra, defaulting to 0. It is sent as news_id when loading details and as
     * post_id when posting a comment.
     */
    int newsId;
    Toolbar toolbar;
    MyTextView news_link;
    RecyclerView recycleComment;
    NewsDetailFactoryModel newsDetailModel;
    CommentAdapter commentAdapter;
    MyTextView textDescrption, textDate, textName, text_link, textTitle, textToolTile;
    MyEditText editComment;
    ImageView imageSendComment;
    BannerAdapter bannerAdapter;
    ArrayList<String> imageStringArrayList;
    public String share_link = "";
    ViewPager viewPager;
    CirclePageIndicator circlePageIndicator;
    MyTextView textComment;
    /**
     * Read from the "from" extra. A value of 1 or 2 selects an alternate theme and accent colour,
     * and any other value keeps the defaults.
     */
    int type;
    NestedScrollView mNestedScrollView;
    /**
     * Backs commentAdapter. A fresh details load replaces it, while pagination and posted comments
     * add to it, so the adapter only needs notifying in those two cases.
     */
    ArrayList<NewsDetailFactoryModel.CommentBean.DataBean> commentsBeanArrayList;
    LinearLayoutManager layoutManager;
    SwipeRefreshLayout mLoadingData;
    /**
     * Stops the scroll listener from starting another page request while one is outstanding. It is
     * set in getDetailsPaganation and cleared when a details or page reply arrives.
     */
    boolean isLoading = false;
    /**
     * Holds the banner auto-advance timer so a later load or onDestroy can cancel it.
     */
    Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView, because views
        // inflated afterwards keep the theme already in place.
        type = getIntent().getIntExtra("from",0);
        if (type == 1)
            setTheme(R.style.AppTheme1);
        else if (type == 2)
            setTheme(R.style.AppTheme3);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail_factory);
        init();
        // Starts the first details load as soon as the views are bound.
        onRefresh();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The back arrow drawable is chosen by language, so "en" gets ic_back_en and every other
        // language gets ic_back_ar.
        if (ResourceUtil.getCurrentLanguage(this).equals("en"))
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_en);
        else
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back_ar);
        setTitle("");
        textToolTile = findViewById(R.id.toolbar_title);
        // The toolbar shows the "name" extra rather than the news title, which only arrives later
        // in textTitle.
        textToolTile.setText(getIntent().getStringExtra("name"));

        newsId = getIntent().getIntExtra("id", 0);
        recycleComment = findViewById(R.id.mRecycle);
        mNestedScrollView = findViewById(R.id.nested);
        news_link = findViewById(R.id.news_link);
        news_link.setOnClickListener(this);
        text_link = findViewById(R.id.text_link);
        textTitle = findViewById(R.id.text_title);
        textName = findViewById(R.id.text_name);
        textDate = findViewById(R.id.text_date);
        textDescrption = findViewById(R.id.text_descrption);
        editComment = findViewById(R.id.edit_text_comment);
        imageSendComment = findViewById(R.id.image_send_comment);
        viewPager = findViewById(R.id.pager);
        circlePageIndicator = findViewById(R.id.indicator);
        textComment = findViewById(R.id.text_comment);
        mLoadingData = findViewById(R.id.loading_old_data);
        mLoadingData.setColorSchemeResources(R.color.colorPrimary);
        // The static label is underlined over its whole length with a span, because text_link only
        // holds a resource string.
        SpannableString s = new SpannableString(getResources().getString(R.string.news_link));
        s.setSpan(new UnderlineSpan(), 0, s.length(), 0);
        text_link.setText(s);


        if (type == 1) {
            textTitle.setTextColor(getResources().getColor(R.color.colorPrimary1));
            text_link.setTextColor(getResources().getColor(R.color.colorPrimary1));
            textComment.setTextColor(getResources().getColor(R.color.colorPrimary1));
            imageSendComment.setBackgroundResource(R.drawable.button_boarder_suplier);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary1));
            mLoadingData.setColorSchemeResources(R.color.colorPrimary1);
            circlePageIndicator.setFillColor(getResources().getColor(R.color.colorPrimary1));

        } else if (type == 2) {
            textTitle.setTextColor(getResources().getColor(R.color.colorPrimary3));
            text_link.setTextColor(getResources().getColor(R.color.colorPrimary3));
            textComment.setTextColor(getResources().getColor(R.color.colorPrimary3));
            imageSendComment.setBackgroundResource(R.drawable.button_boarder_news);
            mLoadingData.setColorSchemeResources(R.color.colorPrimary3);
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary3));
            circlePageIndicator.setFillColor(getResources().getColor(R.color.colorPrimary3));
        }
        // For Arabic, the pager and its indicator are mirrored around the Y axis so the pages run
        // right to left.
        if (ResourceUtil.getCurrentLanguage(NewsDetailFactoryActivity.this).equals("ar")) {
            viewPager.setRotationY(180);
            circlePageIndicator.setRotationY(180);
        }

        int width = getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        // The banner keeps a 3:2 aspect ratio from the display width. For example, a width of 1080
        // gives a height of 1080 / 1.5 = 720.
        layoutParams.height = (int) (width / (3 / 2d));
        recycleComment.setHasFixedSize(true);
        // The list does not scroll by itself. It scrolls as part of the NestedScrollView, which is
        // why the end of the list is detected on the scroll view's listener below.
        recycleComment.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(this);
        recycleComment.setLayoutManager(layoutManager);

        textComment.setPaintFlags(textComment.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        imageSendComment.setOnClickListener(this);

        // Load the next page of comments once the scroll view reaches its bottom
        mNestedScrollView.getViewTreeObserver()
                .addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

                    @Override
                    public void onScrollChanged() {
                        // The bottom edge of the scroll view's last child marks the end of the
                        // scrollable content.
                        View view = mNestedScrollView.getChildAt(mNestedScrollView.getChildCount() - 1);

                        // diff is the distance left to scroll. For example, with the child bottom
                        // at 2400, a view height of 1600 and scrollY of 800, diff is 0 and the
                        // next page is requested.
                        int diff = (view.getBottom() - (mNestedScrollView
                                .getHeight() + mNestedScrollView
                                .getScrollY()));

                        if (diff == 0 && !isLoading) {
                            getDetailsPaganation();
                        }
                    }
                });


        // A pull-to-refresh reloads from the first page through getDetails, which replaces the
        // comment list and adapter when the reply arrives.
        mLoadingData.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDetails();
            }
        });

    }

    @Override
    public void onRefresh() {
        // The details request is sent first, and then the base class's own refresh handling runs.
        getDetails();
        super.onRefresh();
    }

    @Override
    protected void onResume() {
        // The stored language is applied again before the activity resumes.
        ResourceUtil.changeLang(ResourceUtil.getCurrentLanguage(this), this);
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops it from posting banner page changes after the activity is
        // gone.
        if (swipeTimer != null)
            swipeTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is whatever share_link holds at that moment. It stays empty
                // until a details reply has been shown.
                sendIntent.putExtra(Intent.EXTRA_TEXT, share_link);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, null));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void postComment() {

        // If put throws, the body is still sent with whatever fields were added before the
        // failure.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("comment", editComment.getText().toString());
            jsonObject.put("post_id", newsId);
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The reply is delivered to onCallBackResult with the postComment tag.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.postComment,
                body, ActivityHelper.Tags.postComment, ActivityHelper.RequestType.Post, true);

    }

    /**
     * Requests the news item together with its first page of comments. The reply is handled under
     * the newsInfo tag.
     */
    public void getDetails() {

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("news_id", newsId);
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        new WebRequestOkHttp3(this, URLS.newsInfo,
                body, ActivityHelper.Tags.newsInfo, ActivityHelper.RequestType.Post, true);

    }

    /**
     * This does nothing until a details reply has produced newsDetailModel with a comment block.
     */
    public void getDetailsPaganation() {
        if (newsDetailModel == null || newsDetailModel.getComment() == null) {
            return;
        }
        // The flag is raised before the request is sent, so further scroll events at the bottom do
        // not start duplicates.
        isLoading = true;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("api_token", ResourceUtil.getToken(this));
            jsonObject.put("news_id", newsId);
            jsonObject.put("lang", ResourceUtil.getCurrentLanguage(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
        // The server supplies the next page's full URL in the comment block. The same body is
        // posted to that URL, and the reply comes back under the postCommentPage tag.
        if (newsDetailModel.getComment().getNext_page_url() != null) {
            new WebRequestOkHttp3(this, newsDetailModel.getComment().getNext_page_url(),
                    body, ActivityHelper.Tags.postCommentPage, ActivityHelper.RequestType.Post, true);
        }


    }

    @Override
    public void onCallBackResult(final JSONObject model, final ActivityHelper.Tags tag) {

        // Replies may arrive off the main thread, so all view and adapter changes run inside
        // runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (model == null) {
                        return;
                    }

                    String message = "";
                    if (tag == ActivityHelper.Tags.newsInfo) {
                        boolean success = model.has("status") ? model.getBoolean("status") : false;
                        // The refresh spinner stops whatever the reply.
                        mLoadingData.setRefreshing(false);
                        if (success) {
                            isLoading = false;
                            // Each missing level falls back to an empty object or array, so a
                            // reply without comments produces an empty list rather than a
                            // missing-key exception.
                            JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                            JSONObject news = data.has("news") ? data.getJSONObject("news") : new JSONObject("{}");
                            JSONObject comment = news.has("comment") ? news.getJSONObject("comment") : new JSONObject("{}");
                            JSONArray commentArray = comment.has("data") ? comment.getJSONArray("data") : new JSONArray("[]");
                            // The whole news object, including its comment paging data, becomes
                            // the new model. This is what getDetailsPaganation reads next_page_url
                            // from.
                            newsDetailModel = new Gson().fromJson(news.toString(), NewsDetailFactoryModel.class);
                            commentsBeanArrayList = new ArrayList<>();
                            commentsBeanArrayList = new Gson().fromJson(commentArray.toString(), new TypeToken<ArrayList<NewsDetailFactoryModel.CommentBean.DataBean>>() {
                            }.getType());

                            // A new adapter replaces the previous one, so a refresh discards any
                            // pages that were appended earlier.
                            commentAdapter = new CommentAdapter(commentsBeanArrayList, NewsDetailFactoryActivity.this, type);
                            recycleComment.setAdapter(commentAdapter);

                            butDataToViews();
                            return;
                        } else {
                            message = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(NewsDetailFactoryActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    } else if (tag == ActivityHelper.Tags.postCommentPage) {
                        isLoading = false;
                        boolean success = model.has("status") ? model.getBoolean("status") : false;
                        if (success) {
                            JSONObject data = model.has("data") ? model.getJSONObject("data") : new JSONObject("{}");
                            JSONObject news = data.has("news") ? data.getJSONObject("news") : new JSONObject("{}");
                            // On this reply the comment array is read from a "data" key directly
                            // under "news", and that "news" object also becomes newsDetailModel
                            // for the next page lookup.
                            JSONArray commentArray = news.has("data") ? news.getJSONArray("data") : new JSONArray("[]");
                            newsDetailModel = new Gson().fromJson(news.toString(), NewsDetailFactoryModel.class);
                            ArrayList<NewsDetailFactoryModel.CommentBean.DataBean> comment = new Gson().fromJson(commentArray.toString(), new TypeToken<ArrayList<NewsDetailFactoryModel.CommentBean.DataBean>>() {
                            }.getType());
                            // New comments are added after the ones already shown, and the shared
                            // adapter is told its data changed.
                            commentsBeanArrayList.addAll(comment);
                            commentAdapter.notifyDataSetChanged();
                            return;
                        } else {
                            message = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(NewsDetailFactoryActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    } else if (tag == ActivityHelper.Tags.postComment) {
                        boolean success = model.has("status") ? model.getBoolean("status") : false;
                        if (success) {
                            // The new entry is built locally from the stored user's name and
                            // image, so it appears without reloading the comments.
                            UserModel userModel = SharedPrefManager.getInstance(NewsDetailFactoryActivity.this).getUser();
                            NewsDetailFactoryModel.CommentBean.DataBean.UserBean userBean = new NewsDetailFactoryModel.CommentBean.DataBean.UserBean(userModel.getName(), userModel.getImage());

                            // The timestamp is in seconds, matching created_at values that are
                            // multiplied by 1000 before formatting.
                            commentsBeanArrayList.add(new NewsDetailFactoryModel.CommentBean.DataBean(5, editComment.getText().toString(), System.currentTimeMillis() / 1000,userBean));

                            commentAdapter.notifyDataSetChanged();
                            commentAdapter.notifyItemInserted(0);
                            // The list scrolls to the last position, where the new comment was
                            // added.
                            recycleComment.scrollToPosition(commentAdapter.getItemCount() - 1);
                            // The text is cleared only after it has been copied into the new entry
                            // above.
                            editComment.setText("");
                        } else {
                            message = model.has("message") ? model.getString("message") : "";
                            Toast.makeText(NewsDetailFactoryActivity.this, message, Toast.LENGTH_SHORT).show();
                        }

                    }


                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        });

    }

    /**
     * Fills the header views from newsDetailModel. It is called inside the callback's try block,
     * so an exception here is caught and printed there.
     */
    private void butDataToViews() {

        share_link = newsDetailModel.getShare_url();
        textDescrption.setText(newsDetailModel.getBody());
        textTitle.setText(newsDetailModel.getTitle());
        // When the item has no company name, the app name is shown in its place.
        if (newsDetailModel.getCompany_name() != null)
            textName.setText(newsDetailModel.getCompany_name());
        else
            textName.setText(getString(R.string.app_name));



        // The link row is shown only when a link exists, so the news_link click handler only ever
        // runs with a non-null link.
        if (newsDetailModel.getLink() != null) {
            text_link.setVisibility(View.VISIBLE);
            news_link.setVisibility(View.VISIBLE);
            SpannableString s = new SpannableString(newsDetailModel.getLink());
            s.setSpan(new UnderlineSpan(), 0, s.length(), 0);

            news_link.setText(s);
        } else {
            text_link.setVisibility(View.GONE);
            news_link.setVisibility(View.GONE);
        }

        // created_at is in seconds, so it is converted to milliseconds before formatting. For
        // example, 1700000000 becomes 1700000000000.
        textDate.setText(ResourceUtil.getCompleteDate(newsDetailModel.getCreated_at()*1000L));
        imageStringArrayList = new ArrayList<>();
        // Only the image string of each slider entry is kept for the banner adapter.
        for (int i = 0; i < newsDetailModel.getSlider().size(); i++) {
            imageStringArrayList.add(newsDetailModel.getSlider().get(i).getImage());
        }
        // With no images, both the pager and the indicator are hidden, and no timer is started.
        if (imageStringArrayList.size() == 0) {
            viewPager.setVisibility(View.GONE);
            circlePageIndicator.setVisibility(View.GONE);
        } else {
            bannerAdapter = new BannerAdapter(NewsDetailFactoryActivity.this, imageStringArrayList);
            viewPager.setAdapter(bannerAdapter);
            initIndicator();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_send_comment:
                // Users who are not logged in get the login prompt. Logged-in users with an empty
                // comment get a toast and no request is sent.
                if (SharedPrefManager.getInstance(this).isLoggedIn()) {
                    if (editComment.getText().toString().isEmpty())
                        Toast.makeText(NewsDetailFactoryActivity.this, getString(R.string.r_comment), Toast.LENGTH_SHORT).show();
                    else
                        postComment();
                } else
                    ResourceUtil.showAlertLogin(this);
                break;
            case R.id.news_link:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the news link with ACTION_VIEW, leaving the choice of app to the system.
                intent.setData(Uri.parse(newsDetailModel.getLink()));
                startActivity(intent);

                break;

        }

    }
/**
 * Both fields are static, so every instance of this activity shares the banner position and page
 * count.
 */
private static int currentPage = 0;
    private static int NUM_PAGES = 0;
    private void initIndicator() {

        circlePageIndicator.setViewPager(viewPager);

        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        circlePageIndicator.setRadius(4 * density);

        // The page count is captured once for each load, so the wrap-around below follows the
        // current image list.
        NUM_PAGES = imageStringArrayList.size();

        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Positions run from 0 to NUM_PAGES - 1, so hitting NUM_PAGES starts the cycle
                // over. For example, with 3 images the order is 0, 1, 2, then back to 0.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                // The post-increment shows the current position and then moves currentPage on for
                // the next tick.
                viewPager.setCurrentItem(currentPage++, true);
            }
        };
        // The Timer fires on its own thread, so the page change is posted to the handler created
        // on the main thread. The first tick comes after 3 s, then every 3 s. A refresh replaces
        // the timer of the previous load.
        if (swipeTimer != null)
            swipeTimer.cancel();
        swipeTimer = new Timer();
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        circlePageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Stores the position the pager reports as selected in currentPage, which the next
                // timer tick uses.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });

    }

}
