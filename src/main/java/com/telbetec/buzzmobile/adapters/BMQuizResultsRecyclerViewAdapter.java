/*
 * Adapter that shows a read-only list of answered quiz questions, each as a numbered title over up
 * to five disabled radio buttons. The caller supplies the questions, a text size and whether the
 * user took part, all fixed at construction. On each bind, onBindViewHolder disables the buttons,
 * rescales the text and writes the title, then lets setRadioButtons fill or hide the five option
 * slots. When the user took part, each visible option is then marked against the question's
 * correct and selected option ids. Each slot is reset on every bind, because RecyclerView reuses
 * holders across questions with different option counts.
 */
package com.telbetec.buzzmobile.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.telbetec.buzzmobile.R;
import com.telbetec.buzzmobile.api.models.BMPollQuizOptionsModel;
import com.telbetec.buzzmobile.api.models.BMQuizQuestionsModel;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.List;

public class BMQuizResultsRecyclerViewAdapter extends RecyclerView.Adapter<BMQuizResultsRecyclerViewAdapter.ViewHolder> {

    /**
     * Questions in display order; adapter position n shows the question at index n, and
     * getItemCount reports this list's size.
     */
    private ArrayList<BMQuizQuestionsModel> mQuestionsList;
    private Context mContext;
    /**
     * Filled by the constructor with the five option button ids in slot order, 0 through 4.
     */
    private List<Integer> radioButtons;
    /**
     * Passed to BMUtility.changeTextSize on every bind, for the question title and each option
     * button.
     */
    private float mTextSize;
    /**
     * When false, options are drawn plain with no correct or wrong marking, whatever ids the
     * models hold.
     */
    private final boolean mIsParticipated;

    public BMQuizResultsRecyclerViewAdapter(Context mContext, ArrayList<BMQuizQuestionsModel> mQuestionsList, float mTextSize, boolean mIsParticipated) {
        this.mContext = mContext;
        this.mQuestionsList = mQuestionsList;
        radioButtons = new ArrayList<>();
        this.mTextSize = mTextSize;
        this.mIsParticipated = mIsParticipated;

        // Runs once per adapter, after the list is created, so the five ids are in place before
        // any bind.
        addRadioButtons();
    }

    @Override
    public BMQuizResultsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is inflated with attachToRoot false because RecyclerView attaches item views
        // itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_item_quiz_questions, parent, false);
        // The holder gets the adapter's stored context rather than the parent's; it uses it to
        // load the fonts.
        ViewHolder viewholder = new ViewHolder(mContext, view);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(BMQuizResultsRecyclerViewAdapter.ViewHolder holder, int position) {
        BMQuizQuestionsModel questionsModel = mQuestionsList.get(position);

        // Disabling on every bind keeps the results read-only, including for holders that come
        // back from reuse.
        setDisableRadioButton(holder);

        // The size is reapplied on each bind so every row matches mTextSize, whatever the holder
        // showed before.
        changeAllTextSizes(holder, mTextSize);

        // Positions are zero-based, so the question at position 0 with title "Capital?" is shown
        // as "1. Capital?".
        holder.questionText.setText(position + 1 + ". " + questionsModel.getTitle());

        // Runs last so that each slot's visibility, text, colour, drawable and font are
        // overwritten for this question, not left from an earlier one.
        setRadioButtons(holder, questionsModel);
    }

    @Override
    public int getItemCount() {
        return mQuestionsList.size();
    }


    /**
     * Adds the five layout ids in slot order, matching the holder's radioOption0 to radioOption4
     * fields.
     */
    private void addRadioButtons() {
        radioButtons.add(R.id.radioOption0);
        radioButtons.add(R.id.radioOption1);
        radioButtons.add(R.id.radioOption2);
        radioButtons.add(R.id.radioOption3);
        radioButtons.add(R.id.radioOption4);
    }

    /**
     * Each of the five buttons is disabled, whether or not setRadioButtons later hides it.
     */
    private void setDisableRadioButton(BMQuizResultsRecyclerViewAdapter.ViewHolder holder) {
        holder.radioOption0.setEnabled(false);
        holder.radioOption1.setEnabled(false);
        holder.radioOption2.setEnabled(false);
        holder.radioOption3.setEnabled(false);
        holder.radioOption4.setEnabled(false);
    }

