/*
 * Shows a dialog that either invites the user to a quiz or presents a poll question with up to
 * five radio options, built from a response object passed in the arguments bundle. onCreateView
 * inflates the layout, looks up the views, applies fonts and fills the content. onViewCreated then
 * attaches the listeners. Checking a radio button stores the chosen option id and the question id
 * in fields, and the submit button reads them. Submit either opens the quiz screen or sends the
 * poll answer, shows a progress view, and closes the dialog once the server reports success.
 */
package com.telbetec.buzzmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.activities.BMQuizQuestionsActivity;
import com.telbetec.buzzmobile.api.methods.BMPollSubmitApi;
import com.telbetec.buzzmobile.api.models.requestbeans.BMPollSubmitRequeatBean;
import com.telbetec.buzzmobile.api.models.responsebeans.BMNotificationWidgetResponseBean;
import com.telbetec.buzzmobile.utilities.BMUtility;
import com.telbetec.buzzmobile.webservice.base.beans.BaseResponseBean;
import com.telbetec.buzzmobile.webservice.base.callbacks.APIRequestCallBack;
import com.telbetec.buzzmobile.webservice.base.constants.WebServiceError;

public class BMNotificationWidgetFragment extends DialogFragment {
    View view;
    private ImageView ivClose, ivLogo;
    private TextView txtQuestion, txtTitle, txtSubmit;
    private RadioButton rdFour, rdThree, rdTwo, rdOne, rdZero;
    private RadioGroup  radGrp;
    private BMNotificationWidgetResponseBean notificationWidgetResponseBean;
    private BaseResponseBean response;
    /**
     * isQuiz comes from the "isQuiz" argument and decides what submit does; it stays false when
     * the key is absent.
     */
    private boolean isQuiz, isPoll;
    /**
     * Both ids stay 0 until a radio button is checked, and submit treats 0 as no choice made.
     */
    private int optionId, questionId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // Tapping outside the dialog does not close it, so the close icon is the visible way
            // out.
            getDialog().setCanceledOnTouchOutside(false);
            view = inflater.inflate(R.layout.fragment_bmnotificationwidget, container, false);

            ivClose = (ImageView) view.findViewById(R.id.iv_notification_widget_close);
            txtQuestion = (TextView) view.findViewById(R.id.txt_notification_widget_question);
            txtTitle = (TextView) view.findViewById(R.id.txt_latest_title);
            txtSubmit = (TextView) view.findViewById(R.id.txt_submit);

            rdFour = (RadioButton) view.findViewById(R.id.radioOption4);
            rdThree = (RadioButton) view.findViewById(R.id.radioOption3);
            rdTwo = (RadioButton) view.findViewById(R.id.radioOption2);
            rdOne = (RadioButton) view.findViewById(R.id.radioOption1);
            rdZero = (RadioButton) view.findViewById(R.id.radioOption0);
            ivLogo = (ImageView) view.findViewById(R.id.iv_widget_logo);
            radGrp = (RadioGroup) view.findViewById(R.id.rdGrp_notification_widget);

            // Fonts are applied only after every view field has been looked up, because setupViews
            // reads those fields.
            setupViews();

