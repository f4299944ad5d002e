/*
 * Shows one poll taken from the fragment arguments: its date, question, description, end-day text,
 * voter count, cover image and up to six options in fixed radio buttons. onCreateView runs a fixed
 * sequence in which views are bound, the id list is filled, arguments are read, text size is
 * applied, content is filled and listeners are attached, and the content step depends on the model
 * read just before it. The checked radio view id is written into the poll model, and
 * setPollOptions checks it again when the views are rebuilt from that model. Submitting sends the
 * chosen option id to the save-poll API. On a success reply the code sends a local broadcast,
 * updates the interaction manager and opens the results activity in place of this screen.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMPollResultsActivity;
import com.telbetec.buzzmobile.api.methods.BMSavePollApi;
import com.telbetec.buzzmobile.api.models.BMPollModel;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.api.models.requestbeans.BMSavePollRequestBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMSavePollResponseBean;
import com.telbetec.buzzmobile.interfaces.BMTextSizeChangeListener;
import com.telbetec.buzzmobile.manager.broadcastManager.BMFontSizeManager;
import com.telbetec.buzzmobile.manager.broadcastManager.BMInteractionUpdateManager;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;
import com.telbetec.buzzmobile.utilities.BMCustomTypefaceSpan;
import com.telbetec.buzzmobile.utilities.BMFontCache;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class BMPollDetailsFragment extends BMBaseFragment implements BMTextSizeChangeListener
{

    /**
     * Root of the inflated layout; every view lookup in this class goes through it, so it must be
     * set before initViews runs.
     */
    private View mView;
    /**
     * Poll read from the arguments in getExtras; when there are no arguments it stays null and
     * setUpViews fills nothing.
     */
    private BMPollModel mPollModel;
    /**
     * List position handed on to the interaction manager and the results activity; setResult
     * updates the manager only when it is zero or more.
     */
    private int mPosition;
    private TextView mDateTime, mType, mEndDaysText, mQuestionText, mQuestion, mPollDescriptionText, mNoOfUsersText;
    private ImageView mCoverImage;
    private Button mSubmitButton;
    private RadioGroup mOptionsRadioGroup;
    /**
     * Only forwarded to the results activity; defaults to false when the argument is missing.
     */
    private boolean mIsFromNotification=false;
    /**
     * Radio view ids in option order, so entry i belongs to option slot i; setFont walks this
     * list.
     */
    private List< Integer> radioButtonIds;

    /**
     * One button per option slot; a poll with more than six options shows only the first six.
     */
    public RadioButton mRadioOption0, mRadioOption1, mRadioOption2, mRadioOption3, mRadioOption4, mRadioOption5;

    //create new Instance of this class

    public static final BMPollDetailsFragment newInstance(BMPollModel bean, int position, boolean isFromNotification)
    {
        BMPollDetailsFragment fragment = new BMPollDetailsFragment();
        Bundle args = new Bundle();
        // These keys must match the ones getExtras and setResult use.
        args.putSerializable("content_bean", bean);
        args.putInt("position", position);
        args.putBoolean("is_from_notification", isFromNotification);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.fragment_poll_details, container, false);
        initViews();
        // Must follow initViews, which creates the empty list this fills.
        addRadioButtonIds();
        // Arguments are read before setUpViews because that step does nothing without the poll
        // model.
        getExtras();
        setTextSize();
        setUpViews();
        // Listeners are attached after setUpViews, so a saved selection checked by setPollOptions
        // does not reach the checked-change listener or setFont.
        setOnClickListeners();

        return mView;
    }

    /**
     * @description : set the text size.
     */
    private void setTextSize()
    {
        // A factor of 0 or 1 leaves the layout sizes as they are; any other factor rescales every
        // text view.
        if (BMFontSizeManager.getInstance() != null && BMFontSizeManager.getInstance().getFontRefractor() != 0 && BMFontSizeManager.getInstance().getFontRefractor() != 1)
        {
            changeAllTextSizes(BMFontSizeManager.getInstance().getFontRefractor());
        }
    }

    /**
     * @description : initialise the view elements.
     */
    private void initViews()
    {
        mDateTime = (TextView) mView.findViewById(R.id.postedDateTime);
        mType = (TextView) mView.findViewById(R.id.type);
        mNoOfUsersText = (TextView) mView.findViewById(R.id.noOfUsersTV);
        mCoverImage = (ImageView) mView.findViewById(R.id.coverImage);
        mEndDaysText = (TextView)mView.findViewById(R.id.endDaysText);
        mQuestionText = (TextView)mView.findViewById(R.id.questionText);
        mPollDescriptionText = (TextView) mView.findViewById(R.id.pollDescriptionText);
        mQuestion = (TextView)mView.findViewById(R.id.question);
        mSubmitButton = (Button)mView.findViewById(R.id.submitButton);
        mOptionsRadioGroup = (RadioGroup) mView.findViewById(R.id.optionsRadioGroup);
        mRadioOption0 = (RadioButton) mView.findViewById(R.id.radioOption0);
        mRadioOption1 = (RadioButton) mView.findViewById(R.id.radioOption1);
        mRadioOption2 = (RadioButton) mView.findViewById(R.id.radioOption2);
        mRadioOption3 = (RadioButton) mView.findViewById(R.id.radioOption3);
        mRadioOption4 = (RadioButton) mView.findViewById(R.id.radioOption4);
        mRadioOption5 = (RadioButton) mView.findViewById(R.id.radioOption5);
        // Created empty here and filled by addRadioButtonIds.
        radioButtonIds=new ArrayList<>();
    }

    /**
     * @description : get the values of arguments passed to this fragment.
     */
    private void getExtras()
    {
        if (getArguments() != null)
        {
            mPollModel = (BMPollModel) getArguments().getSerializable("content_bean");
            mPosition = getArguments().getInt("position");
            mIsFromNotification = getArguments().getBoolean("is_from_notification", false);
        }
    }

    /**
     * @description :set up all the viewa
     */
    private void setUpViews()
    {
        // The regular face is applied across the inflated view first; the three calls after it
        // give the question views semi-bold and the submit button bold.
        BMUtility.setCustomFont(getActivity(), mView, "Raleway-Regular.ttf");
        BMUtility.setCachedFont(mQuestion, "Raleway-SemiBold.ttf", getActivity());
        BMUtility.setCachedFont(mQuestionText, "Raleway-SemiBold.ttf", getActivity());
        BMUtility.setCachedFont(mSubmitButton, "Raleway-Bold.ttf", getActivity());

        if (mPollModel != null)
        {
            // When the date is not valid the view keeps its layout text.
            if (BMUtility.isValid(mPollModel.getModifiedDate()))
            {
                mDateTime.setText(BMUtility.getFormattedJsonDate(mPollModel.getModifiedDate()));
            }
            if(BMUtility.isValid(mPollModel.getQuestion())){
                mQuestionText.setText(mPollModel.getQuestion());
            }
            // Label part in semi-bold, description text in regular font.
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getActivity().getResources().getString(R.string.description)+" " + mPollModel.getDescription());
            // The fixed offsets assume the label fills characters 0 to 10 and the space sits at
            // index 11, so semi-bold covers the label and regular covers the description from
            // index 12.
            stringBuilder.setSpan(new BMCustomTypefaceSpan("", BMFontCache.get("Raleway-SemiBold.ttf", getActivity())), 0, 11, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            stringBuilder.setSpan(new BMCustomTypefaceSpan("", BMFontCache.get("Raleway-Regular.ttf", getActivity())), 12, stringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // A null or empty description hides the whole line.
            if(mPollModel.getDescription()!=null && !mPollModel.getDescription().equalsIgnoreCase(""))
            {
                mPollDescriptionText.setVisibility(View.VISIBLE);
                mPollDescriptionText.setText(stringBuilder);
            }
            else
            {
                mPollDescriptionText.setVisibility(View.GONE);
            }
            // getResources needs the fragment to be attached, so the type label is only set while
            // it is added.
            if (isAdded())
            {
                mType.setText(getResources().getString(R.string.active_poll));
            }

            // With no URL the spinner is hidden and the placeholder shown; otherwise setImage
            // loads the image with that spinner as its progress view.
            if (BMUtility.isValid(mPollModel.getCoverImageUrl()))
            {
                setImage(mPollModel.getCoverImageUrl(), mCoverImage);
            }
            else
            {
                mView.findViewById(R.id.progressCoverImage).setVisibility(View.GONE);
                mCoverImage.setImageResource(R.drawable.album_large_placeholder);
            }

            if (mPollModel.getOptions() != null)
            {
                setPollOptions(mPollModel.getOptions());
            }
            // The voter count appears only when the model says user results are available.
            if (mPollModel.isUserResultAvailable())
            {
                mNoOfUsersText.setVisibility(View.VISIBLE);
                mNoOfUsersText.setText(getString(R.string.no_of_users)+" " + mPollModel.getNoofUsers());
            }
            else
            {
                mNoOfUsersText.setVisibility(View.GONE);
            }
            setPollDays();

        }

    }

    /**
     * This method add the radiobutton ids
     */

    private void  addRadioButtonIds()
    {
        radioButtonIds.add(R.id.radioOption0);
        radioButtonIds.add(R.id.radioOption1);
        radioButtonIds.add(R.id.radioOption2);
        radioButtonIds.add(R.id.radioOption3);
        radioButtonIds.add(R.id.radioOption4);
        radioButtonIds.add(R.id.radioOption5);
    }
    /**
     * @description : set the number of days in which the poll is active.
     */
    private void setPollDays()
    {
        // Nothing is changed while the fragment is detached, because the strings come from the
        // activity's resources.
        if(isAdded()){
            if(BMUtility.isValid(mPollModel.getPollEndDate())){

                Calendar givenCalender = BMUtility.formatDateString(mPollModel.getPollEndDate());

                // A result of 0 shows the ends-today text and 1 shows the tomorrow text; any other
                // value, such as 5 or a negative count, is formatted into the general end-days
                // text.
                int days = BMUtility.getDaysDifference(Calendar.getInstance(), givenCalender);
                if(days==0)
                {
                    mEndDaysText.setText(getActivity().getResources().getString(R.string.poll)+" "+getActivity().getResources().getString(R.string.end_today_text));
                }
                else if(days==1)
                {
                    mEndDaysText.setText(getActivity().getResources().getString(R.string.poll)+" "+String.format(getActivity().getResources().getString(R.string.end_tomorrow_text), days));
                }
                else
                {
                    mEndDaysText.setText(getActivity().getResources().getString(R.string.poll)+" "+String.format(getActivity().getResources().getString(R.string.end_days_text), days));
                }
            }
            else
            {
                // With no end date the line is hidden.
                mEndDaysText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @description : set option of the polls into radiobuttons
     */
    private void setPollOptions(ArrayList<BMPollQuizOptionsModel> options)
    {
        // Slot i is shown only when the list has more than i entries and entry i is non-null; the
        // option id goes in the tag and the title in the text. For example, three options show
        // slots 0 to 2 and hide slots 3 to 5, and a null entry at index 1 hides slot 1 while slot
        // 2 stays visible.
        if(options.size()>0 && options.get(0)!=null)
        {
            mRadioOption0.setVisibility(View.VISIBLE);
            mRadioOption0.setTag(options.get(0).getId());
            mRadioOption0.setText(options.get(0).getTitle());
        }
        else
        {
            mRadioOption0.setVisibility(View.GONE);
        }

        if(options.size()>1 && options.get(1)!=null)
        {
            mRadioOption1.setVisibility(View.VISIBLE);
            mRadioOption1.setTag(options.get(1).getId());
            mRadioOption1.setText(options.get(1).getTitle());
        }
        else
        {
            mRadioOption1.setVisibility(View.GONE);
        }

        if(options.size()>2 && options.get(2)!=null)
        {
            mRadioOption2.setVisibility(View.VISIBLE);
            mRadioOption2.setTag(options.get(2).getId());
            mRadioOption2.setText(options.get(2).getTitle());
        }
        else
        {
            mRadioOption2.setVisibility(View.GONE);
        }

        if(options.size()>3 && options.get(3)!=null)
        {
            mRadioOption3.setVisibility(View.VISIBLE);
            mRadioOption3.setTag(options.get(3).getId());
            mRadioOption3.setText(options.get(3).getTitle());
        }
        else
        {
            mRadioOption3.setVisibility(View.GONE);
        }

        if(options.size()>4 && options.get(4)!=null)
        {
            mRadioOption4.setVisibility(View.VISIBLE);
            mRadioOption4.setTag(options.get(4).getId());
            mRadioOption4.setText(options.get(4).getTitle());
        }
        else
        {
            mRadioOption4.setVisibility(View.GONE);
        }

        if(options.size()>5 && options.get(5)!=null)
        {
            mRadioOption5.setVisibility(View.VISIBLE);
            mRadioOption5.setTag(options.get(5).getId());
            mRadioOption5.setText(options.get(5).getTitle());
        }
        else
        {
            mRadioOption5.setVisibility(View.GONE);
        }
        // The stored value is a radio view id, not an option id; a value of 0 or below means
        // nothing was chosen.
        if(mPollModel.getSelectedRadioId()>0){
            mOptionsRadioGroup.check(mPollModel.getSelectedRadioId());
        }
    }

    /**
     * This method set the Cover Image.
     *
     * @param url       Image URL.
     * @param imageView Image Object.
     */

    private void setImage(String url, ImageView imageView)
    {

        // The cookie name and value from the data cache are attached to the image request below.
        Map<String, String> cookie = BMDataCache.getInstance().getCookie();
        BitmapAjaxCallback bitmapAjaxCallback = new BitmapAjaxCallback()
        {
            @Override
            public void callback(String url, ImageView targetView, Bitmap bitmap, AjaxStatus status)
            {
                // A loaded bitmap is scaled before display; a null bitmap, as on a failed load,
                // shows the placeholder.
                if (bitmap != null)
                {
                    targetView.setImageBitmap(BMUtility.getScaledBitmap(bitmap));
                }
                else
                {
                    targetView.setImageResource(R.drawable.album_large_placeholder);
                }
            }
        };

        bitmapAjaxCallback.cookie(cookie.get("cookie_name"), cookie.get("cookie_value"));
        // AQuery loads into the cover view with memory and file caching on, target width 0 and
        // fallback 0, and shows the progress view while loading.
        new AQuery(getActivity()).id(imageView).progress(mView.findViewById(R.id.progressCoverImage)).image(url, true, true, 0, 0, bitmapAjaxCallback);
    }


    /**
     * Shows the checked option in semi-bold and the other options in the regular font.
     */
    private void setFont()
    {
        // The id equal to the stored selection gets semi-bold through the group's checked id and
        // the rest get regular; the stored id and the checked id match because the listener stores
        // one just before calling this.
        for (int i=0;i<radioButtonIds.size();i++)
        {
            if(radioButtonIds.get(i)==mPollModel.getSelectedRadioId())
            {
                RadioButton radioButton=(RadioButton)mOptionsRadioGroup.findViewById(mOptionsRadioGroup.getCheckedRadioButtonId());
                BMUtility.setCachedFont(radioButton, "Raleway-SemiBold.ttf", getActivity());
            }
            else
            {
                RadioButton radioButton=(RadioButton)mOptionsRadioGroup.findViewById(radioButtonIds.get(i));
                BMUtility.setCachedFont(radioButton, "Raleway-Regular.ttf", getActivity());
            }
        }

    }

    private void setOnClickListeners()
    {
        mSubmitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A negative checked id means nothing is selected, which brings up a prompt
                // instead of a request.
                if(mOptionsRadioGroup.getCheckedRadioButtonId() <0 && isAdded()){
                    BMUtility.showDialogOk("", getResources().getString(R.string.please_select_poll_option), getActivity(), false);
                }
                else{
                    View radioButton = mOptionsRadioGroup.findViewById(mOptionsRadioGroup.getCheckedRadioButtonId());
                    // The child index is used as the index into the options list, so the radio
                    // buttons must be the group's children in option order; hidden buttons still
                    // count. For example, the third button gives 2 and options.get(2).
                    int selectedPosition = mOptionsRadioGroup.indexOfChild(radioButton);
                    callSaveResponseApi(selectedPosition);
                }
            }
        });


        mOptionsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The view id is stored in the model before restyling, because setFont compares
                // against it.
                mPollModel.setSelectedRadioId(checkedId);
                setFont();
            }
        });
    }

    /**
     * This method call the save response api.
     */
    private void callSaveResponseApi(int selectedPosition)
    {
        // The dialog is dismissed first thing in the callback, whatever the outcome.
        showProgressDialog(getActivity().getResources().getString(R.string.loading));
        // Final so the callback can pass it on to setResult.
        final int optionId = mPollModel.getOptions().get(selectedPosition).getId();
        BMSavePollRequestBean bean = new BMSavePollRequestBean(mPollModel.getId(), optionId);
        BMSavePollApi savePollApi = new BMSavePollApi();
        savePollApi.startRequest(bean, new APIRequestCallBack()
        {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error)
            {
                dismissProgressDialog();
                // If the fragment was detached while waiting, no dialog is shown and no navigation
                // happens.
                if (!isAdded())
                {
                    return;
                }
                if (error == WebServiceError.NONE)
                {
                    BMSavePollResponseBean bean = (BMSavePollResponseBean) response;
                    // Success means the response text exactly equals the success string resource;
                    // any other text does nothing.
                    if(bean.getData().getResponseText().equals(getActivity().getString(R.string.success)))
                    {
                        // The user count is sent under a key taken from a string resource, so
                        // receivers must read the same key.
                        Intent intentBroadcast = new Intent("POLL_UPDATE_BROADCAST");
                        intentBroadcast.putExtra(getString(R.string.count_250), mPollModel.getNoofUsers());
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intentBroadcast);
                        if(bean!=null)
                        {
                            setResult(optionId,bean.getData());
                        }
                    }
                }
                else
                {
                    /**
                     * Show error dialog.
                     */
                    if (error == WebServiceError.SERVICE_FAILURE && isAdded())
                    {
                        // A service failure shows the server's own error message from the response
                        // body; other errors use the generic message for that error type.
                        BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), ((BMSavePollResponseBean) response).getData().getError().getMessage().getValue(), getActivity(), false);
                    }
                    else if (isAdded())
                    {
                        BMUtility.showDialogOk(getActivity().getResources().getString(R.string.error), WebServiceError.getMessageForError(error), getActivity(), false);
                    }
                }
            }
        });

    }


    /**
     * Marks the poll as answered and opens the poll results screen.
     */

    private void setResult(final int optionId,final BMSavePollResponseBean.Data responseData)
    {
        // A negative position skips the interaction manager but still opens the results screen.
        if (mPosition >= 0)
        {
            BMInteractionUpdateManager.getInstance().updatePollAnswered(mPosition, optionId, responseData.getTList(), mPollModel.getId(),mPollModel.getContentType());
        }

        Intent intent = new Intent(getActivity(), BMPollResultsActivity.class);
        // The model is marked answered and given the chosen option and the option list from the
        // response before being passed on under the same keys as this fragment's arguments.
        mPollModel.setIsAnswered(true);
        mPollModel.setSelectedOptionId(optionId);
        mPollModel.setOptions(responseData.getTList());
        intent.putExtra("content_bean", mPollModel);
        intent.putExtra("position", mPosition);
        intent.putExtra("is_from_notification", mIsFromNotification);
        // The user message extra is added only when the response holds a valid one.
        if(BMUtility.isValid(responseData.getUserMessage())){

            intent.putExtra("user_message", responseData.getUserMessage());
        }

        startActivity(intent);
        // Finishing the host activity removes this screen, so the results screen replaces it.
        getActivity().finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Font-size updates are received only between onResume and onPause; the size at creation
        // comes from setTextSize.
        BMFontSizeManager.getInstance().register(this);
    }

    @Override
    public void onPause()
    {
        BMFontSizeManager.getInstance().unRegister(this);
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onTextSizeUpdate(int textSize)
    {
        // The int size from the listener is widened to the float that changeAllTextSizes takes.
        changeAllTextSizes(textSize);
    }

    /**
     * @description : change text sizes according to the settings
     */
    private void changeAllTextSizes(float textSize)
    {
        // Each view is scaled from its own base size: 14 for metadata and description, 15 for
        // options, 16 for the question views and 17 for the button.
        BMUtility.changeTextSize(mType, 14, textSize);
        BMUtility.changeTextSize(mDateTime, 14, textSize);
        BMUtility.changeTextSize(mQuestion, 16, textSize);
        BMUtility.changeTextSize(mEndDaysText, 14, textSize);
        BMUtility.changeTextSize(mQuestionText, 16, textSize);
        BMUtility.changeTextSize(mPollDescriptionText, 14, textSize);
        BMUtility.changeTextSize(mNoOfUsersText, 14, textSize);
        BMUtility.changeTextSize(mSubmitButton, 17, textSize);
        BMUtility.changeTextSize(mRadioOption0, 15, textSize);
        BMUtility.changeTextSize(mRadioOption1, 15, textSize);
        BMUtility.changeTextSize(mRadioOption2, 15, textSize);
        BMUtility.changeTextSize(mRadioOption3, 15, textSize);
        BMUtility.changeTextSize(mRadioOption4, 15, textSize);
        BMUtility.changeTextSize(mRadioOption5, 15, textSize);
    }
}
