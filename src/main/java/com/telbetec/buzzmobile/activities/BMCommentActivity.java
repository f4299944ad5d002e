/*
 * Shows the comment thread of one content item and lets the user add, edit, reply to and delete
 * comments. onCreate reads the item's type, id and position from the intent extras, then
 * getCommentsList fetches every comment. setCommentList splits the flat server list into top-level
 * comments and a map from parent id to replies, and setRecyclerAdapter hands both to
 * BMCommentsRecyclerViewAdapter. The public methods onEditCommentClick, onRplyCommentClick,
 * deleteComment and deleteComments are the entry points from outside this class; they open
 * BMAddOrEditCommentDialog or send a request. Successful requests reload the list, except
 * deleteComments, which patches the cached lists in place. On back, the comment count goes to
 * BMCommentUpdateManager and out in a local broadcast.
 */
package com.telbetec.buzzmobile.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.adapters.BMCommentsRecyclerViewAdapter;
import com.telbetec.buzzmobile.api.methods.BMAddCommentsApi;
import com.telbetec.buzzmobile.api.methods.BMCommentsApi;
import com.telbetec.buzzmobile.api.methods.BMDeleteCommentApi;
import com.telbetec.buzzmobile.api.methods.BMEditCommentApi;
import com.telbetec.buzzmobile.api.models.BMCommentModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMAddCommentRequestBean;
import com.telbetec.buzzmobile.api.models.requestbeans.BMDeleteCommentRequestBean;
import com.telbetec.buzzmobile.api.models.requestbeans.BMEditCommentRequestBean;
import com.telbetec.buzzmobile.api.models.requestbeans.BMGetCommentsRequestBean;
import com.telbetec.buzzmobile.api.models.requestbeans.BMReplyCommentRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMCommentsResponseBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMPostSuccessResponseBean;
import com.telbetec.buzzmobile.manager.broadcastManager.BMCommentUpdateManager;
import com.telbetec.buzzmobile.utilities.BMBadgeNotificationManager;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.views.BMAddOrEditCommentDialog;
import com.telbetec.buzzmobile.views.BMDividerItemDecoration;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BMCommentActivity extends BMBaseActivity {

	private ImageView mBackButton = null;
	private ImageView mAddCommentButton = null;
	private RecyclerView mRecyclerView = null;
	private BMCommentsRecyclerViewAdapter mAdapter = null;
	/**
	 * Top-level comments currently shown; the positions given to the edit, reply and delete
	 * dialogs index into this list, not into responseList.
	 */
	private ArrayList<BMCommentModel> mCommentList = null;
	private TextView mCommentInfoText = null;
	private String mCommentHeading;
	private String mContentType;
	private TextView mTitleTextView = null;
	/**
	 * Id of the commented item; it is read in getExtras and sent with every add, reply and fetch
	 * request, together with mContentType.
	 */
	private int mContentId = 0;
	/**
	 * Position supplied by the caller in the intent; it is not used for scrolling here, only sent
	 * back in the broadcast from onBackPressed.
	 */
	private int mPosition = 0;
	private boolean isAnonymous;
	/**
	 * Index scrolled to after the adapter is rebuilt; set by rplyComment and deleteComments,
	 * otherwise it stays 0 and the list opens at the top.
	 */
	private int position;

	/**
	 * Flat list of every comment and reply from the last load; its size, replies included, is the
	 * count shown in the title and reported back.
	 */
	private ArrayList<BMCommentModel> responseList;
	private ArrayList<BMCommentModel> parentCommentList;
	/**
	 * Maps a top-level comment id to its replies; a top-level comment with no replies maps to an
	 * empty list.
	 */
	private HashMap<Integer, List<BMCommentModel>> mappedComments = new HashMap<Integer, List<BMCommentModel>>(0);
	/**
	 * Count sent to BMCommentUpdateManager and in the back broadcast; kept equal to
	 * responseList.size(), or 0 when nothing is shown.
	 */
	private int commentcount;

	/**
	 * Set after a successful add or reply; read by notifyCommentChange together with
	 * mIsCommentDeleted.
	 */
	private boolean isCommentAdded = false;

	private boolean mIsCommentDeleted = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_comments);

		// Views must exist and extras must be read before getCommentsList, whose request uses
		// mContentType and mContentId and whose callback writes to mTitleTextView.
		initViews();
		getExtras();
		setUpViews();
		setOnClickListeners();

		getCommentsList();
	}

	/**
	 * Initialize all views and objects
	 */
	private void initViews() {
		mBackButton = (ImageView) findViewById(R.id.menuIcon);
		mTitleTextView = (TextView) findViewById(R.id.titleTextView);
		mAddCommentButton = (ImageView) findViewById(R.id.actionButton);

		mCommentInfoText = (TextView) findViewById(R.id.no_comments_info);

		mRecyclerView = (RecyclerView) findViewById(R.id.commentList);
		mRecyclerView
				.addItemDecoration(new BMDividerItemDecoration(getResources().getDrawable(R.drawable.recycler_divider),
						10));
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setHasFixedSize(false);
	}

	/**
	 * Set up UI for the views
	 */
	private void setUpViews() {
		findViewById(R.id.actionBar).setBackgroundColor(getResources().getColor(R.color.yellow_titlebar));
		mBackButton.setImageResource(R.drawable.back_image);
		findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
		mAddCommentButton.setImageResource(R.drawable.add_comment);

		BMUtility.setCachedFont(mTitleTextView, "Raleway-SemiBold.ttf", this);
		BMUtility.setCachedFont(mCommentInfoText, "Raleway-Regular.ttf", this);
	}

	private void getExtras() {

		// Assumes the extras bundle is present whenever an intent is; the anonymous flag's key
		// comes from a string resource rather than a literal.
		if (getIntent() != null) {
			mCommentHeading = getIntent().getExtras().getString("comment_title");
			mContentType = getIntent().getExtras().getString("content_type");
			mContentId = getIntent().getExtras().getInt("content_id");
			isAnonymous = getIntent().getExtras().getBoolean(getString(R.string.isAnonymous));
			mPosition = getIntent().getExtras().getInt("position");

		}

	}

	/**
	 * Set listeners to the actionbar views
	 */
	private void setOnClickListeners() {
		findViewById(R.id.actionLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// New comment: isEditComment is false, so the position 0 is never read and the
				// dialog starts empty.
				showAddOrEditCommentDialog(false, 0, false, isAnonymous);
			}
		});

		findViewById(R.id.menuIconLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

	}

	private void showReplyCommentDialog(final boolean isEditComment, final int position, String name,
			boolean isPostAnpnymus, final int ParentId, boolean isAnonymousCheckbox) {

		// Prefills the old body only when editing; onRplyCommentClick always passes false, so a
		// reply dialog starts empty.
		new BMAddOrEditCommentDialog(this, isEditComment, isEditComment ? mCommentList.get(position).getBody() : "",
				getString(R.string.replay), name, isPostAnpnymus, isAnonymousCheckbox) {
			@Override
			public void onSubmitComment(String commentText, boolean isAnonymus) {
				// ParentId goes through to rplyComment so the new comment is sent as a reply to
				// that top-level comment.
				rplyComment(commentText, position, isAnonymus, ParentId);
			}

			@Override
			public void onDeleteComment() {
				deleteComment(mCommentList.get(position), position);

			}

		}.show();
	}

	/**
	 * Shows edit or add comment dialog.
	 * 
	 * @param isEditComment
	 *            whether comment needs to be edited or added
	 * @param position
	 *            use in case {@code isEditComment}
	 */
	private void showAddOrEditCommentDialog(final boolean isEditComment, final int position, boolean isPostAnonymous,
			boolean isAnonymousCheckbox) {
		new BMAddOrEditCommentDialog(this, isEditComment, isEditComment ? mCommentList.get(position).getBody() : "",
				getString(R.string.edit), "", isPostAnonymous, isAnonymousCheckbox) {

			@Override
			public void onSubmitComment(String commentText, boolean isAnonymus) {
				// The same dialog serves both cases: an edit passes id 0 so editComment looks the
				// comment up by position in mCommentList.
				if (isEditComment) {
					editComment(commentText, position, 0, isAnonymus);
				} else {
					startAddCommentRequest(commentText, isAnonymus);
				}
			}

			@Override
			public void onDeleteComment() {
				deleteComment(mCommentList.get(position), position);

			}

		}.show();
	}

	/**
	 * Deletes by the model's id, then reloads the whole list from the server instead of patching
	 * the cached lists as deleteComments does.
	 */
	public void deleteComment(BMCommentModel commentModel, final int commentPosition) {
		BMDeleteCommentRequestBean commentRequestBean = new BMDeleteCommentRequestBean();
		commentRequestBean.setListName(mContentType);
		commentRequestBean.setCommentID(commentModel.getId());
		BMDeleteCommentApi deleteCommentApi = new BMDeleteCommentApi();

		showProgressDialog(getString(R.string.loading));
		deleteCommentApi.startRequest(commentRequestBean, new APIRequestCallBack() {

			@Override
			public void requestCompleted(BaseResponseBean responseBean, WebServiceError error) {
				dismissProgressDialog();
				if (error == WebServiceError.NONE) {
					// Marks the thread as changed so notifyCommentChange reports the new count on
					// back.
					mIsCommentDeleted = true;
					getCommentsList();
				} else if (error == WebServiceError.SERVICE_FAILURE) {
					BMPostSuccessResponseBean postSuccessResponseBean = (BMPostSuccessResponseBean) responseBean;
					BMUtility.showDialogOk(getString(R.string.error), postSuccessResponseBean.getDataResult()
							.getError().getMessage().getValue(), BMCommentActivity.this, false);
				}else {

					BMUtility.showDialogOk(getResources().getString(R.string.error),
							WebServiceError.getMessageForError(error), BMCommentActivity.this, false);
				}
			}
		});

	}

	/**
	 * Deletes by id and, on success, updates the cached lists locally without a new fetch;
	 * commentPosition becomes the scroll target.
	 */
	public void deleteComments(int id, final int commentPosition) {

		position = commentPosition;
		BMDeleteCommentRequestBean commentRequestBean = new BMDeleteCommentRequestBean();
		commentRequestBean.setListName(mContentType);
		commentRequestBean.setCommentID(id);
		BMDeleteCommentApi deleteCommentApi = new BMDeleteCommentApi();

		showProgressDialog(getString(R.string.loading));
		deleteCommentApi.startRequest(commentRequestBean, new APIRequestCallBack() {

			@Override
			public void requestCompleted(BaseResponseBean responseBean, WebServiceError error) {
				dismissProgressDialog();
				if (error == WebServiceError.NONE) {
					mIsCommentDeleted = true;

					// Only the first entry with this id is removed; the loop breaks right after
					// remove, so the shifted index i is never reused.
					for (int i = 0; i < responseList.size(); i++) {
						if (id == responseList.get(i).getId()) {
							responseList.remove(i);
							// The reply map is rebuilt from the remaining entries;
							// parentCommentList is kept from the last load, and a top-level id is
							// added to it here only when its replies came first.
							mappedComments = new HashMap<Integer, List<BMCommentModel>>();

							for (BMCommentModel item : responseList) {

								if (item.getParentID() == 0) {
									if (!mappedComments.containsKey(item.getId())) {
										mappedComments.put(item.getId(), new ArrayList<BMCommentModel>(0));
									} else {
										if (!parentCommentList.contains(item)) {
											parentCommentList.add(item);
										}
									}
								} else {
									List<BMCommentModel> childReply = mappedComments.get(item.getParentID());
									if (childReply == null) {
										childReply = new ArrayList<BMCommentModel>();
									}
									childReply.add(item);
									mappedComments.put(item.getParentID(), childReply);
								}
							}
							// setRecyclerAdapter creates a new adapter, so the rebuilt map and
							// list reach the view through it.
							mCommentList = parentCommentList;
							setRecyclerAdapter(position);
							break;
						}

					}

					// The title is refreshed even when no entry matched the id, so it always
					// reflects responseList as it now stands.
					mTitleTextView.setText(responseList.size() + " " + getResources().getString(R.string.comments));
					commentcount = responseList.size();

				} else if (error == WebServiceError.SERVICE_FAILURE) {
					BMPostSuccessResponseBean postSuccessResponseBean = (BMPostSuccessResponseBean) responseBean;
					BMUtility.showDialogOk(getString(R.string.error), postSuccessResponseBean.getDataResult()
							.getError().getMessage().getValue(), BMCommentActivity.this, false);
				}else {
					BMUtility.showDialogOk(getResources().getString(R.string.error),
							WebServiceError.getMessageForError(error), BMCommentActivity.this, false);
				}
			}
		});

	}

	/**
	 * Start update comment request
	 * 
	 * @param commentText
	 *            content of the comment
	 * @param position
	 *            position of the comment in adapter
	 * @param id
	 *            comment id used instead of the one at {@code position} when greater than zero
	 */
	public void editComment(final String commentText, final int position, int id, boolean isAnonymous) {
		BMEditCommentRequestBean requestBean = new BMEditCommentRequestBean();
		requestBean.setComment(Uri.encode(commentText));
		// An id above 0 wins; otherwise, for example with id 0 and position 2, the third top-level
		// comment's id is sent.
		requestBean.setCommentID(id > 0 ? id : mCommentList.get(position).getId());
		requestBean.setListName(mContentType);
		// Text is percent-encoded with Uri.encode before sending, as it is for add and reply.
		requestBean.setPostAnonymous(isAnonymous);

		BMEditCommentApi commentApi = new BMEditCommentApi();

		showProgressDialog(getResources().getString(R.string.loading));

		commentApi.startRequest(requestBean, new APIRequestCallBack() {

			@Override
			public void requestCompleted(BaseResponseBean responseBean, WebServiceError error) {
				dismissProgressDialog();
				if (error == WebServiceError.NONE) {
					getCommentsList();
				} else if (error == WebServiceError.SERVICE_FAILURE) {
					BMPostSuccessResponseBean postSuccessResponseBean = (BMPostSuccessResponseBean) responseBean;
					BMUtility.showDialogOk(getString(R.string.error), postSuccessResponseBean.getDataResult()
							.getError().getMessage().getValue(), BMCommentActivity.this, false);
				}  else {
					BMUtility.showDialogOk(getResources().getString(R.string.error),
							WebServiceError.getMessageForError(error), BMCommentActivity.this, false);
				}
			}
		});
	}

	/**
	 * Start reply comment request
	 * 
	 * @param comment
	 *            content of the comment
	 */
	private void rplyComment(String comment, int commentPosition, boolean isAnonymous, int parntId) {
		// Remembered so the reload that follows scrolls back to the comment being replied to.
		position = commentPosition;
		showProgressDialog(getResources().getString(R.string.loading));

		// The reply uses the same BMAddCommentsApi as a new comment; the extra parntId is what
		// makes it a reply.
		BMReplyCommentRequestBean replyCommentRequestBean = new BMReplyCommentRequestBean(Uri.encode(comment),
				mContentType, mContentId, isAnonymous, parntId);

		new BMAddCommentsApi().startRequest(replyCommentRequestBean, new APIRequestCallBack() {

			@Override
			public void requestCompleted(BaseResponseBean responseBean, WebServiceError error) {

				dismissProgressDialog();
				if (error == WebServiceError.NONE) {
					BMPostSuccessResponseBean response = (BMPostSuccessResponseBean) responseBean;
					// On success the server's user message is shown through
					// BMBadgeNotificationManager before the list is reloaded.
					BMBadgeNotificationManager.getInstance().showUserMessage(response.getDataResult().getUserMessage(),
							BMCommentActivity.this);
					isCommentAdded = true;
					getCommentsList();

				} else if (error == WebServiceError.SERVICE_FAILURE) {
					BMPostSuccessResponseBean postSuccessResponseBean = (BMPostSuccessResponseBean) responseBean;
					BMUtility.showDialogOk(getString(R.string.error), postSuccessResponseBean.getDataResult()
							.getError().getMessage().getValue(), BMCommentActivity.this, false);
				}  else {
					BMUtility.showDialogOk(getResources().getString(R.string.error),
							WebServiceError.getMessageForError(error), BMCommentActivity.this, false);
				}

			}
		});

	}

	/**
	 * Start add comment request
	 * 
	 * @param comment
	 *            content of the comment
	 */
	private void startAddCommentRequest(String comment, boolean isAnonymous) {
		showProgressDialog(getResources().getString(R.string.loading));

		BMAddCommentRequestBean requestBean = new BMAddCommentRequestBean(Uri.encode(comment), mContentType,
				mContentId, isAnonymous);

		new BMAddCommentsApi().startRequest(requestBean, new APIRequestCallBack() {

			@Override
			public void requestCompleted(BaseResponseBean responseBean, WebServiceError error) {

				dismissProgressDialog();
				if (error == WebServiceError.NONE) {
					BMPostSuccessResponseBean response = (BMPostSuccessResponseBean) responseBean;
					BMBadgeNotificationManager.getInstance().showUserMessage(response.getDataResult().getUserMessage(),
							BMCommentActivity.this);
					isCommentAdded = true;
					getCommentsList();

				} else if (error == WebServiceError.SERVICE_FAILURE) {
					BMPostSuccessResponseBean postSuccessResponseBean = (BMPostSuccessResponseBean) responseBean;
					BMUtility.showDialogOk(getString(R.string.error), postSuccessResponseBean.getDataResult()
							.getError().getMessage().getValue(), BMCommentActivity.this, false);
				} else {
					BMUtility.showDialogOk(getResources().getString(R.string.error),
							WebServiceError.getMessageForError(error), BMCommentActivity.this, false);
				}

			}
		});

	}

	/**
	 * Get comment details request
	 */
	private void getCommentsList() {
		showProgressDialog(getResources().getString(R.string.loading));
		final BMGetCommentsRequestBean requestBean = new BMGetCommentsRequestBean(mContentType, mContentId);

		new BMCommentsApi().startRequest(requestBean, new APIRequestCallBack() {

			@Override
			public void requestCompleted(BaseResponseBean responseBean, WebServiceError error) {
				dismissProgressDialog();
				// The title is reset first; on success setCommentList or setRecyclerAdapter
				// replaces it with the count.
				mTitleTextView.setText(getResources().getString(R.string.comments));
				if (error == WebServiceError.NONE) {

					setCommentList(responseBean);

				} else if (error == WebServiceError.SERVICE_FAILURE) {
					// This failure path reads the error from BMCommentsResponseBean, not
					// BMPostSuccessResponseBean as in the post requests.
					BMUtility.showDialogOk(getResources().getString(R.string.error),
							((BMCommentsResponseBean) responseBean).getHeadLinesCommentsResult().getError()
									.getMessage().getValue(), BMCommentActivity.this, false);
				}  else {
					BMUtility.showDialogOk(getResources().getString(R.string.error),
							WebServiceError.getMessageForError(error), BMCommentActivity.this, false);
				}
			}
		});

	}

	/**
	 * Sets up the comment list
	 * 
	 * @param responseBean
	 *            response of the comments request
	 */
	private void setCommentList(BaseResponseBean responseBean) {
		// Fresh lists on each load, so earlier entries never mix with the new response.
		responseList = new ArrayList<BMCommentModel>();
		parentCommentList = new ArrayList<BMCommentModel>();
		BMCommentsResponseBean mBean = (BMCommentsResponseBean) responseBean;
		// If the cast yields null, mCommentList keeps its previous value and the check below
		// decides the view from that.
		if (mBean != null) {
			responseList = mBean.getHeadLinesCommentsResult().getTList();

			mappedComments = new HashMap<Integer, List<BMCommentModel>>();

			// Example: [A id 5 parent 0, B id 7 parent 5, C id 9 parent 0] gives parentCommentList
			// [A, C] and mappedComments {5: [B], 9: []}.
			for (BMCommentModel item : responseList) {

				System.out.println("Parent id :: " + item.getParentID());

				if (item.getParentID() == 0) {
					if (!mappedComments.containsKey(item.getId())) {
						parentCommentList.add(item);
						mappedComments.put(item.getId(), new ArrayList<BMCommentModel>(0));
					} else {
						if (!parentCommentList.contains(item)) {
							parentCommentList.add(item);
						}
					}
				} else {
					List<BMCommentModel> childReply = mappedComments.get(item.getParentID());
					// The first reply seen for a parent creates its list, even if the parent
					// itself has not appeared yet.
					if (childReply == null) {
						childReply = new ArrayList<BMCommentModel>();
					}
					childReply.add(item);
					mappedComments.put(item.getParentID(), childReply);
				}

			}

			mCommentList = parentCommentList;

		}

		// Empty or missing data shows "0" plus the comments label and swaps the list for the
		// no-comments text.
		if (mCommentList == null || mCommentList.isEmpty()) {
			mTitleTextView.setText("0 " + getResources().getString(R.string.comments));
			commentcount = 0;
			mRecyclerView.setVisibility(View.GONE);
			mCommentInfoText.setVisibility(View.VISIBLE);
		} else {
			setRecyclerAdapter(position);
		}

	}

	/**
	 * Set recycler adapter
	 * 
	 */
	private void setRecyclerAdapter(final int position) {

		// Counts replies too: two top-level comments and one reply show "3" followed by the
		// comments label.
		mTitleTextView.setText(responseList.size() + " " + getResources().getString(R.string.comments));
		commentcount = responseList.size();

		makeListVisible();

		// A new adapter is created on every refresh rather than updating the old one.
		mAdapter = new BMCommentsRecyclerViewAdapter(this, mCommentList, mCommentHeading, mappedComments, isAnonymous);
		mRecyclerView.setAdapter(mAdapter);

		// Scrolling runs 300 ms later from the view's message queue, after the new adapter has
		// been set.
		mRecyclerView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A position beyond the list makes get throw; the exception is caught and printed,
				// and no scroll happens.
				try {
					if (mCommentList.get(position) != null) {
						mRecyclerView.scrollToPosition(position);

					} else {
						mRecyclerView.scrollToPosition(position - 1);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 300);

	}

	private void makeListVisible() {
		// Only switches views when the list was hidden by an empty load, so repeated calls change
		// nothing.
		if (mRecyclerView.getVisibility() == View.GONE) {
			mRecyclerView.setVisibility(View.VISIBLE);
			mCommentInfoText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		// Runs before super.onBackPressed so the manager has the count when the activity finishes.
		notifyCommentChange();
		super.onBackPressed();
		// The broadcast carries the content id, the caller's position and the count, each under a
		// key taken from a string resource.
		Intent i = new Intent("BUZZIT_UPDATE_BROAD_CAST_COMMON");
		i.putExtra(getString(R.string.id), mContentId);
		i.putExtra(getString(R.string.scroll_position), mPosition);
		i.putExtra(getString(R.string.comment), commentcount);

		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		this.overridePendingTransition(R.anim.fade_in, R.anim.left_to_right);
	}

	/**
	 * Notify on the comment state change, whether comments have been added or deleted
	 */
	private void notifyCommentChange() {
		// Reports only after a change: an add or reply that left at least one top-level comment,
		// or any successful delete.
		if ((isCommentAdded && mCommentList.size() > 0) || mIsCommentDeleted) {
			BMCommentUpdateManager.getInstance().updateComment(commentcount);
		}
	}

	public void onEditCommentClick(int commentPosition, boolean isPostAnonymous) {

		showAddOrEditCommentDialog(true, commentPosition, isPostAnonymous, isAnonymous);
	}

	/**
	 * The reply dialog is always opened with isEditComment and its anonymous-post flag set to
	 * false; parntId becomes the parent of the new reply.
	 */
	public void onRplyCommentClick(int ReplayPosition, String name, boolean isPostAnonymous, int parntId) {

		showReplyCommentDialog(false, ReplayPosition, name, false, parntId, isAnonymous);

	}

}
