/*
 * Turns each content model in a list into a pager page, using the model's content type to choose
 * the detail fragment and the page title. A null content type is treated as an article. Polls and
 * quizzes open the live fragment only when the user has not yet answered or taken part and
 * BMUtility.checkDateBefore accepts the end date. Otherwise they open the past-results fragment.
 * Because it extends FragmentStatePagerAdapter, fragments are built on demand from the shared list
 * as pages are needed.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMContentByCategoryModel;
import com.telbetec.buzzmobile.enumerations.BMContentType;
import com.telbetec.buzzmobile.fragments.BMArticleDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMBaseFragment;
import com.telbetec.buzzmobile.fragments.BMHeadlineDetailFragment;
import com.telbetec.buzzmobile.fragments.BMImageAlbumDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMPastPollDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMPastQuizDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMPollDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMQuizDetailsFragment;
import com.telbetec.buzzmobile.fragments.BMVideoDetailFragment;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;

public class BMContentByCategoryDetailPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<BMContentByCategoryModel> mContentBeans;
    private Context mContext;
    private String mCategory;


    /**
     * Keeps the list by reference and stores the category, which is passed to article, album and
     * video fragments.
     */
    public BMContentByCategoryDetailPagerAdapter(String category, FragmentManager fm, ArrayList<BMContentByCategoryModel> contentBeans, Context context) {
        super(fm);
        this.mContentBeans = contentBeans;
        this.mContext = context;
        mCategory = category;
    }

    @Override
    public Fragment getItem(int position) {
        BMBaseFragment fragment;
        BMContentType type = BMUtility.getContentType(mContentBeans.get(position).getContentType());
        // A type that BMUtility.getContentType cannot resolve falls back to ARTICLE.
        switch (type != null ? type : BMContentType.ARTICLE) {

            case ARTICLE:
                fragment = BMArticleDetailsFragment.newInstance(mContentBeans.get(position), mCategory, position, false);
                break;
            case IMAGE_ALBUM:
                fragment = BMImageAlbumDetailsFragment.newInstance(mContentBeans.get(position), mCategory, position, false);
                break;
            case HEADLINE:
                // Headlines are converted to a headline model first and get no category or
                // trailing flag.
                fragment = BMHeadlineDetailFragment.newInstance(BMUtility.setHeadlineModel(mContentBeans.get(position)), position);
                break;
            case VIDEO:
                fragment = BMVideoDetailFragment.newInstance(mContentBeans.get(position), mCategory, position, false);
                break;
            case POLL:
                // The live poll fragment is used only if the poll is unanswered and
                // checkDateBefore on the end date is true. For example, an answered poll always
                // gets the past fragment.
                fragment = !mContentBeans.get(position).isAnswered() &&
                        BMUtility.checkDateBefore(mContentBeans.get(position).getPollEndDate())
                        ? BMPollDetailsFragment.newInstance(BMUtility.setPollModel(mContentBeans.get(position)),
                        position, false)
                        : BMPastPollDetailsFragment.newInstance(BMUtility.setPollModel(mContentBeans.get(position)),
                        position);
                break;
            case QUIZ:
                // Same rule as polls, but based on whether the current user has taken part and on
                // the quiz end date.
                fragment = !mContentBeans.get(position).isHasCurrentUserParticipated() &&
                        BMUtility.checkDateBefore(mContentBeans.get(position).getQuizEndDate())
                        ? BMQuizDetailsFragment.newInstance(BMUtility.setQuizModel(mContentBeans.get(position)),
                        position, false)
                        : BMPastQuizDetailsFragment.newInstance(BMUtility.setQuizModel(mContentBeans.get(position)),
                        position);
                break;
            // Any other resolved type also opens the article fragment.
            default:
                fragment = BMArticleDetailsFragment.newInstance(mContentBeans.get(position), mCategory, position, false);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        // The page count follows the list size on each call.
        return mContentBeans.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        CharSequence string;
        BMContentType type = BMUtility.getContentType(mContentBeans.get(position).getContentType());
        // Uses the same null-to-ARTICLE fallback as getItem, so a page's title matches the
        // fragment it shows.
        switch (type != null ? type : BMContentType.ARTICLE) {
            case VIDEO:
                string = mContext.getResources().getString(R.string.video_details);
                break;
            case HEADLINE:
                string = mContext.getResources().getString(R.string.headline_details);
                break;
            case IMAGE_ALBUM:
                string = mContext.getResources().getString(R.string.album_details);
                break;
            case ARTICLE:
                string = mContext.getResources().getString(R.string.article_details);
                break;
            case POLL:
                string = mContext.getString(R.string.poll_details);
                break;
            case QUIZ:
                string = mContext.getString(R.string.quiz_details);
                break;
            default:
                // Other types fall back to the base pager title.
                string = super.getPageTitle(position);
        }
        return string;
    }
}