    /**
     * Applies the size to the question title and to every RadioButton child of the options group,
     * using the same 15 for all of them.
     */
    private void changeAllTextSizes(BMQuizResultsRecyclerViewAdapter.ViewHolder holder, float applicableTextSize) {

        BMUtility.changeTextSize(holder.questionText, 15, applicableTextSize);

        // Counts the group's children as they stand in the inflated layout, rather than assuming
        // exactly five.
        int totalRadioButtons = holder.optionsRadioGroup.getChildCount();

        for (int i = 0; i < totalRadioButtons; i++) {
            View o = holder.optionsRadioGroup.getChildAt(i);
            // Children that are not RadioButtons are skipped, so other views placed in the group
            // keep their own size.
            if (o instanceof RadioButton) {
                BMUtility.changeTextSize(((RadioButton) o), 15, applicableTextSize);
            }
        }
    }

    // Shows one radio button per available option and hides the unused ones.
    private void setRadioButtons(BMQuizResultsRecyclerViewAdapter.ViewHolder holder, BMQuizQuestionsModel questionsModel) {

        // Options are read by index, and slot n shows options[n]. Entries after index 4 are never
        // shown.
        ArrayList<BMPollQuizOptionsModel> optionsList = questionsModel.getOptions();

        // Each slot is shown only when its index exists and the entry is non-null. For options [A,
        // null, C], slots 0 and 2 are shown and slot 1 is hidden, so C stays in slot 2 with a gap
        // above it. An empty list hides all five slots.
        if (optionsList.size() > 0 && optionsList.get(0) != null) {
            setRadioButton0(holder, questionsModel, optionsList.get(0));
        } else {
            // Hiding with GONE removes the slot from layout. The slot is made visible again only
            // by its setRadioButton method on a later bind.
            holder.radioOption0.setVisibility(View.GONE);
        }

        if (optionsList.size() > 1 && optionsList.get(1) != null) {
            setRadioButton1(holder, questionsModel, optionsList.get(1));
        } else {
            holder.radioOption1.setVisibility(View.GONE);
        }

        if (optionsList.size() > 2 && optionsList.get(2) != null) {
            setRadioButton2(holder, questionsModel, optionsList.get(2));
        } else {
            holder.radioOption2.setVisibility(View.GONE);
        }

        if (optionsList.size() > 3 && optionsList.get(3) != null) {
            setRadioButton3(holder, questionsModel, optionsList.get(3));
        } else {
            holder.radioOption3.setVisibility(View.GONE);
        }

        // A question with four options reaches this else and hides slot 4.
        if (optionsList.size() > 4 && optionsList.get(4) != null) {
            setRadioButton4(holder, questionsModel, optionsList.get(4));
        } else {
            holder.radioOption4.setVisibility(View.GONE);
        }
    }

    /**
     * Fills slot 0. The other four methods do the same for their own slots. It picks one of four
     * looks by comparing this option's id with the question's correct and selected ids. Example:
     * with correct id 7 and selected id 3, option 3 gets the incorrect drawable, red text and the
     * your_response remark. Option 7 gets an unticked button, green text and the correct_response
     * remark. Every other option stays black with no remark.
     */
    private void setRadioButton0(BMQuizResultsRecyclerViewAdapter.ViewHolder holder, BMQuizQuestionsModel questionsModel, BMPollQuizOptionsModel optionsModel) {
        // VISIBLE is set explicitly, because a reused holder may have hidden this slot for a
        // question with fewer options.
        holder.radioOption0.setVisibility(View.VISIBLE);
        // The option's id is stored as the button's tag, so the view carries the id of the option
        // it shows.
        holder.radioOption0.setTag(optionsModel.getId());
        String responseRemark = "";

        // Without participation there is no selection to judge, so every option gets the unticked
        // drawable and black text.
        if (!mIsParticipated) {
            holder.radioOption0.setButtonDrawable(R.drawable.radio_off);
            holder.radioOption0.setTextColor(mContext.getResources().getColor(R.color.title_black));
            responseRemark = "";
        } else {
            // Selected and correct: the only case that uses the correct_option drawable.
            if (questionsModel.getCorrectOptionId() == optionsModel.getId() && questionsModel.getSelectedOptionId() == optionsModel.getId()) {
                holder.radioOption0.setButtonDrawable(R.drawable.correct_option);
                holder.radioOption0.setTextColor(mContext.getResources().getColor(R.color.results_green));
                responseRemark = mContext.getString(R.string.correct_response);
            } else if (questionsModel.getCorrectOptionId() != optionsModel.getId() && questionsModel.getSelectedOptionId() == optionsModel.getId()) {
                holder.radioOption0.setButtonDrawable(R.drawable.incorrect_option);
                holder.radioOption0.setTextColor(mContext.getResources().getColor(R.color.results_red));
                responseRemark = mContext.getString(R.string.your_response);
            } else if ((questionsModel.getCorrectOptionId() == optionsModel.getId() && questionsModel.getSelectedOptionId() != optionsModel.getId())
                    || questionsModel.getCorrectOptionId() == optionsModel.getId()) {
                // Reached only when this option was not selected, because both selected cases are
                // handled above. It is the correct answer the user missed, so it gets green text
                // and the correct remark but an unticked button.
                holder.radioOption0.setButtonDrawable(R.drawable.radio_off);
                holder.radioOption0.setTextColor(mContext.getResources().getColor(R.color.results_green));
                responseRemark = mContext.getString(R.string.correct_response);
            } else {
                // Neither correct nor selected: drawn the same as the non-participating case.
                holder.radioOption0.setButtonDrawable(R.drawable.radio_off);
                holder.radioOption0.setTextColor(mContext.getResources().getColor(R.color.title_black));
                responseRemark = "";
            }
        }

        // When BMUtility.isValid accepts the remark, the title is followed by two spaces and the
        // remark, in the semibold face. Otherwise only the title is shown, in the regular face.
        // Both branches set the font, so a reused button never keeps the previous question's face.
        if (BMUtility.isValid(responseRemark)) {
            holder.radioOption0.setText(optionsModel.getTitle() + "  " + responseRemark);
            BMUtility.setCachedFont(holder.radioOption0, "Raleway-SemiBold.ttf", mContext);
        } else {
            holder.radioOption0.setText(optionsModel.getTitle());
            BMUtility.setCachedFont(holder.radioOption0, "Raleway-Regular.ttf", mContext);
        }
    }