            Bundle b = getArguments();
            if (b != null && b.containsKey("isQuiz")) {
                isQuiz = b.getBoolean("isQuiz");
            }
            if (b != null && b.containsKey("isPoll")) {
                isPoll = b.getBoolean("isPoll");
            }
            // If there are no arguments, b is null and this line throws; the catch below still
            // returns the inflated view, with layout defaults in place of content.
            response = (BaseResponseBean) b.getSerializable("data");
            setGetNotificationWidgetContent(response);

        } catch (Exception e) {
            // Any failure is only printed, and whatever view was inflated is returned; if
            // inflation itself failed, that is null.
            e.printStackTrace();
        }
        return view;
    }

    private void setGetNotificationWidgetContent(BaseResponseBean response) {
        try {
            // A response of any other type throws here and is caught below, which leaves the
            // layout text unchanged.
            notificationWidgetResponseBean = (BMNotificationWidgetResponseBean) response;
            if (notificationWidgetResponseBean != null) {
                // The display mode comes from the response data, not from the isQuiz argument that
                // the submit button checks.
                if (notificationWidgetResponseBean.getData().getIsQuiz()) {
                    ivLogo.setImageResource(R.drawable.notification_widget);
                    txtTitle.setText(getString(R.string.latest_quiz));
                    if (notificationWidgetResponseBean.getData().getQuizTitle()!=null) {
                        txtQuestion.setText(notificationWidgetResponseBean.getData().getQuizTitle());
                    } else {
                        txtQuestion.setText(getString(R.string.conduct));
                    }
                    txtSubmit.setText(getString(R.string.participate));
                    // In quiz mode all five options are hidden, and the submit button becomes a
                    // participate action.
                    rdFour.setVisibility(View.GONE);
                    rdThree.setVisibility(View.GONE);
                    rdTwo.setVisibility(View.GONE);
                    rdOne.setVisibility(View.GONE);
                    rdZero.setVisibility(View.GONE);
                } else {
                    txtQuestion.setText(notificationWidgetResponseBean.getData().getQuestion());
                    // When options is null, the radio buttons keep the visibility they have in the
                    // layout.
                    if (notificationWidgetResponseBean.getData().getOptions() != null) {
                        // Radio button k shows options.get(k) only if the list has more than k
                        // entries and that entry is non-null; otherwise it is hidden. For example,
                        // three options show rdZero, rdOne and rdTwo and hide rdThree and rdFour.
                        // Any option past index 4 is never shown.
                        if (notificationWidgetResponseBean.getData().getOptions().size() > 0 && notificationWidgetResponseBean.getData().getOptions().get(0) != null) {
                            rdZero.setVisibility(View.VISIBLE);
                            // The tag holds the option id, but selection looks the id up again by
                            // position in setSelectedRadioButton.
                            rdZero.setTag(notificationWidgetResponseBean.getData().getOptions().get(0).getId());
                            rdZero.setText(notificationWidgetResponseBean.getData().getOptions().get(0).getTitle());
                        } else {
                            rdZero.setVisibility(View.GONE);
                        }
                        if (notificationWidgetResponseBean.getData().getOptions().size() > 1 && notificationWidgetResponseBean.getData().getOptions().get(1) != null) {
                            rdOne.setVisibility(View.VISIBLE);
                            rdOne.setTag(notificationWidgetResponseBean.getData().getOptions().get(1).getId());
                            rdOne.setText(notificationWidgetResponseBean.getData().getOptions().get(1).getTitle());
                        } else {
                            rdOne.setVisibility(View.GONE);
                        }
                        if (notificationWidgetResponseBean.getData().getOptions().size() > 2 && notificationWidgetResponseBean.getData().getOptions().get(2) != null) {
                            rdTwo.setVisibility(View.VISIBLE);
                            rdTwo.setTag(notificationWidgetResponseBean.getData().getOptions().get(2).getId());
                            rdTwo.setText(notificationWidgetResponseBean.getData().getOptions().get(2).getTitle());
                        } else {
                            rdTwo.setVisibility(View.GONE);
                        }
                        if (notificationWidgetResponseBean.getData().getOptions().size() > 3 && notificationWidgetResponseBean.getData().getOptions().get(3) != null) {
                            rdThree.setVisibility(View.VISIBLE);
                            rdThree.setTag(notificationWidgetResponseBean.getData().getOptions().get(3).getId());
                            rdThree.setText(notificationWidgetResponseBean.getData().getOptions().get(3).getTitle());
                        } else {
                            rdThree.setVisibility(View.GONE);
                        }
                        if (notificationWidgetResponseBean.getData().getOptions().size() > 4 && notificationWidgetResponseBean.getData().getOptions().get(4) != null) {
                            rdFour.setVisibility(View.VISIBLE);
                            rdFour.setTag(notificationWidgetResponseBean.getData().getOptions().get(4).getId());
                            rdFour.setText(notificationWidgetResponseBean.getData().getOptions().get(4).getTitle());
                        } else {
                            rdFour.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * _pos is an index into the options list, matching the index used to fill the radio buttons,
     * so radio k maps to options.get(k). A negative position is ignored.
     */
    private void setSelectedRadioButton(int _pos) {
        if (_pos >= 0) {
            try {
                optionId = notificationWidgetResponseBean.getData().getOptions().get(_pos).getId();
                // questionId is the data id. It is set on every selection, so it becomes non-zero
                // only after the first check.
                questionId = notificationWidgetResponseBean.getData().getId();
            } catch (Exception e) {
                // A failed lookup, such as a null options list or a null entry, keeps the previous
                // ids, so submit may still see 0.
                e.printStackTrace();
            }
        }
    }

    private void setupViews() {
        BMUtility.setCustomFont(getContext(), txtQuestion, "Raleway-Bold.ttf");
        BMUtility.setCustomFont(getContext(), rdOne, "Raleway-Regular.ttf");
        BMUtility.setCustomFont(getContext(), rdTwo, "Raleway-Regular.ttf");
        BMUtility.setCustomFont(getContext(), rdThree, "Raleway-Regular.ttf");
        BMUtility.setCustomFont(getContext(), rdFour, "Raleway-Regular.ttf");
        BMUtility.setCustomFont(getContext(), txtSubmit, "Raleway-Bold.ttf");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached here because onViewCreated runs after onCreateView has returned
        // the view and filled the fields.
        setCloseListener();
        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isQuiz) {
                        Intent i = new Intent(getActivity(), BMQuizQuestionsActivity.class);
                        // The quiz screen receives the data id under the "id" extra.
                        i.putExtra("id", notificationWidgetResponseBean.getData().getId());
                        startActivity(i);
                        // The transition is applied right after startActivity, so it animates the
                        // launch of the quiz screen.
                        getActivity().overridePendingTransition(R.anim.right_to_left, R.anim.fade_out);
                        // The dialog closes as soon as the quiz screen is launched.
                        dismiss();
                    } else {
                        // The poll is sent only when both ids are positive. With no choice, both
                        // are still 0, so the user gets a toast instead.
                        if (questionId > 0 && optionId > 0) {
                            apiCallForPollsubmit();
                        } else {
                            Toast.makeText(getContext(), "choose option", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        radGrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // This will get the radiobutton that has changed in its check state
                switch (checkedId) {
                    // Each radio id maps to the same position used when the options were filled,
                    // for example radioOption2 maps to index 2.
                    case R.id.radioOption0:
                        setSelectedRadioButton(0);
                        break;
                    case R.id.radioOption1:
                        setSelectedRadioButton(1);
                        break;
                    case R.id.radioOption2:
                        setSelectedRadioButton(2);
                        break;
                    case R.id.radioOption3:
                        setSelectedRadioButton(3);
                        break;
                    case R.id.radioOption4:
                        setSelectedRadioButton(4);
                        break;
                }
            }
        });
    }

    private void apiCallForPollsubmit() {
        // The progress view stays visible until the callback hides it.
        view.findViewById(R.id.progress).setVisibility(View.VISIBLE);
        // The request carries the question id and option id last stored by setSelectedRadioButton.
        BMPollSubmitRequeatBean requeatBean = new BMPollSubmitRequeatBean(questionId, optionId);
        BMPollSubmitApi pollSubmitApi = new BMPollSubmitApi();
        pollSubmitApi.startRequest(requeatBean, new APIRequestCallBack() {
            @Override
            public void requestCompleted(BaseResponseBean response, WebServiceError error) {
                // The progress view is hidden whatever the outcome. On an error the dialog stays
                // open with no message.
                view.findViewById(R.id.progress).setVisibility(View.GONE);
                // The isAdded check makes sure the toast and dismiss run only while the fragment
                // is still attached to its activity.
                if (error == WebServiceError.NONE && isAdded()) {
                    Toast.makeText(getContext(), R.string.updated_sucessfully, Toast.LENGTH_SHORT).show();
                    dismiss();
                }
            }
        });
    }

    /**
     * The close icon dismisses the dialog without sending anything.
     */
    private void setCloseListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
