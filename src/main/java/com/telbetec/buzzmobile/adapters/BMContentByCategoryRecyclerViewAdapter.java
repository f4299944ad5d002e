/*
 * Binds a list of content items (articles, images, image albums, videos, polls, quizzes,
 * headlines) into RecyclerView rows, picking one layout per item from its content-type string.
 * getItemViewType maps each type string, and for albums the image count, to a view-type code;
 * onCreateViewHolder inflates the matching layout and holder; onBindViewHolder dispatches on the
 * same string to a per-type setter that fills text, counts, status, dates and images. The setters
 * share setImage, which loads pictures through AQuery with the cookie read from BMDataCache at
 * construction, and setDate, and they highlight the search keyword in titles. On the home screen,
 * a list of at least ten items gets one extra trailing row whose text opens
 * BMLoadMoreContentActivity.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMLoadMoreContentActivity;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.api.models.BMImageModel;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMCustomTypefaceSpan;
import com.telbetec.buzzmobile.utilities.BMFontCache;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

/**
 * getItemViewType, onBindViewHolder and setAlbumContent must keep the same type strings and the
 * same album size split, because each setter casts the holder to the class that onCreateViewHolder
 * built for that view type.
 */
public class BMContentByCategoryRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType; they only need to differ from one another. An
     * unknown type string yields the superclass default, 0, which matches none of them and lands
     * in the default branch of onCreateViewHolder.
     */
    private static final int HEADLINES = 6;
    private static final int ARTICLE = 3;
    private static final int VIDEO = 7;
    private static final int IMAGE = 1;
    private static final int QUIZ = 5;
    private static final int POLL = 4;
    private static final int IMAGE_ALBUM = 2;
    private static final int LOADMORE = 9;
    /**
     * Minimum list size at which getItemCount adds the load-more row for the home screen.
     */
    private static final int HOME_CONTENT_COUNT = 10;
    private static final int IMAGE_ALBUM_SINGLE_ITEM = 8;
    private Context mContext;
    private ArrayList<BMContentByCategoryModel> mContentBeans;
    private View.OnClickListener mOnClickListener;
    /**
     * Read once in the constructor; setImage looks up its "cookie_name" and "cookie_value" entries
     * for every image request.
     */
    private Map<String, String> mCookie;
    /**
     * Reassigned by every setImage call, so this field holds only the most recent callback; each
     * request is handed its own instance.
     */
    BitmapAjaxCallback mBitmapAjaxCallback;
    private AQuery mAQuery;
    /**
     * Compared with "Search" to choose between plain and "active" labels for polls and quizzes, so
     * it must be non-null when those rows bind.
     */
    private String mCategory;
    /**
     * Passed to BMUtility.highlightText for titles, questions and album captions.
     */
    private String mSearchKeyword;
    private String mName;
    /**
     * Together with HOME_CONTENT_COUNT, decides whether getItemCount adds the load-more row.
     */
    private boolean mIsFromHome;

    /**
     * The list is stored by reference, not copied, so items the caller adds or removes show up
     * once the caller notifies the adapter.
     */
    public BMContentByCategoryRecyclerViewAdapter(Context context, View.OnClickListener onClickListener, ArrayList<BMContentByCategoryModel> contentBeans, String category, String searchKeyword, boolean mFragmentFromHome,String name) {
        mContext = context;
        mCategory = category;
        mContentBeans = contentBeans;
        mSearchKeyword = searchKeyword;
        mIsFromHome = mFragmentFromHome;
        mName = name;
        mOnClickListener = onClickListener;
        // One AQuery instance serves every image load made by this adapter.
        mAQuery = new AQuery(mContext);
        mCookie = BMDataCache.getInstance().getCookie();
    }


    /**
     * Every content layout gets the shared click listener on its root view; the load-more layout
     * does not, because its click is wired to the inner text in setLoadMoreData. Image, article,
     * video, compact album and any unknown type all reuse the article/video layout and holder, and
     * the bind setters show or hide views to tell them apart. Poll and quiz share one layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        switch (viewType) {
            case IMAGE: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_article_video, parent, false);
                itemView.setOnClickListener(mOnClickListener);
                viewHolder = new ArticleVideoViewHolder(itemView, mContext);
                break;
            }
            case IMAGE_ALBUM: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_image_album, parent, false);
                itemView.setOnClickListener(mOnClickListener);
                viewHolder = new AlbumViewHolder(itemView, mContext);
                break;
            }
            // The default label sits in this block, so view type 0 from the fallback in
            // getItemViewType also gets an article/video holder.
            case ARTICLE:
            default: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_article_video, parent, false);
                itemView.setOnClickListener(mOnClickListener);
                viewHolder = new ArticleVideoViewHolder(itemView, mContext);
                break;
            }
            case POLL: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_poll_quiz, parent, false);
                itemView.setOnClickListener(mOnClickListener);
                viewHolder = new PollQuizViewHolder(itemView, mContext);
                break;
            }
            case QUIZ: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_poll_quiz, parent, false);
                itemView.setOnClickListener(mOnClickListener);
                viewHolder = new PollQuizViewHolder(itemView, mContext);
                break;
            }
            case HEADLINES: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_head_lines, parent, false);
                itemView.setOnClickListener(mOnClickListener);
                viewHolder = new HeadLinesViewHolder(itemView, mContext);
                break;
            }
            case VIDEO: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_article_video, parent, false);
                itemView.setOnClickListener(mOnClickListener);
                viewHolder = new ArticleVideoViewHolder(itemView, mContext);
                break;
            }
            case IMAGE_ALBUM_SINGLE_ITEM: {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_article_video, parent, false);
                itemView.setOnClickListener(mOnClickListener);
                viewHolder = new ArticleVideoViewHolder(itemView, mContext);
                break;
            }
            // No click listener on the root here; see setLoadMoreData.
            case LOADMORE:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_load_more, parent, false);
                viewHolder = new LoadMoreViewHolder(itemView, mContext);
                break;
        }
        return viewHolder;
    }

    /**
     * The position equal to the list size is the extra load-more row, which exists only when
     * getItemCount added it. Otherwise the type string picks the setter, and each cast matches the
     * holder built for the code that getItemViewType derived from that same string. An invalid or
     * unknown type string binds nothing, so the row keeps whatever the layout or an earlier
     * binding left in it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == mContentBeans.size()) {
            // The cast holds because getItemViewType returns LOADMORE for this same position.
            setLoadMoreData((LoadMoreViewHolder) holder);
        } else {
            BMContentByCategoryModel contentBean = mContentBeans.get(position);
            String type = contentBean.getContentType();
            if (BMUtility.isValid(type)) {
                switch (type) {
                    case "Articles":
                        setContentArticle((ArticleVideoViewHolder) holder, contentBean);
                        break;
                    case "Image":
                        setContentImage((ArticleVideoViewHolder) holder, contentBean);
                        break;
                    case "Image Album":
                        // The holder is passed uncast because its class depends on the album size;
                        // setAlbumContent repeats the split made in getItemViewType.
                        setAlbumContent(contentBean, holder);
                        break;
                    case "Videos":
                        setContentVideo((ArticleVideoViewHolder) holder, contentBean);
                        break;
                    case "Polls":
                        setContentPoll((PollQuizViewHolder) holder, contentBean);
                        break;
                    case "Quiz":
                        setContentQuiz((PollQuizViewHolder) holder, contentBean);
                        break;
                    case "Headlines":
                        setHeadlines((HeadLinesViewHolder) holder, contentBean);
                        break;
                }
            }
        }
    }

    /**
     * Sets the listener on every bind, replacing the one from any earlier binding of this holder.
     */
    private void setLoadMoreData(LoadMoreViewHolder holder) {
        holder.loadMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBuzzPicksActivity();
            }
        });
    }

    /**
     * Starts the load-more screen from the adapter's context, passing two string extras.
     */
    private void startBuzzPicksActivity() {
        Intent buzzPicksIntent = new Intent(mContext, BMLoadMoreContentActivity.class);
        buzzPicksIntent.putExtra("load_more_type", "Buzz Picks");
        buzzPicksIntent.putExtra("ok", "ok");
        mContext.startActivity(buzzPicksIntent);

    }

    /**
     * Fills the shared article/video layout for an article: label, author line shown only for a
     * valid author name, cover image, HTML-stripped title, category and subcategory chips, like
     * and comment counts, like icon and date. Views that can differ are set on both branches,
     * since RecyclerView hands back holders that showed other rows. Any exception is printed, and
     * the fields after the failing step stay as they were.
     */
    private void setContentArticle(ArticleVideoViewHolder holder, BMContentByCategoryModel contentBean) {
        try {
            holder.contentType.setText(mContext.getString(R.string.article));
            holder.playIcon.setVisibility(View.GONE);
            holder.videoTime.setVisibility(View.GONE);
            if (BMUtility.isValid(contentBean.getAuthorName())) {
                holder.postedPerson.setVisibility(View.VISIBLE);
                holder.articleBy.setVisibility(View.VISIBLE);
                holder.postedPerson.setText(contentBean.getAuthorName());
            } else {
                holder.postedPerson.setVisibility(View.GONE);
                holder.articleBy.setVisibility(View.GONE);
            }
            // An exception from the cover lookup is swallowed here so the remaining fields still
            // get bound. A null URL skips both branches and leaves the image view untouched.
            try {
                if (contentBean.getCoverImageWebFriendlyUrl() != null) {
                    if (BMUtility.isValid(contentBean.getCoverImageWebFriendlyUrl())) {
                        setImage(contentBean.getCoverImageWebFriendlyUrl(), holder.contentCoverImage, R.drawable.article_listing_placeholder, holder.progressArticle);
                    } else {
                        holder.progressArticle.setVisibility(View.GONE);
                        holder.contentCoverImage.setImageResource(R.drawable.article_listing_placeholder);
                    }
                }
            } catch (Exception e) {
            }

            if (BMUtility.isValid(contentBean.getTitle())) {
                // Html.fromHtml drops the markup, trailing whitespace is trimmed, and then the
                // keyword is highlighted. An invalid title leaves the previous header text in
                // place.
                holder.contentHeader.setText(BMUtility.highlightText(BMUtility.trimTrailingWhiteSpace(Html.fromHtml(contentBean.getTitle()).toString()).toString(), mSearchKeyword));
            }
            // The category chip is shown only for a non-null, non-empty name; null or "" hides it.
            if (contentBean.getCategory() != null) {
                if (!contentBean.getCategory().equals("")){
                    holder.liCategory.setVisibility(View.VISIBLE);
                    holder.categoryName.setText(contentBean.getCategory());
                }else{
                    holder.liCategory.setVisibility(View.GONE);
                }
            }else{
                holder.liCategory.setVisibility(View.GONE);
            }
            if (contentBean.getSubCategory() != null) {
                if (!contentBean.getSubCategory().equals("")){
                    holder.lisubCategoryName.setVisibility(View.VISIBLE);
                    holder.subCategoryName.setText(contentBean.getSubCategory());
                }else {
                    holder.lisubCategoryName.setVisibility(View.GONE);
                }
            }else {
                holder.lisubCategoryName.setVisibility(View.GONE);
            }
            // Counts above zero go through BMUtility.setLikeOrCommentCount; zero or below shows a
            // literal "0".
            if (contentBean.getLikesCount() > 0) {
                BMUtility.setLikeOrCommentCount(contentBean.getLikesCount(), holder.contentLikeCount);
            } else {
                holder.contentLikeCount.setText("0");
            }
            if (contentBean.getCommentCount() > 0) {
                BMUtility.setLikeOrCommentCount(contentBean.getCommentCount(), holder.contentCommentCount);
            } else {
                holder.contentCommentCount.setText("0");
            }
            // Either flag gives the filled like icon, drawn at the left of the count text.
            if (contentBean.isLiked() || contentBean.isHasCurrentUserLiked())
                holder.contentLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_liked_small, 0, 0, 0);
            else
                holder.contentLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_small, 0, 0, 0);
            setDate(holder.date, contentBean.getModifiedDate());
            // The main category layout is hidden for article rows; setContentVideo does the same.
            holder.licategoryMain.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a single image row: author and play icon hidden, and the image URL passed through
     * BMUtility.getEncodedImageUrl before loading, whereas the article cover URL is used as given.
     * The counts go to setLikeOrCommentCount even when zero, so a zero count shows whatever that
     * helper writes. Video time and the category views are not touched here.
     */
    private void setContentImage(ArticleVideoViewHolder holder, BMContentByCategoryModel contentBean) {
        try {
            holder.contentType.setText(mContext.getString(R.string.image));
            holder.articleBy.setVisibility(View.GONE);
            holder.postedPerson.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            if (BMUtility.isValid(contentBean.getImageUrl())) {
                setImage(BMUtility.getEncodedImageUrl(contentBean.getImageUrl()), holder.contentCoverImage, R.drawable.article_listing_placeholder, holder.progressArticle);
            } else {
                holder.progressArticle.setVisibility(View.GONE);
                holder.contentCoverImage.setImageResource(R.drawable.article_listing_placeholder);
            }
            if (BMUtility.isValid(contentBean.getTitle())) {
                holder.contentHeader.setText(BMUtility.highlightText(BMUtility.trimTrailingWhiteSpace(Html.fromHtml(contentBean.getTitle()).toString()).toString(), mSearchKeyword));
            }
            if (contentBean.isLiked() || contentBean.isHasCurrentUserLiked())
                holder.contentLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_liked_small, 0, 0, 0);
            else
                holder.contentLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_small, 0, 0, 0);
            BMUtility.setLikeOrCommentCount(contentBean.getLikesCount(), holder.contentLikeCount);
            BMUtility.setLikeOrCommentCount(contentBean.getCommentCount(), holder.contentCommentCount);
            setDate(holder.date, contentBean.getModifiedDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a positive count as plain digits and clears the text otherwise, with no further
     * formatting: 12 gives "12", 0 gives "".
     */
    private void setCountInTextView(TextView countText, int count) {
        if (count > 0) {
            countText.setText("" + count);
        } else {
            countText.setText("");
        }
    }
    /**
     * A non-null list of at most two images uses the compact article/video layout; a null list or
     * three or more images use the grid layout. This test must match the one in getItemViewType,
     * or the casts below throw ClassCastException, which nothing in this path catches.
     */
    private void setAlbumContent(BMContentByCategoryModel contentBean, RecyclerView.ViewHolder holder) {
        ArrayList<BMImageModel> albumImageList = contentBean.getAlbumImages();
        if ((albumImageList != null) && (albumImageList.size() <= 2)) {
            setSingleImageAlbum((ArticleVideoViewHolder) holder, contentBean);
        } else {
            setMultiImageAlbum((AlbumViewHolder) holder, contentBean);
        }
    }

    /**
     * Compact album row: author, play icon and duration hidden, the cover loaded from the
     * web-friendly URL with the small album placeholder, and the caption with its image count in
     * the header. Like and comment counts use setCountInTextView, so zero shows blank, and the
     * like total is also written to the separate likeCount view through setLikeOrCommentCount.
     */
    private void setSingleImageAlbum(ArticleVideoViewHolder holder, BMContentByCategoryModel contentBean) {
        try {
            holder.contentType.setText(mContext.getString(R.string.album));
            holder.articleBy.setVisibility(View.GONE);
            holder.postedPerson.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.GONE);
            holder.videoTime.setVisibility(View.GONE);
            // getDimension returns the dimension already converted to pixels as a float; the cast
            // truncates it before it becomes the cover width.
            holder.contentCoverImage.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.image_size_130dp);
            if (BMUtility.isValid(contentBean.getCoverImageWebFriendlyUrl())) {
                setImage(contentBean.getCoverImageWebFriendlyUrl(), holder.contentCoverImage, R.drawable.album_small_placeholder, holder.progressArticle);
            } else {
                holder.contentCoverImage.setImageResource(R.drawable.album_small_placeholder);
            }
            setAlbumDescription(holder.contentHeader, contentBean);
            setCountInTextView(holder.contentLikeCount, contentBean.getLikesCount());
            setCountInTextView(holder.contentCommentCount, contentBean.getCommentCount());
            setDate(holder.date, contentBean.getModifiedDate());
            BMUtility.setLikeOrCommentCount(contentBean.getLikesCount(), holder.likeCount);
            if (contentBean.isLiked() || contentBean.isHasCurrentUserLiked())
                holder.contentLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_liked_small, 0, 0, 0);
            else
                holder.contentLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_small, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Grid album row: one large cover and two small images, the caption with its image count,
     * blank-for-zero counts, the date and a "+N" badge for images beyond the three on screen.
     */
    private void setMultiImageAlbum(AlbumViewHolder holder, BMContentByCategoryModel contentBean) {
        try {
            holder.albumText.setText(mContext.getString(R.string.album));
            setAlbumCoverImage(holder, contentBean);
            holder.videoTime.setVisibility(View.GONE);
            setAlbumDescription(holder.albumDescription, contentBean);
            setCountInTextView(holder.albumLikeCount, contentBean.getLikesCount());
            setCountInTextView(holder.albumCommentCount, contentBean.getCommentCount());
            setDate(holder.albumDate, contentBean.getModifiedDate());
            // Seven album images give "+4"; three or fewer, or a null list, hide the badge.
            if (contentBean.getAlbumImages() == null || contentBean.getAlbumImages().size() <= 3) {
                holder.moreCountText.setVisibility(View.GONE);
            } else {
                holder.moreCountText.setVisibility(View.VISIBLE);
                holder.moreCountText.setText("+"+(contentBean.getAlbumImages().size() - 3));
            }
            if (contentBean.isLiked() || contentBean.isHasCurrentUserLiked())
                holder.albumLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_liked_small, 0, 0, 0);
            else
                holder.albumLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_small, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Finds the first image whose cover flag is the string "1", loads it into the large view, and
     * removes it from the image list of a model newly built from contentBean, so the two small
     * slots start with the other images. Example: images A, B (flagged "1"), C, D put B in the
     * large view and A and C in the small ones. With no flagged image nothing is removed, the
     * large view is not set in this call, and the first two images fill the small slots. A null
     * list gives placeholders in all three views and hides their progress bars.
     */
    private void setAlbumCoverImage(AlbumViewHolder holder, BMContentByCategoryModel contentBean) {
        try {
            if (contentBean.getAlbumImages() != null) {
                BMContentByCategoryModel contentBeanGrid = new BMContentByCategoryModel(contentBean);
                BMImageModel coverImageBean = null;
                for (int i = 0; i < contentBeanGrid.getAlbumImages().size(); i++) {
                    // isValid is checked first, so a null flag never reaches equals.
                    if (BMUtility.isValid(contentBeanGrid.getAlbumImages().get(i).getIsCoverImage()) && contentBeanGrid.getAlbumImages().get(i).getIsCoverImage().equals("1")) {
                        coverImageBean = contentBeanGrid.getAlbumImages().get(i);
                        break;
                    }
                }
                if (coverImageBean != null) {
                    contentBeanGrid.getAlbumImages().remove(coverImageBean);
                    if (BMUtility.isValid(coverImageBean.getImageWebFriendlyUrl())) {
                        setImage(BMUtility.getEncodedImageUrl(coverImageBean.getImageWebFriendlyUrl()), holder.albumCoverImage, R.drawable.album_large_placeholder, holder.progressAlbum);
                    } else {
                        holder.progressAlbum.setVisibility(View.GONE);
                        holder.albumCoverImage.setImageResource(R.drawable.album_large_placeholder);
                    }
                }
                setAlbumImages(holder, contentBeanGrid);
            } else {
                holder.progressAlbum.setVisibility(View.GONE);
                holder.albumCoverImage.setImageResource(R.drawable.album_large_placeholder);
                holder.progressFirstAlbum.setVisibility(View.GONE);
                holder.firstAlbumImage.setImageResource(R.drawable.album_small_placeholder);
                holder.progressSecondAlbum.setVisibility(View.GONE);
                holder.secondAlbumImage.setImageResource(R.drawable.album_small_placeholder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Fills the two small grid slots from positions 0 and 1 of the list it is given, which no
     * longer holds the cover. Each slot needs enough elements, a non-null entry and a valid URL;
     * failing any of these gives the small placeholder and hides that slot's progress bar. For the
     * list [C, D] both slots load; for [C] the second slot gets the placeholder. A null list
     * leaves both slots untouched.
     */
    private void setAlbumImages(AlbumViewHolder holder, BMContentByCategoryModel contentBean) {
        try {
            if (contentBean.getAlbumImages() != null) {
                if (contentBean.getAlbumImages().size() > 0 && contentBean.getAlbumImages().get(0) != null && BMUtility.isValid(contentBean.getAlbumImages().get(0).getImageWebFriendlyUrl())) {
                    setImage(BMUtility.getEncodedImageUrl(contentBean.getAlbumImages().get(0).getImageWebFriendlyUrl()), holder.firstAlbumImage, R.drawable.album_small_placeholder, holder.progressFirstAlbum);
                } else {
                    holder.progressFirstAlbum.setVisibility(View.GONE);
                    holder.firstAlbumImage.setImageResource(R.drawable.album_small_placeholder);
                }
                if (contentBean.getAlbumImages().size() > 1 && contentBean.getAlbumImages().get(1) != null && BMUtility.isValid(contentBean.getAlbumImages().get(1).getImageWebFriendlyUrl())) {
                    setImage(BMUtility.getEncodedImageUrl(contentBean.getAlbumImages().get(1).getImageWebFriendlyUrl()), holder.secondAlbumImage, R.drawable.album_small_placeholder, holder.progressSecondAlbum);
                } else {
                    holder.progressSecondAlbum.setVisibility(View.GONE);
                    holder.secondAlbumImage.setImageResource(R.drawable.album_small_placeholder);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "caption (N word)" with the caption in semi-bold and the count suffix in regular
     * type. The plural string is used only when the album has more than one image, so 0 and 1 take
     * the singular word, lowercased in either case. The span offsets come from the raw caption
     * length: for "Sunset" (6 characters) the bold span covers indices 0 to 5, index 6 is the
     * space before "(", and the regular span starts at index 7. An invalid caption gives length 0,
     * so the bold span is empty.
     */
    private void setAlbumDescription(TextView description, BMContentByCategoryModel contentBean) {
        try {
            String caption = "";
            if (BMUtility.isValid(contentBean.getCaption())) {
                caption = contentBean.getCaption();
            }
            int captionLength = caption.length();
            int albumSize = 0;
            if (contentBean.getAlbumImages() != null) {
                albumSize = contentBean.getAlbumImages().size();
            }
            String noOfImages = " (" + albumSize + " " + ((albumSize > 1) ? mContext.getResources().getString(R.string.images).toLowerCase() : mContext.getResources().getString(R.string.image).toLowerCase()) + ")";
            // The keyword is highlighted across the whole combined text, count suffix included,
            // before the typeface spans are added.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(BMUtility.highlightText(caption + noOfImages, mSearchKeyword));
            stringBuilder.setSpan((new BMCustomTypefaceSpan("", BMFontCache.get("Raleway-SemiBold.ttf", mContext))), 0, captionLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan((new BMCustomTypefaceSpan("", BMFontCache.get("Raleway-Regular.ttf", mContext))), captionLength + 1, stringBuilder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            description.setText(stringBuilder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Headline rows: the title is highlighted as given, with no HTML stripping; the description is
     * turned into plain text by Html.fromHtml and cut to its first 200 characters; counts fall
     * back to "0"; and the date is set. A 350-character description shows characters 0 to 199, one
     * of 200 or fewer is shown whole, and an invalid one gives empty text.
     */
    private void setHeadlines(HeadLinesViewHolder holder, BMContentByCategoryModel contentBean) {
        try {
            if (BMUtility.isValid(contentBean.getTitle())) {
                holder.heading.setText(BMUtility.highlightText(contentBean.getTitle(), mSearchKeyword));
            }

            String content = "";
            if (BMUtility.isValid(contentBean.getDescription())) {
                content = Html.fromHtml(contentBean.getDescription()).toString();
            }
            if (content.length() > 200) {
                holder.contentHeading.setText(content.substring(0, 200));
            } else {
                holder.contentHeading.setText(content);
            }
            if (contentBean.getLikesCount() > 0) {
                BMUtility.setLikeOrCommentCount(contentBean.getLikesCount(), holder.likeCountText);
            } else {
                holder.likeCountText.setText("0");
            }
            if (contentBean.getCommentCount() > 0) {
                BMUtility.setLikeOrCommentCount(contentBean.getCommentCount(), holder.commentCountText);
            } else {
                holder.commentCountText.setText("0");
            }
            setDate(holder.dateHeading, contentBean.getModifiedDate());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video rows reuse the article layout with the play icon shown, author and duration hidden,
     * the cover narrowed to the image_size_130dp width and the small album placeholder. The title
     * is highlighted as given, without the HTML stripping that articles get. Category and
     * subcategory chips follow the same null-or-empty rule as articles, and the main category
     * layout is hidden.
     */
    private void setContentVideo(ArticleVideoViewHolder holder, BMContentByCategoryModel contentBean) {
        try {
            holder.contentType.setText(mContext.getString(R.string.video));
            holder.articleBy.setVisibility(View.GONE);
            holder.postedPerson.setVisibility(View.GONE);
            holder.playIcon.setVisibility(View.VISIBLE);
            holder.videoTime.setVisibility(View.GONE);
            holder.contentCoverImage.getLayoutParams().width = (int) mContext.getResources().getDimension(R.dimen.image_size_130dp);
            if (BMUtility.isValid(contentBean.getCoverImageWebFriendlyUrl())) {
                setImage(contentBean.getCoverImageWebFriendlyUrl(), holder.contentCoverImage, R.drawable.album_small_placeholder, holder.progressArticle);
            } else {
                holder.contentCoverImage.setImageResource(R.drawable.album_small_placeholder);
            }
            if (BMUtility.isValid(contentBean.getTitle())) {
                holder.contentHeader.setText(BMUtility.highlightText(contentBean.getTitle(), mSearchKeyword));
            }
            if (contentBean.isLiked() || contentBean.isHasCurrentUserLiked())
                holder.contentLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_liked_small, 0, 0, 0);
            else
                holder.contentLikeCount.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_small, 0, 0, 0);
            if (contentBean.getLikesCount() > 0) {
                BMUtility.setLikeOrCommentCount(contentBean.getLikesCount(), holder.contentLikeCount);
            } else {
                holder.contentLikeCount.setText("0");
            }
            if (contentBean.getCommentCount() > 0) {
                BMUtility.setLikeOrCommentCount(contentBean.getCommentCount(), holder.contentCommentCount);
            } else {
                holder.contentCommentCount.setText("0");
            }
            setDate(holder.date, contentBean.getModifiedDate());
            if (contentBean.getCategory() != null) {
                if (!contentBean.getCategory().equals("")){
                    holder.liCategory.setVisibility(View.VISIBLE);
                    holder.categoryName.setText(contentBean.getCategory());
                }else{
                    holder.liCategory.setVisibility(View.GONE);
                }
            }else{
                holder.liCategory.setVisibility(View.GONE);
            }
            if (contentBean.getSubCategory() != null) {
                if (!contentBean.getSubCategory().equals("")){
                    holder.lisubCategoryName.setVisibility(View.VISIBLE);
                    holder.subCategoryName.setText(contentBean.getSubCategory());
                }else {
                    holder.lisubCategoryName.setVisibility(View.GONE);
                }
            }else {
                holder.lisubCategoryName.setVisibility(View.GONE);
            }
            holder.licategoryMain.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Poll rows: the label is the plain poll string in search results and the active-poll string
     * elsewhere; the status or days left come from setPollCloseInfo; and the question, not the
     * title, is highlighted. pollCommentCountText and commentCountPoll are both looked up with
     * R.id.commentText, so they are the same view: it is made visible here and then receives the
     * comment count. The like total goes to both pollLikeCountText and likeCountTxt.
     */
    private void setContentPoll(PollQuizViewHolder holder, BMContentByCategoryModel contentBean) {
        try {
            if (mCategory.equals("Search")) {
                holder.pollTypeText.setText(mContext.getString(R.string.poll));
            } else {
                holder.pollTypeText.setText(mContext.getString(R.string.active_poll));
            }
            holder.pollTypeText.setVisibility(View.VISIBLE);
            holder.pollDateText.setVisibility(View.GONE);
            // The date sits in the top date text; the lower date text is hidden.
            holder.pollTopDateText.setVisibility(View.VISIBLE);
            holder.pollCommentCountText.setVisibility(View.VISIBLE);
            setPollCloseInfo(holder, contentBean);

            if (BMUtility.isValid(contentBean.getCoverImageWebFriendlyUrl())) {
                setImage(contentBean.getCoverImageWebFriendlyUrl(), holder.pollCoverImage, R.drawable.album_small_placeholder, holder.pollProgressCoverImage);
            } else {
                holder.pollCoverImage.setImageResource(R.drawable.album_small_placeholder);
            }
            if (BMUtility.isValid(contentBean.getQuestion())) {
                holder.pollQuestionText.setText(BMUtility.highlightText(contentBean.getQuestion(), mSearchKeyword));
            }
            if (contentBean.getLikesCount() > 0) {
                BMUtility.setLikeOrCommentCount(contentBean.getLikesCount(), holder.likeCountTxt);
                BMUtility.setLikeOrCommentCount(contentBean.getLikesCount(), holder.pollLikeCountText);
            } else {
                holder.pollLikeCountText.setText("0");
                holder.likeCountTxt.setText("0");
            }
            if (contentBean.getCommentCount() > 0) {
                BMUtility.setLikeOrCommentCount(contentBean.getCommentCount(), holder.commentCountPoll);
            } else {
                holder.commentCountPoll.setText("0");
            }
            if (contentBean.isLiked() || contentBean.isHasCurrentUserLiked())
                holder.pollLikeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_liked_small, 0, 0, 0);
            else
                holder.pollLikeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_small, 0, 0, 0);
            setDate(holder.pollTopDateText, contentBean.getModifiedDate());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks one of three states, in this order: expired when BMUtility.checkDateBefore returns
     * false for the end date, taken when the user has answered, and otherwise open with the
     * days-left text. Expiry is checked first, so an answered poll past its end still shows as
     * expired. In the open state the status text is INVISIBLE rather than GONE, so it keeps its
     * space in the layout.
     */
    private void setPollCloseInfo(PollQuizViewHolder holder, BMContentByCategoryModel contentBean) {
        String type = mContext.getResources().getString(R.string.poll);
        if (!BMUtility.checkDateBefore(contentBean.getPollEndDate())) {
            holder.pollStatusImage.setVisibility(View.VISIBLE);
            holder.pollStatusText.setVisibility(View.VISIBLE);
            holder.pollStatusImage.setImageResource(R.drawable.expired_glass);
            holder.pollStatusText.setText(mContext.getResources().getString(R.string.expired));
            holder.pollStatusText.setTextColor(mContext.getResources().getColor(R.color.expired_red));
            holder.pollEndDaysText.setVisibility(View.GONE);
        } else if (contentBean.isAnswered()) {
            holder.pollStatusImage.setVisibility(View.VISIBLE);
            holder.pollStatusText.setVisibility(View.VISIBLE);
            holder.pollStatusImage.setImageResource(R.drawable.taken_tick);
            holder.pollStatusText.setText(mContext.getResources().getString(R.string.taken));
            holder.pollStatusText.setTextColor(mContext.getResources().getColor(R.color.taken_green));
            holder.pollEndDaysText.setVisibility(View.GONE);
        } else {
            holder.pollStatusImage.setVisibility(View.GONE);
            holder.pollStatusText.setVisibility(View.INVISIBLE);
            holder.pollEndDaysText.setVisibility(View.VISIBLE);
            setEndDays(holder, type, contentBean.getPollEndDate());
        }
    }

    /**
     * Counts days from now to the end date with BMUtility.getDaysDifference and puts the type word
     * in front. 0 uses the end-today string, 1 the end-tomorrow format and any other value the
     * end-days format, the formats receiving the number through String.format. An invalid end date
     * leaves the text as it was.
     */
    private void setEndDays(PollQuizViewHolder holder, String type, String pollEndDate) {
        if (BMUtility.isValid(pollEndDate)) {
            Calendar givenCalender = BMUtility.formatDateString(pollEndDate);
            Calendar currentCalender = Calendar.getInstance();
            int days = BMUtility.getDaysDifference(currentCalender, givenCalender);
            if (days == 0) {
                holder.pollEndDaysText.setText(type + " " + mContext.getResources().getString(R.string.end_today_text));
            } else if (days == 1) {
                holder.pollEndDaysText.setText(type + " " + String.format(mContext.getResources().getString(R.string.end_tomorrow_text), days));
            } else {
                holder.pollEndDaysText.setText(type + " " + String.format(mContext.getResources().getString(R.string.end_days_text), days));
            }

        }
    }

    /**
     * Quiz rows follow the poll layout but use the title instead of the question, hide the shared
     * comment-count view and take their status from setQuizCloseInfo. No comment count is written
     * for quizzes.
     */
    private void setContentQuiz(PollQuizViewHolder holder, BMContentByCategoryModel contentBean) {
        try {
            if (mCategory.equals("Search")) {
                holder.pollTypeText.setText(mContext.getString(R.string.quiz));
            } else {
                holder.pollTypeText.setText(mContext.getString(R.string.active_quiz));
            }
            holder.pollTypeText.setVisibility(View.VISIBLE);
            holder.pollDateText.setVisibility(View.GONE);
            holder.pollCommentCountText.setVisibility(View.GONE);
            setQuizCloseInfo(holder, contentBean);
            if (BMUtility.isValid(contentBean.getCoverImageWebFriendlyUrl())) {
                setImage(contentBean.getCoverImageWebFriendlyUrl(), holder.pollCoverImage, R.drawable.album_small_placeholder, holder.pollProgressCoverImage);
            } else {
                holder.pollCoverImage.setImageResource(R.drawable.album_small_placeholder);
            }
            if (BMUtility.isValid(contentBean.getTitle())) {
                holder.pollQuestionText.setText(BMUtility.highlightText(contentBean.getTitle(), mSearchKeyword));
            }
            // A null title is replaced by a single space, so a reused holder does not keep another
            // row's question text.
            if(contentBean.getTitle() == null){
                holder.pollQuestionText.setText(" ");
            }
            if (contentBean.getLikesCount() > 0) {
                BMUtility.setLikeOrCommentCount(contentBean.getLikesCount(), holder.likeCountTxt);
                BMUtility.setLikeOrCommentCount(contentBean.getLikesCount(), holder.pollLikeCountText);
            } else {
                holder.pollLikeCountText.setText("0");
                holder.likeCountTxt.setText("0");
            }
            setDate(holder.pollTopDateText, contentBean.getModifiedDate());
            if (contentBean.isLiked() || contentBean.isHasCurrentUserLiked())
                holder.pollLikeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.list_liked_small, 0, 0, 0);
            else
                holder.pollLikeCountText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_small, 0, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same three states as setPollCloseInfo, but the expiry test runs only for a valid
     * end date and "taken" depends on isHasCurrentUserParticipated. A quiz without a valid end
     * date is never shown as expired; if it is also not taken, the status image and days-left text
     * are GONE and the status text is INVISIBLE.
     */
    private void setQuizCloseInfo(PollQuizViewHolder holder, BMContentByCategoryModel contentBean) {
        String type = mContext.getResources().getString(R.string.quiz);
        if (BMUtility.isValid(contentBean.getQuizEndDate()) && !BMUtility.checkDateBefore(contentBean.getQuizEndDate())) {
            holder.pollStatusImage.setVisibility(View.VISIBLE);
            holder.pollStatusText.setVisibility(View.VISIBLE);
            holder.pollStatusImage.setImageResource(R.drawable.expired_glass);
            holder.pollStatusText.setText(mContext.getResources().getString(R.string.expired));
            holder.pollStatusText.setTextColor(mContext.getResources().getColor(R.color.expired_red));
            holder.pollEndDaysText.setVisibility(View.GONE);
        } else if (contentBean.isHasCurrentUserParticipated()) {
            holder.pollStatusImage.setVisibility(View.VISIBLE);
            holder.pollStatusText.setVisibility(View.VISIBLE);
            holder.pollStatusImage.setImageResource(R.drawable.taken_tick);
            holder.pollStatusText.setText(mContext.getResources().getString(R.string.taken));
            holder.pollStatusText.setTextColor(mContext.getResources().getColor(R.color.taken_green));
            holder.pollEndDaysText.setVisibility(View.GONE);
        } else {
            holder.pollStatusImage.setVisibility(View.GONE);
            holder.pollStatusText.setVisibility(View.INVISIBLE);
            if (BMUtility.isValid(contentBean.getQuizEndDate())) {
                holder.pollEndDaysText.setVisibility(View.VISIBLE);
                setEndDays(holder, type, contentBean.getQuizEndDate());
            } else {
                holder.pollEndDaysText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads the URL into the view through AQuery, attaching the session cookie and showing the
     * progress bar during the request. The two true flags turn on memory and file caching, and the
     * two zeros ask for no target width and no fallback image. Any exception while setting up the
     * request is printed and the view is left as it was.
     */
    private void setImage(String url, final ImageView imageView, final int placeholder, final ProgressBar progressBar) {
        try {
            mBitmapAjaxCallback = new BitmapAjaxCallback() {
                @Override
                public void callback(String url, ImageView iv, Bitmap bitmap, AjaxStatus status) {
                    if (bitmap != null) {
                        iv.setImageBitmap(BMUtility.getScaledBitmap(bitmap));
                    } else {
                        iv.setImageResource(placeholder);
                    }
                }
            };
            // The cookie map is read on every call, so mCookie must be non-null by the time images
            // load.
            mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
            mAQuery.id(imageView).progress(progressBar).image(url, true, true, 0, 0, mBitmapAjaxCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A valid date is formatted with BMUtility.getFormattedJsonDate and shown; otherwise the view
     * is hidden, which also removes a date left by an earlier binding from view.
     */
    private void setDate(TextView textView, String modifiedDate) {
        try {
            if (BMUtility.isValid(modifiedDate)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(BMUtility.getFormattedJsonDate(modifiedDate));
            } else {
                textView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * From home with 10 items this returns 11, and position 10 becomes the load-more row; with 9
     * items it returns 9. Outside home no extra row is added at any size.
     */
    @Override
    public int getItemCount() {
        // On the home screen a full page gets an extra "load more" row at the end
        return mIsFromHome && mContentBeans.size() >= HOME_CONTENT_COUNT ? mContentBeans.size() + 1 : mContentBeans.size();
    }

    /**
     * Position equal to the list size is the load-more row, and each known type string maps to one
     * code. Albums split on the rule used by setAlbumContent: a non-null list of 0 to 2 images
     * gets the compact code, while a null list or three or more images get the grid code. Unknown
     * or invalid strings fall back to the superclass value.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (mContentBeans.size() == position) {
            viewType = LOADMORE;
        } else {
            BMContentByCategoryModel contentBean = mContentBeans.get(position);
            String type = contentBean.getContentType();
            if (BMUtility.isValid(type)) {
                switch (type) {
                    case "Articles":
                        viewType = ARTICLE;
                        break;
                    case "Image":
                        viewType = IMAGE;
                        break;
                    case "Image Album":
                        ArrayList<BMImageModel> albumImageList = contentBean.getAlbumImages();
                        if ((albumImageList != null) && (albumImageList.size() <= 2)) {
                            viewType = IMAGE_ALBUM_SINGLE_ITEM;
                        } else {
                            viewType = IMAGE_ALBUM;
                        }
                        break;
                    case "Videos":
                        viewType = VIDEO;
                        break;
                    case "Polls":
                        viewType = POLL;
                        break;
                    case "Quiz":
                        viewType = QUIZ;
                        break;
                    case "Headlines":
                        viewType = HEADLINES;
                        break;
                    default:
                        viewType = super.getItemViewType(position);
                        break;
                }
            } else {
                viewType = super.getItemViewType(position);
            }
        }
        return viewType;
    }

    /**
     * Holds only the tappable load-more text; its constructor is private, so it is built only
     * inside this adapter.
     */
    public static class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        TextView loadMoreText;

        private LoadMoreViewHolder(View itemView, Context mContext) {
            super(itemView);
            loadMoreText = (TextView) itemView.findViewById(R.id.loadMore);
            BMUtility.setCustomFont(mContext, itemView, "Raleway-Regular.ttf");
        }
    }

    /**
     * Shared by poll and quiz rows. likeText and txt_poll_like_count are two separate like views,
     * while commentText backs both pollCommentCountText and commentCountPoll.
     */
    public static class PollQuizViewHolder extends RecyclerView.ViewHolder {
        TextView pollTypeText;
        TextView pollEndDaysText;
        TextView pollDateText;
        TextView pollTopDateText;
        TextView pollLikeCountText;
        TextView pollCommentCountText;
        TextView pollQuestionText;
        TextView pollStatusText;
        ImageView pollCoverImage;
        ImageView pollStatusImage;
        ProgressBar pollProgressCoverImage;
        TextView likeCountTxt;
        TextView commentCountPoll;
        public PollQuizViewHolder(View itemView, Context mContext) {
            super(itemView);
            pollTypeText = (TextView) itemView.findViewById(R.id.pollTypeText);
            pollEndDaysText = (TextView) itemView.findViewById(R.id.endDaysText);
            pollDateText = (TextView) itemView.findViewById(R.id.dateText);
            pollTopDateText = (TextView) itemView.findViewById(R.id.pollTopDateText);
            pollLikeCountText = (TextView) itemView.findViewById(R.id.likeText);
            pollCommentCountText = (TextView) itemView.findViewById(R.id.commentText);
            pollQuestionText = (TextView) itemView.findViewById(R.id.questionText);
            pollStatusText = (TextView) itemView.findViewById(R.id.statusText);
            pollCoverImage = (ImageView) itemView.findViewById(R.id.coverImage);
            pollStatusImage = (ImageView) itemView.findViewById(R.id.statusImage);
            pollProgressCoverImage = (ProgressBar) itemView.findViewById(R.id.progressCoverImage);
            likeCountTxt = (TextView) itemView.findViewById(R.id.txt_poll_like_count);
            commentCountPoll = (TextView) itemView.findViewById(R.id.commentText);
            // The regular face is applied to the item first, and the question and status texts get
            // semi-bold afterwards, so those later calls are the last ones applied to them.
            BMUtility.setCustomFont(mContext, itemView, "Raleway-Regular.ttf");
            BMUtility.setCachedFont(pollQuestionText, "Raleway-SemiBold.ttf", mContext);
            BMUtility.setCachedFont(pollStatusText, "Raleway-SemiBold.ttf", mContext);
        }
    }

    /**
     * Views of the headline layout; the heading gets the bold face after the item-wide regular
     * one.
     */
    public static class HeadLinesViewHolder extends RecyclerView.ViewHolder {
        TextView heading;
        TextView dateHeading;
        TextView likeCountText;
        TextView commentCountText;
        TextView contentHeading;
        public HeadLinesViewHolder(View itemView, Context mContext) {
            super(itemView);
            heading = (TextView) itemView.findViewById(R.id.head_line);
            dateHeading = (TextView) itemView.findViewById(R.id.dateHeading);
            likeCountText = (TextView) itemView.findViewById(R.id.likeCountText);
            commentCountText = (TextView) itemView.findViewById(R.id.commentCountText);
            contentHeading = (TextView) itemView.findViewById(R.id.content);
            BMUtility.setCustomFont(mContext, itemView, "Raleway-Regular.ttf");
            BMUtility.setCachedFont(heading, "Raleway-Bold.ttf", mContext);
        }
    }
    /**
     * Grid album views: one large and two small images, each with its own progress bar handed to
     * setImage, plus the caption, counts, date and the "+N" badge.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressAlbum;
        ProgressBar progressFirstAlbum;
        ProgressBar progressSecondAlbum;
        TextView albumText;
        TextView albumDescription;
        TextView albumCommentCount;
        TextView moreCountText;
        TextView albumLikeCount;
        TextView albumDate;
        TextView videoTime;
        ImageView albumCoverImage;
        ImageView firstAlbumImage;
        ImageView secondAlbumImage;
        public AlbumViewHolder(View itemView, Context mContext) {
            super(itemView);
            progressAlbum = (ProgressBar) itemView.findViewById(R.id.progressAlbum);
            progressFirstAlbum = (ProgressBar) itemView.findViewById(R.id.progressFirstAlbum);
            progressSecondAlbum = (ProgressBar) itemView.findViewById(R.id.progressSecondAlbum);
            albumText = (TextView) itemView.findViewById(R.id.albumText);
            albumDescription = (TextView) itemView.findViewById(R.id.albumDescription);
            albumCommentCount = (TextView) itemView.findViewById(R.id.commentText);
            moreCountText = (TextView) itemView.findViewById(R.id.moreCountText);
            albumLikeCount = (TextView) itemView.findViewById(R.id.likeText);
            albumDate = (TextView) itemView.findViewById(R.id.date);
            videoTime = (TextView) itemView.findViewById(R.id.videoTime);
            albumCoverImage = (ImageView) itemView.findViewById(R.id.albumCoverImage);
            firstAlbumImage = (ImageView) itemView.findViewById(R.id.firstAlbumImage);
            secondAlbumImage = (ImageView) itemView.findViewById(R.id.secondAlbumImage);
            BMUtility.setCustomFont(mContext, itemView, "Raleway-Regular.ttf");
        }
    }
    /**
     * Shared by article, image, video, compact album and fallback rows; the setters toggle
     * playIcon, the author line, the category layouts and videoTime to shape each kind.
     */
    public static class ArticleVideoViewHolder extends RecyclerView.ViewHolder {
        TextView contentType;
        TextView postedPerson;
        TextView contentHeader;
        TextView contentCommentCount;
        TextView contentLikeCount;
        ImageView contentCoverImage;
        ImageView playIcon;
        TextView articleBy;
        TextView date;
        ProgressBar progressArticle;
        TextView categoryName;
        TextView subCategoryName;
        TextView likeCount;
        LinearLayout liCategory;
        LinearLayout lisubCategoryName;
        LinearLayout licategoryMain;
        TextView videoTime;
        /**
         * The cover image is found by R.id.profile_image. likeCount is a second like view, written
         * only by setSingleImageAlbum.
         */
        private ArticleVideoViewHolder(View itemView, Context mContext) {
            super(itemView);
            contentType = (TextView) itemView.findViewById(R.id.type);
            postedPerson = (TextView) itemView.findViewById(R.id.postedPerson);
            contentHeader = (TextView) itemView.findViewById(R.id.articleHeader);
            contentCommentCount = (TextView) itemView.findViewById(R.id.commentText);
            contentLikeCount = (TextView) itemView.findViewById(R.id.likeText);
            contentCoverImage = (ImageView) itemView.findViewById(R.id.profile_image);
            playIcon = (ImageView) itemView.findViewById(R.id.playIcon);
            articleBy = (TextView) itemView.findViewById(R.id.articleBy);
            date = (TextView) itemView.findViewById(R.id.date);
            progressArticle = (ProgressBar) itemView.findViewById(R.id.progressArticle);
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);
            subCategoryName = (TextView) itemView.findViewById(R.id.subCategoryName);
            likeCount = (TextView) itemView.findViewById(R.id.txt_like_count);
            liCategory = (LinearLayout) itemView.findViewById(R.id.li_category);
            lisubCategoryName = (LinearLayout) itemView.findViewById(R.id.li_subCategory);
            licategoryMain = (LinearLayout) itemView.findViewById(R.id.categoryLayout);
            videoTime = (TextView) itemView.findViewById(R.id.videoTime);
            BMUtility.setCustomFont(mContext, itemView, "Raleway-Regular.ttf");
            BMUtility.setCachedFont(postedPerson, "Raleway-SemiBold.ttf", mContext);
            BMUtility.setCachedFont(contentHeader, "Raleway-SemiBold.ttf", mContext);
            BMUtility.setCachedFont(categoryName,"Raleway-SemiBold.ttf", mContext);
            BMUtility.setCachedFont(subCategoryName, "Raleway-SemiBold.ttf", mContext);
        }
    }
}