    /**
     * Slot 1 version of setRadioButton0, with the same four cases and the same text and font
     * rules.
     */
    private void setRadioButton1(BMQuizResultsRecyclerViewAdapter.ViewHolder holder, BMQuizQuestionsModel questionsModel, BMPollQuizOptionsModel optionsModel) {
        holder.radioOption1.setVisibility(View.VISIBLE);
        holder.radioOption1.setTag(optionsModel.getId());
        String responseRemark = "";
        if (!mIsParticipated) {
            holder.radioOption1.setButtonDrawable(R.drawable.radio_off);
            holder.radioOption1.setTextColor(mContext.getResources().getColor(R.color.title_black));
            responseRemark = "";
        } else {
            // Selected and correct gives the correct_option drawable, green text and the correct
            // remark.
            if (questionsModel.getCorrectOptionId() == optionsModel.getId() && questionsModel.getSelectedOptionId() == optionsModel.getId()) {
                holder.radioOption1.setButtonDrawable(R.drawable.correct_option);
                holder.radioOption1.setTextColor(mContext.getResources().getColor(R.color.results_green));
                responseRemark = mContext.getString(R.string.correct_response);
            } else if (questionsModel.getCorrectOptionId() != optionsModel.getId() && questionsModel.getSelectedOptionId() == optionsModel.getId()) {
                holder.radioOption1.setButtonDrawable(R.drawable.incorrect_option);
                holder.radioOption1.setTextColor(mContext.getResources().getColor(R.color.results_red));
                responseRemark = mContext.getString(R.string.your_response);
            } else if (questionsModel.getCorrectOptionId() == optionsModel.getId() && questionsModel.getSelectedOptionId() != optionsModel.getId()) {
                // The correct option was not chosen: green text and the correct remark, with an
                // unticked button.
                holder.radioOption1.setButtonDrawable(R.drawable.radio_off);
                holder.radioOption1.setTextColor(mContext.getResources().getColor(R.color.results_green));
                responseRemark = mContext.getString(R.string.correct_response);
            } else {
                holder.radioOption1.setButtonDrawable(R.drawable.radio_off);
                holder.radioOption1.setTextColor(mContext.getResources().getColor(R.color.title_black));
                responseRemark = "";
            }
        }

        // Remark present gives title, two spaces, remark and semibold; absent gives the plain
        // title in the regular face.
        if (BMUtility.isValid(responseRemark)) {
            holder.radioOption1.setText(optionsModel.getTitle() + "  " + responseRemark);
            BMUtility.setCachedFont(holder.radioOption1, "Raleway-SemiBold.ttf", mContext);
        } else {
            holder.radioOption1.setText(optionsModel.getTitle());
            BMUtility.setCachedFont(holder.radioOption1, "Raleway-Regular.ttf", mContext);
        }
    }

