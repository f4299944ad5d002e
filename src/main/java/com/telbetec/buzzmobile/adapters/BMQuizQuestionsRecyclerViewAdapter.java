/*
 * Renders quiz questions as rows with a numbered title and up to five radio options, and stores
 * each question's chosen answer in its model. radioButtonIds maps option index 0 to 4 onto the
 * five radio button ids; both the font choice and the selection use that mapping. Each bind fills
 * the row, applies the text size and then attaches click listeners. A click records the selected
 * radio id and option id on the model, marks it answered, passes the whole list to the
 * BMQuizAnswerListener and re-applies the fonts.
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
import com.telbetec.buzzmobile.interfaces.BMQuizAnswerListener;
import com.telbetec.buzzmobile.utilities.BMUtility;

import java.util.ArrayList;
import java.util.List;

public class BMQuizQuestionsRecyclerViewAdapter extends
        RecyclerView.Adapter<BMQuizQuestionsRecyclerViewAdapter.ViewHolder>{

    private Context mContext;
    private ArrayList<BMQuizQuestionsModel> mQuestionsList;
    private BMQuizAnswerListener mAnswerListener;
    /**
     * Index i holds the id of radioOption i, filled once in the constructor, so an option index
     * picks its button id. Options past index 4 have no button.
     */
    private List<Integer> radioButtonIds ;
    /**
     * Passed to BMUtility.changeTextSize for every bound row, with 15 as the other size argument.
     */
    private float mTextSize;

    public BMQuizQuestionsRecyclerViewAdapter(Context context,
                                              ArrayList<BMQuizQuestionsModel> questionsList,
                                              BMQuizAnswerListener answerListener,float textSize)
    {
        this.mContext = context;
        this.mQuestionsList = questionsList;
        radioButtonIds = new ArrayList<>();
        mAnswerListener = answerListener;
        mTextSize = textSize;
        addRadioButtonIds();
    }

    @Override
    public BMQuizQuestionsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

       View view = LayoutInflater.from(parent.getContext())
               .inflate(R.layout.single_item_quiz_questions,parent,false);
       BMQuizQuestionsRecyclerViewAdapter.ViewHolder viewholder =
               new BMQuizQuestionsRecyclerViewAdapter.ViewHolder(mContext,view);
        return viewholder;
    }

    @Override
    public void onBindViewHolder(BMQuizQuestionsRecyclerViewAdapter.ViewHolder holder, int position)
    {
        // Order matters here. setListItem calls clearCheck and check before the listeners are
        // reattached, and because these are click listeners, those programmatic check changes do
        // not record an answer.
        setListItem(holder,mQuestionsList.get(position),position);
        changeAllTextSizes(holder,mTextSize);
        setCheckChangeListeners(holder,mQuestionsList.get(position));
    }

    @Override
    public int getItemCount()
    {
        return mQuestionsList.size();
    }

    private void addRadioButtonIds()
    {
        radioButtonIds.add(R.id.radioOption0);
        radioButtonIds.add(R.id.radioOption1);
        radioButtonIds.add(R.id.radioOption2);
        radioButtonIds.add(R.id.radioOption3);
        radioButtonIds.add(R.id.radioOption4);
    }


    private void setListItem(ViewHolder holder, BMQuizQuestionsModel questionsModel, int position)
    {
        // Questions are numbered from 1: position 2 shows "3. Title", with " *" appended for
        // mandatory questions.
        int questionNumber = (position+1);
        if(questionsModel.isMandatory())
        {
            holder.questionText.setText(questionNumber + ". "+questionsModel.getTitle() + " *");
        }
        else
        {
            holder.questionText.setText(questionNumber + ". "+questionsModel.getTitle());
        }

        ArrayList<BMPollQuizOptionsModel> options = questionsModel.getOptions();

        setRadioButtons(holder,options);

        // clearCheck runs first in both branches, so a recycled holder drops the previous
        // question's selection before the stored radio id is restored.
        if(questionsModel.isAnswered())
        {
            holder.optionsRadioGroup.clearCheck();
            holder.optionsRadioGroup.check(questionsModel.getSelectedRadioId());
        }
        else
        {
            holder.optionsRadioGroup.clearCheck();
        }
        setFont(holder,questionsModel);
    }

    private void setFont(ViewHolder holder, BMQuizQuestionsModel questionsModel)
    {

        // Loops over all five buttons, hidden ones included. The button whose id equals the
        // model's selected radio id gets semi-bold; the rest get regular.
        for(int i=0;i<5;i++)
        {
            if(radioButtonIds.get(i) == questionsModel.getSelectedRadioId())
            {
                BMUtility.setCachedFont((RadioButton) holder.optionsRadioGroup.findViewById(radioButtonIds.get(i)),
                        "Raleway-SemiBold.ttf", mContext);
            }
            else
            {
                BMUtility.setCachedFont((RadioButton) holder.optionsRadioGroup.findViewById(radioButtonIds.get(i)),
                        "Raleway-Regular.ttf", mContext);
            }
        }
    }

    /**
     * Each of the five slots is shown, with the option title as text and the option id as tag,
     * when that index exists and is non-null; otherwise the slot is hidden. With three options,
     * slots 0 to 2 show and 3 and 4 are gone.
     */
    private void setRadioButtons(ViewHolder holder, ArrayList<BMPollQuizOptionsModel> options) {

        if(options.size()>0 && options.get(0) != null)
        {
            holder.radioOption0.setVisibility(View.VISIBLE);
            holder.radioOption0.setTag(options.get(0).getId());
            holder.radioOption0.setText(options.get(0).getTitle());
        }else
        {
            holder.radioOption0.setVisibility(View.GONE);
        }
        if(options.size()>1 && options.get(1) != null)
        {
            holder.radioOption1.setVisibility(View.VISIBLE);
            holder.radioOption1.setTag(options.get(1).getId());
            holder.radioOption1.setText(options.get(1).getTitle());
        }else
        {
            holder.radioOption1.setVisibility(View.GONE);
        }
        if(options.size()>2 && options.get(2) != null)
        {
            holder.radioOption2.setVisibility(View.VISIBLE);
            holder.radioOption2.setTag(options.get(2).getId());
            holder.radioOption2.setText(options.get(2).getTitle());
        }else
        {
            holder.radioOption2.setVisibility(View.GONE);
        }
        if(options.size()>3 && options.get(3) != null)
        {
            holder.radioOption3.setVisibility(View.VISIBLE);
            holder.radioOption3.setTag(options.get(3).getId());
            holder.radioOption3.setText(options.get(3).getTitle());
        }else
        {
            holder.radioOption3.setVisibility(View.GONE);
        }
        if(options.size()>4 && options.get(4) != null)
        {
            holder.radioOption4.setVisibility(View.VISIBLE);
            holder.radioOption4.setTag(options.get(4).getId());
            holder.radioOption4.setText(options.get(4).getTitle());
        }else
        {
            holder.radioOption4.setVisibility(View.GONE);
        }
    }

    /**
     * Listeners are replaced on every bind, so each closure holds the model now shown in this
     * holder. Each button passes its fixed index.
     */
    private void setCheckChangeListeners(final ViewHolder holder, final BMQuizQuestionsModel questionsModel)
    {
        holder.radioOption0.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setSelectedRadioButton(0,questionsModel,holder);
            }
        });
        holder.radioOption1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setSelectedRadioButton(1,questionsModel,holder);
            }
        });
        holder.radioOption2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setSelectedRadioButton(2,questionsModel,holder);
            }
        });
        holder.radioOption3.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setSelectedRadioButton(3,questionsModel,holder);
            }
        });
        holder.radioOption4.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setSelectedRadioButton(4,questionsModel,holder);
            }
        });
    }

    private void setSelectedRadioButton(int position,
                                        BMQuizQuestionsModel questionsModel, ViewHolder holder)
    {
        // The model is updated before the listener is told, so the list it receives already
        // contains this answer. position indexes both radioButtonIds and the model's options, so
        // it must be below the options count.
        questionsModel.setSelectedRadioId(radioButtonIds.get(position));
        questionsModel.setIsAnswered(true);
        questionsModel.setSelectedOptionId(questionsModel.getOptions().get(position).getId());
        mAnswerListener.onAnswerQuiz(mQuestionsList);
        setFont(holder,questionsModel);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView questionText;
        public RadioGroup optionsRadioGroup;
        public RadioButton radioOption0,radioOption1,radioOption2,radioOption3,radioOption4;

        /**
         * The whole row gets the regular font first, then the question is set to semi-bold. Option
         * fonts are set per bind by setFont.
         */
        public ViewHolder(Context context,View itemView)
        {
            super(itemView);
            questionText = (TextView)itemView.findViewById(R.id.questionText);
            optionsRadioGroup = (RadioGroup) itemView.findViewById(R.id.optionsRadioGroup);
            radioOption0 = (RadioButton) itemView.findViewById(R.id.radioOption0);
            radioOption1 = (RadioButton) itemView.findViewById(R.id.radioOption1);
            radioOption2 = (RadioButton) itemView.findViewById(R.id.radioOption2);
            radioOption3 = (RadioButton) itemView.findViewById(R.id.radioOption3);
            radioOption4 = (RadioButton) itemView.findViewById(R.id.radioOption4);
            BMUtility.setCustomFont(context, itemView, "Raleway-Regular.ttf");
            BMUtility.setCachedFont(questionText,"Raleway-SemiBold.ttf",context);
        }

    }

    /**
     * All five options are resized, hidden ones included, so a recycled row already has the right
     * size when more options become visible.
     */
    private void changeAllTextSizes(ViewHolder holder,float size)
    {
        BMUtility.changeTextSize(holder.questionText,15,size);
        BMUtility.changeTextSize(holder.radioOption0,15,size);
        BMUtility.changeTextSize(holder.radioOption1,15,size);
        BMUtility.changeTextSize(holder.radioOption2,15,size);
        BMUtility.changeTextSize(holder.radioOption3,15,size);
        BMUtility.changeTextSize(holder.radioOption4,15,size);
    }

}
