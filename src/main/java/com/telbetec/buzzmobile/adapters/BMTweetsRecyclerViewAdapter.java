/*
 * Binds a list of tweet models to a RecyclerView, with one single_item_tweet row per tweet. Each
 * row shows like and comment counts, a date, and text highlighted for the search key, plus either
 * profile details or edit buttons depending on the two self flags. Clicks on edit, comment,
 * profile and content are passed to the listener by position. A like click is handled here
 * instead: it calls the add-like API behind a progress dialog, then updates the model and row on
 * success or shows an error dialog on failure. Most steps catch and print exceptions, so a bad
 * model leaves a partly bound row rather than stopping the list.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMBaseActivity;
import com.telbetec.buzzmobile.api.methods.BMAddLikeApi;
import com.telbetec.buzzmobile.api.models.BMTweetDetailsModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMAddLikeRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.interfaces.BMTweetListClickListener;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.Map;

public class BMTweetsRecyclerViewAdapter extends
RecyclerView.Adapter<BMTweetsRecyclerViewAdapter.ViewHolder>{
	/**
	 * The list passed to the constructor is stored as given; likeSuccess writes into these same
	 * models, and getItemCount reads its size directly.
	 */
	private ArrayList<BMTweetDetailsModel> mTweetList;
	private boolean mIsSelf;
	private String mSearchKey;
	private BMTweetListClickListener mTweetListListener;
	private Context mContext;
	private final boolean mIsTweetByUser;
	private final Map<String, String> mCookie;
	private final AQuery mAQuery;
	
	public BMTweetsRecyclerViewAdapter(Context context,ArrayList<BMTweetDetailsModel> tweetList,boolean isSelf,boolean isTweetByUser,BMTweetListClickListener onClickListener,String searchKey){
		this.mContext = context;
		this.mTweetList = tweetList;
		this.mIsSelf = isSelf;
		this.mTweetListListener = onClickListener;
		this.mIsTweetByUser = isTweetByUser;
		this.mSearchKey = searchKey;
		// Read once at construction; setImage takes the "cookie_name" and "cookie_value" entries
		// from it for every picture request.
		mCookie = BMDataCache.getInstance().getCookie();
		mAQuery = new AQuery(mContext);
	}
	
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_item_tweet, viewGroup, false);

		ViewHolder viewholder = new ViewHolder(itemView,mContext);
		return viewholder;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder,int position){
		setUpViews(viewHolder, position);
		// Listeners are reattached on every bind and capture this position, so a recycled holder
		// reports the row it currently shows.
		setOnClickListeners(viewHolder,position);
	}
	

	/**
	 * Method to set view contents
	 *  
	 */
	private void setUpViews(ViewHolder holder, int position){
		try {
			BMTweetDetailsModel model = mTweetList.get(position);
			setLikeDetails(holder,model);
			BMUtility.setLikeOrCommentCount(model.getCommentCount(),holder.commentCount);
			
			// Modified time is preferred over created time. If neither is valid, the date text is
			// cleared.
			if (BMUtility.isValid(model.getModifiedTime())) {
				holder.date.setText(BMUtility.getFormattedJsonDate(model.getModifiedTime()));
			} else if (BMUtility.isValid(model.getCreatedTime())) {
				holder.date.setText(BMUtility.getFormattedJsonDate(model.getCreatedTime()));
			} else {
				holder.date.setText("");
			}
			
			setTweet(holder,model);
			// Both edit buttons are hidden first so recycled rows start clean. In self mode,
			// editButtonSelf is always shown, editButton only when mIsTweetByUser is false, and
			// the profile block is hidden.
			holder.editButton.setVisibility(View.GONE);
			holder.editButtonSelf.setVisibility(View.GONE);
			
			if(mIsSelf){
				if(!mIsTweetByUser){
					holder.editButton.setVisibility(View.VISIBLE);
				}
				holder.editButtonSelf.setVisibility(View.VISIBLE);
				holder.profileDetails.setVisibility(View.GONE);	
			} else{
				setProfileDetails(holder,model);
			}
			if(!mIsTweetByUser){
				// Separately from self mode, a tweet whose author's db user id equals the
				// logged-in user's id (for example 42 and 42) shows editButton whenever
				// mIsTweetByUser is false.
				if(BMDataCache.getInstance().getUser().getUserId() == model.getUserDetails().getDbUserId()){
					holder.editButton.setVisibility(View.VISIBLE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}			
	}

	/**
	 * Method to set tweet
	 *  
	 */
	private void setTweet(ViewHolder holder, BMTweetDetailsModel model) {
		try {
			// Newlines become <br/> so they survive Html.fromHtml; the result is flattened to
			// plain text, trailing whitespace is trimmed, and the search key is then highlighted.
			holder.content
			.setText(BMUtility.highlightText(BMUtility.trimTrailingWhiteSpace(
					Html.fromHtml(model.getSubject().replaceAll("\n", "<br/>")).toString()).toString(),
					mSearchKey));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to set like details
	 *  
	 */
	private void setLikeDetails(ViewHolder holder, BMTweetDetailsModel model) {
		try {
			BMUtility.setLikeOrCommentCount(model.getLikeCount(),holder.txtlikeCount);

			// The icon follows the model's liked flag, so a recycled row never keeps the previous
			// tweet's icon.
			if(model.isHasCurrentUserLiked()){
				holder.likeCount.setImageResource(R.drawable.list_liked_small);
			}else{
				holder.likeCount.setImageResource(R.drawable.like_small);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to set profile details
	 *  
	 */
	private void setProfileDetails(ViewHolder holder, BMTweetDetailsModel model) {
		try {
			holder.name.setText(model.getAuthor());
			// A valid role is required, and the designation text and its icon then share one
			// visibility: shown only when the designation is non-empty.
			if(BMUtility.isValid(model.getUserDetails().getRole())){
				holder.designation.setVisibility(model.getUserDetails().getDesignation().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
				holder.ivdesignation.setVisibility(model.getUserDetails().getDesignation().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
				holder.designation.setText(model.getUserDetails().getDesignation());
			} else{
				holder.designation.setVisibility(View.GONE);
				holder.ivdesignation.setVisibility(View.GONE);
			}

			// When the picture URL is not valid, the empty string is still passed to setImage.
			String url = "";
			if (BMUtility.isValid(model.getUserDetails().getPictureUrl())) {
				url = BMUtility.getEncodedImageUrl(model.getUserDetails().getPictureUrl());
			}
			setImage(url, holder.profileImage, holder.progressBar);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to set image
	 *  
	 */
	@SuppressWarnings("deprecation")
	private void setImage(String imageUrl, ImageView imageView, final ProgressBar progressBar) {
		try {
			BitmapAjaxCallback mBitmapAjaxCallback = new BitmapAjaxCallback() {
				@Override
				public void callback(String url, ImageView iv,
						Bitmap bm, AjaxStatus status) {
					// A loaded bitmap is scaled before display; a null bitmap hides the progress
					// bar and falls back to the default avatar.
					if (bm != null) {
						iv.setImageBitmap(BMUtility.getScaledBitmap(bm));
					} else {
						progressBar.setVisibility(View.GONE);
						iv.setImageResource(R.drawable.default_avatar);
					}
				}
			};
			mBitmapAjaxCallback.cookie(mCookie.get("cookie_name"), mCookie.get("cookie_value"));
			// AQuery drives the progress bar and loads the image with memory and file caching
			// enabled, no target width and no fallback resource, leaving the null case to the
			// callback.
			mAQuery
			.id(imageView)
			.progress(progressBar)
			.image(imageUrl, true, true, 0, 0,
					mBitmapAjaxCallback);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setOnClickListeners(final ViewHolder holder, final int position){
		try {
			holder.editButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					startEditTweetActivity(position);
				}
			});
			holder.editButtonSelf.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					startEditTweetActivity(position);
				}
			});
			holder.likeCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					likeTweet(holder,position);
				}
			});
			
			holder.linearLayoutComment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					commentTweet(position);
				}
			});
			
			holder.profileImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					startUserProfileActivity(position);
				}
			});
			
			holder.name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					startUserProfileActivity(position);
				}
			});
			
			holder.content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					startBuzzitDetailsActivity(position);
				}
			});
			
			holder.contentExtension.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					startBuzzitDetailsActivity(position);
				}
			});
			
			holder.linLikeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startLikeActivity();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void startLikeActivity() {
		
	}

	/**
	 * Method to Implement Edit tweet
	 *  
	 */
	private void startEditTweetActivity(int position) {
		mTweetListListener.editTweet(position);
	}
	
	/**
	 * Method to Implement like tweet
	 *  
	 */
	private void likeTweet(ViewHolder holder,int position) {
		try {
			// An already liked tweet only shows a toast and sends no request.
			if(mTweetList.get(position).isHasCurrentUserLiked()){
				Toast.makeText(
						mContext,
						mContext.getResources().getString(R.string.already_liked), Toast.LENGTH_SHORT).show();
			} else {
				requestLike(holder,position);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to request like to server
	 */
	private void requestLike(final ViewHolder holder,final int position) {
		try {
			((BMBaseActivity) mContext).showProgressDialog(mContext.getString(R.string.loading));
			// The tweet id string must parse as an int; a non-numeric id throws into the catch
			// before the API is called.
			BMAddLikeRequestBean likeRequestBean = new BMAddLikeRequestBean("Pings", Integer.parseInt(mTweetList.get(position).getId()));
			BMAddLikeApi addLikeApi = new BMAddLikeApi();
			addLikeApi.startRequest(likeRequestBean, new APIRequestCallBack() {

				@Override
				public void requestCompleted(BaseResponseBean response,
						WebServiceError error) {
					((BMBaseActivity) mContext).dismissProgressDialog();
					// The dialog is dismissed before either branch, so success and failure both
					// close it.
					if (error == WebServiceError.NONE) {
						likeSuccess(holder,position);
						// On success the response is treated as a BMPostSuccessResponseBean, and
						// its user message is shown through the badge manager.
						BMPostSuccessResponseBean responseBean = (BMPostSuccessResponseBean) response;
						BMBadgeNotificationManager.getInstance().showUserMessage(responseBean.getDataResult().getUserMessage(),mContext);
					} else {
						likeFailed(error, response);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Method to Implement like success
	 *  
	 */
	private void likeSuccess(ViewHolder holder,int position) {
		try {
			// The model is updated first so later binds show the liked state; for example, a count
			// of 5 becomes 6 in the model and in the row text.
			mTweetList.get(position).setHasCurrentUserLiked(true);
			int likeCount = mTweetList.get(position).getLikeCount();
			mTweetList.get(position).setLikeCount(likeCount+1);
			// During the request the holder may have been recycled to another row, so its views
			// are touched only if it still shows the same position.
			if (holder.getAdapterPosition() == position) {
				holder.txtlikeCount.setText(""+(likeCount+1));
				holder.likeCount.setImageResource(R.drawable.list_liked_small);
			}
			mTweetListListener.likeTweet(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to Implement like fail
	 *  
	 */
	private void likeFailed(WebServiceError error, BaseResponseBean response) {
		try {
			// A service failure shows the server's error message from the response body; any other
			// error shows the standard message for that error code.
			if (error == WebServiceError.SERVICE_FAILURE) {
				BMUtility.showDialogOk(mContext.getResources().getString(R.string.error),((BMPostSuccessResponseBean) response).getDataResult().getError().getMessage().getValue(), mContext, false);
			} else {
				BMUtility.showDialogOk(mContext.getResources().getString(R.string.error),WebServiceError.getMessageForError(error), mContext, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to Implement Comment tweet
	 *  
	 */
	private void commentTweet(int position) {
		mTweetListListener.commentTweet(position);
	}
	
	/**
	 * Method to open the user profile, unless the user's status is "D" or "R"
	 *  
	 */
	private void startUserProfileActivity(int position) {
		
		try {
			// A null user details object or a null status throws into the catch, so no profile
			// callback is sent.
			if(!mTweetList.get(position).getUserDetails().getStatus().equals("D") && !mTweetList.get(position).getUserDetails().getStatus().equals("R")){
				mTweetListListener.onProfileClick(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to start Buzzit details 
	 *  
	 */
	private void startBuzzitDetailsActivity(int position) {
		mTweetListListener.onPostClick(position);
	}
	
	
	@Override
	public int getItemCount() {

		return mTweetList.size();
	}
	
	/**
	 * Looks up every row view once when the holder is created, and applies the regular font to the
	 * whole row.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		public ImageView editButton;
		public ImageView editButtonSelf;
		public ImageView profileImage;
		public TextView name;
		public TextView designation;
		public TextView date;
		public TextView content;
		private LinearLayout contentExtension;
		public TextView commentCount;
		public ImageView likeCount;
		public ImageView ivdesignation;
		public TextView txtlikeCount;
		public ProgressBar progressBar;
		public View profileDetails;
		private LinearLayout linLikeLayout;
		private LinearLayout linearLayoutComment;
		
		public ViewHolder(View v,Context context) {
			super(v);
			editButton = (ImageView) v.findViewById(R.id.editTweet);
			editButtonSelf = (ImageView) v.findViewById(R.id.editTweetSelf);
			profileImage = (ImageView) v.findViewById(R.id.profile_image);
			name = (TextView) v.findViewById(R.id.name);
			designation = (TextView) v.findViewById(R.id.designation);
			date = (TextView) v.findViewById(R.id.date);
			content = (TextView) v.findViewById(R.id.tweetContent);
			contentExtension = (LinearLayout) v.findViewById(R.id.desc_extension);
			commentCount = (TextView) v.findViewById(R.id.commentCountText);
			likeCount = (ImageView) v.findViewById(R.id.likeCountText);
			ivdesignation = (ImageView) v.findViewById(R.id.iv_designation);
			txtlikeCount = (TextView) v.findViewById(R.id.txtlikeCount);
			progressBar = (ProgressBar) v.findViewById(R.id.progress);
			profileDetails = v.findViewById(R.id.profileDetails);
			linLikeLayout = (LinearLayout) v.findViewById(R.id.linLikeLayout);
			linearLayoutComment = (LinearLayout) v.findViewById(R.id.li_layout_comment);
			BMUtility.setCustomFont(context, v, "Raleway-Regular.ttf");
			// Applied after the row-wide regular font so that the name alone ends up bold.
			BMUtility.setCachedFont(name, "Raleway-Bold.ttf", context);
		}
	}
	
	/**
	 * Replaces the search key and redraws all rows, so setTweet highlights matches of the new key.
	 */
	public void notifyDataSetChanged(String searchKey){
		this.mSearchKey = searchKey;
		notifyDataSetChanged();
	}

	
}