    /**
     * Slot 2 version of setRadioButton0, using the same id comparisons and styling.
     */
    private void setRadioButton2(BMQuizResultsRecyclerViewAdapter.ViewHolder holder, BMQuizQuestionsModel questionsModel, BMPollQuizOptionsModel optionsModel) {
        holder.radioOption2.setVisibility(View.VISIBLE);
        holder.radioOption2.setTag(optionsModel.getId());
        String responseRemark = "";

        if (!mIsParticipated) {
            holder.radioOption2.setButtonDrawable(R.drawable.radio_off);
            holder.radioOption2.setTextColor(mContext.getResources().getColor(R.color.title_black));
            responseRemark = "";
        } else {
            // Same order of checks: selected and correct, then selected but wrong, then the
            // unselected correct option, then the rest.
            if (questionsModel.getCorrectOptionId() == optionsModel.getId() && questionsModel.getSelectedOptionId() == optionsModel.getId()) {
                holder.radioOption2.setButtonDrawable(R.drawable.correct_option);
                holder.radioOption2.setTextColor(mContext.getResources().getColor(R.color.results_green));
                responseRemark = mContext.getString(R.string.correct_response);
            } else if (questionsModel.getCorrectOptionId() != optionsModel.getId() && questionsModel.getSelectedOptionId() == optionsModel.getId()) {
                holder.radioOption2.setButtonDrawable(R.drawable.incorrect_option);
                holder.radioOption2.setTextColor(mContext.getResources().getColor(R.color.results_red));
                responseRemark = mContext.getString(R.string.your_response);
            } else if (questionsModel.getCorrectOptionId() == optionsModel.getId() && questionsModel.getSelectedOptionId() != optionsModel.getId()) {
                holder.radioOption2.setButtonDrawable(R.drawable.radio_off);
                holder.radioOption2.setTextColor(mContext.getResources().getColor(R.color.results_green));
                responseRemark = mContext.getString(R.string.correct_response);
            } else {
                holder.radioOption2.setButtonDrawable(R.drawable.radio_off);
                holder.radioOption2.setTextColor(mContext.getResources().getColor(R.color.title_black));
                responseRemark = "";
            }
        }

        // The font is chosen together with the text, so a remarked option always appears in
        // semibold.
        if (BMUtility.isValid(responseRemark)) {
            holder.radioOption2.setText(optionsModel.getTitle() + "  " + responseRemark);
            BMUtility.setCachedFont(holder.radioOption2, "Raleway-SemiBold.ttf", mContext);
        } else {
            holder.radioOption2.setText(optionsModel.getTitle());
            BMUtility.setCachedFont(holder.radioOption2, "Raleway-Regular.ttf", mContext);
        }

    }

    /**
     * Slot 3 version of setRadioButton0, reached only when the question has at least four options
     * and the fourth is non-null.
     */
    private void setRadioButton3(BMQuizResultsRecyclerViewAdapter.ViewHolder holder, BMQuizQuestionsModel questionsModel, BMPollQuizOptionsModel optionsModel) {
        holder.radioOption3.setVisibility(View.VISIBLE);
        holder.radioOption3.setTag(optionsModel.getId());
        String responseRemark = "";

        if (!mIsParticipated) {
            holder.radioOption3.setButtonDrawable(R.drawable.radio_off);
            holder.radioOption3.setTextColor(mContext.getResources().getColor(R.color.title_black));
            responseRemark = "";
        } else {
            // Selected and correct gives the correct_option drawable, green text and the correct
            // remark.
            if (questionsModel.getCorrectOptionId() == optionsModel.getId() && questionsModel.getSelectedOptionId() == optionsModel.getId()) {
                holder.radioOption3.setButtonDrawable(R.drawable.correct_option);
                holder.radioOption3.setTextColor(mContext.getResources().getColor(R.color.results_green));
                responseRemark = mContext.getString(R.string.correct_response);
            } else if (questionsModel.getCorrectOptionId() != optionsModel.getId() && questionsModel.getSelectedOptionId() == optionsModel.getId()) {
                holder.radioOption3.setButtonDrawable(R.drawable.incorrect_option);
                holder.radioOption3.setTextColor(mContext.getResources().getColor(R.color.results_red));
                responseRemark = mContext.getString(R.string.your_response);
            } else if (questionsModel.getCorrectOptionId() == optionsModel.getId() && questionsModel.getSelectedOptionId() != optionsModel.getId()) {
                holder.radioOption3.setButtonDrawable(R.drawable.radio_off);
                holder.radioOption3.setTextColor(mContext.getResources().getColor(R.color.results_green));
                responseRemark = mContext.getString(R.string.correct_response);
            } else {
                holder.radioOption3.setButtonDrawable(R.drawable.radio_off);
                holder.radioOption3.setTextColor(mContext.getResources().getColor(R.color.title_black));
                responseRemark = "";
            }
        }

        // Title text and face are set on every call so a reused holder shows only this option.
        if (BMUtility.isValid(responseRemark)) {
            holder.radioOption3.setText(optionsModel.getTitle() + "  " + responseRemark);
            BMUtility.setCachedFont(holder.radioOption3, "Raleway-SemiBold.ttf", mContext);
        } else {
            holder.radioOption3.setText(optionsModel.getTitle());
            BMUtility.setCachedFont(holder.radioOption3, "Raleway-Regular.ttf", mContext);
        }
    }

    /**
     * Slot 4 version of setRadioButton0, reached only when the question has at least five options
     * and the fifth is non-null.
     */
    private void setRadioButton4(BMQuizResultsRecyclerViewAdapter.ViewHolder holder, BMQuizQuestionsModel questionsModel, BMPollQuizOptionsModel optionsModel) {
        holder.radioOption4.setVisibility(View.VISIBLE);
        holder.radioOption4.setTag(optionsModel.getId());
        String responseRemark = "";

        if (!mIsParticipated) {
            holder.radioOption4.setButtonDrawable(R.drawable.radio_off);
            holder.radioOption4.setTextColor(mContext.getResources().getColor(R.color.title_black));
            responseRemark = "";
        } else {
            // Selected and correct gives the correct_option drawable, green text and the correct
            // remark.
            if (questionsModel.getCorrectOptionId() == optionsModel.getId() && questionsModel.getSelectedOptionId() == optionsModel.getId()) {
                holder.radioOption4.setButtonDrawable(R.drawable.correct_option);
                holder.radioOption4.setTextColor(mContext.getResources().getColor(R.color.results_green));
                responseRemark = mContext.getString(R.string.correct_response);
            } else if (questionsModel.getCorrectOptionId() != optionsModel.getId() && questionsModel.getSelectedOptionId() == optionsModel.getId()) {
                holder.radioOption4.setButtonDrawable(R.drawable.incorrect_option);
                holder.radioOption4.setTextColor(mContext.getResources().getColor(R.color.results_red));
                responseRemark = mContext.getString(R.string.your_response);
            } else if (questionsModel.getCorrectOptionId() == optionsModel.getId() && questionsModel.getSelectedOptionId() != optionsModel.getId()) {
                holder.radioOption4.setButtonDrawable(R.drawable.radio_off);
                holder.radioOption4.setTextColor(mContext.getResources().getColor(R.color.results_green));
                responseRemark = mContext.getString(R.string.correct_response);
            } else {
                holder.radioOption4.setButtonDrawable(R.drawable.radio_off);
                holder.radioOption4.setTextColor(mContext.getResources().getColor(R.color.title_black));
                responseRemark = "";
            }
        }

        // Remark present gives title, two spaces, remark and semibold; absent gives the plain
        // title in the regular face.
        if (BMUtility.isValid(responseRemark)) {
            holder.radioOption4.setText(optionsModel.getTitle() + "  " + responseRemark);
            BMUtility.setCachedFont(holder.radioOption4, "Raleway-SemiBold.ttf", mContext);
        } else {
            holder.radioOption4.setText(optionsModel.getTitle());
            BMUtility.setCachedFont(holder.radioOption4, "Raleway-Regular.ttf", mContext);
        }
    }

    /**
     * Holds the title, the options group and the five option buttons, looked up once per inflated
     * view so binds do not search the hierarchy again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView questionText;
        public RadioGroup optionsRadioGroup;
        public RadioButton radioOption0;
        public RadioButton radioOption1;
        public RadioButton radioOption2;
        public RadioButton radioOption3;
        public RadioButton radioOption4;

        public ViewHolder(Context mContext, View itemView) {
            super(itemView);
            // These ids must exist in single_item_quiz_questions; the adapter's methods use each
            // field without a null check.
            questionText = (TextView) itemView.findViewById(R.id.questionText);
            optionsRadioGroup = (RadioGroup) itemView.findViewById(R.id.optionsRadioGroup);
            radioOption0 = (RadioButton) itemView.findViewById(R.id.radioOption0);
            radioOption1 = (RadioButton) itemView.findViewById(R.id.radioOption1);
            radioOption2 = (RadioButton) itemView.findViewById(R.id.radioOption2);
            radioOption3 = (RadioButton) itemView.findViewById(R.id.radioOption3);
            radioOption4 = (RadioButton) itemView.findViewById(R.id.radioOption4);

            // The regular face is applied across the whole item first, and the question title is
            // then given the semibold face, so that is the last face set on the title.
            BMUtility.setCustomFont(mContext, itemView, "Raleway-Regular.ttf");
            BMUtility.setCachedFont(questionText, "Raleway-SemiBold.ttf", mContext);
        }
    }
}
